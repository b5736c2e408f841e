/*
 * Horizontal category strip that highlights one selected entry in red. Tapping a name first marks
 * it selected, which rebinds every row so that the old highlight returns to the normal color. It
 * then reports the position and the category id to the ResultCallback. The host can also move the
 * highlight with setSelection.
 */
package com.alriren.xianbanghudong.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alriren.xianbanghudong.R;
import com.alriren.xianbanghudong.callback.ResultCallback;
import com.alriren.xianbanghudong.model.Category2;

import java.util.List;

public class CategoryAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<Category2> categories;
    private ResultCallback listener;
    /**
     * Starts at 0, so the first category shows as selected before any tap.
     */
    private int selectedPosition = 0;//选择的position
    private Resources resources;

    public CategoryAdapter2(Context context, List<Category2> categories, ResultCallback listener) {
        this.context = context;
        this.categories = categories;
        this.listener = listener;
        this.resources = context.getResources();
    }

    /**
     * A position outside the list leaves every row in the normal color.
     */
    public void setSelection(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new HorizontalCategoryHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_category_horizontal, parent, false));

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        HorizontalCategoryHolder categoryHolder = (HorizontalCategoryHolder) holder;
        final Category2 category = categories.get(position);
        categoryHolder.nameView.setText(category.getName());
        // Both branches set a color because rows are recycled and would otherwise keep a stale
        // highlight.
        categoryHolder.nameView.setTextColor(position == selectedPosition ? resources.getColor(R.color.normalRed) : resources.getColor(R.color.txt_color_normal));
        categoryHolder.nameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selection is updated before the callback, so the adapter already holds the
                // new position when the callback runs.
                setSelection(position);
                listener.onResult(null, position, category.getId());
            }
        });
    }

    @Override
    public int getItemCount() {
        return categories != null ? categories.size() : 0;
    }

    public class HorizontalCategoryHolder extends RecyclerView.ViewHolder {

        TextView nameView;

        public HorizontalCategoryHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.cate_tv);
        }
    }
}
