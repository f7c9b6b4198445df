/*
 * Holds app-wide state in static fields and fills it once through init. The constructor opens
 * three private preference stores and reads the push flags. It also builds the device identity and
 * two HTTP clients that carry identifying headers. Other classes read these statics directly, so
 * init must run before anything touches mainHttpClient, fileEditor or deviceInfo. The identify
 * store keeps the device identity, the saved city and a "timestamp,updateTime" pair; the file
 * store maps cache keys to save times; the alarm store keeps the push flags. onExit writes state
 * back and drops the singleton, so the next init builds a fresh one.
 */
package com.m1905.gyt.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.m1905.gyt.activity.PushDetailAct;
import com.m1905.gyt.network.ApacheDownloader;
import com.m1905.gyt.network.ApiResponse;
import com.m1905.gyt.network.HttpDownloader;
import com.m1905.gyt.util.ParseUtils;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.message.BasicHeader;

public class AppManager {

    public static DeviceIdentity deviceInfo;
    public static SharedPreferences identifySp, fileSp;
    public static Editor fileEditor, identifyEditor;

    public static SharedPreferences alarmSp;
    public static Editor alarmEditor;

    public static HttpDownloader mainHttpClient;
    public static HttpDownloader secondHttpClient;
    public static ApiResponse dataClient;

    public static int pendingCount = 0;
    public static int retryCount = 0;

    public static String chooseCityName = "";
    public static long chooseCityId = 1;

    public static int pushCount = 0;
    /**
     * Written to the identify store under "chooseCityId" by onExit; -1 until something assigns it.
     */
    public static long savedCityId = -1;
    public static int selectedCityIndex = -1;
    public static boolean firstRun = true;
    public static boolean useProxy = false;
    public static boolean adEnabled = false;
    public static boolean secureMode = false;
    public static String proxyHost = null;
    public static String upgradePrompt = "是否升级?";

    public static int sinaAuthState = 0;
    /**
     * pushNew and pushWin are loaded from the alarm store in the constructor (default 1) and
     * written back in onExit, so changes made in between survive a restart only if onExit runs.
     */
    public static int pushNew = 1;
    public static int pushWin = 1;
    public static int previousPushNew = 1;
    public static int previousPushWin = 1;

    public static String downloadAddress = "";
    public static String sinaAppKey = "";
    public static String sinaAppSecret = "";
    public static String appDownloadUrl = "";

    public static ExecutorService singleThreadExecutor = Executors.newSingleThreadExecutor(); // 维持单线程更新

    /**
     * Null until init runs, and null again after onExit, so getInstance can return null at either
     * time.
     */
    private static AppManager instance;
    private Context appContext;
    /**
     * Captured when the singleton is built; onExit stores it as the device's last start time.
     */
    private long startTime = System.currentTimeMillis();

    private AppManager(Context context) {
        appContext = context;
        identifySp = context.getSharedPreferences("gyt_sp_id", Context.MODE_PRIVATE);
        identifyEditor = identifySp.edit();
        fileSp = context.getSharedPreferences("gyt_sp_file", Context.MODE_PRIVATE);
        fileEditor = fileSp.edit();
        alarmSp = context.getSharedPreferences("alarm_sp", Context.MODE_PRIVATE);
        alarmEditor = alarmSp.edit();
        pushNew = alarmSp.getInt("push_new", 1);
        pushWin = alarmSp.getInt("push_win", 1);

        deviceInfo = new DeviceIdentity(context);
        mainHttpClient = new ApacheDownloader();
        // The Key header is the md5 of the device id joined to a fixed suffix; the second client
        // uses a different suffix, so the two clients send different Key values for the same
        // device.
        mainHttpClient.setHeaders(new BasicHeader("uid", "100"),
                new BasicHeader("pid", String.valueOf(Constants.APP_INFO.getPid())), new BasicHeader(
                        "ver", Constants.APP_INFO.getToken()), new BasicHeader("mid",
                        String.valueOf(deviceInfo.getChannel())), new BasicHeader("Did",
                        deviceInfo.getDeviceId()), new BasicHeader("sid", deviceInfo.getExtra()),
                new BasicHeader("Key",  ParseUtils.md5(deviceInfo.getDeviceId() + "YOUR_KEY_SALT")));

        mainHttpClient.setUseHeaders(true);
        ((ApacheDownloader) mainHttpClient).initClient();

        // get the 2nd httpClient

        secondHttpClient = new ApacheDownloader();

        secondHttpClient.setHeaders(new BasicHeader("uid", "100"),
                new BasicHeader("pid", String.valueOf(Constants.APP_INFO.getPid())), new BasicHeader(
                        "ver", Constants.APP_INFO.getToken()), new BasicHeader("mid",
                        String.valueOf(deviceInfo.getChannel())), new BasicHeader("Did",
                        deviceInfo.getDeviceId()), new BasicHeader("sid", deviceInfo.getExtra()),
                new BasicHeader("Key", ParseUtils.md5(deviceInfo.getDeviceId() + "YOUR_KEY_SALT_2")));

        secondHttpClient.setUseHeaders(true);
        ((ApacheDownloader) secondHttpClient).initClient();
    }

