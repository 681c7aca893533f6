package com.caltavan.nn;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/**
 * Helpers shared by the tests and the app launcher: start the app like Android does, follow the
 * activities it starts (a stack, results handed back), list texts, click, type, save a PNG.
 */
public final class Screens {
    private Screens() {}

    private static final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private static final List<Integer> requestCodes = new ArrayList<>();

    /** Resolves the MAIN/LAUNCHER activity of the installed package, starts it and follows it. */
    public static Activity launch() throws ClassNotFoundException {
        Application app = RuntimeEnvironment.getApplication();
        PackageManager pm = app.getPackageManager();
        Intent intent = pm.getLaunchIntentForPackage(app.getPackageName());
        if (intent == null) {
            throw new IllegalStateException("no launcher activity in the manifest");
        }
        ResolveInfo info = pm.resolveActivity(intent, 0);
        // the device's AAC encoder takes a whole microphone read (Robolectric's default codec has
        // 512-byte buffers: the recorder's 22050-byte reads overflowed them and it hung at stop)
        org.robolectric.shadows.ShadowMediaCodec.addEncoder(android.media.MediaFormat.MIMETYPE_AUDIO_AAC,
                new org.robolectric.shadows.ShadowMediaCodec.CodecConfig(64 * 1024, 64 * 1024, (in, out) -> out.put(in)));
        // the microphone gives its 16-bit samples in real time: a blocking read lasts as long as
        // what it returns (Robolectric's returned at once: seconds of recording wrote gigabytes)
        org.robolectric.shadows.ShadowAudioRecord.setSourceProvider(record -> new org.robolectric.shadows.ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                try {
                    Thread.sleep(size * 1000L / (record.getSampleRate() * record.getChannelCount() * 2L));
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return size;
            }
        });
        Device.install(); // the device's photos, gallery and camera
        stack.clear();
        requestCodes.clear();
        services.clear();
        binds = 0;
        push(Class.forName(info.activityInfo.name), intent, -1);
        settle();
        return top();
    }

    /** Starts one activity of the app directly (its own launcher intent). */
    public static Activity start(Intent intent) throws ClassNotFoundException {
        push(Class.forName(intent.getComponent().getClassName()), intent, -1);
        settle();
        return top();
    }

    public static Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    @SuppressWarnings("unchecked")
    private static void push(Class<?> cls, Intent intent, int requestCode) {
        if (!stack.isEmpty()) {
            stack.get(stack.size() - 1).pause();
        }
        ActivityController<? extends Activity> c =
                Robolectric.buildActivity((Class<? extends Activity>) cls, intent).setup();
        stack.add(c);
        requestCodes.add(requestCode);
        if (verbose) {
            System.out.println("opened " + cls.getName() + ": " + visibleTexts(c.get().getWindow().getDecorView()));
        }
    }

    /** Prints each screen as it opens and closes (the start command sets it). */
    public static boolean verbose;

    /** Runs the main looper (and what background threads hand to it), then follows activity changes. */
    public static void settle() {
        settle(3000);
    }

    public static void settle(long fakeMillis) {
        for (long t = 0; t < fakeMillis; t += 100) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(15);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            if (follow()) {
                t = Math.min(t, fakeMillis - 1000);
            }
        }
    }

    private static final java.util.Set<Activity> finishing = new java.util.HashSet<>();

    /** Starts what the activities asked for and closes what finished; true when anything changed. */
    private static boolean follow() {
        boolean changed = false;
        // Robolectric keeps one queue of started activities for the whole app (the top activity is
        // the one that starts the next screen); the plain queue holds the same intents.
        ShadowActivity.IntentForResult next = stack.isEmpty() ? null
                : Shadows.shadowOf(stack.get(stack.size() - 1).get()).getNextStartedActivityForResult();
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        if (next != null && next.intent.getComponent() != null) {
            try {
                push(Class.forName(next.intent.getComponent().getClassName()), next.intent, next.requestCode);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            return true;
        }
        if (next != null && Device.appFor(next.intent) != null) { // the device's gallery or camera app answers
            push(Device.appFor(next.intent), next.intent, next.requestCode);
            return true;
        }
        if (startServices()) {
            return true;
        }
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> c = stack.get(i);
            if (c.get().isFinishing()) {
                if (finishing.add(c.get())) {
                    // closed on the next pass, after the main looper ran what finish() left behind
                    // (Android destroys later too; the crop screen finishes from its saving thread
                    // and posts its cleanup)
                    changed = true;
                    continue;
                }
                finishing.remove(c.get());
                boolean wasTop = i == stack.size() - 1;
                int requestCode = requestCodes.get(i);
                ShadowActivity sa = Shadows.shadowOf(c.get());
                c.pause().stop().destroy();
                if (verbose) {
                    System.out.println("closed " + c.get().getClass().getName());
                }
                stack.remove(i);
                requestCodes.remove(i);
                if (i > 0 && requestCode >= 0) {
                    // the code this very start was made with (Robolectric's lookup by intent mixes up
                    // two starts of the same activity class, e.g. two DelegateFragmentActivity screens)
                    Activity parent = stack.get(i - 1).get();
                    try {
                        java.lang.reflect.Method result = Activity.class.getDeclaredMethod("onActivityResult",
                                int.class, int.class, Intent.class);
                        result.setAccessible(true);
                        result.invoke(parent, requestCode, sa.getResultCode(), sa.getResultIntent());
                    } catch (ReflectiveOperationException e) {
                        throw new IllegalStateException(e);
                    }
                }
                if (wasTop && !stack.isEmpty()) {
                    stack.get(stack.size() - 1).resume();
                }
                changed = true;
            }
        }
        return changed;
    }

    private static int startId;
    private static int binds;
    private static final java.util.Map<String, android.app.Service> services = new java.util.HashMap<>();

    /**
     * Starts the services the app started (Android would; Robolectric runs none): a running one
     * gets the start, else it is created first. Robolectric lists each bind with the starts: a
     * bind alone starts nothing.
     */
    @SuppressWarnings("unchecked")
    private static boolean startServices() {
        org.robolectric.shadows.ShadowApplication app = Shadows.shadowOf(RuntimeEnvironment.getApplication());
        Intent intent = app.getNextStartedService();
        if (intent != null && binds < app.getBoundServiceConnections().size()) {
            binds++;
            intent = app.getNextStartedService();
        }
        if (intent == null || intent.getComponent() == null) {
            return false;
        }
        String name = intent.getComponent().getClassName();
        android.app.Service service = services.get(name);
        try {
            if (service == null || Shadows.shadowOf(service).isStoppedBySelf()) {
                service = Robolectric.buildService((Class<? extends android.app.Service>) Class.forName(name), intent).create().get();
                services.put(name, service);
            }
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        service.onStartCommand(intent, 0, ++startId);
        if (verbose) {
            System.out.println("started " + name);
        }
        return true;
    }

    /** Every window of the app (activities, dialogs, popups), bottom to top. */
    @SuppressWarnings("unchecked")
    public static List<View> roots() {
        try {
            Class<?> wmg = Class.forName("android.view.WindowManagerGlobal");
            Object global = wmg.getMethod("getInstance").invoke(null);
            Field f = wmg.getDeclaredField("mViews");
            f.setAccessible(true);
            List<View> out = new ArrayList<>();
            for (View v : (List<View>) f.get(global)) {
                if (v.getVisibility() == View.VISIBLE && v.isAttachedToWindow()) {
                    out.add(v);
                }
            }
            return out;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Texts of the topmost window. */
    public static List<String> visibleTexts() {
        List<View> roots = roots();
        return roots.isEmpty() ? new ArrayList<>() : visibleTexts(roots.get(roots.size() - 1));
    }

    public static List<String> visibleTexts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.length() > 0) {
                out.add(t.toString());
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), out);
            }
        }
    }

    /** The view showing text (or the hint) in the topmost window that has one; null if none. */
    public static View find(String text) {
        List<View> roots = roots();
        for (int i = roots.size() - 1; i >= 0; i--) {
            View found = findByText(roots.get(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static View findByText(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v instanceof TextView && (text.contentEquals(((TextView) v).getText())
                || (((TextView) v).getHint() != null && text.contentEquals(((TextView) v).getHint())))) {
            return v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = findByText(g.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The view with this id name (R.id.name) in the topmost window that has one; null if none. */
    public static View findById(String idName) {
        Application app = RuntimeEnvironment.getApplication();
        int id = app.getResources().getIdentifier(idName, "id", app.getPackageName());
        if (id == 0) {
            id = app.getResources().getIdentifier(idName, "id", "android");
        }
        List<View> roots = roots();
        for (int i = roots.size() - 1; i >= 0 && id != 0; i--) {
            View found = roots.get(i).findViewById(id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Clicks the view showing text (or its nearest clickable parent), then settles. TEXT#N is the
     * Nth such view; a view below the screen is scrolled to; the text of a link in a text taps
     * the link; the view's touch listener sees the finger first (down, up) and may keep it.
     */
    public static void click(String text) {
        View target = reach(text, false);
        if (target == null) {
            throw new AssertionError("nothing shows \"" + text + "\"; screen: " + visibleTexts());
        }
        android.text.style.ClickableSpan link = target instanceof TextView ? link((TextView) target, reached) : null;
        if (link != null && !reached.contentEquals(((TextView) target).getText())) {
            link.onClick(target);
            settle();
            return;
        }
        while (!target.isClickable() && target.getParent() instanceof View) {
            if (target.getParent() instanceof android.widget.AdapterView) {
                // a row of a list (e.g. a list dialog's item): the list's item click, as a tap does
                android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) target.getParent();
                int position = list.getPositionForView(target);
                list.performItemClick(target, position, list.getItemIdAtPosition(position));
                settle();
                return;
            }
            target = (View) target.getParent();
        }
        if (!touchKept(target)) {
            target.performClick();
        }
        settle();
    }

    /** Clicks the last view showing text in the topmost window that has one (a step that opens over the one before it), then settles. */
    public static void clickLast(String text) {
        List<View> roots = roots();
        for (int i = roots.size() - 1; i >= 0; i--) {
            List<View> found = new ArrayList<>();
            collectByText(roots.get(i), text, found);
            if (!found.isEmpty()) {
                View target = found.get(found.size() - 1);
                while (!target.isClickable() && target.getParent() instanceof View) {
                    target = (View) target.getParent();
                }
                target.performClick();
                settle();
                return;
            }
        }
        throw new AssertionError("nothing shows \"" + text + "\"; screen: " + visibleTexts());
    }

    private static void collectByText(View v, String text, List<View> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            out.add(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collectByText(((ViewGroup) v).getChildAt(i), text, out);
            }
        }
    }

    /** Hands a finger's down and up to the view's touch listener; true when it kept either. */
    private static boolean touchKept(View v) {
        View.OnTouchListener listener = Shadows.shadowOf(v).getOnTouchListener();
        if (listener == null || !v.isEnabled()) {
            return false;
        }
        long t = android.os.SystemClock.uptimeMillis();
        boolean kept = listener.onTouch(v, MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, v.getWidth() / 2f, v.getHeight() / 2f, 0));
        return listener.onTouch(v, MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, v.getWidth() / 2f, v.getHeight() / 2f, 0)) || kept;
    }

    /** A finger's tap at a point of the view with that id name (fractions of its width and height, as drawn on screen), then settles. */
    public static void tap(String idName, float x, float y) {
        View v = findById(idName);
        if (v == null) {
            throw new AssertionError("no view " + idName + "; screen: " + visibleTexts());
        }
        v.draw(new Canvas(Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888))); // shown on screen (a drawn tab strip places its texts there)
        long t = android.os.SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, v.getWidth() * x, v.getHeight() * y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, v.getWidth() * x, v.getHeight() * y, 0));
        settle();
    }

    /** A long press on the view showing text (or with that id name; TEXT#N the Nth), then settles. */
    public static void longClick(String text) {
        View target = reach(text, false);
        if (target == null) {
            throw new AssertionError("nothing shows \"" + text + "\"; screen: " + visibleTexts());
        }
        while (!target.isLongClickable() && Shadows.shadowOf(target).getOnTouchListener() == null
                && target.getParent() instanceof View) {
            target = (View) target.getParent();
        }
        if (Shadows.shadowOf(target).getOnLongClickListener() != null) {
            target.performLongClick();
        } else { // a finger held down (e.g. a gesture detector behind a touch listener)
            long down = android.os.SystemClock.uptimeMillis();
            float x = target.getWidth() / 2f, y = target.getHeight() / 2f;
            target.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
            settle(1000);
            target.dispatchTouchEvent(MotionEvent.obtain(down, android.os.SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        }
        settle();
    }

    /** The keyboard's action key (search, done, ...; enter when the field names none) on the focused text field. */
    public static void enter() {
        List<View> roots = roots();
        View focused = roots.isEmpty() ? null : roots.get(roots.size() - 1).findFocus();
        EditText field = focused instanceof EditText ? (EditText) focused : typed;
        if (field == null) {
            throw new AssertionError("no text field has the focus; screen: " + visibleTexts());
        }
        int action = field.getImeOptions() & android.view.inputmethod.EditorInfo.IME_MASK_ACTION;
        if (action != android.view.inputmethod.EditorInfo.IME_ACTION_UNSPECIFIED) {
            field.onEditorAction(action);
        } else {
            field.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_ENTER));
            field.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_ENTER));
        }
        settle();
    }

    /** Scrolls the first list on the screen that can go further down by most of its height. */
    public static boolean scroll() {
        List<View> roots = roots();
        View list = roots.isEmpty() ? null : scrollable(roots.get(roots.size() - 1));
        if (list == null) {
            return false;
        }
        int by = Math.max(1, list.getHeight() * 2 / 3);
        if (list instanceof android.widget.AbsListView) {
            ((android.widget.AbsListView) list).scrollListBy(by);
        } else {
            list.scrollBy(0, by);
        }
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        return true;
    }

    private static View scrollable(View v) {
        if (v.getVisibility() != View.VISIBLE || !v.getGlobalVisibleRect(new android.graphics.Rect())) {
            return null;
        }
        if (v instanceof ViewGroup && v.canScrollVertically(1)) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = scrollable(((ViewGroup) v).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The text the last {@link #reach} matched (TEXT#N without its #N). */
    private static String reached;
    /** The field typed into last (the keyboard's target when nothing has the focus). */
    private static EditText typed;

    /**
     * The view a finger reaches for text (shown text, hint or link text, else id name; fields: an
     * EditText, id name first; TEXT#N: the Nth of them, from 1) in the topmost window that has
     * one, scrolling its lists down until one shows it and then into sight; null if none.
     */
    private static View reach(String text, boolean fields) {
        List<View> found = matches(text, fields);
        reached = text;
        int nth = 1;
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("(.+)#(\\d+)").matcher(text);
        if (found.isEmpty() && m.matches()) {
            reached = m.group(1);
            nth = Integer.parseInt(m.group(2));
            found = matches(reached, fields);
        }
        for (int i = 0; found.size() < nth && i < 40 && scroll(); i++) {
            found = matches(reached, fields);
        }
        if (found.size() < nth) {
            return null;
        }
        View v = found.get(nth - 1);
        if (v.isShown() && !v.getGlobalVisibleRect(new android.graphics.Rect())) {
            v.requestRectangleOnScreen(new android.graphics.Rect(0, 0, v.getWidth(), v.getHeight()), true);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        return v;
    }

    private static List<View> matches(String text, boolean fields) {
        Application app = RuntimeEnvironment.getApplication();
        int id = app.getResources().getIdentifier(text, "id", app.getPackageName());
        if (id == 0) {
            id = app.getResources().getIdentifier(text, "id", "android");
        }
        List<View> roots = roots();
        List<View> out = new ArrayList<>();
        for (int i = roots.size() - 1; i >= 0 && out.isEmpty(); i--) {
            if (fields) {
                collectMatches(roots.get(i), text, id, true, out);
            }
            if (out.isEmpty()) {
                collectMatches(roots.get(i), text, 0, fields, out);
            }
            if (out.isEmpty() && !fields) {
                collectMatches(roots.get(i), text, id, false, out);
            }
        }
        return out;
    }

    /** Views showing text (id 0) or, as findViewById does, with that id, in order. */
    private static void collectMatches(View v, String text, int id, boolean fields, List<View> out) {
        if (id == 0 && v.getVisibility() != View.VISIBLE) {
            return;
        }
        boolean match = id != 0 ? v.getId() == id : v instanceof TextView && (text.contentEquals(((TextView) v).getText())
                || (((TextView) v).getHint() != null && text.contentEquals(((TextView) v).getHint()))
                || link((TextView) v, text) != null);
        if (match && (!fields || v instanceof EditText)) {
            out.add(v);
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            collectMatches(((ViewGroup) v).getChildAt(i), text, id, fields, out);
        }
    }

    /** The link (clickable span) in the view's text that shows text; null if none. */
    private static android.text.style.ClickableSpan link(TextView v, String text) {
        if (!(v.getText() instanceof android.text.Spanned)) {
            return null;
        }
        android.text.Spanned spanned = (android.text.Spanned) v.getText();
        for (android.text.style.ClickableSpan span : spanned.getSpans(0, spanned.length(), android.text.style.ClickableSpan.class)) {
            if (text.contentEquals(spanned.subSequence(spanned.getSpanStart(span), spanned.getSpanEnd(span)))) {
                return span;
            }
        }
        return null;
    }

    /** Types text into the EditText with this id name or hint. */
    public static void type(String idOrHint, String text) {
        View v = reach(idOrHint, true);
        if (!(v instanceof EditText)) {
            throw new AssertionError("no text field \"" + idOrHint + "\"; screen: " + visibleTexts());
        }
        typed = (EditText) v;
        ((EditText) v).setText(text);
        ((EditText) v).setSelection(((EditText) v).length()); // the cursor after the text, as a keyboard leaves it
        settle(300);
    }

    /** Presses back on the topmost activity. */
    public static void back() {
        top().onBackPressed();
        settle();
    }

    public static File screenshot(File png) throws IOException {
        List<View> roots = roots();
        View root = roots.isEmpty() ? top().getWindow().getDecorView() : roots.get(roots.size() - 1);
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        png.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return png;
    }
}
