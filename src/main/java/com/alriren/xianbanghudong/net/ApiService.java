/*
 * Declares the app's server endpoints as a Retrofit interface. Retrofit generates the
 * implementation and resolves each relative path against the base URL of the Retrofit instance
 * that creates it. Most methods post a form-encoded body built from a string map, six send
 * multipart parts, and two use GET with a query-string map. Every method returns
 * Call<ResponseBody>, so nothing is sent until the caller runs execute or enqueue. The raw body
 * must then be parsed and closed by the caller. A Call can run only once, so a retry needs clone.
 */
package com.alriren.xianbanghudong.net;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.QueryMap;

/**
 * Method names usually follow the last path segment, but not always. For example, the favorite
 * methods post to ShouCang paths and the search methods post to serch paths, so match server logs
 * by path, not by method name.
 */
public interface ApiService {

    /**
     * Retrofit adds each map entry as a URL-encoded query parameter and throws
     * IllegalArgumentException on a null key or value.
     */
    @GET("access_token?")
    Call<ResponseBody> getAccessToken(@QueryMap Map<String, String> parameters);

    /**
     * Follows the same GET and query-map pattern as getAccessToken. All parameters come from the
     * map.
     */
    @GET("userinfo?")
    Call<ResponseBody> getUserInfo(@QueryMap Map<String, String> parameters);

    /***************************************** 用户登陆相关 *********************************************/
    @FormUrlEncoded
    @POST("login/login")
    Call<ResponseBody> login(@FieldMap Map<String, String> parameters);

    @FormUrlEncoded
    @POST("login/smsSend")
    Call<ResponseBody> sendSms(@FieldMap Map<String, String> parameters);

    /**
     * Posts to login/smsValidate. user/smsValidate is a separate endpoint, reached through
     * smsValidate at the end of this interface.
     */
    @FormUrlEncoded
    @POST("login/smsValidate")
    Call<ResponseBody> validateSms(@FieldMap Map<String, String> parameters);

    @FormUrlEncoded
    @POST("login/register")
    Call<ResponseBody> register(@FieldMap Map<String, String> parameters);

    /**
     * resetPassword and updatePassword both post under user/, not login/, even though they sit
     * beside the login calls.
     */
    @FormUrlEncoded
    @POST("user/resetPassword")
    Call<ResponseBody> resetPassword(@FieldMap Map<String, String> parameters);

    @FormUrlEncoded
    @POST("user/updatePassword")
    Call<ResponseBody> updatePassword(@FieldMap Map<String, String> parameters);

    @FormUrlEncoded
    @POST("user/updateUserInfo")
    Call<ResponseBody> updateUserInfo(@FieldMap Map<String, String> parameters);

    /**
     * Each MultipartBody.Part in the list is sent as its own part, in list order, with the name
     * and headers the caller built into it. OkHttp refuses to build a multipart body with no
     * parts, so an empty list fails before anything is sent.
     */
    @Multipart
    @POST("user/upLoadPicture")
    Call<ResponseBody> uploadPicture(@Part List<MultipartBody.Part> parts);

    @FormUrlEncoded
    @POST("user/addAddress")
    Call<ResponseBody> addAddress(@FieldMap Map<String, String> parameters);

    @Multipart
    @POST("user/uploadIdCardImage")
    Call<ResponseBody> uploadIdCardImage(@Part List<MultipartBody.Part> parts);

    @FormUrlEncoded
    @POST("user/updateAddress")
    Call<ResponseBody> updateAddress(@FieldMap Map<String, String> parameters);

    /**
     * Commodities are created here and edited through editCommodity, both as multipart uploads.
     * Deleting one through delCommodity is a plain form post.
     */
    @Multipart
    @POST("commodity/addCommodity")
    Call<ResponseBody> addCommodity(@Part List<MultipartBody.Part> parts);

    @FormUrlEncoded
    @POST("user/getAddress")
    Call<ResponseBody> getAddress(@FieldMap Map<String, String> parameters);

    @Multipart
    @POST("commodity/addCommonweal")
    Call<ResponseBody> addCommonweal(@Part List<MultipartBody.Part> parts);

    @FormUrlEncoded
    @POST("user/delAddress")
    Call<ResponseBody> delAddress(@FieldMap Map<String, String> parameters);

