package tw.com.beltetia.mycardsdk_unity;

public final class R$anim {
    /**
     * IDs of the slide animations. Each value must match the packaged resource table, so an edited
     * number points at another resource or none.
     */
    public static final int in_from_left = 2130968576;
    public static final int in_from_right = 2130968577;
    public static final int out_to_left = 2130968578;
    public static final int out_to_right = 2130968579;
}
