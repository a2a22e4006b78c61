/*
 * Drives ChooseOption under Robolectric through its three ways of getting a picture: the gallery
 * with its crop panel, the camera behind a runtime permission, and a grid of other apps built from
 * an XML feed over HTTP. Each test reaches the screen through Screens, acts by click or synthetic
 * touch, and then checks started intents, written files and drawn pixels. The pixel checks rely on
 * the four-colour photo from Screens.photo, and lossy paths such as JPEG are compared channel by
 * channel through assertNear. The feed test runs a local HttpServer and points the app at it
 * through the startadUrl1 system property.
 */
package com.dalladex.ghosthorror;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.net.ServerSocket;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class ChooseOptionTest {
    /**
     * The colours Screens.photo paints: red in the top-left quarter, green in the bottom-right and
     * blue in the other two, so each corner's colour shows where that part of the photo ended up.
     */
    static final int RED = 0xFFC04030, GREEN = 0xFF40A040, BLUE = 0xFF3060C0;

    @Test
    public void galleryPhotoIsCroppedFreeSquareOrRotatedAndDoneOpensTheEditor() throws Exception {
        // Each round takes a different launcher choice, and done must start the editor at the same
        // index of the editors array.
        String[] selected = {"start", "ghost", "backgrounds"};
        Class<?>[] editors = {SelectGhost.class, Imageselection.class, BackgrooundsActivity.class};
        // Done writes the crop to this same path in every round and passes its file uri to the
        // editor.
        File temp = new File(Environment.getExternalStorageDirectory(), "GhostHorror/Temp/temp_100.png");
        for (int i = 0; i < 3; i++) {
            // a 200x100 photo is fitted to the 320 px wide screen: 320x160 on the panel
            Activity choose = Screens.choose(selected[i], Screens.photo(200, 100), false);
            // Lets the picked photo load and the crop panel appear before its pixels are read.
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            assertEquals(View.VISIBLE, choose.findViewById(R.id.Crop_Activity).getVisibility());
            View crop = choose.findViewById(R.id.CropImageView);
            // Round 0 keeps the free crop, round 1 switches to square, and round 2 goes to square,
            // back to free, then turns the picture.
            if (i == 0) {
                Screens.png(choose, "ChooseOption-free");
                assertEquals(RED, pixel(crop, 10, 10)); // free: the whole photo, undimmed
                assertEquals(GREEN, pixel(crop, 310, 150));
            } else if (i == 1) {
                choose.findViewById(R.id.square).performClick();
                Screens.png(choose, "ChooseOption-square");
                // The square is 160 px wide and centred on the 320 px panel, so it spans x 80 to
                // 240; x 90 lies inside it and within the red left half, which ends at 160.
                assertNotEquals(RED, pixel(crop, 10, 10)); // outside the square: dimmed
                assertEquals(RED, pixel(crop, 90, 10));
            } else {
                choose.findViewById(R.id.square).performClick();
                choose.findViewById(R.id.free_size).performClick();
                choose.findViewById(R.id.rotate).performClick();
            }
            choose.findViewById(R.id.done).performClick();
            Intent next = shadowOf(choose).getNextStartedActivity();
            assertEquals(editors[i].getName(), next.getComponent().getClassName());
            assertEquals(Uri.fromFile(temp).toString(), next.getStringExtra("image_Uri"));
            Bitmap saved;
            try (InputStream in = new FileInputStream(temp)) {
                saved = BitmapFactory.decodeStream(in);
            }
            if (i == 0) { // the whole photo
                assertCorners(saved, 320, 160, RED, BLUE, BLUE, GREEN);
            } else if (i == 1) { // the largest centred square
                assertCorners(saved, 160, 160, RED, BLUE, BLUE, GREEN);
            } else { // turned 90 degrees clockwise: red now top right
                // Turning the free 320x160 crop clockwise gives 160x320: the old bottom-left
                // (blue) goes to the top left, the old top-left (red) to the top right and the old
                // bottom-right (green) to the bottom left.
                assertCorners(saved, 160, 320, BLUE, RED, GREEN, BLUE);
            }
        }
        // the temp folder cannot be written: a message, no editor, the crop panel stays
        Activity choose = Screens.choose("start", Screens.photo(200, 100), false);
        // A plain file now sits where the folder was, so writing the temp image fails.
        Screens.block("GhostHorror/Temp");
        // Screens.choose leaves the gallery pick in the started list; clearing it means the null
        // check sees only what done starts.
        shadowOf(choose).clearNextStartedActivities(); // the gallery's chooser
        choose.findViewById(R.id.done).performClick();
        assertNull(shadowOf(choose).getNextStartedActivity());
        assertEquals("Could not save the image", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, choose.findViewById(R.id.Crop_Activity).getVisibility());
    }

    @Test
    public void cameraAsksPermissionOffersSettingsWhenRefusedAndItsPhotoReachesTheCropPanel() throws Exception {
        Activity choose = chooseOption();
        choose.findViewById(R.id.camera).performClick();
        // Without the permission, the camera button asks for CAMERA and does not start a capture.
        assertEquals(Manifest.permission.CAMERA, shadowOf(choose).getLastRequestedPermission().requestedPermissions[0]);
        assertNotEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(choose).getNextStartedActivityForResult().intent.getAction());

        // Delivers a refusal as the system would after its dialog; the refusal should bring up a
        // snackbar.
        choose.onRequestPermissionsResult(55, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_DENIED});
        // Gives the snackbar time to animate in before its ENABLE action is checked for being
        // shown.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        TextView enable = choose.findViewById(android.support.design.R.id.snackbar_action);
        assertEquals("ENABLE", enable.getText().toString());
        assertTrue(enable.isShown());
        Screens.png(choose, "ChooseOption-snackbar");
        enable.performClick();
        Intent settings = shadowOf(choose).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // Settings opens on this app's own details page, where the camera can be allowed.
        assertEquals("package:com.dalladex.ghosthorror", settings.getDataString());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        choose.findViewById(R.id.camera).performClick();
        IntentForResult shot = shadowOf(choose).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.getAction());
        Uri output = shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Acts as the camera app: it writes a JPEG of the test photo to the file named in
        // EXTRA_OUTPUT.
        try (OutputStream out = new FileOutputStream(output.getPath())) {
            Screens.photo(200, 100).compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        // The result carries no data intent, so the photo can only come from the output file the
        // activity chose itself.
        shadowOf(choose).receiveResult(shot.intent, Activity.RESULT_OK, null);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals(View.VISIBLE, choose.findViewById(R.id.Crop_Activity).getVisibility());
        View crop = choose.findViewById(R.id.CropImageView);
        // assertNear is used because the JPEG step shifts the colours slightly.
        assertNear(RED, pixel(crop, 10, 10));
        assertNear(GREEN, pixel(crop, 310, 150));
    }

    @Test
    public void moreAppsGridShowsTheFeedsNamesAndIconsAndOpensTheStoreOrShowsTheLogoWithoutAFeed() throws Exception {
        // Binding to port 0 lets the system pick a free loopback port, which the next line reads
        // back.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        int port = server.getAddress().getPort();
        String feed = "<applications>"
                + app("com.example.one", "App One", "http://127.0.0.1:" + port + "/one.png")
                + app("com.example.two", "App Two", "http://127.0.0.1:" + port + "/two.png")
                + "</applications>";
        // Serves the feed at /feed.xml and a 16x16 one-colour PNG for any other path: red for
        // /one.png, green otherwise.
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            byte[] body = path.equals("/feed.xml") ? feed.getBytes("UTF-8")
                    : icon(path.equals("/one.png") ? RED : GREEN);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        String before = System.getProperty("startadUrl1");
        try {
            int closed;
            // Opens and closes a socket to get a port that nothing listens on, so the feed request
            // is refused.
            try (ServerSocket free = new ServerSocket(0)) {
                closed = free.getLocalPort();
            }
            System.setProperty("startadUrl1", "http://127.0.0.1:" + closed + "/feed.xml");
            Activity offline = chooseOption(); // connection refused: no grid, the logo stays
            int[] rounds = {0};
            // A failed fetch changes no view, so the wait is a fixed 20 rounds of looper time and
            // real sleep rather than a condition.
            await(() -> ++rounds[0] > 20);
            Screens.png(offline, "ChooseOption-nofeed");
            assertEquals(0, ((GridView) offline.findViewById(R.id.gridView1)).getChildCount());
            assertEquals(View.VISIBLE, offline.findViewById(R.id.logo).getVisibility());

            System.setProperty("startadUrl1", "http://127.0.0.1:" + port + "/feed.xml");
            Activity choose = chooseOption();
            GridView grid = choose.findViewById(R.id.gridView1);
            // Waits until both cells exist and both icons are decoded, since the feed and the
            // icons load off the main thread.
            await(() -> grid.getChildCount() == 2 && iconColor(grid, 0) == RED && iconColor(grid, 1) == GREEN);
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS); // Picasso's fade-in
            Screens.png(choose, "ChooseOption-moreapps");
            assertEquals(2, grid.getChildCount());
            // The downloaded feed is kept in external storage under this name and must match the
            // served XML byte for byte.
            File saved = new File(Environment.getExternalStorageDirectory(), "2131623966choose_ads.xml");
            assertEquals(feed, new String(Files.readAllBytes(saved.toPath()), "UTF-8"));
            assertEquals(RED, iconColor(grid, 0));
            assertEquals(GREEN, iconColor(grid, 1));
            Typeface font = Typeface.createFromAsset(choose.getAssets(), "fonts/MyriadPro-Cond.otf");
            String[] names = {"App One", "App Two"};
            for (int i = 0; i < 2; i++) {
                TextView name = grid.getChildAt(i).findViewById(R.id.textView1);
                assertEquals(names[i], name.getText().toString());
                // assertSame expects the very Typeface instance built from the asset.
                assertSame(font, name.getTypeface());
            }
            assertEquals(View.INVISIBLE, choose.findViewById(R.id.logo).getVisibility());

            // tap sends real touches because performClick on a cell would not reach the grid's
            // item listener.
            tap(grid.getChildAt(1));
            Intent market = shadowOf(choose).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, market.getAction());
            assertEquals("market://details?id=com.example.two", market.getDataString());

            // no market app: the store's web page
            String page = "https://play.google.com/store/apps/details?id=com.example.one";
            ResolveInfo browser = new ResolveInfo();
            browser.activityInfo = new ActivityInfo();
            browser.activityInfo.packageName = "com.example.browser";
            browser.activityInfo.name = "Browser";
            shadowOf(choose.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(page)), browser);
            shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
            tap(grid.getChildAt(0));
            assertEquals(page, shadowOf(choose).getNextStartedActivity().getDataString());
        } finally {
            server.stop(0);
            System.setProperty("startadUrl1", before);
        }
    }

    /**
     * Reaches ChooseOption the way a user does: the launcher screen, then its start button.
     */
    private static Activity chooseOption() {
        Activity main = Screens.launch();
        main.findViewById(R.id.start).performClick();
        return Screens.next(main);
    }

    /**
     * Builds one application element of the feed, holding the package id, shown name and icon URL
     * that the grid displays.
     */
    private static String app(String id, String name, String icon) {
        return "<application><apkid>" + id + "</apkid><appname>" + name + "</appname><imageurl>"
                + icon + "</imageurl></application>";
    }

    /**
     * A single-colour icon, so any pixel of the decoded result tells which icon was served.
     */
    private static byte[] icon(int color) {
        Bitmap bitmap = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /**
     * Reads the centre pixel of the bitmap behind the cell's image, which for a one-colour icon is
     * that colour.
     */
    private static int iconColor(GridView grid, int position) {
        ImageView image = grid.getChildAt(position).findViewById(R.id.imageView1);
        Bitmap bitmap = ((BitmapDrawable) image.getDrawable()).getBitmap();
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    /** Lets the AsyncTasks' and Picasso's threads post to the main looper, for up to 10 s. */
    private static void await(BooleanSupplier done) throws Exception {
        // Each round runs 100 ms of posted main-looper work, then sleeps 50 ms of real time so
        // background threads can post more. It stops once done is true, and after 200 rounds it
        // returns without failing, leaving the failure to the caller's asserts.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
    }

    private static void tap(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // Takes the centre of the view in window coordinates; the events go to the root so they
        // are routed as real touches are.
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        View root = view.getRootView();
        long now = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // Ending the touch 50 ms after it starts makes a short tap rather than a long press; the
        // 500 ms idle then runs the click posted for it.
        root.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
    }

    /**
     * Draws the whole view into a bitmap of its own size, so x and y are in the view's
     * coordinates, not the screen's.
     */
    private static int pixel(View view, int x, int y) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap.getPixel(x, y);
    }

    private static void assertCorners(Bitmap b, int w, int h, int topLeft, int topRight, int bottomLeft, int bottomRight) {
        // Compares the size as one WxH string so a mismatch shows both numbers, then samples one
        // pixel in from each corner, away from the blended edges.
        assertEquals(w + "x" + h, b.getWidth() + "x" + b.getHeight());
        assertNear(topLeft, b.getPixel(1, 1));
        assertNear(topRight, b.getPixel(w - 2, 1));
        assertNear(bottomLeft, b.getPixel(1, h - 2));
        assertNear(bottomRight, b.getPixel(w - 2, h - 2));
    }

    private static void assertNear(int expected, int actual) {
        // Checks all four 8-bit channels, from blue up to alpha, and allows each to differ by up
        // to 12. For example, #FFC34A2E passes for #FFC04030 because its largest difference, in
        // green, is 10.
        for (int shift = 0; shift < 32; shift += 8) {
            int d = Math.abs((expected >>> shift & 0xFF) - (actual >>> shift & 0xFF));
            assertTrue(String.format("#%08X for #%08X", actual, expected), d <= 12);
        }
    }
}
