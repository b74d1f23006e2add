package org.vv.puzzle.disney;

public final class R {

    /** style definitions holder class
     */
    public static final class style {
        public static final int AppBaseTheme = 2131230720;
        public static final int AppTheme = 2131230721;
        public static final int black_bold = 2131230722;
        public static final int black_normal = 2131230723;
        public static final int white_bold = 2131230724;
        public static final int white_noraml = 2131230725;
    }

    /** string definitions holder class
     */
    public static final class string {
        public static final int app_name = 2131165184;
        public static final int back = 2131165202;
        public static final int back_dlg_cancel = 2131165199;
        public static final int back_dlg_ok = 2131165200;
        public static final int back_dlg_title = 2131165198;
        public static final int camera_title = 2131165192;
        public static final int cancel = 2131165189;
        public static final int clear = 2131165188;
        public static final int crazy = 2131165208;
        public static final int difficult = 2131165204;
        public static final int dlg_cancel = 2131165214;
        public static final int dlg_exit = 2131165213;
        public static final int dlg_exit_tip = 2131165212;
        public static final int dlg_support = 2131165215;
        public static final int easy = 2131165205;
        public static final int error0 = 2131165209;
        public static final int error1 = 2131165210;
        public static final int hard = 2131165207;
        public static final int mode1 = 2131165194;
        public static final int mode2 = 2131165195;
        public static final int more_game = 2131165190;
        public static final int move_count = 2131165203;
        public static final int normal = 2131165206;
        public static final int option_tip = 2131165186;
        public static final int progress = 2131165211;
        public static final int remove = 2131165187;
        public static final int remove_inner = 2131165201;
        public static final int reset = 2131165191;
        public static final int reset_tip = 2131165193;
        public static final int start = 2131165196;
        public static final int tip = 2131165185;
        public static final int win = 2131165197;
    }

    /** layout definitions holder class
     */
    public static final class layout {
        public static final int ad = 2130903040;
        public static final int alert_difficult = 2130903041;
        public static final int camera_alert = 2130903042;
        public static final int game = 2130903043;
        public static final int gv_item = 2130903044;
        public static final int main = 2130903045;
        public static final int more = 2130903046;
        public static final int pomenu_item = 2130903047;
        public static final int popmenu = 2130903048;
        public static final int welcome = 2130903049;
    }

    /** id definitions holder class
     */
    public static final class id {
        public static final int adView = 2131296256;
        public static final int btn_back = 2131296259;
        public static final int btn_camera = 2131296266;
        public static final int btn_crazy = 2131296263;
        public static final int btn_easy = 2131296260;
        public static final int btn_hard = 2131296262;
        public static final int btn_normal = 2131296261;
        public static final int btn_pic = 2131296265;
        public static final int btn_rotate_left = 2131296272;
        public static final int btn_rotate_right = 2131296271;
        public static final int gv_catelog = 2131296279;
        public static final int gv_more = 2131296282;
        public static final int iv_camera = 2131296278;
        public static final int iv_logo = 2131296275;
        public static final int iv_main = 2131296273;
        public static final int iv_mode = 2131296267;
        public static final int iv_more = 2131296277;
        public static final int iv_start_game = 2131296270;
        public static final int iv_win = 2131296274;
        public static final int linearLayout1 = 2131296257;
        public static final int listView = 2131296286;
        public static final int ll_ad = 2131296280;
        public static final int ll_control = 2131296268;
        public static final int ll_star = 2131296276;
        public static final int tv_app_title = 2131296258;
        public static final int tv_help = 2131296281;
        public static final int tv_name = 2131296283;
        public static final int tv_title = 2131296264;
        public static final int tv_xy = 2131296269;
        public static final int v_center = 2131296285;
        public static final int v_top = 2131296284;
    }

