/*
 * Turns touch events into move, scale and rotate updates for one target that a GestureListener
 * picks. onMotionEvent unpacks each event and its batched history into TouchSamples. recordSample
 * feeds each sample to updateState, a state machine: 0 idle, 1 one pointer down, 2 several down.
 * When the pointer set changes or jumps, syncTransform reads the target's transform through the
 * listener and stores it relative to the touch. After a short settle deadline, emitTransform
 * builds a new transform from those baselines and hands it to updateTransform. The pointer buffers
 * are static and shared by all instances, so events must arrive on one thread.
 */
package welbevex.anniversary.photovideomaker.videostatus.photoborderview;

import android.view.MotionEvent;

import java.lang.reflect.Method;

public class GestureTracker<T> {
    /**
     * Sets the size of every per-pointer array. It also caps how many pointers the reflection path
     * reads from one event.
     */
    private static final int MAX_POINTER_COUNT = 20;
    /**
     * Floors for the baseline spans, so a tiny span never turns a ratio into a huge value. A
     * single pointer reports diameter 1, so the 21.3 floor applies then.
     */
    private static final float MIN_DIAMETER = 21.3f;
    private static final float MIN_SPAN_X = 30.0f;
    private static final float MIN_SPAN_Y = 30.0f;
    /**
     * Settle time in event-time milliseconds. After the pointer count changes or a sample jumps,
     * samples earlier than startTime plus 20 only refresh the baselines and do not move the
     * target.
     */
    private static final long MULTI_TOUCH_STABILITY_DELAY = 20;
    /**
     * Looked up once in the static block and invoked only when reflectionAvailable is true.
     */
    private static Method getHistoricalPressureMethod = null;
    private static Method getHistoricalXMethod = null;
    private static Method getHistoricalYMethod = null;
    private static Method getPointerCountMethod = null;
    private static Method getPointerIdMethod = null;
    private static Method getPressureMethod = null;
    private static Method getXMethod = null;
    private static Method getYMethod = null;
    /**
     * Scratch arrays shared by every instance. setSample copies them out before the next loop pass
     * overwrites them.
     */
    private static final int[] pointerIdBuffer = new int[MAX_POINTER_COUNT];
    private static final float[] pressureBuffer = new float[MAX_POINTER_COUNT];
    /**
     * False when any indexed MotionEvent method is missing. Every event is then read as a single
     * pointer through the plain getters.
     */
    public static final boolean reflectionAvailable;
    private static final float[] xBuffer = new float[MAX_POINTER_COUNT];
    private static final float[] yBuffer = new float[MAX_POINTER_COUNT];
    /**
     * These default to the platform values 6 and 8, and the static block reloads them by
     * reflection. The shift yields the mask 0xFF, which strips the pointer index from an action.
     */
    private static int ACTION_POINTER_UP = 6;
    private static int ACTION_POINTER_INDEX_SHIFT = 8;
    /**
     * The touch focus in the target's unscaled frame, relative to its translation. syncTransform
     * captures it so emitTransform can keep that point under the fingers.
     */
    private float baseFocusX;
    private float baseFocusY;
    private TouchSample currentSample = new TouchSample();
    /**
     * Samples earlier than this event time only resync and do not emit. updateState sets it.
     */
    private long deadline;
    private boolean enabled;
    private float focusX;
    private float focusY;
    GestureListener<T> listener;
    private float diameter;
    private TouchSample previousSample = new TouchSample();
    private float rotationBase;
    private float rotationOffset;
    /**
     * Transform value per pixel of baseline span, set in syncTransform. emitTransform multiplies
     * it by the new span.
     */
    private float scaleYRatio;
    private float scaleRatio;
    private float scaleXRatio;
    private float spanX;
    private float spanY;
    private long startTime;
    private T target = null;
    private Transform transform = new Transform();
    /**
     * 0 idle, 1 one pointer down on a target, 2 several pointers on a target.
     */
    private int gestureState = 0;

    public interface GestureListener<T> {
        void applyTransform(T t, Transform transform);

