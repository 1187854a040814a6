package com.music.musicplayerandequalizer.LyricalView;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import app.model.sort.SortableEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the lines of an .lrc file, one under the other. The current line (the last one whose
 * time is at or before the time given to scrollToTime) is highlighted and kept in the middle of
 * the view. Tapping a line hands its time and text to the OnPlayIndicatorLineListener.
 */
public class LrcView extends View {

    public interface OnPlayIndicatorLineListener {
        void onPlayIndicatorLine(long time, String content);
    }

    public List<SortableEntry> lines;
    public final List<StaticLayout> layouts = new ArrayList<>();
    /** Top of each laid-out line, in content pixels. */
    public float[] tops = new float[0];
    public int current;
    /** Content y that sits at the middle of the view. */
    public float offset;
    public String emptyHint = "";
    public final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    public final float lineGap;
    public ValueAnimator animator;
    public OnPlayIndicatorLineListener listener;

    public LrcView(Context context, AttributeSet attrs) {
        super(context, attrs);
        lineGap = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        textPaint.setTextAlign(Paint.Align.LEFT);
        setLrcTextSize(16);
    }

    /** Text size in sp. */
    public void setLrcTextSize(int size) {
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, getResources().getDisplayMetrics()));
        relayout();
    }

    public void setLrcData(List<SortableEntry> lines) {
        this.lines = lines;
        current = 0;
        relayout();
    }

    /** Drops the lines and shows the hint instead. */
    public void setEmptyHint(String hint) {
        emptyHint = hint;
        setLrcData(null);
    }

    public void setOnPlayIndicatorLineListener(OnPlayIndicatorLineListener listener) {
        this.listener = listener;
    }

    /** Makes the line at time ms the current one and scrolls to it. */
    public void scrollToTime(long time) {
        if (lines == null) {
            return;
        }
        int line = 0;
        for (int i = 0; i < lines.size() && lines.get(i).timestamp <= time; i++) {
            line = i;
        }
        if (line != current) {
            current = line;
            scrollToCurrent();
        }
    }

    /** Called by the floating lyrics when it starts playback: re-centres the current line. */
    public void notifyPlaying() {
        scrollToCurrent();
    }

    /** Called by the floating lyrics when it pauses playback: re-centres the current line. */
    public void notifyPaused() {
        scrollToCurrent();
    }

    public float centreOf(int line) {
        return line < layouts.size() ? tops[line] + layouts.get(line).getHeight() / 2f : 0;
    }

    public void scrollToCurrent() {
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(offset, centreOf(current));
        animator.setDuration(300);
        animator.addUpdateListener(a -> {
            offset = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    /** Lays the lines out again for the current width and text size. */
    public void relayout() {
        layouts.clear();
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        if (lines != null && width > 0) {
            tops = new float[lines.size()];
            float y = 0;
            for (int i = 0; i < lines.size(); i++) {
                tops[i] = y;
                StaticLayout layout = new StaticLayout(lines.get(i).label, textPaint, width, Layout.Alignment.ALIGN_CENTER, 1f, 0f, false);
                layouts.add(layout);
                y += layout.getHeight() + lineGap;
            }
        }
        offset = centreOf(current);
        invalidate();
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        relayout();
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (layouts.isEmpty()) {
            textPaint.setColor(Color.WHITE);
            textPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(emptyHint, getWidth() / 2f, getHeight() / 2f, textPaint);
            textPaint.setTextAlign(Paint.Align.LEFT);
            return;
        }
        for (int i = 0; i < layouts.size(); i++) {
            float top = getHeight() / 2f - offset + tops[i];
            if (top > getHeight() || top + layouts.get(i).getHeight() < 0) {
                continue;
            }
            textPaint.setColor(i == current ? Color.WHITE : 0x80FFFFFF);
            canvas.save();
            canvas.translate(getPaddingLeft(), top);
            layouts.get(i).draw(canvas);
            canvas.restore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (layouts.isEmpty() || listener == null) {
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            float y = event.getY() - getHeight() / 2f + offset;
            for (int i = 0; i < layouts.size(); i++) {
                if (y >= tops[i] && y < tops[i] + layouts.get(i).getHeight() + lineGap) {
                    listener.onPlayIndicatorLine(lines.get(i).timestamp, lines.get(i).label);
                    break;
                }
            }
        }
        return true;
    }
}
