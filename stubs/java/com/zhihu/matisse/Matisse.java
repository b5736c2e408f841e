// Stand-in for Matisse 0.5.x (not served on Maven Central): instead of Matisse's own gallery it
// opens the system image picker (ACTION_GET_CONTENT, image/*) from the calling activity, and
// obtainPathResult turns the picked URIs into readable file paths (copied into the app cache when
// the provider gives no file), dropping the ones a filter rejects and keeping maxSelectable.
package com.zhihu.matisse;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.zhihu.matisse.filter.Filter;
import com.zhihu.matisse.internal.entity.IncapableCause;
import com.zhihu.matisse.internal.entity.Item;
import com.zhihu.matisse.internal.utils.PathUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public final class Matisse {

    // The last pick's settings, read back by obtainPathResult (which gets only the result Intent).
    static Context appContext;
    static int maxSelectable = 1;
    static List<Filter> filters = new ArrayList<>();

    private final Activity activity;

    private Matisse(Activity activity) {
        this.activity = activity;
    }

    public static Matisse from(Activity activity) {
        return new Matisse(activity);
    }

    public SelectionCreator choose(Set<MimeType> mimeTypes) {
        return new SelectionCreator(activity);
    }

    public static List<String> obtainPathResult(Intent data) {
        List<String> paths = new ArrayList<>();
        if (data == null || appContext == null) {
            return paths;
        }
        List<Uri> uris = new ArrayList<>();
        ClipData clipData = data.getClipData();
        if (clipData != null) {
            for (int i = 0; i < clipData.getItemCount(); i++) {
                uris.add(clipData.getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        for (Uri uri : uris) {
            if (paths.size() >= maxSelectable) {
                break;
            }
            String path = PathUtils.getPath(appContext, uri);
            if (path == null) {
                continue;
            }
            File file = new File(path);
            Item item = new Item(Uri.fromFile(file), PathUtils.getType(appContext, uri), file.length());
            IncapableCause cause = null;
            for (Filter filter : filters) {
                cause = filter.filter(appContext, item);
                if (cause != null) {
                    break;
                }
            }
            if (cause != null) {
                Toast.makeText(appContext, cause.getMessage(), Toast.LENGTH_SHORT).show();
                continue;
            }
            paths.add(path);
        }
        return paths;
    }
}