        T findTarget(TouchSample touchSample);

        void selectTarget(T t, TouchSample touchSample);

        boolean updateTransform(T t, Transform transform, TouchSample touchSample);
    }

    /**
     * Holds the transform passed to and from the listener. The has flags say which parts take part
     * in the gesture. For a part whose flag is off, the getter returns the identity value: 1 for
     * scales, 0 for rotation.
     */
    public static class Transform {
        private float translateX;
        private float translateY;
        private float scale;
        private float scaleX;
        private float scaleY;
        private float rotation;
        private boolean hasScale;
        private boolean hasScaleXY;
        private boolean hasRotation;

        public float getRotation() {
            return !this.hasRotation ? 0.0f : this.rotation;
        }

        public float getScale() {
            return !this.hasScale ? 1.0f : this.scale;
        }

        public float getScaleX() {
            return !this.hasScaleXY ? 1.0f : this.scaleX;
        }

        public float getScaleY() {
            return !this.hasScaleXY ? 1.0f : this.scaleY;
        }

        public float getTranslateX() {
            return this.translateX;
        }

        public float getTranslateY() {
            return this.translateY;
        }

        // A scale of zero is stored as 1
        protected void setTransform(float translateX, float translateY, float scale, float scaleX, float scaleY, float rotation) {
            // The has flags are left untouched. The values set last by setTransformWithFlags,
            // through applyTransform, still decide what the getters report.
            this.translateX = translateX;
            this.translateY = translateY;
            this.scale = scale == 0.0f ? 1.0f : scale;
            this.scaleX = scaleX == 0.0f ? 1.0f : scaleX;
            this.scaleY = scaleY == 0.0f ? 1.0f : scaleY;
            this.rotation = rotation;
        }

        public void setTransformWithFlags(float translateX, float translateY, boolean hasScale, float scale, boolean hasScaleXY, float scaleX, float scaleY, boolean hasRotation, float rotation) {
            this.translateX = translateX;
            this.translateY = translateY;
            this.hasScale = hasScale;
            this.scale = scale == 0.0f ? 1.0f : scale;
            this.hasScaleXY = hasScaleXY;
            this.scaleX = scaleX == 0.0f ? 1.0f : scaleX;
            this.scaleY = scaleY == 0.0f ? 1.0f : scaleY;
            this.hasRotation = hasRotation;
            this.rotation = rotation;
        }
    }

    /**
     * A snapshot of one moment of a touch. Only the first two pointers define its center, span and
     * angle. The angle, diameter and squared span are computed on first use and cached until the
     * next setSample.
     */
    public static class TouchSample {
        private boolean angleCached;
        private float centerX;
        private float centerY;
        private boolean cached;
        private boolean down;
        private long eventTime;
        private boolean multiTouch;
        private float[] pointerPressure = new float[GestureTracker.MAX_POINTER_COUNT];
        private int[] pointerIds = new int[GestureTracker.MAX_POINTER_COUNT];
        private float[] pointerX = new float[GestureTracker.MAX_POINTER_COUNT];
        private float[] pointerY = new float[GestureTracker.MAX_POINTER_COUNT];
        private float diameter;
        private boolean diameterCached;
        private float spanSquared;
        private float spanX;
        private float spanY;
        private float angle;

        // Integer square root of a fixed-point value
        private int sqrtFixed(int n) {
            // Builds the root one bit at a time from 2^15 down. Each step adds v to r when
            // (2r+v)·v fits in the remainder n, because (r+v)² − r² equals that. The result is the
            // floor of √n.
            int s, d = 15;
            int v = 32768;
            int r = 0;
            do {
                s = ((r << 1) + v) << d--;
                if (n >= s) {
                    r += v;
                    n -= s;
                }
            } while ((v >>= 1) > 0);
            return r;
        }


