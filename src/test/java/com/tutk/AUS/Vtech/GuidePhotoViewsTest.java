/*
 * Robolectric tests drive four things through their views and callbacks: the guide pager, the
 * photo viewer, the video thumbnail loader and a layout that reports visibility changes. Each
 * photo test builds the viewer from an intent holding a file list and a start index. It then steps
 * through the files with synthetic flings, taps and confirmed deletes, and reads the date and time
 * labels after each step. All files are created in a per-test temporary folder, so deletions touch
 * nothing outside it. One test switches the static English-language flag on the multi-view screen
 * and sets it back to true at its end, because that static value is shared by later tests.
 */
package com.tutk.AUS.Vtech;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.tutk.P2PCam264.DELUX.MultiViewActivity;
import com.tutk.P2PCam264.PhotoViewerActivity;
import com.tutk.P2PCam264.ui.AsyncVideoImageLoader;
import com.tutk.P2PCam264.ui.PresetLinearLayout;
import com.tutk.P2PCam264.vtech.UserGuaidActivity;
import com.viewpagerindicator.CirclePageIndicator;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** Guide pages, photo viewer, video thumbnails, visibility layout. */
@RunWith(RobolectricTestRunner.class)
public class GuidePhotoViewsTest {

    /**
     * The rule creates a fresh folder before each test and removes it afterwards, giving the
     * viewer and loader real paths to read and delete.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void guideHasTenPagesBoundToTheIndicator() {
        // setup() runs the activity through create, start and resume, so its views and adapter
        // exist before they are looked up.
        UserGuaidActivity guide = Robolectric.buildActivity(UserGuaidActivity.class).setup().get();
        ViewPager pager = (ViewPager) guide.findViewById(R.id.viewpager);
        // Ten pages means valid indices 0 to 9, so the indicator is asked for the last page.
        assertEquals(10, pager.getAdapter().getCount());
        ((CirclePageIndicator) guide.findViewById(R.id.indicator)).setCurrentItem(9);
        // The pager following the indicator to index 9 shows the two are bound together.
        assertEquals(9, pager.getCurrentItem());
    }

    /**
     * Builds a viewer opened at pos, passing that file's path, a new list holding every path, and
     * the index.
     */
    private PhotoViewerActivity viewer(ArrayList<String> files, int pos) {
        Intent intent = new Intent().putExtra("filename", files.get(pos))
                .putStringArrayListExtra("files", new ArrayList<String>(files)).putExtra("pos", pos);
        return Robolectric.buildActivity(PhotoViewerActivity.class, intent).setup().get();
    }

    /**
     * Joins the date and time labels with one space, producing strings such as a date followed by
     * "2:30" and the localized pm text.
     */
    private static String shown(PhotoViewerActivity viewer) {
        return ((TextView) viewer.findViewById(R.id.tvDate)).getText() + " " + ((TextView) viewer.findViewById(R.id.tvTime)).getText();
    }

