/*
 * Shows a web page in a WebView, configured from the launching intent's url, title, refresh and
 * showShare extras. Once a page finishes, script calls hide the page's header and footer and send
 * its HTML and meta description back through a JavaScript bridge. Pull-down reloads the page, and
 * the refresh spinner stops at 90 percent progress or on an error. Links with an http(s) scheme
 * open in the same WebView; any other scheme goes to an app that can handle it. A page's
 * file-input request opens an image picker under request code 15, and the picked URIs are returned
 * to the page's callback in onActivityResult.
 */
package com.alriren.xianbanghudong.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ZoomButtonsController;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;
import com.alriren.xianbanghudong.R;
import com.alriren.xianbanghudong.util.Logger;

import java.lang.reflect.Field;
import java.util.List;

public class WebViewActivity extends BaseActivity {
    private WebView webView;
    private SmartRefreshLayout refresh_srl;
    private LinearLayout bottomLayout;
    private String title;
    private String url;
    /**
     * Filled from the page's meta description by JsBridge.showDescription after each page load.
     */
    private String description;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        webView = (WebView) findViewById(R.id.web_view);
        refresh_srl = (SmartRefreshLayout) findViewById(R.id.refresh_srl);
        bottomLayout = (LinearLayout) findViewById(R.id.bottom_ll);
        initWebView();
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface", "JavascriptInterface"})
    @TargetApi(16)
    private void initWebView() {
        Intent intent = getIntent();

        url = intent.getStringExtra("url");
        title = intent.getStringExtra("title");
        // Refresh defaults to on and the share bar defaults to hidden when the extras are absent.
        boolean refresh = intent.getBooleanExtra("refresh", true);
        boolean showShare = intent.getBooleanExtra("showShare", false);
        bottomLayout.setVisibility(showShare ? View.VISIBLE : View.GONE);
        if (!refresh) {
            refresh_srl.setEnableRefresh(false);
        }
        onCreateToolbar(title);
        webView.getSettings().setJavaScriptEnabled(true);
        // below 17 every public method of a bridge object, reflection included, is open to script
        if (Build.VERSION.SDK_INT >= 17) {
            // On 17 and above, script can call only methods marked @JavascriptInterface, such as
            // the two in JsBridge, through these names.
            webView.addJavascriptInterface(this, "android");
            webView.addJavascriptInterface(new JsBridge(), "java_obj");
        }
        // 设置可以支持缩放
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setUseWideViewPort(true);
        // 设置出现缩放工具
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        //隐藏webview缩放按钮
        if (android.os.Build.VERSION.SDK_INT >= 11) {
            webView.getSettings().setDisplayZoomControls(false);
        } else {
            setZoomControlGone(webView);
        }
        // remove the search box bridge exposed on older versions
        if (Build.VERSION.SDK_INT < 17) {
            webView.removeJavascriptInterface("searchBoxJavaBridge_");
        }

        Logger.e("urlStrurlStrurlStr == " + url);
        webView.loadUrl(url);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // Once the page reports its own title, the toolbar shows that title instead of the
                // one from the intent.
                onCreateToolbar(title);
            }


            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The spinner is stopped at 90 percent rather than waiting for 100, so it also
                // ends on pages whose last resources load slowly.
                if (newProgress >= 90) {
                    refresh_srl.finishRefresh();
                }
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public boolean onShowFileChooser(
                    WebView webView, ValueCallback<Uri[]> filePathCallback,
                    WebChromeClient.FileChooserParams fileChooserParams) {
                // The WebView expects this callback to be answered exactly once. onActivityResult
                // delivers the result and clears the field.
                uploadMessageArray = filePathCallback;
                WebViewActivity.this.openFileChooser();
                return true;
            }
        });


        webView.setWebViewClient(new WebViewClient() {


            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }


            @Override
            public void onPageFinished(WebView view, String url) {
                // Each URL is run as script in the loaded page. If the page has no meta
                // description, querySelector returns null, the third script throws, and
                // description keeps its previous value.
                view.loadUrl("javascript:app_hide_header_footer()");
                view.loadUrl("javascript:window.java_obj.showSource(document.getElementsByTagName('html')[0].innerHTML);");
                view.loadUrl("javascript:window.java_obj.showDescription(document.querySelector('meta[name=\"description\"]').getAttribute('content'));");

                super.onPageFinished(view, url);

            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                refresh_srl.finishRefresh();
                Logger.e("onReceivedError == " + description);
            }


            // The older string overload only logs and keeps the default handling.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, final String url) {
                Logger.e("resourceRequest == " + url);
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                if (Build.VERSION.SDK_INT >= 21) {
                    Logger.e("resourceRequest == " + request.getUrl());
                    Logger.e("resourceRequest.getUrl().getScheme() = " + request.getUrl().getScheme());
                    if (request.getUrl().getScheme().startsWith("http") || request.getUrl().getScheme().startsWith("https")) {
                        view.loadUrl(request.getUrl().toString());
                    } else {
                        // hand other schemes to an installed app, if any
                        PackageManager packageManager = getPackageManager();
                        Intent intent = new Intent(Intent.ACTION_VIEW, request.getUrl());
                        List<ResolveInfo> list = packageManager.queryIntentActivities(intent, 0);
                        // Starting the intent only when some activity resolves it avoids
                        // ActivityNotFoundException for schemes no installed app handles.
                        if (!list.isEmpty()) {
                            startActivity(intent);
                        }
                    }
                }


                return true;
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // On a certificate error the load is cancelled instead of proceeding.
                handler.cancel();
                Logger.e("onReceivedSslError");
                super.onReceivedSslError(view, handler, error);
            }
        });
        // Load-more is off, so the only gesture left is pull-down, which reloads the current page.
        refresh_srl.setEnableLoadmore(false);
        refresh_srl.setOnRefreshLoadmoreListener(new OnRefreshLoadmoreListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                webView.reload();
            }

            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {

            }
        });

    }


    /**
     * Exposed to script as java_obj. Its methods are called from the WebView's JavaScript thread,
     * not the main thread.
     */
    public final class JsBridge {
        @JavascriptInterface
        public void showSource(String html) {
            System.out.println("====>html=" + html);
        }

        @JavascriptInterface
        public void showDescription(String dic) {
            // Written from the bridge thread and read nowhere on the main thread in the code here.
            description = dic;
            Logger.e("descStrdescStr == " + description);
            System.out.println("====>html=" + dic);
        }

    }


    /**
     * Replaces the WebView's internal zoom-button controller, found by reflection, with one whose
     * controls are hidden. If the field does not exist or cannot be set, the exception is printed
     * and the default buttons stay.
     */
    public void setZoomControlGone(View view) {
        Class classType;
        Field field;
        try {
            classType = WebView.class;
            field = classType.getDeclaredField("mZoomButtonsController");
            field.setAccessible(true);
            ZoomButtonsController mZoomButtonsController = new ZoomButtonsController(view);
            mZoomButtonsController.getZoomControls().setVisibility(View.GONE);
            try {
                field.set(view, mZoomButtonsController);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Loading is stopped and child views are removed before destroy. After destroy the WebView
        // must not be used again.
        if (webView != null) {
            webView.stopLoading();
            webView.setVisibility(View.GONE);
            webView.removeAllViews();
            webView.getSettings().setBuiltInZoomControls(true);
            webView.destroy();
        }
    }

    //5.0 文件选择
    private ValueCallback<Uri[]> uploadMessageArray;

    // image chooser
    private void openFileChooser() {
        // Asks for any openable image. Passing request code 15 ties the picker's result to the
        // handling in onActivityResult.
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        startActivityForResult(Intent.createChooser(i, "Image Chooser"), 15);
    }

    private ValueCallback<Uri> uploadMessage;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        if (requestCode == 15) {
            // Ignores the result when no page callback is waiting, for example if the activity was
            // recreated.
            if (null == uploadMessage && null == uploadMessageArray) return;
            // Null signals a cancelled pick or a result with no intent.
            Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();
            // The array callback takes priority and is answered with the full selection.
            if (uploadMessageArray != null) {
                handleFileChooserResult(requestCode, resultCode, intent);
            } else if (uploadMessage != null) {
                uploadMessage.onReceiveValue(result);
                uploadMessage = null;
            }

        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void handleFileChooserResult(int requestCode, int resultCode, Intent intent) {
        // The same guards as in onActivityResult, kept so the method cannot answer a callback
        // twice.
        if (requestCode != 15 || uploadMessageArray == null)
            return;
        Uri[] result = null;

        if (resultCode == RESULT_OK && intent != null) {

            String dataString = intent.getDataString();
            ClipData clipData = intent.getClipData();

            // A multi-select result arrives as ClipData, giving one URI per picked item.
            if (clipData != null) {
                result = new Uri[clipData.getItemCount()];
                for (int i = 0; i < clipData.getItemCount(); i++) {
                    ClipData.Item item = clipData.getItemAt(i);
                    result[i] = item.getUri();
                }
            }
            // When a single data URI is also present it replaces the clip list, so the page then
            // receives just that one URI.
            if (dataString != null)
                result = new Uri[]{Uri.parse(dataString)};
        }

        // Null tells the page nothing was chosen. Clearing the field lets the next file request
        // start with a fresh callback.
        uploadMessageArray.onReceiveValue(result);
        uploadMessageArray = null;
    }


}
