/*
 * Shows a list of VoteDetail items as swipeable rows and sends each tap on a row either to a
 * listener or to the hosting activity. onBindViewHolder first resets a holder that may have been
 * recycled from another row. It then applies the vote's title, date, comment count, options and
 * saved choice, and shows or hides the owner-only actions. Each VoteViewHolder installs its
 * listeners once, in its constructor. Those listeners look up the row through getAdapterPosition
 * when the tap happens, so they always read the list that returnData last set. The shared state is
 * voteDetailsList, prefs, binderHelper and interfaceItemClick.
 */
package modules.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.chauthai.swipereveallayout.SwipeRevealLayout;
import com.chauthai.swipereveallayout.ViewBinderHelper;
import com.bribevel.android.R;
import com.bribevel.android.activities.CommentsActivity;
import com.bribevel.android.activities.MainActivity;

import java.util.List;

import modules.app.ApplicationPrefs;
import modules.bean.VoteDetail;
import modules.server.ServerHelper;
import modules.utils.LogUtil;
import modules.validation.Validation;

/**
 * Lists votes in a RecyclerView. Edit, delete and option choices go to InterfaceItemClick.
 * Comment, reassign and completion actions call into MainActivity directly, so the activity passed
 * in must be a MainActivity.
 */
public class VoteAdapter extends RecyclerView.Adapter<VoteAdapter.VoteViewHolder> {

    private final LayoutInflater layoutInflater;
    private final Context context;
    /**
     * Remembers which rows are swiped open, keyed by String.valueOf of each VoteDetail. Every
     * closeLayout call below must build that same key, or the row it means stays open.
     */
    private final ViewBinderHelper binderHelper = new ViewBinderHelper();
    /**
     * Used to host the dialogs and to start CommentsActivity. It is also cast to MainActivity,
     * which throws ClassCastException for any other activity.
     */
    FragmentActivity activity;
    /**
     * Can be null. Every call site checks it first, so taps made before setInterfaceItemClick is
     * called are silently dropped.
     */
    public InterfaceItemClick interfaceItemClick;
    /**
     * Can be null, and then the list shows no rows. Holder listeners index into it at tap time, so
     * a replacement list takes effect without rebuilding the holders.
     */
    private List<VoteDetail> voteDetailsList;
    ApplicationPrefs prefs;

    /**
     * The list is kept by reference. Later changes to it appear only after a notify call such as
     * the one in returnData.
     */
    public VoteAdapter(FragmentActivity activity, Context context, List<VoteDetail> voteDetailsList) {
        this.context = context;
        this.activity = activity;
        this.voteDetailsList = voteDetailsList;
        layoutInflater = LayoutInflater.from(context);
        prefs = ApplicationPrefs.getInstance(context);
    }

