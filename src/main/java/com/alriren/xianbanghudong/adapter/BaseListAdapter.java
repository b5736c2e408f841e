/*
 * Triggers paging for RecyclerView lists: binding a row within ten of the end sends message 1 to
 * the Handler, and it does so only once until the item count changes.
 */
package com.alriren.xianbanghudong.adapter;

import android.os.Handler;
import android.support.annotation.CallSuper;
import android.support.v7.widget.RecyclerView;

import com.alriren.xianbanghudong.util.Logger;

import java.util.ArrayList;

public abstract class BaseListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final int loadMoreThreshold = 10;//提前几条时加载下一页
    private Handler handler;
    private int recordPosition;//位置记录器

    public BaseListAdapter(Handler handler) {
        this.handler = handler;
    }

    @Override
    public abstract int getItemCount();

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Logger.e("getItemCount == " + getItemCount() + "&position == " + position + "&recordPosition == " + recordPosition);
        // With 30 items, position 21 > 20 fires and stores 30, so rebinding rows 21 to 29 stays
        // silent until the count differs from 30.
        if (handler != null && getItemCount() > 0 && recordPosition != getItemCount() && position > getItemCount() - loadMoreThreshold) {
            recordPosition = getItemCount();
            handler.sendEmptyMessage(1);
        }
    }

    @CallSuper
    public void setData(ArrayList data) {
        // Subclasses must call super so that a replaced list can trigger paging again.
        recordPosition = 0;
    }
}
