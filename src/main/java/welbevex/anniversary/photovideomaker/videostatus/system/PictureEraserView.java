/*
 * Edits a private, mutable copy of the incoming bitmap and draws it through one matrix that
 * centres, scales and pans it. Touches are mapped back through the inverse matrix into bitmap
 * pixels. The brush modes draw line segments straight into the copy. Magic and auto-erase instead
 * rebuild the copy from a snapshot taken at the tap, so changing the threshold afterwards
 * recomputes the result rather than adding to it. Every edit first pushes a copy of the picture
 * onto the undo list, and when the host is Activity_Picture_Eraser its updateUndoButton and
 * updateRedoButton are called after each finished edit.
 */
package welbevex.anniversary.photovideomaker.videostatus.system;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

import welbevex.anniversary.photovideomaker.videostatus.Activity_Picture_Eraser;

/**
 * Background eraser canvas. Shows the picture centred over a checkerboard and edits a copy of it:
 * erase (mode 0) clears pixels along the finger with a round brush, drawn circleSpace px above the
 * finger so the finger does not hide the spot; repair paints the original pixels back; magic
 * clears the connected area around a tapped point whose colour lies within the threshold of the
 * tapped colour; auto-erase clears every such pixel of the picture; zoom moves and pinch-zooms
 * the view. Every edit can be undone and redone.
 */
public class PictureEraserView extends View {
    /**
     * Mode 0 has no constant and is the erase brush; onTouchEvent and onDraw compare mode against
     * 0 and these values.
     */
    public static final int MODE_MAGIC = 1;
    public static final int MODE_REPAIR = 2;
    public static final int MODE_ZOOM = 3;
    public static final int MODE_AUTO_ERASE = 4;
    /** Snapshots kept for undo; older ones are dropped. */
    private static final int MAX_HISTORY = 10;

    /**
     * Immutable copy used by repair strokes and by reset; nothing is ever drawn into it.
     */
    private final Bitmap original;
    /**
     * Brush strokes draw into this bitmap; undo, redo, reset and the magic modes replace it with
     * another bitmap.
     */
    private Bitmap current;
    /**
     * Both lists hold distinct bitmaps that undo and redo move between them; the last element is
     * the top.
     */
    private final ArrayList<Bitmap> undoStack = new ArrayList<>();
    private final ArrayList<Bitmap> redoStack = new ArrayList<>();
    /**
     * left and top place a bitmapWidth x bitmapHeight picture in the centre of the view at zoom 1.
     */
    private final int viewWidth, viewHeight, left, top;
    private final Matrix matrix = new Matrix();
    /**
     * Maps screen points to bitmap pixels; updateMatrix keeps it in step with matrix.
     */
    private final Matrix inverse = new Matrix();
    private final Paint erasePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint repairPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint cursorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint checkerPaint = new Paint();
    private int mode;
    private int circleSpace;
    private int brushSize = 50;
    private int smooth;
    private int threshold;
    /** The picture before the active magic pick, null when no pick is active. */
    private Bitmap magicBase;
    /**
     * Bitmap pixel of the last pick; it is both the fill seed and the source of the target colour.
     */
    private int magicX, magicY;
    private float lastX, lastY, touchX, touchY;
    private boolean touching;
    private float scale = 1f, transX, transY;
    /**
     * Gesture start values for zoom; startDistance 0 means a one-finger pan, and above 0 means a
     * pinch.
     */
    private float startDistance, startScale, downX, downY, startTransX, startTransY;

