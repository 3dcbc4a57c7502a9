/*
 * Lets the user pick a city from a fixed province-to-city table shown as a sectioned list, or take
 * the city name reported by Baidu location in the list header. onCreate fills ProList and cityMap,
 * adds the header, builds the adapter from those two structures, then starts the location client,
 * whose listener writes the city into the header and sets isLocationSuccess. Taps go through
 * onListItemClick to selectCity, which confirms in a dialog, stores the city with
 * CommonUtils.setCity and either opens MapActivity or returns result 100 when launched with
 * from=setting. The location client is stopped and started with the activity lifecycle.
 */
package com.jalrivex.bikefornj.more;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.jalrivex.bikeforall.R;
import com.jalrivex.bikefornj.mapview.MapActivity;
import com.jalrivex.bikefornj.util.CommonUtils;
import com.jalrivex.bikefornj.util.MyDialogView;
import com.jalrivex.bikefornj.util.PinnedSectionListView;

import java.util.ArrayList;
import java.util.HashMap;

import net.youmi.android.spot.SpotManager;

public class CityListActivity extends ListActivity implements View.OnClickListener {

	/**
	 * Province names in display order; each must be a key of cityMap, because the adapter and the
	 * header matching call cityMap.get(province) and iterate the result.
	 */
	public ArrayList<String> ProList = new ArrayList<String>();
	public HashMap<String,ArrayList<String>> cityMap = new HashMap<String, ArrayList<String>>();
	
    /**
     * Chooses FastScrollAdapter over SimpleAdapter; it is false unless restored from saved state,
     * so the plain adapter is used on first launch.
     */
    private boolean isFastScroll;
    private boolean hasHeaderAndFooter = true;
    private boolean isShadowVisible = true;
    
