/*
 * Shows a list of delivery addresses, one row each with recipient, phone, address, postal code and
 * a ring that is filled for the default entry. The row buttons do no work themselves: each reports
 * the address, its bound position and an action tag ("edit", "delete" or "default") to the
 * ResultCallback given at construction, and the owner acts on it. The list is replaced through
 * setData, which also redraws every row.
 */
package com.alriren.xianbanghudong.adapter;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alriren.xianbanghudong.R;
import com.alriren.xianbanghudong.callback.ResultCallback;
import com.alriren.xianbanghudong.model.Address;
import com.alriren.xianbanghudong.util.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 *  收货地址
 */
public class AddressAdapter extends BaseListAdapter{

    private List<Address> addresses;
    private Context context;
    private ResultCallback listener;

    public AddressAdapter(Context context, Handler handler, List<Address> addresses, ResultCallback listener) {
        super(handler);
        this.context = context;
        this.addresses = addresses;
        this.listener = listener;
    }

    /**
     * Hands the base class the same data, then replaces the list reference; notifyDataSetChanged
     * rebinds every visible row, so positions captured by earlier click handlers are refreshed.
     */
    @Override
    public void setData(ArrayList data) {
        super.setData(data);
        addresses = data;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_address, parent, false);
        return new AddressViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        AddressViewHolder viewHolder = (AddressViewHolder) holder;
        // The click handlers below report this bind-time position together with the address
        // object, so the callback can locate the entry by either.
        final Address address = addresses.get(position);

        viewHolder.address_name_tv.setText(address.getShr());
        viewHolder.address_mobile_tv.setText(address.getPhone());
        viewHolder.addressView.setText(address.getAddress());
        viewHolder.zipView.setText(address.getYoubian());
        //设置选中和未选中的按钮
        if ("1".equals(address.getStatus())){
            viewHolder.defaultIcon.setImageResource(R.drawable.shape_ring_select);
        }else {
            viewHolder.defaultIcon.setImageResource(R.drawable.shape_ring_normal);
        }

        /**编辑*/
        viewHolder.editLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onResult(address, position, "edit");
            }
        });

        /**删除*/
        viewHolder.deleteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onResult(address, position, "delete");
            }
        });

        /**默认*/
        viewHolder.defaultLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the default area of the row that is already default does nothing, so the
                // callback only sees "default" when it would change the default.
                if (!"1".equals(address.getStatus())){
                    listener.onResult(address, position, "default");
                }
            }
        });
    }

    /**
     * A non-empty payload list is taken as a partial update: the row is not rebound and only the
     * first payload, cast to String, is logged. An empty list falls back to the full bind above.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        super.onBindViewHolder(holder, position, payloads);
        if(payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            Logger.e("texttext == " + (String) payloads.get(0));
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty rather than failing.
        return addresses == null? 0: addresses.size();
    }

    public class AddressViewHolder extends RecyclerView.ViewHolder {
        LinearLayout editLayout;                     //编辑
        LinearLayout deleteLayout;                   //删除
        LinearLayout defaultLayout;                  //默认
        TextView address_name_tv;                    //收件人
        TextView address_mobile_tv;                  //手机号
        TextView addressView;                        //地址
        TextView zipView;                            //邮编
        ImageView defaultIcon;                       //默认图标

        /**
         * Views are looked up once per inflated row and reused each time the holder is rebound.
         */
        public AddressViewHolder(View itemView) {
            super(itemView);
            address_name_tv = (TextView) itemView.findViewById(R.id.address_name_tv);
            addressView = (TextView) itemView.findViewById(R.id.address_address_tv);
            address_mobile_tv = (TextView) itemView.findViewById(R.id.address_mobile_tv);
            zipView = (TextView) itemView.findViewById(R.id.address_zip_tv);
            defaultIcon = (ImageView) itemView.findViewById(R.id.address_default_iv);
            editLayout = (LinearLayout) itemView.findViewById(R.id.address_edit_ll);
            deleteLayout = (LinearLayout) itemView.findViewById(R.id.address_delete_ll);
            defaultLayout = (LinearLayout) itemView.findViewById(R.id.address_default_ll);
        }
    }

}
