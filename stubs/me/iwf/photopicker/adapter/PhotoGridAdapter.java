// Stand-in for PhotoPicker (me.iwf.photopicker, the fork this app was built with): the grid of photos, each under its file name; a tap checks or unchecks one.
package me.iwf.photopicker.adapter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.iwf.photopicker.entity.Photo;
import me.iwf.photopicker.event.OnItemCheckListener;

public class PhotoGridAdapter extends RecyclerView.Adapter<PhotoGridAdapter.PhotoViewHolder> {
    private final List<Photo> photos = new ArrayList<>();
    private final List<String> selected = new ArrayList<>();
    private OnItemCheckListener onItemCheckListener;
    private int columnNumber = 3;

    public void setOnItemCheckListener(OnItemCheckListener listener) {
        this.onItemCheckListener = listener;
    }

    public void setColumnNumber(int columnNumber) {
        this.columnNumber = Math.max(1, columnNumber);
    }

    public List<Photo> getPhotos() {
        return photos;
    }

    public void addPhoto(Photo photo) {
        for (Photo p : photos) {
            if (p.getPath().equals(photo.getPath())) {
                return;
            }
        }
        photos.add(photo);
        notifyDataSetChanged();
    }

    public boolean isSelected(Photo photo) {
        return selected.contains(photo.getPath());
    }

    public int getSelectedItemCount() {
        return selected.size();
    }

    public ArrayList<String> getSelectedPhotoPaths() {
        return new ArrayList<>(selected);
    }

    public void clearSelection() {
        selected.clear();
        notifyDataSetChanged();
    }

    /** Checks or unchecks the photo at position when the listener allows it. */
    public void toggleSelection(int position) {
        Photo photo = photos.get(position);
        boolean isCheck = isSelected(photo);
        if (onItemCheckListener != null && !onItemCheckListener.onItemCheck(position, photo, isCheck, selected.size())) {
            return;
        }
        if (isCheck) {
            selected.remove(photo.getPath());
        } else {
            selected.add(photo.getPath());
        }
        notifyDataSetChanged();
    }

    @Override
    public PhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        FrameLayout cell = new FrameLayout(parent.getContext());
        int size = parent.getWidth() > 0 ? parent.getWidth() / columnNumber
                : parent.getResources().getDisplayMetrics().widthPixels / columnNumber;
        cell.setLayoutParams(new RecyclerView.LayoutParams(size, size));
        ImageView image = new ImageView(parent.getContext());
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        cell.addView(image, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        TextView check = new TextView(parent.getContext());
        check.setGravity(Gravity.CENTER);
        check.setTextColor(Color.WHITE);
        int badge = (int) (24 * parent.getResources().getDisplayMetrics().density);
        cell.addView(check, new FrameLayout.LayoutParams(badge, badge, Gravity.TOP | Gravity.END));
        TextView name = new TextView(parent.getContext());
        name.setTextColor(Color.WHITE);
        name.setBackgroundColor(0x80000000);
        name.setSingleLine();
        cell.addView(name, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        return new PhotoViewHolder(cell, image, check, name);
    }

    @Override
    public void onBindViewHolder(final PhotoViewHolder holder, int position) {
        Photo photo = photos.get(position);
        holder.image.setImageBitmap(thumbnail(photo.getPath(), 256));
        holder.name.setText(new File(photo.getPath()).getName());
        boolean checked = isSelected(photo);
        holder.check.setText(checked ? "✓" : "");
        holder.check.setBackgroundColor(checked ? 0xFF2E7D32 : 0x80000000);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleSelection(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return photos.size();
    }

    private static Bitmap thumbnail(String path, int maxSide) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        while (options.outWidth / (sample * 2) >= maxSide && options.outHeight / (sample * 2) >= maxSide) {
            sample *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    public static class PhotoViewHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView check;
        final TextView name;

        PhotoViewHolder(View itemView, ImageView image, TextView check, TextView name) {
            super(itemView);
            this.image = image;
            this.check = check;
            this.name = name;
        }
    }
}
