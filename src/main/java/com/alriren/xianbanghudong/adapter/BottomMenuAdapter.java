/*
 * Renders a bottom tab bar from a map of icon resource ids to titles, with the map's insertion
 * order as the tab order. The host calls setSelectedPosition and setBadgeCount, and each one
 * rebinds every tab. Binding gives the selected title its own color, swaps tabs 0 to 3 to their
 * selected or unselected icon, and shows the unread badge only on tab 2. Clicks go to the
 * ResultCallback with the tab index, and a second click on tab 0 within one second is reported
 * with the tag "refresh".
 */
package com.alriren.xianbanghudong.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alriren.xianbanghudong.R;
import com.alriren.xianbanghudong.callback.ResultCallback;
import com.alriren.xianbanghudong.util.Logger;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class BottomMenuAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private LinkedHashMap<Integer, String> menuTitles;
    private ResultCallback listener;
    private int selectedPosition;
    private ArrayList<Integer> iconIds;
    /**
     * Unread count for tab 2; zero or a negative value hides the badge.
     */
    private int messageNum = 0;
    private int wholeColor;
    private Resources resources;
    /**
     * Time of the last counted click on tab 0, or 0 when no first click is pending; one value
     * shared by every holder.
     */
    private long lastClickTime = 0;

    public BottomMenuAdapter(Context context, LinkedHashMap<Integer, String> menuTitles, ResultCallback listener) {
        this.context = context;
        this.menuTitles = menuTitles;
        this.listener = listener;
        this.wholeColor = context.getResources().getColor(R.color.wholeColor);
        this.resources = context.getResources();
        // Copied once from the keys; a LinkedHashMap keeps insertion order, so position i maps to
        // the i-th icon id, which is also the key for the title.
        this.iconIds = new ArrayList<>(menuTitles.keySet());
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    public void setBadgeCount(int number) {
        messageNum = number;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BottomMenuHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_main_bottom_menu, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final int iconId = iconIds.get(position);
        BottomMenuHolder menuHolder = (BottomMenuHolder) holder;
        // The icon from the map is set first, then overwritten by setTabIcon for positions 0 to 3;
        // any other position keeps the map's icon.
        menuHolder.iconView.setImageResource(iconId);
        menuHolder.titleView.setText(menuTitles.get(iconId));
        Logger.e("position == " + position + " & messageNum == " + messageNum);
        // Only the third tab carries the badge, and the else branch hides it again on recycled
        // rows.
        if (position == 2 && messageNum > 0) {
            menuHolder.message_num_tv.setText(String.valueOf(messageNum));
            menuHolder.message_num_tv.setVisibility(View.VISIBLE);
        } else {
            menuHolder.message_num_tv.setVisibility(View.GONE);
        }
        menuHolder.titleView.setTextColor(position == selectedPosition ? context.getResources().getColor(R.color.t666666) : context.getResources().getColor(R.color.t333333));
        setTabIcon(menuHolder.iconView, position, selectedPosition == position);
        menuHolder.homeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Double tap on the home tab: the first click reports "" and starts the timer. A
                // second click within 1000 ms reports "refresh" and resets the timer to 0, so a
                // third click counts as a new first click. For example, clicks 600 ms apart give
                // "" then "refresh", while clicks 1500 ms apart give "" twice and restart the
                // timer.
                if (position == 0) {
                    if (lastClickTime == 0) {
                        listener.onResult(null, position, "");
                        lastClickTime = System.currentTimeMillis();
                    } else {
                        if (System.currentTimeMillis() - lastClickTime < 1000) {
                            lastClickTime = 0;
                            listener.onResult(null, position, "refresh");
                        } else {
                            lastClickTime = System.currentTimeMillis();
                            listener.onResult(null, position, "");
                        }
                    }
                } else {
                    listener.onResult(null, position, "");
                }
            }
        });
    }

    /**
     * Positions outside 0 to 3 match no case and keep whatever icon was set before.
     */
    private void setTabIcon(ImageView imageView, int position, boolean isSelected) {
        switch (position) {
            case 0:
                imageView.setImageResource(isSelected ? R.mipmap.ic_tab_home : R.mipmap.ic_tab_home_un);
                break;
            case 1:
                imageView.setImageResource(isSelected ? R.mipmap.ic_tab_skill : R.mipmap.ic_tab_skill_un);
                break;
            case 2:
                imageView.setImageResource(isSelected ? R.mipmap.ic_tab_message : R.mipmap.ic_tab_message_un);
                break;
            case 3:
                imageView.setImageResource(isSelected ? R.mipmap.ic_tab_user : R.mipmap.ic_tab_user_un);
                break;
        }
    }

    @Override
    public int getItemCount() {
        return menuTitles == null ? 0 : menuTitles.size();
    }

    /**
     * Views of one tab; homeLayout is the click target for every tab, not only the home tab.
     */
    public static class BottomMenuHolder extends RecyclerView.ViewHolder {

        ImageView iconView;
        TextView titleView;
        TextView message_num_tv;
        LinearLayout homeLayout;
        LinearLayout rootLayout;

        public BottomMenuHolder(View itemView) {
            super(itemView);
            iconView = (ImageView) itemView.findViewById(R.id.bottom_menu_iv);
            titleView = (TextView) itemView.findViewById(R.id.bottom_menu_tv);
            message_num_tv = (TextView) itemView.findViewById(R.id.message_num_tv);
            rootLayout = (LinearLayout) itemView.findViewById(R.id.root_ll);
            homeLayout = (LinearLayout) itemView.findViewById(R.id.tab_home_ll);
        }
    }
}
