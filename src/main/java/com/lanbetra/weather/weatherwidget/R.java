package com.lanbetra.weather.weatherwidget;

/**
 * Wrapper class for all of the generated IDs
 */
public final class R {
    public static final class anim {
        public static final int footer_appear=0x7f050006;
        public static final int footer_disappear=0x7f050007;
        public static final int slide_in_from_bottom=0x7f050009;
        public static final int slide_in_from_top=0x7f05000a;
        public static final int slide_out_to_bottom=0x7f05000b;
        public static final int slide_out_to_top=0x7f05000c;
    }

    public static final class attr {
        public static final int ptrAdapterViewBackground=0x7f010010;
        public static final int ptrAnimationStyle=0x7f01000c;
        public static final int ptrDrawable=0x7f010006;
        public static final int ptrDrawableBottom=0x7f010012;
        public static final int ptrDrawableEnd=0x7f010008;
        public static final int ptrDrawableStart=0x7f010007;
        public static final int ptrDrawableTop=0x7f010011;
        public static final int ptrHeaderBackground=0x7f010001;
        public static final int ptrHeaderSubTextColor=0x7f010003;
        public static final int ptrHeaderTextAppearance=0x7f01000a;
        public static final int ptrHeaderTextColor=0x7f010002;
        public static final int ptrListViewExtrasEnabled=0x7f01000e;
        public static final int ptrMode=0x7f010004;
        public static final int ptrOverScroll=0x7f010009;
        public static final int ptrRefreshableViewBackground=0x7f010000;
        public static final int ptrRotateDrawableWhilePulling=0x7f01000f;
        public static final int ptrScrollingWhileRefreshingEnabled=0x7f01000d;
        public static final int ptrShowIndicator=0x7f010005;
        public static final int ptrSubHeaderTextAppearance=0x7f01000b;
    }

    public static final class color {
        public static final int autocomplete_text_bg=0x7f0c0008;
        public static final int dialog_bg=0x7f0c0005;
        public static final int dialog_body=0x7f0c0006;
        public static final int edittext_bg=0x7f0c0007;
        public static final int normal_text_color=0x7f0c0009;
        public static final int start_button_normal=0x7f0c000a;
        public static final int start_button_pressed=0x7f0c000b;
        public static final int state_off=0x7f0c0001;
        public static final int state_on=0x7f0c0000;
        public static final int state_selected=0x7f0c0004;
        public static final int translucent=0x7f0c0002;
        public static final int transparent=0x7f0c0003;
    }

    public static final class dimen {
        public static final int bar_padding_horizon=0x7f09000b;
        public static final int bar_padding_vertical=0x7f09000c;
        public static final int bar_width=0x7f09000a;
        public static final int block_diameter=0x7f09000d;
        public static final int checkmark_area=0x7f090005;
        public static final int header_footer_left_right_padding=0x7f090003;
        public static final int header_footer_top_bottom_padding=0x7f090004;
        public static final int height=0x7f090007;
        public static final int indicator_corner_radius=0x7f090001;
        public static final int indicator_internal_padding=0x7f090002;
        public static final int indicator_right_padding=0x7f090000;
        public static final int padding_horizon=0x7f090008;
        public static final int padding_vertical=0x7f090009;
        public static final int width=0x7f090006;
    }

