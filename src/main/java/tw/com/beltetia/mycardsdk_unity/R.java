package tw.com.beltetia.mycardsdk_unity;

public final class R {
    public static final class anim {
        /**
         * IDs of the slide animations. Each value must match the packaged resource table, so an edited
         * number points at another resource or none.
         */
        public static final int in_from_left = 2130968576;
        public static final int in_from_right = 2130968577;
        public static final int out_to_left = 2130968578;
        public static final int out_to_right = 2130968579;
    }
    public static final class drawable {
        /**
         * IDs need not be contiguous: ic_launcher, ico01 and icon01_03 jump past the
         * 2130837504–2130837523 run. Never compute one ID as an offset from another; always reference
         * the named constant.
         */
        public static final int a_btna = 2130837504;
        public static final int a_btnb = 2130837505;
        public static final int a_btnc = 2130837506;
        public static final int a_btnd = 2130837507;
        public static final int a_btnleft = 2130837508;
        public static final int a_ico01 = 2130837509;
        public static final int a_icon01_03 = 2130837510;
        public static final int bg2 = 2130837511;
        public static final int black = 2130837512;
        public static final int btn = 2130837513;
        public static final int btna = 2130837514;
        public static final int btna_selector = 2130837515;
        public static final int btnb = 2130837516;
        public static final int btnb_selector = 2130837517;
        public static final int btnc = 2130837518;
        public static final int btnc_selector = 2130837519;
        public static final int btnd = 2130837520;
        public static final int btnd_selector = 2130837521;
        public static final int btnleft = 2130837522;
        public static final int btnleft_selector = 2130837523;
        public static final int ic_launcher = 2130837589;
        public static final int ico01 = 2130837594;
        public static final int ico01_selector = 2130837595;
        public static final int icon01_03 = 2130837597;
        public static final int icon01_03_selector = 2130837598;
    }
    public static final class id {
        /**
         * View IDs. They are listed alphabetically, not by value (billingWindow is lowest), so neither
         * order carries meaning.
         */
        public static final int billingLayer = 2131230769;
        public static final int billingPlayer = 2131230774;
        public static final int billingWindow = 2131230768;
        public static final int exitButton = 2131230772;
        public static final int progress = 2131230776;
        public static final int progress2 = 2131230777;
        public static final int progressLoading = 2131230775;
        public static final int refreshButton = 2131230771;
        public static final int returnButtonBilling = 2131230770;
        public static final int returnMainMenu = 2131230773;
    }
    public static final class layout {
        /**
         * ID of the billing window layout, the only layout declared here.
         */
        public static final int mycard_billing_window = 2130903055;
    }
    public static final class string {
        /**
         * String resource IDs. Read the text through the app's resources rather than using these
         * numbers as values.
         */
        public static final int app_name = 2131034112;
        public static final int description = 2131034113;
        public static final int message = 2131034114;
    }
    public static final class style {
        /**
         * Theme style IDs. The values must match the packaged resources.
         */
        public static final int AppBaseTheme = 2131099648;
        public static final int AppTheme = 2131099649;
    }
}
