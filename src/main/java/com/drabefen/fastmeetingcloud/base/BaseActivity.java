/*
 * Base activity that binds ButterKnife views whenever a layout resource is set, and declares three
 * init hooks for subclasses to implement.
 */
package com.drabefen.fastmeetingcloud.base;

import android.support.v7.app.AppCompatActivity;

import butterknife.ButterKnife;

/** 设置布局后绑定 ButterKnife 视图 */
public abstract class BaseActivity extends AppCompatActivity {
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Binding must follow super.setContentView so the annotated views exist.
        // setContentView(View) is not overridden and does not bind.
        ButterKnife.bind(this);
    }

    protected abstract void initViews();

    protected abstract void initValues();

    protected abstract void initListeners();
}
