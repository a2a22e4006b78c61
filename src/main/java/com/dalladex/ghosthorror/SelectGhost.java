/*
 * Shows an image chosen elsewhere, scaled to fit the screen, and lets the user apply preset color
 * or tone filters, send a snapshot to GhostEditor, or save a snapshot of the whole layout and open
 * ShareImage. onCreate decodes the "image_Uri" extra into imageBitmap, the unfiltered base that
 * every filter starts again from. Snapshots come from TakeScreenShot and are written as PNGs by
 * saveBitmap or saveBitmapTemp; the resulting file URIs travel to the next screen as intent
 * extras. onActivityResult replaces imageBitmap with the edited image that comes back. An
 * interstitial ad, shared through MyApplicationClass, is shown on entry when the app is in front.
 */
package com.dalladex.ghosthorror;

import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.zomato.photofilters.geometry.Point;
import com.zomato.photofilters.imageprocessors.Filter;
import com.zomato.photofilters.imageprocessors.subfilters.BrightnessSubfilter;
import com.zomato.photofilters.imageprocessors.subfilters.ColorOverlaySubfilter;
import com.zomato.photofilters.imageprocessors.subfilters.ContrastSubfilter;
import com.zomato.photofilters.imageprocessors.subfilters.SaturationSubfilter;
import com.zomato.photofilters.imageprocessors.subfilters.ToneCurveSubfilter;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Random;

