package mobile.xmsmjk;

public final class BuildConfig {
  public final static boolean DEBUG = true;
}
