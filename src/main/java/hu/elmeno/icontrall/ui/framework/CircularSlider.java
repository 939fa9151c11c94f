/*
 * Custom view that draws a circular track with a draggable thumb and maps the thumb's angle to a
 * position between 0 and 1. init reads angles, sizes and colors from XML attributes. onSizeChanged
 * fixes the circle's center and radius, and onDraw places the thumb at mAngle on that circle. A
 * touch that starts on the thumb moves it through updateSliderState, which reports the live
 * position to the OnSliderMovedListener. Lifting the finger reports the final position to the
 * OnSliderPositionModified listener.
 */
package hu.elmeno.icontrall.ui.framework;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import hu.elmeno.icontrall.R;

public class CircularSlider extends View {

    private int mBorderThickness;
    private int mBorderColor;
    private int mThumbSize;
    private int mCircleCenterX;
    private int mCircleCenterY;
    private int mCircleRadius;
    private int mPadding;
    /**
     * The current thumb angle in radians, measured from the positive x axis and turning
     * counter-clockwise on screen, because onDraw subtracts the sine from the y coordinate.
     */
    private double mAngle;
    private double mStartAngle;
    private Paint mPaint;
    private int mThumbX;
    private int mThumbY;
    private int mThumbColor;
    private Drawable mThumbImage;
    private boolean mIsThumbSelected;
    private OnSliderMovedListener mListener;
    private OnSliderPositionModified positionModifiedListener;

    public CircularSlider(Context context) {

        this(context, null);
    }

    public CircularSlider(Context context, AttributeSet attrs) {

        this(context, attrs, 0);
    }

    public CircularSlider(final Context context, final AttributeSet attrs, int defStyleAttr) {

        super(context, attrs, defStyleAttr);
        // mStartAngle is still 0.0 here; init then sets both angles from attributes.
        mAngle = mStartAngle;
        mIsThumbSelected = false;
        mPaint = new Paint();

        init(context, attrs, defStyleAttr);
    }

    public CircularSlider(final Context context, final AttributeSet attrs, int defStyleAttr, int defStyleRes) {

        super(context, attrs, defStyleAttr, defStyleRes);
        mAngle = mStartAngle;
        mIsThumbSelected = false;
        mPaint = new Paint();

        init(context, attrs, defStyleAttr);
    }

    private void init(final Context context, final AttributeSet attrs, int defStyleAttr) {

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircularSlider, defStyleAttr, 0);
        // The attributes are read by index into the CircularSlider styleable. Both angles default
        // to π/2, the top of the circle.
        final float startAngle = a.getFloat(3, (float) (Math.PI / 2));
        final float angle = a.getFloat(0, (float) (Math.PI / 2));
        final int thumbSize = a.getDimensionPixelSize(6, 50);
        final int thumbColor = a.getColor(4, Color.GRAY);
        final int borderThickness = a.getDimensionPixelSize(2, 20);
        final int borderColor = a.getColor(1, Color.RED);
        final Drawable thumbDrawable = a.getDrawable(5);

        setStartAngle(startAngle);
        setAngle(angle);
        setBorderThickness(borderThickness);
        setBorderColor(borderColor);
        setThumbSize(thumbSize);
        setThumbImage(thumbDrawable);
        setThumbColor(thumbColor);

        // Averages all padding sides into one inset. Six values are used on API 17 and later, four
        // before. Example: every side 12 gives 72 / 6 = 12.
        int padding = Build.VERSION.SDK_INT >= 17 ? (getPaddingLeft() + getPaddingRight() + getPaddingBottom() + getPaddingTop() + getPaddingEnd() + getPaddingStart()) / 6 : (getPaddingLeft() + getPaddingRight() + getPaddingBottom() + getPaddingTop()) / 4;
        setPadding(padding);

