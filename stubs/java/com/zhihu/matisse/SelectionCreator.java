// Stand-in for Matisse 0.5.x (not served on Maven Central): collects the pick settings; only the
// count limit and the filters matter for the system picker, the gallery look settings are accepted.
package com.zhihu.matisse;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.StyleRes;

import com.zhihu.matisse.engine.ImageEngine;
import com.zhihu.matisse.filter.Filter;

import java.util.ArrayList;
import java.util.List;

/**
 * forResult copies the limit and filters into Matisse's static fields, where obtainPathResult
 * reads them later, then starts the picker; multi-select is asked for only when the limit is above
 * 1.
 */
public final class SelectionCreator {

    private final Activity activity;
    private final List<Filter> filters = new ArrayList<>();
    private int maxSelectable = 1;

    SelectionCreator(Activity activity) {
        this.activity = activity;
    }

    public SelectionCreator theme(@StyleRes int themeId) {
        return this;
    }

    public SelectionCreator countable(boolean countable) {
        return this;
    }

    public SelectionCreator addFilter(Filter filter) {
        filters.add(filter);
        return this;
    }

    public SelectionCreator maxSelectable(int maxSelectable) {
        this.maxSelectable = maxSelectable;
        return this;
    }

    public SelectionCreator originalEnable(boolean enable) {
        return this;
    }

    public SelectionCreator maxOriginalSize(int size) {
        return this;
    }

    public SelectionCreator thumbnailScale(float scale) {
        return this;
    }

    public SelectionCreator imageEngine(ImageEngine imageEngine) {
        return this;
    }

    public void forResult(int requestCode) {
        Matisse.appContext = activity.getApplicationContext();
        Matisse.maxSelectable = maxSelectable;
        Matisse.filters = filters;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, maxSelectable > 1);
        activity.startActivityForResult(intent, requestCode);
    }
}
