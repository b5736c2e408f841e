/*
 * Shows price units as tappable text cells and tracks one selected position. A tap stores that
 * position, redraws every cell so only the new one is highlighted, and passes the Unit and its
 * position to the listener.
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
import com.alriren.xianbanghudong.model.Unit;

import java.util.ArrayList;

/**
 * Price units in the price dialog. The tapped unit is highlighted and given to the listener.
 */
public class UnitAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private ArrayList<Unit> units;
    private ResultCallback listener;
    /**
     * Starts at -1, which matches no row, so nothing is highlighted until the first tap.
     */
    private int selectedPosition = -1;

    public UnitAdapter(Context context, ArrayList<Unit> units, ResultCallback listener) {
        this.context = context;
        this.units = units;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_unit, parent, false);
        return new UnitViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        UnitViewHolder viewHolder = (UnitViewHolder) holder;
        final Unit unit = units.get(position);
        boolean selected = position == selectedPosition;
        viewHolder.unit_tv.setText(unit.getName());
        // Selection is redrawn from selectedPosition on every bind, so recycled cells never keep a
        // stale highlight.
        viewHolder.unit_tv.setBackgroundColor(selected ? 0xFFFAC40D : 0xFFF4F4F4);
        viewHolder.unit_tv.setTextColor(selected ? 0xFFFFFFFF : 0xFF333333);
        viewHolder.unit_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedPosition = position;
                // A full redraw is needed to clear the old highlight. For example, moving from
                // unit 2 to unit 4 rebinds row 2 with selected false and row 4 with selected true.
                notifyDataSetChanged();
                // The listener is called without a null check, so the constructor expects a
                // non-null one. It runs after the redraw has been requested.
                listener.onResult(unit, position, "");
            }
        });
    }

    @Override
    public int getItemCount() {
        return units == null ? 0 : units.size();
    }

    public class UnitViewHolder extends RecyclerView.ViewHolder {
        TextView unit_tv;

        public UnitViewHolder(View itemView) {
            super(itemView);
            unit_tv = (TextView) itemView.findViewById(R.id.unit_tv);
        }
    }
}
