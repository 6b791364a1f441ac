// Stand-in for SimpleCropView's com.isseiaoki.simplecropview.CropImageView (not the real library):
// shows the loaded image with a crop frame the user moves (drag inside) and resizes (drag a
// corner), keeping the ratio of the crop mode; crop() returns that part of the image (a circle
// with transparent corners in CIRCLE mode). Loads and crops answer on the main looper.
package com.isseiaoki.simplecropview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.isseiaoki.simplecropview.callback.CropCallback;
import com.isseiaoki.simplecropview.callback.LoadCallback;

import java.io.IOException;
import java.io.InputStream;

public class CropImageView extends ImageView {
    private static final int MAX_SIDE = 2048;
    private static final int MOVE = 1, LEFT_TOP = 2, RIGHT_TOP = 3, LEFT_BOTTOM = 4, RIGHT_BOTTOM = 5;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private Bitmap bitmap;
    private RectF frame;
    private CropMode cropMode = CropMode.SQUARE;
    private int customRatioX = 1, customRatioY = 1;
    private int touchMode;
    private float lastX, lastY;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public enum CropMode {
        FIT_IMAGE, RATIO_4_3, RATIO_3_4, SQUARE, RATIO_16_9, RATIO_9_16, FREE, CUSTOM, CIRCLE, CIRCLE_SQUARE
    }

    public enum RotateDegrees {
        ROTATE_90D(90), ROTATE_M90D(-90);

        private final int value;

