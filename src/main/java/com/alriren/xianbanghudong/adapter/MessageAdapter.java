/*
 * Renders a chat thread in which each ChatMessage is laid out by direction: getIsSend of "Y"
 * selects the right-hand sent layout, and any other value selects the left-hand received layout.
 * Received rows show the other party's avatar, and sent rows show the cached current user's logo,
 * falling back to the app icon when the URL is empty; Picasso loads the remote avatars. Tapping an
 * avatar opens UserNewActivity for that user. A failed sent message shows a resend control that
 * reports "reSend" to the ResultCallback.
 */
package com.alriren.xianbanghudong.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.alriren.xianbanghudong.R;
import com.alriren.xianbanghudong.activity.UserNewActivity;
import com.alriren.xianbanghudong.callback.ResultCallback;
import com.alriren.xianbanghudong.model.ChatMessage;
import com.alriren.xianbanghudong.model.UserInfo;
import com.alriren.xianbanghudong.prefs.UserCache;
import com.alriren.xianbanghudong.util.DateUtil;
import com.alriren.xianbanghudong.util.Logger;
import com.alriren.xianbanghudong.widget.roundImage.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

public class MessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type codes returned by getItemViewType and read by onCreateViewHolder; the two must
     * agree.
     */
    private final int VIEW_TYPE_SENT = 0;
    private final int VIEW_TYPE_RECEIVED = 1;
    private Context context;
    private List<ChatMessage> messages;
    private ResultCallback listener;
    /**
     * Read once from UserCache when the adapter is built, and used for the avatar on every sent
     * row.
     */
    private UserInfo currentUser;

    public MessageAdapter(Context context, List<ChatMessage> messages, ResultCallback listener) {
        this.context = context;
        this.messages = messages;
        this.listener = listener;
        this.currentUser = UserCache.getUserInfo();
    }

    public void setData(ArrayList<ChatMessage> messages) {
        this.messages = messages;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // getIsSend() is called on the left of equals, so the flag must be non-null; any value
        // other than "Y", including "y", counts as received.
        return messages.get(position).getIsSend().equals("Y") ? VIEW_TYPE_SENT : VIEW_TYPE_RECEIVED;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any type other than VIEW_TYPE_RECEIVED gets the sent layout, so only one comparison is
        // needed.
        if (viewType == VIEW_TYPE_RECEIVED) {
            return new ReceivedMessageHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat, parent, false));
        } else {
            return new SentMessageHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_right, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Dispatches on the holder class rather than the view type; both paths fetch the message
        // by position.
        if (holder instanceof ReceivedMessageHolder) {
            ReceivedMessageHolder receivedMessageHolder = (ReceivedMessageHolder) holder;
            final ChatMessage chatMessage = messages.get(position);
            String targetUserAvatar = chatMessage.getTargetUserAvatar();
            // A null or empty URL falls back to the launcher icon.
            if (!TextUtils.isEmpty(targetUserAvatar)) {
                Picasso.with(context).load(targetUserAvatar).into(receivedMessageHolder.avatarView);
            } else {
                receivedMessageHolder.avatarView.setImageResource(R.mipmap.ic_launcher);
            }
            receivedMessageHolder.contentView.setText(chatMessage.getContent());
            // When DateUtil.isToday holds, only hour and minute show; otherwise month and day are
            // shown in front of them.
            if (DateUtil.isToday(chatMessage.getTime())) {
                receivedMessageHolder.timeView.setText(DateUtil.formatTimestamp(chatMessage.getTime(), "HH:mm"));
            } else {
                receivedMessageHolder.timeView.setText(DateUtil.formatTimestamp(chatMessage.getTime(), "MM-dd HH:mm"));
            }
            receivedMessageHolder.avatarView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, UserNewActivity.class);
                    // Received rows open the other party's profile, keyed by getTargetUserId.
                    intent.putExtra("id", chatMessage.getTargetUserId());
                    context.startActivity(intent);
                }
            });
        } else {
            SentMessageHolder sentMessageHolder = (SentMessageHolder) holder;
            final ChatMessage chatMessage = messages.get(position);
            // Sent rows always use the current user's logo, never an avatar carried on the
            // message.
            String logo = currentUser.getLogo();
            if (!TextUtils.isEmpty(logo)) {
                Picasso.with(context).load(logo).into(sentMessageHolder.avatarView);
            } else {
                sentMessageHolder.avatarView.setImageResource(R.mipmap.ic_launcher);
            }
            sentMessageHolder.contentView.setText(chatMessage.getContent());
            Logger.e("chatMessageModel.getIsFail() == " + chatMessage.getIsFail());
            // Resend shows only when getIsFail is a non-empty value other than "N": "Y" shows it,
            // while null, "" or "N" hide it.
            sentMessageHolder.resendView.setVisibility(TextUtils.isEmpty(chatMessage.getIsFail()) || "N".equals(chatMessage.getIsFail()) ? View.GONE : View.VISIBLE);
            // The listener is attached even while the control is hidden; "reSend" carries the
            // message and its bind-time position to the callback.
            sentMessageHolder.resendView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onResult(chatMessage, position, "reSend");
                }
            });
            if (DateUtil.isToday(chatMessage.getTime())) {
                sentMessageHolder.timeView.setText(DateUtil.formatTimestamp(chatMessage.getTime(), "HH:mm"));
            } else {
                sentMessageHolder.timeView.setText(DateUtil.formatTimestamp(chatMessage.getTime(), "MM-dd HH:mm"));
            }
            sentMessageHolder.avatarView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, UserNewActivity.class);
                    // Sent rows open the logged-in user's own profile via getLoginUserId.
                    intent.putExtra("id", chatMessage.getLoginUserId());
                    context.startActivity(intent);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return messages != null ? messages.size() : 0;
    }

    /**
     * Views of a sent row, including the resend control bound from re_send_tv.
     */
    public class SentMessageHolder extends RecyclerView.ViewHolder {

        RoundedImageView avatarView;
        TextView contentView;
        TextView resendView;
        TextView timeView;

        public SentMessageHolder(View itemView) {
            super(itemView);
            avatarView = (RoundedImageView) itemView.findViewById(R.id.chat_avatar_riv);
            contentView = (TextView) itemView.findViewById(R.id.content_tv);
            resendView = (TextView) itemView.findViewById(R.id.re_send_tv);
            timeView = (TextView) itemView.findViewById(R.id.time_tv);
        }
    }

    /**
     * Views of a received row, looked up by the same ids as the sent row but in the item_chat
     * layout.
     */
    public class ReceivedMessageHolder extends RecyclerView.ViewHolder {

        RoundedImageView avatarView;
        TextView contentView;
        TextView resendView;
        TextView timeView;

        public ReceivedMessageHolder(View itemView) {
            super(itemView);
            avatarView = (RoundedImageView) itemView.findViewById(R.id.chat_avatar_riv);
            contentView = (TextView) itemView.findViewById(R.id.content_tv);
            resendView = (TextView) itemView.findViewById(R.id.re_send_tv);
            timeView = (TextView) itemView.findViewById(R.id.time_tv);
        }
    }
}
