/*
 * Shows a short row of image URLs as equally wide rounded thumbnails loaded with Picasso. Each
 * constructor fixes a cell width and a height cap. The width is the screen width minus a margin,
 * divided by the image count for one or two images and by 3 otherwise. Every bind applies that
 * size and loads the URL at its position. Taps report the position through an optional
 * ResultCallback.
 */
package com.alriren.xianbanghudong.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.alriren.xianbanghudong.R;
import com.alriren.xianbanghudong.callback.ResultCallback;
import com.alriren.xianbanghudong.util.DensityUtil;
import com.alriren.xianbanghudong.widget.roundImage.RoundedImageView;

import java.util.List;

public class GoodsPictureAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<String> imageUrls;
    private ResultCallback listener;
    /**
     * Cell width in pixels, computed once from the size of the list given to the constructor.
     */
    private int itemWidth;
    private int maxItemHeight;

    public GoodsPictureAdapter(Context context, List<String> imageUrls, ResultCallback listener) {
        this.context = context;
        this.imageUrls = imageUrls;
        this.listener = listener;
        int imgLen = imageUrls.size();
        // The list must be non-null here, even though getItemCount accepts null. For example, on a
        // 1080 px screen with px60 at 60 px, 3 images give 340 px cells and 2 give 510 px. An
        // empty list still divides by 3.
        itemWidth = (int) (getScreenMetrics().widthPixels - context.getResources().getDimension(R.dimen.px60)) / (imgLen > 0 && imgLen < 3 ? imgLen : 3);
        maxItemHeight = (int) context.getResources().getDimension(R.dimen.px300);
    }

    /**
     * Same sizing, except that with isDetails the margin is 79 dp converted to pixels instead of
     * the px60 dimension.
     */
    public GoodsPictureAdapter(Context context, List<String> imageUrls, ResultCallback listener, boolean isDetails) {
        this.context = context;
        this.imageUrls = imageUrls;
        this.listener = listener;
        int imgLen = imageUrls.size();
        if (isDetails)
            itemWidth = (getScreenMetrics().widthPixels - DensityUtil.dpToPx(context, 79f)) / (imgLen > 0 && imgLen < 3 ? imgLen : 3);
        else
            itemWidth = (int) (getScreenMetrics().widthPixels - context.getResources().getDimension(R.dimen.px60)) / (imgLen > 0 && imgLen < 3 ? imgLen : 3);
        maxItemHeight = (int) context.getResources().getDimension(R.dimen.px300);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_goods_picture, parent, false);
        return new PictureViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final PictureViewHolder holderView = (PictureViewHolder) holder;
        ViewGroup.LayoutParams params = holderView.pictureView.getLayoutParams();
        params.width = itemWidth;
        // Cells are square up to the px300 cap. Wider cells keep their width and take the capped
        // height, so a 510 px cell with a 300 px cap is 510 by 300.
        params.height = itemWidth > maxItemHeight ? maxItemHeight : itemWidth;
        holderView.pictureView.setLayoutParams(params);
        String url = "";
        if (getItemCount() > 2) {
            url = imageUrls.get(position);
            com.squareup.picasso.Picasso.with(context).load(url).into(holderView.pictureView);
        } else {
            url = imageUrls.get(position);
            com.squareup.picasso.Picasso.with(context).load(url).into(holderView.pictureView);
        }
        holderView.pictureView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The callback receives no item, only the tapped position and an empty string.
                // Without a listener the tap does nothing.
                if (listener != null)
                    listener.onResult(null, position, "");
            }
        });
    }

    @Override
    public int getItemCount() {
        return imageUrls != null ? imageUrls.size() : 0;
    }

    /**
     * Reads the default display's metrics through the WindowManager service; it is used only while
     * the constructors size the cells.
     */
    private DisplayMetrics getScreenMetrics() {
        WindowManager mWindowManager =
                (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        mWindowManager.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics;
    }

    public class PictureViewHolder extends RecyclerView.ViewHolder {

        RoundedImageView pictureView;

        public PictureViewHolder(View itemView) {
            super(itemView);
            // The root view of item_goods_picture must itself be a RoundedImageView, because it is
            // cast directly.
            pictureView = (RoundedImageView) itemView;
        }
    }
}
