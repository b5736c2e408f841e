/*
 * Application subclass that runs once per process start before any activity. It publishes itself
 * through a static accessor, initialises SpUtils with the application context, and registers the
 * default SmartRefreshLayout header and footer factories. Last, it starts JPush. UserCache reaches
 * preferences through getInstance, so storage access depends on onCreate having run.
 */
package com.alriren.xianbanghudong;

import android.app.Application;
import android.content.Context;
import android.support.annotation.NonNull;

import cn.jpush.android.api.JPushInterface;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreater;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreater;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.BezierRadarHeader;
import com.alriren.xianbanghudong.util.SpUtils;

public class AppApplication extends Application{

    /**
     * Holds the running Application; it is null until onCreate assigns it.
     */
    private static AppApplication instance;

    public static AppApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before SpUtils.init and init run, so anything they call that goes through
        // getInstance already finds a value.
        instance = this;
        SpUtils.init(getApplicationContext());
        init();
    }

    private void init() {
        SmartRefreshLayout.setDefaultRefreshHeaderCreater(new DefaultRefreshHeaderCreater() {
            @NonNull
            @Override
            public RefreshHeader createRefreshHeader(Context context, RefreshLayout kernel) {
                // Runs each time a layout builds its default header: a transparent background with
                // a white accent.
                kernel.setPrimaryColorsId(R.color.transparent,android.R.color.white);
                return new BezierRadarHeader(context);
            }
        });
        SmartRefreshLayout.setDefaultRefreshFooterCreater(new DefaultRefreshFooterCreater() {
            @NonNull
            @Override
            public RefreshFooter createRefreshFooter(Context context, RefreshLayout kernel) {
                // Translate style moves the footer together with the content instead of leaving it
                // fixed underneath.
                return new ClassicsFooter(context).setSpinnerStyle(SpinnerStyle.Translate);
            }
        });
        JPushInterface.init(this);
    }

    /**
     * Public mutable flag with a default of false; nothing in this class reads or sets it.
     */
    public boolean started = false;
}
