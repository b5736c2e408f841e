/*
 * Renders a list of Goods as feed cards. Each bind fills in the seller avatar and name, then
 * either the distance from the user or the city, then a relative post time, the category, title,
 * price, counts, a strip of up to three pictures drawn by GoodsPictureAdapter, and a verification
 * badge. The list comes from the constructor and can be replaced through setData, which also hands
 * it to BaseListAdapter and redraws. A row tap opens GoodsDetailsActivity with the Goods. An
 * avatar tap opens UserNewActivity only while UserCache holds a user.
 */
package com.alriren.xianbanghudong.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.location.CoordinateConverter;
import com.amap.api.location.DPoint;
import com.alriren.xianbanghudong.R;
import com.alriren.xianbanghudong.activity.GoodsDetailsActivity;
import com.alriren.xianbanghudong.activity.UserNewActivity;
import com.alriren.xianbanghudong.model.Goods;
import com.alriren.xianbanghudong.model.LocationInfo;
import com.alriren.xianbanghudong.prefs.UserCache;
import com.alriren.xianbanghudong.callback.ResultCallback;
import com.alriren.xianbanghudong.util.DateUtil;
import com.alriren.xianbanghudong.util.Logger;
import com.alriren.xianbanghudong.widget.CustomRecyclerView;
import com.alriren.xianbanghudong.widget.roundImage.RoundedImageView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class GoodsAdapter2 extends BaseListAdapter {

    /**
     * Used for image loading, the coordinate converter, color lookups and the startActivity calls
     * made from the click handlers.
     */
    private Context context;
    private List<Goods> goodsList;
    private ResultCallback itemListener;

    public GoodsAdapter2(Context context, Handler handler, List<Goods> goodsList, ResultCallback itemListener) {
        super(handler);
        this.context = context;
        this.goodsList = goodsList;
        this.itemListener = itemListener;
    }

    /**
     * Gives the new list to the base class, then swaps the backing reference and redraws every
     * row. Elements must be Goods, since onBindViewHolder reads them as such.
     */
    @Override
    public void setData(ArrayList data) {
        super.setData(data);
        this.goodsList = data;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_goods, parent, false);
        return new GoodsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        final GoodsViewHolder holderView = (GoodsViewHolder) holder;
        final Goods goods = goodsList.get(position);
        // A missing logo falls back to the launcher icon, which also replaces any image left over
        // from a recycled row.
        if (!TextUtils.isEmpty(goods.getLogo()))
            com.squareup.picasso.Picasso.with(context).load(goods.getLogo()).into(holderView.goods_avatar_riv);
        else
            holderView.goods_avatar_riv.setImageResource(R.mipmap.ic_launcher);
        holderView.goods_username_tv.setText(goods.getUserName());
        LocationInfo location = UserCache.getLocationInfo();
        // 当前位置到商品位置的直线距离，无定位时显示城市和区县
        if (location != null && !TextUtils.isEmpty(goods.getLat())) {
            CoordinateConverter converter = new CoordinateConverter(context);
            Logger.e("goods.getLat() == " + goods.getLat());
            // Only the latitude is tested for emptiness, so whenever getLat is non-empty, getLng
            // must also parse as a double.
            float distance = converter.calculateLineDistance(new DPoint(Double.parseDouble(goods.getLat()), Double.parseDouble(goods.getLng())),
                    new DPoint(location.getLat(), location.getLng()));
            Logger.e("distance == " + distance);
            // The converter's distance is in meters and is shown in km with at most two decimals.
            // For example, 1534.7 m becomes 1.5347 and is shown as "1.53km".
            holderView.goods_address_tv.setText(new DecimalFormat("#.##").format(distance / 1000f) + "km");
        } else {
            // Without a cached location or a goods latitude, the text reads "来自" (from) followed
            // by the city and county, separated by '|'.
            holderView.goods_address_tv.setText("来自" + goods.getCity() + "|" + goods.getCounty());
        }
        // The insert date is turned into epoch milliseconds and then into a string, which is the
        // form passed to the DateUtil day checks.
        String dateText = String.valueOf(DateUtil.parseTimeMillis(goods.getInsertdate()));
        // Checks run newest first: today, then yesterday, then a dayDiff of 1 to 3 shown as "N天前"
        // (N days ago). Any other difference, including zero or negative, falls through to a full
        // yyyy-MM-dd HH:mm date.
        if (DateUtil.isToday(dateText)) {
            holderView.goods_time_tv.setText("今天");
        } else if (DateUtil.isYesterday(dateText)) {
            holderView.goods_time_tv.setText("昨天");
        } else if (DateUtil.dayDiff(dateText) < 4 && DateUtil.dayDiff(dateText) > 0) {
            holderView.goods_time_tv.setText(DateUtil.dayDiff(dateText) + "天前");
        } else {
            holderView.goods_time_tv.setText(DateUtil.formatRelative(goods.getInsertdate(), "yyyy-MM-dd HH:mm"));
        }
        holderView.goods_tag_2_tv.setText(goods.getDlName() + "/" + goods.getXlName());
        holderView.contentTv.setText(goods.getTitle());
        holderView.goods_price_tv.setText(String.valueOf(goods.getXprice()));
        // An empty unit is set to "" explicitly to clear text from a recycled row. Otherwise the
        // unit follows the price after a slash, e.g. "12" then "/kg".
        if (TextUtils.isEmpty(goods.getUnitsName())) {
            holderView.goods_price_units_tv.setText("");
        } else {
            holderView.goods_price_units_tv.setText("/" + goods.getUnitsName());
        }
        String collectCount = goods.getShoucang();
        String commentCount = goods.getPinglun();
        // Empty counts are cleared rather than skipped, because the holder may still show a
        // previous item's numbers.
        if (TextUtils.isEmpty(commentCount))
            holderView.commentTv.setText("");
        else
            holderView.commentTv.setText(commentCount);
        if (TextUtils.isEmpty(collectCount))
            holderView.likesTv.setText("");
        else
            holderView.likesTv.setText(collectCount);

        // Columns equal the image count for one or two images and are 3 otherwise, so an empty
        // list still gets a valid span. Only the first three images are passed on, so 5 images
        // give 3 columns and 3 cells.
        int len = goods.getImages().size();
        holderView.pictureRv.setLayoutManager(new GridLayoutManager(context, len > 0 && len < 3 ? len : 3));
        // The listener passed here is null, so taps on a picture do nothing in
        // GoodsPictureAdapter.
        holderView.pictureRv.setAdapter(new GoodsPictureAdapter(context, len > 3 ? goods.getImages().subList(0, 3) : goods.getImages(), null));
        // Maps the status string to a badge type: "4" to 1, "2" to 0, "3" to 3, "1" to 2, and any
        // other value to -1.
        String aStatus = goods.getRzstatus();
        int atype;
        switch (aStatus) {
            case "4":
                atype = 1;
                break;
            case "2":
                atype = 0;
                break;
            case "3":
                atype = 3;
                break;
            case "1":
                atype = 2;
                break;
            default:
                atype = -1;
        }
        // These defaults are reset on every bind so a recycled badge loses the verified styling.
        // Only type 1 gets the filled background and white text. Type 0 reads "认证中" (verifying),
        // and every other type shows "未认证" (not verified) with the gray stroke.
        String authStatusText = "";
        int bgDrawable = R.drawable.shape_stroke_2_gray_radius;
        int textColor = context.getResources().getColor(R.color.txt_color_normal);
        switch (atype) {
            case 1:
                bgDrawable = R.drawable.shape_bg_auth_tag;
                textColor = context.getResources().getColor(R.color.white);
                authStatusText = "已认证";
                break;
            case 0:
                authStatusText = "认证中";
                break;
            default:
                authStatusText = "未认证";
                break;
        }
        holderView.goods_user_status_tv.setText(authStatusText);
        holderView.goods_user_status_tv.setBackgroundResource(bgDrawable);
        holderView.goods_user_status_tv.setTextColor(textColor);
        // Both handlers capture this bind's final goods, so a tap acts on the item the row
        // currently shows. GoodsDetailsActivity receives the whole object under "data".
        holderView.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, GoodsDetailsActivity.class);
                intent.putExtra("data", goods);
                context.startActivity(intent);
            }
        });
        holderView.goods_avatar_riv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a cached user the avatar tap is ignored. Otherwise UserNewActivity
                // receives the seller id under "id".
                if (UserCache.getUserInfo() == null)
                    return;
                Intent userIntent = new Intent(context, UserNewActivity.class);
                userIntent.putExtra("id", goods.getUserid());
                context.startActivity(userIntent);
            }
        });
    }

    /**
     * An empty payload list means a full rebind. A non-empty one must start with a String, and
     * that value is only logged; the views are left as they are.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        super.onBindViewHolder(holder, position, payloads);
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            String text = (String) payloads.get(0);
            Logger.e("texttext == " + text);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can exist before data arrives.
        return goodsList != null ? goodsList.size() : 0;
    }

    /**
     * Looks up each child of item_goods once per inflated row so later binds can reuse the
     * references. Each id must exist in that layout with the cast view type.
     */
    public class GoodsViewHolder extends RecyclerView.ViewHolder {


        RoundedImageView goods_avatar_riv;
        TextView goods_username_tv;
        TextView goods_address_tv;
        TextView goods_user_status_tv;
        TextView goods_time_tv;
        TextView goodsTag1Tv;
        TextView goods_tag_2_tv;
        CustomRecyclerView pictureRv;
        TextView contentTv;
        RecyclerView goods_comment_rv;
        TextView goods_price_tv;
        TextView goods_price_units_tv;
        TextView likesTv;
        TextView commentTv;
        LinearLayout commentLayout;
        LinearLayout wantLayout;
        LinearLayout rootLayout;


        public GoodsViewHolder(View itemView) {
            super(itemView);
            goods_avatar_riv = (RoundedImageView) itemView.findViewById(R.id.goods_avatar_riv);
            goods_username_tv = (TextView) itemView.findViewById(R.id.goods_username_tv);
            goods_address_tv = (TextView) itemView.findViewById(R.id.goods_address_tv);
            goods_user_status_tv = (TextView) itemView.findViewById(R.id.goods_user_status_tv);
            goods_time_tv = (TextView) itemView.findViewById(R.id.goods_time_tv);
            goodsTag1Tv = (TextView) itemView.findViewById(R.id.goods_tag_1_tv);
            goods_tag_2_tv = (TextView) itemView.findViewById(R.id.goods_tag_2_tv);
            pictureRv = (CustomRecyclerView) itemView.findViewById(R.id.goods_picture_rv);
            contentTv = (TextView) itemView.findViewById(R.id.goods_content_tv);
            goods_comment_rv = (RecyclerView) itemView.findViewById(R.id.goods_comment_rv);
            goods_price_tv = (TextView) itemView.findViewById(R.id.goods_price_tv);
            goods_price_units_tv = (TextView) itemView.findViewById(R.id.goods_price_units_tv);
            likesTv = (TextView) itemView.findViewById(R.id.likes_tv);
            commentTv = (TextView) itemView.findViewById(R.id.comment_tv);
            commentLayout = (LinearLayout) itemView.findViewById(R.id.goods_comment_ll);
            wantLayout = (LinearLayout) itemView.findViewById(R.id.goods_want_ll);
            rootLayout = (LinearLayout) itemView.findViewById(R.id.root_ll);
        }
    }
}
