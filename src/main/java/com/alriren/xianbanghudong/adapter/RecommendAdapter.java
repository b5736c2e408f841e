/*
 * Feeds a horizontal RecyclerView with Goods cards showing an image, a title and a "￥" price. The
 * list is held by reference: setRecommendList swaps it and redraws every card. Each bind loads the
 * first image with Picasso or falls back to the launcher icon. It also wires a tap that starts
 * GoodsDetailsActivity with the Goods and then tells the optional listener.
 */
package com.alriren.xianbanghudong.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alriren.xianbanghudong.R;
import com.alriren.xianbanghudong.activity.GoodsDetailsActivity;
import com.alriren.xianbanghudong.callback.ResultCallback;
import com.alriren.xianbanghudong.model.Goods;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * Horizontal row of recommended goods on the home header. A click opens the goods details; the
 * listener, when given, hears about it too.
 */
public class RecommendAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Kept so Picasso and startActivity can run from the bound rows.
     */
    private Context context;
    private List<Goods> goodsList;
    private ResultCallback listener;

    public RecommendAdapter(Context context, List<Goods> goodsList, ResultCallback listener) {
        this.context = context;
        this.goodsList = goodsList;
        this.listener = listener;
    }

    /**
     * Replaces the list reference rather than copying it, and redraws every row, because no
     * item-range change is computed. A null list is allowed and shows zero items.
     */
    public void setRecommendList(ArrayList<Goods> goodsList) {
        this.goodsList = goodsList;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recommend_goods, parent, false);
        return new RecommendViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        RecommendViewHolder viewHolder = (RecommendViewHolder) holder;
        final Goods goods = goodsList.get(position);
        List<String> images = goods.getImages();
        // An image is loaded only when the list exists, has at least one entry, and its first
        // entry is non-empty. For example, images ["", "b.jpg"] still falls to the placeholder,
        // because only index 0 is checked.
        if (images != null && !images.isEmpty() && !TextUtils.isEmpty(images.get(0))) {
            Picasso.with(context).load(images.get(0)).into(viewHolder.recommend_iv);
        } else {
            // The placeholder must be set explicitly because holders are recycled. Without it, a
            // Goods with no image would keep the picture of whatever card used the same ImageView
            // before.
            viewHolder.recommend_iv.setImageResource(R.mipmap.ic_launcher);
        }
        viewHolder.recommend_title_tv.setText(goods.getTitle());
        // The price is prefixed with the yuan sign, so an xprice of "30" shows as "￥30".
        viewHolder.recommend_price_tv.setText("￥" + goods.getXprice());
        viewHolder.root_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, GoodsDetailsActivity.class);
                intent.putExtra("data", goods);
                context.startActivity(intent);
                // The listener is notified after the details screen starts; a null listener is
                // skipped.
                if (listener != null) listener.onResult(goods, position, "");
            }
        });
    }

    @Override
    public int getItemCount() {
        return goodsList == null ? 0 : goodsList.size();
    }

    /**
     * Looks each child view up once when the holder is created, so binding does no repeated
     * findViewById calls. The casts require the item_recommend_user layout to use these exact view
     * types.
     */
    public class RecommendViewHolder extends RecyclerView.ViewHolder {
        LinearLayout root_ll;
        ImageView recommend_iv;
        TextView recommend_title_tv;
        TextView recommend_price_tv;

        public RecommendViewHolder(View itemView) {
            super(itemView);
            root_ll = (LinearLayout) itemView.findViewById(R.id.root_ll);
            recommend_iv = (ImageView) itemView.findViewById(R.id.recommend_iv);
            recommend_title_tv = (TextView) itemView.findViewById(R.id.recommend_title_tv);
            recommend_price_tv = (TextView) itemView.findViewById(R.id.recommend_price_tv);
        }
    }
}