    public static final class drawable {
        public static final int add_city_selector=0x7f020002;
        public static final int appwidget_button_center=0x7f02000a;
        public static final int appwidget_inner_focus_c=0x7f02000b;
        public static final int appwidget_inner_press_c=0x7f02000c;
        public static final int autocomplete_add_city_selector=0x7f020010;
        public static final int bg_dark_light_dark_grident=0x7f02001c;
        public static final int bg_round_corner_gray=0x7f02001d;
        public static final int bg_round_corner_light_blue=0x7f02001e;
        public static final int bg_round_corner_select_city=0x7f02001f;
        public static final int bg_round_corner_select_widget=0x7f020020;
        public static final int custom_progress_draw=0x7f02012b;
        public static final int custom_progress_draw_white=0x7f02012c;
        public static final int default_ptr_flip=0x7f02012d;
        public static final int default_ptr_rotate=0x7f02012e;
        public static final int del_city_selector=0x7f020131;
        public static final int dialogue_box=0x7f020135;
        public static final int dialogue_box_button_left_normal=0x7f020136;
        public static final int dialogue_box_button_left_pressed=0x7f020137;
        public static final int dialogue_box_button_right_normal=0x7f020138;
        public static final int dialogue_box_button_right_pressed=0x7f020139;
        public static final int ic_download_misc_file_type=0x7f020158;
        public static final int ic_launcher=0x7f020163;
        public static final int ic_menu_desk_clock=0x7f02016d;
        public static final int indicator_arrow=0x7f0201aa;
        public static final int indicator_bg_bottom=0x7f0201ab;
        public static final int indicator_bg_top=0x7f0201ac;
        public static final int notice_icon=0x7f0201dc;
        public static final int ok_icon=0x7f0201dd;
        public static final int ok_icon_place=0x7f0201de;
        public static final int rotation=0x7f0201f7;
        public static final int rotation_white=0x7f0201f8;
        public static final int select_city_selector=0x7f02020a;
        public static final int selector_fresh_city=0x7f02020b;
        public static final int selector_left_button_bg=0x7f02020d;
        public static final int selector_right_button_bg=0x7f02020e;
        public static final int shop_info_search_edit_bg=0x7f020213;
        public static final int shop_info_search_edit_bg_sel=0x7f020214;
        public static final int shop_info_search_edit_selector=0x7f020215;
        public static final int slidingbutton_bg_off=0x7f020228;
        public static final int slidingbutton_bg_on=0x7f020229;
        public static final int slidingbutton_block=0x7f02022a;
        public static final int start_button_selector=0x7f020233;
        public static final int weather_icon=0x7f0202a7;
        public static final int weather_widget_div_long=0x7f0202a8;
        public static final int weather_widget_div_short=0x7f0202a9;
        public static final int weather_widget_dot_disable=0x7f0202aa;
        public static final int weather_widget_dot_enable=0x7f0202ab;
        public static final int weather_widget_icon_add=0x7f0202ac;
        public static final int weather_widget_icon_add_normal=0x7f0202ad;
        public static final int weather_widget_icon_add_pressed=0x7f0202ae;
        public static final int weather_widget_icon_baoxue_l=0x7f0202af;
        public static final int weather_widget_icon_baoxue_s=0x7f0202b0;
        public static final int weather_widget_icon_baoyu_l=0x7f0202b1;
        public static final int weather_widget_icon_baoyu_s=0x7f0202b2;
        public static final int weather_widget_icon_blank=0x7f0202b3;
        public static final int weather_widget_icon_dabaoyu_l=0x7f0202b4;
        public static final int weather_widget_icon_dabaoyu_s=0x7f0202b5;
        public static final int weather_widget_icon_daxue_l=0x7f0202b6;
        public static final int weather_widget_icon_daxue_s=0x7f0202b7;
        public static final int weather_widget_icon_dayu_l=0x7f0202b8;
        public static final int weather_widget_icon_dayu_s=0x7f0202b9;
        public static final int weather_widget_icon_delete_normal=0x7f0202ba;
        public static final int weather_widget_icon_delete_pressed=0x7f0202bb;
        public static final int weather_widget_icon_duoyun_l=0x7f0202bc;
        public static final int weather_widget_icon_duoyun_s=0x7f0202bd;
        public static final int weather_widget_icon_leizhenyu_l=0x7f0202be;
        public static final int weather_widget_icon_leizhenyu_s=0x7f0202bf;
        public static final int weather_widget_icon_leizhenyubingbao_l=0x7f0202c0;
        public static final int weather_widget_icon_leizhenyubingbao_s=0x7f0202c1;
        public static final int weather_widget_icon_mai_l=0x7f0202c2;
        public static final int weather_widget_icon_mai_s=0x7f0202c3;
        public static final int weather_widget_icon_qing_l=0x7f0202c4;
        public static final int weather_widget_icon_qing_s=0x7f0202c5;
        public static final int weather_widget_icon_refresh_l=0x7f0202c6;
        public static final int weather_widget_icon_refresh_normal=0x7f0202c7;
        public static final int weather_widget_icon_refresh_pressed=0x7f0202c8;
        public static final int weather_widget_icon_refresh_s=0x7f0202c9;
        public static final int weather_widget_icon_search=0x7f0202ca;
        public static final int weather_widget_icon_shachenbao_l=0x7f0202cb;
        public static final int weather_widget_icon_shachenbao_s=0x7f0202cc;
        public static final int weather_widget_icon_tedabaoyu_l=0x7f0202cd;
        public static final int weather_widget_icon_tedabaoyu_s=0x7f0202ce;
        public static final int weather_widget_icon_trashbin_normal=0x7f0202cf;
        public static final int weather_widget_icon_trashbin_pressed=0x7f0202d0;
        public static final int weather_widget_icon_where=0x7f0202d1;
        public static final int weather_widget_icon_where_l=0x7f0202d2;
        public static final int weather_widget_icon_where_place=0x7f0202d3;
        public static final int weather_widget_icon_withoutinfo_l=0x7f0202d4;
        public static final int weather_widget_icon_withoutinfo_s=0x7f0202d5;
        public static final int weather_widget_icon_wu_l=0x7f0202d6;
        public static final int weather_widget_icon_wu_s=0x7f0202d7;
        public static final int weather_widget_icon_xiaoxue_l=0x7f0202d8;
        public static final int weather_widget_icon_xiaoxue_s=0x7f0202d9;
        public static final int weather_widget_icon_xiaoyu_l=0x7f0202da;
        public static final int weather_widget_icon_xiaoyu_s=0x7f0202db;
        public static final int weather_widget_icon_yejianqing_l=0x7f0202dc;
        public static final int weather_widget_icon_yejianqing_s=0x7f0202dd;
        public static final int weather_widget_icon_yejianyin_l=0x7f0202de;
        public static final int weather_widget_icon_yejianyin_s=0x7f0202df;
        public static final int weather_widget_icon_yin_l=0x7f0202e0;
        public static final int weather_widget_icon_yin_s=0x7f0202e1;
        public static final int weather_widget_icon_yujiaxue_l=0x7f0202e2;
        public static final int weather_widget_icon_yujiaxue_s=0x7f0202e3;
        public static final int weather_widget_icon_zhenxue_l=0x7f0202e4;
        public static final int weather_widget_icon_zhenxue_s=0x7f0202e5;
        public static final int weather_widget_icon_zhenyu_l=0x7f0202e6;
        public static final int weather_widget_icon_zhenyu_s=0x7f0202e7;
        public static final int weather_widget_icon_zhongxue_l=0x7f0202e8;
        public static final int weather_widget_icon_zhongxue_s=0x7f0202e9;
        public static final int weather_widget_icon_zhongyu_l=0x7f0202ea;
        public static final int weather_widget_icon_zhongyu_s=0x7f0202eb;
        public static final int weather_widget_image_pm2d5=0x7f0202ec;
        public static final int weather_widget_thumbnail=0x7f0202ed;
        public static final int weather_widget_tip=0x7f0202ee;
        public static final int weather_widget_tip1=0x7f0202ef;
        public static final int weather_widget_tip2=0x7f0202f0;
        public static final int white_gradient=0x7f0202f6;
    }

