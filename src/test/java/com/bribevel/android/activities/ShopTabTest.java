/*
 * Exercises the shop tab of a linked couple. A comma-separated title yields several rows. The test
 * then edits, deletes, completes, reassigns to both users and comments, reading the row texts
 * after each server round-trip. The last steps switch to the shared list to find the reassigned
 * item and open its comments.
 */
package com.bribevel.android.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.bribevel.android.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The shop tab, through ShopListFragment, ShopAdapter and the dialog (type "2"). */
public class ShopTabTest extends TabsTestBase {
    /**
     * Id of the shop RecyclerView, used by every row helper in this test.
     */
    private static final int LIST = R.id.recyclerView_shop;

    @Test
    public void shopItemsAreAddedEditedCompletedReassignedCommentedAndDeleted() throws Exception {
        MainActivity main = openMain(true, new Intent());
        main.tabLayout.getTabAt(1).select();
        waitFor("the shop tab", () -> main.findViewById(LIST) != null && !main.pDialog.isShowing());

        main.findViewById(R.id.img_add).performClick();
        // One comma-separated title creates three items, Milk, Bread and Eggs, all due at the same
        // time, so the list shows them in the order they were added.
        fillDialog("2027-02-01 08:00", "Milk,Bread,Eggs");
        waitForRows(main, LIST, 3);
        assertTrue(rows(main, LIST).get(2).startsWith("Eggs | Mon, 01 Feb 2027 | 08:00 AM"));

        edit(main, LIST, 1, R.id.et_work_title_dialog, "Bread", "2027-02-01 07:00", "Rye bread");
        // Moving Bread to 07:00 puts it ahead of the 08:00 items, so as "Rye bread" it becomes row
        // 0.
        waitFor("the edited row", () -> rows(main, LIST).size() == 3 && rows(main, LIST).get(0).startsWith("Rye bread | Mon, 01 Feb 2027 | 07:00 AM"));

        // Row 2 is Eggs; after the delete, row 1 (Milk) is completed and drops off the open list.
        click(row(main, LIST, 2), R.id.img_delete_item);
        waitForRows(main, LIST, 2);
        click(row(main, LIST, 1), R.id.radiobutton_work_item);
        rebindShowsTheItemWhole(main, LIST, 1, 0, R.id.tv_day_date_work_item, R.id.radiobutton_work_item);
        waitForRows(main, LIST, 1);
        openReassign(main, LIST, 0);
        // Assigning to both users takes the last item off Ann's own list.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_both_user_reassign).performClick();
        waitFor("the empty state", () -> rows(main, LIST).isEmpty() && !main.pDialog.isShowing());

        // Selection 2 lists the items assigned to both users, where Rye bread now is.
        prefs.setCurrentSelected(2);
        main.replaceFragment(new com.bribevel.android.fragments.ShopListFragment());
        waitForRows(main, LIST, 1);
        Intent comments = commentAndOpen(main, LIST, 0, 1, R.id.tv_note_work_item);
        assertEquals("Rye bread", comments.getStringExtra("title"));
        // Shop comments are opened with type "2".
        assertEquals("2", comments.getStringExtra("type"));
    }
}
