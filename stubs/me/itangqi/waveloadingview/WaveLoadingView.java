package me.itangqi.waveloadingview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * Small replacement for the WaveLoadingView library, which no registry here serves: a circle in
 * the border colour, filled from the bottom up to the progress (0 to 100) in the wave colour, with
 * the title in its centre.
 */
public class WaveLoadingView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path circle = new Path();
    private int progress;
    private String title = "";
    private int borderColor = Color.GRAY;
    private int waveColor = Color.GRAY;

    /**
     * Reads none of the library's XML attributes, so colours, title and progress keep the defaults
     * above until set in code.
     */
    public WaveLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setProgressValue(int progress) {
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    public int getProgressValue() {
        return progress;
    }

    public void setCenterTitle(String title) {
        this.title = title;
        invalidate();
    }

    public String getCenterTitle() {
        return title;
    }

    public void setBorderColor(int color) {
        borderColor = color;
        invalidate();
    }

    public void setWaveColor(int color) {
        waveColor = color;
        invalidate();
    }

    public int getWaveColor() {
        return waveColor;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(cx, cy);
        float border = radius / 15;
        canvas.save();
        circle.reset();
        circle.addCircle(cx, cy, radius - border, Path.Direction.CW);
        canvas.clipPath(circle);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(waveColor);
        // A flat level, not the library's moving wave: on a 200 px view at 45, the fill starts at
        // y = 100 + 100 − 90 = 110.
        canvas.drawRect(0, cy + radius - 2 * radius * progress / 100f, getWidth(), getHeight(), paint);
        canvas.restore();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(border);
        paint.setColor(borderColor);
        canvas.drawCircle(cx, cy, radius - border / 2, paint);
        // The centre is on the fill from half up, on the background below that.
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(progress >= 50 ? Color.WHITE : Color.BLACK);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(radius / 3);
        canvas.drawText(title, cx, cy - (paint.descent() + paint.ascent()) / 2, paint);
    }
}
