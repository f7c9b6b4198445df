/*
 * Runs the splash screen's startup sequence and then opens the main tab screen. doInBackground
 * performs three settings steps and publishes 0, 15 and 30. From 30 on, onProgressUpdate runs each
 * step on the UI thread and queues the next by calling publishProgress again, so the progress
 * value doubles as the step number. The route is 30 network check, 40 update check, then 50 or 60
 * depending on update type, then 80, 90 and 100. A missing network or a failed update check shows
 * the start dialog and ends the chain at that point.
 */
package com.m1905.gyt.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;

import com.m1905.gyt.R;
import com.m1905.gyt.common.AppManager;
import com.m1905.gyt.common.Constants;
import com.m1905.gyt.common.ImageLoader;
import com.m1905.gyt.common.LocalityHelper;
import com.m1905.gyt.common.UpdateHelper;
import com.m1905.gyt.service.UpdateService;
import com.m1905.gyt.http.KeyValue;
import com.m1905.gyt.http.Request;
import com.m1905.gyt.util.AppUtil;
import com.m1905.gyt.dialog.SimpleDialog;

import java.util.ArrayList;

class StartLoadTask extends AsyncTask<Void, Integer, Integer> {
    final StartAct startAct;

    StartLoadTask(StartAct activity) {
        this.startAct = activity;
    }

    /**
     * Builds the start dialog only once and keeps it on the activity, so later failures reuse it.
     * setCancelable(false) means Back does not dismiss it.
     */
    private void createStartDialog() {
        if (this.startAct.loadingDialog == null) {
            this.startAct.loadingDialog = new SimpleDialog(this.startAct, R.style.FullScreenDialog, R.layout.gyt_start_dialog, false);
            this.startAct.loadingDialog.setCancelable(false);
            this.startAct.loadingDialog.findViewById(R.id.gyt_start_dialog_confirm_btn).setOnClickListener(new ProgressCancelListener(this));
            this.startAct.loadingDialog.findViewById(R.id.gyt_start_dialog_set_btn).setOnClickListener(new WirelessSettingsListener(this));
            this.startAct.loadingDialog.findViewById(R.id.gyt_start_dialog_cancel_btn).setOnClickListener(new LoadCancelListener(this));
        }
    }

    protected Integer doInBackground(Void... args) {
        // These three steps run in this order off the UI thread, and each one publishes its
        // progress value afterwards.
        this.startAct.settings.checkVersionMini();
        publishProgress(0);
        this.startAct.settings.restoreIdentify();
        publishProgress(15);
        this.startAct.settings.initFileCache();
        publishProgress(30);
        return null;
    }

