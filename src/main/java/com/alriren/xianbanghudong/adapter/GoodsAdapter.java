/*
 * Shows Goods items in a RecyclerView using the item_goods_2 layout. Each row has the title, the
 * price and the first image, scaled to a square sized so two fit across the screen width. Tapping
 * a row starts GoodsDetailsActivity with the whole Goods object as the "data" extra, and setData
 * replaces the backing list and redraws all rows.
 */
package com.alriren.xianbanghudong.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.alriren.xianbanghudong.R;
import com.alriren.xianbanghudong.activity.GoodsDetailsActivity;
import com.alriren.xianbanghudong.callback.ResultCallback;
import com.alriren.xianbanghudong.model.Goods;
import com.alriren.xianbanghudong.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class GoodsAdapter extends BaseListAdapter {
    private Context context;
    private List<Goods> goods;
    private ResultCallback listener;
    private int imageSize;
    /**
     * Reads the current display size through the window manager, which makes it depend on the
     * context field already being set.
     */
    private DisplayMetrics getDisplayMetrics() {
        WindowManager mWindowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        mWindowManager.getDefaultDisplay().getMetrics(metrics);
        return metrics;
    }
    public GoodsAdapter(Context context, Handler handler, List<Goods> goods, ResultCallback l) {
        super(handler);
        this.context = context;
        this.goods = goods;
        this.listener = l;
        // context must be assigned before this line because getDisplayMetrics uses it. The cast
        // applies to the difference before the integer halving: a 1080-pixel-wide screen and a
        // 60-pixel dimension give (1080 - 60) / 2 = 510, the side of each square image.
        this.imageSize = (int) (getDisplayMetrics().widthPixels - context.getResources().getDimension(R.dimen.px40))/2;
    }

    @Override
    public void setData(ArrayList data) {
        super.setData(data);

        this.goods = data;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return new GoodsViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_goods_2, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        GoodsViewHolder itemHolder = (GoodsViewHolder) holder;
        final Goods goodsItem = goods.get(position);

        itemHolder.titleText.setText(goodsItem.getTitle());
        itemHolder.goods_price_tv.setText(String.valueOf(goodsItem.getXprice()));
        // Setting resource 0 when the item has no pictures clears the image, so a recycled holder
        // does not keep showing the previous item's photo.
        if (goodsItem.getImages().isEmpty()) {
            itemHolder.goods_iv.setImageResource(0);
        } else {
            // Only the first image URL is loaded, resized to imageSize by imageSize pixels.
            Picasso.with(context).load(goodsItem.getImages().get(0)).resize(imageSize, imageSize).into(itemHolder.goods_iv);
        }
        itemHolder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, GoodsDetailsActivity.class);
                // Passing the Goods object itself as an extra requires the type to be Parcelable
                // or Serializable for this putExtra overload to compile.
                intent.putExtra("data",goodsItem);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        super.onBindViewHolder(holder, position, payloads);
        // An empty payload list triggers a full bind. Non-empty payloads are only logged, so a
        // payload update leaves the row as it was.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        }else {
            String text= (String) payloads.get(0);
            Logger.e("texttext == "+text);
        }
    }
    @Override
    public int getItemCount() {

        return goods != null ? goods.size() : 0;
    }

    public class GoodsViewHolder extends RecyclerView.ViewHolder {

        ImageView goods_iv;
        TextView titleText;
        TextView goods_price_tv;
        LinearLayout rootLayout;

        public GoodsViewHolder(View view) {
            super(view);
            goods_iv = (ImageView) view.findViewById(R.id.goods_iv);
            titleText = (TextView) view.findViewById(R.id.goods_content_tv);
            goods_price_tv = (TextView) view.findViewById(R.id.goods_price_tv);
            rootLayout = (LinearLayout) view.findViewById(R.id.root_ll);
        }
    }
}
