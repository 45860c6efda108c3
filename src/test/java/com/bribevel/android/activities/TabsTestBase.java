package com.bribevel.android.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TimePicker;

import com.bribevel.android.AppTestBase;
import com.bribevel.android.R;
import com.google.gson.JsonObject;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** A couple, Ann (logged in) and Bob, and helpers to drive MainActivity's tabs. */
public abstract class TabsTestBase extends AppTestBase {
    protected JsonObject ann;
    protected JsonObject bob;

    protected MainActivity openMain(boolean linked, Intent intent) throws Exception {
        ann = account("Ann", "ann@example.com");
        bob = account("Bob", "bob@example.com");
        if (linked) {
            link(ann, bob);
        }
        logIn(ann, linked ? bob : null);
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    protected static RecyclerView list(MainActivity main, int id) {
        return main.findViewById(id);
    }

    /** The texts of each row on screen, one string a row. */
    protected static List<String> rows(MainActivity main, int id) {
        List<String> rows = new ArrayList<>();
        RecyclerView list = list(main, id);
        if (list == null || list.getVisibility() != View.VISIBLE) {
            return rows;
        }
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(String.join(" | ", texts(list.getChildAt(i))));
        }
        return rows;
    }

    protected static void waitForRows(MainActivity main, int id, int count) {
        waitFor(count + " rows", () -> rows(main, id).size() == count && !main.pDialog.isShowing());
    }

    protected static View row(MainActivity main, int id, int position) {
        return list(main, id).getChildAt(position);
    }

    /** Binds the holder of row from to the item at position to, as scrolling does, and checks that it shows its date and no tick. */
    protected static void rebindShowsTheItemWhole(MainActivity main, int id, int from, int to, int dateId, int radioId) {
        RecyclerView.ViewHolder holder = list(main, id).getChildViewHolder(row(main, id, from));
        list(main, id).getAdapter().bindViewHolder(holder, to);
        assertEquals(View.VISIBLE, holder.itemView.findViewById(dateId).getVisibility());
        assertEquals(false, ((CompoundButton) holder.itemView.findViewById(radioId)).isChecked());
    }

    protected static void click(View row, int id) {
        row.findViewById(id).performClick();
    }

    /** Fills the open add/edit dialog (title, then the optional second and third fields, and the due unless null) and presses OK. */
    protected static void fillDialog(String due, String... fields) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        int[] ids = dialog.findViewById(R.id.et_work_title_dialog) != null
                ? new int[]{R.id.et_work_title_dialog}
                : new int[]{R.id.et_add_vote_title, R.id.et_add_vote_description1, R.id.et_add_vote_description2};
        for (int i = 0; i < fields.length; i++) {
            ((EditText) dialog.findViewById(ids[i])).setText(fields[i]);
        }
        if (due != null) {
            String[] date = due.split("[- :]");
            ((DatePicker) dialog.findViewById(R.id.datepicker_new_work)).updateDate(Integer.parseInt(date[0]), Integer.parseInt(date[1]) - 1, Integer.parseInt(date[2]));
            ((TimePicker) dialog.findViewById(R.id.timepicker_new_work)).setHour(Integer.parseInt(date[3]));
            ((TimePicker) dialog.findViewById(R.id.timepicker_new_work)).setMinute(Integer.parseInt(date[4]));
        }
        dialog.findViewById(R.id.tv_ok).performClick();
    }

    /** Adds an item straight on the backend, as Ann. */
    protected JsonObject addAsAnn(String type, String assigned, String... params) throws Exception {
        String[] all = new String[params.length + 4];
        all[0] = "assigned_user_id";
        all[1] = assigned;
        all[2] = "due_date";
        all[3] = "2027-03-01 10:00:00";
        System.arraycopy(params, 0, all, 4, params.length);
        JsonObject answer = post(modules.server.ServerHelper.BASE_URL + type + "/add", ann.get("token").getAsString(), all);
        assertEquals(answer.toString(), "success", answer.get("result").getAsString());
        return answer;
    }

    protected void openReassign(MainActivity main, int listId, int position) {
        click(row(main, listId, position), R.id.img_re_assign);
    }

    /** Edits a row through the dialog once it shows the stored value of fieldId. */
    protected static void edit(MainActivity main, int list, int position, int fieldId, String stored, String due, String... fields) {
        click(row(main, list, position), R.id.img_edit_item);
        Dialog edit = ShadowDialog.getLatestDialog();
        waitFor("the stored " + stored, () -> ((EditText) edit.findViewById(fieldId)).getText().toString().equals(stored));
        fillDialog(due, fields);
    }

    /** Comments on a row, waits for its "1 note" label, clicks it and answers the intent it started. */
    protected static Intent commentAndOpen(MainActivity main, int list, int position, int size, int noteId) {
        click(row(main, list, position), R.id.img_add_comment);
        Dialog comment = ShadowDialog.getLatestDialog();
        ((EditText) comment.findViewById(R.id.et_add_comment_dialog)).setText("A comment");
        comment.findViewById(R.id.tv_submit_addcomment).performClick();
        waitFor("the note label", () -> rows(main, list).size() == size && rows(main, list).get(position).contains("1 note"));
        click(row(main, list, position), noteId);
        return shadowOf(main).getNextStartedActivity();
    }
}
