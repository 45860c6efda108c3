/*
 * Shows a list of work items in swipeable rows and sends each row's actions to the hosting screen.
 * The adapter holds the list, one shared ViewBinderHelper that tracks which row is swiped open,
 * and the app preferences that decide which actions a row offers. Each holder wires its listeners
 * once in its constructor and looks up the current item with getAdapterPosition when tapped, while
 * binding only refreshes text and visibility. Completion, reassignment and new comments go through
 * MainActivity, so the activity passed in must be one. Edit and delete go to an
 * InterfaceItemClick, and returnData swaps the list and redraws every row.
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
import modules.base.FragmentBase;
import modules.bean.WorkDetail;
import modules.dialog.DialogSetDateAndTime;
import modules.server.ServerHelper;
import modules.utils.LogUtil;
import modules.validation.Validation;

/**
 * Binds WorkDetail entries to item_work_and_shop rows, each wrapped in a SwipeRevealLayout whose
 * hidden side holds the comment, reassign, edit and delete icons.
 */
public class WorkAdapter extends RecyclerView.Adapter<WorkAdapter.WorkViewHolder> {
    /**
     * Receives edit and delete taps by position; both callers check for null first, so with no
     * listener set those taps do nothing.
     */
    public InterfaceItemClick interfaceItemClick;
    public DialogSetDateAndTime dialogSetDateAndTime;

    ApplicationPrefs prefs;
    FragmentBase fragmentBase;
    LayoutInflater layoutInflater;
    FragmentActivity activity;
    private final Context context;
    private List<WorkDetail> workDetailList;
    /**
     * One helper for all rows, keyed by String.valueOf of each row's WorkDetail; the dialogs close
     * rows with that same key, so bind and closeLayout must keep building it the same way.
     */
    private final ViewBinderHelper binderHelper = new ViewBinderHelper();

