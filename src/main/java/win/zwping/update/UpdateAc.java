/*
 * Builds its layout in code from the intent extras. Both exits follow one pattern: take the static
 * callback, clear it, finish, then call it. The update button tries to open a link in another app
 * and ends with finishApp(); back and the later button end with normal().
 */
package win.zwping.update;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import app.update.UpdateCallback;

/**
 * The update screen UpdateChecker opens with newVersionName, describe, url and browserUpdateUrl.
 * "立即更新" opens the download (url, else browserUpdateUrl) in the browser and tells the callback
 * finishApp(); "以后再说" or back tells it normal(). The callback is handed over statically.
 */
public class UpdateAc extends AppCompatActivity {

    /**
     * Static, so the caller sets it before starting the screen; it is cleared on the first exit,
     * so each setCallback is answered once at most.
     */
    private static UpdateCallback callback;

    public static void setCallback(UpdateCallback cb) {
        callback = cb;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent in = getIntent();
        // Any extra may be missing: a null version leaves only the title's prefix, and a null
        // describe shows empty text.
        final String version = in.getStringExtra("newVersionName");
        String describe = in.getStringExtra("describe");
        final String url = in.getStringExtra("url");
        final String browserUrl = in.getStringExtra("browserUpdateUrl");

        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics());
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setPadding(pad, pad, pad, pad);
        root.setBackgroundColor(Color.WHITE);

        TextView title = new TextView(this);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        title.setTextColor(Color.BLACK);
        title.setText("发现新版本 " + (version == null ? "" : version));
        root.addView(title);

        TextView desc = new TextView(this);
        desc.setPadding(0, pad / 2, 0, pad);
        desc.setText(describe);
        root.addView(desc);

        Button update = new Button(this);
        update.setText("立即更新");
        update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // url is used when it is non-empty; with both links empty nothing is opened, but
                // the callback still gets finishApp().
                String target = !TextUtils.isEmpty(url) ? url : browserUrl;
                if (!TextUtils.isEmpty(target)) {
                    try {
                        // With no app to handle ACTION_VIEW, startActivity throws
                        // ActivityNotFoundException, a RuntimeException; catching it keeps the
                        // exit and the callback below running.
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(target)));
                    } catch (RuntimeException ignored) {
                    }
                }
                UpdateCallback cb = callback;
                // Cleared before finish(), so a second tap or a back press before the screen
                // closes finds no callback to call again.
                callback = null;
                finish();
                if (cb != null) cb.finishApp();
            }
        });
        root.addView(update);

        Button later = new Button(this);
        later.setText("以后再说");
        later.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shares onBackPressed's exit, so the later button and back act the same.
                onBackPressed();
            }
        });
        root.addView(later);
        setContentView(root);
    }

    @Override
    public void onBackPressed() {
        UpdateCallback cb = callback;
        callback = null;
        // finish() takes the place of the default back handling, which is not called.
        finish();
        if (cb != null) cb.normal();
    }
}
