/*
 * A ViewPager adapter that builds four ImageViews up front, loads a guide image into each with
 * Glide, and reuses those same views as pages. instantiateItem attaches the stored view and
 * destroyItem detaches it, while the list keeps every view alive.
 */
package com.caltavan.nn.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.caltavan.nn.R;

import java.util.ArrayList;
import java.util.List;

public class GuidePagerAdapter extends PagerAdapter{

    private List<View> views = new ArrayList<>();
    private Context context;

    public GuidePagerAdapter(Context context){
        this.context = context;
        loadImages();
    }

    /**
     * Each call appends four more views, so getCount grows by four per call.
     */
    public void loadImages(){
        ImageView iv0 = new ImageView(context);
        // The image is center-cropped, and RESULT caches the transformed image on disk rather than
        // the source.
        Glide.with(context).load(R.drawable.guide_bg_0).centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.RESULT).into(iv0);

        ImageView iv1 = new ImageView(context);
        Glide.with(context).load(R.drawable.guide_bg_1).centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.RESULT).into(iv1);

        ImageView iv2 = new ImageView(context);
        Glide.with(context).load(R.drawable.guide_bg_2).centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.RESULT).into(iv2);

        ImageView iv3 = new ImageView(context);
        Glide.with(context).load(R.drawable.guide_bg_3).centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.RESULT).into(iv3);

        views.add(iv0);
        views.add(iv1);
        views.add(iv2);
        views.add(iv3);
    }

    @Override
    public int getCount(){
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // Each page key is its view, as returned by instantiateItem.
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup parent, int position){
        View v = views.get(position);
        // A view can have only one parent, so this relies on destroyItem having removed it before
        // the same page is instantiated again.
        parent.addView(v);
        return v;
    }

    @Override
    public void destroyItem(ViewGroup parent, int position, Object object){
        // The view is only detached. It stays in the list for the next instantiateItem.
        parent.removeView(views.get(position));
    }

}
