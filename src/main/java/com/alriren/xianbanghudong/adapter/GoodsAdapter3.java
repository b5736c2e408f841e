/*
 * Serves the home RecyclerView with one externally built header view followed by goods rows.
 * Adapter position 0 is the header, and position p maps to goodsList index p - 1; getItemViewType,
 * onCreateViewHolder, onBindViewHolder and getItemCount all depend on this offset. Row filling is
 * done by the static bindRow on the public static GoodsViewHolder, so it needs no adapter
 * instance. A row click opens the goods details with the Goods under "data". An avatar click opens
 * the seller's page with the user id under "id".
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

import com.alriren.xianbanghudong.R;
import com.alriren.xianbanghudong.activity.GoodsDetailsActivity;
import com.alriren.xianbanghudong.activity.UserNewActivity;
import com.alriren.xianbanghudong.model.Goods;
import com.alriren.xianbanghudong.prefs.UserCache;
import com.alriren.xianbanghudong.widget.roundImage.RoundedImageView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * Home list: position 0 is the header view (banner, menus, recommendations), goods rows follow.
 * Binding near the end sends what == 1 to the handler for the next page.
 */
public class GoodsAdapter3 extends BaseListAdapter {
    /**
     * Only position 0 has this type; every other position is a goods row.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_GOODS = 1;
    private Context context;
    /**
     * Built and filled by the caller; this adapter only wraps it in a holder.
     */
    private View headerView;
    private List<Goods> goodsList;

    public GoodsAdapter3(Context context, View headerView, List<Goods> goodsList, Handler handler) {
        super(handler);
        this.context = context;
        this.headerView = headerView;
        this.goodsList = goodsList;
    }

    /**
     * Replaces the list both in the base class and locally, then redraws the header and all rows.
     */
    public void setGoodsList(ArrayList<Goods> goodsList) {
        super.setData(goodsList);
        this.goodsList = goodsList;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? TYPE_HEADER : TYPE_GOODS;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            // The header view gets RecyclerView layout params here, filling the width and wrapping
            // its own height.
            headerView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // The empty anonymous subclass exists because RecyclerView.ViewHolder is abstract.
            return new RecyclerView.ViewHolder(headerView) {
            };
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_goods, parent, false);
        return new GoodsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // The header holds no goods data, so binding stops after the base call for position 0.
        if (position == 0) return;
        GoodsViewHolder viewHolder = (GoodsViewHolder) holder;
        // For example, adapter position 3 binds goodsList.get(2).
        final Goods goods = goodsList.get(position - 1);
        bindRow(context, viewHolder, goods);
        viewHolder.root_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, GoodsDetailsActivity.class);
                // The whole Goods object is passed to the details screen.
                intent.putExtra("data", goods);
                context.startActivity(intent);
            }
        });
        // The seller's user id is read from the same Goods bound to this row.
        viewHolder.home_goods_avatar_riv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Like GoodsAdapter2, a user's page opens only for a signed-in user.
                if (UserCache.getUserInfo() == null)
                    return;
                // Reached only when UserCache has user info.
                Intent intent = new Intent(context, UserNewActivity.class);
                intent.putExtra("id", goods.getUserid());
                context.startActivity(intent);
            }
        });
    }

    /** Fills a goods row (item_home_goods) from a Goods; PostAdapter's rows are the same. */
    static void bindRow(Context context, GoodsViewHolder viewHolder, Goods goods) {
        // Missing images fall back to the launcher icon rather than hiding the view. This way a
        // recycled row never keeps another item's picture.
        List<String> images = goods.getImages();
        if (images != null && !images.isEmpty() && !TextUtils.isEmpty(images.get(0))) {
            Picasso.with(context).load(images.get(0)).into(viewHolder.home_goods_iv);
        } else {
            viewHolder.home_goods_iv.setImageResource(R.mipmap.ic_launcher);
        }
        // The avatar gets the same fallback when the logo is null or empty.
        if (!TextUtils.isEmpty(goods.getLogo())) {
            Picasso.with(context).load(goods.getLogo()).into(viewHolder.home_goods_avatar_riv);
        } else {
            viewHolder.home_goods_avatar_riv.setImageResource(R.mipmap.ic_launcher);
        }
        viewHolder.home_goods_title_tv.setText(goods.getTitle());
        // For example, xprice "30" with unit "斤" shows "￥30/斤"; with no unit name it shows "￥30".
        String units = TextUtils.isEmpty(goods.getUnitsName()) ? "" : "/" + goods.getUnitsName();
        viewHolder.home_goods_price_tv.setText("￥" + goods.getXprice() + units);
        viewHolder.home_goods_username_tv.setText(goods.getUserName());
        // The county is shown when present, otherwise the city.
        viewHolder.home_goods_address_tv.setText(TextUtils.isEmpty(goods.getCounty()) ? goods.getCity() : goods.getCounty());
    }

    @Override
    public int getItemCount() {
        // There is always at least one item, the header, even when the list is null.
        return 1 + (goodsList == null ? 0 : goodsList.size());
    }

    public static class GoodsViewHolder extends RecyclerView.ViewHolder {
        LinearLayout root_ll;
        ImageView home_goods_iv;
        TextView home_goods_title_tv;
        TextView home_goods_price_tv;
        RoundedImageView home_goods_avatar_riv;
        TextView home_goods_username_tv;
        TextView home_goods_address_tv;

        public GoodsViewHolder(View itemView) {
            super(itemView);
            root_ll = (LinearLayout) itemView.findViewById(R.id.root_ll);
            home_goods_iv = (ImageView) itemView.findViewById(R.id.home_goods_iv);
            home_goods_title_tv = (TextView) itemView.findViewById(R.id.home_goods_title_tv);
            home_goods_price_tv = (TextView) itemView.findViewById(R.id.home_goods_price_tv);
            home_goods_avatar_riv = (RoundedImageView) itemView.findViewById(R.id.home_goods_avatar_riv);
            home_goods_username_tv = (TextView) itemView.findViewById(R.id.home_goods_username_tv);
            home_goods_address_tv = (TextView) itemView.findViewById(R.id.home_goods_address_tv);
        }
    }
}
