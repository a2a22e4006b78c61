/*
 * Robolectric tests that drive the SelectGhost screen through its colour effects, the ghost
 * sticker editor it opens for a result, saving and sharing the picture, and the exit panels of
 * both screens. Each test opens the screen through Screens.choose with a 200x150 photo and then
 * works only through clicks, touches, activity results and the shadows' records of started
 * activities, content inserts and toasts. Pictures are checked pixel by pixel: the image view's
 * bitmap before and after an effect, screenshots from Screens.png, and drawable resources decoded
 * by name through the helpers at the end.
 */
package com.dalladex.ghosthorror;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowContentResolver.InsertStatement;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;
import java.util.function.IntUnaryOperator;

@RunWith(RobolectricTestRunner.class)
public class SelectGhostTest {

    @Test
    public void effectsReplaceEachOtherAndMarkTheTappedButton() throws Exception {
        Activity select = Screens.choose("start", Screens.photo(200, 150), true);
        ImageView image = select.findViewById(R.id.user_image);
        Bitmap original = Screens.shown(image);
        select.findViewById(R.id.effects).performClick();
        assertEquals(View.VISIBLE, select.findViewById(R.id.effectsScroll).getVisibility());

        // Filter5 adds 30 to each channel, capped at 255, so 100 becomes 130 and 240 becomes 255.
        select.findViewById(R.id.Filter5).performClick();
        assertPixels(original, Screens.shown(image), c -> Math.min(255, c + 30));
        assertMarked(select, R.id.Filter5, R.id.Filter1);
        Screens.png(select, "SelectGhost-Filter5");

        select.findViewById(R.id.Filter4).performClick();
        // Filter4 stretches each channel away from 128 by 1.2 and clamps: 200 gives 214.4, rounded
        // to 214, and 20 gives -1.6, rounded to -2 and clamped to 0.
        assertPixels(original, Screens.shown(image), c -> Math.max(0, Math.min(255, Math.round((c - 128) * 1.2f + 128))));
        assertMarked(select, R.id.Filter4, R.id.Filter5);

        // Every check compares against the untouched original, so Filter1 giving it back unchanged
        // shows that effects replace the last one instead of stacking.
        select.findViewById(R.id.Filter1).performClick();
        assertPixels(original, Screens.shown(image), c -> c);
        assertMarked(select, R.id.Filter1, R.id.Filter4);
    }