    public PictureEraserView(Context context, Bitmap bitmap, int bitmapWidth, int bitmapHeight, int viewWidth, int viewHeight) {
        super(context);
        original = bitmap.copy(Bitmap.Config.ARGB_8888, false);
        // A decoded JPEG is marked opaque; without alpha its erased pixels would draw as holes.
        original.setHasAlpha(true);
        current = original.copy(Bitmap.Config.ARGB_8888, true);
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;
        // For example, a view 1080 px wide and a picture 800 px wide give left = 140.
        left = (viewWidth - bitmapWidth) / 2;
        top = (viewHeight - bitmapHeight) / 2;

        erasePaint.setStyle(Paint.Style.STROKE);
        erasePaint.setStrokeCap(Paint.Cap.ROUND);
        erasePaint.setStrokeJoin(Paint.Join.ROUND);
        erasePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        // set copies style, cap, join and anti-aliasing, so the repair brush differs from the
        // eraser only in xfermode and shader.
        repairPaint.set(erasePaint);
        repairPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
        // The shader samples original in bitmap coordinates, and strokes land on a canvas over
        // current of the same size, so a repair stroke puts back exactly the original pixels under
        // it.
        repairPaint.setShader(new BitmapShader(original, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        cursorPaint.setStyle(Paint.Style.STROKE);
        cursorPaint.setStrokeWidth(3);
        cursorPaint.setColor(Color.RED);

        // A 40 px tile with white and grey 20 px squares on opposite corners; repeated, it forms
        // the checkerboard behind transparent pixels.
        Bitmap tile = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        tile.eraseColor(Color.WHITE);
        Paint grey = new Paint();
        grey.setColor(Color.LTGRAY);
        Canvas tileCanvas = new Canvas(tile);
        tileCanvas.drawRect(0, 0, 20, 20, grey);
        tileCanvas.drawRect(20, 20, 40, 40, grey);
        checkerPaint.setShader(new BitmapShader(tile, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
        // Run here so that inverse is valid before the first touch arrives.
        updateMatrix();
    }

    public void setMode(int mode) {
        this.mode = mode;
        // Dropping the pick makes applyMagic and applyAutoErase do nothing until a new tap in a
        // pick mode.
        magicBase = null;
    }

    public int getMode() {
        return mode;
    }

    /** Distance in px between the finger and the brush centre above it. */
    public void setCircleSpace(int circleSpace) {
        this.circleSpace = circleSpace;
    }

    /** Brush diameter in screen px. */
    public void setBrushSize(int brushSize) {
        this.brushSize = brushSize;
    }

    /** How far (screen px) the finger must move before the stroke follows it. */
    public void setEraseSmooth(int smooth) {
        this.smooth = smooth;
    }

    /** Colour tolerance of magic and auto-erase, 0 (exact colour) to 100 (any colour). */
    public void setMagicThreshold(int threshold) {
        this.threshold = threshold;
    }

    /** Clears the connected area of the picked colour, recomputed from the picture before the pick. */
    public void applyMagic() {
        if (magicBase == null) return;
        int w = magicBase.getWidth(), h = magicBase.getHeight();
        int[] pixels = new int[w * h];
        // Pixels sit in a flat row-major array, where index = y * w + x.
        magicBase.getPixels(pixels, 0, w, 0, 0, w, h);
        int target = pixels[magicY * w + magicX];
        int[] queue = new int[w * h];
        boolean[] seen = new boolean[w * h];
        int head = 0, tail = 0;
        // Breadth-first fill over four neighbours. seen marks a pixel as soon as it is queued, so
        // each index enters the queue at most once and w * h slots are enough.
        queue[tail++] = magicY * w + magicX;
        seen[magicY * w + magicX] = true;
        while (head < tail) {
            int i = queue[head++];
            // A dissimilar pixel is kept and its neighbours are not queued, so it bounds the area.
            // A transparent tap point clears nothing, because isSimilar rejects alpha 0.
            if (!isSimilar(pixels[i], target)) continue;
            pixels[i] = Color.TRANSPARENT;
            int x = i % w, y = i / w;
            // -1 marks a neighbour that would fall outside the picture or wrap onto the next row.
            int[] next = {x > 0 ? i - 1 : -1, x < w - 1 ? i + 1 : -1, y > 0 ? i - w : -1, y < h - 1 ? i + w : -1};
            for (int n : next) {
                if (n >= 0 && !seen[n]) {
                    seen[n] = true;
                    queue[tail++] = n;
                }
            }
        }
        setFromPixels(pixels, w, h);
    }

    /** Clears every pixel of the picked colour, recomputed from the picture before the pick. */
    public void applyAutoErase() {
        if (magicBase == null) return;
        int w = magicBase.getWidth(), h = magicBase.getHeight();
        int[] pixels = new int[w * h];
        magicBase.getPixels(pixels, 0, w, 0, 0, w, h);
        int target = pixels[magicY * w + magicX];
        for (int i = 0; i < pixels.length; i++) {
            if (isSimilar(pixels[i], target)) pixels[i] = Color.TRANSPARENT;
        }
        setFromPixels(pixels, w, h);
    }

    public void refresh() {
        invalidate();
    }

    public boolean canUndo() {
        return !undoStack.isEmpty();
    }

    public boolean canRedo() {
        return !redoStack.isEmpty();
    }

    public void undo() {
        if (!canUndo()) return;
        // No copy is needed here, because pushUndo stores copies, so current never shares a bitmap
        // with a stack entry.
        redoStack.add(current);
        current = undoStack.remove(undoStack.size() - 1);
        // Clearing the pick keeps a pick made before the undo from being reapplied over the
        // restored picture.
        magicBase = null;
        invalidate();
    }

    public void redo() {
        if (!canRedo()) return;
        undoStack.add(current);
        current = redoStack.remove(redoStack.size() - 1);
        magicBase = null;
        invalidate();
    }

    /** Back to the picture as it came in, with no history and zoom 1. */
    public void reset() {
        current = original.copy(Bitmap.Config.ARGB_8888, true);
        undoStack.clear();
        redoStack.clear();
        magicBase = null;
        scale = 1f;
        transX = transY = 0;
        updateMatrix();
        invalidate();
    }

    public Bitmap getResultBitmap() {
        // Returns an immutable copy, so later edits do not change a bitmap already handed out.
        return current.copy(Bitmap.Config.ARGB_8888, false);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        // Checkerboard and picture are both drawn in bitmap coordinates, so they zoom and pan
        // together.
        canvas.concat(matrix);
        canvas.drawRect(0, 0, current.getWidth(), current.getHeight(), checkerPaint);
        canvas.drawBitmap(current, 0, 0, null);
        canvas.restore();
        // The cursor is drawn after restore, in screen px: a brushSize ring at the brush centre
        // and a small dot at the finger.
        if (touching && (mode == 0 || mode == MODE_REPAIR)) {
            canvas.drawCircle(touchX, touchY - circleSpace, brushSize / 2f, cursorPaint);
            canvas.drawCircle(touchX, touchY, 6, cursorPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mode == MODE_ZOOM) {
            zoom(event);
            return true;
        }
        touchX = event.getX();
        touchY = event.getY();
        boolean brush = mode == 0 || mode == MODE_REPAIR;
        // Brush modes shift the point up by circleSpace screen px, matching the ring, before
        // inverse maps it into bitmap px.
        float[] p = {touchX, brush ? touchY - circleSpace : touchY};
        inverse.mapPoints(p);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (brush) {
                    // The snapshot is taken before any pixel changes. lastX and lastY are set to
                    // the point itself, so the first segment has zero length and the round cap
                    // leaves a dot.
                    pushUndo();
                    touching = true;
                    lastX = p[0];
                    lastY = p[1];
                    stroke(p[0], p[1]);
                } else if ((mode == MODE_MAGIC || mode == MODE_AUTO_ERASE)
                        && p[0] >= 0 && p[1] >= 0 && p[0] < current.getWidth() && p[1] < current.getHeight()) {
                    // Reached only for taps inside the picture; a tap outside leaves pixels and
                    // history untouched.
                    pushUndo();
                    magicBase = current.copy(Bitmap.Config.ARGB_8888, false);
                    magicX = (int) p[0];
                    magicY = (int) p[1];
                    if (mode == MODE_MAGIC) applyMagic();
                    else applyAutoErase();
                    notifyHistory();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // The distance is converted to screen px by multiplying by scale. For example, 5
                // bitmap px at scale 2 is 10 px, which is stroked when smooth is 10 or less.
                // Shorter moves leave lastX and lastY alone, so the distance keeps adding up.
                if (brush && touching && Math.hypot((p[0] - lastX) * scale, (p[1] - lastY) * scale) >= smooth) {
                    stroke(p[0], p[1]);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (brush && touching) {
                    // The final segment reaches the lift point even when the last moves stayed
                    // under smooth.
                    stroke(p[0], p[1]);
                    touching = false;
                    notifyHistory();
                }
                break;
        }
        invalidate();
        return true;
    }

    private void stroke(float x, float y) {
        Paint paint = mode == MODE_REPAIR ? repairPaint : erasePaint;
        // Dividing by scale keeps the stroke brushSize screen px wide on screen; for example, 50
        // at scale 2 is 25 bitmap px.
        paint.setStrokeWidth(brushSize / scale);
        // The canvas wraps current, so the line changes its pixels directly.
        new Canvas(current).drawLine(lastX, lastY, x, y, paint);
        lastX = x;
        lastY = y;
    }

    private void zoom(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startDistance = 0;
                downX = event.getX();
                downY = event.getY();
                startTransX = transX;
                startTransY = transY;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                startDistance = spacing(event);
                startScale = scale;
                break;
            case MotionEvent.ACTION_MOVE:
                if (startDistance > 0 && event.getPointerCount() > 1) {
                    // For example, fingers 200 px apart at the start and 300 px now, with
                    // startScale 1.5, give 2.25; the result is clamped to the range 1 to 8.
                    scale = Math.max(1f, Math.min(8f, startScale * spacing(event) / startDistance));
                } else if (startDistance == 0) {
                    transX = startTransX + event.getX() - downX;
                    transY = startTransY + event.getY() - downY;
                }
                updateMatrix();
                invalidate();
                break;
        }
    }

    private static float spacing(MotionEvent event) {
        // Uses pointers 0 and 1 only; both callers reach it only when at least two pointers are
        // down.
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }

    private void updateMatrix() {
        // The order is: centre the picture, scale about the view centre, then pan, so the pan is
        // in screen px and does not change with zoom.
        matrix.setTranslate(left, top);
        matrix.postScale(scale, scale, viewWidth / 2f, viewHeight / 2f);
        matrix.postTranslate(transX, transY);
        // scale never drops below 1, so the matrix stays invertible.
        matrix.invert(inverse);
    }

    private boolean isSimilar(int color, int target) {
        // Apart from this check, alpha plays no part in the comparison.
        if (Color.alpha(color) == 0) return false;
        // For example, 10 gives 2550 / 100 = 25, so a channel 25 away matches and one 26 away does
        // not; 100 gives 255, which matches every visible pixel.
        int tolerance = threshold * 255 / 100;
        return Math.abs(Color.red(color) - Color.red(target)) <= tolerance
                && Math.abs(Color.green(color) - Color.green(target)) <= tolerance
                && Math.abs(Color.blue(color) - Color.blue(target)) <= tolerance;
    }

    private void setFromPixels(int[] pixels, int w, int h) {
        // Copying magicBase gives a mutable bitmap of the right size and config; every pixel is
        // then overwritten.
        current = magicBase.copy(Bitmap.Config.ARGB_8888, true);
        current.setPixels(pixels, 0, w, 0, 0, w, h);
    }

    private void pushUndo() {
        undoStack.add(current.copy(Bitmap.Config.ARGB_8888, true));
        // Keeps at most MAX_HISTORY entries by dropping the oldest. The redo list is cleared
        // because a new edit ends the redo branch.
        if (undoStack.size() > MAX_HISTORY) undoStack.remove(0);
        redoStack.clear();
    }

    private void notifyHistory() {
        // Hosts of any other type get no callbacks.
        if (getContext() instanceof Activity_Picture_Eraser) {
            ((Activity_Picture_Eraser) getContext()).updateUndoButton();
            ((Activity_Picture_Eraser) getContext()).updateRedoButton();
        }
    }
}
