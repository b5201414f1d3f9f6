/*
 * Replaces TextView's own text drawing with two passes: an optional outline in one color, then a
 * fill painted with a vertical linear gradient. The constructor reads colors and dp sizes from
 * styled attributes into fields. updateStrokeGradient converts the sizes to pixels, builds the
 * shader and hands everything to initPaints. onDraw then draws the text centered horizontally on
 * the view's baseline. The paints copy the text size only when initPaints runs, so changing the
 * text size or colors later needs another updateStrokeGradient call.
 */
package com.lannoria.www.zgsdk.view;

import android.content.Context;
import android.content.res.Resources.Theme;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Shader;
import android.graphics.Shader.TileMode;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.lannoria.www.sdkbase.R;
import com.melrevo.utils.DeviceUtils;

public class StrokeGradientTextView extends AppCompatTextView {
    private final Paint strokePaint = new Paint();
    private final Paint fillPaint = new Paint();

    private int mStrokeColor, mStartColor, mCenterColor, mEndColor, mGradient;
    private float mStrokeWidth;

    public StrokeGradientTextView(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.strokeGradientTextViewStyle);
    }

    public StrokeGradientTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // In the layout editor no attributes are read and the paints are left unconfigured.
        if (isInEditMode()) {
            return;
        }
        Theme theme = context.getTheme();
        TypedArray typedArray = theme.obtainStyledAttributes(attrs, R.styleable.StrokeGradientTextView, defStyle, 0);
        this.mStrokeColor = typedArray.getColor(R.styleable.StrokeGradientTextView_gtv_stroke_color, 0);
        this.mStartColor = typedArray.getColor(R.styleable.StrokeGradientTextView_gtv_start_color, 0);
        this.mCenterColor = typedArray.getColor(R.styleable.StrokeGradientTextView_gtv_center_color, 0);
        this.mEndColor = typedArray.getColor(R.styleable.StrokeGradientTextView_gtv_end_color, 0);
        // Stroke width and gradient height are taken in dp and converted to pixels in
        // updateStrokeGradient.
        this.mStrokeWidth = typedArray.getFloat(R.styleable.StrokeGradientTextView_gtv_stroke_width, 0);
        this.mGradient = typedArray.getInteger(R.styleable.StrokeGradientTextView_gtv_gradient, 0);

        // All values are copied into fields first, so recycling the array afterwards is safe.
        updateStrokeGradient();

        typedArray.recycle();
    }

    /**
     * The shadow goes on the outline paint only; Color.parseColor throws IllegalArgumentException
     * for a string it cannot parse.
     */
    public void setStrokeShadow(float radius, float dx, float dy, String color) {
        strokePaint.setShadowLayer(radius, dx, dy, Color.parseColor(color));
    }

    public void initPaints(int color, float width, Shader shader) {
        strokePaint.setAntiAlias(true);
        strokePaint.setDither(true);
        strokePaint.setFilterBitmap(true);
        strokePaint.setStrokeWidth(width);
        strokePaint.setColor(color);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setStyle(Style.STROKE);
        strokePaint.setFakeBoldText(true);

        fillPaint.setAntiAlias(true);
        fillPaint.setDither(true);
        fillPaint.setFilterBitmap(true);
        fillPaint.setShader(shader);
        fillPaint.setFakeBoldText(true);
        fillPaint.setStyle(Style.FILL);

        // Both paints take the current text size so the outline and the fill line up.
        float textSize = getTextSize();
        strokePaint.setTextSize(textSize);
        fillPaint.setTextSize(textSize);
    }

    /**
     * 更新渐变
     */
    public void updateStrokeGradient() {
        float strokeWidth = DeviceUtils.dip2px(getContext(), mStrokeWidth);
        // Pixel y where the gradient ends; it starts at y 0, and with CLAMP everything below this
        // height takes the end color.
        float gradient = DeviceUtils.dip2px(getContext(), mGradient);

        int[] gradientArray;
        // A center color of 0 means unset, giving a two-stop gradient; with null positions the
        // stops are spaced evenly, at 0 and 1, or at 0, 0.5 and 1.
        if (mCenterColor == 0) {
            gradientArray = new int[]{mStartColor, mEndColor};
        } else {
            gradientArray = new int[]{mStartColor, mCenterColor, mEndColor};
        }
        Shader shader = new LinearGradient(0, 0, 0, gradient, gradientArray, null, TileMode.CLAMP);

        initPaints(mStrokeColor, strokeWidth, shader);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        String text = getText().toString();

        // 居中
        int measuredWidth = getMeasuredWidth();
        // If the view has not been measured, it measures itself unconstrained and widens by two
        // stroke widths so the outline is not clipped, e.g. 100 px becomes 108 px with a 4 px
        // stroke.
        if (measuredWidth == 0) {
            measure(0, 0);
            int width = getMeasuredWidth();
            setWidth((int) (width + strokePaint.getStrokeWidth() * 2));
        }
        float viewWidth = getMeasuredWidth();
        float baseline = getBaseline();
        // Left x of the text, not its width, e.g. a 200 px view and 120 px of text start drawing
        // at x 40.
        float textWidth = (viewWidth - strokePaint.measureText(text)) / 2;

        // The outline is drawn first so the fill covers its inner half; a stroke color of 0 skips
        // it.
        if (mStrokeColor != 0) {
            canvas.drawText(text, textWidth, baseline, strokePaint);
        }
        canvas.drawText(text, textWidth, baseline, fillPaint);
    }

}
