package hbr.eshop.kobe;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
  /**
   * Holds the custom permission name that is built from the app package.
   */
  public static final class permission {
    /**
     * Generated constant; any edit is overwritten by the next build.
     */
    public static final String JPUSH_MESSAGE="hbr.eshop.kobe.permission.JPUSH_MESSAGE";
  }
}
