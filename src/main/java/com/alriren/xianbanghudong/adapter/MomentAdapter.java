/*
 * Binds a list of Moment posts into item_moments rows. Each row shows the avatar, user name,
 * relative post time, text, a grid of images, and the collect, comment and praise counters with
 * their icons. Taps are passed to the ResultCallback with the Moment, an index and a tag string:
 * "collect", "follow", or empty for the row body and the images. A tap on the avatar opens
 * UserNewActivity only when UserCache holds user info. The payload overload of onBindViewHolder
 * lets a caller refresh only the counters and icons by sending an updated Moment as the payload.
 */
package com.alriren.xianbanghudong.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.alriren.xianbanghudong.R;
import com.alriren.xianbanghudong.activity.UserNewActivity;
import com.alriren.xianbanghudong.callback.ResultCallback;
import com.alriren.xianbanghudong.model.Moment;
import com.alriren.xianbanghudong.prefs.UserCache;
import com.alriren.xianbanghudong.util.DateUtil;
import com.alriren.xianbanghudong.util.Logger;
import com.alriren.xianbanghudong.widget.CustomRecyclerView;
import com.alriren.xianbanghudong.widget.roundImage.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

public class MomentAdapter extends BaseListAdapter {
    private Context context;
    /**
     * Read by onBindViewHolder and getItemCount; a null list counts as zero rows rather than
     * failing.
     */
    private List<Moment> moments;
    private ResultCallback listener;

    public MomentAdapter(Context context, Handler handler, List<Moment> moments, ResultCallback listener) {
        super(handler);
        this.context = context;
        this.moments = moments;
        this.listener = listener;
    }

    /**
     * The base adapter is given the list and this field keeps a reference to it, so both work from
     * the same data; every row is then redrawn.
     */
    @Override
    public void setData(ArrayList data) {
        super.setData(data);
        this.moments = data;
        this.notifyDataSetChanged();
    }

    /**
     * Looks up each child view once when the holder is created, so rebinding a recycled row does
     * no findViewById calls.
     */
    public class MomentsViewHolder extends RecyclerView.ViewHolder {
        RoundedImageView moments_avatar_riv;
        TextView moments_username_tv;
        TextView moments_time_tv;
        TextView moments_user_status_tv;
        TextView moments_content_tv;
        TextView moments_collect_tv;
        TextView moments_comment_tv;
        TextView moments_follow_tv;
        CustomRecyclerView moments_picture_rv;
        LinearLayout moments_collect_ll;
        LinearLayout moments_comment_ll;
        LinearLayout moments_follow_ll;

        ImageView moments_collect_iv;
        ImageView moments_comment_iv;
        ImageView moments_follow_iv;

        LinearLayout root_ll;

