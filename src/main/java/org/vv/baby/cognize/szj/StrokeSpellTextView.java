/*
 * A TextView that draws its text with a white outline, pinyin above each character, and the app
 * name near the bottom. A second TextView built from the same attributes uses a fill-and-stroke
 * paint. This view keeps that copy in step on layout params, measure, layout and text changes, and
 * draws it first so the normal text lands on top. setPY parses annotated text into pinyin entries,
 * and drawPY hands them out in order, one per non-blank character. onMeasure forces a 4:5
 * width-to-height box inside the space it is offered.
 */
package org.vv.baby.cognize.szj;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.TextViewCompat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 一个基于 {@link android.widget.TextView} 的具有描边效果的 {@link TextView}
 * 实现原理为内部创建一个专用于绘制描边的 TextView，通过调整 Paint 来实现描边
 */

public class StrokeSpellTextView extends AppCompatTextView {
    /**
     * Copy of this view's text that is drawn underneath as the outline; this view measures, lays
     * out and draws it.
     */
    private TextView outlineTextView = null;

    public StrokeSpellTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StrokeSpellTextView(Context context) {
        this(context, null);
    }

    public StrokeSpellTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        outlineTextView = new TextView(context, attrs, defStyle);

        init();
    }

    public void init() {
        TextPaint olPaint = outlineTextView.getPaint();

        // The outline stroke is 60% of the text size at the moment init runs, so 40 px text gets a
        // 24 px stroke; onMeasure calls init again when the text changes.
        olPaint.setStrokeWidth(0.6f * olPaint.getTextSize());
        olPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        outlineTextView.setTextColor(Color.parseColor("#ffffffff"));
        outlineTextView.setGravity(getGravity());

        outlineTextView.setTypeface(Commons.kt);

        TextViewCompat.setAutoSizeTextTypeWithDefaults(outlineTextView, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);

        //pinyin
        pyPaint.setColor(getPaint().getColor());
        pyPaint.setTypeface(Typeface.SANS_SERIF);
        pyPaint.setStyle(Paint.Style.FILL);
        pyPaint.setTextAlign(Paint.Align.CENTER);
        pyStrokePaint.setColor(Color.RED);
        pyStrokePaint.setStyle(Paint.Style.STROKE);
        pyStrokePaint.setTypeface(Typeface.SANS_SERIF);
        pyStrokePaint.setStrokeWidth(pyPaint.getTextSize());
        pyStrokePaint.setColor(Color.parseColor("#ffffffff"));
        pyStrokePaint.setTextAlign(Paint.Align.CENTER);

        linePaint.setColor(Color.GREEN);
        linePaint.setStrokeWidth(2);
        linePaint.setStyle(Paint.Style.STROKE);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int height = MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom();

        // A box taller than 5:4 of its width loses height, and any other box loses width: 400 by
        // 600 becomes 400 by 500, and 500 by 500 becomes 400 by 500.
        if(1.0f * height / width > (250.0f/200)) {
            Log.d("", "based on width to calc height");
            height = (int) (width / 4.0f * 5);
            Log.d("", "width:" + width + " height:" + height);
        } else {
            Log.d("", "based on height to calc width");
            width = (int) (height / 5.0f * 4);
            Log.d("", "width:" + width + " height:" + height);
        }

        // The exact specs carry the content sizes, with the padding already taken off.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        CharSequence t1 = outlineTextView.getText();
        CharSequence t2 = getText();
        // The outline copy is updated only when its text differs, and init is then reapplied so
        // the stroke width follows the current text size.
        if (t1 == null || !t1.equals(t2)) {
            outlineTextView.setText(getText());
            init();
            postInvalidate();//发起新的绘制调用
        }

        outlineTextView.measure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams layoutParams) {
        super.setLayoutParams(layoutParams);
        outlineTextView.setLayoutParams(layoutParams);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
                            int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        outlineTextView.layout(left, top, right, bottom);
    }

    @Override
    public boolean onPreDraw() {
        return super.onPreDraw();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Outline first, then the normal text over it, then pinyin and logo on top.
        outlineTextView.draw(canvas);
        super.onDraw(canvas);

        drawPY(canvas);
        drawLogo(canvas);
    }
    //拼音文字
    TextPaint pyPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
    //拼音白色描边
    TextPaint pyStrokePaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
    float pyOffsetY = 0;
    Paint linePaint =  new Paint(TextPaint.ANTI_ALIAS_FLAG);

    /**
     * Filled by setPY, each entry a map with key w for the character and key py for its pinyin, in
     * text order.
     */
    ArrayList<Map<String, String>> list = new ArrayList<>();
    Rect bound = new Rect();

    private String getPYFromWords(int index) {
        // Returns null past the end of the list, which drawPY treats as no pinyin.
        if(list.size() - 1 < index)
            return null;
        return list.get(index).get("py");
    }

    public void setPY(String py) {
        list.clear();
        //py(ní)
        if(py == null) return;
        Pattern p = Pattern.compile(".?\\(.*?\\)|.?");
        Matcher m = p.matcher(py);
        while(m.find()) {
            String word = m.group(0);
            if(word == null || "".equals(word)) continue;
            // A lone character without parentheses adds no entry here, yet drawPY still counts it
            // if it is not blank.
            if(word.length() > 1) {
                Pattern p1 = Pattern.compile("(.?)\\((.*?)\\)");
                Matcher m1 = p1.matcher(word);
                if (m1.find()) {
                    Map<String, String> map = new HashMap<>();
                    map.put("w", m1.group(1));
                    map.put("py", m1.group(2));

                    list.add(map);
                }
            }
        }
    }

    public boolean isZH(String str) {
        // True if any character lies in the CJK range U+4E00 to U+9FA5.
        String regEx = "[\u4e00-\u9fa5]";
        Pattern pat = Pattern.compile(regEx);
        Matcher matcher = pat.matcher(str);
        boolean flg = false;
        if (matcher.find()) {
            flg = true;
        }
        return flg;
    }

    private void drawPY(Canvas canvas){
        Layout layout = getLayout();
        pyPaint.setTextSize(getTextSize() * 0.4f);
        pyStrokePaint.setTextSize(pyPaint.getTextSize());
        pyPaint.setColor(getPaint().getColor());
        // Pinyin is 40% of the text size, and its baseline sits half its own font height above the
        // top of its line.
        pyOffsetY = (pyPaint.getFontMetrics().bottom - pyPaint.getFontMetrics().top)/2;

        int len = getText().length();
        int idx = 0;
        for (int i = 0; i < len; i++) {
            String word = String.valueOf(getText().charAt(i));
            // Every non-blank character, punctuation included, takes the next entry, so setPY must
            // supply one annotated entry for each such character in the same order; otherwise the
            // pinyin shifts onto later characters.
            if (isZH(word) || !TextUtils.isEmpty(word.trim())) {
                String py = getPYFromWords(idx++);
                if(!TextUtils.isEmpty(py)) {

                float textWidth = getPaint().measureText(word);
                final int line = layout.getLineForOffset(i);
                layout.getLineBounds(line, bound);//获取当前行的上下左右边界
                final int top = bound.top;

                // The x is the character's left edge plus half its width plus the left padding,
                // which centres the pinyin over it under CENTER alignment.
                float startX = layout.getPrimaryHorizontal(i);
                layout.getSecondaryHorizontal(i);

                startX += textWidth / 2;
                startX = startX + getCompoundPaddingLeft();
                float posY = top;
                posY = posY + getTotalPaddingTop();
                posY -= pyOffsetY;

                canvas.drawText(py, startX, posY, pyStrokePaint);//绘制白色描边
                canvas.drawText(py, startX, posY, pyPaint);
                }
            }
        }
    }

    private void drawLogo(Canvas canvas){
        TextPaint paint = new TextPaint();
        paint.setAntiAlias(true);//抗锯齿
        paint.setTextAlign(Paint.Align.CENTER);//居中
        paint.setTextSize(getResources().getDimensionPixelSize(R.dimen.sp16));

        paint.setColor(Color.parseColor("#666666"));//灰色
        // A grey pass one pixel up and left and a white pass one pixel down and right sit behind
        // the coloured pass, all centred horizontally at 94% of the height.
        canvas.drawText(getContext().getString(R.string.app_name), getWidth() / 2f - 1, getHeight() * 0.94f - 1, paint);
        paint.setColor(Color.parseColor("#ffffff"));//白色
        canvas.drawText(getContext().getString(R.string.app_name), getWidth() / 2f + 1, getHeight() * 0.94f + 1, paint);
        paint.setColor(Color.parseColor("#96D313"));
        canvas.drawText(getContext().getString(R.string.app_name), getWidth() / 2f, getHeight() * 0.94f, paint);
    }
}
