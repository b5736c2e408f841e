/*
 * Shows a list of Category2 names, one row each, and reports a tapped row to the ResultCallback
 * with the category object and its position. setData swaps in a new list and rebinds all rows; a
 * null list shows no rows.
 */
package com.alriren.xianbanghudong.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alriren.xianbanghudong.R;
import com.alriren.xianbanghudong.callback.ResultCallback;
import com.alriren.xianbanghudong.model.Category2;

import java.util.ArrayList;
import java.util.List;

public class CategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<Category2> categories;
    private ResultCallback listener;
    public CategoryAdapter(Context context, List<Category2> categories, ResultCallback listener) {
        this.context = context;
        this.categories = categories;
        this.listener = listener;
    }

    /**
     * Keeps the given list by reference, so later changes the caller makes to it show up on the
     * next bind.
     */
    public void setData(ArrayList<Category2> categories) {
        this.categories = categories;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CategoryHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_category, parent, false));

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        CategoryHolder categoryHolder = (CategoryHolder) holder;
        // The listener closes over this category and the position as bound; each rebind installs a
        // fresh listener on the reused row.
        final Category2 category = categories.get(position);
        categoryHolder.nameView.setText(category.getName());
        categoryHolder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The string argument is empty here; the receiver tells rows apart by the object
                // and the position.
                listener.onResult(category, position, "");
            }
        });
    }

    @Override
    public int getItemCount() {
        return categories != null ? categories.size() : 0;
    }

    /**
     * Row holder with the name text and the clickable root layout.
     */
    public class CategoryHolder extends RecyclerView.ViewHolder {

        TextView nameView;
        RelativeLayout rootLayout;

        public CategoryHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.category_tv);
            rootLayout = (RelativeLayout) itemView.findViewById(R.id.root_ll);
        }
    }
}
