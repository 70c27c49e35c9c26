/*
 * Shows a page in a WebView using the fixed webviewdh layout. The "url" extra can carry a
 * "|PORTRAIT" suffix that locks the screen to portrait. It exposes the same JavaScript bridge as
 * MyBrowserView, minus getNickname and beginchat. Each bridge call except onMyClose is gated on
 * atHome, which is recomputed at every page start against the URL without its suffix.
 */
package com.synelia.guanwan;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;

public class MyBrowserViewdh extends Activity {  
private WebView webView;
private ImageButton closeButton;
static public Context context;
private volatile boolean atHome = true;//网页桥只答打开的那个站点

@SuppressLint("NewApi")
	@Override
public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    this.setContentView(R.layout.webviewdh);
	   	
	Intent intent = getIntent();
	String httpUrl = intent.getExtras().getString("url");
	String strurl="";
	// For example, "page|PORTRAIT" splits into ["page", "PORTRAIT"], so "page" is loaded and
	// portrait is locked. "page|OTHER" loads "page" and leaves orientation alone, and parts after
	// the second are ignored. A string without "|", or "page|", gives one element because split
	// drops trailing empty strings, so the whole string is loaded as is.
	String[] arr = httpUrl.split("\\|");
	if (arr.length>1)
	{
		strurl = arr[0];
		if (arr[1].equals("PORTRAIT")) 
		{
			//切换为竖屏
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}
	else
	{
		strurl = httpUrl;
	}
   	webView = (WebView)this.findViewById(R.id.webViewDH);
  
   	
    //得到webview设置
    WebSettings setting = webView.getSettings();
     
    setting.setJavaScriptEnabled(true);
    //如果访问的页面中要与Javascript交互，则webview必须设置支持Javascript
    
    final String home = strurl;
    // Only onPageStarted is overridden. The base client still keeps link navigation inside this
    // WebView.
    webView.setWebViewClient(new WebViewClient(){
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Compared against the URL with any "|" suffix removed. The bridge reads this flag
            // from the JavaScript thread.
            atHome = AppActivity.sameSite(url, home);
        }
    });
    //WebViewClient就是与webw进行交互
   
    webView.loadUrl(strurl);  
    webView.addJavascriptInterface(new JavaScriptInterface(), "android");
	   
    context = this; 
}
@Override
protected void onDestroy()
{
	webView.destroy();
	// Cleared only while it still points at this instance, so a newer instance's reference is
	// kept.
	if (context == this) context = null;
	super.onDestroy();
}
public int getFrameSize_x()
{
    DisplayMetrics mDisplayMetrics = new DisplayMetrics();
    this.getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
	return mDisplayMetrics.widthPixels;
}
public int getFrameSize_y()
{
    DisplayMetrics mDisplayMetrics = new DisplayMetrics();
    this.getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
	return mDisplayMetrics.heightPixels;
}

	private class JavaScriptInterface {  
		@JavascriptInterface
		public void onMyClose()
			{
				finish();
			}
	
		@JavascriptInterface
		public void onBuy(String str)
			{
				if (!atHome) return;
				AppActivity.obBuy(str);
				finish();
			}
		@JavascriptInterface
		public String getUserid()
		{
			if (!atHome) return null;
			return AppActivity.getobUseridForWeb();
		}
		@JavascriptInterface
		public String getobCoin()
		{
			if (!atHome) return null;
			return AppActivity.getobCoinForWeb();
		}
		@JavascriptInterface
		public String getobCoupon()
		{
			if (!atHome) return null;
			return AppActivity.getobCouponForWeb();
		}
		@JavascriptInterface
		public String getobDuihuanCar()
			{
		if (!atHome) return null;
		return AppActivity.getNDuihuanCarForWeb();
			}
		@JavascriptInterface
		public String getExp()
		{
			if (!atHome) return null;
			return AppActivity.getExp();
		}
		@JavascriptInterface
		public String getLevel()
		{
			if (!atHome) return null;
			return AppActivity.getLevel();
		}
	}
}
