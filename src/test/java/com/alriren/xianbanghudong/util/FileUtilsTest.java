package com.alriren.xianbanghudong.util;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class FileUtilsTest {

    @Test
    public void croppedThumbnailOfASmallPictureCanBeDrawn() {
        // 300 x 300 is already the thumbnail's size, so neither the scaling nor the crop makes a new bitmap
        Bitmap thumb = FileUtils.thumbnail(Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888), true);
        assertFalse(thumb.isRecycled());
        assertEquals(300, thumb.getWidth());
    }
}
