/*
 * Holds the centre, scale and angle of one bitmap, plus a bounding box used for hit tests.
 * setPosition is the only method that writes these fields, so the box always matches the latest
 * centre and scale. setTransform feeds it a GestureTracker.Transform, and draw applies the same
 * values to a canvas.
 */
package welbevex.anniversary.photovideomaker.videostatus.photoborderview;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * The photo MultiTouchView moves: a bitmap drawn centred at (centerX, centerY), scaled and turned
 * by angle (radians). Without a bitmap it draws nothing and is never hit.
 */
public class PinchWidget {
    private Bitmap bitmap;
    private float centerX, centerY, scale = 1.0f, angle;
    /**
     * Box of the scaled bitmap before rotation; a turned photo is hit-tested by this upright
     * outline.
     */
    private float minX, minY, maxX, maxY;

    public PinchWidget() {
    }

    public PinchWidget(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /** Starts in the top square of the screen width, its longer side as long as that width. */
    public void loadResources(Resources resources) {
        if (this.bitmap == null) {
            return;
        }
        float screenWidth = resources.getDisplayMetrics().widthPixels;
        float longerSide = Math.max(this.bitmap.getWidth(), this.bitmap.getHeight());
        // Example: a 1000 x 500 photo on a 1080-wide screen gets scale 1.08 and centre (540, 540),
        // so it spans 1080 x 540.
        setPosition(screenWidth / 2.0f, screenWidth / 2.0f, screenWidth / longerSide, 0.0f);
    }

    private void setPosition(float centerX, float centerY, float scale, float angle) {
        this.centerX = centerX;
        this.centerY = centerY;
        this.scale = scale;
        this.angle = angle;
        float halfWidth = this.bitmap.getWidth() * scale / 2.0f;
        float halfHeight = this.bitmap.getHeight() * scale / 2.0f;
        this.minX = centerX - halfWidth;
        this.maxX = centerX + halfWidth;
        this.minY = centerY - halfHeight;
        this.maxY = centerY + halfHeight;
    }

    public boolean setTransform(GestureTracker.Transform transform, int uiFlags, int anisotropicFlag, boolean isMultiTouch) {
        if (this.bitmap == null) {
            return false;
        }
        // Bits chosen by the caller: when the anisotropic flag is set, the X scale is used for
        // both axes; bit 1 allows rotation, and without it the angle stays as it was.
        float newScale = (uiFlags & anisotropicFlag) != 0 ? transform.getScaleX() : transform.getScale();
        float newAngle = (uiFlags & 1) != 0 ? transform.getRotation() : this.angle;
        // The transform's translation becomes the new centre.
        setPosition(transform.getTranslateX(), transform.getTranslateY(), newScale, newAngle);
        return true;
    }

    public boolean containsPoint(float x, float y) {
        // Edges count as inside.
        return this.bitmap != null && x >= this.minX && x <= this.maxX && y >= this.minY && y <= this.maxY;
    }

    public float getCenterX() {
        return this.centerX;
    }

    public float getCenterY() {
        return this.centerY;
    }

    public float getScale() {
        return this.scale;
    }

    public float getAngle() {
        return this.angle;
    }

    public void draw(Canvas canvas, Paint paint) {
        if (this.bitmap == null) {
            return;
        }
        canvas.save();
        canvas.translate(this.centerX, this.centerY);
        // The angle is stored in radians, but Canvas.rotate takes degrees.
        canvas.rotate((float) Math.toDegrees(this.angle));
        canvas.scale(this.scale, this.scale);
        // Offset by half the size so the bitmap's centre sits on the translated origin; with
        // translate, then rotate, then scale, the photo turns and grows about that centre.
        canvas.drawBitmap(this.bitmap, -this.bitmap.getWidth() / 2.0f, -this.bitmap.getHeight() / 2.0f, paint);
        canvas.restore();
    }
}
