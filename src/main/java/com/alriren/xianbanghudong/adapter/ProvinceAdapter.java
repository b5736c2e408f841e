/*
 * Lists ProvinceItem names and reports a tapped row to the ResultCallback by its position, with a
 * null object and an empty string. The list passed to the constructor is kept by reference and
 * read on every bind; a null list shows no rows.
 */
package com.alriren.xianbanghudong.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alriren.xianbanghudong.R;
import com.alriren.xianbanghudong.callback.ResultCallback;
import com.alriren.xianbanghudong.model.ProvinceItem;

import java.util.List;

public class ProvinceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<ProvinceItem> provinces;
    private ResultCallback listener;

    public ProvinceAdapter(Context context, List<ProvinceItem> provinces, ResultCallback listener) {
        this.context = context;
        this.provinces = provinces;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ProvinceHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_provinces, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ProvinceHolder provinceHolder = (ProvinceHolder) holder;
        // The position is captured at bind time, so the reported index matches the list as it
        // stood when the row was bound.
        final ProvinceItem province = provinces.get(position);
        provinceHolder.provinceView.setText(province.getProvinceName());
        provinceHolder.provinceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the index identifies the tapped province; the object and string arguments
                // carry nothing.
                listener.onResult(null, position, "");
            }
        });
    }

    @Override
    public int getItemCount() {
        return provinces != null ? provinces.size() : 0;
    }

    /**
     * Row holder wrapping the single provinces_tv text view, which is also the click target.
     */
    public class ProvinceHolder extends RecyclerView.ViewHolder {

        TextView provinceView;

        public ProvinceHolder(View itemView) {
            super(itemView);
            provinceView = (TextView) itemView.findViewById(R.id.provinces_tv);
        }
    }
}
