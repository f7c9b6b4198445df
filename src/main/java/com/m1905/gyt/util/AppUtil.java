/*
 * Static helpers. They format second-based timestamps as dates and build network and crash alert
 * dialogs wired to the small DialogInterface listeners in this package. Others check e-mail and
 * phone formats, launch video playback gated by network type and AppManager.firstRun, test
 * connectivity, check an installed package's version, and open an HTTP GET stream with optional
 * proxy routing. Many of them read shared state in AppManager, such as deviceInfo, useProxy,
 * firstRun, proxyHost, sinaAuthState and identifySp.
 */
package com.m1905.gyt.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.m1905.gyt.R;
import com.m1905.gyt.activity.VideoPlayActivity;
import com.m1905.gyt.common.AppManager;
import com.m1905.gyt.common.Constants;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class AppUtil {

    /**
     * @param dateString
     *            日期时间的秒表示，如果传入null，则使用默认值1300000000
     * @param showYear
     *            是否显示年份
     * @return 格式化后的日期字符串，以中文月、日结尾
     */
    public static String formatDate(String dateString, boolean showYear) {
        if (dateString == null) {
            dateString = "1300000000";
        }
        // Appending three zeros turns seconds into milliseconds; for example, "86400" becomes
        // 86400000, which formats in GMT as 1970年01月02日. A non-numeric string makes Long.parseLong
        // throw NumberFormatException.
        dateString += "000";
        Date date = new Date(Long.parseLong(dateString));
        SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy年MM月dd日");
        if (!showYear) {
            dateFormatter = new SimpleDateFormat("MM月dd日");
        }
        // The time zone is fixed at GMT, so the result does not depend on the device's time zone.
        dateFormatter.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
        return dateFormatter.format(date);
    }

    /**
     * Builds the dialog on the given activity with the message for the current network state.
     */
    public static void showNetworkError(Activity activity) {
        String message = "";
        // A network type of -1 gets the no-connection message, a proxy connection gets its own
        // message, and every other case gets the generic retry message.
        if (AppManager.deviceInfo.getNetworkType() == -1) {
            message = "当前没有网络连接，请检查网络后再试！";
        } else if (AppManager.useProxy) {
            message = "您当前连接的是WAP网络，加载数据不稳定，请重试或者改用WIFI或3G网络连接！";
        } else {
            message = "\n由于网络不稳定，从服务器读取数据出现问题，请稍后重试！\n ";   
        }
        AlertDialog.Builder errorDialogBuilder = new AlertDialog.Builder(activity);
        errorDialogBuilder.setTitle("提示");
        errorDialogBuilder.setMessage(message);
        // The OK button finishes the activity only when it is embedded as a child; otherwise it
        // just closes the dialog.
        errorDialogBuilder.setPositiveButton("确定", new FinishIfChildListener(
                activity));
        errorDialogBuilder.show();
    }

    public static void showNetworkErrorWithFinish(final Activity activity,
            final boolean finishSelf) {
        // Nothing is shown while the activity is finishing, so no dialog opens over an activity
        // that is closing.
        if (activity.isFinishing()) {
            // 如果正在finish，则忽略错误
            return;
        }
        String message = "";
        if (AppManager.deviceInfo.getNetworkType() == -1) {
            message = "当前没有网络连接，请检查网络后再试！";
        } else if (AppManager.useProxy) {
            message = "您当前连接的是WAP网络，加载数据不稳定，请重试或者改用WIFI或3G网络连接！";
        } else {
            message = "\n由于网络不稳定，从服务器读取数据出现问题，请稍后重试！\n ";
        }

        // Uses the same three messages as showNetworkError. Confirm finishes the activity itself
        // when finishSelf is true, and its parent otherwise.
        new AlertDialog.Builder(activity).setTitle("提示").setMessage(message)
                .setPositiveButton("确定", new FinishOnConfirmListener(finishSelf,
                        activity)).show();
    }

    public static void showCrashDialog(Context activity) {
        // Restart finishes this activity and the two activities held in static fields, then
        // launches StartAct. Exit finishes the same three without relaunching.
        new AlertDialog.Builder(activity).setTitle("发生错误").setMessage(
                "程序出现异常").setPositiveButton("重新启动",
                new RestartAllListener(activity)).setNegativeButton("退出程序",
                new ExitAllListener(activity)).show();
    }

    public static void showErrorMessage(Context activity, String errorMsg) {
        // Confirm finishes the activity, so the context passed in must be an Activity.
        new AlertDialog.Builder(activity).setTitle("发生错误").setMessage(
                errorMsg).setPositiveButton("确定",
                new CloseActivityListener(activity)).show();
    }

    public static void showCrashDialogWithRestart(Context activity,
            boolean isRestart) {
        // Unlike showCrashDialog, both buttons finish only this one activity; restart then also
        // launches StartAct.
        new AlertDialog.Builder(activity).setTitle("发生错误").setMessage(
                "程序出现异常").setPositiveButton("重新启动",
                new RestartListener(isRestart, activity)).setNegativeButton(
                "退出程序", new ExitProgramListener(activity)).show();
    }

    public static boolean isLocalityFileMissing() {
        // The file name is appended straight to Constants.ROOT_DIR, with no separator added in
        // between.
        File localityFile = new File(Constants.ROOT_DIR + "locality.xml");
        return !localityFile.exists();
    }

    public static boolean playVideoIfAllowed(final Activity activity,
            final String videoUrl) {
        // wifi-直接播放，不提示；WAP网络-弹出提示；其它网络-首次弹出对话框，点击“确定”置标记并播放，以后不弹出
        if (AppManager.deviceInfo.getNetworkType() == ConnectivityManager.TYPE_WIFI) {
            // Wi-Fi plays at once. Through the proxy, the dialog has only a confirm button and
            // plays nothing. On other networks, while AppManager.firstRun is true, confirming
            // clears the flag and plays; after that, playback starts without asking.
            startVideoPlay(activity, videoUrl);
        } else if (AppManager.useProxy) {
            AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
            dialog.setTitle(R.string.play_wifi_check);
            dialog.setMessage(R.string.play_state_1);
            dialog.setPositiveButton(R.string.btn_confirm,
                    new NoopClickListener());
            dialog.show();
        } else if (AppManager.firstRun) {
            AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
            dialog.setTitle(R.string.play_wifi_check);
            dialog.setMessage(R.string.play_state_2);
            dialog.setPositiveButton(R.string.btn_confirm,
                    new PlayVideoListener(activity, videoUrl));
            dialog.setNegativeButton(R.string.btn_cancel,
                    new NoopClickListener());
            dialog.show();
        } else {
            startVideoPlay(activity, videoUrl);
        }

        // true is returned on every path, including when only a dialog is shown.
        return true;
    }

    /**
     * 验证邮箱格式是否合法
     */
    public static boolean isValidEmail(final String value) {
        Pattern pattern = Pattern
                .compile("^[a-zA-Z0-9][\\w\\.-]*[a-zA-Z0-9]@[a-zA-Z0-9][\\w\\.-]*[a-zA-Z0-9]\\.[a-zA-Z][a-zA-Z\\.]*[a-zA-Z]$");
        Matcher m = pattern.matcher(value);
        return m.matches();
    }

    /**
     * @param dateString
     *            日期时间的秒表示，如果传入null，则使用默认值1300000000
     * @param showYear
     *            是否显示年份
     * @return 格式化后的次日日期字符串，以中文月、日结尾
     */
    public static String formatNextDay(String dateString, boolean showYear) {
        if (dateString == null) {
            dateString = "1300000000";
        }
        dateString += "000";
        // One day, 86,400,000 ms, is added after the seconds are turned into milliseconds; for
        // example, "0" gives 1970年01月02日.
        Date date = new Date(Long.parseLong(dateString) + 24 * 60 * 60 * 1000);
        SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy年MM月dd日");
        if (!showYear) {
            dateFormatter = new SimpleDateFormat("MM月dd日");
        }
        dateFormatter.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
        return dateFormatter.format(date);
    }

    /**
     * 检查新浪微博是否已授权
     * 
     * @return 没有保存新浪微博授权，则返回false
     */
    public static boolean checkSinaAccess() {
        // When sinaAuthState is already 1, returns true without reading preferences. A stored non-empty
        // sina_access sets sinaAuthState to 1 for later calls.
        boolean result = true;
        if (AppManager.sinaAuthState != 1) {
            String sinaAccess = AppManager.identifySp.getString(
                    "sina_access", "");
            if (sinaAccess == null || "".equals(sinaAccess)) {
                result = false;
            } else {
                AppManager.sinaAuthState = 1;
            }
        }
        return result;
    }

    public static boolean startVideoPlay(Activity activity, String videoUrl) {
        Intent intent = new Intent(activity, VideoPlayActivity.class);
        // The address is passed as the playUrl extra.
        intent.putExtra("playUrl", videoUrl);
        activity.startActivity(intent);
        return true;
    }

    // 判断网络是否已连接
    public static boolean isNetworkConnected(Context context) {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager != null) {
                NetworkInfo netinfo = connectivityManager.getActiveNetworkInfo();
                // The network must both report isConnected and be in the CONNECTED state. Any
                // exception is logged and counts as not connected.
                if (netinfo != null && netinfo.isConnected()) {
                    if (netinfo.getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            Log.v("netIsConnect", e.toString());
        }
        return false;
    }

    /**
     * 验证手机号码有效性
     */
    public static boolean isValidPhone(final String value) {
        // The number must be exactly 11 digits starting with 13, 15 or 18; for example,
        // "13812345678" matches and "14712345678" does not.
        Pattern pattern = Pattern.compile("^(13|15|18)\\d{9}$");
        Matcher m = pattern.matcher(value);
        return m.matches();
    }

    public static int checkMobileFreeVersion(Context context) {
        List<PackageInfo> pkgs = context.getPackageManager()
                .getInstalledPackages(0);

        for (int i = 0; i < pkgs.size(); i++) {
            PackageInfo info = pkgs.get(i);
            // Returns 1 if the package is not installed, 2 if its versionName is at most "2.2",
            // and 0 otherwise.
            if (!"com.m1905.mobilefree".equals(info.packageName)) {
                continue;
            }
            // String.compareTo compares character by character, not numerically; for example,
            // "2.1" and "2.2" give 2, while "2.3" gives 0.
            if ("2.2".compareTo(info.versionName) >= 0) {
                return 2;
            }
            return 0;
        }
        return 1;

    }

    public static String removeSpaces(final String value) {
        // Only the plain space character is removed; tabs and other whitespace stay.
        return value.replace(" ", "");
    }

    /**
     * 去除字符串开头的一个空格
     */
    public static String trimLeadingSpace(final String value) {
        // At most one space is removed; for example, "  a" becomes " a".
        if (value.startsWith(" ")) {
            return value.substring(1);
        } else {
            return value;
        }
    }

    public static InputStream openHttpStream(final String url) {
        InputStream result = null;
        // 设定10秒超时
        HttpParams params = new BasicHttpParams();
        // Both the connection timeout and the read timeout are 10 seconds.
        HttpConnectionParams.setConnectionTimeout(params, 10000);
        HttpConnectionParams.setSoTimeout(params, 10000);
        HttpClient httpClient = new DefaultHttpClient(params);
        HttpUriRequest request;
        if (AppManager.useProxy) {
            // 分析出域名的位置
            int start = url.indexOf('/', "http://".length());
            request = new HttpGet(AppManager.proxyHost + url.substring(start));
            request.setHeader("X-Online-Host", url.substring("http://".length(),
                    start));
        } else {
            request = new HttpGet(url);
        }
        try {
            HttpResponse response = httpClient.execute(request);
            int resultCode = response.getStatusLine().getStatusCode();
            HttpEntity entity = response.getEntity();
            // Only a 200 response with a body yields a stream; any other status, or a caught
            // exception, gives null. The caller owns the returned stream and must close it.
            if (entity != null && resultCode == HttpURLConnection.HTTP_OK) {
                result = entity.getContent();
            }
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return result;
    }

}
