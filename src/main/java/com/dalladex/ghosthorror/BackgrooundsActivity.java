/*
 * Lets the user place a picked photo under a chosen frame overlay, move, pinch and rotate it by
 * touch, tint it with preset filters, mirror it, fade its edges, send it to EraserActivity for
 * erasing, and capture the composed screen as a PNG that ShareImage then receives. onCreate
 * decodes the URI passed in the intent, fits the image to the screen through checkImageRotation
 * and wires every tool button. The gesture listeners only update the shared fields mScaleFactor,
 * mRotationDegrees and mFocusX/Y, and onTouch rebuilds the image matrix from them. myLogo holds
 * the current unfiltered base, temp the unflipped base and myFilter the active effect, so flips
 * and eraser results rebuild the shown bitmap through bit() and getFilteredImage(). Saving and
 * launching run in delayed Handler posts behind a progress dialog, which onPause dismisses.
 */
package com.dalladex.ghosthorror;

import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bosphere.fadingedgelayout.FadingEdgeLayout;
import com.zomato.photofilters.geometry.Point;
import com.zomato.photofilters.imageprocessors.Filter;
import com.zomato.photofilters.imageprocessors.subfilters.BrightnessSubfilter;
import com.zomato.photofilters.imageprocessors.subfilters.ColorOverlaySubfilter;
import com.zomato.photofilters.imageprocessors.subfilters.ContrastSubfilter;
import com.zomato.photofilters.imageprocessors.subfilters.SaturationSubfilter;
import com.zomato.photofilters.imageprocessors.subfilters.ToneCurveSubfilter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Random;

public class BackgrooundsActivity extends AppCompatActivity implements View.OnTouchListener
{
    /**
     * selectedImageView (id bottom) shows the photo and is the only view given the touch listener;
     * wallpapers (id top) shows the frame drawable chosen in onClick.
     */
    ImageView selectedImageView,wallpapers;
    /**
     * The frame and filter buttons that are currently highlighted; each tap clears the old
     * button's background before the field is pointed at the new one.
     */
    ImageButton selectedFrameButton,selectedFilterButton;
    ImageButton frames,effects,eraser,share,fade;
    HorizontalScrollView framesScrollView,effectsScroll;
    RelativeLayout rLayout_fadeScroll;
    /**
     * Image matrix for selectedImageView; onTouch resets and rebuilds it from the gesture fields
     * on every event, and onActivityResult replaces it.
     */
    private Matrix mMatrix = new Matrix();
    /**
     * Starting scale, half the fitted bitmap's size; ScaleListener later keeps it between 0.1 and
     * 10.
     */
    private float mScaleFactor = .5f;
    private float mRotationDegrees = 0.f;
    /**
     * Focus is the point in view coordinates where the centre of the scaled image is placed.
     */
    private float mFocusX = 0.f;
    private float mFocusY = 0.f;
    /**
     * Non_Samsung is the raw decode of the picked or erased image; myLogo is the current base
     * (flipped or not, never filtered); inputImage and outputImage are applyFilter's source copy
     * and result.
     */
    Bitmap myLogo,inputImage,outputImage,Non_Samsung;
    Filter myFilter;
    int mimagewidth,mimageheight;
    /**
     * temp is the unflipped base image; temp1 is the fresh copy that bit() draws from it.
     */
    Bitmap temp,temp1;
    static final int FLIP_VERTICAL = 1;
    static final int FLIP_HORIZONTAL = 2;
    ImageButton flipview1;
    /**
     * True while the image shows unflipped; each flip tap toggles it, and an eraser result sets it
     * back to true.
     */
    Boolean val = true;
    /**
     * flip_bitmap is temp1 with myFilter applied, the bitmap shown after flips and eraser results;
     * bim holds the last screen capture.
     */
    Bitmap bim,flip_bitmap;
    ProgressDialog progressDialog;
    /**
     * Set to the screen width in onCreate; scaleImage subsamples any image whose width or height
     * exceeds it.
     */
    static int MAX_IMAGE_DIMENSION;
    Bitmap resizedBitmap = null;
    Uri selectedImage = null,savedImageUri_image = null;
    public static int Request_Code = 3;
    TextView done_text,effects_text,flip_text,frames_text,eraser_text,textView_fade;
    /**
     * matrix and scaleGestureDetector serve only the activity-level onTouchEvent path, separate
     * from mMatrix.
     */
    Matrix matrix;
    ScaleGestureDetector scaleGestureDetector;
    Uri savedImageUri;

    // fadeEdge
    FadingEdgeLayout fading_edge_layout;
    /**
     * Drives FadeImageViewSeekbar, which sets the same fade size on all four edges of
     * fading_edge_layout.
     */
    SeekBar seekbar_fade;

    /**
     * handler runs the delayed share save and handler1 the delayed eraser save; onPause clears
     * pending work on both.
     */
    Handler handler = new Handler();
    Handler handler1 = new Handler();
    final  Context context = this;
    Button yes,no;
    RelativeLayout exit_dialogBox;
    /**
     * Screen size in pixels read in onCreate; it is the box that resizeImageToNewSize fits the
     * images into.
     */
    int D_width,D_height;

    /**
     * alpha is applied once after an eraser result; mAlpha is applied by onTouch on every touch
     * event.
     */
    int alpha = 255;

    /**
     * Size of the fitted bitmap; written only in onCreate and checkImageRotation and read by
     * onTouch to find the image centre.
     */
    private int mImageHeight;
    private int mImageWidth;

    private int mAlpha = 255;

    static {
        // Loads the native image-processing library once when the class is initialised, before any
        // Filter runs.
        System.loadLibrary("NativeImageProcessor");
    }

    private ScaleGestureDetector mScaleDetector;
    private RotateGestureDetector mRotateDetector;
    private MoveGestureDetector mMoveDetector;
    private ShoveGestureDetector mShoveDetector;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView, so the title bar is removed
        // before the layout is inflated.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_backgroounds);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        selectedImageView = (ImageView)findViewById(R.id.bottom);
        wallpapers = (ImageView)findViewById(R.id.top);

        frames = (ImageButton)findViewById(R.id.selectsuitbutton);
        share = (ImageButton)findViewById(R.id.shareimagebutton);
        flipview1 = (ImageButton)findViewById(R.id.flipview);
        effects = (ImageButton)findViewById(R.id.Photo);
        framesScrollView = (HorizontalScrollView)findViewById(R.id.scrollViewImages);

        effectsScroll = (HorizontalScrollView)findViewById(R.id.effectsScroll);
        done_text = (TextView)findViewById(R.id.done_text);
        effects_text = (TextView)findViewById(R.id.effects_text);
        flip_text = (TextView)findViewById(R.id.flip_text);
        frames_text = (TextView)findViewById(R.id.frames_text);

        // eraser
        eraser = (ImageButton) findViewById(R.id.eraser);
        eraser_text = (TextView)findViewById(R.id.eraser_text);

        // fade edge
        rLayout_fadeScroll = (RelativeLayout)findViewById(R.id.rLayout_fadeScroll);
        fade = (ImageButton)findViewById(R.id.fade_imageButton);
        textView_fade = (TextView)findViewById(R.id.textView_fade);
        seekbar_fade = (SeekBar)findViewById(R.id.fade_seekbar);
        fading_edge_layout = (FadingEdgeLayout)findViewById(R.id.fading_edge_layout);

        no = (Button)findViewById(R.id.no);
        yes = (Button)findViewById(R.id.yes);
        exit_dialogBox = (RelativeLayout)findViewById(R.id.exit_layout);

