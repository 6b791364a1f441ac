/*
 * Draws one PinchWidget on a white background and lets touch gestures move, scale and rotate it.
 * Each touch event goes to a GestureTracker, and this view acts as that tracker's listener.
 * findTarget hit-tests the widget. applyTransform reports the widget's center, scale and angle.
 * updateTransform writes the new transform back and redraws. Bit 1 of touchFlags turns rotation
 * on, and bit 2 switches from uniform to separate x and y scaling.
 */
package welbevex.anniversary.photovideomaker.videostatus.photoborderview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import welbevex.anniversary.photovideomaker.videostatus.photoborderview.GestureTracker.GestureListener;
import welbevex.anniversary.photovideomaker.videostatus.photoborderview.GestureTracker.TouchSample;
import welbevex.anniversary.photovideomaker.videostatus.photoborderview.GestureTracker.Transform;

public class MultiTouchView extends View implements GestureListener<PinchWidget>{
    private PinchWidget pinchWidget;
    /**
     * Defaults to 1: rotation on, uniform scale.
     */
    private int touchFlags = 1;
    private GestureTracker<PinchWidget> gestureTracker;
    private int measuredWidth;
    private int measuredHeight;

    private Context context;

    public MultiTouchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.pinchWidget = new PinchWidget();
        // The one-argument constructor leaves the tracker enabled.
        this.gestureTracker = new GestureTracker<PinchWidget>(this);
        this.context = context;
    }

    @Override
    public PinchWidget findTarget(TouchSample sample) {
        float focusX = sample.getCenterX();
        float focusY = sample.getCenterY();
        // For two fingers the hit test uses their midpoint, so that midpoint must land on the
        // widget.
        if (this.pinchWidget.containsPoint(focusX, focusY)) {
            return this.pinchWidget;
        }
        return null;
    }

    @Override
    public void applyTransform(PinchWidget widget, Transform transform) {
        float centerX = widget.getCenterX();
        float centerY = widget.getCenterY();
        boolean uniformScale = (this.touchFlags & 2) == 0;
        // (s + s) / 2 is just the widget's scale. scaleX and scaleY also start from that single
        // value.
        float scale = (widget.getScale() + widget.getScale()) / 2.0f;
        boolean separateScale = (this.touchFlags & 2) != 0;
        float scaleX = widget.getScale();
        float scaleY = widget.getScale();
        boolean rotate = (this.touchFlags & 1) != 0;
        float angle = widget.getAngle();
        transform.setTransformWithFlags(centerX, centerY, uniformScale, scale, separateScale, scaleX, scaleY, rotate, angle);
    }

    @Override
    public void selectTarget(PinchWidget widget, TouchSample sample) {
        // Only a down sample assigns the widget. A release passes null with an up sample, so
        // pinchWidget never becomes null and onDraw keeps a widget to draw.
        if (sample.isDown()) {
            this.pinchWidget = widget;
        }
        invalidate();
    }

    @Override
    public boolean updateTransform(PinchWidget widget, Transform transform, TouchSample sample) {
        boolean transformChanged = widget.setTransform(transform, this.touchFlags, 2, sample.isMultiTouch());
        // Redraws only when the widget reports that its transform changed.
        if (transformChanged) {
            invalidate();
        }
        return transformChanged;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(Color.WHITE);
        this.pinchWidget.draw(canvas, null);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // resolveSize returns the exact size for EXACTLY, the smaller of the minimum and the limit
        // for AT_MOST, and the suggested minimum when unspecified.
        this.measuredWidth = resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        this.measuredHeight = resolveSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        setMeasuredDimension(this.measuredWidth, this.measuredHeight);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return this.gestureTracker.onMotionEvent(event);
    }

    public void setPinchWidget(Bitmap bitmap) {
        // setEnabled is protected and reachable here because both classes share a package. The
        // method does not call invalidate, so the new widget appears at the next redraw.
        this.gestureTracker.setEnabled(true);
        this.pinchWidget = new PinchWidget(bitmap);
        this.pinchWidget.loadResources(this.context.getResources());
    }
}
