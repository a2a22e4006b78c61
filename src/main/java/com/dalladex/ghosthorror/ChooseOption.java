/*
 * Lets the user take a photo with the camera or pick one from the gallery, shows it scaled to the
 * screen in a hidden crop panel, and on confirmation saves the crop as a PNG and opens a next
 * screen chosen by the "Selected" intent extra. Camera and gallery results arrive in
 * onActivityResult, which decodes the bitmap, fits it with resizeImageToNewSize and reveals the
 * panel; the done button then calls saveBitmap and passes the file Uri onward as "image_Uri". In
 * parallel, parseUrl starts ReadUrlTask to parse a cached XML list of apps into three parallel
 * arrays that ImageAdapter shows in a grid, and DownloadurlTask to refresh that cache from the
 * network and parse it again. The tasks and handlers share state through fields: OriginalImages,
 * selectedImageUri, selectedCategory and the three app arrays.
 */
package com.dalladex.ghosthorror;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.squareup.picasso.Picasso;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class ChooseOption extends AppCompatActivity {
    /**
     * Relative folder that openCamera joins with a timestamp to build a path under external
     * storage, or under the cache directory when storage is not mounted.
     */
    private static final String FOLDER_NAME = "photoedit/Image/";
    /**
     * Separates gallery results from CAMERA_REQUEST (1888) in onActivityResult, which checks the
     * two codes in separate if statements.
     */
    private final static int IMAGE_GALLERY_REQUEST = 20;// for image pick from gallery
    RelativeLayout Crop_Activity;
    /**
     * Base angle for the rotate button, which passes degrees + 90 to the cropper and resets
     * degrees to 0 once it equals 360; with degrees at 0 each click passes 90.
     */
    int degrees = 0;
    /**
     * Kept as a field so the anonymous listeners and async callbacks can show Toasts without
     * naming ChooseOption.this.
     */
    Context context = this;
    CropImageView cropImageView;
    AdView adView;
    ImageButton camera, gallery;
    ImageView logo;
    TextView text_moreapps;
    /**
     * Feed address for DownloadurlTask, taken from the system property "startadUrl1" when set and
     * otherwise from the built-in default.
     */
    String startadUrl1 = System.getProperty("startadUrl1", "http://203.0.113.10/ads/startad_version1_new.xml");
    /**
     * Parallel arrays filled by ReadUrlTask.onPostExecute: index k holds the package id, label and
     * icon address of the k-th "application" element. They stay null until the first parse
     * succeeds, and ImageAdapter takes its count from appidUrl.
     */
    String[] appidUrl = null, appname = null, appiconUrl = null;
    ArrayList<String> adarrayid = new ArrayList<>();
    GridView gridView1;
    /**
     * Read once in onCreate from the "Selected" extra. In the done handler, "start" leads to
     * SelectGhost, "backgrounds" to BackgrooundsActivity and any other value to Imageselection;
     * when it is null the crop is saved but no screen is opened.
     */
    String selectedCategory = null;
    String manufacturer;
    /**
     * Set by openCamera to the file the camera app writes to, because that path is where the photo
     * is read back on API 20 and above. It is saved and restored with the instance state so it
     * survives the activity being recreated while the camera is open.
     */
    private Uri selectedImageUri = null;
    /**
     * Shared by both camera launchers, Camera and openCamera; onActivityResult tells them apart by
     * API level, not by request code.
     */
    private static final int CAMERA_REQUEST = 1888;

    private static final int CHECK_PERMISSION_REQUEST_CAMERA = 55;

    /**
     * API level captured at construction; 19 and below use Camera and read the photo from the
     * result intent, while 20 and above use openCamera and read it from selectedImageUri.
     */
    int currentapiVersion = android.os.Build.VERSION.SDK_INT;

    /**
     * Returns true only when the camera permission is already held or the device is below API 23.
     * Otherwise it starts the system request and returns false, so the current tap does nothing
     * and the user must tap the camera button again after granting; the button, disabled by its
     * click handler, is enabled again in onResume.
     */
    private boolean checkPermissionCamera(int request_code) {
        boolean permission_to_return = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.CAMERA)
                    != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.CAMERA}, request_code);
            }else{
                permission_to_return = true;
            }
        }else{
            permission_to_return = true;

        }
        return permission_to_return;


    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {

            case CHECK_PERMISSION_REQUEST_CAMERA: {
                boolean permission_granted = true;
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    File dir = Environment.getExternalStorageDirectory();
                    if (dir.canWrite()) {
                        permission_granted = true;
                    }

                    Permission_Granted = permission_granted;

                } else {

                    final Handler handler = new Handler();
                    handler.removeMessages(0);
                    final Snackbar snackbar = Snackbar
                            .make(findViewById(android.R.id.content), "App Requires Storage Permissions Please Enable it", Snackbar.LENGTH_INDEFINITE)
                            .setAction("ENABLE", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Opens the system details screen for this package; NEW_TASK,
                                    // NO_HISTORY and EXCLUDE_FROM_RECENTS keep that screen out of
                                    // this app's back stack and out of the recents list.
                                    Intent intent = new Intent();
                                    intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                                    intent.setData(Uri.parse("package:" + getPackageName()));
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                                    startActivity(intent);

                                }
                            });
                    snackbar.setActionTextColor(Color.RED);

                    View sbView = snackbar.getView();
                    // The message view is found by the support design library's id so its text can
                    // be made white.
                    TextView textView = (TextView) sbView.findViewById(android.support.design.R.id.snackbar_text);
                    textView.setTextColor(Color.WHITE);

                    snackbar.show();

                    // Although the snackbar is created as LENGTH_INDEFINITE, this dismisses it
                    // after 2000 ms, so the ENABLE action can only be tapped within that window.
                    handler.postDelayed(
                            new Runnable() {
                                @Override
                                public void run() {
                                    snackbar.dismiss();
                                }
                            }, 2000);


                }



                return;
            }


        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);
        // Must run before setContentView, since window features cannot be requested once content
        // has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);  // hides the title bar

        setContentView(R.layout.chooseoption);

        manufacturer = android.os.Build.MANUFACTURER;

        System.out.println("manufacturer" + manufacturer);

        camera = (ImageButton) findViewById(R.id.camera);
        gallery = (ImageButton) findViewById(R.id.gallery);
        logo = (ImageView) findViewById(R.id.logo);
        text_moreapps = (TextView) findViewById(R.id.text_moreapps);
        gridView1 = (GridView) findViewById(R.id.gridView1);
        selectedCategory = getIntent().getStringExtra("Selected");
        System.out.println("value is " + selectedCategory);
        camera.setColorFilter(Color.WHITE);
        gallery.setColorFilter(Color.WHITE);

        camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Disabled at once so repeated taps cannot launch several cameras; onResume
                // enables it again when the user returns.
                camera.setClickable(false);

                if(checkPermissionCamera(CHECK_PERMISSION_REQUEST_CAMERA)){
                    // Picks the launcher by API level so that the matching branch in
                    // onActivityResult knows where to find the photo.
                    if (currentapiVersion<=19) {

                        Camera( view);
                    }else{

                        openCamera(view);
                    }
                }

            }
        });

        gallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Same guard against double launches as the camera button, also undone in
                // onResume.
                gallery.setClickable(false);
                openGallery(view);

            }
        });

        adView = (AdView) findViewById(R.id.bannerAd);

        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        // The listener only logs load failures; every other ad event is ignored.
        adView.setAdListener(new AdListener() {
            public void onAdClosed() {

            }
            public void onAdFailedToLoad(int errorcode) {
                System.out.println("on adfailedtoload"+errorcode);
            }
            public void onAdLeftApplication() {


            }
            public void onAdOpened() {

            }
            public void onAdLoaded() {

            }

        });

        // Started before the crop views are looked up; the tasks report back on the main thread
        // only after onCreate has returned, so gridView1 is already assigned when the adapter is
        // attached.
        parseUrl();

        Crop_Activity = (RelativeLayout) findViewById(R.id.Crop_Activity);

        // The crop panel stays hidden until onActivityResult has a bitmap larger than 10 px on
        // each side, and the done handler hides it again after starting the next screen.
        Crop_Activity.setVisibility(View.INVISIBLE);

        cropImageView = (CropImageView) findViewById(R.id.CropImageView);

        // Free size is highlighted at start to match the non-fixed aspect ratio that
        // onActivityResult sets on the cropper.
        findViewById(R.id.free_size).setBackgroundColor(getResources().getColor(R.color.selected_color));


        findViewById(R.id.free_size).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The two ratio buttons act as a pair: each switches the cropper's fixed ratio and
                // moves the highlight, clearing the other button to the transparent colour
                // "#00FFFFFF".
                cropImageView.setFixedAspectRatio(false);
                findViewById(R.id.square).setBackgroundColor(Color.parseColor("#00FFFFFF"));
                findViewById(R.id.free_size).setBackgroundColor(getResources().getColor(R.color.selected_color));
            }
        });

        findViewById(R.id.square).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                cropImageView.setFixedAspectRatio(true);
                findViewById(R.id.square).setBackgroundColor(getResources().getColor(R.color.selected_color));
                findViewById(R.id.free_size).setBackgroundColor(Color.parseColor("#00FFFFFF"));
            }
        });

        findViewById(R.id.rotate).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The angle handed to the cropper is computed before the reset check, so a reset
                // affects only later clicks.
                int alpha = degrees + 90;
                if (degrees == 360) {
                    degrees = 0;
                }
                cropImageView.rotateImage(alpha);

                System.out.println("###################" + OriginalImages.getWidth() + " ### " + "&&&&&&&&& " + OriginalImages.getHeight());
            }
        });

        findViewById(R.id.done).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                // Crops the current selection and writes it through saveBitmap; when no Uri comes
                // back a Toast is shown and the panel stays open so the user can try again.
                Bitmap cropped = cropImageView.getCroppedImage();
                Uri uri = saveBitmap(cropped);
                if (uri == null) {
                    Toast.makeText(getApplicationContext(), "Could not save the image", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (selectedCategory != null) {

                    // Every branch passes the saved file's Uri as the "image_Uri" string extra and
                    // then hides the crop panel.
                    if (selectedCategory.equals("start")) {
                        if (currentapiVersion<=19){
                            Intent intent = new Intent(ChooseOption.this, SelectGhost.class);
                            intent.putExtra("image_Uri", uri.toString());
                            startActivity(intent);

                            Crop_Activity.setVisibility(View.INVISIBLE);
                        }else{
                            // On API 20 and above the next screen starts only when
                            // isApplicationSentToBackground reports that this app's task is on
                            // top; otherwise the tap does nothing and the panel stays visible.
                            if(!isApplicationSentToBackground(ChooseOption.this)){
                                Intent intent = new Intent(ChooseOption.this, SelectGhost.class);
                                intent.putExtra("image_Uri", uri.toString());
                                startActivity(intent);

                                Crop_Activity.setVisibility(View.INVISIBLE);
                            }
                        }


                    } else {
                        if (currentapiVersion<=19){
                            // The ternary sends "backgrounds" to BackgrooundsActivity and every
                            // other non-"start" value to Imageselection.
                            Intent intent = new Intent(ChooseOption.this, selectedCategory.equals("backgrounds") ? BackgrooundsActivity.class : Imageselection.class);
                            intent.putExtra("image_Uri", uri.toString());

                            startActivity(intent);


                            Crop_Activity.setVisibility(View.INVISIBLE);
                        }else{
                            if(!isApplicationSentToBackground(ChooseOption.this)){
                                Intent intent = new Intent(ChooseOption.this, selectedCategory.equals("backgrounds") ? BackgrooundsActivity.class : Imageselection.class);
                                intent.putExtra("image_Uri", uri.toString());

                                startActivity(intent);


                                Crop_Activity.setVisibility(View.INVISIBLE);
                            }
                        }
                    }

                }


            }
        });


        // Opens the store page for the tapped package id, first with the market: scheme and, when
        // no installed app handles it, with the web address of the same page.
        gridView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent,
                                    View view, int position, long id) {

                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri
                            .parse("market://details?id="
                                    + appidUrl[position]));
                    startActivity(intent);
                } catch (ActivityNotFoundException anfe) {

                    Intent intent = new Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id="
                                    + appidUrl[position]));
                    startActivity(intent);
                }

            }
        });


    }



    /**
     * Asks any app that can return an image through a chooser; the result comes back under
     * IMAGE_GALLERY_REQUEST and is decoded from the returned content Uri.
     */
    public void openGallery(View v) {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), IMAGE_GALLERY_REQUEST);
    }



    /**
     * Passes a file under the external storage root, named by the current time in milliseconds, as
     * EXTRA_OUTPUT, and keeps its Uri in selectedImageUri because the photo is later read from
     * that Uri rather than from the returned intent.
     */
    public void openCamera(View v) {

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());

        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File photo = new File(Environment.getExternalStorageDirectory(), FOLDER_NAME + File.separator + timeStamp + ".jpeg");
        } else {
            File photo = new File(getCacheDir(), FOLDER_NAME + File.separator + timeStamp + ".jpeg");
        }

        File f = new File(Environment.getExternalStorageDirectory(), String.valueOf(System.currentTimeMillis()) + ".jpeg");
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));

        selectedImageUri = Uri.fromFile(f);

        startActivityForResult(intent, CAMERA_REQUEST);
    }

    /**
     * Launches the camera without EXTRA_OUTPUT, so on API 19 and below onActivityResult looks for
     * the photo's Uri in the returned intent.
     */
    public void Camera(View v) {


        Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        startActivityForResult(i, CAMERA_REQUEST);
    }






    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Keeps the pending camera file's Uri in case the activity is recreated while the camera
        // app has the foreground.
        savedInstanceState.putParcelable("picUri", selectedImageUri);

    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        selectedImageUri = savedInstanceState.getParcelable("picUri");



    }


    /**
     * Most recent picture, decoded and scaled to fit the screen; it is what the cropper shows and
     * it is replaced on every accepted result.
     */
    Bitmap OriginalImages;

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        if (requestCode == CAMERA_REQUEST && resultCode == Activity.RESULT_OK) {
            if (currentapiVersion<=19) {
                try{
                    // A null result intent throws here, and the outer catch reports it as an
                    // incompatible image.
                    final Uri imageUri = data.getData();

                    if (imageUri != null) {
                        InputStream imageStream = null;


                        try {
                            imageStream = getContentResolver().openInputStream(imageUri);
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }
                        // If opening failed the stream is null, and decodeStream then returns
                        // null; resizeImageToNewSize throws on it, the Toast is shown, and the
                        // size check below keeps the panel hidden.
                        OriginalImages = BitmapFactory.decodeStream(imageStream);
                        if (imageStream != null) try { imageStream.close(); } catch (IOException e) { e.printStackTrace(); }
                        DisplayMetrics disp = getResources().getDisplayMetrics();
                        int w = disp.widthPixels;
                        int h = disp.heightPixels;
                        float density = getResources().getDisplayMetrics().density;
                        // Example: at density 3.0 this is 150 px, so on a 1080 x 1920 screen the
                        // picture must fit within 1080 x 1770.
                        int dpValue = (int) (50 * density); // 50dp kept free below the image
                        try {
                            OriginalImages = resizeImageToNewSize(OriginalImages, w, h - (dpValue));
                        } catch (Exception e) {
                            Toast.makeText(context, "Incompatible image", Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                        }

                        // Missing or tiny images are dropped without a message and the crop panel
                        // stays hidden.
                        if (OriginalImages == null || OriginalImages.getWidth() <= 10 || OriginalImages.getHeight() <= 10) {


                        } else {
                            Crop_Activity.setVisibility(View.VISIBLE);


                            // The cropper is sized to the scaled bitmap, so the crop frame covers
                            // exactly the picture.
                            LayoutParams param = cropImageView.getLayoutParams();
                            param.width = OriginalImages.getWidth();
                            param.height = OriginalImages.getHeight();


                            System.out.println("###################" + OriginalImages.getWidth() + " ### " + OriginalImages.getHeight());

                            cropImageView.setImageBitmap(OriginalImages);
                            // 5:5 is the square ratio used once the square button turns fixed mode
                            // on; fixed mode starts off to match the highlighted free size button.
                            cropImageView.setAspectRatio(5, 5);
                            cropImageView.setFixedAspectRatio(false);
                        }

                    } else {
                        Toast.makeText(getApplicationContext(), "Image is empty select other image ", Toast.LENGTH_LONG).show();
                    }
                } catch ( Exception e) {
                    Toast.makeText(context, "Incompatible image", Toast.LENGTH_SHORT).show();

                    e.printStackTrace();

                }}
            else if (currentapiVersion >= 20) {
                if (requestCode == CAMERA_REQUEST && resultCode == RESULT_OK) {
                    // Reads from the file openCamera asked the camera to write, or from the Uri
                    // restored after recreation; when it is null the result is ignored.
                    if (selectedImageUri != null) {
                        try {
                            InputStream imageStream = null;
                            try {
                                imageStream = getContentResolver().openInputStream(selectedImageUri);
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                            }
                            OriginalImages = BitmapFactory.decodeStream(imageStream);
                            if (imageStream != null) try { imageStream.close(); } catch (IOException e) { e.printStackTrace(); }
                            DisplayMetrics disp = getResources().getDisplayMetrics();
                            int w = disp.widthPixels;
                            int h = disp.heightPixels;
                            float density = getResources().getDisplayMetrics().density;
                            int dpValue = (int) (50 * density); // 50dp kept free below the image
                            try {
                                OriginalImages = resizeImageToNewSize(OriginalImages, w, h - (dpValue));
                            } catch (Exception e) {
                                Toast.makeText(context, "Incompatible image", Toast.LENGTH_SHORT).show();
                                e.printStackTrace();
                            }

                            if (OriginalImages == null || OriginalImages.getWidth() <= 10 || OriginalImages.getHeight() <= 10) {


                            } else {
                                Crop_Activity.setVisibility(View.VISIBLE);
                                LayoutParams param = cropImageView.getLayoutParams();
                                param.width = OriginalImages.getWidth();
                                param.height = OriginalImages.getHeight();
                                System.out.println("###################" + OriginalImages.getWidth() + " ### " + OriginalImages.getHeight());
                                cropImageView.setImageBitmap(OriginalImages);
                                cropImageView.setAspectRatio(5, 5);
                                cropImageView.setFixedAspectRatio(false);
                            }
                        } catch (Exception e) {
                            Toast.makeText(context, "Incompatible image", Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                        }

                    }
                } else {
                    Toast.makeText(getApplicationContext(), "Image is empty select other image ", Toast.LENGTH_LONG).show();
                }
            }
        }


        // A separate if rather than an else; the request codes differ, so at most one of the two
        // blocks applies to any result.
        if (requestCode == IMAGE_GALLERY_REQUEST && resultCode == RESULT_OK) {

            final Uri imageUri = data.getData();

            if (imageUri != null) {


                // declare a stream to read the image data
                InputStream inputStream;
                // we are getting an input stream, based on the URI of the image
                try {
                    try {
                        // A missing file leaves the stream null, which leads to the same no-bitmap
                        // handling as the camera paths.
                        inputStream = getContentResolver().openInputStream(imageUri);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        inputStream = null;
                    }
                    // get a bitmap from the stream.
                    OriginalImages = BitmapFactory.decodeStream(inputStream);
                    if (inputStream != null) try { inputStream.close(); } catch (IOException e) { e.printStackTrace(); }
                    DisplayMetrics disp = getResources().getDisplayMetrics();
                    int w = disp.widthPixels;
                    int h = disp.heightPixels;
                    float density = getResources().getDisplayMetrics().density;
                    int dpValue = (int) (50 * density); // 50dp kept free below the image
                    try {
                        OriginalImages = resizeImageToNewSize(OriginalImages, w, h - (dpValue));
                    } catch (Exception e) {
                        Toast.makeText(context, "Incompatible image", Toast.LENGTH_SHORT).show();
                    }
                    if (OriginalImages == null || OriginalImages.getWidth() <= 10 || OriginalImages.getHeight() <= 10) {

                    } else {
                        Crop_Activity.setVisibility(View.VISIBLE);
                        OriginalImages = resizeImageToNewSize(OriginalImages, w, h - (dpValue));

                        LayoutParams param = cropImageView.getLayoutParams();
                        param.width = OriginalImages.getWidth();
                        param.height = OriginalImages.getHeight();
                        System.out.println("###################" + OriginalImages.getWidth() + " ### " + OriginalImages.getHeight());
                        // set the view's image to our new bitmap
                        cropImageView.setImageBitmap(OriginalImages);
                        cropImageView.setAspectRatio(5, 5);
                        cropImageView.setFixedAspectRatio(false);

                    }
                } catch (Exception e) {
                    // if an error occurs, tell the user
                    Toast.makeText(context, "Incompatible image", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * Scales while keeping the aspect ratio so the result fits within maxWidth x maxHeight, using
     * the smaller of the two ratios, which can enlarge as well as shrink. Example: a 4000 x 3000
     * image in a 1080 x 1770 box gives ratios 0.27 and 0.59, so 0.27 is used and the result is
     * 1080 x 810. A null image throws, and sizes that truncate to 0 make createScaledBitmap throw.
     */
    public Bitmap resizeImageToNewSize(Bitmap image, int maxWidth, int maxHeight) {

        int srcWidth = image.getWidth();
        int srcHeight = image.getHeight();
        float destWidth = maxWidth;
        float destHeight = maxHeight;
        if (srcHeight != maxHeight || srcWidth != maxWidth) {
            float widthRatio = destWidth / srcWidth;
            float heightRatio = destHeight / srcHeight;

            float resizeRatio;
            if (widthRatio < heightRatio) {
                resizeRatio = widthRatio;
            } else {
                resizeRatio = heightRatio;
            }


            destWidth = srcWidth * resizeRatio;
            destHeight = srcHeight * resizeRatio;

        }

        // Runs even when the size already matches, returning a scaled copy with the same
        // dimensions; the float results are cut down to whole pixels here.
        image = Bitmap.createScaledBitmap(image, (int) destWidth, (int) destHeight, true);
        return image;
    }

    // Bitmap ko file mei save karo

    public Uri saveBitmap(Bitmap bitmap) {
        // Deletes every file in GhostHorror/Temp, writes the bitmap there as a PNG, adds an entry
        // for it to the MediaStore, and returns the file Uri. It returns null when the bitmap is
        // null or recycled, or when compressing or writing fails.
        File tempFileDirectory = new File(Environment.getExternalStorageDirectory() + "/GhostHorror/Temp");

        if (tempFileDirectory.isDirectory()) { // clear out previously saved temp files

            String[] children = tempFileDirectory.list();
            for (int i = 0; i < children.length; i++) {
                new File(tempFileDirectory, children[i]).delete();
            }

        }

        Uri imageUri = null;

        if (bitmap != null && !bitmap.isRecycled()) {

            File fileDirectory = new File(Environment.getExternalStorageDirectory() + "/GhostHorror/Temp");
            if (!fileDirectory.exists()) {
                fileDirectory.mkdirs();
            }

            int n = new Random().nextInt(1000);
            // The name is fixed as "temp_100.png", so each save replaces the previous one and
            // every returned Uri points to the same path.
            File outputFile = new File(fileDirectory, String.format("%s_%d.png", "temp", 100));


            if (outputFile.exists()) {
                if (outputFile.delete()) {
                    try {
                        outputFile.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            try (FileOutputStream fOut = new FileOutputStream(outputFile)) {
                // PNG is lossless, so the quality value 100 does not change the output; a false
                // result from compress means nothing usable was written, and null is returned.
                if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut))
                    return null;

            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }

            // The DATA column carries the absolute path so the MediaStore entry refers to the file
            // just written; the content Uri that insert returns is not kept, and callers receive
            // the file Uri instead.
            ContentValues values = new ContentValues(3);
            values.put(MediaStore.Images.Media.TITLE, "temp");
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
            values.put(MediaStore.MediaColumns.DATA, outputFile.getAbsolutePath());

            imageUri = Uri.fromFile(outputFile.getAbsoluteFile());

            getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

        }
        return imageUri;

    }

    @Override
    protected void onPostResume() {
        super.onPostResume();


    }

    @Override
    protected void onResume() {
        super.onResume();
        // Enables the buttons that the click handlers disabled, once the camera, gallery or
        // permission screen has returned control here.
        gallery.setClickable(true);
        camera.setClickable(true);

    }
    @Override
    protected void onRestart(){
        super.onRestart();
    }
    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop()

    {
        super.onStop();
    }



    /**
     * Set to true in onRequestPermissionsResult when the camera permission is granted.
     */
    boolean Permission_Granted = false;

    @Override
    protected void onDestroy() {

        // The banner is destroyed before the superclass tears down the activity.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();


    }



    /**
     * Runs only when some network reports CONNECTED, so without one even the cached list is not
     * shown. With AsyncTask's default serial executor the cache read finishes its background work
     * before the download starts, and the download then parses the refreshed file again.
     */
    public void parseUrl() {

        if (isConnectingToInternet()) {

            System.out.println("++++++++Entered");

            // show the cached ad list, then refresh it from the server
            new ReadUrlTask().execute();

            new DownloadurlTask().execute();

        }
    }

    /**
     * Reads the cached feed off the main thread and fills the app arrays and the grid on the main
     * thread.
     */
    public class ReadUrlTask extends AsyncTask<String, Void, NodeList>{

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected NodeList doInBackground(String... arg0) {

            try {


                FileInputStream Finp;
                File sdcard = Environment.getExternalStorageDirectory();
                // Must be the same file that DownloadurlTask writes to, in the external storage
                // root.
                File file = new File(sdcard, "2131623966choose_ads.xml");

                Finp = new FileInputStream(file.getPath());


                DocumentBuilderFactory dbFactory = DocumentBuilderFactory
                        .newInstance();
                try {
                    // Rejects any DOCTYPE when the parser supports this feature; when it does not,
                    // the exception is ignored and parsing continues with entity expansion turned
                    // off.
                    dbFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
                } catch (ParserConfigurationException ignored) {
                }
                dbFactory.setExpandEntityReferences(false);
                DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
                InputSource is = new InputSource(Finp);
                Document doc;
                try {
                    // The finally closes the file stream even when parsing throws.
                    doc = dBuilder.parse(is);
                } finally {
                    Finp.close();
                }

                doc.getDocumentElement().normalize();
                NodeList nodeList = doc.getElementsByTagName("application");

                System.out.println("Node" + nodeList.getLength());

                return nodeList;

            } catch (Exception e) {
                // A missing file or malformed XML ends here, and onPostExecute then receives null.
                System.out.println("XML Pasing Excpetion = " + e);
            }


            return null;

        }

        @Override
        protected void onPostExecute(NodeList nodeList) {


            // A null list throws on first use, and the empty catch leaves the grid as it was. Each
            // "application" element needs "apkid", "appname" and "imageurl" children with text; if
            // one is missing the loop stops and no adapter is attached on this pass.
            try {

                appidUrl = new String[nodeList.getLength()];
                appname = new String[nodeList.getLength()];
                appiconUrl = new String[nodeList.getLength()];

                for (int k = 0; k < nodeList.getLength(); k++) {

                    Element fstElmnt = (Element) nodeList.item(k);

                    NodeList apkid = fstElmnt.getElementsByTagName("apkid");
                    Element first_apkid = (Element) apkid.item(0);
                    NodeList first_apkid_List = first_apkid.getChildNodes();
                    String value1 = first_apkid_List.item(0).getNodeValue();
                    appidUrl[k] = value1;

                    System.out.println("+++++value1" + appidUrl.length);

                    // This local list hides the appname field, which is why the array is reached
                    // as ChooseOption.this.appname.
                    NodeList appname = fstElmnt.getElementsByTagName("appname");
                    Element second_appname = (Element) appname.item(0);
                    NodeList second_appname_List = second_appname.getChildNodes();
                    String value2 = second_appname_List.item(0).getNodeValue();
                    ChooseOption.this.appname[k] = value2;

                    System.out.println("++++++value2" + ChooseOption.this.appname.length);


                    NodeList iconurl = fstElmnt.getElementsByTagName("imageurl");
                    Element third_iconurl = (Element) iconurl.item(0);
                    NodeList iconurl_List = third_iconurl.getChildNodes();
                    String value3 = iconurl_List.item(0).getNodeValue();
                    appiconUrl[k] = value3;

                    System.out.println("+++++++++++value3" + appiconUrl.length);



                }

                if (appidUrl != null && appiconUrl != null
                        && ChooseOption.this.appname != null) {

                    // Attaching the adapter makes the grid call getView, which hides the logo and
                    // the more-apps text.
                    gridView1.setAdapter(new ImageAdapter(ChooseOption.this));

                }

            } catch (Exception e) {

            }

        }



    }



    /**
     * Downloads the feed into the cache file and then always runs ReadUrlTask again, so the grid
     * shows whatever file is on disk after the attempt; the result handed to onPostExecute is
     * always null.
     */
    public class DownloadurlTask extends AsyncTask<String, Void, URLConnection> {

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected URLConnection doInBackground(String... arg0) {

            try {
                URL url = new URL(startadUrl1);
                HttpURLConnection c = (HttpURLConnection) url.openConnection();
                // connect runs before the cache is touched, so a failed connection leaves the old
                // file in place; a failure after the delete can leave an empty or partial file
                // instead.
                c.connect();


                File sdcard = Environment.getExternalStorageDirectory();
                File file = new File(sdcard, "2131623966choose_ads.xml");
                if(file.exists()){
                    boolean deletefile = file.delete();
                    if (deletefile) {
                        System.out.println("******* file Deleted :");
                    } else {
                        System.out.println("******* file not Deleted :");
                    }
                }
                file.createNewFile();

                try (FileOutputStream fileOutput = new FileOutputStream(file);
                     InputStream inputStream = c.getInputStream()) {

                    int totalSize = c.getContentLength();
                    // Copies the body in 1 KB chunks until read reports the end of the stream; the
                    // try-with-resources closes both streams before the finally disconnects.
                    byte[] buffer = new byte[1024];
                    int bufferLength = 0;
                    // read the data
                    while ((bufferLength = inputStream.read(buffer)) > 0) {

                        // write the data
                        fileOutput.write(buffer, 0, bufferLength);
                    }
                } finally {
                    // the streams are closed above; close the connection
                    c.disconnect();
                }
                return null;

            } catch (MalformedURLException me) {
                me.printStackTrace();
            } catch (IOException ie) {
                ie.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(URLConnection result) {


            // Runs even when the download failed, falling back to the file on disk, or to no grid
            // if it cannot be parsed.
            new ReadUrlTask().execute();

        }
    }


    /**
     * One grid cell per entry in appidUrl, showing appname as the label and the icon loaded from
     * appiconUrl; getItem and getItemId both return the position itself.
     */
    public class ImageAdapter extends BaseAdapter {
        private Context context;
        LayoutInflater inflater = null;

        public ImageAdapter(Context c) {
            context = c;

        }

        @Override
        public int getCount() {
            // appname and appiconUrl are built with this same length, so any position valid here
            // is valid for them too.
            return appidUrl.length;
        }

        @Override
        public Object getItem(int position) {

            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // A new Holder is made on every call and is not stored on the view, so the child
            // lookups run on each bind.
            Holder holder = new Holder();

            View view = convertView;

            // A recycled cell is reused as it is; only a null convertView is inflated.
            if (convertView == null ) {

                inflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                view = inflater.inflate(R.layout.gridimagelist, null);
            }
            // Hides the activity's logo and more-apps text as soon as any cell is drawn.
            logo.setVisibility(View.INVISIBLE);
            text_moreapps.setVisibility(View.INVISIBLE);
            holder.layout_shape = (RelativeLayout) view.findViewById(R.id.layout_shape);

            holder.img = (ImageView) view.findViewById(R.id.imageView1);


            holder.download_or_not = (TextView) view.findViewById(R.id.textView1);
            holder.download_or_not.setText(appname[position]);

            Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/MyriadPro-Cond.otf");
            holder.download_or_not.setTypeface(tf);


            // Shows the placeholder until the icon loads; fit waits until the image view has been
            // measured, and centerInside keeps the icon's proportions within it.
            Picasso.with(context)
                    .load(appiconUrl[position])
                    .placeholder(R.drawable.ad_logo)
                    .fit()
                    .centerInside()
                    .into(holder.img);



            return view;
        }

        public class Holder {

            TextView download_or_not;
            ImageView img;
            RelativeLayout layout_shape;

        }

    }


    /**
     * Returns true when any network known to the ConnectivityManager is in the CONNECTED state,
     * and false when the service or its list is missing.
     */
    public boolean isConnectingToInternet() {
        ConnectivityManager connectivity = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            NetworkInfo[] info = connectivity.getAllNetworkInfo();
            if (info != null)
                for (int i = 0; i < info.length; i++)
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
        }
        return false;
    }

    /**
     * Looks at the top activity of the most recent task and returns true only when it belongs to
     * another package. An empty list or any exception, such as a null top activity, gives false,
     * which lets the done handler go ahead.
     */
    public boolean isApplicationSentToBackground(final Context context) {
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
            if (!tasks.isEmpty()) {
                ComponentName componentInfo = tasks.get(0).topActivity;

                if (!componentInfo.getPackageName().equals(context.getPackageName())) {
                    return true;
                }
            }
        }catch (Exception e) {

        }

        return false;
    }

}