        private void setSample(int pointerCount, float[] pointerX, float[] pointerY, float[] pointerPressure, int[] pointerId, int eventAction, boolean down, long eventTime) {
            this.eventTime = eventTime;
            for (int i = 0; i < pointerCount; i++) {
                this.pointerX[i] = pointerX[i];
                this.pointerY[i] = pointerY[i];
                this.pointerPressure[i] = pointerPressure[i];
                this.pointerIds[i] = pointerId[i];
            }
            this.down = down;
            // Two or more pointers count as multi-touch. Pointers past index 1 are stored but play
            // no part in center, span or angle.
            this.multiTouch = 2 <= pointerCount;
            if (this.multiTouch) {
                this.centerX = (pointerX[0] + pointerX[1]) * 0.5f;
                this.centerY = (pointerY[0] + pointerY[1]) * 0.5f;
                this.spanX = Math.abs(pointerX[1] - pointerX[0]);
                this.spanY = Math.abs(pointerY[1] - pointerY[0]);
            } else {
                this.centerX = pointerX[0];
                this.centerY = pointerY[0];
                this.spanY = 0.0f;
                this.spanX = 0.0f;
            }
            // Clears the three caches so the getters recompute for the new pointers.
            this.angleCached = false;
            this.diameterCached = false;
            this.cached = false;
        }

        public long getEventTime() {
            return this.eventTime;
        }

        public float getAngle() {
            if (!this.angleCached) {
                float f;
                if (this.multiTouch) {
                    // Angle in radians of the line from pointer 0 to pointer 1, between −π and π.
                    // With y growing downward, pointer 1 straight below pointer 0 gives π/2.
                    f = (float) Math.atan2((double) (this.pointerY[1] - this.pointerY[0]), (double) (this.pointerX[1] - this.pointerX[0]));
                } else {
                    f = 0.0f;
                }
                this.angle = f;
                this.angleCached = true;
            }
            return this.angle;
        }

        public float getDiameter() {
            if (!this.diameterCached) {
                if (this.multiTouch) {
                    float spanSqrd = getSpanSquared();
                    // The span is scaled by 256 into fixed point, so the root divided by 16 is the
                    // distance. Example: spanX 3 and spanY 4 give 25, then 6400, root 80, diameter
                    // 5.0. Above about 2896 px the int cast saturates at Integer.MAX_VALUE,
                    // capping the root there.
                    this.diameter = spanSqrd == 0.0f ? 0.0f : ((float) sqrtFixed((int) (spanSqrd * 256.0f))) / 16.0f;
                    // The floored root can land just under an axis span, and past the saturation
                    // point it stops growing. These checks keep the diameter at least max(spanX,
                    // spanY).
                    if (this.diameter < this.spanX) {
                        this.diameter = this.spanX;
                    }
                    if (this.diameter < this.spanY) {
                        this.diameter = this.spanY;
                    }
                } else {
                    this.diameter = 1.0f;
                }
                this.diameterCached = true;
            }
            return this.diameter;
        }

        public float getSpanSquared() {
            if (!this.cached) {
                this.spanSquared = this.multiTouch ? (this.spanX * this.spanX) + (this.spanY * this.spanY) : 0.0f;
                this.cached = true;
            }
            return this.spanSquared;
        }

        public float getSpanY() {
            return this.multiTouch ? this.spanY : 0.0f;
        }

        public float getSpanX() {
            return this.multiTouch ? this.spanX : 0.0f;
        }

        public float getCenterX() {
            return this.centerX;
        }

        public float getCenterY() {
            return this.centerY;
        }

        public boolean isDown() {
            return this.down;
        }

        public boolean isMultiTouch() {
            return this.multiTouch;
        }
    }

    public GestureTracker(GestureListener<T> listener) {
        this(listener, true);
    }

    public GestureTracker(GestureListener<T> listener, boolean enabled) {
        // When false, onMotionEvent declines single-pointer events while idle. Multi-pointer
        // events and gestures already under way still run.
        this.enabled = enabled;
        this.listener = listener;
    }

