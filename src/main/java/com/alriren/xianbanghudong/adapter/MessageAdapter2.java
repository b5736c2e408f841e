/*
 * Turns a map of message lists into a list of conversations for a RecyclerView. fillGroups drops
 * null and empty lists and sorts the rest by the time of each list's first message, newest first.
 * Every bind reads only that first message. Unread counts come from ChatDbHelper at bind time. The
 * same helper deletes a conversation after a long press is confirmed; the adapter does not remove
 * the row itself, so the listener must supply new groups through setMessageGroups for it to
 * disappear.
 */
package com.alriren.xianbanghudong.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alriren.xianbanghudong.R;
import com.alriren.xianbanghudong.activity.ChatActivity;
import com.alriren.xianbanghudong.b.ChatDbHelper;
import com.alriren.xianbanghudong.callback.ResultCallback;
import com.alriren.xianbanghudong.model.ChatMessage;
import com.alriren.xianbanghudong.model.ChatUser;
import com.alriren.xianbanghudong.util.DateUtil;
import com.alriren.xianbanghudong.widget.roundImage.RoundedImageView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

/**
 * One row per chat peer: avatar, name, last message, time and unread count. Each group holds the
 * peer's messages newest first (ChatDbHelper.queryChatList orders by createTime desc). A click
 * opens the chat; a long press deletes the conversation and reports tag "delete".
 */
public class MessageAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    /**
     * Starts empty and is rebuilt by every fillGroups call; the map keys are not kept.
     */
    private ArrayList<ArrayList<ChatMessage>> groups = new ArrayList<>();
    private ResultCallback listener;
    /**
     * Created once from the context and used for both unread counts and deletion.
     */
    private ChatDbHelper dbHelper;

    public MessageAdapter2(Context context, HashMap<String, ArrayList<ChatMessage>> messageGroups, ResultCallback listener) {
        this.context = context;
        this.listener = listener;
        this.dbHelper = new ChatDbHelper(context);
        fillGroups(messageGroups);
    }

    /**
     * Rebuilds and re-sorts the whole list, then redraws every row.
     */
    public void setMessageGroups(HashMap<String, ArrayList<ChatMessage>> messageGroups) {
        fillGroups(messageGroups);
        notifyDataSetChanged();
    }

    private void fillGroups(HashMap<String, ArrayList<ChatMessage>> messageGroups) {
        groups = new ArrayList<>();
        // A null map leaves zero conversations.
        if (messageGroups == null) return;
        for (ArrayList<ChatMessage> group : messageGroups.values()) {
            // Only non-empty lists are kept, so get(0) in the sort and in onBindViewHolder always
            // has an element.
            if (group != null && !group.isEmpty()) groups.add(group);
        }
        // Most recent conversation first.
        Collections.sort(groups, new Comparator<ArrayList<ChatMessage>>() {
            @Override
            public int compare(ArrayList<ChatMessage> a, ArrayList<ChatMessage> b) {
                // Comparing b before a sorts in descending order. For example, conversations whose
                // first messages have times 200 and 100 are shown in that order.
                return Long.compare(timeOf(b.get(0)), timeOf(a.get(0)));
            }
        });
    }

    /**
     * Times are stored as strings; a null or non-numeric one counts as 0, which sorts that
     * conversation last.
     */
    private static long timeOf(ChatMessage message) {
        try {
            return Long.parseLong(message.getTime());
        } catch (Exception e) {
            return 0;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_message_group, parent, false);
        return new MessageGroupViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        MessageGroupViewHolder viewHolder = (MessageGroupViewHolder) holder;
        // The first message in the group stands for the whole conversation: peer details, content
        // and time.
        final ChatMessage last = groups.get(position).get(0);
        if (!TextUtils.isEmpty(last.getTargetUserAvatar())) {
            Picasso.with(context).load(last.getTargetUserAvatar()).into(viewHolder.message_avatar_riv);
        } else {
            viewHolder.message_avatar_riv.setImageResource(R.mipmap.ic_launcher);
        }
        viewHolder.message_name_tv.setText(last.getTargetUsername());
        viewHolder.message_content_tv.setText(last.getContent());
        // Messages from today show only the hour and minute; older ones also show the month and
        // day.
        if (DateUtil.isToday(last.getTime())) {
            viewHolder.message_time_tv.setText(DateUtil.formatTimestamp(last.getTime(), "HH:mm"));
        } else {
            viewHolder.message_time_tv.setText(DateUtil.formatTimestamp(last.getTime(), "MM-dd HH:mm"));
        }
        // One database query runs for each bound row, counting unread messages between the
        // signed-in user and this peer.
        int unread = dbHelper.countUnread(last.getLoginUserId(), last.getTargetUserId());
        viewHolder.message_unread_tv.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
        // For example, 5 shows "5" and 120 shows "99+"; a count of 0 hides the badge.
        viewHolder.message_unread_tv.setText(unread > 99 ? "99+" : String.valueOf(unread));
        viewHolder.root_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chat screen receives only the peer's id, name and avatar taken from the last
                // message.
                ChatUser chatUser = new ChatUser();
                chatUser.setId(last.getTargetUserId());
                chatUser.setName(last.getTargetUsername());
                chatUser.setLogo(last.getTargetUserAvatar());
                Intent intent = new Intent(context, ChatActivity.class);
                intent.putExtra("data", chatUser);
                context.startActivity(intent);
                // The listener is told with tag "" after the chat screen is started; it is called
                // without a null check.
                listener.onResult(last, position, "");
            }
        });
        viewHolder.root_ll.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                new AlertDialog.Builder(context)
                        .setMessage("删除该会话？")
                        .setNegativeButton("取消", null)
                        .setPositiveButton("删除", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Only the database rows are deleted; groups is unchanged, so the
                                // row stays on screen until new data is set.
                                dbHelper.deleteChat(last.getLoginUserId(), last.getTargetUserId());
                                listener.onResult(last, position, "delete");
                            }
                        }).show();
                // Returning true consumes the long press, so the row's click listener does not
                // also open the chat.
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        // Equal to the number of non-empty conversations kept by fillGroups.
        return groups.size();
    }

    public class MessageGroupViewHolder extends RecyclerView.ViewHolder {
        LinearLayout root_ll;
        RoundedImageView message_avatar_riv;
        TextView message_name_tv;
        TextView message_content_tv;
        TextView message_time_tv;
        TextView message_unread_tv;

        public MessageGroupViewHolder(View itemView) {
            super(itemView);
            root_ll = (LinearLayout) itemView.findViewById(R.id.root_ll);
            message_avatar_riv = (RoundedImageView) itemView.findViewById(R.id.message_avatar_riv);
            message_name_tv = (TextView) itemView.findViewById(R.id.message_name_tv);
            message_content_tv = (TextView) itemView.findViewById(R.id.message_content_tv);
            message_time_tv = (TextView) itemView.findViewById(R.id.message_time_tv);
            message_unread_tv = (TextView) itemView.findViewById(R.id.message_unread_tv);
        }
    }
}
