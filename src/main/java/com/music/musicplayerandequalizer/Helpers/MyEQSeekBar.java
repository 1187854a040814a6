/*
 * A vertical equalizer slider drawn on a plain View, with its position kept in currentDegrees as a
 * percentage from 0 at the bottom to 100 at the top. Vertical drags that start near the thumb
 * change that percentage, map it to a whole number between minValue and maxValue for the floating
 * label, and pass the flag and percentage to OnProgressChangeListener. Construction reads the
 * styled attributes, loads the thumb bitmaps and builds the paints in that order, because later
 * steps use colors, sizes and drawables set by earlier ones. Each draw reloads the bitmaps, then
 * paints the track, the thumb and the label. drawThumb stores thumbCenterY, which the touch hit
 * test and the label position use.
 */
package com.music.musicplayerandequalizer.Helpers;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

import app.core.main.Styleables;
import app.util.MusicUtils;
import com.musicplayer.media.audioplayer.equalizer.mp3player.R;

public class MyEQSeekBar extends View {
    public int activeColor;
    public String bottomText;
    public int bottomTextColor = -16777216;
    public int bottomTextSize = 50;
    public int bottomPadding = 200;
    public Context context;
    /**
     * Percentage of the track, clamped to 0..100 by dragging but not by setCurrentDegrees; 100
     * puts the thumb at the top.
     */
    public float currentDegrees = 0.0f;
    public int currentValue;
    public boolean enabled = true;
    public Paint.FontMetrics fontMetrics;
    public Paint fillPaint;

    public MyEQSeekBar(Context context) {
        this(context, null);
    }

    public MyEQSeekBar(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public MyEQSeekBar(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        init(context, attributeSet, i);
    }

    /**
     * Returns this view's own height, which every vertical distance and drag ratio is measured
     * against.
     */
    private int getParentHeight() {
        return getHeight();
    }

    public Paint strokePaint;
    public Bitmap thumbBitmap;
    public Bitmap thumbBitmapOff;
    public Bitmap thumbBitmapPressed;
    public Drawable thumbDrawable;
    public Drawable thumbDrawableOff;
    public Drawable thumbDrawablePressed;
    public int thumbHeight;
    /**
     * Set on each touch-down; when false, later moves neither shift the thumb nor notify the
     * listener.
     */
    public boolean isTouchingThumb = true;
    public int inactiveColor = Color.rgb(61, 82, 89);
    public boolean isSliding;
    public String valueText = "";
    public Paint textPaint;
    public int thumbOffset;
    public int topPadding = 100;
    public int trackOffset = 0;
    /**
     * Any caller-chosen number, handed back unchanged to the listener so one listener can tell
     * several bars apart.
     */
    public int flag;
    public OnProgressChangeListener progressListener;
    public int progressWidth = 20;
    public int maxValue = 15;
    public int valueTextOffset;
    public int valueTextSize = 50;
    public float lastRawX;
    public float lastRawY;
    public int minValue = -15;
    public Matrix matrix = new Matrix();
    public boolean showSign = true;
    public int progressColor = Color.rgb(90, 189, 220);
    /**
     * Written by drawThumb during each draw, so the hit test uses the thumb position from the last
     * frame drawn.
     */
    public int thumbCenterY;
    public int trackLength;
    public Paint valuePaint;
    public int valueTextColor = -1;
    public RectF trackRect = new RectF();
    public RectF progressRect = new RectF();
    public int trackWidth = 20;
    public boolean isRotated;
    public boolean showValue;

    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        return super.dispatchTouchEvent(motionEvent);
    }

