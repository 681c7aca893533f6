/*
 * Shows one sticker set as a paged keyboard panel and reports taps to an
 * OnStickerItemClickListener. For a non-null Sticker the constructor loads the set's Stickers
 * through StickerRepository in a bolts Task. It then continues on the UI thread executor, where it
 * fixes the set's image directory and runs initViews; with a null Sticker no pages are ever built.
 * StickerPagerAdapter splits the images into pages of ten, each a five-column GridView backed by a
 * StickerAdapter, and adds one indicator button per page. Cells decode their image file from that
 * directory, scale it to the column and report the set, image and position on tap.
 */
package com.caltavan.nn.im.ui;

import bolts.Continuation;
import bolts.Task;

import android.content.Context;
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
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caltavan.nn.Niuren;
import com.caltavan.nn.R;
import com.caltavan.nn.entity.Sticker;
import com.caltavan.nn.entity.StickerImage;
import com.caltavan.nn.entity.Stickers;
import com.caltavan.nn.http.StickerRepository;
import com.caltavan.nn.utils.DensityUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * 表情键盘视图：StickerView；
 */
public class StickerView extends RelativeLayout {
    /**
     * This and viewPager stay null until the load continuation runs initViews, so selectIndicator
     * cannot be called before then.
     */
    private RadioGroup indicatorGroup;
    private ViewPager viewPager;
    private OnStickerItemClickListener listener;
    private StickerView.StickerPagerAdapter pagerAdapter;
    private Stickers stickers;
    /**
     * Directory holding this set's image files; StickerAdapter resolves each image path against
     * it.
     */
    private File stickerDir;
    private Sticker sticker;

    /**
     * Checks the button at position and unchecks the others; a position with no button leaves none
     * checked.
     */
    public void selectIndicator(int position) {
        for (int i = 0; i < indicatorGroup.getChildCount(); i++) {
            ((RadioButton) indicatorGroup.getChildAt(i)).setChecked(i == position);
        }
    }

    /**
     * Only the layout is inflated here; the pager and indicators are filled later, once the
     * sticker data has been loaded.
     */
    public StickerView(Context context, final Sticker sticker) {
        super(context);
        this.sticker = sticker;
        LayoutInflater.from(context).inflate(R.layout.im_chat_panels, this);

        final StickerView sv = this;
        if (sticker != null) {
            Task.call(new Callable<Stickers>() {
                @Override public Stickers call() throws Exception {
                    return StickerRepository.loadStickers(sticker);
                }
            }).continueWith(new Continuation<Stickers, Void>() {
                // Runs on the UI thread executor because initViews touches views; continueWith
                // invokes it after the load task finishes.
                @Override public Void then( Task<Stickers> task ) throws Exception {
                    sv.stickers = task.getResult();
                    // Images live in a directory named by the set's identityDirName under
                    // Niuren.getSticker().
                    sv.stickerDir = new File(Niuren.getSticker(), sv.stickers.identityDirName());
                    sv.initViews();
                    return null;
                }
            }, Task.UI_THREAD_EXECUTOR);
        }
    }

    /**
     * Registers the listener that notifyStickerClick calls; with no listener set, taps are
     * ignored.
     */
    public void setOnEmoticonItemClick(OnStickerItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Also passes the whole loaded Stickers set, so the listener can tell which set the image
     * belongs to.
     */
    private void notifyStickerClick(StickerImage stickerImage, int emoticonId) {
        if (this.listener != null) {
            this.listener.onStickerClick(this, stickers, stickerImage, emoticonId);
        }
    }

    private void initViews() {
        this.viewPager = ( ViewPager ) this.findViewById(R.id.view_page);
        this.indicatorGroup = ( RadioGroup ) this.findViewById(R.id.radio_group);
        // The adapter builds all pages and indicator buttons in its constructor, so stickers must
        // be loaded and both views found first.
        this.pagerAdapter = new StickerView.StickerPagerAdapter(this, stickers);
        this.viewPager.setAdapter(pagerAdapter);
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

    public interface OnStickerItemClickListener {

        void onStickerClick( StickerView view, Stickers stickers, StickerImage image, int stickerId );
    }

    /**
     * One grid cell; index is the image's position in the whole set's data list.
     */
    class StickerItem {
        StickerImage image;
        String text;
        int index;
        boolean selected;
    }

    public class StickerAdapter extends BaseAdapter {
        StickerView parent;
        LayoutInflater inflater;
        private List<StickerItem> items;

        public StickerAdapter( List<StickerItem> items, StickerView parent ) {
            this.parent = parent;
            this.items = items;
            this.inflater = LayoutInflater.from(parent.getContext());
        }

        @Override
        public int getCount() {
            return this.items == null ? 0 : this.items.size();
        }

        public StickerItem getSticker( int position ) {
            return this.items == null ? null : this.items.get(position);
        }

        @Override
        public Object getItem( int position ) {
            return getSticker(position);
        }

        @Override
        public long getItemId( int position ) {
            return position;
        }

        @Override
        public View getView( final int position, View convertView, ViewGroup parent ) {
            StickerViewHolder holder;
            // Recycled cells carry their StickerViewHolder in the view tag.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.sticker, parent, false);
                holder = new StickerViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = ( StickerViewHolder ) convertView.getTag();
            }
            final StickerImage image = this.getSticker(position).image;
            // The image view's tag holds the path of the image it shows, so a recycled cell
            // already showing this image skips decoding and resizing.
            if (holder.imageView.getTag() == null || !image.getPath().equals(holder.imageView.getTag())) {
                try {
                    GridView gv = ( GridView ) parent;
                    int space = gv.getVerticalSpacing();
                    // Cell side length is the column width minus 12 dp minus half the vertical
                    // spacing. With a 100 px column, 12 dp at 36 px and spacing 10, dd = 100 - 36
                    // - 5 = 59.
                    int dd =
                            gv.getColumnWidth() - DensityUtils.dpToPx(parent.getContext(), 12.0F) - (space / 2);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(dd, dd);
                    holder.imageView.setLayoutParams(layoutParams);
                    // Image paths in the set are relative to stickerDir.
                    String path = stickerDir.getPath() + "/" + image.getPath();
                    final Bitmap bmp = BitmapFactory.decodeFile(path);
                    Matrix matrix = new Matrix();
                    int w = bmp.getWidth();
                    int h = bmp.getHeight();
                    // One factor is taken from the width and applied to both axes: a
                    // 236-pixel-wide image gets 59/236 = 0.25 and fills the 59-pixel cell across.
                    float scale = ( float ) dd / w;
                    matrix.postScale(scale, scale);
                    final Bitmap resizeBitmap = Bitmap.createBitmap(bmp, 0, 0, w, h, matrix, true);
                    holder.imageView.setClickable(true);
                    holder.imageView.setImageBitmap(resizeBitmap);
                    // The tag is set only after a successful load, so a failed cell is retried the
                    // next time it is bound.
                    holder.imageView.setTag(image.getPath());
                } catch ( Exception e ) {
                    e.printStackTrace();
                }
            }
            // Reattached on every bind because a recycled cell may now show a different image;
            // position is the index within this page's grid, not the set-wide StickerItem.index.
            holder.imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick( View v ) {
                    notifyStickerClick(image, position);
                }
            });
            // The name is set on every bind, even when the image was cached.
            holder.nameView.setText(image.getName());
            return convertView;
        }

