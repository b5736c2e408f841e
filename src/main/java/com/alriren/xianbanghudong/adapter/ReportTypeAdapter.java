/*
 * Shows report reasons as a single-choice list of radio buttons, with the first reason checked
 * until another is tapped. Each row is a separate RadioButton, not part of one group, so the
 * adapter keeps the choice in selectedPosition. It redraws all rows on every change so only one
 * stays checked.
 */
package com.alriren.xianbanghudong.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import com.alriren.xianbanghudong.R;
import com.alriren.xianbanghudong.callback.ResultCallback;

import java.util.List;

public class ReportTypeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<String> reportTypes;
    private ResultCallback listener;
    /**
     * Not bounds-checked; a value outside the list leaves every button unchecked.
     */
    private int selectedPosition = 0;

    public ReportTypeAdapter(Context context, List<String> reportTypes, ResultCallback listener) {
        this.context = context;
        this.reportTypes = reportTypes;
        this.listener = listener;
    }

    public void setSelection(int position) {
        this.selectedPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_report_type, parent, false);
        return new ReportTypeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ReportTypeViewHolder reportTypeViewHolder = (ReportTypeViewHolder) holder;
        final String reportType = reportTypes.get(position);
        reportTypeViewHolder.typeRb.setText(reportType);
        // Applied on every bind so a recycled button does not keep the checked state of another
        // position.
        reportTypeViewHolder.typeRb.setChecked(position == selectedPosition);
        reportTypeViewHolder.typeRb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tapped button checks itself, but the redraw triggered here is what unchecks
                // the previous choice.
                setSelection(position);
                // Reports a null item, the row position and the reason text as the value.
                listener.onResult(null, position, reportType);
            }
        });
    }

    @Override
    public int getItemCount() {
        return reportTypes != null ? reportTypes.size() : 0;
    }

    public class ReportTypeViewHolder extends RecyclerView.ViewHolder {
        RadioButton typeRb;

        public ReportTypeViewHolder(View itemView) {
            super(itemView);
            typeRb = (RadioButton) itemView.findViewById(R.id.type_rb);
        }
    }
}
