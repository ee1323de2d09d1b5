package com.tencent.qui;

import dalvik.system.Zygote;

public final class R {
    public R() {
        Zygote.class.getName();
    }

    public static final class anim {
        public static final int actionsheet_enter = 2130968576;
        public static final int actionsheet_exit = 2130968577;
        public static final int decelerate_cubic = 2130968580;
        public static final int dialog_enter = 2130968581;
        public static final int dialog_exit = 2130968582;
        /** 吐司弹出动画 */
        public static final int toast_enter_anim = 2130968677;
        /** 吐司移除动画 */
        public static final int toast_exit_anim = 2130968678;

        public anim() {
            Zygote.class.getName();
        }
    }

    public static final class attr {
        public static final int barType = 2130772191;
        public static final int bgType = 2130772059;
        public static final int btnText = 2130772196;
        public static final int customHeight = 2130772062;
        public static final int iconHeight = 2130772195;
        public static final int iconWidth = 2130772194;
        public static final int leftIcon = 2130772064;
        public static final int leftIconHeight = 2130772061;
        public static final int leftIconWidth = 2130772060;
        public static final int leftText = 2130772063;
        public static final int leftTextColor = 2130772065;
        public static final int line_num = 2130772121;
        /** 背景颜色 */
        public static final int progressbtn_backgroud_color = 2130772137;
        /** 背景第二颜色 */
        public static final int progressbtn_backgroud_second_color = 2130772138;
        /** 背景第三颜色 */
        public static final int progressbtn_backgroud_third_color = 2130772139;
        /** 按钮边缘圆角的半径 */
        public static final int progressbtn_radius = 2130772136;
        /** 文本颜色 */
        public static final int progressbtn_text_color = 2130772140;
        public static final int progressbtn_text_overcolor = 2130772141;
        public static final int rightIcon = 2130772067;
        public static final int rightIconHeight = 2130772069;
        public static final int rightIconWidth = 2130772068;
        public static final int rightText = 2130772066;
        public static final int rightTextColor = 2130772070;
        public static final int showArrow = 2130772071;
        public static final int showCloseBtn = 2130772197;
        public static final int switchChecked = 2130772073;
        public static final int switchText = 2130772072;
        public static final int tipsIcon = 2130772193;
        public static final int tipsText = 2130772192;

        public attr() {
            Zygote.class.getName();
        }
    }

    public static final class color {
        public static final int action_sheet_button_black = 2131165268;
        public static final int action_sheet_button_red = 2131165272;
        /** 10%黑 */
        public static final int color_black_10 = 2131165334;
        public static final int color_gray = 2131165360;
        public static final int color_hei = 2131165361;
        public static final int color_hei_8 = 2131165362;
        public static final int dialog_gray = 2131165414;
        public static final int login_error_url = 2131165503;
        public static final int skin_action_sheet_item = 2131165962;
        public static final int skin_action_sheet_title = 2131165963;
        public static final int skin_black = 2131165966;
        public static final int skin_blue = 2131165967;
        public static final int skin_color_button_blue = 2131165968;
        public static final int skin_color_button_common_white = 2131165969;
        public static final int skin_color_button_hl = 2131165970;
        public static final int skin_color_button_red = 2131165971;
        public static final int skin_color_button_tips = 2131165972;
        public static final int skin_tips = 2131165985;
        public static final int skin_tipsbar_text_black = 2131165986;
        public static final int skin_tipsbar_text_white = 2131165987;
        public static final int transparent = 2131165823;

        public color() {
            Zygote.class.getName();
        }
    }

