/*
 * Turns app actions such as login, goods and moment publishing, comments, addresses, follows,
 * orders and wallet queries into HTTP calls on one Retrofit ApiService, and reports each outcome
 * through callbacks held on the instance. Nearly every public method fills a HashMap of string
 * fields and passes it with an ApiUrls constant to SignUtils: signParams for form calls,
 * createSign for multipart uploads. The resulting Call goes to enqueueWithStatus, which reads a
 * JSON status field; the two WeChat methods use enqueueRaw instead. A response reaches whatever
 * resultCallback, type, refreshLayout and finishListener are set when it arrives, so set them
 * before issuing a request. Requests made on one instance all share these settings.
 */
package com.alriren.xianbanghudong.net;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.alriren.xianbanghudong.model.LocationInfo;
import com.alriren.xianbanghudong.util.SignUtils;
import com.alriren.xianbanghudong.util.Logger;
import com.alriren.xianbanghudong.prefs.UserCache;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * One instance carries a single callback configuration, so two requests in flight on the same
 * instance report to the same resultCallback and are parsed with the same type.
 */
public class XianbangApi {
	/**
	 * Receives onSuccess or onFailure for every response. It is dereferenced without a null check,
	 * so it must be set before any request completes.
	 */
	private ResultCallback resultCallback;
	private ApiService api;
	/**
	 * JSON keys that enqueueWithStatus reads from each response body: the status decides success
	 * and the message is passed to the callback.
	 */
	private final String statusKey, messageKey;
	/**
	 * Message wrapped in the Throwable for every transport, HTTP or parsing failure. Only a reply
	 * with a non-success status carries the server's own message instead.
	 */
	private final String networkErrorMessage;
	private Gson gson;
	/**
	 * When non-null, a successful body is parsed with Gson into this type before it reaches
	 * onSuccess; when null, the raw body string is passed.
	 */
	private Type type;
	/**
	 * Optional; when set, notifyFinished closes its refresh and load-more states after each
	 * response.
	 */
	private SmartRefreshLayout refreshLayout;
	private RequestListener finishListener;

	/**
	 * Notified after each response with the final status string: the server's status, "fail", or
	 * an empty string from enqueueRaw.
	 */
	public interface RequestListener {
		void requestFinished(String status);
	}

