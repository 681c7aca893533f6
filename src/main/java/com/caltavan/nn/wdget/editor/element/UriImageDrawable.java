/*
 * A Drawable with a fixed size that shows a solid placeholder until an image from a uri arrives,
 * then draws that image scaled into the fixed box. load reads only the image's dimensions on a
 * background thread, then asks Glide to fetch the image at those dimensions. Glide calls back
 * through the request listener. onResourceReady stores the image, rebuilds the scaling matrix and
 * invalidates the drawable so its host redraws. The scale type is set once to FIT_CENTER, so the
 * matrix normally fits the whole image inside the box and centres it.
 */
package com.caltavan.nn.wdget.editor.element;

import bolts.Continuation;
import bolts.Task;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Matrix.ScaleToFit;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.ImageView.ScaleType;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.caltavan.nn.utils.ImageCacheFiles;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.List;
import java.util.concurrent.Callable;

public class UriImageDrawable extends Drawable implements RequestListener<String,GlideDrawable> {
    /**
     * Stays null until Glide delivers the image, and draw shows the placeholder while it is null.
     */
    private Drawable resource;
    private Context context;
    private Uri uri;
    /**
     * The fixed box size, reported as the intrinsic size and used as the target of every scaling
     * case.
     */
    private int width,height;
    private Drawable placeholder;
    private Matrix matrix;
    private static final String HTTP_PREFIX = "http://";
    private static final String HTTPS_PREFIX = "https://";
    private static final String FILE_PREFIX = "file://";
    private static final String ASSET_PREFIX = "file:///android_asset/";
    private static final String RESOURCE_PREFIX = "android.resource://";

    private static final ScaleToFit[] SCALE_TYPES = new ScaleToFit[] {ScaleToFit.FILL, ScaleToFit.START, ScaleToFit.CENTER, ScaleToFit.END};
    /**
     * Reused on each matrix update so that no new rectangles are allocated.
     */
    private final RectF srcRect = new RectF();
    private final RectF dstRect = new RectF();
    /**
     * Either null or the same object as matrix, which is the matrix draw applies.
     */
    private Matrix drawMatrix;
    /**
     * Set to FIT_CENTER in initDefaults and never changed by the code shown, so updateMatrix takes
     * the fit branch unless the image already fits.
     */
    private ScaleType scaleType;

    public UriImageDrawable(Context context, Uri uri,int width,int height) {
        this.context = context;
        this.uri = uri;
        this.width = width;
        this.height = height;
        // The argument is an ARGB colour with full alpha, so the placeholder is an opaque solid
        // fill.
        this.placeholder = new ColorDrawable(0xFFDDDDDD);
        initDefaults();
    }

