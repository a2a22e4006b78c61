/*
 * Exercises Imageselection, the editor that lays a chosen ghost image over a photo. Most tests
 * start from withGhost, which opens the editor by the gallery path in Screens and places img_5
 * from the ghosts panel. The tests then drive the editor with clicks and synthetic multi-touch
 * through Screens.touch. Results are read back from the bitmaps and image matrix of the top view,
 * which holds the ghost, and the bottom view, which holds the photo. Merging, saving for sharing,
 * the media-store insert, ShareImage's display and the orientation of a gallery photo are checked
 * from the bitmaps and files that result.
 */
package com.dalladex.ghosthorror;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ImageselectionTest {

    /** Imageselection on a 200x300 photo, laid out, with img_5 picked from the ghosts panel. */
    private Activity withGhost(String png) throws Exception {
        // The photo is 200x300 and done is pressed, so the activity returned must be the editor.
        Activity a = Screens.choose("ghost", Screens.photo(200, 300), true);
        assertEquals(Imageselection.class, a.getClass());
        // Lets the photo load and lay out before the ghosts panel opens.
        idle();
        a.findViewById(R.id.selectsuitbutton).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.scrollViewImages).getVisibility());
        if (png != null) Screens.png(a, png);
        a.findViewById(R.id.imgButton5).performClick();
        idle();
        return a;
    }

    private static void idle() {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /**
     * Decodes img_5 straight from resources as the reference for the placed, filtered and flipped
     * ghost.
     */
    private static Bitmap img5(Activity a) {
        return BitmapFactory.decodeResource(a.getResources(), R.drawable.img_5);
    }

    /** Two fingers at distance r either side of (cx, cy), turning from 0 to deg while spreading to r2. */
    private void twoFingers(View v, float cx, float cy, float r, float r2, float deg) {
        Screens.touch(v, MotionEvent.ACTION_DOWN, cx - r, cy);
        // Pointer index 1 in the action marks a second finger going down at the mirror point of
        // the first.
        Screens.touch(v, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), cx - r, cy, cx + r, cy);
        float[] p = null;
        // Five moves follow. Step k turns the pair to deg*k/5 and spreads it linearly toward r2,
        // so r 90 and r2 140 give radii 100, 110, 120, 130 and 140.
        for (int step = 1; step <= 5; step++) {
            double t = Math.toRadians(deg * step / 5);
            float s = r + (r2 - r) * step / 5;
            float dx = (float) (s * Math.cos(t)), dy = (float) (s * Math.sin(t));
            p = new float[] {cx - dx, cy - dy, cx + dx, cy + dy};
            Screens.touch(v, MotionEvent.ACTION_MOVE, p);
        }
        // Lifts the second finger first, then the first finger at its last place.
        Screens.touch(v, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), p);
        Screens.touch(v, MotionEvent.ACTION_UP, p[0], p[1]);
    }

    /**
     * Reads the nine entries of the ghost's image matrix, indexed by the Matrix constants.
     */
    private static float[] values(ImageView v) {
        float[] m = new float[9];
        v.getImageMatrix().getValues(m);
        return m;
    }

    @Test
    public void ghostIsPlacedMovedTurnedPinchedFlippedMergedAndReset() throws Exception {
        Activity a = withGhost("Imageselection-picker");
        ImageView ghost = a.findViewById(R.id.top);
        View bottom = a.findViewById(R.id.bottom);
        Bitmap photo = Screens.shown(a.findViewById(R.id.bottom));
        Bitmap ghostBitmap = img5(a);
        assertTrue(Screens.shown(a.findViewById(R.id.top)).sameAs(ghostBitmap));
        float cx = bottom.getWidth() / 2f, cy = bottom.getHeight() / 2f;
        float[] m = values(ghost);
        // The ghost is placed at 0.4 scale, centred on the photo view. Half its scaled width is
        // 0.2 times its width, so a 250 px bitmap's left edge would sit 50 px left of cx.
        assertEquals(0.4f, m[Matrix.MSCALE_X], 1e-4);
        assertEquals(cx - 0.2f * ghostBitmap.getWidth(), m[Matrix.MTRANS_X], 1e-3);
        assertEquals(cy - 0.2f * ghostBitmap.getHeight(), m[Matrix.MTRANS_Y], 1e-3);
        Screens.png(a, "Imageselection-placed");

        // A one-finger drag from the centre: the ghost moves by the last move's offset, 30 and 15.
        Screens.touch(ghost, MotionEvent.ACTION_DOWN, cx, cy);
        Screens.touch(ghost, MotionEvent.ACTION_MOVE, cx + 10, cy + 5);
        Screens.touch(ghost, MotionEvent.ACTION_MOVE, cx + 30, cy + 15);
        Screens.touch(ghost, MotionEvent.ACTION_UP, cx + 30, cy + 15);
        float[] moved = values(ghost);
        assertEquals(m[Matrix.MTRANS_X] + 30, moved[Matrix.MTRANS_X], 1e-3);
        assertEquals(m[Matrix.MTRANS_Y] + 15, moved[Matrix.MTRANS_Y], 1e-3);
        Screens.png(a, "Imageselection-dragged");

        // A 30 degree turn at constant spread. Rotation by a at scale s stores s·cos a and s·sin
        // a, so atan2 gives the angle and hypot gives the scale, which must stay 0.4.
        twoFingers(ghost, cx + 30, cy + 15, 90, 90, 30);
        m = values(ghost);
        assertEquals(30, Math.toDegrees(Math.atan2(m[Matrix.MSKEW_Y], m[Matrix.MSCALE_X])), 0.5);
        assertEquals(0.4f, Math.hypot(m[Matrix.MSCALE_X], m[Matrix.MSKEW_Y]), 1e-3);
        Screens.png(a, "Imageselection-twisted");

        // Spreading the fingers from 90 to 140 without turning keeps the 30 degrees while the
        // scale grows past 0.5.
        twoFingers(ghost, cx + 30, cy + 15, 90, 140, 0);
        m = values(ghost);
        assertEquals(30, Math.toDegrees(Math.atan2(m[Matrix.MSKEW_Y], m[Matrix.MSCALE_X])), 0.5);
        assertTrue(Math.hypot(m[Matrix.MSCALE_X], m[Matrix.MSKEW_Y]) > 0.5);
        Screens.png(a, "Imageselection-pinched");

        a.findViewById(R.id.flipview).performClick();
        Bitmap flipped = Screens.shown(a.findViewById(R.id.top));
        // Samples every 7th pixel: column x of the flipped bitmap must equal column width-1-x of
        // the original.
        for (int x = 0; x < ghostBitmap.getWidth(); x += 7) {
            for (int y = 0; y < ghostBitmap.getHeight(); y += 7) {
                assertEquals(ghostBitmap.getPixel(ghostBitmap.getWidth() - 1 - x, y), flipped.getPixel(x, y));
            }
        }
        // Rules out a ghost that is its own mirror image, which would pass the loop without being
        // flipped.
        assertFalse(flipped.sameAs(ghostBitmap));
        Screens.png(a, "Imageselection-flipped");

        // Merging draws the ghost into the photo and empties the top view.
        a.findViewById(R.id.SaveHair).performClick();
        idle();
        Bitmap merged = Screens.shown(a.findViewById(R.id.bottom));
        assertNull(ghost.getDrawable());
        // Where the drag left the ghost the photo changes, while the corner at (5, 5), away from
        // the ghost, stays the same.
        int gx = (int) (cx + 30), gy = (int) (cy + 15);
        assertNotEquals(photo.getPixel(gx, gy), merged.getPixel(gx, gy));
        assertEquals(photo.getPixel(5, 5), merged.getPixel(5, 5));
        Screens.png(a, "Imageselection-merged");

        a.findViewById(R.id.reset).performClick();
        idle();
        assertTrue(Screens.shown(a.findViewById(R.id.bottom)).sameAs(photo));

        // Back asks for confirmation: the negative button keeps the editor open and the positive
        // one finishes it.
        a.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(a.isFinishing());
        a.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(a.isFinishing());
    }

    @Test
    public void effectsChangeTheGhostReplaceEachOtherAndMarkTheirButton() throws Exception {
        Activity a = withGhost(null);
        Bitmap original = img5(a);
        a.findViewById(R.id.effects_button).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.effectsScroll).getVisibility());
        View f1 = a.findViewById(R.id.Filter1), f4 = a.findViewById(R.id.Filter4), f5 = a.findViewById(R.id.Filter5);

        // Filter5 adds 30 to each colour channel, capped at 255, so a channel of 240 becomes 255.
        f5.performClick();
        Bitmap bright = Screens.shown(a.findViewById(R.id.top));
        int checked = 0;
        for (int x = 0; x < original.getWidth(); x += 5) {
            for (int y = 0; y < original.getHeight(); y += 5) {
                int o = original.getPixel(x, y), p = bright.getPixel(x, y);
                // Only opaque pixels are compared, so alpha plays no part in the expected values.
                if (Color.alpha(o) == 255) {
                    assertEquals(Math.min(255, Color.red(o) + 30), Color.red(p));
                    assertEquals(Math.min(255, Color.green(o) + 30), Color.green(p));
                    assertEquals(Math.min(255, Color.blue(o) + 30), Color.blue(p));
                    checked++;
                }
            }
        }
        // Makes sure enough of the sampled points lay on opaque ghost pixels for the check to mean
        // something.
        assertTrue(checked > 100);
        Screens.png(a, "Imageselection-effect");

        f4.performClick();
        Bitmap contrast = Screens.shown(a.findViewById(R.id.top));
        // Each filter starts from the unfiltered ghost, not from the last result: Filter1 gives
        // the original back and Filter4 gives the same contrast bitmap again.
        f1.performClick();
        assertTrue(Screens.shown(a.findViewById(R.id.top)).sameAs(original));
        f4.performClick();
        assertTrue(Screens.shown(a.findViewById(R.id.top)).sameAs(contrast));
        assertFalse(contrast.sameAs(original));
        // The flip acts on the filtered ghost, matching Imageselection.flip applied to the
        // contrast bitmap.
        a.findViewById(R.id.flipview).performClick();
        assertTrue(Screens.shown(a.findViewById(R.id.top)).sameAs(Imageselection.flip(contrast, Imageselection.FLIP_HORIZONTAL)));

        // The chosen filter's button gets the transparent_bg bitmap as its background; the others
        // get colour 0, which is fully transparent.
        int marker = BitmapFactory.decodeResource(a.getResources(), R.drawable.transparent_bg).getPixel(0, 0);
        assertEquals(marker, ((BitmapDrawable) f4.getBackground()).getBitmap().getPixel(0, 0));
        assertEquals(0, ((ColorDrawable) f1.getBackground()).getColor());
        assertEquals(0, ((ColorDrawable) f5.getBackground()).getColor());
    }

    @Test
    public void fadeBarFadesTheGhostInTheMergedPicture() throws Exception {
        Activity a = withGhost(null);
        a.findViewById(R.id.selectsuitbutton).performClick();
        // Opens the fade panel that holds the opacity bar.
        a.findViewById(R.id.opacitybutton).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.rLayout_fadeScroll).getVisibility());
        View bottom = a.findViewById(R.id.bottom);
        Bitmap photo = Screens.shown(a.findViewById(R.id.bottom));
        int[] at = new int[2];
        // The window position of the photo view turns its x and y into screenshot coordinates.
        bottom.getLocationInWindow(at);
        // A point on the ghost's body, off its eyes and number.
        int x = bottom.getWidth() / 2 - 14, y = bottom.getHeight() / 2 + 8;
        // Before fading, the screenshot shows the ghost's body colour, img_5 at (25, 100), exactly
        // at that point.
        int body = img5(a).getPixel(25, 100);
        assertEquals(body, Screens.png(a, "Imageselection-unfaded").getPixel(at[0] + x, at[1] + y));

        ((SeekBar) a.findViewById(R.id.opacity)).setProgress(40);
        Screens.png(a, "Imageselection-fade");
        // Merging at progress 40 blends ghost and photo, so the pixel equals neither of them.
        a.findViewById(R.id.SaveHair).performClick();
        Bitmap merged = Screens.shown(a.findViewById(R.id.bottom));
        int faded = merged.getPixel(x, y);
        assertNotEquals(body, faded);
        assertNotEquals(photo.getPixel(x, y), faded);
        // Nearer the edge the ghost shows less than at its middle.
        int edge = merged.getPixel(x, y - 20);
        assertTrue(Math.abs(Color.red(edge) - Color.red(photo.getPixel(x, y - 20)))
                < Math.abs(Color.red(faded) - Color.red(photo.getPixel(x, y))));
        // Outside the ghost, the merged picture keeps the photo unchanged.
        assertEquals(photo.getPixel(5, 5), merged.getPixel(5, 5));
        Screens.png(a, "Imageselection-fade-merged");
    }

    @Test
    public void shareSavesThePhotoWithItsGhostAndOpensShareImage() throws Exception {
        Activity a = withGhost(null);
        View bottom = a.findViewById(R.id.bottom);
        Bitmap photo = Screens.shown(a.findViewById(R.id.bottom));
        File folder = new File(Environment.getExternalStorageDirectory(), "GhostHorror");
        // Creates empty files GhostHorror_0 to GhostHorror_999, so the save must skip every used
        // name and land on 1000.
        folder.mkdirs();
        for (int i = 0; i < 1000; i++) // earlier saves under every name the random start can take
            assertTrue(new File(folder, "GhostHorror_" + i + ".png").createNewFile());
        a.findViewById(R.id.shareimagebutton).performClick();
        idle();

        ShadowActivity.IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
        // The save is started for result with request code 2 and ShareImage as target; the file
        // uri travels in the imageToShare-uri extra.
        assertEquals(2, started.requestCode);
        assertEquals(ShareImage.class.getName(), started.intent.getComponent().getClassName());
        Uri uri = Uri.parse(started.intent.getStringExtra("imageToShare-uri"));
        File file = new File(uri.getPath());
        assertEquals(folder, file.getParentFile());
        assertEquals("GhostHorror_1000.png", file.getName());
        // The existing files stay empty, so none was overwritten.
        for (int i = 0; i < 1000; i++)
            assertEquals(0, new File(folder, "GhostHorror_" + i + ".png").length());
        Bitmap saved = Screens.decode(uri.toString());
        int x = bottom.getWidth() / 2 - 14, y = bottom.getHeight() / 2 + 8;
        // The saved picture uses the photo view's coordinates: it has the ghost's body colour at
        // the same point as on screen and the photo's colour at the corner.
        assertEquals(img5(a).getPixel(25, 100), saved.getPixel(x, y));
        assertEquals(photo.getPixel(5, 5), saved.getPixel(5, 5));

        boolean inserted = false;
        // Searches the resolver's inserts for one into the external images table whose DATA column
        // is the saved file's path.
        for (ShadowContentResolver.InsertStatement s : shadowOf(a.getContentResolver()).getInsertStatements()) {
            ContentValues v = s.getContentValues();
            inserted |= MediaStore.Images.Media.EXTERNAL_CONTENT_URI.equals(s.getUri())
                    && file.getAbsolutePath().equals(v.getAsString(MediaStore.MediaColumns.DATA));
        }
        assertTrue(inserted);

        // Starts ShareImage with the intent the editor built; it must show the saved bitmap
        // unchanged.
        Activity share = Screens.start(started.intent);
        assertTrue(Screens.shown(share.findViewById(R.id.share_image)).sameAs(saved));
        Screens.png(share, "Imageselection-shared");
    }

    @Test
    public void aPhotoStoredTurnedIsShownUprightAndUnstretched() throws Exception {
        // Stored landscape, with a media orientation of 90: upright it is portrait, red at its top right.
        Uri uri = Screens.gallery(Screens.photo(630, 480), 90);
        Context c = RuntimeEnvironment.getApplication();
        // Opens the editor directly with the content uri, so the editor itself must read the
        // orientation column.
        Activity a = Screens.start(new Intent(c, Imageselection.class).putExtra("image_Uri", uri.toString()));
        idle();
        Bitmap shown = Screens.shown(a.findViewById(R.id.bottom));
        int w = shown.getWidth(), h = shown.getHeight();
        // Upright, the 630x480 photo is taller than it is wide.
        assertTrue(h > w);
        // Turning clockwise puts the red top-left quarter at the top right, the blue bottom-left
        // at the top left and the green bottom-right at the bottom left.
        assertEquals(0xFFC04030, shown.getPixel(w * 3 / 4, h / 4));
        assertEquals(0xFF3060C0, shown.getPixel(w / 4, h / 4));
        assertEquals(0xFF40A040, shown.getPixel(w / 4, h * 3 / 4));
    }
}
