package com.hookedonplay.decoviewlib;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import com.hookedonplay.decoviewlib.charts.SeriesItem;
import com.hookedonplay.decoviewlib.events.DecoEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for DecoView (com.hookedonplay.decoviewlib, not served): a ring chart that draws each
 * series as an arc from its range's minimum to its position, and runs the show and move events
 * added to it (after their delay, over their duration), telling the series' listeners the
 * progress.
 */
public class DecoView extends View {

    private final List<SeriesItem> series = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private int totalAngle = 360;
    private int rotateAngle = -90;

    public DecoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    /** Returns the index of the series, for events. */
    public int addSeries(SeriesItem item) {
        series.add(item);
        invalidate();
        return series.size() - 1;
    }

    /** The sweep of a full range, and the angle it starts at (0: 3 o'clock, clockwise). */
    public void configureAngles(int totalAngle, int rotateAngle) {
        this.totalAngle = totalAngle;
        this.rotateAngle = rotateAngle;
        invalidate();
    }

    public void addEvent(final DecoEvent event) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                start(event);
            }
        }, event.getDelay());
    }

    private void start(DecoEvent event) {
        List<SeriesItem> targets = event.getIndex() < 0 ? series : series.subList(event.getIndex(), event.getIndex() + 1);
        for (final SeriesItem item : targets) {
            if (event.getEventType() == DecoEvent.EventType.EVENT_SHOW) {
                item.setVisible(event.getShow());
                invalidate();
                continue;
            }
            item.setVisible(true);
            ValueAnimator animator = ValueAnimator.ofFloat(item.getPosition(), event.getEndPosition());
            animator.setDuration(event.getDuration());
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    item.moveTo((Float) animation.getAnimatedValue(), animation.getAnimatedFraction());
                    invalidate();
                }
            });
            animator.start();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (SeriesItem item : series) {
            if (!item.isVisible()) continue;
            float inset = item.getLineWidth() / 2;
            bounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
            paint.setColor(item.getColor());
            paint.setStrokeWidth(item.getLineWidth());
            float share = (item.getPosition() - item.getMinValue()) / (item.getMaxValue() - item.getMinValue());
            canvas.drawArc(bounds, rotateAngle, totalAngle * share, false, paint);
        }
    }
}