    /**
     * Set when the launching intent carries from=setting; it controls whether the left nav area is
     * shown, whether Back asks to quit, and how a confirmed choice leaves the activity.
     */
    private boolean isFromSetting=false;
    private View header=null;
	private TextView city_name=null;
	/**
	 * Set to true only by the location listener once a non-empty city arrives; a header tap uses
	 * it to choose between matching the located name and showing a toast.
	 */
	private boolean isLocationSuccess=false;

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city);
        
        ((TextView)findViewById(R.id.nav_title)).setText("选择城市");
        
        
        Bundle bundle = this.getIntent().getExtras();
        if(bundle!=null&&bundle.getString("from").equals("setting")){
        	isFromSetting=true;
        }
        
        // In the start flow the left nav area is hidden and Back is handled by the exit dialog in
        // onKeyDown.
        if(!isFromSetting)
        	findViewById(R.id.nav_leftlayout).setVisibility(View.GONE);
        
        findViewById(R.id.nav_rightlayout).setVisibility(View.GONE);
        
       initData();
        
        // Restores the display flags written by onSaveInstanceState before the header and adapter
        // are built from them.
        if (savedInstanceState != null) {
            isFastScroll = savedInstanceState.getBoolean("isFastScroll");
            isShadowVisible = savedInstanceState.getBoolean("isShadowVisible");
            hasHeaderAndFooter = savedInstanceState.getBoolean("hasHeaderAndFooter");
        }

        initializeHeaderAndFooter();

        initializeAdapter();
        
        isLocationSuccess=false;
        // 百度定位
       	mLocClient = new LocationClient(this);
       	mLocClient.registerLocationListener(myListener);
       	// Requests bd09ll coordinates with address detail, since the listener reads getCity(); the
       	// 5000 ms scan span repeats the fix until the listener stops the client.
       	LocationClientOption option = new LocationClientOption();
       	option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
       	option.setCoorType("bd09ll");
       	option.setScanSpan(5000);
       	option.setIsNeedAddress(true);// 打开获得详细的地址信息
       	option.setNeedDeviceDirect(true);
       	option.setOpenGps(true);
       	mLocClient.setLocOption(option);
       	mLocClient.start();

       	if (mLocClient != null && mLocClient.isStarted())
       		mLocClient.requestLocation();
   		
    }
    
    /**
     * Fills the fixed table: ProList gives the section order and cityMap gives each province's
     * cities in display order. It must run before the adapter is built, which reads both
     * structures only in its constructor.
     */
    private void initData(){
    	
        ProList.add("北京市");
        ProList.add("江苏省");
        ProList.add("浙江省");
        ProList.add("山东省");
        ProList.add("安徽省");
        ProList.add("广东省");
        ProList.add("黑龙江省");
        ProList.add("河南省");
        
        ArrayList<String> c1_arrayList= new ArrayList<String>();
        c1_arrayList.add("北京");
        ArrayList<String> c2_arrayList= new ArrayList<String>();
        c2_arrayList.add("南京");
        c2_arrayList.add("苏州");
        c2_arrayList.add("昆山");
        c2_arrayList.add("无锡");
        c2_arrayList.add("常熟");
        c2_arrayList.add("常州");
        c2_arrayList.add("淮安");
        c2_arrayList.add("句容");
        c2_arrayList.add("南通");
        c2_arrayList.add("吴江");
        c2_arrayList.add("徐州");
        c2_arrayList.add("宜兴");
        c2_arrayList.add("扬州");
        c2_arrayList.add("扬中");
        c2_arrayList.add("泗洪");
        c2_arrayList.add("镇江");
        c2_arrayList.add("泗阳");
        
        ArrayList<String> c3_arrayList= new ArrayList<String>();
        c3_arrayList.add("温州");
        c3_arrayList.add("绍兴");
        c3_arrayList.add("温岭");
        c3_arrayList.add("永康");
        c3_arrayList.add("湖州");
        c3_arrayList.add("瑞安");
        c3_arrayList.add("柯桥");
        c3_arrayList.add("义乌");
        c3_arrayList.add("瓯北");
       
        ArrayList<String> c4_arrayList= new ArrayList<String>();
        c4_arrayList.add("潍坊");
        c4_arrayList.add("安丘");
        c4_arrayList.add("昌乐");
        c4_arrayList.add("临沭");
        c4_arrayList.add("临朐");
        c4_arrayList.add("平邑");
        c4_arrayList.add("青州");
        c4_arrayList.add("台儿庄");
        c4_arrayList.add("滕州");
        c4_arrayList.add("枣庄");
        c4_arrayList.add("莒县");
        
        
        ArrayList<String> c5_arrayList= new ArrayList<String>();
        c5_arrayList.add("淮北");
        c5_arrayList.add("马鞍山");
        c5_arrayList.add("宿州");
        
        ArrayList<String> c6_arrayList= new ArrayList<String>();
        c6_arrayList.add("中山");
        
        ArrayList<String> c7_arrayList= new ArrayList<String>();
        c7_arrayList.add("北安");
        c7_arrayList.add("伊春");
        
        ArrayList<String> c8_arrayList= new ArrayList<String>();
        c8_arrayList.add("许昌");
        c8_arrayList.add("永城");
        
        // Keys must match the ProList strings exactly, or cityMap.get returns null in the adapter
        // loop.
        cityMap.put("北京市", c1_arrayList);
        cityMap.put("江苏省", c2_arrayList);
        cityMap.put("浙江省", c3_arrayList);
        cityMap.put("山东省", c4_arrayList);
        cityMap.put("安徽省", c5_arrayList);
        cityMap.put("广东省", c6_arrayList);
        cityMap.put("黑龙江省", c7_arrayList);
        cityMap.put("河南省", c8_arrayList);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("isFastScroll", isFastScroll);
        outState.putBoolean("isShadowVisible", isShadowVisible);
        outState.putBoolean("hasHeaderAndFooter", hasHeaderAndFooter);
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        // Positions include the header row; the list wraps the adapter, and the header row yields
        // a null item, which is how the else branch detects a tap on the location header.
        Item item = (Item) getListView().getAdapter().getItem(position);
        if (item != null) {
        	// Province titles are not selectable; only city rows go to selectCity.
        	if(item.type!=Item.SECTION)
        		selectCity(item.text);
        } else {
        	if(isLocationSuccess){
        		boolean isFind=false;
        		String locCity=city_name.getText().toString();
        		
        		// Matches the located name against the known cities by substring, so a reported
        		// 南京市 selects 南京; if nothing matches, the raw located name is passed on.
        		for(int i=0;i<ProList.size();i++){
        			ArrayList<String> list = cityMap
    						.get(ProList.get(i));
        			for(int j=0;j<list.size();j++){
        				if(locCity.contains(list.get(j))){
        					selectCity(list.get(j));
        					isFind=true;
        					break;
        				}
        			}
        		}
        		
        		if(!isFind)
        			selectCity(locCity);
        		
        	}
        	else
				Toast.makeText(CityListActivity.this, "定位不成功，请选择列表中的城市",
						Toast.LENGTH_SHORT).show();

        }

    }

    /**
     * Clears the adapter first so the header is added while no adapter is set, which ListView
     * requires on platforms before KitKat; the adapter is then rebuilt.
     */
    private void initializeHeaderAndFooter() {
        setListAdapter(null);
        
        if (hasHeaderAndFooter){
            final ListView list = getListView();

            LayoutInflater inflater = LayoutInflater.from(this);
            header = inflater.inflate(R.layout.city_headview, list, false);
            
            city_name=(TextView)header.findViewById(R.id.city_name);
            list.addHeaderView(header);
        }
       
        initializeAdapter();
    }

    /**
     * Fast scroll mode uses FastScrollAdapter so the scroller can read section titles and
     * positions; setFastScrollAlwaysVisible exists from Honeycomb on, hence the version check and
     * the lint suppression.
     */
    @SuppressLint("NewApi") private void initializeAdapter() {
        getListView().setFastScrollEnabled(isFastScroll);
        
        if (isFastScroll) {
        	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
        		getListView().setFastScrollAlwaysVisible(true);
            setListAdapter(new FastScrollAdapter(this, android.R.layout.simple_list_item_1, android.R.id.text1));
        }
        else {
            setListAdapter(new SimpleAdapter(this, android.R.layout.simple_list_item_1, android.R.id.text1));
        }
    }

    @Override
    public void onClick(View v) {
        Toast.makeText(this, "Item: " + v.getTag(), Toast.LENGTH_SHORT).show();
    }

    
    /**
     * Compares against the city currently shown by CommonUtils; the same city only triggers a
     * toast, while any other opens a confirm dialog that cannot be dismissed by touching outside.
     */
    private void selectCity(final String cityName){
    	
    	if(cityName.equals(CommonUtils.getShowCity(CityListActivity.this)))
			Toast.makeText(this, "您选择的是当前城市，谢谢",
					Toast.LENGTH_SHORT).show();
    	else{
    		
    		final Dialog _dialog = new Dialog(this, R.style.MyDialog);
			_dialog.setCanceledOnTouchOutside(false);
    		
			View view = MyDialogView.getInstance(CityListActivity.this).getMessageView(
					"提示", "您选择的城市为 "+ cityName, true, "确定",
					"取消", new MyDialogView.OnDialogButtonClickListener() {
						
						@Override
						public void onPostiveButtonClick() {
							_dialog.dismiss();
							
							// Persisted before leaving so the next screen sees the new city.
							CommonUtils.setCity(CityListActivity.this, cityName);
							
							if(!isFromSetting){
								Intent intent=new Intent(CityListActivity.this,MapActivity.class);
								startActivity(intent);
								finish();
							}
							else{
								
								// Returns result code 100 to the launching screen instead of
								// opening the map.
								CityListActivity.this.setResult(100);
								finish();
							}
							
						}
						
						@Override
						public void onNegtiveButtonClick() {
							
							_dialog.dismiss();
						}
					});
	
			_dialog.setContentView(view);
			_dialog.show();
		}
    }
    
    
    /**
     * In the start flow Back asks whether to quit, naming the current city; on yes it finishes,
     * unregisters the ad spot receiver and kills the process. Returning true consumes the key so
     * the screen stays while the dialog shows. From settings, Back falls through to default
     * handling.
     */
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) { 
	    //覆写了BACK键实现功能
	    if(keyCode==KeyEvent.KEYCODE_BACK && isFromSetting==false){
	    	
	    	final Dialog _dialog = new Dialog(this, R.style.MyDialog);
			_dialog.setCanceledOnTouchOutside(false);
	    	
			View view = MyDialogView.getInstance(CityListActivity.this)
					.getMessageView(
							"提示",
							"您要退出"+CommonUtils.getShowCity(CityListActivity.this)+"公共自行车吗？", false, "是", "否",
							new MyDialogView.OnDialogButtonClickListener() {
								
								@Override
								public void onPostiveButtonClick() {
									CityListActivity.this.finish();
								    SpotManager.getInstance(CityListActivity.this).unregisterSceenReceiver();   // 取消注册插屏广播接受者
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
			return true;
	    }

	    return super.onKeyDown(keyCode, event);
	}
    
    /**
     * The View parameter fits an XML onClick handler; it closes without changing the city.
     */
    public void backAction(View tag)
    {
    	this.finish();
    }
    
	/**
	 * Receives fixes from mLocClient. A null fix or one without a city leaves the client running
	 * so the next scan retries; the first fix with a city stops the client and shows the name in
	 * the header.
	 */
	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {

			if (location == null) {

				city_name.setText("定位失败");
				
				Toast.makeText(CityListActivity.this, "正在再次定位，请等待",
						Toast.LENGTH_SHORT).show();
				isLocationSuccess=false;
				return;
			}

			if (CommonUtils.convertNull(location.getCity()).equals("")) {

				city_name.setText("定位失败");
				Toast.makeText(CityListActivity.this, "正在再次定位，请等待",
						Toast.LENGTH_SHORT).show();
				isLocationSuccess=false;
				return;
			}

			// Stopped after the first usable city; onResume starts it again, so returning to the
			// screen refreshes the header.
			mLocClient.stop();
			city_name.setText(location.getCity());
			
			
			isLocationSuccess=true;
	
		}

		public void onReceivePoi(BDLocation poiLocation) {
		
		}
	}
    
	/**
	 * One adapter row, either a province title (SECTION) or a city (ITEM). type doubles as the
	 * view type, so the constants must stay 0 and 1 to fit getViewTypeCount. sectionPosition is
	 * the province index in ProList; listPosition is the row index within the adapter, not
	 * counting the list header.
	 */
	static class Item {
        public static final int ITEM = 0;
        public static final int SECTION = 1;

        public final int type;
        public final String text;

        public int sectionPosition;
        public int listPosition;

        public Item(int type, String text) {
            this.type = type;
            this.text = text;
        }

        @Override
        public String toString() {
            return text;
        }
    }

    /**
     * Flattens ProList and cityMap into one title row per province followed by its city rows.
     */
    class SimpleAdapter extends ArrayAdapter<Item> implements PinnedSectionListView.PinnedSectionListAdapter {

        /**
         * Title backgrounds cycle through these by sectionPosition modulo 4, so the fifth province
         * 安徽省 (index 4) reuses green_light.
         */
        private final int[] COLORS = new int[] { R.color.green_light, R.color.orange_light,
                R.color.blue_light, R.color.red_light };

        public SimpleAdapter(Context context, int resource, int textViewResourceId) {
            super(context, resource, textViewResourceId);

            // Example: 北京市 gets listPosition 0 and 北京 1; 江苏省 is 2 and its 17 cities take 3 to 19,
            // so 浙江省 lands at 20.
            int sectionPosition = 0, listPosition = 0;
            
            // These hooks run inside this constructor, before subclass field initializers;
            // FastScrollAdapter's sections field must stay without an initializer or it would be
            // reset after being filled.
            prepareSections(ProList.size());
            
            for (int i = 0; i < ProList.size(); i++) {
            	
            	Item section=new Item(Item.SECTION,ProList.get(i));
            	section.sectionPosition = sectionPosition;
            	section.listPosition = listPosition++;
            	onSectionAdded(section, sectionPosition);
                add(section);
                
                 
            	ArrayList<String> list = cityMap.get(ProList.get(i));
            	
            	for(int j=0;j<list.size();j++){
            		
            		Item item=new Item(Item.ITEM,list.get(j));
            		item.sectionPosition=sectionPosition;
            		item.listPosition=listPosition++;
            		add(item);
            	}
            	
            	sectionPosition++;
           }
                        
        }

        /**
         * Two view types indexed by Item.type, so a convertView handed back comes from a row of
         * the same type and its layout can be reused.
         */
        @Override public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            return getItem(position).type;
        }

        /**
         * Tells PinnedSectionListView that section rows are the pinned kind.
         */
        @Override public boolean isItemViewTypePinned(int viewType) {
            return viewType == Item.SECTION;
        }

        /**
         * No-op hooks for the plain adapter; FastScrollAdapter overrides both.
         */
        protected void prepareSections(int sectionsNumber) {}

        protected void onSectionAdded(Item section, int sectionPosition) {}

        @Override public View getView(int position, View convertView, ViewGroup parent) {
            Item item = getItem(position);

            if (item.type == Item.SECTION) {
                if(convertView == null){
                	// Both layouts must contain a TextView with id content, which is filled below.
                	convertView = getLayoutInflater().inflate(R.layout.city_itemhead, null, false);
                }
                convertView.setBackgroundColor(parent.getResources().getColor(COLORS[item.sectionPosition % COLORS.length]));
            } else {
            	
                if(convertView == null){
                	convertView = getLayoutInflater().inflate(R.layout.city_item, null, false);
                }
           }
            TextView content=(TextView)convertView.findViewById(R.id.content);
            content.setText(item.text);
            content.setTextColor(Color.DKGRAY);
            
            // Tags the text view with its adapter position as a string.
            content.setTag(position + "");

            return convertView;
        }

    }

    /**
     * Adds SectionIndexer so the fast scroller shows province titles and jumps to them.
     */
    class FastScrollAdapter extends SimpleAdapter implements SectionIndexer {

        private Item[] sections;

        public FastScrollAdapter(Context context, int resource, int textViewResourceId) {
            super(context, resource, textViewResourceId);
        }

        @Override protected void prepareSections(int sectionsNumber) {
            sections = new Item[sectionsNumber];
        }

        @Override protected void onSectionAdded(Item section, int sectionPosition) {
            sections[sectionPosition] = section;
        }

        @Override public Item[] getSections() {
            return sections;
        }

        /**
         * Clamps an index past the end to the last province; with 8 sections, 9 maps to section 7,
         * 河南省.
         */
        @Override public int getPositionForSection(int section) {
            if (section >= sections.length) {
                section = sections.length - 1;
            }
            return sections[section].listPosition;
        }

        /**
         * Clamps a position past the end to the last row, then reports that row's province index.
         */
        @Override public int getSectionForPosition(int position) {
            if (position >= getCount()) {
                position = getCount() - 1;
            }
            return getItem(position).sectionPosition;
        }

    }
    
    /**
     * Created in onCreate; the lifecycle callbacks below start and stop it.
     */
    LocationClient mLocClient;
	public MyLocationListenner myListener = new MyLocationListenner();
	
	/**
	 * Stops location updates while hidden; onResume restarts them, including after the listener
	 * stopped the client on success.
	 */
	@Override
	protected void onPause() {
		mLocClient.stop();
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		mLocClient.start();		
		super.onResume();
	}
	@Override
	protected void onDestroy() {
		mLocClient.stop();
		super.onDestroy();
	}
    

    
}
