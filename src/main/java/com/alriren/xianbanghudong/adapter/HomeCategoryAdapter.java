/*
 * Shows categories as icon-and-name cells, each one fifth of the screen width, with icons loaded
 * by Picasso. The width is worked out once in the constructor and applied on every bind. Tapping a
 * cell opens GoodsActivity with that category's ids and name.
 */
package com.alriren.xianbanghudong.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alriren.xianbanghudong.R;
import com.alriren.xianbanghudong.activity.GoodsActivity;
import com.alriren.xianbanghudong.bean.CategoryInfo;

import java.util.List;

public class HomeCategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<? extends CategoryInfo> categories;
    /**
     * One fifth of the screen width in pixels, e.g. 216 px on a 1080 px screen. Integer division
     * drops any remainder, so five cells can fall up to 4 px short of the full width.
     */
    private int itemWidth = 0;

    public HomeCategoryAdapter(Context context, List<? extends CategoryInfo> categories) {
        this.context = context;
        this.categories = categories;
        this.itemWidth = getScreenMetrics().widthPixels / 5;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CategoryViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_category, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CategoryViewHolder holderView = (CategoryViewHolder) holder;
        // This cast requires a GridLayoutManager on the RecyclerView, with root_ll as the item's
        // root view; otherwise the params are of another type and the cast throws.
        GridLayoutManager.LayoutParams params = (GridLayoutManager.LayoutParams) holderView.rootLayout.getLayoutParams();
        params.width = itemWidth;
        holderView.rootLayout.setLayoutParams(params);
        final CategoryInfo category = categories.get(position);
        holderView.nameTv.setText(category.getName());
        // Icons are always loaded from the category's URL and have no fallback image.
        com.squareup.picasso.Picasso.with(context).load(category.getImage_url()).into(holderView.iconIv);
        holderView.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // GoodsActivity receives the parent id as "cate_id", the name as "cate_name" and
                // the small id as "subId", so both levels of the category travel together.
                Intent intent = new Intent(context, GoodsActivity.class);
                intent.putExtra("cate_id", category.getParentid());
                intent.putExtra("cate_name", category.getName());
                intent.putExtra("subId", category.getSmallid());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return categories != null ? categories.size() : 0;
    }

    /**
     * Default display metrics read through the WindowManager service, called once from the
     * constructor.
     */
    private DisplayMetrics getScreenMetrics() {
        WindowManager mWindowManager =
                (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        mWindowManager.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics;
    }

    public class CategoryViewHolder extends RecyclerView.ViewHolder {

        TextView nameTv;
        ImageView iconIv;
        LinearLayout rootLayout;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            nameTv = (TextView) itemView.findViewById(R.id.cate_tv);
            iconIv = (ImageView) itemView.findViewById(R.id.cate_iv);
            rootLayout = (LinearLayout) itemView.findViewById(R.id.root_ll);
        }
    }
}
