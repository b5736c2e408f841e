// Stand-in for the app's server, which cannot be had here: the endpoint logic. Each ApiService
// path the app's screens call maps to one handler below, which reads the form keys XianbangApi
// sends and answers the data shapes the app's models read (field names = JSON keys).
package stubserver;

import stubserver.StubServer.Fail;
import stubserver.StubServer.Handler;
import stubserver.StubServer.Ok;
import stubserver.StubServer.Req;
import stubserver.StubServer.Upload;
import stubserver.Store.Rec;

import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Maps each endpoint path to a handler that reads form fields through Req, changes the shared
 * Store and returns either a plain value or an Ok carrying a message; a failed check throws Fail
 * with the text the app shows. Handlers first resolve the user, goods or post named by a form id
 * and stop there when it is missing. Follows, wants, praises, collections and blocks are kept as
 * "a:b" id pairs in sets, so every count is worked out on each read by splitting pairs. Most lists
 * come newest first and are cut into pages of ten by pageNum.
 */
class Api {
    /**
     * Page size used by page(), and also the cap on the similar and recommend answers, which are
     * not paged.
     */
    private static final int PAGE = 10;
    private final Store st;
    /**
     * Path to handler, filled once in the constructor; a LinkedHashMap keeps registration order,
     * and registering a path twice keeps the later handler.
     */
    private final Map<String, Handler> routes = new LinkedHashMap<>();
    /**
     * Unseeded, so SMS codes and payment nonces differ from run to run.
     */
    private final Random random = new Random();

    Api(Store st) {
        this.st = st;
        // sign-in and account
        on("login/login", this::login);
        on("login/smsSend", this::smsSend);
        on("login/smsValidate", this::smsValidate);
        on("login/register", this::register);
        on("user/resetPassword", this::resetPassword);
        on("user/updatePassword", this::updatePassword);
        on("user/updateUserInfo", this::updateUserInfo);
        on("user/upLoadPicture", this::uploadPicture);
        on("user/uploadIdCardImage", this::uploadIdCard);
        on("user/updateUserTxCode", this::updateTxCode);
        // Answers the bare txstatus string rather than an Ok; newUser leaves it empty until
        // updateTxCode sets it.
        on("user/getTxStatus", r -> user(r, "userid").s("txstatus"));
        on("user/smsIdentity", this::smsIdentity);
        on("user/smsValidate", this::userSmsValidate);
        // addresses
        on("user/addAddress", this::addAddress);
        on("user/updateAddress", this::updateAddress);
        // Answers the user's address list directly, with the default address first.
        on("user/getAddress", r -> addressList(user(r, "userid").s("id")));
        on("user/delAddress", this::delAddress);
        on("user/updateMrAddress", this::defaultAddress);
        // categories, home
        on("commodity/getClasses", this::getClasses);
        on("api/getServiceItems", this::serviceItems);
        on("api/getIndexData", this::indexData);
        on("commodity/getAdverts", this::adverts);
        // goods
        on("commodity/addCommodity", r -> saveGoods(r, null));
        // Passing the form id makes saveGoods edit that listing instead of creating a new one.
        on("commodity/editCommodity", r -> saveGoods(r, r.s("id")));
        on("commodity/delCommodity", this::delGoods);
        on("commodity/getSpList", this::spList);
        on("commodity/serchCommodity", this::searchGoods);
        on("commodity/getNearbyCommodity", this::nearby);
        on("commodity/getSimilarSpList", this::similar);
        on("commodity/getRecommendCommodity", this::recommend);
        // goodsOf runs before toggle, so wanting or unwanting a deleted listing fails.
        on("commodity/addShouCang", r -> toggle(st.wants, goodsOf(r), r, true, "已想要"));
        on("commodity/delShouCang", r -> toggle(st.wants, goodsOf(r), r, false, "已取消"));
        // Checks only that the user exists and the pair is present; the spid itself is not looked
        // up here.
        on("commodity/isShouCang", r -> st.wants.contains(user(r, "userid").s("id") + ":" + r.s("spid")) ? "Y" : "N");
        on("commodity/getScList", this::wantList);
        on("commodity/getUserCardFbList", this::userCardList);
        // goods comments
        on("commodity/addComment", r -> addComment(r, "spid"));
        on("commodity/delComment", this::delComment);
        on("commodity/getCommentsList", r -> commentList(r, "spid", r.s("spid")));
        on("commodity/addCommentPraise", r -> commentPraise(r, true));
        on("commodity/delCommentPraise", r -> commentPraise(r, false));
        // posts
        on("commodity/addCommonweal", this::addMoment);
        on("commodity/delCommonweal", this::delMoment);
        // The viewer is empty here, so momentPage drops no blocked authors and the
        // ispraise/iscollections flags are false.
        on("commodity/getCommonwealList", r -> momentPage(r, filterMoments(null, r.s("status"), null, ""), ""));
        on("commodity/getInteract", this::interact);
        // Unlike the plain list, the caller's userid is passed as viewer, so posts by authors that
        // user blocked are dropped.
        on("commodity/serchCommonweals", r -> momentPage(r, filterMoments(null, r.s("status"), null, r.s("info")), r.s("userid")));
        on("commodity/getCollectionList", this::collectedMoments);
        on("commodity/getReleaseQzList", this::userMoments);
        on("commodity/addCollection", r -> toggle(st.collections, momentOf(r), r, true, "收藏成功"));
        on("commodity/delCollection", r -> toggle(st.collections, momentOf(r), r, false, "已取消收藏"));
        on("commodity/addPraise", r -> toggle(st.praises, momentOf(r), r, true, "点赞成功"));
        on("commodity/delPraise", r -> toggle(st.praises, momentOf(r), r, false, "已取消点赞"));
        on("commodity/isCollection", this::isCollection);
        on("commodity/getQzComments", r -> commentList(r, "qzid", r.s("qzid")));
        on("commodity/getQzChildComments", this::childComments);
        on("commodity/addQzComment", r -> addComment(r, "qzid"));
        on("commodity/delQzComment", this::delComment);
        // orders and payment
        on("commodity/submitOrder", this::submitOrder);
        on("commodity/validateOrder", this::validateOrder);
        on("user/depositPayment", this::depositPayment);
        on("commodity/getBuyOrderList", r -> orderList(r, true));
        on("commodity/getSellOrderList", r -> orderList(r, false));
        on("commodity/getOrderInfo", this::orderInfo);
        on("commodity/updataOrderStatus", this::orderStatus);
        on("commodity/addComplaint", this::complaint);
        // people
        on("user/getUserCardInfo", r -> chatUser(user(r, "touserid"), r.s("userid")));
        on("user/addConcern", r -> relation(st.follows, r, true));
        on("user/delConcern", r -> relation(st.follows, r, false));
        on("user/addBlackList", r -> relation(st.blacklist, r, true));
        on("user/delBlackList", r -> relation(st.blacklist, r, false));
        // Outgoing pairs from the user, so this lists the users they blocked.
        on("user/getBlackLists", r -> peoplePage(r, related(st.blacklist, user(r, "userid").s("id"), true)));
        on("user/getFsList", this::fans);
        // Outgoing follow pairs: the users this user follows.
        on("user/getGzList", r -> peoplePage(r, related(st.follows, user(r, "userid").s("id"), true)));
        on("user/getNewFansNum", this::newFans);
        on("user/sendInfo", this::sendInfo);
        on("user/getUnreadInfoIos", this::unread);
        on("user/addReport", this::report);
        on("user/setFeedback", this::feedback);
        // money
        on("user/getDeposit", r -> Store.money(user(r, "userid").d("deposit")));
        on("user/extractDeposit", this::extractDeposit);
        on("user/getExtractRecord", r -> records(st.depositRecords, user(r, "userid").s("id")));
        on("user/getRemainingBalance", r -> Store.money(user(r, "userid").d("balance")));
        on("user/extractRemainingBalance", this::extractBalance);
        on("user/getExtractBalanceRecord", r -> records(st.withdrawRecords, user(r, "userid").s("id")));
        // Copies the two rate settings; txje is the minimum withdrawal and rate the fee fraction
        // used by extractBalance.
        on("commodity/getRates", r -> new Rec().set("txje", st.rates.s("txje")).set("rate", st.rates.s("rate")));
        // skills
        on("api/skillCertification", this::skillCertification);
        // The routes end here; the sns/ WeChat paths are not in the map and go through wechat()
        // instead.
        on("api/getSkillCertification", this::getSkill);
    }

    private void on(String path, Handler h) {
        // Later registrations of the same path replace earlier ones.
        routes.put(path, h);
    }

    Handler route(String path) {
        // Null for an unknown path; the caller decides how to answer it.
        return routes.get(path);
    }

    // ---------------- helpers ----------------

