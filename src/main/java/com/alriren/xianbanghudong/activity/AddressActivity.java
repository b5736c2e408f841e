/*
 * Address management screen. It lists the user's addresses in a RecyclerView inside a
 * pull-to-refresh layout and reloads the list on every resume and on pull-down. Row actions arrive
 * through itemListener as "edit", "delete" or "default". An edit opens AddAddressActivity. A
 * delete, after a confirm dialog, or a default change calls the API, which returns the updated
 * list; the adapter shows it and a "refresh_user" broadcast follows. RefreshHandler lets the
 * adapter ask for a reload through message 1.
 */
package com.alriren.xianbanghudong.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;
import com.alriren.xianbanghudong.R;
import com.alriren.xianbanghudong.adapter.AddressAdapter;
import com.alriren.xianbanghudong.model.Address;
import com.alriren.xianbanghudong.model.ApiResponse;
import com.alriren.xianbanghudong.net.ResultCallback;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.ArrayList;

public class AddressActivity extends BaseActivity {
    @BindView(R.id.address_rv)
    RecyclerView address_rv;
    @BindView(R.id.refresh_srl)
    SmartRefreshLayout refresh_srl;
    /**
     * Reset to 1 by resetPaging; loadAddresses does not read or advance it.
     */
    private int pageNum = 1;
    /**
     * Gates load-more and handler reloads; it starts true, and only resetPaging sets it.
     */
    private boolean hasMore = true;
    /**
     * Checked together with hasMore to skip a load; loadAddresses does not change it.
     */
    private boolean loading = false;
    private AddressAdapter addressAdapter;
    /**
     * Starts as the list given to the adapter, but each successful response replaces it with the
     * server's list.
     */
    private ArrayList<Address> addressList;
    /**
     * Built when the instance is created, so the adapter in init can be handed a working handler.
     */
    private final RefreshHandler refreshHandler = new RefreshHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address);
        init();
    }

    private void init() {
        ButterKnife.bind(this);
        onCreateToolbar(getString(R.string.addressSetting),getString(R.string.add));
        addressList = new ArrayList<>();
        // The adapter gets the handler, for reload requests, and itemListener, for row actions.
        addressAdapter = new AddressAdapter(this,refreshHandler,addressList,itemListener);
        address_rv.setLayoutManager(new LinearLayoutManager(this));
        address_rv.setAdapter(addressAdapter);
        refresh_srl.setOnRefreshLoadmoreListener(new OnRefreshLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                // Load-more is ignored unless hasMore is true and loading is false; pull-down
                // resets both first, so it always loads.
                if (hasMore && !loading) {
                    loadAddresses();
                }
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                resetPaging();
                loadAddresses();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on first show and on every return, for example after AddAddressActivity finishes,
        // so added or edited addresses appear without a pull.
        resetPaging();
        loadAddresses();
    }

    @OnClick(R.id.right_tv)
    public void addAddress(){
        openActivity(AddAddressActivity.class);
    }

    private void resetPaging(){
        pageNum = 1;
        hasMore = true;
        loading = false;
        // Clears whichever list the field points to at that moment, which after a load is the last
        // response's list.
        addressList.clear();
    }

    private void loadAddresses() {
        Type type = new TypeToken<ApiResponse<ArrayList<Address>>>(){}.getType();
        ResultCallback callback = new ResultCallback() {

            @Override
            public void onSuccess(String msg, Object result) {
                handleSuccess(msg,(ApiResponse<ArrayList<Address>>)result);
            }

            public void handleSuccess(String msg,ApiResponse<ArrayList<Address>> response){
                // The whole list is replaced rather than appended, so a reload never leaves
                // duplicate rows.
                addressList = response.getData();
                addressAdapter.setData(addressList);
            }

            @Override
            public void onFailure(String msg, Throwable throwable) {
            }
        };
        // This overload also receives the refresh layout and a false flag, unlike the
        // single-action calls below that pass only callback and type.
        getApiRetrofit(callback, type, refresh_srl, false).getAddressList(getUserInfo().getId());
    }


    private void setDefaultAddress(Address address){
        Type type = new TypeToken<ApiResponse<ArrayList<Address>>>(){}.getType();
        ResultCallback callback = new ResultCallback() {

            @Override
            public void onSuccess(String msg, Object result) {
                handleSuccess(msg,(ApiResponse<ArrayList<Address>>)result);
            }

            // The default change reply carries the full address list, so the screen updates
            // without another request.
            public void handleSuccess(String msg,ApiResponse<ArrayList<Address>> response){
                showToastShort(msg);
                addressList = response.getData();
                addressAdapter.setData(addressList);
                // Other screens that hold the user's addresses hear "refresh_user" and reload.
                LocalBroadcastManager.getInstance(AddressActivity.this).sendBroadcast(new Intent("refresh_user"));
            }

            @Override
            public void onFailure(String msg, Throwable throwable) {
                showToastShort(throwable.getMessage());
            }
        };
        getApiRetrofit(callback, type).setDefaultAddress(getUserInfo().getId(),address.getId());
    }

    private void editAddress(Address address){
        Intent intent = new Intent(this,AddAddressActivity.class);
        intent.putExtra("data",address);
        startActivity(intent);
    }

    /**
     * Address is final so the positive button's listener can use it; cancel only closes the
     * dialog.
     */
    private void confirmDelete(final Address address){
        new AlertDialog.Builder(this).setTitle("确认删除吗？")
                .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                deleteAddress(address);
            }
        }).create().show();
    }

    private void deleteAddress(Address address){
        Type type = new TypeToken<ApiResponse<ArrayList<Address>>>(){}.getType();
        ResultCallback callback = new ResultCallback() {

            @Override
            public void onSuccess(String msg, Object result) {
                handleSuccess(msg,(ApiResponse<ArrayList<Address>>)result);
            }

            // Like a default change, a delete returns the remaining addresses, which replace the
            // list; if none remain, the list becomes empty.
            public void handleSuccess(String msg,ApiResponse<ArrayList<Address>> response){
                showToastShort(msg);
                addressList = response.getData();
                addressAdapter.setData(addressList);
                LocalBroadcastManager.getInstance(AddressActivity.this).sendBroadcast(new Intent("refresh_user"));
            }

            @Override
            public void onFailure(String msg, Throwable throwable) {
                showToastShort(throwable.getMessage());
            }
        };
        getApiRetrofit(callback, type).deleteAddress(getUserInfo().getId(),address.getId());
    }

    /**
     * The fully qualified name separates this row-action callback from the network ResultCallback
     * imported above. Any action string other than the three cases is ignored.
     */
    private com.alriren.xianbanghudong.callback.ResultCallback itemListener = new com.alriren.xianbanghudong.callback.ResultCallback() {
        @Override
        public void onResult(Object o, int parentPosition, String type) {
            if("edit".equals(type)) {
                editAddress((Address)o);
            }else if("delete".equals(type)) {
                confirmDelete((Address)o);
            }else if("default".equals(type)){
                setDefaultAddress((Address)o);
            }
        }
    };


    // message 1 asks for the address list to be loaded again
    private static class RefreshHandler extends Handler {
        /**
         * A weak reference keeps queued messages from holding the activity in memory after it is
         * closed.
         */
        private final WeakReference<AddressActivity> activityRef;

        public RefreshHandler(AddressActivity activity) {
            this.activityRef = new WeakReference<AddressActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            AddressActivity activity = activityRef.get();
            // Only message 1 is handled; any other what value is passed to Handler and otherwise
            // ignored.
            if(msg.what == 1){
                // Uses the same guard as pull-up load-more, so a request from the adapter does
                // nothing while that guard blocks.
                if (activity.hasMore && !activity.loading) {
                    activity.loadAddresses();
                }
            }
        }
    }
}
