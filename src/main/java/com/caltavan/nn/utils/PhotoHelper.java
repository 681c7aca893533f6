/*
 * Starts photo-picking, camera and crop screens for a host Activity or Fragment, and offers static
 * helpers to decode, rotate, save and locate bitmaps. A helper made by from() launches each screen
 * under one of the three REQUEST_ codes, and the host's result handler tells the results apart by
 * that code. Camera and instance crop calls store their target file in outputUri, which the host
 * reads back with getOutputUri once the result arrives. Several picker methods use the fragment
 * directly, so they need a fragment-built helper.
 */
package com.caltavan.nn.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;

import com.desmond.squarecamera.CameraActivity;
import com.caltavan.nn.Niuren;
import com.caltavan.nn.entity.Club;
import com.caltavan.nn.entity.ClubAlbum;
import com.caltavan.nn.ui.club.album.AlbumPickerBuilder;
import com.soundcloud.android.crop.Crop;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import me.iwf.photopicker.PhotoPicker;

/**
 *支持多种获取照片的方法
 */

public class PhotoHelper {
    /**
     * Every launch passes one of these codes, and the host compares the result's requestCode
     * against them to know which screen answered.
     */
    public static final int REQUEST_PICK_IMAGE = 1;
    public static final int REQUEST_CAMERA = 2;
    public static final int REQUEST_CROP = 3;

    /**
     * Null when the helper is built from an Activity. Methods branch on it to choose which
     * component starts a screen and receives its result.
     */
    private Fragment fragment;

    public Activity activity;

    /**
     * Holds the target of the latest camera or crop launch, and each such launch overwrites it.
     * cropImageToFile does not touch it.
     */
    private Uri outputUri;


    private PhotoHelper(Activity activity) {
        this.activity = activity;
    }

    private PhotoHelper(Fragment fragment) {
        // The Activity is captured once here, so the fragment should already be attached when
        // from(Fragment) is called.
        this.activity = fragment.getActivity();
        this.fragment = fragment;
    }

    /**
     * 接入Activity
     * @param activity Activity
     * @return
     */
    public static PhotoHelper from(Activity activity) {
        return new PhotoHelper(activity);
    }

    /**
     * 接入Fragment
     * @param v2f
     * @return
     */
    public static PhotoHelper from(Fragment v2f) {
        return new PhotoHelper(v2f);
    }

    /**
     * 列表弹窗
     *
     * @param titleResId
     * @param itemsResId
     * @param listener
     * @return
     */
    public PhotoHelper showListDialog(int titleResId, int itemsResId, DialogInterface.OnClickListener listener) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(activity);

        // A title is set only for a positive resource id. The listener receives the index of the
        // tapped item.
        if (titleResId > 0) {
            dialog.setTitle(titleResId);
        }

        dialog.setItems(itemsResId, listener);

        dialog.create().show();