    @Multipart
    @POST("commodity/editCommodity")
    Call<ResponseBody> editCommodity(@Part List<MultipartBody.Part> parts);

    @FormUrlEncoded
    @POST("user/updateMrAddress")
    Call<ResponseBody> updateMrAddress(@FieldMap Map<String, String> parameters);

    /**
     * api/ is a fourth path root next to login/, user/ and commodity/, and it is resolved against
     * the same base URL.
     */
    @Multipart
    @POST("api/skillCertification")
    Call<ResponseBody> skillCertification(@Part List<MultipartBody.Part> parts);

    @FormUrlEncoded
    @POST("user/updateUserTxCode")
    Call<ResponseBody> updateUserTxCode(@FieldMap Map<String, String> parameters);

    @FormUrlEncoded
    @POST("commodity/getClasses")
    Call<ResponseBody> getClasses(@FieldMap Map<String, String> parameters);

    /**
     * getSpList, getNearbyCommodity and getSimilarSpList post to three different commodity paths.
     * Their filters travel only in the field map.
     */
    @FormUrlEncoded
    @POST("commodity/getSpList")
    Call<ResponseBody> getSpList(@FieldMap Map<String, String> parameters);

    @FormUrlEncoded
    @POST("commodity/getNearbyCommodity")
    Call<ResponseBody> getNearbyCommodity(@FieldMap Map<String, String> parameters);

    /**
     * These three methods post to addShouCang, delShouCang and isShouCang, not to paths named
     * after favorite.
     */
    @FormUrlEncoded
    @POST("commodity/addShouCang")
    Call<ResponseBody> addFavorite(@FieldMap Map<String, String> parameters);

    @FormUrlEncoded
    @POST("commodity/delShouCang")
    Call<ResponseBody> delFavorite(@FieldMap Map<String, String> parameters);

    @FormUrlEncoded
    @POST("commodity/isShouCang")
    Call<ResponseBody> isFavorite(@FieldMap Map<String, String> parameters);

    @FormUrlEncoded
    @POST("commodity/getScList")
    Call<ResponseBody> getScList(@FieldMap Map<String, String> parameters);

    @FormUrlEncoded
    @POST("commodity/getCommonwealList")
    Call<ResponseBody> getCommonwealList(@FieldMap Map<String, String> parameters);

    @FormUrlEncoded
    @POST("commodity/getInteract")
    Call<ResponseBody> getInteract(@FieldMap Map<String, String> parameters);

    /**
     * This add/is/del trio uses collection paths, which are separate from the ShouCang trio above,
     * so the two sets of state are kept apart on the server.
     */
    @FormUrlEncoded
    @POST("commodity/addCollection")
    Call<ResponseBody> addCollection(@FieldMap Map<String, String> parameters);

    @FormUrlEncoded
    @POST("commodity/isCollection")
    Call<ResponseBody> isCollection(@FieldMap Map<String, String> parameters);

    @FormUrlEncoded
    @POST("commodity/delCollection")
    Call<ResponseBody> delCollection(@FieldMap Map<String, String> parameters);

    /**
     * Top-level comments and child comments come from two separate endpoints, so showing both
     * levels takes two calls.
     */
    @FormUrlEncoded
    @POST("commodity/getQzComments")
    Call<ResponseBody> getQzComments(@FieldMap Map<String, String> parameters);

    @FormUrlEncoded
    @POST("commodity/getQzChildComments")
    Call<ResponseBody> getQzChildComments(@FieldMap Map<String, String> parameters);

    @FormUrlEncoded
    @POST("commodity/addQzComment")
    Call<ResponseBody> addQzComment(@FieldMap Map<String, String> parameters);

    @FormUrlEncoded
    @POST("commodity/delQzComment")
    Call<ResponseBody> delQzComment(@FieldMap Map<String, String> parameters);

    /**
     * Praises a comment.
     */
    @FormUrlEncoded
    @POST("commodity/addCommentPraise")
    Call<ResponseBody> addCommentPraise(@FieldMap Map<String, String> parameters);

    /**
     * Pairs with addCommentPraise.
     */
    @FormUrlEncoded
    @POST("commodity/delCommentPraise")
    Call<ResponseBody> delCommentPraise(@FieldMap Map<String, String> parameters);

