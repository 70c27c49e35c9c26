package com.synelia.guanwan;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;

public class MyBrowserViewdh extends Activity {  
private WebView webView;
private ImageButton b1;
static public Context context;

@SuppressLint("NewApi")
	@Override
public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    this.setContentView(R.layout.webviewdh);
	   	
	Intent intent = getIntent();
	String httpUrl = intent.getExtras().getString("url");
	String strurl="";
	String[] arrary = httpUrl.split("\\|");
	if (arrary.length>1)
	{
		strurl = arrary[0];
		if (arrary[1].equals("PORTRAIT")) 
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
    
    webView.setWebViewClient(new WebViewClient()); 
    //WebViewClient就是与webw进行交互
   
    webView.loadUrl(strurl);  
    webView.addJavascriptInterface(new JavaScriptInterface(), "android");
	   
    context = this; 
}
@Override
protected void onDestroy()
{
	webView.destroy();
	super.onDestroy();
}
public int getFrameSize_x()
{
    DisplayMetrics mDisplayMetrics = new DisplayMetrics();
    this.getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
    int W=mDisplayMetrics.widthPixels;
	return W;
}
public int getFrameSize_y()
{
    DisplayMetrics mDisplayMetrics = new DisplayMetrics();
    this.getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
    int H=mDisplayMetrics.heightPixels;
	return H;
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
				AppActivity.obBuy(str);
				finish();
			}
		@JavascriptInterface
		public String getUserid()
		{
			return AppActivity.getobUseridForWeb();
		}
		@JavascriptInterface
		public String getobCoin()
		{
			return AppActivity.getobCoinForWeb();
		}
		@JavascriptInterface
		public String getobCoupon()
		{
			return AppActivity.getobCouponForWeb();
		}
		@JavascriptInterface
		public String getobDuihuanCar()
			{
		return AppActivity.getNDuihuanCarForWeb();
			}
		@JavascriptInterface
		public String getExp()
		{
			return AppActivity.getExp();
		}
		@JavascriptInterface
		public String getLevel()
		{
			return AppActivity.getLevel();
		}
	}
}
