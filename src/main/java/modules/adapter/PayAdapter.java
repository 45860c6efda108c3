/*
 * Lists pay reminders in a RecyclerView whose rows swipe open to reveal comment, reassign, edit
 * and delete icons, and ViewBinderHelper keeps only one row open at a time. onBindViewHolder fills
 * each row from the PayDetail at that position, and it shows the comment, reassign and delete
 * icons only when the item is assigned to the stored user id. Every click handler is wired once in
 * the PayViewHolder constructor and looks up its item through getAdapterPosition at click time, so
 * it follows the holder through recycling. Completion, reassignment and new comments go through
 * MainActivity, edit and delete go to the InterfaceItemClick listener, and returnData swaps in a
 * new list.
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
import modules.bean.PayDetail;
import modules.server.ServerHelper;
import modules.validation.Validation;

public class PayAdapter extends RecyclerView.Adapter<PayAdapter.PayViewHolder> {

    /**
     * One helper serves the whole adapter and records each row's open or closed swipe state by a
     * string key, so the state outlives a holder being reused for another row.
     */
    private final ViewBinderHelper binderHelper = new ViewBinderHelper();
    FragmentActivity activity;
    Context context;
    private LayoutInflater layoutInflater;
    private List<PayDetail> payDetailList;
    InterfaceItemClick interfaceItemClick;
    ApplicationPrefs prefs;

    /**
     * activity backs the inflater, prefs, dialogs, MainActivity calls and starting CommentsActivity;
     * context only builds the CommentsActivity intent.
     */
    public PayAdapter(FragmentActivity activity,Context context, List<PayDetail> payDetailList) {
        this.activity = activity;
        this.context=context;
        this.payDetailList = payDetailList;
        layoutInflater = LayoutInflater.from(activity);
        prefs = ApplicationPrefs.getInstance(activity);
    }

    @NonNull
    @Override
    public PayViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View itemView = layoutInflater.inflate(R.layout.item_pay, viewGroup, false);
        return new PayViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull PayViewHolder holder, final int position) {
        // With a null list or a position outside it, the holder keeps whatever it showed before.
        if (payDetailList != null && position >= 0 && position < payDetailList.size()) {
            // The key is String.valueOf of the PayDetail. The closeLayout calls in the click
            // handlers build the key the same way, so both must give the same string for one item.
            binderHelper.bind(holder.swipeRevealLayout, String.valueOf(payDetailList.get(position)));
            binderHelper.setOpenOnlyOne(true);


            // imgEdit is not part of this toggle, so it keeps its layout visibility no matter who
            // the item is assigned to.
            if (prefs.getUserID().equals(payDetailList.get(position).assigned_user_id)) {
                holder.imgAddComment.setVisibility(View.VISIBLE);
                holder.imgReAssign.setVisibility(View.VISIBLE);
                holder.imgDelete.setVisibility(View.VISIBLE);
            } else {
                holder.imgAddComment.setVisibility(View.GONE);
                holder.imgReAssign.setVisibility(View.GONE);
                holder.imgDelete.setVisibility(View.GONE);
            }

            // A holder collapsed by a completion shows the next item whole and unticked.
            holder.payRadioButton.setChecked(false);
            // Clears the underline that the radio listener sets. The VISIBLE calls below undo the
            // views that the listener hides.
            holder.payValue.setBackground(null);
            holder.back_layout.setVisibility(View.VISIBLE);
            holder.tvPaydate.setVisibility(View.VISIBLE);
            holder.time.setVisibility(View.VISIBLE);
            holder.paySelected.setVisibility(View.VISIBLE);
            holder.payValue.setText(payDetailList.get(position).pay_amount);
            holder.tvPaydate.setText(payDetailList.get(position).display_date);
            holder.time.setText(payDetailList.get(position).display_time);
            holder.title.setText(payDetailList.get(position).pay_title);
            // total_comments is compared as a string: "0" hides the label, and any other value
            // shows it, so "3" gives "3 note".
            if (payDetailList.get(position).total_comments.equals("0")) {
                holder.note.setVisibility(View.GONE);
            } else {
                holder.note.setVisibility(View.VISIBLE);
                holder.note.setText(payDetailList.get(position).total_comments + " note");
            }

        }

    }

    /**
     * Until this is called, the edit and delete icons do nothing, because both handlers skip a
     * null listener.
     */
    public void setInterfaceItemClick(InterfaceItemClick interfaceItemClick) {
        this.interfaceItemClick = interfaceItemClick;
    }

    /**
     * Replaces the list reference and redraws every row. A null list shows nothing, because
     * getItemCount returns 0 and bind skips the row.
     */
    public void returnData(List<PayDetail> payDetailList) {
        this.payDetailList = payDetailList;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, which keeps RecyclerView from asking to bind any row.
        if (payDetailList == null) {
            return 0;
        }
        return payDetailList.size();
    }


    public class PayViewHolder extends RecyclerView.ViewHolder {
        TextView title, tvPaydate, time, note;
        CheckBox paySelected;
        RadioButton payRadioButton;
        EditText payValue;
        ImageView imgAddComment, imgReAssign, imgEdit, imgDelete;
        SwipeRevealLayout swipeRevealLayout;
        LinearLayout back_layout;
        String[] months = {
                "January", "February", "March", "April", "May", "June", "July",
                "August", "September", "Octomber", "November", "December"
        };
        String timeSelected, dateSelected;


        public PayViewHolder(View itemView) {
            super(itemView);
            swipeRevealLayout = itemView.findViewById(R.id.swipe_layout);
            imgAddComment = itemView.findViewById(R.id.img_add_comment);
            imgReAssign = itemView.findViewById(R.id.img_re_assign);
            imgEdit = itemView.findViewById(R.id.img_edit_item);
            imgDelete = itemView.findViewById(R.id.img_delete_item);
            payRadioButton = itemView.findViewById(R.id.radiobutton_pay_item);
            tvPaydate = itemView.findViewById(R.id.tv_day_date_pay_item);
            note = itemView.findViewById(R.id.tv_note_pay_item);
            time = itemView.findViewById(R.id.tv_time_pay_item);
            title = itemView.findViewById(R.id.tv_title_pay_item);
            paySelected = itemView.findViewById(R.id.checkbox_pay_item);
            payValue = itemView.findViewById(R.id.et_value_pay_item);
            back_layout = itemView.findViewById(R.id.back_layout);
            // Read only once, when the holder is built. onBindViewHolder never sets the checkbox's
            // checked state, so a recycled holder keeps this value.
            if (prefs.getFilterType().equals("1"))
                paySelected.setChecked(true);

            // Fires when the radio is ticked. It sets flag, sends "1" with the item's UPDATE_PAY
            // url, then hides the row's detail views.
            payRadioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Unticking on bind, or a row still being laid out, completes nothing.
                    if (!isChecked || getAdapterPosition() == RecyclerView.NO_POSITION) return;

                    // flag is a holder field, so it stays true for this holder afterwards, and the
                    // reassign dialog's buttons pass it along too.
                    flag = true;
                    // For an item whose id is "42", the url is UPDATE_PAY followed by "42".
                    String url =ServerHelper.UPDATE_PAY+payDetailList.get(getAdapterPosition()).id;
                    ((MainActivity)activity).processCompleteReminder("1",url,flag);
                    // The changes apply only to this holder, and the next bind makes these views
                    // visible again.
                    payValue.setBackgroundResource(R.drawable.text_line_bg);
                    back_layout.setVisibility(View.GONE);
                    note.setVisibility(View.GONE);
                    time.setVisibility(View.GONE);
                    tvPaydate.setVisibility(View.GONE);
                    paySelected.setVisibility(View.GONE);
                }
            });

            note.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The intent is built with context but started with activity. It carries the
                    // row's trimmed title, type "4" and the item's id.
                    Intent intent =new Intent(context,CommentsActivity.class);
                    intent.putExtra("title",title.getText().toString().trim());
                    intent.putExtra("type","4");
                    intent.putExtra("id",payDetailList.get(getAdapterPosition()).id);
                    activity.startActivity(intent);
                }
            });

            imgAddComment.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                    // The dialog's text field is stored in the holder field etComment so that
                    // isValid can read it when submit is pressed.
                    final Dialog dialog = new Dialog(activity);
                    dialog.setContentView(R.layout.dialog_add_new_comment);
                    dialog.setCancelable(false);
                    etComment = dialog.findViewById(R.id.et_add_comment_dialog);
                    TextView submit = dialog.findViewById(R.id.tv_submit_addcomment);
                    TextView cancle = dialog.findViewById(R.id.tv_cancle_addcomment);
                    TextView tvTitle = dialog.findViewById(R.id.tv_title_add_comment_dialog);
                    tvTitle.setText("Add new comment on " + title.getText().toString().trim());
                    submit.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // When Validation.hasText rejects the field, the dialog stays open and
                            // nothing is sent. Otherwise the text goes to MainActivity with type
                            // "4" and the item's id, and only then does the dialog close.
                            if (!isValid())
                                return;
                            ((MainActivity)activity).callServiceForAddComment(etComment.getText().toString(),
                                    "4",payDetailList.get(getAdapterPosition()).id);
                            dialog.dismiss();
                        }
                    });
                    cancle.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                    // Closes the swipe row behind the dialog, using the same key as the bind.
                    binderHelper.closeLayout(String.valueOf(payDetailList.get(getAdapterPosition())));
                }
            });

            imgReAssign.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reassigning needs a stored partner id. Without one, the user sees only the
                    // join-partner dialog.
                    if (prefs.getPartnerId()!=null) {
                        final Dialog dialog = new Dialog(activity);
                        dialog.setContentView(R.layout.dialog_reassign);
                        dialog.setCancelable(false);
                        TextView cancle = dialog.findViewById(R.id.tv_cancle_reassign);
                        TextView both = dialog.findViewById(R.id.tv_both_user_reassign);
                        TextView other = dialog.findViewById(R.id.tv_other_user_reassign);
                        TextView tvTitle = dialog.findViewById(R.id.title_reassign);
                        tvTitle.setText("Reassign " + title.getText().toString().trim());
                        // The target depends on the stored selection: 0 targets the partner's id
                        // and 1 the user's own id, while 2 hides the single-user option and leaves
                        // only both and cancel. id is a holder field, so for any other value it
                        // keeps what an earlier dialog set.
                        if (prefs.getCurrentSelected() == 0) {
                            other.setText("Reassign to " + prefs.getPartnerName());
                            id = prefs.getPartnerId();
                        }

                        if (prefs.getCurrentSelected() == 1) {
                            other.setText("Reassign to " + prefs.getUserName());
                            id = prefs.getUserID();
                        }

                        if (prefs.getCurrentSelected() == 2) {
                            other.setVisibility(View.GONE);
                        }
                        // Built once when the dialog opens, from the item's position at that
                        // moment, and captured by both buttons below.
                        String url =ServerHelper.UPDATE_PAY+payDetailList.get(getAdapterPosition()).id;

                        // Sends the chosen user id where a completion sends "1", then redraws
                        // every row.
                        other.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                ((MainActivity) activity).processCompleteReminder(id,url,flag);
                                notifyDataSetChanged();
                                dialog.dismiss();
                            }
                        });
                        // Sends "0" for both users. Unlike the single-user option, it does not
                        // call notifyDataSetChanged.
                        both.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                ((MainActivity) activity).processCompleteReminder("0",url,flag);

                                dialog.dismiss();
                            }
                        });
                        cancle.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                            }
                        });
                        dialog.show();
                        binderHelper.closeLayout(String.valueOf(payDetailList.get(getAdapterPosition())));

                    } else {
                        displayDialog();
                    }

                }
            });

            imgDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // getAdapterPosition returns RecyclerView.NO_POSITION (-1) while the row is
                    // being laid out, and the listener then receives that value.
                    if (interfaceItemClick != null) {
                        interfaceItemClick.itemclick(getAdapterPosition());
                    }
                }
            });
            imgEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (interfaceItemClick != null) {
                        interfaceItemClick.edtItemClick(getAdapterPosition());
                    }

                }
            });

        }

        EditText etComment;
        String id;
        boolean flag;

        /**
         * Reads etComment, so it is meaningful only after a comment dialog has set that field.
         */
        private boolean isValid() {
            return Validation.hasText(etComment);
        }

        /**
         * Shown in place of the reassign dialog when no partner id is stored. Its only handled
         * button is cancel, which dismisses it.
         */
        public void displayDialog() {
            final Dialog dialog = new Dialog(activity);
            dialog.setContentView(R.layout.custom_vote_dialog);
            dialog.setCancelable(false);
            TextView cancle = dialog.findViewById(R.id.tv_cancle_reassign);
            TextView txtJoin = dialog.findViewById(R.id.txtJoin);
            txtJoin.setText("Your Partner must join the couple.");

            cancle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }

    }


    /**
     * Registered through setInterfaceItemClick. Both methods receive the adapter position at the
     * moment of the click.
     */
    public interface InterfaceItemClick {
        void edtItemClick(int position);

        void itemclick(int position);
    }

}
