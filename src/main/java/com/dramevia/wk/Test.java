/*
 * A BaseAc subclass whose every hook is empty: it reports layout id 0, ignores the intent and runs
 * no setup.
 */
package com.dramevia.wk;

import android.annotation.SuppressLint;
import android.content.Intent;

import com.dramevia.wk.base.BaseAc;

public class Test extends BaseAc {
    @Override
    protected int bindLayout() {
        return 0;
    }

    @Override
    public void initIntentParameter(Intent intent) {
    }

    @Override
    protected void initView() {

    }

    @SuppressLint("CheckResult")
    @Override
    protected void doBusiness() {
    }
}
