package tw.com.beltetia.mycardsdk_unity;

public final class R$id {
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
