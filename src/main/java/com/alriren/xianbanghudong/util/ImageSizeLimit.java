/*
 * A picker filter that acts only on GIF items. It rejects an item whose byte size exceeds maxSize
 * or whose decoded bounds fall below the minimum width or height, and returns a dialog cause with
 * a localized message. Accepted items get null.
 */
package com.alriren.xianbanghudong.util;

import android.content.Context;
import android.graphics.Point;

import com.alriren.xianbanghudong.R;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.filter.Filter;
import com.zhihu.matisse.internal.entity.IncapableCause;
import com.zhihu.matisse.internal.entity.Item;
import com.zhihu.matisse.internal.utils.PhotoMetadataUtils;

import java.util.HashSet;
import java.util.Set;

/**
 * Filter for GIF items: rejects those smaller than the minimum size
 * or larger than the maximum file size.
 */

public class ImageSizeLimit extends Filter {

    private int mMinWidth;
    private int mMinHeight;
    /**
     * Compared with item.size, which is in bytes.
     */
    private int maxSize;

    public ImageSizeLimit(int minWidth, int minHeight, int maxSize) {
        mMinWidth = minWidth;
        mMinHeight = minHeight;
        this.maxSize = maxSize;
    }

    @Override
    public Set<MimeType> constraintTypes() {
        return new HashSet<MimeType>() {{
            add(MimeType.GIF);
        }};
    }

    @Override
    public IncapableCause filter(Context context, Item item) {
        // Items of other types skip the check and are accepted.
        if (!needFiltering(context, item)) {
            return null;
        }
        Point size = PhotoMetadataUtils.getBitmapBound(context.getContentResolver(), item.getContentUri());
        if (item.size > maxSize || size.x < mMinWidth || size.y < mMinHeight) {
            // The message is formatted with the minimum width and maxSize expressed in megabytes.
            return new IncapableCause(IncapableCause.DIALOG, context.getString(R.string.error_gif,mMinWidth,String.valueOf(PhotoMetadataUtils.getSizeInMB(maxSize))));
        }
        return null;
    }
}
