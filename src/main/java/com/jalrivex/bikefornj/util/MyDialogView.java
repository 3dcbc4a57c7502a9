/*
 * Builds content views for three kinds of dialog: a message with up to two buttons, a distance
 * picker moved in 100-metre steps, and a single-choice list, with their clicks routed to caller
 * listeners. Views are inflated from mContext, a static context replaced by every getInstance call
 * and every constructor call. Callers should therefore fetch the instance with their current
 * context before building a view. The picker's value lives in the static nowValue, so it carries
 * over from one picker view to the next.
 */
package com.jalrivex.bikefornj.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrivex.bikeforall.R;

import java.util.List;

public class MyDialogView {

	/**
	 * Static, so the most recent context passed to getInstance or the constructor is used by every
	 * instance.
	 */
	private static Context mContext = null;
	private static MyDialogView dialog = null;
	/**
	 * Shared by all picker views; it keeps the last chosen distance between calls and starts at
	 * 500.
	 */
	private static int nowValue = 500;

	/**
	 * Creates the shared instance on the first call; later calls only swap in the new context.
	 */
	public static MyDialogView getInstance(Context context) {
		if (dialog == null) {
			dialog = new MyDialogView(context);
		}
		mContext = context;
		return dialog;
	}

	public MyDialogView(Context context) {
		mContext = context;
	}

