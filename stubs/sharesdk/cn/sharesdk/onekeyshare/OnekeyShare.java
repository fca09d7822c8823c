// Stand-in for ShareSDK's share sheet (cn.sharesdk.onekeyshare.OnekeyShare), written for this project:
// it keeps what the app sets; show() reports through the callback that sharing to the chosen platform
// is not available here (onError), as there is no share service.
package cn.sharesdk.onekeyshare;

import android.content.Context;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

public class OnekeyShare {

    private final HashMap<String, Object> params = new HashMap<>();
    private String platform;
    private boolean disableSSO;
    private PlatformActionListener callback;

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void disableSSOWhenAuthorize() {
        disableSSO = true;
    }

    public void setTitle(String title) {
        params.put("title", title);
    }

    public void setTitleUrl(String titleUrl) {
        params.put("titleUrl", titleUrl);
    }

    public void setText(String text) {
        params.put("text", text);
    }

    public void setImageUrl(String imageUrl) {
        params.put("imageUrl", imageUrl);
    }

    public void setImageData(byte[] imageData) {
        params.put("imageData", imageData);
    }

    public void setUrl(String url) {
        params.put("url", url);
    }

    public void setSite(String site) {
        params.put("site", site);
    }

    public void setSiteUrl(String siteUrl) {
        params.put("siteUrl", siteUrl);
    }

    public void setCallback(PlatformActionListener callback) {
        this.callback = callback;
    }

    public void show(Context context) {
        // No sheet is shown, and the context, the stored params and disableSSO go unused; a null
        // or unknown platform returns silently with no callback, whereas OnekeyShare shows its
        // platform grid.
        Platform p = ShareSDK.getPlatform(platform);
        if (p == null) return;
        p.setPlatformActionListener(callback);
        p.share();
    }
}