    public static final class dimen {
        public static final int common_action_sheet_layout_height = 2131230790;
        public static final int common_action_sheet_layout_padding = 2131230791;
        public static final int common_btn_big_height = 2131230792;
        public static final int common_btn_big_textsize = 2131230793;
        public static final int common_btn_small_height = 2131230794;
        public static final int common_btn_small_min_width = 2131230795;
        public static final int common_btn_small_padding_left_right = 2131230796;
        public static final int common_btn_small_textsize = 2131230797;
        public static final int common_form_double_line_height = 2131230798;
        public static final int common_form_double_line_image_weight = 2131230799;
        public static final int common_form_double_line_margin_between_line = 2131230800;
        public static final int common_form_margin_bottom = 2131230801;
        public static final int common_form_margin_left = 2131230802;
        public static final int common_form_margin_right = 2131230803;
        public static final int common_form_margin_top = 2131230804;
        public static final int common_form_multi_line_height = 2131230805;
        public static final int common_form_multi_line_image_weight = 2131230806;
        public static final int common_form_multi_line_margin_last_line = 2131230807;
        public static final int common_form_multi_line_margin_top_line = 2131230808;
        public static final int common_form_prime_textsize = 2131230809;
        public static final int common_form_subprime_textsize = 2131230810;
        public static final int common_shardDialog_scroll_view_bottom_margin2 = 2131230811;
        public static final int common_shareDialog_item_image_size = 2131230812;
        public static final int common_shareDialog_item_text_margin = 2131230813;
        public static final int common_shareDialog_item_text_spacing_extra = 2131230814;
        public static final int dialogBase_body_marginBottom = 2131230824;
        public static final int dialogBase_body_marginLeft = 2131230825;
        public static final int dialogBase_body_marginRight = 2131230826;
        public static final int dialogBase_body_marginTop = 2131230827;
        public static final int dialogBase_body_transfer_marginLeft = 2131230828;
        public static final int dialogBase_body_transfer_marginRight = 2131230829;
        public static final int dialogBase_brand_border_height = 2131230830;
        public static final int dialogBase_btnHeight = 2131230831;
        public static final int dialogBase_divider_width = 2131230832;
        public static final int dialogBase_image_height = 2131230833;
        public static final int dialogBase_image_text_margin = 2131230834;
        public static final int dialogBase_image_width = 2131230835;
        public static final int dialogBase_input_height = 2131230836;
        public static final int dialogBase_input_marginTop = 2131230837;
        public static final int dialogBase_operate_image_height = 2131230838;
        public static final int dialogBase_title_marginBottom = 2131230839;
        public static final int dialogBase_width = 2131230842;
        public static final int popup_win_height = 2131231008;
        public static final int qq_dialog_btn_textsize = 2131231014;
        public static final int qq_dialog_content_textsize = 2131231015;
        public static final int qq_dialog_other_textsize = 2131231016;
        public static final int qq_dialog_sub_textsize = 2131231017;
        public static final int qq_dialog_title_textsize = 2131231018;
        public static final int qq_tipsbar_height = 2131231019;
        public static final int qq_tipsbar_icon_padding = 2131231020;
        public static final int qq_tipsbar_icon_width = 2131231021;
        public static final int qq_tipsbar_text_padding = 2131231022;
        public static final int textSize10sp = 2131231127;
        public static final int textSize11sp = 2131231128;
        public static final int textSizeS2 = 2131231129;

        public dimen() {
            Zygote.class.getName();
        }
    }

