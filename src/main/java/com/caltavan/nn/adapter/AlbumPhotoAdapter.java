/*
 * Shows a club album's photos in a RecyclerView, one square cell per ClubAlbumPhoto. The adapter
 * inflates each row and hands its single listener to the holder when the holder is created.
 * Binding passes the item at the position to the holder, which sizes its cell to about a third of
 * the screen width, shows or hides a comment count and loads an image requested at the cell's
 * size. A tap on the cell reports the bound photo and the holder's current adapter position to the
 * listener.
 */
package com.caltavan.nn.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caltavan.nn.R;
import com.caltavan.nn.entity.ClubAlbumPhoto;
import com.caltavan.nn.utils.DensityUtils;

public class AlbumPhotoAdapter extends BaseListAdapter<ClubAlbumPhoto>  implements View.OnClickListener{

    /**
     * Passed into each holder when it is created, so set it before the list first builds its rows;
     * holders made earlier keep the value they were given.
     */
    private OnPhotoClickListener listener;

    public void setListener(OnPhotoClickListener listener) {
        this.listener = listener;
    }

    public AlbumPhotoAdapter(Fragment fragment) {
        super(fragment);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = inflateItem(R.layout.item_album_single_content, viewGroup, false);
        return new PhotoViewHolder(view,getContext(),listener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Only PhotoViewHolder rows are bound; any other holder type is left untouched.
        if (viewHolder instanceof PhotoViewHolder){
            ClubAlbumPhoto item = getItem(position);
            PhotoViewHolder holder = (PhotoViewHolder) viewHolder;
            holder.bind(item);
        }
    }


    /**
     * Receives the photo the holder last bound and the position the holder had at the moment of
     * the tap.
     */
    public interface OnPhotoClickListener{
        void onPhotoClick(ClubAlbumPhoto clubAlbumPhoto ,int position);
    }

    

    private static class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        private Context context;
        private ImageView imageView;
        private LinearLayout commentBar;
        private TextView commentNum;
        private RelativeLayout root;
        /**
         * Side length in pixels of the square cell, computed once per holder from the display
         * width.
         */
        private int imageSize;
        /**
         * Last item bound, reported on tap; null until bind has run with a non-null item.
         */
        private ClubAlbumPhoto photo;
        private OnPhotoClickListener listener;


        public PhotoViewHolder(View itemView,Context context,OnPhotoClickListener listener) {
            super(itemView);
            this.context = context;
            this.listener = listener;
            imageView = itemView.findViewById(R.id.image);
            commentBar = itemView.findViewById(R.id.comment_num_bar);
            commentNum = itemView.findViewById(R.id.comment_num);
            root = itemView.findViewById(R.id.root);
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            // Three cells fit across, each reduced by a small margin; e.g. on a 1080-pixel-wide
            // display, if dpToPx returns 12, the side is 1080/3 - 12 = 348.
            imageSize = dm.widthPixels/3 - DensityUtils.dpToPx(context, 4.0F);
            if (root != null){
                ViewGroup.LayoutParams params = root.getLayoutParams();
                params.width = imageSize;
                params.height = imageSize;
                root.setLayoutParams(params);
            }
            // The whole cell is the tap target, and the holder itself handles the click.
            itemView.setOnClickListener(this);
        }

        public void bind(ClubAlbumPhoto item) {
            // A null item leaves the views and the stored photo as they were after the previous
            // bind.
            if (item == null) return;
            this.photo = item;
            int com_num = item.getComment_num();
            if (com_num > 0){
                commentBar.setVisibility(View.VISIBLE);
                commentNum.setText(String.valueOf(com_num));
            } else {
                // Hidden rather than left as is, so a recycled holder shows no count from an
                // earlier photo.
                commentBar.setVisibility(View.GONE);
            }
            String url = item.getUrl();
            // A null or empty URL skips loading entirely.
            if (!TextUtils.isEmpty(url)) {
                // Appends the cell size twice as query parameters so the requested image is square
                // and matches the cell, e.g. a.jpg?imageView2/1/w/348/h/348.
                url = String.format("%s?imageView2/1/w/%d/h/%d", url, imageSize, imageSize);
                com.bumptech.glide.Glide.with(context).load(url).crossFade().centerCrop().into(imageView);
            }
        }

        @Override
        public void onClick(View v) {
            if (listener != null){
                // getAdapterPosition is read at tap time, so it reflects inserts or removals made
                // since the bind; it is -1 when RecyclerView has no position for the holder.
                listener.onPhotoClick(photo, getAdapterPosition());
            }
        }
    }
}