    /**
     * Re-anchors the gesture. It pulls the target's current transform through applyTransform,
     * takes new baselines from the current sample, and stores ratios and offsets so that
     * emitTransform rebuilds the same transform until the touch moves. With no target it does
     * nothing.
     */
    private void syncTransform() {
        if (this.target != null) {
            this.listener.applyTransform(this.target, this.transform);
            // Both axes of the focus are divided by the uniform scale. A missing or zero scale
            // counts as 1.
            float invScaleX = 1.0f / (!this.transform.hasScale || this.transform.scale == 0.0f ? 1.0f : this.transform.scale);
            computeBaseline();
            // Example: focus (200, 100), translate (150, 80) and scale 2 give a base focus of (25,
            // 10).
            this.baseFocusX = (this.focusX - this.transform.translateX) * invScaleX;
            this.baseFocusY = (this.focusY - this.transform.translateY) * invScaleX;
            // Each ratio pairs with a span in emitTransform: scaleRatio with diameter,
            // scaleXRatio with spanX, scaleYRatio with spanY. Example: scale 1.0 at span 100
            // gives 0.01, so a later span of 150 yields 1.5.
            this.scaleRatio = this.transform.scale / this.diameter;
            this.scaleXRatio = this.transform.scaleX / this.spanX;
            this.scaleYRatio = this.transform.scaleY / this.spanY;
            // emitTransform adds the new angle back, so the rotation changes by the angle the
            // fingers turned. For example, rotation 0.5 at angle 0.2 gives offset 0.3, and a later
            // angle of 0.4 yields 0.7.
            this.rotationOffset = this.transform.rotation - this.rotationBase;
        }
    }

    private void recordSample(int pointerCount, float[] pointerX, float[] pointerY, float[] pointerPressure, int[] pointerIds, int eventAction, boolean down, long eventTime) {
        // Swaps the two sample objects instead of allocating a new one. previousSample then holds
        // the prior sample for the jump test in updateState.
        TouchSample touchSample = this.previousSample;
        this.previousSample = this.currentSample;
        this.currentSample = touchSample;
        this.currentSample.setSample(pointerCount, pointerX, pointerY, pointerPressure, pointerIds, eventAction, down, eventTime);
        updateState();
    }

    private void computeBaseline() {
        this.focusX = this.currentSample.getCenterX();
        this.focusY = this.currentSample.getCenterY();
        // With a flag off, the span is replaced by its floor both here and during syncTransform.
        // Ratio times floor then returns the old value, so that part stays fixed.
        this.diameter = Math.max(MIN_DIAMETER, !this.transform.hasScale ? 0.0f : this.currentSample.getDiameter());
        this.spanX = Math.max(MIN_SPAN_X, !this.transform.hasScaleXY ? 0.0f : this.currentSample.getSpanX());
        this.spanY = Math.max(MIN_SPAN_Y, !this.transform.hasScaleXY ? 0.0f : this.currentSample.getSpanY());
        this.rotationBase = this.transform.hasRotation ? this.currentSample.getAngle() : 0.0f;
    }

