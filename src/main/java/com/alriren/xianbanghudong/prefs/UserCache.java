/*
 * Static facade over SpUtils that reads and writes the user profile, WeChat login info, location,
 * chosen city, splash banner, ID photo fields, and JPush alias and tags, all in the appPrefName
 * preference file. Objects go through readObject and saveObject; scalar values are saved under the
 * keys at the bottom. Saving a non-null user also registers that user's id as the JPush alias
 * through bindAliasAndTags. Every call needs AppApplication.onCreate to have run, both for the
 * context and for SpUtils.init.
 */
package com.alriren.xianbanghudong.prefs;

import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.amap.api.location.AMapLocation;
import com.alriren.xianbanghudong.AppApplication;
import com.alriren.xianbanghudong.model.Banner;
import com.alriren.xianbanghudong.model.LocationInfo;
import com.alriren.xianbanghudong.model.ThirdPartyUser;
import com.alriren.xianbanghudong.model.UserInfo;
import com.alriren.xianbanghudong.util.Logger;
import com.alriren.xianbanghudong.util.PriceFormatter;
import com.alriren.xianbanghudong.util.PushManager;
import com.alriren.xianbanghudong.util.SpUtils;

import java.util.HashSet;
import java.util.Set;

public class UserCache {

    public static UserInfo getUserInfo(){
        return (UserInfo) SpUtils.readObject(AppApplication.getInstance().getApplicationContext(),PrefKeys.appPrefName,keyUserInfo);
    }

    /**
     * Passing null stores null and skips push binding; otherwise the user id becomes the alias,
     * and the empty tag skips the tag branch.
     */
    public static void saveUserInfo(UserInfo userInfo){
        Logger.e("userInfouserInfouserInfo == " + userInfo);
        SpUtils.saveObject(AppApplication.getInstance().getApplicationContext(),PrefKeys.appPrefName,keyUserInfo,userInfo);
        if(userInfo != null) {
            bindAliasAndTags(userInfo.getId(),"");
        }
    }

    public static ThirdPartyUser getWechatInfo(){
        return (ThirdPartyUser) SpUtils.readObject(AppApplication.getInstance().getApplicationContext(),PrefKeys.appPrefName,keyWechatInfo);
    }

    public static void saveWechatInfo(ThirdPartyUser thirdPartyUser){
        SpUtils.saveObject(AppApplication.getInstance().getApplicationContext(),PrefKeys.appPrefName,keyWechatInfo,thirdPartyUser);
    }

    public static LocationInfo getLocationInfo(){
        return (LocationInfo) SpUtils.readObject(AppApplication.getInstance().getApplicationContext(),PrefKeys.appPrefName,keyLocationInfo);
    }

    /**
     * The AMap fix is copied into a serialisable LocationInfo. When the city is empty, the
     * province stands in: a province "X" with no city is saved as province X and city X.
     */
    public static void saveLocation(AMapLocation location) {
        LocationInfo locationInfo = new LocationInfo();
        locationInfo.setLat(location.getLatitude());
        locationInfo.setLng(location.getLongitude());
        locationInfo.setProvince(location.getProvince());
        locationInfo.setCity(TextUtils.isEmpty(location.getCity()) ? location.getProvince():location.getCity());
        locationInfo.setCounty(location.getDistrict());
        locationInfo.setAddress(location.getAddress());
        SpUtils.saveObject(AppApplication.getInstance().getApplicationContext(),PrefKeys.appPrefName,keyLocationInfo,locationInfo);
    }

    public static String getCity(){
        String city = SpUtils.getString(PrefKeys.appPrefName,keySetCity);
        // Turns a missing or empty stored city into "", so callers never get null.
        return TextUtils.isEmpty(city) ? "" : city;
    }

    public static void saveCity(String city){
        SpUtils.putString(PrefKeys.appPrefName,keySetCity,city);
    }

    public static Banner getSplashInfo(){
        return (Banner) SpUtils.readObject(AppApplication.getInstance().getApplicationContext(),PrefKeys.appPrefName,keySplashUrl);
    }

    public static void saveSplashInfo(Banner splashInfo){
        SpUtils.saveObject(AppApplication.getInstance().getApplicationContext(),PrefKeys.appPrefName,keySplashUrl,splashInfo);
    }

    public static void saveIdentityObverse(String obverse){
        SpUtils.putString(PrefKeys.appPrefName,keyIdentityObverse,obverse);
    }

    public static void saveIdentityReverse(String reverse){
        SpUtils.putString(PrefKeys.appPrefName,keyIdentityReverse,reverse);
    }

