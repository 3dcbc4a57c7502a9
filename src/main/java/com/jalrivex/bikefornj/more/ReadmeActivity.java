/*
 * Shows a local HTML service guide in a WebView, choosing an asset page by the city from
 * CommonUtils.getShowCity and falling back to readme.html for cities without their own page. Link
 * taps load inside the same WebView, and a loading dialog from BaseActivity is shown from page
 * start until page finish.
 */
package com.jalrivex.bikefornj.more;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.jalrivex.bikeforall.R;
import com.jalrivex.bikefornj.BaseActivity;
import com.jalrivex.bikefornj.util.CommonUtils;

public class ReadmeActivity extends BaseActivity {
	
	private WebView webview=null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notifywebview);
		((TextView)findViewById(R.id.nav_title)).setText("服务指南");
		findViewById(R.id.nav_rightlayout).setVisibility(View.GONE);
		
		webview=(WebView)findViewById(R.id.webview);
		WebSettings webSettings = webview.getSettings();
		// JavaScript on and cache off, so asset pages are loaded without cached copies.
		webSettings.setJavaScriptEnabled(true);
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);         
		String url="file:///android_asset/readme.html";
		
		if(CommonUtils.getShowCity(ReadmeActivity.this).equals("南京"))
			url="file:///android_asset/readme_nj.html";
		else if(CommonUtils.getShowCity(ReadmeActivity.this).equals("温州"))
			url="file:///android_asset/readme_wz.html";
		else if(CommonUtils.getShowCity(ReadmeActivity.this).equals("中山"))
			url="file:///android_asset/readme_zs.html";
		else if(CommonUtils.getShowCity(ReadmeActivity.this).equals("昆山"))
			url="file:///android_asset/readme_ks.html";
		else if(CommonUtils.getShowCity(ReadmeActivity.this).equals("苏州"))
			url="file:///android_asset/readme_sz.html";
		else if(CommonUtils.getShowCity(ReadmeActivity.this).equals("潍坊"))
			url="file:///android_asset/readme_wf.html";
		
		 webview.setWebViewClient(new WebViewClient(){
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {//重写方法，当点击链接时调用该方法
                	
                	view.loadUrl(url);//当载入页面转到其它页面时，仍然在应用程序内打开
                    return true;
                }

				@Override
				public void onReceivedError(WebView view, int errorCode,
						String description, String failingUrl) {
					super.onReceivedError(view, errorCode, description, failingUrl);
				}

				@Override
				public void onPageStarted(WebView view, String url, Bitmap favicon) {
					super.onPageStarted(view, url, favicon);
					
					// Every page start, including followed links, shows the dialog; onPageFinished
					// dismisses it.
					showLoadDialog("页面加载中");
				}

				@Override
				public void onPageFinished(WebView view, String url) {
					super.onPageFinished(view, url);
					
					dismissLoadDialog();
				}
                
                
            });
		 
		webview.loadUrl(url);
	}
}
