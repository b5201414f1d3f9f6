package com.lannoria.channelcore.healthy.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.EditText;

import androidx.core.content.ContextCompat;

/**
 * 防沉迷密码输入框: a row of maxLength boxes, one masked digit in each. The text itself is not
 * drawn; the listener hears every change, with isComplete once every box is filled.
 */
public class AAPwdEditText extends EditText {

    public interface OnTextFinishListener {
        void onFinish(String str, boolean isComplete);
    }

    private static final int[] STATE_CURRENT = {android.R.attr.state_selected};
    private static final int[] STATE_OTHER = {};

    private int maxLength = 4;
    private float borderWidth;
    private Drawable boxBg;
    private Drawable boxCurrentBg;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnTextFinishListener onTextFinishListener;

    public AAPwdEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        setCursorVisible(false);
        setLongClickable(false);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics()));
    }

    /**
     * Colours and drawables are resource ids. boxBgRes draws the filled and empty boxes,
     * boxCurrentBgRes (in the selected state) the box that takes the next digit.
     */
    public void initStyle(int bgColorRes, int maxLength, float borderWidth, int borderColorRes,
                          int textColorRes, int textSizeSp, int boxBgRes, int boxCurrentBgRes) {
        Context context = getContext();
        setBackgroundColor(ContextCompat.getColor(context, bgColorRes));
        this.maxLength = maxLength;
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        this.borderWidth = borderWidth;
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(borderWidth);
        borderPaint.setColor(ContextCompat.getColor(context, borderColorRes));
        paint.setColor(ContextCompat.getColor(context, textColorRes));
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSizeSp, getResources().getDisplayMetrics()));
        boxBg = ContextCompat.getDrawable(context, boxBgRes).mutate();
        boxCurrentBg = ContextCompat.getDrawable(context, boxCurrentBgRes).mutate();
        invalidate();
    }

    public void setOnTextFinishListener(OnTextFinishListener listener) {
        onTextFinishListener = listener;
    }

    public String getPwdText() {
        return getText() == null ? "" : getText().toString();
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // Also runs from the super constructor, before the fields are set.
        if (onTextFinishListener != null) {
            onTextFinishListener.onFinish(text.toString(), text.length() == maxLength);
        }
        invalidate();
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        // Digits are only added or removed at the end.
        int len = getText() == null ? 0 : getText().length();
        if (selStart != len || selEnd != len) {
            setSelection(len);
            return;
        }
        super.onSelectionChanged(selStart, selEnd);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int len = getPwdText().length();
        float gap = getHeight() / 5f;
        float box = (getWidth() - gap * (maxLength - 1)) / maxLength;
        for (int i = 0; i < maxLength; i++) {
            int left = (int) (i * (box + gap));
            int right = (int) (left + box);
            Drawable bg = i == len ? boxCurrentBg : boxBg;
            if (bg != null) {
                bg.setState(i == len ? STATE_CURRENT : STATE_OTHER);
                bg.setBounds(left, 0, right, getHeight());
                bg.draw(canvas);
            }
            if (borderWidth > 0) {
                canvas.drawRect(left, 0, right, getHeight(), borderPaint);
            }
            if (i < len) {
                // a dot the size of the text for each digit entered
                canvas.drawCircle((left + right) / 2f, getHeight() / 2f, paint.getTextSize() / 3f, paint);
            }
        }
    }
}
