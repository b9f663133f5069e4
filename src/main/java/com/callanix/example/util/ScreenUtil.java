/*
 * Converts design sizes to pixels for the current display and sorts screens into levels by total
 * pixel count. Most methods read DisplayMetrics from the context. getMultiple,
 * getTextSizeByResolution and getScreenWith instead cast the context to Activity and read the
 * default display. getScreenLevel caches its answer in the static screenLevel, so the first call
 * fixes the level for the rest of the process.
 */
package com.callanix.example.util;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;

public class ScreenUtil {
    /**
     * DIP转PX
     */
    public static int getRealSize(Context context, int defaultSize) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Truncates toward zero, e.g. 10 dp at density 1.5 gives 15 px, and 7 dp gives 10.
        int realSize = (int) (defaultSize * dm.density);
        return realSize;
    }

    public static final int WIDTH_TYPE = 0;
    public static final int HEIGHT_TYPE = 1;

    /**
     * 获取屏幕尺寸
     *
     * @param type
     * @return
     */
    public static int getScreenSize(Context context, int type) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Any type other than the two constants yields 0.
        return type == WIDTH_TYPE ? dm.widthPixels : type == HEIGHT_TYPE ? dm.heightPixels : 0;

    }

    /**
     * 按屏幕尺寸缩放默认尺寸
     *
     * @param defaultSize 该尺寸为默认320*480（HVGA）屏幕适应的尺寸
     * @return
     */
    public static int getDifferentScrentSize(Context context, int defaultSize) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        float k0 = 320;//默认尺寸
        float k1 = 480;//默认尺寸
        int screenWidth = displayMetrics.widthPixels;//屏幕宽度
        int screenHeight = displayMetrics.heightPixels;//屏幕高度
        int result;
        float r1 = screenWidth / k0;//宽度比例
        float r2 = screenHeight / k1;//高度比例
        // The smaller ratio keeps a scaled element inside both dimensions; e.g. 720x1280 gives
        // ratios 2.25 and 2.67, so 2.25 is used and a size of 20 becomes 45.
        float r = Math.min(r1, r2);  //以最小比例适配
        result = Math.round(defaultSize * r);
        Log.i("result", result + ":");
        return result;
    }

    /**
     * Several levels are aliases: LOWEST equals HVGA, SAFT_LEVEL equals SVGA and HIGHTEST equals
     * WUGA.
     */
    public static final int SCREEN_LEVEL_LOWEST = 1;
    public static final int SCREEN_LEVEL_HVGA = 1;
    public static final int SCREEN_LEVEL_VGA = 2;
    public static final int SCREEN_LEVEL_SVGA = 3;
    public static final int SCREEN_LEVEL_SAFT_LEVEL = 3;
    public static final int SCREEN_LEVEL_WXGA = 4;
    public static final int SCREEN_LEVEL_WUGA = 5;
    public static final int SCREEN_LEVEL_HIGHTEST = 5;

    public static int screenLevel = 0;

    /**
     * 获取本屏幕级别
     *
     * @param context
     * @return
     */
    public static int getScreenLevel(Context context) {
        // Returns the cached level after the first call; it is measured again only if screenLevel
        // is set back to 0 or less.
        if (screenLevel > 0) {
            return screenLevel;
        }
        screenLevel = SCREEN_LEVEL_VGA;
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        int screenWidth = displayMetrics.widthPixels;//屏幕宽度
        int screenHeight = displayMetrics.heightPixels;//屏幕高度
        // Compares the pixel count, so orientation does not matter; e.g. 720x1280 = 921600 is
        // within 1800*720 = 1296000 and gives WXGA, while 1080x1920 gives WUGA.
        if (screenHeight * screenWidth <= 320 * 480) {
            screenLevel = SCREEN_LEVEL_HVGA;
        } else if (screenHeight * screenWidth <= 640 * 480) {
            screenLevel = SCREEN_LEVEL_VGA;
        } else if (screenHeight * screenWidth <= 800 * 600) {
            screenLevel = SCREEN_LEVEL_SVGA;
        } else if (screenHeight * screenWidth <= 1800 * 720) {
            screenLevel = SCREEN_LEVEL_WXGA;
        } else {
            screenLevel = SCREEN_LEVEL_WUGA;
        }
        return screenLevel;
    }

    /**
     * 根据屏幕像素取得屏幕级别
     *
     * @param pixels
     * @return
     */
    public static int getPixelsScreenLevel(int pixels) {
        // Same thresholds as getScreenLevel, but for a given count and without caching.
        int level = SCREEN_LEVEL_LOWEST;
        if (pixels <= 320 * 480) {
            level = SCREEN_LEVEL_HVGA;
        } else if (pixels <= 640 * 480) {
            level = SCREEN_LEVEL_VGA;
        } else if (pixels <= 800 * 600) {
            level = SCREEN_LEVEL_SVGA;
        } else if (pixels <= 1800 * 720) {
            level = SCREEN_LEVEL_WXGA;
        } else {
            level = SCREEN_LEVEL_WUGA;
        }
        return level;
    }

    /**
     * 根据屏幕级别取得屏幕最大允许像素
     *
     * @param level
     * @return
     */
    public static int getScreenLevelMaxPixel(int level) {
        int pixel = 0;
        // For HVGA to WXGA this returns the upper bounds used by getPixelsScreenLevel. WUGA
        // has no bound there, so 1920*1080 is returned, and an unknown level gives 0.
        switch (level) {
            case SCREEN_LEVEL_HVGA:
                pixel = 320 * 480;
                break;
            case SCREEN_LEVEL_VGA:
                pixel = 640 * 480;
                break;
            case SCREEN_LEVEL_SVGA:
                pixel = 800 * 600;
                break;
            case SCREEN_LEVEL_WXGA:
                pixel = 1800 * 720;
                break;
            case SCREEN_LEVEL_WUGA:
                pixel = 1920 * 1080;
                break;
            default:
                break;
        }
        return pixel;
    }

    /**
     * 为分辨率计算缩放率
     *
     * @return
     */
    public static float getMultiple(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        // context must be an Activity, or the cast throws ClassCastException.
        int xWidth = ((Activity) context).getWindowManager().getDefaultDisplay().getWidth();
        int xHeight = ((Activity) context).getWindowManager().getDefaultDisplay().getHeight();
        float mitiple = 1;
        // Scales by the shorter side relative to 480 px; at densities other than 1, the side is
        // first divided by density and then multiplied by 1.5. Example: portrait 720 px wide at
        // density 2 gives 720/480/2*1.5 = 1.125.
        if (xWidth < xHeight) {
            if (density == 1) {
                mitiple = (float) xWidth / 480;
            } else {
                mitiple = ((float) xWidth / 480 / density) * 1.5F;
            }
        } else {
            if (density == 1) {
                mitiple = (float) xHeight / 480;
            } else {
                mitiple = ((float) xHeight / 480 / density) * 1.5F;
            }
        }
        return mitiple;
    }

    /**
     * Since textSize is set in pixels. Even if we set it on the dp based
     * resolution, it would still appear small due to the resolution itself.
     * Generally this happens for resolutions higher than HVGA. So need to
     * multiply by scale factor calculated depending on resolution.
     *
     * @param context
     * @param s
     * @return
     */
    public static int getTextSizeByResolution(Context context, int s) {
        int textSize = s;
        float mitiple = getMultiple(context);
        // Truncates, e.g. 16 with a multiple of 1.125 gives 18.
        textSize = (int) (textSize * mitiple);
        return textSize;
    }

    /**
     * 获取屏幕宽度
     *
     * @param context
     * @return
     */
    public static int getScreenWith(Context context) {
        // Also needs an Activity context; returns the default display's width in pixels.
        return ((Activity) context).getWindowManager().getDefaultDisplay()
                .getWidth();
    }
}
