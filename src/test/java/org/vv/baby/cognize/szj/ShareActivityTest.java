/*
 * Runs ShareActivity under Robolectric with native graphics, on a red 40 × 50 PNG written to the
 * cache dir and passed by path in the "cardImageFile" extra. It checks that the image is shown and
 * that the share button's text is sized from its height. It also checks that sharing starts a
 * chooser over an ACTION_SEND whose stream is a content URI from the app's FileProvider, serving
 * the same bytes. A missing file and the back and up exits are covered too.
 */
package org.vv.baby.cognize.szj;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareActivityTest {

    private static ShareActivity start(File file) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareActivity.class)
                .putExtra("cardImageFile", file.getPath());
        ShareActivity activity = Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
        // The looper is idled after setup so posted work has run before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static File card(Context context) throws Exception {
        // The file name is the same each time, so a second call overwrites the first file.
        File file = new File(context.getCacheDir(), "card.png");
        Bitmap bitmap = Bitmap.createBitmap(40, 50, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    @Test
    public void showsTheCardAndSharesItThroughTheFileProvider() throws Exception {
        File file = card(RuntimeEnvironment.getApplication());
        ShareActivity activity = start(file);

        Bitmap shown = ((BitmapDrawable) activity.iv.getDrawable()).getBitmap();
        assertEquals(40, shown.getWidth());
        // x 20, y 25 is the middle of the 40 × 50 image.
        assertEquals(Color.RED, shown.getPixel(20, 25));
        assertTrue(activity.btnShare.getHeight() > 0);
        // The text size is 0.45 × the button's height, to within half a pixel.
        assertEquals(0.45f * activity.btnShare.getHeight(), activity.btnShare.getTextSize(), 0.5f);

        activity.btnShare.performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        // The grant flag lets the receiving app read the content URI.
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        assertEquals("org.vv.baby.cognize.szj.fileprovider", uri.getAuthority());
        // Reading through the resolver must give the file's exact bytes, so the provider maps the
        // URI to that file.
        try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
            assertArrayEquals(Files.readAllBytes(file.toPath()), in.readAllBytes());
        }
    }

    @Test
    public void aMissingFileShowsAndSharesNothing() {
        // In a folder that is not there either: Robolectric's native decodeFile creates a missing file.
        ShareActivity activity = start(new File(RuntimeEnvironment.getApplication().getCacheDir(), "gone/card.png"));
        assertNull(((BitmapDrawable) activity.iv.getDrawable()).getBitmap());
        activity.btnShare.performClick();
        // With no picture nothing is shared, and no activity starts.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void backSlidesRightAndUpSlidesLeft() throws Exception {
        File file = card(RuntimeEnvironment.getApplication());
        ShareActivity activity = start(file);
        // Back finishes with the right slide, while the up arrow below finishes with the left one.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(activity.isFinishing());
        assertEquals(R.anim.view_move_right_show, shadowOf(activity).getPendingTransitionEnterAnimationResourceId());
        assertEquals(R.anim.view_move_right_hide, shadowOf(activity).getPendingTransitionExitAnimationResourceId());

        activity = start(file);
        PYListActivityTest.upArrow(activity).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(R.anim.view_move_left_show, shadowOf(activity).getPendingTransitionEnterAnimationResourceId());
        assertEquals(R.anim.view_move_left_hide, shadowOf(activity).getPendingTransitionExitAnimationResourceId());
    }
}
