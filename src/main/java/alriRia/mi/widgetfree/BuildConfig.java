package alriRia.mi.widgetfree;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
