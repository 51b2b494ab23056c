package com.lanbetra.library;

/**
 * Resource ids used by the library.
 */
public final class R {
	
    public static final class attr {
        public static final int ptrAdapterViewBackground = 0x7f010010;
        public static final int ptrAnimationStyle = 0x7f01000c;
        public static final int ptrDrawable = 0x7f010006;
        public static final int ptrDrawableBottom = 0x7f010012;
        public static final int ptrDrawableEnd = 0x7f010008;
        public static final int ptrDrawableStart = 0x7f010007;
        public static final int ptrDrawableTop = 0x7f010011;
        public static final int ptrHeaderBackground = 0x7f010001;
        public static final int ptrHeaderSubTextColor = 0x7f010003;
        public static final int ptrHeaderTextAppearance = 0x7f01000a;
        public static final int ptrHeaderTextColor = 0x7f010002;
        public static final int ptrListViewExtrasEnabled = 0x7f01000e;
        public static final int ptrMode = 0x7f010004;
        public static final int ptrOverScroll = 0x7f010009;
        public static final int ptrRefreshableViewBackground = 0x7f010000;
        public static final int ptrRotateDrawableWhilePulling = 0x7f01000f;
        public static final int ptrScrollingWhileRefreshingEnabled = 0x7f01000d;
        public static final int ptrShowIndicator = 0x7f010005;
        public static final int ptrSubHeaderTextAppearance = 0x7f01000b;
    }
       
    public static final class dimen {
        public static final int indicator_corner_radius = 0x7f090001;
        public static final int indicator_right_padding = 0x7f090000;
        public static final int indicator_internal_padding = 0x7f090002;
        public static final int height = 0x7f090007;
        public static final int width = 0x7f090006;
        public static final int checkmark_area =0x7f090005;
        public static final int header_footer_left_right_padding = 0x7f090003;
        public static final int header_footer_top_bottom_padding = 0x7f090004;
        public static final int padding_horizon = 0x7f090008;
        public static final int padding_vertical = 0x7f090009;  
        public static final int bar_width = 0x7f09000a;
        public static final int bar_padding_horizon = 0x7f09000b;
        public static final int bar_padding_vertical = 0x7f09000c;
        public static final int block_diameter = 0x7f09000d;
    }
    
    public static final class drawable {
        public static final int default_ptr_flip = 0x7f02012d;
        public static final int default_ptr_rotate = 0x7f02012e;        
        public static final int indicator_arrow = 0x7f0201aa;
        public static final int indicator_bg_top = 0x7f0201ac;
        public static final int indicator_bg_bottom = 0x7f0201ab;
        public static final int ic_download_misc_file_type = 0x7f020158;
        public static final int slidingbutton_bg_on=0x7f020229;
        public static final int slidingbutton_bg_off=0x7f020228;        
        public static final int slidingbutton_block=0x7f02022a;
        public static final int ic_launcher = 0x7f020163;
        public static final int ic_menu_desk_clock = 0x7f02016d;
        public static final int notice_icon = 0x7f0201dc;
    }

    public static final class id {
        public static final int pullFromStart = 0x7f080001;
        public static final int pullFromEnd = 0x7f080002;
        public static final int both = 0x7f080003;
        public static final int disabled = 0x7f080000;
        public static final int manualOnly = 0x7f080004;
        public static final int pullDownFromTop = 0x7f080005;
        public static final int pullUpFromBottom = 0x7f080006;
        public static final int rotate = 0x7f080007;
        public static final int flip = 0x7f080008;
        public static final int gridview = 0x7f080009;
        public static final int webview = 0x7f08000a;
        public static final int scrollview = 0x7f08000b;
        public static final int download_menu_sort_by_date = 0x7f080215;
        public static final int download_menu_sort_by_size = 0x7f080214;
        public static final int start_download_button = 0x7f0800c9;
        public static final int show_download_list_button = 0x7f0800ca;        
        public static final int url_input_edittext=0x7f0800c8;
        public static final int title = 0x7f08005e;
        public static final int download_title = 0x7f080092;
        public static final int download_progress = 0x7f080093;        
        public static final int download_icon = 0x7f080091;
        public static final int download_checkbox = 0x7f080090;
        public static final int last_modified_date = 0x7f080094;
        public static final int paused_text = 0x7f080162;
        public static final int description = 0x7f080160;
        public static final int progress_text = 0x7f08015f;
        public static final int progress_bar = 0x7f080161;
        public static final int appIcon = 0x7f08015e;
        public static final int selection_menu = 0x7f08008d;
        public static final int selection_delete = 0x7f08008e;
        public static final int deselect_all = 0x7f08008f;
        public static final int empty = 0x7f08008c;
        public static final int size_ordered_list = 0x7f08008b;
        public static final int date_ordered_list = 0x7f08008a;
        public static final int status_text = 0x7f080095;
        public static final int size_text = 0x7f080096;
        public static final int pull_to_refresh_text = 0x7f080109;
        public static final int pull_to_refresh_image = 0x7f080107;
        public static final int pull_to_refresh_progress = 0x7f080108;
        public static final int fl_inner = 0x7f080106;
        public static final int pull_to_refresh_sub_text=0x7f08010a;
    }
    