    public static final class id {
        public static final int add_city=0x7f0801e6;
        public static final int appIcon=0x7f08015e;
        public static final int both=0x7f080003;
        public static final int bt_cancel=0x7f08007a;
        public static final int bt_sure=0x7f080087;
        public static final int bt_start=0x7f08001d;
        public static final int com_lanbetra_library_view_McTextView1=0x7f080105;
        public static final int date_ordered_list=0x7f08008a;
        public static final int description=0x7f080160;
        public static final int deselect_all=0x7f08008f;
        public static final int disabled=0x7f080000;
        public static final int download_checkbox=0x7f080090;
        public static final int download_icon=0x7f080091;
        public static final int download_menu_sort_by_date=0x7f080215;
        public static final int download_menu_sort_by_size=0x7f080214;
        public static final int download_progress=0x7f080093;
        public static final int download_title=0x7f080092;
        public static final int et_search_city=0x7f0800c5;
        public static final int empty=0x7f08008c;
        public static final int fl_inner=0x7f080106;
        public static final int flip=0x7f080008;
        public static final int gridview=0x7f080009;
        public static final int gv_search_city=0x7f0800c7;
        public static final int iv=0x7f08001c;
        public static final int iv_fresh_weather=0x7f0801f1;
        public static final int iv_gradient_line=0x7f0801f3;
        public static final int iv_weather=0x7f0801ec;
        public static final int iv_weather_fresh=0x7f0801d9;
        public static final int iv_weather_main=0x7f0801d8;
        public static final int ivb_search_city=0x7f0800c6;
        public static final int last_modified_date=0x7f080094;
        public static final int ll_dots=0x7f08001e;
        public static final int ll_location=0x7f0801e9;
        public static final int ll_promt=0x7f08001b;
        public static final int ll_temper_weather=0x7f0801ed;
        public static final int ll_top=0x7f0801d7;
        public static final int ll_progress_promt=0x7f0801e5;
        public static final int manualOnly=0x7f080004;
        public static final int menu_settings=0x7f08020f;
        public static final int paused_text=0x7f080162;
        public static final int pb_fresh_weather=0x7f080078;
        public static final int progress_bar=0x7f080161;
        public static final int progress_text=0x7f08015f;
        public static final int pullDownFromTop=0x7f080005;
        public static final int pullFromEnd=0x7f080002;
        public static final int pullFromStart=0x7f080001;
        public static final int pullUpFromBottom=0x7f080006;
        public static final int pull_to_refresh_image=0x7f080107;
        public static final int pull_to_refresh_progress=0x7f080108;
        public static final int pull_to_refresh_sub_text=0x7f08010a;
        public static final int pull_to_refresh_text=0x7f080109;
        public static final int progressBar1=0x7f080104;
        public static final int rl_fresh_weather=0x7f0801f0;
        public static final int rl_main=0x7f080019;
        public static final int rl_weather=0x7f0801eb;
        public static final int rotate=0x7f080007;
        public static final int rl_root_content=0x7f0801e8;
        public static final int rl_search_city=0x7f0800c4;
        public static final int scrollview=0x7f08000b;
        public static final int selection_delete=0x7f08008e;
        public static final int selection_menu=0x7f08008d;
        public static final int show_download_list_button=0x7f0800ca;
        public static final int size_ordered_list=0x7f08008b;
        public static final int size_text=0x7f080096;
        public static final int start_download_button=0x7f0800c9;
        public static final int status_text=0x7f080095;
        public static final int the_clock=0x7f0801f4;
        public static final int title=0x7f08005e;
        public static final int tv_city=0x7f08019e;
        public static final int tv_date=0x7f0801f5;
        public static final int tv_del_city=0x7f0801d5;
        public static final int tv_fresh_city=0x7f0801d6;
        public static final int tv_fresh_promt=0x7f0801f2;
        public static final int tv_init_pomt=0x7f0801e7;
        public static final int tv_lunar_date=0x7f0801f7;
        public static final int tv_location_city=0x7f0801ea;
        public static final int tv_temper_main=0x7f0801dc;
        public static final int tv_title=0x7f080086;
        public static final int tv_weather_aqi=0x7f0801e1;
        public static final int tv_weather_aqi_div=0x7f0801e0;
        public static final int tv_weather_city=0x7f0801db;
        public static final int tv_weather_loc_icon=0x7f0801da;
        public static final int tv_weather_pm=0x7f0801e3;
        public static final int tv_weather_pm_div=0x7f0801e2;
        public static final int tv_weather_weather=0x7f0801dd;
        public static final int tv_weather_wind=0x7f0801df;
        public static final int tv_weather_wind_div=0x7f0801de;
        public static final int tv_week=0x7f0801f6;
        public static final int tv_widget_temper=0x7f0801ee;
        public static final int tv_widget_weather=0x7f0801ef;
        public static final int url_input_edittext=0x7f0800c8;
        public static final int viewpager=0x7f08001a;
        public static final int weatherViewGroup=0x7f0801e4;
        public static final int webview=0x7f08000a;
    }

