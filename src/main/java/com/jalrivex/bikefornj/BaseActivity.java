/*
 * Base activity that reports resume and pause to the Baidu statistics service and records the
 * latest resumed activity in a static field. It owns a single message dialog in _dialog for
 * loading and blocking progress prompts. Showing either prompt first closes any one still showing,
 * and toasts close it as well. On the map screen it intercepts the back key to confirm quitting.
 */
package com.jalrivex.bikefornj;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.jalrivex.bikeforall.R;
import com.jalrivex.bikefornj.mapview.MapActivity;
import com.jalrivex.bikefornj.util.CommonUtils;
import com.jalrivex.bikefornj.util.MyDialogView;

import java.util.List;

import net.youmi.android.spot.SpotManager;

public class BaseActivity extends Activity {
	/**
	 * Assigned in each onResume, so it refers to whichever activity of this family resumed most
	 * recently.
	 */
	public static BaseActivity instance = null;

	/**
	 * 消息 dialog
	 */
	private Dialog _dialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();
		instance = this;
		StatService.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	/**
	 * show不被关闭progressdialog
	 * 
	 * @param message
	 */
	protected void showNoCancelProDialog(String message) {
		// Dismiss and drop a showing dialog so the new one replaces it instead of stacking; a
		// hidden leftover is simply overwritten.
		if (_dialog != null && _dialog.isShowing()) {
			_dialog.dismiss();
			_dialog = null;
		}
		View view = LayoutInflater.from(this).inflate(
				R.layout.progress_dialog_layout, null);
		_dialog = new Dialog(this, R.style.MyDialog);
		_dialog.setContentView(view);
		_dialog.setCanceledOnTouchOutside(false);
		// Unlike showLoadDialog, the back key cannot close this one either; only
		// dismissLoadDialog, showToast or another show call removes it.
		_dialog.setCancelable(false);
		_dialog.show();
		TextView message_text = (TextView) view
				.findViewById(R.id.message_text);

		message_text.setText(message);
	}

	/**
	 * 显示可取消的加载 dialog
	 */
	public void showLoadDialog(String msg) {
		if (_dialog != null && _dialog.isShowing()) {
			_dialog.dismiss();
			_dialog = null;
		}
		View view = LayoutInflater.from(this).inflate(
				R.layout.progress_dialog_layout, null);
		_dialog = new Dialog(this, R.style.MyDialog);
		_dialog.setContentView(view);
		_dialog.setCanceledOnTouchOutside(false);
		// Touches outside are ignored here, but the back key can still cancel the dialog.
		_dialog.show();
		TextView message_text = (TextView) view
				.findViewById(R.id.message_text);

		message_text.setText(msg);
	}

	public void dismissLoadDialog() {
		// Does nothing when no dialog is showing.
		if (_dialog != null && _dialog.isShowing()) {
			_dialog.dismiss();
			_dialog = null;
		}
	}

	/**
	 * 吐司
	 * 
	 * @param message
	 */
	protected void showToast(String message) {
		Toast.makeText(this, message, Toast.LENGTH_LONG).show();
		// Each toast also closes the loading dialog, so callers reporting a result need not
		// dismiss it themselves.
		dismissLoadDialog();
	}

	/**
	 * 返回
	 * 
	 * @param tag
	 */
	public void backAction(View tag) {
		this.finish();
	}

	/**
	 * 后台运行
	 * 
	 * @param context
	 * @return
	 */
	public boolean isApplicationBroughtToBackground(final Context context) {
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		// Only the top task is read: the result is true when its top activity is in another
		// package, and false when the list is empty or the app is on top.
		List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
		if (!tasks.isEmpty()) {
			ComponentName topActivity = tasks.get(0).topActivity;
			if (!topActivity.getPackageName().equals(context.getPackageName())) {
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)  {
        // Only MapActivity asks before quitting, and the prompt takes the back key; any other key
        // still goes to the default handler below.
        if (keyCode == KeyEvent.KEYCODE_BACK
        		&&this instanceof MapActivity){
        	// A separate local dialog, not the _dialog field, so loading prompts neither replace
        	// nor get replaced by the quit prompt.
        	final Dialog _dialog = new Dialog(this, R.style.MyDialog);
     		_dialog.setCanceledOnTouchOutside(false);
     		View view=MyDialogView.getInstance(this).getMessageView("提示","您要退出"+CommonUtils.getShowCity(this)+"公共自行车吗？",false,"是", "否", new MyDialogView.OnDialogButtonClickListener() {
     										@Override
     										public void onPostiveButtonClick() {
     											// Confirming finishes this activity, unregisters the
     											// ad screen receiver and then kills the whole
     											// process, which ends every activity of the app.
     											BaseActivity.this.finish();
     											SpotManager.getInstance(BaseActivity.this).unregisterSceenReceiver();
     											android.os.Process.killProcess(android.os.Process.myPid());
     	     									_dialog.dismiss();
     										}

     										@Override
     										public void onNegtiveButtonClick() {
     										_dialog.dismiss();
     										}
     									});
     				_dialog.setContentView(view);
     				_dialog.show();
        	// Returning true consumes the back press, so the activity stays open until the user
        	// answers.
        	return true;
        }
        return super.onKeyDown(keyCode,  event);
    }

}
