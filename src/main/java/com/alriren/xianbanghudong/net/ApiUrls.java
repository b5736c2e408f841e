/*
 * Holds full URL strings for the server endpoints, most of them the same relative paths that
 * ApiService declares. Each constant is built once, at class initialization, by adding a relative
 * path to a fixed HTTPS base address. Because the paths are copied in both places, a change to a
 * server path has to be made in both ApiService and here. The constants are public static final
 * Strings for code that needs a complete URL rather than a Retrofit call.
 */
package com.alriren.xianbanghudong.net;

public class ApiUrls {

    /**
     * Plain concatenation with no slash handling, so a path starting with "/" would produce a
     * double slash. The base is a literal inside this method rather than a static field, so every
     * constant below can call it during class initialization regardless of declaration order.
     */
    private static String buildUrl(String url) {
        return "https://www.marketplace.example/" + url;
    }

    /***************************************** 用户登陆相关 *********************************************/
    public static final String LOGIN_URL = buildUrl("login/login");
    /**
     * The two SMS validate paths differ: this one is under login/, while USER_SMS_VALIDATE_URL
     * further down is under user/.
     */
    public static final String LOGIN_SMS_SEND_URL = buildUrl("login/smsSend");
    public static final String LOGIN_SMS_VALIDATE_URL = buildUrl("login/smsValidate");
    public static final String REGISTER_URL = buildUrl("login/register");
    /**
     * The reset and update password URLs sit under user/, even though they are grouped with the
     * login entries.
     */
    public static final String RESET_PASSWORD_URL = buildUrl("user/resetPassword");
    public static final String UPDATE_PASSWORD_URL = buildUrl("user/updatePassword");
    public static final String UPLOAD_PICTURE_URL = buildUrl("user/upLoadPicture");
    public static final String UPDATE_USER_INFO_URL = buildUrl("user/updateUserInfo");
    public static final String ADD_ADDRESS_URL = buildUrl("user/addAddress");
    public static final String UPDATE_ADDRESS_URL = buildUrl("user/updateAddress");
    public static final String GET_ADDRESS_URL = buildUrl("user/getAddress");
    public static final String DEL_ADDRESS_URL = buildUrl("user/delAddress");
    public static final String UPDATE_MR_ADDRESS_URL = buildUrl("user/updateMrAddress");
    public static final String UPLOAD_ID_CARD_IMAGE_URL = buildUrl("user/uploadIdCardImage");
    public static final String UPDATE_USER_TX_CODE_URL = buildUrl("user/updateUserTxCode");
    public static final String GET_CLASSES_URL = buildUrl("commodity/getClasses");
    public static final String ADD_COMMODITY_URL = buildUrl("commodity/addCommodity");
    public static final String ADD_COMMONWEAL_URL = buildUrl("commodity/addCommonweal");
    public static final String GET_SP_LIST_URL = buildUrl("commodity/getSpList");
    public static final String GET_NEARBY_COMMODITY_URL = buildUrl("commodity/getNearbyCommodity");
    /**
     * The favorite constants point at the ShouCang paths, so the constant name and the path
     * segment differ.
     */
    public static final String ADD_FAVORITE_URL = buildUrl("commodity/addShouCang");
    public static final String DEL_FAVORITE_URL = buildUrl("commodity/delShouCang");
    public static final String IS_FAVORITE_URL = buildUrl("commodity/isShouCang");
    public static final String GET_SC_LIST_URL = buildUrl("commodity/getScList");
    public static final String GET_COMMONWEAL_LIST_URL = buildUrl("commodity/getCommonwealList");
    public static final String GET_INTERACT_URL = buildUrl("commodity/getInteract");
    public static final String ADD_COLLECTION_URL = buildUrl("commodity/addCollection");
    public static final String IS_COLLECTION_URL = buildUrl("commodity/isCollection");
    public static final String DEL_COLLECTION_URL = buildUrl("commodity/delCollection");
    public static final String GET_QZ_COMMENTS_URL = buildUrl("commodity/getQzComments");
    public static final String GET_QZ_CHILD_COMMENTS_URL = buildUrl("commodity/getQzChildComments");
    public static final String ADD_QZ_COMMENT_URL = buildUrl("commodity/addQzComment");
    public static final String DEL_QZ_COMMENT_URL = buildUrl("commodity/delQzComment");
    public static final String ADD_PRAISE_URL = buildUrl("commodity/addPraise");
    public static final String DEL_PRAISE_URL = buildUrl("commodity/delPraise");
    public static final String GET_COLLECTION_LIST_URL = buildUrl("commodity/getCollectionList");
    public static final String ADD_COMMENT_PRAISE_URL = buildUrl("commodity/addCommentPraise");
    public static final String DEL_COMMENT_PRAISE_URL = buildUrl("commodity/delCommentPraise");
    public static final String GET_RELEASE_QZ_LIST_URL = buildUrl("commodity/getReleaseQzList");
    public static final String SUBMIT_ORDER_URL = buildUrl("commodity/submitOrder");
    public static final String VALIDATE_ORDER_URL = buildUrl("commodity/validateOrder");
    public static final String GET_BUY_ORDER_LIST_URL = buildUrl("commodity/getBuyOrderList");
    public static final String GET_SELL_ORDER_LIST_URL = buildUrl("commodity/getSellOrderList");
    public static final String ADD_COMMENT_URL = buildUrl("commodity/addComment");
    public static final String DEL_COMMENT_URL = buildUrl("commodity/delComment");
    public static final String GET_COMMENTS_LIST_URL = buildUrl("commodity/getCommentsList");
    public static final String GET_USER_CARD_INFO_URL = buildUrl("user/getUserCardInfo");
    public static final String GET_USER_CARD_FB_LIST_URL = buildUrl("commodity/getUserCardFbList");
    /**
     * Both search constants point at the serch paths as written.
     */
    public static final String SEARCH_COMMONWEALS_URL = buildUrl("commodity/serchCommonweals");
    public static final String SEARCH_COMMODITY_URL = buildUrl("commodity/serchCommodity");
    public static final String GET_ORDER_INFO_URL = buildUrl("commodity/getOrderInfo");
    /**
     * This constant's path is commodity/updataOrderStatus, which differs from its name.
     */
    public static final String UPDATE_ORDER_STATUS_URL = buildUrl("commodity/updataOrderStatus");
    public static final String ADD_BLACK_LIST_URL = buildUrl("user/addBlackList");
    public static final String ADD_CONCERN_URL = buildUrl("user/addConcern");
    public static final String DEL_CONCERN_URL = buildUrl("user/delConcern");
    public static final String GET_BLACK_LISTS_URL = buildUrl("user/getBlackLists");
    public static final String GET_FS_LIST_URL = buildUrl("user/getFsList");
    public static final String GET_GZ_LIST_URL = buildUrl("user/getGzList");
    public static final String GET_UNREAD_INFO_IOS_URL = buildUrl("user/getUnreadInfoIos");
    public static final String SEND_INFO_URL = buildUrl("user/sendInfo");
    public static final String GET_DEPOSIT_URL = buildUrl("user/getDeposit");
    public static final String EXTRACT_DEPOSIT_URL = buildUrl("user/extractDeposit");
    public static final String GET_EXTRACT_RECORD_URL = buildUrl("user/getExtractRecord");
    public static final String GET_REMAINING_BALANCE_URL = buildUrl("user/getRemainingBalance");
    public static final String EXTRACT_REMAINING_BALANCE_URL = buildUrl("user/extractRemainingBalance");
    public static final String GET_EXTRACT_BALANCE_RECORD_URL = buildUrl("user/getExtractBalanceRecord");
    public static final String GET_ADVERTS_URL = buildUrl("commodity/getAdverts");
    public static final String GET_RECOMMEND_COMMODITY_URL = buildUrl("commodity/getRecommendCommodity");
    public static final String DEL_COMMODITY_URL = buildUrl("commodity/delCommodity");
    public static final String DEL_COMMONWEAL_URL = buildUrl("commodity/delCommonweal");
    public static final String DEPOSIT_PAYMENT_URL = buildUrl("user/depositPayment");
    public static final String ADD_REPORT_URL = buildUrl("user/addReport");
    public static final String SMS_IDENTITY_URL = buildUrl("user/smsIdentity");
    public static final String USER_SMS_VALIDATE_URL = buildUrl("user/smsValidate");
    public static final String GET_SIMILAR_SP_LIST_URL = buildUrl("commodity/getSimilarSpList");
    public static final String EDIT_COMMODITY_URL = buildUrl("commodity/editCommodity");
    public static final String SHARE_COMMODITY_URL = buildUrl("commodity/shareCommodity");
    public static final String SHARE_COMMONWEAL_URL = buildUrl("commodity/shareCommonweal");
    public static final String DEL_BLACK_LIST_URL = buildUrl("user/delBlackList");
    public static final String ADD_COMPLAINT_URL = buildUrl("commodity/addComplaint");
    public static final String GET_RATES_URL = buildUrl("commodity/getRates");
    public static final String SET_FEEDBACK_URL = buildUrl("user/setFeedback");
    public static final String GET_TX_STATUS_URL = buildUrl("user/getTxStatus");
    /**
     * The api/ paths use the same base as the user/ and commodity/ ones, because every constant
     * goes through buildUrl.
     */
    public static final String GET_SKILL_CERTIFICATION_URL = buildUrl("api/getSkillCertification");
    public static final String KILL_CERTIFICATION_URL = buildUrl("api/killCertification");
    public static final String GET_INDEX_DATA_URL = buildUrl("api/getIndexData");
    public static final String GET_SERVICE_ITEMS_URL = buildUrl("api/getServiceItems");
    public static final String GET_NEW_FANS_NUM_URL = buildUrl("user/getNewFansNum");
}
