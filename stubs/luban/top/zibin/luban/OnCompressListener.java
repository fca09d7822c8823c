// Replacement for Luban's listener (top.zibin.luban.OnCompressListener), written for this project:
// onStart once per launch, then onSuccess or onError once per file, all on the main thread.
package top.zibin.luban;

import java.io.File;

public interface OnCompressListener {
    void onStart();

    void onSuccess(File file);

    void onError(Throwable e);
}
