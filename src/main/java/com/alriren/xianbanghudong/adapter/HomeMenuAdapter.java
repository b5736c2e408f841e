/*
 * Binds a list of Item entries to menu cells that show a name and a local drawable icon. Each tap
 * is handed to the ResultCallback with the Item and its position, and the caller decides what
 * happens.
 */
package com.alriren.xianbanghudong.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alriren.xianbanghudong.R;
import com.alriren.xianbanghudong.model.Item;
import com.alriren.xianbanghudong.callback.ResultCallback;

import java.util.List;

public class HomeMenuAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<Item> menuItems;
    /**
     * Receives each cell tap. It is called without a null check, so it must be set when the
     * adapter is built.
     */
    private ResultCallback listener;

    public HomeMenuAdapter(Context context, List<Item> menuItems, ResultCallback listener) {
        this.context = context;
        this.menuItems = menuItems;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MenuViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_menu, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        MenuViewHolder holderView = (MenuViewHolder) holder;
        final Item item = menuItems.get(position);
        holderView.nameTv.setText(item.getName());
        // getIconId is used directly as a drawable resource id, so it must hold a valid resource.
        holderView.iconIv.setImageResource(item.getIconId());
        holderView.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The third argument is always an empty string for menu taps; the caller tells
                // cells apart by the item or the position.
                listener.onResult(item, position, "");
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows no cells.
        return menuItems != null ? menuItems.size() : 0;
    }

    /**
     * Finds the name, icon and root views of item_home_menu once per inflated cell.
     */
    public class MenuViewHolder extends RecyclerView.ViewHolder {

        TextView nameTv;
        ImageView iconIv;
        LinearLayout rootLayout;

        public MenuViewHolder(View itemView) {
            super(itemView);
            nameTv = (TextView) itemView.findViewById(R.id.home_menu_tv);
            iconIv = (ImageView) itemView.findViewById(R.id.home_menu_iv);
            rootLayout = (LinearLayout) itemView.findViewById(R.id.root_ll);
        }
    }
}
