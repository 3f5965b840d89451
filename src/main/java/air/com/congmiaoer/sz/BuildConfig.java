package air.com.congmiaoer.sz;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "air.com.congmiaoer.sz";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 5100001;
  public static final String VERSION_NAME = "5.1";
}
