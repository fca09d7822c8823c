// Stand-in for Album's screen style (com.yanzhenjie.album.api.widget.Widget), written for this project:
// the title and the bar colours, used by the picker chooser and the gallery dialog.
package com.yanzhenjie.album.api.widget;

import android.content.Context;
import android.graphics.Color;

public class Widget {

    private final String title;
    private final int statusBarColor;
    private final int toolBarColor;

    private Widget(Builder b) {
        title = b.title;
        statusBarColor = b.statusBarColor;
        toolBarColor = b.toolBarColor;
    }

    /**
     * Ignores the context and holds no UI style, unlike Album, whose dark builder keeps both; here
     * both bar colours start black.
     */
    public static Builder newDarkBuilder(Context context) {
        return new Builder();
    }

    public String getTitle() {
        return title;
    }

    public int getStatusBarColor() {
        return statusBarColor;
    }

    public int getToolBarColor() {
        return toolBarColor;
    }

    public static final class Builder {
        private String title;
        private int statusBarColor = Color.BLACK;
        private int toolBarColor = Color.BLACK;

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder statusBarColor(int color) {
            statusBarColor = color;
            return this;
        }

        public Builder toolBarColor(int color) {
            toolBarColor = color;
            return this;
        }

        public Widget build() {
            return new Widget(this);
        }
    }
}
