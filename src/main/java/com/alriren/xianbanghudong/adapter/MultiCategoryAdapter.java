/*
 * Shows a list of Category2 names, with a check mark on each category whose id appears in
 * selectedIds. A tap reports the category id to the callback with a null item and the row
 * position. The adapter never changes selectedIds itself; the caller updates the selection and
 * hands it back through setSelectedIds, which redraws every row.
 */
package com.alriren.xianbanghudong.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alriren.xianbanghudong.R;
import com.alriren.xianbanghudong.callback.ResultCallback;
import com.alriren.xianbanghudong.model.Category2;

import java.util.ArrayList;
import java.util.List;

public class MultiCategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<Category2> categories;
    /**
     * Matched with contains, so ids are compared with equals; it must be non-null whenever rows
     * are bound.
     */
    private List<String> selectedIds;
    private ResultCallback listener;

    public MultiCategoryAdapter(Context context, List<Category2> categories, List<String> selectedIds, ResultCallback listener) {
        this.context = context;
        this.categories = categories;
        this.selectedIds = selectedIds;
        this.listener = listener;
    }

    /**
     * Replaces the list by reference and redraws all rows; null is allowed and shows nothing.
     */
    public void setData(ArrayList<Category2> categories) {
        this.categories = categories;
        notifyDataSetChanged();
    }

    public void setSelectedIds(ArrayList<String> selectedIds) {
        this.selectedIds = selectedIds;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_category, parent, false);
        return new CategoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        CategoryViewHolder categoryViewHolder = (CategoryViewHolder) holder;

        final Category2 category = categories.get(position);
        categoryViewHolder.categoryTv.setText(category.getName());
        // Visibility is set in both cases so a recycled row does not keep the previous item's
        // check mark.
        categoryViewHolder.selectIv.setVisibility(selectedIds.contains(category.getId()) ? View.VISIBLE : View.GONE);
        categoryViewHolder.rootRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the id is passed as the value; the listener decides whether to add or
                // remove it from the selection.
                listener.onResult(null, position, category.getId());
            }
        });
    }

    @Override
    public int getItemCount() {
        return categories != null ? categories.size() : 0;
    }

    public class CategoryViewHolder extends RecyclerView.ViewHolder {
        TextView categoryTv;
        ImageView selectIv;
        RelativeLayout rootRl;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            categoryTv = (TextView) itemView.findViewById(R.id.category_tv);
            selectIv = (ImageView) itemView.findViewById(R.id.select_iv);
            rootRl = (RelativeLayout) itemView.findViewById(R.id.root_ll);
        }
    }
}