    public static final class layout {
        public static final int main = 0x7f04003a;
        public static final int download_list = 0x7f040021;
        public static final int pull_to_refresh_header_horizontal = 0x7f040048;
        public static final int pull_to_refresh_header_vertical = 0x7f040049;
        public static final int download_list_item = 0x7f040022;
        public static final int list_group_header = 0x7f040036;
        public static final int status_bar_ongoing_event_progress_bar = 0x7f04005d;
    }
    
    public static final class string {
        public static final int app_name = 0x7f0a003c;
        public static final int notification_need_wifi_for_size = 0x7f0a000f;
        
        public static final int wifi_required_title = 0x7f0a0010;
        public static final int wifi_required_body = 0x7f0a0011;
        public static final int wifi_recommended_title = 0x7f0a0012;
        public static final int wifi_recommended_body = 0x7f0a0013;
        public static final int button_queue_for_wifi = 0x7f0a0014;
        public static final int button_cancel_download = 0x7f0a0015;
        public static final int button_start_now = 0x7f0a0016;
        
        public static final int download_title = 0x7f0a0017;
        public static final int download_queued = 0x7f0a001c;
        public static final int download_running= 0x7f0a001d;
        public static final int download_paused = 0x7f0a001e;
        public static final int download_success= 0x7f0a001f;
        public static final int download_error= 0x7f0a0020;        
        public static final int dialog_title_not_available = 0x7f0a0021;
        public static final int dialog_failed_body = 0x7f0a0022;
        public static final int dialog_running_body = 0x7f0a0023;
        public static final int dialog_paused_body = 0x7f0a0024;
        public static final int dialog_queued_body = 0x7f0a0026;
        public static final int dialog_title_queued_body = 0x7f0a0025;
        public static final int dialog_file_missing_body = 0x7f0a0027;
        public static final int dialog_insufficient_space_on_external = 0x7f0a0028;
        public static final int dialog_insufficient_space_on_cache = 0x7f0a0029;
        public static final int dialog_cannot_resume = 0x7f0a002a;
        public static final int dialog_file_already_exists = 0x7f0a002b;
        public static final int dialog_media_not_found = 0x7f0a002c;
        public static final int download_no_application_title = 0x7f0a002d;
                
        public static final int permdesc_accessAllDownloads = 0x7f0a0009;
        public static final int permdesc_downloadCacheNonPurgeable = 0x7f0a0007;
        public static final int permdesc_downloadCompletedIntent = 0x7f0a0005;
        public static final int permdesc_downloadManager = 0x7f0a0001;
        public static final int permdesc_downloadManagerAdvanced = 0x7f0a0003;
        public static final int permlab_accessAllDownloads = 0x7f0a0008;
        public static final int permlab_downloadCacheNonPurgeable = 0x7f0a0006;
        public static final int permlab_downloadCompletedIntent = 0x7f0a0004;
        public static final int permlab_downloadManager = 0x7f0a0000;
        public static final int permlab_downloadManagerAdvanced = 0x7f0a0002;        
        public static final int download_unknown_title = 0x7f0a000a;
        public static final int notification_filename_separator = 0x7f0a000b;
        public static final int notification_filename_extras = 0x7f0a000c;
        public static final int notification_download_complete = 0x7f0a000d;
        public static final int notification_download_failed = 0x7f0a000e;
 
