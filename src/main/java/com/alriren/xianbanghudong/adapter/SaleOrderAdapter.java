/*
 * Lists order summaries as rows with the other party's avatar, item picture, title, price, order
 * number, time and a status label. The same status code reads differently for buyer and seller:
 * setBuyerMode picks the side, and the label turns white on a red background when the current side
 * has the next step to take. setStatus stores a list type whose value "2" hides the report area.
 * Tapping a row opens order details with the order and side, tapping the avatar opens that user's
 * page, and setData swaps the list and redraws.
 */
package com.alriren.xianbanghudong.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.alriren.xianbanghudong.R;
import com.alriren.xianbanghudong.activity.OrderDetailsActivity;
import com.alriren.xianbanghudong.activity.UserActivity;
import com.alriren.xianbanghudong.callback.ResultCallback;
import com.alriren.xianbanghudong.model.OrderSummary;
import com.alriren.xianbanghudong.util.DateUtil;
import com.alriren.xianbanghudong.widget.roundImage.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

/**
 *  卖出订单
 */
public class SaleOrderAdapter extends BaseListAdapter{
    /**
     * False selects the seller's wording; it is read at bind time for the labels and again at tap
     * time for the details screen.
     */
    private boolean isBuy = false;
    private List<OrderSummary> orders;
    private Context context;
    /**
     * Resolved once from the constructor's context so that each bind reuses them.
     */
    private int blackColor, whiteColor;
    private ResultCallback listener;
    /**
     * Only compared with "2" during bind; null or any other value shows the notice and leaves the
     * report area untouched.
     */
    private String orderType;

    public SaleOrderAdapter(Context context, Handler handler, List<OrderSummary> orders, ResultCallback listener) {
        super(handler);
        this.context = context;
        this.orders = orders;
        this.listener = listener;
        blackColor = context.getResources().getColor(R.color.txt_color_black);
        whiteColor = context.getResources().getColor(R.color.white);
    }

    /**
     * Affects rows bound after the call; rows already on screen keep the old side's labels until
     * they are rebound.
     */
    public void setBuyerMode(boolean isBuy) {
        this.isBuy = isBuy;
    }

    public void setStatus(String orderType){
        this.orderType = orderType;
    }

    /**
     * Gives the base class the same list, then points orders at it and rebinds every row.
     */
    @Override
    public void setData(ArrayList data) {
        super.setData(data);
        orders = data;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sale_order, parent, false);
        return new OrderViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final OrderViewHolder viewHolder = (OrderViewHolder) holder;
        // The cast holds because onCreateViewHolder creates only OrderViewHolder rows.
        final OrderSummary order = orders.get(position);

        // TextUtils.isEmpty covers both a null and an empty logo, so both fall back to the
        // launcher icon; a real logo is cropped to 200 by 200 pixels before display.
        if (!TextUtils.isEmpty(order.getLogo())){
            Picasso.with(context).load(order.getLogo()).resize(200, 200).centerCrop().into(viewHolder.avatarView);
        }else {
            viewHolder.avatarView.setImageResource(R.mipmap.ic_launcher);
        }
        // The item picture is loaded without resizing or cropping, unlike the avatar above.
        Picasso.with(context).load(order.getImages()).into(viewHolder.pictureView);  // 商品图片
        viewHolder.usernameView.setText(order.getUserName());
        viewHolder.titleView.setText(order.getTitle());
        // The price is shown exactly as the model returns it, prefixed with the yuan sign, with no
        // number formatting.
        viewHolder.priceView.setText("￥" + order.getPrice());
        viewHolder.order_num_tv.setText("订单号：" + order.getOrderNo());
        viewHolder.order_time_tv.setText(DateUtil.formatRelative(order.getDate(), "MM-dd"));
        // Both branches set the same notice text; list type "2" only adds hiding the report area.
        if ("2".equals(orderType)){
            viewHolder.descriptionView.setText(order.getNotice());
            viewHolder.reportLayout.setVisibility(View.GONE);
        }else {
            viewHolder.descriptionView.setText(order.getNotice());
        }