    @NonNull
    @Override
    public VoteViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; parent only supplies
        // the layout params.
        View view = layoutInflater.inflate(R.layout.item_vote, parent, false);
        return new VoteViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull VoteAdapter.VoteViewHolder holder, final int position) {

        // A stale or out-of-range position leaves the holder exactly as it was, instead of
        // throwing.
        if (voteDetailsList == null || position < 0 || position >= voteDetailsList.size()) {
            return;
        }
        binderHelper.bind(holder.swipeRevealLayout, String.valueOf(voteDetailsList.get(position)));
        // Set on every bind; setting it again has no further effect. Opening one row's swipe menu
        // closes any other open row.
        binderHelper.setOpenOnlyOne(true);

        // A holder collapsed by a completion shows the next vote whole and unticked.
        holder.voteRadioButton.setChecked(false);
        holder.voteTitle.setBackground(null);
        holder.back_layout.setVisibility(View.VISIBLE);
        holder.tvVoteDate.setVisibility(View.VISIBLE);
        holder.tvVoteTime.setVisibility(View.VISIBLE);
        holder.voteSelected.setVisibility(View.VISIBLE);
        holder.voteTitle.setText(voteDetailsList.get(position).vote_title);
        holder.tvVoteDate.setText(voteDetailsList.get(position).display_date);
        holder.tvVoteTime.setText(voteDetailsList.get(position).display_time);

        // Only the user the vote is assigned to gets comment, reassign and delete. Edit visibility
        // is never changed here, so it stays as the layout declares it.
        if (prefs.getUserID().equals(voteDetailsList.get(position).assigned_user_id)) {
            holder.imgAddComment.setVisibility(View.VISIBLE);
            holder.imgReAssign.setVisibility(View.VISIBLE);
            holder.imgDelete.setVisibility(View.VISIBLE);
        } else {
            holder.imgAddComment.setVisibility(View.GONE);
            holder.imgReAssign.setVisibility(View.GONE);
            holder.imgDelete.setVisibility(View.GONE);
        }

        // total_comments is a string. "0" hides the note label; "3" shows "3 note", and tapping it
        // opens the comments screen.
        if (voteDetailsList.get(position).total_comments.equals("0")) {
            holder.tvVoteNote.setVisibility(View.GONE);
        } else {
            holder.tvVoteNote.setVisibility(View.VISIBLE);
            holder.tvVoteNote.setText(voteDetailsList.get(position).total_comments + " note");
        }

        // An empty option string hides that choice. For example, option1 "Pizza" with option2 ""
        // shows only the first radio button.
        if (!voteDetailsList.get(position).vote_option1.equals("")) {
            holder.description1.setVisibility(View.VISIBLE);
            holder.description1.setText(voteDetailsList.get(position).vote_option1);
        } else {
            holder.description1.setVisibility(View.GONE);
        }

        if (!voteDetailsList.get(position).vote_option2.equals("")) {
            holder.description2.setVisibility(View.VISIBLE);
            holder.description2.setText(voteDetailsList.get(position).vote_option2);
        } else {
            holder.description2.setVisibility(View.GONE);
        }

        // Passes the position captured at this bind, not getAdapterPosition, so the listener
        // reports the index the row had when it was last bound.
        holder.imgEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (interfaceItemClick != null) {
                    interfaceItemClick.edtItemClick(position);
                }
            }
        });

        // Delete is reported through itemclick; the button is only visible to the assigned user.
        holder.imgDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (interfaceItemClick != null) {
                    interfaceItemClick.itemclick(position);
                }
            }
        });

        LogUtil.debug("VoteOption" + voteDetailsList.get(position).user_selected_option);

        // With "1" or "2", that option is checked and both options are locked. With "0" or null,
        // neither is checked and both can be clicked again. Any other value leaves clickability
        // as the recycled holder had it.
        holder.description1.setChecked(false);
        holder.description2.setChecked(false);
        // equalsIgnoreCase on "0" behaves like equals, because a digit has no case.
        if (voteDetailsList.get(position).user_selected_option != null) {
            if (voteDetailsList.get(position).user_selected_option.equals("1")) {
                holder.description1.setChecked(true);
                holder.description2.setClickable(false);
                holder.description1.setClickable(false);
            }
            if (voteDetailsList.get(position).user_selected_option.equals("2")) {
                holder.description2.setChecked(true);
                holder.description1.setClickable(false);
                holder.description2.setClickable(false);
            }
            if (voteDetailsList.get(position).user_selected_option.equalsIgnoreCase("0")) {
                holder.description2.setClickable(true);
                holder.description1.setClickable(true);
            }
        } else {
            holder.description1.setClickable(true);
            holder.description2.setClickable(true);
        }
    }

    public void setInterfaceItemClick(InterfaceItemClick interfaceItemClick) {
        this.interfaceItemClick = interfaceItemClick;
    }

    /**
     * Replaces the whole list and redraws every row. Passing null empties the view, because
     * getItemCount then returns 0.
     */
    public void returnData(List<VoteDetail> voteDetailsList) {
        this.voteDetailsList = voteDetailsList;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        if (voteDetailsList == null) {
            return 0;
        }
        return voteDetailsList.size();
    }

    /**
     * itemclick reports a delete and edtItemClick an edit. radioButtonChecked passes the row and
     * "1" or "2" for the option tapped.
     */
    public interface InterfaceItemClick {
        void itemclick(int position);

        void edtItemClick(int position);

        void radioButtonChecked(int position, String optionSelected);
    }

    /**
     * Looks up its views once. Listeners set here stay for the holder's whole life across rebinds,
     * which is why they read getAdapterPosition rather than a stored index. Fields such as user_id
     * and flag also persist across the rows the holder shows.
     */
    public class VoteViewHolder extends RecyclerView.ViewHolder implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {

        /**
         * user_id is filled in by the reassign dialog, according to which profile is currently
         * selected.
         */
        String dateSelected, timeSelected, user_id;
        EditText etComment;
        SwipeRevealLayout swipeRevealLayout;
        ImageView imgAddComment, imgReAssign, imgEdit, imgDelete;
        RadioButton voteRadioButton, description1, description2;
        EditText voteTitle;
        TextView tvVoteDate, tvVoteNote, tvVoteTime;
        CheckBox voteSelected;
        /**
         * flag turns true on the first completion through this holder and is not set back to false
         * anywhere in this class. It is sent along on every later completion or reassign call.
         */
        boolean flag = false, checked = false;
        LinearLayout back_layout;
        String months[] = {"January", "February", "March", "April", "May", "June", "July", "August", "September", "October", "November", "December"};

        public VoteViewHolder(View view) {
            super(view);

            swipeRevealLayout = view.findViewById(R.id.swipe_layout);
            imgAddComment = view.findViewById(R.id.img_add_comment);
            imgReAssign = view.findViewById(R.id.img_re_assign);
            imgEdit = view.findViewById(R.id.img_edit_item);
            imgDelete = view.findViewById(R.id.img_delete_item);
            voteRadioButton = view.findViewById(R.id.radiobutton_vote_item);
            voteTitle = view.findViewById(R.id.et_title_vote_item);
            tvVoteDate = view.findViewById(R.id.tv_day_date_vote_item);
            tvVoteNote = view.findViewById(R.id.tv_note_vote_item);
            tvVoteTime = view.findViewById(R.id.tv_time_vote_item);
            voteSelected = view.findViewById(R.id.checkbox_vote_item);
            description1 = view.findViewById(R.id.checkbox_des1_vote);
            description2 = view.findViewById(R.id.checkbox_des2_vote);
            back_layout = view.findViewById(R.id.back_layout);

            // The options use click listeners, so only a user's tap is reported. The setChecked
            // calls made during bind do not report a choice.
            description1.setOnClickListener(this);
            description2.setOnClickListener(this);

            // Checked once, when the holder is built. Bind changes only voteSelected's visibility,
            // so this ticked state carries over to every row the holder later shows.
            if (prefs.getFilterType().equals("1")) {
                voteSelected.setChecked(true);
            }

            voteRadioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Unticking on bind, or a row still being laid out, completes nothing.
                    if (!isChecked || getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    flag = true;
                    // The vote's id is appended to ServerHelper.UPDATE_VOTE; for example, id 42
                    // gives UPDATE_VOTE + "42". The "1" passed with it marks the vote complete.
                    String url = ServerHelper.UPDATE_VOTE + voteDetailsList.get(getAdapterPosition()).id;
                    ((MainActivity) activity).processCompleteReminder("1", url, flag);
                    // Collapses the row at once, without waiting for a refresh. The reset at the
                    // top of onBindViewHolder undoes this when the holder is reused.
                    voteTitle.setBackgroundResource(R.drawable.text_line_bg);
                    back_layout.setVisibility(View.GONE);
                    tvVoteDate.setVisibility(View.GONE);
                    tvVoteNote.setVisibility(View.GONE);
                    tvVoteTime.setVisibility(View.GONE);
                    voteSelected.setVisibility(View.GONE);
                }
            });

            // Type "3" is the same type the add-comment call sends. The id identifies this vote to
            // the comments screen.
            tvVoteNote.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, CommentsActivity.class);
                    intent.putExtra("title", voteTitle.getText().toString().trim());
                    intent.putExtra("type", "3");
                    intent.putExtra("id", voteDetailsList.get(getAdapterPosition()).id);
                    activity.startActivity(intent);
                }
            });

            imgAddComment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A new dialog is built on each tap. Because it is not cancelable, only its
                    // submit and cancel buttons close it.
                    final Dialog dialog = new Dialog(activity);
                    dialog.setContentView(R.layout.dialog_add_new_comment);
                    dialog.setCancelable(false);

                    // Stored in the holder so isValid can read it; isValid therefore depends on
                    // this dialog having been built first.
                    etComment = dialog.findViewById(R.id.et_add_comment_dialog);
                    TextView submitButton = dialog.findViewById(R.id.tv_submit_addcomment);
                    TextView cancelButton = dialog.findViewById(R.id.tv_cancle_addcomment);
                    TextView title = dialog.findViewById(R.id.tv_title_add_comment_dialog);

                    title.setText("Add new comment on " + voteTitle.getText().toString().trim());

                    submitButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // An empty comment keeps the dialog open and sends nothing.
                            if (!isValid()) {
                                return;
                            }
                            ((MainActivity) activity).callServiceForAddComment(etComment.getText().toString(), "3", voteDetailsList.get(getAdapterPosition()).id);
                            // The dialog closes right after the request is handed to MainActivity,
                            // whatever the outcome of that request.
                            dialog.dismiss();
                        }
                    });

                    cancelButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    });

                    dialog.show();
                    // Shuts the swipe menu behind the dialog, using the same key as the bind step.
                    binderHelper.closeLayout(String.valueOf(voteDetailsList.get(getAdapterPosition())));
                }
            });

            imgReAssign.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Without a partner id, only the "partner must join" message is shown.
                    if (prefs.getPartnerId() != null) {
                        final Dialog dialog = new Dialog(activity);
                        dialog.setContentView(R.layout.dialog_reassign);
                        dialog.setCancelable(false);

                        TextView cancleButton = dialog.findViewById(R.id.tv_cancle_reassign);
                        TextView bothuserButton = dialog.findViewById(R.id.tv_both_user_reassign);
                        TextView otheruserButton = dialog.findViewById(R.id.tv_other_user_reassign);
                        TextView title = dialog.findViewById(R.id.title_reassign);
                        title.setText("Reassign " + voteTitle.getText().toString().trim());

                        // If selection 0 is current, the vote goes to the partner; if 1, to the
                        // user. With 2 the single-user button is hidden and only "both" remains.
                        // For any other value, user_id keeps whatever it held before.
                        if (prefs.getCurrentSelected() == 0) {
                            otheruserButton.setText("Reassign to " + prefs.getPartnerName());
                            user_id = prefs.getPartnerId();
                        }

                        if (prefs.getCurrentSelected() == 1) {
                            otheruserButton.setText("Reassign to " + prefs.getUserName());
                            user_id = prefs.getUserID();
                        }

                        if (prefs.getCurrentSelected() == 2) {
                            otheruserButton.setVisibility(View.GONE);
                        }

                        // The URL is fixed when the dialog opens, so both buttons act on the row
                        // as it was at that moment.
                        final String url = ServerHelper.UPDATE_VOTE + voteDetailsList.get(getAdapterPosition()).id;

                        otheruserButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                ((MainActivity) activity).processCompleteReminder(user_id, url, flag);
                                // Only this path redraws every row; the "both" path leaves
                                // redrawing to whatever MainActivity does.
                                notifyDataSetChanged();
                                dialog.dismiss();
                            }
                        });

                        bothuserButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                ((MainActivity) activity).processCompleteReminder("0", url, flag);
                                // "0" is sent as the assignee here, in place of a single user id.
                                dialog.dismiss();
                            }
                        });

                        cancleButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                            }
                        });
                        dialog.show();
                        binderHelper.closeLayout(String.valueOf(voteDetailsList.get(getAdapterPosition())));
                    } else {
                        displayDialog();
                    }
                }
            });
        }

        /**
         * Returns true only when Validation.hasText accepts the comment field. That field exists
         * only after the add-comment dialog has been built.
         */
        private boolean isValid() {
            return Validation.hasText(etComment);
        }

        /**
         * Shown instead of the reassign dialog while no partner id is stored; its only button
         * dismisses it.
         */
        public void displayDialog() {
            final Dialog dialog = new Dialog(activity);
            dialog.setContentView(R.layout.custom_vote_dialog);
            dialog.setCancelable(false);

            TextView cancleButton = dialog.findViewById(R.id.tv_cancle_reassign);
            TextView txtmsg = dialog.findViewById(R.id.txtJoin);

            txtmsg.setText("Your Partner must join the couple.");

            cancleButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }

        /**
         * Reports the same choice as onClick: it locks the other option and passes "1" or "2" to
         * the listener, whichever way the check changed.
         */
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (buttonView.getId() == R.id.checkbox_des1_vote) {
                description2.setClickable(false);
                if (interfaceItemClick != null) {
                    interfaceItemClick.radioButtonChecked(getAdapterPosition(), "1");
                }
            }
            if (buttonView.getId() == R.id.checkbox_des2_vote) {
                description1.setClickable(false);
                if (interfaceItemClick != null) {
                    interfaceItemClick.radioButtonChecked(getAdapterPosition(), "2");
                }
            }
        }

        /**
         * Tapping option 1 locks option 2 and reports "1", and option 2 mirrors this. The tapped
         * option stays clickable until a bind sees user_selected_option set to "1" or "2".
         */
        @Override
        public void onClick(View v) {

            if (v.getId() == R.id.checkbox_des1_vote) {
                description2.setClickable(false);
                if (interfaceItemClick != null) {
                    interfaceItemClick.radioButtonChecked(getAdapterPosition(), "1");
                }
            }
            if (v.getId() == R.id.checkbox_des2_vote) {
                description1.setClickable(false);
                if (interfaceItemClick != null) {
                    interfaceItemClick.radioButtonChecked(getAdapterPosition(), "2");
                }
            }
        }
    }
}
