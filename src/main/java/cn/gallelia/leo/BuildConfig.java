/**
 * Automatically generated file. DO NOT MODIFY
 */
package cn.gallelia.leo;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "cn.gallelia.leo";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
  // Field from build type: release
  public static final boolean BETA = false;
}
