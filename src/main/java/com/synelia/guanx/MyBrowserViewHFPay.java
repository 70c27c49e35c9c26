/*
 * Shows a payment web page in a transparent WebView and passes wallet-app links to the system.
 * onCreate reads the "url" and "mystyle" extras, always uses the webviewdhfpay layout, sets the
 * cache mode and loads the link. shouldOverrideUrlLoading sends weixin:, alipayqr: and alipays:
 * links to an ACTION_VIEW intent and closes this window, consumes close: links, and lets the
 * WebView load the rest. A bridge named "apay" lets the page close the window and read user,
 * channel and product ids, the reads gated by atHome as recomputed at every page start.
 */
package com.synelia.guanx;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;

import com.synelia.guanwan.AppActivity;
import android.widget.Toast;

public class MyBrowserViewHFPay extends Activity  {

    private WebView webView;
    private ImageButton closeButton;
    public static Context context;
    /**
     * volatile because onPageStarted writes it on the UI thread while bridge methods read it on a
     * WebView thread.
     */
    private volatile boolean atHome = true;//网页桥只答打开的那个站点
    @Override
    @SuppressLint("NewApi")
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        String h5Link = bundle.getString("url");


        setContentView(R.layout.webviewdhfpay);
        webView = (WebView) this.findViewById(R.id.webViewHFPay);
        int mystyle = bundle.getInt("mystyle");//缓存模式 1-只用缓存  2-不使用缓存  3-优先缓存

        //android程序支持JavaScript
        webView.getSettings().setJavaScriptEnabled(true);

        // Any mystyle other than 1, 2 or 3, including 0 when the extra is absent, keeps the
        // default cache mode.
        if(mystyle == 1)
            webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ONLY);//不使用网络，只读取本地缓存数据
        if(mystyle == 2)
            webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);//不使用缓存
        if(mystyle == 3)
            webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);//只要本地有，无论是否过期，或者no-cache，都使用缓存中的数据。

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Example: a link starting "alipays:" matches the third prefix and leaves the
                // WebView, while a plain http page falls to the last branch.
                if(url.startsWith("weixin:")
                        || url.startsWith("alipayqr:")
                        || url.startsWith("alipays:")  ){

                    try {
                        // 交给支付客户端打开
                        final Intent intent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse(url));
                        startActivity(intent);
                        // The window closes as soon as the wallet app has been launched.
                        finish();
                    } catch (ActivityNotFoundException e) {
                        // 防止没有安装的情况
                        finish();
                        // The toast is raised on AppActivity.that because this activity has just
                        // been asked to finish.
                        Toast.makeText(AppActivity.that,"请检查是否安装客户端",Toast.LENGTH_SHORT).show();
                    }
                    // true keeps the WebView from trying to load the scheme itself, whether the
                    // launch worked or not.
                    return true;
                }else if(url.startsWith("close:")){
                    // A close: link is consumed and not loaded; nothing else is done here and the
                    // current page stays.
                    return true;//true 手动处理url
                }else{
                    // The base WebViewClient returns false, so ordinary links load inside this
                    // WebView.
                    return super.shouldOverrideUrlLoading(view, url);
                }

            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Recomputed at each page start so the id reads below follow the page now showing.
                atHome = AppActivity.sameSite(url, h5Link);

            }

            @Override
            public void onPageFinished(WebView view, String url) {

            }
        });


        webView.loadUrl(h5Link);


        webView.addJavascriptInterface(new JavaScriptInterface(), "apay");
        // A transparent background lets the layout behind the WebView show where the page draws
        // nothing.
        webView.setBackgroundColor(Color.TRANSPARENT);

        //关闭按钮
        closeButton = (ImageButton) findViewById(R.id.widget92);
        // findViewById returns null if the layout has no view with this id; the listener is then
        // skipped.
        if(null != closeButton) {
            closeButton.setOnClickListener(new ImageButton.OnClickListener(){
                public void onClick(View v) {
                    finish();
                }});
        }

        context = this;

    }


    @Override
    protected void onDestroy() {
        webView.destroy();
        // Cleared only if it still points here, so a newer instance is not wiped.
        if (context == this) context = null;
        super.onDestroy();

    }

    /**
     * Display width in pixels, read fresh on each call; getFrameSize_y gives the height the same
     * way.
     */
    public int getFrameSize_x() {

        DisplayMetrics dm = new DisplayMetrics();

        getWindowManager().getDefaultDisplay().getMetrics(dm);

        return dm.widthPixels;

    }

    public int getFrameSize_y() {

        DisplayMetrics dm = new DisplayMetrics();

        getWindowManager().getDefaultDisplay().getMetrics(dm);

        return dm.heightPixels;

    }


    /**
     * Bridge bound as window.apay, called from page JavaScript on a WebView thread.
     */
    private class JavaScriptInterface {

        // JS: window.apay.onMyClose(); // 关闭窗口

        @JavascriptInterface
        public void onMyClose() {
            finish();
        }

        /**
         * Success, cancel and failure all just close the window; the order number is not read and
         * none of them checks atHome.
         */
        @JavascriptInterface
        public void onBuySuccess(String orderNo) {
            finish();
        }
        @JavascriptInterface
        public void onBuyCancel(String orderNo) {
            finish();
        }
        @JavascriptInterface
        public void onBuyFailed(String orderNo) {
            finish();
        }
        @JavascriptInterface
        public String onGetUserId()
        {
            // Each id read returns null on a page outside the opened site, otherwise the value
            // from AppActivity.
            if (!atHome) return null;
            return AppActivity.getobUseridForWeb();
        }
        @JavascriptInterface
        public String onGetChannelId()
        {
            if (!atHome) return null;
            return AppActivity.getChannelForWeb();
        }
        @JavascriptInterface
        public String onGetProductId()
        {
            if (!atHome) return null;
            return AppActivity.getonProductIdFoeWeb();
        }

    }



}