        public MomentsViewHolder(View itemView) {
            super(itemView);
            moments_avatar_riv = (RoundedImageView) itemView.findViewById(R.id.moments_avatar_riv);
            moments_username_tv = (TextView) itemView.findViewById(R.id.moments_username_tv);
            moments_time_tv = (TextView) itemView.findViewById(R.id.moments_time_tv);
            moments_user_status_tv = (TextView) itemView.findViewById(R.id.moments_user_status_tv);
            moments_content_tv = (TextView) itemView.findViewById(R.id.moments_content_tv);
            moments_collect_tv = (TextView) itemView.findViewById(R.id.moments_collect_tv);
            moments_comment_tv = (TextView) itemView.findViewById(R.id.moments_comment_tv);
            moments_follow_tv = (TextView) itemView.findViewById(R.id.moments_follow_tv);
            moments_picture_rv = (CustomRecyclerView) itemView.findViewById(R.id.moments_picture_rv);
            moments_collect_ll = (LinearLayout) itemView.findViewById(R.id.moments_collect_ll);
            moments_comment_ll = (LinearLayout) itemView.findViewById(R.id.moments_comment_ll);
            moments_follow_ll = (LinearLayout) itemView.findViewById(R.id.moments_follow_ll);
            moments_collect_iv = (ImageView) itemView.findViewById(R.id.moments_collect_iv);
            moments_comment_iv = (ImageView) itemView.findViewById(R.id.moments_comment_iv);
            moments_follow_iv = (ImageView) itemView.findViewById(R.id.moments_follow_iv);
            root_ll = (LinearLayout) itemView.findViewById(R.id.root_ll);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_moments, parent, false);
        return new MomentsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {

        // The cast holds because onCreateViewHolder only ever creates MomentsViewHolder.
        MomentsViewHolder holder = (MomentsViewHolder) viewHolder;

        final Moment moment = moments.get(position);

        // A null or empty logo shows the launcher icon; setting it explicitly also replaces the
        // avatar a recycled row showed before.
        final String logo = moment.getLogo();
        if (!TextUtils.isEmpty(logo)) {
            Picasso.with(context).load(logo).into(holder.moments_avatar_riv);
        } else {
            holder.moments_avatar_riv.setImageResource(R.mipmap.ic_launcher);
        }

        holder.moments_username_tv.setText(moment.getUsername());
        holder.moments_time_tv.setText(DateUtil.formatRelative(moment.getCreatetime(), "MM-dd HH:mm"));

        // At most three columns; fewer when there are fewer images
        int size = moment.getImages().size();
        // getImages() must not be null. Worked values for the column count: 0 images gives 3, 1
        // gives 1, 2 gives 2, and 5 gives 3.
        holder.moments_picture_rv.setLayoutManager(new GridLayoutManager(context, size <= 0 || size >= 3 ? 3 : size));
        // A new picture adapter is built on every bind. In the inner onResult the parameter named
        // position shadows the row position, so the index passed on is the one the picture adapter
        // reports, sent together with the whole moment and an empty tag.
        holder.moments_picture_rv.setAdapter(new GoodsPictureAdapter(context, moment.getImages(), new ResultCallback() {
            @Override
            public void onResult(Object t, int position, String value) {
                listener.onResult(moment, position, "");
            }
        }));

        String collection = moment.getCollection();
        String comment = moment.getComment();
        String praise = moment.getPraise();

        // The icons are chosen from the moment's flags on every bind, so a recycled row never
        // keeps the state of the previous item.
        holder.moments_collect_iv.setImageResource(moment.isIscollections() ? R.mipmap.ic_like : R.mipmap.ic_un_like);
        holder.moments_follow_iv.setImageResource(moment.isIspraise() ? R.mipmap.ic_niced : R.mipmap.ic_nice);

        // A count of "0", null or empty shows as blank text; for example "0" gives "" and "12"
        // gives "12". The same rule applies to the comment and praise counts.
        holder.moments_collect_tv.setText(TextUtils.isEmpty(collection) || "0".equals(collection) ? "" : collection);
        holder.moments_comment_tv.setText(TextUtils.isEmpty(comment) || "0".equals(comment) ? "" : comment);
        holder.moments_follow_tv.setText(TextUtils.isEmpty(praise) || "0".equals(praise) ? "" : praise);


        holder.moments_content_tv.setText(moment.getNotice());

        holder.moments_collect_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The moment and position were captured when this row was bound; the listener
                // receives them with the "collect" tag.
                listener.onResult(moment, position, "collect");
            }
        });

        holder.moments_avatar_riv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no cached user info the tap does nothing. Otherwise the poster's user id is
                // passed to the profile screen under the "id" extra.
                if (UserCache.getUserInfo() != null) {
                    Intent intent = new Intent(context, UserNewActivity.class);
                    intent.putExtra("id",moment.getUserid());
                    context.startActivity(intent);
                }
            }
        });


        holder.moments_follow_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onResult(moment, position, "follow");
            }
        });


        holder.root_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onResult(moment, position, "");
            }
        });
    }

    /**
     * An empty payload list triggers a full bind. Otherwise only the icons and counters are
     * rewritten from the payload, and the images, text and click listeners stay as they are. Those
     * listeners still refer to the Moment captured at the last full bind.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        super.onBindViewHolder(holder, position, payloads);
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            // Only the first payload is used, and it must be a Moment; any other type throws
            // ClassCastException.
            Moment m = (Moment) payloads.get(0);

            MomentsViewHolder viewHolder = (MomentsViewHolder) holder;

            String collection = m.getCollection();
            String comment = m.getComment();
            String praise = m.getPraise();


            Logger.e("ggggggg == " + m.getCollection() + " & " + m.isIscollections());

            viewHolder.moments_collect_iv.setImageResource(m.isIscollections() ? R.mipmap.ic_like : R.mipmap.ic_un_like);
            viewHolder.moments_follow_iv.setImageResource(m.isIspraise() ? R.mipmap.ic_niced : R.mipmap.ic_nice);

            // Uses the same blank-for-zero rule as the full bind, so the two paths show counts
            // identically.
            viewHolder.moments_collect_tv.setText(TextUtils.isEmpty(collection) || "0".equals(collection) ? "" : collection);
            viewHolder.moments_comment_tv.setText(TextUtils.isEmpty(comment) || "0".equals(comment) ? "" : comment);
            viewHolder.moments_follow_tv.setText(TextUtils.isEmpty(praise) || "0".equals(praise) ? "" : praise);
        }

    }

    @Override
    public int getItemCount() {
        return moments != null ? moments.size() : 0;
    }
}
