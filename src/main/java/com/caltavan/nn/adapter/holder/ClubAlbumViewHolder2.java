/*
 * Binds one cell of a club photo-album grid to a reused item view, either as a photo tile through
 * bindPhoto or as an album header card through bindAlbum. The constructor looks up every child
 * view once. Each bind call overwrites the stored club and album and installs new click listeners,
 * so a recycled holder takes on its latest binding. Clicks are not handled here but forwarded to a
 * PhotoActionListener, with the position captured when bind ran.
 */
package com.caltavan.nn.adapter.holder;

import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caltavan.nn.R;
import com.caltavan.nn.entity.Club;
import com.caltavan.nn.entity.ClubAlbum;
import com.caltavan.nn.entity.ClubAlbumPhoto;
import com.caltavan.nn.entity.ClubColour;
import com.caltavan.nn.ui.club.album.PhotoActionListener;
import com.caltavan.nn.utils.DensityUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ClubAlbumViewHolder2 extends RecyclerView.ViewHolder {

    private View rootView;
    private TextView albumName;
    private TextView createdAtView;
    private TextView photoNumView;
    private LinearLayout addPhotoLayout;
    private ImageView addIconBg;
    private TextView addTextView;
    private ImageView imageView;
    private TextView commentNumView;
    private ImageView checkBox;
    private RelativeLayout rootLayout;
    private ImageView imageBackView;
    private LinearLayout commentNumBar;
    private LinearLayout emptyView;

    private Fragment fragment;
    private Club club;
    private ClubAlbum album;

    public ClubAlbumViewHolder2(View itemView, Fragment fragment) {
        super(itemView);
        this.fragment = fragment;

        rootView = itemView;
        albumName = itemView.findViewById(R.id.album_name);
        createdAtView = itemView.findViewById(R.id.create_at);
        photoNumView = itemView.findViewById(R.id.photo_num);
        addPhotoLayout = itemView.findViewById(R.id.add_photo);
        addIconBg = itemView.findViewById(R.id.add_icon_bg);
        addTextView = itemView.findViewById(R.id.add_text);
        imageView = itemView.findViewById(R.id.image);
        commentNumView = itemView.findViewById(R.id.comment_num);
        checkBox = itemView.findViewById(R.id.check_box);
        rootLayout = itemView.findViewById(R.id.root);
        imageBackView  = itemView.findViewById(R.id.image_back);
        commentNumBar  = itemView.findViewById(R.id.comment_num_bar);
        emptyView = itemView.findViewById(R.id.empty_view);

    }


    /**
     * Sizes the empty-state view to the screen height minus the pixel value DensityUtils gives for
     * 210 dp. The fragment must be attached, because getActivity is dereferenced directly.
     */
    public void adjustEmptyViewHeight() {
        int heightPixels = fragment.getActivity().getResources().getDisplayMetrics().heightPixels;

        emptyView.getLayoutParams().height = heightPixels - DensityUtils.dpToPx(fragment.getContext(), 210.0F);
    }

    /**
     * Reduces a year-month-day string to year and month by parsing with the longer pattern and
     * reformatting with the shorter one. Null input or text the parser rejects yields an empty
     * string, and the failure is only printed. SimpleDateFormat.parse reads from the start of the
     * string, so extra text after a valid date is ignored.
     */
    private String formatDate(String date) {
        String result = "";
        if (date == null) {
            return result;
        }
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
        try {
            Date parse = sdf.parse(date);
            result = new SimpleDateFormat("yyyy年MM月").format(parse);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return result;
    }

    public void bindPhoto(final int position, Club club, ClubAlbum album, final ClubAlbumPhoto photo, final boolean inSelectionMode, final PhotoActionListener listener) {
        this.club = club;
        this.album = album;
        // Each cell is a square a third of the screen wide, so three fit per row; on a 1080-pixel
        // screen both the cell and the requested image are 360 by 360.
        int widthPix = fragment.getResources().getDisplayMetrics().widthPixels;
        int width = widthPix / 3;
        ViewGroup.LayoutParams params = rootLayout.getLayoutParams();
        params.height = width;
        params.width = width;
        String url = String.format("%s?imageView2/1/w/%d/h/%d", photo.getUrl(), width, width);
        com.bumptech.glide.Glide.with(fragment).load(url).crossFade().centerCrop().into(imageView);
        int comment = photo.getComment_num();
        commentNumView.setText(String.valueOf(comment));

        // The comment badge shows only for a positive count, so zero hides it rather than
        // displaying 0.
        if (comment > 0) {
            commentNumBar.setVisibility(View.VISIBLE);
        } else {
            commentNumBar.setVisibility(View.GONE);
        }

        // In selection mode the overlay and the check mark's selected state both follow
        // photo.isChecked. Outside selection mode both are hidden, so a recycled cell keeps no
        // mark.
        if (inSelectionMode) {
            imageBackView.setVisibility(photo.isChecked() ? View.VISIBLE : View.GONE);
            if (photo.isChecked()) {
                checkBox.setSelected(true);
            } else {
                checkBox.setSelected(false);
            }
            checkBox.setVisibility(View.VISIBLE);
        }else {
            imageBackView.setVisibility(View.GONE);
            checkBox.setVisibility(View.GONE);
        }

        // In selection mode a tap goes to onPhotoLongPress, otherwise to onPhotoChecked; both
        // receive the bound position, the photo's current checked flag and the photo.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    if (inSelectionMode) {
                        listener.onPhotoLongPress(position, photo.isChecked(), photo);
                    }else {
                        listener.onPhotoChecked(position, photo.isChecked(), photo);
                    }
                }
            }
        });
    }

    public void bindAlbum(final int position, Club club, ClubAlbum album, final boolean inSelectionMode, final PhotoActionListener listener) {
        this.club = club;
        this.album = album;
        // A null album leaves the card untouched, including any listener from an earlier bind.
        if (album != null) {
            // Id 0 marks the combined album: its title is the fixed "All photos" label, and its
            // date is shown only when a club was passed.
            if (album.getId() == 0) {
                this.albumName.setText("所有相片");
                if (club!=null) {
                    String created_at = album.getCreated_at();
                    if (!TextUtils.isEmpty(created_at)) {
                        createdAtView.setText(formatDate(created_at));

                    }
                }
            }else {
                if (!TextUtils.isEmpty(album.getName())) {
                    this.albumName.setText(album.getName());

                }
                if (!TextUtils.isEmpty(album.getCreated_at())) {
                    createdAtView.setText(formatDate(album.getCreated_at()));
                }
            }
            if (inSelectionMode) {
                addTextView.setTextColor(Color.parseColor("#e0ddd9"));
                addPhotoLayout.setBackgroundResource(R.drawable.broken_line_bg2);
                addIconBg.setBackgroundColor(Color.parseColor("#e0ddd9"));
            }else {
                addTextView.setTextColor(Color.parseColor("#666666"));
                addPhotoLayout.setBackgroundResource(R.drawable.broken_line_bg);
                ClubColour clubColour = club != null ? club.getColour() : null;
                // The club title colour is stored without a "#", which is added before parsing.
                // White, matched case-insensitively, and a missing colour both fall back to a
                // fixed accent. A value Color.parseColor cannot read makes it throw
                // IllegalArgumentException.
                if (clubColour != null && !TextUtils.isEmpty(clubColour.getTitle_bg_color())) {
                    if (!clubColour.getTitle_bg_color().equalsIgnoreCase("FFFFFF")) {
                        addIconBg.setBackgroundColor(Color.parseColor("#" + clubColour.getTitle_bg_color()));
                    }else {
                        addIconBg.setBackgroundColor(Color.parseColor("#4ed5c7"));
                    }
                }else {
                    addIconBg.setBackgroundColor(Color.parseColor("#4ed5c7"));
                }
            }
            // For example, a count of 12 is shown as "12张".
            String photoNum = String.valueOf(album.getNumber());
            photoNumView.setText(photoNum + "张");

            // Taps on the add-photo area reach onPhotoDeleted with the position only outside
            // selection mode; in selection mode they are swallowed.
            addPhotoLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!inSelectionMode) {
                        if (listener != null) {
                            listener.onPhotoDeleted(position);
                        }
                    }
                }
            });
        }

    }
}
