/*
 * Shows two fixed pager pages for a club, its background image and its icon. Both pages are built
 * once from item_gallery_pager in the constructor and reused for the adapter's life.
 * instantiateItem and destroyItem only attach and detach these prebuilt views. setLogo and
 * setBackground reload images into the ImageViews kept from initPages, and a tap on either page's
 * show_picker view goes to one GalleryClickListener.
 */
package com.caltavan.nn.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.caltavan.nn.R;
import com.caltavan.nn.entity.Club;

import java.util.ArrayList;
import java.util.List;

public class ClubGalleryAdapter extends PagerAdapter implements View.OnClickListener {

    private List<View> views = new ArrayList<>();

    private Context context;

    private GalleryClickListener listener;

    public void setListener(GalleryClickListener listener) {
        this.listener = listener;
    }

    public ClubGalleryAdapter(Context context, Club club) {
        this.context = context;

        // The club must be set before initPages runs, because that method loads the first images
        // from it.
        this.club = club;

        initPages(LayoutInflater.from(context));
    }

    private Club club;

    /**
     * Only valid after the constructor has created logoView; Glide loads the image into the
     * existing page rather than a new one.
     */
    public void setLogo(String icon) {

        Glide.with(context).load(icon).centerCrop().into(logoView);
    }

    public void setBackground(String background) {

        Glide.with(context).load(background).centerCrop().into(backgroundView);

    }

    private ImageView logoView;


    private ImageView backgroundView;


    private void initPages(LayoutInflater inflater) {
        View backgroundPage = inflater.inflate(R.layout.item_gallery_pager, null, false);

        View logoPage = inflater.inflate(R.layout.item_gallery_pager, null, false);

        TextView backgroundText = backgroundPage.findViewById(R.id.title);

        TextView logoText = logoPage.findViewById(R.id.title);

        logoView = logoPage.findViewById(R.id.icon);

        backgroundView = backgroundPage.findViewById(R.id.icon);

        // A null club leaves both pages without an image until setLogo or setBackground is called.
        if (club != null) {

            Glide.with(context).load(club.getIcon()).crossFade().centerCrop().into(logoView);

            Glide.with(context).load(club.getBgImg()).crossFade().centerCrop().into(backgroundView);
        }

        backgroundText.setText("CLUB背景");

        logoText.setText("CLUB头像");

        logoPage.findViewById(R.id.show_picker).setOnClickListener(this);
        backgroundPage.findViewById(R.id.show_picker).setOnClickListener(this);

        // The index order fixes page positions: 0 is the background page and 1 is the logo page.
        views.add(0, backgroundPage);

        views.add(1, logoPage);
    }

    @Override
    public int getCount() {

        return views.size();


    }

    @Override
    public boolean isViewFromObject(View view, Object object) {

        // The identity check works because instantiateItem returns the page view itself as the key
        // object.
        return (view == object);

    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        container.addView(views.get(position));

        return views.get(position);

    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

        container.removeView(views.get(position));

    }

    @Override
    public void onClick(View view) {
        // Taps made before a listener is set are dropped, and the callback receives no page
        // position.
        if (listener != null) {

            listener.onPageClick();
        }
    }

    public interface GalleryClickListener {

        void onPageClick();
    }
}
