/*
 * Renders its drawable through a BitmapShader clipped to a circle or a rounded rectangle, with
 * optional outline strokes, and always crops the image to fill the content box. Image setters turn
 * the drawable into a bitmap, and updateShader rebuilds the shader and bounds for that bitmap and
 * the current size. updateMatrix then applies a centre-crop scale, and onDraw only paints shapes
 * with the prepared paints. The ready and pendingShader flags defer shader work requested before
 * setup runs at the end of the constructor.
 */
package com.caltavan.nn.wdget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.caltavan.nn.R;
import com.caltavan.nn.wdget.drawable.RoundedDrawable;

public class CircleImageView extends android.support.v7.widget.AppCompatImageView {



	/**
	 * Bitmap form of the current drawable; it is null when there is none or conversion failed, and
	 * in that case updateShader leaves the paint as it was.
	 */
	private Bitmap bitmap;

	private static final int SHAPE_ROUNDED = 0;
	private static final int SHAPE_CIRCLE = 1;
	private static final int SHAPE_RECT = 2;

	private static final int DEFAULT_BORDER_WIDTH = 0;
	private static final int DEFAULT_INNER_BORDER_WIDTH = 0;
	private static final int DEFAULT_BORDER_COLOR = Color.BLACK;
	private static final android.widget.ImageView.ScaleType SCALE_TYPE = ScaleType.CENTER_CROP;

	private static final Bitmap.Config BITMAP_CONFIG = Bitmap.Config.ARGB_8888;

	private final RectF imageBounds = new RectF();
	private final RectF shaderBounds = new RectF();
	private final RectF strokeBounds = new RectF();
	private final Matrix shaderMatrix = new Matrix();

	private final Paint bitmapPaint = new Paint();
	private final Paint borderPaint = new Paint();

	private int bitmapHeight;
	private int bitmapWidth;

	private int innerBorderColor = DEFAULT_BORDER_COLOR;
	private float innerBorderWidth = DEFAULT_INNER_BORDER_WIDTH;
	private int borderColor = DEFAULT_BORDER_COLOR;
	private float borderWidth = DEFAULT_BORDER_WIDTH;
	private float cornerRadius = 0.0f;
	private BitmapShader shader;
	private ColorFilter colorFilter;

	/**
	 * Half the smaller side of the content box, set by updateShader and used for the circle shape.
	 */
	private float radius;
	/**
	 * ready stays false until setup, so an updateShader call before then only sets pendingShader
	 * for setup to replay. This includes a call during the superclass constructor, before this
	 * class's field initialisers run. Neither field has an initialiser, so a value set during that
	 * constructor survives.
	 */
	private boolean pendingShader;
	private boolean ready;

	private int shapeType;

	private OnBitmapListener listener;

	/**
	 * Inset of the shader image within the view for the rounded shape; a value above zero also
	 * turns on the RoundedDrawable backdrop.
	 */
	private float borderPadding;

