package com.dalladex.ghosthorror;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/** Starts the app's screens the way the app itself does, and records what they show. */
class Screens {

    /** Starts the app from the manifest's launcher entry, as a device's launcher does. */
    static Activity launch() {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.dalladex.ghosthorror");
        return start(intent);
    }

    /** Starts the activity that an intent names and brings it to the resumed, drawn state. */
    static Activity start(Intent intent) {
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
            return controller.setup().visible().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Starts the activity that the given one started last. */
    static Activity next(Activity from) {
        return start(shadowOf(from).getNextStartedActivity());
    }

    /**
     * Goes the way a user goes to an editor: the launcher's choice, then ChooseOption's gallery
     * with the given photo, and done on the crop panel. Returns ChooseOption with the crop panel
     * shown when done is false, else the editor it opened.
     */
    static Activity choose(String selected, Bitmap photo, boolean done) throws Exception {
        return choose(selected, save(photo, "picked.png"), done);
    }

    /** As above, with the photo already saved, e.g. as a JPEG, as the gallery's photos are. */
    static Activity choose(String selected, Uri photo, boolean done) throws Exception {
        Activity main = launch();
        int id = selected.equals("start") ? R.id.start
                : selected.equals("ghost") ? R.id.ghost_photo : R.id.backgrounds;
        main.findViewById(id).performClick();
        Activity choose = next(main);
        choose.findViewById(R.id.gallery).performClick();
        Intent pick = shadowOf(choose).getNextStartedActivityForResult().intent;
        shadowOf(choose).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
        if (!done) {
            return choose;
        }
        choose.findViewById(R.id.done).performClick();
        return next(choose);
    }

    /** A photo of four coloured quarters. */
    static Bitmap photo(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(0xFF3060C0);
        Paint paint = new Paint();
        paint.setColor(0xFFC04030);
        canvas.drawRect(0, 0, width / 2f, height / 2f, paint);
        paint.setColor(0xFF40A040);
        canvas.drawRect(width / 2f, height / 2f, width, height, paint);
        return bitmap;
    }

    /** Writes a bitmap as a PNG, or a JPEG for a .jpg name, in external storage; returns its file uri. */
    static Uri save(Bitmap bitmap, String name) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(name.endsWith(".jpg") ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    /** Puts a plain file where a folder of external storage is, so writing there fails as on a full or missing card. */
    static void block(String folder) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), folder);
        delete(file);
        file.createNewFile();
    }

    private static void delete(File file) {
        File[] inside = file.listFiles();
        if (inside != null) {
            for (File f : inside) {
                delete(f);
            }
        }
        file.delete();
    }

    /** A gallery's content uri for a photo, whose media row gives the stored orientation in degrees. */
    static Uri gallery(Bitmap photo, int orientation) {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        photo.compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri uri = Uri.parse("content://gallery/photo/" + orientation);
        ShadowContentResolver.registerProviderInternal("gallery", new ContentProvider() {
            public boolean onCreate() { return true; }
            public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
                MatrixCursor c = new MatrixCursor(p);
                c.addRow(new Object[] {orientation});
                return c;
            }
            public String getType(Uri u) { return "image/png"; }
            public Uri insert(Uri u, ContentValues v) { return null; }
            public int delete(Uri u, String s, String[] a) { return 0; }
            public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
        });
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .registerInputStreamSupplier(uri, () -> new ByteArrayInputStream(png.toByteArray()));
        return uri;
    }

    /** The bitmap an ImageView shows. */
    static Bitmap shown(View imageView) {
        return ((BitmapDrawable) ((ImageView) imageView).getDrawable()).getBitmap();
    }

    /** Reads the PNG or JPEG that a file uri names. */
    static Bitmap decode(String uri) throws Exception {
        try (FileInputStream in = new FileInputStream(Uri.parse(uri).getPath())) {
            return BitmapFactory.decodeStream(in);
        }
    }

    /** Moves the paused main looper's clock on, running what was posted for that time. */
    static void idle(long ms) {
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    /** Sends one touch event to a view, 20 ms after the last; xy holds each finger's x and y. */
    static void touch(View view, int action, float... xy) {
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        long t = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(t, t, action, n, props, coords, 0, 0, 1, 1, 0, 0,
                InputDevice.SOURCE_TOUCHSCREEN, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
        idle(20);
    }

    /** Draws what the screen shows and writes it to target/screen-NAME.png. */
    static Bitmap png(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screen-" + name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return bitmap;
    }
}
