package tw.com.beltetia.mycardsdk_unity;

public final class R {
}
