/*
 * A single-choice list dialog that maps the tapped row to a sex code through the parallel LABELS
 * and CODES arrays, passes that code to the listener and dismisses itself.
 */
package com.school.zhi.view;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * 选择性别: 男 (1) or 女 (0), the current one checked. A pick reports its code and closes.
 */
public class GenderPickerDialog extends AlertDialog {
    private static final String[] LABELS = {"男", "女"};
    /**
     * Indexed like LABELS: row 0 (男) reports 1 and row 1 (女) reports 0.
     */
    private static final int[] CODES = {1, 0};

    public GenderPickerDialog(Context context, final OnGenderSelectedListener listener, int currentSex) {
        super(context);
        setTitle("选择性别");
        ListView listView = new ListView(context);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_single_choice, LABELS));
        // Any currentSex other than 1, such as 0 or -1, checks the 女 row.
        listView.setItemChecked(currentSex == 1 ? 0 : 1, true);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                listener.onGenderSelected(CODES[position]);
                dismiss();
            }
        });
        setView(listView);
    }

    public interface OnGenderSelectedListener {
        void onGenderSelected(int sex);
    }
}
