/*
 * Keeps a typed data item, a position, a view type and an adapter reference for a RecyclerView
 * row, each set through chainable setters that return the holder. It also loads images through
 * either a Fragment or an Activity host. Both constructors store the host, fetch a circular
 * placeholder drawable, then call the subclass's initViews; this runs before the subclass's own
 * field initialisers, so those fields are not set yet inside initViews. Image loads prefer the
 * fragment when one was given. getRequestManager returns null when the host is detached or
 * finishing, and loadPlaceholderImage skips the load in that case.
 */
package com.caltavan.nn.adapter.holder;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.caltavan.nn.R;
import com.caltavan.nn.adapter.BaseListAdapter;
import com.caltavan.nn.utils.ImageLoader;

public abstract class BaseImageViewHolder<T,Adapter extends BaseListAdapter>  extends RecyclerView.ViewHolder implements View.OnClickListener {
    /**
     * Stays -1 until setType is called.
     */
    public int type = -1;
    public int position;
    private T data;

    public interface BaseClickListener extends BaseListAdapter.ItemClickListener{

    }

    private Adapter adapter;

    private Drawable placeholder;
    private Activity activity;
    private Fragment fragment;

    public T getData() {
        return data;
    }

    public BaseImageViewHolder setPosition(int position){
        this.position = position;
        return this;
    }



    public BaseImageViewHolder setAdapter( Adapter adapter) {
        this.adapter = adapter;
        return this;
    }


    public  Adapter getAdapter() {
        return adapter;
    }

    public Activity getActivity() {
        // With a fragment, this returns the fragment's current activity, which Android gives as
        // null once the fragment is detached; otherwise it returns the activity captured in the
        // constructor.
        return  fragment!=null?fragment.getActivity(): activity;
    }


    public Fragment getFragment() {
        return fragment;
    }


    public BaseImageViewHolder(android.app.Activity activity, View itemView) {
        super(itemView);
        this.activity = activity;
        placeholder = ActivityCompat.getDrawable(activity, R.drawable.shape_placeholder_circle);
        initViews(itemView);
    }


    public BaseImageViewHolder(Fragment fragment, View itemView){
        super(itemView);
        this.fragment = fragment;
        // The fragment must already be attached, since the activity taken here is used at once to
        // resolve the placeholder drawable.
        activity = fragment.getActivity();
        placeholder = ActivityCompat.getDrawable(activity, R.drawable.shape_placeholder_circle);
        initViews(itemView);
    }

    public BaseImageViewHolder setData(T data) {
        this.data = data;
        return this;
    }


    public BaseImageViewHolder setType(int type) {
        this.type = type;
        return this;
    }

    public int getType() {
        return type;
    }

    /**
     * Called from both constructors, before the subclass constructor body runs.
     */
    protected abstract void initViews(View itemView);

    /**
     * Empty hook that subclasses may override.
     */
    public void reset(){

    }

    public void loadImage(ImageView imageView, String url) {
        if(getFragment()!=null){
            ImageLoader.loadCircleImage(getFragment(), imageView, url);
        }else{
            ImageLoader.loadCircleImage(getActivity(), imageView, url);
        }

    }

    public void loadPlaceholderImage(ImageView imageView, String url){
        RequestManager requestManager = getRequestManager();
        if(requestManager != null){
            // Loads as a bitmap with full disk caching and a colour resource as placeholder,
            // unlike loadImage, which goes through ImageLoader's circle loader.
            requestManager.load(url).asBitmap().diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.color.color_image_placeholder).into(imageView);
        }
    }

    public RequestManager getRequestManager() {
        RequestManager requestManager = null;
        Fragment fragment = getFragment();
        Activity activity;
        if(fragment != null){
            // A manager is created only for an added fragment or a non-finishing activity; in
            // every other case null comes back, so callers must check for it.
            if(fragment.isAdded()){
                requestManager = Glide.with(fragment);
            }
        }else{
            activity = getActivity();
            if(!activity.isFinishing()){
                requestManager = Glide.with(activity);
            }
        }
        return requestManager;
    }

    private BaseListAdapter.ItemClickListener clickListener;

    public void setClickListener(BaseListAdapter.ItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Does nothing when no listener is set; otherwise it passes this holder as the item argument.
     */
    protected void notifyItemClick(View v, int position, long id){
        if(clickListener != null){
            clickListener.onItemClick(this, v, position, id);
        }
    }
}
