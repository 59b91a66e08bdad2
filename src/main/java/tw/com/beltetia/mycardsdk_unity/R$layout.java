package tw.com.beltetia.mycardsdk_unity;

public final class R$layout {
    /**
     * ID of the billing window layout, the only layout declared here.
     */
    public static final int mycard_billing_window = 2130903055;
}
