/*
 * Binds a club album to a grid of square image slots in a list row, in one of two layouts:
 * bindCompact fills three slots and also shows the album name, month and an optional title bar,
 * while bindDetailed fills up to six. Both bind methods first size each slot with layoutSquare,
 * which also points its click at the shared onClick to open the album. They then load the images
 * and finally call setPhotoClick to give the slot right after the last photo an add-photo
 * listener. That order matters because setPhotoClick replaces the open-album listener on that one
 * slot only.
 */
package com.caltavan.nn.adapter.holder;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caltavan.nn.R;
import com.caltavan.nn.adapter.ClubAlbumAdapter;
import com.caltavan.nn.entity.Club;
import com.caltavan.nn.entity.ClubAlbum;
import com.caltavan.nn.entity.ClubAlbumPhoto;
import com.caltavan.nn.ui.club.album.UISingleAlbumHomeFragment;
import com.caltavan.nn.utils.DensityUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 废弃
 */
@Deprecated
public class ClubAlbumViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

    /**
     * The context comes from the hosting fragment, which layoutSquare needs to read the screen
     * width and convert dp during a bind.
     */
    public Context getContext() {
        return fragment.getContext();
    }

    private Fragment fragment;
    private Club club;
    /**
     * findViewById gives null for any id the inflated layout lacks, which is why the six-slot code
     * checks image4 to image6 before use.
     */
    private ImageView image1, image2, image3, image4, image5, image6;
    private View rootView;
    private RelativeLayout titleBar;
    private TextView dateText, albumNameText, numberText;
    /**
     * Album from the most recent bind, read by onClick when a photo slot is tapped.
     */
    private ClubAlbum album;

    /**
     * Looks up every view once; fragment and club stay fixed for the life of the holder, while
     * album changes on each bind.
     */
    public ClubAlbumViewHolder(View itemView, Fragment fragment, Club club) {
        super(itemView);
        this.rootView = itemView;
        this.fragment = fragment;
        this.club = club;

        numberText = itemView.findViewById(R.id.num);
        titleBar = itemView.findViewById(R.id.title_bar);
        albumNameText = itemView.findViewById(R.id.album_name);
        dateText = itemView.findViewById(R.id.date);
        image1 = itemView.findViewById(R.id.album_image_1);
        image2 = itemView.findViewById(R.id.album_image_2);
        image3 = itemView.findViewById(R.id.album_image_3);
        image4 = itemView.findViewById(R.id.album_image_4);
        image5 = itemView.findViewById(R.id.album_image_5);
        image6 = itemView.findViewById(R.id.album_image_6);


    }


    /**
     * Only a row bound with number 1 shows the title bar and every other row hides it, so a
     * recycled row never keeps a header it had before.
     */
    public  void  bindCompact(final ClubAlbum album, int number, ClubAlbumAdapter.OnAddPhotoClickListener listener){
        this.album = album;
        if (number == 1) {
            titleBar.setVisibility(View.VISIBLE);
        } else
            titleBar.setVisibility(View.GONE);
        // Only the first three slots are sized and given the open-album click here, and slots four
        // to six are left as they were.
        layoutSquare(image1);
        layoutSquare(image2);
        layoutSquare(image3);

        numberText.setText(String.valueOf(album.getNumber()));
        // Shows only the year and month of the creation date, or nothing when it is missing or
        // can't be parsed.
        dateText.setText(formatDate(album.getCreated_at()));
        albumNameText.setText(album.getName());
        // A null photo list is treated as empty, so the add-photo icon lands in the first slot and
        // setPhotoClick gets length 0.
        List<ClubAlbumPhoto> photos = album.getLatest_photos();
        if (photos == null) {
            photos = new ArrayList<>();
        }
        loadThreePhotos(photos);
        // Tapping the row outside the image slots opens the single-album screen for this album.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UISingleAlbumHomeFragment.startFromFragment(fragment, club, album);
            }
        });
        // This must follow layoutSquare, because it overwrites the open-album listener on the
        // add-photo slot.
        setPhotoClick(photos.size(), listener, album);
    }

    /**
     * Photos go first, the add-photo icon goes in the slot right after the last photo, and
     * placeholders fill the rest. Example: 1 photo gives photo, add icon, placeholder. Sizes above
     * 3 show the first three photos.
     */
    private void loadThreePhotos(List<ClubAlbumPhoto> photos) {
        // Every branch writes all three slots, so a recycled row never shows images left from a
        // previous album.
        switch (photos.size()) {
            case 0:
                com.bumptech.glide.Glide.with(fragment).load(R.drawable.item_add_photo_icon).centerCrop().into(image1);
                com.bumptech.glide.Glide.with(fragment).load(R.drawable.item_album_photo_null).centerCrop().into(image2);
                com.bumptech.glide.Glide.with(fragment).load(R.drawable.item_album_photo_null).centerCrop().into(image3);
                break;
            case 1:
                com.bumptech.glide.Glide.with(fragment).load(photos.get(0).getUrl() + "?imageslim").centerCrop().into(image1);
                com.bumptech.glide.Glide.with(fragment).load(R.drawable.item_add_photo_icon).centerCrop().into(image2);
                com.bumptech.glide.Glide.with(fragment).load(R.drawable.item_album_photo_null).centerCrop().into(image3);
                break;
            case 2:
                com.bumptech.glide.Glide.with(fragment).load(photos.get(0).getUrl()+ "?imageslim").centerCrop().into(image1);
                com.bumptech.glide.Glide.with(fragment).load(photos.get(1).getUrl() + "?imageslim").centerCrop().into(image2);
                com.bumptech.glide.Glide.with(fragment).load(R.drawable.item_add_photo_icon).centerCrop().into(image3);
                break;
            case 3:
            default:
                com.bumptech.glide.Glide.with(fragment).load(photos.get(0).getUrl() + "?imageslim").centerCrop().into(image1);
                com.bumptech.glide.Glide.with(fragment).load(photos.get(1).getUrl() + "?imageslim").centerCrop().into(image2);
                com.bumptech.glide.Glide.with(fragment).load(photos.get(2).getUrl() + "?imageslim").centerCrop().into(image3);
                break;
        }
    }

    /**
     * Uses the same scheme as loadThreePhotos across six slots. Example: 4 photos give photos in
     * slots one to four, the add icon in five and a placeholder in six. Slots four to six are
     * written only when image4 exists, so a three-slot layout takes the same path.
     */
    private void loadSixPhotos(List<ClubAlbumPhoto> photos) {
        switch (photos.size()) {
            case 0:
                com.bumptech.glide.Glide.with(fragment).load(R.drawable.item_add_photo_icon).centerCrop().into(image1);
                com.bumptech.glide.Glide.with(fragment).load(R.drawable.item_album_photo_null).centerCrop().into(image2);
                com.bumptech.glide.Glide.with(fragment).load(R.drawable.item_album_photo_null).centerCrop().into(image3);
                // This one check also guards image5 and image6, so the layout must have all three
                // extra slots or none of them.
                if (image4 != null) {
                    com.bumptech.glide.Glide.with(fragment).load(R.drawable.item_album_photo_null).centerCrop().into(image4);
                    com.bumptech.glide.Glide.with(fragment).load(R.drawable.item_album_photo_null).centerCrop().into(image5);
                    com.bumptech.glide.Glide.with(fragment).load(R.drawable.item_album_photo_null).centerCrop().into(image6);
                }
                break;
            case 1:
                com.bumptech.glide.Glide.with(fragment).load(photos.get(0).getUrl() +"?imageslim").centerCrop().centerCrop().into(image1);
                com.bumptech.glide.Glide.with(fragment).load(R.drawable.item_add_photo_icon).centerCrop().centerCrop().into(image2);
                com.bumptech.glide.Glide.with(fragment).load(R.drawable.item_album_photo_null).centerCrop().centerCrop().into(image3);
                if (image4 != null) {
                    com.bumptech.glide.Glide.with(fragment).load(R.drawable.item_album_photo_null).centerCrop().into(image4);
                    com.bumptech.glide.Glide.with(fragment).load(R.drawable.item_album_photo_null).centerCrop().into(image5);
                    com.bumptech.glide.Glide.with(fragment).load(R.drawable.item_album_photo_null).centerCrop().into(image6);
                }
                break;
            case 2:
                com.bumptech.glide.Glide.with(fragment).load(photos.get(0).getUrl()+"?imageslim").centerCrop().into(image1);
                com.bumptech.glide.Glide.with(fragment).load(photos.get(1).getUrl() + "?imageslim").centerCrop().into(image2);
                com.bumptech.glide.Glide.with(fragment).load(R.drawable.item_add_photo_icon).centerCrop().into(image3);
                if (image4 != null) {
                    com.bumptech.glide.Glide.with(fragment).load(R.drawable.item_album_photo_null).centerCrop().into(image4);
                    com.bumptech.glide.Glide.with(fragment).load(R.drawable.item_album_photo_null).centerCrop().into(image5);
                    com.bumptech.glide.Glide.with(fragment).load(R.drawable.item_album_photo_null).centerCrop().into(image6);
                }
                break;
            case 3:
                com.bumptech.glide.Glide.with(fragment).load(photos.get(0).getUrl() + "?imageslim").centerCrop().into(image1);
                com.bumptech.glide.Glide.with(fragment).load(photos.get(1).getUrl() + "?imageslim").centerCrop().into(image2);
                com.bumptech.glide.Glide.with(fragment).load(photos.get(2).getUrl() + "?imageslim").centerCrop().into(image3);
                if (image4 != null) {
                    com.bumptech.glide.Glide.with(fragment).load(R.drawable.item_add_photo_icon).centerCrop().into(image4);
                    com.bumptech.glide.Glide.with(fragment).load(R.drawable.item_album_photo_null).centerCrop().into(image5);
                    com.bumptech.glide.Glide.with(fragment).load(R.drawable.item_album_photo_null).centerCrop().into(image6);
                }
                break;
            case 4:
            com.bumptech.glide.Glide.with(fragment).load(photos.get(0).getUrl() + "?imageslim").centerCrop().into(image1);
                com.bumptech.glide.Glide.with(fragment).load(photos.get(1).getUrl() + "?imageslim").centerCrop().into(image2);
                com.bumptech.glide.Glide.with(fragment).load(photos.get(2).getUrl() + "?imageslim").centerCrop().into(image3);
                if (image4 != null) {
                    com.bumptech.glide.Glide.with(fragment).load(photos.get(3).getUrl() + "?imageslim").centerCrop().into(image4);
                    com.bumptech.glide.Glide.with(fragment).load(R.drawable.item_add_photo_icon).centerCrop().into(image5);
                    com.bumptech.glide.Glide.with(fragment).load(R.drawable.item_album_photo_null).centerCrop().into(image6);
                }
                break;
            case 5:
                com.bumptech.glide.Glide.with(fragment).load(photos.get(0).getUrl() + "?imageslim").centerCrop().into(image1);
                com.bumptech.glide.Glide.with(fragment).load(photos.get(1).getUrl() + "?imageslim").centerCrop().into(image2);
                com.bumptech.glide.Glide.with(fragment).load(photos.get(2).getUrl() + "?imageslim").centerCrop().into(image3);
                if (image4 != null) {
                    com.bumptech.glide.Glide.with(fragment).load(photos.get(3).getUrl() + "?imageslim").centerCrop().into(image4);
                    com.bumptech.glide.Glide.with(fragment).load(photos.get(4).getUrl() + "?imageslim").centerCrop().into(image5);
                    com.bumptech.glide.Glide.with(fragment).load(R.drawable.item_add_photo_icon).centerCrop().into(image6);
                }
                break;
            case 6:
                com.bumptech.glide.Glide.with(fragment).load(photos.get(0).getUrl() + "?imageslim").centerCrop().into(image1);
                com.bumptech.glide.Glide.with(fragment).load(photos.get(1).getUrl() + "?imageslim").centerCrop().into(image2);
                com.bumptech.glide.Glide.with(fragment).load(photos.get(2).getUrl() + "?imageslim").centerCrop().into(image3);
                if (image4 != null) {
                    com.bumptech.glide.Glide.with(fragment).load(photos.get(3).getUrl() + "?imageslim").centerCrop().into(image4);
                    com.bumptech.glide.Glide.with(fragment).load(photos.get(4).getUrl() + "?imageslim").centerCrop().into(image5);
                    com.bumptech.glide.Glide.with(fragment).load(photos.get(5).getUrl() + "?imageslim").centerCrop().into(image6);
                }
                break;
        }
    }

    /**
     * Turns a string in the 年/月/日 day pattern into year and month only. Null gives an empty
     * string, and a string the day pattern can't parse prints the stack trace and also gives an
     * empty string, so the label goes blank instead of showing raw text.
     */
    private String formatDate(String dateStr) {
        if (dateStr == null) return "";
        SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy年MM月dd日");
        String  date = "";
        SimpleDateFormat monthFormat = null;

        try {
            Date parsedDate = dayFormat.parse(dateStr);
            monthFormat =  new SimpleDateFormat("yyyy年MM月");
            date = monthFormat.format(parsedDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * This is the six-slot variant: it sizes every slot and updates the photo count but leaves the
     * name, date and title bar untouched. Because layoutSquare skips null slots, it also runs on a
     * three-slot layout.
     */
    public void bindDetailed(final ClubAlbum album, ClubAlbumAdapter.OnAddPhotoClickListener listener) {
        this.album = album;
        layoutSquare(image1);
        layoutSquare(image2);
        layoutSquare(image3);
        layoutSquare(image4);
        layoutSquare(image5);
        layoutSquare(image6);

        numberText.setText(String.valueOf(album.getNumber()));
        List<ClubAlbumPhoto> photos = album.getLatest_photos();
        if (photos == null) {
            photos = new ArrayList<>();
        }
        loadSixPhotos(photos);

        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UISingleAlbumHomeFragment.startFromFragment(fragment, club,  album);
            }
        });

        // After loadSixPhotos the add icon sits at index equal to the photo count, and
        // setPhotoClick uses the same count to find that slot.
        setPhotoClick(photos.size(), listener, album);

    }

    /**
     * Sizes the view to a third of the screen width (minus margins) and opens the album on click.
     */
    private void layoutSquare(View view) {
        // The null check lets bindDetailed pass image4 to image6 even when the layout has none.
        if (view != null) {
            // Example: on a 1080 px wide screen where 35 dp converts to 105 px, each side is (1080
            // - 105) / 3 = 325 px, and integer division drops any remainder.
            int size =(getContext().getResources().getDisplayMetrics().widthPixels - DensityUtils.dpToPx(getContext(), 35.0F)) / 3;
            ViewGroup.LayoutParams params = view.getLayoutParams();
            params.width = size;
            params.height = size;
            view.setLayoutParams(params);
            // Resets the slot to open the album, which clears any add-photo listener left on it
            // from an earlier bind of this recycled holder.
            setItemClick(view);
        }
    }

    private void setItemClick(View view) {
        view.setOnClickListener(this);
    }

    /**
     * The slot right after the last photo acts as the "add photo" button.
     */
    private void setPhotoClick(int length, final ClubAlbumAdapter.OnAddPhotoClickListener listener, final ClubAlbum album) {
        // length is the photo count, and the slot at position length + 1 gets the listener,
        // matching where the load methods put the add icon. Example: 2 photos put the listener on
        // image3. Cases 3 to 5 need the optional slots and change nothing when those are absent,
        // and for 6 or more no slot is changed.
        switch (length) {
            case 0:
                image1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // With a null listener the add slot does nothing on tap and does not open
                        // the album, because its open-album listener has already been replaced.
                        if (listener != null) {
                            listener.onAddPhotoClick(album);
                        }
                    }
                });
                break;
            case 1:
                image2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onAddPhotoClick(album);
                        }
                    }
                });
                break;
            case 2:
                image3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onAddPhotoClick(album);
                        }
                    }
                });
                break;
            case 3:
                if (image4 != null) {
                    image4.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (listener != null) {
                                listener.onAddPhotoClick(album);
                            }
                        }
                    });
                }
                break;
            case 4:
                if (image5 != null) {
                    image5.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (listener != null) {
                                listener.onAddPhotoClick(album);
                            }
                        }
                    });
                }
                break;
            case 5:
                if (image6!= null) {
                    image6.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (listener != null) {
                                listener.onAddPhotoClick(album);
                            }
                        }
                    });
                }
                break;
        }
    }



    /**
     * Shared by every slot layoutSquare has sized; it ignores which view was tapped and opens the
     * album from the last bind.
     */
    @Override
    public void onClick(View v) {
        UISingleAlbumHomeFragment.startFromFragment(fragment, club,  album);
    }
}