public class SelectGhost extends AppCompatActivity
{
    /**
     * circle_bg points at the filter button that currently has the highlight drawable; applyFilter
     * clears it and moves it to the clicked button.
     */
    ImageButton circle_bg,ghost,effects,save;
    HorizontalScrollView effectsScroll;
    Filter myFilter;
    /**
     * inputImage is a fresh copy of the unfiltered image made by GetOriginalImage; outputImage is
     * the filter result shown in user_image.
     */
    Bitmap inputImage,outputImage;
    ImageView user_image;
    /**
     * Screen size in pixels, used as the box that the loaded image is scaled to fit.
     */
    int width,height;
    /**
     * imageUri holds the URI of the last written snapshot and is read later by the delayed
     * runnables in the ghost and save listeners.
     */
    Uri selectedImage,imageUri;
    /**
     * Created with the activity, so it posts to the thread that builds the activity; the delayed
     * work that captures and writes images runs there.
     */
    Handler handler=new Handler();
    /**
     * The unfiltered, screen-fitted image that every filter restarts from. onActivityResult swaps
     * in an edited image without resizing it.
     */
    Bitmap imageBitmap;
    TextView textView_effects,textView_ghost,textView_save;
    boolean isAdShown=false;
    /**
     * exitLayout is the confirmation panel that back presses show; yes_exit and no_exit act on it.
     */
    RelativeLayout exitLayout,root_layout;
    Button yes_exit,no_exit;
    ProgressDialog progressDialog;
    /**
     * The last capture made by TakeScreenShot, overwritten by each call.
     */
    Bitmap bitmap;
    InterstitialAd mInterstitialAd;
    /**
     * imageFile and getPath record the last file written by saveBitmap, so the save flow can
     * delete it when the app has gone to the background.
     */
    File imageFile=null;
    String getPath;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_ghost);

        // The ad is only attempted when this app's task is on top.
        if(!isApplicationSentToBackground(SelectGhost.this))
        {
            showFullscreenAd_Share();
        }

        ghost=(ImageButton)findViewById(R.id.ghost);
        effects=(ImageButton)findViewById(R.id.effects);
        save=(ImageButton)findViewById(R.id.save);
        textView_ghost=(TextView)findViewById(R.id.textView_ghost);
        textView_effects=(TextView)findViewById(R.id.textView_effects);
        textView_save=(TextView)findViewById(R.id.textView_save);
        effectsScroll=(HorizontalScrollView)findViewById(R.id.effectsScroll);
        circle_bg=(ImageButton)findViewById(R.id.Filter1);
        circle_bg.setBackgroundResource(R.drawable.background_color);
        exitLayout=(RelativeLayout)findViewById(R.id.exit_layout);
        yes_exit=(Button)findViewById(R.id.yes);
        no_exit=(Button)findViewById(R.id.no);
        root_layout=(RelativeLayout)findViewById(R.id.root_layout);
        user_image=(ImageView)findViewById(R.id.user_image);

        DisplayMetrics dimension = getResources().getDisplayMetrics();
        width=dimension.widthPixels;
        height=dimension.heightPixels;
        // The caller must put a URI string under "image_Uri"; it can be any URI the content
        // resolver can open.
        String imageuri=getIntent().getStringExtra("image_Uri");
        selectedImage = Uri.parse(imageuri);
        System.out.println("@@@@@ user image path is: "+selectedImage);
        InputStream imageStream = null;
        try
        {
            imageStream = getContentResolver().openInputStream(selectedImage);
        }
        catch (FileNotFoundException e) {
            Toast.makeText(getApplicationContext(),"tatti is:"+imageStream,Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
        // If the stream could not be opened or decoded, imageBitmap is null and the screen closes.
        imageBitmap = BitmapFactory.decodeStream(imageStream);
        if (imageStream != null) try { imageStream.close(); } catch (IOException e) { e.printStackTrace(); }
        if (imageBitmap == null) {
            Toast.makeText(getApplicationContext(), "Could not open the image", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // Fits the image inside the screen with its aspect ratio kept, before it is shown or used
        // as the filter base.
        imageBitmap=resizeImageToNewSize(imageBitmap,width,height);
        System.out.println("Image bitmap "+imageBitmap);
        user_image.setImageBitmap(imageBitmap);

       // Hides the filter strip, marks the ghost button selected, then after 300 ms captures only
       // user_image, so the current filter is kept but no other overlay is, and opens GhostEditor.
       // Posting with a delay gives the main thread a chance to draw the dialog before the capture
       // and file write run on that same thread.
       ghost.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               effectsScroll.setVisibility(View.INVISIBLE);
               effects.setColorFilter(Color.WHITE);
               textView_effects.setTextColor(Color.WHITE);

               ghost.setColorFilter(getResources().getColor(R.color.selected_color));
               textView_ghost.setTextColor(getResources().getColor(R.color.selected_color));
               progressDialog=ProgressDialog.show(SelectGhost.this,"Please Wait ","images are loading..");
               handler.postDelayed(new Runnable() {
                   @Override
                   public void run() {
                       // The snapshot goes to a single fixed temp file, which is replaced on each
                       // tap.
                       imageUri=saveBitmapTemp(TakeScreenShot(user_image));
                       if (imageUri == null) {
                           Toast.makeText(getApplicationContext(), "Could not save the image", Toast.LENGTH_SHORT).show();
                           progressDialog.dismiss();
                       }
                       else if(!isApplicationSentToBackground(getApplicationContext())) {
                           Intent intent=new Intent(SelectGhost.this,GhostEditor.class);
                           intent.putExtra("temp_uri",imageUri.toString());
                           intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                           // Request code 10 is matched with result code 12 in onActivityResult,
                           // which reads the edited image back.
                           startActivityForResult(intent,10);
                           progressDialog.dismiss();
                       }
                       // The ghost button returns to its default color on every path through the
                       // runnable.
                       ghost.setColorFilter(getResources().getColor(R.color.defalut_color));
                       textView_ghost.setTextColor(getResources().getColor(R.color.defalut_color));
                   }
               },300);

           }
       });

        // Toggles the filter strip: the first tap shows it and highlights the button, the next
        // hides it and restores the default color.
        effects.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(effectsScroll.getVisibility()==View.INVISIBLE){
                    effectsScroll.setVisibility(View.VISIBLE);
                    effects.setColorFilter(getResources().getColor(R.color.selected_color));
                    textView_effects.setTextColor(getResources().getColor(R.color.selected_color));
                }
                else
                {
                    effectsScroll.setVisibility(View.INVISIBLE);
                    effects.setColorFilter(getResources().getColor(R.color.defalut_color));
                    textView_effects.setTextColor(getResources().getColor(R.color.defalut_color));
                }
            }
        });

        // The button is made unclickable until the flow ends so repeated taps do not write several
        // files; both runnable branches, the failure path and onResume make it clickable again.
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save.setClickable(false);
                save.setColorFilter(getResources().getColor(R.color.selected_color));
                textView_save.setTextColor(getResources().getColor(R.color.selected_color));
                progressDialog=ProgressDialog.show(SelectGhost.this,"Please Wait", "Image is saving");
                effectsScroll.setVisibility(View.INVISIBLE);
                effects.setColorFilter(getResources().getColor(R.color.defalut_color));
                textView_effects.setTextColor(getResources().getColor(R.color.defalut_color));

                // Captures root_layout rather than user_image, so everything drawn inside the root
                // layout ends up in the saved picture.
                Bitmap bitmap=TakeScreenShot(root_layout);
                imageUri=saveBitmap(bitmap);
                // On a failed write the button, dialog and colors are reset at once and no share
                // screen opens.
                if (imageUri == null) {
                    Toast.makeText(getApplicationContext(), "Could not save the image", Toast.LENGTH_SHORT).show();
                    save.setClickable(true);
                    progressDialog.dismiss();
                    save.setColorFilter(getResources().getColor(R.color.defalut_color));
                    textView_save.setTextColor(getResources().getColor(R.color.defalut_color));
                    return;
                }
                // After 500 ms ShareImage opens with the saved URI, or, when the app is no longer
                // in front, the file just written is deleted through the media scanner.
                handler.postDelayed(new Runnable() {
                    public void run() {
                        if (!isApplicationSentToBackground(getApplicationContext()))
                        {
                            Intent intent = new Intent(SelectGhost.this, ShareImage.class);
                            // ShareImage receives the file URI and, under "SelectClass", the name
                            // of this screen.
                            intent.putExtra("imageToShare-uri", imageUri.toString());
                            intent.putExtra("SelectClass","SelectGhost");
                            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                            startActivity(intent);
                            save.setClickable(true);
                            progressDialog.dismiss();
                        }
                        else
                        {
                            // getPath and imageFile were set by the saveBitmap call just above, so
                            // this removes exactly that file.
                            deleteImages(getApplicationContext(),getPath,imageFile);
                            save.setClickable(true);
                            progressDialog.dismiss();
                        }
                        save.setColorFilter(getResources().getColor(R.color.defalut_color));
                        textView_save.setTextColor(getResources().getColor(R.color.defalut_color));
                    }
                }, 500);
            }
        });

        // Only this button finishes the activity; the back key just shows the panel.
        yes_exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        no_exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitLayout.setVisibility(View.INVISIBLE);
            }
        });
    }

    /**
     * Paints the view onto a new ARGB_8888 bitmap of the view's current size, stores it in the
     * bitmap field and returns it. The view must already be laid out, since createBitmap rejects a
     * zero width or height.
     */
    public Bitmap TakeScreenShot(View view) {
        // A white background is set before drawing so transparent parts of the view come out white
        // in the PNG.
        view.setBackgroundColor(Color.WHITE);
        view.setDrawingCacheEnabled(true);
        bitmap = Bitmap.createBitmap(view.getDrawingCache());
        // Four bytes per pixel: a 1080 x 1920 view gives 1080 * 1920 * 4 = 8,294,400 bytes.
        bitmap=Bitmap.createBitmap(view.getWidth(),view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bitmap);
        view.draw(c);
        view.setDrawingCacheEnabled(false);
        // The view is left with a transparent background afterwards, whatever it had before.
        view.setBackgroundColor(Color.TRANSPARENT);
        return bitmap;
    }

    public Uri saveBitmap(Bitmap bitmap)
    {
        Uri uri=null;
        // Returns null for a null or recycled bitmap, and in that case leaves imageFile and
        // getPath untouched; also returns null when the file cannot be written.
        if(bitmap != null && !bitmap.isRecycled())
        {
            /*save image in GhostHorror folder*/
            File folder = new File(Environment.getExternalStorageDirectory() + "/GhostHorror/");

            // have the object build the directory structure, if needed.
            if (!folder.exists())
                folder.mkdirs();
            // create a File object for the output file
            int random=new Random().nextInt(1000);
            // The name starts at a random number from 0 to 999 and counts up past names already
            // taken, so an earlier save is never replaced.
            while (new File(folder, String.format("%s_%d.png", "GhostHorror", random)).exists())
                random++;
            // Example: if the draw is 417 and GhostHorror_417.png and GhostHorror_418.png exist,
            // the loop stops at 419 and the file is GhostHorror_419.png.
            imageFile = new File(folder, String.format("%s_%d.png", "GhostHorror", random));
            // Kept in fields for deleteImages, which the save listener calls when the app has gone
            // to the background.
            getPath=imageFile.getPath();
            // now attempt to create the file on disk
            if (imageFile.exists())
                if (imageFile.delete())
                    try {
                        imageFile.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
            // The stream is closed by try-with-resources; a false result from compress or any
            // exception makes the method return null.
            try (FileOutputStream out = new FileOutputStream(imageFile)) {
                if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, out))
                    return null;
            }catch (Exception e){
                e.printStackTrace();
                return null;
            }
            // The DATA column carries the absolute path so the entry points at the file just
            // written; the content URI returned by insert is not kept.
            ContentValues values = new ContentValues(3);
            values.put(MediaStore.Images.Media.TITLE, "GhostHorror");
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
            values.put(MediaStore.Images.Media.DATA, imageFile.getAbsolutePath());
            // A file URI, not a content URI, is what callers receive and pass on in intents.
            uri=Uri.fromFile(imageFile.getAbsoluteFile());
            getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            System.out.println("imageFile" + imageFile);
        }
        return  uri;
    }

    /**
     * Loads the native image-processing library the filter classes depend on; it runs once, when
     * the class is first initialized, before any filter can be applied.
     */
    static
    {
        System.loadLibrary("NativeImageProcessor");
    }
    /**
     * Called with the clicked filter button. Each case first restores the unfiltered image, so
     * filters replace each other instead of stacking, then runs a one-step Filter over inputImage,
     * shows the result and moves the highlight to that button.
     */
    public void applyFilter(View view) {

        // An id that matches no case leaves the image unchanged and re-highlights the previous
        // button.
        switch (view.getId()) {
            // original image
            case R.id.Filter1:
                // The first button only restores the unfiltered image.
                GetOriginalImage();
                // The old highlight is cleared before circle_bg is pointed at the new button; the
                // highlight drawable is applied after the switch.
                circle_bg.setBackgroundColor(Color.TRANSPARENT);
                circle_bg = (ImageButton)findViewById(R.id.Filter1);
                break;

            case R.id.Filter2:
                GetOriginalImage();
                myFilter = new Filter();
                // ColorOverlaySubfilter takes a depth followed by red, green and blue factors.
                myFilter.addSubFilter(new ColorOverlaySubfilter(100, 0.7f, 0.0f, 1.0f));
                outputImage = myFilter.processFilter(inputImage);
                user_image.setImageBitmap(outputImage);
                circle_bg.setBackgroundColor(Color.TRANSPARENT);
                circle_bg = (ImageButton)findViewById(R.id.Filter2);
                break;
            case R.id.Filter3:
                GetOriginalImage();
                myFilter = new Filter();
                myFilter.addSubFilter(new ColorOverlaySubfilter(100, .2f, .2f, 0.0f));
                outputImage = myFilter.processFilter(inputImage);
                user_image.setImageBitmap(outputImage);
                circle_bg.setBackgroundColor(Color.TRANSPARENT);
                circle_bg = (ImageButton)findViewById(R.id.Filter3);
                break;
            case R.id.Filter4:
                GetOriginalImage();
                myFilter = new Filter();
                // A contrast factor of 1.2 and, two cases down, a brightness offset of 30.
                myFilter.addSubFilter(new ContrastSubfilter(1.2f));
                outputImage = myFilter.processFilter(inputImage);
                user_image.setImageBitmap(outputImage);
                circle_bg.setBackgroundColor(Color.TRANSPARENT);
                circle_bg = (ImageButton)findViewById(R.id.Filter4);
                break;
            case R.id.Filter5:
                GetOriginalImage();
                myFilter = new Filter();
                myFilter.addSubFilter(new BrightnessSubfilter(30));
                outputImage = myFilter.processFilter(inputImage);
                user_image.setImageBitmap(outputImage);
                circle_bg.setBackgroundColor(Color.TRANSPARENT);
                circle_bg = (ImageButton)findViewById(R.id.Filter5);
                break;
            case R.id.Filter6:
                GetOriginalImage();
                myFilter = new Filter();
                myFilter.addSubFilter(new ColorOverlaySubfilter(100, 0.0f, 0.4f, 1.0f));
                outputImage = myFilter.processFilter(inputImage);
                user_image.setImageBitmap(outputImage);
                circle_bg.setBackgroundColor(Color.TRANSPARENT);
                circle_bg = (ImageButton)findViewById(R.id.Filter6);
                break;
            case R.id.Filter7:
                GetOriginalImage();
                myFilter = new Filter();
                myFilter.addSubFilter(new ColorOverlaySubfilter(100, 0.5f, 0.5f, 0.5f));
                outputImage = myFilter.processFilter(inputImage);
                user_image.setImageBitmap(outputImage);
                circle_bg.setBackgroundColor(Color.TRANSPARENT);
                circle_bg = (ImageButton)findViewById(R.id.Filter7);
                break;
            case R.id.Filter8:
                GetOriginalImage();
                myFilter = new Filter();
                myFilter.addSubFilter(new ColorOverlaySubfilter(100, 0.1f, 1.0f, 0.8f));
                outputImage = myFilter.processFilter(inputImage);
                user_image.setImageBitmap(outputImage);
                circle_bg.setBackgroundColor(Color.TRANSPARENT);
                circle_bg = (ImageButton)findViewById(R.id.Filter8);
                break;
            case R.id.Filter9:
                GetOriginalImage();
                myFilter = new Filter();
                myFilter.addSubFilter(new ColorOverlaySubfilter(100, .3f, .5f, 0.0f));
                outputImage = myFilter.processFilter(inputImage);
                user_image.setImageBitmap(outputImage);
                circle_bg.setBackgroundColor(Color.TRANSPARENT);
                circle_bg = (ImageButton)findViewById(R.id.Filter9);
                break;
            case R.id.Filter10:
                GetOriginalImage();
                myFilter = new Filter();
                myFilter.addSubFilter(new ColorOverlaySubfilter(100, 0.8f, 0.0f, 0.5f));
                outputImage = myFilter.processFilter(inputImage);
                user_image.setImageBitmap(outputImage);
                circle_bg.setBackgroundColor(Color.TRANSPARENT);
                circle_bg = (ImageButton)findViewById(R.id.Filter10);
                break;
            case R.id.Filter11:
                GetOriginalImage();
                myFilter = new Filter();
                myFilter.addSubFilter(new ColorOverlaySubfilter(100, 1.0f, 0.5f, 0.0f));
                outputImage = myFilter.processFilter(inputImage);
                user_image.setImageBitmap(outputImage);
                circle_bg.setBackgroundColor(Color.TRANSPARENT);
                circle_bg = (ImageButton)findViewById(R.id.Filter11);
                break;
            case R.id.Filter12:
                GetOriginalImage();
                myFilter = new Filter();
                myFilter.addSubFilter(new ColorOverlaySubfilter(100, 0.0f, 0.0f, 1.0f));
                outputImage = myFilter.processFilter(inputImage);
                user_image.setImageBitmap(outputImage);
                circle_bg.setBackgroundColor(Color.TRANSPARENT);
                circle_bg = (ImageButton)findViewById(R.id.Filter12);
                break;
            case R.id.Filter13:
                GetOriginalImage();
                myFilter = new Filter();
                myFilter.addSubFilter(new ColorOverlaySubfilter(100, 1.0f, 0.5f, 0.0f));
                outputImage = myFilter.processFilter(inputImage);
                user_image.setImageBitmap(outputImage);
                circle_bg.setBackgroundColor(Color.TRANSPARENT);
                circle_bg = (ImageButton)findViewById(R.id.Filter13);
                break;
            case R.id.Filter14:
                GetOriginalImage();
                myFilter = new Filter();
                myFilter.addSubFilter(new ColorOverlaySubfilter(100, .3f, 0.0f, 0.8f));
                outputImage = myFilter.processFilter(inputImage);
                user_image.setImageBitmap(outputImage);
                circle_bg.setBackgroundColor(Color.TRANSPARENT);
                circle_bg = (ImageButton)findViewById(R.id.Filter14);
                break;
            // Tone curve applied to all RGB channels: knots (0,0), (100,159) and (255,255) keep
            // black and white fixed and lift an input of 100 to 159, brightening midtones. The
            // three nulls leave the separate red, green and blue curves unset.
            case R.id.Filter16:
                GetOriginalImage();
                myFilter = new Filter();
                Point[] rgbKnots;
                rgbKnots = new Point[3];
                rgbKnots[0] = new Point(0, 0);
                rgbKnots[1] = new Point(100, 159);
                rgbKnots[2] = new Point(255, 255);
                myFilter.addSubFilter(new ToneCurveSubfilter(rgbKnots, null,null,null));
                outputImage = myFilter.processFilter(inputImage);
                user_image.setImageBitmap(outputImage);
                circle_bg.setBackgroundColor(Color.TRANSPARENT);
                circle_bg = (ImageButton)findViewById(R.id.Filter16);
                break;
            case R.id.Filter17:
                GetOriginalImage();
                myFilter = new Filter();
                myFilter.addSubFilter(new ColorOverlaySubfilter(100, 0.8f, 0.0f, 0.0f));
                outputImage = myFilter.processFilter(inputImage);
                user_image.setImageBitmap(outputImage);
                circle_bg.setBackgroundColor(Color.TRANSPARENT);
                circle_bg = (ImageButton)findViewById(R.id.Filter17);
                break;
            case R.id.Filter18:
                GetOriginalImage();
                myFilter = new Filter();
                myFilter.addSubFilter(new ColorOverlaySubfilter(100, 0.0f, 0.6f, 0.0f));
                outputImage = myFilter.processFilter(inputImage);
                user_image.setImageBitmap(outputImage);
                circle_bg.setBackgroundColor(Color.TRANSPARENT);
                circle_bg = (ImageButton)findViewById(R.id.Filter18);
                break;
            case R.id.Filter19:
                GetOriginalImage();
                myFilter = new Filter();
                Point[] rgbKnot;
                rgbKnot = new Point[3];
                rgbKnot[0] = new Point(0, 0);
                // Same shape as the curve above, but an input of 100 maps to 200, a stronger
                // midtone lift.
                rgbKnot[1] = new Point(100, 200);
                rgbKnot[2] = new Point(255, 255);
                myFilter.addSubFilter(new ToneCurveSubfilter(rgbKnot,null,null,null ));
                outputImage = myFilter.processFilter(inputImage);
                user_image.setImageBitmap(outputImage);
                circle_bg.setBackgroundColor(Color.TRANSPARENT);
                circle_bg = (ImageButton)findViewById(R.id.Filter19);
                break;
            case R.id.Filter20:
                GetOriginalImage();
                myFilter = new Filter();
                // A saturation factor of 4.3.
                myFilter.addSubFilter(new SaturationSubfilter(4.3f));
                outputImage = myFilter.processFilter(inputImage);
                user_image.setImageBitmap(outputImage);
                circle_bg.setBackgroundColor(Color.TRANSPARENT);
                circle_bg = (ImageButton)findViewById(R.id.Filter20);
                break;
        }
        // Runs after every case, including an unmatched id, so exactly one button carries the
        // highlight.
        circle_bg.setBackgroundResource(R.drawable.background_color);
    }

    /**
     * Puts imageBitmap back on screen and draws its drawable into a new bitmap, inputImage, so
     * filters work on a copy and imageBitmap stays the unfiltered base.
     */
    public void GetOriginalImage() {
        user_image.setImageBitmap(imageBitmap);
        Drawable myDrawable = user_image.getDrawable();
        // Sized from the drawable's intrinsic width and height.
        inputImage = Bitmap.createBitmap(myDrawable.getIntrinsicWidth(), myDrawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(inputImage);
        myDrawable.draw(canvas);
    }
    /**
     * Shows the shared interstitial when one is loaded and the app is in front. When none exists
     * yet it starts a load, but the local reference stays null, so the ad can only show on a later
     * call once loading has finished.
     */
    public void showFullscreenAd_Share()
    {
        System.out.println("isadshowvalue................................................"+isAdShown);
        InterstitialAd mfullScreenAdmob= MyApplicationClass.interstitialAd_admob;
        if(mfullScreenAdmob==null)
        {
            loadAdmobFullScreenAd();
        }
        // A present but unloaded ad is skipped rather than waited for.
        if(mfullScreenAdmob!=null && mfullScreenAdmob.isLoaded())
        {
            if(!isApplicationSentToBackground(getApplicationContext())) {
                isAdShown=true;
                mfullScreenAdmob.show();
            }
        }
        else
        {
            isAdShown=false;
            System.out.println("######################################");
        }
    }
    /**
     * Creates an interstitial, starts its first load, and publishes it on MyApplicationClass so
     * the next showFullscreenAd_Share call can find it.
     */
    public void loadAdmobFullScreenAd()
    {
        String unitId = "ca-app-pub-0000000000000000/0000000000";
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(unitId);
        AdRequest adRequest = new AdRequest.Builder().addTestDevice(MyApplicationClass.hashCode).build();
        mInterstitialAd.loadAd(adRequest);
        // Each time the ad is closed a new request is made, so a loaded ad is ready for the next
        // show.
        mInterstitialAd.setAdListener(new AdListener() {
            public void onAdClosed() {
                super.onAdClosed();
                AdRequest adRequest = new AdRequest.Builder().addTestDevice(MyApplicationClass.hashCode).build();
                mInterstitialAd.loadAd(adRequest);
            }

            public void onAdOpened() {
                super.onAdOpened();
            }

            // The loaded ad is stored again on MyApplicationClass, the place
            // showFullscreenAd_Share reads it from.
            public void onAdLoaded() {
                super.onAdLoaded();
                MyApplicationClass.interstitialAd_admob=mInterstitialAd;
                System.out.println("Admob Ad loaded ___________________________________");
            }

            public void onAdFailedToLoad(int errorcode) {
                super.onAdFailedToLoad(errorcode);
            }
        });
        // Stored before loading finishes; readers see a non-null ad and rely on isLoaded to decide
        // whether to show it.
        MyApplicationClass.interstitialAd_admob=mInterstitialAd;
    }

    /**
     * Scales the bitmap by the smaller of the two ratios so it fits inside newWidth x newHeight
     * with its aspect ratio kept; smaller images are enlarged too. Any exception returns the input
     * unchanged.
     */
    public Bitmap resizeImageToNewSize(Bitmap xbitmap, int newWidth, int newHeight)
    {
        try {
            Bitmap scaledBitmap = xbitmap;
            // Example: a 2000 x 1500 image into 1080 x 1920 gives ratioX 0.54 and ratioY 1.28, so
            // scale is 0.54 and the result is 1080 x 810.
            float ratioX = newWidth / (float) scaledBitmap.getWidth();
            float ratioY = newHeight / (float) scaledBitmap.getHeight();
            float middleX, middleY;

            // An image already at the exact size is rebuilt at that same size without ratio math.
            if (scaledBitmap.getHeight() == newHeight && scaledBitmap.getWidth() == newWidth)
            {
                middleX = newWidth;
                middleY = newHeight;
            } else
                {
                    float scale = Math.min(ratioX, ratioY);
                    middleX = scale * scaledBitmap.getWidth();
                    middleY = scale * scaledBitmap.getHeight();
                }
                // The float sizes are truncated to whole pixels by the int casts.
                xbitmap = Bitmap.createScaledBitmap(scaledBitmap, (int) (middleX), (int) (middleY), true);
            }catch (Exception e){}


            return xbitmap;
        }
        /**
         * Like saveBitmap, but always writes to temp_100.png in GhostHorror/Temp, replacing the
         * previous temp image, and does not touch imageFile or getPath. Returns null for a null or
         * recycled bitmap or a failed write.
         */
        public Uri saveBitmapTemp(Bitmap bitmap)
        {
            Uri uri=null;
            if(bitmap != null && !bitmap.isRecycled())
            {
                /*save image in GhostHorror/Temp folder*/
                File folder = new File(Environment.getExternalStorageDirectory() + "/GhostHorror/Temp");

                // have the object build the directory structure, if needed.
                if (!folder.exists())
                    folder.mkdirs();
                // create a File object for the output file
                int random=100;
                // This local imageFile hides the field of the same name, so the field still refers
                // to the last file written by saveBitmap.
                File imageFile = new File(folder, String.format("%s_%d.png", "temp", random));
                // now attempt to create the file on disk
                if (imageFile.exists())
                    if (imageFile.delete())
                        try {
                            imageFile.createNewFile();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                // A false result from compress or any exception returns null.
                try (FileOutputStream out = new FileOutputStream(imageFile)) {
                    if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, out))
                        return null;
                }catch (Exception e){
                    e.printStackTrace();
                    return null;
                }
                // The temp file is also added to MediaStore, under the title "temp".
                ContentValues values = new ContentValues(3);
                values.put(MediaStore.Images.Media.TITLE, "temp");
                values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
                values.put(MediaStore.Images.Media.DATA, imageFile.getAbsolutePath());
                uri=Uri.fromFile(imageFile.getAbsoluteFile());
                getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                System.out.println("imageFile" + imageFile);
            }
            return  uri;
        }

    /**
     * Loads the edited image returned by another screen into imageBitmap, which then becomes the
     * new base for filters. Request 20 with result 22 reads the "text_image" extra; request 10
     * with result 12 reads "text_image_tattoo".
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        System.out.println("&&&&&&&&&&&&&&&&&&&&&&&request code"+requestCode+"ghfgjnfdi"+resultCode+"data is null"+data);

        // A null intent is only logged; the two matching branches below read extras from it, so
        // they need it non-null.
        if(data==null)
        {
            System.out.println("&&&&&&&&&&&&&&&&&&&&&&&data is null");
        }
        InputStream is= null;
        // Any other pair of codes leaves the current image as it is.
        if(resultCode==22 && requestCode==20) {
            String resultText=data.getStringExtra("text_image");
            Uri imageUri=Uri.parse(resultText);
            try {
                is = getContentResolver().openInputStream(imageUri);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            // The returned image is shown as decoded, without being fitted to the screen.
            imageBitmap = BitmapFactory.decodeStream(is);
            if (is != null) try { is.close(); } catch (IOException e) { e.printStackTrace(); }
            System.out.println("&&&&&&&&&&&&&&&&&&&&&&&data is not null"+imageBitmap);
            user_image.setImageBitmap(imageBitmap);
        }
        else if(resultCode==12 && requestCode==10)
            {
            String resultText=data.getStringExtra("text_image_tattoo");
            Uri imageUri=Uri.parse(resultText);
            try {
                is = getContentResolver().openInputStream(imageUri);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            imageBitmap = BitmapFactory.decodeStream(is);
            if (is != null) try { is.close(); } catch (IOException e) { e.printStackTrace(); }
            System.out.println("&&&&&&&&&&&&&&&&&&&&&&&data is not null"+imageBitmap);
            user_image.setImageBitmap(imageBitmap);
             }
    }

    /**
     * Returns true only when the top running task belongs to another package. An empty task list,
     * or any exception while asking, gives false, meaning the app is treated as being in front.
     */
    public boolean isApplicationSentToBackground(final Context context)
    {
        try {
            final ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // Asks for just one task, the one on top.
            List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
            if (!tasks.isEmpty()) {
                ComponentName topActivity = tasks.get(0).topActivity;
                if (!topActivity.getPackageName().equals(context.getPackageName())) {
                    return true;
                }
            }
        }
        catch(Exception e){return false;}
        return false;
    }

    /**
     * Takes the file name from fpath, rebuilds the path under GhostHorror, and asks the media
     * scanner to scan it; when the scan completes, the callback deletes the MediaStore entry, if
     * one was found, and then the file. fpath must be non-null, so this only makes sense after
     * saveBitmap has written a file.
     */
    private void deleteImages(Context context,String fpath,File file) {
        // Example: ".../GhostHorror/GhostHorror_419.png" yields "GhostHorror_419.png".
        String fname=fpath.substring(fpath.lastIndexOf("/")+1);
        Log.i("fpath",fname);
        try
        {
            String[] paths = new String[1];
            paths[0] = Environment.getExternalStorageDirectory().toString() + "/GhostHorror/"+ fname;
            MediaScannerConnection.scanFile(context, paths, null, new MediaScannerConnection.OnScanCompletedListener()
            {
                @Override
                public void onScanCompleted(String path, Uri uri) {
                    // The scan may find no entry and pass a null URI; the file is deleted in
                    // either case.
                    if (uri != null)
                        context.getContentResolver().delete(uri, null, null);
                    file.delete();
                }
            });
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Removes queued what-0 messages from the handler and dismisses any open progress dialog,
     * resetting the save button colors, before the activity pauses.
     */
    @Override
    protected void onPause()
    {
        if(handler!=null)
        {
            handler.removeMessages(0);
        }
        // The field is set to null after dismissing so the same dialog is not dismissed twice.
        if(progressDialog!=null)
        {
            progressDialog.dismiss();
            progressDialog=null;
            save.setColorFilter(getResources().getColor(R.color.defalut_color));
            textView_save.setTextColor(getResources().getColor(R.color.defalut_color));
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        // Makes saving possible again after returning from ShareImage or another screen.
        save.setClickable(true);
        super.onResume();
    }

    /**
     * Back shows the exit confirmation panel instead of closing the screen.
     */
    @Override
    public void onBackPressed() {
        exitLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Clears the app's cache directory and asks the runtime for garbage collection and
     * finalization before the activity is destroyed.
     */
    @Override
    protected void onDestroy()
    {
        Runtime.getRuntime().gc();
        deleteCache(SelectGhost.this);
        Runtime.getRuntime().runFinalization();
        Runtime.getRuntime().gc();
        super.onDestroy();
    }

    /**
     * Any exception while clearing the cache is swallowed.
     */
    public static void deleteCache(Context context)
    {
        try
        {
            File dir = context.getCacheDir();
            deleteDir(dir);
        }
        catch (Exception e) { }
    }

    /**
     * Deletes a file, or a directory with all its contents depth-first, and returns whether
     * everything was deleted. The first child that cannot be deleted stops the walk and returns
     * false, leaving the rest in place. A null or missing path returns false.
     */
    public static boolean deleteDir(File dir)
    {
        if (dir != null && dir.isDirectory())
        {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++)
            {
                // Children are deleted before their directory, since a directory must be empty to
                // delete.
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
            // The directory itself is deleted last, so deleteCache also removes the cache
            // directory.
            return dir.delete();
        }
        else if (dir != null && dir.isFile())
        {
            return dir.delete();
        }
        else {
            return false;
        }
    }
}
