/*
 * Tests the default work tab from the empty state onward. It adds two items in one dialog and
 * edits the time and then only the title. It checks that + opens a blank dialog after an edit, and
 * it deletes, comments, and fires requests whose answers come after the fragment is replaced. A
 * second test seeds three items straight on the backend, completes one, reassigns the others to
 * Bob and to both, and then confirms on the backend which list each item reached.
 */
package com.bribevel.android.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bribevel.android.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The work tab, through MainActivity, WorkListFragment, WorkAdapter and the dialog. */
public class WorkTabTest extends TabsTestBase {
    /**
     * Id of the work RecyclerView used by all row helpers.
     */
    private static final int LIST = R.id.recyclerView_work;

    @Test
    public void addSeveralEditDeleteAndComment() throws Exception {
        MainActivity main = openMain(true, new Intent());
        waitFor("the empty state", () -> main.findViewById(R.id.tv_activities_main).getVisibility() == View.VISIBLE);
        assertEquals("Nothing here yet. Tap + to add one.", ((TextView) main.findViewById(R.id.tv_activities_main)).getText().toString());

        main.findViewById(R.id.img_add).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText title = dialog.findViewById(R.id.et_work_title_dialog);
        title.setText("Dishes");
        // The add-multiple button appends a comma, so the text becomes "Dishes," and the next name
        // is typed after it.
        dialog.findViewById(R.id.img_add_multiple_record).performClick();
        assertEquals("Dishes,", title.getText().toString());
        title.append("Laundry");
        // No fields are passed, so the typed title "Dishes,Laundry" stays and only the due and OK
        // are set.
        fillDialog("2027-01-10 09:05");
        waitForRows(main, LIST, 2);
        assertTrue(rows(main, LIST).get(0), rows(main, LIST).get(0).startsWith("Dishes | Sun, 10 Jan 2027 | 09:05 AM"));
        assertTrue(rows(main, LIST).get(1).startsWith("Laundry"));

        // An hour and minute other than the current ones, which the edit dialog's time picker starts on.
        java.time.LocalTime time = java.time.LocalTime.now().plusMinutes(90);
        String shown = time.format(java.time.format.DateTimeFormatter.ofPattern("hh:mm a", java.util.Locale.ENGLISH));
        // Hour and minute are passed unpadded, e.g. "2027-01-11 19:5"; fillDialog splits on '-', '
        // ' and ':' and parses each part as a number. The date is set separately, so a time that
        // wraps past midnight still shows 11 Jan.
        edit(main, LIST, 1, R.id.et_work_title_dialog, "Laundry", "2027-01-11 " + time.getHour() + ":" + time.getMinute(), "Ironing");
        waitFor("the edited row", () -> rows(main, LIST).size() == 2 && rows(main, LIST).get(1).startsWith("Ironing | Mon, 11 Jan 2027 | " + shown));
        // A null due leaves the pickers as the dialog loaded them, so the date and time must
        // survive a title-only edit.
        edit(main, LIST, 1, R.id.et_work_title_dialog, "Ironing", null, "Ironing shirts");
        waitFor("the renamed row", () -> rows(main, LIST).size() == 2 && rows(main, LIST).get(1).startsWith("Ironing shirts | Mon, 11 Jan 2027 | " + shown));

        // + after an edit opens an empty dialog and adds a new item.
        main.findViewById(R.id.img_add).performClick();
        settle();
        // The add dialog opened after an edit must not keep the edited title.
        assertEquals("", ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_work_title_dialog)).getText().toString());
        fillDialog("2027-01-12 08:00", "Mop");
        waitForRows(main, LIST, 3);
        // Mop, due 12 Jan, comes after Ironing shirts, due 11 Jan.
        assertTrue(rows(main, LIST).get(1).startsWith("Ironing shirts") && rows(main, LIST).get(2).startsWith("Mop"));

        click(row(main, LIST, 0), R.id.img_delete_item);
        waitFor("the deleted row", () -> rows(main, LIST).size() == 2 && rows(main, LIST).get(0).startsWith("Ironing shirts"));

        Intent comments = commentAndOpen(main, LIST, 0, 2, R.id.tv_note_work_item);
        assertEquals(CommentsActivity.class.getName(), comments.getComponent().getClassName());
        assertEquals("Ironing shirts", comments.getStringExtra("title"));
        // Work comments are opened with CommentsActivity and type "1".
        assertEquals("1", comments.getStringExtra("type"));

        // Answers that come after their tab is gone show nothing and break nothing.
        edit(main, LIST, 0, R.id.et_work_title_dialog, "Ironing shirts", null, "Ironing");
        click(row(main, LIST, 1), R.id.img_delete_item);
        // Replaces the fragment while the edit and delete are still pending; settle lets their
        // answers arrive to a detached fragment.
        main.replaceFragment(new com.bribevel.android.fragments.WorkListFragment());
        main.getSupportFragmentManager().executePendingTransactions();
        settle();
    }

    @Test
    public void completeAndReassignMoveTheItemOffThisList() throws Exception {
        MainActivity main = openMain(true, new Intent());
        // Seeds three items assigned to Ann, all with the fixed due that addAsAnn uses, so they
        // keep their title order.
        addAsAnn("work", ann.get("id").getAsString(), "work_title", "Dishes,Laundry,Bins");
        main.replaceFragment(new com.bribevel.android.fragments.WorkListFragment());
        waitForRows(main, LIST, 3);

        click(row(main, LIST, 0), R.id.radiobutton_work_item);
        // Rebinds the holder of row 0 to item 1 before the reload and checks that it shows a date
        // and an unticked button.
        rebindShowsTheItemWhole(main, LIST, 0, 1, R.id.tv_day_date_work_item, R.id.radiobutton_work_item);
        waitForRows(main, LIST, 2);
        assertTrue(rows(main, LIST).get(0).startsWith("Laundry"));

        openReassign(main, LIST, 0);
        Dialog reassign = ShadowDialog.getLatestDialog();
        // The reassign dialog names the partner, Bob.
        assertEquals("Reassign to Bob", ((TextView) reassign.findViewById(R.id.tv_other_user_reassign)).getText().toString());
        reassign.findViewById(R.id.tv_other_user_reassign).performClick();
        waitForRows(main, LIST, 1);
        openReassign(main, LIST, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_both_user_reassign).performClick();
        waitFor("the empty state", () -> main.findViewById(R.id.tv_activities_main).getVisibility() == View.VISIBLE);

        // Asks the backend directly: Bob's open list holds Laundry, and the list for assigned user
        // "0" (both) holds Bins.
        assertEquals("Laundry", post(modules.server.ServerHelper.GET_WORK_REMINDER_LIST, ann.get("token").getAsString(),
                "assigned_user_id", bob.get("id").getAsString(), "filter_type", "1", "filter_date_type", "1")
                .getAsJsonArray("data").get(0).getAsJsonObject().get("work_title").getAsString());
        assertEquals("Bins", post(modules.server.ServerHelper.GET_WORK_REMINDER_LIST, ann.get("token").getAsString(),
                "assigned_user_id", "0", "filter_type", "1", "filter_date_type", "1")
                .getAsJsonArray("data").get(0).getAsJsonObject().get("work_title").getAsString());
    }
}