    /** drawable definitions holder class
     */
    public static final class drawable {
        public static final int add_pic = 2130837504;
        public static final int add_pic_press = 2130837505;
        public static final int bg_photo_frame = 2130837506;
        public static final int bg_wood_1 = 2130837507;
        public static final int bg_wood_2 = 2130837508;
        public static final int btn = 2130837509;
        public static final int btn_add_img = 2130837510;
        public static final int btn_bg = 2130837511;
        public static final int btn_camera = 2130837512;
        public static final int btn_left = 2130837513;
        public static final int btn_rotate_left = 2130837514;
        public static final int btn_rotate_right = 2130837515;
        public static final int btn_style_alert_dialog_button = 2130837516;
        public static final int btn_style_alert_dialog_button_normal = 2130837517;
        public static final int btn_style_alert_dialog_button_pressed = 2130837518;
        public static final int btn_style_alert_dialog_button_pressed2 = 2130837519;
        public static final int button = 2130837520;
        public static final int camera = 2130837521;
        public static final int cloud1 = 2130837522;
        public static final int frame = 2130837523;
        public static final int ic0 = 2130837524;
        public static final int ic1 = 2130837525;
        public static final int ic10 = 2130837526;
        public static final int ic11 = 2130837527;
        public static final int ic12 = 2130837528;
        public static final int ic13 = 2130837529;
        public static final int ic14 = 2130837530;
        public static final int ic15 = 2130837531;
        public static final int ic16 = 2130837532;
        public static final int ic17 = 2130837533;
        public static final int ic18 = 2130837534;
        public static final int ic19 = 2130837535;
        public static final int ic2 = 2130837536;
        public static final int ic20 = 2130837537;
        public static final int ic21 = 2130837538;
        public static final int ic22 = 2130837539;
        public static final int ic3 = 2130837540;
        public static final int ic4 = 2130837541;
        public static final int ic5 = 2130837542;
        public static final int ic6 = 2130837543;
        public static final int ic7 = 2130837544;
        public static final int ic8 = 2130837545;
        public static final int ic9 = 2130837546;
        public static final int ic_btn_disabled = 2130837547;
        public static final int ic_btn_normal = 2130837548;
        public static final int ic_btn_press = 2130837549;
        public static final int ic_camera = 2130837550;
        public static final int ic_camera_press = 2130837551;
        public static final int ic_install = 2130837552;
        public static final int ic_launcher = 2130837553;
        public static final int ic_left_disabled = 2130837554;
        public static final int ic_left_normal = 2130837555;
        public static final int ic_left_press = 2130837556;
        public static final int ic_menu_camera = 2130837557;
        public static final int ic_menu_delete = 2130837558;
        public static final int ic_menu_gallery = 2130837559;
        public static final int ic_menu_help = 2130837560;
        public static final int ic_menu_info_details = 2130837561;
        public static final int ic_menu_more = 2130837562;
        public static final int ic_menu_moreoverflow = 2130837563;
        public static final int ic_menu_refresh = 2130837564;
        public static final int ic_menu_send = 2130837565;
        public static final int ic_menu_share = 2130837566;
        public static final int ic_menu_star = 2130837567;
        public static final int ic_noinstall = 2130837568;
        public static final int ic_play = 2130837569;
        public static final int ic_rotate_left = 2130837570;
        public static final int ic_rotate_left_press = 2130837571;
        public static final int ic_rotate_right = 2130837572;
        public static final int ic_rotate_right_press = 2130837573;
        public static final int ic_star = 2130837574;
        public static final int ic_star_big = 2130837575;
        public static final int ic_star_big_press = 2130837576;
        public static final int ic_star_gray = 2130837577;
        public static final int ic_switch_off = 2130837578;
        public static final int ic_switch_on = 2130837579;
        public static final int item_bg = 2130837580;
        public static final int pictures = 2130837581;
        public static final int popup_window_arrow_center = 2130837582;
        public static final int popup_window_arrow_top = 2130837583;
        public static final int popup_window_bg = 2130837584;
        public static final int round_blue_btn = 2130837585;
        public static final int round_red_btn = 2130837586;
        public static final int selector_item = 2130837587;
        public static final int star_click = 2130837588;
        public static final int toolbar = 2130837589;
        public static final int welcome = 2130837590;
    }

    /** dimen definitions holder class
     */
    public static final class dimen {
        public static final int activity_horizontal_margin = 2131099648;
        public static final int activity_vertical_margin = 2131099649;
        public static final int arrow_height = 2131099653;
        public static final int arrow_width = 2131099652;
        public static final int gv_item_size = 2131099650;
        public static final int item_space = 2131099654;
        public static final int popmenu_width = 2131099651;
    }

    /** color definitions holder class
     */
    public static final class color {
        public static final int LightGray = 2131034129;
        public static final int activity_bg = 2131034112;
        public static final int black = 2131034127;
        public static final int blue = 2131034121;
        public static final int border = 2131034114;
        public static final int content_bg = 2131034113;
        public static final int dark_blue = 2131034118;
        public static final int dark_gray = 2131034123;
        public static final int dark_green = 2131034119;
        public static final int dark_transparent = 2131034131;
        public static final int dark_yellow = 2131034117;
        public static final int gray = 2131034135;
        public static final int light_blue = 2131034130;
        public static final int light_yellow = 2131034122;
        public static final int night_mode = 2131034132;
        public static final int orange = 2131034126;
        public static final int text_0 = 2131034115;
        public static final int text_1 = 2131034116;
        public static final int title_bar = 2131034133;
        public static final int title_text = 2131034120;
        public static final int translucency = 2131034125;
        public static final int transparent = 2131034128;
        public static final int white = 2131034124;
        public static final int yellow = 2131034134;
    }

    /** attr definitions holder class
     */
    public static final class attr {
    }

    /** animation definitions holder class
     */
    public static final class anim {
        public static final int scale_big = 2130968576;
        public static final int view_move_left_hide = 2130968577;
        public static final int view_move_left_show = 2130968578;
        public static final int view_move_right_hide = 2130968579;
        public static final int view_move_right_show = 2130968580;
        public static final int vv_alpha_in = 2130968581;
        public static final int vv_cycle = 2130968582;
        public static final int vv_shake = 2130968583;
    }
}
