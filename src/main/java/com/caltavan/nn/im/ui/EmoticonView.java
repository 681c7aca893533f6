/*
 * Builds an emoticon keyboard panel: a ViewPager of grid pages plus a RadioGroup holding one
 * indicator button per page, with taps reported to an OnEmoticonItemClickListener. The constructor
 * inflates the panel layout, and initViews then creates EmoticonPagerAdapter, which builds every
 * page up front. Each page is a GridView backed by an EmoticonAdapter whose list ends with a
 * delete cell. Cells load their picture from the app assets by emoticon number and scale it up,
 * and page changes keep the checked indicator in step with the visible page.
 */
package com.caltavan.nn.im.ui;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.caltavan.nn.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 表情键盘视图：EmoticonView；
 */
public class EmoticonView extends RelativeLayout {
    private RadioGroup indicatorGroup;
    private ViewPager viewPager;
    private OnEmoticonItemClickListener listener;
    private EmoticonPagerAdapter pagerAdapter;


    /**
     * Checks the button at position and unchecks the rest; a position with no button leaves all
     * unchecked. Needs initViews to have set indicatorGroup.
     */
    public void selectIndicator(int position) {
        for (int i = 0; i < indicatorGroup.getChildCount(); i++) {
            ((RadioButton) indicatorGroup.getChildAt(i)).setChecked(i == position);
        }
    }


    public EmoticonView(Context context) {
        super(context);
        // Inflation comes first because initViews looks up view_page and radio_group inside the
        // inflated layout.
        LayoutInflater.from(getContext()).inflate(R.layout.im_chat_panels, this);
        initViews();
    }


    public void setOnEmoticonItemClick(OnEmoticonItemClickListener listener) {
        this.listener = listener;
    }

    private void notifyEmoticonClick(Bitmap bitmap, int emoticonId) {
        if (this.listener != null) {
            this.listener.onEmoticonClick(this, bitmap, emoticonId);
        }
    }

    private void notifyDeleteClick() {
        if (this.listener != null) {
            this.listener.onDeleteClick(this);
        }
    }