	/**
	 * Builds one OkHttpClient and one ApiService for the instance, so every call made by the
	 * request methods shares the interceptor and timeouts.
	 */
	public XianbangApi() {
		statusKey = "status";
		messageKey = "message";
		networkErrorMessage = "网络异常";
		gson = new Gson();
		OkHttpClient.Builder builder = new OkHttpClient.Builder();
		// Every request through this client passes UserAgentInterceptor. The WeChat methods build
		// their own Retrofit without this client, so their calls skip it.
		builder.addInterceptor(new UserAgentInterceptor());
		// Connect, read and write limits are each 60 seconds; a call that hits one ends in the
		// onFailure branch of the enqueue methods.
		builder.connectTimeout(60L, TimeUnit.SECONDS);
		builder.readTimeout(60L, TimeUnit.SECONDS);
		builder.writeTimeout(60L, TimeUnit.SECONDS);
		// The base URL comes from the system property xbhd.server when set, otherwise from the
		// built-in default. Retrofit rejects a base URL that does not end in "/".
		api = new Retrofit.Builder()
				.baseUrl(System.getProperty("xbhd.server", "https://www.api-server.example/"))
				.client(builder.build())
				.addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create())
				.build()
				.create(ApiService.class);
	}

	public void setResultCallback(ResultCallback resultCallback) {
		this.resultCallback = resultCallback;
	}

	public void setType(Type type) {
		this.type = type;
	}

	public void setRefreshLayout(SmartRefreshLayout refreshLayout) {
		this.refreshLayout = refreshLayout;
	}

	public void setFinishListener(RequestListener finishListener) {
		this.finishListener = finishListener;
	}

	/**
	 * Both the pull-to-refresh and the load-more states are closed on every response, because
	 * nothing records which one started the request. The success flag is true only when status
	 * equals "success" exactly.
	 */
	private void notifyFinished(String status) {
		if (refreshLayout != null) {
			refreshLayout.finishRefresh(status.equals("success"));
			refreshLayout.finishLoadmore(status.equals("success"));
		}
		if (finishListener != null) {
			finishListener.requestFinished(status);
		}
	}

	/**
	 * Used for backend calls whose body is a JSON object with status and message keys. The Call is
	 * raw-typed but must produce a ResponseBody.
	 */
	public void enqueueWithStatus(Call call) {
		call.enqueue(new Callback<ResponseBody>() {
			@Override
			public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
				Logger.e("response == " + response.toString());
				// Defaults used when the reply is not HTTP 200: status stays "fail" and message
				// stays the network error text, so a 404 or 500 reports failure without reading
				// the body.
				String result = "", status = "fail";
				String message = networkErrorMessage;
				try {
					// Only an HTTP 200 body is read; the body can be read once, so result keeps it
					// for the Gson parse below.
					if (response.code() == HttpURLConnection.HTTP_OK) {
						result = response.body().string();
						Logger.e("result == " + result);
						// For example, the body {"status":"success","message":"ok"} yields status
						// "success" and message "ok".
						JSONObject obj = new JSONObject(result);
						// getString throws when the body has no status key, which sends control to
						// the catch block and reports "fail". A missing message only becomes ""
						// through getJsonString.
						status = obj.getString(statusKey);
						message = getJsonString(obj, messageKey);
					}
					// The refresh UI is closed before the callback runs, so it is closed even if
					// the callback throws.
					notifyFinished(status);
					if ("success".equals(status)) {
						// For the example body with type null, onSuccess receives "ok" and the
						// whole body string. With type set, the whole body, not just a data field,
						// is parsed into that type.
						resultCallback.onSuccess(message, type != null ? gson.fromJson(result, type) : result);
					} else {
						// Any status other than "success", such as "error", goes to onFailure with
						// that status as the code and the server message as the Throwable text.
						resultCallback.onFailure(status, new Throwable(message));
					}
				} catch (Exception e) {
					Logger.e("request exception: " + e.getMessage());
					e.printStackTrace();
					notifyFinished("fail");
					resultCallback.onFailure("fail", new Throwable(networkErrorMessage));
				}
			}

			@Override
			public void onFailure(Call<ResponseBody> call, Throwable t) {
				Logger.e("Throwable == " + t.toString());
				notifyFinished("fail");
				resultCallback.onFailure("fail", new Throwable(networkErrorMessage));
			}
		});
	}

	/**
	 * Used for endpoints whose body has no status field. HTTP 200 alone counts as success, and the
	 * body is never inspected for errors.
	 */
	public void enqueueRaw(Call call) {
		call.enqueue(new Callback<ResponseBody>() {
			@Override
			public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
				Logger.e("response == " + response.toString());
				try {
					if (response.code() == HttpURLConnection.HTTP_OK) {
						String result = response.body().string();
						Logger.e("result == " + result);
						// The first argument carries networkErrorMessage rather than a server
						// message; the data is in the second argument, parsed with type when one
						// is set.
						resultCallback.onSuccess(networkErrorMessage, type != null ? gson.fromJson(result, type) : result);
					} else {
						// A non-200 reply reports an empty status code, unlike the transport
						// failure branch, which reports "fail".
						resultCallback.onFailure("", new Throwable(networkErrorMessage));
					}
					// Runs after the callback and passes an empty status. A refresh layout is
					// therefore finished with success false even after onSuccess, and the listener
					// receives "".
					notifyFinished("");
				} catch (Exception e) {
					Logger.e("request exception: " + e.getMessage());
					e.printStackTrace();
					notifyFinished("fail");
					resultCallback.onFailure("fail", new Throwable(networkErrorMessage));
				}
			}

			@Override
			public void onFailure(Call<ResponseBody> call, Throwable t) {
				Logger.e("Throwable == " + t.toString());
				notifyFinished("fail");
				resultCallback.onFailure("fail", new Throwable(networkErrorMessage));
			}
		});
	}
	/**
	 * Returns "" when the key is absent instead of throwing, so a success reply without a message
	 * field still reaches onSuccess.
	 */
	private String getJsonString(JSONObject json, String key) {
		String result = "";
		try {
			result = json.getString(key);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	//登录
	public void login(String phone, String password, LocationInfo locationInfo, String regId) {
		// lng and lat are always sent, as "" when there is no location. The four address fields
		// are only sent when locationInfo is non-null.
		HashMap<String, String> map = new HashMap<>();
		map.put("phone", phone);
		map.put("system", "1");
		map.put("lng", locationInfo == null ? "" : String.valueOf(locationInfo.getLng()));
		map.put("lat", locationInfo == null ? "" : String.valueOf(locationInfo.getLat()));
		if (locationInfo != null) {
			map.put("province", locationInfo.getProvince());
			map.put("city", locationInfo.getCity());
			map.put("county", locationInfo.getCounty());
			map.put("fulladdress", locationInfo.getAddress());
		}

		// A null or empty registration id is sent as an empty device field, so the key is always
		// present.
		map.put("device", TextUtils.isEmpty(regId) ? "" : regId);
		// The password is transformed by SignUtils.encodePassword before it enters the map that is
		// signed and sent.
		map.put("password", SignUtils.encodePassword(password, ""));
		// Builds a single "key value  " log line. HashMap iteration order is unspecified, so the
		// field order in the log can differ between runs.
		StringBuilder builder = new StringBuilder();
		for (Map.Entry<String, String> entry : map.entrySet()) {
			// the password is never written to the log
			if ("password".equals(entry.getKey())) {
				continue;
			}
			builder.append(entry.getKey() + " " + entry.getValue());
			builder.append("  ");
		}
		Logger.e("param == " + builder.toString());
		// The signed map goes to the login endpoint; the reply flows through enqueueWithStatus to
		// the shared callback.
		enqueueWithStatus(api.login(SignUtils.signParams(map, ApiUrls.LOGIN_URL)));
	}

	//注册
	public void login(String phone, String password) {
		// This overload sends only phone, system and the password exactly as given, with no
		// encodePassword call, no location and no device field, to the same LOGIN_URL.
		HashMap<String, String> map = new HashMap<>();
		map.put("phone", phone);
		map.put("system", "1");
		map.put("password", password);
		enqueueWithStatus(api.login(SignUtils.signParams(map, ApiUrls.LOGIN_URL)));
	}

	//微信登录
	public void thirdPartyLogin(String wechat, String logo, String wechatName, LocationInfo locationInfo, String regId) {
		// Posts to the same LOGIN_URL as phone login, identifying the user by the wechat, logo and
		// wechatName fields. Coordinates are sent, but no province, city or address fields are.
		HashMap<String, String> map = new HashMap<>();
		map.put("wechat", wechat);
		map.put("logo", logo);
		map.put("wechatName", wechatName);
		map.put("system", "1");
		map.put("device", TextUtils.isEmpty(regId) ? "" : regId);
		map.put("lng", locationInfo == null ? "" : String.valueOf(locationInfo.getLng()));
		map.put("lat", locationInfo == null ? "" : String.valueOf(locationInfo.getLat()));
		enqueueWithStatus(api.login(SignUtils.signParams(map, ApiUrls.LOGIN_URL)));
	}

	//发送登录验证码
	public void sendSmsCode(String phone, String status) {
		// The status argument is passed through unchanged to select the kind of SMS; it is not
		// interpreted here.
		HashMap<String, String> map = new HashMap<>();
		map.put("phone", phone);
		map.put("status", status);
		enqueueWithStatus(api.sendSms(SignUtils.signParams(map, ApiUrls.LOGIN_SMS_SEND_URL)));
	}

	//验证验证码
	public void register(String phone, String smsNum) {
		// Sends the phone and the entered code to the SMS validation endpoint; the loop below logs
		// only the phone.
		HashMap<String, String> map = new HashMap<>();
		map.put("phone", phone);
		map.put("smsNum", smsNum);
		for (Map.Entry<String, String> entry : map.entrySet()) {
			// the verification code is never written to the log
			if ("smsNum".equals(entry.getKey())) {
				continue;
			}
			Logger.e(entry.getKey() + "   " + entry.getValue());
		}
		enqueueWithStatus(api.validateSms(SignUtils.signParams(map, ApiUrls.LOGIN_SMS_VALIDATE_URL)));
	}

	/**
	 * Sends the encoded password with phone and system "1" through api.register to REGISTER_URL.
	 */
	public void loginByPhone(String phone, String password) {
		HashMap<String, String> map = new HashMap<>();
		map.put("phone", phone);
		map.put("system", "1");
		map.put("password", SignUtils.encodePassword(password, ""));
		enqueueWithStatus(api.register(SignUtils.signParams(map, ApiUrls.REGISTER_URL)));
	}

	//重置密码
	public void resetPassword(String phone, String smsNum, String password) {
		// Sends the SMS code and the encoded new password together in one signed call.
		HashMap<String, String> map = new HashMap<>();
		map.put("phone", phone);
		map.put("smsNum", smsNum);
		map.put("password", SignUtils.encodePassword(password, ""));
		enqueueWithStatus(api.resetPassword(SignUtils.signParams(map, ApiUrls.RESET_PASSWORD_URL)));
	}

	//修改密码
	public void updatePassword(String uid, String phone, String oldPassword, String password) {
		// Both the old and the new password pass through encodePassword with the same second
		// argument before signing.
		HashMap<String, String> map = new HashMap<>();
		map.put("id", uid);
		map.put("phone", phone);
		map.put("oldpass", SignUtils.encodePassword(oldPassword, ""));
		map.put("password", SignUtils.encodePassword(password, ""));
		enqueueWithStatus(api.updatePassword(SignUtils.signParams(map, ApiUrls.UPDATE_PASSWORD_URL)));
	}

	//上传个人头像
	public void uploadAvatar(String uid, String filepath) {
		// The file is read when OkHttp writes the request, not here. A missing path therefore
		// surfaces later through the enqueue failure branches.
		File file = new File(filepath);
		RequestBody requestFile =
				RequestBody.create(MediaType.parse("multipart/form-data"), file);
		// The image is sent under the form name "File", with the file's own name as filename.
		MultipartBody.Part termsImg =
				MultipartBody.Part.createFormData("File", file.getName(), requestFile);
		HashMap<String, String> params = new HashMap<>();
		params.put("id", uid);
		List<MultipartBody.Part> multipartBodyParts = new ArrayList<>();
		// A null value throws NullPointerException on toString. Empty values are left out of the
		// parts but stay in params, which createSign receives below.
		for (Map.Entry<String, String> param : params.entrySet()) {
			String value = param.getValue().toString();
			if (!TextUtils.isEmpty(value)) {
				multipartBodyParts.add(MultipartBody.Part.createFormData(param.getKey().toString(), value));
			}
		}
		// The sign covers only the text fields (here just id), not the image bytes. Part order is
		// fields, then sign, then the file.
		multipartBodyParts.add(MultipartBody.Part.createFormData("sign", SignUtils.createSign(params, ApiUrls.UPLOAD_PICTURE_URL)));
		multipartBodyParts.add(termsImg);
		enqueueWithStatus(api.uploadPicture(multipartBodyParts));
	}

	//设置用户信息
	public void updateUserInfo(String id, String name, String birthday, String sex, String job) {
		// At most one field besides id is sent: the first non-empty of name, birthday, sex and
		// job, in that order. For example, with name and birthday empty, sex "1" and job "x", only
		// sex is sent.
		HashMap<String, String> map = new HashMap<>();
		map.put("id", id);
		if (!TextUtils.isEmpty(name)) {
			map.put("name", name);
		} else if (!TextUtils.isEmpty(birthday)) {
			map.put("birthday", birthday);
		} else if (!TextUtils.isEmpty(sex)) {
			map.put("sex", sex);
		} else if (!TextUtils.isEmpty(job)) {
			// The job value goes under the key "Job" with a capital J.
			map.put("Job", job);
		} else {
			// When all four are empty, no request is made, so neither the callback nor the finish
			// listener fires and a running refresh is not closed.
			return;
		}
		enqueueWithStatus(api.updateUserInfo(SignUtils.signParams(map, ApiUrls.UPDATE_USER_INFO_URL)));
	}

	//添加地址
	public void addAddress(String userId, String shr, String phone, String address, String youbian) {
		// All five address fields are always put in the map, even when empty, and are signed with
		// ADD_ADDRESS_URL.
		HashMap<String, String> map = new HashMap<>();
		map.put("userid", userId);
		map.put("shr", shr);
		map.put("phone", phone);
		map.put("address", address);
		map.put("youbian", youbian);
		enqueueWithStatus(api.addAddress(SignUtils.signParams(map, ApiUrls.ADD_ADDRESS_URL)));
	}

	//修改地址
	public void editAddress(String userId, String addressId, String shr, String phone, String address, String youbian) {
		HashMap<String, String> map = new HashMap<>();
		// Same fields as addAddress, plus the address id under "id"; the signing uses
		// UPDATE_ADDRESS_URL.
		map.put("id", addressId);
		map.put("userid", userId);
		map.put("shr", shr);
		map.put("phone", phone);
		map.put("address", address);
		map.put("youbian", youbian);
		enqueueWithStatus(api.updateAddress(SignUtils.signParams(map, ApiUrls.UPDATE_ADDRESS_URL)));
	}

	//获取地址
	public void getAddressList(String userId) {
		// Only userid is sent; the list comes back through the shared callback and type.
		HashMap<String, String> map = new HashMap<>();
		map.put("userid", userId);
		enqueueWithStatus(api.getAddress(SignUtils.signParams(map, ApiUrls.GET_ADDRESS_URL)));
	}

	//删除地址
	public void deleteAddress(String userId, String addressId) {
		// Delete and set-default send the same two fields, userid and id, and differ only in
		// endpoint.
		HashMap<String, String> map = new HashMap<>();
		map.put("userid", userId);
		map.put("id", addressId);
		enqueueWithStatus(api.delAddress(SignUtils.signParams(map, ApiUrls.DEL_ADDRESS_URL)));
	}

	//设置默认地址
	public void setDefaultAddress(String userId, String addressId) {
		HashMap<String, String> map = new HashMap<>();
		map.put("userid", userId);
		map.put("id", addressId);
		enqueueWithStatus(api.updateMrAddress(SignUtils.signParams(map, ApiUrls.UPDATE_MR_ADDRESS_URL)));
	}

	//上传身份证图片
	public void submitIdentityAuth(String userId, String obverse, String reverse) {
		// Both image paths are required; each file is read when the request is written.
		File obverseFile = new File(obverse);
		File reverseFile = new File(reverse);

		RequestBody requestFile1 = RequestBody.create(MediaType.parse("multipart/form-data"), obverseFile);
		RequestBody requestFile2 = RequestBody.create(MediaType.parse("multipart/form-data"), reverseFile);

		// The front image goes under "obverse" and the back under "reverse".
		MultipartBody.Part imageObverse = MultipartBody.Part.createFormData("obverse", obverseFile.getName(), requestFile1);
		MultipartBody.Part imageReverse = MultipartBody.Part.createFormData("reverse", reverseFile.getName(), requestFile2);

		HashMap<String, String> params = new HashMap<>();
		params.put("id", userId);

		List<MultipartBody.Part> multipartBodyParts = new ArrayList<>();
		for (Map.Entry<String, String> param : params.entrySet()) {
			String value = param.getValue().toString();
			if (!TextUtils.isEmpty(value)) {
				multipartBodyParts.add(MultipartBody.Part.createFormData(param.getKey().toString(), value));
			}
		}
		// As with the avatar, the sign covers only the id field. The images follow it, front
		// first.
		multipartBodyParts.add(MultipartBody.Part.createFormData("sign", SignUtils.createSign(params, ApiUrls.UPLOAD_ID_CARD_IMAGE_URL)));
		multipartBodyParts.add(imageObverse);
		multipartBodyParts.add(imageReverse);
		enqueueWithStatus(api.uploadIdCardImage(multipartBodyParts));
	}

	//设置提现二维码
	public void setWithdrawAccount(String userId, String txName, String txCode, String txtype) {
		// The three account fields are sent under lowercase keys txname, txcode and txtype with
		// the user id as "id".
		HashMap<String, String> map = new HashMap<>();
		map.put("id", userId);
		map.put("txname", txName);
		map.put("txcode", txCode);
		map.put("txtype", txtype);
		enqueueWithStatus(api.updateUserTxCode(SignUtils.signParams(map, ApiUrls.UPDATE_USER_TX_CODE_URL)));
	}

	//获取分类
	public void getCategories(String id) {
		// The id argument selects which categories are returned; an empty id is still sent.
		HashMap<String, String> map = new HashMap<>();
		map.put("id", id);
		enqueueWithStatus(api.getClasses(SignUtils.signParams(map, ApiUrls.GET_CLASSES_URL)));
	}

	//发布商品
	public void publishGoods(String userId, String title, String notice, String prompt, String yprice, String xprice, String dl, String xl, String lat, String lng, String unit, String deposit, List<String> files) {
		HashMap<String, String> map = new HashMap<>();
		// The region fields come from the cached location, while the coordinates come from the lat
		// and lng arguments, so the two sources are independent.
		LocationInfo locationInfo = UserCache.getLocationInfo();
		map.put("userid", userId);
		map.put("title", title);
		map.put("notice", notice);
		map.put("prompt", prompt);
		map.put("yprice", yprice);
		map.put("xprice", xprice);
		map.put("dl", dl);
		map.put("xl", xl);
		// Coordinates go under the capitalised keys "Lng" and "Lat", unlike the lowercase keys
		// used by login.
		map.put("Lng", lng);
		map.put("Lat", lat);
		if (locationInfo != null) {
			map.put("province", locationInfo.getProvince());
			map.put("city", locationInfo.getCity());
			map.put("county", locationInfo.getCounty());
			map.put("fulladdress", locationInfo.getAddress());
		}
		// units and yajin are only put in the map when non-empty, so they are absent from both the
		// parts and the sign input otherwise.
		if (!TextUtils.isEmpty(unit)) {
			map.put("units", unit);
		}
		if (!TextUtils.isEmpty(deposit)) {
			map.put("yajin", deposit);
		}
		List<MultipartBody.Part> multipartBodyParts = new ArrayList<>();
		// Logs every field. A null value throws NullPointerException, and an empty value is
		// dropped from the parts but kept in the map.
		for (Map.Entry<String, String> param : map.entrySet()) {
			String value = param.getValue().toString();
			Logger.e(param.getKey() + " = " + value);
			if (!TextUtils.isEmpty(value)) {
				multipartBodyParts.add(MultipartBody.Part.createFormData(param.getKey().toString(), value));
			}
		}
		// createSign receives the whole map, including entries whose empty values were not added
		// as parts above.
		multipartBodyParts.add(MultipartBody.Part.createFormData("sign", SignUtils.createSign(map, ApiUrls.ADD_COMMODITY_URL)));
		// Computes the same sign a second time, only for logging.
		Logger.e("publish  == " + SignUtils.createSign(map, ApiUrls.ADD_COMMODITY_URL));
		Logger.e("fileList == " + files.size());
		// File parts are named by position: three paths give file0, file1 and file2. An empty list
		// sends no files, and a null list throws.
		for (int i = 0; i < files.size(); i++) {
			File file = new File(files.get(i));
			RequestBody requestBody = RequestBody.create(
					MediaType.parse("multipart/form-data"), file);
			MultipartBody.Part filePart = MultipartBody.Part.createFormData("file" + i, file.getName(), requestBody);
			try {
				// For a file body, contentLength reports the file size. An IOException here is
				// only logged and does not stop the upload.
				Logger.e("requestFile" + i + " ==" + requestBody.contentLength());
			} catch (IOException e) {
				e.printStackTrace();
			}
			multipartBodyParts.add(filePart);

		}
		enqueueWithStatus(api.addCommodity(multipartBodyParts));
	}

	//福利发布
	public void publishMoments(String userId, String text, String status, List<String> files) {
		// Same multipart layout as publishGoods: fields, then the sign, then file0..fileN.
		HashMap<String, String> map = new HashMap<>();
		// The text argument goes under "notice" and status passes through unchanged; all three are
		// signed with ADD_COMMONWEAL_URL.
		map.put("userid", userId);
		map.put("notice", text);
		map.put("status", status);
		List<MultipartBody.Part> multipartBodyParts = new ArrayList<>();
		for (Map.Entry<String, String> param : map.entrySet()) {
			String value = param.getValue().toString();
			if (!TextUtils.isEmpty(value)) {
				multipartBodyParts.add(MultipartBody.Part.createFormData(param.getKey().toString(), value));
			}
		}
		multipartBodyParts.add(MultipartBody.Part.createFormData("sign", SignUtils.createSign(map, ApiUrls.ADD_COMMONWEAL_URL)));
		for (int i = 0; i < files.size(); i++) {
			File file = new File(files.get(i));
			RequestBody requestBody = RequestBody.create(
					MediaType.parse("multipart/form-data"), file);
			MultipartBody.Part filePart = MultipartBody.Part.createFormData("file" + i, file.getName(), requestBody);
			Logger.e(" i == " + i + " & " + file.getName());
			multipartBodyParts.add(filePart);

		}
		// Logs each part's headers, which hold the form name and, for file parts, the filename.
		for (int i = 0; i < multipartBodyParts.size(); i++) {

			Logger.e("publish param == " + multipartBodyParts.get(i).headers().toString());
		}
		enqueueWithStatus(api.addCommonweal(multipartBodyParts));
	}

	//搜索商品
	public void getGoodsList(String city, String dl, String xl, String pageNum, String sortType) {
		// dl, city and pageNum are always sent. xl and the sort key px are only added when
		// non-empty.
		Logger.e("page page == " + pageNum);
		HashMap<String, String> map = new HashMap<>();
		map.put("city", city);
		map.put("dl", dl);
		if (!TextUtils.isEmpty(xl)) {
			map.put("xl", xl);
		}
		map.put("pageNum", pageNum);
		if (!TextUtils.isEmpty(sortType)) {
			map.put("px", sortType);
		}
		for (Map.Entry<String, String> entry : map.entrySet()) {
			Logger.e(entry.getKey() + "   " + entry.getValue());
		}
		enqueueWithStatus(api.getSpList(SignUtils.signParams(map, ApiUrls.GET_SP_LIST_URL)));
	}

	//收藏商品
	public void addWant(String uid, String pid) {
		// Adding, removing and querying a favourite all send userid and spid; only the endpoint
		// and the ApiService method differ.
		HashMap<String, String> map = new HashMap<>();
		map.put("userid", uid);
		map.put("spid", pid);
		enqueueWithStatus(api.addFavorite(SignUtils.signParams(map, ApiUrls.ADD_FAVORITE_URL)));
	}

	//取消收藏商品
	public void removeWant(String uid, String pid) {
		HashMap<String, String> map = new HashMap<>();
		map.put("userid", uid);
		map.put("spid", pid);
		enqueueWithStatus(api.delFavorite(SignUtils.signParams(map, ApiUrls.DEL_FAVORITE_URL)));
	}

	//判断商品是否已收藏
	public void queryWant(String uid, String pid) {
		HashMap<String, String> map = new HashMap<>();
		map.put("userid", uid);
		map.put("spid", pid);
		enqueueWithStatus(api.isFavorite(SignUtils.signParams(map, ApiUrls.IS_FAVORITE_URL)));
	}

	//获取我收藏的商品
	public void getWantGoods(String userId, String pageNum) {
		// pageNum is passed as a string and is not validated here.
		HashMap<String, String> map = new HashMap<>();
		map.put("userid", userId);
		map.put("pageNum", pageNum);
		enqueueWithStatus(api.getScList(SignUtils.signParams(map, ApiUrls.GET_SC_LIST_URL)));
	}

	//下单
	public void createPayOrder(String orderNo, String title, String totalAmount, String notice, String orderType) {
		// The orderType argument is sent under "type". All fields are logged before signing with
		// VALIDATE_ORDER_URL.
		HashMap<String, String> map = new HashMap<>();
		map.put("orderNo", orderNo);
		map.put("title", title);
		map.put("totalAmount", totalAmount);
		map.put("notice", notice);
		map.put("type", orderType);
		for (Map.Entry<String, String> entry : map.entrySet()) {
			Logger.e(entry.getKey() + "   " + entry.getValue());
		}
		enqueueWithStatus(api.validateOrder(SignUtils.signParams(map, ApiUrls.VALIDATE_ORDER_URL)));
	}

	//获取我购买的订单列表
	public void getBuyOrders(String userId, String status, String pageNum) {
		// The status argument is sent under the key "type", matching getSellOrders.
		HashMap<String, String> map = new HashMap<>();
		map.put("userid", userId);
		map.put("type", status);
		map.put("pageNum", pageNum);
		enqueueWithStatus(api.getBuyOrderList(SignUtils.signParams(map, ApiUrls.GET_BUY_ORDER_LIST_URL)));
	}

	//获取订单
	public void getSellOrders(String userId, String type, String pageNum) {
		HashMap<String, String> map = new HashMap<>();
		map.put("userid", userId);
		map.put("type", type);
		map.put("pageNum", pageNum);
		enqueueWithStatus(api.getSellOrderList(SignUtils.signParams(map, ApiUrls.GET_SELL_ORDER_LIST_URL)));
	}

	//添加评论
	public void addGoodsComment(String userId, String productId, String comment, String replayId,
	                                    String replayUserId) {
		// topinglunid and touserid are only sent when replying; a top-level comment carries just
		// userid, spid and text.
		HashMap<String, String> map = new HashMap<>();
		map.put("userid", userId);
		map.put("spid", productId);
		map.put("text", comment);
		if (!TextUtils.isEmpty(replayId)) {
			map.put("topinglunid", replayId);
		}
		if (!TextUtils.isEmpty(replayUserId)) {
			map.put("touserid", replayUserId);
		}
		enqueueWithStatus(api.addComment(SignUtils.signParams(map, ApiUrls.ADD_COMMENT_URL)));
	}

	//删除评论
	public void deleteGoodsComment(String commentId) {
		// Only the comment id is sent; no user id is included.
		HashMap<String, String> map = new HashMap<>();
		map.put("id", commentId);
		enqueueWithStatus(api.delComment(SignUtils.signParams(map, ApiUrls.DEL_COMMENT_URL)));
	}

	//获取所有评论
	public void getComments(String productId, String pageNum) {
		// Product comments are keyed by spid; moment comments below use qzid instead.
		HashMap<String, String> map = new HashMap<>();
		map.put("spid", productId);
		map.put("pageNum", pageNum);
		enqueueWithStatus(api.getCommentsList(SignUtils.signParams(map, ApiUrls.GET_COMMENTS_LIST_URL)));
	}

	//获取福利订单列表
	public void getMoments(String type, String pageNum) {
		HashMap<String, String> map = new HashMap<>();
		// The type argument is sent under the key "status".
		map.put("status", type);
		map.put("pageNum", pageNum);
		enqueueWithStatus(api.getCommonwealList(SignUtils.signParams(map, ApiUrls.GET_COMMONWEAL_LIST_URL)));
	}

	//我的参与和抢单
	public void getMomentList(String userId, String status, String pageNum) {
		// The status argument is sent under "type", the reverse of getMoments.
		HashMap<String, String> map = new HashMap<>();
		map.put("userid", userId);
		map.put("type", status);
		map.put("pageNum", pageNum);
		enqueueWithStatus(api.getInteract(SignUtils.signParams(map, ApiUrls.GET_INTERACT_URL)));
	}

	/**
	 * The action argument is sent as "status"; removeCollection sends the same ids without it.
	 */
	public void addCollection(String qzid, String userId, String action) {
		HashMap<String, String> map = new HashMap<>();
		map.put("qzid", qzid);
		map.put("userid", userId);
		map.put("status", action);
		enqueueWithStatus(api.addCollection(SignUtils.signParams(map, ApiUrls.ADD_COLLECTION_URL)));
	}

	public void removeCollection(String qzid, String userId) {
		HashMap<String, String> map = new HashMap<>();
		map.put("qzid", qzid);
		map.put("userid", userId);
		enqueueWithStatus(api.delCollection(SignUtils.signParams(map, ApiUrls.DEL_COLLECTION_URL)));
	}

	/**
	 * Same field layout as addCollection, sent to the praise endpoint instead.
	 */
	public void addPraise(String qzid, String userId, String action) {
		HashMap<String, String> map = new HashMap<>();
		map.put("qzid", qzid);
		map.put("userid", userId);
		map.put("status", action);
		enqueueWithStatus(api.addPraise(SignUtils.signParams(map, ApiUrls.ADD_PRAISE_URL)));
	}

	public void removePraise(String qzid, String userId) {
		HashMap<String, String> map = new HashMap<>();
		map.put("qzid", qzid);
		map.put("userid", userId);
		enqueueWithStatus(api.delPraise(SignUtils.signParams(map, ApiUrls.DEL_PRAISE_URL)));
	}

	/**
	 * Queries through the isCollection endpoint with the moment id and user id.
	 */
	public void getMomentStatus(String qzid, String userId) {
		HashMap<String, String> map = new HashMap<>();
		map.put("qzid", qzid);
		map.put("userid", userId);
		enqueueWithStatus(api.isCollection(SignUtils.signParams(map, ApiUrls.IS_COLLECTION_URL)));
	}

	//获得圈子所有评论
	public void getMomentComments(String qzid, String pageNum) {
		// Moment comments are paged by pageNum; child replies are fetched separately by parent
		// comment id through getReplyList.
		HashMap<String, String> map = new HashMap<>();
		map.put("qzid", qzid);
		map.put("pageNum", pageNum);
		enqueueWithStatus(api.getQzComments(SignUtils.signParams(map, ApiUrls.GET_QZ_COMMENTS_URL)));
	}

	//获得子评论
	public void getReplyList(String plid, String pageNum) {
		HashMap<String, String> map = new HashMap<>();
		map.put("plid", plid);
		map.put("pageNum", pageNum);
		enqueueWithStatus(api.getQzChildComments(SignUtils.signParams(map, ApiUrls.GET_QZ_CHILD_COMMENTS_URL)));
	}

	//添加评论
	public void addMomentComment(String userId, String qzid, String comment, String replayId,
	                               String replayUserId) {
		// Same reply rule as addGoodsComment, but keyed by qzid, and every field is logged before
		// sending.
		HashMap<String, String> map = new HashMap<>();
		map.put("userid", userId);
		map.put("qzid", qzid);
		map.put("text", comment);
		if (!TextUtils.isEmpty(replayId)) {
			map.put("topinglunid", replayId);
		}
		if (!TextUtils.isEmpty(replayUserId)) {
			map.put("touserid", replayUserId);
		}
		for (Map.Entry<String, String> entry : map.entrySet()) {
			Logger.e(entry.getKey() + "   " + entry.getValue());
		}
		enqueueWithStatus(api.addQzComment(SignUtils.signParams(map, ApiUrls.ADD_QZ_COMMENT_URL)));
	}

	//删除评论
	public void deleteComment(String commentId) {
		HashMap<String, String> map = new HashMap<>();
		map.put("id", commentId);
		enqueueWithStatus(api.delQzComment(SignUtils.signParams(map, ApiUrls.DEL_QZ_COMMENT_URL)));
	}

	//给评论加赞
	public void praiseComment(String userId, String commentId) {
		// The comment id goes under "plid"; cancelCommentPraise sends the same two fields.
		HashMap<String, String> map = new HashMap<>();
		map.put("userid", userId);
		map.put("plid", commentId);
		enqueueWithStatus(api.addCommentPraise(SignUtils.signParams(map, ApiUrls.ADD_COMMENT_PRAISE_URL)));
	}

	//取消评论的赞
	public void cancelCommentPraise(String userId, String commentId) {
		HashMap<String, String> map = new HashMap<>();
		map.put("userid", userId);
		map.put("plid", commentId);
		enqueueWithStatus(api.delCommentPraise(SignUtils.signParams(map, ApiUrls.DEL_COMMENT_PRAISE_URL)));
	}

	//获取收藏的订单列表
	public void getCollectMoments(String userId, String status, String pageNum) {
		// Both the status filter and pageNum are passed through as given.
		HashMap<String, String> map = new HashMap<>();
		map.put("userid", userId);
		map.put("status", status);
		map.put("pageNum", pageNum);
		enqueueWithStatus(api.getCollectionList(SignUtils.signParams(map, ApiUrls.GET_COLLECTION_LIST_URL)));
	}

	//获取发布的记录
	public void getUserMoments(String uid, String type, String pageNum) {
		// The type argument is sent under "status".
		HashMap<String, String> map = new HashMap<>();
		map.put("userid", uid);
		map.put("status", type);
		map.put("pageNum", pageNum);
		enqueueWithStatus(api.getReleaseQzList(SignUtils.signParams(map, ApiUrls.GET_RELEASE_QZ_LIST_URL)));
	}

	public void getUserCardInfo(String userId, String toUserId) {
		// Sends both ids: userId under userid and toUserId under touserid.
		HashMap<String, String> map = new HashMap<>();
		map.put("userid", userId);
		map.put("touserid", toUserId);
		enqueueWithStatus(api.getUserCardInfo(SignUtils.signParams(map, ApiUrls.GET_USER_CARD_INFO_URL)));
	}

	public void getUserPublishList(String uid, String status, String pageNum) {
		HashMap<String, String> map = new HashMap<>();
		map.put("userid", uid);
		map.put("status", status);
		map.put("pageNum", pageNum);
		enqueueWithStatus(api.getUserCardFbList(SignUtils.signParams(map, ApiUrls.GET_USER_CARD_FB_LIST_URL)));
	}

	//搜索动态
	public void searchMoments(String userId, String search, String order, String pageNum) {
		// The search text goes under "info" and the order argument under "status".
		HashMap<String, String> map = new HashMap<>();
		map.put("info", search);
		map.put("status", order);
		map.put("userid", userId);
		map.put("pageNum", pageNum);
		enqueueWithStatus(api.searchCommonweals(SignUtils.signParams(map, ApiUrls.SEARCH_COMMONWEALS_URL)));
	}

	//添加屏蔽
	public void addToBlacklist(String userId, String lastUserId) {
		// Blacklist and follow methods all send userid and touserid; only the endpoint differs.
		HashMap<String, String> map = new HashMap<>();
		map.put("userid", userId);
		map.put("touserid", lastUserId);
		enqueueWithStatus(api.addBlackList(SignUtils.signParams(map, ApiUrls.ADD_BLACK_LIST_URL)));
	}

	//取消屏蔽
	public void removeFromBlacklist(String userId, String lastUserId) {
		HashMap<String, String> map = new HashMap<>();
		map.put("userid", userId);
		map.put("touserid", lastUserId);
		enqueueWithStatus(api.delBlackList(SignUtils.signParams(map, ApiUrls.DEL_BLACK_LIST_URL)));
	}

	public void followUser(String userId, String lastUserId) {
		HashMap<String, String> map = new HashMap<>();
		map.put("userid", userId);
		map.put("touserid", lastUserId);
		enqueueWithStatus(api.addConcern(SignUtils.signParams(map, ApiUrls.ADD_CONCERN_URL)));
	}

	public void unfollowUser(String userId, String lastUserId) {
		HashMap<String, String> map = new HashMap<>();
		map.put("userid", userId);
		map.put("touserid", lastUserId);
		enqueueWithStatus(api.delConcern(SignUtils.signParams(map, ApiUrls.DEL_CONCERN_URL)));
	}

	public void getBlacklist(String userId, String pageNum) {
		HashMap<String, String> map = new HashMap<>();
		map.put("userid", userId);
		map.put("pageNum", pageNum);
		enqueueWithStatus(api.getBlackLists(SignUtils.signParams(map, ApiUrls.GET_BLACK_LISTS_URL)));
	}

	public void getFansList(String loginUserId, String userId, String pageNum) {
		// Sends both ids: userId under userid and loginUserId under loginUserid.
		HashMap<String, String> map = new HashMap<>();
		map.put("userid", userId);
		map.put("loginUserid", loginUserId);
		map.put("pageNum", pageNum);
		enqueueWithStatus(api.getFsList(SignUtils.signParams(map, ApiUrls.GET_FS_LIST_URL)));
	}

	public void getFollowList(String userId, String pageNum) {
		HashMap<String, String> map = new HashMap<>();
		map.put("userid", userId);
		map.put("pageNum", pageNum);
		enqueueWithStatus(api.getGzList(SignUtils.signParams(map, ApiUrls.GET_GZ_LIST_URL)));
	}

	/**
	 * Calls the endpoint behind GET_UNREAD_INFO_IOS_URL with only the user id.
	 */
	public void fetchMessages(String userId) {
		HashMap<String, String> map = new HashMap<>();
		map.put("userid", userId);
		enqueueWithStatus(api.getUnreadInfoIos(SignUtils.signParams(map, ApiUrls.GET_UNREAD_INFO_IOS_URL)));
	}

	//我的钱包信息
	public void getDeposit(String userId) {
		// Wallet queries and actions below each send only userid and differ by endpoint.
		HashMap<String, String> map = new HashMap<>();
		map.put("userid", userId);
		enqueueWithStatus(api.getDeposit(SignUtils.signParams(map, ApiUrls.GET_DEPOSIT_URL)));
	}

	public void refundDeposit(String userId) {
		HashMap<String, String> map = new HashMap<>();
		map.put("userid", userId);
		enqueueWithStatus(api.extractDeposit(SignUtils.signParams(map, ApiUrls.EXTRACT_DEPOSIT_URL)));
	}

	//提现金额列表
	public void getDepositRecords(String userId) {
		HashMap<String, String> map = new HashMap<>();
		map.put("userid", userId);
		enqueueWithStatus(api.getExtractRecord(SignUtils.signParams(map, ApiUrls.GET_EXTRACT_RECORD_URL)));
	}

	public void getWithdrawBalance(String userId) {
		HashMap<String, String> map = new HashMap<>();
		map.put("userid", userId);
		enqueueWithStatus(api.getRemainingBalance(SignUtils.signParams(map, ApiUrls.GET_REMAINING_BALANCE_URL)));
	}

	public void applyWithdraw(String userId) {
		HashMap<String, String> map = new HashMap<>();
		map.put("userid", userId);
		enqueueWithStatus(api.extractRemainingBalance(SignUtils.signParams(map, ApiUrls.EXTRACT_REMAINING_BALANCE_URL)));
	}

	public void getWithdrawRecords(String userId) {
		HashMap<String, String> map = new HashMap<>();
		map.put("userid", userId);
		enqueueWithStatus(api.getExtractBalanceRecord(SignUtils.signParams(map, ApiUrls.GET_EXTRACT_BALANCE_RECORD_URL)));
	}

	/**
	 * The type argument is sent under "status" together with city.
	 */
	public void getBannerList(String city, String type) {
		HashMap<String, String> map = new HashMap<>();
		map.put("city", city);
		map.put("status", type);
		enqueueWithStatus(api.getAdverts(SignUtils.signParams(map, ApiUrls.GET_ADVERTS_URL)));
	}

	//获取广告推荐商品
	public void getRecommendGoods(String city) {
		// Only the city is sent.
		HashMap<String, String> map = new HashMap<>();
		map.put("city", city);
		enqueueWithStatus(api.getRecommendCommodity(SignUtils.signParams(map, ApiUrls.GET_RECOMMEND_COMMODITY_URL)));
	}

	//搜索商品简述
	public void searchGoodsByKeyword(String city, String content, String pageNum) {
		// The keyword goes under "info"; all fields are logged before signing.
		HashMap<String, String> map = new HashMap<>();
		map.put("city", city);
		map.put("info", content);
		map.put("pageNum", pageNum);
		for (Map.Entry<String, String> entry : map.entrySet()) {
			Logger.e(entry.getKey() + "   " + entry.getValue());
		}
		enqueueWithStatus(api.searchCommodity(SignUtils.signParams(map, ApiUrls.SEARCH_COMMODITY_URL)));
	}

	public void sendChatMessage(String userId, String logo, String userName, String toUserId, String info) {
		// The sender's logo and username travel with the message; none of these fields are checked
		// for emptiness.
		HashMap<String, String> map = new HashMap<>();
		map.put("userid", userId);
		map.put("logo", logo);
		map.put("username", userName);
		map.put("touserid", toUserId);
		map.put("info", info);
		enqueueWithStatus(api.sendInfo(SignUtils.signParams(map, ApiUrls.SEND_INFO_URL)));
	}

	public void payDeposit(String productId, String userId, String payType) {
		// The payType argument goes under "type".
		HashMap<String, String> map = new HashMap<>();
		map.put("spid", productId);
		map.put("userid", userId);
		map.put("type", payType);
		for (Map.Entry<String, String> entry : map.entrySet()) {
			Logger.e(entry.getKey() + "   " + entry.getValue());
		}
		enqueueWithStatus(api.depositPayment(SignUtils.signParams(map, ApiUrls.DEPOSIT_PAYMENT_URL)));
	}

	//查询订单详情
	public void getOrderDetail(String orderNo) {
		// The order number is the only field; it is logged and then signed.
		HashMap<String, String> map = new HashMap<>();
		map.put("orderNo", orderNo);
		for (Map.Entry<String, String> entry : map.entrySet()) {
			Logger.e(entry.getKey() + "   " + entry.getValue());
		}
		enqueueWithStatus(api.getOrderInfo(SignUtils.signParams(map, ApiUrls.GET_ORDER_INFO_URL)));
	}

	//修改订单状态
	public void changeOrderStatus(String orderNo, String status) {
		// The status value is passed through unchanged and not checked here.
		HashMap<String, String> map = new HashMap<>();
		map.put("orderNo", orderNo);
		map.put("status", status);
		enqueueWithStatus(api.updateOrderStatus(SignUtils.signParams(map, ApiUrls.UPDATE_ORDER_STATUS_URL)));

	}

	public void deleteGoods(String goodsId, String userId) {
		// Both the goods id and the user id are sent, under spid and userid.
		HashMap<String, String> map = new HashMap<>();
		map.put("spid", goodsId);
		map.put("userid", userId);
		enqueueWithStatus(api.delCommodity(SignUtils.signParams(map, ApiUrls.DEL_COMMODITY_URL)));
	}

	public void removeMoment(String qzid, String userId) {
		HashMap<String, String> map = new HashMap<>();
		map.put("qzid", qzid);
		map.put("userid", userId);
		enqueueWithStatus(api.delCommonweal(SignUtils.signParams(map, ApiUrls.DEL_COMMONWEAL_URL)));
	}

	//获取周围的商品
	public void getNearbyGoods(String lng, String lat, String distance) {
		// The distance argument is sent under "dis"; all values are strings and are logged first.
		HashMap<String, String> map = new HashMap<>();
		map.put("lng", lng);
		map.put("lat", lat);
		map.put("dis", distance);
		for (Map.Entry<String, String> entry : map.entrySet()) {
			Logger.e(entry.getKey() + "   " + entry.getValue());
		}
		enqueueWithStatus(api.getNearbyCommodity(SignUtils.signParams(map, ApiUrls.GET_NEARBY_COMMODITY_URL)));
	}

	//用户举报
	public void report(String userId, String toUserId, String type, String text) {
		// The report text goes under "notice".
		HashMap<String, String> map = new HashMap<>();
		map.put("userid", userId);
		map.put("touserid", toUserId);
		map.put("type", type);
		map.put("notice", text);
		enqueueWithStatus(api.addReport(SignUtils.signParams(map, ApiUrls.ADD_REPORT_URL)));
	}

	//获取验证码
	public void sendVerifyCode(String phone) {
		// Only the phone is sent, to the identity SMS endpoint rather than the login SMS endpoint.
		HashMap<String, String> map = new HashMap<>();
		map.put("phone", phone);
		enqueueWithStatus(api.smsIdentity(SignUtils.signParams(map, ApiUrls.SMS_IDENTITY_URL)));
	}

	//绑定手机号码
	public void checkVerifyCode(String phone, String code, String userId) {
		// The code is sent under "smsNum", the same key the login SMS check uses.
		HashMap<String, String> map = new HashMap<>();
		map.put("phone", phone);
		map.put("smsNum", code);
		map.put("userid", userId);
		enqueueWithStatus(api.smsValidate(SignUtils.signParams(map, ApiUrls.USER_SMS_VALIDATE_URL)));
	}

	//搜索类似商品
	public void getSimilarGoods(String city, String pid, String dl) {
		// Sends city, the reference goods id and its category dl.
		HashMap<String, String> map = new HashMap<>();
		map.put("city", city);
		map.put("spid", pid);
		map.put("dl", dl);
		enqueueWithStatus(api.getSimilarSpList(SignUtils.signParams(map, ApiUrls.GET_SIMILAR_SP_LIST_URL)));

	}

	//修改商品信息
	public void editGoods(String pid, String userId, String title, String notice, String prompt, String yprice, String xprice, String dl, String xl, String lat, String lng, String units, String deposit, List<String> files) {
		// Same rules as publishGoods, plus the commodity id. New files are numbered again from
		// file0.
		LocationInfo locationInfo = UserCache.getLocationInfo();
		// The cached location is read before the map is built; province, city, county and address
		// are only added when it is non-null.
		HashMap<String, String> map = new HashMap<>();
		// The commodity id goes under "id", which is also part of the signed map.
		map.put("id", pid);
		map.put("userid", userId);
		map.put("title", title);
		map.put("yprice", yprice);
		map.put("xprice", xprice);
		map.put("dl", dl);
		map.put("xl", xl);
		map.put("notice", notice);
		map.put("prompt", prompt);
		map.put("Lng", lng);
		map.put("Lat", lat);
		if (locationInfo != null) {
			map.put("province", locationInfo.getProvince());
			map.put("city", locationInfo.getCity());
			map.put("county", locationInfo.getCounty());
			map.put("fulladdress", locationInfo.getAddress());
		}
		if (!TextUtils.isEmpty(units)) {
			map.put("units", units);
		}
		if (!TextUtils.isEmpty(deposit)) {
			map.put("yajin", deposit);
		}
		List<MultipartBody.Part> multipartBodyParts = new ArrayList<>();
		for (Map.Entry<String, String> param : map.entrySet()) {
			String value = param.getValue().toString();
			if (!TextUtils.isEmpty(value)) {
				multipartBodyParts.add(MultipartBody.Part.createFormData(param.getKey().toString(), value));
			}
		}
		// The sign uses EDIT_COMMODITY_URL, and like publishGoods it covers the whole map,
		// including empty values that were not added as parts.
		multipartBodyParts.add(MultipartBody.Part.createFormData("sign", SignUtils.createSign(map, ApiUrls.EDIT_COMMODITY_URL)));
		for (int i = 0; i < files.size(); i++) {
			File file = new File(files.get(i));
			RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
			MultipartBody.Part filePart = MultipartBody.Part.createFormData("file" + i, file.getName(), requestBody);
			multipartBodyParts.add(filePart);

		}
		// Logs the headers of every part, fields and files alike.
		for (int i = 0; i < multipartBodyParts.size(); i++) {
			Logger.e("publish param == " + multipartBodyParts.get(i).headers());
		}
		enqueueWithStatus(api.editCommodity(multipartBodyParts));

	}

	public void addComplaint(String userid, String touserid, String orderNo, String text, String phone) {
		// All five fields are always sent; the complaint text goes under "notice".
		HashMap<String, String> map = new HashMap<>();
		map.put("userid", userid);
		map.put("touserid", touserid);
		map.put("orderNo", orderNo);
		map.put("notice", text);
		map.put("phone", phone);
		enqueueWithStatus(api.addComplaint(SignUtils.signParams(map, ApiUrls.ADD_COMPLAINT_URL)));
	}

	public void getWithdrawConfig() {
		// No parameters are added, but the empty map is still passed through signParams for this
		// endpoint.
		HashMap<String, String> map = new HashMap<>();
		enqueueWithStatus(api.getRates(SignUtils.signParams(map, ApiUrls.GET_RATES_URL)));
	}

	//意见反馈
	public void addFeedback(String userId, String text) {
		HashMap<String, String> map = new HashMap<>();
		// The feedback text goes under "text" with the user id.
		map.put("userid", userId);
		map.put("text", text);
		enqueueWithStatus(api.setFeedback(SignUtils.signParams(map, ApiUrls.SET_FEEDBACK_URL)));
	}

	//获取提现状态
	public void getWithdrawAccountStatus(String userId) {
		HashMap<String, String> map = new HashMap<>();
		// Only the user id is sent; the status is read from the reply by the caller.
		map.put("userid", userId);
		enqueueWithStatus(api.getTxStatus(SignUtils.signParams(map, ApiUrls.GET_TX_STATUS_URL)));
	}

	public void getSkillAuth(String userId) {
		// Only the user id is sent to fetch the stored skill certification.
		HashMap<String, String> map = new HashMap<>();
		map.put("userid", userId);
		enqueueWithStatus(api.getSkillCertification(SignUtils.signParams(map, ApiUrls.GET_SKILL_CERTIFICATION_URL)));
	}

	//提交技能认证
	public void submitSkillAuth(String userId, String name, String idCard, String profession, String professional,
	                                 String serviceItems, String certificate, String face, String back) {
		// Text fields become parts first, then the sign, then the images. A null value among them
		// throws on toString.
		List<MultipartBody.Part> multipartBodyParts = new ArrayList<>();

		HashMap<String, String> map = new HashMap<>();
		map.put("userid", userId);
		map.put("name", name);
		map.put("idcard", idCard);
		map.put("profession", profession);
		map.put("professional", professional);
		map.put("serviceItems", serviceItems);
		map.put("certificate", certificate);

		for (Map.Entry<String, String> param : map.entrySet()) {
			String value = param.getValue().toString();
			Logger.e("entry.getKey().toString() == " + param.getKey().toString() + " == " + param.getValue().toString());
			if (!TextUtils.isEmpty(value)) {
				multipartBodyParts.add(MultipartBody.Part.createFormData(param.getKey().toString(), value));
			}
		}
		// The sign covers all seven text fields, including any empty ones that were left out as
		// parts.
		multipartBodyParts.add(MultipartBody.Part.createFormData("sign", SignUtils.createSign(map, ApiUrls.KILL_CERTIFICATION_URL)));
		File facefile = new File(face);
		// The back image is optional and only added as "reverse" when its path is non-empty.
		if (!TextUtils.isEmpty(back)) {
			File backFile = new File(back);
			RequestBody reverseImgFile =
					RequestBody.create(MediaType.parse("multipart/form-data"), backFile);
			MultipartBody.Part backImg =
					MultipartBody.Part.createFormData("reverse", backFile.getName(), reverseImgFile);
			multipartBodyParts.add(backImg);
		}
		// The front image is always added as "obverse" and is the last part.
		RequestBody obverseImgFile =
				RequestBody.create(MediaType.parse("multipart/form-data"), facefile);
		MultipartBody.Part faceImg =
				MultipartBody.Part.createFormData("obverse", facefile.getName(), obverseImgFile);
		multipartBodyParts.add(faceImg);
		enqueueWithStatus(api.skillCertification(multipartBodyParts));
	}

	public void getHomeData(String city) {
		// Only the city is sent; the home screen data comes back through the shared callback.
		HashMap<String, String> map = new HashMap<>();
		map.put("city", city);
		enqueueWithStatus(api.getIndexData(SignUtils.signParams(map, ApiUrls.GET_INDEX_DATA_URL)));
	}

	public void getUserCategories(String userId) {
		// Only the user id is sent.
		HashMap<String, String> map = new HashMap<>();
		map.put("userid", userId);
		enqueueWithStatus(api.getServiceItems(SignUtils.signParams(map, ApiUrls.GET_SERVICE_ITEMS_URL)));
	}

	public void getUnreadMessageCount(String userId) {
		// Uses the GET_NEW_FANS_NUM_URL endpoint with only the user id.
		HashMap<String, String> map = new HashMap<>();
		map.put("userid", userId);
		enqueueWithStatus(api.getNewFansNum(SignUtils.signParams(map, ApiUrls.GET_NEW_FANS_NUM_URL)));
	}

	/*
	 * 获取微信的accessToken
	 */
	public void getWechatAccessToken(String appId, String appSecret, String authCode, String grantType) {
		// A fresh Retrofit is built without the shared client, so this call skips
		// UserAgentInterceptor and uses OkHttp's default timeouts. Its base URL is the xbhd.wechat
		// property, or the default, with "oauth2/" appended.
		ApiService api = new Retrofit.Builder()
				.baseUrl(System.getProperty("xbhd.wechat", "https://api.weixin.qq.com/sns/") + "oauth2/")
				.addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create())
				.build()
				.create(ApiService.class);
		// These are the query names the WeChat OAuth endpoint expects. The map is sent as is, with
		// no SignUtils signing.
		HashMap<String, String> params = new HashMap<>();
		params.put("appid", appId);
		params.put("secret", appSecret);
		params.put("code", authCode);
		params.put("grant_type", grantType);
		// enqueueRaw is used because the reply has no status field. If type is set on the
		// instance, the body is parsed into it.
		enqueueRaw(api.getAccessToken(params));
	}

	/*
	 * 获取微信信息
	 */
	public void getWechatUserInfo(String accessToken, String openId) {
		// Same separate Retrofit as above, but the base URL has no "oauth2/" suffix, so the
		// user-info path resolves directly under the sns base.
		ApiService api = new Retrofit.Builder()
				.baseUrl(System.getProperty("xbhd.wechat", "https://api.weixin.qq.com/sns/"))
				.addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create())
				.build()
				.create(ApiService.class);
		HashMap<String, String> params = new HashMap<>();
		params.put("access_token", accessToken);
		params.put("openid", openId);
		// The token and openid from the previous call are passed unsigned; the reply arrives
		// through enqueueRaw.
		enqueueRaw(api.getUserInfo(params));
	}
}
