// Stand-in for MultiImageSelector 1.2 (me.nereo.multi_image_selector, JitPack only, not on Maven
// Central): instead of its own gallery it opens the system image picker (ACTION_GET_CONTENT,
// image/*) and answers RESULT_OK with the picked images' file paths in "select_result" (copied into
// the app cache when the provider has no file, through the Matisse stand-in's PathUtils). Extras read: "max_select_count" (default 9) and
// "select_count_mode" (1 = several images). "show_camera" and "default_list" are accepted; the
// system picker offers its own sources and cannot pre-select, so the result holds this pick only.
package me.nereo.multi_image_selector;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.zhihu.matisse.internal.utils.PathUtils;

import java.util.ArrayList;

public class MultiImageSelectorActivity extends Activity {

    private static final int PICK_REQUEST = 1;

    private int maxCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        maxCount = getIntent().getIntExtra("max_select_count", 9);
        boolean multi = getIntent().getIntExtra("select_count_mode", 1) == 1 && maxCount > 1;
        if (savedInstanceState != null) {
            return;
        }
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
        pick.setType("image/*");
        pick.addCategory(Intent.CATEGORY_OPENABLE);
        pick.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, multi);
        try {
            startActivityForResult(pick, PICK_REQUEST);
        } catch (ActivityNotFoundException e) {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != PICK_REQUEST) {
            return;
        }
        ArrayList<String> paths = new ArrayList<>();
        if (resultCode == RESULT_OK && data != null) {
            ArrayList<Uri> uris = new ArrayList<>();
            ClipData clipData = data.getClipData();
            if (clipData != null) {
                for (int i = 0; i < clipData.getItemCount(); i++) {
                    uris.add(clipData.getItemAt(i).getUri());
                }
            } else if (data.getData() != null) {
                uris.add(data.getData());
            }
            for (Uri uri : uris) {
                String path = PathUtils.getPath(this, uri);
                if (path != null && paths.size() < maxCount) {
                    paths.add(path);
                }
            }
        }
        if (paths.isEmpty()) {
            setResult(RESULT_CANCELED);
        } else {
            Intent result = new Intent();
            result.putStringArrayListExtra("select_result", paths);
            setResult(RESULT_OK, result);
        }
        finish();
    }
}
