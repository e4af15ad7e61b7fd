/*
 * Collects analytics events, buffers them in memory, stores them in SQLite and uploads them in
 * HTTP batches. track passes event content to a two-item BatchBuffer that writes into
 * SqliteRecordStore. Every insert reports the new row count to onCountChanged. That method uploads
 * at once at 20 rows or more, schedules a delayed check below 20, or cancels the check when the
 * table is empty. An upload fetches rows, splits them into requests of at most 60 and sends them
 * one after another through Volley. uploadIdle keeps two uploads from running at once.
 */
package com.daldetec.module.analysis;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.parser.Feature;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.daldetec.loan.AppContextHolder;
import com.daldetec.loan.ESB.EncryptedConfig;
import com.daldetec.loan.ESB.EsbSettings;
import com.daldetec.module.uuid.UuidUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Analytics
 */
public class Analytics implements Handler.Callback, SqliteRecordStore.CountListener {

    private static Analytics instance;

    /**
     * While false, track drops every event.
     */
    AtomicBoolean uploadEnabled;

    /**
     * Events tracked before setReady(true) are dropped, not queued.
     */
    private AtomicBoolean ready;

    RecordStore<Long, String> store;

    /**
     * With capacity 2, every second tracked event is written to the database.
     */
    private BatchBuffer<String> buffer;

    private Handler handler;

    /**
     * True while no upload runs. uploadBatch sets it to false, and checkDatabaseAndUpload sets it
     * back only once the table is empty, so count changes in between trigger nothing.
     */
    AtomicBoolean uploadIdle;

    private HttpSender sender;

    public static Analytics getInstance() {
        if (instance == null) {
            synchronized (Analytics.class) {
                if (instance == null) {
                    instance = new Analytics();
                }
            }
        }
        return instance;
    }

    private Analytics() {
        uploadEnabled = new AtomicBoolean(true);
        ready = new AtomicBoolean(false);
        // The handler runs on the looper of the thread that first calls getInstance. The delayed
        // check, message 510, is handled there.
        handler = new Handler(Looper.myLooper(), this);
        // SqliteRecordStore
        store = new SqliteRecordStore(this);
        // BatchBuffer
        buffer = new BatchBuffer<>(2, store);
        // 上传状态
        uploadIdle = new AtomicBoolean(true);
        // HttpSender
        sender = new HttpSender(AppContextHolder.getContext());
    }

