/*
 * Checks how the main screen decides what its tabs list. That covers whose items are shown (Ann,
 * her partner or both) as picked in the user popup, the completion and date filters stored by the
 * view-by screen, and the tab and user chosen from a notification's extras. It also covers the add
 * dialog's required fields. Items are seeded as Ann through the server. Each choice reloads a
 * list, and the tests wait until the recycler's rows match the expected titles.
 */
package com.bribevel.android.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.bribevel.android.R;
import com.bribevel.android.fragments.ShopListFragment;
import com.wx.wheelview.widget.WheelView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Whose items, view by, opened from a notification; and the add dialog's rules. */
public class MainScreenTest extends TabsTestBase {

    @Test
    public void theUserPopupReloadsTheTabForMePartnerOrBoth() throws Exception {
        MainActivity main = openMain(true, new Intent());
        addAsAnn("work", ann.get("id").getAsString(), "work_title", "Mine");
        addAsAnn("work", bob.get("id").getAsString(), "work_title", "His");
        // An item assigned to "0" shows up in the shared list, shown under "Both".
        addAsAnn("work", "0", "work_title", "Ours");
        assertEquals("Ann", main.tvUserName.getText().toString());
        // The popup offers three entries: Ann, Bob and Both.
        assertEquals(3, main.listViewUser.getAdapter().getCount());

        main.findViewById(R.id.rl_username_main).performClick();
        shadowOf(main.listViewUser).performItemClick(1);
        waitFor("Bob's list", () -> rows(main, R.id.recyclerView_work).size() == 1 && rows(main, R.id.recyclerView_work).get(0).startsWith("His"));
        assertEquals("Bob", main.tvUserName.getText().toString());
        // The chosen popup index is stored as the current selection, here 1 for Bob.
        assertEquals(1, prefs.getCurrentSelected());

        shadowOf(main.listViewUser).performItemClick(2);
        waitFor("the shared list", () -> rows(main, R.id.recyclerView_work).size() == 1 && rows(main, R.id.recyclerView_work).get(0).startsWith("Ours"));
        assertEquals("Both", main.tvUserName.getText().toString());

        shadowOf(main.listViewUser).performItemClick(0);
        waitFor("Ann's list", () -> rows(main, R.id.recyclerView_work).size() == 1 && rows(main, R.id.recyclerView_work).get(0).startsWith("Mine"));
    }

    @Test
    public void viewByStoresTheFiltersAndTheListsFollowThem() throws Exception {
        MainActivity first = openMain(false, new Intent());
        String me = ann.get("id").getAsString();
        addAsAnn("shop", me, "shop_title", "Soap");
        addAsAnn("shop", me, "shop_title", "Apples", "due_date", "2027-01-01 10:00:00");
        // Tea is created with a due date after Apples' and then marked completed. Its id is
        // appended to the update path.
        String done = post(modules.server.ServerHelper.ADD_SHOP_REMINDER, ann.get("token").getAsString(), "shop_title", "Tea",
                "assigned_user_id", me, "due_date", "2027-02-01 10:00:00").getAsJsonArray("data").get(0).getAsJsonObject().get("id").getAsString();
        post(modules.server.ServerHelper.UPDATE_SHOP + done, ann.get("token").getAsString(), "is_completed", "1");

        first.findViewById(R.id.img_menu_view_by).performClick();
        assertEquals(ViewByActivity.class.getName(), shadowOf(first).getNextStartedActivity().getComponent().getClassName());
        // The recorded intent is not run, so a view-by screen is built directly.
        ViewByActivity viewBy = Robolectric.buildActivity(ViewByActivity.class).setup().get();
        WheelView completion = viewBy.findViewById(R.id.wheel_view_completion);
        assertEquals("Not completed", completion.getAdapter().getItem(0));
        completion.setSelection(2);
        ((WheelView) viewBy.findViewById(R.id.wheel_view_by_date)).setSelection(1);
        // Wheel selections are stored as soon as they change, as the index plus one: completion
        // index 2 gives "3" and date index 1 gives "2".
        assertEquals("3", prefs.getFilterType());
        assertEquals("2", prefs.getFilterDateType());
        viewBy.findViewById(R.id.tv_apply_viewby).performClick();
        // The intent started by apply is kept and used below to open the main screen.
        Intent apply = shadowOf(viewBy).getNextStartedActivity();
        ViewByActivity cancelled = Robolectric.buildActivity(ViewByActivity.class).setup().get();
        ((WheelView) cancelled.findViewById(R.id.wheel_view_completion)).setSelection(1);
        cancelled.findViewById(R.id.tv_cancle_viewby).performClick();
        // After cancel the stored filter is still "3", so the cancelled screen's choice does not
        // remain in effect.
        assertEquals("3", prefs.getFilterType());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, apply).setup().get();
        assertEquals("All", ((TextView) main.findViewById(R.id.tv_work_completion)).getText().toString());
        assertEquals("By created date", ((TextView) main.findViewById(R.id.tv_work_created)).getText().toString());
        // A new fragment is needed so the shop list reads the filters again.
        main.replaceFragment(new ShopListFragment());
        waitFor("all, by creation", () -> rows(main, R.id.recyclerView_shop).size() == 3);
        assertTrue(rows(main, R.id.recyclerView_shop).get(0).startsWith("Soap"));
        // By created date, Soap (added first) leads and Tea (added last) ends the list.
        assertTrue(rows(main, R.id.recyclerView_shop).get(2).startsWith("Tea"));

