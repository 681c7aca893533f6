/*
 * Shows one club album as a card with a title bar, album name, photo count, creation month and up
 * to six square thumbnails in two rows. The constructor inflates the layout, sizes the six image
 * views and gives the card and every thumbnail one shared click listener. bind then fills the
 * views from an album and a display mode, loading the album's latest photos through Glide. The
 * first slot after the last photo becomes an add tile, marked with a tag that the shared listener
 * checks. setClub and setOnAddPhotoClickListener supply the club and callback that click handling
 * passes on.
 */
package com.caltavan.nn.ui.club.album;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.caltavan.nn.R;
import com.caltavan.nn.adapter.ClubAlbumAdapter;
import com.caltavan.nn.entity.Club;
import com.caltavan.nn.entity.ClubAlbum;
import com.caltavan.nn.entity.ClubAlbumPhoto;
import com.caltavan.nn.utils.DensityUtils;
import com.caltavan.nn.wdget.DateUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AlbumGridView extends LinearLayout {

    private LinearLayout titleBar;
    private LinearLayout albumRoot1;
    private LinearLayout albumRoot2;
    private TextView titleText;
    private TextView albumName;
    private TextView photoCount;
    private TextView dateText;
    private View titleLine;
    private RelativeLayout subTitleBar;
    private ImageView photoImage1;
    private ImageView photoImage2;
    private ImageView photoImage3;
    private ImageView photoImage4;
    private ImageView photoImage5;
    private ImageView photoImage6;
    /**
     * Holds the six thumbnails in slot order so bind can fill them by index; initViews adds all
     * six, and bind loops over exactly that count.
     */
    private List<ImageView> photoViews;
    private ClubAlbumAdapter.OnAddPhotoClickListener addPhotoListener;

    /**
     * The last non-null album given to bind; clicks do nothing until it is set.
     */
    private ClubAlbum album;

    /**
     * Passed unchanged to the album screen opened on click; stays null if setClub was never
     * called.
     */
    private Club club;

    public AlbumGridView(Context context) {
        this(context, null);
    }

    public AlbumGridView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AlbumGridView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.album_grid_view, this, true);
        setFocusable(true);
        setClickable(true);
        // The card uses the same listener as the thumbnails, and its own tag is never set here, so
        // a tap on the card always opens the album screen.
        setOnClickListener(clickListener);
        initViews();
    }

    public void setClub(Club club) {
        this.club = club;
    }

    public void setOnAddPhotoClickListener(ClubAlbumAdapter.OnAddPhotoClickListener listener) {
        addPhotoListener = listener;
    }

    /**
     * Makes a view square, one third of the screen width after 35 dp is taken off. For example, a
     * 1080 px screen where dpToPx(35) yields 105 gives (1080 - 105) / 3 = 325 px per side. Null
     * views are skipped, and the view must already have layout params from inflation.
     */
    private void setSquareSize(View v) {
        if (v != null) {
            DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
            int w = (metrics.widthPixels - DensityUtils.dpToPx(getContext(), 35.0F)) / 3;
            int h = w;
            ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
            layoutParams.width = w;
            layoutParams.height = h;
            v.setLayoutParams(layoutParams);
        }
    }

    /**
     * Must run after the constructor inflates the layout, because every lookup searches the
     * inflated children; the order of the adds to photoViews decides which slot each photo fills.
     */
    private void initViews() {
        photoViews = new ArrayList<>();

        titleBar = findViewById(R.id.title_bar);
        albumRoot1 = findViewById(R.id.album_root_1);
        albumRoot2 = findViewById(R.id.album_root_2);
        titleText = findViewById(R.id.titleTv);
        albumName = findViewById(R.id.album_name);
        photoCount = findViewById(R.id.num);
        dateText = findViewById(R.id.date);
        titleLine = findViewById(R.id.titleLine);
        subTitleBar = findViewById(R.id.subTitleBar);
        photoImage1 = findViewById(R.id.album_image_1);
        setSquareSize(photoImage1);
        photoImage2 = findViewById(R.id.album_image_2);
        setSquareSize(photoImage2);
        photoImage3 = findViewById(R.id.album_image_3);
        setSquareSize(photoImage3);
        photoImage4 = findViewById(R.id.album_image_4);
        setSquareSize(photoImage4);
        photoImage5 = findViewById(R.id.album_image_5);
        setSquareSize(photoImage5);
        photoImage6 = findViewById(R.id.album_image_6);
        setSquareSize(photoImage6);

        photoImage1.setOnClickListener(clickListener);
        photoImage2.setOnClickListener(clickListener);
        photoImage3.setOnClickListener(clickListener);
        photoImage4.setOnClickListener(clickListener);
        photoImage5.setOnClickListener(clickListener);
        photoImage6.setOnClickListener(clickListener);

        photoViews.add(photoImage1);
        photoViews.add(photoImage2);
        photoViews.add(photoImage3);
        photoViews.add(photoImage4);
        photoViews.add(photoImage5);
        photoViews.add(photoImage6);
    }

    /**
     * Mode 0 is the all-photos card: both thumbnail rows, no title bar and no date. Mode 1 shows
     * the album name, the titled bar and the date, with only the first row. Any other mode is like
     * mode 1 without the title bar. A null album leaves the views and the stored album unchanged.
     */
    public void bind(ClubAlbum album, int mode) {
        if (album != null) {
            this.album = album;
            if (mode == 0) {
                albumName.setText("所有相片");
                titleBar.setVisibility(GONE);
                dateText.setVisibility(GONE);
                albumRoot2.setVisibility(VISIBLE);
            } else if (mode == 1) {
                albumName.setText(album.getName());
                albumRoot2.setVisibility(GONE);
                titleBar.setVisibility(VISIBLE);
                titleText.setText("相册");
                dateText.setVisibility(VISIBLE);
            } else {
                albumName.setText(album.getName());
                albumRoot2.setVisibility(GONE);
                titleBar.setVisibility(GONE);
                dateText.setVisibility(VISIBLE);
            }
            // The creation time is shown as year and month only.
            String time = DateUtils.formatDate(album.getCreated_at(), "yyyy年MM月");
            dateText.setText(time);
            photoCount.setText(String.valueOf(album.getNumber()));

            List<ClubAlbumPhoto> clubAlbumPhotos = album.getLatest_photos();
            // A null photo list counts as empty, so slot 0 becomes the add tile.
            if (clubAlbumPhotos == null) {
                clubAlbumPhotos = new ArrayList<>();
            }
            // With 2 photos, slots 0 and 1 load images, slot 2 becomes the add tile and slots 3 to
            // 5 are blanked. With 6 or more photos no add tile appears, and photos past the sixth
            // are not shown.
            int mLastQueryIndex = clubAlbumPhotos.size();
            int photoCount = photoViews.size();
            for (int i = 0; i < photoCount; i++) {
                ImageView imageView = photoViews.get(i);
                if (i < mLastQueryIndex) {
                    // Tags are reset on every bind because bind may run again on the same view; a
                    // slot that was the add tile must not keep that tag once it shows a photo.
                    imageView.setTag(null);
                    Glide.with(getContext())
                            .load(clubAlbumPhotos.get(i).getUrl())
                            .centerCrop()
                            .crossFade()
                            .into(imageView);
                } else if (i == mLastQueryIndex) {
                    // clickListener treats the "addPhoto" tag as the add tile.
                    imageView.setTag("addPhoto");
                    imageView.setImageResource(R.drawable.item_add_photo_icon);
                } else {
                    // Slots after the add tile get the background colour and no tag, so a tap on
                    // them opens the album.
                    imageView.setTag(null);
                    imageView.setImageResource(R.color.background);
                }
            }
        }
    }

    /**
     * 日期格式为yyyy年MM月dd日
     */
    private String formatCreatedAt(String createdAt) {
        String date;
        if (createdAt == null) {
            date = "";
        } else {
            SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日");
            try {
                Date parse = format.parse(createdAt);
                date = new SimpleDateFormat("yyyy年MM月").format(parse);
            } catch (ParseException e) {
                e.printStackTrace();
                date = "";
            }
        }
        return date;
    }

    /**
     * A tap on the add tile goes to the add-photo callback when one is set. Any other tap, or an
     * add-tile tap with no callback, opens the single album screen for the bound album and club.
     */
    View.OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (album != null) {
                if ("addPhoto".equals(v.getTag()) && addPhotoListener != null) {
                    addPhotoListener.onAddPhotoClick(album);
                } else {
                    UISingleAlbumHomeFragment.startFromContext(getContext(), club, album);
                }
            }
        }
    };
}
