/*
 * Submits the email and comment text from the feedback form through SettingService and reports to
 * the screen's handler. It sends -1 for no response or a code other than 200, and 0 otherwise.
 */
package com.m1905.gyt.activity;

import android.util.Log;

import com.m1905.gyt.common.AppManager;
import com.m1905.gyt.model.ApplyResult;
import com.m1905.gyt.service.SettingService;

class SettingSuggestSubmitTask implements Runnable {
    final SettingSuggestAct settingSuggestAct;

    SettingSuggestSubmitTask(SettingSuggestAct activity) {
        this.settingSuggestAct = activity;
    }

    public void run() {
        // The email field's text is sent first and the content field's text second; both are read
        // at the moment the task runs.
        AppManager.dataClient = SettingService.getInstance(this.settingSuggestAct).sendComment(this.settingSuggestAct.emailEdit.getText().toString(), this.settingSuggestAct.contentEdit.getText().toString());
        if (AppManager.dataClient == null || AppManager.dataClient.getCode() != 200) {
            this.settingSuggestAct.handler.sendEmptyMessage(-1);
            return;
        }
        if (AppManager.dataClient.getResult() == 0) {
            this.settingSuggestAct.feedback = (ApplyResult) AppManager.dataClient.getData();
        } else {
            // A non-zero result still sends 0, which leaves feedback as it was before.
            Log.v("SettingSuggestAct", "error!");
        }
        this.settingSuggestAct.handler.sendEmptyMessage(0);
    }
}
