/*
 * A title bar that inflates a title, a left return area (text or image), a right menu area (image
 * or text) and a bottom line into itself. Construction looks up the child views, copies any XML
 * attributes into fields, then applyAttributes pushes those fields onto the views. Later setters
 * update a field and its view directly, and most return the bar for chaining. Colors and sizes of
 * 0 and image ids of -1 mean unset, so the layout's own styling stays in place.
 */
package win.zwping.custombar_lib;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class CustomBar extends RelativeLayout {
    private String title;
    private float titleSize;
    private int titleColor;
    private int titlePadding;
    private String returnText;
    /**
     * Set to -1 when attributes are read without an image; applyAttributes then leaves the return
     * image view unchanged.
     */
    private int returnImgRes;
    private float returnSize;
    private int returnColor;
    private int returnPaddingLeft;
    private int returnPaddingRight;
    private boolean returnVisible;
    private String menuText;
    private int menuImgRes;
    private float menuSize;
    private int menuColor;
    private int menuPaddingLeft;
    private int menuPaddingRight;
    private boolean menuVisible;
    private int lineColor;
    private boolean lineVisible;
    private TextView titleView;
    private ImageView returnImgView;
    private TextView returnTextView;
    private RelativeLayout returnLayout;
    private View bottomLineView;
    private ImageView menuImgView;
    private RelativeLayout menuLayout;
    private TextView menuTextView;
    /**
     * Null until setReturnListener is called; applyAttributes installs the default finish action
     * only while it is null.
     */
    private View.OnClickListener returnListener;

    public CustomBar(@NonNull Context context) {
        super(context);
        // With no attributes every field keeps its Java default. The visibility flags are false,
        // so applyAttributes hides the return area, the menu area and the bottom line, and leaves
        // the title as the layout defines it.
        initAttributes(null);
    }

    public CustomBar(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs);
    }

    public CustomBar(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(attrs);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public CustomBar(@NonNull Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initAttributes(attrs);
    }

    private void initAttributes(AttributeSet attrs) {
        // Inflating into this view must come first, since every findViewById below searches the
        // newly attached children.
        inflate(getContext(), R.layout.custom_bar_layout, this);
        titleView = findViewById(R.id.custom_bar_title);

        returnImgView = findViewById(R.id.return_img);
        returnTextView = findViewById(R.id.return_text);
        returnLayout = findViewById(R.id.return_layout);

        menuImgView = findViewById(R.id.menu_img);
        menuTextView = findViewById(R.id.menu_text);
        menuLayout = findViewById(R.id.menu_layout);
        bottomLineView = findViewById(R.id.bottom_line_v);

        if (attrs != null) {
            // The array is recycled in finally, so it is released even if a read throws.
            final TypedArray attr = getContext().obtainStyledAttributes(attrs, R.styleable.CustomBar);
            try {
                title = attr.getString(R.styleable.CustomBar_title);
                titleSize = attr.getDimension(R.styleable.CustomBar_titleSize, 0);
                titleColor = attr.getColor(R.styleable.CustomBar_titleColor, 0);
                titlePadding = attr.getDimensionPixelSize(R.styleable.CustomBar_titlePadding, 0);

                // Visibility flags default to true here, unlike the no-attribute constructor, so a
                // bar declared in XML shows every part unless told otherwise.
                returnVisible = attr.getBoolean(R.styleable.CustomBar_returnVisibility, true);
                returnText = attr.getString(R.styleable.CustomBar_returnText);
                returnImgRes = attr.getResourceId(R.styleable.CustomBar_returnImg, -1);
                returnSize = attr.getDimension(R.styleable.CustomBar_returnSize, 0);
                returnColor = attr.getColor(R.styleable.CustomBar_returnColor, 0);
                returnPaddingLeft = attr.getDimensionPixelSize(R.styleable.CustomBar_returnPaddingLeft, 0);
                returnPaddingRight = attr.getDimensionPixelSize(R.styleable.CustomBar_returnPaddingRight, 0);

                menuVisible = attr.getBoolean(R.styleable.CustomBar_menuVisibility, true);
                menuText = attr.getString(R.styleable.CustomBar_menuText);
                menuImgRes = attr.getResourceId(R.styleable.CustomBar_menuImg, -1);
                menuSize = attr.getDimension(R.styleable.CustomBar_menuSize, 0);
                menuColor = attr.getColor(R.styleable.CustomBar_menuColor, 0);
                menuPaddingLeft = attr.getDimensionPixelSize(R.styleable.CustomBar_menuPaddingLeft, 0);
                menuPaddingRight = attr.getDimensionPixelSize(R.styleable.CustomBar_menuPaddingRight, 0);

                lineColor = attr.getColor(R.styleable.CustomBar_lineColor, 0);
                lineVisible = attr.getBoolean(R.styleable.CustomBar_lineVisibility, true);

            } finally {
                attr.recycle();
            }
        }
        applyAttributes();
    }

    private void applyAttributes() {
        if (title != null) {
            titleView.setText(title);
            // Color 0 and size 0 mean the attribute was absent, so skipping them keeps the
            // layout's style. The size is already in pixels, and COMPLEX_UNIT_PX keeps it from
            // being scaled a second time.
            if (titleColor != 0)
                titleView.setTextColor(titleColor);
            if (0 != titleSize)
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
            titleView.setPadding(titlePadding, 0, titlePadding, 0);
        }

        //返回按钮
        if (returnVisible) {
            returnLayout.setVisibility(VISIBLE);//可见
            // Text wins over an image: with returnText set, the image view is hidden. With only an
            // image, the image view's visibility is left as the layout sets it.
            if (returnText != null) {//有无文字TV
                returnTextView.setVisibility(VISIBLE);
                returnImgView.setVisibility(GONE);
                returnTextView.setText(returnText);
                if (returnColor != 0)//设置返回文字TV颜色
                    returnTextView.setTextColor(returnColor);
                if (0 != returnSize)
                    returnTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, returnSize);
            } else if (returnImgRes != -1)//返回IMG
                returnImgView.setImageResource(returnImgRes);
            returnLayout.setPadding(returnPaddingLeft, 0, returnPaddingRight, 0);
        } else returnLayout.setVisibility(GONE);

        //主菜单
        if (menuVisible) {
            menuLayout.setVisibility(VISIBLE);//可见
            // The menu area uses the opposite precedence. An image id other than -1 wins and hides
            // the text view; the text is shown only when there is no image.
            if (-1 != menuImgRes) {
                menuImgView.setVisibility(VISIBLE);
                menuTextView.setVisibility(GONE);
                menuImgView.setImageResource(menuImgRes);
            } else if (menuText != null) {
                menuImgView.setVisibility(GONE);
                menuTextView.setVisibility(VISIBLE);
                menuTextView.setText(menuText);
                if (menuColor != 0)
                    menuTextView.setTextColor(menuColor);
                if (0 != menuSize)
                    menuTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, menuSize);
            }
            menuLayout.setPadding(menuPaddingLeft, 0, menuPaddingRight, 0);
        } else menuLayout.setVisibility(GONE);

        //底部线
        if (lineVisible) {
            bottomLineView.setVisibility(VISIBLE);
            if (lineColor != 0)
                bottomLineView.setBackgroundColor(lineColor);
        } else bottomLineView.setVisibility(GONE);
        // This runs only during construction, where returnListener is still null, so a visible
        // return area always gets this default. The cast needs the view's context to be an
        // Activity.
        if (returnVisible && null == returnListener)
            returnLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {//设置返回按钮动作
                    ((Activity) getContext()).finish();
                }
            });
    }

    /**
     * Takes dp values, converts them with DensityUtils.dpToPx, and stores the pixel results so the
     * fields and the view agree.
     */
    public CustomBar setReturnPadding(float leftDp, float rightDp) {
        returnPaddingLeft = DensityUtils.dpToPx(getContext(), leftDp);
        returnPaddingRight = DensityUtils.dpToPx(getContext(), rightDp);
        returnLayout.setPadding(returnPaddingLeft, 0, returnPaddingRight, 0);
        return this;
    }

    /**
     * 设置返回键资源
     *
     * @param returnImgResource return键资源
     * @return CustomBar
     */
    public CustomBar setReturnImage(int returnImgResource) {
        // A value of 0 is ignored, leaving the current image in place.
        if (returnImgResource != 0) {
            returnImgRes = returnImgResource;
            returnImgView.setImageResource(returnImgResource);
        }
        return this;
    }

    /**
     * 设置返回键监听
     *
     * @param onClickListener View.OnClickListener
     */
    public void setReturnListener(@NonNull View.OnClickListener onClickListener) {
        // Replaces the default finish action that was set during construction.
        this.returnListener = onClickListener;
        returnLayout.setOnClickListener(returnListener);
    }

    /**
     * 设置标题
     *
     * @param title 标题
     * @return CustomBar
     */
    public CustomBar setTitle(String title) {
        // Null is ignored, so the title cannot be cleared through this method.
        if (title != null) {
            this.title = title;
            titleView.setText(title);
        }
        return this;
    }

    public CustomBar setTitleSize(float size) {
        if (0 != size) {
            // The argument is in sp; it is converted to pixels once and applied as
            // COMPLEX_UNIT_PX. A size of 0 is ignored.
            this.titleSize = DensityUtils.spToPx(getContext(), size);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
        }
        return this;
    }

    /**
     * 设置菜单sp
     *
     * @param menuTextSize 大小
     * @return CustomBar
     */
    public CustomBar setMenuTextSize(float menuTextSize) {
        if (0 != menuTextSize) {
            this.menuSize = DensityUtils.spToPx(getContext(), menuTextSize);
            menuTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, menuSize);
        }
        return this;
    }

    public void setMenuPadding(float leftDpValue, float rightDpValue) {
        this.menuPaddingLeft = DensityUtils.dpToPx(getContext(), leftDpValue);
        this.returnPaddingRight = DensityUtils.dpToPx(getContext(), rightDpValue);
        menuLayout.setPadding(menuPaddingLeft, 0, returnPaddingRight, 0);
    }

    public void setMenuListener(@NonNull View.OnClickListener onClickListener) {
        // The menu listener is not stored in a field.
        menuLayout.setOnClickListener(onClickListener);
    }

    /**
     * 获得菜单TextView
     *
     * @return MENU TV
     */
    public TextView getMenuTv() {
        return menuTextView;
    }

    /**
     * 获得主标题TextView
     *
     * @return 主标题TV
     */
    public TextView getTitleTv() {
        return titleView;
    }

    public ImageView getMenuImg() {
        return menuImgView;
    }

    /**
     * 设置菜单的图片
     *
     * @param Drawable 图片资源
     */
    public CustomBar setMenuImage(@DrawableRes int Drawable) {
        // Forces the menu area and image visible even if attributes hid them. The menu text view's
        // visibility and menuImgRes are not touched.
        menuLayout.setVisibility(VISIBLE);
        menuImgView.setVisibility(VISIBLE);
        menuImgView.setImageResource(Drawable);
        return this;
    }

    /**
     * These getters expose child views for direct changes, and such changes are not mirrored back
     * into the fields.
     */
    public RelativeLayout getMenuLayout() {
        return menuLayout;
    }

    public View getLineV() {
        return bottomLineView;
    }

}
