/*
 * Renders a comment's replies as single-line "name：text" rows with the name tinted, optionally
 * followed by one extra row inviting the user to see more comments. getItemCount adds that row
 * when showMore is set and the list is non-empty, getItemViewType marks the last position as that
 * row, and onBindViewHolder tells the two apart by holder class. Reply taps call the
 * ResultCallback with the reply, its position and an empty action, while the extra row reports the
 * parent comment with "more".
 */
package com.alriren.xianbanghudong.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alriren.xianbanghudong.R;
import com.alriren.xianbanghudong.callback.ResultCallback;
import com.alriren.xianbanghudong.model.Comment;
import com.alriren.xianbanghudong.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class SubCommentAdapter extends BaseListAdapter {

    private final int TYPE_ITEM = 0x01;
    private final int TYPE_MORE = 0x02;

    private Context context;
    private ResultCallback listener;
    private List<Comment> comments;
    private boolean showMore = false;
    private Comment parentComment;

    public SubCommentAdapter(Context appContext, Comment parentComment,
                             Handler handler, List<Comment> comments, ResultCallback listener, boolean showMore) {
        super(handler);
        this.context = appContext;
        this.comments = comments;
        this.showMore = showMore;
        this.parentComment = parentComment;
        this.listener = listener;
    }

    @Override
    public void setData(ArrayList data) {
        super.setData(data);
        this.comments = data;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // With showMore set, the last position is the extra row. For three replies getItemCount is
        // 4, so position 3 becomes TYPE_MORE and positions 0 to 2 are replies.
        if (position == (getItemCount() - 1) && showMore) {
            return TYPE_MORE;
        }
        return TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_MORE) {
            // Both view types inflate the same layout. Only the holder class differs, and that
            // class is what onBindViewHolder checks.
            return new MoreViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_comment_sub, parent, false));
        }
        return new SubCommentViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_comment_sub, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof SubCommentViewHolder) {
            SubCommentViewHolder itemHolder = (SubCommentViewHolder) holder;
            // Reply holders are only created for positions below comments.size(), so this get
            // stays in range.
            final Comment comment = comments.get(position);
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
            spannableStringBuilder.append(comment.getUsername());
            spannableStringBuilder.append("：");
            spannableStringBuilder.append(comment.getText());
            Logger.e("comment.getUsername() == "+comment.getUsername());
            // Only the name is coloured: for name "Li" and text "hi" the built text is "Li：hi" and
            // characters 0 to 1 get the colour. The end index comes from the name's length, so the
            // span covers exactly the name.
            spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#fac40d")), 0, comment.getUsername().length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            itemHolder.contentText.setText(spannableStringBuilder);
            itemHolder.rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The empty action string is what separates a reply tap from the extra row's
                    // "more" action.
                    listener.onResult(comment, position,"");
                }
            });
        } else {
            MoreViewHolder itemHolder = (MoreViewHolder) holder;
            // The extra row reuses the reply layout, so its label and colour are set here.
            itemHolder.contentText.setText("查看更多评论");
            itemHolder.contentText.setTextColor(context.getResources().getColor(R.color.colorPrimaryDark));
            itemHolder.rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The parent comment is reported instead of a reply, always with position 0.
                    listener.onResult(parentComment,0,"more");
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // with showMore, a non-empty list gets one extra row at the end
        return comments != null ? (showMore && comments.size() > 0 ? comments.size() + 1 : comments.size()) : 0;
    }

    public class SubCommentViewHolder extends RecyclerView.ViewHolder {
        LinearLayout rootLayout;
        TextView contentText;

        public SubCommentViewHolder(View itemView) {
            super(itemView);
            rootLayout = (LinearLayout) itemView.findViewById(R.id.root_ll);
            contentText = (TextView) itemView.findViewById(R.id.content_tv);
        }
    }

    public class MoreViewHolder extends RecyclerView.ViewHolder {
        LinearLayout rootLayout;
        TextView contentText;

        public MoreViewHolder(View itemView) {
            super(itemView);
            rootLayout = (LinearLayout) itemView.findViewById(R.id.root_ll);
            contentText = (TextView) itemView.findViewById(R.id.content_tv);
        }
    }
}
