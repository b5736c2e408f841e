/*
 * Checks that server answers wrapped in a status/message/data envelope parse with Gson into the
 * model classes, including nested lists, and that a UserInfo stored through UserCache reads back
 * with the same fields. The Robolectric runner supplies the Android classes on the JVM that code
 * such as UserCache may need.
 */
package com.alriren.xianbanghudong.model;

import com.alriren.xianbanghudong.prefs.UserCache;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ModelsTest {

    private final Gson gson = new Gson();

    @Test
    public void listAndNestedDetailAnswersParseIntoTheModels() {
        // Counts arrive as JSON strings and stay strings in the models (praise "7"). The second
        // item has only id, userid and an empty images array, so the parse must cope with absent
        // fields; only the list size covers it.
        String list = "{\"status\":\"success\",\"message\":\"ok\",\"data\":[{\"id\":\"5\",\"userid\":\"2\",\"logo\":\"upload/a.png\","
                + "\"username\":\"李四\",\"createtime\":\"2024-03-01\",\"notice\":\"好人好事\",\"comment\":\"3\",\"praise\":\"7\","
                + "\"collection\":\"2\",\"images\":[\"upload/m1.png\",\"upload/m2.png\"],\"status\":\"2\",\"ispraise\":true,"
                + "\"iscollections\":false},{\"id\":\"6\",\"userid\":\"3\",\"images\":[]}]}";
        // The anonymous TypeToken subclass keeps the full generic type
        // ApiResponse<ArrayList<Moment>>, which a plain class literal would lose to erasure, so
        // data comes back as Moment objects rather than maps.
        ApiResponse<ArrayList<Moment>> moments = gson.fromJson(list, new TypeToken<ApiResponse<ArrayList<Moment>>>() {
        }.getType());
        assertEquals("ok", moments.getMessage());
        assertEquals(2, moments.getData().size());
        Moment m = moments.getData().get(0);
        assertEquals("5", m.getId());
        assertEquals("李四", m.getUsername());
        assertEquals("7", m.getPraise());
        assertEquals("2", m.getCollection());
        assertEquals("upload/m2.png", m.getImages().get(1));
        assertTrue(m.isIspraise());
        assertFalse(m.isIscollections());

        // Here data is an object, not a list: commodity and address are nested arrays, and the key
        // is userName rather than the username of the list answer, so the assertions pin the exact
        // key each model maps.
        String detail = "{\"status\":\"success\",\"message\":\"\",\"data\":{\"commodity\":[{\"userid\":\"1\",\"logo\":\"upload/u.png\","
                + "\"userName\":\"张三\",\"xprice\":\"899\",\"images\":[\"upload/g.png\"],\"title\":\"九成新手机\","
                + "\"insertdate\":\"2024-03-05\",\"notice\":\"电池健康\"}],\"userid\":\"2\",\"status\":\"1\",\"address\":[{\"id\":\"1\","
                + "\"shr\":\"李四\",\"phone\":\"13800000002\",\"address\":\"科技园一路1号\",\"youbian\":\"518000\",\"status\":\"1\"}],"
                + "\"orderNo\":\"X2024\"}}";
        // The explicit type argument on fromJson lets getData() be read straight into an
        // OrderDetail.
        OrderDetail d = gson.<ApiResponse<OrderDetail>>fromJson(detail, new TypeToken<ApiResponse<OrderDetail>>() {
        }.getType()).getData();
        assertEquals("X2024", d.getOrderNo());
        assertEquals("1", d.getStatus());
        assertEquals("2", d.getUserid());
        CommodityItem c = d.getCommodity().get(0);
        assertEquals("张三", c.getUserName());
        assertEquals("899", c.getXprice());
        assertEquals("九成新手机", c.getTitle());
        assertEquals("upload/g.png", c.getImages().get(0));
        assertEquals("电池健康", c.getNotice());
        Address a = d.getAddress().get(0);
        assertEquals("李四", a.getShr());
        assertEquals("13800000002", a.getPhone());
        assertEquals("科技园一路1号", a.getAddress());
        assertEquals("518000", a.getYoubian());
    }

    @Test
    public void userSavedInTheCacheComesBackWithItsFields() {
        // wechat is an empty string and the address entry has only two fields, so the round trip
        // must carry both unchanged.
        UserInfo u = gson.fromJson("{\"id\":\"9\",\"name\":\"王五\",\"logo\":\"upload/w.png\",\"phone\":\"13800000009\",\"sex\":\"2\","
                + "\"birthday\":\"1990-01-02\",\"job\":\"教师\",\"wechat\":\"\",\"deposit\":\"100\",\"rzstatus\":\"1\","
                + "\"address\":[{\"id\":\"3\",\"shr\":\"王五\"}]}", UserInfo.class);
        UserCache.saveUserInfo(u);
        UserInfo back = UserCache.getUserInfo();
        // Comparing the Gson output of both objects checks every serialised field at once, without
        // relying on UserInfo having an equals method.
        assertEquals(gson.toJson(u), gson.toJson(back));
        assertEquals("王五", back.getName());
        assertEquals("2", back.getSex());
        assertEquals("王五", back.getAddress().get(0).getShr());

        // Saving null has to clear the stored user, so the next read gives null rather than the
        // user saved above.
        UserCache.saveUserInfo(null);
        assertEquals(null, UserCache.getUserInfo());
    }
}
