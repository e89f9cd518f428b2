package word.tower.puzzle;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "word.tower.puzzle";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 73;
  public static final String VERSION_NAME = "2.8.1";
  public static final String FILES_AUTHORITY = "word.tower.puzzle.provider";
}