    /**
     * Does not create the instance; returns null before init or after onExit.
     */
    public static AppManager getInstance() {
        return instance;
    }

    /**
     * Only the first call builds the manager; later calls ignore their context and return the
     * existing one.
     */
    public static AppManager init(Context context) {
        if (instance == null) {
            instance = new AppManager(context);
        }
        return instance;
    }

    public void saveVersionCode(int version) {
        identifyEditor.putInt("versionCode", version);
        identifyEditor.commit();
    }

    /**
     * The argument becomes the app timestamp, the update time becomes now, and both are persisted
     * as a pair by saveVersionMini.
     */
    public void updateLastCheck(long version) {
        Constants.APP_INFO.setTimestamp(version);
        Constants.APP_INFO.setUpdateTime(System.currentTimeMillis());
        saveVersionMini();
    }

    /**
     * On first run no identity is stored, so the current deviceInfo is serialised and saved; on
     * later runs the saved string is loaded back into deviceInfo.
     */
    public void restoreIdentify() {
        String id = identifySp.getString("identify", null);

        if (id != null) {
            deviceInfo.restore(id);
        } else {
            identifyEditor.putString("identify", deviceInfo.toString());
            identifyEditor.commit();
        }
    }

    public void checkVersionMini() {
        String versionInfo = identifySp.getString("version_mini", null);
        if (versionInfo != null) {
            // The stored value must be two comma-separated longs; a malformed value throws an
            // unchecked exception here, which is not caught.
            String[] temp = versionInfo.split(String.valueOf(','));
            long version_mini = Long.parseLong(temp[0]);
            long last_update = Long.parseLong(temp[1]);

            // Example: stored 100, current 200 means the bundled timestamp is newer, so the cache
            // is wiped and "200,<now>" is saved. Stored 200 against current 100 takes the else
            // branch, which adopts the stored values instead.
            if (version_mini < Constants.APP_INFO.getTimestamp()) {

                clearCache();
                updateLastCheck(Constants.APP_INFO.getTimestamp());

            } else {
                try {
                    PackageInfo pi = appContext.getPackageManager().getPackageInfo(
                            appContext.getPackageName(), 0);

                    Constants.APP_INFO.setTimestamp(version_mini);
                    Constants.APP_INFO.setUpdateTime(last_update);
                    Constants.APP_INFO.setVersionCode(pi.versionCode);
                    Constants.APP_INFO.setVersionName(pi.versionName);
                    // Example: token "t", versionCode 12, stored timestamp 500 gives the token
                    // "t/12/500", which the clients' "ver" header does not pick up because the
                    // headers were already built.
                    Constants.APP_INFO.setToken(new StringBuffer().append(Constants.APP_INFO.getToken()).append('/')
                            .append(pi.versionCode).append('/').append(version_mini).toString());

                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            }
        } else {
            saveVersionMini();
        }
        Log.v("Manager", "versionMini:" + Constants.APP_INFO.getTimestamp() + " lastUpdate:"
                + Constants.APP_INFO.getUpdateTime());
    }

    /**
     * Persists the identity with this session's start and end times, the saved city and the push
     * flags, then clears the singleton and closes any open push detail screen.
     */
    public void onExit() {
        deviceInfo.setLastTime(startTime);
        deviceInfo.setLastSeen(System.currentTimeMillis());

        identifyEditor.putString("identify", deviceInfo.toString());
        identifyEditor.putLong("chooseCityId", savedCityId);
        identifyEditor.commit();

        // push
        alarmEditor.putInt("push_new", pushNew);
        alarmEditor.putInt("push_win", pushWin);
        alarmEditor.commit();

        instance = null;

        if (PushDetailAct.currentActivity != null) {
            PushDetailAct.currentActivity.finish();
        }
    }

    /**
     * Creates the root and cache directories if absent. Whenever the cache directory is new or
     * empty, or the root directory is empty, it clears the file store, because its entries would
     * point at files that are no longer there.
     */
    public void initFileCache() {

        File homeFile = new File(Constants.ROOT_DIR);
        File fileCache = new File(Constants.CACHE_DIR);

        if (!homeFile.exists()) {
            homeFile.mkdir();

            // cache path init
            Log.v("Manager", "initFileCache is ok ");
            Log.v("Manager", "homeFile name" + homeFile.getAbsolutePath());

        }

        if (fileCache.exists()) {
            if (fileCache.list().length == 0) {

                fileEditor.clear();
                fileEditor.commit();
            }
        } else {
            fileCache.mkdir();
            fileEditor.clear();
            fileEditor.commit();
        }

        if (homeFile.exists()) {
            if (homeFile.list().length == 0) {

                fileEditor.clear();
                fileEditor.commit();
            }
        }

    }

    /**
     * Deletes only the files directly inside the cache directory (no recursion), empties the file
     * store and clears the in-memory image cache; a failure while clearing memory is logged and
     * ignored.
     */
    public void clearCache() {
        File fileCache = new File(Constants.CACHE_DIR);
        File secondCache = new File(Constants.CACHE_DIR);
        
        if (fileCache.exists()) {

            File[] files = fileCache.listFiles();
            for (File f : files)
                f.delete();
        }
        if (secondCache.exists()) {

            File[] files = secondCache.listFiles();
            for (File f : files)
                f.delete();
        }

        Log.v("Manager", "clear cache");
        fileEditor.clear();
        fileEditor.commit();
        

        try {
            ImageLoader.memoryCache.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Removes cache files older than one day. Time is in seconds here, so stored values are
     * compared as seconds.
     */
    public void clearExpiredCache() {
        long now = System.currentTimeMillis() / 1000;

        for (Map.Entry e : fileSp.getAll().entrySet()) {

            String cacheKey = (String) e.getKey();
            // Only 32-character keys count as cache entries; other keys are left alone. The value
            // must be a Long, or the cast throws. Example: stored 1000, now 90000 gives 89000 >
            // 86400, so the file is removed.
            if (cacheKey.length() == 32 && now - (Long) e.getValue() > 86400) {
                File f = new File(Constants.CACHE_DIR + cacheKey);
                if (f.exists()) {

                    // The key is dropped only if the file was actually deleted, so a failed delete
                    // is retried on the next pass; a key whose file is already gone is dropped at
                    // once.
                    if (f.delete()) {
                        fileEditor.remove(cacheKey);
                    }
                } else {

                    fileEditor.remove(cacheKey);
                }
            }
        }
        // All removals are committed in a single write after the loop.
        fileEditor.commit();
    }

    /**
     * Format is "timestamp,updateTime", the form that checkVersionMini splits on the comma.
     */
    public void saveVersionMini() {
        identifyEditor.putString("version_mini",
                new StringBuffer().append(Constants.APP_INFO.getTimestamp()).append(',')
                        .append(Constants.APP_INFO.getUpdateTime()).toString());

        identifyEditor.commit();
    }

}
