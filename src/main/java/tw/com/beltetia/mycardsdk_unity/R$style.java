package tw.com.beltetia.mycardsdk_unity;

public final class R$style {
    /**
     * Theme style IDs. The values must match the packaged resources.
     */
    public static final int AppBaseTheme = 2131099648;
    public static final int AppTheme = 2131099649;
}