    @Test
    public void ghostStickerIsPlacedEditedAndReturnedToSelectGhost() throws Exception {
        Activity select = Screens.choose("start", Screens.photo(200, 150), true);
        ImageView image = select.findViewById(R.id.user_image);
        Bitmap photo = Screens.shown(image);
        select.findViewById(R.id.ghost).performClick();
        Screens.idle(300);
        IntentForResult started = shadowOf(select).getNextStartedActivityForResult();
        // The editor is started for a result with request code 10, and the photo reaches it as a
        // file named by the temp_uri extra.
        assertEquals(10, started.requestCode);
        assertTrue(photo.sameAs(Screens.decode(started.intent.getStringExtra("temp_uri"))));

        Activity editor = Screens.start(started.intent);
        ViewGroup root = editor.findViewById(R.id.rootlayout);
        Screens.touch(root, MotionEvent.ACTION_DOWN, 10, 10); // the photo touched before any ghost is on it
        GridView grid = editor.findViewById(R.id.tattoo_grd);
        // Cell i shows the drawable img(i+1), while tapping a cell places a sticker from the
        // img_(i+1) drawable, as checked below for position 2.
        assertEquals(40, grid.getAdapter().getCount());
        for (int i = 0; i < 40; i++) {
            ImageView cell = grid.getAdapter().getView(i, null, grid).findViewById(R.id.imageView1);
            assertTrue(Screens.shown(cell).sameAs(drawable(editor, "img" + (i + 1))));
        }
        Screens.png(editor, "GhostEditor-grid");

        grid.performItemClick(grid.getChildAt(2), 2, 2);
        Screens.idle(100);
        View picker = editor.findViewById(R.id.tattoo_selection);
        assertEquals(View.INVISIBLE, picker.getVisibility());
        View sticker = root.getChildAt(root.getChildCount() - 1);
        Bitmap ghost = drawable(editor, "img_3");
        // the ghost, 120x160, is centred on the 320x240 photo at half its height: 90x120 at 115,60
        int top = root.getTop();
        // Scaling 120x160 to 90x120 is a factor of 0.75, so ghost pixel 30,120 lands at 22,90
        // inside the sticker, i.e. 115+22, 60+90 in the root; the screenshot covers the whole
        // window, so the root's top is added to y.
        assertEquals(ghost.getPixel(30, 120), Screens.png(editor, "GhostEditor-sticker").getPixel(115 + 22, top + 60 + 90));

        // The drag runs from 160,120 to 100,90, a shift of -60,-30, which moves the sticker's
        // corner from 115,60 to 55,30.
        Screens.touch(sticker, MotionEvent.ACTION_DOWN, 160, 120);
        Screens.touch(sticker, MotionEvent.ACTION_MOVE, 130, 100);
        Screens.touch(sticker, MotionEvent.ACTION_MOVE, 100, 90);
        Screens.touch(sticker, MotionEvent.ACTION_UP, 100, 90);
        Bitmap screen = Screens.png(editor, "GhostEditor-dragged");
        assertEquals(ghost.getPixel(30, 120), screen.getPixel(55 + 22, top + 30 + 90));
        // The point 197,150 lay inside the sticker before the drag and is right of its new right
        // edge at 55+90=145, so it must show the photo again, drawn unscaled from the root's
        // top-left.
        assertEquals(photo.getPixel(115 + 22 + 60, 60 + 90), screen.getPixel(115 + 22 + 60, top + 60 + 90));

        editor.findViewById(R.id.redbutton_img).performClick();
        // The red button multiplies each channel by the tint's channel, 229, 57 and 53; a channel
        // of 200 in red is expected near 200*229/255+1 = 180, with 2 of slack.
        int p = ghost.getPixel(30, 120), red = 0xFFE53935;
        int tinted = Screens.png(editor, "GhostEditor-red").getPixel(55 + 22, top + 30 + 90);
        assertEquals(Color.red(p) * Color.red(red) / 255 + 1, Color.red(tinted), 2);
        assertEquals(Color.green(p) * Color.green(red) / 255 + 1, Color.green(tinted), 2);
        assertEquals(Color.blue(p) * Color.blue(red) / 255 + 1, Color.blue(tinted), 2);
        // Only the tapped colour button is marked with the circlebg drawable; the others keep no
        // background.
        assertTrue(((BitmapDrawable) editor.findViewById(R.id.redbutton_img).getBackground()).getBitmap()
                .sameAs(drawable(editor, "circlebg")));
        assertEquals(null, editor.findViewById(R.id.blackbutton_img).getBackground());

        ((SeekBar) editor.findViewById(R.id.color_opacity)).setProgress(85);
        // Progress 85 must give an alpha of 170/255, about 0.667, twice the progress over 255.
        assertEquals(170 / 255f, sticker.getAlpha(), 0.001f);

        // the corner handle dragged a quarter turn about the centre 100,90 and 1.2 times as far
        // brings the ghost's top-left corner, with the delete handle, to 172,36
        Screens.touch(sticker, MotionEvent.ACTION_DOWN, 145, 150);
        // Relative to the centre 100,90 the handle goes from 45,60, length 75, to -72,54, length
        // 90: the first vector turned to -60,45, then scaled by 1.2.
        Screens.touch(sticker, MotionEvent.ACTION_MOVE, 28, 144);
        Screens.touch(sticker, MotionEvent.ACTION_UP, 28, 144);
        Screens.png(editor, "GhostEditor-turned");
        // A tap on the delete handle removes the sticker from the root and brings the ghost picker
        // back.
        Screens.touch(sticker, MotionEvent.ACTION_DOWN, 172, 36);
        Screens.touch(sticker, MotionEvent.ACTION_UP, 172, 36);
        assertEquals(-1, root.indexOfChild(sticker));
        assertEquals(View.VISIBLE, picker.getVisibility());

        // The second ghost, img_1, is placed at the same default spot, 115,60 with size 90x120.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Screens.idle(100);
        Bitmap edited = Screens.png(editor, "GhostEditor-second");
        editor.findViewById(R.id.save_text_tatto).performClick();
        Screens.idle(300);
        // Saving sets result code 12 and finishes the editor; that result is then handed to
        // SelectGhost as if the editor had returned.
        assertEquals(12, shadowOf(editor).getResultCode());
        assertTrue(editor.isFinishing());
        shadowOf(select).receiveResult(started.intent, 12, shadowOf(editor).getResultIntent());
        Bitmap returned = Screens.shown(image);
        // The returned picture is in image coordinates, so no root top is added; it holds img_1 at
        // the default spot, the same pixel the editor showed.
        assertEquals(drawable(editor, "img_1").getPixel(30, 120), returned.getPixel(115 + 22, 60 + 90));
        assertEquals(edited.getPixel(115 + 22, top + 60 + 90), returned.getPixel(115 + 22, 60 + 90));
        Screens.png(select, "SelectGhost-returned");
    }

