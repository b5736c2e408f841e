/*
 * Shows withdrawal records as read-only rows: a fixed title, a "￥" amount, the creation time and a
 * status. Status "0" is shown as 处理中; every other status is shown as its raw value. Records come
 * from the constructor or from setRecords, which passes them to BaseListAdapter as well.
 */
package com.alriren.xianbanghudong.adapter;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alriren.xianbanghudong.R;
import com.alriren.xianbanghudong.model.WithdrawRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * Read-only rows of balance withdrawal records: amount, time and status.
 */
public class WithdrawRecordAdapter extends BaseListAdapter {
    private Context context;
    private List<WithdrawRecord> records;

    public WithdrawRecordAdapter(Context context, Handler handler, List<WithdrawRecord> records) {
        super(handler);
        this.context = context;
        this.records = records;
    }

    /**
     * Both the base adapter and this class get the same list, and then every row is redrawn.
     */
    public void setRecords(ArrayList<WithdrawRecord> records) {
        super.setData(records);
        this.records = records;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_withdraw_record, parent, false);
        return new WithdrawViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        WithdrawViewHolder viewHolder = (WithdrawViewHolder) holder;
        // Rows have no click handling, so binding only copies text from the record.
        WithdrawRecord record = records.get(position);
        // Every row carries the same title, 余额提现, whatever the record holds.
        viewHolder.withdraw_title_tv.setText("余额提现");
        // The amount is shown as stored with the yuan sign in front, so a je of "50" displays as
        // "￥50".
        viewHolder.withdraw_amount_tv.setText("￥" + record.getJe());
        viewHolder.withdraw_time_tv.setText(record.getCreatetime());
        // "0": submitted, not yet paid out
        viewHolder.withdraw_status_tv.setText("0".equals(record.getStatus()) ? "处理中" : record.getStatus());
    }

    @Override
    public int getItemCount() {
        return records == null ? 0 : records.size();
    }

    public class WithdrawViewHolder extends RecyclerView.ViewHolder {
        TextView withdraw_title_tv;
        TextView withdraw_amount_tv;
        TextView withdraw_time_tv;
        TextView withdraw_status_tv;

        public WithdrawViewHolder(View itemView) {
            super(itemView);
            withdraw_title_tv = (TextView) itemView.findViewById(R.id.withdraw_title_tv);
            withdraw_amount_tv = (TextView) itemView.findViewById(R.id.withdraw_amount_tv);
            withdraw_time_tv = (TextView) itemView.findViewById(R.id.withdraw_time_tv);
            withdraw_status_tv = (TextView) itemView.findViewById(R.id.withdraw_status_tv);
        }
    }
}
