/*
 * Binds a list of Comment objects to item_comment_list rows. Each row shows the avatar, name, a
 * relative time, the text, a praise icon with its count, and a nested list of child comments
 * driven by a SubCommentAdapter. Row taps and praise taps change no data here; they go to the
 * ResultCallback as an action string ("more", "delete", "praise" or "delPraise") plus the row
 * position. Avatar taps open UserNewActivity directly. setData swaps the backing list and redraws
 * every row, while a rebind with a Comment payload refreshes only the praise icon and count.
 */
package com.alriren.xianbanghudong.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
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
import com.alriren.xianbanghudong.activity.LoginActivity;
import com.alriren.xianbanghudong.activity.UserNewActivity;
import com.alriren.xianbanghudong.callback.ResultCallback;
import com.alriren.xianbanghudong.model.Comment;
import com.alriren.xianbanghudong.util.DateUtil;
import com.alriren.xianbanghudong.util.Logger;
import com.alriren.xianbanghudong.prefs.UserCache;
import com.alriren.xianbanghudong.widget.roundImage.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

public class CommentAdapter extends BaseListAdapter {
    private Context context;
    private List<Comment> comments;
    private ResultCallback listener;

    public CommentAdapter(Context context, Handler handler, List<Comment> comments, ResultCallback l) {
        super(handler);
        this.context = context;
        this.comments = comments;
        this.listener = l;
    }

    @Override
    public void setData(ArrayList data) {
        super.setData(data);

        // The field takes the caller's list reference as is, so getItemCount and onBindViewHolder
        // read whatever that list holds at the time they run.
        this.comments = data;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return new CommentViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_comment_list, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        CommentViewHolder itemHolder = (CommentViewHolder) holder;
        // position indexes the comments list directly, and getItemCount returns that list's size
        // (0 when it is null), which keeps positions in range.
        final Comment comment = comments.get(position);

        // A recycled holder may still show another comment's avatar, so the launcher icon is set
        // explicitly when the logo URL is empty rather than leaving the old image in place.
        if (!TextUtils.isEmpty(comment.getUserlogo())) {
            Picasso.with(context).load(comment.getUserlogo()).into(itemHolder.comment_avatar_iv);
        } else {
            itemHolder.comment_avatar_iv.setImageResource(R.mipmap.ic_launcher);
        }
        itemHolder.comment_username_tv.setText(comment.getUsername());
        itemHolder.follow_count_tv.setText(comment.getPraise());
        itemHolder.follow_iv.setImageResource(comment.isIspraise() ? R.mipmap.ic_niced : R.mipmap.ic_nice);
        // The creation time becomes milliseconds and then a string, because the DateUtil checks
        // below take that string. The branches are tried in order: today shows the elapsed
        // duration followed by "前", yesterday shows "昨天", a day difference of 1 to 3 shows for
        // example "2天前" for 2, and anything else falls back to the creation time formatted as
        // yyyy-MM-dd HH:mm.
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
        // The nested list is hidden when the child list is null or empty. A new layout manager and
        // SubCommentAdapter are attached on every bind, so a recycled row never keeps another
        // comment's replies. showMore is passed as true, so a non-empty child list ends with an
        // extra "more" row.
        itemHolder.sub_rv.setVisibility(comment.getChild() != null && comment.getChild().size() > 0 ? View.VISIBLE : View.GONE);
        itemHolder.sub_rv.setLayoutManager(new LinearLayoutManager(context));
        itemHolder.sub_rv.setAdapter(new SubCommentAdapter(context, comment, null, comment.getChild(), listener, true));
        itemHolder.comment_content_tv.setText(comment.getText());
        itemHolder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no cached user a tap starts LoginActivity instead of acting on the row.
                if(UserCache.getUserInfo()==null){
                    context.startActivity(new Intent(context, LoginActivity.class));
                }else if(!UserCache.getUserInfo().getId().equals(comment.getUserid())){
                    listener.onResult(comment,position,"more");
                }else {
                    listener.onResult(comment,position,"delete");
                }

            }
        });
        itemHolder.followLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The action follows the current praise state, asking to remove an existing praise
                // or to add one. The icon is not toggled here, so it changes only after a rebind
                // or a payload update.
                listener.onResult(comment,position,comment.isIspraise() ? "delPraise" : "praise");
            }
        });
        itemHolder.comment_avatar_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, UserNewActivity.class);
                // The commenter's user id goes to the profile screen under the "id" extra.
                intent.putExtra("id",comment.getUserid());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        super.onBindViewHolder(holder, position, payloads);
        // An empty payload list means a full rebind. Otherwise the first payload must be a
        // Comment, and only the praise icon and count are refreshed, so the nested list and click
        // listeners are not rebuilt.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        }else {
            Comment comment= (Comment) payloads.get(0);
            Logger.e("texttext == "+comment.toString());
            CommentViewHolder itemHolder = (CommentViewHolder) holder;
            itemHolder.follow_iv.setImageResource(comment.isIspraise() ? R.mipmap.ic_niced : R.mipmap.ic_nice);
            itemHolder.follow_count_tv.setText(comment.getPraise());
        }
    }

    @Override
    public int getItemCount() {

        return comments != null ? comments.size() : 0;
    }

    /**
     * Holds the row's views, looked up once when the holder is created, so binding does not repeat
     * findViewById.
     */
    public class CommentViewHolder extends RecyclerView.ViewHolder {

        RoundedImageView comment_avatar_iv;
        TextView comment_username_tv;
        TextView comment_time_tv;
        TextView comment_content_tv;
        ImageView follow_iv;
        TextView follow_count_tv;
        RecyclerView sub_rv;
        RelativeLayout rootLayout;
        LinearLayout followLayout;

        public CommentViewHolder(View view) {
            super(view);
            comment_avatar_iv = (RoundedImageView) view.findViewById(R.id.comment_avatar_iv);
            follow_iv = (ImageView) view.findViewById(R.id.follow_iv);
            comment_username_tv = (TextView) view.findViewById(R.id.comment_username_tv);
            comment_time_tv = (TextView) view.findViewById(R.id.comment_time_tv);
            comment_content_tv = (TextView) view.findViewById(R.id.comment_content_tv);
            follow_count_tv = (TextView) view.findViewById(R.id.follow_count_tv);
            rootLayout = (RelativeLayout) view.findViewById(R.id.root_rl);
            sub_rv = (RecyclerView) view.findViewById(R.id.sub_rv);
            followLayout = (LinearLayout) view.findViewById(R.id.follow_ll);
        }
    }
}
