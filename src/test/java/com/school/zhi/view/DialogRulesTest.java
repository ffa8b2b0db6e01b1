/*
 * Shows the gender picker, update dialog and class picker on a plain activity. Each test passes an
 * anonymous listener that writes into a final one-element array or a list, and then checks what
 * the listener received and whether the dialog closed.
 */
package com.school.zhi.view;

import android.app.Activity;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.ListView;

import com.school.zhi.R;
import com.school.zhi.domain.SendObjectBean;
import com.school.zhi.domain.UserBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
// These rules hold on a bare activity and need nothing of the app's own Application.
public class DialogRulesTest {

    /**
     * JUnit makes a new instance for each test, so every test gets its own fresh activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void genderPickReportsItsCodeAndCloses() {
        // Starts at -1 so that a listener that never fires cannot pass for a valid code.
        final int[] picked = {-1};
        GenderPickerDialog dialog = new GenderPickerDialog(activity, new GenderPickerDialog.OnGenderSelectedListener() {
            @Override
            public void onGenderSelected(int sex) {
                picked[0] = sex;
            }
        }, 0);
        dialog.show();
        // The list has no id to look up, so it is found by searching the dialog's window.
        ListView list = findList(dialog.getWindow().getDecorView());
        assertEquals("女", list.getItemAtPosition(list.getCheckedItemPosition()));
        list.performItemClick(list, 0, 0);
        assertEquals(1, picked[0]);
        assertFalse(dialog.isShowing());
    }

    /**
     * Depth-first search that returns the first ListView found, or null if there is none.
     */
    private static ListView findList(android.view.View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                ListView found = findList(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void updateButtonClosesTheDialogAndStartsTheUpdate() {
        final boolean[] updating = {false};
        UpdateDialog dialog = new UpdateDialog(activity, new UpdateDialog.UpdateListener() {
            @Override
            public void onUpdate() {
                updating[0] = true;
            }
        });
        dialog.show();
        dialog.findViewById(R.id.bt_updata).performClick();
        assertTrue(updating[0]);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void classPickerHandsBackEachTickedClassOnce() {
        // Builds classes C0 to C19. The expected result leaves out C0, because the test unticks it
        // later, and each id carries a trailing comma in the form the picker hands back.
        SendObjectBean classes = new SendObjectBean();
        classes.setRetMsg(new ArrayList<SendObjectBean.RetMsgBean>());
        List<String> expected = new ArrayList<>();
        for (int i = 0; i < 20; i++) {
            SendObjectBean.RetMsgBean row = new SendObjectBean.RetMsgBean();
            row.setClassid("C" + i);
            row.setClassname("班级" + i);
            classes.getRetMsg().add(row);
            if (i > 0) {
                expected.add("C" + i + ",");
            }
        }
        UserBean teacher = new UserBean();
        teacher.setTeacherrole("1");
        final List<String> ids = new ArrayList<>();
        ClassPickerDialog dialog = new ClassPickerDialog(activity, new ClassPickerDialog.SelectionListener() {
            @Override
            public void onSelectionChanged(List<Boolean> checkedStates, List<String> selectedIds) {
                ids.addAll(selectedIds);
            }
        }, classes, teacher, new ArrayList<Boolean>());
        dialog.show();
        // 全选 on, off and on again (most rows are off screen), then the first class unticked
        CheckBox all = (CheckBox) dialog.findViewById(R.id.cb_all);
        // After each toggle the main looper is idled, so any work the picker posted runs before
        // the next step.
        for (boolean on : new boolean[] {true, false, true}) {
            all.setChecked(on);
            shadowOf(Looper.getMainLooper()).idle();
        }
        ListView list = (ListView) dialog.findViewById(R.id.lv_pickclass);
        // Clicking the first row unticks C0 only.
        list.performItemClick(list.getChildAt(0), 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        dialog.findViewById(R.id.tv_makesure).performClick();
        // Comparing the whole list proves that each ticked class appears once, even after the
        // toggles, and in order.
        assertEquals(expected, ids);
    }
}