    public static final class drawable {
        public static final int action_sheet_share_panel_item_sel = 2130903397;
        public static final int action_sheet_share_panel_mask = 2130903398;
        /** ActionSheet默认背景 */
        public static final int actionsheet_bg = 2130903399;
        public static final int actionsheet_bg_normal = 2130903400;
        public static final int actionsheet_bg_pressed = 2130903401;
        public static final int actionsheet_bottom = 2130903402;
        public static final int actionsheet_bottom_bg_normal = 2130903403;
        public static final int actionsheet_bottom_bg_pressed = 2130903404;
        public static final int common_bottom_dialog_checked_icon = 2130903443;
        public static final int common_btn_blue = 2130903444;
        public static final int common_btn_hl = 2130903445;
        public static final int common_btn_red = 2130903446;
        public static final int common_btn_small_blue = 2130903447;
        public static final int common_btn_small_hl = 2130903448;
        public static final int common_btn_small_red = 2130903449;
        public static final int common_btn_small_tips = 2130903450;
        public static final int common_btn_small_white = 2130903451;
        public static final int common_btn_tips = 2130903452;
        public static final int common_btn_white = 2130903453;
        public static final int common_dialog_bg = 2130903454;
        public static final int common_dialog_brand = 2130903455;
        public static final int common_dialog_btn = 2130903456;
        public static final int common_icon_toast_error = 2130903459;
        public static final int common_icon_toast_success = 2130903460;
        public static final int common_list_item_background = 2130903461;
        public static final int common_tips_arrow_gray = 2130903465;
        public static final int common_tips_arrow_white = 2130903466;
        public static final int common_tips_bg_black = 2130903467;
        public static final int common_tips_bg_red = 2130903468;
        public static final int common_tips_bg_white = 2130903469;
        public static final int common_tips_close = 2130903470;
        public static final int group_edit_input_bg = 2130903481;
        public static final int qzone_commo_black_tips_icon_caution = 2130903674;
        public static final int qzone_commo_black_tips_icon_info = 2130903675;
        public static final int qzone_commo_black_tips_icon_success = 2130903676;
        public static final int shadow = 2130903708;
        public static final int skin_common_btn_blue_pressed = 2130903722;
        public static final int skin_common_btn_blue_unpressed = 2130903723;
        public static final int skin_common_btn_disabled = 2130903724;
        public static final int skin_common_btn_hl_disabled = 2130903725;
        public static final int skin_common_btn_hl_pressed = 2130903726;
        public static final int skin_common_btn_hl_unpressed = 2130903727;
        public static final int skin_common_btn_red_pressed = 2130903728;
        public static final int skin_common_btn_red_unpressed = 2130903729;
        public static final int skin_common_btn_small_blue_pressed = 2130903730;
        public static final int skin_common_btn_small_blue_unpressed = 2130903731;
        public static final int skin_common_btn_small_disabled = 2130903732;
        public static final int skin_common_btn_small_hl_disabled = 2130903733;
        public static final int skin_common_btn_small_hl_pressed = 2130903734;
        public static final int skin_common_btn_small_hl_unpressed = 2130903735;
        public static final int skin_common_btn_small_red_pressed = 2130903736;
        public static final int skin_common_btn_small_red_unpressed = 2130903737;
        public static final int skin_common_btn_small_tips_pressed = 2130903738;
        public static final int skin_common_btn_small_tips_unpressed = 2130903739;
        public static final int skin_common_btn_small_white_pressed = 2130903740;
        public static final int skin_common_btn_small_white_unpressed = 2130903741;
        public static final int skin_common_btn_tips_pressed = 2130903742;
        public static final int skin_common_btn_tips_unpressed = 2130903743;
        public static final int skin_common_btn_white_pressed = 2130903744;
        public static final int skin_common_btn_white_unpressed = 2130903745;
        public static final int skin_common_tips_black_pressed = 2130903746;
        public static final int skin_common_tips_black_unpressed = 2130903747;
        public static final int skin_common_tips_red_pressed = 2130903748;
        public static final int skin_common_tips_red_unpressed = 2130903749;
        public static final int skin_common_tips_white_pressed = 2130903750;
        public static final int skin_common_tips_white_unpressed = 2130903751;
        public static final int skin_list_item_normal = 2130903767;
        public static final int skin_list_item_pressed = 2130903768;
        public static final int skin_qz_icon_face = 2130903771;
        public static final int skin_qz_icon_face_click_2 = 2130903772;
        public static final int skin_qz_icon_face_nor_2 = 2130903773;
        public static final int skin_tabbar_bg = 2130903309;
        /** 圆点红色背景 */
        public static final int skin_tips_dot = 2130903781;

        public drawable() {
            Zygote.class.getName();
        }
    }

