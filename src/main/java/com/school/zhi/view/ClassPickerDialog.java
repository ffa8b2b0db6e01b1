/*
 * Shows a checkbox row for each entry of a SendObjectBean's getRetMsg() and keeps every tick in a
 * caller-supplied List<Boolean>, indexed by row position. Row clicks, the select-all box and each
 * row's own checkbox all write into that one list, and notifyDataSetChanged redraws the rows from
 * it. The constructor wires the adapter to the list before any row can be touched. Confirm passes
 * the list and a freshly built id list to a SelectionListener and closes. Cancel only closes, and
 * any ticks changed meanwhile stay in the caller's list.
 */
package com.school.zhi.view;

import android.app.AlertDialog;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.school.zhi.R;
import com.school.zhi.domain.SendObjectBean;
import com.school.zhi.domain.UserBean;

import java.util.ArrayList;
import java.util.List;

public class ClassPickerDialog extends AlertDialog implements View.OnClickListener {

    private final TextView confirmButton;

    private final TextView cancelButton;

    /**
     * Data source for the rows; confirm reads getClassid() from its getRetMsg() by the same
     * positions used in checkedStates.
     */
    private SendObjectBean sendObject;

    private ListView listView;

    private ClassListAdapter adapter;

    /**
     * Assigned at the end of the constructor and used only when the confirm button is pressed.
     */
    private SelectionListener listener;
    /**
     * save all the selected item's position
     * initially ,all  element in this List are false
     */
    private List<Boolean> checkedStates;

    private List<String> selectedNames = new ArrayList<String>();


    private CheckBox selectAllBox;

    /**
     * Its getTeacherrole() value decides which fields of each entry getView shows.
     */
    private UserBean user;

