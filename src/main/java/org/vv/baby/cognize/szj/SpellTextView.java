/*
 * Draws text annotated as a character followed by its pinyin in parentheses, with each pinyin
 * above its character and one row per input line. setText parses the string into per-line word
 * lists and records the counts for the widest line. onMeasure turns those counts and the available
 * width into a square cell size, perWidth, and a total height. onDraw sizes both paints from
 * perWidth, recomputes the pinyin and character position of every word, and draws them. setText
 * must run before the first measure and draw, because the word lists are built only there.
 */
package org.vv.baby.cognize.szj;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.vv.vo.PYWord;

public class SpellTextView extends View {
    private float pyTextSize;
    private float wordTextSize;
    private List<PYWordSentence> pyWordSentences;
    int spaceLine;
    private TextPaint textPaintSpell = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
    private TextPaint textPaintChinese = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
    private int colorSpell = Color.parseColor("#1b97d6");
    private int colorChinese = Color.parseColor("#000000");

    public SpellTextView(Context context) {
        this(context, null);
    }

    public SpellTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SpellTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initTextPaint();
    }

    public void initTextPaint(){
        log("initTextPaint()");
        textPaintSpell.setTextAlign(Paint.Align.CENTER);
        textPaintChinese.setTextAlign(Paint.Align.CENTER);

        textPaintSpell.setColor(colorSpell);
        textPaintChinese.setColor(colorChinese);
    }

    /**
     * These are the widest line counts of the text from the last setText call.
     */
    int maxLineZhCount = 0;
    int maxLineDotCount = 0;
    /**
     * Side of one character cell in pixels; onMeasure sets it and onDraw uses it for text size and
     * positions.
     */
    int perWidth = 0;

    @Override
    protected void onDraw(Canvas canvas) {
        log("onDraw()");

        // Characters are 60% of a cell and pinyin is 65% of that, so a 100 px cell gives 60 px
        // characters and 39 px pinyin.
        setTextSize(perWidth * 0.6f);
        fillLocationWords(perWidth, pyWordSentences);

        if(pyWordSentences == null) return;

        for(int i = 0; i < pyWordSentences.size(); i++) {
            PYWordSentence wordSentence = pyWordSentences.get(i);
            for(int j = 0; j < wordSentence.getList().size(); j ++) {
                PYWord word = wordSentence.getList().get(j);
                canvas.drawText(word.getPy(),
                        word.getPyX() + getPaddingLeft(),
                        word.getPyY() + getPaddingTop(), textPaintSpell);
                canvas.drawText(word.getZh(),
                        word.getZhX() + getPaddingLeft(),
                        word.getZhY() + getPaddingTop(), textPaintChinese);
            }
        }


        super.onDraw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        log("onMeasure()");

        int widthSize = MeasureSpec.getSize(widthMeasureSpec);

        // The content width is what the cells share: with 600 px left after padding, a widest line
        // of 5 characters and 2 other marks gives perWidth = 600 / (5 + 1) = 100.
        int width = widthSize - getPaddingLeft() - getPaddingRight();

        //标点按半个字宽计算
        perWidth = (int) (width/(maxLineZhCount + maxLineDotCount * 0.5f));
        log("widthSize: " + widthSize);
        log("width: " + width);
        log("perWidth: " + perWidth);

        // Rows start 2 cells apart, and the last row is only 1.5 cells tall, so 2 rows with
        // perWidth 100 need 400 - 50 = 350 px plus padding.
        int heightSize = perWidth * 2 * pyWordSentences.size() - perWidth/2
                + getPaddingBottom() + getPaddingTop();
        log("setMeasuredDimension heightSize: " + heightSize);


        setMeasuredDimension(widthSize, heightSize);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    /**
     *  format str line split like: 换(huàn)行(x)分割
     *  空(kōng) 气(qì)
     */
    public void setText(String str) {
        log("setStringResource()");
        setPYWordSentences(str);
        requestLayout();
        invalidate();
    }

    public void setTextSize(float size) {
        log(String.format("setTextSize(%f)", size));
        wordTextSize = size;
        pyTextSize = 0.65f * wordTextSize;

        textPaintSpell.setTextSize(pyTextSize);
        textPaintChinese.setTextSize(wordTextSize);
    }

    private void fillLocationWords(int perWidth, List<PYWordSentence> pyWordSentences) {
        log(String.format("fillLocationWords(%d)", perWidth));
        Paint.FontMetrics fmSpell = textPaintSpell.getFontMetrics();
        Paint.FontMetrics fmChinese = textPaintChinese.getFontMetrics();

        for(int line = 0; line < pyWordSentences.size(); line ++) {
            PYWordSentence s = pyWordSentences.get(line);
            // Row i starts at 2 * i * perWidth: the first half cell holds pinyin, the next full
            // cell holds the character, and the last half cell is the gap before the next row.
            int top = line * perWidth * 2;
            int centerBoundY = perWidth / 2;
            int bottomSpell = top + centerBoundY;
            int bottomChinese = bottomSpell + perWidth;
            int left = 0;
            for(int w =0; w < s.list.size(); w ++) {
                PYWord word = s.list.get(w);
                int right;
                //空白占半个字宽
                if(word.getWord().equals(" ")){
                    right = left + centerBoundY;
                } else {
                    right = left + perWidth;
                }
                Rect boundsSpell = new Rect(left, top, right, bottomSpell);
                Rect boundsChinese = new Rect(left, bottomSpell,
                            right, bottomChinese);
                /**
                 *  set pinyin location x and y, attributes py is String.
                 *  set chinese location x and y , attributes zh is String.
                 */
                float baseLineSpell = boundsSpell.centerY() + (fmSpell.descent - fmSpell.ascent) / 2 - fmSpell.descent;//基线中间点的y轴计算公式
                float baseLineChinese = boundsChinese.centerY() + (fmChinese.descent - fmChinese.ascent) / 2 - fmChinese.descent;

                // Both x values are box centres, which matches the CENTER alignment of both
                // paints.
                word.setPyX(boundsSpell.centerX());
                word.setPyY( (int) baseLineSpell );
                word.setZhX(boundsChinese.centerX());
                word.setZhY((int) baseLineChinese );
                // Cells sit side by side with no gap, and each row starts again at x = 0.
                left = right;
            }
        }
    }

    private void setPYWordSentences(String str) {
        pyWordSentences = new ArrayList<PYWordSentence>();
        maxLineZhCount = 0;
        maxLineDotCount = 0;

        // Splits on newlines so each line becomes one row; a null string throws here.
        String[] lines = str.split("\\n");
        for(String line: lines) {
            PYWordSentence s = new PYWordSentence();
            // Matches one character followed by parenthesised pinyin, or else a single character
            // or the empty string; empty matches are skipped below.
            Pattern p = Pattern.compile(".?\\(.*?\\)|.?");
            Matcher m = p.matcher(line);
            int zhCount = 0;
            int zhDotCount = 0;
            while(m.find()){
                String word = m.group(0);
                if (TextUtils.isEmpty(word)) continue;
                // For example, 空(kōng) 气(qì) gives two annotated words and one blank for the
                // space, so zhCount is 2 and zhDotCount is 1.
                if (word.length() > 1) {
                    Pattern p1 = Pattern.compile("(.?)\\((.*?)\\)");
                    Matcher m1 = p1.matcher(word);
                    if (m1.find()) {
                        PYWord py = new PYWord(m1.group(1), m1.group(2));
                        s.getList().add(py);
                    }
                    zhCount ++;
                } else {
                    // Any lone character without parentheses, such as a space or a punctuation
                    // mark, is stored with blank strings and counted as a half-width mark.
                    PYWord py = new PYWord(" ", " ");
                    s.getList().add(py);
                    zhDotCount ++;
                }
            }

            pyWordSentences.add(s);

            // The two widest counts are tracked separately, so the character count and the mark
            // count can come from different lines.
            if(zhCount > maxLineZhCount) maxLineZhCount = zhCount;
            if(zhDotCount > maxLineDotCount) maxLineDotCount = zhDotCount;
        }
    }

    /**
     * Holds the words of one row in reading order.
     */
    class PYWordSentence {
        List<PYWord> list = new ArrayList<PYWord>();

        public List<PYWord> getList() {
            return list;
        }

        public void setList(List<PYWord> list) {
            this.list = list;
        }
    }

    private void log(String str){
    }
}