        return this;
    }

    /**
     * 选择单图
     *
     * @return
     */
    public PhotoHelper pickImage() {
        // The fragment path opens the single-image picker without a camera entry, while the
        // Activity path shows one.
        if (fragment != null) {
            pickSingleImageFromFragment();
        } else {
            pickSingleImageFromActivity();
        }

        return this;
    }

    public PhotoHelper pickClubAlbumImage(Club club, int maxCount) {
        // Opens the album picker with multi-select up to maxCount, cropping, preview, video and
        // free crop, but no camera entry. The result goes to the fragment under
        // REQUEST_PICK_IMAGE.
        AlbumPickerBuilder.newBuilder()
                .setInterest(club)
                .setMultiSelect(true)
                .setMaxCount(maxCount)
                .setCropEnabled(true)
                .setPreviewEnabled(true)
                .setShowVideo(true)
                .setFreeCrop(true)
                .setShowCamera(false)
                .startForResult(fragment.getActivity(), fragment, REQUEST_PICK_IMAGE);

        return this;
    }

    public PhotoHelper pickAlbumImage(boolean showCamera, Club club, ClubAlbum clubAlbum, boolean isInAlbum) {
        // Same album picker, but the cap is fixed at 100, the camera entry follows showCamera, the
        // target album is passed in, and it is launched through start instead of startForResult.
        AlbumPickerBuilder.newBuilder()
                .setInterest(club)
                .setAlbum(clubAlbum)
                .setInAlbum(isInAlbum)
                .setMultiSelect(true)
                .setMaxCount(100)
                .setCropEnabled(true)
                .setPreviewEnabled(true)
                .setShowVideo(true)
                .setFreeCrop(true)
                .setShowCamera(showCamera)
                .start(fragment.getActivity(), fragment, REQUEST_PICK_IMAGE);

        return this;
    }

    /**
     * 多选图片
     * @return
     */
    public PhotoHelper pickMultipleImages() {
        // Multi-select picker allowing up to 100 images, with GIFs and a camera entry. It needs a
        // fragment-built helper.
        PhotoPicker
                .builder()
                .setPhotoCount(100)
                .setShowGif(true)
                .setShowCamera(true)
                .setPreviewEnabled(true)
                .setInterestAlbumIsNull(false)
                .setInterestAlbum(true)
                .start(fragment.getActivity(), fragment, REQUEST_PICK_IMAGE);
        return this;
    }

    public PhotoHelper pickSingleImageFromFragment() {
        PhotoPicker
                .builder()
                .setPhotoCount(1)
                .setShowGif(true)
                .setShowCamera(false)
                .setPreviewEnabled(true)
                .start(fragment.getActivity(), fragment, REQUEST_PICK_IMAGE);
        return this;
    }

    /**
     * Returns a preset single-image builder with camera, without starting it, so the caller picks
     * the host and request code.
     */
    public static PhotoPicker.PhotoPickerBuilder createPhotoPickerBuilder() {
        return PhotoPicker.builder()
                .setPhotoCount(1)
                .setShowGif(true)
                .setShowCamera(true)
                .setPreviewEnabled(true);
    }

    public PhotoHelper pickSingleImageFromActivity() {
        PhotoPicker
                .builder()
                .setPhotoCount(1)
                .setShowGif(true)
                .setShowCamera(true)
                .setPreviewEnabled(true)
                .start(activity, REQUEST_PICK_IMAGE);
        return this;
    }

    public PhotoHelper takePhoto() {
        if (fragment != null) {
            takePhotoFromFragment();
        } else {
            takePhotoFromActivity();
        }
        return this;
    }

    public PhotoHelper takePhotoFromActivity() {
        try {
            // A new timestamped file in the public Pictures directory becomes the camera target
            // through EXTRA_OUTPUT, and the result comes back under REQUEST_CAMERA. Exceptions are
            // caught, and the helper is returned either way.
            outputUri = createImageFileUri();
            Intent intent = new Intent(activity, CameraActivity.class);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
            activity.startActivityForResult(intent, REQUEST_CAMERA);
        } catch (Exception e) {
        }
        return this;
    }

    public PhotoHelper takePhotoFromFragment() {
        try {
            outputUri = createImageFileUri();
            Intent intent = new Intent(activity, CameraActivity.class);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
            // Started from the fragment, so the camera result arrives in the fragment's
            // onActivityResult.
            fragment.startActivityForResult(intent, REQUEST_CAMERA);
        } catch (Exception e) {
        }
        return this;
    }

    public void cropImage(Uri input, int width, int height) {
        // The crop output is a timestamped file in the app cache. It is stored in outputUri before
        // launch so the host can read it after the REQUEST_CROP result. asSquare forces a 1:1
        // frame and withMaxSize caps the output size.
        String path = Niuren.getCachePath();
        String name = createImageFileName();
        outputUri = Uri.fromFile(new File(path, name));

        if (fragment != null) {
            Crop.of(input, outputUri).asSquare().withMaxSize(width, height).start(fragment.getActivity(), fragment, REQUEST_CROP);
        } else {
            Crop.of(input, outputUri).asSquare().withMaxSize(width, height).start(activity, REQUEST_CROP);
        }
    }

    /**
     * Static variant that returns the target File as soon as the crop screen is launched, so the
     * caller should read it only after the REQUEST_CROP result. The parameter named activity is a
     * Fragment.
     */
    public static File cropImageToFile(Fragment activity, Uri input, int width, int height) {
        String path = Niuren.getCachePath();
        String name = createImageFileName();
        File file = new File(path, name);

        Crop.of(input, Uri.fromFile(file))
                .asSquare()
                .withMaxSize(width, height)
                .start(activity.getActivity(), activity, REQUEST_CROP);

        return file;
    }

    /**
     * @param input  sourceUri
     * @param width  outputX
     * @param height outputY
     * @param wRatio 宽度比例
     * @param hRatio 高度比例
     */
    public void cropImageWithAspect(Uri input, int width, int height, int wRatio, int hRatio) {
        String path = Niuren.getCachePath();
        String name = createImageFileName();
        outputUri = Uri.fromFile(new File(path, name));

        // Uses a wRatio:hRatio frame instead of a square one; 16 and 9, for example, give a wide
        // crop.
        if (fragment != null) {
            Crop.of(input, outputUri).withAspect(wRatio, hRatio).withMaxSize(width, height).start(fragment.getActivity(), fragment, REQUEST_CROP);
        } else {
            Crop.of(input, outputUri).withAspect(wRatio, hRatio).withMaxSize(width, height).start(activity, REQUEST_CROP);
        }
    }

    public boolean isOutputUriEmpty() {
        return outputUri == null;
    }

    public Uri getOutputUri() {
        return outputUri;
    }

    public void setOutputUri(Uri outputUri) {
        this.outputUri = outputUri;
    }

    public void clearOutputUri() {
        this.outputUri = null;
    }

    /**
     * 获取图片存储Uri
     */
    public static Uri createImageFileUri() {
        // Files go to the shared Pictures directory on external storage. mkdir creates only that
        // last directory level.
        File parent = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);

        if (!parent.exists()) {
            parent.mkdir();
        }

        // The name is the current time in milliseconds, so two calls in the same millisecond give
        // the same file.
        String name = System.currentTimeMillis() + ".jpg";

        return Uri.fromFile(new File(parent, name));
    }

    public static String createImageFileName() {
        return System.currentTimeMillis() + ".jpg";
    }



    /**
     * Two passes: the first reads only the image bounds, the second decodes with a sample size
     * taken from the longer side. A 4000x3000 image with width 1000 gives 4000 / 1000 = 4, so it
     * decodes to about 1000x750.
     */
    public static Bitmap decodeScaledBitmap(String file, int width) {
        BitmapFactory.Options options = new BitmapFactory.Options();

        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file, options);

        float originWidth  = options.outWidth;
        float originHeight = options.outHeight;

        originWidth = originHeight > originWidth ? originHeight : originWidth;
        int radio = (int) (originWidth / width);

        // A ratio of 0, from an image smaller than width, becomes 1 (full size). BitmapFactory
        // rounds sample sizes down to a power of two, so 3 acts as 2. RGB_565 uses 2 bytes per
        // pixel and keeps no alpha.
        options.inSampleSize = radio > 0 ? radio : 1;
        options.inJustDecodeBounds = false;
        options.inPreferredConfig = Bitmap.Config.RGB_565;

        return BitmapFactory.decodeFile(file, options);
    }

    /**
     * Gives the clockwise degrees (90, 180 or 270) to feed into rotateBitmap. An unreadable file,
     * a missing tag, and normal or mirrored orientations all give 0.
     */
    public static int readExifRotation(String file) {
        int rotation = 0;
        ExifInterface exif = null;
        try {
            exif = new ExifInterface(file);
        } catch (IOException e) {
            NiuLogger.errorWithMessage(e, "cannot read exif");
        }
        if (exif != null) {
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
            if (orientation != -1) {
                switch (orientation) {
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        rotation = 90;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        rotation = 180;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        rotation = 270;
                        break;
                    default: break;
                }
            }
        }

        return rotation;
    }

    public static Bitmap rotateBitmap(Bitmap bitmap, int degree) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);

        Bitmap rotated = null;
        try {
            // The filter flag smooths the result. createBitmap may hand back the source itself
            // when nothing changes, as with 0 degrees, which is why the identity check below
            // exists.
            rotated = Bitmap.createBitmap(bitmap, 0,0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        } catch (OutOfMemoryError e) {

        }

        // If memory runs out, the unrotated input is returned instead.
        if (rotated == null) rotated = bitmap;

        // The input is recycled only when a new bitmap replaced it. Callers must not touch the
        // passed bitmap if a different one comes back.
        if (bitmap != rotated) {
            bitmap.recycle();
        }

        return rotated;
    }

    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public static String saveBitmap(String path, String fileName, Bitmap bitmap) {
        // createNewFile leaves an existing file in place, and the FileOutputStream below
        // overwrites its content. The method returns null only when this creation step throws.
        File file = new File(path, fileName);

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD)
                file.setWritable(Boolean.TRUE);

            file.createNewFile();
        } catch (Exception e) {
            NiuLogger.warn("Picture %s", e.getMessage(), e);
            return null;
        }

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
        } catch (FileNotFoundException e) {
            NiuLogger.warn("Picture %s", e.getMessage(), e);
        }
        // JPEG at quality 100, the highest setting.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);

        try {
            fos.flush();
        } catch (IOException e) {
            NiuLogger.warn("Picture %s", e.getMessage(), e);
        }

        try {
            fos.close();
        } catch (IOException e) {
            NiuLogger.warn("Picture %s", e.getMessage(), e);
        }

        return file.getPath();
    }

    public static String getPathFromUri(Activity activity, Uri imageUri) {
        // Reads the MediaStore DATA column from the first row. The result is null when the query
        // gives no cursor or no rows, and any cursor returned is closed.
        String [] projs = {MediaStore.Images.Media.DATA};

        ContentResolver resolver = activity.getContentResolver();

        String filePath = null;

        Cursor cursor = resolver.query(imageUri, projs, null, null, null);

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);

                filePath = cursor.getString(columnIndex);
            }
            cursor.close();
        }

        return filePath;
    }


    /**
     * Each ratio is rounded, and the smaller one is kept so both decoded sides stay near or above
     * the request. A 3000x2000 image with a 1000x1000 request gives width 3 and height 2, so the
     * result is 2.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int rawHeight = options.outHeight;

        final int rawWidth = options.outWidth;

        int inSampleSize = 1;

        if (rawHeight > reqHeight || rawWidth > reqWidth) {
            final int heightRatio = Math.round((float) rawHeight / (float) reqHeight);
            final int widthRatio = Math.round((float) rawWidth / (float) reqWidth);

            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }

        return inSampleSize;
    }

    /**
     * Reads the bounds first, sizes inSampleSize from them, then decodes the resource for real
     * with that size.
     */
    public static Bitmap decodeResourceSampled(Resources res, int resId, int reqWidth, int reqHeight) {
        final BitmapFactory.Options options = new BitmapFactory.Options();

        options.inJustDecodeBounds = true;

        BitmapFactory.decodeResource(res, resId, options);

        // Calculate inSampleSize
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(res, resId, options);
    }

    /**
     * Same two-pass decode as decodeResourceSampled, but from a file path.
     */
    public static Bitmap decodeFileSampled(String file, int width, int height) {
        final BitmapFactory.Options options = new BitmapFactory.Options();

        options.inJustDecodeBounds = true;

        BitmapFactory.decodeFile(file, options);

        // Calculate inSampleSize
        options.inSampleSize = calculateInSampleSize(options, width, height);

        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(file, options);
    }
}
