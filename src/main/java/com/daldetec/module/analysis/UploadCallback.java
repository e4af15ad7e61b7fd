/*
 * Finishes an upload by deleting the accepted rows from the store and marking the uploader idle.
 */
package com.daldetec.module.analysis;

import java.util.Collection;

/**
 * End of an upload: the rows the server accepted are deleted, the others stay for the next one.
 */
class UploadCallback implements Uploader.Callback<Collection<Long>> {

    final Analytics analytics;

    UploadCallback(Analytics analytics) {
        this.analytics = analytics;
    }

    @Override
    public void onResult(Collection<Long> acceptedIds) {
        // An empty result skips the delete call; it happens e.g. when every batch failed.
        if (!acceptedIds.isEmpty()) {
            analytics.store.delete(acceptedIds);
        }
        // The idle flag is set in every case, so the next upload can start even when nothing was
        // accepted.
        analytics.uploadIdle.set(true);
    }
}
