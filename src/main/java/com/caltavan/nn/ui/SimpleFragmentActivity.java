/*
 * Hosts one fragment whose class name comes from the "fname" extra, with the Bundle in "args" as
 * its arguments, added under the tag "main". Each starter does nothing when the name is empty. One
 * overload starts without a result and the others start for result. On recreation onCreate returns
 * early and leaves the restored fragment in place.
 */
package com.caltavan.nn.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import com.caltavan.nn.R;

public class SimpleFragmentActivity extends BaseActivity{

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment);
        try{
            // After recreation the fragment manager restores the earlier fragment itself, so
            // adding again would put a second one in the container.
            if (savedInstanceState != null) {
                return;
            }
            Intent intent = getIntent();
            String fragmentName = intent.getStringExtra("fname");
            // args is read back as a parcelable Bundle; if the starter passed null, the fragment
            // gets null arguments.
            Bundle args = intent.getParcelableExtra("args");
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            // Any exception here, such as one from an unknown class name, is caught and ignored,
            // leaving the container empty.
            Fragment fragment = Fragment.instantiate(this, fragmentName, args);
            ft.add(R.id.container, fragment,"main");
            ft.commitAllowingStateLoss();
        }catch(Exception e){

        }
    }


    public static void startFragment(Context context, String name, Bundle args){
        if(!TextUtils.isEmpty(name)) {
            Intent intent = new Intent(context, SimpleFragmentActivity.class);
            intent.putExtra("args",args);
            intent.putExtra("fname",name);
            context.startActivity(intent);
        }
    }

    public static void startFragmentForResult(Fragment fragment, int requestCode, String name, Bundle args){
        if(!TextUtils.isEmpty(name)) {
            Intent intent = new Intent(fragment.getActivity(), SimpleFragmentActivity.class);
            intent.putExtra("args",args);
            intent.putExtra("fname",name);
            fragment.startActivityForResult(intent, requestCode);
        }
    }

    public static void startFragmentForResult(Activity activity, int requestCode, String name, Bundle args){
        if(!TextUtils.isEmpty(name)) {
            Intent intent = new Intent(activity, SimpleFragmentActivity.class);
            intent.putExtra("args",args);
            intent.putExtra("fname",name);
            activity.startActivityForResult(intent, requestCode);
        }
    }



    /**
     * Starts for result with request code 0 and no args extra, so the fragment gets null
     * arguments.
     */
    public static void startFragment(Activity activity, String name){
        if(!TextUtils.isEmpty(name)) {
            Intent intent = new Intent(activity, SimpleFragmentActivity.class);
            intent.putExtra("fname", name);
            activity.startActivityForResult(intent, 0);
        }
    }

}
