/*
 * Shows status posts, each with its text, creation time, a round profile picture loaded with
 * Glide, and a delete icon. Whether the icon shows depends on the selection mode stored in
 * ApplicationPrefs and on who wrote the status. Tapping it reports the bound position through an
 * optional InterfaceItemClick callback, so the caller does the deleting.
 */
package modules.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bribevel.android.R;

import java.util.List;

import modules.app.ApplicationPrefs;
import modules.bean.StatusDetail;
import modules.utils.LogUtil;

public class StatusAdapter extends RecyclerView.Adapter<StatusAdapter.ViewHolder> {
    ApplicationPrefs prefs;
    private final Context context;
    private LayoutInflater layoutInflater;
    /**
     * Final and never replaced here, and getItemCount reads its size directly, so the list passed
     * in must not be null.
     */
    private final List<StatusDetail> statusDetailList;

    public StatusAdapter(Context context, List<StatusDetail> statusDetailList) {
        this.context = context;
        this.statusDetailList = statusDetailList;
        layoutInflater = LayoutInflater.from(context);
        prefs = ApplicationPrefs.getInstance(context);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(R.layout.item_status, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        holder.statusTitle.setText(statusDetailList.get(position).status_text);
        holder.time.setText(statusDetailList.get(position).created_at);
        // A missing picture or a failed load falls back to no_profile; circleCrop makes the image
        // round, and ALL keeps both the source and the transformed image in the disk cache.
        RequestOptions options = new RequestOptions()
                .circleCrop().placeholder(R.drawable.no_profile)
                .error(R.drawable.no_profile)
                .placeholder(R.drawable.no_profile)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .priority(Priority.HIGH);
        Glide.with(context).load(statusDetailList.get(position).profile_pic)
                .apply(options)
                .into(holder.profileImg);
        LogUtil.debug("UserID==>" + prefs.getPartnerId());
        LogUtil.debug("CreatedId==>" + statusDetailList.get(position).user_id);
        LogUtil.debug("LoginId==>" + prefs.getUserID());
        // Mode 0 lets the signed-in user delete their own statuses and mode 1 the partner's,
        // matching ids while ignoring case; other modes leave the icon's visibility as it was.
        if (prefs.getCurrentSelected() == 0) {

            if (prefs.getUserID().equalsIgnoreCase(statusDetailList.get(position).user_id)) {
                holder.delete.setVisibility(View.VISIBLE);
            } else {
                holder.delete.setVisibility(View.GONE);
            }

        }
        if (prefs.getCurrentSelected() == 1) {

            if (prefs.getPartnerId().equalsIgnoreCase(statusDetailList.get(position).user_id)) {
                holder.delete.setVisibility(View.VISIBLE);
            } else {
                holder.delete.setVisibility(View.GONE);
            }

        }
        // Replaced on each bind, so the callback gets the position from this bind.
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (interfaceItemClick != null) {
                    interfaceItemClick.itemClick(position);
                }
            }
        });
    }

    public void setInterfaceItemClick(InterfaceItemClick interfaceItemClick) {
        this.interfaceItemClick = interfaceItemClick;
    }

    InterfaceItemClick interfaceItemClick;

    /**
     * itemClick gets the bound position of the row whose delete icon was tapped.
     */
    public interface InterfaceItemClick {
        void itemClick(int postion);
    }

    @Override
    public int getItemCount() {
        return statusDetailList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView statusTitle, time;
        ImageView profileImg, delete;

        public ViewHolder(View view) {
            super(view);
            statusTitle = view.findViewById(R.id.tv_status);
            time = view.findViewById(R.id.tv_status_time);
            profileImg = view.findViewById(R.id.img_profile_status_item);
            delete = view.findViewById(R.id.img_delete_status);
        }
    }
}
