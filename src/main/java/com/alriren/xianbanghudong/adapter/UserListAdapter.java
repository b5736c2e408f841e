/*
 * Lists user rows (fans, follows or blacklist) with an avatar and a name, for any list whose
 * elements are UserEntry or a subclass such as UserItem. The list comes from the constructor or
 * from setData, which also hands it to BaseListAdapter. A tap opens UserNewActivity with the
 * user's id, with no sign-in check.
 */
package com.alriren.xianbanghudong.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alriren.xianbanghudong.R;
import com.alriren.xianbanghudong.activity.UserNewActivity;
import com.alriren.xianbanghudong.model.UserEntry;
import com.alriren.xianbanghudong.widget.roundImage.RoundedImageView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * Fans, follows and blacklist rows (UserEntry, and entity.UserItem which extends it). A row opens
 * the user's page.
 */
public class UserListAdapter extends BaseListAdapter {
    private Context context;
    /**
     * The wildcard type lets callers pass a List<UserItem> as well as a List<UserEntry>. Rows read
     * each element only as a UserEntry.
     */
    private List<? extends UserEntry> users;

    public UserListAdapter(Context context, List<? extends UserEntry> users, Handler handler) {
        super(handler);
        this.context = context;
        this.users = users;
    }

    @Override
    public void setData(ArrayList data) {
        super.setData(data);
        // The raw ArrayList is assigned without a check, so its elements must be UserEntry
        // instances. Anything else throws a ClassCastException only when a row is bound.
        this.users = data;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_user_list, parent, false);
        return new UserViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        UserViewHolder viewHolder = (UserViewHolder) holder;
        final UserEntry user = users.get(position);
        // A null or empty logo falls back to the launcher icon. This also overwrites any avatar
        // left on a recycled holder.
        if (!TextUtils.isEmpty(user.getLogo())) {
            Picasso.with(context).load(user.getLogo()).into(viewHolder.user_list_avatar_riv);
        } else {
            viewHolder.user_list_avatar_riv.setImageResource(R.mipmap.ic_launcher);
        }
        viewHolder.user_list_name_tv.setText(user.getName());
        viewHolder.root_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the id travels in the Intent, so UserNewActivity has to load the rest of
                // the user itself.
                Intent intent = new Intent(context, UserNewActivity.class);
                intent.putExtra("id", user.getId());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return users == null ? 0 : users.size();
    }

    public class UserViewHolder extends RecyclerView.ViewHolder {
        LinearLayout root_ll;
        RoundedImageView user_list_avatar_riv;
        TextView user_list_name_tv;

        public UserViewHolder(View itemView) {
            super(itemView);
            root_ll = (LinearLayout) itemView.findViewById(R.id.root_ll);
            user_list_avatar_riv = (RoundedImageView) itemView.findViewById(R.id.user_list_avatar_riv);
            user_list_name_tv = (TextView) itemView.findViewById(R.id.user_list_name_tv);
        }
    }
}
