/*
 * On start-up, stores the application context in a static field for getContext and caches the
 * vibrator service. It then starts a background thread that copies the resource named by the
 * "adv.url" system property, or a built-in default, into the private file adv.json. Download
 * errors are only printed, so start-up neither waits for the download nor depends on it.
 */
package com.synelia.guanwan;

import android.app.Application;
import android.content.Context;
import android.os.Vibrator;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;

public class CmgameApplication extends Application{
	public  Vibrator mVibrator;
	@Override
	public void onCreate() {
		// getContext returns null until this assignment runs.
		sContext = getApplicationContext();
		mVibrator =(Vibrator)getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
		//获取广告数据
		Thread thread = new Thread(new Runnable(){
			@Override
			public void run() {
				FileOutputStream fos;
				try {
        			URL url = new URL(System.getProperty("adv.url", "http://ads.example/res/adv.json"));
        			BufferedInputStream bis = new BufferedInputStream(url.openStream()); 
					fos = openFileOutput("adv.json",
							Context.MODE_PRIVATE);
	        
        			BufferedOutputStream bos = new BufferedOutputStream(fos);
        			byte[] buff = new byte[2048];  
                    int bytesRead;  
                    // read returns -1 at end of stream, and each pass writes exactly bytesRead
                    // bytes. That count may be fewer than 2048.
                    while(-1 != (bytesRead = bis.read(buff, 0, buff.length))) {  
                        bos.write(buff, 0, bytesRead);  
                    }  
                    bos.flush();  
                    bos.close();
                    bis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
    		
			}
    });  
        thread.start(); 
		
	}
	
	private static Context sContext ;

	 public  static  Context getContext(){

		 return sContext;

	 }

}
