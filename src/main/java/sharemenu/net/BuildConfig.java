package sharemenu.net;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