        RotateDegrees(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public LoadRequest load(Uri sourceUri) {
        return new LoadRequest(this, sourceUri);
    }

    public void startLoad(Uri sourceUri, LoadCallback callback) {
        load(sourceUri).execute(callback);
    }

    /**
     * The URI is ignored, so the crop is cut from the shown bitmap, which decode may have
     * downsampled. SimpleCropView, given a URI, decodes the region again from the source image.
     */
    public CropRequest crop(Uri sourceUri) {
        return new CropRequest(this);
    }

    public void setCropMode(CropMode mode) {
        cropMode = mode;
        resetFrame();
    }

    public void setCustomRatio(int ratioX, int ratioY) {
        customRatioX = ratioX;
        customRatioY = ratioY;
        setCropMode(CropMode.CUSTOM);
    }

    public void rotateImage(RotateDegrees degrees) {
        if (bitmap == null) {
            return;
        }
        setBitmap(rotate(bitmap, degrees.getValue()));
    }

    /** The part of the image inside the frame, or null before an image is loaded. */
    public Bitmap getCroppedBitmap() {
        if (bitmap == null) {
            return null;
        }
        Rect r = new Rect();
        frame.round(r);
        r.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        Bitmap cropped = Bitmap.createBitmap(bitmap, r.left, r.top, Math.max(1, r.width()), Math.max(1, r.height()));
        if (cropMode != CropMode.CIRCLE) {
            return cropped;
        }
        Bitmap circle = Bitmap.createBitmap(cropped.getWidth(), cropped.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(circle);
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        canvas.drawOval(new RectF(0, 0, cropped.getWidth(), cropped.getHeight()), p);
        p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(cropped, 0, 0, p);
        return circle;
    }

    /**
     * Decoding runs on the calling thread here, unlike SimpleCropView, which loads on a background
     * executor; only the result is posted to the main looper.
     */
    void loadAsync(Uri uri, final LoadCallback callback) {
        try {
            final Bitmap loaded = decode(uri);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    setBitmap(loaded);
                    if (callback != null) {
                        callback.onSuccess();
                    }
                }
            });
        } catch (final Exception e) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onError(e);
                    }
                }
            });
        }
    }

    /**
     * Cropping also runs on the calling thread, while SimpleCropView does this work on its
     * background executor.
     */
    void cropAsync(final CropCallback callback) {
        final Bitmap cropped = getCroppedBitmap();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (cropped == null) {
                    callback.onError(new IllegalStateException("Image is null."));
                } else {
                    callback.onSuccess(cropped);
                }
            }
        });
    }

    private Bitmap decode(Uri uri) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try (InputStream in = getContext().getContentResolver().openInputStream(uri)) {
            BitmapFactory.decodeStream(in, null, options);
        }
        options.inSampleSize = 1;
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap decoded;
        try (InputStream in = getContext().getContentResolver().openInputStream(uri)) {
            decoded = BitmapFactory.decodeStream(in, null, options);
        }
        if (decoded == null) {
            throw new IOException("Cannot decode " + uri);
        }
        int degrees = 0;
        try (InputStream in = getContext().getContentResolver().openInputStream(uri)) {
            switch (new ExifInterface(in).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90: degrees = 90; break;
                case ExifInterface.ORIENTATION_ROTATE_180: degrees = 180; break;
                case ExifInterface.ORIENTATION_ROTATE_270: degrees = 270; break;
            }
        } catch (IOException ignored) {
        }
        return degrees == 0 ? decoded : rotate(decoded, degrees);
    }

    private static Bitmap rotate(Bitmap source, int degrees) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    private void setBitmap(Bitmap loaded) {
        bitmap = loaded;
        setImageBitmap(loaded);
        resetFrame();
    }

    /** Width and height the frame keeps in proportion, or null when free. */
    private float[] ratio() {
        switch (cropMode) {
            case FIT_IMAGE: return new float[]{bitmap.getWidth(), bitmap.getHeight()};
            case RATIO_4_3: return new float[]{4, 3};
            case RATIO_3_4: return new float[]{3, 4};
            case RATIO_16_9: return new float[]{16, 9};
            case RATIO_9_16: return new float[]{9, 16};
            case CUSTOM: return new float[]{customRatioX, customRatioY};
            case FREE: return null;
            default: return new float[]{1, 1};
        }
    }

    /** The largest frame of the mode's ratio, centred on the image. */
    private void resetFrame() {
        if (bitmap == null) {
            return;
        }
        float w = bitmap.getWidth(), h = bitmap.getHeight();
        float[] ratio = ratio();
        float fw = w, fh = h;
        if (ratio != null) {
            fh = w * ratio[1] / ratio[0];
            if (fh > h) {
                fh = h;
                fw = h * ratio[0] / ratio[1];
            }
        }
        frame = new RectF((w - fw) / 2, (h - fh) / 2, (w + fw) / 2, (h + fh) / 2);
        invalidate();
    }

    /** Maps image pixels to view pixels: the whole image fitted and centred inside the padding. */
    private Matrix imageToView() {
        float aw = getWidth() - getPaddingLeft() - getPaddingRight();
        float ah = getHeight() - getPaddingTop() - getPaddingBottom();
        float scale = Math.min(aw / bitmap.getWidth(), ah / bitmap.getHeight());
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        matrix.postTranslate(getPaddingLeft() + (aw - bitmap.getWidth() * scale) / 2,
                getPaddingTop() + (ah - bitmap.getHeight() * scale) / 2);
        return matrix;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null || getWidth() == 0) {
            super.onDraw(canvas);
            return;
        }
        Matrix matrix = imageToView();
        paint.setXfermode(null);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawBitmap(bitmap, matrix, paint);
        RectF image = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        RectF shown = new RectF();
        matrix.mapRect(image);
        matrix.mapRect(shown, frame);
        Path outside = new Path();
        outside.setFillType(Path.FillType.INVERSE_WINDING);
        if (cropMode == CropMode.CIRCLE || cropMode == CropMode.CIRCLE_SQUARE) {
            outside.addOval(shown, Path.Direction.CW);
        } else {
            outside.addRect(shown, Path.Direction.CW);
        }
        canvas.save();
        canvas.clipRect(image);
        paint.setColor(0xBB000000);
        canvas.drawPath(outside, paint);
        canvas.restore();
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        canvas.drawRect(shown, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null || frame == null) {
            return super.onTouchEvent(event);
        }
        Matrix inverse = new Matrix();
        imageToView().invert(inverse);
        float[] p = {event.getX(), event.getY()};
        inverse.mapPoints(p);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float reach = 24 * getResources().getDisplayMetrics().density / imageToView().mapRadius(1);
                touchMode = near(p, frame.left, frame.top, reach) ? LEFT_TOP
                        : near(p, frame.right, frame.top, reach) ? RIGHT_TOP
                        : near(p, frame.left, frame.bottom, reach) ? LEFT_BOTTOM
                        : near(p, frame.right, frame.bottom, reach) ? RIGHT_BOTTOM
                        : frame.contains(p[0], p[1]) ? MOVE : 0;
                if (touchMode != 0 && getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (touchMode == MOVE) {
                    float dx = Math.max(-frame.left, Math.min(bitmap.getWidth() - frame.right, p[0] - lastX));
                    float dy = Math.max(-frame.top, Math.min(bitmap.getHeight() - frame.bottom, p[1] - lastY));
                    frame.offset(dx, dy);
                } else if (touchMode != 0) {
                    resizeFrame(p[0] - lastX, p[1] - lastY);
                }
                invalidate();
                break;
            default:
                touchMode = 0;
        }
        lastX = p[0];
        lastY = p[1];
        return touchMode != 0 || super.onTouchEvent(event);
    }

    private static boolean near(float[] p, float x, float y, float reach) {
        return Math.abs(p[0] - x) <= reach && Math.abs(p[1] - y) <= reach;
    }

    /** Moves the dragged corner; a ratio mode keeps its ratio, and the frame stays on the image. */
    private void resizeFrame(float dx, float dy) {
        RectF f = new RectF(frame);
        boolean left = touchMode == LEFT_TOP || touchMode == LEFT_BOTTOM;
        boolean top = touchMode == LEFT_TOP || touchMode == RIGHT_TOP;
        if (left) f.left += dx; else f.right += dx;
        if (top) f.top += dy; else f.bottom += dy;
        float[] ratio = ratio();
        if (ratio == null) {
            f.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        } else {
            float h = f.width() * ratio[1] / ratio[0];
            if (top) f.top = f.bottom - h; else f.bottom = f.top + h;
        }
        float min = Math.min(bitmap.getWidth(), bitmap.getHeight()) / 10f;
        if (f.width() >= min && f.height() >= min && f.left >= 0 && f.top >= 0
                && f.right <= bitmap.getWidth() && f.bottom <= bitmap.getHeight()) {
            frame = f;
        }
    }
}
