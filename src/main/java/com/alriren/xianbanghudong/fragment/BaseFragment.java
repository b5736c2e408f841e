/*
 * Gives fragments one way to build their view: the subclass supplies a layout id, the layout is
 * inflated, and initView receives the view before it is returned. getUserId reads the signed-in
 * user from UserCache.
 */
package com.alriren.xianbanghudong.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alriren.xianbanghudong.model.UserInfo;
import com.alriren.xianbanghudong.prefs.UserCache;

/**
 * Inflates the subclass layout and hands the view to initView.
 */
public abstract class BaseFragment extends Fragment {

    protected abstract int getLayoutId();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(getLayoutId(), container, false);
        initView(view, savedInstanceState);
        return view;
    }

    /**
     * Empty by default, so subclasses override it only when they need setup; it runs before the
     * view is handed back.
     */
    protected void initView(View view, Bundle savedInstanceState) {
    }

    /**
     * The logged-in user's id, or "" when nobody is logged in.
     */
    protected String getUserId() {
        UserInfo userInfo = UserCache.getUserInfo();
        return userInfo == null ? "" : userInfo.getId();
    }
}