    public void load() {
        // Read the image size first, then let Glide load it at that size
        Task.callInBackground(new Callable<BitmapFactory.Options>() {
            @Override
            public BitmapFactory.Options call() throws Exception {
                return UriImageDrawable.decodeOptions(context,uri);
            }
        }).continueWith(new Continuation<BitmapFactory.Options, Void>() {
            @Override
            public Void then(Task<BitmapFactory.Options> task) throws Exception {
                try {
                    // Any failure in the continuation, including a faulted decode task, is caught
                    // and printed. When no options are present, no Glide request starts and the
                    // placeholder stays in place.
                    BitmapFactory.Options opts = task.getResult();
                    if (opts != null) {
                        // The target returned by into is not kept, so the listener is the only way
                        // the loaded image reaches this drawable.
                        Glide.with(context).load(uri.toString()).listener(UriImageDrawable.this).into(opts.outWidth,opts.outHeight);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }
        });

    }

    @Override
    public int getIntrinsicWidth() {
        return width;
    }

    @Override
    public int getIntrinsicHeight() {
        return height;
    }

    public void setPlaceholder(Drawable placeholder) {
        this.placeholder= placeholder;
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        if (resource != null) {
            // restoreToCount with the count taken before save undoes both the save and the matrix
            // concat, even if the resource's own draw leaves extra saves on the canvas.
            int count = canvas.getSaveCount();
            canvas.save();
            if (matrix != null) {
                canvas.concat(matrix);
            }
            resource.draw(canvas);
            canvas.restoreToCount(count);
        } else if (this.placeholder != null) {
            // The default placeholder was given bounds 0,0,width,height in initDefaults, but one
            // passed to setPlaceholder is drawn with whatever bounds it already has.
            placeholder.draw(canvas);
        }
    }

    @Override
    public void setAlpha(int alpha) {

    }
    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        return 0;
    }

    /**
     * Decodes only the bounds of the image behind the given uri.
     */
    public static BitmapFactory.Options decodeOptions(Context context,Uri uri) throws Exception {
        InputStream inStream = null;
        String url = uri.toString();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        if (url.startsWith(RESOURCE_PREFIX)) {
            String authority = uri.getAuthority();
            // The uri's authority names the package, and resources come from this app or from the
            // installed app with that package name.
            Resources res = context.getPackageName().equals(authority) ? context.getResources() : context.getPackageManager().getResourcesForApplication(authority);
            List<String> path = uri.getPathSegments();
            int id = 0;
            int size = path.size();
            // Two resource forms are handled: a drawable/name path looked up by name, and a single
            // all-digit path used as the id itself. Any other path leaves the id at 0.
            if (size == 2 && path.get(0).equals("drawable")) {
                String name = path.get(1);
                id = res.getIdentifier(name, "drawable", authority);
            } else if (size == 1 && TextUtils.isDigitsOnly(path.get(0))) {
                try {
                    // isDigitsOnly does not bound the length, so a value such as 99999999999
                    // passes that check but overflows int here, and the id stays 0.
                    id = Integer.parseInt(path.get(0));
                } catch (NumberFormatException ignored) {
                    // ignored
                }
            }
            BitmapFactory.decodeResource(res, id, options);
        } else if (url.startsWith(ASSET_PREFIX)) {
            String assetName = url.substring(ASSET_PREFIX.length());
            inStream = context.getAssets().open(assetName);
            BitmapFactory.decodeStream(inStream, null, options);
        } else if (url.startsWith(FILE_PREFIX)) {
            BitmapFactory.decodeFile(url.substring(FILE_PREFIX.length()), options);
        } else if (url.startsWith(HTTP_PREFIX) || url.startsWith(HTTPS_PREFIX)) {
            // An already cached copy is read from disk when there is one, which avoids opening a
            // network connection.
            File cache = ImageCacheFiles.getCacheFile(url);
            if (cache != null) {
                BitmapFactory.decodeFile(cache.getPath(), options);
            } else {
                inStream = new URL(url).openConnection().getInputStream();
                try {
                    BitmapFactory.decodeStream(inStream, null, options);
                } finally {
                    inStream.close();
                }
            }
        } else {
            // Every other scheme, such as content, goes through the ContentResolver. The null
            // check lets the finally block run safely when no stream was opened.
            try {
                inStream = context.getContentResolver().openInputStream(uri);
                BitmapFactory.decodeStream(inStream, null, options);
            } finally {
                if (inStream != null) {
                    try {
                        inStream.close();
                    } catch (Exception ignored) {
                    }
                }
            }
        }
        return options;
    }

    @Override
    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
        return false;
    }

