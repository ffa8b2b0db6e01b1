/*
 * Shows a titled list of strings in a popup centred over the activity's content view and dims the
 * activity window while it is open. showList does all setup on each call: it sets the adapter and
 * listeners, sets the size and outside touch, shows the popup, then drops the window alpha to 0.5.
 * Picking an item reports it and dismisses, and any dismissal restores the alpha to 1.
 */
package com.school.zhi.view;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.school.zhi.R;
import com.school.zhi.adapter.StringListAdapter;
import com.school.zhi.util.DisplayUtils;

import java.util.List;

public class ContentPopupWindow extends PopupWindow {
    private final View contentView;
    private Activity activity;
    private View anchorView;

    private  ListView listView;
    private final TextView titleView;

    public ContentPopupWindow(Activity activity) {
        super(activity);
        this.activity = activity;
        // Used only as the parent view for showAtLocation.
        anchorView = DisplayUtils.getContentView(activity);
        contentView = View.inflate(activity, R.layout.popwindow_content, null);
        titleView = (TextView) contentView.findViewById(R.id.tv_title);
        listView = (ListView) contentView.findViewById(R.id.lv_content);
        setContentView(contentView);
    }

    private void dismissPopup() {
        dismiss();
    }

    /**
     * Changes the alpha of the whole activity window, not the popup: 0.5 while showing, 1 after
     * dismissal.
     */
    public void setBackgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        //0.0-1.0
        lp.alpha = bgAlpha;
        activity.getWindow().setAttributes(lp);
    }

    public void showList(final List<String> list, String title,final ItemSelectListener listener) {
        titleView.setText(title);
        listView.setAdapter(new StringListAdapter(list));
        // Runs on every dismissal, including a touch outside the popup, so the dimming never
        // outlasts the popup.
        setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setBackgroundAlpha(1);
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Reports the tapped string and its index, then dismissPopup triggers the alpha
                // restore above.
                listener.onItemSelected(list.get(position), position);
                dismissPopup();
            }
        });
        // 80% of the screen width, truncated by the cast: a 1080-pixel screen gives 864.
        setWidth((int) (DisplayUtils.getScreenWidth(activity) * 0.8));
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        setOutsideTouchable(true);
        setBackgroundDrawable(activity.getResources().getDrawable(R.color.white));
        showAtLocation(anchorView, Gravity.CENTER, 0, 0);
        setBackgroundAlpha(0.5f);
    }

    public interface ItemSelectListener {
        void onItemSelected(String item,int position);
    }

}
