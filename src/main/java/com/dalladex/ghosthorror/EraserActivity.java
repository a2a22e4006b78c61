/*
 * Loads the photo named by the intent into an editable bitmap and shows it. Each finger stroke
 * becomes a clear-mode path drawn straight onto that bitmap, so the view shows the erased pixels
 * at once. The touch listener converts view coordinates into bitmap coordinates before drawing.
 * The Done listener writes the same bitmap out as a PNG and hands its file uri back to the caller.
 * The bitmap, its canvas, the paint and the path are fields that both listeners share.
 */
package com.dalladex.ghosthorror;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * Opened by BackgrooundsActivity (request 16) with the photo's file uri in "image_Uri". Finger
 * strokes make the pixels under them transparent; Done saves GhostHorror/Temp/erase_100.png and
 * returns its uri in "erase_image". Back returns no result.
 */
public class EraserActivity extends AppCompatActivity
{
    ImageView erase_image;
    Button done;
    /**
     * The one copy of the image being edited: the canvas draws into it, the ImageView shows it and
     * Done saves it.
     */
    Bitmap bitmap;
    Canvas canvas;
    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Holds every point of the current stroke since the last finger down.
     */
    Path path = new Path();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_eraser);

        erase_image = (ImageView) findViewById(R.id.erase_image);
        done = (Button) findViewById(R.id.erase_done);

        Uri selectedImage = Uri.parse(getIntent().getStringExtra("image_Uri"));
        InputStream imageStream = null;
        try
        {
            imageStream = getContentResolver().openInputStream(selectedImage);
        }
        catch (FileNotFoundException e)
        {
            e.printStackTrace();
        }
        // A mutable ARGB_8888 copy marked as having alpha (a JPEG's copy is not), so erased pixels
        // become transparent.
        bitmap = BitmapFactory.decodeStream(imageStream).copy(Bitmap.Config.ARGB_8888, true);
        bitmap.setHasAlpha(true);
        canvas = new Canvas(bitmap);
        erase_image.setImageBitmap(bitmap);

        // CLEAR makes covered pixels fully transparent instead of painting a colour. The width of
        // 30 is in bitmap pixels, because the canvas draws onto the bitmap itself, not onto the
        // screen.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(30);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);

        erase_image.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                // View coordinates to bitmap coordinates: the inverse of the image matrix gives
                // drawable coordinates, then the drawable's size is scaled to the bitmap's.
                float[] pts = {event.getX(), event.getY()};
                Matrix inverse = new Matrix();
                erase_image.getImageMatrix().invert(inverse);
                inverse.mapPoints(pts);
                Drawable drawable = erase_image.getDrawable();
                // For example, with an image matrix that scales by 0.5 and shifts by 10, a touch
                // at (110, 60) maps back to (200, 100). If the drawable's intrinsic size differs
                // from the bitmap's, this ratio rescales x and y to real bitmap pixels.
                float x = pts[0] * bitmap.getWidth() / drawable.getIntrinsicWidth();
                float y = pts[1] * bitmap.getHeight() / drawable.getIntrinsicHeight();

                // A down starts a fresh path at the finger; every other action, including up,
                // extends it.
                if (event.getAction() == MotionEvent.ACTION_DOWN)
                {
                    path.reset();
                    path.moveTo(x, y);
                }
                else
                {
                    path.lineTo(x, y);
                    // The whole path is redrawn on each move. Clearing pixels that are already
                    // clear changes nothing, so the repeats leave earlier parts of the stroke as
                    // they were, and the joins stay round.
                    canvas.drawPath(path, paint);
                    // The bitmap changed in place, so the view has to be told to redraw it.
                    erase_image.invalidate();
                }
                return true;
            }
        });

        done.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                File dir = new File(Environment.getExternalStorageDirectory() + "/GhostHorror/Temp");
                // Creates the folder and any missing parents before the file is opened.
                dir.mkdirs();
                File f = new File(dir, "erase_100.png");
                try
                {
                    FileOutputStream fos = new FileOutputStream(f);
                    // PNG keeps the alpha channel the eraser produced; this lossless format
                    // ignores the quality value.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                    fos.close();
                }
                catch (Exception e)
                {
                }

                Intent intent = new Intent();
                // The result carries the absolute file's uri, as a string, under erase_image.
                intent.putExtra("erase_image", Uri.fromFile(f.getAbsoluteFile()).toString());
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }
}