    /**
     * Sends a fling whose down and up events are 50 ms apart on the same row, with x velocity
     * equal to the distance: 300 to 100 is a leftward swipe with velocity -200.
     */
    private static void fling(PhotoViewerActivity viewer, float fromX, float toX) {
        long now = SystemClock.uptimeMillis();
        viewer.onFling(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, 100, 0),
                MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, toX, 100, 0), toX - fromX, 0);
    }

    /**
     * Taps remove, then taps OK in the most recent dialog; the button has to be looked up after
     * the click because the confirm dialog only exists once remove is pressed.
     */
    private static void delete(PhotoViewerActivity viewer) {
        viewer.findViewById(R.id.btnRemove).performClick();
        ((Button) ShadowDialog.getLatestDialog().findViewById(R.id.btnOK)).performClick();
    }

    @Test
    public void photoViewerShowsDateAndTimeSwipesTapsAndDeletes() throws Exception {
        // The am and pm suffixes come from resources, so the expected strings match the loaded
        // locale rather than fixed text.
        String am = RuntimeEnvironment.getApplication().getString(R.string.txt_am);
        String pm = RuntimeEnvironment.getApplication().getString(R.string.txt_pm);
        ArrayList<String> files = new ArrayList<String>();
        // Each name carries a timestamp whose time part the viewer is expected to show in
        // twelve-hour form: 143012 as 2:30 pm, 000501 as 0:05 am with hour zero kept, and 120000
        // as 12:00 pm.
        for (String name : new String[]{"IMG_20240315_143012.jpg", "IMG_20231201_000501.jpg", "IMG_20220708_120000.jpg"})
            files.add(folder.newFile(name).getPath());

        // With the flag on, the date is expected month first; with it off, year first, both with
        // slashes.
        MultiViewActivity.isENLanguage = true;
        PhotoViewerActivity viewer = viewer(files, 0);
        assertEquals("03/15/2024 2:30" + pm, shown(viewer));
        // A leftward fling from index 0 moves to index 1.
        fling(viewer, 300, 100);
        assertEquals("12/01/2023 0:05" + am, shown(viewer));
        // Two rightward flings go from index 1 to 0, then wrap to the last file, index 2.
        fling(viewer, 100, 300);
        fling(viewer, 100, 300);
        assertEquals("07/08/2022 12:00" + pm, shown(viewer));
        // A leftward fling from the last file wraps back to index 0.
        fling(viewer, 300, 100);
        assertEquals("03/15/2024 2:30" + pm, shown(viewer));

        View title = viewer.findViewById(R.id.layoutTitleBar);
        // The first tap hides both the title bar and the tool bar, and a second tap shows them
        // again; a null event is enough here.
        viewer.onSingleTapUp(null);
        assertEquals(View.GONE, title.getVisibility());
        assertEquals(View.GONE, viewer.findViewById(R.id.layoutToolBar).getVisibility());
        viewer.onSingleTapUp(null);
        assertEquals(View.VISIBLE, title.getVisibility());

        MultiViewActivity.isENLanguage = false;
        // Starting on the last file shows where the viewer moves after that file is deleted.
        viewer = viewer(files, 2);
        assertEquals("2022/07/08 12:00" + pm, shown(viewer));
        // Deleting index 2 removes the file from disk, and the viewer then shows index 0, wrapping
        // instead of stopping.
        delete(viewer);
        assertFalse(new File(files.get(2)).exists());
        assertEquals("2024/03/15 2:30" + pm, shown(viewer));
        // Two more deletes empty the list; with no file left the viewer finishes, and the first
        // file is gone from disk too.
        delete(viewer);
        delete(viewer);
        assertTrue(viewer.isFinishing());
        assertFalse(new File(folder.getRoot(), "IMG_20240315_143012.jpg").exists());
        // Restores the static flag so tests that run later in the same process see English again.
        MultiViewActivity.isENLanguage = true;
    }

    @Test
    public void videoThumbnailIsASquareCachedAndDeliveredOnTheCallersLooper() throws Exception {
        // The file is empty; the metadata shadow supplies width, height, duration and a frame for
        // this exact path, so nothing is decoded.
        String path = folder.newFile("clip.mp4").getPath();
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "160");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "120");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "1000");
        // The 160x120 frame is registered at 500000 microseconds, half of the 1000 ms duration.
        ShadowMediaMetadataRetriever.addFrame(path, 500000, Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888));

        MultiViewActivity activity = Robolectric.buildActivity(MultiViewActivity.class).setup().get();
        AsyncVideoImageLoader loader = new AsyncVideoImageLoader(activity);
        final AtomicReference<Drawable> delivered = new AtomicReference<Drawable>();
        final AtomicReference<Looper> on = new AtomicReference<Looper>();
        // The first request finds nothing cached and returns null; the drawable arrives later
        // through the callback.
        assertNull(loader.loadDrawable(path, new AsyncVideoImageLoader.ImageCallback() {
            @Override
            public void imageLoaded(Drawable imageDrawable, String imageUrl) {
                on.set(Looper.myLooper());
                delivered.set(imageDrawable);
            }
        }));
        Wait.until(5, () -> delivered.get() != null);
        // The callback is expected on the main looper, whichever thread produced the frame.
        assertSame(Looper.getMainLooper(), on.get());
        Bitmap square = ((BitmapDrawable) delivered.get()).getBitmap();
        // A 160x120 frame becomes 120x120: the square's side is the shorter edge.
        assertEquals(120, square.getWidth());
        assertEquals(120, square.getHeight());
        // A second request with no callback returns the very same drawable at once, which shows
        // the result was cached by path.
        assertSame(delivered.get(), loader.loadDrawable(path, null));

        // a file that is no video is delivered as no thumbnail
        final AtomicReference<String> reached = new AtomicReference<String>();
        // No metadata or frame is registered for this empty file, so no thumbnail can be produced.
        loader.loadDrawable(folder.newFile("broken.mp4").getPath(), new AsyncVideoImageLoader.ImageCallback() {
            @Override
            public void imageLoaded(Drawable imageDrawable, String imageUrl) {
                reached.set(imageDrawable == null ? "none" : "drawable");
            }
        });
        Wait.until(5, () -> reached.get() != null);
        assertEquals("none", reached.get());
    }

    @Test
    public void visibilityLayoutReportsEverySetVisibility() {
        // Built straight from the application context; no activity is needed to test the listener.
        PresetLinearLayout layout = new PresetLinearLayout(RuntimeEnvironment.getApplication());
        final List<Integer> seen = new ArrayList<Integer>();
        layout.setOnVisibilityListener(new PresetLinearLayout.OnVisibilityListener() {
            @Override
            public void onVisibility(int visibility) {
                seen.add(visibility);
            }
        });
        // Setting GONE twice gives two reports, so the layout reports every call rather than only
        // real changes.
        layout.setVisibility(View.GONE);
        layout.setVisibility(View.GONE);
        layout.setVisibility(View.VISIBLE);
        assertEquals(List.of(View.GONE, View.GONE, View.VISIBLE), seen);
        assertEquals(View.VISIBLE, layout.getVisibility());
    }
}