        prefs.setFilterDateType("1");
        main.replaceFragment(new ShopListFragment());
        // Date type "1" orders by due date, putting Apples, with the earliest due date, first.
        waitFor("all, by due date", () -> rows(main, R.id.recyclerView_shop).size() == 3 && rows(main, R.id.recyclerView_shop).get(0).startsWith("Apples"));
        prefs.setFilterType("2");
        main.replaceFragment(new ShopListFragment());
        // Filter type "2" keeps only completed items, leaving Tea.
        waitFor("completed only", () -> rows(main, R.id.recyclerView_shop).size() == 1 && rows(main, R.id.recyclerView_shop).get(0).startsWith("Tea"));
    }

    @Test
    public void aNotificationOpensItsTabForItsUser() throws Exception {
        ann = account("Ann", "ann@example.com");
        bob = account("Bob", "bob@example.com");
        link(ann, bob);
        logIn(ann, bob);
        addAsAnn("shop", bob.get("id").getAsString(), "shop_title", "Batteries");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent()
                .putExtra("type", "assign_shop").putExtra("assigned_user_id", bob.get("id").getAsString())).setup().get();
        // An assign_shop notification opens tab 1 and switches to the user it names.
        assertEquals(1, main.tabLayout.getSelectedTabPosition());
        assertEquals("Bob", main.tvUserName.getText().toString());
        waitFor("Bob's shop list", () -> rows(main, R.id.recyclerView_shop).size() == 1 && rows(main, R.id.recyclerView_shop).get(0).startsWith("Batteries"));
    }

    @Test
    public void anUnknownTypeOrAChoiceTheListNoLongerHoldsOpensTheWorkTabForTheUser() throws Exception {
        logIn(account("Ann", "ann@example.com"), null);
        prefs.setCurrentSelected(2);
        // Index 2 is stored, but Ann has no partner, and the notification type is not one the
        // screen maps to a tab. Both fall back to Ann and the work tab.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("type", "create_note")).setup().get();
        assertEquals("Ann", main.tvUserName.getText().toString());
        waitFor("the work tab", () -> main.findViewById(R.id.recyclerView_work) != null && !main.pDialog.isShowing());
    }

    @Test
    public void theAddDialogKeepsItsFieldsUntilTheyAreFilledAndSendsTheDueDate() throws Exception {
        MainActivity main = openMain(true, new Intent());
        main.tabLayout.getTabAt(3).select();
        waitFor("the pay tab", () -> main.findViewById(R.id.recyclerView_pay) != null && !main.pDialog.isShowing());
        main.findViewById(R.id.img_add).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_add_vote_title)).setText("Rent");
        dialog.findViewById(R.id.tv_ok).performClick();
        assertTrue(dialog.isShowing());
        // Only the title is filled, so OK keeps the dialog open and marks the first description
        // field as Required.
        assertEquals("Required", ((EditText) dialog.findViewById(R.id.et_add_vote_description1)).getError().toString());
        fillDialog("2027-03-04 05:06", "Rent", "700");
        assertTrue(!dialog.isShowing());
        waitForRows(main, R.id.recyclerView_pay, 1);
        // The minute-precision date entered in the dialog comes back from the server with ":00"
        // seconds added.
        assertEquals("2027-03-04 05:06:00", post(modules.server.ServerHelper.GET_PAY_REMINDER_LIST, ann.get("token").getAsString(),
                "assigned_user_id", ann.get("id").getAsString(), "filter_type", "1", "filter_date_type", "1")
                .getAsJsonArray("data").get(0).getAsJsonObject().get("due_date").getAsString());
    }
}
