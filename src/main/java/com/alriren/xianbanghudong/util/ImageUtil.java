/*
 * Watermarks a list of image files in the background and writes the results out as JPEG copies.
 * processImages starts a WatermarkTask, which first shows a progress dialog. For each path the
 * task decodes a downsampled bitmap, scales it to the screen width, draws a text mark, saves it
 * under xbhd/cache on external storage and collects the new path. On completion it dismisses the
 * dialog and hands the collected paths to the ResultListener. The dialog and the path list are
 * fields of the ImageUtil instance, shared by every task that instance starts.
 */
package com.alriren.xianbanghudong.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import com.alriren.xianbanghudong.AppApplication;
import com.alriren.xianbanghudong.R;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ImageUtil {

    private ProgressDialog progressDialog;

    /**
     * results is never cleared, so a second call on the same instance reports the paths from
     * earlier runs ahead of the new ones.
     */
    public void processImages(Context context, String username, List<String> list, ResultListener listener) {
        new WatermarkTask(context, username, list, listener).execute();
    }

    public static Bitmap loadScaledBitmap(String path, String username) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inJustDecodeBounds = false;
        int img_w = options.outWidth;
        int img_h = options.outHeight;
        // Sample size is the integer part of the longer side divided by 720 for landscape or by
        // 1280 for portrait, so 2000 x 1000 gives 2 and 1000 x 3000 gives 2. Square images, and
        // images within the limit, are decoded at full size.
        if (img_w > img_h && img_w > 720.F) {
            options.inSampleSize = (int) (options.outWidth / 720.F);
        } else if (img_w < img_h && img_h > 1280.F) {
            options.inSampleSize = (int) (options.outHeight / 1280.F);
        } else {
            options.inSampleSize = 1;
        }
        // Returns null, without a watermark, if the path cannot be decoded.
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap != null) {
            bitmap = addWatermark(bitmap, username);
        }
        return bitmap;
    }

    public static String saveBitmap(Bitmap bitmap, int index) {
        // Files are named by the current time to the second plus the index, so two runs within the
        // same second overwrite each other's files with matching indices.
        File dir = new File(Environment.getExternalStorageDirectory() + "/xbhd/cache/");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        String path = null;
        try {
            String currentTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
            path = dir.getPath() + "/" + currentTime + "-" + index + ".jpg";
            FileOutputStream fos = new FileOutputStream(path);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
            fos.flush();
            fos.close();
        } catch (Exception e) {
            // Exceptions are printed and swallowed; path was assigned before the stream opened, so
            // the path is returned even when nothing was written.
            e.printStackTrace();
        }
        return path;
    }

    public static Bitmap addWatermark(Bitmap src, String username) {
        Resources resources = AppApplication.getInstance().getResources();
        Bitmap logo = BitmapFactory.decodeResource(resources, R.mipmap.ic_launcher);

        int bitmapWidth = src.getWidth();
        int bitmapHeight = src.getHeight();
        Log.i("WaterMask", "原图宽: " + bitmapWidth);
        Log.i("WaterMask", "原图高: " + bitmapHeight);

        float scaleX, scaleY;

        // 按屏幕宽度等比缩放
        scaleX = (float) getScreenWidth() / bitmapWidth;
        // scaleY works out equal to scaleX, so the image is scaled uniformly to the screen width:
        // a 540-pixel-wide image on a 1080-pixel screen is doubled in both directions.
        scaleY = (bitmapHeight * scaleX) / bitmapHeight;

        Matrix sourceMatrix = new Matrix();
        sourceMatrix.postScale(scaleX, scaleY);
        Bitmap source = Bitmap.createBitmap(src, 0, 0, bitmapWidth, bitmapHeight, sourceMatrix, true);

        // 获取水印图片的宽与高
        int logoWidth = logo.getWidth();
        int logoHeight = logo.getHeight();
        Matrix logoMatrix = new Matrix();
        float logoScale = 0.4f;
        logoMatrix.postScale(logoScale, logoScale);
        /**根据缩放比例，生成一个新的图片*/
        Bitmap newBitmap = Bitmap.createBitmap(logo, 0, 0, logoWidth, logoHeight, logoMatrix, true);
        // newBitmap is the logo scaled to 0.4; its height lifts the text's baseline above the
        // bottom edge.
        int logoNewWidth = newBitmap.getWidth();
        int logoNewHeight = newBitmap.getHeight();
        // 创建一个新的和原图一样大小的图片
        Bitmap bitmap = Bitmap.createBitmap(source.getWidth(), source
                .getHeight(), Bitmap.Config.ARGB_8888);
        // 建立一个画布，画布的宽高和原图的宽高一致
        Canvas mCanvas = new Canvas(bitmap);
        // 把原始图片绘制到画布上
        mCanvas.drawBitmap(source, 0, 0, null);

        Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);
        textPaint.setTextSize(24);
        textPaint.setColor(Color.WHITE);
        textPaint.setFakeBoldText(false);
        textPaint.setTextAlign(Paint.Align.CENTER);
        String name = "示例应用@" + username;
        Rect textBounds = new Rect();
        textPaint.getTextBounds(name, 0, name.length(), textBounds);
        Logger.e("src.getWidth() ==  " + source.getWidth());
        Logger.e("bounds.getWidth() ==  " + textBounds.width());
        // With centre alignment, x marks the middle of the text, and x = width - textWidth/2 - 20
        // puts the text's right end 20 pixels from the right edge. For example, width 1080 and
        // text 200 give x 960, so the text spans 860 to 1060.
        mCanvas.drawText(name, source.getWidth() - textBounds.width()
                        + (textBounds.width() / 2 - 20), source.getHeight() - logoNewHeight - 20,
                textPaint);

        // 保存画布
        mCanvas.save();
        mCanvas.restore();
        return bitmap;
    }

    /**
     * 获取手机屏幕宽度
     */
    public static int getScreenWidth() {
        WindowManager manager = (WindowManager) AppApplication.getInstance().getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        manager.getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        return width;
    }

    private List<String> results = new ArrayList<>();

    /**
     * This is an inner class so it can reach the enclosing instance's progressDialog and results.
     */
    class WatermarkTask extends AsyncTask<Void, Integer, Integer> {

        private List<String> list;
        private ResultListener listener;
        private Context context;
        private String username;

        WatermarkTask(Context context, String username, List<String> list, ResultListener listener) {
            this.context = context;
            this.list = list;
            this.listener = listener;
            this.username = username;
        }

        @Override
        protected void onPreExecute() {
            // Runs on the main thread before the work starts, so context must be able to host a
            // dialog.
            progressDialog = ProgressDialog.show(context, null, "处理中...");
        }

        @Override
        protected Integer doInBackground(Void... params) {
            return processInBackground(params);
        }

        protected Integer processInBackground(Void... params) {
            // Paths are appended in input order, so on the first run the i-th result matches the
            // i-th input.
            for (int i = 0; i < list.size(); i++) {
                Bitmap bitmap = loadScaledBitmap(list.get(i), username);
                String path = saveBitmap(bitmap, i);
                results.add(path);
            }
            // The null result reaches onPostExecute, and finish ignores it.
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            onProgress(values);
        }

        protected void onProgress(Integer... values) {
        }

        @Override
        protected void onPostExecute(Integer integer) {
            finish(integer);
        }

        /**
         * Runs on the main thread after all images are processed; the listener receives the shared
         * results list itself, not a copy.
         */
        protected void finish(Integer integer) {
            progressDialog.dismiss();
            listener.onComplete(results);
        }


    }

    public interface ResultListener {

        /**
         * Receives one output path per processed input, in input order.
         */
        void onComplete(List<String> list);
    }

}
