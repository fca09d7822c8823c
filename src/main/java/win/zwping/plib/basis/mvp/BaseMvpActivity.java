/*
 * Activity base for screens typed by a view and a presenter. isChangeUi tells callers whether the
 * UI may still be touched, the loading methods are empty hooks for subclasses, and showToastInfo
 * shows a short toast.
 */
package win.zwping.plib.basis.mvp;

import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The other version's activity base, under com.dramevia.wk.base.BaseAc: whether the screen may still change its
 * UI, the loading hooks BaseAc fills in, and a short toast.
 */
public abstract class BaseMvpActivity<V extends BaseView, P extends BasePresenter<V>> extends AppCompatActivity {

    /** False once the screen is finishing or gone. */
    public boolean isChangeUi() {
        return !isFinishing() && !isDestroyed();
    }

    public void showProLoading() {
    }

    public void hideProLoading() {
    }

    public void showToastInfo(String info) {
        Toast.makeText(this, info, Toast.LENGTH_SHORT).show();
    }
}