    public static final class layout {
        public static final int activity_main=0x7f040002;
        public static final int custom_progress_view=0x7f04001a;
        public static final int dialog_simple_sure=0x7f04001f;
        public static final int download_list=0x7f040021;
        public static final int download_list_item=0x7f040022;
        public static final int list_group_header=0x7f040036;
        public static final int loc_search=0x7f040039;
        public static final int main=0x7f04003a;
        public static final int progress_view=0x7f040047;
        public static final int pull_to_refresh_header_horizontal=0x7f040048;
        public static final int pull_to_refresh_header_vertical=0x7f040049;
        public static final int simple_dropdown_item=0x7f040057;
        public static final int status_bar_ongoing_event_progress_bar=0x7f04005d;
        public static final int tv_city=0x7f040068;
        public static final int tv_city_gv=0x7f040069;
        public static final int weather_view=0x7f04007b;
        public static final int weather_view_add=0x7f04007c;
        public static final int weather_widget=0x7f04007d;
        public static final int widget_dialog=0x7f04007f;
    }

    public static final class menu {
        public static final int activity_main=0x7f110000;
        public static final int download_ui_menu=0x7f110003;
    }

    public static final class raw {
        public static final int china_city=0x7f070000;
    }

    public static final class string {
        public static final int app_name=0x7f0a003c;
        public static final int button_cancel_download=0x7f0a0015;
        public static final int button_queue_for_wifi=0x7f0a0014;
        public static final int button_start_now=0x7f0a0016;
        public static final int cancel_running_download=0x7f0a0033;
        public static final int city_unknow=0x7f0a0040;
        public static final int click_fresh=0x7f0a0041;
        public static final int deselect_all=0x7f0a0035;
        public static final int dialog_cannot_resume=0x7f0a002a;
        public static final int dialog_failed_body=0x7f0a0022;
        public static final int dialog_file_already_exists=0x7f0a002b;
        public static final int dialog_file_missing_body=0x7f0a0027;
        public static final int dialog_insufficient_space_on_cache=0x7f0a0029;
        public static final int dialog_insufficient_space_on_external=0x7f0a0028;
        public static final int dialog_media_not_found=0x7f0a002c;
        public static final int dialog_paused_body=0x7f0a0024;
        public static final int dialog_queued_body=0x7f0a0026;
        public static final int dialog_running_body=0x7f0a0023;
        public static final int dialog_title_not_available=0x7f0a0021;
        public static final int dialog_title_queued_body=0x7f0a0025;
        public static final int download_error=0x7f0a0020;
        public static final int download_menu_sort_by_date=0x7f0a001b;
        public static final int download_menu_sort_by_size=0x7f0a001a;
        public static final int download_no_application_title=0x7f0a002d;
        public static final int download_paused=0x7f0a001e;
        public static final int download_queued=0x7f0a001c;
        public static final int download_running=0x7f0a001d;
        public static final int download_success=0x7f0a001f;
        public static final int download_title=0x7f0a0017;
        public static final int download_unknown_title=0x7f0a000a;
        public static final int no_downloads=0x7f0a0018;
        public static final int delete_download=0x7f0a002f;
        public static final int missing_title=0x7f0a0019;
        public static final int notification_download_complete=0x7f0a000d;
        public static final int notification_download_failed=0x7f0a000e;
        public static final int notification_filename_extras=0x7f0a000c;
        public static final int notification_filename_separator=0x7f0a000b;
        public static final int notification_need_wifi_for_size=0x7f0a000f;
        public static final int keep_queued_download=0x7f0a0032;
        public static final int pause_download=0x7f0a0030;
        public static final int permdesc_accessAllDownloads=0x7f0a0009;
        public static final int permdesc_downloadCacheNonPurgeable=0x7f0a0007;
        public static final int permdesc_downloadCompletedIntent=0x7f0a0005;
        public static final int permdesc_downloadManager=0x7f0a0001;
        public static final int permdesc_downloadManagerAdvanced=0x7f0a0003;
        public static final int permlab_accessAllDownloads=0x7f0a0008;
        public static final int permlab_downloadCacheNonPurgeable=0x7f0a0006;
        public static final int permlab_downloadCompletedIntent=0x7f0a0004;
        public static final int permlab_downloadManager=0x7f0a0000;
        public static final int permlab_downloadManagerAdvanced=0x7f0a0002;
        public static final int pull_to_refresh_from_bottom_pull_label=0x7f0a0039;
        public static final int pull_to_refresh_from_bottom_refreshing_label=0x7f0a003b;
        public static final int pull_to_refresh_from_bottom_release_label=0x7f0a003a;
        public static final int pull_to_refresh_pull_label=0x7f0a0036;
        public static final int pull_to_refresh_refreshing_label=0x7f0a0038;
        public static final int pull_to_refresh_release_label=0x7f0a0037;
        public static final int remove_download=0x7f0a002e;
        public static final int resume_download=0x7f0a0031;
        public static final int retry_download=0x7f0a0034;
        public static final int weather_duoyun=0x7f0a004b;
        public static final int weather_qing=0x7f0a004a;
        public static final int weather_yin=0x7f0a004c;
        public static final int weather_xiaoyu=0x7f0a004d;
        public static final int weather_zhongyu=0x7f0a004e;
        public static final int weather_dayu=0x7f0a004f;
        public static final int weather_zhenyu=0x7f0a0050;
        public static final int weather_baoyu=0x7f0a0052;
        public static final int weather_dabaoyu=0x7f0a0053;
        public static final int weather_tedabaoyu=0x7f0a0054;
        public static final int weather_xiaoxue=0x7f0a0055;
        public static final int weather_zhongxue=0x7f0a0056;
        public static final int weather_daxue=0x7f0a0057;
        public static final int weather_zhenxue=0x7f0a0058;
        public static final int weather_yujiaxue=0x7f0a0059;
        public static final int weather_baoxue=0x7f0a005a;
        public static final int weather_leizhenyubingbao=0x7f0a005d;
        public static final int weather_leizhenyu=0x7f0a0051;
        public static final int weather_yu=0x7f0a005b;
        public static final int city_already_add=0x7f0a0045;
        public static final int weather_wu=0x7f0a005e;
        public static final int weather_xue=0x7f0a005c;
        public static final int weather_shachenbao=0x7f0a005f;
        public static final int weather_mai=0x7f0a0060;
        public static final int air_quality_excellent=0x7f0a006a;
        public static final int air_quality_good=0x7f0a006b;
        public static final int air_quality_mid_pollution=0x7f0a006c;
        public static final int air_quality_severe_pollution=0x7f0a006e;

