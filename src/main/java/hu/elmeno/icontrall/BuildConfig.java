package hu.elmeno.icontrall;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "hu.elmeno.rojacontrol";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "rojacontrol";
  public static final int VERSION_CODE = 144;
  public static final String VERSION_NAME = "1.8.8";
  public static final String SERVER_ADDRESS = "server.example";
}
