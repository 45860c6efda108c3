/*
 * Drives the pay tab of a linked couple from end to end: two payments are added through the
 * dialog, a refresh under filter "2" empties the list, the second row is edited and commented, the
 * first is deleted, and the rest is reassigned to the partner, then found and completed on the
 * partner's list. After each action the test waits on the rendered row texts, built by
 * TabsTestBase.rows, and on the progress dialog being hidden, because each list is refilled only
 * after the server answers. One Robolectric MainActivity and the shared prefs carry all state
 * between steps, so the order of the steps matters.
 */
package com.bribevel.android.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.text.InputType;
import android.widget.EditText;

import com.bribevel.android.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The pay tab, through PayFragment, PayAdapter and the dialog (type "4"). */
public class PayTabTest extends TabsTestBase {
    /**
     * Id of the pay RecyclerView, passed to every row helper so they read and click only this
     * tab's rows.
     */
    private static final int LIST = R.id.recyclerView_pay;

    @Test
    public void paymentsAreAddedEditedCommentedDeletedReassignedAndCompleted() throws Exception {
        MainActivity main = openMain(true, new Intent());
        main.tabLayout.getTabAt(3).select();
        waitFor("the pay tab", () -> main.findViewById(LIST) != null && !main.pDialog.isShowing());

        main.findViewById(R.id.img_add).performClick();
        Dialog add = ShadowDialog.getLatestDialog();
        // In the dialog shared with votes, the first description field serves as the amount: a
        // number-only field whose hint reads "Amount".
        assertEquals("Amount", ((EditText) add.findViewById(R.id.et_add_vote_description1)).getHint().toString());
        assertEquals(InputType.TYPE_CLASS_NUMBER, ((EditText) add.findViewById(R.id.et_add_vote_description1)).getInputType());
        // The dialog has no et_work_title_dialog, so fillDialog fills title, description1 and
        // description2 in order; here the title is "Rent" and the amount is "950", and the third
        // field is left as it was.
        fillDialog("2027-05-01 09:00", "Rent", "950");
        waitForRows(main, LIST, 1);
        // Filtered to nothing, the tab shows its empty message without the old row.
        prefs.setFilterType("2");
        ((com.bribevel.android.fragments.PayFragment) main.getSupportFragmentManager().findFragmentById(R.id.fragment_container)).getPayReminderList();
        waitFor("the empty state", () -> main.findViewById(R.id.tv_activities_main).isShown() && !main.pDialog.isShowing());
        assertTrue(rows(main, LIST).isEmpty());
        // Switches back to filter "1" before the next add, so that both open payments are listed
        // again.
        prefs.setFilterType("1");
        main.findViewById(R.id.img_add).performClick();
        fillDialog("2027-05-03 09:00", "Power", "60");
        waitForRows(main, LIST, 2);
        // The row text is title | amount | date | time, joined with " | ", so this checks every
        // field that was typed in.
        assertTrue(rows(main, LIST).get(0), rows(main, LIST).get(0).startsWith("Rent | 950 | Sat, 01 May 2027 | 09:00 AM"));

        // Waits until the edit dialog shows the stored title "Power" before it overwrites title,
        // amount and due; typing earlier could be replaced when the stored values load.
        edit(main, LIST, 1, R.id.et_add_vote_title, "Power", "2027-05-04 10:00", "Electricity", "65");
        waitFor("the edited row", () -> rows(main, LIST).size() == 2 && rows(main, LIST).get(1).startsWith("Electricity | 65 | Tue, 04 May 2027"));

        // Row 1 of a two-row list; the label must read "1 note" before it is clicked, and the
        // intent that click starts is returned.
        Intent comments = commentAndOpen(main, LIST, 1, 2, R.id.tv_note_pay_item);
        assertEquals("Electricity", comments.getStringExtra("title"));
        assertEquals("4", comments.getStringExtra("type"));

        // The commented row keeps its label when the row above it is deleted.
        click(row(main, LIST, 0), R.id.img_delete_item);
        waitForRows(main, LIST, 1);
        // After the delete, Electricity moves up to row 0 and must still show its note count.
        assertTrue(rows(main, LIST).get(0), rows(main, LIST).get(0).startsWith("Electricity | 65 | Tue, 04 May 2027 | 10:00 AM | 1 note"));
        openReassign(main, LIST, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_other_user_reassign).performClick();
        // Reassigned to the partner, the payment leaves Ann's own list, so the empty state shows.
        waitFor("the empty state", () -> main.findViewById(R.id.tv_activities_main).isShown() && !main.pDialog.isShowing());

        // Selection 1 lists the partner's payments, where the reassigned one now is.
        prefs.setCurrentSelected(1);
        main.replaceFragment(new com.bribevel.android.fragments.PayFragment());
        waitForRows(main, LIST, 1);
        click(row(main, LIST, 0), R.id.radiobutton_pay_item);
        // Before the completion reloads the list, the recycled holder rebound to item 0 must show
        // its date and an unticked button, not the tick just made.
        rebindShowsTheItemWhole(main, LIST, 0, 0, R.id.tv_day_date_pay_item, R.id.radiobutton_pay_item);
        waitFor("the completed row", () -> rows(main, LIST).isEmpty() && !main.pDialog.isShowing());
    }
}
