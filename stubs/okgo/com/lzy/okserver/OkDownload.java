// Stand-in for OkServer's OkDownload: the download task queue; task records persist in SharedPreferences (Gson).
package com.lzy.okserver;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.request.base.Request;
import com.lzy.okserver.download.DownloadTask;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class OkDownload {
    private static OkDownload instance;

    private final Map<String, DownloadTask> tasks = new ConcurrentHashMap<>();
    private final ThreadPoolExecutor threadPool =
            new ThreadPoolExecutor(3, 3, 60, TimeUnit.SECONDS, new LinkedBlockingQueue<>());
    private final Gson gson = new Gson();
    /**
     * Defaults to a temp-dir folder; OkDownload uses a download folder under the external storage
     * directory.
     */
    private String folder = new File(System.getProperty("java.io.tmpdir"), "download").getAbsolutePath();

    public static synchronized OkDownload getInstance() {
        if (instance == null) {
            instance = new OkDownload();
            instance.restore();
        }
        return instance;
    }

    public static DownloadTask request(String tag, Request<java.io.File, ? extends Request> request) {
        OkDownload d = getInstance();
        DownloadTask task = d.tasks.get(tag);
        if (task == null) {
            Progress p = new Progress();
            p.tag = tag;
            p.folder = d.folder;
            task = new DownloadTask(p);
            d.tasks.put(tag, task);
        }
        // Only the URL is kept, even over an existing task's; OkDownload keeps the whole request
        // and leaves an existing task untouched.
        task.progress.url = request.getUrl();
        return task;
    }

    public OkDownload setFolder(String folder) {
        this.folder = folder;
        return this;
    }

    public String getFolder() {
        return folder;
    }

    public ThreadPoolExecutor getThreadPool() {
        return threadPool;
    }

    public boolean hasTask(String tag) {
        return tag != null && tasks.containsKey(tag);
    }

    public DownloadTask getTask(String tag) {
        return tag == null ? null : tasks.get(tag);
    }

    public void pauseAll() {
        for (DownloadTask t : tasks.values()) t.pause();
    }

    public void removeTask(String tag) {
        tasks.remove(tag);
        SharedPreferences sp = sp();
        if (sp != null) sp.edit().remove(tag).apply();
    }

    public void saveRecord(DownloadTask task) {
        SharedPreferences sp = sp();
        if (sp != null && task.progress.tag != null) {
            if (!tasks.containsKey(task.progress.tag)) tasks.put(task.progress.tag, task);
            sp.edit().putString(task.progress.tag, gson.toJson(task.progress)).apply();
        }
    }

    /** Reads the saved records; a task that was running when the app stopped comes back paused. */
    private void restore() {
        SharedPreferences sp = sp();
        if (sp == null) return;
        for (Map.Entry<String, ?> e : sp.getAll().entrySet()) {
            Progress p = gson.fromJson(String.valueOf(e.getValue()), Progress.class);
            if (p == null || p.tag == null) continue;
            // OkDownload instead resets such records to NONE in its database and re-creates tasks
            // only through restore(list).
            if (p.status == Progress.WAITING || p.status == Progress.LOADING) p.status = Progress.PAUSE;
            tasks.put(p.tag, new DownloadTask(p));
        }
    }

    private SharedPreferences sp() {
        Context c = OkGo.getInstance().getContext();
        return c == null ? null : c.getSharedPreferences("okserver_download", Context.MODE_PRIVATE);
    }
}
