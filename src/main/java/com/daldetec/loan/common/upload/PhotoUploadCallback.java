/*
 * Receives the outcome of one photo upload for IdCardUploader. On success it stores the URL under
 * its request code, tracks an analytics event for that photo type, notifies the state listener and
 * hides the loading indicator. On error it hides the indicator, logs, and shows the message.
 */
package com.daldetec.loan.common.upload;

import android.support.annotation.NonNull;

import com.daldetec.loan.common.LoadingHelper;
import com.daldetec.loan.log.LoanLogger;
import com.daldetec.maf.common.MafConfig;
import com.daldetec.module.analysis.Analytics;
import com.daldetec.module.analysis.AnalysisEvent;

class PhotoUploadCallback implements ImageUploader.UploadResultListener {
    final IdCardUploader owner;
    final int photoType;

    PhotoUploadCallback(IdCardUploader owner, int photoType) {
        this.owner = owner;
        this.photoType = photoType;
    }

    @Override
    public void onSuccess(@NonNull String url) {
        // Storing before notifying means the listener already sees the new URL. A repeat capture
        // of the same type replaces the earlier URL.
        owner.uploadedUrls.put(photoType, url);

        if(65 == photoType) {
            AnalysisEvent event = AnalysisEvent.create("wiz_idcard_auth", AnalysisEvent.Builder.keys("idcard", "1"), "正面照上传完成")
                    .build();
            Analytics.track(event);
        } else if(67 == photoType) {
            AnalysisEvent event = AnalysisEvent.create("wiz_idcard_auth", AnalysisEvent.Builder.keys("idcard", "2"), "手持照上传完成")
                    .build();
            Analytics.track(event);
        }

        owner.notifyStateListener();

        LoanLogger.info("###", "上传成功");

        LoadingHelper.getInstance().dismiss();
    }

    @Override
    public void onError(Throwable cause, @NonNull String message) {
        LoadingHelper.getInstance().dismiss();

        LoanLogger.error("##", message, cause);
        MafConfig.getInstance().showError(message);
    }
}