    /**
     * Moves the state machine forward for currentSample. A release in state 1 or 2 falls through
     * to the reset after the switch. A sample that is not down in state 0 changes nothing.
     */
    private void updateState() {
        switch (this.gestureState) {
            case 0:
                if (this.currentSample.isDown()) {
                    this.target = this.listener.findTarget(this.currentSample);
                    if (this.target != null) {
                        this.gestureState = 1;
                        this.listener.selectTarget(this.target, this.currentSample);
                        syncTransform();
                        // A press starts a gesture only when findTarget returns a target. Setting
                        // the deadline to this event's time lets the next single-pointer sample at
                        // or after it move the target right away.
                        this.deadline = this.currentSample.getEventTime();
                        this.startTime = this.deadline;
                    }
                }
                return;
            case 1:
                if (this.currentSample.isDown()) {
                    if (!this.currentSample.isMultiTouch()) {
                        // Before the deadline a single pointer only re-anchors. This holds the
                        // target still for 20 ms after falling back from two pointers.
                        if (this.currentSample.getEventTime() < this.deadline) {
                            syncTransform();
                            return;
                        }
                        emitTransform();
                        return;
                    }
                    // A new second pointer re-anchors at the new focus, span and angle, then waits
                    // out the settle delay before emitting.
                    this.gestureState = 2;
                    syncTransform();
                    this.startTime = this.currentSample.getEventTime();
                    this.deadline = this.startTime + MULTI_TOUCH_STABILITY_DELAY;
                    return;
                }
                break;
            case 2:
                if (this.currentSample.isMultiTouch() && this.currentSample.isDown()) {
                    // Large jumps between samples restart the settle period
                    if (Math.abs(this.currentSample.getCenterX() - this.previousSample.getCenterX()) <= 30.0f && Math.abs(this.currentSample.getCenterY() - this.previousSample.getCenterY()) <= 30.0f && Math.abs(this.currentSample.getSpanX() - this.previousSample.getSpanX()) * 0.5f <= 40.0f && Math.abs(this.currentSample.getSpanY() - this.previousSample.getSpanY()) * 0.5f <= 40.0f) {
                        if (this.currentSample.getEventTime() < this.deadline) {
                            syncTransform();
                            return;
                        }
                        emitTransform();
                        return;
                    }
                    syncTransform();
                    this.startTime = this.currentSample.getEventTime();
                    this.deadline = this.startTime + MULTI_TOUCH_STABILITY_DELAY;
                    return;
                } else if (this.currentSample.isDown()) {
                    this.gestureState = 1;
                    syncTransform();
                    this.startTime = this.currentSample.getEventTime();
                    this.deadline = this.startTime + MULTI_TOUCH_STABILITY_DELAY;
                    return;
                }
                break;
            default:
                return;
        }
        // Reached only on release. The gesture ends, and the listener gets selectTarget with null
        // and an up sample.
        this.gestureState = 0;
        this.target = null;
        this.listener.selectTarget(null, this.currentSample);
    }

    /**
     * Builds the target's new transform from the current sample and the baselines stored by
     * syncTransform. It then hands the transform to updateTransform and ignores the return value.
     */
    private void emitTransform() {
        if (this.target == null) {
            return;
        }
        float oldScale = 1.0f;
        if (this.transform.hasScale && this.transform.scale != 0.0f) {
            oldScale = this.transform.scale;
        }
        computeBaseline();
        // Keeps the anchored point under the focus, using the scale in effect before this update.
        // For example, base (25, 10), scale 2 and focus (210, 100) give translate (160, 80), a 10
        // px shift that matches the finger.
        float translateX = this.focusX - (this.baseFocusX * oldScale);
        float translateY = this.focusY - (this.baseFocusY * oldScale);
        float scale = this.scaleRatio * this.diameter;
        float scaleX = this.scaleXRatio * this.spanX;
        float scaleY = this.scaleYRatio * this.spanY;
        float rotation = this.rotationOffset + this.rotationBase;
        this.transform.setTransform(translateX, translateY, scale, scaleX, scaleY, rotation);
        this.listener.updateTransform(this.target, this.transform, this.currentSample);
    }