    public static final class id {
        public static final int action_sheet_actionView = 2130837682;
        public static final int action_sheet_bottom_btn = 2130837711;
        public static final int action_sheet_btnCancel = 2130837684;
        public static final int action_sheet_button = 2130837685;
        public static final int action_sheet_checkedIcon = 2130837686;
        public static final int action_sheet_contentView = 2130837683;
        public static final int action_sheet_head = 2130837706;
        public static final int action_sheet_secondary_title = 2130837689;
        public static final int action_sheet_showIcon = 2130837687;
        public static final int action_sheet_title = 2130837688;
        public static final int adv_container = 2130837705;
        public static final int black = 2130837648;
        public static final int blue = 2130837649;
        public static final int bodyLayout = 2130837714;
        public static final int bottom = 2130837626;
        public static final int btnLayout = 2130837718;
        public static final int dialogBrandBorder = 2130837712;
        public static final int dialogDismissBtn = 2130837721;
        public static final int dialogDivider = 2130837717;
        public static final int dialogLeftBtn = 2130837719;
        public static final int dialogRightBtn = 2130837720;
        public static final int dialogText = 2130837716;
        public static final int dialogTitle = 2130837715;
        public static final int form_first_line = 2130837552;
        public static final int form_image_header = 2130837553;
        public static final int gray = 2130837650;
        public static final int grid_row_view1 = 2130837708;
        public static final int grid_row_view2 = 2130837710;
        public static final int icon = 2130837722;
        public static final int img_content = 2130837724;
        public static final int img_others = 2130837725;
        public static final int img_title = 2130837723;
        public static final int input_container = 2130837726;
        public static final int middle = 2130837646;
        public static final int operateImage = 2130837713;
        public static final int red = 2130837674;
        public static final int scroll_view1 = 2130837707;
        public static final int scroll_view2 = 2130837709;
        public static final int share_action_item_icon = 2130837703;
        public static final int share_action_item_text = 2130837704;
        public static final int single = 2130837647;
        public static final int text_in_tab = 2130837598;
        public static final int tipsbar_icon = 2130837599;
        public static final int tipsbar_left = 2130837600;
        public static final int tipsbar_right = 2130837601;
        public static final int toast_background = 2130837742;
        public static final int toast_icon = 2130837727;
        public static final int toast_main = 2130837743;
        public static final int toast_msg = 2130837728;
        public static final int top = 2130837639;
        public static final int white = 2130837675;
        public static final int yellow = 2130837676;

        public id() {
            Zygote.class.getName();
        }
    }

    public static final class layout {
        public static final int action_sheet_base = 2131296257;
        public static final int action_sheet_cancel_button = 2131296258;
        public static final int action_sheet_common_button = 2131296259;
        public static final int action_sheet_title = 2131296260;
        public static final int common_share_action_item = 2131296265;
        public static final int common_share_action_sheet = 2131296266;
        public static final int custom_dialog_temp = 2131296267;
        public static final int custom_dialog_three_btns = 2131296268;
        public static final int custom_dialog_transfer = 2131296269;
        public static final int padqq_toast_base = 2131296276;

        public layout() {
            Zygote.class.getName();
        }
    }

    public static final class string {
        /** 取消 */
        public static final int cancel = 2131427410;
        /** 发送 */
        public static final int chat_send = 2131427419;
        public static final int content_desc_button = 2131427434;
        public static final int content_desc_dialog_hint = 2131427435;
        public static final int content_desc_selected = 2131427436;
        public static final int content_desc_unselected = 2131427437;
        /** OK */
        public static final int ok = 2131427703;

        public string() {
            Zygote.class.getName();
        }
    }

    public static final class style {
        public static final int ActionSheetAnimation = 2131623952;
        public static final int ButtonBlue = 2131623941;
        public static final int ButtonBlue_Base = 2131623967;
        public static final int ButtonHighlight = 2131623942;
        public static final int ButtonHighlight_Base = 2131623968;
        public static final int ButtonRed = 2131623943;
        public static final int ButtonRed_Base = 2131623969;
        public static final int ButtonTips = 2131623944;
        public static final int ButtonTips_Base = 2131623970;
        public static final int ButtonWhite = 2131623945;
        public static final int ButtonWhite_Base = 2131623971;
        public static final int MenuDialogAnimation = 2131623985;
        public static final int MenuDialogStyle = 2131623986;
        public static final int SmallButtonBlue = 2131623947;
        public static final int SmallButtonBlue_Base = 2131624013;
        public static final int SmallButtonHighlight = 2131623948;
        public static final int SmallButtonHighlight_Base = 2131624014;
        public static final int SmallButtonRed = 2131623949;
        public static final int SmallButtonRed_Base = 2131624015;
        public static final int SmallButtonTips = 2131623950;
        public static final int SmallButtonTips_Base = 2131624016;
        public static final int SmallButtonWhite = 2131623951;
        public static final int SmallButtonWhite_Base = 2131624017;
        public static final int action_sheet_btn_style = 2131624043;
        public static final int action_sheet_content_style = 2131624044;
        public static final int action_sheet_layout_style = 2131624045;
        public static final int action_sheet_secondary_title_style = 2131624046;
        public static final int action_sheet_title_style = 2131624047;
        public static final int custom_animation_dialog = 2131624070;
        public static final int custom_animation_toast = 2131624071;
        public static final int qZoneInputDialog = 2131624116;