        public static final int download_menu_sort_by_size = 0x7f0a001a;
        public static final int download_menu_sort_by_date = 0x7f0a001b;
        public static final int no_downloads = 0x7f0a0018;
        public static final int missing_title = 0x7f0a0019;
        
        public static final int retry_download = 0x7f0a0034;
        public static final int cancel_running_download = 0x7f0a0033;
        public static final int resume_download = 0x7f0a0031;
        public static final int pause_download = 0x7f0a0030;
        public static final int keep_queued_download = 0x7f0a0032;
        public static final int remove_download = 0x7f0a002e;
        public static final int delete_download = 0x7f0a002f;       
        
        public static final int deselect_all = 0x7f0a0035;
        public static final int start= 0x7f0a003d;
        public static final int start_list= 0x7f0a003e;
                
        public static final int pull_to_refresh_pull_label = 0x7f0a0036;
        public static final int pull_to_refresh_release_label = 0x7f0a0037;
        public static final int pull_to_refresh_refreshing_label = 0x7f0a0038;
        public static final int pull_to_refresh_from_bottom_pull_label = 0x7f0a0039;
        public static final int pull_to_refresh_from_bottom_release_label = 0x7f0a003a;
        public static final int pull_to_refresh_from_bottom_refreshing_label = 0x7f0a003b;
    }
    
    public static final class style {
        public static final int Theme_Translucent = 0x7f0b0000;
    }
    
   
    public static final class anim {
        public static final int slide_in_from_top = 0x7f05000a;
        public static final int slide_out_to_top = 0x7f05000c;
        public static final int footer_appear = 0x7f050006;
        public static final int footer_disappear = 0x7f050007;
        public static final int slide_in_from_bottom = 0x7f050009;
        public static final int slide_out_to_bottom = 0x7f05000b;        
    }
    
    public static final class color {
        public static final int state_on = 0x7f0c0000;
        public static final int state_off = 0x7f0c0001;
    }
    
    public static final class menu {
        public static final int download_ui_menu = 0x7f110003;
    }
    
    public static final class styleable {
       public static final int[] PullToRefresh = {
               0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003,
               0x7f010004, 0x7f010005, 0x7f010006, 0x7f010007,
               0x7f010008, 0x7f010009, 0x7f01000a, 0x7f01000b,
               0x7f01000c, 0x7f01000d, 0x7f01000e, 0x7f01000f,
               0x7f010010, 0x7f010011, 0x7f010012
       };            
       public static final int PullToRefresh_ptrRefreshableViewBackground = 0;
       public static final int PullToRefresh_ptrHeaderBackground = 1;
       public static final int PullToRefresh_ptrHeaderTextColor = 2;
       public static final int PullToRefresh_ptrHeaderSubTextColor = 3;
       public static final int PullToRefresh_ptrMode = 4;
       public static final int PullToRefresh_ptrShowIndicator = 5;
       public static final int PullToRefresh_ptrDrawable = 6;
       public static final int PullToRefresh_ptrDrawableStart = 7;
       public static final int PullToRefresh_ptrDrawableEnd = 8;
       public static final int PullToRefresh_ptrOverScroll = 9;
       public static final int PullToRefresh_ptrHeaderTextAppearance = 10;
       public static final int PullToRefresh_ptrSubHeaderTextAppearance = 11;
       public static final int PullToRefresh_ptrAnimationStyle = 12;
       public static final int PullToRefresh_ptrScrollingWhileRefreshingEnabled = 13;
       public static final int PullToRefresh_ptrListViewExtrasEnabled = 14;
       public static final int PullToRefresh_ptrRotateDrawableWhilePulling = 15;
       public static final int PullToRefresh_ptrAdapterViewBackground = 16;
       public static final int PullToRefresh_ptrDrawableTop = 17;
       public static final int PullToRefresh_ptrDrawableBottom = 18;
    }
}