    /**
     * Returns true when the event is consumed. Each history entry and then the current values
     * become one sample each, oldest first, so the state machine sees them in time order.
     */
    public boolean onMotionEvent(MotionEvent event) {
        try {
            int pointerCount = reflectionAvailable ? ((Integer) getPointerCountMethod.invoke(event, new Object[0])).intValue() : 1;
            // A disabled, idle tracker declines a lone single-pointer touch and returns false.
            if (this.gestureState == 0 && !this.enabled && pointerCount == 1) {
                return false;
            }
            int eventAction = event.getAction();
            int historySize = event.getHistorySize() / pointerCount;
            int h = 0;
            // h runs from 0 to historySize. On the last pass, where h equals historySize, the
            // current coordinates are read instead of history.
            while (h <= historySize) {
                boolean isHistorical = h < historySize;
                if (reflectionAvailable && pointerCount != 1) {
                    // Reads at most MAX_POINTER_COUNT pointers by index through the reflected
                    // methods.
                    int k = Math.min(pointerCount, MAX_POINTER_COUNT);
                    for (int j = 0; j < k; j++) {
                        int pointerId = ((Integer) getPointerIdMethod.invoke(event, new Object[]{Integer.valueOf(j)})).intValue();
                        pointerIdBuffer[j] = pointerId;
                        xBuffer[j] = ((Float) (isHistorical ? getHistoricalXMethod.invoke(event, new Object[]{Integer.valueOf(j), Integer.valueOf(h)}) : getXMethod.invoke(event, new Object[]{Integer.valueOf(j)}))).floatValue();
                        yBuffer[j] = ((Float) (isHistorical ? getHistoricalYMethod.invoke(event, new Object[]{Integer.valueOf(j), Integer.valueOf(h)}) : getYMethod.invoke(event, new Object[]{Integer.valueOf(j)}))).floatValue();
                        pressureBuffer[j] = ((Float) (isHistorical ? getHistoricalPressureMethod.invoke(event, new Object[]{Integer.valueOf(j), Integer.valueOf(h)}) : getPressureMethod.invoke(event, new Object[]{Integer.valueOf(j)}))).floatValue();
                    }
                } else {
                    // Single-pointer path: the plain getters read pointer 0, and pointerIdBuffer
                    // keeps whatever it held before.
                    xBuffer[0] = isHistorical ? event.getHistoricalX(h) : event.getX();
                    yBuffer[0] = isHistorical ? event.getHistoricalY(h) : event.getY();
                    pressureBuffer[0] = isHistorical ? event.getHistoricalPressure(h) : event.getPressure();
                }
                // Historical samples are moves; up, cancel and pointer-up end the touch
                boolean down = isHistorical || (eventAction != MotionEvent.ACTION_UP && (eventAction & ((1 << ACTION_POINTER_INDEX_SHIFT) - 1)) != ACTION_POINTER_UP && eventAction != MotionEvent.ACTION_CANCEL);
                // History entries are passed as ACTION_MOVE with their own timestamps.
                recordSample(pointerCount, xBuffer, yBuffer, pressureBuffer, pointerIdBuffer, isHistorical ? MotionEvent.ACTION_MOVE : eventAction, down, isHistorical ? event.getHistoricalEventTime(h) : event.getEventTime());
                h++;
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    static {
        // Resolves the indexed MotionEvent methods once, when the class loads. A single missing
        // method turns reflection off for all of them.
        boolean available = true;
        try {
            getPointerCountMethod = MotionEvent.class.getMethod("getPointerCount", new Class[0]);
            getPointerIdMethod = MotionEvent.class.getMethod("getPointerId", new Class[]{Integer.TYPE});
            getPressureMethod = MotionEvent.class.getMethod("getPressure", new Class[]{Integer.TYPE});
            getHistoricalXMethod = MotionEvent.class.getMethod("getHistoricalX", new Class[]{Integer.TYPE, Integer.TYPE});
            getHistoricalYMethod = MotionEvent.class.getMethod("getHistoricalY", new Class[]{Integer.TYPE, Integer.TYPE});
            getHistoricalPressureMethod = MotionEvent.class.getMethod("getHistoricalPressure", new Class[]{Integer.TYPE, Integer.TYPE});
            getXMethod = MotionEvent.class.getMethod("getX", new Class[]{Integer.TYPE});
            getYMethod = MotionEvent.class.getMethod("getY", new Class[]{Integer.TYPE});
        } catch (Exception e) {
            available = false;
        }
        reflectionAvailable = available;
        if (reflectionAvailable) {
            try {
                // If reading these constants fails, the defaults 6 and 8 remain.
                ACTION_POINTER_UP = MotionEvent.class.getField("ACTION_POINTER_UP").getInt(null);
                ACTION_POINTER_INDEX_SHIFT = MotionEvent.class.getField("ACTION_POINTER_INDEX_SHIFT").getInt(null);
            } catch (Exception e2) {
            }
        }
    }

    /**
     * Takes effect at the next idle single-pointer event. A gesture already in progress is not
     * affected.
     */
    protected void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

}