    private void initViews() {
        this.viewPager = ( ViewPager ) this.findViewById(R.id.view_page);
        this.indicatorGroup = ( RadioGroup ) this.findViewById(R.id.radio_group);
        // Created only after both lookups, since addPage inflates pages against viewPager and adds
        // indicators to indicatorGroup.
        this.pagerAdapter = new EmoticonPagerAdapter(this);
        this.viewPager.setAdapter(pagerAdapter);
        // Runs after the adapter has added the indicators, so the first page's button is checked.
        this.selectIndicator(0);
        this.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled( int position, float positionOffset, int positionOffsetPixels ) {
            }

            @Override
            public void onPageSelected( int position ) {
                selectIndicator(position);
            }

            @Override
            public void onPageScrollStateChanged( int state ) {

            }
        });
    }


    public interface OnEmoticonItemClickListener {
        void onDeleteClick( EmoticonView view );

        void onEmoticonClick( EmoticonView view, Bitmap bitmap, int emoticonId );
    }

    /**
     * One grid cell: emoticonId is the number of the asset image, and isDelete marks the trailing
     * delete cell, whose id is 0.
     */
    class Emoticon {
        String label;
        int emoticonId;
        boolean isDelete;
    }

    public class EmoticonAdapter extends BaseAdapter {
        EmoticonView parent;
        LayoutInflater inflater;
        private List<Emoticon> items;


        public EmoticonAdapter( List<Emoticon> items, EmoticonView parent ) {
            this.parent = parent;
            this.items = items;

            this.inflater = LayoutInflater.from(parent.getContext());
        }

        @Override
        public int getCount() {
            return this.items == null ? 0 : this.items.size();
        }

        public Emoticon getEmoticon( int position ) {
            // Unlike getCount, a null list yields null here, and an out-of-range position throws
            // from List.get.
            return this.items == null ? null : this.items.get(position);
        }

        @Override
        public Object getItem( int position ) {
            return getEmoticon(position);
        }

        @Override
        public long getItemId( int position ) {
            return position;
        }

        @Override
        public View getView( int position, View convertView, ViewGroup parent ) {
            EmoticonViewHolder holder;
            // Recycled cells keep their EmoticonViewHolder in the view tag, so findViewById runs
            // only when a cell is first inflated.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.emoji, parent, false);
                holder = new EmoticonViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = ( EmoticonViewHolder ) convertView.getTag();
            }
            final Emoticon emoticon = this.getEmoticon(position);
            // The delete cell shows a fixed drawable and forwards taps to onDeleteClick.
            if (emoticon.isDelete) {
                holder.imageView.setClickable(true);
                holder.imageView.setImageResource(R.drawable.emoji_delete);
                holder.imageView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick( View v ) {
                        notifyDeleteClick();
                    }
                });
            } else {
                // Any failure while opening, decoding or scaling the asset is swallowed, and the
                // cell view is still returned.
                try {
                    AssetManager manager = EmoticonView.this.getContext().getAssets();
                    // Reads emoticon/<id>.png from the app assets, for example emoticon/7.png for
                    // id 7.
                    final Bitmap bmp =
                            BitmapFactory.decodeStream(manager.open(String.format("emoticon/%d.png", emoticon.emoticonId)));

                    Matrix matrix = new Matrix();
                    int w = bmp.getWidth();
                    int h = bmp.getHeight();
                    // Scales by 1.4 on both axes with filtering, so a 32 x 32 asset becomes
                    // roughly 45 x 45.
                    matrix.postScale(1.4f, 1.4f);
                    final Bitmap resizeBitmap = Bitmap.createBitmap(bmp, 0, 0, w, h, matrix, true);
                    holder.imageView.setClickable(true);
                    holder.imageView.setImageBitmap(resizeBitmap);
                    holder.imageView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick( View v ) {
                            // The listener receives the scaled bitmap, not the asset as decoded.
                            notifyEmoticonClick(resizeBitmap, emoticon.emoticonId);
                        }
                    });
                } catch ( Exception ignored ) {
                }
            }
            return convertView;
        }

        private class EmoticonViewHolder {
            View itemView;
            private ImageView imageView;

            public EmoticonViewHolder( View itemView ) {
                this.itemView = itemView;
                this.imageView = ( ImageView ) itemView.findViewById(R.id.image);
            }
        }
    }


    /**
     * Keeps every page view in pages for its whole life: instantiateItem attaches the stored view
     * and returns it as the page key, and destroyItem detaches it again, so pages are never
     * rebuilt while swiping.
     */
    class EmoticonPagerAdapter extends PagerAdapter {
        private EmoticonView owner;
        private Context context;
        private LayoutInflater inflater;

        private List<View> pages;

        /**
         * Six rows of three give 18 cells per page.
         */
        private int rows = 6;
        private int columns = 3;

        private int totalCount = 40;


        public EmoticonPagerAdapter( EmoticonView owner ) {
            this.owner = owner;
            this.context = this.owner.getContext();
            this.inflater = LayoutInflater.from(context);
            this.pages = new ArrayList<>();
            // One cell per page is kept for the delete button, so 17 emoticons fit. With 40
            // emoticons that is 2 full pages and 6 left over, giving 3 pages: ids 1-17, 18-34 and
            // 35-40.
            int pageSize = this.columns * this.rows - 1;
            int modValue = this.totalCount / pageSize;
            int leftoverValue = this.totalCount % pageSize;
            int pageNumber = modValue + (leftoverValue > 0 ? 1 : 0);
            for (int i = 0; i < pageNumber; i++) {
                // Ids start at 1 because 0 is used by the delete cell.
                int startIndex = i * pageSize + 1;
                int endIndex =
                        i == pageNumber - 1 ? i * pageSize + leftoverValue : i * pageSize + pageSize;
                this.addPage(startIndex, endIndex);
            }
        }

        /**
         * endIndex is inclusive; the emoticons are followed by one delete cell, and a matching
         * indicator button is added for the page.
         */
        private void addPage( int startIndex, int endIndex ) {
            View view =
                    this.inflater.inflate(R.layout.emoji_pager, this.owner.viewPager, false);
            GridView gridView = ( GridView ) view.findViewById(R.id.grid_view);
            List<Emoticon> emoticons = new ArrayList<>();
            for (int i = startIndex; i <= endIndex; i++) {
                Emoticon emoticon = new Emoticon();
                emoticon.emoticonId = i;
                emoticons.add(emoticon);
            }
            Emoticon delete = new Emoticon();
            delete.emoticonId = 0;
            delete.isDelete = true;
            emoticons.add(delete);
            gridView.setAdapter(new EmoticonAdapter(emoticons,
                    this.owner
            ));

            this.pages.add(view);

            //add page indicator
            View indicator =
                    this.inflater.inflate(R.layout.im_chat_emoticon_indicator,
                            EmoticonView.this.indicatorGroup, false
                    );
            EmoticonView.this.indicatorGroup.addView(indicator);
        }

        @Override
        public int getCount() {
            return this.pages.size();
        }

        @Override
        public boolean isViewFromObject( View view, Object object ) {
            // instantiateItem returns the page view itself as its key, so an identity comparison
            // suffices.
            return view == object;
        }

        @Override
        public void destroyItem( ViewGroup container, int position, Object object ) {
            container.removeView(this.pages.get(position));
        }

        @Override
        public Object instantiateItem( ViewGroup container, int position ) {
            View view = this.pages.get(position);
            container.addView(view);
            return view;
        }
    }
}
