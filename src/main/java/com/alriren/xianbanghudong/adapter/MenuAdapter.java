/*
 * Shows a row of MenuItem tabs in a RecyclerView and draws each tab as selected or not. A tab is
 * selected when its id equals the id last passed to setSelection. A click only reports the tab to
 * the listener. The selection changes only when the caller then calls setSelection, which redraws
 * every tab.
 */
package com.alriren.xianbanghudong.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alriren.xianbanghudong.R;
import com.alriren.xianbanghudong.callback.ResultCallback;
import com.alriren.xianbanghudong.model.MenuItem;

import java.util.List;

/**
 * Tab row of a user page. The tab whose id was passed to setSelection is highlighted; a click
 * gives the MenuItem to the listener.
 */
public class MenuAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<MenuItem> menus;
    private ResultCallback listener;
    /**
     * Null until setSelection is called; while null, no tab matches, so none is highlighted.
     */
    private String selectedId;

    public MenuAdapter(Context context, List<MenuItem> menus, ResultCallback listener) {
        this.context = context;
        this.menus = menus;
        this.listener = listener;
    }

    /**
     * Any id may be passed, including one that matches no tab, which leaves every tab unselected.
     */
    public void setSelection(String menuId) {
        this.selectedId = menuId;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_user_menu, parent, false);
        return new MenuViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        MenuViewHolder viewHolder = (MenuViewHolder) holder;
        final MenuItem menuItem = menus.get(position);
        // Each MenuItem must have a non-null id, because equals is called on it.
        boolean selected = menuItem.getId().equals(selectedId);
        viewHolder.menu_name_tv.setText(menuItem.getName());
        // Selected tabs use dark grey text and others light grey, given as opaque ARGB values.
        viewHolder.menu_name_tv.setTextColor(selected ? 0xFF333333 : 0xFF999999);
        // INVISIBLE rather than GONE keeps the underline's space, so selected and unselected tabs
        // keep the same layout.
        viewHolder.menu_line_v.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
        viewHolder.root_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is called without a null check, so the constructor must receive a
                // non-null listener.
                listener.onResult(menuItem, position, "");
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null menu list gives no tabs.
        return menus == null ? 0 : menus.size();
    }

    public class MenuViewHolder extends RecyclerView.ViewHolder {
        LinearLayout root_ll;
        TextView menu_name_tv;
        View menu_line_v;

        public MenuViewHolder(View itemView) {
            super(itemView);
            root_ll = (LinearLayout) itemView.findViewById(R.id.root_ll);
            menu_name_tv = (TextView) itemView.findViewById(R.id.menu_name_tv);
            menu_line_v = itemView.findViewById(R.id.menu_line_v);
        }
    }
}