    private static void need(boolean ok, String message) {
        // Every validation goes through here, so the first failing check ends the request and its
        // message becomes the error the app shows.
        if (!ok) throw new Fail(message);
    }

    /**
     * Resolves the user whose id is in form field key; an unknown id fails with 用户不存在, so callers
     * can use the result without a null check.
     */
    private Rec user(Req r, String key) {
        Rec u = st.users.get(r.s(key));
        need(u != null, "用户不存在");
        return u;
    }

    /**
     * Listings are only flagged as deleted, never removed, so a flagged one must be treated as
     * missing here.
     */
    private Rec goodsOf(Req r) {
        Rec g = st.goods.get(r.s("spid"));
        need(g != null && !"Y".equals(g.s("deleted")), "商品不存在或已删除");
        return g;
    }

    /**
     * Posts are removed outright by delMoment, so a null check is enough.
     */
    private Rec momentOf(Req r) {
        Rec m = st.moments.get(r.s("qzid"));
        need(m != null, "内容不存在或已删除");
        return m;
    }

    /**
     * pageNum counts from 1; a missing, non-numeric or smaller value gives page 1. With 25 items,
     * pageNum 3 gives from = 20 and items 20-24, and pageNum 4 gives from = 30 ≥ 25, an empty
     * list. The result is a new list, not a view of all.
     */
    private static <T> List<T> page(Req r, List<T> all) {
        int p;
        try {
            p = Math.max(1, Integer.parseInt(r.s("pageNum")));
        } catch (NumberFormatException e) {
            p = 1;
        }
        int from = (p - 1) * PAGE;
        if (from >= all.size()) return new ArrayList<>();
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + PAGE)));
    }

    /**
     * Counts "a:b" pairs whose left part (left = true) or right part equals id; left = false
     * therefore counts what points at id, such as a user's followers or a listing's wants.
     */
    private static int count(Iterable<String> pairs, String id, boolean left) {
        int n = 0;
        for (String p : pairs) {
            String[] a = p.split(":");
            if (id.equals(left ? a[0] : a[1])) n++;
        }
        return n;
    }

    /**
     * Lowercase hex of the MD5 digest, 32 characters; checked exceptions are rethrown unchecked.
     */
    private static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
            StringBuilder b = new StringBuilder();
            for (byte x : d) b.append(String.format("%02x", x));
            return b.toString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** Passwords are kept as the app sent them at registration; seed passwords may be plain. */
    private static boolean passwordOk(Rec u, String sent) {
        // A sent value matches when it equals the stored string or, ignoring case, the MD5 hex of
        // it, so a client that hashes a plainly stored password still passes; an empty sent value
        // never matches.
        String stored = u.s("password");
        return !sent.isEmpty() && (sent.equals(stored) || sent.equalsIgnoreCase(md5(stored)));
    }

    private String smsCode(String phone) {
        // Needs 11 digits beginning with 1. The code is six digits, 100000 to 999999, replaces any
        // earlier code for that phone, and is handed to StubServer.smsSent.
        need(phone.matches("1\\d{10}"), "请输入正确的手机号");
        String code = String.valueOf(100000 + random.nextInt(900000));
        st.smsCodes.put(phone, code);
        StubServer.smsSent(phone, code);
        return code;
    }

    private boolean smsOk(String phone, String code) {
        // A wrong code leaves the stored one in place so the user can retry; a right one is used
        // up and marks the phone verified, which register checks later.
        String want = st.smsCodes.get(phone);
        if (want == null || !want.equals(code)) return false;
        st.smsCodes.remove(phone);
        st.smsVerified.add(phone);
        return true;
    }

    private Rec newUser() {
        // Gives every field an initial value and stores the user at once; rzstatus and skillstatus
        // start at "1", and the upload handlers move them to "2".
        Rec u = new Rec();
        String id = st.nextId();
        u.set("id", id).set("name", "用户" + id).set("logo", "").set("phone", "").set("password", "")
                .set("status", "0").set("rzstatus", "1").set("skillstatus", "1").set("sex", "").set("birthday", "")
                .set("job", "").set("wechat", "").set("deposit", "0.00").set("balance", "0.00").set("txtype", "")
                .set("txname", "").set("txcode", "").set("txstatus", "").set("idcard_img_z", "").set("idcard_img_f", "")
                .set("createtime", Store.now());
        st.users.put(id, u);
        return u;
    }

    private void keepLocation(Rec u, Req r) {
        // Only non-empty values overwrite, so a login without location data keeps the last known
        // one.
        for (String k : new String[]{"lng", "lat", "province", "city", "county", "fulladdress", "device"}) {
            if (!r.s(k).isEmpty()) u.set(k, r.s(k));
        }
    }

    Rec userInfo(Rec u) {
        // The user shape returned by sign-in and profile updates; deposit goes through Store.money
        // and the user's addresses are nested under "address".
        Rec o = new Rec();
        for (String k : new String[]{"id", "name", "logo", "phone", "password", "status", "rzstatus", "skillstatus",
                "sex", "birthday", "job", "wechat"}) {
            o.set(k, u.s(k));
        }
        o.set("deposit", Store.money(u.d("deposit")));
        for (String k : new String[]{"txtype", "txname", "txcode", "idcard_img_z", "idcard_img_f"}) o.set(k, u.s(k));
        o.set("address", addressList(u.s("id")));
        return o;
    }

    private Rec person(Rec u) {
        // The id and the name are each written under two keys, id/userid and name/username.
        return new Rec().set("id", u.s("id")).set("userid", u.s("id")).set("name", u.s("name")).set("username", u.s("name"))
                .set("logo", u.s("logo")).set("sex", u.s("sex")).set("birthday", u.s("birthday")).set("rzstatus", u.s("rzstatus"));
    }

    private Rec chatUser(Rec u, String viewer) {
        // fensi counts pairs pointing at this user and guanzhu the pairs from them; gzstatus and
        // lhstatus tell whether viewer follows or blocks them.
        String id = u.s("id");
        return new Rec().set("id", id).set("name", u.s("name")).set("logo", u.s("logo")).set("sex", u.s("sex"))
                .set("birthday", u.s("birthday")).set("rzstatus", u.s("rzstatus"))
                .set("fensi", String.valueOf(count(st.follows, id, false)))
                .set("guanzhu", String.valueOf(count(st.follows, id, true)))
                .set("gzstatus", st.follows.contains(viewer + ":" + id) ? "Y" : "N")
                .set("lhstatus", st.blacklist.contains(viewer + ":" + id) ? "Y" : "N");
    }

    private String nameOf(String uid) {
        // Empty for an unknown or empty id, as with comments that reply to no one.
        Rec u = st.users.get(uid);
        return u == null ? "" : u.s("name");
    }

    // ---------------- sign-in and account ----------------

    private Object login(Req r) {
        // A non-empty wechat value takes the WeChat branch and ignores phone and password; both
        // branches store the sent location.
        Rec u;
        if (!r.s("wechat").isEmpty()) {
            u = null;
            // No break, so when several users share a wechat value the last one in store order
            // signs in; an unknown value creates a user named by wechatName or the default name.
            for (Rec x : st.users.values()) if (r.s("wechat").equals(x.s("wechat"))) u = x;
            if (u == null) {
                u = newUser();
                u.set("wechat", r.s("wechat")).set("name", r.s("wechatName").isEmpty() ? u.s("name") : r.s("wechatName"))
                        .set("logo", r.s("logo"));
            }
        } else {
            u = st.userByPhone(r.s("phone"));
            need(u != null, "该手机号未注册");
            need(passwordOk(u, r.s("password")), "密码错误");
        }
        keepLocation(u, r);
        return new Ok("登录成功", userInfo(u));
    }

    private Object smsSend(Req r) {
        String phone = r.s("phone");
        boolean exists = st.userByPhone(phone) != null;
        // status 1 is for an existing account (password reset), anything else for a new
        // registration, so each flow fails on the wrong kind of phone.
        if ("1".equals(r.s("status"))) need(exists, "该手机号未注册");
        else need(!exists, "该手机号已注册");
        smsCode(phone);
        return new Ok("验证码已发送", "");
    }

    private Object smsValidate(Req r) {
        need(smsOk(r.s("phone"), r.s("smsNum")), "验证码错误");
        return new Ok("验证成功", "");
    }

    private Object register(Req r) {
        String phone = r.s("phone");
        Rec u = st.userByPhone(phone);
        // A registered phone with the right password signs in instead of failing, so a repeated
        // registration still succeeds.
        if (u != null) {
            need(passwordOk(u, r.s("password")), "该手机号已注册");
            return new Ok("登录成功", userInfo(u));
        }
        // The phone must have passed smsValidate first; smsVerified is never cleared here, so one
        // check allows the registration.
        need(st.smsVerified.contains(phone), "请先验证手机号");
        need(!r.s("password").isEmpty(), "请输入密码");
        u = newUser();
        u.set("phone", phone).set("password", r.s("password"));
        return new Ok("注册成功", userInfo(u));
    }

    private Object resetPassword(Req r) {
        Rec u = st.userByPhone(r.s("phone"));
        need(u != null, "该手机号未注册");
        // smsOk already uses the code up and marks the phone verified.
        need(smsOk(r.s("phone"), r.s("smsNum")), "验证码错误");
        need(!r.s("password").isEmpty(), "请输入密码");
        st.smsCodes.remove(r.s("phone"));
        u.set("password", r.s("password"));
        return new Ok("密码已重置", "");
    }

    private Object updatePassword(Req r) {
        // This route reads the user from "id", not "userid".
        Rec u = user(r, "id");
        need(passwordOk(u, r.s("oldpass")), "原密码错误");
        need(!r.s("password").isEmpty(), "请输入新密码");
        u.set("password", r.s("password"));
        return new Ok("密码修改成功", userInfo(u));
    }

    private Object updateUserInfo(Req r) {
        Rec u = user(r, "id");
        boolean any = false;
        // The form key "Job" is stored as "job" through toLowerCase; empty fields are skipped, so
        // this cannot clear a value, and at least one field must be sent.
        for (String k : new String[]{"name", "birthday", "sex", "Job"}) {
            if (!r.s(k).isEmpty()) {
                u.set(k.toLowerCase(), r.s(k));
                any = true;
            }
        }
        need(any, "没有要修改的内容");
        return new Ok("修改成功", userInfo(u));
    }

    private Object uploadPicture(Req r) {
        Rec u = user(r, "id");
        // The avatar arrives as the multipart part named "File"; logo becomes whatever saveUpload
        // returns.
        Upload f = r.files.get("File");
        need(f != null && f.bytes.length > 0, "请选择图片");
        u.set("logo", st.saveUpload(f));
        return new Ok("头像已更新", userInfo(u));
    }

    private Object uploadIdCard(Req r) {
        Rec u = user(r, "id");
        Upload z = r.files.get("obverse"), f = r.files.get("reverse");
        need(z != null && f != null, "请上传身份证正反面照片");
        // Both sides are required; rzstatus "2" marks the submission as under review.
        u.set("idcard_img_z", st.saveUpload(z)).set("idcard_img_f", st.saveUpload(f)).set("rzstatus", "2");
        return new Ok("已提交，等待审核", userInfo(u));
    }

    private Object updateTxCode(Req r) {
        Rec u = user(r, "id");
        need(!r.s("txname").isEmpty() && !r.s("txcode").isEmpty(), "请填写提现账户");
        // txstatus becomes 已设置, which getTxStatus then returns.
        u.set("txname", r.s("txname")).set("txcode", r.s("txcode")).set("txtype", r.s("txtype")).set("txstatus", "已设置");
        return new Ok("提现账户已设置", userInfo(u));
    }

    private Object smsIdentity(Req r) {
        // Does not check that any user exists; any well-formed phone gets a code.
        smsCode(r.s("phone"));
        return new Ok("验证码已发送", "");
    }

    private Object userSmsValidate(Req r) {
        Rec u = user(r, "userid");
        String phone = r.s("phone");
        Rec other = st.userByPhone(phone);
        // A phone bound to another account fails before the code is checked, so the code is not
        // used up in that case.
        need(other == null || other == u, "该手机号已被其他账号绑定");
        need(smsOk(phone, r.s("smsNum")), "验证码错误");
        u.set("phone", phone);
        return new Ok("验证成功", "");
    }

    // ---------------- addresses ----------------

    List<Rec> addressList(String uid) {
        // Addresses whose status is "1" (the default) are moved to the front; the rest follow in
        // store order.
        List<Rec> l = new ArrayList<>();
        for (Rec a : st.addresses.values()) {
            if (!uid.equals(a.s("userid"))) continue;
            Rec o = new Rec().set("id", a.s("id")).set("shr", a.s("shr")).set("phone", a.s("phone"))
                    .set("address", a.s("address")).set("youbian", a.s("youbian")).set("status", a.s("status"));
            if ("1".equals(a.s("status"))) l.add(0, o);
            else l.add(o);
        }
        return l;
    }

    private Rec ownAddress(Req r) {
        Rec a = st.addresses.get(r.s("id"));
        // Both the address id and its owner must match, so one user cannot read or change
        // another's address.
        need(a != null && a.s("userid").equals(r.s("userid")), "地址不存在");
        return a;
    }

    private Object addAddress(Req r) {
        Rec u = user(r, "userid");
        need(!r.s("shr").isEmpty() && !r.s("phone").isEmpty() && !r.s("address").isEmpty(), "请填写完整的收货信息");
        String id = st.nextId();
        // The status is worked out before put runs, so a user's first address becomes the default
        // ("1") and every later one "0".
        st.addresses.put(id, new Rec().set("id", id).set("userid", u.s("id")).set("shr", r.s("shr")).set("phone", r.s("phone"))
                .set("address", r.s("address")).set("youbian", r.s("youbian"))
                .set("status", addressList(u.s("id")).isEmpty() ? "1" : "0"));
        // the app appends the answer to its cached addresses: only the new one
        List<Rec> added = new ArrayList<>();
        for (Rec a : addressList(u.s("id"))) if (a.s("id").equals(id)) added.add(a);
        return new Ok("添加成功", added);
    }

    private Object updateAddress(Req r) {
        Rec a = ownAddress(r);
        // containsKey rather than isEmpty, so a field sent empty clears it, unlike updateUserInfo.
        for (String k : new String[]{"shr", "phone", "address", "youbian"}) if (r.f.containsKey(k)) a.set(k, r.s(k));
        return new Ok("修改成功", addressList(a.s("userid")));
    }

    private Object delAddress(Req r) {
        Rec a = ownAddress(r);
        st.addresses.remove(a.s("id"));
        List<Rec> rest = addressList(a.s("userid"));
        // When the default is deleted, the first remaining address becomes the default; all the
        // rest are "0", so that is the first in store order.
        if ("1".equals(a.s("status")) && !rest.isEmpty()) st.addresses.get(rest.get(0).s("id")).set("status", "1");
        return new Ok("删除成功", addressList(a.s("userid")));
    }

    private Object defaultAddress(Req r) {
        Rec a = ownAddress(r);
        // Clears every default flag of this user before setting one, so exactly one address ends
        // up default.
        for (Rec x : st.addresses.values()) if (x.s("userid").equals(a.s("userid"))) x.set("status", "0");
        a.set("status", "1");
        return new Ok("设置成功", addressList(a.s("userid")));
    }

    // ---------------- categories and home ----------------

    private Rec category(String id) {
        // Top-level categories only; null when none has that id.
        for (Rec c : st.categories) if (c.s("id").equals(id)) return c;
        return null;
    }

    @SuppressWarnings("unchecked")
    private List<Rec> children(Rec c) {
        // A null category gives an empty list; otherwise every category is taken to hold a
        // "children" list.
        return c == null ? new ArrayList<Rec>() : (List<Rec>) c.get("children");
    }

    private Rec sub(String id) {
        // Searches the children of every top-level category and returns the first id match.
        for (Rec c : st.categories) for (Rec k : children(c)) if (k.s("id").equals(id)) return k;
        return null;
    }

    @SuppressWarnings("unchecked")
    private Rec category2(Rec k, String pid) {
        // Each unit is tagged with xl = the subcategory id; a missing or non-list units value
        // gives an empty list.
        List<Rec> units = new ArrayList<>();
        Object us = k.get("units");
        if (us instanceof List) {
            for (Rec un : (List<Rec>) us) units.add(new Rec().set("id", un.s("id")).set("name", un.s("name")).set("xl", k.s("id")));
        }
        return new Rec().set("id", k.s("id")).set("name", k.s("name")).set("pid", pid).set("list", units);
    }

    private Object getClasses(Req r) {
        List<Rec> out = new ArrayList<>();
        // Without an id this answers the top level with empty sub-lists; with one it answers that
        // category's children with their units.
        if (r.s("id").isEmpty()) {
            for (Rec c : st.categories) out.add(new Rec().set("id", c.s("id")).set("name", c.s("name")).set("pid", "").set("list", new ArrayList<>()));
        } else {
            Rec c = category(r.s("id"));
            need(c != null, "分类不存在");
            for (Rec k : children(c)) out.add(category2(k, c.s("id")));
        }
        return out;
    }

    private Object serviceItems(Req r) {
        Rec u = user(r, "userid");
        List<Rec> out = new ArrayList<>();
        Rec skill = st.skills.get(u.s("id"));
        if (skill != null) {
            // serviceItems is a comma-separated list of subcategory ids; unknown ids are skipped
            // and each entry takes its pid from the subcategory itself.
            for (String id : skill.s("serviceItems").split(",")) {
                Rec k = sub(id.trim());
                if (k != null) out.add(category2(k, k.s("pid")));
            }
        }
        return out;
    }

    private Object indexData(Req r) {
        Rec d = new Rec();
        List<Rec> pics = new ArrayList<>();
        for (Rec p : st.pictures) pics.add(p);
        d.set("picture", pics);
        List<Rec> people = new ArrayList<>();
        for (Rec u : st.users.values()) {
            // Up to eight users with rzstatus "4", in store order.
            if ("4".equals(u.s("rzstatus")) && people.size() < 8) {
                people.add(new Rec().set("id", u.s("id")).set("name", u.s("name")).set("logo", u.s("logo")));
            }
        }
        d.set("user", people);
        List<Rec> cls = new ArrayList<>();
        for (Rec c : st.categories) {
            for (Rec k : children(c)) {
                // Flattens every subcategory into one list, each carrying its parent id.
                cls.add(new Rec().set("name", k.s("name")).set("image_url", k.s("image_url"))
                        .set("parentid", c.s("id")).set("smallid", k.s("id")));
            }
        }
        d.set("class", cls);
        // Banners are adverts with status "1" and the advert strip those with status "2", both
        // filtered by city.
        d.set("banner", adverts(r.s("city"), "1"));
        d.set("advert", adverts(r.s("city"), "2"));
        return d;
    }

    private Object adverts(Req r) {
        return adverts(r.s("city"), r.s("status"));
    }

    private List<Rec> adverts(String city, String status) {
        List<Rec> l = new ArrayList<>();
        for (Rec a : st.adverts) {
            // Status must match exactly; the city goes through the loose cityOk match.
            if (status.equals(a.s("status")) && cityOk(a.s("city"), city)) {
                l.add(new Rec().set("image_url", a.s("image_url")).set("url", a.s("url")));
            }
        }
        return l;
    }

    private static boolean cityOk(String have, String want) {
        // 市 is stripped, an empty side matches anything, otherwise either name may contain the
        // other: "深圳市" and "深圳" both become "深圳" and match, "广州" and "深圳" do not.
        have = have.replace("市", "").trim();
        want = want.replace("市", "").trim();
        return have.isEmpty() || want.isEmpty() || have.contains(want) || want.contains(have);
    }

    // ---------------- goods ----------------

    Rec goodsJson(Rec g) {
        // Joins the owner's logo, name and rzstatus, empty when the owner is gone; pinglun counts
        // every comment on the listing, replies included, and shoucang counts its wants.
        Rec o = new Rec();
        Rec u = st.users.get(g.s("userid"));
        o.set("id", g.s("id")).set("userid", g.s("userid")).set("logo", u == null ? "" : u.s("logo"))
                .set("userName", u == null ? "" : u.s("name")).set("rzstatus", u == null ? "" : u.s("rzstatus"));
        for (String k : new String[]{"title", "notice", "prompt"}) o.set(k, g.s(k));
        // A copy of the images list, so later changes to the listing do not show through an answer
        // already built.
        o.set("images", new ArrayList<>(g.list("images")));
        // yprice is sent as a number via d(), while xprice and yajin stay strings.
        o.set("xprice", g.s("xprice")).set("yprice", g.d("yprice")).set("yajin", g.s("yajin"));
        for (String k : new String[]{"dl", "xl", "dlName", "xlName", "units", "unitsName", "lat", "lng", "city", "county",
                "address", "insertdate"}) {
            o.set(k, g.s(k));
        }
        int comments = 0;
        for (Rec c : st.comments.values()) if (g.s("id").equals(c.s("spid"))) comments++;
        o.set("pinglun", String.valueOf(comments)).set("shoucang", String.valueOf(count(st.wants, g.s("id"), false)));
        return o;
    }

    private List<Rec> goodsJson(List<Rec> l) {
        List<Rec> out = new ArrayList<>();
        for (Rec g : l) out.add(goodsJson(g));
        return out;
    }

    private List<Rec> liveGoods() {
        List<Rec> l = new ArrayList<>();
        // Listings flagged deleted are left out here, so every list built on this skips them.
        for (Rec g : st.goods.values()) if (!"Y".equals(g.s("deleted"))) l.add(g);
        Collections.reverse(l); // newest first
        return l;
    }

    private Object saveGoods(Req r, String editId) {
        Rec u = user(r, "userid");
        Rec g;
        // Creating needs a title and a top category; editing needs a live listing owned by the
        // caller.
        if (editId == null) {
            need(!r.s("title").isEmpty(), "请输入标题");
            need(!r.s("dl").isEmpty(), "请选择分类");
            g = new Rec();
            String id = st.nextId();
            g.set("id", id).set("userid", u.s("id")).set("insertdate", Store.now()).set("images", new ArrayList<>());
        } else {
            g = st.goods.get(editId);
            need(g != null && !"Y".equals(g.s("deleted")), "商品不存在或已删除");
            need(g.s("userid").equals(u.s("id")), "只能修改自己发布的商品");
        }
        for (String k : new String[]{"title", "notice", "prompt", "xprice", "yprice", "dl", "xl", "units", "yajin",
                "province", "city", "county"}) {
            // Only keys present in the form are written, so an edit that leaves a field out keeps
            // its old value.
            if (r.f.containsKey(k)) g.set(k, r.s(k));
        }
        // The app sends the coordinates as Lat and Lng and the address as fulladdress; they are
        // stored under lat, lng and address.
        if (r.f.containsKey("Lat")) g.set("lat", r.s("Lat"));
        if (r.f.containsKey("Lng")) g.set("lng", r.s("Lng"));
        if (r.f.containsKey("fulladdress")) g.set("address", r.s("fulladdress"));
        Rec c = category(g.s("dl")), k = sub(g.s("xl"));
        // Names are worked out again on every save, so changing dl, xl or units also updates
        // dlName, xlName and unitsName.
        g.set("dlName", c == null ? "" : c.s("name")).set("xlName", k == null ? "" : k.s("name"));
        String unitsName = "";
        if (k != null) for (Rec un : Store.recs(k.get("units"))) if (un.s("id").equals(g.s("units"))) unitsName = un.s("name");
        g.set("unitsName", unitsName);
        List<Object> imgs = new ArrayList<>();
        // Only non-empty parts whose names start with "file" count as images.
        for (Map.Entry<String, Upload> f : r.files.entrySet()) {
            if (f.getKey().startsWith("file") && f.getValue().bytes.length > 0) imgs.add(st.saveUpload(f.getValue()));
        }
        // An edit without new images keeps the old ones; a new listing always gets a list, empty
        // when nothing was uploaded.
        if (!imgs.isEmpty() || editId == null) g.set("images", imgs);
        st.goods.put(g.s("id"), g);
        return new Ok(editId == null ? "发布成功" : "修改成功", goodsJson(g));
    }

    private Object delGoods(Req r) {
        Rec g = goodsOf(r);
        need(g.s("userid").equals(r.s("userid")), "只能删除自己发布的商品");
        // Only flagged, so orders and want pairs that name this id still resolve.
        g.set("deleted", "Y");
        return new Ok("删除成功", "");
    }

    private Object spList(Req r) {
        List<Rec> l = new ArrayList<>();
        for (Rec g : liveGoods()) {
            if (!cityOk(g.s("city"), r.s("city"))) continue;
            if (!r.s("dl").isEmpty() && !r.s("dl").equals(g.s("dl"))) continue;
            if (!r.s("xl").isEmpty() && !r.s("xl").equals(g.s("xl"))) continue;
            l.add(g);
        }
        // px = 1 sorts by xprice ascending; Collections.sort is stable, so equal prices keep the
        // newest-first order.
        if ("1".equals(r.s("px"))) {
            Collections.sort(l, new Comparator<Rec>() {
                public int compare(Rec a, Rec b) {
                    return Double.compare(a.d("xprice"), b.d("xprice"));
                }
            });
        }
        return goodsJson(page(r, l));
    }

    private Object searchGoods(Req r) {
        String kw = r.s("info");
        need(!kw.isEmpty(), "请输入搜索内容");
        List<Rec> l = new ArrayList<>();
        for (Rec g : liveGoods()) {
            // The keyword must appear in the joined text of title, notice and both category names,
            // within the city filter.
            if (cityOk(g.s("city"), r.s("city")) && (g.s("title") + g.s("notice") + g.s("dlName") + g.s("xlName")).contains(kw)) l.add(g);
        }
        return goodsJson(page(r, l));
    }

    private static double km(double lat1, double lng1, double lat2, double lng2) {
        // Haversine distance with an Earth radius of 6371 km; one degree of latitude gives 2 ×
        // 6371 × asin(sin 0.5°) ≈ 111.2 km.
        double rad = Math.PI / 180, a = Math.sin((lat2 - lat1) * rad / 2), b = Math.sin((lng2 - lng1) * rad / 2);
        double h = a * a + Math.cos(lat1 * rad) * Math.cos(lat2 * rad) * b * b;
        return 2 * 6371 * Math.asin(Math.sqrt(h));
    }

    private Object nearby(Req r) {
        double lat = new Rec().set("v", r.s("lat")).d("v"), lng = new Rec().set("v", r.s("lng")).d("v");
        double dis = new Rec().set("v", r.s("dis")).d("v");
        // No or zero distance means 50 km; a value above 1000 is read as metres, so 5000 becomes 5
        // km. The answer is not paged.
        if (dis <= 0) dis = 50;
        if (dis > 1000) dis = dis / 1000; // metres
        List<Rec> l = new ArrayList<>();
        for (Rec g : liveGoods()) {
            // Listings without coordinates never appear here.
            if (g.s("lat").isEmpty() || g.s("lng").isEmpty()) continue;
            if (km(lat, lng, g.d("lat"), g.d("lng")) <= dis) l.add(g);
        }
        return goodsJson(l);
    }

    private Object similar(Req r) {
        // An unknown spid gives a null base, so everything lands in other and the answer is just
        // the filtered newest listings.
        Rec base = st.goods.get(r.s("spid"));
        List<Rec> same = new ArrayList<>(), other = new ArrayList<>();
        for (Rec g : liveGoods()) {
            if (g.s("id").equals(r.s("spid")) || !cityOk(g.s("city"), r.s("city"))) continue;
            if (!r.s("dl").isEmpty() && !r.s("dl").equals(g.s("dl"))) continue;
            if (base != null && base.s("xl").equals(g.s("xl"))) same.add(g);
            else other.add(g);
        }
        // Listings from the same subcategory come first, then the rest, capped at PAGE.
        same.addAll(other);
        return goodsJson(same.subList(0, Math.min(PAGE, same.size())));
    }

    private Object recommend(Req r) {
        List<Rec> l = new ArrayList<>();
        for (Rec g : liveGoods()) if (cityOk(g.s("city"), r.s("city"))) l.add(g);
        // Most-wanted first; the sort is stable, so equal counts keep newest first. Counts are
        // worked out again on every comparison.
        Collections.sort(l, new Comparator<Rec>() {
            public int compare(Rec a, Rec b) {
                return count(st.wants, b.s("id"), false) - count(st.wants, a.s("id"), false);
            }
        });
        return goodsJson(l.subList(0, Math.min(PAGE, l.size())));
    }

    /** want / collect / praise: adds or removes the pair "userid:id"; answers "Y" for an add (the post screens read it), else the new count. */
    private Object toggle(java.util.Set<String> set, Rec target, Req r, boolean add, String msg) {
        // A second add of the same pair fails with a message picked by which set it is, and
        // removing an absent pair fails; the count after a removal counts pairs pointing at the
        // target's id.
        Rec u = user(r, "userid");
        String key = u.s("id") + ":" + target.s("id");
        if (add) {
            need(!set.contains(key), set == st.praises || set == st.commentPraises ? "已经点过赞了" : set == st.wants ? "已经想要过了" : "已经收藏过了");
            set.add(key);
        } else {
            need(set.remove(key), "操作失败");
        }
        return new Ok(msg, add ? "Y" : String.valueOf(count(set, target.s("id"), false)));
    }

    private Object wantList(Req r) {
        // Built by prepending, so the order is the reverse of the set's iteration; pairs whose
        // listing is gone or deleted are skipped.
        String uid = user(r, "userid").s("id");
        List<Rec> l = new ArrayList<>();
        for (String p : st.wants) {
            String[] a = p.split(":");
            Rec g = st.goods.get(a[1]);
            if (a[0].equals(uid) && g != null && !"Y".equals(g.s("deleted"))) l.add(0, g);
        }
        return goodsJson(page(r, l));
    }

    /** UserActivity's menu: 1-4 listings of that kind, 5 有料 and 6 公益 that user's posts. */
    private Object userCardList(Req r) {
        String uid = user(r, "userid").s("id"), status = r.s("status");
        // 5 and 6 become post statuses "1" and "2"; any other status is taken as a top category
        // id, and an empty one lists all the user's listings.
        if ("5".equals(status) || "6".equals(status)) {
            return momentPage(r, filterMoments(uid, "5".equals(status) ? "1" : "2", null, ""), uid);
        }
        List<Rec> l = new ArrayList<>();
        for (Rec g : liveGoods()) if (g.s("userid").equals(uid) && (status.isEmpty() || status.equals(g.s("dl")))) l.add(g);
        return goodsJson(page(r, l));
    }

    /** A user's posts: 1/2 (UserMomentsActivity) or 4 故事, 5 行侠仗义 and 6 喜欢 (the user pages' tabs). */
    private Object userMoments(Req r) {
        String uid = user(r, "userid").s("id"), status = r.s("status");
        // 6 lists posts the user praised, whoever wrote them; 4 and 5 map to post statuses "1" and
        // "2", and other values pass through as a status.
        if ("6".equals(status)) return momentPage(r, filterMoments(null, "", uid, ""), uid);
        if ("4".equals(status)) status = "1";
        else if ("5".equals(status)) status = "2";
        return momentPage(r, filterMoments(uid, status, null, ""), uid);
    }

    // ---------------- comments (goods: spid, posts: qzid) ----------------

    private Rec commentJson(Rec c, boolean withChildren) {
        Rec u = st.users.get(c.s("userid"));
        // ispraise is always false here; praise counts pairs in commentPraises pointing at this
        // comment.
        Rec o = new Rec().set("id", c.s("id")).set("userid", c.s("userid")).set("userlogo", u == null ? "" : u.s("logo"))
                .set("username", u == null ? "" : u.s("name")).set("text", c.s("text")).set("createtime", c.s("createtime"))
                .set("praise", String.valueOf(count(st.commentPraises, c.s("id"), false))).set("ispraise", false)
                .set("touserid", c.s("touserid")).set("tousername", nameOf(c.s("touserid")));
        // Replies nest one level only: each reply is built with an empty child list.
        if (withChildren) {
            List<Rec> kids = new ArrayList<>();
            for (Rec k : st.comments.values()) if (c.s("id").equals(k.s("parent"))) kids.add(commentJson(k, false));
            o.set("child", kids);
        } else {
            o.set("child", new ArrayList<>());
        }
        return o;
    }

    private Object commentList(Req r, String key, String id) {
        need(!id.isEmpty(), "参数错误");
        List<Rec> l = new ArrayList<>();
        // Only top-level comments (empty parent) of that listing or post, newest first and paged;
        // each carries all its replies, unpaged.
        for (Rec c : st.comments.values()) if (id.equals(c.s(key)) && c.s("parent").isEmpty()) l.add(0, c);
        List<Rec> out = new ArrayList<>();
        for (Rec c : page(r, l)) out.add(commentJson(c, true));
        return out;
    }

    private Object childComments(Req r) {
        List<Rec> l = new ArrayList<>();
        // Replies to plid in store order, paged; the comment plid is not looked up, so an unknown
        // one gives an empty list.
        for (Rec c : st.comments.values()) if (r.s("plid").equals(c.s("parent"))) l.add(c);
        List<Rec> out = new ArrayList<>();
        for (Rec c : page(r, l)) out.add(commentJson(c, false));
        return out;
    }

    private Object addComment(Req r, String key) {
        Rec u = user(r, "userid");
        // Called only to fail when the listing or post is missing.
        if ("spid".equals(key)) goodsOf(r);
        else momentOf(r);
        // Users with status "1" are barred from commenting, and a bound phone is required.
        need(!"1".equals(u.s("status")), "当前用户已被禁用");
        need(!u.s("phone").isEmpty(), "请先验证手机号");
        need(!r.s("text").isEmpty(), "请输入评论内容");
        String parent = "";
        if (!r.s("topinglunid").isEmpty()) {
            Rec to = st.comments.get(r.s("topinglunid"));
            need(to != null, "评论不存在");
            // A reply to a reply hangs under the top-level comment: if A is top level, B replies
            // to A and C replies to B, C's parent is A, so threads stay two levels deep.
            parent = to.s("parent").isEmpty() ? to.s("id") : to.s("parent");
        }
        String id = st.nextId();
        Rec c = new Rec().set("id", id).set(key, r.s(key)).set("userid", u.s("id")).set("text", r.s("text"))
                .set("createtime", Store.now()).set("parent", parent).set("touserid", r.s("touserid"));
        st.comments.put(id, c);
        return new Ok("评论成功", commentJson(c, true));
    }

    private Object delComment(Req r) {
        Rec c = st.comments.remove(r.s("id"));
        need(c != null, "评论不存在");
        List<String> kids = new ArrayList<>();
        // Ids are gathered before removing, since removing from the map while iterating its values
        // would throw ConcurrentModificationException for the standard maps. Replies always point
        // at a top-level comment, so this removes the whole thread.
        for (Rec k : st.comments.values()) if (c.s("id").equals(k.s("parent"))) kids.add(k.s("id"));
        for (String k : kids) st.comments.remove(k);
        return new Ok("删除成功", "");
    }

    private Object commentPraise(Req r, boolean add) {
        // Checked here because toggle needs the comment record as its target.
        need(st.comments.containsKey(r.s("plid")), "评论不存在");
        return toggle(st.commentPraises, st.comments.get(r.s("plid")), r, add, add ? "点赞成功" : "已取消点赞");
    }

    // ---------------- posts ----------------

    Rec momentJson(Rec m, String viewer) {
        // The comment count includes replies; ispraise and iscollections are booleans for viewer,
        // false for an empty viewer.
        Rec u = st.users.get(m.s("userid"));
        String id = m.s("id");
        int comments = 0;
        for (Rec c : st.comments.values()) if (id.equals(c.s("qzid"))) comments++;
        return new Rec().set("id", id).set("userid", m.s("userid")).set("logo", u == null ? "" : u.s("logo"))
                .set("username", u == null ? "" : u.s("name")).set("createtime", m.s("createtime")).set("notice", m.s("notice"))
                .set("comment", String.valueOf(comments)).set("praise", String.valueOf(count(st.praises, id, false)))
                .set("collection", String.valueOf(count(st.collections, id, false)))
                .set("images", new ArrayList<>(m.list("images"))).set("status", m.s("status"))
                .set("ispraise", st.praises.contains(viewer + ":" + id))
                .set("iscollections", st.collections.contains(viewer + ":" + id));
    }

    /** Posts newest first, by author, status, a user's praise, and keyword (each optional). */
    private List<Rec> filterMoments(String author, String status, String praisedBy, String keyword) {
        // A null author or praisedBy and an empty status or keyword each mean no filter;
        // prepending reverses the store's order.
        List<Rec> l = new ArrayList<>();
        for (Rec m : st.moments.values()) {
            if (author != null && !author.equals(m.s("userid"))) continue;
            if (!status.isEmpty() && !status.equals(m.s("status"))) continue;
            if (praisedBy != null && !st.praises.contains(praisedBy + ":" + m.s("id"))) continue;
            if (!keyword.isEmpty() && !m.s("notice").contains(keyword)) continue;
            l.add(0, m);
        }
        return l;
    }

    private List<Rec> momentPage(Req r, List<Rec> l, String viewer) {
        List<Rec> out = new ArrayList<>();
        for (Rec m : page(r, l)) {
            // Blocked authors are dropped after paging, so a page can hold fewer than PAGE posts.
            if (!viewer.isEmpty() && st.blacklist.contains(viewer + ":" + m.s("userid"))) continue;
            out.add(momentJson(m, viewer));
        }
        return out;
    }

    private Object addMoment(Req r) {
        Rec u = user(r, "userid");
        need(!"1".equals(u.s("status")), "当前用户已被禁用");
        // The post type must be "1" or "2", and the post needs text or at least one image part
        // named file….
        need("1".equals(r.s("status")) || "2".equals(r.s("status")), "请选择发布类型");
        List<Object> imgs = new ArrayList<>();
        for (Map.Entry<String, Upload> f : r.files.entrySet()) {
            if (f.getKey().startsWith("file") && f.getValue().bytes.length > 0) imgs.add(st.saveUpload(f.getValue()));
        }
        need(!r.s("notice").isEmpty() || !imgs.isEmpty(), "请输入内容");
        String id = st.nextId();
        Rec m = new Rec().set("id", id).set("userid", u.s("id")).set("notice", r.s("notice")).set("status", r.s("status"))
                .set("images", imgs).set("createtime", Store.now());
        st.moments.put(id, m);
        return new Ok("发布成功", momentJson(m, u.s("id")));
    }

    private Object delMoment(Req r) {
        Rec m = momentOf(r);
        need(m.s("userid").equals(r.s("userid")), "只能删除自己发布的内容");
        st.moments.remove(m.s("id"));
        List<String> gone = new ArrayList<>();
        // Comments on the post are gathered first and then removed, for the same iteration reason
        // as in delComment.
        for (Rec c : st.comments.values()) if (m.s("id").equals(c.s("qzid"))) gone.add(c.s("id"));
        for (String c : gone) st.comments.remove(c);
        return new Ok("删除成功", "");
    }

    private Object interact(Req r) {
        String uid = r.s("userid"), type = r.s("type");
        // Any type other than "3" is used as a post status filter, empty meaning all; "3" lists
        // posts whose authors the caller follows.
        if (!"3".equals(type)) return momentPage(r, filterMoments(null, type, null, ""), uid);
        List<Rec> l = new ArrayList<>();
        for (Rec m : filterMoments(null, "", null, "")) {
            if (st.follows.contains(uid + ":" + m.s("userid"))) l.add(m);
        }
        return momentPage(r, l, uid);
    }

    private Object collectedMoments(Req r) {
        String uid = user(r, "userid").s("id");
        List<Rec> l = new ArrayList<>();
        // Collected posts of the given status, in the newest-first order of filterMoments.
        for (Rec m : filterMoments(null, r.s("status"), null, "")) {
            if (st.collections.contains(uid + ":" + m.s("id"))) l.add(m);
        }
        return momentPage(r, l, uid);
    }

    private Object isCollection(Req r) {
        Rec m = momentOf(r);
        // The userid is not looked up; an unknown one simply reads "N" twice.
        String key = r.s("userid") + ":" + m.s("id");
        return new Rec().set("collection", st.collections.contains(key) ? "Y" : "N").set("praise", st.praises.contains(key) ? "Y" : "N");
    }

    // ---------------- orders and payment ----------------

    private Object submitOrder(Req r) {
        // The buyer cannot be the seller; the listing must be live.
        Rec u = user(r, "userid");
        Rec g = goodsOf(r);
        need(!g.s("userid").equals(u.s("id")), "不能购买自己发布的商品");
        // An empty or unknown addressid falls back to the user's default, the first in
        // addressList; having no address at all fails.
        Rec addr = r.s("addressid").isEmpty() ? null : st.addresses.get(r.s("addressid"));
        if (addr == null) {
            List<Rec> l = addressList(u.s("id"));
            need(!l.isEmpty(), "请先添加收货地址");
            addr = st.addresses.get(l.get(0).s("id"));
        }
        // The buyer's deposit must cover the listing's yajin, with a 0.001 margin for double
        // rounding; with yajin 200 and deposit 50 the Fail carries jine 150.00.
        double short_ = g.d("yajin") - u.d("deposit");
        if (short_ > 0.001) throw new Fail("押金不足，请先支付押金", new Rec().set("jine", Store.money(short_)));
        // Order number is the current time to the second plus a fresh store id, and the payment
        // record uses the same number.
        String no = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + st.nextId();
        // The listing and the address are copied into the order, so later edits or deletes do not
        // change it.
        Rec o = new Rec().set("orderNo", no).set("buyer", u.s("id")).set("seller", g.s("userid")).set("spid", g.s("id"))
                .set("xprice", g.s("xprice")).set("status", "0").set("date", Store.now())
                .set("commodity", goodsJson(g)).set("address", new Rec().set("id", addr.s("id")).set("shr", addr.s("shr"))
                        .set("phone", addr.s("phone")).set("address", addr.s("address")).set("youbian", addr.s("youbian")).set("status", addr.s("status")));
        st.orders.put(no, o);
        st.payments.put(no, new Rec().set("payNo", no).set("kind", "order").set("orderNo", no).set("amount", g.s("xprice")).set("paid", "N"));
        return new Ok("下单成功", new Rec().set("orderNo", no).set("date", o.s("date")).set("xprice", o.s("xprice")));
    }

    /** What the app hands to the payment SDK; the payment itself stays unpaid until setPaid. */
    private Object payData(Rec p, String type, String title) {
        // Type "2" answers WeChat-style fields and type "1" an Alipay-style order string, both
        // signed with the MD5 of the pay number; any other type fails. type is recorded on the
        // payment before that check.
        p.set("type", type);
        if ("2".equals(type)) {
            return new Rec().set("prepayid", "wx_prepay_" + p.s("payNo")).set("appid", "wx_stub_app")
                    .set("partnerid", "stub_partner").set("noncestr", Long.toHexString(random.nextLong()))
                    .set("timestamp", String.valueOf(System.currentTimeMillis() / 1000)).set("sign", md5(p.s("payNo")));
        }
        need("1".equals(type), "请选择支付方式");
        return "app_id=stub&biz_content=" + "{\"out_trade_no\":\"" + p.s("payNo") + "\",\"total_amount\":\"" + p.s("amount")
                + "\",\"subject\":\"" + title + "\"}&method=alipay.trade.app.pay&sign=" + md5(p.s("payNo"));
    }

    private Object validateOrder(Req r) {
        Rec o = st.orders.get(r.s("orderNo"));
        need(o != null, "订单不存在");
        // Only unpaid orders (status "0") can be paid; totalAmount is checked against xprice only
        // when sent.
        need("0".equals(o.s("status")), "订单已支付或已关闭");
        Rec p = st.payments.get(o.s("orderNo"));
        if (!r.s("totalAmount").isEmpty()) {
            need(Math.abs(new Rec().set("v", r.s("totalAmount")).d("v") - o.d("xprice")) < 0.001, "订单金额不符");
        }
        return new Ok("", payData(p, r.s("type"), r.s("title")));
    }

    private Object depositPayment(Req r) {
        Rec u = user(r, "userid");
        Rec g = goodsOf(r);
        // Pays only the shortfall between the listing's yajin and the user's deposit; nothing is
        // asked when it is already covered.
        double amount = g.d("yajin") - u.d("deposit");
        need(amount > 0.001, "押金已足够，无需支付");
        // The D prefix keeps deposit payment numbers apart from order numbers in the same payments
        // map.
        String no = "D" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + st.nextId();
        Rec p = new Rec().set("payNo", no).set("kind", "deposit").set("userid", u.s("id")).set("spid", g.s("id"))
                .set("amount", Store.money(amount)).set("paid", "N");
        st.payments.put(no, p);
        return new Ok("", payData(p, r.s("type"), "押金"));
    }

    /**
     * Order tab to statuses: type 1 shows 0, 1, 2, 3, 6 and 7; a non-numeric or out-of-range type
     * shows all.
     */
    private static final String[][] TABS = {{"4", "5", "8", "13", "14"}, {"0", "1", "2", "3", "6", "7"}, {"10", "11", "12"}};

    private Object orderList(Req r, boolean buy) {
        String uid = user(r, "userid").s("id");
        int tab;
        try {
            tab = Integer.parseInt(r.s("type"));
        } catch (NumberFormatException e) {
            tab = -1;
        }
        List<Rec> l = new ArrayList<>();
        for (Rec o : st.orders.values()) {
            // Buyers see orders where they are buyer, sellers where they are seller; the other
            // party's name and logo come from the live user record.
            if (!uid.equals(o.s(buy ? "buyer" : "seller"))) continue;
            if (tab >= 0 && tab < TABS.length && !java.util.Arrays.asList(TABS[tab]).contains(o.s("status"))) continue;
            l.add(0, o);
        }
        List<Rec> out = new ArrayList<>();
        for (Rec o : page(r, l)) {
            Rec other = st.users.get(o.s(buy ? "seller" : "buyer"));
            Rec c = (Rec) o.get("commodity");
            // Only the first snapshot image is sent, or empty when there is none.
            List<Object> imgs = c.list("images");
            out.add(new Rec().set("orderNo", o.s("orderNo")).set("logo", other == null ? "" : other.s("logo"))
                    .set("userName", other == null ? "" : other.s("name")).set("images", imgs.isEmpty() ? "" : String.valueOf(imgs.get(0)))
                    .set("title", c.s("title")).set("price", o.s("xprice")).set("date", o.s("date")).set("notice", c.s("notice"))
                    .set("status", o.s("status")).set("userid", other == null ? "" : other.s("id")));
        }
        return out;
    }

    private Object orderInfo(Req r) {
        // Reads the snapshot in the order, with the commodity and address each wrapped in a
        // one-element list; the caller is not checked.
        Rec o = st.orders.get(r.s("orderNo"));
        need(o != null, "订单不存在");
        Rec c = (Rec) o.get("commodity");
        Rec item = new Rec().set("userid", c.s("userid")).set("logo", c.s("logo")).set("userName", c.s("userName"))
                .set("xprice", o.s("xprice")).set("images", c.get("images")).set("title", c.s("title"))
                .set("insertdate", o.s("date")).set("notice", c.s("notice"));
        List<Rec> items = new ArrayList<>();
        items.add(item);
        List<Object> addr = new ArrayList<>();
        addr.add(o.get("address"));
        return new Rec().set("commodity", items).set("userid", o.s("buyer")).set("status", o.s("status"))
                .set("address", addr).set("orderNo", o.s("orderNo"));
    }

    /** Allowed moves: status -> next statuses (0 -> 1 only through a payment). */
    private static final String[][] MOVES = {{"0", "5"}, {"1", "2", "5", "10"}, {"2", "3", "10"}, {"3", "4", "6", "10"},
            {"6", "7"}, {"7", "8"}, {"10", "11", "14"}, {"11", "12"}, {"12", "13"}};

    private Object orderStatus(Req r) {
        Rec o = st.orders.get(r.s("orderNo"));
        need(o != null, "订单不存在");
        String from = o.s("status"), to = r.s("status");
        boolean ok = false;
        // Each row is a from-status followed by its allowed targets: from "3" an order may go to
        // 4, 6 or 10; an unlisted from-status allows nothing.
        for (String[] m : MOVES) {
            if (m[0].equals(from)) for (int i = 1; i < m.length; i++) if (m[i].equals(to)) ok = true;
        }
        need(ok, "订单状态不允许此操作");
        o.set("status", to);
        // Statuses 4 and 8 credit xprice to the seller's balance; neither has outgoing moves and
        // no path passes through both, so an order credits at most once. A balance of 10.00 and a
        // price of 25 give 35.00.
        if ("4".equals(to) || "8".equals(to)) {
            Rec seller = st.users.get(o.s("seller"));
            if (seller != null) seller.set("balance", Store.money(seller.d("balance") + o.d("xprice")));
        }
        return new Ok("操作成功", to);
    }

    private Object complaint(Req r) {
        Rec u = user(r, "userid");
        // The order must exist; touserid is stored as sent.
        need(st.orders.containsKey(r.s("orderNo")), "订单不存在");
        need(!r.s("notice").isEmpty(), "请输入投诉内容");
        st.complaints.add(new Rec().set("userid", u.s("id")).set("touserid", r.s("touserid")).set("orderNo", r.s("orderNo"))
                .set("notice", r.s("notice")).set("phone", r.s("phone")).set("createtime", Store.now()));
        return new Ok("投诉已提交", "");
    }

    // ---------------- people ----------------

    private Object relation(java.util.Set<String> set, Req r, boolean add) {
        Rec u = user(r, "userid"), to = user(r, "touserid");
        // Acting on oneself fails; a duplicate add or removing an absent pair fails with a message
        // picked by the set.
        need(!u.s("id").equals(to.s("id")), "不能对自己操作");
        String key = u.s("id") + ":" + to.s("id");
        if (add) {
            need(set.add(key), set == st.follows ? "已经关注过了" : "已经屏蔽过了");
            // Blocking also drops the blocker's follow of that user.
            if (set == st.blacklist) st.follows.remove(key);
        } else {
            need(set.remove(key), "操作失败");
        }
        String msg = set == st.follows ? (add ? "关注成功" : "已取消关注") : (add ? "已屏蔽" : "已取消屏蔽");
        // Answers the target's follower count after the change, whichever set was used.
        return new Ok(msg, String.valueOf(count(st.follows, to.s("id"), false)));
    }

    /** Users on the other side of "uid:x" (outgoing) or "x:uid" pairs, newest first. */
    private List<Rec> related(java.util.Set<String> set, String uid, boolean outgoing) {
        List<Rec> l = new ArrayList<>();
        for (String p : set) {
            String[] a = p.split(":");
            // Users no longer in the store are skipped.
            Rec u = st.users.get(outgoing ? a[1] : a[0]);
            if ((outgoing ? a[0] : a[1]).equals(uid) && u != null) l.add(0, u);
        }
        return l;
    }

    private List<Rec> peoplePage(Req r, List<Rec> l) {
        List<Rec> out = new ArrayList<>();
        // Each user is reduced to the person shape before paging goes out.
        for (Rec u : page(r, l)) out.add(person(u));
        return out;
    }

    private Object fans(Req r) {
        Rec u = user(r, "userid");
        List<Rec> l = related(st.follows, u.s("id"), false);
        // Only when owners view their own fans is fansSeen set to the current count, which newFans
        // subtracts.
        if (u.s("id").equals(r.s("loginUserid"))) u.set("fansSeen", String.valueOf(l.size()));
        return peoplePage(r, l);
    }

    private Object newFans(Req r) {
        Rec u = user(r, "userid");
        // Followers now minus followers last seen: 7 followers and fansSeen 5 give 2; a drop below
        // the seen count gives 0.
        int n = count(st.follows, u.s("id"), false) - (int) u.d("fansSeen");
        return Math.max(0, n);
    }

    private Object sendInfo(Req r) {
        Rec u = user(r, "userid"), to = user(r, "touserid");
        need(!r.s("info").isEmpty(), "消息不能为空");
        // Fails when the recipient has blocked the sender; the sender blocking the recipient does
        // not stop it.
        need(!st.blacklist.contains(to.s("id") + ":" + u.s("id")), "对方已将你屏蔽");
        // A logo or username sent in the form overrides the sender's own; status "0" marks the
        // message unread.
        st.messages.add(new Rec().set("userid", u.s("id")).set("touserid", to.s("id"))
                .set("logo", r.s("logo").isEmpty() ? u.s("logo") : r.s("logo"))
                .set("username", r.s("username").isEmpty() ? u.s("name") : r.s("username"))
                .set("info", r.s("info")).set("createtime", Store.now()).set("status", "0"));
        return new Ok("发送成功", "");
    }

    private Object unread(Req r) {
        String uid = user(r, "userid").s("id");
        List<Rec> out = new ArrayList<>();
        for (Rec m : st.messages) {
            if (!uid.equals(m.s("touserid")) || !"0".equals(m.s("status"))) continue;
            out.add(new Rec().set("status", "0").set("info", m.s("info")).set("createtime", m.s("createtime"))
                    .set("logo", m.s("logo")).set("username", m.s("username")).set("userid", m.s("userid")));
            // Marked read as it is returned, so each message is delivered once.
            m.set("status", "1");
        }
        return out;
    }

    private Object report(Req r) {
        Rec u = user(r, "userid");
        // Called only to fail when the reported user does not exist.
        user(r, "touserid");
        // A reason type or a note is enough; both may be given.
        need(!r.s("type").isEmpty() || !r.s("notice").isEmpty(), "请选择举报原因");
        st.reports.add(new Rec().set("userid", u.s("id")).set("touserid", r.s("touserid")).set("type", r.s("type"))
                .set("notice", r.s("notice")).set("createtime", Store.now()));
        return new Ok("举报成功", "");
    }

    private Object feedback(Req r) {
        Rec u = user(r, "userid");
        need(!r.s("text").isEmpty(), "请输入反馈内容");
        // Stored with the user id and time; nothing else reads it here.
        st.feedback.add(new Rec().set("userid", u.s("id")).set("text", r.s("text")).set("createtime", Store.now()));
        return new Ok("感谢您的反馈", "");
    }

    // ---------------- money ----------------

    private List<Rec> records(List<Rec> all, String uid) {
        List<Rec> out = new ArrayList<>();
        for (Rec x : all) {
            // Newest first by prepending; only amount, time and status leave the server.
            if (uid.equals(x.s("userid"))) out.add(0, new Rec().set("je", x.s("je")).set("createtime", x.s("createtime")).set("status", x.s("status")));
        }
        return out;
    }

    private Object extractDeposit(Req r) {
        Rec u = user(r, "userid");
        double d = u.d("deposit");
        need(d > 0.001, "暂无可退押金");
        // Any order where the user is buyer and the status is one of the open ones blocks the
        // refund.
        for (Rec o : st.orders.values()) {
            boolean open = java.util.Arrays.asList("1", "2", "3", "6", "7", "10", "11", "12").contains(o.s("status"));
            need(!(open && u.s("id").equals(o.s("buyer"))), "有未完成的订单，暂不能退押金");
        }
        // The whole deposit is recorded and zeroed at once; the record starts at status "0".
        st.depositRecords.add(new Rec().set("userid", u.s("id")).set("je", Store.money(d)).set("createtime", Store.now()).set("status", "0"));
        u.set("deposit", "0.00");
        return new Ok("退押金申请已提交", "0.00");
    }

    private Object extractBalance(Req r) {
        Rec u = user(r, "userid");
        // A withdrawal account must be set, and the balance must reach the txje minimum.
        need(!u.s("txcode").isEmpty(), "请先设置提现账户");
        double b = u.d("balance"), min = st.rates.d("txje");
        need(b > 0.001 && b >= min, "余额不足最低提现金额" + st.rates.s("txje") + "元");
        // The fee is a fraction of the whole balance: with balance 100 and rate 0.006 the fee is
        // 0.60 and the record shows 99.40. The whole balance is zeroed.
        double fee = b * st.rates.d("rate");
        st.withdrawRecords.add(new Rec().set("userid", u.s("id")).set("je", Store.money(b - fee)).set("fee", Store.money(fee))
                .set("createtime", Store.now()).set("status", "0"));
        u.set("balance", "0.00");
        return new Ok("提现申请已提交", Store.money(b - fee));
    }

    // ---------------- skills ----------------

    private Object skillCertification(Req r) {
        Rec u = user(r, "userid");
        need(!r.s("name").isEmpty() && !r.s("idcard").isEmpty(), "请填写姓名和身份证号");
        need(!r.s("serviceItems").isEmpty(), "请选择服务项目");
        Upload ob = r.files.get("obverse");
        // The front image is required, the back optional; a new submission replaces the user's
        // previous one and sets skillstatus to "2".
        need(ob != null && ob.bytes.length > 0, "请上传证件照片");
        List<Object> imgs = new ArrayList<>();
        imgs.add(st.saveUpload(ob));
        Upload re = r.files.get("reverse");
        if (re != null && re.bytes.length > 0) imgs.add(st.saveUpload(re));
        Rec s = new Rec();
        for (String k : new String[]{"name", "idcard", "profession", "professional", "serviceItems", "certificate"}) s.set(k, r.s(k));
        s.set("images", imgs).set("createtime", Store.now());
        st.skills.put(u.s("id"), s);
        u.set("skillstatus", "2");
        return new Ok("已提交，等待审核", "");
    }

    private Object getSkill(Req r) {
        Rec u = user(r, "userid");
        Rec s = st.skills.get(u.s("id"));
        need(s != null, "暂无认证信息");
        Rec o = new Rec();
        for (String k : new String[]{"name", "idcard", "profession", "professional"}) o.set(k, s.s(k));
        // Builds an internal request carrying only userid, so serviceItems can be reused for the
        // answer.
        Req q = new Req("");
        q.f.put("userid", u.s("id"));
        o.set("serviceItems", serviceItems(q)).set("certificate", s.s("certificate"));
        List<String> imgs = new ArrayList<>();
        for (Object url : s.list("images")) {
            // Images go out as Base64 of the stored upload bytes; uploads that can no longer be
            // read are skipped.
            byte[] b = st.uploadOf(String.valueOf(url));
            if (b != null) imgs.add(Base64.getEncoder().encodeToString(b));
        }
        o.set("images", imgs);
        return o;
    }

    // ---------------- WeChat sign-in stand-in (sns/) ----------------

    Object wechat(Req r) {
        // oauth2/ paths are folded into sns/, so both spellings reach the same branch; any other
        // path gives null.
        String p = r.path.replace("sns/oauth2/", "sns/");
        if (p.equals("sns/access_token")) {
            if (r.s("code").isEmpty()) return new Rec().set("errcode", 40029).set("errmsg", "invalid code");
            // Token, openid and unionid come from the first 12 hex digits of the code's MD5, so
            // the same code always yields the same identity; an empty code gives a WeChat-style
            // error object.
            String c = md5(r.s("code")).substring(0, 12);
            return new Rec().set("access_token", "at_" + c).set("expires_in", 7200).set("refresh_token", "rt_" + c)
                    .set("openid", "oid_" + c).set("scope", "snsapi_userinfo").set("unionid", "uid_" + c);
        }
        if (p.equals("sns/userinfo")) {
            String at = r.s("access_token");
            // Any token beginning with at_ is accepted; the nickname and avatar name are built
            // from the rest of the token.
            if (!at.startsWith("at_")) return new Rec().set("errcode", 40001).set("errmsg", "invalid credential");
            String c = at.substring(3);
            return new Rec().set("openid", r.s("openid")).set("nickname", "微信用户" + c.substring(0, 4)).set("sex", 1)
                    .set("province", "广东").set("city", "深圳").set("country", "CN")
                    .set("headimgurl", st.url("upload/seed-wx-" + c + ".png")).set("unionid", "uid_" + c);
        }
        return null;
    }
}