    @Override
    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
        // The image is stored and started, which animates it when it is animated. The matrix is
        // rebuilt before invalidateSelf so the redraw uses the new scaling, and returning false
        // lets Glide deliver the image to its target as well.
        this.resource = resource;
        resource.start();
        updateMatrix();
        invalidateSelf();
        return false;
    }

    private static ScaleToFit toScaleToFit(ScaleType scaleType) {
        // Every scale type maps to CENTER, whatever is passed in.
        return ScaleToFit.CENTER;
    }
    private void initDefaults() {

        placeholder.setBounds(0, 0, width, height);
        matrix = new Matrix();
        scaleType = ScaleType.FIT_CENTER;
    }
    private void updateMatrix() {
        if (resource != null) {

            float dy = 0.0F;
            int drawableWidth = resource.getIntrinsicWidth();
            int drawableHeight = resource.getIntrinsicHeight();
            int viewWidth = getIntrinsicWidth();
            int viewHeight = getIntrinsicHeight();
            // fits is true when each dimension of the image is unknown (negative) or equal to the
            // box's, in which case no scaling matrix is needed.
            boolean fits = (drawableWidth < 0 || viewWidth == drawableWidth) && (drawableHeight < 0 || viewHeight == drawableHeight);
            float dx;
            float scale;
            // A known image size with any scale type other than FIT_XY keeps the image at its own
            // size and maps it into the box with a matrix. An unknown size or FIT_XY stretches the
            // image to the box instead.
            if (drawableWidth > 0 && drawableHeight > 0 && ScaleType.FIT_XY != scaleType) {
                resource.setBounds(0, 0, drawableWidth, drawableHeight);
                if (ScaleType.MATRIX == scaleType) {
                    if (matrix.isIdentity()) {
                        drawMatrix = null;
                    } else {
                        drawMatrix = matrix;
                    }
                } else if (fits) {
                    drawMatrix = null;
                } else if (ScaleType.CENTER == scaleType) {
                    drawMatrix = matrix;
                    dx = Math.round((float)(viewWidth - drawableWidth) * 0.5F);
                    dy = Math.round((float)(viewHeight - drawableHeight) * 0.5F);
                    drawMatrix.setTranslate(dx, dy);
                } else if (ScaleType.CENTER_CROP == scaleType) {
                    drawMatrix = matrix;
                    // The image is scaled to cover the box and the overflow is split evenly. A 200
                    // by 100 image in a 100 by 100 box scales by 1 and shifts left by 50.
                    if (drawableWidth * viewHeight > viewWidth * drawableHeight) {
                        scale = (float)viewHeight / (float)drawableHeight;
                        dx = (float)viewWidth - (float)drawableWidth * scale;
                    } else {
                        scale = (float)viewWidth / (float)drawableWidth;
                        dx = 0.0F;
                        dy = (float)viewHeight - (float)drawableHeight * scale;
                    }

                    drawMatrix.setScale(scale, scale);
                    drawMatrix.postTranslate(Math.round(dx * 0.5F), Math.round(dy * 0.5F));
                } else if (ScaleType.CENTER_INSIDE == scaleType) {
                    drawMatrix = matrix;
                    // Images are only ever shrunk, never enlarged. A 200 by 100 image in a 100 by
                    // 100 box scales by 0.5 and moves down 25 to centre it vertically.
                    if (drawableWidth <= viewWidth && drawableHeight <= viewHeight) {
                        scale = 1.0F;
                    } else {
                        scale = Math.min((float)viewWidth / (float)drawableWidth, (float)viewHeight / (float)drawableHeight);
                    }

                    dx = Math.round(((float)viewWidth - (float)drawableWidth * scale) * 0.5F);
                    dy = Math.round(((float)viewHeight - (float)drawableHeight * scale) * 0.5F);
                    drawMatrix.setScale(scale, scale);
                    drawMatrix.postTranslate(dx, dy);
                } else {
                    // This is the FIT_CENTER path. setRectToRect maps the whole image into the box
                    // with its aspect ratio kept and centres it, so 200 by 100 becomes 100 by 50
                    // at y 25.
                    srcRect.set(0.0F, 0.0F, drawableWidth,  drawableHeight);
                    dstRect.set(0.0F, 0.0F, viewWidth, viewHeight);
                    drawMatrix = matrix;
                    drawMatrix.setRectToRect(srcRect, dstRect, toScaleToFit(scaleType));
                }
            } else {
                resource.setBounds(0, 0, viewWidth, viewHeight);
                drawMatrix = null;
            }
        }

    }
}
