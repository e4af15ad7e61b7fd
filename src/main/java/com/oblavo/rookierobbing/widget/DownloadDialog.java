/*
 * Tracks one DownloadManager download by its id and mirrors its progress in a progress bar and a
 * percentage label. Building the dialog inflates the view and starts polling at once. Polls run on
 * a worker thread. Each poll posts its view updates through a Handler bound to the thread that
 * built the dialog. stopDownload is the single exit path: it shuts the scheduler down, then posts
 * dismissal of the popup followed by finish() on the owning activity.
 */
package com.oblavo.rookierobbing.widget;

import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Handler;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblavo.rookierobbing.R;
import com.oblavo.rookierobbing.activity.BaseActivity;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.zalvoria.widget.NsBottomPopupView;

/**
 * Bottom popup that polls DownloadManager once a second for a single download id and shows the
 * percentage. When the download completes, fails or is gone, or a poll fails, it dismisses itself
 * and finishes the owning activity.
 */
public class DownloadDialog extends NsBottomPopupView {
    /**
     * Created by the no-argument constructor during field initialization, so it posts to the
     * looper of the thread that constructs the dialog; the progress views are touched only through
     * it.
     */
    private Handler handler = new Handler();
    private long           download_id;
    private ProgressBar    progressBar;
    private TextView       proTv;
    /**
     * Set in startDownload and cleared by stopDownload.
     */
    private ScheduledExecutorService executor;
    private BaseActivity owner;
    public DownloadDialog(BaseActivity context,long id) {
        super(context,new RelativeLayout.LayoutParams((ViewGroup.LayoutParams.MATCH_PARENT),(ViewGroup.LayoutParams.MATCH_PARENT)));
        this.download_id = id;
        this.owner = context;
        init(context);
    }

    private void init(Context context){
        setBackgroundColor(Color.parseColor("#00000000"));
        setCanceledOnTouchOutside(false);
        setDuration(200);
        setOnKeyListener(null);
        setContentView(R.layout.view_download_progress);
        progressBar = (ProgressBar) findViewById(R.id.pb_progressbar);
        proTv = (TextView) findViewById(R.id.pb_tv);
        proTv.setText("0%");
        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        startDownload(downloadManager);
    }


    private void startDownload(final DownloadManager downloadManager){
        // A single thread means polls never overlap, and shutdown() cancels the repeating task so
        // no poll starts after stopDownload.
        executor = Executors.newSingleThreadScheduledExecutor();
        executor.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                DownloadManager.Query query = new DownloadManager.Query().setFilterById(download_id);
                Cursor cursor = null;
                try {
                    cursor = downloadManager.query(query);
                    // No row matches the id once the download is cancelled or removed.
                    if (cursor != null && cursor.moveToFirst()) {
                        long bytesReadyDownload = cursor.getLong(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                        long totalSize = cursor.getLong(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                        // The cast keeps the division in floating point; with longs, 512 / 2048
                        // would give 0 instead of 0.25.
                        final double pro = (double) bytesReadyDownload / totalSize;
                        // Reaching the full size stops polling at once, so 100% is never drawn. A
                        // failed download stops it too.
                        if(pro >= 1.0d || cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_FAILED){
                            stopDownload();
                        }else {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // Truncates, so 0.25 shows 25% and 0.999 shows 99%.
                                    int p = (int) (pro * 100);
                                    progressBar.setProgress(p);
                                    proTv.setText(p + "%");
                                }
                            });
                        }
                    } else {
                        // A missing row ends polling and closes the dialog just as completion
                        // does.
                        stopDownload();
                    }
                }catch (Exception e){
                    // Any failure, including a missing column reported by getColumnIndexOrThrow,
                    // ends polling and closes the dialog.
                    e.printStackTrace();
                    stopDownload();
                }finally {
                    if(cursor != null){
                        try {
                            // Closed after every poll; a close error is only logged because an
                            // exception escaping run() would silently cancel the repeating task.
                            cursor.close();
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                }
            }
        },0,1, TimeUnit.SECONDS);
    }

    private void stopDownload(){
        executor.shutdown();
        executor = null;
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The popup is dismissed before the activity finishes.
                onDismiss();
                owner.finish();
            }
        });
    }
}
