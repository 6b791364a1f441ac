// Stand-in for SquareProgressBar's ch.halcyon.squareprogressbar.SquareProgressBar (not the real
// library): an image with a coloured line along its square edge that grows clockwise from the top
// centre with the progress (0-100).
package ch.halcyon.squareprogressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class SquareProgressBar extends RelativeLayout {
    private final ImageView imageView;
    private final ProgressView progressView;
    private double progress;

    public SquareProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        progressView = new ProgressView(context);
        addView(progressView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setWidth(10);
    }

    public void setImage(int resId) {
        imageView.setImageResource(resId);
    }

    public void setColor(String colorString) {
        progressView.paint.setColor(Color.parseColor(colorString));
        progressView.invalidate();
    }

    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(100, progress));
        progressView.invalidate();
    }

    /** Line width in dp; the image is inset by the same amount. */
    public void setWidth(int width) {
        int px = Math.round(width * getResources().getDisplayMetrics().density);
        imageView.setPadding(px, px, px, px);
        progressView.paint.setStrokeWidth(px);
        progressView.invalidate();
    }

    private class ProgressView extends View {
        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        ProgressView(Context context) {
            super(context);
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(Color.GREEN);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float half = paint.getStrokeWidth() / 2;
            float right = getWidth() - half, bottom = getHeight() - half;
            Path square = new Path();
            square.moveTo(getWidth() / 2f, half);
            square.lineTo(right, half);
            square.lineTo(right, bottom);
            square.lineTo(half, bottom);
            square.lineTo(half, half);
            square.close();
            PathMeasure measure = new PathMeasure(square, false);
            Path done = new Path();
            measure.getSegment(0, (float) (measure.getLength() * progress / 100), done, true);
            canvas.drawPath(done, paint);
        }
    }
}
