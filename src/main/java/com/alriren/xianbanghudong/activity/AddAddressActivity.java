/*
 * Form screen that either creates a new shipping address or edits an existing one, chosen by
 * whether an Address arrives as the "data" extra. It prefills the fields, checks that all four are
 * non-empty, and then calls addAddress or editAddress on the API. On success it broadcasts
 * "refresh_user" and closes. A create also appends the returned addresses to the cached UserInfo.
 */
package com.alriren.xianbanghudong.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.reflect.TypeToken;
import com.alriren.xianbanghudong.R;
import com.alriren.xianbanghudong.model.Address;
import com.alriren.xianbanghudong.model.ApiResponse;
import com.alriren.xianbanghudong.model.LocationInfo;
import com.alriren.xianbanghudong.model.UserInfo;
import com.alriren.xianbanghudong.net.ResultCallback;
import com.alriren.xianbanghudong.prefs.UserCache;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;

public class AddAddressActivity extends BaseActivity {

    @BindView(R.id.address_name_et) EditText address_name_et;
    @BindView(R.id.address_mobile_et) EditText address_mobile_et;
    @BindView(R.id.address_address_et) EditText address_address_et;
    @BindView(R.id.address_zip_code_et) EditText address_zip_code_et;
    /**
     * Set once in init and never changed; it selects the toolbar title, how the form is prefilled
     * and which API call commit makes.
     */
    private boolean isEditMode = false;
    /**
     * Only non-null in edit mode; its id picks the server record that the edit replaces.
     */
    private Address editingAddress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_address);
        init();
    }

    private void init() {
        ButterKnife.bind(this);
        Serializable data = getIntent().getSerializableExtra("data");
        // AddressActivity.editAddress passes the Address under "data"; opening from the add button
        // sends no extra, so the screen starts in create mode.
        isEditMode = data != null;
        onCreateToolbar(isEditMode ? "编辑地址" : getString(R.string.addAddress));
        // A cast of null gives null, so this line is also fine in create mode.
        editingAddress = (Address) data;
        fillForm();
    }

    private void fillForm() {
        if(isEditMode) {
            address_name_et.setText(editingAddress.getShr());
            address_mobile_et.setText(editingAddress.getPhone());
            address_address_et.setText(editingAddress.getAddress());
            address_zip_code_et.setText(editingAddress.getYoubian());
        }else {
            LocationInfo locationInfo = UserCache.getLocationInfo();
            // getLocationInfo returns null until a location was found; the field then stays empty.
            address_address_et.setText(locationInfo == null ? "" : locationInfo.getAddress());
        }
    }

    /**
     * Fields are checked in order name, mobile, address, zip code, and only the first empty one
     * gets a toast. Example: an empty mobile and an empty zip code show only the mobile hint.
     */
    @OnClick(R.id.address_confirm_tv)
    public void commitAddress(){
        String name = address_name_et.getText().toString();
        String mobile = address_mobile_et.getText().toString();
        String address = address_address_et.getText().toString();
        String zipCode = address_zip_code_et.getText().toString();
        if(TextUtils.isEmpty(name)){
            showToastShort(getString(R.string.inputNameTips));
        }else if(TextUtils.isEmpty(mobile)){
            showToastShort(getString(R.string.inputMobileTips));
        }else if(TextUtils.isEmpty(address)){
            showToastShort(getString(R.string.inputAddressTips));
        }else if(TextUtils.isEmpty(zipCode)){
            showToastShort(getString(R.string.inputZipCodeTips));
        }else {
            if(isEditMode) {
                updateAddress(editingAddress.getId(),name,mobile,address,zipCode);
            }else {
                createAddress(name,mobile,address,zipCode);
            }
        }
    }

    private void createAddress(String name, String mobile, String address, String zipCode) {
        // The TypeToken keeps the generic type at run time, so the callback result can be cast to
        // ApiResponse of an Address list.
        Type type = new TypeToken<ApiResponse<ArrayList<Address>>>(){}.getType();
        ResultCallback callback = new ResultCallback() {

            @Override
            public void onSuccess(String msg, Object result) {
                handleSuccess(msg,(ApiResponse<ArrayList<Address>>)result);
            }

            public void handleSuccess(String msg,ApiResponse<ArrayList<Address>> response){
                // Lets listeners on "refresh_user", such as the screens that show the user, reload
                // before this screen finishes.
                LocalBroadcastManager.getInstance(AddAddressActivity.this).sendBroadcast(new Intent("refresh_user"));
                UserInfo userInfo = UserCache.getUserInfo();
                // The cached user may have no address list yet; in that case a new list is created
                // so that the returned addresses can be appended.
                ArrayList<Address> addresses =  userInfo.getAddress();
                if(addresses == null){
                    addresses =  new ArrayList<>();
                }
                addresses.addAll(response.getData());
                userInfo.setAddress(addresses);
                // Writes the merged list back, because the object from getUserInfo is only changed
                // in memory until it is saved.
                UserCache.saveUserInfo(userInfo);
                showToastShort(msg);
                finish();
            }

            @Override
            public void onFailure(String msg, Throwable throwable) {
                // Shows the throwable's message and ignores msg; the form stays open with its
                // input so the user can retry.
                showToastShort(throwable.getMessage());
            }
        };
        // The owner is the cached user's id, and the address fields are sent in the same order as
        // the form.
        getApiRetrofit(callback, type).addAddress(getUserInfo().getId(),name, mobile,address,zipCode);
    }

    private void updateAddress(String id,String name, String mobile, String address, String zipCode) {

        // An edit reply is read as a plain ApiResponse, because only its message is used.
        Type type = new TypeToken<ApiResponse>(){}.getType();
        ResultCallback callback = new ResultCallback() {

            @Override
            public void onSuccess(String msg, Object result) {
                handleSuccess(msg,(ApiResponse)result);
            }

            public void handleSuccess(String msg,ApiResponse response){
                // Unlike create, an edit leaves the cached UserInfo untouched and relies on the
                // broadcast to refresh it.
                LocalBroadcastManager.getInstance(AddAddressActivity.this).sendBroadcast(new Intent("refresh_user"));
                showToastShort(msg);
                finish();
            }

            @Override
            public void onFailure(String msg, Throwable throwable) {
                showToastShort(throwable.getMessage());
            }
        };
        getApiRetrofit(callback, type).editAddress(getUserInfo().getId(),id,name, mobile,address,zipCode);
    }
}