    /**
     * checkedStates is kept by reference and changed in place, so the caller's own list reflects
     * every tick without waiting for the callback.
     */
    public ClassPickerDialog(Context context, SelectionListener listener, SendObjectBean sendObjectBean, UserBean user
            , List<Boolean> checkedStates) {
        super(context);
        this.sendObject = sendObjectBean;
        this.user = user;
        this.checkedStates = checkedStates;
        LayoutInflater inflater =
                (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.pickl_class_dialog, null);

        confirmButton = (TextView) view.findViewById(R.id.tv_makesure);
        confirmButton.setOnClickListener(this);
        cancelButton = (TextView) view.findViewById(R.id.tv_cancel);
        cancelButton.setOnClickListener(this);

        listView = (ListView) view.findViewById(R.id.lv_pickclass);
        // The adapter pads an empty checkedStates here, before setAdapter, so every position
        // exists before getView or a click reads it.
        adapter = new ClassListAdapter(sendObjectBean, this.checkedStates);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.d("OnItemClickListener", "点击了");
                // Flips the stored state for the clicked row, e.g. position 2 goes false to true;
                // the redraw below calls setChecked with the new value so the checkbox follows.
                if (ClassPickerDialog.this.checkedStates.get(position)) {
                    ClassPickerDialog.this.checkedStates.set(position, false);

                } else {
                    ClassPickerDialog.this.checkedStates.set(position, true);

                }
                adapter.notifyDataSetChanged();
            }
        });

        selectAllBox = (CheckBox) view.findViewById(R.id.cb_all);
        // Ticking sets all positions from 0 to getRetMsg().size() - 1 to true; unticking clears
        // all of them, including rows ticked one by one before.
        selectAllBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    adapter.selectAll();
                } else {
                    adapter.deselectAll();
                }

                Log.d("CompoundButton", "555");
                adapter.notifyDataSetChanged();
            }
        });
        setView(view);
        doNothing();
        // Set last; nothing before the confirm click reads it.
        this.listener = listener;
    }

    private void doNothing() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Hands back the shared state list and the adapter's selectedIds, built afresh from
            // that list so it holds each ticked row's id once, then closes.
            case R.id.tv_makesure:

                Log.d("tv_makesure", checkedStates.size() + "");
                adapter.selectedIds.clear();
                // Example: states [true, false, true] for entries with class ids 11, 12 and 13
                // give ["11,", "13,"].
                for (int i = 0; i < adapter.getCount(); i++) {
                    if (checkedStates.get(i)) {
                        adapter.selectedIds.add(sendObject.getRetMsg().get(i).getClassid() + ",");
                    }
                }
                listener.onSelectionChanged(checkedStates, adapter.selectedIds);
                dismiss();
                break;

            case R.id.tv_cancel:
                dismiss();
                break;
        }
    }

    /**
     * 班级list adapter
     */
    public class ClassListAdapter extends BaseAdapter {

        /**
         * Same SendObjectBean as the dialog's sendObject; getCount and getView read its
         * getRetMsg().
         */
        private SendObjectBean data;

        /**
         * @param data sendObject
         */
        public ClassListAdapter(SendObjectBean data, List<Boolean> checkedStates) {
            this.data = data;
            Log.d("checklist", checkedStates.size() + "IIII");
            // Only an empty list is filled, with one false per entry; a list that already has
            // entries, such as one kept from an earlier confirm, is used as it is, so those ticks
            // reappear.
            if (checkedStates.size() == 0) {
                for (int i = 0; i < data.getRetMsg().size(); i++) {
                    checkedStates.add(false);
                    Log.d("checklist", "88888888");
                }
            }
        }

        /**
         * Writes through the dialog's checkedStates field, the same list the constructor was
         * given, since the adapter does not store its own copy.
         */
        private void selectAll() {
            for (int i = 0; i < data.getRetMsg().size(); i++) {
                checkedStates.set(i, true);
            }
        }

        private void deselectAll() {
            for (int i = 0; i < data.getRetMsg().size(); i++) {
                checkedStates.set(i, false);
            }
        }

        /**
         * Overwritten on each getView call, so these hold the values of the row bound most
         * recently.
         */
        private String classId;
        private String className;
        /**
         * Appended to by row checkboxes and cleared and rebuilt by the confirm button.
         */
        private List<String> selectedIds = new ArrayList<>();

        @Override
        public int getCount() {
            return data.getRetMsg().size();
        }

        @Override
        public Object getItem(int position) {
            // Rows are looked up by position in data and checkedStates, so these return fixed
            // values.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A recycled row keeps its ViewHolder in the tag, so findViewById runs only when a new
            // row is inflated.
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(parent.getContext(), R.layout.item_notice_sendobject, null);
                holder.textView = (TextView) convertView.findViewById(R.id.tv_notice_sendobject);
                holder.checkBox = (CheckBox) convertView.findViewById(R.id.cb_notice_cbid);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Role "1" or "2" shows the class, "3" uses the specialty id for both id and label,
            // "4" the department and "5" the college; any other value leaves classId and className
            // from the row bound before.
            if (user.getTeacherrole().equals("1") || user.getTeacherrole().equals("2")) {
                classId = "" + data.getRetMsg().get(position).getClassid();
                className = data.getRetMsg().get(position).getClassname();
            } else {
                if (user.getTeacherrole().equals("3")) {
                    classId = "" + data.getRetMsg().get(position).getSpecialtyid();
                    className = data.getRetMsg().get(position).getSpecialtyid();
                } else {
                    if (user.getTeacherrole().equals("4")){
                        classId = "" + data.getRetMsg().get(position).getDepartmentid();
                        className = data.getRetMsg().get(position).getDepartment();
                    }else {
                        if (user.getTeacherrole().equals("5")) {
                            classId = "" + data.getRetMsg().get(position).getCollegeid();
                            className = data.getRetMsg().get(position).getCollege();
                        }
                    }
                }
            }
            // The listener is replaced before setChecked, so a recycled checkbox never fires the
            // old row's listener. Each check appends getClassid() plus a trailing comma to
            // selectedIds; confirm rebuilds that list from checkedStates, since a rebind fires this
            // listener again and rows off screen are never bound.
            holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                    if (isChecked) {
                        selectedNames.add(classId);
                        checkedStates.set(position, true);
                        selectedIds.add(data.getRetMsg().get(position).getClassid() + ",");
                    } else {
                        selectedNames.remove(classId);
                        checkedStates.set(position, false);
                    }
                }
            });
            // If the recycled checkbox's state differs, this fires the listener just set, which
            // writes the same value back into checkedStates for this position.
            holder.checkBox.setChecked(checkedStates.get(position));
            holder.textView.setText(className);
            return convertView;
        }

        /**
         * Caches the row's two child views so rebinding a recycled row needs no lookup.
         */
        private class ViewHolder {
            TextView textView;
            CheckBox checkBox;
        }
    }

    /**
     * The callback used to indicate the user is done filling in the classes.
     */
    public interface SelectionListener {

        /**
         * checkedStates is the same list object passed to the dialog's constructor; selectedIds
         * holds one "id," string per ticked row.
         */
        public void onSelectionChanged(List<Boolean> checkedStates, List<String> selectedIds);
    }
}
