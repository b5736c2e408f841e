/*
 * Shows DepositRecord rows in a RecyclerView through BaseListAdapter, taking the list from the
 * constructor or from setDeposits. Every row gets the same fixed title. The amount, time and
 * status come from the record; status "0" is shown as a fixed label and any other status as its
 * raw value. Rows have no click handling.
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
import com.alriren.xianbanghudong.model.DepositRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * Read-only rows of deposit withdrawal records: amount, time and status.
 */
public class DepositAdapter extends BaseListAdapter {
    private Context context;
    private List<DepositRecord> deposits;

    public DepositAdapter(Context context, Handler handler, List<DepositRecord> deposits) {
        super(handler);
        this.context = context;
        this.deposits = deposits;
    }

    /**
     * Updates the base class and the local list with the same list, then redraws every row.
     */
    public void setDeposits(ArrayList<DepositRecord> deposits) {
        super.setData(deposits);
        this.deposits = deposits;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_deposit_record, parent, false);
        return new DepositViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The base class sees each bound position before the row is filled.
        super.onBindViewHolder(holder, position);
        DepositViewHolder viewHolder = (DepositViewHolder) holder;
        DepositRecord record = deposits.get(position);
        // The title is the same for every record; only the other three fields vary.
        viewHolder.deposit_title_tv.setText("押金提取");
        // The yuan sign is put in front of getJe's string as it is, for example "50" shows as
        // "￥50".
        viewHolder.deposit_amount_tv.setText("￥" + record.getJe());
        // The time string is shown as stored, with no date formatting.
        viewHolder.deposit_time_tv.setText(record.getCreatetime());
        // "0": submitted, not yet paid out
        viewHolder.deposit_status_tv.setText("0".equals(record.getStatus()) ? "处理中" : record.getStatus());
    }

    @Override
    public int getItemCount() {
        // A null list gives no rows.
        return deposits == null ? 0 : deposits.size();
    }

    public class DepositViewHolder extends RecyclerView.ViewHolder {
        TextView deposit_title_tv;
        TextView deposit_amount_tv;
        TextView deposit_time_tv;
        TextView deposit_status_tv;

        public DepositViewHolder(View itemView) {
            super(itemView);
            deposit_title_tv = (TextView) itemView.findViewById(R.id.deposit_title_tv);
            deposit_amount_tv = (TextView) itemView.findViewById(R.id.deposit_amount_tv);
            deposit_time_tv = (TextView) itemView.findViewById(R.id.deposit_time_tv);
            deposit_status_tv = (TextView) itemView.findViewById(R.id.deposit_status_tv);
        }
    }
}