        selectedFrameButton = (ImageButton)findViewById(R.id.imgButton1);
        // The first frame and first filter start highlighted, matching frame_1 on wallpapers and
        // the null myFilter.
        selectedFrameButton.setBackgroundResource(R.drawable.transparent_bg);
        selectedFilterButton= (ImageButton)findViewById(R.id.Filter1);
        selectedFilterButton.setBackgroundResource(R.drawable.transparent_bg);


        //hide scrollview
        effectsScroll.setVisibility(View.INVISIBLE);
        // The frames panel starts open with its tool highlighted; the effects panel starts hidden.
        framesScrollView.setVisibility(View.VISIBLE);
        frames.setColorFilter((getResources().getColor(R.color.selected_color)), PorterDuff.Mode.MULTIPLY);
        frames_text.setTextColor(getResources().getColor(R.color.selected_color));
        SlideApplication.isDpCat = false;

        DisplayMetrics displaymetrics = getResources().getDisplayMetrics();
        D_width = displaymetrics.widthPixels;
        D_height = displaymetrics.heightPixels;
        // checkImageRotation below scales the picked image against this limit.
        MAX_IMAGE_DIMENSION = D_width;

        // The caller passes the picked image as a URI string under "image_Uri".
        String selected_image_path = getIntent().getStringExtra("image_Uri");
        selectedImage = Uri.parse(selected_image_path);

        InputStream imageStream = null;
        try {
            imageStream = getContentResolver().openInputStream(
                    selectedImage);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }


        // The full-size decode is kept in Non_Samsung as the fallback source when
        // checkImageRotation's scaled path fails.
        Non_Samsung = BitmapFactory.decodeStream(imageStream);
        if (imageStream != null) try { imageStream.close(); } catch (IOException e) { e.printStackTrace(); }

        myLogo = Non_Samsung;

        // These raw decode sizes are overwritten by checkImageRotation below.
        mImageWidth = myLogo.getWidth();
        mImageHeight = myLogo.getHeight();
        wallpapers.setImageResource(R.drawable.frame_1);

        System.out.print("mImageWidth "+mImageWidth+" mImageHeight "+mImageHeight);

        // checkImageRotation sets myLogo and temp to the fitted bitmap, so bit() must follow it;
        // with no filter yet, flip_bitmap is just a copy of temp.
        checkImageRotation(selected_image_path);
        bit();
        Display display = getWindowManager().getDefaultDisplay();
        display.getWidth();
        display.getHeight();

        // mImageWidth and mImageHeight now hold the resized size set by checkImageRotation, so the
        // focus must be computed after that call. The focus is the image centre in view
        // coordinates, the same meaning onTouch gives it.
        mFocusX = mImageWidth / 2.0f;
        mFocusY = mImageHeight / 2.0f;

        // Only touches on the photo reach onTouch; the frame view on top gets no listener.
        selectedImageView.setOnTouchListener(this);
        float w = mImageWidth;
        float h = mImageHeight;
        // Example: a fitted bitmap of 1440x1080 at scale 0.5 gives focus (720, 540) and newX = 720
        // - 360 = 360, newY = 540 - 270 = 270, so the 720x540 scaled image stays centred where the
        // full image was.
        mMatrix.postScale(mScaleFactor, mScaleFactor);

        float newX = mFocusX - w * mScaleFactor / 2.0f;
        float newY = mFocusY - h * mScaleFactor / 2.0f;
        System.out.println(" newX "+newX+" newY "+newY);

        // If the computed left edge falls outside the screen, the image is placed at the screen
        // centre and the focus is moved there so later gestures start from the same point.
        if (newX < 0 || newX > D_width) {
            newX = D_width / 2.0f;
            newY = D_height / 2.0f;

            mFocusX = newX;
            mFocusY = newY;
        }

        mMatrix.postTranslate(newX, newY);
        selectedImageView.setImageMatrix(mMatrix);


        // These four detectors are fed in turn by onTouch and only write the shared gesture
        // fields.
        mScaleDetector = new ScaleGestureDetector(getApplicationContext(), new ScaleListener());
        mRotateDetector = new RotateGestureDetector(getApplicationContext(), new RotateListener());
        mMoveDetector = new MoveGestureDetector(getApplicationContext(), new MoveListener());
        mShoveDetector = new ShoveGestureDetector(getApplicationContext(), new ShoveListener());
        matrix = new Matrix();
        // Used by onTouchEvent for touches that no view consumes.
        scaleGestureDetector = new ScaleGestureDetector(this, new PhotoScaleListener());

