/*
 * Drives PYListActivity under Robolectric: its list of the sentences of res/raw/py, its player of
 * the clips ch0.mp3 to ch58.mp3, its seek bar, its play button and its exit transitions. Sound is
 * faked. A setup step maps each clip's asset offset back to its name and gives every clip 3 s.
 * Tests then tell which clip plays by comparing data sources, and move through clips by advancing
 * the main looper's clock. Adapter position p shows sentence p − 1, since position 0 is a header,
 * and sentence n plays chn.mp3.
 */
package org.vv.baby.cognize.szj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.card.MaterialCardView;

import java.io.IOException;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.vv.vo.Sentence;

@RunWith(RobolectricTestRunner.class)
public class PYListActivityTest {

    @Before
    public void knowTheClips() throws IOException {
        // The host's part: Robolectric plays no sound, so each clip is known by its offset in the
        // resources apk and lasts 3 s.
        Map<Long, String> clipAt = new HashMap<>();
        // Covers the 59 clips ch0 to ch58, one per sentence. openFd gives each clip its start
        // offset inside the packaged assets, and that offset is the key the transform below looks
        // up.
        for (int n = 0; n < 59; n++) {
            try (AssetFileDescriptor clip = RuntimeEnvironment.getApplication().getAssets().openFd("ch" + n + ".mp3")) {
                clipAt.put(clip.getStartOffset(), "ch" + n + ".mp3");
            }
        }
        // Each descriptor the player is given becomes the name of the clip at its offset, or null
        // for an unknown offset. This lets getDataSource be compared with
        // DataSource.toDataSource(name).
        DataSource.setFileDescriptorTransform((fd, offset) -> clipAt.get(offset));
        // MediaInfo(3000, 0): each clip lasts 3000 ms and prepares with no delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
    }

