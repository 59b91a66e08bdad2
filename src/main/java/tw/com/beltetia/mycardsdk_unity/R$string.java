package tw.com.beltetia.mycardsdk_unity;

public final class R$string {
    /**
     * String resource IDs. Read the text through the app's resources rather than using these
     * numbers as values.
     */
    public static final int app_name = 2131034112;
    public static final int description = 2131034113;
    public static final int message = 2131034114;
}
