/*
 * A TextView that can hold a fixed aspect ratio: with a scale type of width or height and a
 * nonzero ratio, it derives the other side from whichever side the parent gives exactly. The ratio
 * and type come from XML attributes in the constructor or from the two setters, and both setters
 * request a new layout so onMeasure applies them. When both sides are exact it keeps them as
 * given. When the needed side is not exact, or no type or ratio is set, it measures like a plain
 * TextView.
 */
package org.vv.baby.cognize.szj;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class ScaleTextView extends AppCompatTextView {
    /**
     * Scale-type codes that onMeasure matches against mScaleType and that setScaleType stores.
     */
    private static final int WIDTH = 1;
    private static final int HEIGHT = 2;

    private float mScaleRadio;
    //0，未设置，宽固定，高固定
    //1，宽为基准，计算高度
    //2，以高度为基准，计算宽度
    private int mScaleType = 0;

    public ScaleTextView(Context context) {
        this(context, null);
    }

    public ScaleTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScaleTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Reads the ScaleImageView styleable, taking index 0 as the ratio and index 1 as the type;
        // both default to 0, and either one at 0 turns scaling off.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ScaleImageView);
        mScaleRadio = a.getFloat(0, 0.0f);
        mScaleType = a.getInt(1, 0);
        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mScaleType == 0 || mScaleRadio == 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        int width_model = MeasureSpec.getMode(widthMeasureSpec);
        int height_model = MeasureSpec.getMode(heightMeasureSpec);
        int width_value = MeasureSpec.getSize(widthMeasureSpec);
        int height_value = MeasureSpec.getSize(heightMeasureSpec);

        //宽高均为固定值
        if (width_model == MeasureSpec.EXACTLY
                && height_model == MeasureSpec.EXACTLY
                && width_value !=0 && height_value != 0) {
            setMeasuredDimension(width_value, height_value);
            return;
        }

        //宽度固定值，按照宽度计算
        if (mScaleType == WIDTH && width_model == MeasureSpec.EXACTLY && width_value != 0) {
            // Height is width divided by the ratio, so width 400 with ratio 2 gives height 200.
            setMeasuredDimension(width_value, (int) (width_value / mScaleRadio));
            return;
        }

        //高度固定值，按照高度计算
        if (mScaleType == HEIGHT && height_model == MeasureSpec.EXACTLY && height_value != 0) {
            // Width is height divided by the ratio, so height 300 with ratio 1.5 gives width 200.
            setMeasuredDimension((int) (height_value / mScaleRadio), height_value);
            return;
        }

        //对于不固定的，按照wrap_content处理
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public enum ImageScaleType {
        //以宽度为基准
        WIDTH,
        //以高度为基准
        HEIGHT
    }

    public void setScaleType(ImageScaleType scaleType){
        switch (scaleType){
            case WIDTH:
                mScaleType = WIDTH;
                break;
            case HEIGHT:
                mScaleType = HEIGHT;
                break;
        }

        // requestLayout() measures again with the new type; invalidate() redraws.
        requestLayout();
        invalidate();
    }

    public void setScaleRadio(float radio) {
        mScaleRadio = radio;
        requestLayout();
        invalidate();
    }

}