    /**
     * setup() runs create, start and resume. The 1.1 s of looper time that follows lets posted and
     * delayed work run before a test looks.
     */
    private static PYListActivity start(Intent intent) {
        ActivityController<PYListActivity> controller = Robolectric.buildActivity(PYListActivity.class, intent).setup();
        idle(1100);
        return controller.get();
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Scrolls first so the holder is bound and laid out. For a position that is not on screen, the
     * lookup gives null and this throws.
     */
    private static MaterialCardView card(PYListActivity activity, int adapterPosition) {
        activity.recyclerView.scrollToPosition(adapterPosition);
        idle(100);
        return (MaterialCardView) activity.recyclerView.findViewHolderForAdapterPosition(adapterPosition).itemView;
    }

    /**
     * The right clip must be loaded and also playing, so a paused player fails the second check.
     */
    private static void assertPlays(String clip, PYListActivity activity) {
        assertEquals(DataSource.toDataSource(clip), shadowOf(activity.mediaPlayer).getDataSource());
        assertTrue(activity.mediaPlayer.isPlaying());
    }

    /**
     * Gives the resource the play button's drawable was created from, to tell the play icon from
     * the pause icon.
     */
    private static int icon(PYListActivity activity) {
        return shadowOf(activity.ibPlay.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void listShowsEverySentenceAndHighlightsTheGivenOne() {
        PYListActivity activity = start(new Intent().putExtra("position", 3));
        PYListActivity.PYAdapter adapter = activity.adapter;

        // 61 = header + 59 sentences + footer. Header and footer have id −1, and a content row's
        // id is its sentence index: position 8 gives 7.
        assertEquals(61, adapter.getItemCount());
        assertEquals(PYListActivity.PYAdapter.ITEM_TYPE_HEADER, adapter.getItemViewType(0));
        assertEquals(PYListActivity.PYAdapter.ITEM_TYPE_CONTENT, adapter.getItemViewType(1));
        assertEquals(PYListActivity.PYAdapter.ITEM_TYPE_CONTENT, adapter.getItemViewType(59));
        assertEquals(PYListActivity.PYAdapter.ITEM_TYPE_FOOTER, adapter.getItemViewType(60));
        assertEquals(-1L, adapter.getItemId(0));
        assertEquals(7L, adapter.getItemId(8));
        assertEquals(-1L, adapter.getItemId(60));

        // 59 sentences in file order, none empty; the lines of one sentence are joined.
        assertEquals(59, adapter.sentences.size());
        for (int i = 0; i < 59; i++) {
            Sentence sentence = adapter.sentences.get(i);
            assertEquals(i, sentence.getId());
            assertFalse(sentence.getContent().trim().isEmpty());
        }
        // Sentence 1's two text lines are joined with the platform line separator.
        assertEquals("这(zhè)是(shì)第(dì)一(yī)句(jù)，" + System.lineSeparator() + "我(wǒ)们(men)一(yī)起(qǐ)读(dú)。",
                adapter.sentences.get(1).getContent());
        // A two-line sentence draws taller than a one-line one.
        assertTrue(card(activity, 2).getHeight() > card(activity, 1).getHeight());
        // Views that scrolled away and were bound again draw each sentence as on first show.
        int[] heights = new int[7];
        // Heights of cards 1–6 are taken first. The list is then scrolled to the end so those
        // views are reused, and the heights must match once the views are bound again.
        for (int p = 1; p < 7; p++) {
            heights[p] = card(activity, p).getHeight();
        }
        card(activity, 59);
        for (int p = 1; p < 7; p++) {
            assertEquals(heights[p], card(activity, p).getHeight());
        }

        int orange = ContextCompat.getColor(activity, R.color.white_orange);
        // Start position 3 sets the seek bar to 3 and colours card 4 (sentence 3), while its
        // neighbours stay white.
        assertEquals(3, activity.seekBar.getProgress());
        assertEquals(orange, card(activity, 4).getCardBackgroundColor().getDefaultColor());
        assertEquals(0xFFFFFFFF, card(activity, 3).getCardBackgroundColor().getDefaultColor());
        assertEquals(0xFFFFFFFF, card(activity, 5).getCardBackgroundColor().getDefaultColor());

        // Without a position extra, the list starts at 0.
        assertEquals(0, start(new Intent()).adapter.currentPos);
    }

    @Test
    public void tapPlayPauseNextAndSeek() {
        // A start position with no clip: play opens nothing, and the screen stays.
        PYListActivity activity = start(new Intent().putExtra("position", 59));
        // Position 59 is one past the last clip, ch58.
        activity.ibPlay.performClick();
        assertFalse(activity.mediaPlayer.isPlaying());

        activity = start(new Intent());
        // Card 6 is sentence 5. The tap plays ch5.mp3, moves the seek bar, colours the card and
        // shows the pause icon, and 10 ms of looper time lets playback start.
        card(activity, 6).performClick();
        idle(10);
        assertPlays("ch5.mp3", activity);
        assertEquals(5, activity.seekBar.getProgress());
        assertEquals(ContextCompat.getColor(activity, R.color.white_orange),
                card(activity, 6).getCardBackgroundColor().getDefaultColor());
        assertEquals(R.drawable.ic_pause, icon(activity));

        // The same button toggles: it pauses with the play icon, then resumes the same clip.
        activity.ibPlay.performClick();
        assertFalse(activity.mediaPlayer.isPlaying());
        assertEquals(R.drawable.ic_play, icon(activity));
        activity.ibPlay.performClick();
        assertPlays("ch5.mp3", activity);
        assertEquals(R.drawable.ic_pause, icon(activity));

        // A finished clip moves on to the next one.
        idle(3050);
        // 3050 ms passes the 3000 ms clip length, so the completion fires and ch6 starts.
        assertPlays("ch6.mp3", activity);
        assertEquals(6, activity.seekBar.getProgress());

        // Letting go of the seek bar plays that sentence and scrolls to it.
        activity.seekBar.setProgress(20);
        // The listener is called by hand, as a finger's lift would call it, and 2 s of looper time
        // lets the scroll and the clip start. Sentence 20 sits at adapter position 21.
        shadowOf(activity.seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(activity.seekBar);
        idle(2000);
        assertPlays("ch20.mp3", activity);
        assertEquals(21, ((LinearLayoutManager) activity.recyclerView.getLayoutManager()).findFirstVisibleItemPosition());
    }

    @Test
    public void afterTheLastClipThePlayerStopsAndStartsAgainAtTheFirst() {
        // Starts at 58, the last clip, so its completion has no next clip.
        ActivityController<PYListActivity> controller =
                Robolectric.buildActivity(PYListActivity.class, new Intent().putExtra("position", 58)).setup();
        idle(1100);
        PYListActivity activity = controller.get();
        // As on a device, a call in a wrong state sends the player to its error state.
        shadowOf(activity.mediaPlayer).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);

        activity.ibPlay.performClick();
        assertPlays("ch58.mp3", activity);
        idle(3050);
        // After ch58 ends, the player stops, the position and seek bar return to 0 and the icon to
        // play.
        assertFalse(activity.mediaPlayer.isPlaying());
        assertEquals(0, activity.currentPosition);
        assertEquals(0, activity.seekBar.getProgress());
        assertEquals(R.drawable.ic_play, icon(activity));

        // A new tap starts from ch0 after that stop.
        activity.ibPlay.performClick();
        assertPlays("ch0.mp3", activity);

        // Pausing the activity stops the player rather than only pausing it.
        controller.pause();
        assertFalse(activity.mediaPlayer.isPlaying());
        assertEquals(ShadowMediaPlayer.State.STOPPED, shadowOf(activity.mediaPlayer).getState());
        // Back on the screen, play starts the clip again.
        controller.resume();
        // A stopped MediaPlayer cannot start without being prepared again, so with EMULATE on,
        // this passing shows the clip is reloaded.
        activity.ibPlay.performClick();
        assertPlays("ch0.mp3", activity);
    }

    @Test
    public void backAndUpFinishWithTheLeftSlides() {
        PYListActivity activity = start(new Intent());
        // The last argument is the repeat count, and a held key's repeat (1) does not finish the
        // screen.
        KeyEvent repeated = new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 1);
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, repeated);
        assertFalse(activity.isFinishing());

        // A first press is consumed (true) and finishes with the left slide.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(activity.isFinishing());
        assertLeftSlides(activity);

        activity = start(new Intent());
        // The toolbar's up arrow finishes the same way.
        upArrow(activity).performClick();
        assertTrue(activity.isFinishing());
        assertLeftSlides(activity);
    }

    /** The toolbar's navigation button: its only ImageButton child. */
    static View upArrow(android.app.Activity activity) {
        // Also used by ShareActivityTest; fails with an AssertionError if the toolbar has no
        // ImageButton.
        ViewGroup toolbar = activity.findViewById(R.id.toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                return toolbar.getChildAt(i);
            }
        }
        throw new AssertionError("no up arrow");
    }

    private static void assertLeftSlides(PYListActivity activity) {
        // Checks the enter and exit animations the activity passed to overridePendingTransition.
        assertEquals(R.anim.view_move_left_show, shadowOf(activity).getPendingTransitionEnterAnimationResourceId());
        assertEquals(R.anim.view_move_left_hide, shadowOf(activity).getPendingTransitionExitAnimationResourceId());
    }
}