    /**
     * The activity is used to show dialogs and is cast to MainActivity for server actions, while
     * the context feeds the inflater, the preferences and the CommentsActivity intent; the list is
     * kept as given, not copied.
     */
    public WorkAdapter(FragmentActivity activity, Context context, List<WorkDetail> listWorkDetail) {
        this.context = context;
        this.activity = activity;
        workDetailList = listWorkDetail;
        prefs = ApplicationPrefs.getInstance(context);
        layoutInflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public WorkViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {

        // Passing the parent with attach set to false lets the row take layout params from the
        // RecyclerView without being added to it twice.
        View view = layoutInflater.inflate(R.layout.item_work_and_shop, viewGroup, false);
        return new WorkViewHolder(view);
    }


    @Override
    public void onBindViewHolder(@NonNull WorkViewHolder workViewHolder, final int position) {

        // A null list or an out-of-range position leaves the holder showing whatever it last
        // displayed.
        if (workDetailList != null && position >= 0 && position < workDetailList.size()) {

            LogUtil.debug("ResponseId==>" + workDetailList.get(position).user_id);

            // Swipe state is tracked per item, only one row may be open at a time
            binderHelper.bind(workViewHolder.swipeRevealLayout, String.valueOf(workDetailList.get(position)));
            binderHelper.setOpenOnlyOne(true);

            // Owner-only actions: if the stored user ID is "12" and the item's assigned_user_id is
            // "12", comment, reassign and delete appear; any other value hides them, while edit
            // stays visible for everyone.
            if (prefs.getUserID().equals(workDetailList.get(position).assigned_user_id)) {
                workViewHolder.imgAddComment.setVisibility(View.VISIBLE);
                workViewHolder.imgReAssign.setVisibility(View.VISIBLE);
                workViewHolder.imgDelete.setVisibility(View.VISIBLE);
            } else {
                workViewHolder.imgAddComment.setVisibility(View.GONE);
                workViewHolder.imgReAssign.setVisibility(View.GONE);
                workViewHolder.imgDelete.setVisibility(View.GONE);
            }

            // A holder collapsed by a completion shows the next item whole and unticked.
            workViewHolder.workRadioButton.setChecked(false);
            workViewHolder.workTitle.setBackground(null);
            workViewHolder.back_layout.setVisibility(View.VISIBLE);
            workViewHolder.tvWorkDate.setVisibility(View.VISIBLE);
            workViewHolder.tvWorkTime.setVisibility(View.VISIBLE);
            workViewHolder.workSelected.setVisibility(View.VISIBLE);
            // Title, date and time are shown exactly as the server strings arrive, with no
            // formatting here.
            workViewHolder.workTitle.setText(workDetailList.get(position).work_title);
            workViewHolder.tvWorkDate.setText(workDetailList.get(position).display_date);
            workViewHolder.tvWorkTime.setText(workDetailList.get(position).display_time);

            // The count is compared as text, so "0" hides the note link and, for example, "3"
            // shows "3 note".
            if (workDetailList.get(position).total_comments.equals("0")) {
                workViewHolder.tvWorkNote.setVisibility(View.GONE);
            } else {
                workViewHolder.tvWorkNote.setVisibility(View.VISIBLE);
                workViewHolder.tvWorkNote.setText(workDetailList.get(position).total_comments + " " + "note");
            }

            // Unlike the holder's listeners, this one is replaced on every bind and keeps the
            // position it was bound with rather than asking the holder at tap time.
            workViewHolder.imgEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (interfaceItemClick != null)
                        interfaceItemClick.editItemclick(position);
                }
            });
        }
    }


    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView shows no rows instead of failing.
        if (workDetailList == null) {
            return 0;
        } else {
            return workDetailList.size();
        }
    }


    /**
     * Holds one row's views plus per-row dialog state; listeners are created here once and reused
     * as the holder moves between items.
     */
    public class WorkViewHolder extends RecyclerView.ViewHolder {
        SwipeRevealLayout swipeRevealLayout;
        RadioButton workRadioButton;
        EditText workTitle;
        TextView tvWorkDate;
        TextView tvWorkTime;
        TextView tvWorkNote;
        CheckBox workSelected;
        ImageView imgAddComment;
        ImageView imgReAssign;
        ImageView imgEdit;
        ImageView imgDelete;
        LinearLayout back_layout;

        String dateSelected;
        String timeSelected;
        EditText etComment;
        /**
         * Target user for the "other user" reassign choice, refreshed each time the reassign
         * dialog opens.
         */
        String id;
        /**
         * Starts false and becomes true once this holder completes an item; the reassign calls
         * send its current value along.
         */
        boolean flag = false;


        String[] months = new String[]{"January", "February", "March", "April", "May", "June", "July", "August", "September", "October", "November", "December"};

        public WorkViewHolder(@NonNull View itemView) {
            super(itemView);

            swipeRevealLayout = itemView.findViewById(R.id.swipe_layout);
            workRadioButton = itemView.findViewById(R.id.radiobutton_work_item);
            tvWorkDate = itemView.findViewById(R.id.tv_day_date_work_item);
            tvWorkNote = itemView.findViewById(R.id.tv_note_work_item);
            tvWorkTime = itemView.findViewById(R.id.tv_time_work_item);
            workSelected = itemView.findViewById(R.id.checkbox_work_item);
            imgAddComment = itemView.findViewById(R.id.img_add_comment);
            imgReAssign = itemView.findViewById(R.id.img_re_assign);
            imgEdit = itemView.findViewById(R.id.img_edit_item);
            imgDelete = itemView.findViewById(R.id.img_delete_item);
            workTitle = itemView.findViewById(R.id.et_title_work_item);
            back_layout = itemView.findViewById(R.id.back_layout);

            LogUtil.debug("FilterType==>" + prefs.getFilterType());
            LogUtil.debug("UserId==>" + prefs.getUserID());
            LogUtil.debug("SElectedId===>" + prefs.getPartnerId());

            // With filter type "1" the checkbox starts ticked when the holder is created; binding
            // later changes only its visibility, not its checked state.
            if (prefs.getFilterType().equals("1")) {
                workSelected.setChecked(true);
            }

            // Marks the work item as completed and collapses its details
            workRadioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Unticking on bind, or a row still being laid out, completes nothing.
                    if (!isChecked || getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    // Builds the update URL from UPDATE_WORK plus the item id, for example id "57"
                    // appended to that base, and sends "1" as the status.
                    flag = true;
                    final String url = ServerHelper.UPDATE_WORK + workDetailList.get(getAdapterPosition()).id;
                    ((MainActivity) activity).processCompleteReminder("1", url, flag);
                    // Collapses the row to just its title with a line background; the next bind
                    // restores every hidden view.
                    workTitle.setBackgroundResource(R.drawable.text_line_bg);
                    back_layout.setVisibility(View.GONE);
                    tvWorkDate.setVisibility(View.GONE);
                    tvWorkNote.setVisibility(View.GONE);
                    tvWorkTime.setVisibility(View.GONE);
                    workSelected.setVisibility(View.GONE);
                }
            });

            // Opens the comment list for this item, passing its current title, type "1" and the
            // item id looked up at tap time.
            tvWorkNote.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, CommentsActivity.class);
                    intent.putExtra("title", workTitle.getText().toString().trim());
                    intent.putExtra("type", "1");
                    intent.putExtra("id", workDetailList.get(getAdapterPosition()).id);
                    activity.startActivity(intent);
                }
            });


            // Each dialog overwrites the shared etComment field, so isValid always checks the
            // comment box of the dialog that is open now.
            imgAddComment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final Dialog dialog = new Dialog(activity);
                    dialog.setContentView(R.layout.dialog_add_new_comment);
                    // Because the dialog cannot be cancelled, it closes only through submit with
                    // text or through the cancel button.
                    dialog.setCancelable(false);

                    TextView submitButton, cancelButton, tvTitle;
                    etComment = dialog.findViewById(R.id.et_add_comment_dialog);
                    submitButton = dialog.findViewById(R.id.tv_submit_addcomment);
                    cancelButton = dialog.findViewById(R.id.tv_cancle_addcomment);
                    tvTitle = dialog.findViewById(R.id.tv_title_add_comment_dialog);
                    tvTitle.setText("Add new comment on "  + workTitle.getText().toString().trim());
                    
                    submitButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Empty input keeps the dialog open and sends nothing.
                            if (!isValid()) {
                                return;
                            }
                            ((MainActivity) activity).callServiceForAddComment(etComment.getText().toString(), "1", workDetailList.get(getAdapterPosition()).id);
                            dialog.dismiss();
                        }
                    });

                    cancelButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });

                    dialog.show();
                    // Closes this row's swiped-open layout once the dialog is showing, using the
                    // same key the bind step registered.
                    binderHelper.closeLayout(String.valueOf(workDetailList.get(getAdapterPosition())));
                }
            });



            imgReAssign.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without a partner ID there is nobody to reassign to, so the user is shown
                    // the "partner must join" message instead.
                    if (prefs.getPartnerId() != null) {
                        final Dialog dialog = new Dialog(activity);
                        dialog.setContentView(R.layout.dialog_reassign);
                        dialog.setCancelable(false);

                        TextView bothUsersButton, cancelButton;
                        final TextView otherUser;

                        bothUsersButton = dialog.findViewById(R.id.tv_both_user_reassign);
                        cancelButton = dialog.findViewById(R.id.tv_cancle_reassign);
                        otherUser = dialog.findViewById(R.id.tv_other_user_reassign);
                        TextView tv=dialog.findViewById(R.id.title_reassign);
                        tv.setText("Reassign "+workTitle.getText().toString().trim());

                        LogUtil.debug("SelectedItem==>" + prefs.getCurrentSelected());

                        // Selection 0 offers the partner and 1 offers the current user as the
                        // other assignee; selection 2 hides that choice and leaves only "both
                        // users". Any other value keeps the id from the previous opening.
                        if (prefs.getCurrentSelected() == 0) {
                            otherUser.setText("Reassign to " + prefs.getPartnerName());
                            id = prefs.getPartnerId();
                        }
                        if (prefs.getCurrentSelected() == 1) {
                            otherUser.setText("Reassign to " + prefs.getUserName());
                            id = prefs.getUserID();
                        }
                        if (prefs.getCurrentSelected() == 2) {
                            otherUser.setVisibility(View.GONE);
                        }

                        // Built once when the dialog opens and captured by both choice listeners,
                        // so a tap uses the item this row held at that moment.
                        final String url = ServerHelper.UPDATE_WORK + workDetailList.get(getAdapterPosition()).id;

                        bothUsersButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ((MainActivity) activity).processCompleteReminder("0", url, flag);
                                dialog.dismiss();
                            }
                        });

                        otherUser.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ((MainActivity) activity).processCompleteReminder(id, url, flag);
                                // Only this choice also redraws the whole list right away, before
                                // the dialog closes.
                                notifyDataSetChanged();
                                dialog.dismiss();
                            }
                        });

                        cancelButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });

                        dialog.show();
                        binderHelper.closeLayout(String.valueOf(workDetailList.get(getAdapterPosition())));

                    } else {
                       displayDialog();
                    }
                }
            });



            imgDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (interfaceItemClick != null)
                        interfaceItemClick.itemclick(getAdapterPosition());
                }
            });
        }

        /**
         * Shows a single message telling the user the partner must join, with one button that only
         * dismisses it.
         */
        public void displayDialog() {
            final Dialog dialog = new Dialog(activity);
            dialog.setContentView(R.layout.custom_vote_dialog);
            dialog.setCancelable(false);
            TextView cancelButton;
            cancelButton = dialog.findViewById(R.id.tv_cancle_reassign);
            TextView tv=dialog.findViewById(R.id.txtJoin);
            tv.setText("Your Partner must join the couple.");

            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }


        /**
         * Valid only when the current comment box has text; it is called only from the submit
         * button, after etComment has been set.
         */
        private boolean isValid(){
            return (Validation.hasText(etComment));
        }
    }



    /**
     * Stores the listener that receives edit and delete positions; a later call replaces the
     * earlier one.
     */
    public void setInterfaceItemClick(InterfaceItemClick itemClick){
        interfaceItemClick = itemClick;
    }


    /**
     * Callbacks the adapter uses for actions that the hosting screen handles itself, each given
     * the row position.
     */
    public interface InterfaceItemClick
    {
        public void itemclick(int pos);
        public void editItemclick(int pos);
    }


    /**
     * Replaces the list reference and rebinds all rows; passing null shows an empty list, since
     * getItemCount returns 0 for it.
     */
    public void returnData(List<WorkDetail> listWorkDetail)
    {
        workDetailList = listWorkDetail;
        notifyDataSetChanged();
    }
}