        public static final int weather_area=0x7f0a0089;
        public static final int weather_city=0x7f0a0088;
        public static final int weather_dirstrict=0x7f0a008a;

        public static final int weather_location_failure=0x7f0a0073;
        public static final int temperature_sign=0x7f0a0076;
        public static final int temperature_zero=0x7f0a0075;
        public static final int whether_manual_add_city=0x7f0a0074;
        public static final int weather_load_failure=0x7f0a0072;
        public static final int weather_load_null=0x7f0a0071;
        public static final int hot_citys_list=0x7f0a0070;
        public static final int location_failure=0x7f0a0046;
        public static final int promt=0x7f0a0047;
        public static final int yes=0x7f0a0048;
        public static final int no=0x7f0a0049;
        public static final int loading_data=0x7f0a0042;
        public static final int search_more_citys=0x7f0a0043;
        public static final int menu_settings=0x7f0a003f;
        public static final int start_list=0x7f0a003e;
        public static final int start=0x7f0a003d;
        public static final int init_pomt=0x7f0a007b;
        public static final int no_network=0x7f0a0044;


        public static final int no_continue_wind=0x7f0a007c;
        public static final int sunday=0x7f0a007d;
        public static final int saturday=0x7f0a0083;
        public static final int friday=0x7f0a0082;
        public static final int thursday=0x7f0a0081;
        public static final int wednesday=0x7f0a0080;
        public static final int tuesday=0x7f0a007f;
        public static final int monday=0x7f0a007e;
        public static final int time_zero=0x7f0a0077;
        public static final int start_experence=0x7f0a0078;