	public CircleImageView(Context context) {
		this(context, null);
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.CircleImageView, defStyleAttr, 0);
		// styleable indices: corner radius, border width/color, inner border width/color, shape, border padding
		cornerRadius = a.getDimensionPixelSize(5, 0);
		borderWidth = a.getDimensionPixelSize(0, DEFAULT_BORDER_WIDTH);
		borderColor = a.getColor(1, DEFAULT_BORDER_COLOR);
		innerBorderWidth = a.getDimensionPixelSize(2,
				DEFAULT_INNER_BORDER_WIDTH);
		innerBorderColor = a.getColor(3, DEFAULT_BORDER_COLOR);
		shapeType = a.getInt(7, -1);
		borderPadding = a.getDimensionPixelSize(6, 0);
		// Without an explicit shape attribute, a positive corner radius selects the rounded shape
		// and anything else selects the circle.
		if (shapeType == -1) {
			shapeType = cornerRadius > 0 ? SHAPE_ROUNDED : SHAPE_CIRCLE;
		}
		a.recycle();
		// Runs last so that a shader request made while the superclass was being constructed is
		// replayed with the attributes now read.
		setup();

	}

	private void setup() {
		// Calls the superclass directly because the override below never forwards to it.
		super.setScaleType(SCALE_TYPE);
		ready = true;
		if (pendingShader) {
			updateShader();
			pendingShader = false;
		}
	}

	@Override
	public android.widget.ImageView.ScaleType getScaleType() {
		return SCALE_TYPE;
	}

	@Override
	public void setScaleType(android.widget.ImageView.ScaleType scaleType) {
		// CENTER_CROP is accepted without forwarding, which keeps setup's setting; any other type
		// throws because updateMatrix always centre-crops.
		if (scaleType != SCALE_TYPE) {
			throw new IllegalArgumentException(String.format(
					"ScaleType %s not supported.", scaleType));
		}
	}

	@Override
	public void setAdjustViewBounds(boolean adjustViewBounds) {

		// Turning adjustViewBounds on throws, and false is ignored.
		if (adjustViewBounds) {
			throw new IllegalArgumentException(
					"adjustViewBounds not supported.");
		}
	}

	/**
	 * Backdrop for the padded rounded shape, built lazily in onDraw and cleared by every
	 * updateShader call so it is rebuilt for a new image or size.
	 */
	RoundedDrawable roundedDrawable;

	@Override
	protected void onDraw(Canvas canvas) {
		// super.onDraw is not called, so the image appears only through bitmapPaint's shader.
		if (getDrawable() == null) {
			return;
		}
		switch (shapeType) {
		case SHAPE_ROUNDED:
			// A padded rounded shape first draws the image through RoundedDrawable across the
			// whole view, then the shader image inset by borderPadding on top. The drawable is
			// built on the first draw after the image or size changes.
			if(borderPadding > 0){
				Resources res = getResources();
				Drawable drawable = getDrawable();

				float roundedRadius = this.cornerRadius;
				float borderRadius = this.borderPadding;

				if (roundedDrawable == null) {
					roundedDrawable =

							new RoundedDrawable(res,
									drawable,
									roundedRadius,
									borderRadius,
									borderRadius);
				}
				roundedDrawable.setBounds(0, 0, getWidth(), getHeight());
				roundedDrawable.draw(canvas);
			}

			imageBounds.set(getPaddingLeft(), getPaddingTop(),
					getWidth() - getPaddingRight(), getHeight()
							- getPaddingBottom());
			// The image is drawn inside the padding ring left for the backdrop.
			imageBounds.inset(borderPadding,borderPadding);

			canvas.drawRoundRect(imageBounds, cornerRadius, cornerRadius,
					bitmapPaint);
			if (borderWidth > 0) {
				strokeBounds.set(getPaddingLeft(), getPaddingTop(),
						getWidth() - getPaddingRight(), getHeight()
								- getPaddingBottom());
				// Half the stroke width is added to the inset because a stroke straddles its path:
				// with borderWidth 4 and borderPadding 6, the path sits 8 px in and the stroke
				// covers 6 to 10 px.
				strokeBounds.inset(borderWidth / 2 + borderPadding, borderWidth / 2 + borderPadding);
				borderPaint.setColor(borderColor);
				borderPaint.setStrokeWidth(borderWidth);
				canvas.drawRoundRect(strokeBounds, cornerRadius, cornerRadius,
						borderPaint);
			}
			break;
		case SHAPE_CIRCLE:
			canvas.drawCircle(getWidth() / 2, getHeight() / 2, radius,
					bitmapPaint);
			if (borderWidth > 0) {
				borderPaint.setColor(borderColor);
				borderPaint.setStrokeWidth(borderWidth);
				// Pulls the stroke inward by half its width so it lies on the image edge: radius
				// 50 and border 4 centre the stroke at 48, covering 46 to 50.
				float borderRadius = radius - borderWidth / 2;
				canvas.drawCircle(getWidth() / 2, getHeight() / 2, borderRadius,
						borderPaint);
			}

			if (innerBorderWidth > 0) {
				borderPaint.setColor(innerBorderColor);
				borderPaint.setStrokeWidth(innerBorderWidth);
				// The inner ring moves inward by a further half of its own width.
				float innerBorderRadius = radius - borderWidth / 2 - innerBorderWidth / 2;
				canvas.drawCircle(getWidth() / 2, getHeight() / 2,
						innerBorderRadius, borderPaint);
			}
			break;

		case SHAPE_RECT:

			break;
		}

	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Bounds, radius and matrix depend on the size, so the shader is rebuilt for the new size.
		updateShader();
	}

	public int getBorderColor() {
		return borderColor;
	}

	public void setBorderColor(int borderColor) {
		// Equal values return early, which skips a redraw.
		if (borderColor == this.borderColor) {
			return;
		}

		this.borderColor = borderColor;
		invalidate();
	}

	public void setBorderColorResource(@ColorRes int borderColorRes) {
		setBorderColor(getContext().getResources().getColor(borderColorRes));
	}

	public float getBorderWidth() {
		return borderWidth;
	}

	public void setBorderWidth(float borderWidth) {
		if (borderWidth == this.borderWidth) {
			return;
		}
		this.borderWidth = borderWidth;
		invalidate();
	}

	public void setBorderInnerColor(int borderInnerColor) {
		if (innerBorderColor == borderInnerColor) {
			return;
		}
		this.innerBorderColor = borderInnerColor;
		invalidate();
	}

	public void setBordeInnerWidth(float radius) {
		if (innerBorderWidth == radius) {
			return;
		}
		this.innerBorderWidth = radius;
		invalidate();
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		// The bitmap comes from the argument before updateShader runs; the listener is called even
		// when the bitmap is null.
		bitmap = drawableToBitmap(drawable);
		notifyBitmapListener(bitmap);
		updateShader();
	}

	@Override
	public void setImageResource(@DrawableRes int resId) {
		super.setImageResource(resId);
		bitmap = drawableToBitmap(getDrawable());
		updateShader();
	}

	@Override
	public void setImageURI(Uri uri) {
		super.setImageURI(uri);
		bitmap = drawableToBitmap(getDrawable());
		updateShader();
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
		// Identity comparison, so a separate but equal filter still causes a redraw.
		if (cf == colorFilter) {
			return; // Do nothing
		}

		colorFilter = cf;
		// The filter applies to the shader paint only; borders are drawn unfiltered.
		bitmapPaint.setColorFilter(colorFilter);
		invalidate();
	}

	private Bitmap drawableToBitmap(Drawable drawable) {
		if (drawable == null) {
			return null;
		} else if (drawable instanceof BitmapDrawable) {
			// A BitmapDrawable already holds a bitmap, so that bitmap is used directly.
			return ((BitmapDrawable) drawable).getBitmap();
		}
		Bitmap bitmap = null;
		try {
			if (drawable instanceof ColorDrawable) {
				// A colour drawable has no intrinsic size, so it fills a 2 x 2 bitmap, which the
				// shader scales over the whole shape.
				bitmap = Bitmap.createBitmap(2, 2, BITMAP_CONFIG);
			} else {
				// Other drawables render at their intrinsic size; a size of zero or less makes
				// createBitmap throw, and that, like running out of memory, yields null.
				bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
						drawable.getIntrinsicHeight(), BITMAP_CONFIG);

			}
			Canvas canvas = new Canvas(bitmap);
			drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
			drawable.draw(canvas);
			return bitmap;
		} catch (OutOfMemoryError | Exception e) {
			return null;
		}
	}

	private void updateShader() {
		// Cleared first, even when returning early, so the backdrop is rebuilt from the current
		// drawable on the next draw.
		roundedDrawable = null;
		if (!ready) {
			pendingShader = true;
			return;
		}
		if (bitmap == null) {
			return;
		}

		shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		bitmapPaint.setAntiAlias(true);
		bitmapPaint.setShader(shader);

		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setAntiAlias(true);

		bitmapHeight = bitmap.getHeight();
		bitmapWidth = bitmap.getWidth();

		// Content box inside the view padding; it is copied to shaderBounds, and onDraw sets
		// strokeBounds again before using it for the rounded border.
		strokeBounds.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());

		shaderBounds.set(strokeBounds);
		radius = Math.min(shaderBounds.height() / 2, shaderBounds.width() / 2);

		updateMatrix();
		invalidate();
	}

	/**
	 * Returns the live paint, so changes made to it affect later draws.
	 */
	public Paint getBitmapPaint(){
		return bitmapPaint;
	}

	private void updateMatrix() {
		float scale;
		float dx = 0;
		float dy = 0;

		shaderMatrix.set(null);

		// Cross-multiplied aspect check: a relatively wider bitmap is scaled to the box height and
		// centred horizontally, otherwise it is scaled to the width and centred vertically. A 200
		// x 100 bitmap in a 100 x 100 box gets scale 1 and dx -50, showing its middle.
		if (bitmapWidth * shaderBounds.height() > shaderBounds.width()
				* bitmapHeight) {
			scale = shaderBounds.height() / (float) bitmapHeight;
			dx = (shaderBounds.width() - bitmapWidth * scale) * 0.5f;
		} else {
			scale = shaderBounds.width() / (float) bitmapWidth;
			dy = (shaderBounds.height() - bitmapHeight * scale) * 0.5f;
		}
		shaderMatrix.setScale(scale, scale);
		// Offsets become whole pixels and are shifted by the box's top-left corner so the image
		// aligns with the padded content area.
		shaderMatrix.postTranslate((int) (dx + 0.5f) + shaderBounds.left,
				(int) (dy + 0.5f) + shaderBounds.top);
		// Needs shader to exist, which updateShader ensures by creating it before calling here.
		shader.setLocalMatrix(shaderMatrix);
	}

	public void setOnBitmapListener(OnBitmapListener listener){
		this.listener = listener;
	}

	private void notifyBitmapListener(Bitmap bitmap){
		if(listener!=null){
			listener.onBitmapLoaded(bitmap);
		}
	}

	public interface OnBitmapListener {
		void onBitmapLoaded(Bitmap bitmap);
	}

	/**
	 * Changes only the corner radius used by the rounded shape and redraws; the shape type chosen
	 * at construction stays.
	 */
	public void setmRadius(float cornerRadius) {
		this.cornerRadius = cornerRadius;
		invalidate();
	}
}
