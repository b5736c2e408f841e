/*
 * Feeds a horizontal RecyclerView with recommended users, showing each user's round avatar and
 * name. The list is fixed at construction because there is no setter. Each bind loads the logo
 * with Picasso or falls back to the launcher icon. A tap opens UserNewActivity for that user's id,
 * but only when UserCache holds a signed-in user.
 */
package com.alriren.xianbanghudong.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alriren.xianbanghudong.R;
import com.alriren.xianbanghudong.activity.UserNewActivity;
import com.alriren.xianbanghudong.model.User;
import com.alriren.xianbanghudong.prefs.UserCache;
import com.alriren.xianbanghudong.widget.roundImage.RoundedImageView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Horizontal row of recommended users on the home header. A click opens the user's page.
 */
public class RecommendUserAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    /**
     * A null list is tolerated by getItemCount, which reports zero rows for it.
     */
    private ArrayList<User> users;

    public RecommendUserAdapter(Context context, ArrayList<User> users) {
        this.context = context;
        this.users = users;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recommend_user, parent, false);
        return new RecommendUserViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        RecommendUserViewHolder viewHolder = (RecommendUserViewHolder) holder;
        final User user = users.get(position);
        // An empty or null logo uses the launcher icon. Setting it every time also clears the
        // avatar left on a recycled holder by a previous user.
        if (!TextUtils.isEmpty(user.getLogo())) {
            Picasso.with(context).load(user.getLogo()).into(viewHolder.recommend_user_riv);
        } else {
            viewHolder.recommend_user_riv.setImageResource(R.mipmap.ic_launcher);
        }
        viewHolder.recommend_user_name_tv.setText(user.getName());
        viewHolder.root_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // As in the other lists, a user's page opens only for a signed-in user.
                if (UserCache.getUserInfo() == null)
                    return;
                Intent intent = new Intent(context, UserNewActivity.class);
                // UserNewActivity receives only the user's id under the "id" extra, not the User
                // object.
                intent.putExtra("id", user.getId());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return users == null ? 0 : users.size();
    }

    /**
     * Binds the three views once per holder. The casts require item_recommend_user to use these
     * view types.
     */
    public class RecommendUserViewHolder extends RecyclerView.ViewHolder {
        LinearLayout root_ll;
        RoundedImageView recommend_user_riv;
        TextView recommend_user_name_tv;

        public RecommendUserViewHolder(View itemView) {
            super(itemView);
            root_ll = (LinearLayout) itemView.findViewById(R.id.root_ll);
            recommend_user_riv = (RoundedImageView) itemView.findViewById(R.id.recommend_user_riv);
            recommend_user_name_tv = (TextView) itemView.findViewById(R.id.recommend_user_name_tv);
        }
    }
}
