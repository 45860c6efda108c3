/*
 * Drives the comments screen and the status screen against the test backend. Each test seeds data
 * by posting straight to the server, opens the activity with Robolectric, waits for its list to
 * fill, and then taps controls inside rows. The checks cover both what the list shows and, where a
 * delete is involved, what the server still holds. Rows are compared in the joined text form built
 * by rows().
 */
package com.bribevel.android.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.bribevel.android.AppTestBase;
import com.bribevel.android.R;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import modules.server.ServerHelper;

/** An item's comments, and the couple's statuses. */
public class CommentsStatusTest extends AppTestBase {

    /**
     * Reads only the RecyclerView's attached child views, that is, the rows laid out on screen,
     * not the adapter's count. Each row's visible texts are joined with " | ", for example "Ann |
     * First | <time>".
     */
    private static List<String> rows(RecyclerView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(String.join(" | ", texts(list.getChildAt(i))));
        }
        return rows;
    }

    @Test
    public void commentsOfAnItemAreShownAndOneIsDeleted() throws Exception {
        JsonObject ann = account("Ann", "ann@example.com");
        logIn(ann, null);
        String token = ann.get("token").getAsString();
        // The new reminder's id is taken from the first element of the response's data array. The
        // same id and the type value "1" are then used in the comment posts, the activity extras
        // and the final list query, so all of them point at this one reminder.
        String id = post(ServerHelper.ADD_WORK_REMINDER, token, "work_title", "Dishes", "due_date", "2027-01-01 10:00:00",
                "assigned_user_id", ann.get("id").getAsString()).getAsJsonArray("data").get(0).getAsJsonObject().get("id").getAsString();
        for (String comment : new String[]{"First", "Second"}) {
            post(ServerHelper.ADD_COMMENT, token, "reminder_type", "1", "reminder_type_id", id, "comment", comment, "user_id", ann.get("id").getAsString());
        }
        CommentsActivity activity = Robolectric.buildActivity(CommentsActivity.class, new Intent()
                .putExtra("title", "Dishes").putExtra("type", "1").putExtra("id", id)).setup().get();
        assertEquals("Dishes", activity.getSupportActionBar().getTitle());
        RecyclerView list = activity.findViewById(R.id.recyclerView_comments);
        // The list is filled asynchronously from the server, so the test polls until both rows
        // exist instead of asserting at once.
        waitFor("two comments", () -> rows(list).size() == 2);
        // The row itself is the failure message, so a mismatch shows the actual text. The pattern
        // expects the author's name, then the comment, then a two-digit day, a three-letter month,
        // a four-digit year and a 12-hour time ending in AM or PM.
        assertTrue(rows(list).get(0), rows(list).get(0).matches("Ann \\| First \\| \\d\\d \\w{3} \\d{4}, \\d\\d:\\d\\d [AP]M"));

        list.getChildAt(0).findViewById(R.id.img_delete_comment).performClick();
        // Also waiting for the progress dialog to close ensures the delete request has finished
        // before the server is queried below.
        waitFor("one comment", () -> rows(list).size() == 1 && !activity.pDialog.isShowing());
        assertTrue(rows(list).get(0).startsWith("Ann | Second"));
        // Asking the server directly proves the deletion was stored, not just removed from the
        // screen.
        assertEquals(1, post(ServerHelper.COMMENT_LIST, token, "reminder_type", "1", "reminder_type_id", id, "time_zone", "UTC")
                .getAsJsonArray("data").size());
    }

    @Test
    public void statusesAreAddedNewestFirstAndDeletedOnlyAfterConfirm() throws Exception {
        JsonObject ann = account("Ann", "ann@example.com");
        JsonObject bob = account("Bob", "bob@example.com");
        link(ann, bob);
        // Bob posts his status with his own token before Ann opens the screen, so it is already on
        // the server when the list first loads.
        post(ServerHelper.ADD_STATUS, bob.get("token").getAsString(), "status_text", "Home late");
        logIn(ann, bob);
        StatusActivity activity = Robolectric.buildActivity(StatusActivity.class).setup().get();
        assertEquals("Status", activity.getSupportActionBar().getTitle());
        RecyclerView list = activity.findViewById(R.id.recyclerview_status);
        waitFor("Bob's status", () -> rows(list).size() == 1);

        EditText field = activity.findViewById(R.id.et_status);
        field.setText("Bought flowers");
        activity.findViewById(R.id.tv_send_status).performClick();
        waitFor("two statuses", () -> rows(list).size() == 2 && !activity.pDialog.isShowing());
        // A successful send clears the input field.
        assertEquals("", field.getText().toString());
        // Ann's new status is at index 0, above Bob's older one, which shows the list is newest
        // first.
        assertTrue(rows(list).get(0).startsWith("Bought flowers"));
        // Bob's row at index 1 hides its delete icon, while Ann's row at index 0 offers one, as
        // the following clicks rely on.
        assertTrue(!list.getChildAt(1).findViewById(R.id.img_delete_status).isShown());

        list.getChildAt(0).findViewById(R.id.img_delete_status).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // Cancelling the confirmation must send nothing. After settle() the list still has both
        // rows.
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        settle();
        assertEquals(2, rows(list).size());

        list.getChildAt(0).findViewById(R.id.img_delete_status).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits for the dialog to close as well, so the delete round trip has completed.
        waitFor("one status", () -> rows(list).size() == 1 && !activity.pDialog.isShowing());
        // The row that remains is Bob's, so only the confirmed status was removed.
        assertTrue(rows(list).get(0).startsWith("Home late"));
    }
}
