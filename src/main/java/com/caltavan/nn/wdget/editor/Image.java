package com.caltavan.nn.wdget.editor;

import bolts.Continuation;
import bolts.Task;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.caltavan.nn.R;
import com.caltavan.nn.utils.ImageCacheFiles;
import com.caltavan.nn.utils.Md5Utils;

import java.io.File;
import java.io.InputStream;
import java.net.URI;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

public class Image extends FrameLayout implements ImageEditable,UploadController.UploadListener{
    private static final String HTTPS_PREFIX = "https://";
    private static final String HTTP_PREFIX = "http://";
    private static final String FILE_PREFIX = "file://";
    /**
     * ASSET_PREFIX itself starts with FILE_PREFIX, so loadImageOptions has to test it before the
     * plain file branch, or asset URIs would be treated as file paths.
     */
    private static final String ASSET_PREFIX = "file:///android_asset/";
    private static final String RESOURCE_PREFIX = "android.resource://";

    private ImageView imageView;
    private TextView textView;

    /**
     * Read only by setImage(Map) to pick animated GIF loading, so a change through setPreview
     * takes effect at the next setImage call.
     */
    boolean isPreview = false;
    /**
     * Stays null until setImage(Map) or getAttrs assigns it; getDescribe, setDescribe,
     * getAttrWidth, getAttrHeight and getHtml read it directly and expect it to be set already.
     */
    private Map<String,String> attrs;


    private UploadController uploader;

    /**
     * Only the most recently queued upload is tracked; onSuccess matches incoming items against
     * it.
     */
    private UploadController.UploadItem currentItem;

    public Image(@NonNull Context context) {
        this(context,null);
    }

