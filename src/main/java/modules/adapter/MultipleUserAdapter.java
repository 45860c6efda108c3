/*
 * Backs a BaseAdapter list of users, where each row shows a picture, a username and a check mark.
 * getView reuses a recycled row when one is passed in and reads its cached ViewHolder from the tag
 * instead of searching the views again; otherwise it inflates item_username_main and tags it. The
 * check mark appears only on the row whose index equals prefs.getCurrentSelected(), the same
 * stored index that PayAdapter's reassign dialog reads.
 */
package modules.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bribevel.android.R;

import java.util.ArrayList;

import modules.app.ApplicationPrefs;
import modules.bean.UserList;

public class MultipleUserAdapter extends BaseAdapter {

    private final Context context;
    private final ArrayList<UserList> list;
    private final LayoutInflater layoutInflater;
    ApplicationPrefs prefs;

    public MultipleUserAdapter(Context context, ArrayList<UserList> list) {
        this.context = context;

        this.prefs = ApplicationPrefs.getInstance(context);

        this.list = list;
        layoutInflater = LayoutInflater.from(context);

    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position serves as the id, so ids follow list order and change when entries move.
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        View v = view;
        if (view == null) {
            viewHolder = new ViewHolder();
            // Inflated with no parent, so the layout_ attributes on the XML root are not applied.
            v = layoutInflater.inflate(R.layout.item_username_main, null);
            viewHolder.tvUserName = v.findViewById(R.id.tv_user_item);
            viewHolder.userProfile = v.findViewById(R.id.img_user_main);
            viewHolder.right = v.findViewById(R.id.img_right_item);
            v.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        UserList userList = list.get(position);
        // A null entry skips all binding, so a recycled row keeps the content of the user it last
        // showed.
        if (userList != null) {
            RequestOptions options = new RequestOptions()
                    .centerCrop()
                    .placeholder(R.drawable.no_profile)
                    .error(R.drawable.no_profile)
                    .placeholder(R.drawable.no_profile)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .priority(Priority.HIGH);
            // A user with no profile value gets the bundled both drawable, loaded with the same
            // options.
            if (userList.getProfile() != null) {
                Glide.with(context)
                        .load(userList.getProfile()).apply(options)
                        .into(viewHolder.userProfile);
            } else {
                Glide.with(context)
                        .load(R.drawable.both).apply(options)
                        .into(viewHolder.userProfile);
            }
            viewHolder.tvUserName.setText(userList.getUsername());

            // Visibility is set on every bind because a recycled row may still carry VISIBLE from
            // another position. For example, with a selection of 1, row 0 gets GONE and row 1 gets
            // VISIBLE.
            if (position == prefs.getCurrentSelected()) {
                viewHolder.right.setVisibility(View.VISIBLE);
            } else {
                viewHolder.right.setVisibility(View.GONE);
            }


        }

        return v;
    }

    public class ViewHolder {
        TextView tvUserName;
        ImageView userProfile,right;
    }

}
