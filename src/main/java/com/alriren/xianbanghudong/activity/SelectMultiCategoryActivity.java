/*
 * Lets the user pick up to three categories from the list fetched for the "category_id" extra. Ids
 * of the categories passed in the "data" extra start out selected. Each tap toggles an id in
 * selectedIds and gives the list back to the adapter. The toolbar's right text confirms: with at
 * least one id, it collects the matching loaded Category2 objects, sends them in a local broadcast
 * with action "select_multi_category", and closes.
 */
package com.alriren.xianbanghudong.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.reflect.TypeToken;
import com.alriren.xianbanghudong.R;
import com.alriren.xianbanghudong.adapter.MultiCategoryAdapter;
import com.alriren.xianbanghudong.net.ResultCallback;
import com.alriren.xianbanghudong.model.ApiResponse;
import com.alriren.xianbanghudong.model.Category2;
import com.alriren.xianbanghudong.util.Logger;

import java.util.ArrayList;

/**
 * 描述：选择分类（多选）
 *
 */

public class SelectMultiCategoryActivity extends BaseActivity {

    @BindView(R.id.category_rv)
    RecyclerView category_rv;

    private MultiCategoryAdapter adapter;
    private ArrayList<Category2> categories;
    /**
     * Selected ids in tap order. The adapter is given this same list, and confirm uses it to
     * choose which loaded categories to return.
     */
    private ArrayList<String> selectedIds;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_category);
        init();
    }

    private void init(){
        ButterKnife.bind(this);
        onCreateToolbar(getString(R.string.selectCategory), "确定");
        ((TextView) findViewById(R.id.right_tv)).setTextColor(getResources().getColor(R.color.txt_color_black));
        setToolbarBgColorWhite();

        selectedIds = new ArrayList<>();
        categories = new ArrayList<>();

        // Filled before the adapter is built, so the adapter starts with the preselected ids.
        loadSelectedIds();

        category_rv.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MultiCategoryAdapter(this, categories, selectedIds, itemClickListener);
        category_rv.setAdapter(adapter);

        Intent intent = getIntent();
        loadCategories(intent.getStringExtra("category_id"));
    }

    private void loadSelectedIds(){
        // A missing extra gives null and nothing is preselected.
        ArrayList<Category2> oldCs = (ArrayList<Category2>)getIntent().getSerializableExtra("data");
        if (oldCs != null){
            for (Category2 c : oldCs){
                selectedIds.add(c.getId());
            }
        }
    }

    /*接口回调*/
    private com.alriren.xianbanghudong.callback.ResultCallback itemClickListener = new com.alriren.xianbanghudong.callback.ResultCallback() {
        @Override
        public void onResult(Object object, int position, String id) {
            if (selectedIds.contains(id)){
                selectedIds.remove(String.valueOf(id));
            }
            else {
                // More than two means three are already chosen. Example: with [a, b, c] selected,
                // tapping d shows the toast and changes nothing, while tapping b removes it.
                if (selectedIds.size() > 2){
                    showToastShort("最多选择三项");
                }
                else{
                    selectedIds.add(id);
                }
            }
            adapter.setSelectedIds(selectedIds);
        }
    };

    @OnClick(R.id.right_tv)
    public void confirm(){
        /*判断是否选择*/
        if (selectedIds.size() == 0){
            showToastShort("请至少选择一个分类");
        }
        else{
            // The result follows the order of the loaded categories, not the tap order; a selected
            // id that matches no loaded category is left out.
            ArrayList<Category2> cs = new ArrayList<>();
            for (int i = 0; i < selectedIds.size(); i++) {
                Logger.e("select id == " + selectedIds.get(i));
            }
            for (Category2 c : categories){
                Logger.e("contains " + c.getId() + " == " + selectedIds.contains(c.getId()));
                if (selectedIds.contains(c.getId())){
                    cs.add(c);
                }
            }

            Intent intent = new Intent();
            intent.setAction("select_multi_category");
            intent.putExtra("data", cs);

            LocalBroadcastManager.getInstance(SelectMultiCategoryActivity.this).sendBroadcast(intent);

            finish();
        }
    }

    private void loadCategories(String id){
        getApiRetrofit(new ResultCallback() {
            @Override
            public void onSuccess(String tag, Object response) {
                onData(tag, (ApiResponse<ArrayList<Category2>>)response);
            }
            public void onData(String tag, ApiResponse<ArrayList<Category2>> response){
                // Replaces the list that confirm searches, so only categories from the latest
                // reply can be returned.
                categories = response.getData();

                adapter.setData(categories);
            }

            @Override
            public void onFailure(String tag, Throwable t) {

            }
        }, new TypeToken<ApiResponse<ArrayList<Category2>>>(){}.getType()).getCategories(id);
    }
}
