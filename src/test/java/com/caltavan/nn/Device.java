/*
 * Sets up a simulated device's photo gallery, gallery picker, camera and media store for
 * Robolectric runs. install first builds the image files through gallery, then registers Gallery
 * and Camera with intent filters on the shadow package manager and registers Media as the
 * media-store provider. Gallery answers a tap with a file uri. Camera writes a coloured JPEG to
 * the caller's output or to DCIM/Camera. Media maps content uris to files in a static map that
 * Camera.shoot also reads. The static shots counter shifts each new camera screen's colour.
 */
package com.caltavan.nn;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowPackageManager;

/**
 * The device's photos and camera, for the start command and the tests (Screens.launch installs
 * them): a gallery of a few images in its Pictures folder, plain placeholders of different
 * colours (red.png, green.png, blue.png, yellow.png), or the images of the folder the setting
 * app.gallery names; a gallery app that answers ACTION_GET_CONTENT / ACTION_PICK with the image
 * tapped, and a camera app that answers ACTION_IMAGE_CAPTURE with a new photo when its shutter
 * ("快门") is pressed; the media store answers the scan of a camera intent's output file.
 */
public final class Device {
    private Device() {}

    /**
     * NAMES and COLOURS are parallel arrays: index i gives a placeholder's file name and its fill
     * colour, so both must keep the same length, since gallery loops over NAMES.length and indexes
     * COLOURS.
     */
    private static final String[] NAMES = {"red.png", "green.png", "blue.png", "yellow.png"};
    private static final int[] COLOURS = {Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW};
    /**
     * Counts photos written so far. Camera's hue is shots * 67 mod 360, so the first three shots
     * get hues 0, 67 and 134 degrees.
     */
    private static int shots;

    /** Puts the gallery in place and lets the package manager resolve the gallery and camera intents. */
    public static void install() {
        // The image files exist before the apps are registered. The checked IOException is wrapped
        // because install declares none.
        try {
            gallery();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        Application app = RuntimeEnvironment.getApplication();
        ShadowPackageManager pm = Shadows.shadowOf(app.getPackageManager());
        ComponentName gallery = new ComponentName(app, Gallery.class);
        pm.addActivityIfNotPresent(gallery);
        IntentFilter pick = new IntentFilter(Intent.ACTION_GET_CONTENT);
        pick.addAction(Intent.ACTION_PICK);
        pick.addCategory(Intent.CATEGORY_DEFAULT);
        pick.addCategory(Intent.CATEGORY_OPENABLE);
        try {
            pick.addDataType("image/*");
        } catch (IntentFilter.MalformedMimeTypeException e) {
            throw new IllegalStateException(e);
        }
        ComponentName camera = new ComponentName(app, Camera.class);
        pm.addActivityIfNotPresent(camera);
        IntentFilter capture = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        capture.addCategory(Intent.CATEGORY_DEFAULT);
        pm.addIntentFilterForActivity(gallery, pick);
        pm.addIntentFilterForActivity(camera, capture);
        // Registered under MediaStore.AUTHORITY, so EXTERNAL_CONTENT_URI uris and the scan_file
        // call reach Media.
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
    }

    /** The device's app that answers an intent the app started without a component; null if none. */
    static Class<? extends Activity> appFor(Intent intent) {
        // Only the action is checked here, not the type or categories that the filters in install
        // carry.
        if (MediaStore.ACTION_IMAGE_CAPTURE.equals(intent.getAction())) {
            return Camera.class;
        }
        if (Intent.ACTION_GET_CONTENT.equals(intent.getAction()) || Intent.ACTION_PICK.equals(intent.getAction())) {
            return Gallery.class;
        }
        return null;
    }

    /** The gallery's images (made on first use). */
    public static List<File> gallery() throws IOException {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        List<File> images = new ArrayList<>();
        // An empty or unset app.gallery property selects the coloured placeholders.
        String from = System.getProperty("app.gallery", "");
        if (!from.isEmpty()) {
            File[] files = new File(from).listFiles();
            // listFiles gives null when the path is not a readable folder.
            if (files == null) {
                throw new IOException("app.gallery: no folder " + from);
            }
            // Sorting by path keeps the order stable, so pickPhoto's first image is predictable.
            Arrays.sort(files);
            for (File file : files) {
                String name = file.getName().toLowerCase(Locale.ROOT);
                // Extensions match case-insensitively, so "A.JPG" is kept and other files are
                // skipped. A copy already in Pictures is kept as it is and not overwritten.
                if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png") || name.endsWith(".webp")) {
                    File image = new File(dir, file.getName());
                    if (!image.exists()) {
                        Files.copy(file.toPath(), image.toPath());
                    }
                    images.add(image);
                }
            }
            // With app.gallery set, no placeholders are made. A folder with no images gives an
            // empty list, and then pickPhoto's get(0) throws.
            return images;
        }
        for (int i = 0; i < NAMES.length; i++) {
            File image = new File(dir, NAMES[i]);
            if (!image.exists()) {
                // Each placeholder is a 96x96 PNG of one colour, written only when the file is
                // missing.
                write(COLOURS[i], 96, 96, Bitmap.CompressFormat.PNG, new FileOutputStream(image));
            }
            images.add(image);
        }
        return images;
    }

