/*
 * Covers the vote tab. Two votes are added, and an option is picked with an alert confirming it. A
 * second pick is left to resolve after a tab switch, then the test edits, comments, reassigns,
 * completes and deletes. The partner's list is visited to send a vote back. A second test checks
 * that an unlinked user who opens the tab is asked to join a partner instead.
 */
package com.bribevel.android.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.RadioButton;
import android.widget.TextView;

import com.bribevel.android.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The vote tab, through VoteFragment, VoteAdapter and the dialog (type "3"). */
public class VoteTabTest extends TabsTestBase {
    /**
     * Id of the vote RecyclerView shared by all row helpers here.
     */
    private static final int LIST = R.id.recyclerView_vote;

    @Test
    public void votesAreAddedPickedEditedCompletedReassignedCommentedAndDeleted() throws Exception {
        MainActivity main = openMain(true, new Intent());
        main.tabLayout.getTabAt(2).select();
        waitFor("the vote tab", () -> main.findViewById(LIST) != null && !main.pDialog.isShowing());

        main.findViewById(R.id.img_add).performClick();
        // The vote dialog takes title, option 1 and option 2 as its three text fields.
        fillDialog("2027-04-02 20:00", "Film night", "Comedy", "Drama");
        waitForRows(main, LIST, 1);
        main.findViewById(R.id.img_add).performClick();
        fillDialog("2027-04-01 12:00", "Lunch", "Pizza", "Soup");
        waitForRows(main, LIST, 2);
        assertTrue(rows(main, LIST).get(1), rows(main, LIST).get(1).startsWith("Lunch | Pizza | Soup | Thu, 01 Apr 2027 | 12:00 PM"));

        // Picks option 2 on row 0, Film night, which is the only other row at this point.
        click(row(main, LIST, 0), R.id.checkbox_des2_vote);
        waitFor("the alert", () -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof android.app.AlertDialog
                && "Your vote is saved.".equals(String.valueOf(shadowOf((android.app.AlertDialog) d).getMessage()))));
        // After the reload, Lunch is row 0 and Film night row 1, so the saved pick is looked for
        // on row 1.
        waitFor("the saved pick", () -> rows(main, LIST).size() == 2 && !main.pDialog.isShowing()
                && ((RadioButton) row(main, LIST, 1).findViewById(R.id.checkbox_des2_vote)).isChecked());
        assertTrue(rows(main, LIST).get(0).startsWith("Lunch"));
        // Once a vote is picked, its other option stops taking clicks.
        assertTrue(!((RadioButton) row(main, LIST, 1).findViewById(R.id.checkbox_des1_vote)).isClickable());
        // A pick whose answer comes after the tab is left breaks nothing.
        click(row(main, LIST, 0), R.id.checkbox_des1_vote);
        main.tabLayout.getTabAt(0).select();
        main.getSupportFragmentManager().executePendingTransactions();
        settle();
        main.tabLayout.getTabAt(2).select();
        waitForRows(main, LIST, 2);
        // Its holder, bound to the vote now picked the other way, no longer shows its own pick.
        rebindShowsTheItemWhole(main, LIST, 1, 0, R.id.tv_day_date_vote_item, R.id.checkbox_des2_vote);
        // Rebinds every row to its own item after the manual rebind above, so later row lookups
        // read true data.
        list(main, LIST).getAdapter().notifyDataSetChanged();

        // Waits for option 2 to show "Soup", then replaces only title and option 1; option 2 keeps
        // "Soup", as the next check shows.
        edit(main, LIST, 0, R.id.et_add_vote_description2, "Soup", "2027-04-01 13:00", "Lunch out", "Sushi");
        waitFor("the edited row", () -> rows(main, LIST).size() == 2 && rows(main, LIST).get(0).startsWith("Lunch out | Sushi | Soup"));

        // Vote comments are opened with type "3".
        assertEquals("3", commentAndOpen(main, LIST, 0, 2, R.id.tv_note_vote_item).getStringExtra("type"));

        openReassign(main, LIST, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_other_user_reassign).performClick();
        waitForRows(main, LIST, 1);
        // With Lunch out gone to Bob, the one row left is Film night; completing it empties Ann's
        // list.
        click(row(main, LIST, 0), R.id.radiobutton_vote_item);
        rebindShowsTheItemWhole(main, LIST, 0, 0, R.id.tv_day_date_vote_item, R.id.radiobutton_vote_item);
        waitFor("the empty state", () -> rows(main, LIST).isEmpty() && !main.pDialog.isShowing());

        // On Bob's list the reassign dialog names the other member of the couple, Ann.
        prefs.setCurrentSelected(1);
        main.replaceFragment(new com.bribevel.android.fragments.VoteFragment());
        waitForRows(main, LIST, 1);
        openReassign(main, LIST, 0);
        Dialog back = ShadowDialog.getLatestDialog();
        assertEquals("Reassign to Ann", ((TextView) back.findViewById(R.id.tv_other_user_reassign)).getText().toString());
        back.findViewById(R.id.tv_other_user_reassign).performClick();
        waitFor("the empty state", () -> rows(main, LIST).isEmpty() && !main.pDialog.isShowing());
        // Back on Ann's own list, the returned vote is deleted.
        prefs.setCurrentSelected(0);
        main.replaceFragment(new com.bribevel.android.fragments.VoteFragment());
        waitForRows(main, LIST, 1);
        click(row(main, LIST, 0), R.id.img_delete_item);
        waitFor("the deleted row", () -> rows(main, LIST).isEmpty() && !main.pDialog.isShowing());
    }

    @Test
    public void selectingTheVoteTabWithoutAPartnerAsksToJoin() throws Exception {
        // The couple is not linked.
        MainActivity main = openMain(false, new Intent());
        main.tabLayout.getTabAt(2).select();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Join your partner to vote together.", ((TextView) dialog.findViewById(R.id.txtJoin)).getText().toString());
        // Cancel closes the join dialog.
        dialog.findViewById(R.id.tv_cancle_reassign).performClick();
        assertTrue(!dialog.isShowing());
    }
}