        public static final int widget_12_hours_format=0x7f0a0079;
        public static final int widget_24_hours_format=0x7f0a007a;

        public static final int yesterday=0x7f0a0084;
        public static final int today=0x7f0a0085;
        public static final int tomorrow=0x7f0a0086;
        public static final int data_error=0x7f0a0087;

        public static final int wifi_recommended_body=0x7f0a0013;
        public static final int wifi_recommended_title=0x7f0a0012;
        public static final int wifi_required_body=0x7f0a0011;
        public static final int wifi_required_title=0x7f0a0010;

        public static final int air_quality_x_severe_pollution=0x7f0a006f;
        public static final int loc_city=0x7f0a0062;
        public static final int loc_province=0x7f0a0061;
        public static final int loc_xizang=0x7f0a0064;
        public static final int loc_xinjiang=0x7f0a0063;
        public static final int loc_ningxia=0x7f0a0065;
        public static final int loc_neimenggu=0x7f0a0066;
        public static final int loc_guangxi=0x7f0a0067;
        public static final int loc_xianggang=0x7f0a0068;
        public static final int loc_aomen=0x7f0a0069;
        public static final int air_quality_moderate_pollution =0x7f0a006d ;

    }

    public static final class style {

        public static final int Theme_Translucent=0x7f0b0000;
        public static final int AppBaseTheme=0x7f0b0001;
        public static final int AppTheme=0x7f0b0002;
        public static final int Theme_Translucent_NoTitleBar_Fullscreen=0x7f0b0003;
        public static final int Translucent_NoTitle=0x7f0b0004;
        public static final int Progress_Dialog_Style=0x7f0b0005;
        public static final int Dialog_Style=0x7f0b0006;
        public static final int text_large=0x7f0b0007;
        public static final int text_xlarge=0x7f0b0008;
        public static final int text_normal=0x7f0b0009;
        public static final int text_small=0x7f0b000a;
        public static final int text_666_12=0x7f0b000b;
        public static final int text_333_12=0x7f0b000c;

