/*
 * Lays out a document as a vertical stack of Text blocks and Image blocks, built from HTML with
 * Jsoup in setHtml and written back by getHtml, which joins the HTML of each HtmlSource child in
 * order. The currentText field is the block that parsing and insertion write into: ensureFocusText
 * and addTextAt create one when it is null, and callers reset it to null whenever later content
 * must start a new block. Image bounds are read on a background bolts Task and the views are added
 * on the UI thread. Long-pressing an image clamps block heights and starts a drag in which each
 * child's listener swaps the dragged image with its neighbours.
 */
package com.caltavan.nn.wdget.editor;

import bolts.Continuation;
import bolts.Task;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Point;
import android.net.Uri;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.DragEvent;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.caltavan.nn.R;
import com.caltavan.nn.utils.NiuHtmlUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Attribute;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Node;

/**
 * Editor that stacks text and image blocks vertically; images can be reordered by dragging.
 */

public class RichTextEditor extends LinearLayout implements EditorView {
    /**
     * Block that parsing and insertion append into. Null means the next ensureFocusText or
     * addTextAt call creates a fresh Text, so each caller sets it back to null once done to keep
     * later content out of that block.
     */
    private Text currentText = null;

    /**
     * Read from index 0 of the RichTextEditor styleable; updateHints shows it on the first child
     * only while the editor has no content.
     */
    private CharSequence hint;

    /**
     * Applied to each Image when createImage builds it, and pushed to existing ImageEditable
     * children by setPreview.
     */
    private boolean preview;

    /**
     * Handed to each Image in createImage; storing a new controller does not reach images that
     * already exist.
     */
    private UploadController uploader;

    /**
     * Consulted first by keyListener; when it returns true the editor's own Enter and Delete
     * handling is skipped.
     */
    private View.OnKeyListener textKeyListener;

    public RichTextEditor(Context context) {
        this(context, null);
    }

    public RichTextEditor(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RichTextEditor(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        setOrientation(LinearLayout.VERTICAL);

        // Only index 0 of the obtained attributes is read, and it becomes the hint for the first
        // Text.
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.RichTextEditor, defStyle, 0);
        hint = typedArray.getString(0);

        // The editor starts with one empty Text carrying the hint. currentText is cleared
        // afterwards so that later content opens its own block instead of filling this one.
        ensureFocusText();
        currentText.setText("");
        currentText.setHint(hint);
        currentText = null;
    }

    /**
     * Installed on every Text by createText. Only ACTION_DOWN of Enter and Delete is handled; any
     * other key or action returns false and reaches the Text's default handling.
     */
    private View.OnKeyListener keyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if (textKeyListener != null && textKeyListener.onKey(v, keyCode, event)) {
                return true;
            } else if (event.getAction() == KeyEvent.ACTION_DOWN) {
                switch (event.getKeyCode()) {
                    case KeyEvent.KEYCODE_ENTER:
                        // Enter splits the focused block at the selection end: the tail is cut and
                        // moved into a new Text inserted just below. For example "hello|world"
                        // leaves "hello" and a new block "world" with the cursor at 0.
                        View focusView = findFocus();

                        if (focusView instanceof Text) {
                            int idx = indexOfChild(focusView);
                            Text textView = (Text) focusView;
                            int selectIndex = textView.getSelectionEnd();
                            Editable editable = textView.getText();
                            CharSequence subSequence = textView.getText().subSequence(selectIndex, textView.length());
                            editable.delete(selectIndex, textView.length());

                            // Must be null before addTextAt, which only creates a block when
                            // currentText is empty; otherwise the tail would be written into
                            // whatever block currentText held.
                            currentText = null;

                            addTextAt(idx + 1);

                            if (!TextUtils.isEmpty(subSequence)) {
                                currentText.setText(subSequence);
                            }

                            // Focus and the cursor move to the start of the new block; currentText
                            // is cleared so later insertions do not reuse it.
                            currentText.requestFocus();
                            currentText.setSelection(0);
                            currentText = null;

                            return true;
                        }
                        // When focus is not a Text the key is not consumed, so Enter falls through
                        // to return false.
                        break;
                    case KeyEvent.KEYCODE_DEL:
                        // The cast holds because createText is where this listener is attached.
                        // Returning handleBackspace's result means a Delete away from position 0
                        // is not consumed and deletes a character normally.
                        EditText editText = (EditText) v;
                        return handleBackspace(editText);
                }
            }

