/*
 * Lets the user place ghost stickers over a photo, tint and fade them, and return the combined
 * picture to the caller. onCreate decodes the image named by the "temp_uri" extra, scales it to
 * fit the screen above a 60 dp strip, sizes rootlayout to match and wires the buttons. Tapping a
 * grid cell builds a StickerViewTattoo in clicked, adds it to rootlayout and mViews, and makes it
 * the sticker in edit. The seek bar and the colour buttons then act on mCurrentView, and value
 * names the drawable to re-tint. Saving draws rootlayout into a bitmap, writes it as a PNG on
 * external storage and hands its Uri back through setResult.
 */
package com.dalladex.ghosthorror;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import at.markushi.ui.CircleButton;

import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class GhostEditor extends AppCompatActivity {
    RelativeLayout tattoo_grid_layout,tattoo_selection;
    GridView tattoo_grd;
    private AdView adviewbanner;
    ImageView tattoo_image;
    RelativeLayout  main_tattoo_layout;
    /**
     * min and step turn seek bar progress into an alpha out of 255 in seekProg.
     */
    int size=10,min=85,step=1;
    /**
     * Static, so it holds the layout of the editor created most recently; every sticker is added
     * to it and TakeScreenShot captures it.
     */
    public static RelativeLayout rootlayout;
    ImageAdapter myImageAdapter;
    /**
     * value holds the drawable resource id of the sticker last added or reselected. id is
     * overwritten by ImageAdapter.getView with each cell's drawable id.
     */
    int id, value;
    /**
     * The sticker in edit mode, null until the first sticker is added; the seek bar and the tint
     * buttons act on it.
     */
    private StickerViewTattoo mCurrentView;
    /**
     * Stickers in the order they were added; onTop moves one to the end and onDeleteClick removes
     * it.
     */
    private ArrayList<View> mViews;
    /**
     * Static; holds the drawing-cache copy made by TakeScreenShot.
     */
    public static Bitmap bitmap;
    GridView cross_grid, feather_grid, other_grid;
    Float Alpha;
    private int mAlpha = 255;
    Bitmap imageBitmap;
    Uri imageUri, uri;
    /**
     * First set to the display size in pixels, then replaced in onCreate by the size of the scaled
     * photo.
     */
    public static int width, height;
    float density;
    ImageButton boy, girl, text, save_text_tatto, main_back,color,other,cancel_ghost_sticker;
    RelativeLayout boy_gridlayout, girl_gridlayout, text_gridlayout, other_gridlayout, boy_tattoo, girl_tattoo, text_tattoo, other_tattoo,back_Tattoo_Layout,color_tattoo,color_gridlayout;
    Bitmap screenshot;
    Button yes_tattoo, no_tattoo;
    ProgressDialog progressDialog;
    /**
     * Main-thread Handler created with the activity; it delays the back and save actions.
     */
    Handler handler=new Handler();
    SeekBar color_opacity;
    CircleButton circle_bg;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ghost_editor);

        // The display size is the box the photo is fitted into below.
        DisplayMetrics displaymetrics = getResources().getDisplayMetrics();
        width = displaymetrics.widthPixels;
        height = displaymetrics.heightPixels;
        density = getResources().getDisplayMetrics().density;

        boy = (ImageButton) findViewById(R.id.boy);
        color = (ImageButton) findViewById(R.id.color);
        girl = (ImageButton) findViewById(R.id.girl);
        text = (ImageButton) findViewById(R.id.text);
        other = (ImageButton) findViewById(R.id.other);
        save_text_tatto = (ImageButton) findViewById(R.id.save_text_tatto);
        tattoo_grid_layout = (RelativeLayout) findViewById(R.id.tattoo_grid_layout);
        tattoo_grd = (GridView) findViewById(R.id.tattoo_grd);
        tattoo_image = (ImageView) findViewById(R.id.tattoo_image);
        main_tattoo_layout = (RelativeLayout) findViewById(R.id.main_tattoo_layout);
        rootlayout = (RelativeLayout) findViewById(R.id.rootlayout);
        color_opacity= (SeekBar) findViewById(R.id.color_opacity);
        tattoo_selection = (RelativeLayout)findViewById(R.id.tattoo_selection);


        main_back = (ImageButton) findViewById(R.id.main_back);
        main_back.setColorFilter(0xFFFFFFFF);

        cancel_ghost_sticker = (ImageButton) findViewById(R.id.cancel_ghost_sticker);
        cancel_ghost_sticker.setColorFilter(0xFFFFFFFF);

        boy_gridlayout = (RelativeLayout) findViewById(R.id.boy_gridlayout);
        girl_gridlayout = (RelativeLayout) findViewById(R.id.girl_gridlayout);
        text_gridlayout = (RelativeLayout) findViewById(R.id.text_gridlayout);
        color_gridlayout = (RelativeLayout) findViewById(R.id.color_gridlayout);
        other_gridlayout = (RelativeLayout) findViewById(R.id.other_gridlayout);


        boy_tattoo = (RelativeLayout) findViewById(R.id.boy_tattoo);
        girl_tattoo = (RelativeLayout) findViewById(R.id.girl_tattoo);
        text_tattoo = (RelativeLayout) findViewById(R.id.text_tattoo);
        color_tattoo = (RelativeLayout) findViewById(R.id.color_tattoo);
        other_tattoo = (RelativeLayout) findViewById(R.id.other_tattoo);


        yes_tattoo = (Button) findViewById(R.id.yes_tattoo);
        no_tattoo = (Button) findViewById(R.id.no_tattoo);

        back_Tattoo_Layout = (RelativeLayout) findViewById(R.id.back_Tattoo_Layout);
        // The confirmation layout starts hidden and the selection panel visible; onBackPressed
        // branches on the panel's visibility.
        back_Tattoo_Layout.setVisibility(View.INVISIBLE);
        tattoo_selection.setVisibility(View.VISIBLE);
        // The black colour button starts out highlighted with the circlebg ring.
        circle_bg = (CircleButton)findViewById(R.id.blackbutton_img);
        circle_bg.setBackgroundResource(R.drawable.circlebg);
        boy_gridlayout.setBackgroundResource(R.drawable.background_color);
        // The caller passes the image as a Uri string under "temp_uri". If opening it fails, the
        // stream stays null and decodeStream returns null, which the check below handles.
        Uri uri = Uri.parse(getIntent().getStringExtra("temp_uri"));
        InputStream imageStream = null;
        try {
            imageStream = getContentResolver().openInputStream(uri);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        imageBitmap = BitmapFactory.decodeStream(imageStream);
        if (imageStream != null) try { imageStream.close(); } catch (IOException e) { e.printStackTrace(); }
        // A null bitmap means the data could not be read or decoded, so the user gets a toast and
        // the activity closes instead of showing an empty editor.
        if (imageBitmap == null) {
            Toast.makeText(getApplicationContext(), "Could not open the image", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // The fit box is the screen width by the screen height minus 60 dp. At density 3.0 on a
        // 1080 x 1920 screen that is 1080 x 1740 pixels.
        imageBitmap = resizeImageToNewSize(imageBitmap, width, (int) (height - (density * 60)));
        tattoo_image.setImageBitmap(imageBitmap);

        // rootlayout takes the exact size of the scaled photo, so the later screenshot covers the
        // picture and nothing around it.
        rootlayout.getLayoutParams().width = imageBitmap.getWidth();
        rootlayout.getLayoutParams().height = imageBitmap.getHeight();

        // From here on, width and height hold the scaled image size, not the display size.
        height = imageBitmap.getHeight();
        width = imageBitmap.getWidth();

        // 40 is the cell count, not an image id: ImageAdapter.getCount returns it.
        myImageAdapter = new ImageAdapter(getApplicationContext(), 40);
        tattoo_grd.setAdapter(myImageAdapter);

        // A touch that reaches rootlayout's own listener takes the current sticker out of edit
        // mode. Returning true consumes the event.
        rootlayout.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (mCurrentView != null) {
                    mCurrentView.setInEdit(false);
                }
                return true;
            }
        });
        mViews = new ArrayList<View>();

        boy_tattoo.setVisibility(View.VISIBLE);
        myImageAdapter = new ImageAdapter(getApplicationContext(), 40);
        tattoo_grd.setAdapter(myImageAdapter);
        tattoo_grd.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Hiding tattoo_selection marks that a sticker is on screen. onBackPressed then
                // asks for confirmation, and deleting a sticker shows the panel again.
                tattoo_selection.setVisibility(View.INVISIBLE);
                // Moves the colour highlight back to the black button for the new sticker.
                circle_bg.setBackgroundResource(0);
                circle_bg = (CircleButton)findViewById(R.id.blackbutton_img);
                circle_bg.setBackgroundResource(R.drawable.circlebg);
                // Grid position 0 maps to the drawable named "img_1" and position 39 to "img_40".
                // The name is resolved at run time, and getIdentifier returns 0 when no drawable
                // has it.
                int resID = getApplicationContext().getResources().getIdentifier("img_"+ (position+1), "drawable", getApplicationContext().getPackageName());
                clicked(resID);
            }
        });

        main_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The save button briefly shows the selected colour, and the activity closes 100
                // ms later.
                save_text_tatto.setColorFilter(	getResources().getColor(R.color.selected_color));

                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                        save_text_tatto.setColorFilter(	getResources().getColor(R.color.defalut_color));

                    }
                },100);
            }
        });

        // Closes at once, without going through the confirmation layout.
        cancel_ghost_sticker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();

            }
        });


        save_text_tatto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                save_text_tatto.setColorFilter(getResources().getColor(R.color.selected_color));
                // The dialog is shown first; the 300 ms delay gives it time to appear before the
                // capture and file write run on the main thread.
                progressDialog= ProgressDialog.show(GhostEditor.this,"Please Wait ","image is processing..");

                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Clear runs before the capture so that no sticker is in edit mode in the
                        // saved picture.
                        Clear();
                        imageUri = saveBitmapTemp(TakeScreenShot());
                        // On failure the dialog and the button colour are reset and the activity
                        // stays open, so the user can try again.
                        if (imageUri == null) {
                            Toast.makeText(getApplicationContext(), "Could not save the image", Toast.LENGTH_SHORT).show();
                            save_text_tatto.setColorFilter(getResources().getColor(R.color.defalut_color));
                            progressDialog.dismiss();
                            return;
                        }

                        Intent in = new Intent();

                        in.putExtra("text_image_tattoo", imageUri.toString());
                        // The caller reads result code 12 and the "text_image_tattoo" extra, which
                        // carries the saved file's Uri as a string.
                        setResult(12, in);
                        finish();
                        save_text_tatto.setColorFilter(getResources().getColor(R.color.defalut_color));
                        progressDialog.dismiss();

                    }
                },300);

            }
        });



        // yes_tattoo and no_tattoo answer the prompt that onBackPressed shows: yes closes the
        // editor and no hides the prompt so editing continues.
        yes_tattoo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back_Tattoo_Layout.setVisibility(View.INVISIBLE);
                finish();
            }
        });
        no_tattoo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back_Tattoo_Layout.setVisibility(View.INVISIBLE);
            }
        });

    }

    /**
     * Builds a sticker from the drawable id, wires its callbacks, lays it over the whole photo and
     * makes it the sticker in edit.
     */
    public void clicked(int id) {
        // Stored so that applytransparency can later decode the same drawable for tinting; onEdit
        // stores it again when this sticker is reselected.
        value = id;
        final StickerViewTattoo stickerView = new StickerViewTattoo(
                getApplicationContext());

        // The sticker starts with the untinted decoded drawable; later tints replace it through
        // addBitmap.
        stickerView.setBitmap(BitmapFactory.decodeResource(getResources(), value));
        // The listener closes over stickerView and id, so each sticker's callbacks act on that
        // sticker and restore its own drawable into value.
        stickerView.setOperationListener(new StickerViewTattoo.OperationListener() {
            @Override
            public void onDeleteClick() {
                // Deleting removes the sticker from both the list and the layout, then shows the
                // grid again so another can be picked.
                mViews.remove(stickerView);
                rootlayout.removeView(stickerView);
                tattoo_selection.setVisibility(View.VISIBLE);
            }

            @Override
            public void onEdit(StickerViewTattoo stickerView) {
                // Reselecting puts this sticker's drawable back into value, so the next tint
                // recolours this sticker's own image.
                value = id;
                mCurrentView.setInEdit(false);
                mCurrentView = stickerView;
                mCurrentView.setInEdit(true);
                // bringToFront changes the drawing order in rootlayout, so the selected sticker is
                // drawn over the others, in the screenshot as well.
                mCurrentView.bringToFront();
                // The seek bar listener reads mCurrentView on every change, so after this it
                // follows the sticker just selected.
                seekProg();
            }

            @Override
            public void onTop(StickerViewTattoo stickerView) {

                // Moves the sticker to the end of mViews. In [A, B, C] a call for A gives [B, C,
                // A], and a call for C returns at once. Only the list changes here, not the view
                // order.
                int position = mViews.indexOf(stickerView);
                if (position == mViews.size() - 1) {
                    return;
                }

                StickerViewTattoo stickerTemp = (StickerViewTattoo) mViews
                        .remove(position);
                mViews.add(mViews.size(), stickerTemp);
            }

            @Override
            public void onNext(StickerViewTattoo stickerView) {

            }

            @Override
            public void onRotate(StickerViewTattoo stickerView) {

            }

        });
        // MATCH_PARENT makes each sticker view cover the whole photo area.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);

        rootlayout.addView(stickerView, layoutParams);
        mViews.add(stickerView);

        // setCurrentEdit makes the new sticker mCurrentView and takes the previous one out of edit
        // mode.
        seekProg();
        setCurrentEdit(stickerView);

    }
    /**
     * Does the same as clicked for the given drawable id: the same callbacks, the same full-size
     * placement, and the new sticker becomes the one in edit.
     */
    public void clicked_color(int id) {
        value = id;
        final StickerViewTattoo stickerView = new StickerViewTattoo(
                getApplicationContext());

        stickerView.setBitmap(BitmapFactory.decodeResource(getResources(), value));
        stickerView.setOperationListener(new StickerViewTattoo.OperationListener() {
            @Override
            public void onDeleteClick() {
                mViews.remove(stickerView);
                rootlayout.removeView(stickerView);
                tattoo_selection.setVisibility(View.VISIBLE);
            }

            @Override
            public void onEdit(StickerViewTattoo stickerView) {
                value = id;
                mCurrentView.setInEdit(false);
                mCurrentView = stickerView;
                mCurrentView.setInEdit(true);
                mCurrentView.bringToFront();
                seekProg();
            }

            @Override
            public void onTop(StickerViewTattoo stickerView) {

                int position = mViews.indexOf(stickerView);
                if (position == mViews.size() - 1) {
                    return;
                }

                StickerViewTattoo stickerTemp = (StickerViewTattoo) mViews
                        .remove(position);
                mViews.add(mViews.size(), stickerTemp);
            }

            @Override
            public void onNext(StickerViewTattoo stickerView) {

            }

            @Override
            public void onRotate(StickerViewTattoo stickerView) {

            }

        });
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);

        rootlayout.addView(stickerView, layoutParams);
        mViews.add(stickerView);

        seekProg();
        setCurrentEdit(stickerView);

    }





    /**
     * Installs a seek bar listener that sets the alpha of whichever sticker is mCurrentView when
     * the bar moves. Each call replaces the previous listener.
     */
    private void seekProg() {
        color_opacity
                .setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                                                @Override
                                                public void onStopTrackingTouch(SeekBar seekBar) {
                                                }

                                                @Override
                                                public void onStartTrackingTouch(SeekBar seekBar) {
                                                }

                                                @Override
                                                public void onProgressChanged(SeekBar seekBar, int progress,
                                                                              boolean fromUser) {
                                                    System.out.println("PPPPPPPPPProgress"+progress);
                                                    // alpha starts at min so the sticker never fully disappears
                                                    double value = min + progress*step;
                                                    // View.setAlpha takes 0.0 to 1.0, so the value out
                                                    // of 255 is divided by 255.
                                                    mCurrentView.setAlpha((float) value / 255.0f);

                                                    System.out.println("!!!!!!!!!!!!value"+(value / 255.0));
                                                }
                                            }
                );
    }



    /**
     * Keeps at most one sticker in edit mode: the old one is switched off before the new one is
     * switched on.
     */
    private void setCurrentEdit(StickerViewTattoo stickerView) {

        if (mCurrentView != null) {
            mCurrentView.setInEdit(false);
        }
        mCurrentView = stickerView;
        stickerView.setInEdit(true);
    }




    /**
     * LightingColorFilter multiplies each colour channel by the matching channel of color over
     * 255, then adds the second argument. A grey pixel (200,200,200) tinted with #2196F3
     * (33,150,243) becomes about (25,117,190), plus 1 in blue from the add value. Alpha is left as
     * it is.
     */
    public static Bitmap changeBitmapColor(Bitmap sourceBitmap, int color) {
        // The copy is mutable, which a Canvas needs; the decoded source bitmap is not drawn on.
        Bitmap resultBitmap = sourceBitmap.copy(sourceBitmap.getConfig(), true);
        Paint paint = new Paint();

        LightingColorFilter filter = new LightingColorFilter(color, 1);
        System.out.println("########" + filter);

        paint.setColorFilter(filter);
        Canvas canvas = new Canvas(resultBitmap);

        // The copy is drawn back onto its own canvas through the filtering paint.
        canvas.drawBitmap(resultBitmap, 0, 0, paint);
        return resultBitmap;
    }





    /**
     * Recolours mCurrentView with a fixed colour for each button id and moves the ring highlight
     * to the pressed button. Each branch tints, calls addBitmap, clears the old highlight and
     * stores the pressed button in circle_bg.
     */
    public void applytransparency(View v) {
        switch (v.getId()) {
            case R.id.blackbutton_img:

                int black = Color.parseColor("#000000");
                // Each tint decodes the drawable in value afresh, so a new tint replaces the last
                // one rather than stacking on it. value holds the resource of the sticker in edit.
                Bitmap b1 = changeBitmapColor(BitmapFactory.decodeResource(getApplicationContext().getResources(), value), black);
                mCurrentView.addBitmap(b1);
                circle_bg.setBackgroundResource(0);
                circle_bg = (CircleButton)findViewById(R.id.blackbutton_img);
                break;
            case R.id.bluebutton_img:
                int blue = Color.parseColor("#2196F3");
                Bitmap b2 = changeBitmapColor(BitmapFactory.decodeResource(getApplicationContext().getResources(), value), blue);
                mCurrentView.addBitmap(b2);
                circle_bg.setBackgroundResource(0);
                circle_bg = (CircleButton)findViewById(R.id.bluebutton_img);
                break;
            case R.id.bluegraybutton_img:
                int blue_gray = Color.parseColor("#00526F");
                Bitmap b3 = changeBitmapColor(BitmapFactory.decodeResource(getApplicationContext().getResources(), value), blue_gray);
                mCurrentView.addBitmap(b3);
                circle_bg.setBackgroundResource(0);
                circle_bg = (CircleButton)findViewById(R.id.bluegraybutton_img);
                break;
            case R.id.brownbutton_img:
                int brown = Color.parseColor("#795548");
                Bitmap b4 = changeBitmapColor(BitmapFactory.decodeResource(getApplicationContext().getResources(), value), brown);
                mCurrentView.addBitmap(b4);
                circle_bg.setBackgroundResource(0);
                circle_bg = (CircleButton)findViewById(R.id.brownbutton_img);
                break;
            case R.id.extrabrownbutton_img:
                int extra_brown = Color.parseColor("#3E2723");
                Bitmap b5 = changeBitmapColor(BitmapFactory.decodeResource(getApplicationContext().getResources(), value), extra_brown);
                mCurrentView.addBitmap(b5);
                circle_bg.setBackgroundResource(0);
                circle_bg = (CircleButton)findViewById(R.id.extrabrownbutton_img);
                break;
            case R.id.extragreenbutton_img:
                int extra_green = Color.parseColor("#1B5E20");
                Bitmap b6 = changeBitmapColor(BitmapFactory.decodeResource(getApplicationContext().getResources(), value), extra_green);
                mCurrentView.addBitmap(b6);
                circle_bg.setBackgroundResource(0);
                circle_bg = (CircleButton)findViewById(R.id.extragreenbutton_img);
                break;
            case R.id.extraindigobutton_img:
                int extra_indigo = Color.parseColor("#283593");
                Bitmap b7 = changeBitmapColor(BitmapFactory.decodeResource(getApplicationContext().getResources(), value), extra_indigo);
                mCurrentView.addBitmap(b7);
                circle_bg.setBackgroundResource(0);
                circle_bg = (CircleButton)findViewById(R.id.extraindigobutton_img);
                break;
            case R.id.extraredbutton_img:
                int extra_red = Color.parseColor("#d50000");
                Bitmap b8 = changeBitmapColor(BitmapFactory.decodeResource(getApplicationContext().getResources(), value), extra_red);
                mCurrentView.addBitmap(b8);
                circle_bg.setBackgroundResource(0);
                circle_bg = (CircleButton)findViewById(R.id.extraredbutton_img);
                break;

            case R.id.greenbutton_img:
                int green = Color.parseColor("#4CAF50");
                Bitmap b9 = changeBitmapColor(BitmapFactory.decodeResource(getApplicationContext().getResources(), value), green);
                mCurrentView.addBitmap(b9);
                circle_bg.setBackgroundResource(0);
                circle_bg = (CircleButton)findViewById(R.id.greenbutton_img);
                break;

            case R.id.light1button_img:
                int light_1 = Color.parseColor("#582B51");
                Bitmap b10 = changeBitmapColor(BitmapFactory.decodeResource(getApplicationContext().getResources(), value), light_1);
                mCurrentView.addBitmap(b10);
                circle_bg.setBackgroundResource(0);
                circle_bg = (CircleButton)findViewById(R.id.light1button_img);
                break;
            case R.id.light2button_img:
                int light_2 = Color.parseColor("#262953");
                Bitmap b11 = changeBitmapColor(BitmapFactory.decodeResource(getApplicationContext().getResources(), value), light_2);
                mCurrentView.addBitmap(b11);
                circle_bg.setBackgroundResource(0);
                circle_bg = (CircleButton)findViewById(R.id.light2button_img);
                break;
            case R.id.light3button_img:
                int light_3 = Color.parseColor("#675931");
                Bitmap b12 = changeBitmapColor(BitmapFactory.decodeResource(getApplicationContext().getResources(), value), light_3);
                mCurrentView.addBitmap(b12);
                circle_bg.setBackgroundResource(0);
                circle_bg = (CircleButton)findViewById(R.id.light3button_img);
                break;

            case R.id.light4button_img:
                int light_4 = Color.parseColor("#305D4F");
                Bitmap b13 = changeBitmapColor(BitmapFactory.decodeResource(getApplicationContext().getResources(), value), light_4);
                mCurrentView.addBitmap(b13);
                circle_bg.setBackgroundResource(0);
                circle_bg = (CircleButton)findViewById(R.id.light4button_img);
                break;
            case R.id.lightbutton_img:
                int light_5 = Color.parseColor("#696366");
                Bitmap b14 = changeBitmapColor(BitmapFactory.decodeResource(getApplicationContext().getResources(), value), light_5);
                mCurrentView.addBitmap(b14);
                circle_bg.setBackgroundResource(0);
                circle_bg = (CircleButton)findViewById(R.id.lightbutton_img);
                break;
            case R.id.orangebutton_img:
                int orange = Color.parseColor("#FF9800");
                Bitmap b15 = changeBitmapColor(BitmapFactory.decodeResource(getApplicationContext().getResources(), value), orange);
                mCurrentView.addBitmap(b15);
                circle_bg.setBackgroundResource(0);
                circle_bg = (CircleButton)findViewById(R.id.orangebutton_img);
                break;
            case R.id.pinkbutton_img:
                int pink = Color.parseColor("#E91E63");
                Bitmap b16 = changeBitmapColor(BitmapFactory.decodeResource(getApplicationContext().getResources(), value), pink);
                mCurrentView.addBitmap(b16);
                circle_bg.setBackgroundResource(0);
                circle_bg = (CircleButton)findViewById(R.id.pinkbutton_img);
                break;

            case R.id.purplebutton_img:
                int purple = Color.parseColor("#9C27B0");
                Bitmap b17 = changeBitmapColor(BitmapFactory.decodeResource(getApplicationContext().getResources(), value), purple);
                mCurrentView.addBitmap(b17);
                circle_bg.setBackgroundResource(0);
                circle_bg = (CircleButton)findViewById(R.id.purplebutton_img);
                break;

            case R.id.redbutton_img:
                int red = Color.parseColor("#e53935");
                Bitmap b18 = changeBitmapColor(BitmapFactory.decodeResource(getApplicationContext().getResources(), value), red);
                mCurrentView.addBitmap(b18);
                circle_bg.setBackgroundResource(0);
                circle_bg = (CircleButton)findViewById(R.id.redbutton_img);
                break;
            case R.id.skybluebutton_img:
                int sky_blue = Color.parseColor("#03A9F4");
                Bitmap b19 = changeBitmapColor(BitmapFactory.decodeResource(getApplicationContext().getResources(), value), sky_blue);
                mCurrentView.addBitmap(b19);
                circle_bg.setBackgroundResource(0);
                circle_bg = (CircleButton)findViewById(R.id.skybluebutton_img);
                break;
            case R.id.tealbutton_img:
                int teal = Color.parseColor("#009688");
                Bitmap b20 = changeBitmapColor(BitmapFactory.decodeResource(getApplicationContext().getResources(), value), teal);
                mCurrentView.addBitmap(b20);
                circle_bg.setBackgroundResource(0);
                circle_bg = (CircleButton)findViewById(R.id.tealbutton_img);
                break;

            default:

                break;
        }
        // Runs after every branch, so the ring lands on the button just stored in circle_bg; for
        // an id not listed it is applied again to the same button.
        circle_bg.setBackgroundResource(R.drawable.circlebg);
    }


    /**
     * Grid adapter with imageId cells. Each cell loads a drawable by name, "img" + (position + 1),
     * so position 0 shows "img1". Items and item ids are just the positions.
     */
    public class ImageAdapter extends BaseAdapter {
        Context con;
        int imageId;
        int width, height;
        LayoutInflater inflater = null;

        public ImageAdapter(Context con, int imageId) {
            this.con = con;
            this.imageId = imageId;
            DisplayMetrics displaymetrics = con.getResources().getDisplayMetrics();
            this.width = displaymetrics.widthPixels;
            this.height = displaymetrics.heightPixels;

        }

        public int getCount() {
            return this.imageId;
        }

        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder;
            // Inflates gridimagelist only when no view is recycled; a recycled cell is reused and
            // only its image changes.
            if (convertView == null) {
                inflater = (LayoutInflater) con
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.gridimagelist, null);
            }

            holder = new Holder();
            holder.img = (ImageView) convertView.findViewById(R.id.imageView1);
            System.out.println("!!!!!!!!!!!! position "+position);
            // Writes the activity's id field as a side effect. The value is this cell's drawable,
            // or 0 when no drawable has that name.
            id = con.getResources().getIdentifier("img" + (position + 1), "drawable", con.getPackageName());

            holder.img.setImageResource(id);
            return convertView;
        }

        public class Holder {
            ImageView img;
            RelativeLayout img2;
        }

    }


    /**
     * Draws rootlayout, the photo and every sticker in it, into a new ARGB_8888 bitmap. The
     * drawing-cache copy supplies only the size and stays in the static bitmap field; the returned
     * picture comes from draw(c).
     */
    public Bitmap TakeScreenShot() {
        View z = findViewById(R.id.rootlayout);
        z.setDrawingCacheEnabled(true);
        bitmap = Bitmap.createBitmap(z.getDrawingCache());
        z.setDrawingCacheEnabled(false);

        screenshot = Bitmap.createBitmap(bitmap.getWidth(),bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(screenshot);
        z.draw(c);
        return screenshot;
    }

    public Uri saveBitmapTemp(Bitmap bitmap) {
        Uri uri = null;
        // Returns null when the bitmap is null or recycled, or when the file cannot be written.
        if (bitmap != null && !bitmap.isRecycled()) {
            // Output goes to GhostHorror/Temp under external storage, and the folder is created
            // when it is absent.
            File f = new File(Environment.getExternalStorageDirectory() + "/GhostHorror/Temp");
            if (!f.exists()) {
                f.mkdirs();
            }

            // String.format gives "_100.png", so every save writes the same temp_100.png over the
            // previous one.
            File imageFile = new File(f, "temp" + String.format("_%d.png", 100));

            // An existing file is deleted and created again empty before the new PNG is written.
            if (imageFile != null && imageFile.exists()) {
                if (imageFile.delete()) {
                    try {
                        imageFile.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            try (FileOutputStream imageFileFOS = new FileOutputStream(imageFile)) {
                // PNG is lossless, so the quality value 100 is ignored. A false return from
                // compress makes the method return null.
                if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100,imageFileFOS))
                    return null;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }

            ContentValues values = new ContentValues(3);
            values.put(MediaStore.Images.Media.TITLE, "temp");
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
            values.put(MediaStore.MediaColumns.DATA,imageFile.getAbsolutePath());
            uri = Uri.fromFile(imageFile.getAbsoluteFile());

            getContentResolver().insert(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            System.out.println("imageFile" + imageFile);

        }
        return uri;
    }

    /**
     * Scales to fit inside newWidth x newHeight with the same aspect ratio, using the smaller of
     * the two ratios. For 2000 x 3000 into 1080 x 1740 the ratios are 0.54 and 0.58, so 0.54 gives
     * 1080 x 1620. A 500 x 500 image is scaled up to 1080 x 1080. Any exception returns the bitmap
     * unscaled.
     */
    public Bitmap resizeImageToNewSize(Bitmap bitmap, int newWidth, int newHeight) {
        try {
            float newsize;
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            float scaleWidth, scaleHeight;
            if (height == newHeight && width == newWidth) {
                scaleWidth = newWidth;
                scaleHeight = newHeight;

            } else {
                if (((float) newWidth / width) < ((float) newHeight / height))
                    newsize = ((float) newWidth / width);
                else
                    newsize = ((float) newHeight / height);
                scaleWidth = newsize * width;
                scaleHeight = newsize * height;
            }
            // The float sizes are cut to int, so 1619.9 becomes 1619.
            return Bitmap.createScaledBitmap(bitmap, (int) scaleWidth, (int) scaleHeight, true);
        }catch (Exception e){
            return bitmap;
        }
    }


    /**
     * Takes the current sticker out of edit mode. It runs before a capture so that no sticker is
     * in edit mode in the screenshot.
     */
    private void Clear() {
        if (mCurrentView != null) {
            mCurrentView.setInEdit(false);
        }
    }

    /**
     * If tattoo_selection is visible (at start, and again after any sticker is deleted), Back
     * closes the editor at once. Otherwise it shows back_Tattoo_Layout, and its yes and no buttons
     * decide.
     */
    public void onBackPressed() {

        if( tattoo_selection.getVisibility()==View.VISIBLE)
        {
            finish();
        }
        else
        {
            back_Tattoo_Layout.setVisibility(View.VISIBLE);
        }
    };

    @Override
    protected void onPause() {
        // removeMessages(0) clears pending messages with what 0 from this handler. Any progress
        // dialog still showing is dismissed when the activity pauses.
        if (handler!=null){
            handler.removeMessages(0);
        }
        if(progressDialog!=null)
        {
            progressDialog.dismiss();
        }
        super.onPause();
    }

}