    @SuppressWarnings("unchecked")
    protected void onProgressUpdate(Integer... values) {
        // A step queued before Back cancelled the task is dropped with the rest of the chain.
        if (isCancelled())
            return;
        // Each publishProgress call passes a single value, so only values[0] is read.
        int progress = values[0].intValue();
        this.startAct.progressBar.setProgress(progress);
        // Value 0 moves the progress bar and shows the version; value 15 falls to default and only
        // moves the bar.
        switch (progress) {
            case 0:
                this.startAct.versionText.setText("V" + Constants.APP_INFO.getVersionName());
                break;
            case 30:
                // With no network the chain stops at 30 and the dialog is shown.
                if (!AppUtil.isNetworkConnected(this.startAct)) {
                    createStartDialog();
                    this.startAct.loadingDialog.show();
                    break;
                }
                publishProgress(40);
                break;
            case 40:
                AppManager.dataClient = UpdateService.getInstance().checkUpdate();
                // A null response or a code other than 200 shows the same dialog and stops the
                // chain.
                if (AppManager.dataClient == null || AppManager.dataClient.getCode() != 200) {
                    createStartDialog();
                    this.startAct.loadingDialog.show();
                    break;
                }
                Log.v("StartActivity", "Connect to server OK!");
                // A non-zero result breaks out without publishing again, so progress stays at 40.
                if (AppManager.dataClient.getResult() == 0) {
                    if (AppUtil.isLocalityFileMissing()) {
                        LocalityHelper.ensureLoaded();
                    }
                    StartAct.versionInfo = (Request) AppManager.dataClient.getData();
                    this.startAct.updateType = StartAct.versionInfo.getType();
                    int versionCode = StartAct.versionInfo.getAppInfo().getVersionCode();
                    this.startAct.settings.saveVersionCode(versionCode);
                    // Type 0 and any unknown type skip the update prompt and go straight to 80.
                    // Type 1 goes to 50, and type 2 goes to 60.
                    if (this.startAct.updateType == 0) {
                        UpdateHelper.shouldShowDialog = false;
                        publishProgress(80);
                    } else if (this.startAct.updateType == 1) {
                        publishProgress(50);
                        this.startAct.settings.updateLastCheck(StartAct.versionInfo.getAppInfo().getTimestamp());
                    } else if (this.startAct.updateType == 2) {
                        publishProgress(60);
                    } else {
                        UpdateHelper.shouldShowDialog = false;
                        publishProgress(80);
                    }
                }
                break;
            case 50:
                if (this.startAct.updateType == 1) {
                    // Looks for the entry keyed "locality.xml" and hands its value to
                    // LocalityHelper; other entries are ignored.
                    for (KeyValue file : (ArrayList<KeyValue>) StartAct.versionInfo.getFiles()) {
                        if (file.getKey().equals("locality.xml")) {
                            LocalityHelper.setLocalityUrlAndUpdate(file.getValue());
                        }
                    }
                    this.startAct.settings.updateLastCheck(StartAct.versionInfo.getAppInfo().getTimestamp());
                    publishProgress(80);
                }
                break;
            case 60:
                // fall back to a default prompt when the server sends no update message
                if (StartAct.versionInfo.getBody() == null || "".equals(StartAct.versionInfo.getBody())) {
                    StartAct.versionInfo.setBody("\n检测到新的版本，是否现在更新\n");
                }
                // These static fields carry the update prompt's content, title and download URL.
                // Only this path sets shouldShowDialog to true.
                UpdateHelper.useSdCard = false;
                UpdateHelper.shouldShowDialog = true;
                UpdateHelper.dialogContent = StartAct.versionInfo.getBody();
                UpdateHelper.dialogTitle = "";
                UpdateHelper.downloadUrl = StartAct.versionInfo.getUrl();
                publishProgress(80);
                break;
            case 80:
                // Step 90 follows whether or not external storage is mounted; only the locality
                // load and the preload thread depend on it.
                if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                    LocalityHelper.ensureLoaded();
                    // preloadTask runs on its own new thread, not on the UI thread.
                    new Thread(this.startAct.preloadTask).start();
                } else {
                    AppUtil.showErrorMessage(this.startAct, this.startAct.getString(R.string.gyt_check_sd));
                }
                publishProgress(90);
                break;
            case 90:
                ImageLoader.memoryCache.clear();
                this.startAct.settings.clearExpiredCache();
                publishProgress(100);
                break;
            case 100:
                // The left side is in seconds. For example, a start at 1000 with the current time
                // at 1001 gives 1, which is below 2, so the task waits one more second before
                // opening the main screen.
                if ((System.currentTimeMillis() / 1000) - this.startAct.startTime < 2) {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                Intent intent = new Intent(this.startAct, MainTabAct.class);
                // launchTag is passed to the main tab screen under the key "tag".
                intent.putExtra("tag", this.startAct.launchTag);
                this.startAct.startActivity(intent);
                // The splash screen finishes after starting the main screen, and a shortcut is
                // then added through UpdateHelper.
                this.startAct.finish();
                UpdateHelper.addShortcut(this.startAct);
                break;
            default:
                break;
        }
    }
}
