/*
 * Robolectric tests that drive BackgrooundsActivity end to end. They cover a first launch from the
 * gallery, frame choice, drag, twist and pinch on the photo, flip, and the exit panel. They also
 * cover a full round trip through EraserActivity, effects that replace rather than stack, and a
 * faded picture saved and passed to ShareImage. Most checks read pixels of the bitmap the photo
 * view shows or the values of its image matrix. The helper methods build the screens and
 * synthesize multi-finger touches so each test can follow one path of user actions.
 */
package com.dalladex.ghosthorror;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class BackgroundsTest {
    /**
     * Opaque colours the test photo should show at its top-left and top-right corners; the flip
     * check expects them to swap sides.
     */
    static final int RED = 0xFFC04030, BLUE = 0xFF3060C0;

    /**
     * Reads the photo view's image matrix. For a matrix that scales by s and turns by a, MSCALE_X
     * is s·cos a and MSKEW_Y is s·sin a. So atan2 of those two gives the angle and hypot gives the
     * scale: for s 0.5 at 30°, the values 0.433 and 0.25 give 30° and 0.5.
     */
    private static float[] matrix(Activity a) {
        float[] m = new float[9];
        ((ImageView) a.findViewById(R.id.bottom)).getImageMatrix().getValues(m);
        return m;
    }

    /**
     * A button counts as selected when its background was created from transparent_bg.
     */
    private static boolean marked(Activity a, int id) {
        return shadowOf(a.findViewById(id).getBackground()).getCreatedFromResId() == R.drawable.transparent_bg;
    }

    /** Two fingers on a line through (cx, cy) at the given spans and angles, one event each. */
    private static void twoFingers(View v, float cx, float cy, float[] spans, float[] degrees) {
        // The first finger goes down alone, at the left end of the first span.
        Screens.touch(v, MotionEvent.ACTION_DOWN, cx - spans[0] / 2, cy);
        for (int i = 0; i < spans.length; i++) {
            double r = Math.toRadians(degrees[i]);
            float dx = (float) Math.cos(r) * spans[i] / 2, dy = (float) Math.sin(r) * spans[i] / 2;
            // The pointer index 1 is shifted into the action bits, so this event reports the
            // second finger going down.
            int action = i == 0 ? MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT)
                    : MotionEvent.ACTION_MOVE;
            // The fingers sit symmetrically at cx ± dx, cy ± dy, so their midpoint never moves.
            // For a span of 200 at 30°, dx is 86.6 and dy is 50.
            Screens.touch(v, action, cx - dx, cy - dy, cx + dx, cy + dy);
        }
        // The second finger lifts, then the first, with the fingers closed to 2 pixels apart so
        // the lift adds no gesture of its own.
        Screens.touch(v, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), cx - 1, cy, cx + 1, cy);
        Screens.touch(v, MotionEvent.ACTION_UP, cx - 1, cy);
    }

    /** The backgrounds editor with the photo picked from the gallery as a file of the given name. */
    private static Activity backgrounds(String name) throws Exception {
        Activity bg = Screens.choose("backgrounds", Screens.save(Screens.photo(200, 160), name), true);
        assertEquals(BackgrooundsActivity.class, bg.getClass());
        return bg;
    }

    @Test
    public void firstLaunchKeepsTheDetailOfAGalleryPhoto() throws Exception {
        // Setting the static limit to zero reproduces the state before the screen has ever opened.
        // The shown bitmap must still keep red and blue at its two top corners.
        BackgrooundsActivity.MAX_IMAGE_DIMENSION = 0; // as before the screen has ever opened
        Uri photo = Screens.gallery(Screens.photo(200, 160), 0);
        Activity bg = Screens.start(new Intent(RuntimeEnvironment.getApplication(), BackgrooundsActivity.class)
                .putExtra("image_Uri", photo.toString()));
        Bitmap shown = Screens.shown(bg.findViewById(R.id.bottom));
        assertEquals(RED, shown.getPixel(2, 2));
        assertEquals(BLUE, shown.getPixel(shown.getWidth() - 3, 2));
    }

    @Test
    public void framesGesturesFlipAndExitPanel() throws Exception {
        Activity bg = backgrounds("picked.png");
        Screens.png(bg, "bg-start");
        // Frame 5 must appear on the top view and mark only its own button.
        bg.findViewById(R.id.imgButton5).performClick();
        assertEquals(R.drawable.frame_5, shadowOf(((ImageView) bg.findViewById(R.id.top)).getDrawable()).getCreatedFromResId());
        assertTrue(marked(bg, R.id.imgButton5));
        assertFalse(marked(bg, R.id.imgButton1));
        Screens.png(bg, "bg-frame5");

        View photo = bg.findViewById(R.id.bottom);
        float[] m0 = matrix(bg);
        Screens.touch(photo, MotionEvent.ACTION_DOWN, 100, 100);
        Screens.touch(photo, MotionEvent.ACTION_MOVE, 130, 120);
        Screens.touch(photo, MotionEvent.ACTION_MOVE, 160, 140);
        Screens.touch(photo, MotionEvent.ACTION_UP, 160, 140);
        float[] m1 = matrix(bg);
        // The two moves add (30, 20) each, so the photo must have shifted by (60, 40) overall.
        assertEquals(m0[Matrix.MTRANS_X] + 60, m1[Matrix.MTRANS_X], 0.5f);
        assertEquals(m0[Matrix.MTRANS_Y] + 40, m1[Matrix.MTRANS_Y], 0.5f);
        Screens.png(bg, "bg-drag");

        // The angle turns in 10° steps from 0 to 30 with a constant span. The photo should end up
        // turned 30°, with the scale unchanged at 0.5.
        twoFingers(photo, 160, 150, new float[] {200, 200, 200, 200}, new float[] {0, 10, 20, 30});
        float[] m2 = matrix(bg);
        assertEquals(30, Math.toDegrees(Math.atan2(m2[Matrix.MSKEW_Y], m2[Matrix.MSCALE_X])), 1);
        assertEquals(0.5, Math.hypot(m2[Matrix.MSKEW_Y], m2[Matrix.MSCALE_X]), 0.01);
        Screens.png(bg, "bg-twist");

        // The span grows from 200 to 300 at a steady 30°. The ratio of 1.5 takes the scale from
        // 0.5 to at most 0.75, and the upper bound of 0.751 only allows for rounding.
        twoFingers(photo, 160, 150, new float[] {200, 220, 240, 260, 280, 300}, new float[] {30, 30, 30, 30, 30, 30});
        float[] m3 = matrix(bg);
        double scale = Math.hypot(m3[Matrix.MSKEW_Y], m3[Matrix.MSCALE_X]);
        assertTrue("scale " + scale, scale > 0.6 && scale <= 0.751);
        assertEquals(30, Math.toDegrees(Math.atan2(m3[Matrix.MSKEW_Y], m3[Matrix.MSCALE_X])), 1);
        Screens.png(bg, "bg-pinch");

        Bitmap before = Screens.shown(bg.findViewById(R.id.bottom));
        bg.findViewById(R.id.flipview).performClick();
        Bitmap flipped = Screens.shown(bg.findViewById(R.id.bottom));
        int w = flipped.getWidth();
        // A horizontal mirror sends x to w − 1 − x, so the pixel at x = 2 must reappear at x = w −
        // 3.
        assertEquals(before.getPixel(2, 2), flipped.getPixel(w - 3, 2));
        assertEquals(BLUE, flipped.getPixel(2, 2));
        assertEquals(RED, flipped.getPixel(w - 3, 2));
        Screens.png(bg, "bg-flip");

        View exit = bg.findViewById(R.id.exit_layout);
        // Back only opens the exit panel. No hides it and keeps the screen, and Yes finishes it.
        bg.onBackPressed();
        assertEquals(View.VISIBLE, exit.getVisibility());
        bg.findViewById(R.id.no).performClick();
        assertEquals(View.INVISIBLE, exit.getVisibility());
        assertFalse(bg.isFinishing());
        bg.onBackPressed();
        bg.findViewById(R.id.yes).performClick();
        assertTrue(bg.isFinishing());

        File cached = new File(bg.getCacheDir(), "left.png");
        // createNewFile returning true proves the file did not exist before. Destroying the screen
        // must then remove it.
        assertTrue(cached.createNewFile());
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(bg);
        assertFalse(cached.exists());
    }

    /** Taps eraser and returns the EraserActivity it starts, after checking the request. */
    private static Activity eraser(Activity bg) {
        bg.findViewById(R.id.eraser).performClick();
        // Lets the work started by the tap run before the started activity is read.
        Screens.idle(500);
        org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(bg).getNextStartedActivityForResult();
        assertEquals(16, started.requestCode);
        assertEquals(EraserActivity.class.getName(), started.intent.getComponent().getClassName());
        // The eraser gets the photo through the temp file, not through the gallery uri.
        assertTrue(started.intent.getStringExtra("image_Uri").endsWith("GhostHorror/Temp/temp_100.png"));
        return Screens.start(started.intent);
    }

    @Test
    public void eraserClearsAStrokeAndItsResultReplacesThePhoto() throws Exception {
        Activity bg = backgrounds("picked.jpg");
        Bitmap photo = Screens.shown(bg.findViewById(R.id.bottom));
        Activity eraser = eraser(bg);
        Bitmap erasing = Screens.shown(eraser.findViewById(R.id.erase_image));
        int w = erasing.getWidth(), h = erasing.getHeight(), y = h / 2;
        int[] before = new int[w * h], shown = new int[w * h];
        photo.getPixels(before, 0, w, 0, 0, w, h);
        erasing.getPixels(shown, 0, w, 0, 0, w, h);
        // Before any stroke, the eraser shows exactly the pixels the backgrounds screen showed.
        assertArrayEquals(before, shown);
        Screens.png(eraser, "eraser-before");

        // a stroke across the middle of the shown image, in view coordinates
        ImageView view = (ImageView) eraser.findViewById(R.id.erase_image);
        // The stroke runs from x = 10 to w − 10 across the middle row, in bitmap coordinates. It
        // is mapped into view coordinates, which the eraser then maps back.
        float[] pts = {10, erasing.getHeight() / 2f, erasing.getWidth() - 10, erasing.getHeight() / 2f};
        view.getImageMatrix().mapPoints(pts);
        Screens.touch(view, MotionEvent.ACTION_DOWN, pts[0], pts[1]);
        Screens.touch(view, MotionEvent.ACTION_MOVE, (pts[0] + pts[2]) / 2, pts[1]);
        Screens.touch(view, MotionEvent.ACTION_MOVE, pts[2], pts[3]);
        Screens.touch(view, MotionEvent.ACTION_UP, pts[2], pts[3]);
        for (int x = 10; x < w - 10; x += 20) {
            // Shifting right by 24 without sign extension leaves just the alpha byte, which must
            // be 0 every 20 pixels along the stroke.
            assertEquals("x " + x, 0, erasing.getPixel(x, y) >>> 24);
        }
        // Row 5 lies well outside the 30-pixel-wide stroke, so it must be untouched.
        assertEquals(photo.getPixel(w / 2, 5), erasing.getPixel(w / 2, 5));
        Screens.png(eraser, "eraser-after");

        eraser.findViewById(R.id.erase_done).performClick();
        assertTrue(eraser.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(eraser).getResultCode());
        Intent result = shadowOf(eraser).getResultIntent();
        // The saved file must decode to exactly the bitmap that was erased.
        assertTrue(Screens.decode(result.getStringExtra("erase_image")).sameAs(erasing));
        shadowOf(bg).receiveResult(new Intent(bg, EraserActivity.class), Activity.RESULT_OK, result);
        Bitmap erased = Screens.shown(bg.findViewById(R.id.bottom));
        // Feeding the result back makes the photo transparent where the stroke ran, while the top
        // corners keep their colours.
        assertEquals(0, erased.getPixel(w / 2, y) >>> 24);
        assertEquals(photo.getPixel(5, 5), erased.getPixel(5, 5));
        assertEquals(photo.getPixel(w - 5, 5), erased.getPixel(w - 5, 5));
        Screens.png(bg, "bg-erased");

        // back leaves the eraser without a result, and the photo stays as it was
        Activity again = eraser(bg);
        again.onBackPressed();
        assertTrue(again.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(again).getResultCode());
        shadowOf(bg).receiveResult(new Intent(bg, EraserActivity.class), Activity.RESULT_CANCELED, null);
        // A cancelled eraser leaves the already erased photo unchanged.
        assertTrue(Screens.shown(bg.findViewById(R.id.bottom)).sameAs(erased));
    }

    private static int plus30(int c) {
        // Each colour channel gains 30, capped at 255, and alpha is forced opaque. RED 0xFFC04030
        // becomes 0xFFDE5E4E.
        int r = Math.min(255, ((c >> 16) & 0xFF) + 30), g = Math.min(255, ((c >> 8) & 0xFF) + 30), b = Math.min(255, (c & 0xFF) + 30);
        return 0xFF000000 | r << 16 | g << 8 | b;
    }

    @Test
    public void effectsReplaceEachOtherAndFilter1Restores() throws Exception {
        Activity bg = backgrounds("picked.png");
        Bitmap photo = Screens.shown(bg.findViewById(R.id.bottom));
        int w = photo.getWidth(), h = photo.getHeight();
        bg.findViewById(R.id.Photo).performClick();
        assertEquals(View.VISIBLE, bg.findViewById(R.id.effectsScroll).getVisibility());
        bg.findViewById(R.id.Filter5).performClick();
        assertEquals(plus30(RED), Screens.shown(bg.findViewById(R.id.bottom)).getPixel(5, 5));
        assertEquals(plus30(BLUE), Screens.shown(bg.findViewById(R.id.bottom)).getPixel(w - 5, 5));
        assertTrue(marked(bg, R.id.Filter5));
        assertFalse(marked(bg, R.id.Filter1));
        Screens.png(bg, "bg-filter5");
        // Filter 4 must replace Filter 5, not add to it.
        bg.findViewById(R.id.Filter4).performClick();
        assertNotEquals(plus30(RED), Screens.shown(bg.findViewById(R.id.bottom)).getPixel(5, 5));
        bg.findViewById(R.id.Filter5).performClick();
        // Choosing Filter 5 again gives +30 once more, not +60, so each effect starts from the
        // unfiltered photo. That also holds for the green bottom-right corner.
        assertEquals(plus30(RED), Screens.shown(bg.findViewById(R.id.bottom)).getPixel(5, 5));
        assertEquals(plus30(0xFF40A040), Screens.shown(bg.findViewById(R.id.bottom)).getPixel(w - 5, h - 5));
        bg.findViewById(R.id.Filter1).performClick();
        // Filter 1 must restore the exact original bitmap and take back the selection mark.
        assertTrue(Screens.shown(bg.findViewById(R.id.bottom)).sameAs(photo));
        assertTrue(marked(bg, R.id.Filter1));
        assertFalse(marked(bg, R.id.Filter5));
    }

    @Test
    public void fadeShowsInTheSharedPicture() throws Exception {
        Activity bg = backgrounds("picked.png");
        bg.findViewById(R.id.shareimagebutton).performClick();
        // Gives the save time to finish before the started activity is read.
        Screens.idle(1000);
        Intent plain = shadowOf(bg).getNextStartedActivity();
        String first = plain.getStringExtra("imageToShare-uri");
        // The first share saves the unfaded picture for later comparison.
        Bitmap unfaded = Screens.decode(first);
        // every name of 0..999 is taken now, so the next save must find a free one
        File dir = new File(Uri.parse(first).getPath()).getParentFile();
        for (int i = 0; i < 1000; i++) {
            new File(dir, "GhostHorror_" + i + ".png").createNewFile();
        }
        // Counts the files after the thousand placeholders, so exactly one new file is expected
        // later.
        int saved = dir.list().length;

        bg.findViewById(R.id.fade_imageButton).performClick();
        assertEquals(View.VISIBLE, bg.findViewById(R.id.rLayout_fadeScroll).getVisibility());
        ((SeekBar) bg.findViewById(R.id.fade_seekbar)).setProgress(20);
        Screens.png(bg, "bg-fade");
        bg.findViewById(R.id.shareimagebutton).performClick();
        Screens.idle(1000);
        Intent share = shadowOf(bg).getNextStartedActivity();
        assertEquals(ShareImage.class.getName(), share.getComponent().getClassName());
        String uri = share.getStringExtra("imageToShare-uri");
        File file = new File(Uri.parse(uri).getPath());
        assertTrue(file.getPath(), file.getName().matches("GhostHorror_\\d+\\.png") && file.getParentFile().getName().equals("GhostHorror"));
        boolean inserted = false;
        for (org.robolectric.shadows.ShadowContentResolver.InsertStatement s : shadowOf(bg.getContentResolver()).getInsertStatements()) {
            // The gallery insert must record the saved file's absolute path in the DATA column.
            inserted |= file.getAbsolutePath().equals(s.getContentValues().getAsString(MediaStore.Images.Media.DATA));
        }
        assertTrue(inserted);
        assertEquals(saved + 1, dir.list().length);
        // The earlier file must not have been overwritten by the new save.
        assertTrue(Screens.decode(first).sameAs(unfaded));

        Bitmap faded = Screens.decode(uri);
        int w = faded.getWidth(), h = faded.getHeight();
        // the frame is in the picture, and the fade takes the edges away but leaves the middle
        assertEquals(unfaded.getPixel(w / 2, h / 2), faded.getPixel(w / 2, h / 2));
        // The edge of the unfaded picture is mostly opaque, which shows the frame was saved into
        // it. After the fade, the left and top edges are almost fully transparent while the centre
        // pixel is unchanged.
        assertTrue(unfaded.getPixel(2, h / 2) >>> 24 > 0xC0);
        assertTrue(faded.getPixel(2, h / 2) >>> 24 < 0x20);
        assertTrue(faded.getPixel(w / 2, 2) >>> 24 < 0x20);
        Activity shown = Screens.start(share);
        // The share screen must show exactly the faded picture that was saved.
        assertTrue(Screens.shown(shown.findViewById(R.id.share_image)).sameAs(faded));
        Screens.png(shown, "bg-shared");
    }
}

