package com.alriren.xianbanghudong.adapter;

import android.content.Context;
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
import com.alriren.xianbanghudong.callback.ResultCallback;
import com.alriren.xianbanghudong.model.Product;
import com.alriren.xianbanghudong.util.DateUtil;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * The 有料/公益 posts of a user page (menus "5" and "6"), in the item_article row. A row click gives
 * the Product to the listener, which opens the details screen.
 */
public class ProductAdapter extends BaseListAdapter {
    private Context context;
    private List<Product> products;
    private ResultCallback listener;

    public ProductAdapter(Context context, Handler handler, List<Product> products, ResultCallback listener) {
        super(handler);
        this.context = context;
        this.products = products;
        this.listener = listener;
    }

    @Override
    public void setData(ArrayList data) {
        super.setData(data);
        this.products = data;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_article, parent, false);
        return new ProductViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        super.onBindViewHolder(holder, position);
        ProductViewHolder viewHolder = (ProductViewHolder) holder;
        final Product product = products.get(position);
        List<String> images = product.getImages();
        if (images != null && !images.isEmpty() && !TextUtils.isEmpty(images.get(0))) {
            viewHolder.article_iv.setVisibility(View.VISIBLE);
            Picasso.with(context).load(images.get(0)).into(viewHolder.article_iv);
        } else {
            viewHolder.article_iv.setVisibility(View.GONE);
        }
        viewHolder.article_content_tv.setText(product.getNotice());
        viewHolder.article_time_tv.setText(DateUtil.formatRelative(product.getCreatetime(), "MM-dd HH:mm"));
        viewHolder.article_count_tv.setText("评论 " + countText(product.getComment()) + "  赞 " + countText(product.getPraise()));
        viewHolder.root_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onResult(product, position, "");
            }
        });
    }

    private static String countText(String count) {
        return TextUtils.isEmpty(count) ? "0" : count;
    }

    @Override
    public int getItemCount() {
        return products == null ? 0 : products.size();
    }

    public class ProductViewHolder extends RecyclerView.ViewHolder {
        LinearLayout root_ll;
        ImageView article_iv;
        TextView article_content_tv;
        TextView article_time_tv;
        TextView article_count_tv;

        public ProductViewHolder(View itemView) {
            super(itemView);
            root_ll = (LinearLayout) itemView.findViewById(R.id.root_ll);
            article_iv = (ImageView) itemView.findViewById(R.id.article_iv);
            article_content_tv = (TextView) itemView.findViewById(R.id.article_content_tv);
            article_time_tv = (TextView) itemView.findViewById(R.id.article_time_tv);
            article_count_tv = (TextView) itemView.findViewById(R.id.article_count_tv);
        }
    }
}
