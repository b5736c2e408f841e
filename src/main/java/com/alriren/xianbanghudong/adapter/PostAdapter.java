/*
 * Shows Post rows in the item_home_goods layout by reusing GoodsAdapter3's view holder and its
 * bindRow routine, so posts are drawn the same way as goods rows. The list comes from the
 * constructor or later from setData, which also passes it to BaseListAdapter. Binding looks each
 * row up by position in posts. A tap starts GoodsDetailsActivity with the Post under the "data"
 * extra, then reports it to the optional listener.
 */
package com.alriren.xianbanghudong.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alriren.xianbanghudong.R;
import com.alriren.xianbanghudong.activity.GoodsDetailsActivity;
import com.alriren.xianbanghudong.callback.ResultCallback;
import com.alriren.xianbanghudong.model.Post;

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
        // The raw ArrayList is stored as List<Post> without a check, so every element must be a
        // Post. A wrong element does not fail here; it fails later, with a ClassCastException when
        // onBindViewHolder reads it.
        super.setData(data);
        this.posts = data;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_goods, parent, false);
        // onBindViewHolder casts the holder back to GoodsAdapter3.GoodsViewHolder, so the type
        // created here and the type cast there must stay the same.
        return new GoodsAdapter3.GoodsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        super.onBindViewHolder(holder, position);
        GoodsAdapter3.GoodsViewHolder viewHolder = (GoodsAdapter3.GoodsViewHolder) holder;
        // The position indexes posts directly, so getItemCount must report this same list's size.
        final Post post = posts.get(position);
        GoodsAdapter3.bindRow(context, viewHolder, post);
        viewHolder.root_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, GoodsDetailsActivity.class);
                intent.putExtra("data", post);
                context.startActivity(intent);
                // The listener runs only after the details screen has been started, with an empty
                // string as the third argument. A null listener is allowed and skipped.
                if (listener != null) listener.onResult(post, position, "");
            }
        });
    }

    @Override
    public int getItemCount() {
        return posts == null ? 0 : posts.size();
    }
}
