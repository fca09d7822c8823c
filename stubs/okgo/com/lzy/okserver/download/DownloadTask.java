// Stand-in for OkServer's DownloadTask: one queued file download with progress, pause/resume (HTTP Range) and remove.
package com.lzy.okserver.download;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Progress;
import com.lzy.okserver.OkDownload;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class DownloadTask implements Runnable {
    public final Progress progress;
    private final Map<Object, DownloadListener> listeners = new LinkedHashMap<>();
    private volatile Call call;
    private volatile boolean paused;

    public DownloadTask(Progress progress) {
        this.progress = progress;
    }

    public DownloadTask priority(int priority) {
        // Only recorded: the pool runs tasks in start order, whereas OkServer queues them by
        // priority.
        progress.priority = priority;
        return this;
    }

    public DownloadTask fileName(String fileName) {
        progress.fileName = fileName;
        return this;
    }

    /** Keeps the task's record, so it is there again after a restart. */
    public DownloadTask save() {
        OkDownload.getInstance().saveRecord(this);
        return this;
    }

    public DownloadTask register(DownloadListener listener) {
        if (listener != null) listeners.put(listener.tag, listener);
        return this;
    }

    public void unRegister(DownloadListener listener) {
        // Removes only this very listener; OkServer drops whatever is under the tag.
        if (listener != null) listeners.remove(listener.tag, listener);
    }

    public void start() {
        // Needs no earlier save() and reruns a finished task; OkServer's start throws
        // IllegalStateException without save() and only reports onFinish for a finished task whose
        // file exists.
        if (progress.status == Progress.WAITING || progress.status == Progress.LOADING) return;
        paused = false;
        progress.status = Progress.WAITING;
        progress.exception = null;
        save();
        OkDownload.getInstance().getThreadPool().execute(this);
    }

    public void pause() {
        paused = true;
        Call c = call;
        if (c != null) c.cancel();
        // Listeners hear nothing of the pause; OkServer reports it through onProgress.
        if (progress.status == Progress.WAITING || progress.status == Progress.LOADING) {
            progress.status = Progress.PAUSE;
            save();
        }
    }

    /** Stops the task, deletes its file and its record. */
    public DownloadTask remove() {
        pause();
        // Always deletes the file; OkServer's remove() keeps it unless called as remove(true).
        if (progress.filePath != null) new File(progress.filePath).delete();
        OkDownload.getInstance().removeTask(progress.tag);
        post(() -> {
            for (DownloadListener l : listeners.values()) l.onRemove(progress);
        });
        return this;
    }

    @Override
    public void run() {
        if (paused) return;
        File dir = new File(progress.folder == null ? OkDownload.getInstance().getFolder() : progress.folder);
        dir.mkdirs();
        progress.folder = dir.getAbsolutePath();
        // Names the file after the tag; OkServer takes the name from the answer headers or the
        // URL.
        if (progress.fileName == null) progress.fileName = String.valueOf(progress.tag);
        File file = new File(dir, progress.fileName);
        progress.filePath = file.getAbsolutePath();
        long start = file.exists() ? file.length() : 0;
        progress.currentSize = start;
        progress.status = Progress.LOADING;
        save();
        post(() -> {
            for (DownloadListener l : listeners.values()) l.onStart(progress);
        });
        try {
            Request.Builder b = new Request.Builder().url(progress.url);
            if (start > 0) b.header("Range", "bytes=" + start + "-");
            call = OkGo.getInstance().getOkHttpClient().newCall(b.build());
            try (Response response = call.execute()) {
                if (!response.isSuccessful()) throw new IOException("HTTP " + response.code());
                ResponseBody body = response.body();
                boolean partial = response.code() == 206;
                if (!partial) {
                    start = 0;
                    progress.currentSize = 0;
                }
                long len = body.contentLength();
                progress.totalSize = len < 0 ? -1 : start + len;
                try (InputStream in = body.byteStream(); RandomAccessFile out = new RandomAccessFile(file, "rw")) {
                    if (!partial) out.setLength(0);
                    out.seek(start);
                    byte[] buf = new byte[8192];
                    int n;
                    long last = System.currentTimeMillis();
                    long lastSize = progress.currentSize;
                    while ((n = in.read(buf)) != -1) {
                        if (paused) throw new IOException("paused");
                        out.write(buf, 0, n);
                        progress.currentSize += n;
                        long now = System.currentTimeMillis();
                        if (now - last >= 300) {
                            progress.speed = (progress.currentSize - lastSize) * 1000 / (now - last);
                            last = now;
                            lastSize = progress.currentSize;
                            progress.fraction = progress.totalSize > 0 ? (float) progress.currentSize / progress.totalSize : 0f;
                            save();
                            post(() -> {
                                for (DownloadListener l : listeners.values()) l.onProgress(progress);
                            });
                        }
                    }
                }
            }
            progress.totalSize = progress.currentSize;
            progress.fraction = 1f;
            progress.status = Progress.FINISH;
            save();
            post(() -> {
                for (DownloadListener l : listeners.values()) l.onProgress(progress);
                for (DownloadListener l : listeners.values()) l.onFinish(file, progress);
            });
        } catch (IOException | RuntimeException e) {
            if (paused) {
                progress.status = Progress.PAUSE;
                save();
                return;
            }
            progress.status = Progress.ERROR;
            progress.exception = e;
            save();
            post(() -> {
                for (DownloadListener l : listeners.values()) l.onError(progress);
            });
        } finally {
            call = null;
        }
    }

    private void post(Runnable r) {
        OkGo.getInstance().getDelivery().post(r);
    }
}
