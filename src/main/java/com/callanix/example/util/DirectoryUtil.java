/*
 * Builds storage paths for the app and creates each folder on demand before returning its path.
 * Every named sub-folder goes through getChildDirectory, which relies on getRootDirectory to
 * create the fixed root first. The DCIM and download helpers depend on external storage being
 * mounted instead, and return null when it is not.
 */
package com.callanix.example.util;

import android.os.Environment;

import java.io.File;

/**
 * 目录实用程序
 */
public final class DirectoryUtil {
    /**
     * A fixed absolute root that does not consult Environment, so getRootDirectory uses it whether
     * or not external storage is mounted.
     */
    public final static String PATH_OF_APP = "/mnt/sdcard/weather";

    /**
     * 获取相机拍照的路径
     */
    public static String getDCIMDirectory() {
        String path=null;
        boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        if (sdCardExist) {
         // DCIM and Camera may both be missing, hence mkdirs rather than mkdir.
         path = Environment.getExternalStorageDirectory().getAbsolutePath()+"/DCIM/Camera";
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
    }
        return path;
    }

    public static String getImageDirectory() {
        return getChildDirectory("IMAGES");
    }

    public static String getGlobalDirectory() {
        return getChildDirectory("GLOBAL");
    }

    public static String getAppDirectory() {
        return getChildDirectory("APP");
    }

    public static String getUserDirectory() {
        return getChildDirectory("USER");
    }

    public static String getGroupDirectory() {
        return getChildDirectory("GROUP");
    }

    public static String getMessageDirectory() {
        return getChildDirectory("MESSAGE");
    }

    public static String getCalendarDirectory() {
        return getChildDirectory("CALENDAR");
    }

    public static String getTempDirectory() {
        return getChildDirectory("TEMP");
    }

    public static String getDiskDirectory() {
        return getChildDirectory("DISK");
    }

    private static String getChildDirectory(String dirName) {
        String path = getRootDirectory() + "/" + dirName;
        File file = new File(path);
        if (!file.exists()) {
            // mkdir creates one level only; that is enough because getRootDirectory has just
            // created the parent. The path is returned whether or not creation succeeded.
            file.mkdir();
        }
        return path;
    }

    public static String getRootDirectory() {
        File file = new File(PATH_OF_APP);
        if (!file.exists()) {
            file.mkdirs();
        }
        return PATH_OF_APP;
    }

    /**
     * 获取SD卡目录
     *
     * @return
     */
    public static String getSDCardDirectory() {
        String s = null;
        boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        if (sdCardExist) {
            File file = Environment.getExternalStorageDirectory();
            // As in the DCIM helper, the path is returned even if mkdirs fails.
            s = file.getPath() + "/download";
            if (!new File(s).exists()) {
                new File(s).mkdirs();
            }
        }
        return s;
    }
}
