/*
 * The content child fills the whole view, with the header bar parked just above it and the footer
 * bar just below. Either bar is revealed by scrolling the whole view through scrollTo. A drag is
 * taken from the child only when it passes the touch slop toward an end the child can no longer
 * scroll past and that end has a listener. onTouchEvent then follows the finger. A release at full
 * bar height enters REFRESHING, which swallows every touch until a completion call scrolls back.
 */
package com.school.zhi.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 下拉/上拉刷新: wraps one scrolling child (a GridView or ListView). Pulled down while the child
 * is at its top, a header shows and, released far enough, calls onHeaderRefresh; pulled up at its
 * bottom, a footer does the same with onFooterRefresh. The header or footer stays shown until
 * onHeaderRefreshComplete / onFooterRefreshComplete.
 */
public class PullToRefreshView extends LinearLayout {
	/**
	 * IDLE until a pull starts, PULL_HEADER or PULL_FOOTER while dragging, and REFRESHING from a
	 * far-enough release until refreshComplete.
	 */
	private static final int IDLE = 0, PULL_HEADER = 1, PULL_FOOTER = 2, REFRESHING = 3;

	private LinearLayout headerView;
	private LinearLayout footerView;
	private View contentView;
	private int barHeight;
	private int touchSlop;
	private float downY;
	private int state = IDLE;
	private OnHeaderRefreshListener headerListener;
	private OnFooterRefreshListener footerListener;

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		// 50dp in pixels, for example 100 at density 2. This is both the bar height and the drag
		// distance needed to trigger a refresh.
		barHeight = (int) (50 * getResources().getDisplayMetrics().density);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		headerView = buildBar();
		footerView = buildBar();
	}

	private LinearLayout buildBar() {
		LinearLayout bar = new LinearLayout(getContext());
		bar.setGravity(Gravity.CENTER);
		ProgressBar progress = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleSmall);
		progress.setVisibility(GONE);
		bar.addView(progress);
		bar.addView(new TextView(getContext()));
		return bar;
	}

	private void setBarState(LinearLayout bar, boolean refreshing, String text) {
		bar.getChildAt(0).setVisibility(refreshing ? VISIBLE : GONE);
		((TextView) bar.getChildAt(1)).setText(text);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Read before the bars are added, so this is the single child declared in XML.
		contentView = getChildAt(0);
		addView(headerView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, barHeight));
		addView(footerView, new LayoutParams(LayoutParams.MATCH_PARENT, barHeight));
	}

	/** The child fills this view; the header sits just above it and the footer just below. */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		int exactWidth = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		int barSpec = MeasureSpec.makeMeasureSpec(barHeight, MeasureSpec.EXACTLY);
		headerView.measure(exactWidth, barSpec);
		footerView.measure(exactWidth, barSpec);
		if (contentView != null) {
			contentView.measure(exactWidth, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l, height = b - t;
		// The negative top places the header outside the view's bounds, so it appears only when
		// scrollY goes negative.
		headerView.layout(0, -barHeight, width, 0);
		if (contentView != null) {
			contentView.layout(0, 0, width, height);
		}
		footerView.layout(0, height, width, height + barHeight);
	}

	private boolean contentAtTop() {
		return contentView == null || !contentView.canScrollVertically(-1);
	}

	private boolean contentAtBottom() {
		return contentView == null || !contentView.canScrollVertically(1);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (state == REFRESHING) {
			return false;
		}
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downY = ev.getY();
				// Each new gesture starts from IDLE, dropping any pull left over from the previous
				// gesture.
				state = IDLE;
				break;
			case MotionEvent.ACTION_MOVE:
				return startPull(ev.getY() - downY);
		}
		return false;
	}

	private boolean startPull(float dy) {
		// A state set here holds for the rest of the gesture, because onTouchEvent calls this
		// again only while IDLE, so the pull direction stays fixed once chosen.
		if (dy > touchSlop && headerListener != null && contentAtTop()) {
			state = PULL_HEADER;
		} else if (dy < -touchSlop && footerListener != null && contentAtBottom()) {
			state = PULL_FOOTER;
		}
		return state == PULL_HEADER || state == PULL_FOOTER;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (state == REFRESHING) {
			return true;
		}
		// A touch no child took comes here from its start.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downY = ev.getY();
			return true;
		}
		if (state == IDLE && !startPull(ev.getY() - downY)) {
			return true;
		}
		// Half the finger's travel, kept within the bar's height either way.
		int offset = (int) ((downY - ev.getY()) / 2);
		// Example at density 2 (bar height 100px): dragging down 150px gives -75, which is used as
		// is. Dragging down 300px gives -150, which is clamped to -100 and counts as far enough.
		// Moving back past the start clamps to 0 instead of switching to the other bar.
		offset = state == PULL_HEADER ? Math.max(-barHeight, Math.min(0, offset))
				: Math.min(barHeight, Math.max(0, offset));
		boolean farEnough = Math.abs(offset) >= barHeight;
		LinearLayout bar = state == PULL_HEADER ? headerView : footerView;
		switch (ev.getAction()) {
			case MotionEvent.ACTION_MOVE:
				scrollTo(0, offset);
				setBarState(bar, false, farEnough ? "松开刷新" : (state == PULL_HEADER ? "下拉刷新" : "上拉刷新"));
				return true;
			case MotionEvent.ACTION_UP:
				if (farEnough) {
					// Read before state becomes REFRESHING, since after that state no longer tells
					// which bar was pulled.
					boolean header = state == PULL_HEADER;
					// Set before the listener is called, so a listener that finishes at once and
					// calls a completion method leaves the view IDLE.
					state = REFRESHING;
					scrollTo(0, header ? -barHeight : barHeight);
					setBarState(bar, true, "正在刷新...");
					if (header) {
						headerListener.onHeaderRefresh(this);
					} else {
						footerListener.onFooterRefresh(this);
					}
				} else {
					state = IDLE;
					scrollTo(0, 0);
				}
				return true;
			case MotionEvent.ACTION_CANCEL:
				state = IDLE;
				scrollTo(0, 0);
				return true;
		}
		return true;
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
		headerListener = listener;
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener listener) {
		footerListener = listener;
	}

	public void onHeaderRefreshComplete() {
		refreshComplete();
	}

	public void onFooterRefreshComplete() {
		refreshComplete();
	}

	/**
	 * Both completion methods end here and reset both bars, whichever one was refreshing.
	 */
	private void refreshComplete() {
		state = IDLE;
		scrollTo(0, 0);
		setBarState(headerView, false, "");
		setBarState(footerView, false, "");
	}

	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(PullToRefreshView view);
	}

	public interface OnFooterRefreshListener {
		void onFooterRefresh(PullToRefreshView view);
	}
}
