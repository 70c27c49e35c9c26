/*
 * Builds a Handler on the constructing thread that receives payment result strings as Message.obj
 * with what equal to 1. It cuts the resultStatus and out_trade_no values out of the string. When
 * the status is "9000", it stores "1" under "isalipayhaspayed" in the private "alipayhaspayed"
 * preferences of the activity. The activity is held only weakly, so get() can yield null once it
 * is gone.
 */
package com.synelia.guanwan;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

public class Ydmm {
	
	private WeakReference<AppActivity> mActivity;
	Handler m_alipay_Handler = null;
	public Ydmm(AppActivity activity)
	{
	   	// new Handler() binds to the current thread's Looper and throws if there is none, so a
	   	// Looper is prepared first on threads that lack one.
	   	if(Looper.myLooper() == null)
		{
			Looper.prepare();
		}
		mActivity = new WeakReference<AppActivity>(activity); 
		
		m_alipay_Handler = new Handler()
		{
			  private static final int SDK_PAY_FLAG = 1;
			  private static final int SDK_CHECK_FLAG = 2;
		      public void handleMessage(Message msg) {
		          switch (msg.what) {
		          case SDK_PAY_FLAG: 
		              String strRet = (String) msg.obj;

		              try {
		                  int iMomoStartPos = 0, iMomoEndPos = 0;
		                  
		                  String strTradeStatus = "";
		                  String strMomoStart = "resultStatus={";
		                  String strMomoEnd = "};memo=";
		                  // For example, with "resultStatus={9000};memo={}" the start is 0 + 14 =
		                  // 14, just past "{", and "};memo=" is found at 18, so substring gives
		                  // "9000". If either marker is missing, indexOf yields -1 and substring
		                  // throws. That exception, like any other here, is caught and printed.
		                  // out_trade_no is cut the same way, from after its opening quote up to
		                  // "\"&subject".
		                  iMomoStartPos = strRet.indexOf("resultStatus=");
		                  iMomoStartPos += strMomoStart.length();
		                  iMomoEndPos = strRet.indexOf(strMomoEnd);
		                  strTradeStatus = strRet.substring(iMomoStartPos,
		                          iMomoEndPos);
		                  
		                  String strTradeOrderID = "";
		                  String strTradeOrderStart = "out_trade_no=\"";
		                  String strTradeOrderEnd = "\"&subject";
		                  int iTradeOrderStart = 0, iTradeOrderEnd = 0;
		                  iTradeOrderStart = strRet.indexOf("out_trade_no=");
		                  iTradeOrderStart += strTradeOrderStart.length();
		                  iTradeOrderEnd = strRet.indexOf(strTradeOrderEnd);
		                  strTradeOrderID = strRet.substring(iTradeOrderStart,
		                          iTradeOrderEnd);
		                  
		                  if (strTradeStatus.equals("9000"))
		                  {
		                 	// If the activity has been collected, get() returns null and the
		                 	// resulting exception is caught below, so no flag is written.
		                 	SharedPreferences sp = mActivity.get().getSharedPreferences("alipayhaspayed", Context.MODE_PRIVATE);
		                 	SharedPreferences.Editor editor = sp.edit();//获取编辑器
			             	editor.putString("isalipayhaspayed", "1");
			             	editor.commit();//提交修改
		                  }
		              } catch (Exception e) {
		                  e.printStackTrace();
		              }
		              

		              break;
		          case SDK_CHECK_FLAG: 
		              break;

		          default:
		              break;
		          }
		      };
		};
		
	}

}