            return false;
        }
    };

    @Override
    public void setHtml(String html) {
        // A null string changes nothing, and neither does HTML whose body has no child nodes;
        // otherwise every child view is removed and the blocks are rebuilt from the document.
        if (html != null) {
            Document doc = Jsoup.parse(html);
            List<Node> elements = doc.body().childNodes();

            if (elements == null || elements.isEmpty()) {
                return;
            }

            removeAllViews();
            currentText = null;

            // The parsed document is passed to NiuHtmlUtils.removeIconElements before the walk, so
            // parseNodes sees the document as that helper leaves it.
            NiuHtmlUtils.removeIconElements(doc);

            parseNodes(doc.body());

            // Cleared so a later insertion does not extend the last parsed block.
            currentText = null;
        }
    }

    /**
     * Copies every attribute of the tag into a map keyed by attribute name, so Image.setImage
     * receives the same keys the HTML carried (such as src); the image is appended at the end.
     */
    private Image addImageFromNode(Node node) {
        HashMap<String, String > map = new HashMap<>(node.attributes().size());
        for (Attribute attribute : node.attributes()) {
            map.put(attribute.getKey(), attribute.getValue());
        }

        return addImage(map);
    }

    /**
     * Walks a node's children depth-first and maps them to blocks. Example: "<p>a</p><img
     * src=x><p>b</p>" gives Text "a", Image x, Text "b". A closing p does not itself end a block,
     * so text right after it joins that paragraph's Text.
     */
    private void parseNodes(Node node) {
        final List<Node> elements = node.childNodes();

        if (elements == null || elements.isEmpty()) {
            return;
        }

        int size = node.childNodeSize();

        for (int index = 0; index != size; index ++) {
            Node towrite = elements.get(index);

            switch (towrite.nodeName()) {
                case "img":
                    // An img whose src NiuHtmlUtils.isSpecialToken accepts stays inline as HTML
                    // inside the current Text instead of becoming an Image block.
                    if (NiuHtmlUtils.isSpecialToken(towrite.attr("src"))) {
                        ensureFocusText();
                        String subHtml = towrite.outerHtml();
                        currentText.appendHtml(subHtml);
                    } else {
                        addImageFromNode(towrite);
                        // After a block image the next text must start a new Text below it.
                        currentText = null;
                    }
                    break;
                case "p":
                case "div":
                    // p and div start a fresh block before their children are parsed; span
                    // recurses into the current block.
                    currentText = null;
                    parseNodes(towrite);
                    break;
                case "span":
                    parseNodes(towrite);
                    break;
                default:
                    // Text nodes and every other tag are appended as raw outer HTML to the current
                    // block, creating it first if needed.
                    ensureFocusText();
                    String subHtml = towrite.outerHtml();
                    currentText.appendHtml(subHtml);
                    break;
            }
        }
    }

    /**
     * Appends a new Text at the end only when currentText is null, giving it a 20 dp bottom
     * margin. The MarginLayoutParams cast holds because LinearLayout's default layout params
     * extend MarginLayoutParams.
     */
    private void ensureFocusText() {
        if (currentText == null) {
            currentText = createText();
            addView(currentText);
            MarginLayoutParams params = (MarginLayoutParams) currentText.getLayoutParams();
            params.bottomMargin = (int) (getResources().getDisplayMetrics().density * 20.0F);
            currentText.setLayoutParams(params);
        }
    }

    /**
     * With a Text of this editor focused, the text after its selection end moves into a new Text
     * below the image: focus at index 1 holding "ab|cd" gives "ab" at 1, the image at 2 and "cd"
     * at 3. Without such focus the image goes just above a trailing Text, or is appended when the
     * last child is not a Text.
     */
    private Image insertImageAtFocus(Map<String, String> attrs) {
        Image imageItem = createImage();

        View childView = findFocus();
        // indexOfChild returns -1 when focus is null or sits deeper than a direct child, which
        // sends the method to the no-focus branches.
        int index = indexOfChild(childView);

        if (index >= 0 && childView instanceof Text) {
            Text textView = (Text) childView;

            int selectIndex = textView.getSelectionEnd();
            Editable editable = textView.getText();
            CharSequence subSequence = textView.getText().subSequence(selectIndex, textView.length());
            editable.delete(selectIndex, textView.length());

            addView(imageItem, index + 1);

            if (subSequence != null) {
                addTextAt(index + 2);
                // This relies on currentText being null on entry, since addTextAt does not create
                // a block otherwise.
                currentText.setText(subSequence);
                currentText.setSelection(0);
                currentText = null;
            } else if (getChildAt(index + 2) == null) {
                ensureFocusText();
                currentText.setSelection(0);
                currentText = null;
            }
        } else if (getChildAt(getChildCount() - 1) instanceof Text) {
            addView(imageItem, getChildCount() - 1);
        } else {
            addView(imageItem);
        }

        // Attributes are applied after the image is attached; images get a 16 dp bottom margin
        // against 20 dp for texts.
        imageItem.setImage(attrs);

        MarginLayoutParams params = (MarginLayoutParams) imageItem.getLayoutParams();
        params.bottomMargin = (int) (getResources().getDisplayMetrics().density * 16.0F);
        imageItem.setLayoutParams(params);

        clearFocus();

        return imageItem;
    }

    /**
     * Appends at the end without touching focus; used while parsing, so images follow document
     * order.
     */
    private Image addImage(Map<String, String> attrs) {
        Image imageItem = createImage();
        addView(imageItem);
        imageItem.setImage(attrs);

        MarginLayoutParams params = (MarginLayoutParams) imageItem.getLayoutParams();
        params.bottomMargin = (int) (getResources().getDisplayMetrics().density * 16.0F);
        imageItem.setLayoutParams(params);

        return imageItem;
    }

    @Override
    public void insertImage(final Uri uri) {
        Task.callInBackground(new Callable<Map<String, String>>() {
            @Override
            public Map<String, String> call() throws Exception {
                HashMap<String, String> map = new HashMap<String, String>();

                map.put("src", uri.toString());

                try {
                    BitmapFactory.Options options = Image.loadImageOptions(getContext(), uri);

                    map.put("img_width", String.valueOf(options.outWidth));
                    map.put("img_height", String.valueOf(options.outHeight));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return map;
            }
        }).continueWith(new Continuation<Map<String, String>, Void>() {
            @Override
            public Void then(Task<Map<String, String>> task) throws Exception {
                // The continuation runs on the UI thread, because it adds views.
                Map<String, String> attrs = task.getResult();

                insertImageAtFocus(attrs);

                // When no Text had focus and the last child was not a Text, the image was appended
                // last; a trailing Text is then added so there is always a block to type into
                // after it.
                if (!(getChildAt(getChildCount() - 1) instanceof Text)) {
                    ensureFocusText();
                    currentText = null;
                }

                clearFocus();

                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    @Override
    public void insertImageAt(final Uri uri, final int index) {
        Task.callInBackground(new Callable<Map<String, String>>() {
            @Override
            public Map<String, String> call() throws Exception {
                HashMap<String, String> map = new HashMap<String, String>();

                map.put("src", uri.toString());

                try {
                    BitmapFactory.Options options = Image.loadImageOptions(getContext(), uri);

                    map.put("img_width", String.valueOf(options.outWidth));
                    map.put("img_height", String.valueOf(options.outHeight));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return map;
            }
        }).continueWith(new Continuation<Map<String, String>, Void>() {
            @Override
            public Void then(Task<Map<String, String>> task) throws Exception {
                Map<String, String> attrs = task.getResult();

                if (!attrs.isEmpty()) {
                    Image imageItem = createImage();

                    addView(imageItem, index);
                    imageItem.setImage(attrs);

                    MarginLayoutParams params = (MarginLayoutParams) imageItem.getLayoutParams();
                    params.bottomMargin = (int) (getResources().getDisplayMetrics().density * 16.0F);
                    imageItem.setLayoutParams(params);

                    // Keeps a Text below the newly placed image when it ended up last.
                    ensureTrailingText();
                }

                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    /**
     * Adds an empty Text at the end unless the last child already is one. With no children
     * getChildAt(-1) returns null, so an empty editor gets one too.
     */
    private void ensureTrailingText() {
        if (!(getChildAt(getChildCount() - 1) instanceof Text)) {
            ensureFocusText();
            currentText.setSelection(0);
            currentText = null;
        }
    }

    @Override
    public void addView(final View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        updateHints();
        setupDragListener(child, new DragCallback() {
            @Override
            public void onDragStart() {
                // dragStartIndex is a field of the editor rather than of this callback because
                // swapViews re-adds the dragged child, which installs a new callback; only the
                // first start of a drag records the index.
                if (dragStartIndex == -1) {
                    dragStartIndex = indexOfChild(child);
                }
            }

            @Override
            public void onDragMove(DragEvent event) {
                Log.d("RichTextEditor", "DragEvent: Y:" + event.getY());
            }

            @Override
            public void onDragEnd() {
                // Undoes the long-press setup: borders and image controls go, heights and top
                // padding are restored.
                clearTextBorders();
                restoreChildHeights(child);

                // Follow the moved item if its position changed, otherwise go back to where the drag began.
                if (dragStartIndex != indexOfChild(child) && dragStartIndex != -1) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            // Posted so it runs after the restored heights are laid out; the
                            // scroll Y becomes the moved child's new top while the saved scrollX
                            // is kept.
                            findScrollView(RichTextEditor.this).scrollTo(scrollX, child.getTop());
                        }
                    });
                } else {
                    restoreScrollPosition();
                }

                // Reset so the next drag records its own start index.
                dragStartIndex = -1;
            }
        });
    }

    /**
     * Builds a Text with the shared key listener, no padding, a grey hint colour and every
     * registered watcher attached.
     */
    protected Text createText() {
        Text textView = new Text(getContext());

        textView.setOnKeyListener(keyListener);
        textView.setPadding(0, 0, 0, 0);
        textView.setHintTextColor(0xFF999999);

        // Runs before the new Text is attached, so it rebinds only existing children; the new view
        // gets the watchers from the loop below.
        rebindTextWatchers();

        if (textWatchers != null) {
            for (TextWatcher watcher : textWatchers) {
                textView.addTextChangedListener(watcher);
            }
        }

        return textView;
    }

    /**
     * Watchers shared by every Text; created lazily by addTextChangedListener, so it stays null
     * until a watcher is registered.
     */
    private ArrayList<TextWatcher> textWatchers;

    /**
     * Same as ensureFocusText but inserts at idx. It does nothing while currentText is set, so
     * callers clear currentText first.
     */
    private void addTextAt(int idx) {
        if (currentText == null) {
            currentText = createText();
            addView(currentText, idx);
            MarginLayoutParams params = (MarginLayoutParams) currentText.getLayoutParams();
            params.bottomMargin = (int) (getResources().getDisplayMetrics().density * 20.0F);
            currentText.setLayoutParams(params);
        }
    }

    public boolean isPreview() {
        return preview;
    }

    /**
     * New images pick the flag up in createImage; existing ImageEditable children are updated
     * here.
     */
    public void setPreview(boolean preview) {
        this.preview = preview;

        for (int index = 0; index < getChildCount(); index ++) {
            if (getChildAt(index) instanceof ImageEditable) {
                ((ImageEditable) getChildAt(index)).setPreview(preview);
            }
        }
    }

    /**
     * Builds an Image wired for deletion, drag reordering on long-press of its position control
     * and editing its description in a popup.
     */
    protected Image createImage() {
        final Image image = new Image(getContext());
        image.setFocusableInTouchMode(true);
        image.setUpload(uploader);
        image.setPreview(preview);
        image.setOnDelClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                removeImageItem((ImageEditable) image);
            }
        });
        image.setOnPositionLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(final View view) {
                // Saved so restoreScrollPosition can return to it when the drag leaves the item
                // where it started.
                saveScrollPosition();

                View focusView = findFocus();

                if (focusView != null) {
                    focusView.clearFocus();
                }

                view.requestFocus();

                highlightTextBorders();

                // Shrinks tall blocks to maxChildHeight so more of them fit on screen while
                // dragging; the returned offset is not used here.
                clampChildHeights(view);

                post(new Runnable() {
                    @Override
                    public void run() {
                        // Runs after the clamped layout. If the raw Y of the last ACTION_DOWN lies
                        // y pixels below the view's new screen top plus image.getLastPointY(), y
                        // becomes the editor's top padding: touchY 900, view top 600 and last
                        // point 100 give 200.
                        int[] location = new int[2];
                        view.getLocationOnScreen(location);

                        int y = touchY - location[1] - image.getLastPointY();

                        if (y > 0) {
                            setPadding(getPaddingLeft(), y, getPaddingRight(), getPaddingBottom());
                        }
                    }
                });

                post(new Runnable() {
                    @Override
                    public void run() {
                        // Second post, queued after the padding one: the drag starts with the
                        // shadow's touch point at the view's position plus the image's last point.
                        // DragState records the image and its current index as the drag's local
                        // state.
                        int lastPointX = (int) view.getX() + image.getLastPointX();
                        int lastPointY = (int) view.getY() + image.getLastPointY();

                        image.startDrag(
                                null,
                                new ShadowBuilder(
                                        image,
                                        lastPointX,
                                        lastPointY
                                ),
                                new DragState(image),
                                0
                        );
                    }
                });

                return true;
            }
        });
        image.setOnDescribleClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The popup starts from the current description and only writes back on OK; cancel
                // just dismisses it.
                clearFocus();

                final ImageDescribePopup popup = new ImageDescribePopup(getContext(), image.getDescribe());
                popup.setCancelListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        popup.dismiss();
                    }
                });
                popup.setOkListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        image.setDescribe(popup.getDescription());
                        popup.dismiss();
                    }
                });

                // The popup is shown only when the context is an Activity, anchored to its content
                // view; otherwise nothing appears.
                if (getContext() instanceof Activity) {
                    popup.showAtLocation((View) ((Activity) getContext()).findViewById(android.R.id.content), Gravity.TOP, 0, 0);
                }
            }
        });

        return image;
    }

    /**
     * Raw screen Y of the last ACTION_DOWN, zero after ACTION_UP. It is recorded in
     * dispatchTouchEvent so the value is caught even when a child consumes the touch.
     */
    int touchY = 0;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchY = Math.round(ev.getRawY());
                break;
            case MotionEvent.ACTION_UP:
                touchY = 0;
                break;
        }

        return super.dispatchTouchEvent(ev);
    }

    /**
     * Adds getTop of current and each ancestor until it reaches this editor, giving current's top
     * in editor coordinates: a view at top 30 inside an image at top 400 yields 430. current must
     * be this editor or one of its descendants.
     */
    private int computeTopOffset(final View target, final View current, int offset) {
        if (current != this) {
            offset += current.getTop();
            return computeTopOffset(target, (View) current.getParent(), offset);
        } else {
            return offset;
        }
    }

    /**
     * Height in pixels that blocks are clamped to during a drag.
     */
    final int maxChildHeight = 200;

    /**
     * Stores each child's layout height in the R.id.position tag before clamping, so
     * restoreChildHeights can put it back. The returned offset sums the height lost by each
     * clamped block, less an image's describe height. It counts blocks up to and including the
     * image that contains more; for example, a 500 px text above it adds 300.
     */
    private int clampChildHeights(View more) {
        // Turns false once the image containing more is clamped, so later blocks are still clamped
        // but no longer add to the offset.
        boolean canScroll = true;
        int offset = 0;

        for (int index = 0; index < getChildCount(); index ++) {
            View child = getChildAt(index);

            int oldHeight = child.getMeasuredHeight();
            // The stored value is the layout param height, which may be a constant such as
            // WRAP_CONTENT rather than pixels; that is what restoreChildHeights writes back.
            child.setTag(R.id.position, child.getLayoutParams().height);

            if (oldHeight > maxChildHeight) {
                if (canScroll) {
                    offset += (oldHeight - maxChildHeight);

                    if (child instanceof Image) {
                        offset -= ((Image) child).getDescribeHeight();

                        ((Image) child).setControlsVisible(true);
                    }
                }

                if (child instanceof Image) {
                    ((Image) child).getImage().setScaleType(ImageView.ScaleType.CENTER_CROP);

                    if (((Image) child).containsView(more)) {
                        canScroll = false;
                    }
                }

                child.getLayoutParams().height = maxChildHeight;
                child.setLayoutParams(child.getLayoutParams());
            }
        }

        return offset;
    }

    /**
     * Writes back each height stored by clampChildHeights. A child added after the clamp has no
     * tag and is left as it is. Resetting top padding undoes the padding set on long-press.
     */
    private void restoreChildHeights(View more) {
        for (int index = 0; index < getChildCount(); index ++) {
            View child = getChildAt(index);
            Object position = child.getTag(R.id.position);

            if (position instanceof Integer) {
                child.getLayoutParams().height = Integer.parseInt(position.toString());
                child.setLayoutParams(child.getLayoutParams());
            }
        }

        setPadding(getPaddingLeft(), 0, getPaddingRight(), getPaddingBottom());
    }

    @Override
    public void setUpload(UploadController uploader) {
        this.uploader = uploader;
    }

    @Override
    public void setOnTextKeyListener(EditorView.EditorKeyListener keyListener) {
        this.textKeyListener = keyListener;
    }

    /**
     * Acts only when the cursor is at 0 with no selection. A preceding image is deleted. A
     * preceding text block absorbs this block's text, with the cursor at the join: "ab" and "cd"
     * give "abcd" with the cursor at 2. A first block followed by another Text is dropped. Every
     * backspace at position 0 is consumed, even when nothing changes.
     */
    private boolean handleBackspace(EditText editText) {
        boolean consume = false;

        if (editText.getSelectionStart() == 0 && editText.getSelectionEnd() == 0) {
            int startIndex = indexOfChild(editText);

            // For the first block getChildAt(-1) returns null, which leads to the branch that
            // removes this block only when a Text follows.
            View preview = getChildAt(startIndex - 1);

            if (preview != null) {
                if (preview instanceof ImageEditable) {
                    removeImageItem((ImageEditable) preview);
                } else if (preview instanceof HtmlEditable) {
                    // The block is removed before its text is appended, and the cursor then sits
                    // at the old end of the previous block, where the two texts join.
                    removeView(editText);

                    Editable editable = editText.getText();
                    EditText previewEdit = (EditText) preview;
                    int lastIndex = previewEdit.length();

                    previewEdit.getText().append(editable);
                    previewEdit.setSelection(lastIndex);
                    previewEdit.requestFocus();
                }
            } else if (getChildAt(startIndex + 1) instanceof Text) {
                removeView(editText);
            }

            consume = true;
        }

        return consume;
    }

    /**
     * The view leaves the layout first, then commit is called on the image.
     */
    private void removeImageItem(ImageEditable imageItem) {
        removeView((View) imageItem);
        imageItem.commit();
    }

    @Override
    public void removeView(View view) {
        // Removing the last child through this method recreates an empty Text so the editor never
        // stays empty; removeAllViews does not pass through here.
        super.removeView(view);

        if (getChildCount() == 0) {
            ensureFocusText();
            currentText = null;
        }

        updateHints();
    }

    /**
     * Scans children until it finds content, either an Image or a non-empty Text; [empty Text,
     * Image] counts as content and clears the hint. Only a first child that is a Text shows the
     * hint. It is called from addView and removeView, not on typing.
     */
    private void updateHints() {
        boolean noContent = true;

        for (int index = 0; index < getChildCount(); index ++) {
            View childView = getChildAt(index);

            if (childView instanceof Text) {
                noContent = TextUtils.isEmpty(((Text) childView).getText());
            } else if (childView instanceof Image) {
                noContent = false;
            }

            if (!noContent) {
                break;
            }
        }

        if (getChildCount() > 0) {
            View childView = getChildAt(0);

            if (childView instanceof Text) {
                ((Text) childView).setHint(noContent ? hint : "");
            }
        }
    }

    /**
     * Marks every Text with a yellow border while an image is being dragged.
     */
    private void highlightTextBorders() {
        for (int index = 0; index < getChildCount(); index ++) {
            View child = getChildAt(index);

            if (child instanceof Text) {
                child.setBackgroundResource(R.drawable.border_yellow);
            }
        }
    }

    /**
     * Undoes highlightTextBorders and hides the image controls that clampChildHeights showed.
     */
    private void clearTextBorders() {
        for (int index = 0; index < getChildCount(); index ++) {
            View child = getChildAt(index);

            if (child instanceof Text) {
                child.setBackground(null);
            } else if (child instanceof Image) {
                ((Image) child).setControlsVisible(false);
            }
        }
    }

    /**
     * Adds the watcher to the shared list and re-attaches the list to every existing Text, so the
     * new watcher reaches blocks created before it.
     */
    @Override
    public void addTextChangedListener(TextWatcher watcher) {
        if (textWatchers == null) {
            textWatchers = new ArrayList<>();
        }

        textWatchers.add(watcher);
        rebindTextWatchers();
    }

    @Override
    public void removeTextChangedListener(TextWatcher watcher) {
        if (textWatchers != null) {
            int index = textWatchers.indexOf(watcher);

            if (index >= 0) {
                textWatchers.remove(index);
                rebindTextWatchers();
            }
        }
    }

    /**
     * Removing every watcher before adding them back keeps a watcher already attached from being
     * attached twice. It acts only when the list is non-empty.
     */
    private void rebindTextWatchers() {
        if (textWatchers != null && !textWatchers.isEmpty()) {
            for (int index = 0; index < getChildCount(); index ++) {
                if (getChildAt(index) instanceof Text) {
                    Text editText = (Text)getChildAt(index);

                    for (TextWatcher watcher : textWatchers) {
                        editText.removeTextChangedListener(watcher);
                    }
                }
            }

            for (int index = 0; index < getChildCount(); index ++) {
                if (getChildAt(index) instanceof Text) {
                    Text editText = (Text)getChildAt(index);

                    for (TextWatcher watcher : textWatchers) {
                        editText.addTextChangedListener(watcher);
                    }
                }
            }
        }
    }

    @Override
    public void reset() {
        // Calling onKeyDown and onKeyUp directly bypasses dispatchKeyEvent, so the OnKeyListener
        // and handleBackspace are not consulted; the Text's own key handling acts on one Delete
        // press.
        View focusView = findFocus();

        if (focusView instanceof Text) {
            KeyEvent keyEventDown = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
            KeyEvent keyEventUp = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL);

            focusView.onKeyDown(KeyEvent.KEYCODE_DEL, keyEventDown);
            focusView.onKeyUp(KeyEvent.KEYCODE_DEL, keyEventUp);
        }
    }

    @Override
    public void insertImages(List<Uri> uris) {
        // Each URI gets a map holding its src and, when loadImageOptions succeeds, its width and
        // height; a failure drops only the size.
        Task.callInBackground(new Callable<List<Map<String, String>>>() {
            @Override
            public List<Map<String, String>> call() throws Exception {
                List<Map<String, String>> list = new ArrayList<>();
                Map<String, String> map;

                for (int index = 0; index < uris.size(); index ++) {
                    map = new HashMap<String, String>();

                    Uri uri = uris.get(index);
                    map.put("src", uri.toString());

                    try {
                        BitmapFactory.Options options = Image.loadImageOptions(getContext(), uri);

                        map.put("img_width", String.valueOf(options.outWidth));
                        map.put("img_height", String.valueOf(options.outHeight));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    list.add(map);
                }

                return list;
            }
        }).continueWith(new Continuation<List<Map<String, String>>, Void>() {
            @Override
            public Void then(Task<List<Map<String, String>>> task) throws Exception {
                List<Map<String, String>> attrs = task.getResult();

                if (!attrs.isEmpty()) {
                    // The first image is placed at the focus, splitting the focused text; the rest
                    // follow directly below it in order. With three URIs and the first landing at
                    // 4, the others go to 5 and 6.
                    Image imageItem = insertImageAtFocus(attrs.get(0));
                    int index = indexOfChild(imageItem);

                    for (int i = 1; i < attrs.size(); i ++) {
                        imageItem = createImage();

                        addView(imageItem, index + i);
                        imageItem.setImage(attrs.get(i));

                        MarginLayoutParams params = (MarginLayoutParams) imageItem.getLayoutParams();
                        params.bottomMargin = (int) (getResources().getDisplayMetrics().density * 16.0F);
                        imageItem.setLayoutParams(params);
                    }

                    // Keeps a Text after the last image when the batch ended up at the bottom.
                    if (!(getChildAt(getChildCount() - 1) instanceof Text)) {
                        ensureFocusText();
                        currentText.setSelection(0);
                        currentText = null;
                    }
                }

                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    @Override
    public EditorView insertHtml(int index, String html) {
        // An index at or past the child count is ignored. When the child there is not a Text, a
        // new Text is inserted at that index, pushing the child down, and the HTML goes at its
        // start.
        if (index < getChildCount()) {
            Text textView = null;

            if (!(getChildAt(index) instanceof Text)) {
                addTextAt(index);

                textView = currentText;
            } else {
                textView = (Text) getChildAt(index);
            }

            textView.insertHtml(0, html);
            // Cleared so the block used here is not reused by later insertions.
            currentText = null;
        }

        return this;
    }

    @Override
    public EditorView appendHtml(String html) {
        // Inserts at the cursor of the focused block when it is an HtmlEditable; with no focus, or
        // null html, nothing changes.
        View child = findFocus();

        if (child instanceof HtmlEditable) {
            if (html != null) {
                ((HtmlEditable) child).insertHtmlAtCursor(String.valueOf(html));
            }
        }

        return this;
    }

    @Override
    public int getLineCount() {
        // Returns 0 when a direct child has focus and childCount - 1 otherwise; indexOfChild(null)
        // is -1, so no focus gives the latter.
        return indexOfChild(findFocus()) == -1 ? getChildCount() - 1 : 0;
    }

    @Override
    public void setTextSize(int unit, float size) {
    }

    @Override
    public void setLineSpacing(float add, float mult) {
    }

    /**
     * Clears every child through removeAllViews, which bypasses the removeView override, so no
     * replacement Text is created.
     */
    @Override
    public void updateBorders() {
        removeAllViews();
        currentText = null;
    }

    @Override
    public String getHtml() {
        // Children that are not HtmlSource contribute nothing; an editor with no children returns
        // an empty string.
        StringBuilder builder = new StringBuilder();

        for (int index = 0; index < getChildCount(); index ++) {
            if (getChildAt(index) instanceof HtmlSource) {
                builder.append(((HtmlSource)getChildAt(index)).getHtml());
            }
        }

        return builder.toString();
    }

    @Override
    public String toString() {
        return getHtml();
    }

    /**
     * Index of the dragged child when its drag started; -1 means no drag is being tracked.
     */
    private int dragStartIndex = -1;

    /**
     * Local state of an image drag: the dragged view and its current index in its parent. The
     * constructor needs the view already attached; swapItemAdjacent keeps index in step as the
     * view moves.
     */
    private static class DragState {

        public View view;
        public int index;

        private DragState(View view) {
            this.view = view;
            this.index = ((ViewGroup) view.getParent()).indexOfChild(view);
        }
    }

    /**
     * Draw shadow the size of the view, with the finger anchored at the given point inside it.
     */
    public static class ShadowBuilder extends View.DragShadowBuilder {

        private int shadowX;
        private int shadowY;

        public ShadowBuilder(View view, int x, int y) {
            super(view);
            shadowX = x;
            shadowY = y;
        }

        @Override
        public void onProvideShadowMetrics(Point size, Point touch) {
            View view = getView();
            if (view != null) {
                size.set(view.getWidth(), view.getHeight());
                touch.set(shadowX, shadowY);
            } else {
                Log.e("View", "Asked for drag thumb metrics but no view");
            }
        }

        @Override
        public void onDrawShadow(Canvas canvas) {
            View view = getView();
            if (view != null) {
                view.draw(canvas);
            } else {
                Log.e("View", "Asked to draw drag shadow but no view");
            }
        }
    }

    /**
     * Invoked by setupDropTarget after finishDrag handles a drop.
     */
    public interface DropCallback {

        void onDrop();

    }

    /**
     * Hooks setupDragListener calls for the dragged view only: start, each location event while
     * hovering another child, and end.
     */
    public interface DragCallback {

        void onDragStart();

        void onDragMove(DragEvent event);

        void onDragEnd();

    }

    /**
     * Sets a drag listener on a child of the {@link ViewGroup}. When the drag starts, the content of the dragged
     * {@link View} is hidden. While the drag hovers over another child, the dragged item is moved up or down
     * towards it. When the drag ends, the content of the dragged view is shown again.
     */
    public void setupDragListener(final View child, final DragCallback callback) {
        child.setOnDragListener(new OnDragListener() {
            @Override
            public boolean onDrag(final View v, final DragEvent event) {
                // The parent is the group whose children are reordered, normally this editor.
                final ViewGroup group = (ViewGroup) v.getParent();

                // The local state is the DragState passed to startDrag; a drag carrying any other
                // object is ignored here.
                if (!(event.getLocalState() instanceof DragState)) {
                    return false;
                }

                final DragState dragState = (DragState) event.getLocalState();

                switch (event.getAction()) {
                    case DragEvent.ACTION_DRAG_STARTED: {
                        if (v == dragState.view) {
                            // The cast requires the dragged view to be a ViewGroup, since its
                            // children are hidden rather than the view itself.
                            ViewGroup owner = (ViewGroup) v;

                            // Hide the content of the dragged view; only the drag shadow is shown.
                            for (int i = 0; i < owner.getChildCount(); i++) {
                                View child = owner.getChildAt(i);
                                child.setVisibility(View.INVISIBLE);
                            }

                            if (callback != null) {
                                callback.onDragStart();
                            }
                        }
                        break;
                    }

                    case DragEvent.ACTION_DRAG_LOCATION:
                        /*
                         * While hovering over another item, swap with it once the pointer
                         * crosses its middle; otherwise move one step towards it.
                         */
                        if (v != dragState.view) {
                            final int currentIndex = group.indexOfChild(v);

                            // Example: the dragged item at 3 hovering over index 5 below its
                            // middle calls swapItemAdjacent for 5; that first shifts the item to
                            // 4, then swaps it with 5. Above the middle only the shift to 4
                            // happens.
                            if (currentIndex > dragState.index && event.getY() > v.getHeight() / 2
                                    || currentIndex < dragState.index && event.getY() < v.getHeight() / 2) {
                                swapItemAdjacent(group, v, currentIndex, dragState);
                            } else {
                                shiftItemTowards(group, currentIndex, dragState);
                            }

                            if (callback != null) {
                                callback.onDragMove(event);
                            }
                        }
                        break;

                    // These events are only logged.
                    case DragEvent.ACTION_DRAG_ENTERED:
                    case DragEvent.ACTION_DRAG_EXITED:
                        Log.e("View", "ACTION_DRAG_EXITED:" + event.getAction());
                        break;

                    case DragEvent.ACTION_DRAG_ENDED: {
                        if (v == dragState.view) {
                            ViewGroup owner = (ViewGroup) v;

                            // Make the content of the dragged view visible again.
                            for (int i = 0; i < owner.getChildCount(); i++) {
                                View child = owner.getChildAt(i);
                                child.setVisibility(View.VISIBLE);
                            }

                            if (callback != null) {
                                callback.onDragEnd();
                            }
                        }
                        break;
                    }
                }

                // Returning true, above all for ACTION_DRAG_STARTED, keeps this child receiving
                // later events of the drag.
                return true;
            }
        });
    }

    /**
     * Sets up the drop target for our {@link ViewGroup}. On drop, the dragged {@link View} is removed from the
     * group and the remaining layout changes are animated.
     */

    public static void setupDropTarget(final View target, final ViewGroup group, final DropCallback callback) {
        target.setOnDragListener(new OnDragListener() {
            @Override
            public boolean onDrag(final View v, final DragEvent event) {
                switch (event.getAction()) {
                    case DragEvent.ACTION_DRAG_ENTERED: {
                        v.setActivated(true);
                        break;
                    }

                    case DragEvent.ACTION_DRAG_EXITED: {
                        v.setActivated(false);
                        break;
                    }

                    case DragEvent.ACTION_DROP: {
                        // The local state is cast without a check, so any drag dropped here must
                        // carry a DragState; callback must be non-null because it is called
                        // unconditionally.
                        DragState dragState = (DragState) event.getLocalState();
                        finishDrag(group, dragState);
                        callback.onDrop();
                        break;
                    }

                    case DragEvent.ACTION_DRAG_ENDED:
                        // Activation marks the target while a drag hovers over it and is cleared
                        // when the pointer leaves or the drag ends.
                        v.setActivated(false);

                        break;
                }

                return true;
            }
        });
    }

    // Moves the dragged item one step towards the given index when it is more than one position away.
    private static void shiftItemTowards(ViewGroup group, int index, DragState state) {
        // Through the recursion in swapItemAdjacent the item walks until it is adjacent: dragged
        // at 2 with index 6, it ends at 5 after three swaps. Within one step nothing moves.
        if (index - state.index > 1) {
            int adjacentIndex = index - 1;
            View adjacentItem = group.getChildAt(adjacentIndex);
            swapItemAdjacent(group, adjacentItem, adjacentIndex, state);
        } else if (state.index - index > 1) {
            int adjacentIndex = index + 1;
            View adjacentItem = group.getChildAt(adjacentIndex);
            swapItemAdjacent(group, adjacentItem, adjacentIndex, state);
        }
    }

    private static void swapItemAdjacent(ViewGroup group, final View swapView, int index, DragState state) {
					/*
					 * First, recursively check if we can swap even the swapped view
					 * aswell in which case we move twice, that is to keep the
					 * animation steady.
					 */
        shiftItemTowards(group, index, state);

									/*
									 * Store y position of old index-position of the swapped
									 * view before the views are swapped in the group.
									 */
        final float swapViewTop = swapView.getY();

									/*
									 * Update the index, as we swapped the view positions in
									 * the ViewGroup.
									 */
        swapViews(group, swapView, state.view);
        // After the swap the dragged view holds the swapped view's old index, and the swapped view
        // sits in the dragged view's former slot.
        state.index = index;

        // Once the swap is laid out, the swapped view slides from its saved Y to its new top over
        // the short animation time.
        runOnPreDraw(swapView, new Runnable() {
            @Override
            public void run() {
						/*
						 * At this stage the actual layout of the views has been
						 * performed. Now we need to perform an animation between
						 * the previous state and our current one.
						 */
                ObjectAnimator.ofFloat(swapView, View.Y, swapViewTop, swapView.getTop()).setDuration(getShortAnimDuration(swapView)).start();
            }
        });
    }

    private static void finishDrag(final ViewGroup group, DragState state) {
        // startHeight is the layout param, possibly a constant rather than pixels, restored when
        // the height animation ends; currentHeight is the pixel height before the drop.
        final int startHeight = group.getLayoutParams().height;
        final int currentHeight = group.getHeight();

        // Dropping removes the dragged view from the group; it is not re-added anywhere here.
        group.removeView(state.view);

									/*
									 * All items below our dropped index must receive a shift
									 * up for one item.
									 */
        int itemsToShift = group.getChildCount() - state.index;

        // Only children from the removed index down move: with five children and the drop at 2,
        // four remain and indices 2 and 3 animate from their old Y.
        for (int i = 0; i < itemsToShift; i++) {
            final int index = state.index + i;

            final View movedShiftedItem = group.getChildAt(index);
            final float movedShiftedItemTop = movedShiftedItem.getY();

            runOnPreDraw(movedShiftedItem, new Runnable() {
                @Override
                public void run() {
								/*
								 * At this stage the actual layout of the views has been
								 * performed. Now we need to perform an animation between
								 * the previous state and our current one.
								 */
                    ObjectAnimator.ofFloat(movedShiftedItem, View.Y, movedShiftedItemTop, movedShiftedItem.getTop()).setDuration(getShortAnimDuration(movedShiftedItem)).start();
                }
            });
        }

        // Measured right after the removal, so it is the height the group takes without the
        // dropped view.
        final int newHeight = measureGroupHeight(group);

        if (group.getChildCount() > 0) {
									/*
									 * Keep the group at its previous height until the shifted
									 * items are laid out, then animate to the new height.
									 */
            setViewHeight(group, currentHeight);

            // Waits for the last child's pre-draw so the height animation begins after the shifted
            // layout.
            runOnPreDraw(group.getChildAt(group.getChildCount() - 1), new Runnable() {
                @Override
                public void run() {
                    animateGroupHeight(group, startHeight, currentHeight, newHeight);
                }
            });
        } else {
									/*
									 * No children left to wait for; animate right away.
									 */
            animateGroupHeight(group, startHeight, currentHeight, newHeight);
        }
    }

    /**
     * Measures the {@link ViewGroup}'s height against the width available in its parent.
     *
     * @param group  The ViewGroup to measure.
     * @return The measured height of the group.
     */
    private static int measureGroupHeight(ViewGroup group) {
									/*
									 * To measure correctly, we only need as much as our parent view to
									 * measure against given padding as we don't manipulate width only
									 * height.
									 */
        View parent = (View) group.getParent();

									/*
									 * Width is measured "AT_MOST" the parent's inner width, height
									 * is left unspecified.
									 */
        group.measure(
                MeasureSpec.makeMeasureSpec(
                        parent.getMeasuredWidth() - parent.getPaddingLeft() - parent.getPaddingRight(),
                        MeasureSpec.AT_MOST
                ),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
        );

        // The parent must already be measured, since its measured width sets the width limit.
        int measuredHeight = group.getMeasuredHeight();

        return measuredHeight;
    }

    /**
     * Animates the height of the view group from {@code fromHeight} to {@code toHeight} by manipulating its
     * layout params, then sets the height to {@code layoutHeight}.
     *
     * @param group        View group.
     * @param layoutHeight Height set when the animation ends.
     * @param fromHeight   Start height in pixels.
     * @param toHeight     End height in pixels.
     */
    private static void animateGroupHeight(final ViewGroup group, final int layoutHeight, int fromHeight, int toHeight) {
        // Each frame writes the animated value into the layout params, so the group relayouts at
        // every step.
        ValueAnimator animator = ValueAnimator.ofInt(fromHeight, toHeight).setDuration(getShortAnimDuration(group));
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (Integer) animation.getAnimatedValue();
                setViewHeight(group, value);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Ends on layoutHeight rather than toHeight, so the group returns to whatever
                // height param it had before the drop.
                setViewHeight(group, layoutHeight);
            }
        });
        animator.start();
    }

    /**
     * Convenient way to get the default or resource-overloaded "short" animation time.
     *
     * @param view View to get resources from
     * @return Millis to use for animations.
     */
    private static int getShortAnimDuration(final View view) {
        // Uses the platform's config_shortAnimTime, which resources can override.
        return view.getResources().getInteger(android.R.integer.config_shortAnimTime);
    }

    /**
     * Run the specified runnable as soon as possible after the next time the view will be drawn. This is useful to
     * get a callback after the view has actually been laid out.
     *
     * @param view     The view to get the {@link ViewTreeObserver} of.
     * @param runnable The action to run on pre-draw.
     */
    public static void runOnPreDraw(final View view, final Runnable runnable) {
        final ViewTreeObserver observer = view.getViewTreeObserver();
        observer.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // The listener removes itself on first call so the runnable runs once. The isAlive
                // check matters because the observer captured here is no longer usable once the
                // view moves to another tree, and removing from it would then throw.
                if (observer.isAlive()) {
                    observer.removeOnPreDrawListener(this);
                }
                runnable.run();
                // Returning true lets the pending draw go ahead.
                return true;
            }
        });
    }

    /**
     * Sets the view's height.
     *
     * @param group     View to manipulate.
     * @param newHeight New height in pixels.
     */
    public static void setViewHeight(View group, int newHeight) {
        ViewGroup.LayoutParams params = group.getLayoutParams();
        params.height = newHeight;
        group.setLayoutParams(params);
    }

    /**
     * Swaps the two views in the given {@link ViewGroup}.
     *
     * @param group The owner of both, the view and the target.
     * @param view  A view in the group.
     * @param swap  Another view in that {@link ViewGroup}.
     */
    public static void swapViews(ViewGroup group, View view, View swap) {
        int index1 = group.indexOfChild(view);
        int index2 = group.indexOfChild(swap);

        /*
         * Always remove the view with the higher index first.
         */
        if (index1 < index2) {
            // Removing the higher index first keeps the lower index valid: for 2 and 5, remove 5,
            // remove 2, then add swap at 2 and view at 5.
            group.removeViewAt(index2);
            group.removeViewAt(index1);
            group.addView(swap, index1);
            group.addView(view, index2);
        } else {
            group.removeViewAt(index1);
            group.removeViewAt(index2);
            group.addView(view, index2);
            group.addView(swap, index1);
        }
    }

    private ScrollView findScrollView(View view) {
        // The editor must sit inside a ScrollView; otherwise the walk reaches a null or non-View
        // parent and throws.
        if (view instanceof ScrollView) {
            return (ScrollView) view;
        } else {
            return findScrollView((View) view.getParent());
        }
    }

    /**
     * Scroll offsets saved on long-press and written back by restoreScrollPosition when the drag
     * ends without a move.
     */
    private int scrollX, scrollY;

    public void saveScrollPosition() {
        ScrollView scrollView = findScrollView(this);

        scrollX = scrollView.getScrollX();
        scrollY = scrollView.getScrollY();
    }

    public void restoreScrollPosition() {
        final ScrollView scrollView = findScrollView(this);

        // Posted so the scroll is applied after the layout caused by restoring block heights.
        post(new Runnable() {
            @Override
            public void run() {
                scrollView.scrollTo(scrollX, scrollY);
            }
        });
    }
}
