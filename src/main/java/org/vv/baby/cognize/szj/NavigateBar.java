/*
 * A bar view split into count equal cells, drawn into an offscreen bitmap that onDraw scales onto
 * the view, with the cell at currentPos painted in a second color. When mScaleType is WIDTH the
 * cells run left to right; any other value stacks them top to bottom, and touch maps a coordinate
 * to a cell the same way. setCount must be given a nonzero value before setCurrentPos or any
 * touch, and setCurrentPos paints nothing until the view has a width. A drag highlights cells as
 * it moves, and only lifting the finger reports the cell to the listener. onMeasure can derive one
 * side from the other through a styled ratio.
 */
package org.vv.baby.cognize.szj;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

public class NavigateBar extends AppCompatImageView {

    /**
     * Values held in mScaleType; 0, the attribute default, turns off ratio sizing in onMeasure and
     * makes the cells stack vertically.
     */
    private static final int WIDTH = 1;
    private static final int HEIGHT = 2;

    private int mScaleType;
    /**
     * Fixed side divided by derived side: with WIDTH, a width of 400 and a ratio of 4 give a
     * height of 100.
     */
    private float mScaleRadio;
    Canvas canvas;
    Bitmap bitmap;
    Paint paint;
    private Rect rectSrc;
    private Rect rectDest;
    int count;
    int currentPos;
    private BarTouchListener listener;

    public NavigateBar(Context context) {
        this(context, null);
    }

    public NavigateBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NavigateBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Index 0 of the styleable array is read as the ratio and index 1 as the type, both
        // defaulting to 0.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ScaleImageView);
        mScaleRadio = ta.getFloat(0, 0);
        mScaleType = ta.getInt(1, 0);
        ta.recycle();
    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A zero type or ratio falls back to normal measuring, which also keeps the divisions
        // below from dividing by zero.
        if (mScaleType == 0 || mScaleRadio == 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            int widthMode = MeasureSpec.getMode(widthMeasureSpec);
            int heightMode = MeasureSpec.getMode(heightMeasureSpec);
            int widthSize = MeasureSpec.getSize(widthMeasureSpec);
            int heightSize = MeasureSpec.getSize(heightMeasureSpec);
            // When both sides are exact and nonzero, they win and the ratio is ignored.
            if (widthMode == MeasureSpec.EXACTLY && heightMode == MeasureSpec.EXACTLY
                    && widthSize != 0 && heightSize != 0) {
                setMeasuredDimension(widthSize, heightSize);
            } else if (mScaleType == WIDTH && widthMode == MeasureSpec.EXACTLY
                    && widthSize != 0) {
                // For example, an exact width of 600 with ratio 6 yields a height of 100.
                setMeasuredDimension(widthSize, (int) (widthSize / mScaleRadio));
            } else if (mScaleType == HEIGHT && heightMode == MeasureSpec.EXACTLY
                    && heightSize != 0) {
                setMeasuredDimension((int) (heightSize / mScaleRadio), heightSize);
            } else {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
        }
    }

    public enum ImageScaleType {
        WIDTH,
        HEIGHT
    }



    /**
     * The enum constants are mapped onto the int values explicitly because their ordinals (0 and
     * 1) do not match WIDTH and HEIGHT. Layout is requested again because onMeasure depends on the
     * type.
     */
    public void setScaleType(ImageScaleType scaleType) {
        switch (scaleType) {
            case WIDTH:
                mScaleType = WIDTH;
                break;
            case HEIGHT:
                mScaleType = HEIGHT;
                break;
        }
        requestLayout();
        invalidate();
    }

    public void setScaleRadio(float radio) {
        this.mScaleRadio = radio;
        requestLayout();
        invalidate();
    }

    public void setCount(int count) {
        this.count = count;
    }

    /**
     * The bitmap, canvas and paint are made on the first call that finds a laid-out view and are
     * reused afterward, so the bitmap keeps the size it had then. An earlier call only stores the
     * position.
     */
    public void setCurrentPos(int currentPos) {
        this.currentPos = currentPos;
        int bitmapHeight;
        int bitmapWidth;
        if(getWidth()<=0) return;
        if(bitmap==null) {
            if (mScaleType == WIDTH) {
                bitmapHeight = getHeight();
                // The width is rounded down to a whole multiple of count: 1003 pixels with 10
                // cells gives 1000, matching the 100-pixel grid drawn below.
                bitmapWidth = getWidth() / count * count;
            } else {
                bitmapHeight = getHeight() / count * count;
                bitmapWidth = getWidth();
            }
            bitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
        }
        if(canvas==null) {
            canvas = new Canvas(bitmap);
        }

        if(paint==null) {
            paint = new Paint();
            paint.setStyle(Paint.Style.FILL);
        }

        // Every call repaints all cells in the first color before painting the current one, which
        // wipes out the previous highlight.
        paint.setColor(0xFF11CFFF);
        if (mScaleType == WIDTH) {
            int grid = getWidth() / count;
            for(int i=0;i<count;i++)  {
                // Because the right edge is one short of the next cell's start, the last pixel
                // column of each cell stays unpainted. With grid 100, cell 0 fills x 0–98.
                canvas.drawRect(i*grid, 0, (i+1)*grid-1, getHeight(), paint);
            }
            paint.setColor(0xFFFFA05B);
            canvas.drawRect(currentPos*grid, 0, (currentPos+1)*grid-1, getHeight(), paint);
        } else {
            int grid = getHeight() / count;
            for(int i=0;i<count;i++)  {
                canvas.drawRect(0, i*grid, getWidth(), (i+1)*grid-1, paint);
            }
            paint.setColor(0xFFFFA05B);
            canvas.drawRect(0, currentPos*grid, getWidth(), (currentPos+1)*grid-1, paint);
        }
        // The source rectangle covers the whole bitmap and the destination covers the whole view,
        // so onDraw stretches the bitmap over any pixels lost to rounding.
        rectSrc = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        rectDest = new Rect(0, 0, getWidth(), getHeight());

        Log.d("NavigateBar", "drawPosition : "+currentPos);
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int position;
        if(mScaleType==WIDTH) {
            // For example, x 237 on a 500-pixel bar with 10 cells gives 4.74, truncated to cell 4.
            position = (int)(event.getX()/getWidth()*count);
        } else {
            position = (int)(event.getY()/getHeight()*count);
        }
        // A finger dragged past either end stays on the end cell.
        position = Math.max(0, Math.min(count - 1, position));
        // Down and move only update the highlight; up also tells the listener. Other actions are
        // ignored, and returning true keeps the rest of the gesture coming to this view.
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_DOWN:
                setCurrentPos(position);
                break;
            case MotionEvent.ACTION_UP:
                setCurrentPos(position);
                listener.onClick(position);
                break;
        }
        return true;
    }
    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing is drawn until setCurrentPos has built the bitmap, and the superclass's image is
        // drawn on top of it.
        if(bitmap != null) {
            canvas.drawBitmap(bitmap, rectSrc, rectDest, null);
            Log.d("NavigateBar", "onDraw()");
        }
        super.onDraw(canvas);
    }


    public void setListener(BarTouchListener listener) {
        this.listener = listener;
    }


    public static interface BarTouchListener {
        void onClick(int pos);
    }
}
