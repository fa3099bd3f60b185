package com.open.androidtvwidget;

public final class R {
    public static final class attr {
        public static final int alignmentMode = 2130772179;
        public static final int animationType = 2130772282;
        public static final int columnCount = 2130772177;
        public static final int columnOrderPreserved = 2130772181;
        public static final int cursorHeight = 2130772287;
        public static final int cursorMarginBottom = 2130772291;
        public static final int cursorMarginLeft = 2130772288;
        public static final int cursorMarginRight = 2130772290;
        public static final int cursorMarginTop = 2130772289;
        public static final int cursorRes = 2130772271;
        public static final int cursorWidth = 2130772286;
        public static final int delay = 2130772285;
        public static final int dividerHeight = 2130772278;
        public static final int durationLarge = 2130772283;
        public static final int durationScroll = 2130772279;
        public static final int durationSmall = 2130772284;
        public static final int isReflect = 2130772297;
        public static final int isShape = 2130772298;
        public static final int layoutManager = 2130772219;
        public static final int layout_column = 2130772185;
        public static final int layout_columnSpan = 2130772186;
        public static final int layout_columnWeight = 2130772187;
        public static final int layout_gravity = 2130772188;
        public static final int layout_row = 2130772182;
        public static final int layout_rowSpan = 2130772183;
        public static final int layout_rowWeight = 2130772184;
        public static final int lv_background_color = 2130772200;
        public static final int lv_fill_triangle = 2130772204;
        public static final int lv_gravity = 2130772203;
        public static final int lv_min_size = 2130772201;
        public static final int lv_padding = 2130772202;
        public static final int lv_text = 2130772195;
        public static final int lv_text_all_caps = 2130772199;
        public static final int lv_text_bold = 2130772198;
        public static final int lv_text_color = 2130772196;
        public static final int lv_text_size = 2130772197;
        public static final int orientation = 2130772175;
        public static final int radius = 2130772300;
        public static final int refle_spacing = 2130772301;
        public static final int reflect_height = 2130772299;
        public static final int reverseLayout = 2130772220;
        public static final int rowCount = 2130772176;
        public static final int rowOrderPreserved = 2130772180;
        public static final int scalable = 2130772280;
        public static final int scale = 2130772281;
        public static final int shadowImageRes = 2130772209;
        public static final int spanCount = 2130771983;
        public static final int stackFromEnd = 2130772221;
        public static final int textColorDefault = 2130772272;
        public static final int textColorSelected = 2130772273;
        public static final int textSize = 2130772277;
        public static final int titleHeight = 2130772275;
        public static final int titleSpace = 2130772276;
        public static final int titleWidth = 2130772274;
        public static final int ttf_name = 2130772246;
        public static final int upImageRes = 2130772208;
        public static final int useDefaultMargins = 2130772178;
    }

    public static final class dimen {
        public static final int default_gap = 2131168418;
        public static final int fading_edge = 2131168421;
        public static final int item_touch_helper_max_drag_scroll_per_frame = 2131168427;
        public static final int item_touch_helper_swipe_escape_max_velocity = 2131168428;
        public static final int item_touch_helper_swipe_escape_velocity = 2131168429;
    }

    public static final class drawable {
        public static final int nocolor = 2130837818;
    }

    public static final class id {
        public static final int BOTTOM_LEFT = 2131558449;
        public static final int BOTTOM_RIGHT = 2131558450;
        public static final int DEFAULT = 2131558460;
        public static final int TOP_LEFT = 2131558451;
        public static final int TOP_RIGHT = 2131558452;
        public static final int TRANSLATE = 2131558461;
        public static final int alignBounds = 2131558433;
        public static final int alignMargins = 2131558434;
        public static final int bottom = 2131558435;
        public static final int center = 2131558436;
        public static final int center_horizontal = 2131558437;
        public static final int center_vertical = 2131558438;
        public static final int clip_horizontal = 2131558439;
        public static final int clip_vertical = 2131558440;
        public static final int end = 2131558441;
        public static final int fill = 2131558442;
        public static final int fill_horizontal = 2131558443;
        public static final int fill_vertical = 2131558444;
        public static final int horizontal = 2131558431;
        public static final int icon = 2131558470;
        public static final int item_touch_helper_previous_elevation = 2131558407;
        public static final int lb_item_container_head_dock = 2131558790;
        public static final int left = 2131558445;
        public static final int main_menu_flay = 2131558835;
        public static final int main_menu_lay = 2131558836;
        public static final int menu_content = 2131558789;
        public static final int popup_keyboardview = 2131558921;
        public static final int right = 2131558446;
        public static final int softKeyboardView = 2131558920;
        public static final int start = 2131558447;
        public static final int title_tv = 2131558792;
        public static final int top = 2131558448;
        public static final int vertical = 2131558432;
    }

    public static final class layout {
        public static final int lb_content_view = 2130968656;
        public static final int lb_item_container = 2130968657;
        public static final int list_menu_item_icon = 2130968660;
        public static final int list_menu_item_layout = 2130968661;
        public static final int open_menu_view = 2130968675;
        public static final int softkey_layout_view = 2130968697;
        public static final int tabhost_title_head = 2130968706;
    }

