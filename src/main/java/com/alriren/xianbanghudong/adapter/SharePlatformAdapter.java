/*
 * Shows share targets as a list of icon-and-name rows, one per Account in the list given at
 * construction. A tap reports the account, its position and the current share text to the
 * ResultCallback, which does the sharing. It has no setData, so the rows change only through the
 * list reference passed in.
 */
package com.alriren.xianbanghudong.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alriren.xianbanghudong.R;
import com.alriren.xianbanghudong.callback.ResultCallback;
import com.alriren.xianbanghudong.model.Account;

import java.util.ArrayList;

public class SharePlatformAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private int padding;
    /**
     * Starts as the empty string, which is what the callback receives as its third argument.
     */
    private String shareContent = "";
    private ArrayList<Account> platforms;
    private ResultCallback listener;

    public SharePlatformAdapter(ArrayList<Account> platforms, ResultCallback listener) {
        this.platforms = platforms;
        this.listener = listener;
        // Ten pixels of top and bottom padding, applied to every row at bind time.
        padding = 10;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_share_platform, parent, false);
        return new PlatformViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        PlatformViewHolder viewHolder = (PlatformViewHolder) holder;
        final Account account = platforms.get(position);
        viewHolder.nameView.setText(account.getName());
        // The icon is set as a background from the account's drawable id rather than as the image
        // content.
        viewHolder.iconView.setBackgroundResource(account.getDrawableId());
        viewHolder.rootLayout.setPadding(0, padding, 0, padding);
        viewHolder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onResult(account, position, shareContent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return platforms == null? 0: platforms.size();
    }

    public class PlatformViewHolder extends RecyclerView.ViewHolder {
        ImageView iconView;
        TextView nameView;
        LinearLayout rootLayout;

        public PlatformViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.share_platform_tv);
            iconView = (ImageView) itemView.findViewById(R.id.share_platform_iv);
            rootLayout = (LinearLayout) itemView.findViewById(R.id.root_ll);
        }
    }
}