    /**
     * addPraise and delPraise use different paths from addCommentPraise and delCommentPraise
     * above, so each pair has to be matched with its own partner.
     */
    @FormUrlEncoded
    @POST("commodity/addPraise")
    Call<ResponseBody> addPraise(@FieldMap Map<String, String> parameters);

    @FormUrlEncoded
    @POST("commodity/delPraise")
    Call<ResponseBody> delPraise(@FieldMap Map<String, String> parameters);

    @FormUrlEncoded
    @POST("commodity/getCollectionList")
    Call<ResponseBody> getCollectionList(@FieldMap Map<String, String> parameters);

    @FormUrlEncoded
    @POST("commodity/getReleaseQzList")
    Call<ResponseBody> getReleaseQzList(@FieldMap Map<String, String> parameters);

    /**
     * submitOrder, validateOrder and updateOrderStatus are three independent posts. The interface
     * enforces no order between them.
     */
    @FormUrlEncoded
    @POST("commodity/submitOrder")
    Call<ResponseBody> submitOrder(@FieldMap Map<String, String> parameters);

    @FormUrlEncoded
    @POST("commodity/validateOrder")
    Call<ResponseBody> validateOrder(@FieldMap Map<String, String> parameters);

    @FormUrlEncoded
    @POST("commodity/getBuyOrderList")
    Call<ResponseBody> getBuyOrderList(@FieldMap Map<String, String> parameters);

    @FormUrlEncoded
    @POST("commodity/getSellOrderList")
    Call<ResponseBody> getSellOrderList(@FieldMap Map<String, String> parameters);

    @FormUrlEncoded
    @POST("commodity/addComment")
    Call<ResponseBody> addComment(@FieldMap Map<String, String> parameters);

    @FormUrlEncoded
    @POST("commodity/delComment")
    Call<ResponseBody> delComment(@FieldMap Map<String, String> parameters);

    @FormUrlEncoded
    @POST("commodity/getCommentsList")
    Call<ResponseBody> getCommentsList(@FieldMap Map<String, String> parameters);

    @FormUrlEncoded
    @POST("user/getUserCardInfo")
    Call<ResponseBody> getUserCardInfo(@FieldMap Map<String, String> parameters);

    @FormUrlEncoded
    @POST("commodity/getUserCardFbList")
    Call<ResponseBody> getUserCardFbList(@FieldMap Map<String, String> parameters);

    /**
     * The search methods post to the serch paths exactly as written there.
     */
    @FormUrlEncoded
    @POST("commodity/serchCommonweals")
    Call<ResponseBody> searchCommonweals(@FieldMap Map<String, String> parameters);

    @FormUrlEncoded
    @POST("commodity/serchCommodity")
    Call<ResponseBody> searchCommodity(@FieldMap Map<String, String> parameters);

    @FormUrlEncoded
    @POST("commodity/addComplaint")
    Call<ResponseBody> addComplaint(@FieldMap Map<String, String> parameters);

    @FormUrlEncoded
    @POST("commodity/getRates")
    Call<ResponseBody> getRates(@FieldMap Map<String, String> parameters);

    @FormUrlEncoded
    @POST("user/setFeedback")
    Call<ResponseBody> setFeedback(@FieldMap Map<String, String> parameters);

    @FormUrlEncoded
    @POST("user/getTxStatus")
    Call<ResponseBody> getTxStatus(@FieldMap Map<String, String> parameters);

    @FormUrlEncoded
    @POST("api/getSkillCertification")
    Call<ResponseBody> getSkillCertification(@FieldMap Map<String, String> parameters);

    @FormUrlEncoded
    @POST("api/getIndexData")
    Call<ResponseBody> getIndexData(@FieldMap Map<String, String> parameters);

    @FormUrlEncoded
    @POST("api/getServiceItems")
    Call<ResponseBody> getServiceItems(@FieldMap Map<String, String> parameters);

    @FormUrlEncoded
    @POST("user/getNewFansNum")
    Call<ResponseBody> getNewFansNum(@FieldMap Map<String, String> parameters);

    @FormUrlEncoded
    @POST("commodity/getOrderInfo")
    Call<ResponseBody> getOrderInfo(@FieldMap Map<String, String> parameters);

    /**
     * This method posts to commodity/updataOrderStatus, a path that differs from the method name.
     */
    @FormUrlEncoded
    @POST("commodity/updataOrderStatus")
    Call<ResponseBody> updateOrderStatus(@FieldMap Map<String, String> parameters);

