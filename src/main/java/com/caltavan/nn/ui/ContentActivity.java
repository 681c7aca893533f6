/*
 * Template activity whose onCreate runs initData, then createContentView, then initView, and whose
 * onDestroy calls release. Subclasses override these empty hooks.
 */
package com.caltavan.nn.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class ContentActivity extends BaseActivity {

    private View contentView ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initData runs before any view exists, so it can read intent extras or saved state that
        // the view setup needs.
        initData(savedInstanceState);
        LayoutInflater inflater = getLayoutInflater();
        contentView = createContentView(inflater,null,savedInstanceState);
        // With the default createContentView returning null, no content view is set and initView
        // is never called.
        if(contentView!=null){
            setContentView(contentView);
            if(contentView!=null){
                initView(contentView,savedInstanceState);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // release runs only after super.onDestroy has finished.
        release();
    }

    public Activity getActivity(){
        return this;
    }

    public Bundle getIntentExtras(){
        return getIntent().getExtras();
    }

    public View getContentView() {
        return contentView;
    }

    protected void release(){

    }

    protected void initData(Bundle savedInstanceState){

    }

    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        return null;
    }

    protected void initView(final View contentView, final Bundle savedInstanceState){

    }
}