    /**
     * Action 0 is down, 1 up, 2 move and 3 cancel. The parent is first told not to steal the
     * gesture; touches on a disabled bar are still consumed but change nothing.
     */
    public boolean onTouchEvent(MotionEvent motionEvent) {
        if (isEnabled() && this.enabled) {
            getParent().requestDisallowInterceptTouchEvent(true);
            switch (motionEvent.getAction()) {
                case 0:
                    this.lastRawY = motionEvent.getRawY();
                    this.lastRawX = motionEvent.getRawX();
                    // a drag only moves the thumb if it started near the thumb
                    if (motionEvent.getY() > ((float) (this.thumbCenterY + (this.thumbHeight / 2) + 30)) || motionEvent.getY() < ((float) ((this.thumbCenterY - (this.thumbHeight / 2)) - 30))) {
                        this.isTouchingThumb = false;
                    } else {
                        this.isTouchingThumb = true;
                    }
                    this.isSliding = true;
                    break;
                case 1:
                case 3:
                    this.isSliding = false;
                    invalidate();
                    break;
                case 2:
                    // A sideways move of more than 70 px that did not start on the thumb lets the
                    // parent intercept again, so a scrolling container can take the gesture.
                    if (Math.abs(this.lastRawX - motionEvent.getRawX()) > 70.0f && !this.isTouchingThumb) {
                        getParent().requestDisallowInterceptTouchEvent(false);
                    }
                    if (this.isTouchingThumb) {
                        // The drag converts pixels into percent of the view height. With height
                        // 500, moving the finger up 50 px adds 50 / 500 * 100 = 10 points.
                        this.currentDegrees += (((this.lastRawY - motionEvent.getRawY()) * 1.0f) / ((float) getParentHeight())) * ((float) 100);
                        if (this.currentDegrees > 100.0f) {
                            this.currentDegrees = 100.0f;
                        }
                        if (this.currentDegrees < 0.0f) {
                            this.currentDegrees = 0.0f;
                        }
                        if (this.showValue) {
                            // With minValue -15 and maxValue 15: 50 percent gives (int) 15 - 15 =
                            // 0, and 73 percent gives (int) 21.9 - 15 = 6, shown as "+6" when
                            // showSign is on. Zero and negative values get no added sign.
                            this.currentValue = ((int) ((this.currentDegrees / 100.0f) * ((float) (this.maxValue - this.minValue)))) + this.minValue;
                            this.valueText = this.currentValue + "";
                            if (this.currentValue > 0) {
                                this.valueText = (this.showSign ? "+" : "") + this.currentValue;
                            }
                        }
                        notifyProgressListener();
                        // Only Y is moved forward, so each move adds only the change since the
                        // previous event; lastRawX keeps the down position for the sideways test.
                        this.lastRawY = motionEvent.getRawY();
                        invalidate();
                        break;
                    } else {
                        return true;
                    }
                default:
                    this.isSliding = false;
                    break;
            }
        }
        return true;
    }

    public void setBottomText(String str) {
        this.bottomText = str;
        invalidate();
    }

    /**
     * Besides blocking touches, the flag changes the fill color, the thumb bitmap and the shine
     * tint on the next draw.
     */
    public void setEnable(boolean z) {
        this.enabled = z;
        invalidate();
    }

    /**
     * Redraws without calling the listener; the label text is only refreshed by a later drag.
     */
    public void setCurrentDegrees(float f2) {
        this.currentDegrees = f2;
        invalidate();
    }

    public float getCurrentDegrees() {
        return this.currentDegrees;
    }

    public boolean getIsSliding() {
        return this.isSliding;
    }

    public void setIsShowSign(boolean z) {
        this.showSign = z;
    }

    /**
     * Takes effect on the next drag, since the label is only recomputed while dragging.
     */
    public void setCurrentValueMin(int i) {
        this.minValue = i;
    }

    public void setCurrentValueMax(int i) {
        this.maxValue = i;
    }

    public interface OnProgressChangeListener {
        void onProgressChanged(int flag, float progress);
    }

    public int getFlag() {
        return this.flag;
    }

    public void setFlag(int i) {
        this.flag = i;
    }

