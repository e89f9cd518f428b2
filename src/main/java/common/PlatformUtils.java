/*
 * Gathers device and app facts for native code. init records the screen size and, on Android 9 and
 * later, the display-cutout safe insets, then hands all four numbers to nativeInit. The remaining
 * methods read package, build, locale and advertising-ID data through the stored Activity, so init
 * must run before any getter that uses it.
 */
package common;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowManager;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.util.Locale;

public class PlatformUtils {
    private static Activity mContext;
    /**
     * Sizes are in pixels from the display metrics. The margins stay 0 when there is no cutout or
     * the API level is below 28.
     */
    private static int mWidth = 0;
    private static int mHeight = 0;
    private static int mMarginTop = 0;
    private static int mMarginBottom = 0;
    private static String TAG = "PlatformUtils";
    public static void init(Activity context){
        mContext = context;
        DisplayMetrics displayMetrics = mContext.getResources().getDisplayMetrics();
        mWidth = displayMetrics.widthPixels;
        mHeight = displayMetrics.heightPixels;
        mMarginTop = 0;
        mMarginBottom = 0;
        // On API 28 and later the window may draw into the short-edge cutout, and nativeInit waits
        // until insets are first applied.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = mContext.getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            mContext.getWindow().setAttributes(lp);
            mContext.getWindow().getDecorView().setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
                @Override
                public WindowInsets onApplyWindowInsets(View view, WindowInsets insets) {
                    // The cutout is read from the decor view's root insets rather than from the
                    // insets passed in.
                    DisplayCutout displayCutout = mContext.getWindow().getDecorView().getRootWindowInsets().getDisplayCutout();
                    if (displayCutout != null){
                        mMarginTop = displayCutout.getSafeInsetTop();
                        mMarginBottom = displayCutout.getSafeInsetBottom();
                    }
                    // Example: a 1080×2280 screen whose cutout has a safe top inset of 96 px
                    // yields nativeInit(1080, 2280, 96, 0).
                    nativeInit(mWidth, mHeight, mMarginTop, mMarginBottom);
                    // The listener removes itself, so nativeInit runs once per init and later
                    // inset changes are not reported.
                    mContext.getWindow().getDecorView().setOnApplyWindowInsetsListener(null);
                    return view.onApplyWindowInsets(insets);
                }
            });
        }else{
            // Below API 28 nativeInit is called at once, with both margins 0.
            nativeInit(mWidth, mHeight, mMarginTop, mMarginBottom);
        }
    }


    /**
     * Returns versionCode as a decimal string, or "0" if the package lookup fails.
     */
    public static String getVersion() {
        int ver=0;
        try {
            ver=mContext.getApplicationContext().getPackageManager().
                    getPackageInfo(mContext.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return String.valueOf(ver);
    }
    /**
     * Returns versionName, or an empty string if the package lookup fails.
     */
    public static String getVerStr() {
        String ver="";
        try {
            ver=mContext.getApplicationContext().getPackageManager().
                    getPackageInfo(mContext.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return ver;
    }
    public static String getAppName() {
        String appName = "";
        try {
            PackageInfo info = mContext.getApplicationContext()
                    .getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
            // Looks up the label through its resource ID. Any exception, including a label that is
            // not a string resource, leaves the result empty.
            appName = mContext.getResources().getString(info.applicationInfo.labelRes);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return appName;
    }
    public static String getDeviceModel() {
        return android.os.Build.MODEL;
    }
    public static String getLanguage(){
        return Locale.getDefault().getLanguage();
    }

    /**
     * Returns an empty string when the info is null or when any exception is thrown during the
     * lookup.
     */
    public static String getADID(){
        String ret = "";
        try {
            AdvertisingIdClient.Info advertisingIdInfo = AdvertisingIdClient.getAdvertisingIdInfo(mContext);
            if (advertisingIdInfo != null){
                ret = advertisingIdInfo.getId();
            }
        } catch (Exception e) {
            Log.w(TAG, "Google Play services is not available entirely");
        }
        return ret;
    }

    public static native void nativeInit(int width, int height, int marginTop, int marginBottom);
}