        // Defaults used for any status not matched below: empty text, black on a white background.
        String statusText = "";
        int textColor = blackColor;
        int textBgId = R.color.white;
            // Worked example: status "1" for a seller gives the confirm-order prompt in white on
            // the red shape, while a buyer sees plain paid text in black; status "3" reverses
            // this, highlighting the buyer's confirm-receipt prompt. Codes "4", "5", "13" and "14"
            // read the same for both sides and are never highlighted.
            switch (order.getStatus()) {
                case "0":
                    statusText = isBuy ? "去付款" : "未付款";
                    break;
                case "1":
                    if(isBuy) {
                        statusText = "已付款";
                    } else {
                        statusText = "已付款，确认订单";
                        textColor = whiteColor;
                        textBgId = R.drawable.shape_bg_red;
                    }
                    break;
                case "2":
                    if (isBuy) {
                        statusText = "订单已确认";
                    } else {
                        statusText = "待发货，确认发货";
                        textColor = whiteColor;
                        textBgId = R.drawable.shape_bg_red;
                    }
                    break;
                case "3":
                    if(isBuy) {
                        statusText = "待收货，确认收货";
                        textColor = whiteColor;
                        textBgId = R.drawable.shape_bg_red;
                    } else {
                        statusText = "待确认收货";
                    }
                    break;
                case "4":
                    statusText = "已完成";
                    break;
                case "5":
                    statusText = "订单关闭";
                    break;
                case "6":
                    if(isBuy) {
                        statusText = "租用完，确认退还";
                        textColor = whiteColor;
                        textBgId = R.drawable.shape_bg_red;
                    } else {
                        statusText = "待确认退还";
                    }
                    break;
                case "7":
                    if(isBuy) {
                        statusText = "待卖家确认物品";
                    } else {
                        statusText = "确认收到退还物品";
                        textColor = whiteColor;
                        textBgId = R.drawable.shape_bg_red;
                    }
                    break;
                case "10":
                    if(isBuy) {
                        statusText = "申请退款中";
                    } else {
                        statusText = "同意退款";
                        textColor = whiteColor;
                        textBgId = R.drawable.shape_bg_red;
                    }
                    break;
                case "11":
                    if(isBuy) {
                        statusText = "同意退款，请退货";
                        textColor = whiteColor;
                        textBgId = R.drawable.shape_bg_red;
                    } else {
                        statusText = "等待买家退货";
                    }
                    break;
                case "12":
                    if(isBuy) {
                        statusText = "退款中";
                    } else {
                        statusText = "买家已退货，处理退款";
                        textColor = whiteColor;
                        textBgId = R.drawable.shape_bg_red;
                    }
                    break;
                case "13":
                    statusText = "退款成功";
                    break;
                case "14":
                    statusText = "退款失败";
                    break;
            }
        // All three properties are set on every bind, so a recycled row never keeps the previous
        // order's label or colours.
        viewHolder.statusView.setText(statusText);
        viewHolder.statusView.setTextColor(textColor);
        viewHolder.statusView.setBackgroundResource(textBgId);

        viewHolder.messageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        viewHolder.reportLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        viewHolder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The order goes under "data" and the side under "isBuy", and the details screen
                // is started from the adapter's context.
                Intent intent = new Intent(context, OrderDetailsActivity.class);
                intent.putExtra("data", order);
                // isBuy is read when the row is tapped, not when it was bound, so a later setBuyerMode
                // call changes what the details screen receives.
                intent.putExtra("isBuy", isBuy);
                context.startActivity(intent);
            }
        });

        // The avatar opens the profile for the user id stored on the order, passed under "id".
        viewHolder.avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, UserActivity.class);
                intent.putExtra("id", order.getUserid());
                context.startActivity(intent);
            }
        });

    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return orders == null? 0: orders.size();
    }

    public class OrderViewHolder extends RecyclerView.ViewHolder {
        LinearLayout messageLayout;             //留言
        LinearLayout reportLayout;              //举报
        LinearLayout rootLayout;                //根布局
        RoundedImageView avatarView;            //头像
        ImageView pictureView;                  //商品图片
        TextView statusView;                    //状态
        TextView usernameView;                  //用户名
        TextView titleView;                     //标题
        TextView descriptionView;               //描述
        TextView priceView;                     //价格
        TextView detailsView;                   //详情
        TextView order_num_tv;                  //订单号
        TextView order_time_tv;                 //下单时间

        /**
         * Views are looked up once per inflated row; onBindViewHolder only changes their contents
         * and listeners.
         */
        public OrderViewHolder(View itemView) {
            super(itemView);
            avatarView = (RoundedImageView) itemView.findViewById(R.id.order_avatar_riv);
            pictureView = (ImageView) itemView.findViewById(R.id.order_picture_iv);
            usernameView = (TextView) itemView.findViewById(R.id.order_username_tv);
            priceView = (TextView) itemView.findViewById(R.id.order_price_tv);
            titleView = (TextView) itemView.findViewById(R.id.order_title_tv);
            descriptionView = (TextView) itemView.findViewById(R.id.order_description_tv);
            detailsView = (TextView) itemView.findViewById(R.id.order_details_tv);
            statusView = (TextView) itemView.findViewById(R.id.order_status_tv);
            order_num_tv = (TextView) itemView.findViewById(R.id.order_num_tv);
            order_time_tv = (TextView) itemView.findViewById(R.id.order_time_tv);
            messageLayout = (LinearLayout) itemView.findViewById(R.id.order_message_ll);
            reportLayout = (LinearLayout) itemView.findViewById(R.id.order_report_ll);
            rootLayout = (LinearLayout) itemView.findViewById(R.id.root_ll);
        }

    }

}
