/*
 * Converts between IM messages and styled text for a text chat bubble. The Editable constructor
 * walks the composer's image and custom spans in start order and turns them into face, custom and
 * text elements, and URL-like runs in the trailing text can become custom post elements. bindView
 * and getSummary go the other way, rebuilding styled text from the elements with emoticon bitmaps
 * read from assets and custom spans from CustomElemFactory. A face is written as its index digits
 * under an ImageSpan, which the Editable constructor parses back into the index.
 */
package com.caltavan.nn.im.message;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.CharacterStyle;
import android.text.style.ImageSpan;
import android.util.TypedValue;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.GsonBuilder;
import com.caltavan.nn.R;
import com.caltavan.nn.im.adapter.ChatAdapter;
import com.caltavan.nn.im.bean.CustomElemFactory;
import com.caltavan.nn.im.bean.CustomElemSpan;
import com.caltavan.nn.im.utils.EmoticonUtil;
import com.caltavan.nn.utils.DensityUtils;
import com.caltavan.nn.utils.StringUtils;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMElemType;
import com.tencent.imsdk.TIMFaceElem;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.imsdk.ext.message.TIMMessageDraft;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ChatMessage2 extends ChatMessage {
    /**
     * Set by bindView; getContext returns null until the message has been bound.
     */
    ChatAdapter.MessageViewHolder holder = null;
    /**
     * Emoticon width in dp, used only by getSummary; toSpannable always uses 24.
     */
    public int faceSize;
    public ChatMessage2(TIMMessage message, Context context) {
        this.message = message;
        this.context = context;
        faceSize=24;
    }
    public ChatMessage2 setFaceSize(int size){
        faceSize = size;
        return this;
    }

    /**
     * Builds a single text element and leaves context unset, so getSummary returns an empty string
     * for such a message.
     */
    public ChatMessage2(String mContent) {
        message = new TIMMessage();
        TIMTextElem elem = new TIMTextElem();
        elem.setText(mContent);
        message.addElement(elem);
    }

    /**
     * Copies the draft's elements in their order; context stays unset here as well.
     */
    public ChatMessage2(TIMMessageDraft draft){
        message = new TIMMessage();
        for( TIMElem e: draft.getElems()){
            message.addElement( e);
        }
    }

    /**
     * Copies the spans into a new list sorted by their start offset in s, leaving the array as it
     * was.
     */
    private List<ImageSpan> sortSpans(final Editable s, ImageSpan[] spans){
        ArrayList<ImageSpan> values = new ArrayList<>();
        for( ImageSpan span: spans){
            values.add(  span);
        }
        Collections.sort(values, new Comparator() {
            @Override
            public int compare(Object obj1, Object obj2) {
                ImageSpan first = (ImageSpan)obj1;
                ImageSpan second = (ImageSpan)obj2;
                return compareSpanStart(first,second);
            }
            public int compareSpanStart(ImageSpan o1,ImageSpan o2){
                return s.getSpanStart(o1)-s.getSpanStart(o2);
            }
        });
        return values;
    }

    /**
     * Spans are taken in ascending order of start offset. Text between spans becomes text
     * elements, each ImageSpan a face, and each CustomElemSpan an empty text element plus a custom
     * element. Text under any other style is kept as text.
     */
    public ChatMessage2(final Editable s) {
        message = new TIMMessage();
        // Collects every character style over the whole text; non-image, non-custom ones are
        // skipped below.
        CharacterStyle[] spans = s.getSpans(0,s.length(),CharacterStyle.class);
        // Sorted by start so the gaps of plain text between spans can be cut left to right.
        Arrays.sort(spans, new Comparator<CharacterStyle>() {
            @Override
            public int compare(CharacterStyle o1, CharacterStyle o2) {
                return s.getSpanStart(o1) - s.getSpanStart(o2);
            }
        });

        int lastEnd = 0;
        for (int i = 0; i < spans.length; i++) {
            // Text under any other style is not consumed here, so it ends up in the next gap or
            // the trailing text.
            if (!(spans[i] instanceof ImageSpan) && !(spans[i] instanceof CustomElemSpan)) {
                continue;
            }
            // 得到表情图片大图的起始位置
            int start = s.getSpanStart(spans[i]);
            // 得到表情图片大图的结束位置
            int end = s.getSpanEnd(spans[i]);
            // Example: "hi" followed by a face span over "12" at 2..4 gives lastEnd 0 < start 2,
            // so "hi" becomes a text element.
            if ( lastEnd < start ) {
                TIMTextElem elem = new TIMTextElem();
                elem.setText(s.subSequence(lastEnd,start).toString());
                message.addElement(elem);
            }

            if( spans[i] instanceof ImageSpan) {
                TIMFaceElem face = new TIMFaceElem();
                // The span's text holds the face index as digits, e.g. "12" gives index 12; text
                // that is not a number throws NumberFormatException.
                int index = Integer.parseInt(s.subSequence(start, end).toString());
                face.setIndex(index);
                // An index outside FACE_NAMES still makes a face element, but one carrying only
                // the index and no name data.
                if( index < EmoticonUtil.FACE_NAMES.length ) {
                    face.setData(EmoticonUtil.FACE_NAMES[index].getBytes(Charset.forName("UTF-8")));
                }
                message.addElement(face);
            }
            else if( spans[i] instanceof CustomElemSpan ){
                {
                    // An empty text element goes in before every custom element; because of it
                    // bindView always finds a Text element and adds no leading space.
                    TIMTextElem elem = new TIMTextElem();
                    elem.setText("");
                    message.addElement(elem);
                }
                CustomElemSpan<Object> span = (CustomElemSpan<Object>) spans[i];
                TIMCustomElem elem = new TIMCustomElem();
                // The whole span is stored as UTF-8 JSON produced by Gson.
                elem.setData(new GsonBuilder().create().toJson(span).getBytes(Charset.forName("UTF-8")));
                message.addElement(elem);
            }
            // If the next span starts before this end, no gap text is emitted for it.
            lastEnd = end;
        }
        // Only the text after the last span is searched for links; gaps between spans stay plain
        // text.
        if( lastEnd < s.length()){
            String left = s.subSequence(lastEnd,s.length()).toString();
            appendTextWithLinks(left);
        }
    }

    /**
     * A match whose last path segment is a positive number within int range and which contains
     * new_post_html becomes a custom element of type 8. Every other match stays plain text.
     */
    private void appendTextWithLinks(String left) {
        Pattern emailPattern  = Pattern.compile("(http://|ftp://|https://|www){0,1}[^\u4e00-\u9fa5\\s]*?\\.(com|net|cn|me|tw|fr)[^\u4e00-\u9fa5\\s]*");
        Matcher emailMatcher = emailPattern.matcher(left);
        int bIndex = 0;
        while(emailMatcher.find()){
            int index = emailMatcher.start();
            int e = emailMatcher.end();
            if( bIndex < index ){
                TIMTextElem elem = new TIMTextElem();
                elem.setText(left.substring(bIndex,index));
                message.addElement(elem);
            }
            String a = left.substring(index,e);
            // The text after the last slash, "42" in that example; with no slash the whole match
            // is taken.
            String id_str =a.substring(a.lastIndexOf("/") +1, a.length());
            int id=0;
            int type=0;
            if(StringUtils.isNumeric(id_str)){
                try {
                    // A value past int range, such as "99999999999", fails here and leaves id 0,
                    // so the match stays plain text.
                    id = Integer.parseInt(id_str);
                } catch (NumberFormatException ex) {
                    id = 0;
                }
                if( a.contains("new_post_html")){
                    type= 8;
                }
            }
            if( id > 0 && type > 0){
                {
                    TIMTextElem elem = new TIMTextElem();
                    elem.setText("");
                    message.addElement(elem);
                }
                // The span keeps the id, the type 8 and the matched text, and is then stored as
                // UTF-8 JSON like the spans in the constructor.
                CustomElemSpan<Object> span = new CustomElemSpan(id,type,a);
                TIMCustomElem elem = new TIMCustomElem();
                elem.setData(
                        new GsonBuilder().create().toJson(span).getBytes(Charset.forName("UTF-8")));
                message.addElement(elem);
            }
            else{
                TIMTextElem elem = new TIMTextElem();
                elem.setText(a);
                message.addElement(elem);
            }
            bIndex = e;
        }
        // Any text after the last match becomes a final text element; with no match at all this is
        // the whole string.
        if( bIndex < left.length() ) {
            TIMTextElem elem = new TIMTextElem();
            elem.setText(left.subSequence(bIndex, left.length()).toString());
            message.addElement(elem);
        }
    }

    @Override
    public Context getContext(){
        if( holder!=null)
            return holder .itemView.getContext();
        return null;
    }

    @Override
    public void bindView(ChatAdapter.MessageViewHolder viewHolder, Context context) {
        holder = viewHolder;
        // Called before the recall check, so the holder is prepared even when no text view is
        // added.
        prepareHolder( viewHolder);

        // Nothing is built for a message for which isRecalled returns true.
        if (!isRecalled( viewHolder)) {
            viewHolder.leftMessageLayout.setBackgroundResource(R.drawable.chat_left);
            viewHolder.rightMessageLayout.setBackgroundResource(R.drawable.chat_right);
            RelativeLayout layout = getContentLayout( viewHolder);
            // A new TextView is made and added to the content layout on each bind.
            TextView textMessage = new TextView(context);
            textMessage.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            textMessage.setTextColor(0xFF333333);
            // Lets clickable spans in the text react to taps; a highlight colour of 0 hides the
            // pressed highlight.
            textMessage.setMovementMethod(LinkMovementMethod.getInstance());
            textMessage.setHighlightColor(0);
            List<TIMElem> elemList = new ArrayList<>();
            SpannableStringBuilder s;
            boolean hasTextElem=false;
            for (int j = 0; j < message.getElementCount(); j++) {
                elemList.add(message.getElement(j));
                if(message.getElement(j).getType() == TIMElemType.Text){
                    hasTextElem = true;
                }
            }
            s = toSpannable(elemList, context);
            // A message made only of faces or custom elements gets a leading space, e.g. a lone
            // face 5 renders as " 5" with the image over "5".
            if( !hasTextElem){
                s.insert(0," ");
            }
            textMessage.setText( s );
            bindCommon( viewHolder);
            layout.addView( textMessage);
        }
    }

    @Override
    public CharSequence getSummary() {
        // Messages built without a context (text, draft or Editable constructors) always summarise
        // as an empty string.
        if( context==null)
            return "";
        // A cached summary wins; the one built below is returned without being stored here.
        CharSequence ret=getCachedSummary();
        if (ret != null) {
            return ret ;
        }
        // Face width in pixels from faceSize dp; bitmaps are scaled to this size.
        float width = DensityUtils.dpToPx( context, faceSize);
        SpannableStringBuilder sb = new SpannableStringBuilder();
        for (int i = 0; i < message.getElementCount(); i++) {
            switch (message.getElement(i).getType()) {
                case Text: {
                    TIMTextElem elem = (TIMTextElem) message.getElement(i);
                    sb.append(elem.getText());
                    break;
                }
                case Face: {
                    TIMFaceElem faceElem = (TIMFaceElem) message.getElement(i);
                    int start = sb.length();
                    try {
                        // Reads emoticon/<index>.png from assets; if that throws IOException
                        // nothing at all is appended for this face.
                        InputStream fis = context.getAssets().open(String.format( "emoticon/%d.png", faceElem.getIndex()));
                        if( fis!=null) {
                            Bitmap bitmap = BitmapFactory.decodeStream(fis);
                            Matrix matrix = new Matrix();
                            int W = bitmap.getWidth();
                            int H = bitmap.getHeight();
                            // Scales each axis on its own to a width-by-width square; a 48x32
                            // bitmap with width 72 gets scales 1.5 and 2.25, giving 72x72.
                            matrix.postScale(width / W, width / H);
                            bitmap = bitmap.createBitmap(bitmap, 0, 0, W, H, matrix, true);
                            ImageSpan span = new ImageSpan(context, bitmap, ImageSpan.ALIGN_BASELINE);
                            // The index digits are the placeholder text and the span covers
                            // exactly them, e.g. index 12 covers start..start+2.
                            sb.append(String.valueOf(faceElem.getIndex()));
                            sb.setSpan(span, start, start+digitCount(faceElem.getIndex()), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            fis.close();
                        }
                    }catch (IOException ex){

                    }
                    break;
                }
                case Custom:{
                    CustomElemSpan<Object> span = CustomElemFactory.getCustomElemSpan((TIMCustomElem)message.getElement(i));
                    if(span==null){
                        // A custom element the factory cannot turn into a span adds nothing to the
                        // text.
                        sb.append("");
                    }
                    else {
                        // The span's content is both the visible text and the range the span is
                        // attached to.
                        SpannableString    str = SpannableString.valueOf(span.getContent());
                        str.setSpan(span, 0, span.getContent().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        sb.append(str);
                    }
                    break;
                }
                default:
                    break;
            }
        }

        // Every freshly built summary ends with one space.
        sb.append(" ");
        ret = sb;
        return ret;
    }

    @Override
    public void release() {
    }

    /**
     * Counts characters of the decimal form, so a negative index also counts its minus sign, e.g.
     * -5 gives 2.
     */
    private static int digitCount( int i){
        return String.valueOf( i ).length();
    }

    /**
     * Same conversion as getSummary but always at 24 dp with no trailing space and no cache;
     * bindView uses it to fill the bubble.
     */
    public static SpannableStringBuilder toSpannable(List<TIMElem> elemList, Context context){
        float width = DensityUtils.dpToPx( context, 24);
        SpannableStringBuilder sb = new SpannableStringBuilder();
        for (int i = 0; i < elemList.size(); i++) {
            // Element types other than text, face and custom add nothing to the result.
            switch (elemList.get(i).getType()) {
                case Text: {
                    TIMTextElem elem = (TIMTextElem) elemList.get(i);
                    sb.append(elem.getText());
                    break;
                }
                case Face: {
                    TIMFaceElem faceElem = (TIMFaceElem) elemList.get(i);
                    int start = sb.length();
                    try {
                        InputStream fis = context.getAssets().open(String.format( "emoticon/%d.png", faceElem.getIndex()));
                        if( fis!=null) {
                            Bitmap bitmap = BitmapFactory.decodeStream(fis);
                            Matrix matrix = new Matrix();
                            int W = bitmap.getWidth();
                            int H = bitmap.getHeight();
                            matrix.postScale(width / W, width / H);
                            bitmap = bitmap.createBitmap(bitmap, 0, 0, W, H, matrix, true);
                            ImageSpan span = new ImageSpan(context, bitmap, ImageSpan.ALIGN_BASELINE);
                            sb.append(String.valueOf(faceElem.getIndex()));
                            sb.setSpan(span, start, start+digitCount(faceElem.getIndex()), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            fis.close();
                        }
                    }catch (IOException ex){

                    }
                    break;
                }
                case Custom:{
                    CustomElemSpan<Object> span = CustomElemFactory.getCustomElemSpan((TIMCustomElem)elemList.get(i));
                    if(span==null){
                        sb.append("");
                    }
                    else {
                        SpannableString str = SpannableString.valueOf(span.getContent());
                        str.setSpan(span, 0, span.getContent().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        sb.append(str);
                    }
                    break;
                }
                default:
                    break;
            }
        }
        return sb;
    }
}
