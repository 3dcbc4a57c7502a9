/*
 * Robolectric tests of CommonUtils' station lookup for the chosen city and of MyDialogView's
 * select, message and list dialogs. Station lists are flattened by names into one string for
 * comparison. Dialog callbacks append to said, so a test can check what was reported and in what
 * order. JUnit builds a new instance for each test, so said starts empty every time.
 */
package com.jalrivex.bikefornj.util;

import static org.junit.Assert.assertEquals;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrivex.bikeforall.R;
import com.jalrivex.bikefornj.AppTest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Shadows;

public class CommonUtilsTest extends AppTest {
	private final List<String> said = new ArrayList<String>();

	/**
	 * Writes each station as name:bikes, separated by single spaces, for example "新街口站:12
	 * 大行宫站:23". The trim drops the last space, and an empty list gives "".
	 */
	private String names(List<StationModel> list) {
		StringBuilder sb = new StringBuilder();
		for (StationModel m : list) {
			sb.append(m.getName()).append(':').append(m.getAvailBike()).append(' ');
		}
		return sb.toString().trim();
	}

	@Test
	public void stationListOfAListedCityComesWholeFromItsServer() throws Exception {
		serve("bikerequest.txt", NANJING + "##" + SUZHOU + "##" + OTHER, "stations.tsv", STATIONS);
		CommonUtils.setCity(app, "南京");
		// The point 0, 0 still yields all three stations, so the point is expected to play no part
		// for 南京.
		assertEquals("新街口站:12 大行宫站:23 鼓楼站:5", names(CommonUtils.getStationList(app, 0, 0)));
	}

	@Test
	public void selectPointCityAsksForThePointThroughTheStationPage() throws Exception {
		serve("bikerequest.txt", NANJING + "##" + SUZHOU + "##" + OTHER, "stations.tsv", STATIONS);
		CommonUtils.setCity(app, "苏州");
		// map.php for the point, then wx.station.php: a prefixed answer with "availbike"
		assertEquals("观前街站:10", names(CommonUtils.getStationList(app, 31.299, 120.5853)));
		// The city is the same, but this point lies some 190 km from the one above, so no station
		// is expected within the station page's radius.
		assertEquals("", names(CommonUtils.getStationList(app, 32.048, 118.7906)));
		// a city without a record takes 其他, whose empty city means any city near the point
		CommonUtils.setCity(app, "昆山");
		assertEquals("新街口站:12 大行宫站:23 鼓楼站:5", names(CommonUtils.getStationList(app, 32.048, 118.7906)));
	}

	@Test
	public void selectDialogStepsBy100Within100To2000() {
		View view = MyDialogView.getInstance(app).getSelectView("设置筛选距离", 100, true, "确定", "取消",
				new MyDialogView.OnDialogSelectClickListener() {
					public void onPostiveButtonClick(String value) {
						said.add(value);
					}

					public void onNegtiveButtonClick() {
						said.add("取消");
					}
				});
		// At the starting 100, a step left does not go lower, and the message still reads 100米.
		view.findViewById(R.id.left_button).performClick();
		assertEquals("100米", ((TextView) view.findViewById(R.id.dialog_message)).getText());
		// Twenty-five steps of 100 would pass 2600, but the value is expected to stop at 2000
		// after 19 of them.
		for (int i = 0; i < 25; i++) {
			view.findViewById(R.id.right_button).performClick();
		}
		// The positive button reports the bare number, without the 米 unit that the message shows.
		view.findViewById(R.id.position_button).performClick();
		view.findViewById(R.id.negitive_button).performClick();
		assertEquals(Arrays.asList("2000", "取消"), said);
	}

	@Test
	public void messageAndListDialogsReportTheirButtonsAndRows() {
		View message = MyDialogView.getInstance(app).getMessageView("提示", "内容", false, null, "关闭",
				new MyDialogView.OnDialogButtonClickListener() {
					public void onPostiveButtonClick() {
						said.add("是");
					}

					public void onNegtiveButtonClick() {
						said.add("否");
					}
				});
		// A title is passed, yet the false argument is expected to hide it. The null positive text
		// hides that button and its divider.
		assertEquals(View.GONE, message.findViewById(R.id.dialog_title).getVisibility());
		assertEquals(View.GONE, message.findViewById(R.id.position_button).getVisibility());
		assertEquals(View.GONE, message.findViewById(R.id.button_div).getVisibility());
		message.findViewById(R.id.negitive_button).performClick();

		View list = MyDialogView.getInstance(app).getListView("城市", Arrays.asList("南京", "苏州"),
				LayoutInflater.from(app), 1, new MyDialogView.OnDialogListViewItemClickListener() {
					public void onItemClick(int position) {
						said.add("第" + position + "行");
					}
				});
		ListView rows = list.findViewById(R.id.data_listview);
		// Builds row 1 afresh. The index 1 passed to getListView marks it as selected, so it is
		// expected to take the nav_bg colour.
		TextView selected = (TextView) rows.getAdapter().getView(1, null, rows);
		assertEquals(app.getResources().getColor(R.color.nav_bg), selected.getCurrentTextColor());
		Shadows.shadowOf(rows).performItemClick(1);
		assertEquals(Arrays.asList("否", "第1行"), said);
	}
}