        public static final int text_666_10=0x7f0b000d;
        public static final int text_333_18=0x7f0b000e;
        public static final int text_fff_18=0x7f0b000f;
        public static final int text_8e_14=0x7f0b0010;

    }

    public static final class styleable {
        public static final int[] PullToRefresh = { 0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003, 0x7f010004, 0x7f010005, 0x7f010006, 0x7f010007, 0x7f010008, 0x7f010009, 0x7f01000a, 0x7f01000b, 0x7f01000c, 0x7f01000d, 0x7f01000e, 0x7f01000f, 0x7f010010, 0x7f010011, 0x7f010012 };
        public static final int PullToRefresh_ptrAdapterViewBackground = 16;
        public static final int PullToRefresh_ptrAnimationStyle = 12;
        public static final int PullToRefresh_ptrDrawable = 6;
        public static final int PullToRefresh_ptrDrawableBottom = 18;
        public static final int PullToRefresh_ptrDrawableEnd = 8;
        public static final int PullToRefresh_ptrDrawableStart = 7;
        public static final int PullToRefresh_ptrDrawableTop = 17;
        public static final int PullToRefresh_ptrHeaderBackground = 1;
        public static final int PullToRefresh_ptrHeaderSubTextColor = 3;
        public static final int PullToRefresh_ptrHeaderTextAppearance = 10;
        public static final int PullToRefresh_ptrHeaderTextColor = 2;
        public static final int PullToRefresh_ptrListViewExtrasEnabled = 14;
        public static final int PullToRefresh_ptrMode = 4;
        public static final int PullToRefresh_ptrOverScroll = 9;
        public static final int PullToRefresh_ptrRefreshableViewBackground = 0;
        public static final int PullToRefresh_ptrRotateDrawableWhilePulling = 15;
        public static final int PullToRefresh_ptrScrollingWhileRefreshingEnabled = 13;
        public static final int PullToRefresh_ptrShowIndicator = 5;
        public static final int PullToRefresh_ptrSubHeaderTextAppearance = 11;
    }

    public static final class xml {
        public static final int weather_widget=0x7f06000b;
        public static final int widget_provider=0x7f06000c;
    }
}