    /**
     * Renders into a square whose side is the screen width divided by 13, for example 1080 / 13 =
     * 83 px. Drawables that are not fully opaque (-1 is the opaque pixel format) get an ARGB_8888
     * bitmap so alpha is kept; opaque ones use the smaller RGB_565.
     */
    public Bitmap drawableToBitmap(Drawable drawable) {
        Bitmap bitmap;
        if (drawable == null) {
            return null;
        }
        Display defaultDisplay = ((WindowManager) this.context.getSystemService("window")).getDefaultDisplay();
        Point point = new Point();
        defaultDisplay.getSize(point);
        int i = point.x / 13;
        if (drawable.getOpacity() != -1) {
            bitmap = Bitmap.createBitmap(i, i, Bitmap.Config.ARGB_8888);
        } else {
            bitmap = Bitmap.createBitmap(i, i, Bitmap.Config.RGB_565);
        }
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, i, i);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Each thumb drawable not supplied by attributes falls back to the same equalizer thumb
     * resource. Runs on every draw, so the bitmaps are rebuilt each frame.
     */
    public final void loadDrawables() {
        if (this.thumbDrawable == null) {
            this.thumbDrawable = getResources().getDrawable(R.drawable.ic_thumb_equalizer);
        }
        if (this.thumbDrawablePressed == null) {
            this.thumbDrawablePressed = getResources().getDrawable(R.drawable.ic_thumb_equalizer);
        }
        if (this.thumbDrawableOff == null) {
            this.thumbDrawableOff = getResources().getDrawable(R.drawable.ic_thumb_equalizer);
        }
        LayerDrawable layerDrawable = (LayerDrawable) ContextCompat.getDrawable(this.context, R.drawable.ic_thumb_equalizer);
        Drawable shineLayer = layerDrawable.findDrawableByLayerId(R.id.itemShine);
        Log.e("SAdsadsasd", "---- < " + this.enabled);
        // The layer with id itemShine is tinted with activeColor while enabled and with the
        // disabled switch color otherwise.
        shineLayer.setColorFilter(this.enabled ? this.activeColor : getResources().getColor(R.color.switchdisable), PorterDuff.Mode.SRC_ATOP);
        this.thumbBitmap = drawableToBitmap(this.thumbDrawable);
        this.thumbBitmapOff = drawableToBitmap(this.thumbDrawableOff);
        this.thumbBitmapPressed = drawableToBitmap(this.thumbDrawablePressed);
        // Height is read before any rotation; the bitmaps are square, so a 90 degree turn keeps
        // the same size.
        this.thumbHeight = this.thumbBitmap.getHeight();
        if (this.isRotated) {
            this.thumbBitmap = MusicUtils.rotateBitmap(this.thumbBitmap, 90);
            this.thumbBitmapOff = MusicUtils.rotateBitmap(this.thumbBitmapOff, 90);
            this.thumbBitmapPressed = MusicUtils.rotateBitmap(this.thumbBitmapPressed, 90);
        }
    }

    /**
     * The label shows only while dragging a bar that has showValue on.
     */
    public final void drawValueText(Canvas canvas) {
        if (this.showValue && this.isSliding) {
            // Undoes the save made at the end of drawTrack, removing the thumb translation so the
            // text is placed in view coordinates.
            canvas.restore();
            // The baseline sits one text height above the thumb's top edge and is held at least
            // one text height below topPadding, so the label stays inside the view near the top.
            float baseline = (float) ((this.thumbCenterY - (this.thumbHeight / 2)) - (this.fontMetrics.bottom - this.fontMetrics.top));
            if (baseline < ((float) this.topPadding) + (this.fontMetrics.bottom - this.fontMetrics.top)) {
                baseline = ((float) this.topPadding) + (this.fontMetrics.bottom - this.fontMetrics.top);
            }
            canvas.drawText(this.valueText, (float) (getWidth() / 2), baseline + ((float) this.valueTextOffset), this.valuePaint);
        }
    }

    public final void init(Context context, AttributeSet attributeSet, int i) {
        readAttributes(context, attributeSet, i);
        loadDrawables();
        initPaints();
    }