    public Image(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public Image(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflating with this as root attaches the layout to this FrameLayout, so later
        // findViewById calls on this view find the same children.
        View v = inflate(getContext(),R.layout.rich_image,this);
        imageView = v.findViewById(R.id.image);
        textView = v.findViewById(R.id.text);

        // Returning false lets the click and long-click listeners set on the position view still
        // receive the gesture. A long click fires while the finger is down, so its listener sees
        // the ACTION_DOWN coordinates, which are relative to the position view. After ACTION_UP
        // both values read 0.
        v.findViewById(R.id.position).setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN :
                        lastPointX = Math.round(event.getX()) ;
                        lastPointY = Math.round(event.getY()) ;
                        break;
                    case MotionEvent.ACTION_UP :
                        lastPointX = 0 ;
                        lastPointY = 0 ;
                        break;
                }
                return false;
            }
        });
    }
    public void setOnDelClickListener(@Nullable OnClickListener l){
        findViewById(R.id.del).setOnClickListener(l);
    }
    public void setOnPositionClickListener(@Nullable OnClickListener l){
        findViewById(R.id.position).setOnClickListener(l);
    }
    public void setOnPositionLongClickListener(@Nullable OnLongClickListener l){
        findViewById(R.id.position).setOnLongClickListener(l);
    }
    public void setOnDescribleClickListener(@Nullable OnClickListener l){
        findViewById(R.id.describle).setOnClickListener(l);
    }
    /**
     * The description is stored under "_alt"; a missing value or the literal text "null" returns
     * "".
     */
    public String getDescribe(){
        String des = attrs.get("_alt");
        return isEmptyValue(des) ? "":des;
    }
    /**
     * The measured height is only meaningful after a layout pass; a GONE description counts as 0.
     */
    public int getDescribeHeight(){
        View v = findViewById(R.id.describle);
        return v.getVisibility() == GONE ? 0: v.getMeasuredHeight();
    }
    /**
     * Empty or "null" input is stored as "", so getHtml writes _alt="", and the caption view is
     * hidden.
     */
    public void setDescribe(String des){
        des = isEmptyValue(des) ? "":des;
        attrs.put("_alt",des);
        if (!TextUtils.isEmpty(des)){
            textView.setVisibility(VISIBLE);
            textView.setText(des);
        }else{
            textView.setVisibility(GONE);
        }
    }

    /**
     * Lazily creates the map with a default onclick handler, so an Image that never received a map
     * still emits onclick="img_out(this)".
     */
    public Map<String, String> getAttrs() {
        if (this.attrs == null){
            attrs = new HashMap<>();
            attrs.put("onclick", "img_out(this)");
        }
        return attrs;
    }

    /**
     * A missing key returns "", but unlike getDescribe the text "null" is returned as is.
     */
    public String getAttr(String name){
        String val = getAttrs().get(name);
        return TextUtils.isEmpty(val) ? "":val;
    }

    /**
     * A missing or non-numeric value returns 0, because Integer.parseInt throws for null and bad
     * text and the exception is swallowed.
     */
    public int getAttrInt(String name){
        int val = 0;
        try{
            val = Integer.parseInt(getAttrs().get(name));
        }catch (Exception e){
        }
        return val;
    }
    /**
     * The explicit width wins and the intrinsic img_width is the fallback; for example width=""
     * and img_width="800" gives 800, and neither present gives 0.
     */
    public int getAttrWidth(){
        String val = attrs.get("width");
        if (TextUtils.isEmpty(val)){
            val = attrs.get("img_width");
        }
        int num = 0;
        try{
            num = Integer.parseInt(val);
        }catch (Exception e){
        }
        return num;
    }

    /**
     * Same fallback as getAttrWidth, using height and then img_height.
     */
    public int getAttrHeight(){
        String val = attrs.get("height");
        if (TextUtils.isEmpty(val)){
            val = attrs.get("img_height");
        }
        int num = 0;
        try{
            num = Integer.parseInt(val);
        }catch (Exception e){
        }
        return num;
    }

    @Override
    public void setImage(final Uri uri){

        // Only the bounds are decoded here. If that fails, the map still carries src, and
        // setImage(Map) then falls back to a 4:3 box.
        Task.callInBackground(new Callable<Map<String, String>>() {
            @Override
            public Map<String, String> call() throws Exception {
                Map<String,String> result = new HashMap<>();
                result.put("src",uri.toString());
                try{
                    BitmapFactory.Options options = loadImageOptions(getContext(), uri);
                    result.put("img_width",String.valueOf(options.outWidth));
                    result.put("img_height",String.valueOf(options.outHeight));
                }catch (Exception e){
                    e.printStackTrace();
                }
                return result;
            }

        }).continueWith(new Continuation<Map<String, String>, Void>() {
            @Override
            public Void then(Task<Map<String, String>> task) throws Exception {
                Map<String,String> result = task.getResult();
                setImage(result);
                return null;
            }

        }, Task.UI_THREAD_EXECUTOR);
        uploadImage(uri.toString());
    }

    /**
     *
     * @param att
     *      src: 原始图片url
     *      width: 编辑时指定的宽
     *      height: 编辑时指定的高
     */
    @Override
    public void setImage(Map<String, String> att) {
        // The given map becomes the live attribute map, so later puts such as the src rewrite in
        // onSuccess change the caller's map. The lazy onclick default is not merged in.
        this.attrs = att;

        String url = att.get("src");
        String _width = att.get("width");
        String _height = att.get("height");
        String des =  att.get("_alt");

        setDescribe(des);

        // With no edited size, the intrinsic img_width and img_height from setImage(Uri) are used.
        if (TextUtils.isEmpty(_width)) {
            _width = att.get("img_width");
        }
        if (TextUtils.isEmpty(_height)) {
            _height = att.get("img_height");
        }
        int realWidth = 0;
        int realHeight = 0;

        // isDigitsOnly rejects values such as "50%" or "100px", which leaves the dimension at 0.
        if (!TextUtils.isEmpty(_width) && TextUtils.isDigitsOnly(_width)) {
            realWidth = Integer.parseInt(_width);
        }

        if (!TextUtils.isEmpty(_height) && TextUtils.isDigitsOnly(_height)) {
            realHeight = Integer.parseInt(_height);
        }

        // Inside a RichTextEditor the width shrinks by the parent's padding and margins, e.g. 1080
        // minus 16+16 padding and no margins gives 1048.
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        View parent = (View) getParent();
        if (parent instanceof RichTextEditor) {
            ViewGroup.MarginLayoutParams lp =
                    (ViewGroup.MarginLayoutParams) parent.getLayoutParams();
            screenWidth -= parent.getPaddingLeft()
                    + parent.getPaddingRight()
                    + lp.leftMargin
                    + lp.rightMargin;
        }

        int viewHeight = 0;
        // Keeps the aspect ratio: a 1048 px box and an 800x600 image give ratio 1.31 and a height
        // of 786.
        if (realWidth > 0) {
            float ratio = (float) screenWidth / (float) realWidth;
            viewHeight = (int) ((float) realHeight * ratio);
        }
        // unknown size: fall back to a 4:3 box
        if (viewHeight == 0) {
            // Also covers a known width with a zero height; a 1048 px box gives 786.
            viewHeight = (int) ((float) screenWidth * 0.75f);
        }

        // The ImageView always spans the full available width whatever the image's own width is.
        ViewGroup.LayoutParams lp = imageView.getLayoutParams();
        lp.width = screenWidth;
        lp.height = viewHeight;

        imageView.setLayoutParams(lp);

        // In preview, GIFs load animated, skip the memory cache and cache only the source on disk.
        // Everything else loads asBitmap, so a GIF shows a still frame while editing, with a
        // half-resolution thumbnail drawn first.
        if (isPreview && isGifUri(url)){
            Glide.with(getContext())
                    .load(url).skipMemoryCache(true).placeholder(new ColorDrawable(0xFFDDDDDD))
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .centerCrop().crossFade().into(imageView);
        }else {
            Glide.with(getContext())
                    .load(url).asBitmap().placeholder(new ColorDrawable(0xFFDDDDDD)).diskCacheStrategy(DiskCacheStrategy.ALL)
                    .thumbnail(0.5f)
                    .dontAnimate().into(imageView);
        }
        uploadImage(url);
    }

    @Override
    public void clear() {

    }

    @Override
    public String getHtml() {

        // Each entry becomes key="value" with the value HTML-encoded and empty or "null" values
        // written as "". Keys are written as they are, in HashMap iteration order. For example
        // {src: a.png} gives <img  src="a.png">.
        StringBuilder sb = new StringBuilder();

        sb.append("<img ");
        for(String key:attrs.keySet()){
            sb.append(" ")
                    .append(key)
                    .append("=")
                    .append("\"")
                    .append(isEmptyValue(attrs.get(key)) ? "" : TextUtils.htmlEncode(attrs.get(key)) )
                    .append("\"");
        }

        sb.append(">");
        return sb.toString();
    }

    /**
     * The "null" check catches values that came from a null being turned into text.
     */
    private boolean isEmptyValue(String text) {
        return TextUtils.isEmpty(text) || "null".equalsIgnoreCase(text);
    }

    @Override
    public void commit() {

    }
    /**
     * inJustDecodeBounds fills only outWidth and outHeight without allocating a bitmap. The source
     * is picked by URI prefix, and network reads block, so callers run this off the UI thread as
     * setImage(Uri) does.
     */
    public static BitmapFactory.Options loadImageOptions(Context context, Uri imageUri) throws Exception {
        InputStream imageStream = null;
        String imageUriString = imageUri.toString();
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        // Two resource URI shapes are understood: package/drawable/name and package/numeric-id.
        // Any other shape leaves id at 0.
        if (imageUriString.startsWith(Image.RESOURCE_PREFIX)) {
            String authority = imageUri.getAuthority();
            Resources resources = context.getPackageName().equals(authority) ? context
                    .getResources() : context.getPackageManager()
                    .getResourcesForApplication(authority);

            int id = 0;
            List<String> segments = imageUri.getPathSegments();
            int size = segments.size();
            if (size == 2 && segments.get(0).equals("drawable")) {
                String resName = segments.get(1);
                id = resources.getIdentifier(resName, "drawable", authority);
            } else if (size == 1 && TextUtils.isDigitsOnly(segments.get(0))) {
                try {
                    id = Integer.parseInt(segments.get(0));
                } catch (NumberFormatException ignored) {

                }
            }
            // The identifier was resolved against the authority package, but decoding uses this
            // app's Resources.
            BitmapFactory.decodeResource(context.getResources(), id, opts);

        } else if (imageUriString.startsWith(Image.ASSET_PREFIX)) {
            String assetName = imageUriString.substring(Image.ASSET_PREFIX
                    .length());
            BitmapFactory.decodeStream(context.getAssets().open(
                    assetName), null, opts);

        } else if (imageUriString.startsWith(Image.FILE_PREFIX)) {

            BitmapFactory.decodeFile(imageUriString.substring(Image.FILE_PREFIX
                    .length()),opts);


        } else if (imageUriString.startsWith(Image.HTTP_PREFIX) ||
                imageUriString.startsWith(Image.HTTPS_PREFIX)) {
            // A locally cached copy is read first; only when none exists is a network connection
            // opened.
            File cacheFile = ImageCacheFiles.getCacheFile(imageUriString);
            if (cacheFile != null){
                BitmapFactory.decodeFile(cacheFile.getPath(), opts);
            }else{
                URL url = new URL(imageUriString);
                URLConnection conn = url.openConnection();

                BitmapFactory.decodeStream(conn.getInputStream(),null,opts);
            }
        } else {
            try {
                imageStream = context.getContentResolver()
                        .openInputStream(imageUri);
                BitmapFactory.decodeStream(imageStream, null, opts);
            } finally {
                if (imageStream != null) {
                    try {
                        imageStream.close();
                    } catch (Exception e) {
                    }
                }
            }
        }

        return opts;
    }

    /**
     * Null is ignored and the earlier uploader kept; this view registers itself as the uploader's
     * listener.
     */
    public void setUpload(UploadController uploader){
        if (uploader != null){
            this.uploader = uploader;
            this.uploader.setListener(this);
        }
    }
    @Override
    public void onProgress(UploadController.UploadItem item, int total) {

    }

    @Override
    public void onSuccess(List<UploadController.UploadItem> items) {
        // Only the item equal to currentItem counts, and its remote URL replaces src, so getHtml
        // then emits the uploaded address instead of the local file.
        if (currentItem != null){
            for (UploadController.UploadItem item: items){
                if (currentItem.equals(item)){
                    attrs.put("src",item.remoteUrl);
                    break;
                }
            }
        }
    }

    @Override
    public void onFailure(List<UploadController.UploadItem> items, Exception e) {

    }
    /**
     * The upload name is the MD5 of the file path string, so the same path always yields the same
     * name. A URI that java.net.URI cannot parse is caught and logged, and nothing is queued.
     */
    private void uploadImage(String  uri){
        if (uploader != null && isFileUri(uri)){
            try {
                File imageFile = new File(new URI(uri));
                String fileName = Md5Utils.md5String(imageFile.toString());
                currentItem = new UploadController.UploadItem(fileName,imageFile);
                uploader.addItem(currentItem);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }
    public static boolean isFileUri(String uri){
        return uri != null && uri.startsWith("file://");
    }


    /**
     * A case-sensitive suffix check, so ".GIF" or a URL with a query string after .gif does not
     * match.
     */
    public static boolean isGifUri(String uri){
        return uri != null && uri.endsWith(".gif");
    }

    /**
     * Compares the full string form against both web prefixes; null gives false.
     */
    public static boolean isHttpUri(Uri uri){
        if (uri == null) {
            return false;
        }
        String path = uri.toString();
        return path.startsWith("http://") || path.startsWith("https://");
    }

    /**
     * Preview hides the delete, position and description controls; editing mode shows all three
     * again.
     */
    @Override
    public void setPreview(boolean isPreview) {
        this.isPreview = isPreview;
        if (isPreview){
            findViewById(R.id.del).setVisibility(GONE);
            findViewById(R.id.position).setVisibility(GONE);
            findViewById(R.id.describle).setVisibility(GONE);
        }else{
            findViewById(R.id.del).setVisibility(VISIBLE);
            findViewById(R.id.position).setVisibility(VISIBLE);
            findViewById(R.id.describle).setVisibility(VISIBLE);
        }
    }

    /**
     * Depth-first search by reference identity through all descendants; this view itself is not
     * counted as a match.
     */
    public boolean containsView(View v){
        return containsViewRecursive(this,v);
    }
    private boolean containsViewRecursive(ViewGroup p,View v){
        boolean ret = false;
        for(int i=0;i<p.getChildCount();i++){
            View child = p.getChildAt(i);
            if (child == v){
                ret = true;
                break;
            }
            if(child instanceof ViewGroup){
                ret = containsViewRecursive((ViewGroup)child,v);
                if (ret){
                    break;
                }
            }
        }
        return ret;
    }
    public ImageView getImage(){
        return imageView;
    }
    public TextView getText(){
        return textView;
    }
    // true hides the delete and description controls, false shows them
    public void setControlsVisible(boolean visible){
        // Unlike setPreview, the position control is left untouched here.
        if (visible){
            findViewById(R.id.del).setVisibility(GONE);
            findViewById(R.id.describle).setVisibility(GONE);
        }else{
            findViewById(R.id.del).setVisibility(VISIBLE);
            findViewById(R.id.describle).setVisibility(VISIBLE);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Delegates directly, so touch dispatch is the FrameLayout default.
        return super.dispatchTouchEvent(ev);
    }
    /**
     * Written only by the position view's touch listener from the constructor, in pixels relative
     * to that view, and reset to 0 on ACTION_UP.
     */
    int lastPointX = 0;
    int lastPointY = 0;
    public int getLastPointX(){
        return lastPointX;
    }
    public int getLastPointY(){
        return lastPointY;
    }

}