        frames.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Each tool click first resets every highlight through changeColors and then hides
                // the other panels, so the frames, effects and fade clicks leave at most one panel
                // visible.
                changeColors();
                rLayout_fadeScroll.setVisibility(View.INVISIBLE);
                effectsScroll.setVisibility(View.INVISIBLE);
                // A second tap on an open panel closes it; its highlight stays cleared by
                // changeColors.
                if(framesScrollView.getVisibility() == (View.INVISIBLE))
                {
                    framesScrollView.setVisibility(View.VISIBLE);
                    frames.setColorFilter((getResources().getColor(R.color.selected_color)), PorterDuff.Mode.MULTIPLY);
                    frames_text.setTextColor(getResources().getColor(R.color.selected_color));
                }
                else
                {
                    framesScrollView.setVisibility(View.INVISIBLE);
                }
            }
        });

        effects.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                changeColors();
                framesScrollView.setVisibility(View.INVISIBLE);
                rLayout_fadeScroll.setVisibility(View.INVISIBLE);
                if(effectsScroll.getVisibility()==(View.INVISIBLE))
                {
                    effectsScroll.setVisibility(View.VISIBLE);
                    effects.setColorFilter((getResources().getColor(R.color.selected_color)), PorterDuff.Mode.MULTIPLY);
                    effects_text.setTextColor(getResources().getColor(R.color.selected_color));
                }
                else
                {
                    effectsScroll.setVisibility(View.INVISIBLE);
                }
            }
        });

        eraser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                changeColors();
                effectsScroll.setVisibility(View.INVISIBLE);
                framesScrollView.setVisibility(View.INVISIBLE);
                rLayout_fadeScroll.setVisibility(View.INVISIBLE);
                eraser.setColorFilter(getResources().getColor(R.color.selected_color));
                eraser_text.setTextColor(getResources().getColor(R.color.selected_color));

                // The save runs on the main thread after 500 ms, which lets the dialog appear
                // before compressing the PNG blocks that thread.
                progressDialog = ProgressDialog.show(BackgrooundsActivity.this, "Please Wait", "Image is processing");
                /***********************************
                 * Saving temp Image in device
                 *************************************/

                System.out.println("Selected image uri is:"+savedImageUri_image);
                handler1.postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // myLogo carries the flip but never the filter, so the eraser works on the
                        // unfiltered image and bit() reapplies myFilter when the result returns.
                        saveBitmap_Image(myLogo);
                        // EraserActivity is started only when the temp image was written and this
                        // app's task is on top. The dialog and highlight are reset either way.
                        if(savedImageUri_image == null)
                        {
                            Toast.makeText(getApplicationContext(), "Could not save the image", Toast.LENGTH_SHORT).show();
                        }
                        else if(!isApplicationSentToBackground(BackgrooundsActivity.this))
                        {
                            Intent intent = new Intent(BackgrooundsActivity.this,EraserActivity.class);
                            intent.putExtra("image_Uri",savedImageUri_image.toString());
                            // Request code 16 is the one onActivityResult checks for the erased
                            // image.
                            startActivityForResult(intent, 16);
                        }
                        progressDialog.dismiss();
                        eraser.setColorFilter(getResources().getColor(R.color.defalut_color));
                        eraser_text.setTextColor(getResources().getColor(R.color.defalut_color));
                    }

                }, 500);
            }
        });

        //fade on click listner
        fade.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                changeColors();
                effectsScroll.setVisibility(View.INVISIBLE);
                framesScrollView.setVisibility(View.INVISIBLE);
                fade.setColorFilter(getResources().getColor(R.color.selected_color));
                textView_fade.setTextColor(getResources().getColor(R.color.selected_color));

                if(rLayout_fadeScroll.getVisibility() == View.INVISIBLE)
                {
                    rLayout_fadeScroll.setVisibility(View.VISIBLE);
                }
                else
                {
                    rLayout_fadeScroll.setVisibility(View.INVISIBLE);
                    fade.setColorFilter(getResources().getColor(R.color.defalut_color));
                    textView_fade.setTextColor(getResources().getColor(R.color.defalut_color));
                }


            }
        });

        seekbar_fade.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                // All four edges are enabled on each change, so the fade applies as soon as the
                // bar moves.
                fading_edge_layout.setFadeEdges(true,true,true,true);

                FadeImageViewSeekbar(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Flip
        flipview1.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The flip highlight is only a 300 ms flash; the button is never left selected.
                flipview1.setColorFilter((getResources().getColor(R.color.selected_color)), PorterDuff.Mode.MULTIPLY);
                flip_text.setTextColor(getResources().getColor(R.color.selected_color));
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        flipview1.setColorFilter((getResources().getColor(R.color.defalut_color)), PorterDuff.Mode.MULTIPLY);
                        flip_text.setTextColor(getResources().getColor(R.color.defalut_color));

                    }
                },300);


                // With no drawable in the view there is nothing to mirror and the tap does
                // nothing.
                if(selectedImageView.getDrawable() == null)
                {

                }
                else
                {
                    // val true means the image is showing unflipped: bit() first rebuilds
                    // flip_bitmap from the unflipped temp, then the mirrored copy is shown and
                    // kept as myLogo; the else branch shows the unflipped copy again and restores
                    // myLogo to temp.
                    if(val)
                    {
                        val = false;
                        bit();
                        myLogo = flip(temp, FLIP_HORIZONTAL);
                        selectedImageView.setImageBitmap(flip(flip_bitmap, FLIP_HORIZONTAL));
                        flipview1.setImageResource(R.drawable.flip_3);
                    }
                    else	{
                        val = true;
                        bit();
                        myLogo = temp;
                        selectedImageView.setImageBitmap(flip_bitmap);
                        flipview1.setImageResource(R.drawable.flip_4);
                    }
                }
            }
        });



        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                exit_dialogBox.setVisibility(View.INVISIBLE);
            }
        });

        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {

                exit_dialogBox.setVisibility(View.INVISIBLE);
                // Portrait is requested before finishing, because onResume forces this activity
                // into landscape.
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                finish();
            }
        });
        share.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Share stays unclickable until the delayed run ends, the save fails or onResume
                // restores it, so double taps cannot queue a second save.
                share.setClickable(false);
                changeColors();
                effectsScroll.setVisibility(View.INVISIBLE);
                framesScrollView.setVisibility(View.INVISIBLE);
                rLayout_fadeScroll.setVisibility(View.INVISIBLE);
                share.setColorFilter((getResources().getColor(R.color.selected_color)), PorterDuff.Mode.MULTIPLY);
                done_text.setTextColor(getResources().getColor(R.color.selected_color));
                progressDialog = ProgressDialog.show(BackgrooundsActivity.this, "Please Wait", "image is saving");

                // The panels were hidden above before this run; invisible views are not drawn, so
                // the capture contains only the photo and the frame.
                handler.postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // Captures the whole root layout and writes it under a new name;
                        // savedImageUri is null when the write fails.
                        bim = getScreenShot();
                        saveBitmap(bim);

                        if(savedImageUri == null)
                        {
                            Toast.makeText(getApplicationContext(), "Could not save the image", Toast.LENGTH_SHORT).show();
                            progressDialog.dismiss();
                            share.setClickable(true);
                        }
                        else if(!isApplicationSentToBackground(getApplicationContext()))
                        {

                            Intent iShareImage = new Intent(BackgrooundsActivity.this,ShareImage.class);
                            iShareImage.putExtra("imageToShare-uri",savedImageUri.toString());
                            iShareImage.putExtra("SelectClass","Backgrounds");
                            // FLAG_ACTIVITY_REORDER_TO_FRONT brings an existing ShareImage
                            // instance forward instead of stacking a new one.
                            iShareImage.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                            startActivity(iShareImage);
                            progressDialog.dismiss();
                            share.setClickable(true);
                        }
                        else
                        {
                            // When another app's task is on top, the share is dropped and the
                            // just-saved file is deleted off the main thread, then scanned so the
                            // media store reflects its removal.
                            share.setClickable(true);
                            progressDialog.dismiss();

                            final File file = new File(savedImageUri.getPath());
                            new AsyncTask<Void, Void, Void>() {
                                @Override
                                protected Void doInBackground(Void... params) {
                                    String filePath = savedImageUri.getPath();
                                    file.delete();
                                    if (file.exists())
                                    {
                                        file.delete();
                                    }
                                    MediaScannerConnection.scanFile(BackgrooundsActivity.this, new String[]{filePath}, null, null);
                                    return null;
                                }
                            }.execute();

                        }

                        share.setColorFilter((getResources().getColor(R.color.defalut_color)), PorterDuff.Mode.MULTIPLY);
                        done_text.setTextColor(getResources().getColor(R.color.defalut_color));
                    }
                }, 1000);
            }
        });
    }

    // Fade Edge Layout

    public void FadeImageViewSeekbar(int progress)
    {
        // Progress is mapped to 0-500 dp; for example progress 40 gives 0.4 x 500 = 200 dp, which
        // becomes 400 px on a screen of density 2.0.
        float f = (float) progress / 100 * 500;
        int dp = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,(int) f , getResources().getDisplayMetrics());
        fading_edge_layout.setFadeSizes(dp, dp, dp, dp);
    }
