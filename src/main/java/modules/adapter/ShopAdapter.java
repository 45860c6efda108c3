/*
 * Binds a list of ShopDetail records to swipeable rows, each showing a title, date, time, note
 * count and action icons. onBindViewHolder fills each row, while each ShopViewHolder wires most of
 * its click handlers once, when it is created, and reads the row's current item from the shared
 * shopDetailList through getAdapterPosition. Completion, reassignment and new comments are handed
 * to the hosting activity cast to MainActivity, so the activity passed in must be one. Edit and
 * delete go to an optional InterfaceItemClick callback, and returnData swaps in a new list and
 * redraws every row.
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
import com.bribevel.android.R;
import com.bribevel.android.activities.CommentsActivity;
import com.bribevel.android.activities.MainActivity;

import java.util.List;

import modules.app.ApplicationPrefs;
import modules.bean.ShopDetail;
import modules.server.ServerHelper;
import modules.utils.LogUtil;
import modules.validation.Validation;

public class ShopAdapter extends RecyclerView.Adapter<ShopAdapter.ShopViewHolder> {
    /**
     * Read on every bind and click for the signed-in user id, the partner id and name, the current
     * selection mode and the filter type.
     */
    ApplicationPrefs prefs;
    private final LayoutInflater layoutInflater;
    private final Context context;
    /**
     * Replaced wholesale by returnData and may be null, which getItemCount treats as empty;
     * holders read it at click time, so a click after a swap acts on whatever item of the new list
     * sits at that position.
     */
    private List<ShopDetail> shopDetailList;
    /**
     * Cast to MainActivity by the completion, reassign and comment handlers; it also owns the
     * dialogs and starts the comments screen.
     */
    FragmentActivity activity;

    public ShopAdapter(FragmentActivity activity, Context context, List<ShopDetail> shopDetailList) {
        this.context = context;
        this.activity = activity;
        this.shopDetailList = shopDetailList;
        LogUtil.debug("ShopDetailList===>" + shopDetailList.size());
        layoutInflater = LayoutInflater.from(context);
        prefs = ApplicationPrefs.getInstance(context);
    }

    @NonNull
    @Override
    public ShopAdapter.ShopViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself; the parent
        // is still passed so the layout's own parameters are resolved against it.
        View view = layoutInflater.inflate(R.layout.item_work_and_shop, parent, false);
        return new ShopAdapter.ShopViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ShopViewHolder holder, final int position) {
        LogUtil.debug("IS_setting_data==>" + shopDetailList.get(0).shop_title);
        // A holder collapsed by a completion shows the next item whole and unticked.
        holder.shopradioButton.setChecked(false);
        holder.shopTitle.setBackground(null);
        holder.back_layout.setVisibility(View.VISIBLE);
        holder.tvShopDate.setVisibility(View.VISIBLE);
        holder.tvShopTime.setVisibility(View.VISIBLE);
        holder.shopSelected.setVisibility(View.VISIBLE);
        holder.shopTitle.setText(shopDetailList.get(position).shop_title);
        holder.tvShopDate.setText(shopDetailList.get(position).display_date
        );
        holder.tvShopTime.setText(shopDetailList.get(position).display_time);
        LogUtil.debug("AssignUserId" + shopDetailList.get(position).assigned_user_id);
        LogUtil.debug("PartnerId==>" + prefs.getPartnerId());
        LogUtil.debug("UserId==>" + prefs.getUserID());
        // The comment, reassign and delete icons show only on items assigned to the signed-in
        // user, compared as strings, e.g. user id "12" against assigned_user_id "12". Both
        // branches set visibility because holders are recycled and would otherwise keep the
        // previous item's icons.
        if (prefs.getUserID().equals(shopDetailList.get(position).assigned_user_id)) {
            holder.imgAddComment.setVisibility(View.VISIBLE);
            holder.imgReAssign.setVisibility(View.VISIBLE);
            holder.imgDelete.setVisibility(View.VISIBLE);
        } else {
            holder.imgAddComment.setVisibility(View.GONE);
            holder.imgReAssign.setVisibility(View.GONE);
            holder.imgDelete.setVisibility(View.GONE);
        }
        // total_comments is a string: exactly "0" hides the note label, and any other value shows
        // it, e.g. "3" reads "3 note".
        if (shopDetailList.get(position).total_comments.equals("0")) {
            holder.tvShopNote.setVisibility(View.GONE);
        } else {
            holder.tvShopNote.setVisibility(View.VISIBLE);
            holder.tvShopNote.setText(shopDetailList.get(position).total_comments + " note");
        }
        // Replaced on every bind, so edtItemClick receives the position captured at this bind
        // rather than one looked up when the icon is tapped.
        holder.imgEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (interfaceItemClick != null) {
                    interfaceItemClick.edtItemClick(position);
                }
            }
        });
    }

    /**
     * May be set after rows are bound, because every listener checks the field at click time;
     * while it is null, edit and delete taps do nothing.
     */
    public void setInterfaceItemClick(InterfaceItemClick interfaceItemClick) {
        this.interfaceItemClick = interfaceItemClick;
    }

    InterfaceItemClick interfaceItemClick;

    /**
     * Keeps the passed list itself rather than a copy and redraws every row, so later changes to
     * that list appear only after the next notify.
     */
    public void returnData(List<ShopDetail> shopDetailList) {
        this.shopDetailList = shopDetailList;
        notifyDataSetChanged();
    }

    /**
     * The delete icon raises itemclick with the holder's position at click time; the edit icon
     * raises edtItemClick with the position from bind.
     */
    public interface InterfaceItemClick {
        void itemclick(int position);

        void edtItemClick(int position);
    }

    @Override
    public int getItemCount() {
        // With no list yet, the view shows no rows instead of throwing.
        if (shopDetailList == null) {
            return 0;
        }
        return shopDetailList.size();
    }

    /**
     * Holds one row's views and wires every click handler except edit once, at creation. Each
     * handler looks up its item with getAdapterPosition when it is clicked, so it follows the row
     * as the holder is recycled.
     */
    public class ShopViewHolder extends RecyclerView.ViewHolder {
        EditText etComment;
        SwipeRevealLayout swipeRevealLayout;
        RadioButton shopradioButton;
        CheckBox shopSelected;
        TextView tvShopDate, tvShopNote, tvShopTime;
        EditText shopTitle;
        ImageView imgAddComment, imgReAssign, imgEdit, imgDelete;
        /**
         * Set to true once this holder's radio button completes an item and not reset here, so
         * later reassignments made from the same holder also pass true to processCompleteReminder.
         */
        boolean flag;
        /**
         * Target of the partner reassign button, set from the selection mode each time the
         * reassign dialog opens; in mode 2 or any other value it keeps what it was last given.
         */
        String user_id;
        LinearLayout back_layout;
        String timeSelected;
        String dateSelected;
        String[] months = {
                "January",
                "February",
                "March",
                "April",
                "May",
                "June",
                "July",
                "August",
                "September",
                "October",
                "November",
                "December"
        };

        public ShopViewHolder(View view) {
            super(view);
            swipeRevealLayout = view.findViewById(R.id.swipe_layout);
            shopradioButton = view.findViewById(R.id.radiobutton_work_item);
            tvShopDate = view.findViewById(R.id.tv_day_date_work_item);
            tvShopNote = view.findViewById(R.id.tv_note_work_item);
            tvShopTime = view.findViewById(R.id.tv_time_work_item);
            shopTitle = view.findViewById(R.id.et_title_work_item);
            shopSelected = view.findViewById(R.id.checkbox_work_item);
            imgAddComment = view.findViewById(R.id.img_add_comment);
            imgReAssign = view.findViewById(R.id.img_re_assign);
            imgEdit = view.findViewById(R.id.img_edit_item);
            imgDelete = view.findViewById(R.id.img_delete_item);
            back_layout = view.findViewById(R.id.back_layout);
            // Checked only when the holder is created: with filter type "1" new holders start with
            // the checkbox ticked, and onBindViewHolder does not touch its checked state
            // afterwards.
            if (prefs.getFilterType().equals("1")) {
                shopSelected.setChecked(true);
            }
            // Marks the item complete on the server and collapses the row
            shopradioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Unticking on bind, or a row still being laid out, completes nothing.
                    if (!isChecked || getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    flag = true;
                    // The item id is appended to the update endpoint, e.g. UPDATE_SHOP followed by
                    // "42". "1" is passed here, where the reassign dialog passes "0" or a user id.
                    String url = ServerHelper.UPDATE_SHOP + shopDetailList.get(ShopViewHolder.this.getAdapterPosition()).id;
                    ((MainActivity) activity).processCompleteReminder("1", url, flag);
                    // The row shrinks to a lined title alone until the holder is next bound, which
                    // restores every hidden view.
                    shopTitle.setBackgroundResource(R.drawable.text_line_bg);
                    back_layout.setVisibility(View.GONE);
                    tvShopDate.setVisibility(View.GONE);
                    tvShopNote.setVisibility(View.GONE);
                    tvShopTime.setVisibility(View.GONE);
                    shopSelected.setVisibility(View.GONE);
                }
            });
            // Opens the comments screen with the title as currently shown in the row, type "2" and
            // the id of the item now at this position.
            tvShopNote.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, CommentsActivity.class);
                    intent.putExtra("title", shopTitle.getText().toString().trim());
                    intent.putExtra("type", "2");
                    intent.putExtra("id", shopDetailList.get(ShopViewHolder.this.getAdapterPosition()).id);
                    activity.startActivity(intent);
                }
            });
            imgAddComment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each tap builds a fresh dialog that cannot be cancelled, so only submit or
                    // cancel closes it. etComment is kept on the holder so that isValid can read
                    // it.
                    final Dialog dialog = new Dialog(activity);
                    dialog.setContentView(R.layout.dialog_add_new_comment);
                    dialog.setCancelable(false);
                    etComment = dialog.findViewById(R.id.et_add_comment_dialog);
                    TextView submitButton = dialog.findViewById(R.id.tv_submit_addcomment);
                    TextView cancelButton = dialog.findViewById(R.id.tv_cancle_addcomment);
                    TextView tvTitle = dialog.findViewById(R.id.tv_title_add_comment_dialog);
                    tvTitle.setText("Add new comment on " + shopTitle.getText().toString().trim());
                    submitButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Blank input leaves the dialog open; otherwise the text is sent as
                            // typed, with type "2" and the item id looked up at submit time.
                            if (!isValid()) {
                                return;
                            }
                            ((MainActivity) activity).callServiceForAddComment(etComment.getText().toString(), "2", shopDetailList.get(ShopViewHolder.this.getAdapterPosition()).id);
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
                }
            });
            imgReAssign.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no partner id stored, reassignment is not offered and displayDialog
                    // asks for the partner to join instead.
                    if (prefs.getPartnerId() != null) {
                        final Dialog dialog = new Dialog(activity);
                        dialog.setContentView(R.layout.dialog_reassign);
                        dialog.setCancelable(false);
                        TextView cancelButton = dialog.findViewById(R.id.tv_cancle_reassign);
                        TextView youSelfButton = dialog.findViewById(R.id.tv_both_user_reassign);
                        TextView yourPartnerButton = dialog.findViewById(R.id.tv_other_user_reassign);
                        TextView tvTitle = dialog.findViewById(R.id.title_reassign);
                        tvTitle.setText("Reassign " + shopTitle.getText().toString().trim());
                        // The selection mode picks the second button: 0 offers the partner and 1
                        // offers the signed-in user, while 2 hides it. E.g. mode 0 with partner id
                        // "7" sends "7" when that button is tapped.
                        if (prefs.getCurrentSelected() == 0) {
                            yourPartnerButton.setText("Reassign to " + prefs.getPartnerName());
                            user_id = prefs.getPartnerId();
                            LogUtil.debug("IdCreter===>" + user_id);
                        }
                        if (prefs.getCurrentSelected() == 1) {
                            yourPartnerButton.setText("Reassign to " + prefs.getUserName());
                            user_id = prefs.getUserID();
                        }
                        if (prefs.getCurrentSelected() == 2) {
                            yourPartnerButton.setVisibility(View.GONE);
                        }
                        LogUtil.debug("Id===>" + user_id);
                        // Built when the dialog opens, so both buttons act on the item that was at
                        // this position then.
                        final String url = ServerHelper.UPDATE_SHOP + shopDetailList.get(ShopViewHolder.this.getAdapterPosition()).id;
                        youSelfButton.setOnClickListener(
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        ((MainActivity) activity).processCompleteReminder("0", url, flag);
                                        dialog.dismiss();
                                    }
                                }
                        );
                        yourPartnerButton.setOnClickListener(
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        ((MainActivity) activity).processCompleteReminder(user_id, url, flag);
                                        // Only this button redraws every row after handing the
                                        // reassignment to the activity.
                                        notifyDataSetChanged();
                                        dialog.dismiss();
                                    }
                                }
                        );
                        cancelButton.setOnClickListener(
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                    }
                                }
                        );
                        dialog.show();
                    } else {

                        displayDialog();

                    }
                }
            });
            // Delete is left entirely to the callback, which gets the position at click time; the
            // adapter does not remove the item itself.
            imgDelete.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (interfaceItemClick != null) {
                                interfaceItemClick.itemclick(ShopViewHolder.this.getAdapterPosition());
                            }
                        }
                    }
            );
        }

        /**
         * Validation.hasText decides whether the comment dialog may submit.
         */
        private boolean isValid() {
            return Validation.hasText(etComment);
        }

        /**
         * Shown when no partner id is stored; its single button only dismisses it.
         */
        public void displayDialog() {
            final Dialog dialog = new Dialog(activity);
            dialog.setContentView(R.layout.custom_vote_dialog);
            dialog.setCancelable(false);
            TextView cancelButton = dialog.findViewById(R.id.tv_cancle_reassign);
            TextView tvJoin = dialog.findViewById(R.id.txtJoin);

            tvJoin.setText("Your Partner must join the couple.");
            cancelButton.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    }
            );
            dialog.show();
        }
    }
}
