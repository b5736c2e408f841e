/*
 * Turns bitmaps into compressed bytes, files and thumbnails, and each method works alone with no
 * shared state. toPngBytes gives lossless bytes, and thumbnail reuses them to decode a subsampled
 * copy. compressToSize scales by an estimated factor and then shrinks until the JPEG fits a byte
 * budget. saveJpegToFile lowers JPEG quality in steps before writing. createCacheFilePath names a
 * PNG inside a cache folder on external storage.
 */
package com.alriren.xianbanghudong.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

/**
 * 文件工具类
 */
public class FileUtils {

    /**
     * When recycle is true the caller's bitmap is freed after encoding, so it must not be drawn or
     * encoded again.
     */
    public static byte[] toPngBytes(Bitmap bmp, boolean recycle) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, baos);
        if (recycle) {
            bmp.recycle();
        }
        byte[] result = baos.toByteArray();
        Logger.e("result == "+result.length);
        try {
            baos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static byte[] compressToSize(Bitmap bitmap, int size){
        Logger.e("time == start");
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        size = size * 1024;
        // Byte count grows roughly with pixel area, so each side is scaled by the square root of
        // the ratio. A 819200-byte JPEG with a 200 KB target (204800 bytes) gives sqrt(0.25) =
        // 0.5, which halves width and height. An image already under the target gets a scale above
        // 1 and is enlarged.
        float scale = (float)Math.sqrt((float)size / baos.toByteArray().length);
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        Bitmap bmp = Bitmap.createBitmap(bitmap,0,0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        baos.reset();

        bmp.compress(Bitmap.CompressFormat.JPEG, 100, baos);

        // The estimate can still overshoot, so each pass rebuilds from the last result at 0.9 per
        // side, about 81% of the pixels. Quality stays at 100 throughout.
        while(baos.toByteArray().length > size) {
            matrix.setScale(0.9f, 0.9f);
            bmp = Bitmap.createBitmap(bmp,0,0,
                    bmp.getWidth(), bmp.getHeight(), matrix, true);
            baos.reset();
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        }
        byte[] result =  baos.toByteArray();
        Logger.e("result == "+result.length);
        try {
            baos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Logger.e("time == end");
        return result;
    }

    /**
     * The name is the current time in milliseconds, an underscore and the prefix, with a .png
     * suffix. Two calls with the same prefix in the same millisecond return the same path.
     */
    public static String createCacheFilePath(String prefix) {
        String cachePath = Environment.getExternalStorageDirectory()+"/xbhd/cache/";
        File dirs = new File(cachePath);
        if (!dirs.exists()) {
            dirs.mkdirs();
        }
        return cachePath + System.currentTimeMillis() + "_" + prefix + ".png";
    }

    public static void saveJpeg(Bitmap bitmap,String filePath) throws FileNotFoundException{
        saveJpegToFile(bitmap,filePath,0);
    }
    /**
     * A null bitmap writes nothing. size is a limit in kilobytes, and 0 keeps the default of 150.
     */
    public static void saveJpegToFile(Bitmap bitmap,String filePath,int size) throws FileNotFoundException{
        if(bitmap==null){
            return;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int options=100;
        int maxLen = 150;
        if(size!=0){
            maxLen = size;
        }
        bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
        // Kilobytes come from integer division, so 150.9 KB counts as 150 and passes. Quality
        // drops to 90, 80 and on down to 10. At 10 the loop stops and writes the data even if it
        // is still over the limit.
        while (baos.toByteArray().length/1024 > maxLen) {
            if(options-10<=0){
                break;
            }else{
                baos.reset();//重置baos即清空baos
                options -= 10;
                bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);//这里压缩options%，把压缩后的数据存放到baos中
            }
        }
        // The stream is opened outside the try, so a bad path throws FileNotFoundException to the
        // caller, while write errors are only logged.
        FileOutputStream fos = new FileOutputStream(filePath);

        try{
            fos.write(baos.toByteArray());
            fos.flush();
            fos.close();
        }catch(Exception e){
            Logger.e("save file exception");
        }

    }

    /**
     * Decodes a subsampled copy from PNG bytes, then scales it to cover the target box (crop) or
     * fit inside it (no crop), and center-crops when crop is set. Returns null on a failed decode
     * or OutOfMemoryError. The input bitmap is never recycled.
     */
    public static Bitmap thumbnail(Bitmap bmp, boolean crop) {
        Logger.e("start");
        BitmapFactory.Options options = new BitmapFactory.Options();
        int pixels=bmp.getHeight()*bmp.getWidth(); //原始图片的像素点
        int size=1;
        // Picks the divisor for the target box: for example, 1200x900 = 1080000 pixels gives size
        // 3 and a 400x300 box.
        if(pixels>160000){
            size=2;
        }
        if(pixels>640000){
            size=3;
        }
        if(pixels>2000000){
            size=4;
        }
        int height = bmp.getHeight() / size;
        int width = bmp.getWidth() / size;
        try {
            options.inJustDecodeBounds = true;
            byte[] pngBytes = FileUtils.toPngBytes(bmp, false);
            Bitmap bitmap = BitmapFactory.decodeByteArray(pngBytes, 0, pngBytes.length, options);
            if (bitmap != null) {
                bitmap.recycle();
            }
            Logger.e("extractThumbNail: round=" + width + "x" + height + ", crop=" + crop);

            // beX is original height over target height and beY is original width over target
            // width; for 1200x900 into 400x300 both are 3.
            double beX = 1.0 * options.outHeight / height;
            double beY = 1.0 * options.outWidth / width;
            Logger.e("extractThumbNail: extract beX = " + beY + ", beY = " + beX);
            // Crop takes the smaller ratio so the decoded image still covers the box; fit takes
            // the larger. Values under 1 become 1.
            options.inSampleSize = (int) (crop ? (beX > beY ? beY : beX) : (beX < beY ? beY : beX));
            if (options.inSampleSize <= 1) {
                options.inSampleSize = 1;
            }

            // The divisor here is the sample itself, not its square. For 1080000 pixels, a sample
            // of 7 gives 154285 (too many) and 8 gives 135000, so the sample becomes 8.
            while (options.outHeight * options.outWidth / options.inSampleSize > 153600) {
                options.inSampleSize++;
            }

            int newHeight = 0;
            int newWidth = 0;
            // One side is made equal to the box and the other is derived from the aspect ratio, so
            // it is at least as large when cropping and no larger when fitting.
            if (crop) {
                if (beX > beY) {
                    newHeight = (int) (1.0 * width * options.outHeight / options.outWidth);
                    newWidth = width;
                } else {
                    newWidth = (int) (1.0 * height * options.outWidth / options.outHeight);
                    newHeight = height;
                }
            } else {
                if (beX < beY) {
                    newHeight = (int) (1.0 * width * options.outHeight / options.outWidth);
                    newWidth = width;
                } else {
                    newWidth = (int) (1.0 * height * options.outWidth / options.outHeight);
                    newHeight = height;
                }
            }

            options.inJustDecodeBounds = false;

            Logger.e("bitmap required size=" + newWidth + "x" + newHeight + ", orig=" + options.outWidth + "x" + options.outHeight + ", sample=" + options.inSampleSize);
            Bitmap bm = BitmapFactory.decodeByteArray(pngBytes, 0, pngBytes.length, options);
            if (bm == null) {
                Logger.e("bitmap decode failed");
                return null;
            }

            Logger.e("bitmap decoded size=" + bm.getWidth() + "x" + bm.getHeight());
            final Bitmap scale = Bitmap.createScaledBitmap(bm, newWidth, newHeight, true);
            if (scale != null) {
                // The decoded copy is freed only when the width changed, because scaling to the
                // same size can return the same object.
                if(newWidth!=bm.getWidth()){
                    bm.recycle();
                }
                bm = scale;
            }
            if (crop) {
                // Shifting right by one halves the overflow, which centers the window.
                final Bitmap cropped = Bitmap.createBitmap(bm, (bm.getWidth() - width) >> 1, (bm.getHeight() - height) >> 1, width, height);
                if (cropped == null) {
                    return bm;
                }

                if (cropped != bm) {
                    bm.recycle();
                }
                bm = cropped;
                Logger.e("bitmap croped size=" + bm.getWidth() + "x" + bm.getHeight());
            }
            Logger.e("end");
            return bm;
        } catch (OutOfMemoryError e) {
            Logger.e("decode bitmap failed: " + e.getMessage());
        }

        return null;
    }
}
