/*
 * Backs a picture grid whose items are either Integer drawable resource ids or String image
 * locations. Integer items hide the delete control; string items show it and load from a URL or a
 * local file. The first cell is 260 px square and the rest are 240 px. Taps on the image report
 * the item with an empty tag, and taps on the delete control report it with "delete", so the
 * caller owns and edits the list.
 */
package com.alriren.xianbanghudong.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.squareup.picasso.Picasso;
import com.alriren.xianbanghudong.R;
import com.alriren.xianbanghudong.callback.ResultCallback;
import com.alriren.xianbanghudong.util.Logger;

import java.io.File;
import java.util.List;

public class PictureAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    /**
     * Although declared as String, the list may also hold Integer resource ids through the raw
     * setPictures parameter; items are read as Object.
     */
    private List<String> pictures;
    private ResultCallback listener;
    /**
     * Pixel sizes written straight into the image's layout params: 260 for position 0 and 240 for
     * every other position.
     */
    private final int firstPictureSize = 260;
    private final int pictureSize = 240;
    private int itemSize = 0;

    public PictureAdapter(Context context, List<String> pictures, ResultCallback listener) {
        this.context = context;
        this.pictures = pictures;
        this.listener = listener;
        itemSize = (int) (getDisplayMetrics().widthPixels - context.getResources().getDimension(R.dimen.px126)) / 3;
    }

    /**
     * Takes a raw List so that mixed Integer and String items can be passed in; the reference is
     * stored and every cell is redrawn.
     */
    public void setPictures(List pictures) {
        this.pictures = pictures;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_publish_picture, parent, false);
        return new PublishPictureViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        PublishPictureViewHolder publishPictureViewHolder = (PublishPictureViewHolder) holder;
        final Object item = pictures.get(position);
        int size;
        if (position == 0) {
            size = firstPictureSize;
        } else {
            size = pictureSize;
        }

        // Width and height are reset on every bind because a recycled view may come from another
        // position with a different size.
        ViewGroup.LayoutParams params = publishPictureViewHolder.pictureIv.getLayoutParams();
        params.height = size;
        params.width = size;
        publishPictureViewHolder.pictureIv.setLayoutParams(params);

        // Integer items are drawable resources; strings are URLs or local file paths
        if (item instanceof Integer) {
            publishPictureViewHolder.deleteLl.setVisibility(View.GONE);
            Picasso.with(context).load((Integer) item).into(publishPictureViewHolder.pictureIv);
        } else {
            publishPictureViewHolder.deleteLl.setVisibility(View.VISIBLE);
            // Any item that is not an Integer must be a String, otherwise this cast throws
            // ClassCastException.
            String itemStr = (String) item;
            Logger.e("select img str ==  " + itemStr);
            // The "http" prefix also matches "https". Every other string is treated as a file path
            // and decoded at the cell size, for example 240 by 240, whereas remote images are
            // loaded without resizing.
            if (itemStr.startsWith("http")) {
                Picasso.with(context).load(itemStr).into(publishPictureViewHolder.pictureIv);
            } else {
                Picasso.with(context).load(new File(itemStr)).resize(size, size).into(publishPictureViewHolder.pictureIv);
            }
        }

        publishPictureViewHolder.pictureIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The captured item and bind-time position let the caller identify which picture
                // was tapped.
                listener.onResult(item, position, "");
            }
        });

        publishPictureViewHolder.deleteLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onResult(item, position, "delete");
            }
        });
    }

    @Override
    public int getItemCount() {
        return pictures != null ? pictures.size() : 0;
    }

    /**
     * Queries the window manager's default display on every call, giving the full display metrics,
     * including the pixel width.
     */
    private DisplayMetrics getDisplayMetrics() {
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        manager.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics;
    }

    public class PublishPictureViewHolder extends RecyclerView.ViewHolder {
        ImageView pictureIv;
        LinearLayout deleteLl;

        public PublishPictureViewHolder(View itemView) {
            super(itemView);
            pictureIv = (ImageView) itemView.findViewById(R.id.picture_iv);
            deleteLl = (LinearLayout) itemView.findViewById(R.id.delete_ll);
        }
    }
}
