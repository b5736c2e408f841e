/*
 * Tests for the request wrapper that screens use, seen from both ends. The first test captures the
 * raw form post FeedbackActivity sends by pointing the xbhd.server property at recorder, a local
 * HttpServer. The second test calls getApiRetrofit directly: once to see a "fail" answer reach
 * onFailure and close the progress dialog, and once to see a success parsed into a nested generic
 * type. The last test checks that MessageFragment's layout and initView run when the fragment is
 * attached.
 */
package com.alriren.xianbanghudong.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.alriren.xianbanghudong.JobHarness;
import com.alriren.xianbanghudong.R;
import com.alriren.xianbanghudong.fragment.MessageFragment;
import com.alriren.xianbanghudong.model.Address;
import com.alriren.xianbanghudong.model.ApiResponse;
import com.alriren.xianbanghudong.net.ResultCallback;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RequestWrapperTest extends JobHarness {

    /** Records one form post and answers it with the given JSON. */
    private static HttpServer recorder(Map<String, String> form, String[] path, String answer) throws Exception {
        // Port 0 lets the system choose a free port, which the test reads back from getAddress.
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", ex -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = ex.getRequestBody()) {
                byte[] b = new byte[4096];
                // The body is read in 4 KB chunks until read stops returning bytes.
                for (int n; (n = in.read(b)) > 0; ) body.write(b, 0, n);
            }
            Map<String, String> got = new LinkedHashMap<>();
            for (String kv : body.toString("UTF-8").split("&")) {
                String[] p = kv.split("=", 2);
                // The body is decoded as URL-encoded form fields. A pair without "=" maps to "",
                // so "a=1&b" gives {a=1, b=}.
                got.put(URLDecoder.decode(p[0], "UTF-8"), p.length > 1 ? URLDecoder.decode(p[1], "UTF-8") : "");
            }
            byte[] out = answer.getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, out.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(out);
            }
            // The handler runs on the server's own thread, so it writes under the form lock and
            // the test reads under the same lock. path is a one-slot array so the lambda can hand
            // the request path back.
            synchronized (form) {
                path[0] = ex.getRequestURI().getPath();
                form.putAll(got);
            }
        });
        http.start();
        return http;
    }

    @Test
    public void feedbackPostsItsKeysAndSignAndTheAnswerClosesTheScreen() throws Exception {
        String id = login("13800000001", "123456").getId();
        Map<String, String> form = new LinkedHashMap<>();
        String[] path = new String[1];
        HttpServer http = recorder(form, path, "{\"status\":\"success\",\"message\":\"收到\",\"data\":\"\"}");
        try {
            // From here on the app's base URL points at the recorder.
            System.setProperty("xbhd.server", "http://127.0.0.1:" + http.getAddress().getPort() + "/");
            FeedbackActivity a = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
            ((EditText) a.findViewById(R.id.content_et)).setText("  界面很好  ");
            a.findViewById(R.id.submit_tv).performClick();
            // The screen finishes only after the answer arrives, so waiting for that also waits
            // for the request.
            waitFor(a::isFinishing);
            synchronized (form) {
                assertEquals("/user/setFeedback", path[0]);
                assertEquals(id, form.get("userid"));
                assertEquals("界面很好", form.get("text"));
                // Only the presence of a sign is checked, not its value.
                assertFalse(form.get("sign").isEmpty());
            }
            // The toast repeats the message field of the JSON answer.
            assertEquals("收到", ShadowToast.getTextOfLatestToast());
        } finally {
            http.stop(0);
        }
    }

    @Test
    public void failStatusReachesOnFailureAndClosesTheDialogWhileSuccessIsParsedIntoTheType() {
        login("13800000002", "123456");
        FeedbackActivity a = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        // Only spaces pass the screen's check and the server refuses the empty text.
        ((EditText) a.findViewById(R.id.content_et)).setText("   ");
        a.findViewById(R.id.submit_tv).performClick();
        // This refusal comes back through the stub server as a toast. No feedback is stored and
        // the screen stays open.
        waitFor(() -> "请输入反馈内容".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(a.isFinishing());
        assertTrue(server.store().feedback.isEmpty());

        final String[] failed = new String[1];
        // This call uses the four-argument form with true, which the checks below show opens a
        // ProgressDialog while the request is in flight.
        a.getApiRetrofit(new ResultCallback() {
            @Override
            public void onSuccess(String msg, Object data) {
            }

            @Override
            public void onFailure(String code, Throwable e) {
                failed[0] = code + ":" + e.getMessage();
            }
        }, new TypeToken<ApiResponse>() {
        }.getType(), null, true).addFeedback("2", "");
        ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        waitFor(() -> failed[0] != null);
        // onFailure gets "fail" as its code, and the exception carries the server's message.
        assertEquals("fail:请输入反馈内容", failed[0]);
        assertFalse(dialog.isShowing());

        final ArrayList<ArrayList<Address>> got = new ArrayList<>();
        // The two-argument form with a typed callback. The answer is parsed into
        // ApiResponse<ArrayList<Address>>, so onSuccess receives the typed list without a cast.
        a.getApiRetrofit(new ResultCallback<ApiResponse<ArrayList<Address>>>() {
            @Override
            public void onSuccess(String msg, ApiResponse<ArrayList<Address>> data) {
                got.add(data.getData());
            }

            @Override
            public void onFailure(String code, Throwable e) {
                throw new AssertionError(code, e);
            }
        }, new TypeToken<ApiResponse<ArrayList<Address>>>() {
        }.getType()).getAddressList("2");
        waitFor(() -> !got.isEmpty());
        // User 2's first stored address is expected back.
        assertEquals("李四", got.get(0).get(0).getShr());
        assertEquals("518000", got.get(0).get(0).getYoubian());
    }

    @Test
    public void baseFragmentInflatesItsLayoutAndRunsInitView() {
        // Logged out, MessageFragment's initView sends the user to the login screen.
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // commitNow runs the fragment lifecycle at once, so initView has already started
        // LoginActivity by the next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MessageFragment()).commitNow();
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());

        login("13800000001", "123456");
        AppCompatActivity host2 = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        MessageFragment f = new MessageFragment();
        host2.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        RecyclerView rv = f.getView().findViewById(R.id.message_rv);
        // Once logged in, initView gets as far as setting the message list's adapter.
        assertNotNull(rv.getAdapter());
    }
}
