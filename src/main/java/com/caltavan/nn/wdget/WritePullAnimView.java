/*
 * Draws a filled circle with a white pencil outline drawn up to a given fraction of its length.
 * The circle switches from the unfinished color to the finished color once the fraction reaches 1.
 * setPercent clamps the fraction and redraws, and at 1 it goes through notifyComplete, which marks
 * the view complete and calls the listener. onDraw rebuilds the outline path on every pass and
 * cuts it to length with PathMeasure.
 */
package com.caltavan.nn.wdget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

public class WritePullAnimView extends View {

    private Context context;
    private float strokeWidth;
    private float inset;
    private float offset;
    private boolean completed = false;
    private int unfinishedColor = 0xffbfbfbf;
    private int finishedColor = 0xff4ed5c7;
    /**
     * Starts at 1, so the whole outline is drawn before setPercent is first called, while the
     * circle still uses the unfinished color.
     */
    private float    percent = 1;
    private CompleteListener completeListener;
    /**
     * Only this constructor sets the dp-based inset, offset and stroke width. The three-argument
     * constructor leaves them at 0, and the one-argument constructor delegates here.
     */
    public WritePullAnimView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        inset = dpToPx(12f);
        offset = dpToPx(16f);
        strokeWidth = dpToPx(2.5f);

        setLayerType( LAYER_TYPE_SOFTWARE, null);
    }


    public void setComplateListener(CompleteListener completeListener) {
        this.completeListener = completeListener;
    }

    public WritePullAnimView(Context context,@Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public WritePullAnimView(Context context) {
        this(context,null);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = getMeasuredWidth(),height = getMeasuredHeight();
        Paint paint = new Paint();
        paint.setStrokeWidth(strokeWidth);
        paint.setAntiAlias(true);


        paint.setColor(completed ? finishedColor : unfinishedColor);
        canvas.drawCircle(width/2,height/2, width/2, paint);

        paint.setStyle(Paint.Style.STROKE);
        paint.setColor( 0xffffffff );
        Path path = buildPath(width,height);
        PathMeasure pathMeasure = new PathMeasure(path, false);
        float length = pathMeasure.getLength();
        Path segment = new Path();
        // With startWithMoveTo true, the segment begins at the path's start. For example, a
        // percent of 0.5 draws the first half of the outline's length.
        pathMeasure.getSegment(0, length * percent, segment, true);
        canvas.drawPath(segment, paint);
    }

    /**
     * Builds one open outline. Starting from (0.45 x width, inset), it runs left, down and right
     * around three rounded corners whose quadratic curves span offset minus inset, then goes up
     * the right edge and through the pencil's tail and tip points, given as fractions of width and
     * height. At a density of 2, inset is 24 px and offset is 32 px, so each corner spans 8 px.
     */
    public Path buildPath(float width, float height){
        Path path = new Path();

        //铅笔头
        path.moveTo( width * 0.45f,inset);
        path.lineTo( offset,inset );
        path.quadTo( inset,inset, inset,offset);
        path.lineTo(inset,  height- offset);
        path.quadTo(inset, height-inset,offset, height- inset);
        path.lineTo(width - offset,  height - inset);
        path.quadTo( width-inset, height-inset, width-inset, height-offset);

        path.lineTo(width - inset, height * 0.48f ); //笔尾上边
        path.quadTo( width - inset * 1.1f, height * 0.38f, width - dpToPx( 16.5f ), height * 0.45f  );


        path.lineTo( 0.50f* width, height * 0.65f ); //下
        path.lineTo( 0.38f* width, height * 0.65f ); //笔尖
        path.lineTo( 0.38f* width, height * 0.52f ); //笔尖

        path.lineTo( 0.6f* width, inset ); //笔尖

        path.lineTo( 0.7f* width, offset * 1.0f ); //笔尖
        return path;
    }

    public int dpToPx(float dp) {
        // Truncates the scaled value to an int, so fractional pixels are dropped.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getContext().getResources().getDisplayMetrics());
    }

    public int spToPx(float sp){
        return (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,sp,getContext().getResources().getDisplayMetrics());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setPercent(float percent) {
        this.percent = percent;

        if (this.percent < 0) this.percent = 0;
        if (this.percent > 1) this.percent = 1;
        // Every call with a value of 1 or more reaches notifyComplete, so the listener runs again
        // on each such call.
        if (this.percent == 1){
            notifyComplete();
        } else {
            completed = false;
            invalidate();
        }
    }

    public void notifyComplete() {
        completed = true;
        if (completeListener != null){
            completeListener.onComplete();
        }
        invalidate();
    }

    public boolean isCompleted() {
        return completed;
    }

    public static interface CompleteListener{
        public void onComplete();
    }
}