    /**
     * Blacklist and concern changes each use an add/del pair, and the current lists come from
     * getBlackLists, getFsList and getGzList.
     */
    @FormUrlEncoded
    @POST("user/addBlackList")
    Call<ResponseBody> addBlackList(@FieldMap Map<String, String> parameters);

    @FormUrlEncoded
    @POST("user/delBlackList")
    Call<ResponseBody> delBlackList(@FieldMap Map<String, String> parameters);

    @FormUrlEncoded
    @POST("user/addConcern")
    Call<ResponseBody> addConcern(@FieldMap Map<String, String> parameters);

    @FormUrlEncoded
    @POST("user/delConcern")
    Call<ResponseBody> delConcern(@FieldMap Map<String, String> parameters);

    @FormUrlEncoded
    @POST("user/getBlackLists")
    Call<ResponseBody> getBlackLists(@FieldMap Map<String, String> parameters);

    @FormUrlEncoded
    @POST("user/getFsList")
    Call<ResponseBody> getFsList(@FieldMap Map<String, String> parameters);

    @FormUrlEncoded
    @POST("user/getGzList")
    Call<ResponseBody> getGzList(@FieldMap Map<String, String> parameters);

    @FormUrlEncoded
    @POST("user/getUnreadInfoIos")
    Call<ResponseBody> getUnreadInfoIos(@FieldMap Map<String, String> parameters);

    @FormUrlEncoded
    @POST("user/sendInfo")
    Call<ResponseBody> sendInfo(@FieldMap Map<String, String> parameters);

    /**
     * Deposit and remaining balance each have a parallel get, extract and record endpoint under
     * user/.
     */
    @FormUrlEncoded
    @POST("user/getDeposit")
    Call<ResponseBody> getDeposit(@FieldMap Map<String, String> parameters);

    @FormUrlEncoded
    @POST("user/extractDeposit")
    Call<ResponseBody> extractDeposit(@FieldMap Map<String, String> parameters);

    @FormUrlEncoded
    @POST("user/getExtractRecord")
    Call<ResponseBody> getExtractRecord(@FieldMap Map<String, String> parameters);

    @FormUrlEncoded
    @POST("user/getRemainingBalance")
    Call<ResponseBody> getRemainingBalance(@FieldMap Map<String, String> parameters);

    @FormUrlEncoded
    @POST("user/extractRemainingBalance")
    Call<ResponseBody> extractRemainingBalance(@FieldMap Map<String, String> parameters);

    @FormUrlEncoded
    @POST("user/getExtractBalanceRecord")
    Call<ResponseBody> getExtractBalanceRecord(@FieldMap Map<String, String> parameters);

    @FormUrlEncoded
    @POST("commodity/getAdverts")
    Call<ResponseBody> getAdverts(@FieldMap Map<String, String> parameters);

    @FormUrlEncoded
    @POST("commodity/getRecommendCommodity")
    Call<ResponseBody> getRecommendCommodity(@FieldMap Map<String, String> parameters);

    @FormUrlEncoded
    @POST("commodity/delCommodity")
    Call<ResponseBody> delCommodity(@FieldMap Map<String, String> parameters);

    @FormUrlEncoded
    @POST("commodity/delCommonweal")
    Call<ResponseBody> delCommonweal(@FieldMap Map<String, String> parameters);

    @FormUrlEncoded
    @POST("user/depositPayment")
    Call<ResponseBody> depositPayment(@FieldMap Map<String, String> parameters);

    @FormUrlEncoded
    @POST("user/addReport")
    Call<ResponseBody> addReport(@FieldMap Map<String, String> parameters);

    /**
     * smsIdentity and smsValidate here post under user/ and are distinct from sendSms and
     * validateSms under login/.
     */
    @FormUrlEncoded
    @POST("user/smsIdentity")
    Call<ResponseBody> smsIdentity(@FieldMap Map<String, String> parameters);

    @FormUrlEncoded
    @POST("user/smsValidate")
    Call<ResponseBody> smsValidate(@FieldMap Map<String, String> parameters);

    @FormUrlEncoded
    @POST("commodity/getSimilarSpList")
    Call<ResponseBody> getSimilarSpList(@FieldMap Map<String, String> parameters);
}
