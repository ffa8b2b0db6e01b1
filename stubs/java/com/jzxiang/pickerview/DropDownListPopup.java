/*
 * Stand-in for the drop-down list popup the app takes from its build of the TimePickerDialog
 * library; no registry serves it. A PopupWindow
 * listing the items, the selected one marked in blue, each click handed to the listener (the
 * callers dismiss it). It sets its own width, as wide as its widest row, before it is shown.
 */
package com.jzxiang.pickerview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.List;

public class DropDownListPopup extends PopupWindow {
    public DropDownListPopup(Context context, List<String> items, final String selected, AdapterView.OnItemClickListener listener) {
        super(context);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView row = (TextView) super.getView(position, convertView, parent);
                boolean isSelected = getItem(position).equals(selected);
                row.setBackgroundColor(isSelected ? 0xFF2F7CD8 : Color.TRANSPARENT);
                row.setTextColor(isSelected ? Color.WHITE : 0xFF333333);
                row.setTypeface(null, isSelected ? Typeface.BOLD : Typeface.NORMAL);
                return row;
            }
        };
        ListView list = new ListView(context);
        list.setAdapter(adapter);
        list.setOnItemClickListener(listener);
        int width = (int) (100 * context.getResources().getDisplayMetrics().density);
        for (int i = 0; i < items.size(); i++) {
            View row = adapter.getView(i, null, list);
            row.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            width = Math.max(width, row.getMeasuredWidth());
        }
        setContentView(list);
        setWidth(width);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        setOutsideTouchable(true);
        setFocusable(true);
    }
}
