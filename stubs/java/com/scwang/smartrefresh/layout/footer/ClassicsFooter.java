// Stand-in for SmartRefreshLayout 1.0.x (not served on Maven Central): the footer AppApplication
// installs (ClassicsFooter; the code named it c.b). A progress bar and a hint text.
package com.scwang.smartrefresh.layout.footer;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

/**
 * Progress bar shown only while Loading, beside a hint picked by state: Loading, ReleaseToLoad, or
 * the pull hint for any other state.
 */
public class ClassicsFooter extends LinearLayout implements RefreshFooter {

    private final TextView hintView;
    private final ProgressBar progressView;
    private SpinnerStyle spinnerStyle = SpinnerStyle.Translate;

    public ClassicsFooter(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        int size = (int) (20 * context.getResources().getDisplayMetrics().density);
        progressView = new ProgressBar(context);
        progressView.setIndeterminate(true);
        progressView.setVisibility(GONE);
        addView(progressView, new LayoutParams(size, size));
        hintView = new TextView(context);
        hintView.setText("上拉加载更多");
        hintView.setPadding(size / 2, 0, 0, 0);
        addView(hintView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Only stored; nothing here reads it, unlike the library, where the spinner style decides how
     * the layout moves the footer.
     */
    public ClassicsFooter setSpinnerStyle(SpinnerStyle style) {
        spinnerStyle = style;
        return this;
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
        progressView.setVisibility(newState == RefreshState.Loading ? VISIBLE : GONE);
        if (newState == RefreshState.Loading) {
            hintView.setText("正在加载...");
        } else if (newState == RefreshState.ReleaseToLoad) {
            hintView.setText("释放立即加载");
        } else {
            hintView.setText("上拉加载更多");
        }
    }
}