        a.recycle();
    }

    public void setStartAngle(double angle) {

        mStartAngle = angle;
    }

    public void setAngle(double angle) {

        mAngle = angle;
    }

    public void setThumbSize(int size) {

        mThumbSize = size;
    }

    public void setBorderThickness(int thickness) {

        mBorderThickness = thickness;
    }

    public void setBorderColor(int color) {

        mBorderColor = color;
    }

    public void setThumbImage(Drawable image) {

        mThumbImage = image;
    }

    public void setThumbColor(int color) {

        mThumbColor = color;
    }

    public void setPadding(int padding) {

        mPadding = padding;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {

        int circleX, circleY;

        int min = Math.min(w, h);
        circleX = (w - min) / 2 + min;
        circleY = (h - min) / 2 + min;

        // Both steps reduce to the view's center. Example: w=300, h=200 gives min=200 and
        // circleX=250, so centerX=(300-250)/2+125=150 and centerY=100.
        mCircleCenterX = (w - circleX) / 2 + circleX / 2;
        mCircleCenterY = (h - circleY) / 2 + circleY / 2;
        // The radius is shrunk by half the stroke and the padding so the stroke stays inside the
        // shorter side. Example: min 200, thickness 20, padding 0 gives a radius of 90.
        mCircleRadius = (min / 2) - (mBorderThickness / 2) - mPadding;

        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        super.onDraw(canvas);

        mPaint.setColor(mBorderColor);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(mBorderThickness);
        mPaint.setAntiAlias(true);

        canvas.drawCircle(mCircleCenterX, mCircleCenterY, mCircleRadius, mPaint);
        mThumbX = (int) (mCircleCenterX + mCircleRadius * Math.cos(mAngle));
        // Screen y grows downward, so the sine is subtracted. Example: angle π/2 puts the thumb at
        // (centerX, centerY - radius), the top.
        mThumbY = (int) (mCircleCenterY - mCircleRadius * Math.sin(mAngle));

        if(mThumbImage != null) {
            // The image is a square of side mThumbSize centered on the thumb. The fallback circle
            // below uses mThumbSize as its radius, so it is twice as wide.
            mThumbImage.setBounds(mThumbX - mThumbSize / 2, mThumbY - mThumbSize / 2, mThumbX + mThumbSize / 2, mThumbY + mThumbSize / 2);
            mThumbImage.draw(canvas);
        } else {
            mPaint.setColor(mThumbColor);
            mPaint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(mThumbX, mThumbY, mThumbSize, mPaint);
        }
    }

    private void updateSliderState(int touchX, int touchY) {

        int distanceX = touchX - mCircleCenterX;
        int distanceY = mCircleCenterY - touchY;

        double c = Math.sqrt((Math.pow(distanceX, 2) + Math.pow(distanceY, 2)));
        double oldAngle = mAngle;
        double newAngle = Math.acos(distanceX / c);
        // acos gives 0 to π, and taking the sign of distanceY extends the angle to the range -π to
        // π.
        newAngle = distanceY < 0 ? -newAngle : newAngle;

        // Position is the fraction of a full turn clockwise from the start. A negative difference
        // maps to its absolute value and a non-negative one to 1 minus the fraction. Example:
        // start π/2 and angle 0 give -0.25, so 0.25; angle π gives 0.25, so 0.75.
        double oldPerc = (oldAngle - mStartAngle) / (2 * Math.PI);
        oldPerc = oldPerc < 0 ? -1 * oldPerc : 1 - oldPerc;
        double newPerc = (newAngle - mStartAngle) / (2 * Math.PI);
        newPerc = newPerc < 0 ? -1 * newPerc : 1 - newPerc;

        // Rejects a move that would wrap past the start point in one step, from above 0.99 to
        // below 0.5 or from below 0.01 to above 0.5. The thumb then stays where it was.
        if((oldPerc > 0.99 && newPerc < 0.5) || (oldPerc < 0.01 && newPerc > 0.5))
            return;

        mAngle = newAngle;

        if(mListener != null) {
            mListener.onSliderMoved(newPerc);
        }
    }

    public void setPosition(double position) {
        if (position >= 0.0 && position <= 1.0) {
            double pos = (position - mStartAngle) / (2 * Math.PI);
            pos = pos < 0 ? -1 * pos : 1 - pos;
            pos = pos == 1.0 ? 0.0 : 1 - pos;
            // Only positions in [0, 1] change the angle, which is placed clockwise from the start.
            // Example: start π/2 and position 0.25 give angle 0, the right side. No redraw is
            // requested here.
            mAngle = mStartAngle + position * -2 * Math.PI;
        }
    }

    public void setOnSliderMovedListener(OnSliderMovedListener listener) {
        mListener = listener;
    }

    public void setOnSliderPositionModifiedListener (OnSliderPositionModified l) {
        this.positionModifiedListener = l;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        int touchX = (int) event.getX();
        int touchY = (int) event.getY();

        switch(event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // The hit test is a square reaching mThumbSize from the thumb center on each axis.
                // A drag that starts outside it never selects the thumb, so ACTION_MOVE events are
                // ignored.
                if(touchX < mThumbX + mThumbSize && touchX > mThumbX - mThumbSize) {
                    if(touchY < mThumbY + mThumbSize && touchY > mThumbY - mThumbSize) {
                        mIsThumbSelected = true;
                        updateSliderState(touchX, touchY);
                    }
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                if(mIsThumbSelected) {
                    updateSliderState(touchX, touchY);
                }
                break;
            }
            case MotionEvent.ACTION_UP: {
                if (this.positionModifiedListener != null) {
                    // Uses the same mapping as updateSliderState, applied to the current angle. It
                    // runs on every ACTION_UP, whether or not the thumb was dragged.
                    double oldPerc = (mAngle - mStartAngle) / (2 * Math.PI);
                    if (oldPerc < 0) {
                        oldPerc = oldPerc * -1;
                        this.positionModifiedListener.onSliderMoved(oldPerc);
                    } else {
                        oldPerc = 1 - oldPerc;
                        this.positionModifiedListener.onSliderMoved(oldPerc);
                    }
                }
                mIsThumbSelected = false;
                break;
            }
        }

        // Redraws after every event. Returning true keeps the view receiving the rest of the
        // gesture after ACTION_DOWN.
        invalidate();
        return true;
    }

    public interface OnSliderMovedListener {

        void onSliderMoved(double position);
    }

    public interface OnSliderPositionModified {
        void onSliderMoved(double position);
    }
}
