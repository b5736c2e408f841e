/*
 * Binds a flat list of Comment objects to item_comment_sub1 rows, each showing the avatar, name,
 * relative time, text and a praise icon with its count, with no nested replies. A row tap reports
 * "delete" through the ResultCallback only when the comment belongs to the cached user. Praise
 * taps report "praise" or "delPraise", and avatar taps open UserNewActivity with the commenter's
 * id. A rebind with a Comment payload refreshes only the praise state, while setData replaces the
 * list and redraws everything.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.alriren.xianbanghudong.R;
import com.alriren.xianbanghudong.activity.UserNewActivity;
import com.alriren.xianbanghudong.callback.ResultCallback;
import com.alriren.xianbanghudong.model.Comment;
import com.alriren.xianbanghudong.util.DateUtil;
import com.alriren.xianbanghudong.util.Logger;
import com.alriren.xianbanghudong.prefs.UserCache;
import com.alriren.xianbanghudong.widget.roundImage.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

public class SimpleCommentAdapter extends BaseListAdapter {
    private Context context;
    private List<Comment> comments;
    private ResultCallback listener;
    private Comment parentComment;

    public SimpleCommentAdapter(Context context, Comment parentComment, Handler handler, List<Comment> comments, ResultCallback l) {
        super(handler);
        this.context = context;
        this.comments = comments;
        this.parentComment = parentComment;
        this.listener = l;
    }

    @Override
    public void setData(ArrayList data) {
        super.setData(data);

        // The caller's list reference replaces the current one, and the full redraw makes every
        // row re-read it.
        this.comments = data;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SimpleCommentViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_comment_sub1, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        SimpleCommentViewHolder itemHolder = (SimpleCommentViewHolder) holder;
        final Comment comment = comments.get(position);

        // A missing logo URL falls back to the launcher icon, so a recycled row never keeps a
        // previous avatar.
        if (!TextUtils.isEmpty(comment.getUserlogo())) {
            Picasso.with(context).load(comment.getUserlogo()).into(itemHolder.comment_avatar_iv);
        } else {
            itemHolder.comment_avatar_iv.setImageResource(R.mipmap.ic_launcher);
        }
        itemHolder.comment_username_tv.setText(comment.getUsername());
        itemHolder.follow_count_tv.setText(comment.getPraise());
        itemHolder.follow_iv.setImageResource(comment.isIspraise() ? R.mipmap.ic_niced : R.mipmap.ic_nice);
        // The time label is chosen in order: elapsed duration plus "前" for today, "昨天" for
        // yesterday, "N天前" for a day difference of 1 to 3 (for example "3天前"), and otherwise the
        // creation time as yyyy-MM-dd HH:mm.
        final String dateText = String.valueOf(DateUtil.parseTimeMillis(comment.getCreatetime()));
        if (DateUtil.isToday(dateText)) {
            itemHolder.comment_time_tv.setText(DateUtil.formatDuration(System.currentTimeMillis() - Long.parseLong(dateText))+"前");
        }
        else if (DateUtil.isYesterday(dateText)){
            itemHolder.comment_time_tv.setText("昨天");
        }else if(DateUtil.dayDiff(dateText)<4 && DateUtil.dayDiff(dateText)>0){
            itemHolder.comment_time_tv.setText(DateUtil.dayDiff(dateText) + "天前");
        }
        else {
            itemHolder.comment_time_tv.setText(DateUtil.formatRelative(comment.getCreatetime(), "yyyy-MM-dd HH:mm"));
        }
        itemHolder.comment_content_tv.setText(comment.getText());
        itemHolder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the comment's author gets a callback; a tap by anyone else does nothing.
                // The cached user is read at tap time, so the check uses whoever is logged in at
                // that moment.
                if(UserCache.getUserInfo().getId().equals(comment.getUserid()))
                listener.onResult(comment,position,"delete");

            }
        });
        itemHolder.followLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Logger.e("sub comment == "+comment.toString());
                // An already praised comment asks the callback for "delPraise", otherwise
                // "praise". The icon itself changes only when a payload or full rebind arrives.
                listener.onResult(comment,position,comment.isIspraise() ? "delPraise" : "praise");
            }
        });
        itemHolder.comment_avatar_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, UserNewActivity.class);
                // The commenter's user id is handed to the profile screen under the "id" extra.
                intent.putExtra("id",comment.getUserid());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        super.onBindViewHolder(holder, position, payloads);
        // An empty payload list means a full rebind. Otherwise the first payload is cast to
        // Comment, and only the praise icon and count are updated.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        }else {
            Comment comment= (Comment) payloads.get(0);
            Logger.e("texttext == "+comment.toString());
            SimpleCommentViewHolder itemHolder = (SimpleCommentViewHolder) holder;
            itemHolder.follow_iv.setImageResource(comment.isIspraise() ? R.mipmap.ic_niced : R.mipmap.ic_nice);
            itemHolder.follow_count_tv.setText(comment.getPraise());
        }
    }

    @Override
    public int getItemCount() {

        return comments != null ? comments.size() : 0;
    }

    /**
     * Keeps the row's views found once at creation so each bind can set them directly.
     */
    public class SimpleCommentViewHolder extends RecyclerView.ViewHolder {

        RoundedImageView comment_avatar_iv;
        TextView comment_username_tv;
        TextView comment_time_tv;
        TextView comment_content_tv;
        ImageView follow_iv;
        TextView follow_count_tv;
        RelativeLayout rootLayout;
        LinearLayout followLayout;
        public SimpleCommentViewHolder(View view) {
            super(view);
            comment_avatar_iv = (RoundedImageView) view.findViewById(R.id.comment_avatar_iv);
            follow_iv = (ImageView) view.findViewById(R.id.follow_iv);
            comment_username_tv = (TextView) view.findViewById(R.id.comment_username_tv);
            comment_time_tv = (TextView) view.findViewById(R.id.comment_time_tv);
            comment_content_tv = (TextView) view.findViewById(R.id.comment_content_tv);
            follow_count_tv = (TextView) view.findViewById(R.id.follow_count_tv);
            rootLayout = (RelativeLayout) view.findViewById(R.id.root_rl);
            followLayout = (LinearLayout) view.findViewById(R.id.follow_ll);
        }
    }
}