    @Test
    public void saveWritesTheComposedPictureAndShareImageSendsIt() throws Exception {
        Activity select = Screens.choose("start", Screens.photo(200, 150), true);
        select.findViewById(R.id.effects).performClick();
        select.findViewById(R.id.Filter5).performClick();
        File folder = new File(Environment.getExternalStorageDirectory(), "GhostHorror");
        folder.mkdirs();
        for (int i = 0; i < 1000; i++) // earlier saves under every name the random start can take
            assertTrue(new File(folder, "GhostHorror_" + i + ".png").createNewFile());
        select.findViewById(R.id.save).performClick();
        Screens.idle(500);
        Activity share = Screens.next(select);
        assertEquals(ShareImage.class, share.getClass());
        String uri = share.getIntent().getStringExtra("imageToShare-uri");
        File file = new File(Uri.parse(uri).getPath());
        assertTrue(file.getPath(), file.getPath().matches(".*/GhostHorror/GhostHorror_\\d+\\.png"));
        // With names 0 to 999 all taken, the save must move past each of them to 1000 rather than
        // overwrite one; the loop below checks that every old file is still empty.
        assertEquals("GhostHorror_1000.png", file.getName());
        for (int i = 0; i < 1000; i++)
            assertEquals(0, new File(folder, "GhostHorror_" + i + ".png").length());
        Bitmap saved = Screens.decode(uri);
        // The saved file holds the picture as shown, with the Filter5 effect applied.
        assertTrue(saved.sameAs(Screens.shown((ImageView) select.findViewById(R.id.user_image))));
        List<InsertStatement> inserts = shadowOf(select.getContentResolver()).getInsertStatements();
        InsertStatement insert = inserts.get(inserts.size() - 1);
        // The last content insert registers the file's absolute path with the media store.
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, insert.getUri());
        assertEquals(file.getAbsolutePath(), insert.getContentValues().getAsString(MediaStore.Images.Media.DATA));

        assertTrue(saved.sameAs(Screens.shown((ImageView) share.findViewById(R.id.share_image))));
        Screens.png(share, "ShareImage");
        share.findViewById(R.id.share_button).performClick();
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        assertEquals(Uri.fromFile(file), send.getParcelableExtra(Intent.EXTRA_STREAM));

