/*
 * Shows a list of comments in a RecyclerView. onCreateViewHolder inflates item_comment, and the
 * holder looks up its five views once; onBindViewHolder then fills them from the CommentDetail at
 * that position. Pictures load through Glide as circles, and the delete icon hands the row's
 * position back to the hosting CommentsActivity, which does the removal.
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
import com.bribevel.android.activities.CommentsActivity;

import java.util.List;

import modules.app.ApplicationPrefs;
import modules.bean.CommentDetail;

public class CommentAdapter extends RecyclerView.Adapter<CommentAdapter.CommentViewHolder> {
    private final Context context;
    /**
     * Held by reference, not copied. Its size drives getItemCount, so the owner must call a notify
     * method after changing it before the list view shows the change.
     */
    private final List<CommentDetail> commentDetailList;
    private LayoutInflater layoutInflater;
    ApplicationPrefs prefs;

    public CommentAdapter(Context context, List<CommentDetail> commentDetailList) {
        this.context = context;
        this.commentDetailList = commentDetailList;
        layoutInflater = LayoutInflater.from(context);
        prefs = ApplicationPrefs.getInstance(context);
    }

    @NonNull
    @Override
    public CommentViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View itemView = layoutInflater.inflate(R.layout.item_comment, viewGroup, false);
        return new CommentViewHolder(itemView);

    }

    @Override
    public void onBindViewHolder(@NonNull CommentViewHolder holder, final int position) {
        // The name comes from ApplicationPrefs rather than from the CommentDetail, so every row
        // shows the same value.
        holder.userName.setText(prefs.getUserName());
        // Built on each bind. circleCrop crops the picture to a circle, and no_profile shows while
        // the picture loads and when loading fails. DiskCacheStrategy.ALL keeps both the original
        // and the transformed image on disk.
        final RequestOptions options = new RequestOptions()
                .circleCrop()
                .placeholder(R.drawable.no_profile)
                .error(R.drawable.no_profile)
                .placeholder(R.drawable.no_profile)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .priority(Priority.HIGH);
        Glide.with(context)
                .load(commentDetailList.get(position).profile_pic).apply(options)
                .into(holder.userProfile);

        holder.commentText.setText(commentDetailList.get(position).comment);
        holder.time.setText(commentDetailList.get(position).display_date);

        // The listener captures the position given to this bind and casts context, so the adapter
        // must be built with a CommentsActivity or the click throws ClassCastException.
        holder.deleteComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((CommentsActivity) context).callServiceForDeleteComment(position);
            }
        });

    }

    @Override
    public int getItemCount() {
        return commentDetailList.size();
    }

    public class CommentViewHolder extends RecyclerView.ViewHolder {

        TextView userName, commentText, time;
        ImageView userProfile,deleteComment;

        public CommentViewHolder(View itemView) {
            super(itemView);

            userName = itemView.findViewById(R.id.tv_user_comment_item);
            commentText = itemView.findViewById(R.id.tv_comment_item);
            time = itemView.findViewById(R.id.tv_comment_time);
            userProfile = itemView.findViewById(R.id.img_profile_comment_item);
            deleteComment=itemView.findViewById(R.id.img_delete_comment);
        }
    }

}
