package com.pelrenix.htmlwrapper;

public final class R {
    public static final class animator {
        public static final int info=0x7f040000;
    }
    public static final class attr {
        public static final int buttonBarButtonStyle=0x7f010001;
        public static final int buttonBarStyle=0x7f010000;
        public static final int cameraBearing=0x7f010003;
        public static final int cameraTargetLat=0x7f010004;
        public static final int cameraTargetLng=0x7f010005;
        public static final int cameraTilt=0x7f010006;
        public static final int cameraZoom=0x7f010007;
        public static final int mapType=0x7f010002;
        public static final int uiCompass=0x7f010008;
        public static final int uiRotateGestures=0x7f010009;
        public static final int uiScrollGestures=0x7f01000a;
        public static final int uiTiltGestures=0x7f01000b;
        public static final int uiZoomControls=0x7f01000c;
        public static final int uiZoomGestures=0x7f01000d;
        public static final int useViewLifecycle=0x7f01000e;
        public static final int zOrderOnTop=0x7f01000f;
    }
    public static final class bool {
        public static final int downloadOnThreadEnabled=0x7f0b0000;
        public static final int downloadOverWifiOnlyEnabled=0x7f0b0001;
    }
    public static final class color {
        public static final int actionbar_background_black=0x7f0c0000;
        public static final int black_overlay=0x7f0c0001;
        public static final int busy_indicator=0x7f0c0002;
        public static final int button_normal=0x7f0c0003;
        public static final int button_pressed=0x7f0c0004;
        public static final int canvas=0x7f0c0005;
        public static final int common_action_bar_splitter=0x7f0c0006;
        public static final int common_signin_btn_dark_text_default=0x7f0c0007;
        public static final int common_signin_btn_dark_text_disabled=0x7f0c0008;
        public static final int common_signin_btn_dark_text_focused=0x7f0c0009;
        public static final int common_signin_btn_dark_text_pressed=0x7f0c000a;
        public static final int common_signin_btn_default_background=0x7f0c000b;
        public static final int common_signin_btn_light_text_default=0x7f0c000c;
        public static final int common_signin_btn_light_text_disabled=0x7f0c000d;
        public static final int common_signin_btn_light_text_focused=0x7f0c000e;
        public static final int common_signin_btn_light_text_pressed=0x7f0c000f;
        public static final int common_signin_btn_text_dark=0x7f0c001c;
        public static final int common_signin_btn_text_light=0x7f0c001d;
        public static final int page_indicator=0x7f0c0010;
        public static final int seek_progress=0x7f0c0011;
        public static final int seek_thumb=0x7f0c0012;
        public static final int text_border_focused=0x7f0c0013;
        public static final int text_border_normal=0x7f0c0014;
        public static final int text_border_pressed=0x7f0c0015;
        public static final int text_normal=0x7f0c0016;
        public static final int text_pressed=0x7f0c0017;
        public static final int toolbar=0x7f0c0018;
        public static final int viewfinder_border=0x7f0c0019;
        public static final int viewfinder_laser=0x7f0c001a;
        public static final int viewfinder_mask=0x7f0c001b;
    }
    public static final class dimen {
        public static final int small_video_height=0x7f090000;
        public static final int small_video_padding=0x7f090001;
        public static final int small_video_width=0x7f090002;
    }
    public static final class drawable {
        public static final int busy=0x7f020000;
        public static final int button=0x7f020001;
        public static final int common_signin_btn_icon_dark=0x7f020002;
        public static final int common_signin_btn_icon_disabled_dark=0x7f020003;
        public static final int common_signin_btn_icon_disabled_focus_dark=0x7f020004;
        public static final int common_signin_btn_icon_disabled_focus_light=0x7f020005;
        public static final int common_signin_btn_icon_disabled_light=0x7f020006;
        public static final int common_signin_btn_icon_focus_dark=0x7f020007;
        public static final int common_signin_btn_icon_focus_light=0x7f020008;
        public static final int common_signin_btn_icon_light=0x7f020009;
        public static final int common_signin_btn_icon_normal_dark=0x7f02000a;
        public static final int common_signin_btn_icon_normal_light=0x7f02000b;
        public static final int common_signin_btn_icon_pressed_dark=0x7f02000c;
        public static final int common_signin_btn_icon_pressed_light=0x7f02000d;
        public static final int common_signin_btn_text_dark=0x7f02000e;
        public static final int common_signin_btn_text_disabled_dark=0x7f02000f;
        public static final int common_signin_btn_text_disabled_focus_dark=0x7f020010;
        public static final int common_signin_btn_text_disabled_focus_light=0x7f020011;
        public static final int common_signin_btn_text_disabled_light=0x7f020012;
        public static final int common_signin_btn_text_focus_dark=0x7f020013;
        public static final int common_signin_btn_text_focus_light=0x7f020014;
        public static final int common_signin_btn_text_light=0x7f020015;
        public static final int common_signin_btn_text_normal_dark=0x7f020016;
        public static final int common_signin_btn_text_normal_light=0x7f020017;
        public static final int common_signin_btn_text_pressed_dark=0x7f020018;
        public static final int common_signin_btn_text_pressed_light=0x7f020019;
        public static final int darkdenim3=0x7f02001a;
        public static final int ic_cancel=0x7f02001b;
        public static final int ic_launcher=0x7f02001c;
        public static final int page_num=0x7f02001d;
        public static final int search=0x7f02001e;
        public static final int seek_progress=0x7f02001f;
        public static final int seek_thumb=0x7f020020;
        public static final int tiled_background=0x7f020021;
    }
    public static final class id {
        public static final int annotType=0x7f0d001e;
        public static final int camera_preview=0x7f0d0023;
        public static final int cancelAcceptButton=0x7f0d001d;
        public static final int cancelAnnotButton=0x7f0d0016;
        public static final int cancelDeleteButton=0x7f0d0018;
        public static final int cancelMoreButton=0x7f0d001b;
        public static final int cancelSearch=0x7f0d0013;
        public static final int closeButton=0x7f0d0011;
        public static final int container=0x7f0d0027;
        public static final int contentStub=0x7f0d0028;
        public static final int deleteLabel=0x7f0d0019;
        public static final int docNameText=0x7f0d0010;
        public static final int expand=0x7f0d002c;
        public static final int hybrid=0x7f0d0000;
        public static final int icon=0x7f0d0029;
        public static final int info=0x7f0d0022;
        public static final int lowerButtons=0x7f0d001f;
        public static final int name=0x7f0d002a;
        public static final int none=0x7f0d0001;
        public static final int normal=0x7f0d0002;
        public static final int page=0x7f0d0026;
        public static final int pageNumber=0x7f0d0021;
        public static final int pageSlider=0x7f0d0020;
        public static final int satellite=0x7f0d0003;
        public static final int searchText=0x7f0d0014;
        public static final int smallVideo=0x7f0d000b;
        public static final int smallVideoContainer=0x7f0d000a;
        public static final int stub=0x7f0d0009;
        public static final int stubSmall=0x7f0d000c;
        public static final int surfacevideoview=0x7f0d002d;
        public static final int switcher=0x7f0d000e;
        public static final int terrain=0x7f0d0004;
        public static final int title=0x7f0d0025;
        public static final int topBar0Main=0x7f0d000f;
        public static final int topBar1Search=0x7f0d0012;
        public static final int topBar2Annot=0x7f0d0015;
        public static final int topBar3Delete=0x7f0d0017;
        public static final int topBar4More=0x7f0d001a;
        public static final int topBar5Accept=0x7f0d001c;
        public static final int video=0x7f0d0008;
        public static final int videoContainer=0x7f0d0007;
        public static final int videoPlaceholder=0x7f0d000d;
        public static final int videoRootContainer=0x7f0d0005;
        public static final int web=0x7f0d0006;
        public static final int webview=0x7f0d002b;
        public static final int view_finder_view=0x7f0d0024;
    }
    public static final class integer {
        public static final int denominator=0x7f080002;
        public static final int indexConnectionTimeout=0x7f080003;
        public static final int viewfinder_border_length=0x7f080000;
        public static final int viewfinder_border_width=0x7f080001;
    }
    public static final class layout {
        public static final int base_activity=0x7f030000;
        public static final int buttons=0x7f030001;
        public static final int main=0x7f030002;
        public static final int merge_camera_preview_view_finder=0x7f030003;
        public static final int outline_entry=0x7f030004;
        public static final int pdf_activity=0x7f030005;
        public static final int picker_entry=0x7f030006;
        public static final int print_dialog=0x7f030007;
        public static final int test_activity=0x7f030008;
        public static final int textentry=0x7f030009;
        public static final int video_activity=0x7f03000a;
        public static final int video_activity_new=0x7f03000b;
    }
    public static final class raw {
        public static final int index=0x7f060000;
        public static final int ringtone=0x7f060001;
    }
    public static final class string {
        public static final int accept=0x7f070015;
        public static final int app_name=0x7f070016;
        public static final int auth_client_needs_enabling_title=0x7f070000;
        public static final int auth_client_needs_installation_title=0x7f070001;
        public static final int auth_client_needs_update_title=0x7f070002;
        public static final int auth_client_play_services_err_notification_msg=0x7f070003;
        public static final int auth_client_requested_by_msg=0x7f070004;
        public static final int auth_client_using_bad_version_title=0x7f070005;
        public static final int backgroundThreadCallback=0x7f070017;
        public static final int cancel=0x7f070018;
        public static final int cannot_open_buffer=0x7f070019;
        public static final int cannot_open_document=0x7f07001a;
        public static final int cannot_open_document_Reason=0x7f07001b;
        public static final int cannot_open_file_Path=0x7f07001c;
        public static final int choose_value=0x7f07001d;
        public static final int common_google_play_services_enable_button=0x7f070006;
        public static final int common_google_play_services_enable_text=0x7f070007;
        public static final int common_google_play_services_enable_title=0x7f070008;
        public static final int common_google_play_services_install_button=0x7f070009;
        public static final int common_google_play_services_install_text_phone=0x7f07000a;
        public static final int common_google_play_services_install_text_tablet=0x7f07000b;
        public static final int common_google_play_services_install_title=0x7f07000c;
        public static final int common_google_play_services_unknown_issue=0x7f07000d;
        public static final int common_google_play_services_unsupported_text=0x7f07000e;
        public static final int common_google_play_services_unsupported_title=0x7f07000f;
        public static final int common_google_play_services_update_button=0x7f070010;
        public static final int common_google_play_services_update_text=0x7f070011;
        public static final int common_google_play_services_update_title=0x7f070012;
        public static final int common_signin_button_text=0x7f070013;
        public static final int common_signin_button_text_long=0x7f070014;
        public static final int config_app_id=0x7f07001e;
        public static final int config_base_url=0x7f07001f;
        public static final int config_push_app_id=0x7f070020;
        public static final int config_push_base_url=0x7f070021;
        public static final int config_push_url_register=0x7f070022;
        public static final int config_push_url_unregister=0x7f070023;
        public static final int config_single_file_url_config=0x7f070024;
        public static final int config_url_build=0x7f070025;
        public static final int config_url_config=0x7f070026;
        public static final int copied_to_clipboard=0x7f070027;
        public static final int copy=0x7f070028;
        public static final int copy_text=0x7f070029;
        public static final int copy_text_to_the_clipboard=0x7f07002a;
        public static final int delete=0x7f07002b;
        public static final int dialog_progress_media_local_unzip=0x7f07002c;
        public static final int dialog_progress_media_local_unzip_simple=0x7f07002d;
        public static final int dialog_progress_media_title=0x7f07002e;
        public static final int dialog_progress_media_unzip=0x7f07002f;
        public static final int dialog_progress_media_unzip_simple=0x7f070030;
        public static final int dialog_progress_title=0x7f070031;
        public static final int dismiss=0x7f070032;
        public static final int document_has_changes_save_them_=0x7f070033;
        public static final int draw_annotation=0x7f070034;
        public static final int edit_annotations=0x7f070035;
        public static final int enter_password=0x7f070036;
        public static final int entering_reflow_mode=0x7f070037;
        public static final int fill_out_text_field=0x7f070038;
        public static final int format_currently_not_supported=0x7f070039;
        public static final int highlight=0x7f07003a;
        public static final int ink=0x7f07003b;
        public static final int leaving_reflow_mode=0x7f07003c;
        public static final int low_memory=0x7f07003d;
        public static final int more=0x7f07003e;
        public static final int no=0x7f07003f;
        public static final int no_further_occurrences_found=0x7f070040;
        public static final int no_media_hint=0x7f070041;
        public static final int no_media_warning=0x7f070042;
        public static final int no_text_selected=0x7f070043;
        public static final int not_supported=0x7f070044;
        public static final int nothing_to_save=0x7f070045;
        public static final int okay=0x7f070046;
        public static final int orientation_config=0x7f070047;
        public static final int outline_title=0x7f070048;
        public static final int parent_directory=0x7f070049;
        public static final int picker_title_App_Ver_Dir=0x7f07004a;
        public static final int print=0x7f07004b;
        public static final int print_failed=0x7f07004c;
        public static final int radiant_date_format=0x7f07004d;
        public static final int save=0x7f07004e;
        public static final int search=0x7f07004f;
        public static final int search_backwards=0x7f070050;
        public static final int search_document=0x7f070051;
        public static final int search_forwards=0x7f070052;
        public static final int searching_=0x7f070053;
        public static final int select=0x7f070054;
        public static final int select_text=0x7f070055;
        public static final int strike_out=0x7f070056;
        public static final int text_not_found=0x7f070057;
        public static final int toggle_links=0x7f070058;
        public static final int toggle_reflow_mode=0x7f070059;
        public static final int underline=0x7f07005a;
        public static final int version=0x7f07005b;
        public static final int yes=0x7f07005c;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f0a0002;
        public static final int AppTheme=0x7f0a0003;
        public static final int ButtonBar=0x7f0a0004;
        public static final int ButtonBarButton=0x7f0a0005;
        public static final int FullscreenActionBarStyle=0x7f0a0000;
        public static final int FullscreenTheme=0x7f0a0001;
    }
    public static final class xml {
        public static final int file_paths=0x7f050000;
    }
    public static final class styleable {
        public static final int[] ButtonBarContainerTheme=new int[]{0x7f010000,0x7f010001};
        public static final int ButtonBarContainerTheme_buttonBarButtonStyle=1;
        public static final int ButtonBarContainerTheme_buttonBarStyle=0;
        public static final int[] MapAttrs=new int[]{0x7f010002,0x7f010003,0x7f010004,0x7f010005,0x7f010006,0x7f010007,0x7f010008,0x7f010009,0x7f01000a,0x7f01000b,0x7f01000c,0x7f01000d,0x7f01000e,0x7f01000f};
        public static final int MapAttrs_cameraBearing=1;
        public static final int MapAttrs_cameraTargetLat=2;
        public static final int MapAttrs_cameraTargetLng=3;
        public static final int MapAttrs_cameraTilt=4;
        public static final int MapAttrs_cameraZoom=5;
        public static final int MapAttrs_mapType=0;
        public static final int MapAttrs_uiCompass=6;
        public static final int MapAttrs_uiRotateGestures=7;
        public static final int MapAttrs_uiScrollGestures=8;
        public static final int MapAttrs_uiTiltGestures=9;
        public static final int MapAttrs_uiZoomControls=10;
        public static final int MapAttrs_uiZoomGestures=11;
        public static final int MapAttrs_useViewLifecycle=12;
        public static final int MapAttrs_zOrderOnTop=13;
    }
}
