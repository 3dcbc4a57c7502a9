/*
 * A started service that asks the update server for version data, picks the record containing
 * "全国", and compares its version code with the installed one. The HTTP call runs on a worker
 * thread and hands the raw text to a Handler, which parses it. When the server version is newer,
 * it opens UpdateManager's update dialog; otherwise it shows a toast, and only if isShowToast is
 * set.
 */
package com.jalrivex.bikefornj.more;

import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.jalrivex.bikefornj.BaseActivity;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class UpdateService extends Service {
	RemoteViews views=null;
	/**
	 * isShowToast lets quiet checks skip the result toasts, and isCheckNow stops a second check
	 * from starting while one is still running.
	 */
	boolean isShowToast=true;
	boolean isCheckNow=false;
	String serviceUrl="http://update.example/bikeversion.php";
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public int onStartCommand(Intent intent,int flags,int startID){
		// When extras are present, a missing isShowToast key reads as false; when there are no
		// extras, the earlier value (true at first) is kept.
		if (intent!=null) {
			if (intent.getExtras()!=null) {
				isShowToast=intent.getExtras().getBoolean("isShowToast");
			}
			updateSysVersion();
		}
		return super.onStartCommand(intent, flags, startID);
	}
	
	private void updateSysVersion(){
		final Handler handler=new Handler(){
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				// Cleared when any result arrives, so the next onStartCommand can check again.
				isCheckNow=false;
				if (msg.obj!=null) {
					PackageManager manager=getPackageManager();
					try {
						// Turns the ISO-8859-1 bytes back into UTF-8, recovering UTF-8 text that
						// was decoded as Latin-1.
						String result=new String(msg.obj.toString().getBytes("iso-8859-1"),"utf-8");
						// Records are separated by "##" and fields by "-": index 1 is the version
						// code, 2 the description and 3 the download URL. For example,
						// "全国-12-desc-url" with an installed versionCode of 11 opens the dialog
						// with url, desc and "12".
						String[] result_split=result.split("##");
						String tmpStr="";
						for (int i = 0; i < result_split.length; i++) {
							if (result_split[i].contains("全国")) {
								tmpStr=result_split[i];
								break;
							}
						}
						if (tmpStr.equals("")) {
							myToast("当前版本已经是最新版本");
							return;
						}
						String[] tmp_strs=tmpStr.split("-");
						if (tmp_strs.length<4) {
							myToast("当前版本已经是最新版本");
							return;
						}else{
							PackageInfo packageInfo=manager.getPackageInfo(getPackageName(), PackageManager.GET_CONFIGURATIONS);
							if (packageInfo.versionCode<Integer.parseInt(tmp_strs[1])) {
								UpdateManager.getCenter(BaseActivity.instance).showUpdateBox(tmp_strs[3], tmp_strs[2], tmp_strs[1]);
							}else {
								myToast("当前版本已经是最新版本");
							}
						}	
					} catch (Exception e) {
						e.printStackTrace();
						myToast("当前版本已经是最新版本");
					}
				}else {
					myToast("检查版本失败");
				}
			};
		};
		// If a check is already running, this call does nothing.
		if (!isCheckNow) {
			isCheckNow=true;
			new Thread(new Runnable() {
				public void run() {
					Message message=new Message();
					message.obj=getWebData(serviceUrl);
					handler.sendMessage(message);
				}
			}).start();
		}
	}
	
	/**
	 * Posts an empty form and returns the body only on status 200; any other status or an I/O
	 * error returns null, which the handler reports as a failed check.
	 */
	public String getWebData(String url){
		ArrayList<NameValuePair> params=new ArrayList<NameValuePair>();
		HttpPost httpPost=new HttpPost(url);
		try {
			httpPost.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
			httpPost.setHeader("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
			DefaultHttpClient httpClient = new DefaultHttpClient();  
			httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 30000);  
			httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 30000);
			HttpResponse httpResponse=httpClient.execute(httpPost);
			if (httpResponse.getStatusLine().getStatusCode()==200) {
				return EntityUtils.toString(httpResponse.getEntity());
			}
		}  catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Also clears isCheckNow, so every result path reopens checking, even when no toast is shown.
	 */
	private void myToast(String msg){
		isCheckNow=false;
		if (isShowToast) {
			Toast.makeText(this,msg,Toast.LENGTH_LONG).show();
		}
	}
	
}
