package q.rorbin.verticaltablayout;

/**
 * 管理资源文件的类
 */
public final class R {
    public static final class attr {
        public static final int indicator_color = 2130968922;
        public static final int indicator_corners = 2130968923;
        public static final int indicator_gravity = 2130968926;
        public static final int indicator_width = 2130968929;
        public static final int tab_height = 2130969394;
        public static final int tab_margin = 2130969395;
        public static final int tab_mode = 2130969396;
    }

    public static final class color {
        public static final int colorAccent = 2131099705;
        public static final int colorPrimary = 2131099706;
        public static final int colorPrimaryDark = 2131099707;
    }

    public static final class drawable {
        public static final int man_01_none = 2131230919;
        public static final int man_01_pressed = 2131230920;
        public static final int man_02_none = 2131230921;
        public static final int man_02_pressed = 2131230922;
        public static final int man_03_none = 2131230923;
        public static final int man_03_pressed = 2131230924;
        public static final int man_04_none = 2131230925;
        public static final int man_04_pressed = 2131230926;
    }

    public static final class id {
        public static final int fill = 2131296622;
        public static final int fixed = 2131296641;
        public static final int left = 2131296733;
        public static final int right = 2131297043;
        public static final int scrollable = 2131297069;
    }

    public static final class layout {
        public static final int item_qtabview = 2131493127;
    }

    public static final class string {
        public static final int app_name = 2131755061;
    }

    public static final class styleable {
        public static final int[] VerticalTabLayout = new int[]{2130968922,
                2130968923,
                2130968926,
                2130968929,
                2130969394,
                2130969395,
                2130969396};
        public static final int VerticalTabLayout_indicator_color = 0;
        public static final int VerticalTabLayout_indicator_corners = 1;
        public static final int VerticalTabLayout_indicator_gravity = 2;
        public static final int VerticalTabLayout_indicator_width = 3;
        public static final int VerticalTabLayout_tab_height = 4;
        public static final int VerticalTabLayout_tab_margin = 5;
        public static final int VerticalTabLayout_tab_mode = 6;
    }
}