    public static final class string {
        public static final int app_name = 2131230771;
    }

    public static final class styleable {
        public static final int[] GridLayout = {2130772175, 2130772176, 2130772177, 2130772178, 2130772179, 2130772180, 2130772181};
        public static final int[] GridLayout_Layout = {16842996, 16842997, 16842998, 16842999, 16843000, 16843001, 16843002, 2130772182, 2130772183, 2130772184, 2130772185, 2130772186, 2130772187, 2130772188};
        public static final int GridLayout_Layout_android_layout_height = 1;
        public static final int GridLayout_Layout_android_layout_margin = 2;
        public static final int GridLayout_Layout_android_layout_marginBottom = 6;
        public static final int GridLayout_Layout_android_layout_marginLeft = 3;
        public static final int GridLayout_Layout_android_layout_marginRight = 5;
        public static final int GridLayout_Layout_android_layout_marginTop = 4;
        public static final int GridLayout_Layout_android_layout_width = 0;
        public static final int GridLayout_Layout_layout_column = 10;
        public static final int GridLayout_Layout_layout_columnSpan = 11;
        public static final int GridLayout_Layout_layout_columnWeight = 12;
        public static final int GridLayout_Layout_layout_gravity = 13;
        public static final int GridLayout_Layout_layout_row = 7;
        public static final int GridLayout_Layout_layout_rowSpan = 8;
        public static final int GridLayout_Layout_layout_rowWeight = 9;
        public static final int GridLayout_alignmentMode = 4;
        public static final int GridLayout_columnCount = 2;
        public static final int GridLayout_columnOrderPreserved = 6;
        public static final int GridLayout_orientation = 0;
        public static final int GridLayout_rowCount = 1;
        public static final int GridLayout_rowOrderPreserved = 5;
        public static final int GridLayout_useDefaultMargins = 3;
        public static final int[] LabelView = {2130772195, 2130772196, 2130772197, 2130772198, 2130772199, 2130772200, 2130772201, 2130772202, 2130772203, 2130772204};
        public static final int LabelView_lv_background_color = 5;
        public static final int LabelView_lv_fill_triangle = 9;
        public static final int LabelView_lv_gravity = 8;
        public static final int LabelView_lv_min_size = 6;
        public static final int LabelView_lv_padding = 7;
        public static final int LabelView_lv_text = 0;
        public static final int LabelView_lv_text_all_caps = 4;
        public static final int LabelView_lv_text_bold = 3;
        public static final int LabelView_lv_text_color = 1;
        public static final int LabelView_lv_text_size = 2;
        public static final int[] MainUpView = {2130772208, 2130772209};
        public static final int MainUpView_shadowImageRes = 1;
        public static final int MainUpView_upImageRes = 0;
        public static final int[] RecyclerView = {16842948, 16842993, 2130771983, 2130772219, 2130772220, 2130772221};
        public static final int RecyclerView_android_descendantFocusability = 1;
        public static final int RecyclerView_android_orientation = 0;
        public static final int RecyclerView_layoutManager = 3;
        public static final int RecyclerView_reverseLayout = 4;
        public static final int RecyclerView_spanCount = 2;
        public static final int RecyclerView_stackFromEnd = 5;
        public static final int[] TextViewWithTTF = {2130772246};
        public static final int TextViewWithTTF_ttf_name = 0;
        public static final int[] TvTabHost = {2130772271, 2130772272, 2130772273, 2130772274, 2130772275, 2130772276, 2130772277, 2130772278, 2130772279, 2130772280, 2130772281, 2130772282, 2130772283, 2130772284, 2130772285, 2130772286, 2130772287, 2130772288, 2130772289, 2130772290, 2130772291};
        public static final int TvTabHost_animationType = 11;
        public static final int TvTabHost_cursorHeight = 16;
        public static final int TvTabHost_cursorMarginBottom = 20;
        public static final int TvTabHost_cursorMarginLeft = 17;
        public static final int TvTabHost_cursorMarginRight = 19;
        public static final int TvTabHost_cursorMarginTop = 18;
        public static final int TvTabHost_cursorRes = 0;
        public static final int TvTabHost_cursorWidth = 15;
        public static final int TvTabHost_delay = 14;
        public static final int TvTabHost_dividerHeight = 7;
        public static final int TvTabHost_durationLarge = 12;
        public static final int TvTabHost_durationScroll = 8;
        public static final int TvTabHost_durationSmall = 13;
        public static final int TvTabHost_scalable = 9;
        public static final int TvTabHost_scale = 10;
        public static final int TvTabHost_textColorDefault = 1;
        public static final int TvTabHost_textColorSelected = 2;
        public static final int TvTabHost_textSize = 6;
        public static final int TvTabHost_titleHeight = 4;
        public static final int TvTabHost_titleSpace = 5;
        public static final int TvTabHost_titleWidth = 3;
        public static final int[] reflectItemView = {2130772297, 2130772298, 2130772299, 2130772300, 2130772301};
        public static final int reflectItemView_isReflect = 0;
        public static final int reflectItemView_isShape = 1;
        public static final int reflectItemView_radius = 3;
        public static final int reflectItemView_refle_spacing = 4;
        public static final int reflectItemView_reflect_height = 2;
    }
}
