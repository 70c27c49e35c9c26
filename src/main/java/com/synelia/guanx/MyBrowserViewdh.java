/*
 * Shows a web page in the webviewdh layout, optionally locked to portrait, with a JavaScript
 * bridge named "android" for closing, buying and reading player values from AppActivity. The "url"
 * extra may carry a "|PORTRAIT" suffix, which is stripped before loading. Only onPageStarted is
 * overridden; it updates atHome from AppActivity.sameSite against the stripped link. Every bridge
 * method except onMyClose does nothing or returns null while atHome is false.
 */
package com.synelia.guanx;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;

import com.synelia.guanwan.AppActivity;

public class MyBrowserViewdh extends Activity  {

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

        setContentView(R.layout.webviewdh);

        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        String h5Link = bundle.getString("url");

        // Example: "page|PORTRAIT" splits into "page" and "PORTRAIT", so h5Link becomes "page" and
        // the screen turns portrait. Any other suffix is still stripped but leaves the orientation
        // alone, and text after a second "|" is dropped. A url without "|" gives one part and is
        // used unchanged.
        String[] arr = h5Link.split("\\|");//url后可带「|PORTRAIT」指定竖屏
        if(arr.length>1){
            h5Link=arr[0];
            if(arr[1].equals("PORTRAIT")){
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//竖
            }
        }


        webView = (WebView) this.findViewById(R.id.webViewDH);

        //android程序支持JavaScript
        webView.getSettings().setJavaScriptEnabled(true);

        // h5Link may be reassigned above, so the anonymous client reads this final copy; being the
        // stripped link, it matches what is really loaded.
        final String home = h5Link;
        // The base client's shouldOverrideUrlLoading returns false, so links load inside this
        // WebView.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                atHome = AppActivity.sameSite(url, home);
            }
        });

        webView.loadUrl(h5Link);


        webView.addJavascriptInterface(new JavaScriptInterface(), "android");

        // Static handle on this instance, cleared in onDestroy only if it still points here.
        context = this;

    }


    @Override
    protected void onDestroy() {
        webView.destroy();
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
     * Bridge bound as window.android, called from page JavaScript on a WebView thread.
     */
    private class JavaScriptInterface {
        // JavaScript 回调本地方法，用于关闭浏览窗口
        // JS: window.android.onMyClose();
        @android.webkit.JavascriptInterface
        public void onMyClose() {
            finish();
        }

        //JS: window.android.onBuy(orderNo);
        @android.webkit.JavascriptInterface
        public void onBuy(String orderNo) {
            // On a page outside the opened site nothing happens; otherwise the order goes to
            // AppActivity.obBuy and the window closes.
            if (!atHome) return;
            AppActivity.obBuy(orderNo);
            finish();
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
        public String getExp() {
            if (!atHome) return null;
            return AppActivity.getExp();
        }

        @android.webkit.JavascriptInterface
        public String getLevel() {
            if (!atHome) return null;
            return AppActivity.getLevel();
        }

    }

}
