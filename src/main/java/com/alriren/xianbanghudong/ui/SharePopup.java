/*
 * Builds the share popup from popup_share. Three Account targets are laid out in one row. A tap on
 * any of them forwards that Account, its position and tag to the caller and then closes the popup.
 * The cancel button and a touch outside only close it, so the caller's listener is never called in
 * that case.
 */
package com.alriren.xianbanghudong.ui;

import android.app.Activity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.alriren.xianbanghudong.R;
import com.alriren.xianbanghudong.adapter.SharePlatformAdapter;
import com.alriren.xianbanghudong.callback.ResultCallback;
import com.alriren.xianbanghudong.model.Account;

import java.util.ArrayList;

/**
 * Share targets: alias "0" WeChat session, "1" timeline, "2" favorites. The chosen Account goes to
 * the caller's listener, then the popup closes.
 */
public class SharePopup extends PopupWindow {

    public SharePopup(Activity activity, final ResultCallback<Account> listener) {
        super(LayoutInflater.from(activity).inflate(R.layout.popup_share, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        View view = getContentView();

        ArrayList<Account> platforms = new ArrayList<>();
        platforms.add(new Account("微信好友", R.drawable.shape_share_wechat, "0"));
        platforms.add(new Account("朋友圈", R.drawable.shape_share_timeline, "1"));
        platforms.add(new Account("微信收藏", R.drawable.shape_share_favorite, "2"));
        RecyclerView platformRv = (RecyclerView) view.findViewById(R.id.share_popup_rv);
        // The span count equals the number of platforms, so all entries sit in a single row.
        // Adding a platform narrows each cell rather than wrapping to a new row.
        platformRv.setLayoutManager(new GridLayoutManager(activity, platforms.size()));
        platformRv.setAdapter(new SharePlatformAdapter(platforms, new ResultCallback<Account>() {
            @Override
            public void onResult(Account account, int position, String tag) {
                // The listener runs before dismiss, so it still sees the popup showing. If the
                // listener throws, dismiss is skipped and the popup stays open.
                listener.onResult(account, position, tag);
                dismiss();
            }
        }));

        view.findViewById(R.id.share_popup_cancel_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Combined with the focusable flag passed to super, this lets a tap outside the popup
        // close it.
        setOutsideTouchable(true);
    }
}