    /** In the open photo picker, checks the gallery's first image, as a tap on it does. */
    public static void pickPhoto() throws IOException {
        // Each Gallery row shows its file name, so clicking that text reaches the row.
        Screens.click(gallery().get(0).getName());
    }

    private static void write(int colour, int width, int height, Bitmap.CompressFormat format, OutputStream out) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(colour);
        // Try-with-resources closes the stream passed in, even when compress fails.
        try (OutputStream o = out) {
            bitmap.compress(format, 90, o);
        }
    }

    /** The gallery app: the images under their names; a tap answers with that image. */
    public static class Gallery extends Activity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            LinearLayout list = new LinearLayout(this);
            list.setOrientation(LinearLayout.VERTICAL);
            try {
                // Rows come from the same gallery() list that install prepared, in the same order.
                for (final File image : gallery()) {
                    TextView row = new TextView(this);
                    row.setText(image.getName());
                    row.setGravity(Gravity.CENTER_VERTICAL);
                    row.setCompoundDrawablePadding(24);
                    // Thumbnails are scaled to 96x96 whatever the source size.
                    row.setCompoundDrawablesWithIntrinsicBounds(new BitmapDrawable(getResources(),
                            Bitmap.createScaledBitmap(BitmapFactory.decodeFile(image.getPath()), 96, 96, true)), null, null, null);
                    row.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            setResult(RESULT_OK, new Intent().setData(Uri.fromFile(image)));
                            finish();
                        }
                    });
                    list.addView(row);
                }
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            ScrollView scroll = new ScrollView(this);
            scroll.addView(list);
            setContentView(scroll);
        }
    }

    /**
     * The device's media store, as far as the app reaches it: files entered by path (an insert with
     * DATA, or the system's scan of a camera intent's output file: the camera gets its uri), read
     * back by uri (DATA, the file).
     */
    public static class Media extends ContentProvider {
        /**
         * Static, so every provider instance and Camera.shoot share it. Entries are never removed.
         */
        private static final Map<Uri, File> files = new HashMap<>();

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            // Only "scan_file" is answered. Its arg is the file path, and the new uri returns
            // under EXTRA_STREAM.
            if (!"scan_file".equals(method)) {
                return null;
            }
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, add(new File(arg)));
            return out;
        }

        private static Uri add(File file) {
            // The id is the map size plus one (first file 1, second 2). Since nothing removes
            // entries, ids never repeat.
            Uri uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, files.size() + 1);
            files.put(uri, file);
            return uri;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // Unknown uris throw, as ContentResolver expects of a missing file.
            if (!files.containsKey(uri)) {
                throw new FileNotFoundException(uri.toString());
            }
            return ParcelFileDescriptor.open(files.get(uri), ParcelFileDescriptor.parseMode(mode));
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // There is always one DATA column, with zero rows for an unknown uri and one row
            // holding the path otherwise. The projection and selection are ignored.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            if (files.containsKey(uri)) {
                cursor.addRow(new Object[]{files.get(uri).getPath()});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // The target uri is ignored: the file is registered by its DATA path, which values
            // must carry.
            return add(new File(values.getAsString(MediaStore.Images.Media.DATA)));
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    /** The camera app: a viewfinder and a shutter; the photo goes where the caller asked (EXTRA_OUTPUT), else to DCIM/Camera. */
    public static class Camera extends Activity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The colour is fixed when the screen opens, so the viewfinder and the saved photo
            // match. Saturation is 0.6 and value 0.9.
            final int colour = Color.HSVToColor(new float[]{(shots * 67) % 360, 0.6f, 0.9f});
            LinearLayout screen = new LinearLayout(this);
            screen.setOrientation(LinearLayout.VERTICAL);
            View viewfinder = new View(this);
            viewfinder.setBackgroundColor(colour);
            // Zero height with weight 1 makes the viewfinder fill the space above the shutter.
            screen.addView(viewfinder, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
            TextView shutter = new TextView(this);
            shutter.setText("快门");
            shutter.setGravity(Gravity.CENTER);
            shutter.setPadding(0, 48, 0, 48);
            shutter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shoot(colour);
                }
            });
            screen.addView(shutter);
            setContentView(screen);
        }

        private void shoot(int colour) {
            Uri output = getIntent().getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            Intent result = new Intent();
            try {
                // Without EXTRA_OUTPUT the photo goes to DCIM/Camera under a timestamped name, and
                // that uri is returned as the result data. With EXTRA_OUTPUT the result carries no
                // data.
                if (output == null) {
                    File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
                    dir.mkdirs();
                    output = Uri.fromFile(new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg"));
                    result.setData(output);
                }
                // A file uri is written directly. Another uri is looked up in Media.files, for
                // example one from insert. An unknown uri is opened through the content resolver
                // instead.
                File file = "file".equals(output.getScheme()) ? new File(output.getPath()) : Media.files.get(output);
                // Camera photos are 160x120 JPEGs.
                write(colour, 160, 120, Bitmap.CompressFormat.JPEG, file != null ? new FileOutputStream(file)
                        : getContentResolver().openOutputStream(output));
                // The counter only advances after a successful write, so a failed shot leaves the
                // next colour unchanged.
                shots++;
                setResult(RESULT_OK, result);
            } catch (IOException e) {
                // A failed write answers RESULT_CANCELED, and the screen still finishes.
                setResult(RESULT_CANCELED);
            }
            finish();
        }
    }
}
