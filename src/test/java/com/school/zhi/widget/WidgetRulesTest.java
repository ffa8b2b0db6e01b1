/*
 * Checks custom widgets built on a plain activity. These are the title bar set up by
 * ActivityHelper, PullToRefreshView driven by made-up touch sequences, SegmentControl built from
 * an attribute set, ActionSheet, and WhewView drawing onto a canvas that records its circles.
 */
package com.school.zhi.widget;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.school.zhi.R;
import com.school.zhi.widget.article.WhewView;
import com.school.zhi.widget.segmentcontrol.SegmentControl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
// These rules hold on a bare activity and need nothing of the app's own Application.
public class WidgetRulesTest {

    /**
     * Each test instance gets a fresh activity, so finishing it in one test does not affect
     * another.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void titleBarRightControlHiddenUntilGivenIconAndBackArrowFinishes() {
        RelativeLayout root = new RelativeLayout(activity);
        activity.setContentView(root);
        ActivityHelper helper = new ActivityHelper(activity);
        helper.setRootLayout(root);
        helper.setTitle("请假");
        helper.showBackButton();
        final boolean[] clicked = {false};
        helper.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clicked[0] = true;
            }
        });
        TextView right = (TextView) root.findViewById(R.id.right_image);
        assertEquals("请假", ((TextView) root.findViewById(R.id.title)).getText().toString());
        // A click listener alone does not show the right control; it becomes visible only after
        // setRightIcon.
        assertEquals(View.GONE, right.getVisibility());

        helper.setRightIcon(R.drawable.icon_history);
        assertEquals(View.VISIBLE, right.getVisibility());
        right.performClick();
        assertTrue(clicked[0]);

        root.findViewById(R.id.back).performClick();
        assertTrue(activity.isFinishing());
    }

    /** Lays out a pull view around an empty grid and drags from y=100 to toY. */
    private PullToRefreshView pullView() {
        // An empty grid cannot scroll either way, so both a pull down and a pull up reach the
        // view. onFinishInflate is called by hand because nothing was inflated from XML, and the
        // exact 480x800 measure and layout give the drags room.
        PullToRefreshView view = new PullToRefreshView(activity, null);
        GridView grid = new GridView(activity);
        grid.setAdapter(new android.widget.ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1));
        view.addView(grid);
        view.onFinishInflate();
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 800);
        return view;
    }

    private void drag(View view, float toY) {
        long t = SystemClock.uptimeMillis();
        // Four events: down at y=100, a move a quarter of the way, a move to toY, and up at toY.
        // For toY=500 that gives 100, 200, 500, 500; for toY=-300 it gives 100, 0, -300, -300.
        float[] ys = {100, 100 + (toY - 100) / 4, toY, toY};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < ys.length; i++) {
            // The events are 20 ms apart at a fixed x of 200.
            MotionEvent ev = MotionEvent.obtain(t, t + i * 20, actions[i], 200, ys[i], 0);
            view.dispatchTouchEvent(ev);
            ev.recycle();
        }
    }

    @Test
    public void pullDownFiresHeaderAndPullUpFooterOnceEachUntilComplete() {
        PullToRefreshView view = pullView();
        final List<String> fired = new ArrayList<>();
        view.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh(PullToRefreshView v) {
                fired.add("header");
            }
        });
        view.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
            @Override
            public void onFooterRefresh(PullToRefreshView v) {
                fired.add("footer");
            }
        });

        // A 30 px pull is not enough to trigger a refresh.
        drag(view, 130);   // too short: springs back
        assertEquals(0, view.getScrollY());
        drag(view, 500);
        // A negative scroll means the header is pulled into view and the header listener has
        // fired.
        assertTrue(view.getScrollY() < 0);
        drag(view, 500);   // still refreshing: ignored
        // Completing the refresh scrolls the view back to 0 and allows the next pull.
        view.onHeaderRefreshComplete();
        assertEquals(0, view.getScrollY());
        // Dragging up gives a positive scroll, and the footer listener fires.
        drag(view, -300);
        assertTrue(view.getScrollY() > 0);
        view.onFooterRefreshComplete();
        assertEquals(0, view.getScrollY());
        // Exactly one header and one footer, in that order, confirm that the drag made while
        // refreshing was ignored.
        assertEquals("[header, footer]", fired.toString());
    }

    @Test
    public void segmentTapReportsItsIndex() {
        // The texts attribute is split on "|" into one child per label; the check below expects
        // three.
        SegmentControl control = new SegmentControl(activity,
                Robolectric.buildAttributeSet().addAttribute(R.attr.texts, "待审批|已批准|未批准").build());
        final int[] picked = {-1};
        control.setOnSegmentControlClickListener(new SegmentControl.OnSegmentControlClickListener() {
            @Override
            public void onSegmentControlClick(int index) {
                picked[0] = index;
            }
        });
        assertEquals(3, control.getChildCount());
        // The first segment is selected before any tap, and a tap moves the selection to the
        // tapped segment alone.
        assertTrue(control.getChildAt(0).isSelected());
        control.getChildAt(2).performClick();
        assertEquals(2, picked[0]);
        assertTrue(control.getChildAt(2).isSelected());
        assertFalse(control.getChildAt(0).isSelected());
    }

    @Test
    public void actionSheetShowsItselfWithOnlyTheItemsGiven() {
        ActionSheet sheet = new ActionSheet(activity);
        // Setting an item is enough to show the sheet without a show call. Items that are never
        // set stay hidden.
        sheet.setFirstItem("同班同学", null);
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.action_sheet_first).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.action_sheet_second).getVisibility());
        dialog.findViewById(R.id.action_sheet_cancel).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void rippleGrowsAndFadesFrameByFrame() {
        final List<String> circles = new ArrayList<String>();
        // Records each circle as radius/alpha instead of drawing it.
        Canvas canvas = new Canvas() {
            @Override
            public void drawCircle(float cx, float cy, float radius, Paint paint) {
                circles.add(radius + "/" + paint.getAlpha());
            }
        };
        WhewView ripple = new WhewView(activity, null);
        ripple.onDraw(canvas);
        ripple.onDraw(canvas);
        // Each frame grows the radius by 1 and lowers the alpha by 1: 50/255, then 51/254.
        assertEquals("[50.0/255, 51.0/254]", circles.toString());
    }
}
