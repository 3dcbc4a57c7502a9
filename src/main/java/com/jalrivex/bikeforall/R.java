package com.jalrivex.bikeforall;

public final class R {
    public static final class anim {
        public static final int list_anim=0x7f040000;
        public static final int navagation_gridview_anim=0x7f040001;
    }
    public static final class attr {
    }
    public static final class color {
        public static final int blue=0x7f050004;
        public static final int blue_light=0x7f050009;
        public static final int dialogbg=0x7f050000;
        public static final int green=0x7f050003;
        public static final int green_light=0x7f050007;
        public static final int nav_bg=0x7f050001;
        public static final int orange_light=0x7f050008;
        public static final int red_light=0x7f050006;
        public static final int tab_text=0x7f050002;
        public static final int white=0x7f050005;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f060000;
        public static final int activity_vertical_margin=0x7f060001;
    }
    public static final class drawable {
        public static final int app_tab_bg=0x7f020000;
        public static final int app_top_bg=0x7f020001;
        public static final int bg_recipe_list_normal=0x7f020002;
        public static final int bike_lca=0x7f020003;
        public static final int bottom_menu_back_left=0x7f020004;
        public static final int bottom_menu_back_right=0x7f020005;
        public static final int dialog_bg=0x7f020006;
        public static final int dialog_div_h=0x7f020007;
        public static final int dialog_div_v=0x7f020008;
        public static final int dialog_title_bg_phone=0x7f020009;
        public static final int empty_bg=0x7f02000a;
        public static final int grey_line_bg=0x7f02000b;
        public static final int ic_arrow_right=0x7f02000c;
        public static final int ic_content_arrow_left=0x7f02000d;
        public static final int ic_icon=0x7f02000e;
        /**  app   城市图标 
         */
        public static final int ic_icon_ks=0x7f02000f;
        public static final int ic_icon_nj=0x7f020010;
        public static final int ic_icon_sz=0x7f020011;
        public static final int ic_icon_wf=0x7f020012;
        public static final int ic_icon_wz=0x7f020013;
        public static final int ic_icon_zs=0x7f020014;
        public static final int icon_gcoding=0x7f020015;
        public static final int list_div_kong_repert=0x7f020016;
        public static final int list_kong_div=0x7f020017;
        public static final int logo_bg=0x7f020018;
        public static final int logo_bg_other=0x7f020019;
        public static final int pop_bg=0x7f02001a;
        public static final int pop_bg1=0x7f02001b;
        public static final int progress_download=0x7f02001c;
        public static final int step_position_back=0x7f02001d;
        public static final int tab_menu01=0x7f02001e;
        public static final int tab_menu01_select=0x7f02001f;
        public static final int tab_menu02=0x7f020020;
        public static final int tab_menu02_select=0x7f020021;
        public static final int tab_menu03=0x7f020022;
        public static final int tab_menu03_select=0x7f020023;
        public static final int tab_menu04=0x7f020024;
        public static final int tab_menu04_select=0x7f020025;
        public static final int tab_menu06=0x7f020026;
        public static final int tab_menu06_select=0x7f020027;
        public static final int tab_menu07=0x7f020028;
        public static final int tab_menu07_select=0x7f020029;
    }
    public static final class id {
        public static final int action_settings=0x7f0a002e;
        /**  广告布局 
         */
        public static final int adLayout=0x7f0a0013;
        /**  地址 
         */
        public static final int address=0x7f0a0022;
        public static final int busdown=0x7f0a0011;
        public static final int busline=0x7f0a0010;
        public static final int button_div=0x7f0a0024;
        public static final int canget_count=0x7f0a0020;
        public static final int canput_count=0x7f0a0021;
        public static final int check_newversion=0x7f0a000e;
        public static final int city_name=0x7f0a0018;
        public static final int content=0x7f0a0019;
        public static final int data_listview=0x7f0a001c;
        public static final int dialog_message=0x7f0a0023;
        /**  dialog  标题 
         */
        public static final int dialog_title=0x7f0a001b;
        public static final int download_button=0x7f0a000d;
        public static final int downloadbarpb=0x7f0a0016;
        public static final int downloadbartest1=0x7f0a0015;
        public static final int downloadbartest2=0x7f0a0017;
        public static final int empty_view=0x7f0a0014;
        public static final int item_1=0x7f0a0003;
        public static final int item_2=0x7f0a0006;
        public static final int item_3=0x7f0a0007;
        public static final int item_4=0x7f0a0008;
        /**  条目名称 
         */
        public static final int item_text=0x7f0a001a;
        public static final int left_button=0x7f0a0028;
        public static final int main_listview=0x7f0a0012;
        public static final int mapaddress_bmapView=0x7f0a0002;
        public static final int mapaddress_currentpos=0x7f0a0001;
        public static final int message_text=0x7f0a0027;
        public static final int nav_leftlayout=0x7f0a002d;
        public static final int nav_rightText=0x7f0a002c;
        public static final int nav_rightlayout=0x7f0a002b;
        public static final int nav_title=0x7f0a002a;
        public static final int negitive_button=0x7f0a001e;
        public static final int offline_map=0x7f0a000c;
        public static final int position_button=0x7f0a001d;
        public static final int processBar=0x7f0a0026;
        public static final int readme=0x7f0a000f;
        public static final int refash_time=0x7f0a0000;
        public static final int right_button=0x7f0a0029;
        public static final int select_city=0x7f0a000b;
        public static final int select_city_line=0x7f0a000a;
        /**  站点
 */
        public static final int station_name=0x7f0a001f;
        public static final int tabbar_img=0x7f0a0004;
        public static final int tabbar_name=0x7f0a0005;
        public static final int version_code=0x7f0a0009;
        public static final int webview=0x7f0a0025;
    }
    public static final class layout {
        /**  城市选择 
         */
        public static final int activity_city=0x7f030000;
        public static final int activity_main=0x7f030001;
        public static final int activity_mapaddress=0x7f030002;
        public static final int activity_setting=0x7f030003;
        public static final int activity_typeselect=0x7f030004;
        public static final int barstyle=0x7f030005;
        public static final int city_headview=0x7f030006;
        /**  城市 item 布局   
         */
        public static final int city_item=0x7f030007;
        public static final int city_itemhead=0x7f030008;
        public static final int list_dialog_item=0x7f030009;
        public static final int list_dialog_layout=0x7f03000a;
        public static final int map_item=0x7f03000b;
        public static final int mapdetail_item=0x7f03000c;
        public static final int message_dialog_layout=0x7f03000d;
        public static final int message_item=0x7f03000e;
        public static final int notifywebview=0x7f03000f;
        public static final int progress_dialog_layout=0x7f030010;
        public static final int select_dialog_layout=0x7f030011;
        public static final int view_nav=0x7f030012;
    }
    public static final class menu {
        public static final int main=0x7f090000;
    }
    public static final class string {
        public static final int action_settings=0x7f070001;
        public static final int app_name=0x7f070000;
        public static final int hello_world=0x7f070002;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f080000;
        public static final int AppTheme=0x7f080001;
        public static final int MyDialog=0x7f080003;
        public static final int MyLoadingDialog=0x7f080002;
        public static final int download_progress=0x7f080004;
    }
    public static final class styleable {
        public static final int[] MyGifView={
            0x01010119
        };
        public static final int MyGifView_android_src=0;
    }
}
