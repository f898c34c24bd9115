/*
 * Holds the custom permission name used for JPush messages.
 */
package mobile.xmsmjk;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE="mobile.xmsmjk.permission.JPUSH_MESSAGE";
  }
}
