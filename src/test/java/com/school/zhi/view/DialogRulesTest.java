package com.school.zhi.view;

import android.app.Activity;
import android.widget.ListView;

import com.school.zhi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
// These rules hold on a bare activity and need nothing of the app's own Application.
public class DialogRulesTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void genderPickReportsItsCodeAndCloses() {
        final int[] picked = {-1};
        GenderPickerDialog dialog = new GenderPickerDialog(activity, new GenderPickerDialog.OnGenderSelectedListener() {
            @Override
            public void onGenderSelected(int sex) {
                picked[0] = sex;
            }
        }, 0);
        dialog.show();
        ListView list = findList(dialog.getWindow().getDecorView());
        assertEquals("女", list.getItemAtPosition(list.getCheckedItemPosition()));
        list.performItemClick(list, 0, 0);
        assertEquals(1, picked[0]);
        assertFalse(dialog.isShowing());
    }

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
}
