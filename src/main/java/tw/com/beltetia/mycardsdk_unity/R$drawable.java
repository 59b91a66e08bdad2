package tw.com.beltetia.mycardsdk_unity;

public final class R$drawable {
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
