/*
 * Renders a single-choice list of OrderAction payment methods, each with a name, an icon and a
 * radio image. selectedPosition starts at 0, so the first method appears chosen until another is
 * tapped. A tap moves the selection, redraws every row, then reports the chosen OrderAction and
 * its position to the callback.
 */
package com.alriren.xianbanghudong.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alriren.xianbanghudong.R;
import com.alriren.xianbanghudong.callback.ResultCallback;
import com.alriren.xianbanghudong.model.OrderAction;

import java.util.ArrayList;

public class PayTypeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    /**
     * Index into payTypes, not bounds-checked; a value outside 0..size-1, such as -1, leaves every
     * row unselected.
     */
    private int selectedPosition=0;
    private ArrayList<OrderAction> payTypes;
    private ResultCallback listener;

    public PayTypeAdapter(Context context, ArrayList<OrderAction> payTypes, ResultCallback listener) {
        this.context = context;
        this.payTypes = payTypes;
        this.listener = listener;
    }

    /**
     * A full redraw is needed so the previously selected row switches back to the unselected
     * image.
     */
    public void setSelection(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pay_type, parent, false);
        return new PayTypeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final OrderAction payType = payTypes.get(position);
        PayTypeViewHolder payTypeViewHolder = (PayTypeViewHolder) holder;
        payTypeViewHolder.payNameTv.setText(payType.getName());
        // getIconId() is used directly as a drawable resource id.
        payTypeViewHolder.payIconIv.setImageResource(payType.getIconId());
        if (selectedPosition == position) {
            payTypeViewHolder.paymentTypeRadioIv.setImageResource(R.mipmap.ic_select);
        } else  {
            payTypeViewHolder.paymentTypeRadioIv.setImageResource(R.mipmap.ic_unselect);
        }
        payTypeViewHolder.paymentTypeRootRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selection is updated before the callback, so the listener already sees the
                // new state if it queries the adapter.
                setSelection(position);
                listener.onResult(payType, position, "");
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        return payTypes == null ? 0 : payTypes.size();
    }

    /**
     * Static, so holders keep no reference to the adapter instance.
     */
    public static class PayTypeViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout paymentTypeRootRl;
        TextView payNameTv;
        ImageView paymentTypeRadioIv;
        ImageView payIconIv;

        public PayTypeViewHolder(View itemView) {
            super(itemView);
            paymentTypeRootRl = (RelativeLayout) itemView.findViewById(R.id.payment_type_root_rl);
            payNameTv = (TextView) itemView.findViewById(R.id.pay_name_tv);
            paymentTypeRadioIv = (ImageView) itemView.findViewById(R.id.payment_type_radio_iv);
            payIconIv = (ImageView) itemView.findViewById(R.id.pay_icon_iv);
        }
    }
}