// Flip
public void bit()
{
    // Draws temp through the view's drawable into a fresh ARGB_8888 bitmap temp1 and then runs
    // getFilteredImage, so flip_bitmap always equals the unflipped base with the active filter;
    // temp must be set before this is called.
    selectedImageView.setImageBitmap(temp);
    Drawable drawable = selectedImageView.getDrawable();
    temp1 = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
            drawable.getIntrinsicHeight(),
            Bitmap.Config.ARGB_8888);

    Canvas canvas = new Canvas(temp1);
    drawable.draw(canvas);
    getFilteredImage();

}
    public void getFilteredImage()
    {
        // A null myFilter means no effect (Filter1), so the plain copy is used as is.
        if(myFilter==null)
        {
            flip_bitmap=temp1;
        }
        else
        {
            flip_bitmap = myFilter.processFilter(temp1);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {

        super.onActivityResult(requestCode, resultCode, data);

        // Only an OK result from the eraser request replaces the image; a cancelled eraser leaves
        // everything as it was.
        if(requestCode == 16 && resultCode == RESULT_OK)
        {
            // EraserActivity returns the erased image as a URI string under "erase_image".
            String selected_image_path = data.getStringExtra("erase_image");
            selectedImage =  Uri.parse(selected_image_path);

            InputStream imageStream = null;
            try
            {
                imageStream = getContentResolver().openInputStream(selectedImage);
            }
            catch (FileNotFoundException e)
            {
                e.printStackTrace();
            }

            Non_Samsung = BitmapFactory.decodeStream(imageStream);
            if (imageStream != null) try { imageStream.close(); } catch (IOException e) { e.printStackTrace(); }
            try
            {
                // Fits the erased image to the screen; if resizing throws, the unresized decode is
                // kept.
                Non_Samsung = resizeImageToNewSize(Non_Samsung,D_width,D_height);
            }
            catch (Exception e)
            {

            }
            // The transform is reset for the new image at scale 0.6, slightly larger than
            // onCreate's 0.5.
            mMatrix = new Matrix();
            mScaleFactor = 0.6f;
            mRotationDegrees =  0.f;
            mFocusX = 0.f;
            mFocusY = 0.f;
            mAlpha = 255;
            mimagewidth = Non_Samsung.getWidth();
            mimageheight = Non_Samsung.getHeight();

            // Example: a 1440-pixel-wide result gives mFocusX 720 and newX = 720 - 1440 x 0.6 / 2
            // = 288.
            mFocusX = mimagewidth / 2.0f;
            mFocusY = mimageheight / 2.0f;
            float mScaleFactor = 0.6f;
            mMatrix.postScale(mScaleFactor, mScaleFactor);

            float newX = mFocusX - mimagewidth * mScaleFactor / 2.0f;
            float newY = mFocusY - mimageheight * mScaleFactor / 2.0f;
            System.out.println(" newX "+newX+" newY "+newY);

            if (newX < 0 || newX > D_width)
            {
                newX = D_width / 2.0f;
                newY = D_height / 2.0f;

                mFocusX = newX;
                mFocusY = newY;
            }

            mMatrix.postTranslate(newX, newY);
            selectedImageView.setImageMatrix(mMatrix);
            // Full opacity for the newly loaded image.
            selectedImageView.setAlpha(alpha);

            myLogo = Non_Samsung;

            // The erased image becomes the unflipped base and val is reset, so the next flip tap
            // mirrors it.
            temp = myLogo;
            val = true;

            // bit() reapplies the current myFilter to the erased image, and the filtered result
            // replaces what bit() briefly put in the view.
            bit();

             selectedImageView.setImageBitmap(flip_bitmap);

        }
    }

    /**
     * Returns true only when the top running task's top activity belongs to another package; an
     * empty task list or any exception gives false, which callers treat as still in the
     * foreground.
     */
    public  boolean isApplicationSentToBackground(final Context context) {
        try
        {
            final ActivityManager am = (ActivityManager) context.getSystemService(ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
            if (!tasks.isEmpty())
            {
                ComponentName topActivity = tasks.get(0).topActivity;
                if (!topActivity.getPackageName().equals(context.getPackageName()))
                {
                    return true;
                }
            }
        } catch (Exception e) {
        }

        return false;
    }
    /**
     * Returns a new mirrored copy and leaves src untouched; any type other than the two flip
     * constants returns null.
     */
    public static Bitmap flip(Bitmap src, int type) {
        // create new matrix for transformation
        Matrix matrix = new Matrix();
        // if vertical
        if(type == FLIP_VERTICAL) {
            // y = y * -1
            matrix.preScale(1.0f, -1.0f);
        }
        // if horizonal
        else if(type == FLIP_HORIZONTAL) {
            // x = x * -1
            matrix.preScale(-1.0f, 1.0f);
            // unknown type
        } else {
            return null;
        }

        // return transformed image
        return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
    }



    /**
     * Handles the twelve frame buttons: each case puts its frame drawable on wallpapers, clears
     * the old button's background and highlights the tapped one. Unlisted ids do nothing.
     */
    public void onClick(View v)
    {

        switch(v.getId())
        {
            case R.id.imgButton1:
                wallpapers.setImageResource(R.drawable.frame_1);
                selectedFrameButton.setBackgroundColor(Color.TRANSPARENT);
                selectedFrameButton = (ImageButton)findViewById(R.id.imgButton1);
                selectedFrameButton.setBackgroundResource(R.drawable.transparent_bg);
                break;
            case R.id.imgButton2:
                wallpapers.setImageResource(R.drawable.frame_2);
                selectedFrameButton.setBackgroundColor(Color.TRANSPARENT);
                selectedFrameButton = (ImageButton)findViewById(R.id.imgButton2);
                selectedFrameButton.setBackgroundResource(R.drawable.transparent_bg);
                break;
            case R.id.imgButton3:
                wallpapers.setImageResource(R.drawable.frame_3);
                selectedFrameButton.setBackgroundColor(Color.TRANSPARENT);
                selectedFrameButton = (ImageButton)findViewById(R.id.imgButton3);
                selectedFrameButton.setBackgroundResource(R.drawable.transparent_bg);
                break;
            case R.id.imgButton4:
                wallpapers.setImageResource(R.drawable.frame_4);
                selectedFrameButton.setBackgroundColor(Color.TRANSPARENT);
                selectedFrameButton = (ImageButton)findViewById(R.id.imgButton4);
                selectedFrameButton.setBackgroundResource(R.drawable.transparent_bg);
                break;
            case R.id.imgButton5:
                wallpapers.setImageResource(R.drawable.frame_5);
                selectedFrameButton.setBackgroundColor(Color.TRANSPARENT);
                selectedFrameButton = (ImageButton)findViewById(R.id.imgButton5);
                selectedFrameButton.setBackgroundResource(R.drawable.transparent_bg);
                break;
            case R.id.imgButton6:
                wallpapers.setImageResource(R.drawable.frame_6);
                selectedFrameButton.setBackgroundColor(Color.TRANSPARENT);
                selectedFrameButton = (ImageButton)findViewById(R.id.imgButton6);
                selectedFrameButton.setBackgroundResource(R.drawable.transparent_bg);
                break;
            case R.id.imgButton7:
                wallpapers.setImageResource(R.drawable.frame_7);
                selectedFrameButton.setBackgroundColor(Color.TRANSPARENT);
                selectedFrameButton = (ImageButton)findViewById(R.id.imgButton7);
                selectedFrameButton.setBackgroundResource(R.drawable.transparent_bg);
                break;
            case R.id.imgButton8:
                wallpapers.setImageResource(R.drawable.frame_8);
                selectedFrameButton.setBackgroundColor(Color.TRANSPARENT);
                selectedFrameButton = (ImageButton)findViewById(R.id.imgButton8);
                selectedFrameButton.setBackgroundResource(R.drawable.transparent_bg);
                break;
            case R.id.imgButton9:
                wallpapers.setImageResource(R.drawable.frame_9);
                selectedFrameButton.setBackgroundColor(Color.TRANSPARENT);
                selectedFrameButton = (ImageButton)findViewById(R.id.imgButton9);
                selectedFrameButton.setBackgroundResource(R.drawable.transparent_bg);
                break;
            case R.id.imgButton10:
                wallpapers.setImageResource(R.drawable.frame_10);
                selectedFrameButton.setBackgroundColor(Color.TRANSPARENT);
                selectedFrameButton = (ImageButton)findViewById(R.id.imgButton10);
                selectedFrameButton.setBackgroundResource(R.drawable.transparent_bg);
                break;
            case R.id.imgButton11:
                wallpapers.setImageResource(R.drawable.frame_11);
                selectedFrameButton.setBackgroundColor(Color.TRANSPARENT);
                selectedFrameButton = (ImageButton)findViewById(R.id.imgButton11);
                selectedFrameButton.setBackgroundResource(R.drawable.transparent_bg);
                break;
            case R.id.imgButton12:
                wallpapers.setImageResource(R.drawable.frame_12);
                selectedFrameButton.setBackgroundColor(Color.TRANSPARENT);
                selectedFrameButton = (ImageButton)findViewById(R.id.imgButton12);
                selectedFrameButton.setBackgroundResource(R.drawable.transparent_bg);
                break;
            default:
                break;
        }

    }

    /**
     * Applies the effect for the tapped filter button and keeps myFilter, so flips and eraser
     * results can reapply it. selectedFilterButton tracks the highlighted button. Unlisted ids do
     * nothing.
     */
    public void applyFilter(View v)
    {
        switch(v.getId())
        {
            // Clearing myFilter makes later flips and eraser results show the image without any
            // effect.
            case R.id.Filter1:
                GetOriginalImage();
                myFilter=null;
                selectedImageView.setImageBitmap(inputImage);
                outputImage = inputImage;

                selectedFilterButton.setBackgroundColor(Color.TRANSPARENT);
                selectedFilterButton = (ImageButton)findViewById(R.id.Filter1);
                selectedFilterButton.setBackgroundResource(R.drawable.transparent_bg);

                break;

            case R.id.Filter2:

                GetOriginalImage();
                myFilter = new Filter();
                // ColorOverlaySubfilter takes a depth (100 here) and red, green and blue factors;
                // the other overlay cases differ only in those three factors.
                myFilter.addSubFilter(new ColorOverlaySubfilter(100, .7f, .0f, 1f));
                outputImage = myFilter.processFilter(inputImage);
                selectedImageView.setImageBitmap(outputImage);

                selectedFilterButton.setBackgroundColor(Color.TRANSPARENT);
                selectedFilterButton = (ImageButton)findViewById(R.id.Filter2);
                selectedFilterButton.setBackgroundResource(R.drawable.transparent_bg);
                break;
            case R.id.Filter3:

                GetOriginalImage();
                myFilter = new Filter();
                myFilter.addSubFilter(new ColorOverlaySubfilter(100, .2f, .2f, .0f));
                outputImage = myFilter.processFilter(inputImage);
                selectedImageView.setImageBitmap(outputImage);

                selectedFilterButton.setBackgroundColor(Color.TRANSPARENT);
                selectedFilterButton = (ImageButton)findViewById(R.id.Filter3);
                selectedFilterButton.setBackgroundResource(R.drawable.transparent_bg);
                break;

            case R.id.Filter4:

                GetOriginalImage();
                myFilter = new Filter();
                // Raises contrast by a factor of 1.2 instead of tinting.
                myFilter.addSubFilter(new ContrastSubfilter(1.2f));
                outputImage = myFilter.processFilter(inputImage);
                selectedImageView.setImageBitmap(outputImage);

                selectedFilterButton.setBackgroundColor(Color.TRANSPARENT);
                selectedFilterButton = (ImageButton)findViewById(R.id.Filter4);
                selectedFilterButton.setBackgroundResource(R.drawable.transparent_bg);
                break;
            case R.id.Filter5:

                GetOriginalImage();
                myFilter = new Filter();
                // Adds a fixed brightness offset of 30.
                myFilter.addSubFilter(new BrightnessSubfilter(30));
                outputImage = myFilter.processFilter(inputImage);
                selectedImageView.setImageBitmap(outputImage);

                selectedFilterButton.setBackgroundColor(Color.TRANSPARENT);
                selectedFilterButton = (ImageButton)findViewById(R.id.Filter5);
                selectedFilterButton.setBackgroundResource(R.drawable.transparent_bg);
                break;
            case R.id.Filter6:

                GetOriginalImage();
                myFilter = new Filter();
                myFilter.addSubFilter(new ColorOverlaySubfilter(100, .0f, .4f, 1f));
                outputImage = myFilter.processFilter(inputImage);
                selectedImageView.setImageBitmap(outputImage);

                selectedFilterButton.setBackgroundColor(Color.TRANSPARENT);
                selectedFilterButton = (ImageButton)findViewById(R.id.Filter6);
                selectedFilterButton.setBackgroundResource(R.drawable.transparent_bg);
                break;

            case R.id.Filter7:

                GetOriginalImage();
                myFilter = new Filter();
                myFilter.addSubFilter(new ColorOverlaySubfilter(100, .5f, .5f, .5f));
                outputImage = myFilter.processFilter(inputImage);
                selectedImageView.setImageBitmap(outputImage);

                selectedFilterButton.setBackgroundColor(Color.TRANSPARENT);
                selectedFilterButton = (ImageButton)findViewById(R.id.Filter7);
                selectedFilterButton.setBackgroundResource(R.drawable.transparent_bg);
                break;

            case R.id.Filter8:

                GetOriginalImage();
                myFilter = new Filter();
                myFilter.addSubFilter(new ColorOverlaySubfilter(100, .1f, 1.0f, 0.8f));
                outputImage = myFilter.processFilter(inputImage);
                selectedImageView.setImageBitmap(outputImage);

                selectedFilterButton.setBackgroundColor(Color.TRANSPARENT);
                selectedFilterButton = (ImageButton)findViewById(R.id.Filter8);
                selectedFilterButton.setBackgroundResource(R.drawable.transparent_bg);
                break;

            case R.id.Filter9:

                GetOriginalImage();
                myFilter = new Filter();
                myFilter.addSubFilter(new ColorOverlaySubfilter(100, .3f, .5f, .0f));
                outputImage = myFilter.processFilter(inputImage);
                selectedImageView.setImageBitmap(outputImage);

                selectedFilterButton.setBackgroundColor(Color.TRANSPARENT);
                selectedFilterButton = (ImageButton)findViewById(R.id.Filter9);
                selectedFilterButton.setBackgroundResource(R.drawable.transparent_bg);
                break;

            case R.id.Filter10:

                GetOriginalImage();
                myFilter = new Filter();
                myFilter.addSubFilter(new ColorOverlaySubfilter(100, .8f, .0f, .5f));
                outputImage = myFilter.processFilter(inputImage);
                selectedImageView.setImageBitmap(outputImage);

                selectedFilterButton.setBackgroundColor(Color.TRANSPARENT);
                selectedFilterButton = (ImageButton)findViewById(R.id.Filter10);
                selectedFilterButton.setBackgroundResource(R.drawable.transparent_bg);
                break;

            case R.id.Filter11:

                GetOriginalImage();
                myFilter = new Filter();
                myFilter.addSubFilter(new ColorOverlaySubfilter(100, 1.0f, .5f, .0f));
                outputImage = myFilter.processFilter(inputImage);
                selectedImageView.setImageBitmap(outputImage);

                selectedFilterButton.setBackgroundColor(Color.TRANSPARENT);
                selectedFilterButton = (ImageButton)findViewById(R.id.Filter11);
                selectedFilterButton.setBackgroundResource(R.drawable.transparent_bg);
                break;

            case R.id.Filter12:

                GetOriginalImage();
                myFilter = new Filter();
                myFilter.addSubFilter(new ColorOverlaySubfilter(100, .0f, .0f, 1.0f));
                outputImage = myFilter.processFilter(inputImage);
                selectedImageView.setImageBitmap(outputImage);

                selectedFilterButton.setBackgroundColor(Color.TRANSPARENT);
                selectedFilterButton = (ImageButton)findViewById(R.id.Filter12);
                selectedFilterButton.setBackgroundResource(R.drawable.transparent_bg);
                break;

            case R.id.Filter13:

                GetOriginalImage();
                myFilter = new Filter();
                myFilter.addSubFilter(new ColorOverlaySubfilter(100, 1.0f, .5f, .0f));
                outputImage = myFilter.processFilter(inputImage);
                selectedImageView.setImageBitmap(outputImage);

                selectedFilterButton.setBackgroundColor(Color.TRANSPARENT);
                selectedFilterButton = (ImageButton)findViewById(R.id.Filter13);
                selectedFilterButton.setBackgroundResource(R.drawable.transparent_bg);
                break;

            case R.id.Filter14:

                GetOriginalImage();
                myFilter = new Filter();
                myFilter.addSubFilter(new ColorOverlaySubfilter(100, .3f, .0f, 0.8f));
                outputImage = myFilter.processFilter(inputImage);
                selectedImageView.setImageBitmap(outputImage);

                selectedFilterButton.setBackgroundColor(Color.TRANSPARENT);
                selectedFilterButton = (ImageButton)findViewById(R.id.Filter14);
                selectedFilterButton.setBackgroundResource(R.drawable.transparent_bg);
                break;


            case R.id.Filter16:
                GetOriginalImage();
                myFilter = new Filter();

                // A tone curve on the combined RGB channel through (0,0), (100,159) and (255,255):
                // input 100 maps to 159, so midtones brighten while black and white stay fixed;
                // the null arguments leave the separate red, green and blue curves untouched.
                Point[] rgbKnots = new Point[3];
                rgbKnots[0] = new Point(0, 0);
                rgbKnots[1] = new Point(100,159);
                rgbKnots[2] = new Point(255,255);
                myFilter.addSubFilter(new ToneCurveSubfilter(rgbKnots, null, null, null));
                outputImage = myFilter.processFilter(inputImage);
                selectedImageView.setImageBitmap(outputImage);

                selectedFilterButton.setBackgroundColor(Color.TRANSPARENT);
                selectedFilterButton = (ImageButton)findViewById(R.id.Filter16);
                selectedFilterButton.setBackgroundResource(R.drawable.transparent_bg);
                break;

            case R.id.Filter17:

                GetOriginalImage();
                myFilter = new Filter();
                myFilter.addSubFilter(new ColorOverlaySubfilter(100, .8f, .0f, .0f));
                outputImage = myFilter.processFilter(inputImage);
                selectedImageView.setImageBitmap(outputImage);
                selectedFilterButton.setBackgroundColor(Color.TRANSPARENT);
                selectedFilterButton = (ImageButton)findViewById(R.id.Filter17);
                selectedFilterButton.setBackgroundResource(R.drawable.transparent_bg);
                break;


            case R.id.Filter18:

                GetOriginalImage();
                myFilter = new Filter();
                myFilter.addSubFilter(new ColorOverlaySubfilter(100, .0f, .6f, .0f));
                outputImage = myFilter.processFilter(inputImage);
                selectedImageView.setImageBitmap(outputImage);

                selectedFilterButton.setBackgroundColor(Color.TRANSPARENT);
                selectedFilterButton = (ImageButton)findViewById(R.id.Filter18);
                selectedFilterButton.setBackgroundResource(R.drawable.transparent_bg);
                break;

            case R.id.Filter19:
                GetOriginalImage();
                myFilter = new Filter();

                // Same curve shape with a stronger lift: input 100 maps to 200.
                Point[] rgbKnots22 = new Point[3];
                rgbKnots22[0] = new Point(0, 0);
                rgbKnots22[1] = new Point(100, 200);
                rgbKnots22[2] = new Point(255, 255);
                myFilter.addSubFilter(new ToneCurveSubfilter(rgbKnots22, null, null, null));
                outputImage = myFilter.processFilter(inputImage);
                selectedImageView.setImageBitmap(outputImage);

                selectedFilterButton.setBackgroundColor(Color.TRANSPARENT);
                selectedFilterButton = (ImageButton)findViewById(R.id.Filter19);
                selectedFilterButton.setBackgroundResource(R.drawable.transparent_bg);
                break;

            case R.id.Filter20:

                GetOriginalImage();
                myFilter = new Filter();
                // Saturation factor 4.3 strongly boosts colour.
                myFilter.addSubFilter(new SaturationSubfilter(4.3f));
                outputImage = myFilter.processFilter(inputImage);
                selectedImageView.setImageBitmap(outputImage);


                selectedFilterButton.setBackgroundColor(Color.TRANSPARENT);
                selectedFilterButton = (ImageButton)findViewById(R.id.Filter20);
                selectedFilterButton.setBackgroundResource(R.drawable.transparent_bg);
                break;

            default:
                break;

        }
    }
    public void GetOriginalImage()
    {
        // Draws myLogo into a fresh ARGB_8888 copy, so every filter starts from the unfiltered
        // base and effects replace each other instead of stacking.
        selectedImageView.setImageBitmap(myLogo);
        Drawable drawable = selectedImageView.getDrawable();
        inputImage = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight(),
                Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(inputImage);
        drawable.draw(canvas);
    }

    public Bitmap getScreenShot()
    {
        // Captures the root layout, which holds the photo and the frame; the drawing-cache copy
        // only supplies the size, and the returned bitmap is a fresh redraw of the view.
        View v = findViewById(R.id.rootRelative);

        v.setDrawingCacheEnabled(true);
        Bitmap bm = Bitmap.createBitmap(v.getDrawingCache());
        v.setDrawingCacheEnabled(false);
        Bitmap b = Bitmap.createBitmap(bm.getWidth(), bm.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(b);
        v.draw(canvas);
        return b;
    }

    public Bitmap getScreenShot_Image()
    {
        // Same capture limited to the photo view, without the frame.
        View v = findViewById(R.id.bottom);

        v.setDrawingCacheEnabled(true);
        Bitmap bm = Bitmap.createBitmap(v.getDrawingCache());
        v.setDrawingCacheEnabled(false);
        Bitmap b = Bitmap.createBitmap(bm.getWidth(), bm.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(b);
        v.draw(canvas);
        return b;
    }


    /**
     * Saves as GhostHorror_<n>.png, counting up from a random n in 0-999 past names already taken,
     * so an earlier file is never replaced. A null or recycled bitmap returns early and leaves
     * savedImageUri unchanged. A failed write leaves savedImageUri null and registers nothing.
     */
    public void saveBitmap(Bitmap bitmap)
    {
        if (bitmap == null || bitmap.isRecycled())
        {
            return;
        }

        // Images go to a GhostHorror folder on external storage; mkdirs does nothing when the
        // folder exists.
        File dir = new File(Environment.getExternalStorageDirectory() + "/GhostHorror");
        String TAG = "GhostHorror";

        dir.mkdirs();

        Random	gen = new Random();
        int n = 1000;
        // Example: if n comes out as 417 and GhostHorror_417.png exists, the loop tries 418 and so
        // on until it finds a free name.
        n = gen.nextInt(n);
        while (new File(dir, String.format("%s_%d.png", TAG, n)).exists())
            n++;
        File f = new File(dir, String.format("%s_%d.png", TAG, n));

        // Cleared before writing so the caller's null check catches every failed write; it is set
        // again only after the PNG is fully written.
        savedImageUri = null;
        try (FileOutputStream fos = new FileOutputStream(f)) {
            if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos))
                return;
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        // Registers the file in the media store by its absolute path so it shows in the gallery.
        ContentValues image = new ContentValues(3);
        image.put(MediaStore.Images.Media.TITLE, TAG);
        image.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        image.put(MediaStore.Images.Media.DATA, f.getAbsolutePath());

        savedImageUri = Uri.fromFile(f.getAbsoluteFile());

        getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,image);
    }

    /**
     * Always writes GhostHorror/Temp/temp_100.png, so each save replaces the previous temp image.
     * A failed write leaves savedImageUri_image null and registers nothing.
     */
    public void saveBitmap_Image(Bitmap bitmap)
    {
        System.out.println("Selected image uri is:"+savedImageUri_image);

        if (bitmap == null || bitmap.isRecycled())
        {
            return;
        }

        // Temp images for the eraser go to a Temp subfolder of the same directory.
        File dir = new File(Environment.getExternalStorageDirectory() + "/GhostHorror/Temp");
        String TAG = "temp";

        dir.mkdirs();

        Random	gen = new Random();
        int n = 1000;
        n = gen.nextInt(n);
        // The file name is fixed, so each eraser save overwrites the last one.
        File f = new File(dir, String.format("%s_%d.png", TAG, 100));

        // Reset so the eraser click handler sees null whenever this write fails.
        savedImageUri_image = null;
        try (FileOutputStream fos = new FileOutputStream(f)) {
            if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos))
                return;
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        ContentValues image = new ContentValues(3);
        image.put(MediaStore.Images.Media.TITLE, TAG);
        image.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        image.put(MediaStore.Images.Media.DATA, f.getAbsolutePath());

        // The eraser click handler passes this URI to EraserActivity.
        savedImageUri_image = Uri.fromFile(f.getAbsoluteFile());

        getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,image);
    }

    /**
     * Fits the picked image to the screen and makes it the base: the preferred path subsamples,
     * rotates and resizes through scaleImage; if anything in it throws, the fallback resizes the
     * full-size Non_Samsung decode without rotation. Both paths set mImageWidth, mImageHeight,
     * myLogo and temp.
     */
    public void checkImageRotation(String path)
    {
        try
        {
            new ExifInterface(path);
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }



        try
        {


            // scaleImage limits memory through subsampling and applies the media store rotation
            // before the exact fit.
            resizedBitmap = scaleImage(BackgrooundsActivity.this, selectedImage);
            resizedBitmap = resizeImageToNewSize(resizedBitmap, D_width, D_height);
            mImageWidth = resizedBitmap.getWidth();
            mImageHeight = resizedBitmap.getHeight();
            selectedImageView.setImageBitmap(resizedBitmap);

            myLogo = resizedBitmap;

            temp = myLogo;
        }
        catch (Exception e)
        {
            // Fallback when scaleImage or its resize throws, for example when the re-encoded image
            // decodes to null.
            resizedBitmap = resizeImageToNewSize(Non_Samsung, D_width, D_height);
            mImageWidth = resizedBitmap.getWidth();
            mImageHeight = resizedBitmap.getHeight();
            selectedImageView.setImageBitmap(resizedBitmap);

            myLogo = resizedBitmap;

            temp = myLogo;
        }

    }

    /**
     * Fits the bitmap inside mNewWidth x mNewHeight keeping its aspect ratio, scaling up as well
     * as down. Example: 2000x1500 into 1920x1080 gives factors 0.96 and 0.72; the smaller wins,
     * giving about 1440x1080. Only an exact size match skips the scaling.
     */
    public Bitmap resizeImageToNewSize(Bitmap mBitmap, int mNewWidth, int mNewHeight)
    {
        int width = mBitmap.getWidth();
        int height = mBitmap.getHeight();

        float newWidth = mNewWidth;
        float newHeight = mNewHeight;

        // keep the aspect ratio while fitting into the requested size
        if(height != mNewHeight ||  width != mNewWidth)
        {
            float scaleWidth = newWidth / width;
            float scaleHeight = newHeight / height;
            // Taking the smaller factor keeps both sides inside the target box.
            float scale = scaleWidth <= scaleHeight ? scaleWidth : scaleHeight;
            newWidth = scale * width;
            newHeight = scale * height;
        }
        // The (int) casts truncate, so a product like 1439.99 becomes 1439.
        return Bitmap.createScaledBitmap(mBitmap, (int)newWidth, (int)newHeight, true);
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // All four detectors run first and update the gesture fields; the matrix below is then
        // built only from those fields.
        mScaleDetector.onTouchEvent(event);
        mRotateDetector.onTouchEvent(event);
        mMoveDetector.onTouchEvent(event);
        mShoveDetector.onTouchEvent(event);


        float w = mImageWidth;
        float h = mImageHeight;
        float deltaX = w * mScaleFactor / 2.0f;
        float deltaY = h * mScaleFactor / 2.0f;
        // The matrix is rebuilt from scratch on each event, so the transform state lives only in
        // the fields.
        mMatrix.reset();

        mMatrix.postScale(mScaleFactor, mScaleFactor);
        // Rotation pivots on the centre of the scaled image, then the translation puts that centre
        // at the focus. Example: 1440x1080 at scale 0.5 gives pivot (360, 270); focus (720, 540)
        // translates by (360, 270).
        mMatrix.postRotate(mRotationDegrees, deltaX, deltaY);
        mMatrix.postTranslate(mFocusX - deltaX, mFocusY - deltaY);

        ImageView view1 = (ImageView) view;
        view1.setImageMatrix(mMatrix);
        view1.setAlpha(mAlpha);
        // Returning true keeps the whole gesture stream coming to this listener.
        return true;
    }

    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // Scale compounds per event: 0.5 times a step of 1.2 gives 0.6; the clamp then keeps
            // the result between 0.1 and 10.
            mScaleFactor *= detector.getScaleFactor();
            mScaleFactor = Math.max(0.1f, Math.min(mScaleFactor, 10.0f));
            return true;
        }
    }
    private class RotateListener extends RotateGestureDetector.SimpleOnRotateGestureListener {
        @Override
        public boolean onRotate(RotateGestureDetector detector) {
            // The detector's delta is subtracted, inverting its sign before it accumulates into
            // mRotationDegrees.
            mRotationDegrees -= detector.getRotationDegreesDelta();
            return true;
        }
    }
    private class MoveListener extends MoveGestureDetector.SimpleOnMoveGestureListener {
        @Override
        public boolean onMove(MoveGestureDetector detector) {
            PointF d = detector.getFocusDelta();
            // Dragging moves the focus by the finger movement, so the image centre follows the
            // drag.
            mFocusX += d.x;
            mFocusY += d.y;

            return true;
        }
    }

    private class ShoveListener extends ShoveGestureDetector.SimpleOnShoveGestureListener {
        @Override
        public boolean onShove(ShoveGestureDetector detector) {
            mAlpha += detector.getShovePixelsDelta();
            if (mAlpha > 255)
            {
                mAlpha = 255;
            }
            else if (mAlpha < 0)
            {
                mAlpha = 0;
            }
            mAlpha = 255;
            return true;
        }
    }

    /**
     * Sets selectedImageView's matrix to a plain scale with no rotation or translation, using only
     * this event's factor clamped to 0.1-0.5; a step of 1.02 becomes 0.5, while 0.3 stays 0.3.
     */
    public class PhotoScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener
    {
        @Override
        public boolean onScale(ScaleGestureDetector detector)
        {
            float scalefactor = Math.max(0.1f,Math.min(detector.getScaleFactor(),0.5f));
            matrix.setScale(scalefactor,scalefactor);
            selectedImageView.setImageMatrix(matrix);
            return true;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // Receives touches that no view consumed and returns true to keep getting them.
        scaleGestureDetector.onTouchEvent(event);
        return true;
    }

    /**
     * Decodes the image at a size near MAX_IMAGE_DIMENSION, rotates it upright by the media store
     * orientation and round-trips it through PNG or JPEG bytes. A MIME type other than PNG or JPEG
     * writes no bytes, so the final decode returns null and checkImageRotation falls back.
     */
    private Bitmap scaleImage(BackgrooundsActivity context, Uri photoUri) throws IOException
    {
        InputStream is = context.getContentResolver().openInputStream(photoUri);
        BitmapFactory.Options dbo = new BitmapFactory.Options();
        // The first pass reads only the dimensions, without allocating pixels, so the sample size
        // can be chosen before the real decode.
        dbo.inJustDecodeBounds = true;

        BitmapFactory.decodeStream(is, null, dbo);
        is.close();

        int rotatedWidth, rotatedHeight;
        int orientation = getOrientation(context, photoUri);


        // For a 90 or 270 degree orientation the stored width and height swap once the image is
        // rotated upright, so the limit check compares the upright sides.
        if (orientation == 90 || orientation == 270) {
            rotatedWidth = dbo.outHeight;
            rotatedHeight = dbo.outWidth;

            System.out.print("mImageWidth rotatedWidth "+rotatedWidth+" mImageHeight rotatedHeight "+rotatedHeight);
        } else {
            rotatedWidth = dbo.outWidth;
            rotatedHeight = dbo.outHeight;

            System.out.print("mImageWidth rotatedWidth else "+rotatedWidth+" mImageHeight rotatedHeight else "+rotatedHeight);
        }

        Bitmap srcBitmap;
        is = context.getContentResolver().openInputStream(photoUri);
        // Example with a limit of 1920: a 4000x3000 image gives ratios 2.08 and 1.56, maxRatio
        // 2.08 and inSampleSize 2, decoding at 2000x1500. The decoder rounds other sample sizes
        // down to a power of two, so 3 acts as 2.
        if (rotatedWidth > MAX_IMAGE_DIMENSION || rotatedHeight > MAX_IMAGE_DIMENSION)
        {


            float widthRatio = (float) rotatedWidth / (float) MAX_IMAGE_DIMENSION;
            float heightRatio = (float) rotatedHeight / (float) MAX_IMAGE_DIMENSION;

            System.out.print("mImageWidth widthRatio " + widthRatio + " mImageHeight heightRatio " + heightRatio);
            float maxRatio = Math.max(widthRatio, heightRatio);
            System.out.println("mImageWidth " + Math.max(widthRatio, heightRatio));

            // Create the bitmap from file
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = (int) maxRatio;
            srcBitmap = BitmapFactory.decodeStream(is, null, options);

            System.out.print("mImageWidth 0 "+srcBitmap.getWidth()+" mImageHeight 0 "+srcBitmap.getHeight());
        }
        else
        {
            srcBitmap = BitmapFactory.decodeStream(is);
            System.out.print("mImageWidth 0 "+srcBitmap.getWidth()+" mImageHeight 0 "+srcBitmap.getHeight());
        }

        is.close();

        /*
         * if the orientation is not 0 (or -1, which means we don't know), we
         * have to do a rotation.
         */
        if (orientation > 0) {
            // Rotates by the orientation in degrees; -1 (unknown) and 0 skip this step.
            Matrix matrix = new Matrix();
            matrix.postRotate(orientation);

            srcBitmap = Bitmap.createBitmap(srcBitmap, 0, 0,
                    srcBitmap.getWidth(), srcBitmap.getHeight(), matrix, true);
        }

        // The MIME type chooses the re-encode format; a null type throws, which also sends
        // checkImageRotation to its fallback.
        String type = context.getContentResolver().getType(photoUri);

        ByteArrayOutputStream stream = new ByteArrayOutputStream();

        if (type.equals("image/png")) {
            srcBitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        } else if (type.equals("image/jpg") || type.equals("image/jpeg")) {
            srcBitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
        }

        byte[] bMapArray = stream.toByteArray();
        stream.close();

        // The bitmap is rebuilt from the encoded bytes, so the returned image is a separate decode
        // of the rotated copy.
        return BitmapFactory.decodeByteArray(bMapArray, 0, bMapArray.length);
    }

    /**
     * Reads the media store orientation column for the URI; any result other than exactly one row
     * returns -1, which scaleImage treats as no rotation.
     */
    private int getOrientation(BackgrooundsActivity context, Uri photoUri)
    {
        Cursor cursor = context.getContentResolver().query(photoUri,
                new String[] { MediaStore.Images.ImageColumns.ORIENTATION },
                null, null, null);

        if (cursor.getCount() != 1)
        {
            cursor.close();
            return -1;
        }

        cursor.moveToFirst();
        int orientation = cursor.getInt(0);
        cursor.close();
        return orientation;
    }

    /**
     * Resets all six tool icons and their labels to the default colour; callers then highlight the
     * tool they handle.
     */
    public void changeColors() {

        share.setColorFilter((getResources().getColor(R.color.defalut_color)), PorterDuff.Mode.MULTIPLY);
        flipview1.setColorFilter((getResources().getColor(R.color.defalut_color)), PorterDuff.Mode.MULTIPLY);
        effects.setColorFilter((getResources().getColor(R.color.defalut_color)), PorterDuff.Mode.MULTIPLY);
        frames.setColorFilter((getResources().getColor(R.color.defalut_color)), PorterDuff.Mode.MULTIPLY);
        eraser.setColorFilter((getResources().getColor(R.color.defalut_color)), PorterDuff.Mode.MULTIPLY);
        fade.setColorFilter((getResources().getColor(R.color.defalut_color)), PorterDuff.Mode.MULTIPLY);

        done_text.setTextColor(getResources().getColor(R.color.defalut_color));
        effects_text.setTextColor(getResources().getColor(R.color.defalut_color));
        flip_text.setTextColor(getResources().getColor(R.color.defalut_color));
        frames_text.setTextColor(getResources().getColor(R.color.defalut_color));
        eraser_text.setTextColor(getResources().getColor(R.color.defalut_color));
        textView_fade.setTextColor(getResources().getColor(R.color.defalut_color));
    }

    @Override
    public void onBackPressed()
    {
        // Back shows the custom exit box instead of finishing; its yes button finishes and no
        // hides it again.
        exit_dialogBox.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onDestroy()
    {
        Runtime.getRuntime().gc();
        // The two bitmaps are recycled only when both are set.
        if(Non_Samsung != null && resizedBitmap != null)
        {
            Non_Samsung.recycle();
            resizedBitmap.recycle();
            Non_Samsung = null;
            resizedBitmap = null;
        }
        // Deletes this app's whole cache directory, including the directory itself.
        deleteCache(BackgrooundsActivity.this);
        Runtime.getRuntime().runFinalization();
        Runtime.getRuntime().gc();
        super.onDestroy();
    }

    /**
     * Any exception from the deletion is swallowed, so the activity still finishes destroying.
     */
    public static void deleteCache(Context context) {
        try {
            File dir = context.getCacheDir();
            deleteDir(dir);
        } catch (Exception e) { }
    }

    /**
     * Deletes depth first: every child must be deleted before the directory can be, and the first
     * failed child stops the walk with false. A null or non-existent path returns false.
     */
    public static boolean deleteDir(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            // list() returns null when a directory cannot be read; deleteCache's catch absorbs the
            // resulting exception.
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
            return dir.delete();
        } else if(dir!= null && dir.isFile()) {
            return dir.delete();
        } else {
            return false;
        }
    }

    @Override
    protected void onResume()
    {
        // Landscape is enforced on every resume, and share is re-enabled in case the activity left
        // during a save.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        share.setClickable(true);
        super.onResume();
    }


    @Override
    protected void onPause()
    {
        // Runnables posted with postDelayed are queued as messages whose what is 0, so this drops
        // a pending eraser or share run when the activity pauses.
        if(handler1 != null)
        {
            handler1.removeMessages(0);
        }

        if(handler != null)
        {
            handler.removeMessages(0);
        }

        // A dialog still showing here would outlive the activity's window, so it is dismissed and
        // cleared along with the share highlight.
        if(progressDialog != null)
        {
            progressDialog.dismiss();
            progressDialog = null;
            share.setColorFilter((getResources().getColor(R.color.defalut_color)));
            done_text.setTextColor(getResources().getColor(R.color.defalut_color));
        }
        super.onPause();
    }

}
