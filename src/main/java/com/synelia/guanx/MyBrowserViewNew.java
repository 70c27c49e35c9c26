/*
 * Shows a web page in a WebView with one of three layouts and a JavaScript bridge named "android",
 * and greets the player with a toast holding a shortened nickname. onCreate reads the "url",
 * "mytag" and "mystyle" extras, picks the layout, sets the cache mode, shows the toast, then loads
 * the link. The bridge's onBuy passes order id, card type and price to
 * AppActivity.OpenUrlByBrowserViewH5Pay without closing, and its getters return AppActivity
 * values. Every bridge method except onMyClose is gated by atHome, recomputed at each page start.
 */
package com.synelia.guanx;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;

import com.synelia.guanwan.AppActivity;
import android.widget.Toast;

public class MyBrowserViewNew extends Activity  {

    private WebView webView;
    private ImageButton closeButton;
    public static Context context;
    /**
     * volatile because it is written in onPageStarted on the UI thread and read by bridge methods
     * on a WebView thread.
     */
    private volatile boolean atHome = true;//网页桥只答打开的那个站点
    @Override
    @SuppressLint("NewApi")
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        String h5Link = bundle.getString("url");
        //选择布局 1/2/3，其他为默认布局
        int mytag = bundle.getInt("mytag");
        //缓存模式 1-只用缓存  2-不使用缓存  3-优先缓存
        int mystyle = bundle.getInt("mystyle");

        // mytag 2 and 3 pick the _b and _r layouts; 1 and every other value, including 0 when
        // absent, use webviewhf with the webViewHF id.
        if(mytag == 1){
            setContentView(R.layout.webviewhf);
            webView = (WebView) this.findViewById(R.id.webViewHF);
        }
        else if(mytag == 2){
            setContentView(R.layout.webviewhf_b);
            webView = (WebView) this.findViewById(R.id.webViewHF_B);
        }
        else if(mytag == 3){
            setContentView(R.layout.webviewhf_r);
            webView = (WebView) this.findViewById(R.id.webViewHF_R);
        }
        else{
            setContentView(R.layout.webviewhf);
            webView = (WebView) this.findViewById(R.id.webViewHF);
        }


        //android程序支持JavaScript
        webView.getSettings().setJavaScriptEnabled(true);
        // Any mystyle other than 1, 2 or 3 keeps WebView's default cache mode.
        if(mystyle == 1)
            webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ONLY);//不使用网络，只读取本地缓存数据
        if(mystyle == 2)
            webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);//不使用缓存
        if(mystyle == 3)
            webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);//只要本地有，无论是否过期，或者no-cache，都使用缓存中的数据。

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // false makes every navigation load inside this WebView.
                return false;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // atHome tracks the page now starting, compared with the opened link by
                // AppActivity.sameSite.
                atHome = AppActivity.sameSite(url, h5Link);

            }

            @Override
            public void onPageFinished(WebView view, String url) {

            }
        });

        // The greeting uses the nickname AppActivity holds at this moment, shortened by
        // getMyNickName, and appears before the page loads.
        Toast.makeText(this, "欢迎，"+getMyNickName(), Toast.LENGTH_LONG).show();

        webView.loadUrl(h5Link);


        webView.addJavascriptInterface(new JavaScriptInterface(), "android");

        //关闭按钮
        closeButton = (ImageButton) findViewById(R.id.widget81);
        // Skipped when the chosen layout has no view with this id.
        if(null != closeButton) {
            closeButton.setOnClickListener(new ImageButton.OnClickListener(){
                public void onClick(View v) {
                    finish();
                }});
        }

        context = this;

    }

    /**
     * Nicknames whose weighted length is 12 or less come back as they are; longer ones become the
     * first three chars, "..." and the last three. Example: "abcdefghijklm" weighs 13, so it
     * becomes "abc...klm"; seven chars above 256 weigh 14 and are cut the same way.
     */
    public String getMyNickName() {
        String mynickName = AppActivity.getNicknameForWeb();
        if (getMyNickNameLength(mynickName) > 12) {
            return mynickName.substring(0, 3) + "..." + mynickName.substring(mynickName.length() - 3, mynickName.length());
        } else {
            return mynickName;
        }


    }

    /**
     * Weighs each char: a code above 256 counts 2 and any other counts 1, so two such chars plus
     * "ab" give 2+2+1+1 = 6.
     */
    public int getMyNickNameLength(String s) {
        int valueLength = 0;
        /* 获取字段值的长度，如果含中文字符，则每个中文字符长度为2，否则为1 */
        char[] chars = s.toCharArray();
        int byteLen = s.length();

        if (chars.length < byteLen)
            valueLength = s.length();
        else {
            for (int i = 0; i < chars.length; i++) {
                if (chars[i] > 256) {
                    /* 中文字符长度为2 */
                    valueLength += 2;
                } else {
                    /* 其他字符长度为1 */
                    valueLength += 1;
                }
            }

        }


        return valueLength;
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

    public static int produceorderIdResult(String ProductOderID){

        return 0;
    }

    /**
     * Bridge bound as window.android, called from page JavaScript on a WebView thread.
     */
    private class JavaScriptInterface {
        // JavaScript 回调本地方法，用于关闭浏览窗口
        // JS: window.android.onMyClose();
        @android.webkit.JavascriptInterface
        public void onMyClose() {
            finish();
        }

        //JS: window.android.onBuy(orderId, cardType, price);
        @android.webkit.JavascriptInterface
        public void onBuy(final String orderId , final String cardType, final String price) {
// On a page outside the opened site the purchase request is dropped.
if (!atHome) return;


            // Unlike beginchat and onMyClose, this leaves the window open after passing the order
            // id, card type and price on.
            AppActivity.OpenUrlByBrowserViewH5Pay(orderId,cardType,price);




        }

        @android.webkit.JavascriptInterface
        public String getUserid() {
            // Each getter returns null while atHome is false, otherwise the matching value from
            // AppActivity.
            if (!atHome) return null;
            return AppActivity.getobUseridForWeb();
        }

        @android.webkit.JavascriptInterface
        public String getobCoin() {
            if (!atHome) return null;
            return AppActivity.getobCoinForWeb();
        }

        @android.webkit.JavascriptInterface
        public String getobCoupon() {
            if (!atHome) return null;
            return AppActivity.getobCouponForWeb();
        }

        @android.webkit.JavascriptInterface
        public String getobDuihuanCar() {
            if (!atHome) return null;
            return AppActivity.getNDuihuanCarForWeb();
        }

        @android.webkit.JavascriptInterface
        public String getNickname() {
            if (!atHome) return null;
            return AppActivity.getNicknameForWeb();
        }

        @android.webkit.JavascriptInterface
        public String getExp() {
            if (!atHome) return null;
            return AppActivity.getExp();
        }

        @android.webkit.JavascriptInterface
        public String getLevel() {
            if (!atHome) return null;
            return AppActivity.getLevel();
        }

        @android.webkit.JavascriptInterface
        public void beginchat() {
            // Starts chat through AppActivity and closes the window, only on the opened site.
            if (!atHome) return;
            AppActivity.beginchat();
            finish();
        }

    }


}
