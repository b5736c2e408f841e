/*
 * Lists City names and, on a tap, hands the position and the city's name to the ResultCallback;
 * setCities swaps the whole list and rebinds it.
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
import com.alriren.xianbanghudong.model.City;

import java.util.ArrayList;
import java.util.List;

public class CityAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<City> cities;
    private ResultCallback listener;

    public CityAdapter(Context context, List<City> cities, ResultCallback listener) {
        this.context = context;
        this.cities = cities;
        this.listener = listener;
    }

    /**
     * Keeps the given list itself; null shows an empty list because getItemCount treats null as
     * zero.
     */
    public void setCities(ArrayList<City> cities) {
        this.cities = cities;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CityHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_city, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        CityHolder cityHolder = (CityHolder) holder;
        // The city and its position are captured when the row is bound, so each rebind replaces
        // the listener on a recycled row.
        final City city = cities.get(position);
        cityHolder.city_tv.setText(city.getCityName());
        cityHolder.city_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The name travels as the callback's string argument, and the object argument is
                // null.
                listener.onResult(null, position, city.getCityName());
            }
        });
    }

    @Override
    public int getItemCount() {
        return cities != null ? cities.size() : 0;
    }

    /**
     * Row holder whose single text view shows the name and also takes the click.
     */
    public class CityHolder extends RecyclerView.ViewHolder {

        TextView city_tv;

        public CityHolder(View itemView) {
            super(itemView);
            this.city_tv = (TextView) itemView.findViewById(R.id.city_tv);
        }
    }
}