        Screens.block("GhostHorror"); // the next save cannot be written
        shadowOf(select).clearNextStartedActivities();
        select.findViewById(R.id.save).performClick();
        Screens.idle(500);
        // When the write fails no activity is started and only a toast reports it.
        assertNull(shadowOf(select).getNextStartedActivity());
        assertEquals("Could not save the image", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void exitPanelsFinishOrStayAndLeavingEmptiesTheCache() throws Exception {
        Activity select = Screens.choose("start", Screens.photo(200, 150), true);
        // A file inside a subfolder makes the final check cover nested folders, not just files at
        // the top of the cache.
        File cached = new File(select.getCacheDir(), "dir/file.txt");
        assertTrue(cached.getParentFile().mkdirs() && cached.createNewFile());
        View exit = select.findViewById(R.id.exit_layout);
        // Back does not leave the screen; it opens the exit panel, and "no" hides it again without
        // finishing.
        select.onBackPressed();
        assertEquals(View.VISIBLE, exit.getVisibility());
        Screens.png(select, "SelectGhost-exit");
        select.findViewById(R.id.no).performClick();
        assertEquals(View.INVISIBLE, exit.getVisibility());
        assertFalse(select.isFinishing());

        select.findViewById(R.id.ghost).performClick();
        Screens.idle(300);
        Intent toEditor = shadowOf(select).getNextStartedActivityForResult().intent;
        Activity editor = Screens.start(toEditor);
        // The cancel button, the back button and the system back key each finish the editor; a
        // fresh editor is started from the same intent before each check, as a finishing one can't
        // be reused.
        editor.findViewById(R.id.cancel_ghost_sticker).performClick();
        assertTrue(editor.isFinishing());
        editor = Screens.start(toEditor);
        editor.findViewById(R.id.main_back).performClick();
        Screens.idle(100);
        assertTrue(editor.isFinishing());
        editor = Screens.start(toEditor);
        editor.onBackPressed();
        assertTrue(editor.isFinishing());

        editor = Screens.start(toEditor);
        GridView grid = editor.findViewById(R.id.tattoo_grd);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Screens.idle(100);
        // With the temp folder blocked, saving the edit fails, so the editor stays open and shows
        // a toast instead of returning a result.
        Screens.block("GhostHorror/Temp"); // the edited picture cannot be written
        editor.findViewById(R.id.save_text_tatto).performClick();
        Screens.idle(300);
        assertFalse(editor.isFinishing());
        assertEquals("Could not save the image", ShadowToast.getTextOfLatestToast());
        View back = editor.findViewById(R.id.back_Tattoo_Layout);
        // In the editor too, back opens a confirm panel; "no" keeps the editor and "yes" finishes
        // it.
        editor.onBackPressed();
        assertEquals(View.VISIBLE, back.getVisibility());
        Screens.png(editor, "GhostEditor-exit");
        editor.findViewById(R.id.no_tattoo).performClick();
        assertEquals(View.INVISIBLE, back.getVisibility());
        assertFalse(editor.isFinishing());
        editor.onBackPressed();
        editor.findViewById(R.id.yes_tattoo).performClick();
        assertTrue(editor.isFinishing());

        select.onBackPressed();
        select.findViewById(R.id.yes).performClick();
        assertTrue(select.isFinishing());
        // Destroying the finished screen is expected to empty its cache folder, including the
        // nested file made at the start.
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(select);
        assertEquals(0, select.getCacheDir().list().length);
    }

    /** Every pixel of after is the pixel of before with each channel mapped. */
    private static void assertPixels(Bitmap before, Bitmap after, IntUnaryOperator channel) {
        int w = before.getWidth(), h = before.getHeight();
        assertEquals(w, after.getWidth());
        assertEquals(h, after.getHeight());
        int[] a = new int[w * h], b = new int[w * h];
        before.getPixels(a, 0, w, 0, 0, w, h);
        after.getPixels(b, 0, w, 0, 0, w, h);
        for (int i = 0; i < a.length; i++) {
            int p = a[i];
            // Alpha is kept as it was; only red, green and blue go through the mapping.
            int expected = Color.argb(Color.alpha(p), channel.applyAsInt(Color.red(p)),
                    channel.applyAsInt(Color.green(p)), channel.applyAsInt(Color.blue(p)));
            if (expected != b[i]) {
                // The index is split back into x and y: with w = 200, index 450 is pixel 50,2.
                throw new AssertionError(String.format("pixel %d,%d: %08x -> %08x, expected %08x", i % w, i / w, p, b[i], expected));
            }
        }
    }

    /** The button's background is the background_color marker, and the previous one's is cleared. */
    private static void assertMarked(Activity activity, int id, int previous) {
        Drawable marker = activity.findViewById(id).getBackground();
        Bitmap expected = BitmapFactory.decodeResource(activity.getResources(), R.drawable.background_color);
        assertTrue(((BitmapDrawable) marker).getBitmap().sameAs(expected));
        // The previous button must hold a transparent ColorDrawable, not lose its background; any
        // other drawable there fails the cast.
        assertEquals(Color.TRANSPARENT, ((ColorDrawable) activity.findViewById(previous).getBackground()).getColor());
    }

    private static Bitmap drawable(Activity activity, String name) {
        Resources res = activity.getResources();
        return BitmapFactory.decodeResource(res, res.getIdentifier(name, "drawable", activity.getPackageName()));
    }

}
