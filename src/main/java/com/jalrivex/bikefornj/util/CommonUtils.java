/*
 * Fetches bike-station data for the stored city and turns it into StationModel lists, and also
 * offers small conversion, toast and device-id helpers. getStationList asks getUrlList for the
 * URLs that a remote config text lists for the current city. It may rewrite each URL's location to
 * the given point, then fetches it through getDataOrUrl. If the reply is a built wx.station.php
 * link, that link is fetched again, and each JSON reply is parsed by readJson. The city is shared
 * through the "cityName" key of the "bike" preferences, and every network call goes through
 * getWebData, which blocks for up to its 30-second timeouts.
 */
package com.jalrivex.bikefornj.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;
import android.widget.Toast;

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
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommonUtils {

	public static boolean ShowYouMi = false;

	public static final String CityName = "全国";

	/**
	 * Because CityName is the constant "全国", the first branch is always taken, so the result is
	 * the city stored by setCity, or "" if none was saved.
	 */
	public static String getShowCity(Context context) {
		if (CityName.equals("全国")) {
			return getCity(context);
		} else {
			return CityName;
		}
	}

	/**
	 * Writes under the same "bike" file and "cityName" key that getCity reads; commit writes
	 * synchronously before returning.
	 */
	public static void setCity(Context context, String value) {
		SharedPreferences sp = context.getSharedPreferences("bike",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor mdEditor = sp.edit();
		mdEditor.putString("cityName", value);
		mdEditor.commit();
	}

	public static String getCity(Context context) {
		SharedPreferences sp = context.getSharedPreferences("bike",
				Context.MODE_PRIVATE);
		// Returns "" when no city was ever saved.
		return sp.getString("cityName", "");
	}

	// 是否是选中地点请求
	public static boolean isSelectPointRequest(Context context) {
		// The result is true for any city outside the eight listed, including "", and then
		// getStationList rewrites the location parameter of each URL to the caller's point.
		String city = getShowCity(context);
		if (!city.equals("南京") && !city.equals("温州") && !city.equals("中山")
				&& !city.equals("北京") && !city.equals("无锡")
				&& !city.equals("绍兴") && !city.equals("温岭")
				&& !city.equals("永康")) {
			return true;
		}
		return false;
	}

	/**
	 * Concatenates the stations from every URL configured for the current city; a URL whose fetch
	 * or parse fails adds nothing, so an empty list can mean no config, no network or no stations.
	 */
	public static ArrayList<StationModel> getStationList(Context context,
			double lat, double lng) {
		ArrayList<StationModel> list = new ArrayList<StationModel>();
		ArrayList<String> urls = getUrlList(context);
		for (int k = 0; k < urls.size(); k++) {
			String url = urls.get(k);
			// Rewriting needs both parameters; the text from &city onward is kept unchanged.
			if (isSelectPointRequest(context) && url.contains("location")
					&& url.contains("city")) {
				// "location=" is 9 characters, so start is the first index after '='. For
				// "...location=1,2&city=x" the "1,2" is replaced by "lng,lat", longitude first.
				int start = url.indexOf("location=") + 9;
				int end = url.indexOf("&city");
				url = url.substring(0, start) + lng + "," + lat + url.substring(end);
			}
			String result = getDataOrUrl(url);
			// A first reply that is itself a wx.station.php link built by getDataOrUrl is fetched
			// once more to get the station JSON; any other reply is parsed directly.
			if (result != null && result.contains("http")
					&& result.contains("wx.station.php")) {
				result = getWebData(result);
			}
			list.addAll(readJson(result));
		}
		return list;
	}

	/**
	 * Parses a reply of the form {"station":[...]}, skipping any text before the first '{'; on a
	 * parse failure the models read so far are returned, and a missing field becomes "" through
	 * convertNull.
	 */
	private static ArrayList<StationModel> readJson(String result) {
		ArrayList<StationModel> list = new ArrayList<StationModel>();
		try {
			// A string that survives an ISO-8859-1 round trip holds only chars up to 0xFF, so its
			// bytes are reinterpreted as UTF-8; text that already has wider characters is left
			// alone.
			if (result.equals(new String(result.getBytes("iso-8859-1"),
					"iso-8859-1"))) {
				result = new String(result.getBytes("iso-8859-1"), "utf-8");
			}
			result = result.substring(result.indexOf("{"));
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		if (result != null) {
			try {
				JSONObject localJSONObject = new JSONObject(result);
				JSONArray array = localJSONObject.getJSONArray("station");
				for (int i = 0; i < array.length(); i++) {
					JSONObject obj = array.getJSONObject(i);
					StationModel model = new StationModel();
					model.setId(convertNull(obj.optString("id")));
					model.setName(convertNull(obj.optString("name")));
					model.setLat(convertNull(obj.optString("lat")));
					model.setLng(convertNull(obj.optString("lng")));
					model.setCapacity(convertNull(obj.optString("capacity")));
					model.setAvailBike(convertNull(obj.optString("availBike")));
					// Some replies spell the field availbike in lower case, so that name is tried
					// when availBike is empty.
					if (model.getAvailBike() == null
							|| model.getAvailBike().equals("")) {
						model.setAvailBike(convertNull(obj
								.optString("availbike")));
					}
					model.setAddress(convertNull(obj.optString("address")));
					list.add(model);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return list;
	}

	public static String getDataOrUrl(String url) {
		String resultstring = getWebData(url);
		try {
			String suburl = url.substring(0, url.indexOf("map.php"));
			int start = resultstring.indexOf("wx.station.php");
			int end = resultstring.indexOf("&d=10");
			// end + 5 keeps the five characters of "&d=10" in the link. If url lacks map.php or
			// the page lacks wx.station.php, substring throws and the empty catch leaves
			// resultstring as the raw page.
			String sub = resultstring.subSequence(start, end + 5).toString();
			resultstring = suburl + sub;
		} catch (Exception e) {
		}
		return resultstring;
	}

	/**
	 * Reads the config reply as records split by "##", each with fields split by "#" and the URL
	 * in the second field. Records containing the shown city are used; if none match, the last
	 * record containing "其他" is the fallback. With an empty city every record contains "", so all
	 * of them are used.
	 */
	private static ArrayList<String> getUrlList(Context context) {
		String resultstring = getWebData("http://bike-config.example/bikerequest.php");
		ArrayList<String> urls = new ArrayList<String>();
		try {
			// Reinterprets the reply's chars as UTF-8 bytes so the Chinese city names can be
			// matched; on any exception the URLs gathered so far are returned.
			resultstring = new String(resultstring.getBytes("iso-8859-1"),
					"utf-8");
			String[] selectcity = resultstring.split("##");
			String otherString = "";
			ArrayList<String> cityRecords = new ArrayList<String>();
			for (int i = 0; i < selectcity.length; i++) {
				if (selectcity[i].contains(getShowCity(context))) {
					// The literal "myapp" is removed from each record before it is split.
					cityRecords.add(selectcity[i].replace("myapp", ""));
				} else if (selectcity[i].contains("其他")) {
					otherString = selectcity[i].replace("myapp", "");
				}
			}
			if (cityRecords.size() == 0 && !otherString.equals("")) {
				cityRecords.add(otherString);
			}
			for (int i = 0; i < cityRecords.size(); i++) {
				String[] fields = cityRecords.get(i).split("#");
				// Records with no second field are skipped.
				if (fields.length >= 2) {
					urls.add(fields[1]);
				}
			}
		} catch (Exception e) {
		}
		return urls;
	}

	/**
	 * Sends a POST with an empty form body and 30-second connect and read timeouts. The body is
	 * returned only for status 200; any other status, or an encoding, protocol or I/O error,
	 * yields "".
	 */
	public static String getWebData(String url) {
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		HttpPost request = new HttpPost(url);
		try {
			request.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			request.setHeader("Content-Type",
					"application/x-www-form-urlencoded; charset=utf-8");
			DefaultHttpClient httpClient = new DefaultHttpClient();
			httpClient.getParams().setParameter(
					CoreConnectionPNames.SO_TIMEOUT, 30000);
			httpClient.getParams().setParameter(
					CoreConnectionPNames.CONNECTION_TIMEOUT, 30000);
			HttpResponse httpResponse = httpClient.execute(request);
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				return EntityUtils.toString(httpResponse.getEntity());
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return "";
	}

	/***************************************************************************
	 * <br>
	 * 功能描述 : 根据手机分辨率从DP转成PX<br>
	 * 
	 **************************************************************************/
	public static int dip2px(Context context, float dipValue) {
		// Adding 0.5 before the cast rounds to nearest for positive values: at density 1.5, 10 dp
		// gives 15.5 and so 15 px.
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dipValue * scale + 0.5F);
	}

	/***************************************************************************
	 * <br>
	 * 功能描述 : 根据手机分辨率从PX转成DP<br>
	 * 
	 **************************************************************************/
	public static int px2dip(Context context, float pxValue) {
		// At density 1.5, 16 px gives 10.67 + 0.5 = 11.17, so 11 dp.
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5F);
	}

	public static void showCustomToast(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_LONG).show();
	}

	/***************************************************************************
	 * <br>
	 * 功能描述 : 转换字符函数，防止出现NULL<br>
	 * 
	 **************************************************************************/
	public static String convertNull(Object objData) {
		// Returns "" for null, for an object whose text is "null", and when toString throws.
		String returnValue = "";
		if (null == objData) {
			return returnValue;
		}
		try {
			returnValue = objData.toString();
			if (returnValue.equals("null")) {
				returnValue = "";
			}
		} catch (Exception e) {
			returnValue = "";
		}
		return returnValue;
	}

	/***************************************************************************
	 * <br>
	 * 功能描述 : 取得Double<br>
	 * 
	 **************************************************************************/
	public static double getDouble(String objData) {
		// Null and text that Double.parseDouble rejects both give 0, so a real 0 cannot be told
		// apart from a failed parse.
		if (null == objData) {
			return 0;
		}
		try {
			return Double.parseDouble(objData);
		} catch (Exception e) {
			return 0;
		}
	}

	/***************************************************************************
	 * <br>
	 * 功能描述 : 取得INT<br>
	 * 
	 **************************************************************************/
	public static int getInt(String objData) {
		if (null == objData) {
			return 0;
		}
		try {
			// Integer.parseInt rejects decimals, so "1.5" gives 0 just like null or non-numeric
			// text.
			return Integer.parseInt(objData);
		} catch (Exception e) {
			return 0;
		}
	}

	/***************************************************************************
	 * <br>
	 * 功能描述 : 取得电话Id<br>
	 * 
	 **************************************************************************/
	public static String getDeviceId(Context context) {
		String s = "";
		try {
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			// If the lookup throws, for example without the phone-state permission, "" is
			// returned.
			s = tm.getDeviceId();
		} catch (Exception e) {
		}
		return s;
	}

}
