/*
 * Checks nothing itself; it shows the update prompt, downloads an APK to the external storage
 * folder bikefile/version with resume support, and then opens it in the package installer.
 * getCenter must be called first, because it sets the shared static context and notification
 * manager that every other method uses. showUpdateBox leads to beginDownload, which builds the
 * progress notification and stores its RemoteViews in views before calling downloadFile. The
 * download runs on a worker thread and reports back to a Handler with what codes 1 (progress
 * percent), 2 (finished) and 3 (failed).
 */
package com.jalrivex.bikefornj.more;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.jalrivex.bikeforall.R;
import com.jalrivex.bikefornj.util.MyDialogView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

public class UpdateManager {
	/**
	 * Static state shared by all callers: the single instance, the notification manager taken from
	 * the first context, the notification last built by createNewNotification, and the context
	 * from the most recent getCenter call.
	 */
	static UpdateManager center = null;
	static NotificationManager manager=null; 
	static Notification no=null;
	static Context mContext=null;
	/**
	 * Creates the instance and the NotificationManager only on the first call, but replaces
	 * mContext on every call, so dialogs, toasts and intents use whichever context was passed
	 * last.
	 */
	public static UpdateManager getCenter(Context context){
		if (center==null) {
			UpdateManager.center=new UpdateManager();
			manager= (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		}
		mContext=context;
		return center;
	}
	/**
	 * Shows a dialog built by MyDialogView; the positive button starts beginDownload with this URL
	 * and version, and either button closes the dialog.
	 */
	public void showUpdateBox(final String download_url,String update_des,final String ver_info){
		final Dialog dialog = new Dialog(mContext,R.style.MyDialog);
		// The description carries literal backslash-n pairs rather than newlines; turning them
		// into br tags lets Html.fromHtml render the line breaks.
		String htmlText=update_des.replace("\\n", "<br>");
		View view=MyDialogView.getInstance(mContext).getMessageView("更新提示",Html.fromHtml(htmlText),true,"是","否", new MyDialogView.OnDialogButtonClickListener() {
			@Override
			public void onPostiveButtonClick() {
				beginDownload(download_url,ver_info);
				dialog.cancel();
			}
			@Override
			public void onNegtiveButtonClick() {
				dialog.cancel();
			}
		});
		dialog.setContentView(view);
		// With both cancel paths disabled, the dialog closes only through one of its two buttons.
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		dialog.show();
	}
	
	//直接后台下载更新
	public void beginDownload(final String download_url,final String ver_info){
        // This local notification hides the static field no, so the notice posted by
        // createNewNotification is not changed here.
        Notification no=new Notification();
		no.flags=Notification.FLAG_AUTO_CANCEL;
		no.icon=R.drawable.ic_icon;
		no.when=System.currentTimeMillis();
		no.tickerText=mContext.getResources().getString(R.string.app_name)+"更新提示";
		// Kept in the instance field views because downloadFile's handler updates these same
		// RemoteViews; calling downloadFile without running this first leaves views null for
		// progress messages.
		views=new RemoteViews(mContext.getApplicationInfo().packageName, R.layout.barstyle);
		no.contentView=views;
		no.contentView.setProgressBar(R.id.downloadbarpb, 100, 0, false);
		no.contentView.setTextViewText(R.id.downloadbartest1,mContext.getResources().getString(R.string.app_name)+"准备下载中");
		no.contentView.setTextViewText(R.id.downloadbartest2,"0%");
		Intent myintent=new Intent(mContext,UpdateTipActivity.class);		
		PendingIntent contentintent=PendingIntent.getActivity(mContext, 0, myintent, 0);
		no.contentIntent=contentintent;
		// Id 1 is the download-progress notice; the handler later posts to and cancels this same
		// id, and it is separate from the new-version notice's id 10000.
		manager.notify(1, no);  
	    downloadFile(download_url,no, manager,ver_info);
	}
	/**
	 * Starts the download on a new thread and returns at once; the thread only posts messages, and
	 * the handler does all notification and UI work.
	 */
	public void downloadFile(final String url_,final Notification no,final NotificationManager manager,final String ver_info){
		// A Handler created without a Looper argument binds to the calling thread's Looper, so
		// this method must be called from a thread that has one, such as the main thread.
		final Handler handler=new Handler(){
	    	public void handleMessage(android.os.Message msg) {
	    		switch (msg.what) {
				case 1:
					// msg.obj is the boxed percent from the worker; re-notifying id 1 with the
					// updated views refreshes the bar in place.
					views.setProgressBar(R.id.downloadbarpb, 100, Integer.parseInt(msg.obj.toString()), false);
					views.setTextViewText(R.id.downloadbartest2,msg.obj.toString()+"%");
					views.setTextViewText(R.id.downloadbartest1,mContext.getResources().getString(R.string.app_name)+"正在下载中");
					no.contentView=views;
					manager.notify(1, no);  
					break;
				// Removes the progress notice and opens the finished file with the package-archive
				// MIME type, so the system installer handles it.
				case 2:
					no.defaults=Notification.DEFAULT_SOUND;
					manager.cancel(1);
					Toast.makeText(mContext, "下载完成", Toast.LENGTH_LONG).show();
					Intent intent=new Intent();  
			        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
			        intent.setAction(Intent.ACTION_VIEW);  
			        String type = "application/vnd.android.package-archive";  
			        // This path must match the file the worker writes to in its run method, or the
			        // installer is handed a different file.
			        intent.setDataAndType(Uri.fromFile(new File(Environment.getExternalStorageDirectory().getPath()+"/bikefile/version/"+mContext.getString(R.string. app_name)+"_"+ver_info+".apk")), type);  
			        mContext.startActivity(intent);
					break;
				case 3:
					manager.cancel(1);
					Toast.makeText(mContext, "下载失败，请稍后再试", Toast.LENGTH_LONG).show();
					break;
				default:
					break;
				}
	    	};
	    };
	    new Thread(new Runnable() {
			public void run() {
				// Creates the folder chain first; RandomAccessFile cannot create missing parent
				// directories.
				File f=new File(Environment.getExternalStorageDirectory().getPath()+"/bikefile/version");
				if (!f.exists()) {
					f.mkdirs();
				}
				File file=new File(Environment.getExternalStorageDirectory().getPath()+"/bikefile/version/"+mContext.getString(R.string. app_name)+"_"+ver_info+".apk");
				int filelength=0;
				if (file.exists()) {
					try {
						FileInputStream fis=new FileInputStream(file);
						// The size of a partly downloaded earlier file is taken as the resume
						// offset; if the file is missing or cannot be read, the offset stays 0.
						filelength=fis.available();
						fis.close();
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				// Costs a separate request; the returned size is 0 when that request throws and -1
				// when the server sends no length.
				long totalbyte=getFileSize(url_);
				HttpURLConnection connection=null;
				RandomAccessFile outputstream=null;
				InputStream is=null;
				Message message=null;
				try {						
					URL url=new URL(url_);
					connection=(HttpURLConnection) url.openConnection();
					connection.setConnectTimeout(10000);
					connection.setRequestMethod("GET");
					// A file on disk of exactly the remote size counts as finished: the finished
					// message is posted and nothing is downloaded.
					if (filelength==totalbyte) {
						message=new Message();
						message.what=2;
						handler.sendMessage(message);
						return;
					}
					connection.setRequestProperty("User-Agent", "NetFox");
                    // The byte offset on disk becomes the range start; for example, 500000 bytes
                    // on disk and a 2000000-byte file give bytes=500000-2000000.
                    String sProperty = "bytes="+filelength+"-"+totalbyte;
                    connection.setRequestProperty("RANGE", sProperty);
                    File outp=new File(Environment.getExternalStorageDirectory().getPath()+"/bikefile/version/"+mContext.getString(R.string. app_name)+"_"+ver_info+".apk");
					outputstream=new RandomAccessFile(outp, "rw");
					// A server that ignores the range answers 200 with the whole file: start over.
					if (connection.getResponseCode()!=HttpURLConnection.HTTP_PARTIAL) {
						filelength=0;
						outputstream.setLength(0);
					}
					// After a 206 reply this moves to the end of the existing bytes and appends;
					// after a full reply the file was cut to 0, so writing starts at the
					// beginning.
					outputstream.seek(filelength);
					is=connection.getInputStream();
					int realLength=0;
					byte[] bs=new byte[1024 ];
					long currentLength=filelength;
					int percent=0;
					do {
						realLength=is.read(bs, 0, 1024);
						if (realLength==-1) {
							break;
						}
						outputstream.write(bs, 0, realLength);
						currentLength+=realLength;
				        // Counts the resumed bytes too; for example, 130000 of 2000000 bytes gives
				        // 6, and an unknown size (0 or -1) gives 0.
				        int precentNum=totalbyte>0?(int)(100L*currentLength/totalbyte):0;
				        // A message is sent only when the percent has risen by more than 5 since
				        // the last one, so after 6 the next update needs at least 12, which keeps
				        // notification updates rare.
				        if (precentNum-percent>5) {
				        	System.out.println( "已经下载进度"+precentNum);
				        	percent=precentNum;
				        	message=new Message();
				        	message.what=1;
				        	message.obj=percent;
				        	handler.sendMessage(message);
						}
					} while (true);
					// Reached only once read returns -1, that is, at the end of the stream.
					message=new Message();
					message.what=2;
					handler.sendMessage(message);
				} catch (Exception e) {
					 e.printStackTrace(); 
					 message=new Message();
					 message.what=3;
					 handler.sendMessage(message);
				}finally{
					try {
						if (is!= null) {
							is.close();
						}
						if (outputstream != null) {
							outputstream.close();
						}
						if (connection != null) {
							connection.disconnect();
						}
					} catch (Exception e) {
						e.printStackTrace();
						message=new Message();
						message.what=3;
						handler.sendMessage(message);
					}
				}
			}
		}).start();
	        
	}
	
	/**
	 * Runs the same resumable download as downloadFile, but without a notification, into a file
	 * named by apkName; progress messages are received and ignored.
	 */
	public void downloadOtherApk(final String url_,final String apkName){
		final Handler handler=new Handler(){
	    	public void handleMessage(android.os.Message msg) {
	    		switch (msg.what) {
				case 1:
					break;
				case 2:
					Toast.makeText(mContext, "下载完成", Toast.LENGTH_LONG).show();
					Intent intent=new Intent();  
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
					intent.setAction(Intent.ACTION_VIEW);  
					String type = "application/vnd.android.package-archive";  
					intent.setDataAndType(Uri.fromFile(new File(Environment.getExternalStorageDirectory().getPath()+"/bikefile/version/"+apkName+".apk")), type);  
					mContext.startActivity(intent);
					break;
				case 3:
					Toast.makeText(mContext, "下载失败，请稍后再试", Toast.LENGTH_LONG).show();
					break;
				default:
					break;
				}
	    	};
	    };
	    new Thread(new Runnable() {
			
			public void run() {
				File f=new File(Environment.getExternalStorageDirectory().getPath()+"/bikefile/version");
				if (!f.exists()) {
					f.mkdirs();
				}
				File file=new File(Environment.getExternalStorageDirectory().getPath()+"/bikefile/version/"+apkName+".apk");
				int filelength=0;
				if (file.exists()) {
					try {
						FileInputStream fis=new FileInputStream(file);
						filelength=fis.available();
						fis.close();
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				long totalbyte=getFileSize(url_);
				HttpURLConnection connection=null;
				RandomAccessFile outputstream=null;
				InputStream is=null;
				Message message=null;
				try {						
					URL url=new URL(url_);
					connection=(HttpURLConnection) url.openConnection();
					connection.setConnectTimeout(10000);
					connection.setRequestMethod("GET");
					if (filelength==totalbyte) {
						message=new Message();
						message.what=2;
						handler.sendMessage(message);
						return;
					}
					connection.setRequestProperty("User-Agent", "NetFox");
					String sProperty = "bytes="+filelength+"-"+totalbyte;
					connection.setRequestProperty("RANGE", sProperty);
					File outp=new File(Environment.getExternalStorageDirectory().getPath()+"/bikefile/version/"+apkName+".apk");
					outputstream=new RandomAccessFile(outp, "rw");
					// A server that ignores the range answers 200 with the whole file: start over.
					if (connection.getResponseCode()!=HttpURLConnection.HTTP_PARTIAL) {
						filelength=0;
						outputstream.setLength(0);
					}
					outputstream.seek(filelength);
					is=connection.getInputStream();
					int realLength=0;
					byte[] bs=new byte[1024 ];
					long currentLength=filelength;
					int percent=0;
					do {
						realLength=is.read(bs, 0, 1024);
						if (realLength==-1) {
							break;
						}
						outputstream.write(bs, 0, realLength);
						currentLength+=realLength;
				        int precentNum=totalbyte>0?(int)(100L*currentLength/totalbyte):0;
				        if (precentNum-percent>5) {
				        	System.out.println( "已经下载进度"+precentNum);
				        	percent=precentNum;
				        	message=new Message();
				        	message.what=1;
				        	message.obj=percent;
				        	handler.sendMessage(message);
						}
					} while (true);
					message=new Message();
					message.what=2;
					handler.sendMessage(message);
				} catch (Exception e) {
					e.printStackTrace(); 
					message=new Message();
					message.what=3;
					handler.sendMessage(message);
				}finally{
					try {
						if (is!= null) {
							is.close();
						}
						if (outputstream != null) {
							outputstream.close();
						}
						if (connection != null) {
							connection.disconnect();
						}
					} catch (Exception e) {
						e.printStackTrace();
						message=new Message();
						message.what=3;
						handler.sendMessage(message);
					}
				}
			}
		}).start();
		
	}
	/**
	 * The download notification's RemoteViews, set by beginDownload and updated by downloadFile's
	 * handler.
	 */
	RemoteViews views=null;

	/**
	 * Reads only the Content-Length header of a plain GET, then disconnects, so the body is not
	 * read here.
	 */
	private long getFileSize(String path) {
		long ret=0;
		//创建一个URL对象
		try{
			URL url = new URL(path);
			HttpURLConnection connection=(HttpURLConnection) url.openConnection();
			connection.setConnectTimeout(5000);
			connection.setRequestMethod("GET");
			//返回文件大小,字节为单位
			ret=connection.getContentLength();
			connection.disconnect();
		}catch(Exception e){
			e.printStackTrace();
		}
		return ret;
	}
	
	/**
	 * Posts a tappable notice that opens UpdateTipActivity with the url, version_info and
	 * update_des extras, so the user can start the update from there later.
	 */
	@SuppressWarnings("deprecation")
	public void createNewNotification(String url,String update_des,String version_info){
		Intent intent=new Intent(mContext,UpdateTipActivity.class);
		Bundle bundle=new Bundle();
		bundle.putString("url", url);
		bundle.putString("version_info", version_info);
		bundle.putString("update_des", update_des);
		intent.putExtras(bundle);	
		Resources res= mContext.getResources();
		Notification.Builder builder=new Notification.Builder(mContext);
		builder.setContentIntent(PendingIntent.getActivity(mContext, 0, intent, 0));
		builder.setSmallIcon(R.drawable.ic_icon);
		builder.setLargeIcon(BitmapFactory.decodeResource(res, R.drawable.ic_icon));
		builder.setWhen(System.currentTimeMillis());
		builder.setAutoCancel(true);
		builder.setContentTitle(mContext.getResources().getString(R.string.app_name)+"升级啦，点击立即下载");
		builder.setContentText(update_des);
		// The fields set after building override the builder's values on the result, which is also
		// kept in the static no.
		no=builder.getNotification();		
		no.defaults=Notification.DEFAULT_SOUND;
		no.flags=Notification.FLAG_AUTO_CANCEL;
		no.icon=R.drawable.ic_icon;
		no.when=System.currentTimeMillis();
		no.tickerText=mContext.getResources().getString(R.string.app_name)+"新版本来啦";
		// Id 10000 keeps this notice apart from the download notice on id 1, so neither replaces
		// the other.
		manager.notify(10000, no);
	}
}
