/*
 * Binds Moment objects to card views for a RecyclerView. A full bind draws the picture, avatar,
 * name and text and then the counters; a bind with a payload redraws only the counters. Both paths
 * share bindCounters, the only place the collect and praise icons and numbers are set. The collect
 * area, praise area and card send the Moment, its position and a tag to the listener. The avatar
 * opens the author's page only when UserCache has user info.
 */
package com.alriren.xianbanghudong.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alriren.xianbanghudong.R;
import com.alriren.xianbanghudong.activity.UserNewActivity;
import com.alriren.xianbanghudong.callback.ResultCallback;
import com.alriren.xianbanghudong.model.Moment;
import com.alriren.xianbanghudong.prefs.UserCache;
import com.alriren.xianbanghudong.widget.roundImage.RoundedImageView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * Moments as cards for a two-column staggered grid: cover picture, text, author, collect and
 * praise counts. Tags to the listener: "collect", "follow" (praise), "" for the card itself.
 * notifyItemChanged(position, moment) rebinds only the counters.
 */
public class MomentsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    /**
     * May be null, which gives no cards.
     */
    private List<Moment> moments;
    private ResultCallback listener;

    public MomentsAdapter(Context context, List<Moment> moments, ResultCallback listener) {
        this.context = context;
        this.moments = moments;
        this.listener = listener;
    }

    /**
     * Unlike the BaseListAdapter subclasses, there is no base class to update; the list is
     * replaced and every card redrawn.
     */
    public void setData(ArrayList<Moment> moments) {
        this.moments = moments;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_moments_card, parent, false);
        return new MomentsCardViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        MomentsCardViewHolder viewHolder = (MomentsCardViewHolder) holder;
        final Moment moment = moments.get(position);
        List<String> images = moment.getImages();
        // The cover is hidden when there is no usable first image URL. VISIBLE is set again
        // because a recycled card may have been hidden before.
        if (images != null && !images.isEmpty() && !TextUtils.isEmpty(images.get(0))) {
            viewHolder.moments_card_iv.setVisibility(View.VISIBLE);
            Picasso.with(context).load(images.get(0)).into(viewHolder.moments_card_iv);
        } else {
            viewHolder.moments_card_iv.setVisibility(View.GONE);
        }
        // The launcher icon is used when there is no logo, so a recycled card never shows another
        // author's avatar.
        if (!TextUtils.isEmpty(moment.getLogo())) {
            Picasso.with(context).load(moment.getLogo()).into(viewHolder.moments_card_avatar_riv);
        } else {
            viewHolder.moments_card_avatar_riv.setImageResource(R.mipmap.ic_launcher);
        }
        viewHolder.moments_card_username_tv.setText(moment.getUsername());
        viewHolder.moments_card_content_tv.setText(moment.getNotice());
        // Counters are drawn through the same method the payload path uses, so both paths show the
        // same result.
        bindCounters(viewHolder, moment);

        viewHolder.moments_card_collect_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is called without a null check, so the constructor must receive a
                // non-null listener.
                listener.onResult(moment, position, "collect");
            }
        });
        viewHolder.moments_card_follow_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The "follow" tag belongs to the praise area, not to following a user.
                listener.onResult(moment, position, "follow");
            }
        });
        viewHolder.moments_card_avatar_riv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without signed-in user info, an avatar click does nothing.
                if (UserCache.getUserInfo() != null) {
                    Intent intent = new Intent(context, UserNewActivity.class);
                    intent.putExtra("id", moment.getUserid());
                    context.startActivity(intent);
                }
            }
        });
        viewHolder.root_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicking the card anywhere outside the handled child views reports it with tag
                // "".
                listener.onResult(moment, position, "");
            }
        });
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        // An empty payload list means a full bind, as for new cards or notifyItemChanged without a
        // payload.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            // The payload is the changed Moment; only its counters and flags are redrawn.
            bindCounters((MomentsCardViewHolder) holder, (Moment) payloads.get(0));
        }
    }

    /**
     * Both icons and numbers are set on every call, so a recycled card never keeps the previous
     * moment's state.
     */
    private void bindCounters(MomentsCardViewHolder viewHolder, Moment moment) {
        String collection = moment.getCollection();
        String praise = moment.getPraise();
        // A collected moment gets the ic_like icon and a praised one gets ic_niced; otherwise the
        // "un" variants are used.
        viewHolder.moments_card_collect_iv.setImageResource(moment.isIscollections() ? R.mipmap.ic_like : R.mipmap.ic_un_like);
        viewHolder.moments_card_follow_iv.setImageResource(moment.isIspraise() ? R.mipmap.ic_niced : R.mipmap.ic_nice);
        // The number is blank for null, empty or "0", so "0" shows only the icon while "7" shows
        // "7".
        viewHolder.moments_card_collect_tv.setText(TextUtils.isEmpty(collection) || "0".equals(collection) ? "" : collection);
        viewHolder.moments_card_follow_tv.setText(TextUtils.isEmpty(praise) || "0".equals(praise) ? "" : praise);
    }

    @Override
    public int getItemCount() {
        // A null list gives no cards.
        return moments == null ? 0 : moments.size();
    }

    public class MomentsCardViewHolder extends RecyclerView.ViewHolder {
        LinearLayout root_ll;
        ImageView moments_card_iv;
        TextView moments_card_content_tv;
        RoundedImageView moments_card_avatar_riv;
        TextView moments_card_username_tv;
        LinearLayout moments_card_collect_ll;
        ImageView moments_card_collect_iv;
        TextView moments_card_collect_tv;
        LinearLayout moments_card_follow_ll;
        ImageView moments_card_follow_iv;
        TextView moments_card_follow_tv;

        public MomentsCardViewHolder(View itemView) {
            super(itemView);
            root_ll = (LinearLayout) itemView.findViewById(R.id.root_ll);
            moments_card_iv = (ImageView) itemView.findViewById(R.id.moments_card_iv);
            moments_card_content_tv = (TextView) itemView.findViewById(R.id.moments_card_content_tv);
            moments_card_avatar_riv = (RoundedImageView) itemView.findViewById(R.id.moments_card_avatar_riv);
            moments_card_username_tv = (TextView) itemView.findViewById(R.id.moments_card_username_tv);
            moments_card_collect_ll = (LinearLayout) itemView.findViewById(R.id.moments_card_collect_ll);
            moments_card_collect_iv = (ImageView) itemView.findViewById(R.id.moments_card_collect_iv);
            moments_card_collect_tv = (TextView) itemView.findViewById(R.id.moments_card_collect_tv);
            moments_card_follow_ll = (LinearLayout) itemView.findViewById(R.id.moments_card_follow_ll);
            moments_card_follow_iv = (ImageView) itemView.findViewById(R.id.moments_card_follow_iv);
            moments_card_follow_tv = (TextView) itemView.findViewById(R.id.moments_card_follow_tv);
        }
    }
}