        public style() {
            Zygote.class.getName();
        }
    }

    public static final class styleable {
        public static final int FormItem_bgType = 0;
        public static final int FormItem_customHeight = 3;
        public static final int FormItem_leftIcon = 5;
        public static final int FormItem_leftIconHeight = 2;
        public static final int FormItem_leftIconWidth = 1;
        public static final int FormItem_leftText = 4;
        public static final int FormItem_leftTextColor = 6;
        public static final int FormItem_rightIcon = 8;
        public static final int FormItem_rightIconHeight = 10;
        public static final int FormItem_rightIconWidth = 9;
        public static final int FormItem_rightText = 7;
        public static final int FormItem_rightTextColor = 11;
        public static final int FormItem_showArrow = 12;
        public static final int FormItem_switchChecked = 14;
        public static final int FormItem_switchText = 13;
        public static final int MultiLineItem_line_num = 0;
        /** Attributes that can be used with a QuiProgressBtn. */
        public static final int[] QuiProgressBtn = {
            2130772136, 2130772137, 2130772138, 2130772139,
            2130772140, 2130772141
        };
        /** Offset of {@link com.tencent.qui.R.attr#progressbtn_backgroud_color} in the {@link #QuiProgressBtn} array. */
        public static final int QuiProgressBtn_progressbtn_backgroud_color = 1;
        /** Offset of {@link com.tencent.qui.R.attr#progressbtn_backgroud_second_color} in the {@link #QuiProgressBtn} array. */
        public static final int QuiProgressBtn_progressbtn_backgroud_second_color = 2;
        /** Offset of {@link com.tencent.qui.R.attr#progressbtn_backgroud_third_color} in the {@link #QuiProgressBtn} array. */
        public static final int QuiProgressBtn_progressbtn_backgroud_third_color = 3;
        /** Offset of {@link com.tencent.qui.R.attr#progressbtn_radius} in the {@link #QuiProgressBtn} array. */
        public static final int QuiProgressBtn_progressbtn_radius = 0;
        /** Offset of {@link com.tencent.qui.R.attr#progressbtn_text_color} in the {@link #QuiProgressBtn} array. */
        public static final int QuiProgressBtn_progressbtn_text_color = 4;
        /** Offset of {@link com.tencent.qui.R.attr#progressbtn_text_overcolor} in the {@link #QuiProgressBtn} array. */
        public static final int QuiProgressBtn_progressbtn_text_overcolor = 5;
        public static final int TipsBar_barType = 0;
        public static final int TipsBar_btnText = 5;
        public static final int TipsBar_iconHeight = 4;
        public static final int TipsBar_iconWidth = 3;
        public static final int TipsBar_showCloseBtn = 6;
        public static final int TipsBar_tipsIcon = 2;
        public static final int TipsBar_tipsText = 1;

        /** Attributes that can be used with a FormItem. */
        public static final int[] FormItem = {
            2130772059, 2130772060, 2130772061, 2130772062,
            2130772063, 2130772064, 2130772065, 2130772066,
            2130772067, 2130772068, 2130772069, 2130772070,
            2130772071, 2130772072, 2130772073
        };
        public static final int[] MultiLineItem = {
            2130772121
        };
        public static final int[] TipsBar = {
            2130772191, 2130772192, 2130772193, 2130772194,
            2130772195, 2130772196, 2130772197
        };

        public styleable() {
            Zygote.class.getName();
        }
    }
}