        private class StickerViewHolder {
            View itemView;
            ImageView imageView;
            TextView nameView;

            public StickerViewHolder( View itemView ) {
                this.itemView = itemView;
                this.imageView = ( ImageView ) itemView.findViewById(R.id.image);
                this.nameView = ( TextView ) itemView.findViewById(R.id.name);
            }
        }
    }

    /**
     * All page views are built once and kept in pages; instantiateItem and destroyItem only attach
     * and detach them.
     */
    class StickerPagerAdapter extends PagerAdapter {
        private StickerView owner;
        private Stickers stickers;
        private Context context;
        private LayoutInflater inflater;

        private List<View> pages;

        private int rows = 2;
        private int columns = 5;

        /**
         * The constructor replaces this with the actual image count.
         */
        private int totalCount = 40;

        public StickerPagerAdapter( StickerView owner, Stickers stickers ) {
            this.owner = owner;
            this.stickers = stickers;
            this.context = this.owner.getContext();
            // A null data list counts as zero images.
            totalCount = stickers.getData() == null ? 0 : stickers.getData().size();
            this.inflater = LayoutInflater.from(context);
            this.pages = new ArrayList<>();
            int pageSize = this.columns * this.rows;
            int modValue = this.totalCount / pageSize;
            int leftoverValue = this.totalCount % pageSize;
            int pageNumber = modValue + (leftoverValue > 0 ? 1 : 0);
            // Ten or fewer images, including none, go on one page, so the panel always shows at
            // least one page and indicator.
            if (this.totalCount <= pageSize) {
                this.addPage(0, this.totalCount);
            } else {
                // Otherwise pages hold ten each: 23 images give 2 full pages plus 3 left over,
                // that is [0,10), [10,20) and [20,23); for 30 images the last page is full,
                // [20,30).
                for (int i = 0; i < pageNumber; i++) {
                    int startIndex = i * pageSize;
                    int endIndex =
                            i == pageNumber - 1 && leftoverValue > 0 ? i * pageSize + leftoverValue : i * pageSize + pageSize;
                    this.addPage(startIndex, endIndex);
                }
            }
        }

        /**
         * endIndex is exclusive, so addPage(0, 0) produces an empty grid that still gets an
         * indicator button.
         */
        private void addPage( int startIndex, int endIndex ) {
            List<StickerImage> data = stickers.getData();
            View view =
                    this.inflater.inflate(R.layout.sticker_pager, this.owner.viewPager, false);
            GridView gridView = ( GridView ) view.findViewById(R.id.grid_view);
            // The column count is set in code to match columns, overriding the grid layout's own
            // value.
            gridView.setNumColumns(columns);
            List<StickerItem> emoticons = new ArrayList<>();
            for (int i = startIndex; i < endIndex; i++) {
                StickerItem e = new StickerItem();
                e.index = i;
                e.image = data.get(i);
                emoticons.add(e);
            }
            gridView.setAdapter(new StickerAdapter(emoticons,
                    this.owner
            ));

            this.pages.add(view);

            //add page indicator
            View indicator =
                    this.inflater.inflate(R.layout.im_chat_emoticon_indicator,
                            StickerView.this.indicatorGroup, false
                    );
            StickerView.this.indicatorGroup.addView(indicator);
        }

        @Override
        public int getCount() {
            return this.pages.size();
        }

        @Override
        public boolean isViewFromObject( View view, Object object ) {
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