    public final void initPaints() {
        this.fillPaint = new Paint();
        this.fillPaint.setStyle(Paint.Style.FILL);
        this.fillPaint.setTextSize(10.0f);
        this.strokePaint = new Paint();
        this.strokePaint.setAntiAlias(true);
        this.strokePaint.setDither(true);
        this.strokePaint.setStrokeWidth(10.0f);
        this.strokePaint.setShader(null);
        this.strokePaint.setStyle(Paint.Style.STROKE);
        this.strokePaint.setShadowLayer(10.0f, 10.0f, 10.0f, -65536);
        this.strokePaint.setColor(-16776961);
        this.strokePaint.setStrokeCap(Paint.Cap.ROUND);
        this.textPaint = new Paint();
        this.textPaint.setDither(true);
        this.textPaint.setColor(this.bottomTextColor);
        this.textPaint.setTextSize((float) this.bottomTextSize);
        this.textPaint.setStyle(Paint.Style.FILL);
        this.textPaint.setTextAlign(Paint.Align.CENTER);
        this.valuePaint = new Paint();
        this.valuePaint.setDither(true);
        this.valuePaint.setColor(this.valueTextColor);
        this.valuePaint.setTextSize((float) this.valueTextSize);
        this.valuePaint.setStyle(Paint.Style.FILL);
        this.valuePaint.setTextAlign(Paint.Align.CENTER);
        this.fontMetrics = this.valuePaint.getFontMetrics();
    }

    public void onLayout(boolean z, int i, int i2, int i3, int i4) {
        super.onLayout(z, i, i2, i3, i4);
    }

    public void onMeasure(int i, int i2) {
        super.onMeasure(i, i2);
    }

