/*
 * Binds a list of Moment objects to item_article rows on top of BaseListAdapter, which receives
 * the Handler and every bind call. Data arrives through the constructor or through setData.
 * setData passes the list to the base class, keeps it locally and then redraws. Each bind fills
 * the picture, text, relative time and counts, and connects the row click to the listener.
 */
package com.alriren.xianbanghudong.adapter;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alriren.xianbanghudong.R;
import com.alriren.xianbanghudong.callback.ResultCallback;
import com.alriren.xianbanghudong.model.Moment;
import com.alriren.xianbanghudong.util.DateUtil;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * A user's moments as a plain list: first picture, text, time and counts. A row click gives the
 * Moment to the listener, which opens the details screen.
 */
public class ArticleAdapter extends BaseListAdapter {
    private Context context;
    /**
     * Read by onBindViewHolder and getItemCount; null is allowed and gives an empty list.
     */
    private List<? extends Moment> moments;
    /**
     * May be null, in which case row clicks do nothing.
     */
    private ResultCallback listener;

    public ArticleAdapter(Context context, Handler handler, List<? extends Moment> moments, ResultCallback listener) {
        super(handler);
        this.context = context;
        this.moments = moments;
        this.listener = listener;
    }

    @Override
    public void setData(ArrayList data) {
        // The same list goes to the base class first, then replaces the local one that binding
        // reads. The raw ArrayList is assigned unchecked, so it must hold Moment objects or
        // onBindViewHolder fails on its cast.
        super.setData(data);
        this.moments = data;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_article, parent, false);
        return new ArticleViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The base class sees every bound position before this row is filled.
        super.onBindViewHolder(holder, position);
        ArticleViewHolder viewHolder = (ArticleViewHolder) holder;
        final Moment moment = moments.get(position);
        List<String> images = moment.getImages();
        // A picture is shown only when the first image URL exists and is non-empty. VISIBLE is set
        // again here because a recycled holder may have been hidden by an earlier row.
        if (images != null && !images.isEmpty() && !TextUtils.isEmpty(images.get(0))) {
            viewHolder.article_iv.setVisibility(View.VISIBLE);
            Picasso.with(context).load(images.get(0)).into(viewHolder.article_iv);
        } else {
            viewHolder.article_iv.setVisibility(View.GONE);
        }
        viewHolder.article_content_tv.setText(moment.getNotice());
        // DateUtil turns createtime into relative text, with the given pattern for older times.
        viewHolder.article_time_tv.setText(DateUtil.formatRelative(moment.getCreatetime(), "MM-dd HH:mm"));
        // For example, comment "" and praise "12" show as "评论 0  赞 12".
        viewHolder.article_count_tv.setText("评论 " + countText(moment.getComment()) + "  赞 " + countText(moment.getPraise()));
        viewHolder.root_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is the one captured when this row was bound.
                if (listener != null) listener.onResult(moment, position, "");
            }
        });
    }

    /**
     * Shows a null or empty count as "0"; any other string is shown unchanged.
     */
    private static String countText(String count) {
        return TextUtils.isEmpty(count) ? "0" : count;
    }

    @Override
    public int getItemCount() {
        return moments == null ? 0 : moments.size();
    }

    public class ArticleViewHolder extends RecyclerView.ViewHolder {
        LinearLayout root_ll;
        ImageView article_iv;
        TextView article_content_tv;
        TextView article_time_tv;
        TextView article_count_tv;

        public ArticleViewHolder(View itemView) {
            super(itemView);
            root_ll = (LinearLayout) itemView.findViewById(R.id.root_ll);
            article_iv = (ImageView) itemView.findViewById(R.id.article_iv);
            article_content_tv = (TextView) itemView.findViewById(R.id.article_content_tv);
            article_time_tv = (TextView) itemView.findViewById(R.id.article_time_tv);
            article_count_tv = (TextView) itemView.findViewById(R.id.article_count_tv);
        }
    }
}
