/*
 * Shows a list of categories and lets the user pick one. The "category_id" extra chooses the
 * source: "3" fetches the current user's categories, and any other value fetches categories for
 * that id. Tapping an item sends a local broadcast with action "select_category" and the picked
 * Category2 under "data", then closes the screen. The caller therefore gets the choice through a
 * registered receiver, not an activity result.
 */
package com.alriren.xianbanghudong.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.reflect.TypeToken;
import com.alriren.xianbanghudong.R;
import com.alriren.xianbanghudong.adapter.CategoryAdapter;
import com.alriren.xianbanghudong.net.ResultCallback;
import com.alriren.xianbanghudong.model.ApiResponse;
import com.alriren.xianbanghudong.model.Category2;

import java.util.ArrayList;

/**
 * 描述：选择分类Activity
 */
public class SelectCategoryActivity extends BaseActivity {

    @BindView(R.id.category_rv)
    RecyclerView category_rv;

    private CategoryAdapter adapter;
    /**
     * The adapter's starting list; replies replace the adapter's data through setData and do not
     * fill this list.
     */
    private ArrayList<Category2> categories;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_category);
        init();
    }

    private void init(){
        ButterKnife.bind(this);
        onCreateToolbar(getString(R.string.selectCategory));
        setToolbarBgColorWhite();

        categories = new ArrayList<>();
        category_rv.setLayoutManager(new LinearLayoutManager(this));
        adapter = new CategoryAdapter(this, categories, itemClickListener);
        category_rv.setAdapter(adapter);

        Intent intent = getIntent();
        // A missing extra gives null, which takes the else branch and is passed to getCategories.
        loadCategories(intent.getStringExtra("category_id"));
    }

    /*接口回调*/
    private com.alriren.xianbanghudong.callback.ResultCallback itemClickListener = new com.alriren.xianbanghudong.callback.ResultCallback() {
        @Override
        public void onResult(Object object, int position, String id) {
            Intent intent = new Intent();
            intent.setAction("select_category");
            intent.putExtra("data", (Category2)object);

            // Sent before finish, and only to receivers registered in this app's process.
            LocalBroadcastManager.getInstance(SelectCategoryActivity.this).sendBroadcast(intent);

            finish();
        }
    };

    private void loadCategories(String id){
        // Compared by value. This branch reads the id from getUserInfo(), so it expects a user to
        // be present.
        if ("3".equals(id)){
            getApiRetrofit(new ResultCallback() {
                @Override
                public void onSuccess(String tag, Object response) {
                    onData(tag, (ApiResponse<ArrayList<Category2>>)response);
                }
                public void onData(String tag, ApiResponse<ArrayList<Category2>> response){
                    adapter.setData(response.getData());
                }

                // A failed request leaves the list as it was.
                @Override
                public void onFailure(String tag, Throwable t) {

                }
            }, new TypeToken<ApiResponse<ArrayList<Category2>>>(){}.getType()).getUserCategories(getUserInfo().getId());
        }
        else{
            getApiRetrofit(new ResultCallback() {
                @Override
                public void onSuccess(String tag, Object response) {
                    onData(tag, (ApiResponse<ArrayList<Category2>>)response);
                }
                public void onData(String tag, ApiResponse<ArrayList<Category2>> response){
                    adapter.setData(response.getData());
                }

                @Override
                public void onFailure(String tag, Throwable t) {

                }
            }, new TypeToken<ApiResponse<ArrayList<Category2>>>(){}.getType()).getCategories(id);
        }
    }
}
