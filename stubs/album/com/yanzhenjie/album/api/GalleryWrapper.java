// Part of the Album stand-in (see com.yanzhenjie.album.Album), written for this project: shows the
// images (paths or URLs) in a full-screen dialog, a title bar over a ViewPager opened at currentPosition;
// each image is drawn by the AlbumLoader given to Album.initialize.
package com.yanzhenjie.album.api;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.yanzhenjie.album.Album;
import com.yanzhenjie.album.api.widget.Widget;

import java.util.ArrayList;

public final class GalleryWrapper {

    private final Context context;
    private Widget widget;
    private ArrayList<String> checkedList = new ArrayList<>();
    private int currentPosition;

    public GalleryWrapper(Context context) {
        this.context = context;
    }

    public GalleryWrapper widget(Widget widget) {
        this.widget = widget;
        return this;
    }

    public GalleryWrapper checkedList(ArrayList<String> list) {
        checkedList = list;
        return this;
    }

    public GalleryWrapper currentPosition(int position) {
        currentPosition = position;
        return this;
    }

    public void start() {
        final ArrayList<String> images = checkedList;
        final Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.BLACK);

        final TextView title = new TextView(context);
        title.setTextColor(Color.WHITE);
        title.setGravity(Gravity.CENTER);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        title.setPadding(pad, pad, pad, pad);
        // Only the toolbar colour is applied, and the widget's status bar colour is never read
        // here, whereas Album's own gallery screen also colours the status bar from it.
        if (widget != null) title.setBackgroundColor(widget.getToolBarColor());
        final String name = widget == null || widget.getTitle() == null ? "" : widget.getTitle() + "  ";
        root.addView(title, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        ViewPager pager = new ViewPager(context);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return images.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                ImageView image = new ImageView(container.getContext());
                image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                container.addView(image, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                Album.getAlbumConfig().getAlbumLoader().load(image, images.get(position));
                return image;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                title.setText(name + (position + 1) + "/" + images.size());
            }
        });
        root.addView(pager, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        int start = Math.max(0, Math.min(currentPosition, images.size() - 1));
        pager.setCurrentItem(start, false);
        title.setText(images.isEmpty() ? name : name + (start + 1) + "/" + images.size());
        dialog.setContentView(root);
        dialog.show();
    }
}
