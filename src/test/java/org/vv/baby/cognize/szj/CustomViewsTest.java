/*
 * Measures, lays out and draws the app's custom views under Robolectric, checking sizes against
 * worked numbers. SpellTextView and StrokeSpellTextView are judged by what onDraw draws, read
 * through a recording Canvas. NavigateBar is judged by the pixels of its bitmap and by the
 * positions its listener gets. ScaleTextView is judged by the side it derives from the other. Each
 * test drives measure, then layout, then drawing or touch, on a view of its own.
 */
package org.vv.baby.cognize.szj;

import static android.view.View.MeasureSpec.EXACTLY;
import static android.view.View.MeasureSpec.UNSPECIFIED;
import static android.view.View.MeasureSpec.makeMeasureSpec;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.view.MotionEvent;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
public class CustomViewsTest {

    /**
     * Views are built in the app's theme, as inside its activities, so the theme attributes they
     * read resolve.
     */
    private final Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);

    /** Keeps the texts that a view draws as strings, with where it draws them. */
    static class TextRecorder extends Canvas {
        /**
         * Parallel lists: places.get(i) holds the x and y of texts.get(i), in draw order.
         */
        final List<String> texts = new ArrayList<>();
        final List<float[]> places = new ArrayList<>();

        /**
         * Only this drawText overload is recorded, and the call never reaches the real Canvas;
         * text drawn through any other overload goes unrecorded.
         */
        @Override
        public void drawText(String text, float x, float y, Paint paint) {
            texts.add(text);
            places.add(new float[] {x, y});
        }
    }

    /**
     * Builds the attributes as a layout file gives them, as strings; for example ratio "10" with
     * type "width" makes a bar whose height is its width divided by 10.
     */
    private static AttributeSet scale(String ratio, String type) {
        return Robolectric.buildAttributeSet()
                .addAttribute(R.attr.scaleRadio, ratio)
                .addAttribute(R.attr.scaleType, type)
                .build();
    }

    @Test
    public void spellTextViewLaysLinesOnSquareCellsWithPinyinAbove() {
        SpellTextView view = new SpellTextView(context);
        view.setPadding(10, 10, 10, 10);
        view.setText("天(tiān)地(dì)，\n日(rì)月(yuè)");
        // The width is exact and the height free, so the view picks its own height from the text.
        view.measure(makeMeasureSpec(400, EXACTLY), makeMeasureSpec(0, UNSPECIFIED));
        // The widest line holds two characters and a half cell for the comma: 380 / 2.5.
        int cell = 152;
        assertEquals(400, view.getMeasuredWidth());
        // Each line but the last takes two cells: a half cell of pinyin, a cell for the character
        // and a half-cell gap. The last line takes 1.5 cells, so 3.5 × 152 + 20 of padding = 552.
        assertEquals(2 * 2 * cell - cell / 2 + 20, view.getMeasuredHeight());
        view.layout(0, 0, 400, view.getMeasuredHeight());

        TextRecorder canvas = new TextRecorder();
        view.onDraw(canvas);
        // The newline draws nothing. The comma's cell draws a blank in both the pinyin place and
        // the character place, so every cell draws twice, pinyin first.
        assertEquals(Arrays.asList("tiān", "天", "dì", "地", " ", " ", "rì", "日", "yuè", "月"), canvas.texts);
        // x: the middle of each cell, the comma's cell half as wide; y: pinyin in the half cell above
        // its character's cell, the second line two cells lower.
        float[] xs = {10 + 76, 10 + 76, 10 + 228, 10 + 228, 10 + 342, 10 + 342, 10 + 76, 10 + 76, 10 + 228, 10 + 228};
        // Even indexes are pinyin and odd ones characters, and the first six draws belong to line
        // one. For 天 (i = 1), top = 10 + 76 = 86 and bottom = 86 + 152 = 238, so its baseline must
        // lie in (86, 238].
        for (int i = 0; i < xs.length; i++) {
            float y = canvas.places.get(i)[1];
            float top = 10 + (i < 6 ? 0 : 2 * cell) + (i % 2 == 0 ? 0 : cell / 2);
            float bottom = top + (i % 2 == 0 ? cell / 2 : cell);
            // The comma's x, 342, is 10 + 304 + 38: two full cells, then the middle of a half
            // cell.
            assertEquals(xs[i], canvas.places.get(i)[0], 0.5f);
            assertTrue(canvas.texts.get(i) + " at y " + y, y > top && y <= bottom);
        }
    }

    @Test
    public void strokeSpellTextViewKeepsFourToFiveAndDrawsPinyinOutlineAndLogo() throws Exception {
        StrokeSpellTextView view = new StrokeSpellTextView(context);
        view.setText("天地");
        view.setPY("天(tiān)地(dì)");
        // Width to height stays 4:5 inside both exact sizes. With 400 by 800, the width holds and
        // the height is 400 × 5 / 4 = 500. With 400 by 400, the height limits, so the width
        // becomes 400 × 4 / 5 = 320.
        view.measure(makeMeasureSpec(400, EXACTLY), makeMeasureSpec(800, EXACTLY));
        assertEquals(400, view.getMeasuredWidth());
        assertEquals(500, view.getMeasuredHeight());
        view.measure(makeMeasureSpec(400, EXACTLY), makeMeasureSpec(400, EXACTLY));
        assertEquals(320, view.getMeasuredWidth());
        assertEquals(400, view.getMeasuredHeight());
        view.layout(0, 0, 320, 400);

        // The private outline view is read by reflection; it must carry the plain text and fill
        // the whole 320 × 400 box.
        Field field = StrokeSpellTextView.class.getDeclaredField("outlineTextView");
        field.setAccessible(true);
        TextView outline = (TextView) field.get(view);
        assertEquals("天地", outline.getText().toString());
        assertEquals(320, outline.getWidth());
        assertEquals(400, outline.getHeight());

        String name = context.getString(R.string.app_name);
        TextRecorder canvas = new TextRecorder();
        view.onDraw(canvas);
        // Each pinyin twice, its white stroke then its fill, and the logo three times.
        assertEquals(Arrays.asList("tiān", "tiān", "dì", "dì", name, name, name), canvas.texts);

        // Only the pinyin given to setPY is drawn: with one pair left, one pinyin draws twice.
        view.setPY("天(tiān)");
        canvas = new TextRecorder();
        view.onDraw(canvas);
        assertEquals(Arrays.asList("tiān", "tiān", name, name, name), canvas.texts);

        // With null pinyin, only the three logo draws remain.
        view.setPY(null);
        canvas = new TextRecorder();
        view.onDraw(canvas);
        assertEquals(Arrays.asList(name, name, name), canvas.texts);
    }

    /**
     * Native graphics mode makes the bar's bitmap hold real pixels for getPixel to read.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void navigateBarHighlightsTheTouchedCellAndReportsItOnLift() {
        // Type width with ratio 10: a 600-wide bar is 60 high, and its 10 cells are 60 wide each.
        NavigateBar bar = new NavigateBar(context, scale("10", "width"));
        List<Integer> reported = new ArrayList<>();
        bar.setListener(reported::add);
        bar.setCount(10);
        bar.setCurrentPos(3);
        // No bitmap exists before the bar has a size.
        assertNull(bar.bitmap);

        bar.measure(makeMeasureSpec(600, EXACTLY), makeMeasureSpec(0, UNSPECIFIED));
        assertEquals(60, bar.getMeasuredHeight());
        bar.layout(0, 0, 600, 60);
        // The same position is set again once the bar is laid out, and the bitmap is read after
        // it. Cell 3 spans x 180–240, so x 210 shows the highlight, and x 270, in cell 4, shows
        // the base colour.
        bar.setCurrentPos(bar.currentPos);
        int base = 0xFF11CFFF;
        int highlight = 0xFFFFA05B;
        assertEquals(highlight, bar.bitmap.getPixel(210, 30));
        assertEquals(base, bar.bitmap.getPixel(270, 30));

        // A press at x 250 falls in cell 4 (250 / 60 = 4.2). The highlight moves at once, but the
        // listener hears nothing until the lift.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 250, 30, 0));
        assertEquals(base, bar.bitmap.getPixel(210, 30));
        assertEquals(highlight, bar.bitmap.getPixel(270, 30));
        assertEquals(Collections.emptyList(), reported);
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 250, 30, 0));
        assertEquals(Collections.singletonList(4), reported);
        // A finger lifted past either end reports the end cell.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 700, 30, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 30, MotionEvent.ACTION_UP, -100, 30, 0));
        assertEquals(Arrays.asList(4, 9, 0), reported);

        // Type height with ratio 20: a 600-high bar is 600 / 20 = 30 wide.
        bar.setScaleType(NavigateBar.ImageScaleType.HEIGHT);
        bar.setScaleRadio(20);
        bar.measure(makeMeasureSpec(0, UNSPECIFIED), makeMeasureSpec(600, EXACTLY));
        assertEquals(30, bar.getMeasuredWidth());
    }

    @Test
    public void scaleTextViewFollowsOneSideByTheRatio() {
        ScaleTextView byWidth = new ScaleTextView(context, scale("1.5", "width"));
        // By width: 300 / 1.5 = 200 high.
        byWidth.measure(makeMeasureSpec(300, EXACTLY), makeMeasureSpec(0, UNSPECIFIED));
        assertEquals(200, byWidth.getMeasuredHeight());
        // Both sides exact: both stay.
        byWidth.measure(makeMeasureSpec(300, EXACTLY), makeMeasureSpec(50, EXACTLY));
        assertEquals(50, byWidth.getMeasuredHeight());

        ScaleTextView byHeight = new ScaleTextView(context);
        byHeight.setScaleType(ScaleTextView.ImageScaleType.HEIGHT);
        byHeight.setScaleRadio(1.5f);
        // By height: 300 / 1.5 = 200 wide.
        byHeight.measure(makeMeasureSpec(0, UNSPECIFIED), makeMeasureSpec(300, EXACTLY));
        assertEquals(200, byHeight.getMeasuredWidth());

        // A zero ratio measures as a plain text view.
        ScaleTextView noRatio = new ScaleTextView(context, scale("0", "width"));
        AppCompatTextView plain = new AppCompatTextView(context);
        // Both views get the same text and specs, so the two heights can differ only through the
        // zero ratio.
        for (TextView view : Arrays.asList(noRatio, plain)) {
            view.setText("天地");
            view.measure(makeMeasureSpec(300, EXACTLY), makeMeasureSpec(0, UNSPECIFIED));
        }
        assertEquals(plain.getMeasuredHeight(), noRatio.getMeasuredHeight());
    }
}