    /**
     * Posts platId and the device uuid to the tracking-check URL through the sender's Volley
     * queue. The two listeners handle the reply.
     */
    public static void checkAppTracking(Context context) {
        HashMap<String, Object> params = new HashMap<>(2);
        params.put("platId", "sdk");
        params.put("devId", UuidUtil.getUuid(context));
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST,
                EsbSettings.getInstance().trackingCheckUrl, new JSONObject(params),
                new TrackingCheckListener(), new TrackingCheckErrorListener());
        getInstance().sender.queue.add(request);
    }

    public static void setReady(boolean ready) {
        getInstance().ready.set(ready);
    }

    public static void track(AnalysisEvent event) {
        if (!getInstance().uploadEnabled.get()) {
            return;
        }
        if (!getInstance().ready.get()) {
            return;
        }
        log(event.toString());
        getInstance().buffer.add(event.getContent());
        // "vw_quit" forces a flush, so a single pending event is not left in memory.
        if ("vw_quit".equals(event.name)) {
            getInstance().flushBuffer();
        }
    }

    public static void onEvent(AnalysisEvent event) {
        track(event);
    }

    public int flushBuffer() {
        return getInstance().buffer.flush();
    }

    @Override
    public void onCountChanged(int count) {
        /*
        如果正在上传的话,就不要添加上传任务
         */
        if (!uploadIdle.get()) {
            return;
        }
        log("data count increment => " + count);
        // For example, 5 stored rows schedule a check in 30 seconds, 25 rows upload at once, and 0
        // rows cancel any pending check.
        if (count == 0) {
            cancelScheduled();
        } else if (20 <= count) {
            uploadBatch(count);
        } else {
            scheduleNextUpload();
        }
    }

    /**
     * fetch and upload
     */
    private void uploadBatch(int count) {
        if (!uploadIdle.get()) {
            // 上传状态
            return;
        }
        // 设置上传状态
        uploadIdle.set(false);
        // Up to count rows, oldest insert_time first, keyed by row id.
        Map<Long, String> content = store.fetch(count);
        sender.send(content, new UploadCallback(this));
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (510 == msg.what) {
            checkDatabaseAndUpload();
            return true;
        }
        return false;
    }

    private void checkDatabaseAndUpload() {
        // Flushing first moves buffered events into the table, so the count below includes them.
        int memoryCount = flushBuffer();
        int databaseCount = store.count();
        log("[memory@" + memoryCount + "] => [database@" + databaseCount + "]");
        if (databaseCount == 0) {
            uploadIdle.set(true);
        } else {
            // uploadBatch returns at once while an earlier upload is still marked busy. The
            // rescheduled check keeps polling every 30 seconds until the table is empty.
            uploadBatch(databaseCount);
            scheduleNextUpload();
        }
    }

    final void scheduleNextUpload() {
        boolean pendingNextUploadDataMessage = hasScheduled();
        log("hasPendingNextUploadDataMessage => " + pendingNextUploadDataMessage);
        if (pendingNextUploadDataMessage) {
            return;
        }
        // The hasScheduled guard keeps at most one pending 510 message, so repeated count changes
        // don't stack checks.
        handler.sendEmptyMessageDelayed(510, 30 * 1000);
    }

    private void cancelScheduled() {
        handler.removeMessages(510);
    }

    private boolean hasScheduled() {
        return handler.hasMessages(510);
    }

    public void setMobile(String mobile) {
        sender.setMobile(mobile);
    }

    static void log(String message) {
    }

    static class HttpSender {

        /**
         * For model X1 on release 9 with SDK 28, this is "[X1]-9-28".
         */
        final static String DEVICE_INFO = String.format(
                "[%s]-%s-%s", Build.MODEL, Build.VERSION.RELEASE, Build.VERSION.SDK_INT);

        private String uploadUrl;

        private RequestQueue queue;

        /**
         * Drained one request at a time; each listener calls sendNext again to take the next
         * batch.
         */
        private Queue<List<Map.Entry<Long, String>>> pendingBatches;

        private String mobile;

        public HttpSender(Context context) {
            uploadUrl = EsbSettings.getInstance().trackingUploadUrl;
            queue = Volley.newRequestQueue(context.getApplicationContext());
            pendingBatches = new LinkedBlockingQueue<>();
        }

        public void send(Map<Long, String> content, Uploader.Callback<Collection<Long>> uploadCallback) {
            log(content.size() + "@" + buildPayload(content.values()).toString());
            // pendingBatches
            enqueueBatches(content);
            // This starts a chain: each response or error listener calls sendNext again, so
            // requests go out one after another. The callback gets the accumulated accepted ids
            // only once the queue is empty.
            sendNext(new SendCallback(this, uploadCallback), new ArrayList<Long>(content.size()));
        }

        void sendNext(Uploader.Callback<Collection<Long>> callback, Collection<Long> collection) {
            if (pendingBatches.isEmpty()) {
                callback.onResult(collection);
            } else {
                List<Map.Entry<Long, String>> batch = pendingBatches.poll();
                // The ids are kept apart so that only this batch's ids join the accepted
                // collection on success.
                ArrayList<Long> sentIds = new ArrayList<>(batch.size());
                ArrayList<String> sentRows = new ArrayList<>(batch.size());
                for (Map.Entry<Long, String> entry : batch) {
                    sentIds.add(entry.getKey());
                    sentRows.add(entry.getValue());
                }
                JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST,
                        uploadUrl, buildPayload(sentRows),
                        new UploadResponseListener(this, collection, sentIds, callback),
                        new UploadErrorListener(this, callback, collection));
                queue.add(request);
            }
        }

        private void enqueueBatches(Map<Long, String> content) {
            int totalSize = content.size();
            if (totalSize <= 60) {
                pendingBatches.add(new ArrayList<Map.Entry<Long, String>>(content.entrySet()));
            } else {
                ArrayList<Map.Entry<Long, String>> wholeElements = new ArrayList<>(content.entrySet());
                // For 130 rows this gives 2 full batches plus 1 for the remainder: rows 0-59,
                // 60-119 and 120-129.
                int batches = totalSize / 60 + (totalSize % 60 > 0 ? 1 : 0);
                int from = 0;
                int to = 60;
                for (int i = 0; i < batches; i++) {
                    if (to > totalSize) {
                        to = totalSize;
                    }
                    pendingBatches.offer(wholeElements.subList(from, to));
                    from += 60;
                    to += 60;
                }
            }
        }

        private JSONObject buildPayload(Collection<String> values) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("openId", EncryptedConfig.getInstance().getAppId());
                jsonObject.put("mobile", mobile);
                jsonObject.put("devId", UuidUtil.getUuid(AppContextHolder.getContext()));
                jsonObject.put("platId", "sdk");
                jsonObject.put("appVer", "1.9");
                jsonObject.put("clientOS", "2");
                jsonObject.put("clientOSVer", DEVICE_INFO);
                // values.toString() yields "[a, b]", which fastjson parses as a JSON array, so
                // each stored row must itself be JSON text.
                jsonObject.put("contents", new JSONArray((Collection) JSON.parseObject(values.toString(), new ContentsTypeRef(this).getType(), new Feature[0])));
                return jsonObject;
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // On a JSONException the payload is null.
            return null;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }
    }
}
