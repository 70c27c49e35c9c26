/*
 * Shows a page in a WebView inside an Activity. The "mytag" extra picks the layout and the
 * "mystyle" extra picks the cache mode. Pages can call the inner JavaScriptInterface to close the
 * activity, start a purchase or chat through static AppActivity methods, and read user values.
 * Each bridge method except onMyClose does nothing, or returns null, while atHome is false. atHome
 * is refreshed from AppActivity.sameSite at the start of every page load. The static context field
 * points at the most recently created instance until that instance is destroyed.
 */
package com.synelia.guanwan;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;

public class MyBrowserView extends Activity {  
private WebView webView;


private ImageButton closeButton;
static public Context context;//外链
private volatile boolean atHome = true;//网页桥只答打开的那个站点

@SuppressLint("NewApi")
@Override
public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

   
	Intent intent = getIntent();
	Bundle bundle = intent.getExtras();
	// The intent must carry extras with a "url" string, because a null bundle throws here. Absent
	// int extras read as 0.
	String httpUrl = bundle.getString("url");
	int mytag  = bundle.getInt("mytag");
	int mystyle = bundle.getInt("mystyle");
	
	// Tags 1, 2, 3, 4 and 6 select dedicated layouts, each with its own WebView id. Any other
	// value, including 0 when mytag is absent, falls back to the generic webview layout.
	if (mytag==1)
	{
		this.setContentView(R.layout.webviewdh);
	   	webView = (WebView)this.findViewById(R.id.webViewDH);
	}
	else if (mytag==2)
	{
		this.setContentView(R.layout.webviewexchange);
	   	webView = (WebView)this.findViewById(R.id.webViewexchange);
	}
	else if (mytag==3)
	{
		this.setContentView(R.layout.gonggaowebviewe);
	   	webView = (WebView)this.findViewById(R.id.webViewegonggao);		
	}
	else if (mytag==4)
	{
		this.setContentView(R.layout.huodongwebviewe);
	   	webView = (WebView)this.findViewById(R.id.webViewehuodong);		
	}
	else if (mytag==6)
	{
		this.setContentView(R.layout.bindwebviewe);
	   	webView = (WebView)this.findViewById(R.id.webViewebind);
	}
	else
	{       
	    this.setContentView(R.layout.webview);    
		webView = (WebView)this.findViewById(R.id.webView);   
	}
	
    //得到webview设置
    WebSettings setting = webView.getSettings();
     
    setting.setJavaScriptEnabled(true);
    //如果访问的页面中要与Javascript交互，则webview必须设置支持Javascript
    
    if (mystyle==1)
    {
    	// Any mystyle other than 1, 2 or 3 leaves the WebView's default cache mode in place.
    	webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ONLY);     //只使用缓存
    }
    if (mystyle==2)
    {
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE); //不使用缓存
    }
    if (mystyle==3)
    {
    	webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK); //如有缓存，使用缓存
    }
    
    
    webView.setWebViewClient(new WebViewClient(){  //防止从浏览器打开      
        
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {  
        // Returning false makes this WebView load every clicked link itself instead of passing it
        // to another app.
        return false;  
        }  
          
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {  
        // Recomputed at every navigation against the URL first opened. The field is volatile
        // because the bridge methods read it from the WebView's JavaScript thread.
        atHome = AppActivity.sameSite(url, httpUrl);
        }  
          
        @Override
        public void onPageFinished(WebView view, String url) {  
        }  
          
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {  
        }  
    });  
    webView.loadUrl(httpUrl);    
    // Page scripts reach the bridge as window.android.
    webView.addJavascriptInterface(new JavaScriptInterface(), "android");
    
    // findViewById returns null when the chosen layout has no such button, so the close listener
    // is attached only when the button exists.
    closeButton = (ImageButton)findViewById(R.id.widget81);
    if (closeButton != null)
    {
	    closeButton.setOnClickListener(new View.OnClickListener()
	        

	    {
		@Override
		public void onClick(View v) 
		{
			finish(); 
		}
	    });
    }
	   
    context = this; 
}

@Override
protected void onDestroy()
{
	webView.destroy();
	// Cleared only if it still refers to this instance, so a newer browser's reference survives
	// this one's destruction.
	if (context == this) context = null;
	super.onDestroy();
}
/**
 * Both size getters read the default display's metrics afresh on each call and return pixels.
 */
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
				// While off the opened site the purchase request is ignored and the page stays
				// open. Otherwise the string goes to AppActivity.obBuy and the activity closes.
				if (!atHome) return;
				AppActivity.obBuy(str);
				finish();
			}
		@JavascriptInterface
		public String getUserid()
		{
			// This getter and the ones below return null while atHome is false, and otherwise
			// return the matching AppActivity value unchanged.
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
			}	@JavascriptInterface
		public String getNickname()
		{
			if (!atHome) return null;
			return AppActivity.getNicknameForWeb();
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
		
		@JavascriptInterface
		public void beginchat()
			{
			    if (!atHome) return;
			    AppActivity.beginchat();
			    finish();
			}
	}
}
