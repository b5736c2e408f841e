/*
 * Builds the pay popup from popup_pay. It shows the price text and lists two pay types in a
 * RecyclerView. The current choice is tracked in selected, which the adapter callback updates on
 * each tap. Confirm only posts a message carrying selected and leaves the popup open. The close
 * button and a touch outside both dismiss it.
 */
package com.alriren.xianbanghudong.ui;

import android.app.Activity;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alriren.xianbanghudong.R;
import com.alriren.xianbanghudong.adapter.PayTypeAdapter;
import com.alriren.xianbanghudong.callback.ResultCallback;
import com.alriren.xianbanghudong.model.OrderAction;

import java.util.ArrayList;

/**
 * Bottom popup with the price and the pay types. Confirm sends what == 1 with the chosen
 * OrderAction ("1" Alipay, "2" WeChat) to the caller's handler, which closes the popup (closing it
 * finishes the paying screen, so it must wait for the handler).
 */
public class PayPopupWindow extends PopupWindow {
    /**
     * Starts as the first entry and changes only through the adapter callback, so confirm always
     * sends a non-null choice.
     */
    private OrderAction selected;

    public PayPopupWindow(Activity activity, final Handler handler, String priceText) {
        // The final true makes the window focusable, so it receives key events such as back while
        // it is shown.
        super(LayoutInflater.from(activity).inflate(R.layout.popup_pay, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        View view = getContentView();
        ((TextView) view.findViewById(R.id.pay_popup_price_tv)).setText(priceText);

        ArrayList<OrderAction> payTypes = new ArrayList<>();
        payTypes.add(new OrderAction("1", "支付宝", R.drawable.shape_pay_alipay));
        payTypes.add(new OrderAction("2", "微信支付", R.drawable.shape_pay_wechat));
        // PayTypeAdapter starts with the first row selected.
        selected = payTypes.get(0);
        RecyclerView typeRv = (RecyclerView) view.findViewById(R.id.pay_popup_type_rv);
        typeRv.setLayoutManager(new LinearLayoutManager(activity));
        // The callback casts data to OrderAction, so the adapter must report the row's OrderAction
        // object; any other type throws ClassCastException here.
        typeRv.setAdapter(new PayTypeAdapter(activity, payTypes, new ResultCallback() {
            @Override
            public void onResult(Object data, int position, String tag) {
                selected = (OrderAction) data;
            }
        }));

        view.findViewById(R.id.pay_popup_confirm_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // obtainMessage(1, selected) sets what to 1 and obj to the chosen OrderAction. The
                // handler reads msg.obj to tell "1" (Alipay) from "2" (WeChat).
                handler.sendMessage(handler.obtainMessage(1, selected));
            }
        });
        view.findViewById(R.id.pay_popup_close_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Combined with focusable, this lets a tap outside the popup dismiss it.
        setOutsideTouchable(true);
    }
}
