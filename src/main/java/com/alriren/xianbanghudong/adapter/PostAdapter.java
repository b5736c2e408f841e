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
import com.alriren.xianbanghudong.callback.ResultCallback;
import com.alriren.xianbanghudong.model.Post;
import com.alriren.xianbanghudong.widget.roundImage.RoundedImageView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * A user's goods-like posts (menus 物品/出租/技能/需求) in the item_home_goods row. A row opens the
 * goods details; the listener, when given, hears about it too.
 */
public class PostAdapter extends BaseListAdapter {
    private Context context;
    private List<Post> posts;
    private ResultCallback listener;

    public PostAdapter(Context context, Handler handler, List<Post> posts, ResultCallback listener) {
        super(handler);
        this.context = context;
        this.posts = posts;
        this.listener = listener;
    }

    @Override
    public void setData(ArrayList data) {
        super.setData(data);
        this.posts = data;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_goods, parent, false);
        return new PostViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        super.onBindViewHolder(holder, position);
        PostViewHolder viewHolder = (PostViewHolder) holder;
        final Post post = posts.get(position);
        List<String> images = post.getImages();
        if (images != null && !images.isEmpty() && !TextUtils.isEmpty(images.get(0))) {
            Picasso.with(context).load(images.get(0)).into(viewHolder.home_goods_iv);
        } else {
            viewHolder.home_goods_iv.setImageResource(R.mipmap.ic_launcher);
        }
        if (!TextUtils.isEmpty(post.getLogo())) {
            Picasso.with(context).load(post.getLogo()).into(viewHolder.home_goods_avatar_riv);
        } else {
            viewHolder.home_goods_avatar_riv.setImageResource(R.mipmap.ic_launcher);
        }
        viewHolder.home_goods_title_tv.setText(post.getTitle());
        String units = TextUtils.isEmpty(post.getUnitsName()) ? "" : "/" + post.getUnitsName();
        viewHolder.home_goods_price_tv.setText("￥" + post.getXprice() + units);
        viewHolder.home_goods_username_tv.setText(post.getUserName());
        viewHolder.home_goods_address_tv.setText(TextUtils.isEmpty(post.getCounty()) ? post.getCity() : post.getCounty());
        viewHolder.root_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, GoodsDetailsActivity.class);
                intent.putExtra("data", post);
                context.startActivity(intent);
                if (listener != null) listener.onResult(post, position, "");
            }
        });
    }

    @Override
    public int getItemCount() {
        return posts == null ? 0 : posts.size();
    }

    public class PostViewHolder extends RecyclerView.ViewHolder {
        LinearLayout root_ll;
        ImageView home_goods_iv;
        TextView home_goods_title_tv;
        TextView home_goods_price_tv;
        RoundedImageView home_goods_avatar_riv;
        TextView home_goods_username_tv;
        TextView home_goods_address_tv;

        public PostViewHolder(View itemView) {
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