	/*
	 * getMessageView(String, CharSequence, boolean, String, String,
	 * OnDialogButtonClickListener ) Return: View
	 */
	public View getMessageView(String title, CharSequence message,
			boolean titleType, String posString, String negString,
			final OnDialogButtonClickListener listener) {
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.message_dialog_layout, null);
		TextView titleView = (TextView) view.findViewById(R.id.dialog_title);
		// Hiding the title does not skip setText, so the title text is still applied.
		if (titleType)
			titleView.setVisibility(View.VISIBLE);
		else
			titleView.setVisibility(View.GONE);
		titleView.setText(title);
		TextView messageView = (TextView) view.findViewById(R.id.dialog_message);
		messageView.setText(message);
		Button pos = (Button) view.findViewById(R.id.position_button);
		// Leaving either label null hides that button and the divider between the buttons; the
		// click listener is still attached.
		if (posString == null) {
			pos.setVisibility(View.GONE);
			view.findViewById(R.id.button_div).setVisibility(View.GONE);
		} else {
			pos.setText(posString);
		}
		// listener must be non-null whenever a button is shown, since it is called without a
		// check.
		pos.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onPostiveButtonClick();
			}
		});
		Button neg = (Button) view.findViewById(R.id.negitive_button);
		if (negString == null) {
			neg.setVisibility(View.GONE);
			view.findViewById(R.id.button_div).setVisibility(View.GONE);
		} else {
			neg.setText(negString);
		}
		neg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onNegtiveButtonClick();
			}
		});
		return view;
	}

	/*
	 * getSelectView(String, int, boolean, String, String,
	 * OnDialogSelectClickListener ) Return: View
	 */
	public View getSelectView(String title, int defaultvalue,
			boolean titleType, String posString, String negString,
			final OnDialogSelectClickListener listener) {
		// Passing 0 keeps the distance left by the previous picker instead of resetting it.
		if (defaultvalue != 0) {
			nowValue = defaultvalue;
		}
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.select_dialog_layout, null);
		TextView titleView = (TextView) view.findViewById(R.id.dialog_title);
		if (titleType)
			titleView.setVisibility(View.VISIBLE);
		else
			titleView.setVisibility(View.GONE);
		titleView.setText(title);
		final TextView messageView = (TextView) view
				.findViewById(R.id.dialog_message);
		messageView.setText(nowValue + "米");
		Button left = (Button) view.findViewById(R.id.left_button);
		Button right = (Button) view.findViewById(R.id.right_button);
		left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// From 500, four left clicks reach 100 and further clicks do nothing; a start
				// value off the 100 grid, such as 150, can step down to 50.
				if (nowValue > 100) {
					nowValue = nowValue - 100;
					messageView.setText(nowValue + "米");
				}
			}
		});
		right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Right clicks stop once the value reaches 2000; from 1950 one click still gives
				// 2050.
				if (nowValue < 2000) {
					nowValue = nowValue + 100;
					messageView.setText(nowValue + "米");
				}
			}
		});
		Button pos = (Button) view.findViewById(R.id.position_button);
		if (posString == null) {
			pos.setVisibility(View.GONE);
			view.findViewById(R.id.button_div).setVisibility(View.GONE);
		} else {
			pos.setText(posString);
		}
		pos.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The chosen distance is passed as its decimal string, e.g. "700".
				listener.onPostiveButtonClick(nowValue + "");
			}
		});
		Button neg = (Button) view.findViewById(R.id.negitive_button);
		if (negString == null) {
			neg.setVisibility(View.GONE);
			view.findViewById(R.id.button_div).setVisibility(View.GONE);
		} else {
			neg.setText(negString);
		}
		neg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onNegtiveButtonClick();
			}
		});
		return view;
	}

	/*
	 * getListView(String, List<String>, LayoutInflater, int,
	 * OnDialogListViewItemClickListener ) Return: View
	 */
	public View getListView(String title, List<String> list,
			LayoutInflater lnf, int selected,
			final OnDialogListViewItemClickListener listener) {
		// The dialog shell is inflated from mContext, while rows are inflated from lnf; a null
		// list leaves the ListView with no adapter and no click handling.
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.list_dialog_layout, null);
		TextView titleView = (TextView) view.findViewById(R.id.dialog_title);
		titleView.setText(title);
		ListView listview = (ListView) view.findViewById(R.id.data_listview);
		if (list != null) {
			listview.setAdapter(new MyDialogAdapter(mContext, list, lnf,
					selected));
			listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Only the position is reported; the adapter's getItem returns null, so
					// callers must index their own list.
					listener.onItemClick(position);
				}
			});
		}
		return view;
	}

	/**
	 * Shows each string as a row, colouring the row at selectedPosition with nav_bg and all others
	 * with opaque grey 0xff999999.
	 */
	private class MyDialogAdapter extends BaseAdapter {

		List<String> myList = null;
		LayoutInflater layoutInflater = null;
		int selectedPosition = 0;
		Context context = null;

		public MyDialogAdapter(Context mContext, List<String> list,
				LayoutInflater lnf, int selected) {
			context = mContext;
			this.myList = list;
			this.layoutInflater = lnf;
			this.selectedPosition = selected;
		}

		@Override
		public int getCount() {
			return myList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		/**
		 * Holds only the most recently bound row's text view; getView looks it up again each time.
		 */
		TextView item_text;

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows are recoloured on every bind, so a highlight never stays on a row
			// moved to another position.
			if (convertView == null) {
				convertView = layoutInflater.inflate(R.layout.list_dialog_item,
						null, false);
			}
			item_text = (TextView) convertView.findViewById(R.id.item_text);
			item_text.setText(myList.get(position));
			if (selectedPosition == position) {
				item_text.setTextColor(context.getResources().getColor(
						R.color.nav_bg));
			} else {
				item_text.setTextColor(0xff999999);
			}
			return convertView;
		}
	}

	// ///////////////////////////////接口部分////////////////////////////////////////
	public interface OnDialogButtonClickListener {
		// 确认
		public void onPostiveButtonClick();

		// 取消按钮
		public void onNegtiveButtonClick();
	}

	/**
	 * Like OnDialogButtonClickListener, but the confirm callback receives the picker's distance.
	 */
	public interface OnDialogSelectClickListener {
		// 确认
		public void onPostiveButtonClick(String data);

		// 取消按钮
		public void onNegtiveButtonClick();
	}

	/**
	 * Receives the tapped row's position.
	 */
	public interface OnDialogListViewItemClickListener {

		// 当前选择
		public void onItemClick(int position);
	}

}
