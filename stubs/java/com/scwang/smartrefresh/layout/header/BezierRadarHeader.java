// Stand-in for SmartRefreshLayout 1.0.x (not served on Maven Central): the header AppApplication
// installs (BezierRadarHeader; the code named it d.a_2). Draws no radar: a hint text while pulled,
// a spinning progress bar while refreshing.
package com.scwang.smartrefresh.layout.header;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;

/**
 * Refreshing shows only the centred 32dp progress bar; every other state shows only the text,
 * which is the release prompt in ReleaseToRefresh and the pull prompt otherwise.
 */
public class BezierRadarHeader extends FrameLayout implements RefreshHeader {

    private final TextView hintView;
    private final ProgressBar progressView;

    public BezierRadarHeader(Context context) {
        super(context);
        hintView = new TextView(context);
        addView(hintView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        progressView = new ProgressBar(context);
        progressView.setIndeterminate(true);
        progressView.setVisibility(GONE);
        int size = (int) (32 * context.getResources().getDisplayMetrics().density);
        addView(progressView, new LayoutParams(size, size, Gravity.CENTER));
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void setPrimaryColors(int... colors) {
        if (colors.length > 0) {
            setBackgroundColor(colors[0]);
        }
    }

    @Override
    public void onStateChanged(RefreshLayout layout, RefreshState oldState, RefreshState newState) {
        boolean refreshing = newState == RefreshState.Refreshing;
        progressView.setVisibility(refreshing ? VISIBLE : GONE);
        hintView.setVisibility(refreshing ? GONE : VISIBLE);
        hintView.setText(newState == RefreshState.ReleaseToRefresh ? "释放立即刷新" : "下拉刷新");
    }
}