    public static void saveIdentityTime(long time){
        SpUtils.putLong(PrefKeys.appPrefName,keyIdentityTime,time);
    }

    public static void saveIdentityKillTime(int time) {
        SpUtils.putInt(PrefKeys.appPrefName,keyIdentityKillTime,time);
    }

    public static int getIdentityKillTime() {
        // Returns 0 when nothing has been saved yet; getIdentityMessageTime below does the same.
        return SpUtils.getInt(PrefKeys.appPrefName,keyIdentityKillTime,0);
    }

    public static void saveIdentityMessageTime(int time) {
        SpUtils.putInt(PrefKeys.appPrefName,keyIdentityMessageTime,time);
    }

    public static int getIdentityMessageTime() {
        return SpUtils.getInt(PrefKeys.appPrefName,keyIdentityMessageTime,0);
    }

    public static String getJpushTags(){
        return SpUtils.getString(PrefKeys.appPrefName,keyJpushTags);
    }

    public static void saveJpushTags(String tags){
        SpUtils.putString(PrefKeys.appPrefName,keyJpushTags,tags);
    }

    public static String getAlias(){
        return SpUtils.getString(PrefKeys.appPrefName,keySetAlias);
    }

    public static void saveAlias(String alias){
        SpUtils.putString(PrefKeys.appPrefName,keySetAlias,alias);
    }

    /**
     * Does nothing for an empty name or one rejected by PriceFormatter.isValidTagAndAlias;
     * otherwise it hands PushManager an alias request with action 2 and PushManager.sequence.
     */
    private static void setAlias(String name) {
        if (TextUtils.isEmpty(name)) {
            return;
        }

        if (!PriceFormatter.isValidTagAndAlias(name)) {
            return;
        }
        PushManager.PushRequest request = new PushManager.PushRequest();
        request.action = 2;
        request.alias = name;
        request.isAliasAction = true;
        PushManager.getInstance().handleAction(AppApplication.getInstance(), PushManager.sequence, request);
    }

    /**
     * Wraps the single tag in a set and sends it as a tag request, again with action 2, but with
     * the literal 2 where setAlias passes PushManager.sequence.
     */
    private static void pushTags(String tag) {
        if (TextUtils.isEmpty(tag)) {
            return;
        }

        if (!PriceFormatter.isValidTagAndAlias(tag)) {
            return;
        }

        Set<String> tagSet = new HashSet<String>();
        tagSet.add(tag);
        PushManager.PushRequest request = new PushManager.PushRequest();
        request.action = 2;
        request.tags = tagSet;
        request.isAliasAction = false;
        PushManager.getInstance().handleAction(AppApplication.getInstance(), 2, request);

    }

    /**
     * Returns at once for an empty alias. It calls setAlias only when no alias is stored or the
     * stored one differs; for example, stored "a" and new "b" set "b", and a repeat of "a" sends
     * nothing. The alias and tags are only compared here; saveAlias and saveJpushTags are never
     * called.
     */
    public static void bindAliasAndTags(String alias,String tag){
        String currentAlias = getAlias();
        Logger.e("alias == " + alias + " & " + currentAlias);
        if(TextUtils.isEmpty(alias))
            return;
        if(TextUtils.isEmpty(currentAlias) || !alias.equals(currentAlias)){
            setAlias(alias);
        }
        // With no tag stored, the new tag is registered; an equal stored tag does nothing.
        if(!TextUtils.isEmpty(tag)){
            String currentTag = getJpushTags();
            if(TextUtils.isEmpty(currentTag)) {
                pushTags(tag);
            }else {
                // a different tag is stored: clear the tags registered with JPush
                if(!currentTag.equals(tag)) {
                    JPushInterface.cleanTags(AppApplication.getInstance(), 4);
                }
            }
        }
    }


    /**
     * These are the stored keys; renaming one leaves the old data unreadable under the new name.
     */
    private static final String keyUserInfo = "sp_user_info";
    private static final String keyWechatInfo= "sp_wechat_info";
    private static final String keyLocationInfo = "sp_location_info";
    private static final String keySetCity = "sp_city";
    private static final String keySplashUrl = "sp_splash_url";
    private static final String keyIdentityObverse = "sp_identity_obverse";
    private static final String keyIdentityReverse = "sp_identity_reverse";
    private static final String keyIdentityTime = "sp_identity_identity_time";
    private static final String keyIdentityKillTime = "sp_identity_kill_time";
    private static final String keyIdentityMessageTime = "sp_identity_message_time";
    private static final String keyJpushTags = "jpush_tags";
    private static final String keySetAlias = "sp_set_alias";
}