    /**
     * Indices refer to positions in Styleables.MyEQSeekBar; each default here overwrites the
     * field's initial value when the attribute is absent. This also stores the context that
     * loadDrawables and drawableToBitmap need.
     */
    public final void readAttributes(Context context, AttributeSet attributeSet, int i) {
        this.context = context;
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attributeSet, Styleables.MyEQSeekBar, i, 0);
        this.topPadding = (int) typedArray.getDimension(19, 100.0f);
        this.bottomPadding = (int) typedArray.getDimension(2, 100.0f);
        this.trackWidth = (int) typedArray.getDimension(1, 20.0f);
        this.trackOffset = (int) typedArray.getDimension(4, 0.0f);
        this.progressWidth = (int) typedArray.getDimension(6, 20.0f);
        this.bottomText = typedArray.getString(3);
        this.bottomTextSize = (int) typedArray.getDimension(13, 50.0f);
        this.bottomTextColor = typedArray.getColor(12, -16777216);
        this.inactiveColor = typedArray.getColor(0, Color.rgb(61, 82, 89));
        this.activeColor = typedArray.getColor(18, Color.rgb(61, 82, 89));
        this.progressColor = typedArray.getColor(5, Color.rgb(90, 189, 220));
        this.thumbDrawable = typedArray.getDrawable(14);
        this.thumbOffset = (int) typedArray.getDimension(16, 0.0f);
        this.thumbDrawablePressed = typedArray.getDrawable(20);
        this.thumbDrawableOff = typedArray.getDrawable(15);
        this.showValue = typedArray.getBoolean(7, false);
        this.valueTextColor = typedArray.getColor(10, -1);
        this.valueTextSize = (int) typedArray.getDimension(11, 50.0f);
        this.valueTextOffset = (int) typedArray.getDimension(9, 0.0f);
        typedArray.getDimension(17, 100.0f);
        typedArray.recycle();
        // A missing or empty bottom label becomes "" so drawing it is harmless.
        if (TextUtils.isEmpty(this.bottomText)) {
            this.bottomText = "";
        }
    }

    /**
     * Must run before drawThumb, since it computes trackLength and saves the canvas state that
     * drawValueText restores.
     */
    public final void drawTrack(Canvas canvas) {
        // The track runs from half a thumb below topPadding to half a thumb above bottomPadding,
        // stretched by thumbOffset at both ends.
        this.trackRect.set((float) ((getWidth() - this.trackWidth) / 2), (float) ((this.topPadding + (this.thumbHeight / 2)) - this.thumbOffset), (float) ((getWidth() + this.trackWidth) / 2), (float) ((getParentHeight() - this.bottomPadding) - (this.thumbHeight / 2) + this.thumbOffset));
        // Travel of the thumb's top edge. With height 600, paddings of 100 and a thumb of 80,
        // trackLength = 600 - 80 - 200 = 320.
        this.trackLength = (getParentHeight() - this.thumbHeight) - (this.bottomPadding + this.topPadding);
        this.fillPaint.setColor(this.inactiveColor);
        canvas.drawRoundRect(this.trackRect, (float) (this.trackWidth / 2), (float) (this.trackWidth / 2), this.fillPaint);
        this.fillPaint.setColor(this.enabled ? this.progressColor : this.inactiveColor);
        // The fill covers the part below the thumb. With the numbers above and 25 percent, its top
        // is 75 * 320 / 100 + 40 + 100 = 380 and it runs to the track's bottom end.
        this.progressRect.set((float) ((getWidth() - this.progressWidth) / 2), ((((100.0f - this.currentDegrees) * ((float) this.trackLength)) / 100.0f) + ((float) (this.thumbHeight / 2)) + ((float) this.topPadding)) - ((float) this.thumbOffset), (float) ((getWidth() + this.progressWidth) / 2), (float) ((getParentHeight() - this.bottomPadding) - (this.thumbHeight / 2) + this.thumbOffset));
        canvas.drawRoundRect(this.progressRect, (float) (this.progressWidth / 2), (float) (this.progressWidth / 2), this.fillPaint);
        // The bottom label baseline sits halfway into bottomPadding, moved by trackOffset.
        float parentHeight = (float) (getParentHeight() - (this.bottomPadding / 2) + this.trackOffset);
        if (this.bottomText != null) {
            canvas.drawText(this.bottomText, (float) (getWidth() / 2), parentHeight, this.textPaint);
        }
        canvas.save();
    }

    public final void notifyProgressListener() {
        if (this.progressListener != null) {
            this.progressListener.onProgressChanged(this.flag, this.currentDegrees);
        }
    }

    public final void drawThumb(Canvas canvas) {
        // The same 0..100 to pixel mapping as the fill: at 100 percent the thumb's top edge is at
        // topPadding, at 0 it is trackLength lower.
        this.thumbCenterY = ((int) ((((100.0f - this.currentDegrees) / 100.0f) * ((float) this.trackLength)) + ((float) this.topPadding))) + (this.thumbHeight / 2);
        if (this.enabled) {
            // Moves the canvas to the thumb's top-left corner, horizontally centered, and draws
            // there; the pressed bitmap is used while sliding.
            canvas.translate((float) ((getWidth() / 2) - (this.thumbBitmap.getWidth() / 2)), ((float) this.topPadding) + (((100.0f - this.currentDegrees) / 100.0f) * ((float) this.trackLength)));
            canvas.drawBitmap(this.isSliding ? this.thumbBitmapPressed : this.thumbBitmap, this.matrix, null);
            return;
        }
        canvas.translate((float) ((getWidth() / 2) - (this.thumbBitmapOff.getWidth() / 2)), ((float) this.topPadding) + (((100.0f - this.currentDegrees) / 100.0f) * ((float) this.trackLength)));
        canvas.drawBitmap(this.thumbBitmapOff, this.matrix, null);
    }

    /**
     * The order matters: drawTrack sets trackLength for drawThumb, and drawThumb sets thumbCenterY
     * for drawValueText and the next touch.
     */
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        loadDrawables();
        drawTrack(canvas);
        drawThumb(canvas);
        drawValueText(canvas);
    }

    public void setOnProgressListener(OnProgressChangeListener onProgressChangeListener) {
        this.progressListener = onProgressChangeListener;
    }
}
