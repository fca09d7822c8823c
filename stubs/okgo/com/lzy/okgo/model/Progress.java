// Stand-in for OkGo 3's Progress: the state of one transfer (also a download task's saved record).
package com.lzy.okgo.model;

/**
 * Fields only; OkGo's Progress also keeps the request, a date and extras.
 */
public class Progress {
    public static final int NONE = 0;
    public static final int WAITING = 1;
    public static final int LOADING = 2;
    public static final int PAUSE = 3;
    public static final int ERROR = 4;
    public static final int FINISH = 5;

    public String tag;
    public String url;
    public String folder;
    public String filePath;
    public String fileName;
    public float fraction;
    public long totalSize = -1;
    public long currentSize;
    public transient long speed;
    public int status = NONE;
    public int priority;
    public transient Throwable exception;
}
