package com.alriren.xianbanghudong.adapter;

import android.content.Context;
import android.os.Handler;

import com.alriren.xianbanghudong.callback.ResultCallback;
import com.alriren.xianbanghudong.model.Product;

import java.util.List;

/**
 * The 有料/公益 posts of a user page (menus "5" and "6"): a Product is a Moment, so its rows are
 * ArticleAdapter's. A row click gives the Product to the listener, which opens the details screen.
 */
public class ProductAdapter extends ArticleAdapter {

    public ProductAdapter(Context context, Handler handler, List<Product> products, ResultCallback listener) {
        super(context, handler, products, listener);
    }
}
