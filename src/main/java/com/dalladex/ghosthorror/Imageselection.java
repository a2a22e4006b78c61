/*
 * Lets the user lay a ghost picture over a photo given by URI, then move, pinch, rotate, mirror,
 * tint and edge-fade it, flatten it into the photo, and save or share the result. onCreate decodes
 * and shrinks the photo; checkImageRotation shows it and, once laid out, sizes the root to the
 * picture and calls RotatePanZoomGhost to set up gesture detectors. Gesture listeners update
 * shared scale, rotation, focus and alpha fields, which onTouch turns into the ghost's matrix. The
 * ghost bitmaps myLogo, temp, temp1 and flip_bitmap, plus myFilter, are shared by the picker, the
 * flip button, bit and applyFilter.
 */
package com.dalladex.ghosthorror;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bosphere.fadingedgelayout.FadingEdgeLayout;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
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

/**
 * Acts as the touch listener of the ghost view, attached in RotatePanZoomGhost, and as the click
 * handler for the ghost picker buttons, whose ids onClick matches.
 */
public class Imageselection extends Activity implements
        View.OnTouchListener, View.OnClickListener{

	/**
	 * Flip type codes passed to flip; any other value makes flip return null.
	 */
	static final int FLIP_VERTICAL = 1;
	static final int FLIP_HORIZONTAL = 2;
	ImageView selectedImageView ;
	static {
		// Loads the native library once, when the class is initialised and before any instance
		// exists; Filter.processFilter in applyFilter and getFilteredImage relies on it.
		System.loadLibrary("NativeImageProcessor");
	}

	ProgressDialog progressDialog;
	ImageButton suit, flipview1, save, done, reset, share, opacitybutton,selectedFilterButton;
	private ShoveGestureDetector mShoveDetector;
	private MoveGestureDetector mMoveDetector;
	ImageButton effects;
	SeekBar barOpacity;
	ImageView ghost ;
	/**
	 * temp is the ghost source that bit redraws, temp1 is its redrawn copy, bim is the last
	 * flattened screenshot, and OriginalImages is the decoded, downsized photo that
	 * checkImageRotation falls back to.
	 */
	Bitmap temp, temp1, bim,OriginalImages;
	RelativeLayout rLayout_fadeScroll;
	HorizontalScrollView effectsScroll;
	/**
	 * Screen size in pixels, read once in onCreate and used only for the first shrink of the photo
	 * there.
	 */
	int D_width, D_height;
	/**
	 * mMatrix places the ghost. onTouch rebuilds it from scratch on every touch, while
	 * RotatePanZoomGhost adds its scale and translation to whatever it already holds.
	 */
	private Matrix mMatrix = new Matrix();
	// These matrices will be used to scale points of the image
	Matrix matrix;
	/**
	 * finalWidth and finalHeight hold the measured size of the photo view, set in the pre-draw
	 * callback; MoveListener uses them as upper bounds for the ghost's centre.
	 */
	int finalWidth;
	AdView adView1;
	int finalHeight;
	/**
	 * Activity-level pinch detector, fed by onTouchEvent, that scales the photo view through
	 * matrix.
	 */
	ScaleGestureDetector scaleGestureDetector;
	boolean isFirstImgWidth = false;
	private ScaleGestureDetector mScaleDetector;
	private RotateGestureDetector mRotateDetector;
	/**
	 * Floor checked in RotatePanZoomGhost; at or below it, the starting scale is forced to 0.2.
	 */
	private float minScaleFactor = 0.1f;
	/**
	 * True after done has flattened the ghost into the photo. reset reloads the photo only while
	 * this is true, and then clears it.
	 */
	boolean isDoneClicked = false;
	/**
	 * imageFile, imagePath and savedImageUri describe the latest save; saveBitmap writes them and
	 * the share handler reads them right after.
	 */
	File imageFile;
	/**
	 * Gesture state shared by the listeners and onTouch. Scale starts at 0.4 and ScaleListener
	 * keeps it within 0.1 to 1.0. Rotation is in degrees, focus is the ghost centre in view
	 * pixels, and alpha runs from 0 to 255.
	 */
	private float mScaleFactor = .4f;
	private float mRotationDegrees = 0.f;
	private float mFocusX = 0.f;
	private float mFocusY = 0.f;
	private int mAlpha = 255;
	/**
	 * Holds the base picture's size during layout, then the ghost drawable's size once
	 * RotatePanZoomGhost has run.
	 */
	private int mImageWidth;
	private int mImageHeight;
	Uri savedImageUri;
	/**
	 * Longest side allowed before scaleImage subsamples. It is set to the screen width in onCreate
	 * and, being static, is shared by all instances.
	 */
	static int MAX_IMAGE_DIMENSION;
	FadingEdgeLayout fading_edge_layout;
	/**
	 * URI of the photo from the launching intent; checkImageRotation decodes it again on each
	 * call, including from reset.
	 */
	Uri selectedImage = null;
	HorizontalScrollView horizontalScrollView;
	InterstitialAd mInterstitialAd;
	/**
	 * The ghost after bit and getFilteredImage: temp1 with myFilter applied, or temp1 itself when
	 * no filter is chosen. The flip button shows it or its mirror.
	 */
	Bitmap flip_bitmap;
	String imagePath;
	TextView textView_done,textView_reset,textView_suits,textView_effects,textView_fade,textView_flip,textView_share;
	// check if the flip button clicked
	Boolean val = true;
	
	/**
	 * Records whether showFullscreenAd_Share showed the interstitial on its last call.
	 */
	boolean isAdShown = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window feature must be requested before setContentView; the platform rejects it once
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.imageselection);

		// The interstitial is offered only while an activity of this app is on top.
		if(!isApplicationSentToBackground(this))
		{
			showFullscreenAd_Share();
		}
		textView_done=(TextView) findViewById(R.id.textView_done);
		textView_reset=(TextView) findViewById(R.id.textView_reset);
		rLayout_fadeScroll = (RelativeLayout) findViewById(R.id.rLayout_fadeScroll);

		flipview1 = (ImageButton) findViewById(R.id.flipview);
		flipview1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Flip needs a ghost on screen; without one, only a toast is shown.
				if (ghost.getDrawable() == null) {
					Toast.makeText(
							getApplicationContext(),
							"Please add ghostimage to apply flip",
							Toast.LENGTH_LONG).show();

				} else {
					// The button and its label flash the selected colour and go back to white 300
					// ms later through a handler on the main thread.
					flipview1.setColorFilter(getResources().getColor(R.color.selected_color));
					textView_flip.setTextColor(getResources().getColor(R.color.selected_color));

					Handler handler = new Handler();
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							flipview1.setColorFilter(Color.WHITE,android.graphics.PorterDuff.Mode.MULTIPLY);
							textView_flip.setTextColor(Color.WHITE);
						}
					}, 300);

				// val true means the ghost is currently shown unmirrored; each press toggles it.
				// bit() redraws temp and refreshes flip_bitmap, so both branches can show the
				// copy with the current filter. myLogo is updated so later filters start from
				// the mirrored or unmirrored source.
				if (val == true) {
					val = false;
					bit();
					myLogo = flip(temp, FLIP_HORIZONTAL);
					ghost.setImageBitmap(flip(flip_bitmap, FLIP_HORIZONTAL));
					flipview1.setImageResource(R.drawable.flip_3);
				}

				else {
					val = true;
					bit();
					myLogo = temp;
					ghost.setImageBitmap(flip_bitmap);
					flipview1.setImageResource(R.drawable.flip_4);
				}
			}}
		});

		selectedImageView = (ImageView) findViewById(R.id.bottom);
		ghost = (ImageView) findViewById(R.id.top);
		suit = (ImageButton) findViewById(R.id.selectsuitbutton);
		share = (ImageButton) findViewById(R.id.shareimagebutton);
		barOpacity = (SeekBar) findViewById(R.id.opacity);
		opacitybutton = (ImageButton) findViewById(R.id.opacitybutton);

		// setMin exists only from API 26. On older versions, the clamp in the seek bar listener
		// keeps the fade at 20 or more instead.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			barOpacity.setMin(20);
		}

		textView_suits = (TextView) findViewById(R.id.textView_seletsuit);
		textView_effects = (TextView)findViewById(R.id.textView_effects);
		textView_fade = (TextView) findViewById(R.id.textView_fade);
		textView_flip=(TextView) findViewById(R.id.textView_flip);
		textView_share=(TextView) findViewById(R.id.textView_save);


		reset = (ImageButton) findViewById(R.id.reset);

		done = (ImageButton) findViewById(R.id.SaveHair);

		save = (ImageButton) findViewById(R.id.save);

		effects = (ImageButton) findViewById(R.id.effects_button);

		textView_effects = (TextView) findViewById(R.id.textView_effects);

		fading_edge_layout = (FadingEdgeLayout) findViewById(R.id.fading_edge_layout);

		horizontalScrollView = (HorizontalScrollView) findViewById(R.id.scrollViewImages);

		effectsScroll = (HorizontalScrollView)findViewById(R.id.effectsScroll);
		// Both option rows start hidden; the suit, effects and opacity buttons toggle them.
		effectsScroll.setVisibility(HorizontalScrollView.INVISIBLE);

		// Filter1, which means no filter, starts highlighted; applyFilter moves the highlight.
		selectedFilterButton = (ImageButton) findViewById(R.id.Filter1);
		selectedFilterButton.setBackgroundResource(R.drawable.transparent_bg);
		barOpacity.setOnSeekBarChangeListener(barOpacityOnSeekBarChangeListener);

        rLayout_fadeScroll.setVisibility(RelativeLayout.INVISIBLE);
		
		opacitybutton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Toggles the fade row. Any visibility other than these two, such as GONE, is left
				// unchanged.
				if (rLayout_fadeScroll.getVisibility() == RelativeLayout.INVISIBLE) {
					rLayout_fadeScroll.setVisibility(RelativeLayout.VISIBLE);
				} else if (rLayout_fadeScroll.getVisibility() == RelativeLayout.VISIBLE) {
					rLayout_fadeScroll.setVisibility(RelativeLayout.INVISIBLE);
				}
			}
		});


		DisplayMetrics metrics = getResources().getDisplayMetrics();
		int screenWidth = metrics.widthPixels;
		int screenHeight = metrics.heightPixels;



		// These matrices will be used to scale points of the image
		matrix = new Matrix();
		// A pinch that no view consumes scales the photo view through matrix; see
		// PhotoScaleListener.
		scaleGestureDetector = new ScaleGestureDetector(this,new PhotoScaleListener());

		// scaleImage subsamples any photo whose upright width or height exceeds this value.
		MAX_IMAGE_DIMENSION = screenWidth;

		// The photo URI comes from the intent extra image_Uri and is kept in selectedImage for
		// checkImageRotation and reset.
		String imagePath = getIntent().getStringExtra("image_Uri");
		selectedImage = Uri.parse(imagePath);
		if (selectedImage == null) {
			return;
		}
		// If the stream cannot be opened, it stays null; decodeStream then returns null, and the
		// check below shows a toast.
		InputStream imageStream = null;
		try {
			imageStream = getContentResolver().openInputStream(selectedImage);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		OriginalImages = BitmapFactory.decodeStream(imageStream);
		if (imageStream != null) try { imageStream.close(); } catch (IOException e) { e.printStackTrace(); }
		// A null decode covers both an unreadable stream and non-image data. Setup returns here,
		// so none of the button handlers below are attached.
		if(OriginalImages == null){
			Toast.makeText(Imageselection.this, "Please select image", Toast.LENGTH_SHORT).show();
			return;
		}

		mImageWidth = OriginalImages.getWidth();
		mImageHeight = OriginalImages.getHeight();
		// Get device dimensions
		DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
		D_width = displayMetrics.widthPixels;
		D_height =  	displayMetrics.heightPixels;


		// Shrinks by 0.8 per step only when both sides exceed the screen by 100 px or more,
		// stepping on the shorter side. On a 1080 × 1920 screen, a 4000 × 3000 image is landscape:
		// height steps 3000 → 2400 → 1920 (under 2020) and width 4000 → 3200 → 2560, giving 2560 ×
		// 1920.
		if (mImageWidth >= D_width+100 && mImageHeight >= D_height+100) {

						if (mImageWidth < mImageHeight) {
							while (mImageWidth >= D_width+100) {
								mImageWidth = (int) (mImageWidth * 0.8);
								mImageHeight = (int) (mImageHeight * 0.8);
							}
							OriginalImages = Bitmap.createScaledBitmap(OriginalImages,
									mImageWidth, mImageHeight, false);
						} else {
							while (mImageHeight >= D_height+100) {
								mImageWidth = (int) (mImageWidth * 0.8);
								mImageHeight = (int) (mImageHeight * 0.8);
							}
							OriginalImages = Bitmap.createScaledBitmap(OriginalImages,
									mImageWidth, mImageHeight, false);
						}

					}

		if(OriginalImages == null){
			Toast.makeText(Imageselection.this, "Please select image", Toast.LENGTH_SHORT).show();
			return;
		}else {
		// The sizes are read again from the bitmap because the shrink may have replaced it.
		mImageWidth = OriginalImages.getWidth();
		mImageHeight = OriginalImages.getHeight();
		
	
		System.out.println("mImageWidth"+mImageWidth +  "mImageHeight"+ mImageHeight);
		// Passing true makes the pre-draw callback call RotatePanZoomGhost, which sets up the
		// ghost's touch handling.
		checkImageRotation(true);
		horizontalScrollView.setVisibility(HorizontalScrollView.INVISIBLE);
		}
		
		done.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				changeColors();
				effectsScroll.setVisibility(HorizontalScrollView.INVISIBLE);
				horizontalScrollView.setVisibility(HorizontalScrollView.INVISIBLE);
				rLayout_fadeScroll.setVisibility(RelativeLayout.INVISIBLE);
				done.setColorFilter(getResources().getColor(R.color.selected_color));
				textView_done.setTextColor(getResources().getColor(R.color.selected_color));

				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						done.setColorFilter(Color.WHITE,android.graphics.PorterDuff.Mode.MULTIPLY);
						textView_done.setTextColor(Color.WHITE);
					}
				}, 300);

				// The screenshot must be taken before the ghost is cleared so that it includes the
				// ghost. It then becomes the photo view's bitmap, so later ghosts stack on top of
				// it.
				isDoneClicked = true;
				bim = getScreenShot();
				selectedImageView.setImageBitmap(bim);
				ghost.setImageBitmap(null);
				ghost.setImageDrawable(null);
			}
		});

		reset.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// A toast is shown when there is neither a ghost on screen nor a flattened one to
				// undo.
				if (ghost.getDrawable() == null && !isDoneClicked) {
					Toast.makeText(getApplicationContext(), "Please add atleast one ghost image by clicking done", Toast.LENGTH_LONG).show();
				} else {
					reset.setColorFilter(getResources().getColor(R.color.selected_color));
					textView_reset.setTextColor(getResources().getColor(R.color.selected_color));

					Handler handler = new Handler();
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							reset.setColorFilter(Color.WHITE,android.graphics.PorterDuff.Mode.MULTIPLY);
							textView_reset.setTextColor(Color.WHITE);
						}
					}, 300);

				// Reloads the photo from selectedImage, dropping flattened ghosts. Passing false
				// keeps the existing ghost gesture setup. A ghost that is placed but not yet
				// flattened only gets the toast.
				if (isDoneClicked) {
					isDoneClicked = false;
					checkImageRotation(false);
				} else {
					Toast.makeText(getApplicationContext(), "Please add atleast one ghost image by clicking done", Toast.LENGTH_LONG).show();
				}}
			}
		});

		suit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The suit button toggles the ghost picker row together with the fade row and
				// always hides the effects row.
				changeColors();
				suit.setColorFilter(getResources().getColor(R.color.selected_color));
				textView_suits.setTextColor(getResources().getColor(R.color.selected_color));
				effectsScroll.setVisibility(HorizontalScrollView.INVISIBLE);
				if (horizontalScrollView.getVisibility() == HorizontalScrollView.INVISIBLE) {
					horizontalScrollView.setVisibility(HorizontalScrollView.VISIBLE);
					rLayout_fadeScroll.setVisibility(RelativeLayout.VISIBLE);
				} else {
					suit.setColorFilter(getResources().getColor(R.color.defalut_color));
					textView_suits.setTextColor(getResources().getColor(R.color.defalut_color));
					horizontalScrollView.setVisibility(HorizontalScrollView.INVISIBLE);
					rLayout_fadeScroll.setVisibility(RelativeLayout.INVISIBLE);
				}

			}
		});

		effects.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Effects need a ghost, because applyFilter redraws myLogo.
				if (ghost.getDrawable() == null) {
					Toast.makeText(getApplicationContext(),
							"Plese add ghost image to apply effects", Toast.LENGTH_LONG).show();
				} else {
					changeColors();
					effects.setColorFilter(getResources().getColor(R.color.selected_color));
					textView_effects.setTextColor(getResources().getColor(R.color.selected_color));

					horizontalScrollView.setVisibility(HorizontalScrollView.INVISIBLE);
					
					if (effectsScroll.getVisibility() == HorizontalScrollView.INVISIBLE) {
						effectsScroll.setVisibility(HorizontalScrollView.VISIBLE);
						rLayout_fadeScroll.setVisibility(RelativeLayout.VISIBLE);
						
						effects.setColorFilter(getResources().getColor(R.color.selected_color), PorterDuff.Mode.MULTIPLY);
						textView_effects.setTextColor(getResources().getColor(R.color.selected_color));

					} else {
						effects.setColorFilter(getResources().getColor(R.color.defalut_color));
						textView_effects.setTextColor(getResources().getColor(R.color.defalut_color));
						effectsScroll.setVisibility(HorizontalScrollView.INVISIBLE);
						rLayout_fadeScroll.setVisibility(RelativeLayout.INVISIBLE);
					
					}
				}
			}
		});

		share.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				changeColors();
				share.setColorFilter(getResources().getColor(R.color.selected_color));
				textView_share.setTextColor(getResources().getColor(R.color.selected_color));
				// The dialog is shown before the capture and save run synchronously on the main
				// thread, and each of the three branches below dismisses it.
				progressDialog = ProgressDialog.show(Imageselection.this, "Please Wait", "Image is saving");
				effectsScroll.setVisibility(HorizontalScrollView.INVISIBLE);
				horizontalScrollView.setVisibility(HorizontalScrollView.INVISIBLE);
				rLayout_fadeScroll.setVisibility(RelativeLayout.INVISIBLE);

				

				// saveBitmap sets imageFile, imagePath and savedImageUri, so it must run before
				// the branches below read them. A null savedImageUri means the write failed. If
				// the app has gone to the background, the saved file is removed instead of shared.
				bim = getScreenShot();
				saveBitmap(bim);
				
				if (savedImageUri == null) {
					progressDialog.dismiss();
					Toast.makeText(getApplicationContext(), "Could not save the image", Toast.LENGTH_SHORT).show();
				} else if(isApplicationSentToBackground(Imageselection.this)) {
					progressDialog.dismiss();
					deleteImages(getApplicationContext(), imagePath, imageFile);
				}
				else {
					// ShareImage receives the file URI as a string under imageToShare-uri, with
					// request code 2.
					Intent intent = new Intent(Imageselection.this,
							ShareImage.class);
					intent.putExtra("imageToShare-uri",
							savedImageUri.toString());
					startActivityForResult(intent, 2);
					progressDialog.dismiss();

				}

				// Restores the share tint after 500 ms, whichever branch ran.
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						share.setColorFilter(getResources().getColor(R.color.defalut_color));
						textView_share.setTextColor(getResources().getColor(R.color.defalut_color));
					}
				}, 500);
			}
		});

	}
	/**
	 * Called from the pre-draw callback with the photo view's measured size. Centres the ghost at
	 * mScaleFactor and creates the four detectors that onTouch feeds. The touch listener and the
	 * detectors are both set within this call on the main thread, so no touch arrives before the
	 * detectors exist. Example with a 600 × 800 drawable in a 1080 × 810 view: the scaled centre
	 * is 120, 160, so the ghost is shifted to 420, 245.
	 */
	public void RotatePanZoomGhost(int fwidth, int fheight) {

		// Start from the centre of the view
		mFocusX = fwidth / 2.0f;
		mFocusY = fheight / 2.0f;

		System.out.println(" mFocusX : ++++ " + mFocusX+ " mFocusY : ++++ " + mFocusY);

		// we here are calling an ImageView to capture the rotation and zoom of the ghost
		ImageView imageView = (ImageView) findViewById(R.id.top);
		imageView.setOnTouchListener(this);

		// The ghost size is taken from img_1, not from the ghost being shown, and it replaces the
		// photo size held in mImageWidth and mImageHeight.
		Drawable bitmap = getResources().getDrawable(R.drawable.img_1);
		mImageHeight = bitmap.getIntrinsicHeight();
		mImageWidth   = bitmap.getIntrinsicWidth();
		// Initially set the location to be in the middle and the scale to be
		// 0.4
		float scaledImageCenterX = (mImageWidth * mScaleFactor) / 2;
		float scaledImageCenterY = (mImageHeight * mScaleFactor) / 2;
		// With the default of 0.4, the branch below is skipped; it runs only when the scale is 0.1
		// or less.
		mMatrix.postScale(mScaleFactor, mScaleFactor);
		if (mScaleFactor <= minScaleFactor) {
			mScaleFactor = 0.2f;
			mMatrix.postScale(mScaleFactor, mScaleFactor);
		}
		// The translation is applied after scaling so that the scaled centre lands on the focus
		// point.
		mMatrix.postTranslate(mFocusX - scaledImageCenterX, mFocusY - scaledImageCenterY);
		imageView.setImageMatrix(mMatrix);
		System.out.println("MFocus x:" + mFocusX + "MFocus y:" + mFocusY+ "Nex x" + (mFocusX - scaledImageCenterX) + "New Y:"
				+ (mFocusY - scaledImageCenterY));

		// Call out the ScaleListener, RotateListener, MoveListener, and
		// ShoveListener classes that have been instantiated
		mScaleDetector = new ScaleGestureDetector(getApplicationContext(),new ScaleListener());
		mRotateDetector = new RotateGestureDetector(getApplicationContext(),new RotateListener());
		mMoveDetector = new MoveGestureDetector(getApplicationContext(), new MoveListener());
		mShoveDetector = new ShoveGestureDetector(getApplicationContext(),new ShoveListener());

	}

	Bitmap myLogo;

	/**
	 * Returns a new mirrored copy and leaves the source bitmap as it is. preScale(-1, 1) mirrors
	 * left to right and (1, -1) top to bottom; createBitmap with this matrix shifts the result
	 * back so it starts at the origin, and filtering is on.
	 */
	public static Bitmap flip(Bitmap bitmap, int type) {
		Matrix matrix = new Matrix();
		if (type == FLIP_VERTICAL) {
			matrix.preScale(1.0f, -1.0f);
		} else if (type == FLIP_HORIZONTAL) {
			matrix.preScale(-1.0f, 1.0f);
		} else {
			return null;
		}

		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
				bitmap.getHeight(), matrix, true);
	}

	/**
	 * Each picker case loads one drawable as myLogo and shows it; the setImageResource call is
	 * replaced at once by setImageBitmap. An unmatched id falls to default, and the steps after
	 * the switch still run with the previous myLogo.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.imgButton1:
			ghost.setImageResource(R.drawable.img_1);
			myLogo = ((BitmapDrawable) getResources().getDrawable(R.drawable.img_1)).getBitmap();
			ghost.setImageBitmap(myLogo);
			break;
		case R.id.imgButton2:
			ghost.setImageResource(R.drawable.img_2);
			myLogo = ((BitmapDrawable) getResources().getDrawable(R.drawable.img_2)).getBitmap();
			ghost.setImageBitmap(myLogo);
			break;
		case R.id.imgButton3:
			ghost.setImageResource(R.drawable.img_3);
			myLogo = ((BitmapDrawable) getResources().getDrawable(R.drawable.img_3)).getBitmap();
			ghost.setImageBitmap(myLogo);
			break;
		case R.id.imgButton4:
			ghost.setImageResource(R.drawable.img_4);
			myLogo = ((BitmapDrawable) getResources().getDrawable(R.drawable.img_4)).getBitmap();
			ghost.setImageBitmap(myLogo);
			break;
		case R.id.imgButton5:
			ghost.setImageResource(R.drawable.img_5);
			myLogo = ((BitmapDrawable) getResources().getDrawable(R.drawable.img_5)).getBitmap();
			ghost.setImageBitmap(myLogo);
			break;
		case R.id.imgButton6:
			ghost.setImageResource(R.drawable.img_6);
			myLogo = ((BitmapDrawable) getResources().getDrawable(R.drawable.img_6)).getBitmap();
			ghost.setImageBitmap(myLogo);
			break;
		case R.id.imgButton7:
			ghost.setImageResource(R.drawable.img_7);
			myLogo = ((BitmapDrawable) getResources().getDrawable(R.drawable.img_7)).getBitmap();
			ghost.setImageBitmap(myLogo);
			break;
		case R.id.imgButton8:
			ghost.setImageResource(R.drawable.img_8);
			myLogo = ((BitmapDrawable) getResources().getDrawable(R.drawable.img_8)).getBitmap();
			ghost.setImageBitmap(myLogo);
			break;
		case R.id.imgButton9:
			ghost.setImageResource(R.drawable.img_9);
			myLogo = ((BitmapDrawable) getResources().getDrawable(R.drawable.img_9)).getBitmap();
			ghost.setImageBitmap(myLogo);
			break;
		case R.id.imgButton10:
			ghost.setImageResource(R.drawable.img_10);
			myLogo = ((BitmapDrawable) getResources().getDrawable(R.drawable.img_10)).getBitmap();
			ghost.setImageBitmap(myLogo);
			break;
		case R.id.imgButton11:
			ghost.setImageResource(R.drawable.img_11);
			myLogo = ((BitmapDrawable) getResources().getDrawable(R.drawable.img_11)).getBitmap();
			ghost.setImageBitmap(myLogo);
			break;
		case R.id.imgButton12:
			ghost.setImageResource(R.drawable.img_12);
			myLogo = ((BitmapDrawable) getResources().getDrawable(R.drawable.img_12)).getBitmap();
			ghost.setImageBitmap(myLogo);
			break;
		case R.id.imgButton13:
			ghost.setImageResource(R.drawable.img_13);
			myLogo = ((BitmapDrawable) getResources().getDrawable(R.drawable.img_13)).getBitmap();
			ghost.setImageBitmap(myLogo);
			break;
		case R.id.imgButton14:
			ghost.setImageResource(R.drawable.img_14);
			myLogo = ((BitmapDrawable) getResources().getDrawable(R.drawable.img_14)).getBitmap();
			ghost.setImageBitmap(myLogo);
			break;
		case R.id.imgButton15:
			ghost.setImageResource(R.drawable.img_15);
			myLogo = ((BitmapDrawable) getResources().getDrawable(R.drawable.img_15)).getBitmap();
			ghost.setImageBitmap(myLogo);
			break;
		case R.id.imgButton16:
			ghost.setImageResource(R.drawable.img_16);
			myLogo = ((BitmapDrawable) getResources().getDrawable(R.drawable.img_16)).getBitmap();
			ghost.setImageBitmap(myLogo);
			break;
		case R.id.imgButton17:
			ghost.setImageResource(R.drawable.img_17);
			myLogo = ((BitmapDrawable) getResources().getDrawable(R.drawable.img_17)).getBitmap();
			ghost.setImageBitmap(myLogo);
			break;
		case R.id.imgButton18:
			ghost.setImageResource(R.drawable.img_18);
			myLogo = ((BitmapDrawable) getResources().getDrawable(R.drawable.img_18)).getBitmap();
			ghost.setImageBitmap(myLogo);
			break;
		case R.id.imgButton19:
			ghost.setImageResource(R.drawable.img_19);
			myLogo = ((BitmapDrawable) getResources().getDrawable(R.drawable.img_19)).getBitmap();
			ghost.setImageBitmap(myLogo);
			break;
		case R.id.imgButton20:
			ghost.setImageResource(R.drawable.img_20);
			myLogo = ((BitmapDrawable) getResources().getDrawable(R.drawable.img_20)).getBitmap();
			ghost.setImageBitmap(myLogo);
			break;
		case R.id.imgButton21:
			ghost.setImageResource(R.drawable.img_21);
			myLogo = ((BitmapDrawable) getResources().getDrawable(R.drawable.img_21)).getBitmap();
			ghost.setImageBitmap(myLogo);
			break;
		case R.id.imgButton22:
			ghost.setImageResource(R.drawable.img_18);
			myLogo = ((BitmapDrawable) getResources().getDrawable(R.drawable.img_22)).getBitmap();
			ghost.setImageBitmap(myLogo);
			break;
		case R.id.imgButton23:
			ghost.setImageResource(R.drawable.img_23);
			myLogo = ((BitmapDrawable) getResources().getDrawable(R.drawable.img_23)).getBitmap();
			ghost.setImageBitmap(myLogo);
			break;
		case R.id.imgButton24:
			ghost.setImageResource(R.drawable.img_24);
			myLogo = ((BitmapDrawable) getResources().getDrawable(R.drawable.img_24)).getBitmap();
			ghost.setImageBitmap(myLogo);
			break;
		case R.id.imgButton25:
			ghost.setImageResource(R.drawable.img_25);
			myLogo = ((BitmapDrawable) getResources().getDrawable(R.drawable.img_25)).getBitmap();
			ghost.setImageBitmap(myLogo);
			break;
		case R.id.imgButton26:
			ghost.setImageResource(R.drawable.img_26);
			myLogo = ((BitmapDrawable) getResources().getDrawable(R.drawable.img_26)).getBitmap();
			ghost.setImageBitmap(myLogo);
			break;
		case R.id.imgButton27:
			ghost.setImageResource(R.drawable.img_27);
			myLogo = ((BitmapDrawable) getResources().getDrawable(R.drawable.img_27)).getBitmap();
			ghost.setImageBitmap(myLogo);
			break;
		case R.id.imgButton28:
			ghost.setImageResource(R.drawable.img_28);
			myLogo = ((BitmapDrawable) getResources().getDrawable(R.drawable.img_28)).getBitmap();
			ghost.setImageBitmap(myLogo);
			break;
		case R.id.imgButton29:
			ghost.setImageResource(R.drawable.img_29);
			myLogo = ((BitmapDrawable) getResources().getDrawable(R.drawable.img_29)).getBitmap();
			ghost.setImageBitmap(myLogo);
			break;
		case R.id.imgButton30:
			ghost.setImageResource(R.drawable.img_30);
			myLogo = ((BitmapDrawable) getResources().getDrawable(R.drawable.img_30)).getBitmap();
			ghost.setImageBitmap(myLogo);
			break;
		case R.id.imgButton31:
			ghost.setImageResource(R.drawable.img_31);
			myLogo = ((BitmapDrawable) getResources().getDrawable(R.drawable.img_31)).getBitmap();
			ghost.setImageBitmap(myLogo);
			break;
		case R.id.imgButton32:
			ghost.setImageResource(R.drawable.img_32);
			myLogo = ((BitmapDrawable) getResources().getDrawable(R.drawable.img_32)).getBitmap();
			ghost.setImageBitmap(myLogo);
			break;
		case R.id.imgButton33:
			ghost.setImageResource(R.drawable.img_33);
			myLogo = ((BitmapDrawable) getResources().getDrawable(R.drawable.img_33)).getBitmap();
			ghost.setImageBitmap(myLogo);
			break;
		case R.id.imgButton34:
			ghost.setImageResource(R.drawable.img_34);
			myLogo = ((BitmapDrawable) getResources().getDrawable(R.drawable.img_34)).getBitmap();
			ghost.setImageBitmap(myLogo);
			break;
		case R.id.imgButton35:
			ghost.setImageResource(R.drawable.img_35);
			myLogo = ((BitmapDrawable) getResources().getDrawable(R.drawable.img_35)).getBitmap();
			ghost.setImageBitmap(myLogo);
			break;
		case R.id.imgButton36:
			ghost.setImageResource(R.drawable.img_36);
			myLogo = ((BitmapDrawable) getResources().getDrawable(R.drawable.img_36)).getBitmap();
			ghost.setImageBitmap(myLogo);
			break;
		case R.id.imgButton37:
			ghost.setImageResource(R.drawable.img_37);
			myLogo = ((BitmapDrawable) getResources().getDrawable(R.drawable.img_37)).getBitmap();
			ghost.setImageBitmap(myLogo);
			break;
		case R.id.imgButton38:
			ghost.setImageResource(R.drawable.img_38);
			myLogo = ((BitmapDrawable) getResources().getDrawable(R.drawable.img_38)).getBitmap();
			ghost.setImageBitmap(myLogo);
			break;
		case R.id.imgButton39:
			ghost.setImageResource(R.drawable.img_39);
			myLogo = ((BitmapDrawable) getResources().getDrawable(R.drawable.img_39)).getBitmap();
			ghost.setImageBitmap(myLogo);
			break;
		case R.id.imgButton40:
			ghost.setImageResource(R.drawable.img_40);
			myLogo = ((BitmapDrawable) getResources().getDrawable(R.drawable.img_40)).getBitmap();
			ghost.setImageBitmap(myLogo);
			break;
		default:
			break;
		}

		// temp and the derived bitmaps are rebuilt for the new ghost. myFilter is kept, so
		// flip_bitmap for a new ghost already carries the last chosen filter, while the ghost
		// itself shows unfiltered. The new ghost starts unmirrored and the fade is reset to 20.
		temp = myLogo;
		val = true;
		flipview1.setImageResource(R.drawable.flip_4);
		bit();
		fading_edge_layout.setFadeEdges(true, true, true, true);
		// The fade size and the bar both get 20 so that the shown fade and the bar agree.
		// setProgress also triggers onProgressChanged when the value changes.
		FadeImageViewSeekbar(20);
		barOpacity.setProgress(20);
	}

	

	/**
	 * Maps bar progress to a fade size. Values below 20 are raised to 20, matching setMin on newer
	 * versions.
	 */
	SeekBar.OnSeekBarChangeListener barOpacityOnSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			System.out.println("Progress is: " + progress);
			if(progress<20){
				progress=20;
			}
			fading_edge_layout.setFadeEdges(true, true, true, true);
			FadeImageViewSeekbar(progress);
		}
	};

	// Fade Effect
	public void FadeImageViewSeekbar(int progress) {
		// The fade length is the progress percentage of 500 dp, converted to pixels. Progress 20
		// gives 100 dp, which is 300 px at density 3; progress 100 gives 500 dp. The same size is
		// used on all four edges.
		int temp = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				(int) ((progress / 100f) * 500f), getResources().getDisplayMetrics());

		fading_edge_layout.setFadeSizes(temp, temp, temp, temp);
	}

	/**
	 * Captures rootRelative, which holds both the photo and the ghost. The drawing cache copy only
	 * supplies the size; the view is then drawn into a new ARGB_8888 bitmap of that size. The
	 * captured area follows the root size set by the pre-draw callback.
	 */
	public Bitmap getScreenShot() {
		View rootView = findViewById(R.id.rootRelative);
		rootView.setDrawingCacheEnabled(true);
		Bitmap bm1 = Bitmap.createBitmap(rootView.getDrawingCache());

		rootView.setDrawingCacheEnabled(false);
		Bitmap bitmap = Bitmap.createBitmap(bm1.getWidth(), bm1.getHeight(),
				Bitmap.Config.ARGB_8888);

		Canvas canvas = new Canvas(bitmap);
		rootView.draw(canvas);
		return bitmap;
	}

	/**
	 * Writes bitmap as lossless PNG into GhostHorror under external storage and registers it in
	 * the media store. A null or recycled bitmap returns before anything is reset, so imageFile,
	 * imagePath and savedImageUri keep the values of the previous save.
	 */
	public void saveBitmap(Bitmap bitmap) {


		if (bitmap == null || bitmap.isRecycled()) {
			return;
		}
		// The suffix starts at a random number from 0 to 999 and counts up past names already
		// taken, so an earlier save is never replaced.
		File path = new File(Environment.getExternalStorageDirectory() + "/GhostHorror");

		if (!path.exists()) {
			path.mkdirs();

		}


		Random generator = new Random();
		int n = 1000;
		// Example: if 412 is drawn and GhostHorror_412.png exists, GhostHorror_413.png is checked
		// next.
		n = generator.nextInt(n);
		while (new File(path, String.format("%s_%d.png","GhostHorror",n)).exists())
			n++;


		imageFile = new File(path, String.format("%s_%d.png","GhostHorror",n));

		imagePath = imageFile.getPath();

		if (imageFile.exists()) {
			if (imageFile.delete()) {
				try {
					imageFile.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// On a failed write savedImageUri stays null and nothing is registered.
		savedImageUri = null;
		try (FileOutputStream out = new FileOutputStream(imageFile)) {

			// If compress returns false, savedImageUri stays null. The try-with-resources closes
			// the stream on every path.
			if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, out))
				return;

		} catch (Exception e) {
			e.printStackTrace();
			return;
		}

		 
			 // The row records the title, the MIME type and the file's absolute path.
			 // savedImageUri is the file URI of that path; the content URI returned by insert is
			 // not kept.
			 ContentValues values = new ContentValues(3);

	            values.put(MediaStore.Images.Media.TITLE, "GhostHorror");
	            values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
	            values.put(MediaStore.MediaColumns.DATA,
	                    imageFile.getAbsolutePath());
	            savedImageUri = Uri
	                    .fromFile(imageFile.getAbsoluteFile());
	            this.getContentResolver().insert(
	            		MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
	}

	/**
	 * Feeds every ghost touch to all four detectors, whose listeners update the shared fields. It
	 * then rebuilds mMatrix from scratch: scale, rotate about the scaled image centre, then
	 * translate so that centre sits on the focus point. Returning true keeps the gesture's later
	 * events coming to this view.
	 */
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		// Let the ScaleGestureDetector inspect all events.
		mScaleDetector.onTouchEvent(event);
		mRotateDetector.onTouchEvent(event);
		mMoveDetector.onTouchEvent(event);
		mShoveDetector.onTouchEvent(event);

		// Example: a 600 × 800 drawable at scale 0.5 has its scaled centre at 150, 200; with focus
		// 540, 405 the final translation is 390, 205.
		final float scaledImageCenterX = (mImageWidth * mScaleFactor) / 2;
		final float scaledImageCenterY = (mImageHeight * mScaleFactor) / 2;

		mMatrix.reset();
		mMatrix.postScale(mScaleFactor, mScaleFactor);
		mMatrix.postRotate(mRotationDegrees, scaledImageCenterX,
				scaledImageCenterY);
		mMatrix.postTranslate(mFocusX - scaledImageCenterX, mFocusY
				- scaledImageCenterY);

		ImageView view2 = (ImageView) view;
		view2.setImageMatrix(mMatrix);
		// Applies mAlpha as the image's alpha on the 0 to 255 scale.
		view2.setAlpha(mAlpha);
		return true;
	}

	/**
	 * Receives touches that no view consumed and passes them to the photo's pinch detector;
	 * returning true marks them as handled.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {

		scaleGestureDetector.onTouchEvent(event);

		return true;
	}

	/**
	 * Sets the photo view's matrix to the current event's factor, clamped to 0.1–0.5, rather than
	 * multiplying into it. The factor is the span change since the previous event, so a typical
	 * 1.02 becomes 0.5, and any value below 0.1 becomes 0.1.
	 */
	public class PhotoScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

		@Override
		public boolean onScale(ScaleGestureDetector detector) {

			float sf= Math.max(0.1f, Math.min(detector.getScaleFactor(), 0.5f));
			matrix.setScale(sf,sf);

			selectedImageView.setImageMatrix(matrix);

			System.out.println("sf"+sf);
			return true;
		}

	}

	/**
	 * Decodes the photo upright through scaleImage, shrinks it as onCreate does but against the
	 * screen minus 120 dp, fits it to the screen and shows it. A pre-draw callback then sizes
	 * rootRelative to the shown image. If anything in the try throws, the catch path uses
	 * OriginalImages from onCreate instead. isRoaion_Requried decides whether RotatePanZoomGhost
	 * runs after layout.
	 */
	public void checkImageRotation(final boolean isRoaion_Requried) {

		// Get device dimensions
		DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
		int screenWidth = displayMetrics.widthPixels;
		int screenHeight = getResources().getDisplayMetrics().heightPixels;
		float scale = getResources().getDisplayMetrics().density;
		System.out.println("************" + scale);
		// Example: at density 3, 360 px is taken off, so a 1920 px screen leaves 1560 px for the
		// photo's height.
		screenHeight = screenHeight - (int) (120 * scale);

		final RelativeLayout rootRelative = (RelativeLayout) findViewById(R.id.rootRelative);
		int width = rootRelative.getMeasuredWidth();
		int height = rootRelative.getMeasuredHeight();

		System.out.println("D_width" + screenWidth + "D_height" + screenHeight);

		try {
			// scaleImage opens selectedImage again, so a URI that can no longer be read sends
			// control to the catch path.
			Bitmap bitmap = scaleImage(Imageselection.this, selectedImage);


			// This is to check if the image is IMAGE_LARGE as much as the device
					// window
			mImageWidth = bitmap.getWidth();
			mImageHeight = bitmap.getHeight();

			// The shrink loops only run when both sides exceed the screen by 100 px or more. The
			// decoded, upright bitmap is scaled to the sizes and replaces OriginalImages.
			if (!(mImageWidth >= screenWidth + 100 && mImageHeight >= screenHeight + 100)) {

				System.out.print("@@@@@@@@@@@@@@@@@@" +mImageWidth + "@@@@@@@@@@@@@@@@@@" + mImageHeight);
				// When no shrink is needed, this bitmap is replaced below by the fitted
				// OriginalImages from onCreate.
				selectedImageView.setImageBitmap(bitmap);

			} else {

			if (mImageWidth < mImageHeight)
			{

				while (mImageWidth >= screenWidth + 100) {
					mImageWidth = (int) (mImageWidth * 0.8);
					mImageHeight = (int) (mImageHeight * 0.8);
				}

				OriginalImages = Bitmap.createScaledBitmap(bitmap, mImageWidth, mImageHeight, false);
			}
			else {

				while (mImageHeight >= screenHeight + 100) {
					mImageWidth = (int) (mImageWidth * 0.8);
					mImageHeight = (int) (mImageHeight * 0.8);
				}

				OriginalImages = Bitmap.createScaledBitmap(bitmap, mImageWidth, mImageHeight, false);
			}

			}

			// scaleToFitWidth makes the governing side match the screen. Example: 2560 × 1920
			// fitted to 1080 wide gives factor 0.421875 and a result of 1080 × 810.
			Bitmap newImage = scaleToFitWidth(OriginalImages, screenWidth , screenHeight );
			fixOrientation(newImage);
			selectedImageView.setImageBitmap(newImage);

			selectedImageView.getViewTreeObserver().addOnPreDrawListener(
					new ViewTreeObserver.OnPreDrawListener() {
						@Override
						public boolean onPreDraw() {
							// The listener removes itself so it runs once. By then the photo view
							// is measured, and rootRelative is resized to match, so captures and
							// the ghost's move bounds cover just the picture.
							selectedImageView.getViewTreeObserver().removeOnPreDrawListener(this);
							finalHeight = selectedImageView.getMeasuredHeight();
							finalWidth = selectedImageView.getMeasuredWidth();
							rootRelative.getLayoutParams().width =finalWidth;
							rootRelative.getLayoutParams().height = finalHeight;
							rootRelative.requestLayout();

							if(isRoaion_Requried){
								RotatePanZoomGhost(finalWidth, finalHeight);
							}

							return true;
						}
					});

		} catch (Exception e) {

			// Fallback when the try fails: the bitmap decoded and shrunk in onCreate is fitted
			// instead, so no media-store rotation is applied. Here the root is resized and
			// RotatePanZoomGhost runs before requestLayout.
			mImageWidth = OriginalImages.getWidth();
			mImageHeight = OriginalImages.getHeight();
			
			System.out.print("I_width" +mImageWidth + "I_height" + mImageHeight);
			selectedImageView.setImageBitmap(OriginalImages);
			Bitmap newImage = scaleToFitWidth(OriginalImages, screenWidth, screenHeight);

			fixOrientation(newImage);

			selectedImageView.setImageBitmap(newImage);
			System.out.println("*************" + newImage);
			selectedImageView.getViewTreeObserver().addOnPreDrawListener(
					new ViewTreeObserver.OnPreDrawListener() {
						@Override
						public boolean onPreDraw() {

							selectedImageView.getViewTreeObserver().removeOnPreDrawListener(this);
							finalHeight = selectedImageView.getMeasuredHeight();
							finalWidth = selectedImageView.getMeasuredWidth();

							rootRelative.getLayoutParams().width =finalWidth;
							rootRelative.getLayoutParams().height =finalHeight;
							isFirstImgWidth = true;

							if(isRoaion_Requried){
								RotatePanZoomGhost(finalWidth,finalHeight);
							}
							rootRelative.requestLayout();
							return true;
						}
					});

		}

	}

	/**
	 * scale of image to fit size of phone
	 * 
	 * @param b the bitmap to scale
	 * @param width target width for landscape or square images
	 * @param height target height for portrait images
	 * @return the scaled bitmap
	 */
	public static Bitmap scaleToFitWidth(Bitmap b, int width, int height) {
		// Portrait bitmaps are fitted by height; all others, including square ones, are fitted by
		// width, with the aspect ratio kept. Example: 1000 × 2000 with height 1560 gives factor
		// 0.78 and a result of 780 × 1560.
		if (b.getHeight() > b.getWidth()) {
			float factor = height / (float) b.getHeight();
			return Bitmap.createScaledBitmap(b,
					(int) (b.getWidth() * factor), height, true);
		} else {
			float factor = width / (float) b.getWidth();
			return Bitmap.createScaledBitmap(b, width,
					(int) (b.getHeight() * factor), true);
		}
	}

	/**
	 * Returns a copy rotated 90° clockwise when the bitmap is wider than tall, otherwise the same
	 * bitmap. Reassigning the parameter does not change the caller's reference.
	 */
	public Bitmap fixOrientation(Bitmap newImage) {

		if (newImage.getWidth() > newImage.getHeight()) {
			Matrix matrix = new Matrix();
			matrix.postRotate(90);
			newImage = Bitmap.createBitmap(newImage, 0, 0,
					newImage.getWidth(), newImage.getHeight(),
					matrix, true);
		}

		return (newImage);

	}

	/**
	 * Reads the photo twice: first for its bounds only, then for its pixels, subsampled when the
	 * upright size exceeds MAX_IMAGE_DIMENSION. It rotates the pixels by the media-store
	 * orientation, then re-encodes them at quality 100 as PNG or JPEG according to the resolver's
	 * MIME type and decodes the bytes back.
	 */
	private Bitmap scaleImage(Imageselection context, Uri photoUri)
			throws IOException {
		InputStream is = context.getContentResolver().openInputStream(photoUri);
		BitmapFactory.Options dbo = new BitmapFactory.Options();
		dbo.inJustDecodeBounds = true;
		BitmapFactory.decodeStream(is, null, dbo);
		is.close();

		int rotatedWidth, rotatedHeight;
		int orientation = getOrientation(context, photoUri);

		// For 90 or 270, the stored sides are swapped so the size check uses the upright shape.
		if (orientation == 90 || orientation == 270) {
			rotatedWidth = dbo.outHeight;
			rotatedHeight = dbo.outWidth;
		} else {
			rotatedWidth = dbo.outWidth;
			rotatedHeight = dbo.outHeight;
		}

		Bitmap srcBitmap;
		is = context.getContentResolver().openInputStream(photoUri);
		// Example with MAX_IMAGE_DIMENSION at 1080 and a 4000 × 3000 photo: the ratios are about
		// 3.70 and 2.78, so inSampleSize is 3, which the decoder may round down to 2, giving 2000
		// × 1500.
		if (rotatedWidth > MAX_IMAGE_DIMENSION
				|| rotatedHeight > MAX_IMAGE_DIMENSION) {
			float widthRatio = ((float) rotatedWidth)
					/ ((float) MAX_IMAGE_DIMENSION);
			float heightRatio = ((float) rotatedHeight)
					/ ((float) MAX_IMAGE_DIMENSION);
			float maxRatio = Math.max(widthRatio, heightRatio);

			// Create the bitmap from file
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = (int) maxRatio;
			srcBitmap = BitmapFactory.decodeStream(is, null, options);
		} else {
			srcBitmap = BitmapFactory.decodeStream(is);
		}
		is.close();

		/*
		 * if the orientation is not 0 (or -1, which means we don't know), we
		 * have to do a rotation.
		 */
		if (orientation > 0) {
			Matrix matrix = new Matrix();
			matrix.postRotate(orientation);

			// createBitmap with this matrix returns a new bitmap whose sides are swapped for 90
			// and 270.
			srcBitmap = Bitmap.createBitmap(srcBitmap, 0, 0,
					srcBitmap.getWidth(), srcBitmap.getHeight(), matrix, true);
		}

		// For a type other than PNG or JPEG, nothing is written, so the byte array is empty,
		// decodeByteArray returns null, and checkImageRotation falls into its catch path.
		String type = context.getContentResolver().getType(photoUri);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		if (type.equals("image/png")) {
			srcBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} else if (type.equals("image/jpg") || type.equals("image/jpeg")) {
			srcBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		}
		byte[] bMapArray = out.toByteArray();

		out.close();
		// Compression at 100 keeps PNG lossless, while JPEG is re-encoded at top quality before
		// decoding.
		return BitmapFactory.decodeByteArray(bMapArray, 0, bMapArray.length);
	}

	/**
	 * Queries the media-store orientation column for the URI. Any row count other than one gives
	 * -1, which scaleImage treats as no rotation.
	 */
	private int getOrientation(Imageselection context, Uri photoUri) {
		Cursor cursor = context
				.getContentResolver()
				.query(photoUri,
						new String[] { MediaStore.Images.ImageColumns.ORIENTATION },
						null, null, null);

		if (cursor.getCount() != 1) {
			cursor.close();
			return -1;
		}

		cursor.moveToFirst();
		int orientation = cursor.getInt(0);
		cursor.close();
		return orientation;
	}

	/**
	 * temp must be non-null; otherwise the ghost has no drawable to measure. temp is redrawn at
	 * its intrinsic size into a new ARGB_8888 bitmap, temp1, which getFilteredImage then filters.
	 */
	public void bit() {

		ghost.setImageBitmap(temp);

		Drawable intermediate = ghost.getDrawable();

		// Redrawing through the drawable yields a fresh mutable ARGB_8888 bitmap, so the filter
		// works on this copy rather than on temp.
		temp1 = Bitmap.createBitmap(intermediate.getIntrinsicWidth(),
				intermediate.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);

		Canvas canvas = new Canvas(temp1);

		intermediate.draw(canvas);

		getFilteredImage();
	}

	/**
	 * The last filter chosen in applyFilter, or null for none. It survives ghost changes and is
	 * applied again by getFilteredImage.
	 */
	Filter myFilter;
	Bitmap OriginalImage;
	/**
	 * inputImage is myLogo redrawn by GetOriginalImage; outputImage is what applyFilter last
	 * showed on the ghost.
	 */
	Bitmap inputImage;
	Bitmap outputImage;

	/**
	 * Sets flip_bitmap from temp1: unchanged when no filter is chosen, otherwise the filter's
	 * output. It must follow bit's redraw of temp1.
	 */
	public void getFilteredImage() {

		if (myFilter == null) {
			flip_bitmap = temp1;
		} else {
			flip_bitmap = myFilter.processFilter(temp1);

		}

	}

	/**
	 * Click target for the filter buttons. Each case redraws myLogo into inputImage, builds a new
	 * single-step Filter, shows its output on the ghost and moves the highlight. The flip state
	 * carries over because myLogo is already mirrored when flipped. An id without a case changes
	 * nothing.
	 */
	public void applyFilter(View v) {

		switch (v.getId()) {
		case R.id.Filter1:
			GetOriginalImage();
			myFilter = null;
			ghost.setImageBitmap(inputImage);
			outputImage = inputImage;
			// selectedFilterButton tracks the highlighted filter button. Every case clears the old
			// one before pointing it at the newly chosen button.
			selectedFilterButton.setBackgroundColor(0);
			selectedFilterButton = (ImageButton) findViewById(R.id.Filter1);
			selectedFilterButton.setBackgroundResource(R.drawable.transparent_bg);
			break;

		case R.id.Filter2:
			GetOriginalImage();
			myFilter = new Filter();
			// ColorOverlaySubfilter takes an overlay depth, here 100, followed by red, green and
			// blue fractions from 0 to 1; this one tints toward red and blue.
			myFilter.addSubFilter(new ColorOverlaySubfilter(100, 0.7f, 0.0f,
					1.0f));
			outputImage = myFilter.processFilter(inputImage);
			ghost.setImageBitmap(outputImage);
			selectedFilterButton.setBackgroundColor(0);
			selectedFilterButton = (ImageButton) findViewById(R.id.Filter2);
			selectedFilterButton.setBackgroundResource(R.drawable.transparent_bg);
			break;
		case R.id.Filter3:
			GetOriginalImage();
			myFilter = new Filter();
			myFilter.addSubFilter(new ColorOverlaySubfilter(100, 0.2f, 0.2f,
					0.0f));
			outputImage = myFilter.processFilter(inputImage);
			ghost.setImageBitmap(outputImage);
			selectedFilterButton.setBackgroundColor(0);
			selectedFilterButton = (ImageButton) findViewById(R.id.Filter3);
			selectedFilterButton.setBackgroundResource(R.drawable.transparent_bg);
			break;

		case R.id.Filter4:

			GetOriginalImage();
			myFilter = new Filter();
			// Contrast is raised by a factor of 1.2.
			myFilter.addSubFilter(new ContrastSubfilter(1.2f));
			outputImage = myFilter.processFilter(inputImage);
			ghost.setImageBitmap(outputImage);
			selectedFilterButton.setBackgroundColor(0);
			selectedFilterButton = (ImageButton) findViewById(R.id.Filter4);
			selectedFilterButton.setBackgroundResource(R.drawable.transparent_bg);
			break;
		case R.id.Filter5:
			GetOriginalImage();
			myFilter = new Filter();
			// Brightness is raised by 30.
			myFilter.addSubFilter(new BrightnessSubfilter(30));
			outputImage = myFilter.processFilter(inputImage);
			ghost.setImageBitmap(outputImage);
			selectedFilterButton.setBackgroundColor(0);
			selectedFilterButton = (ImageButton) findViewById(R.id.Filter5);
			selectedFilterButton.setBackgroundResource(R.drawable.transparent_bg);
			break;
		case R.id.Filter6:
			GetOriginalImage();
			myFilter = new Filter();
			myFilter.addSubFilter(new ColorOverlaySubfilter(100, 0.0f, 0.4f,
					1.0f));
			outputImage = myFilter.processFilter(inputImage);
			ghost.setImageBitmap(outputImage);
			selectedFilterButton.setBackgroundColor(0);
			selectedFilterButton = (ImageButton) findViewById(R.id.Filter6);
			selectedFilterButton.setBackgroundResource(R.drawable.transparent_bg);

			break;
		case R.id.Filter7:
			GetOriginalImage();
			myFilter = new Filter();
			myFilter.addSubFilter(new ColorOverlaySubfilter(100, 0.5f, 0.5f,
					0.5f));
			outputImage = myFilter.processFilter(inputImage);
			ghost.setImageBitmap(outputImage);
			selectedFilterButton.setBackgroundColor(0);
			selectedFilterButton = (ImageButton) findViewById(R.id.Filter7);
			selectedFilterButton.setBackgroundResource(R.drawable.transparent_bg);
			break;
		case R.id.Filter8:
			GetOriginalImage();
			myFilter = new Filter();
			myFilter.addSubFilter(new ColorOverlaySubfilter(100, 0.1f, 1.0f,
					0.8f));
			outputImage = myFilter.processFilter(inputImage);
			ghost.setImageBitmap(outputImage);
			selectedFilterButton.setBackgroundColor(0);
			selectedFilterButton = (ImageButton) findViewById(R.id.Filter8);
			selectedFilterButton.setBackgroundResource(R.drawable.transparent_bg);
			break;
		case R.id.Filter9:
			GetOriginalImage();
			myFilter = new Filter();
			myFilter.addSubFilter(new ColorOverlaySubfilter(100, 0.3f, 0.5f,
					0.0f));
			outputImage = myFilter.processFilter(inputImage);
			ghost.setImageBitmap(outputImage);
			selectedFilterButton.setBackgroundColor(0);
			selectedFilterButton = (ImageButton) findViewById(R.id.Filter9);
			selectedFilterButton.setBackgroundResource(R.drawable.transparent_bg);
			break;
		case R.id.Filter10:
			GetOriginalImage();
			myFilter = new Filter();
			myFilter.addSubFilter(new ColorOverlaySubfilter(100, 0.8f, 0.0f,
					0.5f));
			outputImage = myFilter.processFilter(inputImage);
			ghost.setImageBitmap(outputImage);
			selectedFilterButton.setBackgroundColor(0);
			selectedFilterButton = (ImageButton) findViewById(R.id.Filter10);
			selectedFilterButton.setBackgroundResource(R.drawable.transparent_bg);
			break;
		case R.id.Filter11:
			GetOriginalImage();
			myFilter = new Filter();
			myFilter.addSubFilter(new ColorOverlaySubfilter(100, 1.0f, 0.5f,
					0.0f));
			outputImage = myFilter.processFilter(inputImage);
			ghost.setImageBitmap(outputImage);
			selectedFilterButton.setBackgroundColor(0);
			selectedFilterButton = (ImageButton) findViewById(R.id.Filter11);
			selectedFilterButton.setBackgroundResource(R.drawable.transparent_bg);
			break;
		case R.id.Filter12:
			GetOriginalImage();
			myFilter = new Filter();
			myFilter.addSubFilter(new ColorOverlaySubfilter(100, 0.0f, 0.0f,
					1.0f));
			outputImage = myFilter.processFilter(inputImage);
			ghost.setImageBitmap(outputImage);
			selectedFilterButton.setBackgroundColor(0);
			selectedFilterButton = (ImageButton) findViewById(R.id.Filter12);
			selectedFilterButton.setBackgroundResource(R.drawable.transparent_bg);
			break;
		case R.id.Filter13:
			GetOriginalImage();
			myFilter = new Filter();
			myFilter.addSubFilter(new ColorOverlaySubfilter(100, 1.0f, 0.5f,
					0.0f));
			outputImage = myFilter.processFilter(inputImage);
			ghost.setImageBitmap(outputImage);
			selectedFilterButton.setBackgroundColor(0);
			selectedFilterButton = (ImageButton) findViewById(R.id.Filter13);
			selectedFilterButton.setBackgroundResource(R.drawable.transparent_bg);
			break;

		case R.id.Filter14:
			GetOriginalImage();
			myFilter = new Filter();
			myFilter.addSubFilter(new ColorOverlaySubfilter(100, 0.3f, 0.0f,
					0.8f));
			outputImage = myFilter.processFilter(inputImage);
			ghost.setImageBitmap(outputImage);
			selectedFilterButton.setBackgroundColor(0);
			selectedFilterButton = (ImageButton) findViewById(R.id.Filter14);
			selectedFilterButton.setBackgroundResource(R.drawable.transparent_bg);
			break;
			
	    case R.id.Filter16:

			GetOriginalImage();
			myFilter = new Filter();
			// The RGB tone curve passes through (0,0), (100,159) and (255,255), lifting input 100
			// to 159; the null arguments leave the separate red, green and blue curves out.
			myFilter.addSubFilter(new ToneCurveSubfilter(new Point[] { new Point(0, 0), new Point(100, 159), new Point(255,
					255) }, null, null, null));
			outputImage = myFilter.processFilter(inputImage);
			ghost.setImageBitmap(outputImage);
			selectedFilterButton.setBackgroundColor(0);
			selectedFilterButton = (ImageButton) findViewById(R.id.Filter16);
			selectedFilterButton.setBackgroundResource(R.drawable.transparent_bg);
			break;

		case R.id.Filter17:
			GetOriginalImage();
			myFilter = new Filter();
			myFilter.addSubFilter(new ColorOverlaySubfilter(100, 0.8f, 0.0f,
					0.0f));
			outputImage = myFilter.processFilter(inputImage);
			ghost.setImageBitmap(outputImage);
			selectedFilterButton.setBackgroundColor(0);
			selectedFilterButton = (ImageButton) findViewById(R.id.Filter17);
			selectedFilterButton.setBackgroundResource(R.drawable.transparent_bg);
			break;
		case R.id.Filter18:
			GetOriginalImage();
			myFilter = new Filter();
			myFilter.addSubFilter(new ColorOverlaySubfilter(100, 0.0f, 0.6f,
					0.0f));
			outputImage = myFilter.processFilter(inputImage);
			ghost.setImageBitmap(outputImage);
			selectedFilterButton.setBackgroundColor(0);
			selectedFilterButton = (ImageButton) findViewById(R.id.Filter18);
			selectedFilterButton.setBackgroundResource(R.drawable.transparent_bg);
			break;
			
		case R.id.Filter19:
			
			GetOriginalImage();
			myFilter = new Filter();
			// Same curve shape with a stronger lift: input 100 maps to 200.
			myFilter.addSubFilter(new ToneCurveSubfilter(new Point[] { new Point(0, 0), new Point(100, 200), new Point(255,
					255) }, null, null, null));

			outputImage = myFilter.processFilter(inputImage);
			ghost.setImageBitmap(outputImage);
			selectedFilterButton.setBackgroundColor(0);
			selectedFilterButton = (ImageButton) findViewById(R.id.Filter19);
			selectedFilterButton.setBackgroundResource(R.drawable.transparent_bg);
			break;
		case R.id.Filter20:
			GetOriginalImage();
			myFilter = new Filter();
			// Saturation is scaled by 4.3.
			myFilter.addSubFilter(new SaturationSubfilter(4.3f));
			outputImage = myFilter.processFilter(inputImage);
			ghost.setImageBitmap(outputImage);
			selectedFilterButton.setBackgroundColor(0);
			selectedFilterButton = (ImageButton) findViewById(R.id.Filter20);
			selectedFilterButton.setBackgroundResource(R.drawable.transparent_bg);
			break;
			
		}
	}

	/**
	 * Redraws myLogo at its intrinsic size into a new ARGB_8888 inputImage, so each filter starts
	 * from the unfiltered, possibly mirrored ghost rather than from the previous result. It also
	 * puts myLogo back on the ghost view before the caller shows the filtered image.
	 */
	public void GetOriginalImage() {
		ghost.setImageBitmap(myLogo);

		Drawable intermediate = ghost.getDrawable();

		inputImage = Bitmap.createBitmap(intermediate.getIntrinsicWidth(),
				intermediate.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);

		Canvas canvas = new Canvas(inputImage);

		intermediate.draw(canvas);

	}

	
	/**
	 * Resets the tint of five toolbar buttons and five labels to the default colour before one is
	 * highlighted. done and reset are left out; their own handlers return them to white after 300
	 * ms.
	 */
	public void changeColors(){
		
		share.setColorFilter(getResources().getColor(R.color.defalut_color),android.graphics.PorterDuff.Mode.MULTIPLY);
		flipview1.setColorFilter(getResources().getColor(R.color.defalut_color),android.graphics.PorterDuff.Mode.MULTIPLY);
		effects.setColorFilter(getResources().getColor(R.color.defalut_color),android.graphics.PorterDuff.Mode.MULTIPLY);
		suit.setColorFilter(getResources().getColor(R.color.defalut_color),android.graphics.PorterDuff.Mode.MULTIPLY);
		opacitybutton.setColorFilter(getResources().getColor(R.color.defalut_color),android.graphics.PorterDuff.Mode.MULTIPLY);

		textView_share.setTextColor(getResources().getColor(R.color.defalut_color));
		textView_flip.setTextColor(getResources().getColor(R.color.defalut_color));
		textView_effects.setTextColor(getResources().getColor(R.color.defalut_color));
		textView_suits.setTextColor(getResources().getColor(R.color.defalut_color));
		textView_fade.setTextColor(getResources().getColor(R.color.defalut_color));
	}

	/**
	 * Back asks for confirmation: No only closes the dialog, and Yes finishes the activity.
	 */
	@Override
	public void onBackPressed() {
		new AlertDialog.Builder(this)
				.setTitle("Alert").setMessage("Are you sure you want to exit?")

				.setNegativeButton(android.R.string.no, null)
				.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						Imageselection.this.finish();
					}
				}).create().show();

	}
	
	@Override
	protected void onDestroy() {
		if (adView1 != null)
		{
			adView1.destroy();
		}
			super.onDestroy();
	}

	
	/**
	 * Shows the app-wide interstitial held in MyApplicationClass if it has loaded and this app is
	 * in front. When none exists yet, loadAdmobFullScreenAd starts loading one, but mAd was read
	 * before that, so nothing is shown on this call.
	 */
	public void showFullscreenAd_Share() {

		System.out.println("isadshowvalue................................................"+isAdShown);
		InterstitialAd mAd;
		 	mAd = MyApplicationClass.interstitialAd_admob;

		if(mAd == null)
		{
			loadAdmobFullScreenAd();
		}

		if(mAd!=null && mAd.isLoaded()){

			if(!isApplicationSentToBackground(this)) {
				isAdShown = true;
				mAd.show();
			}

		}
		else
		{

			isAdShown = false;
			System.out.println("######################################");

		}

	}



	
	/**
	 * Creates an interstitial, requests an ad with the test device id from MyApplicationClass, and
	 * stores the object in the shared static field at once and again when it loads. After each
	 * close, a new request is made on the same object, so the shared interstitial is refilled for
	 * the next show.
	 */
	public void loadAdmobFullScreenAd() {

		mInterstitialAd = new InterstitialAd(this);

		mInterstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");

		AdRequest adRequest = new AdRequest.Builder()
				.addTestDevice(MyApplicationClass.hashCode).build();

		mInterstitialAd.loadAd(adRequest);

		mInterstitialAd
				.setAdListener(new AdListener() {
					@Override
					public void onAdClosed() {
						super.onAdClosed();

						AdRequest adRequest = new AdRequest.Builder()
								.addTestDevice(MyApplicationClass.hashCode)
								.build();
						mInterstitialAd.loadAd(adRequest);
					}
					@Override
					public void onAdOpened() {
						super.onAdOpened();
					}
					@Override
					public void onAdLoaded() {
						super.onAdLoaded();
						MyApplicationClass.interstitialAd_admob = mInterstitialAd;
						System.out.println("Admob Ad loaded ___________________________________");
					}

					@Override
					public void onAdFailedToLoad(int errorCode) {
						super.onAdFailedToLoad(errorCode);
					}
				});

		MyApplicationClass.interstitialAd_admob = mInterstitialAd;



	}

	/**
	 * Returns true only when the top activity of the most recent task belongs to another package.
	 * An empty task list or any exception gives false, so callers then treat the app as in front.
	 */
	public boolean isApplicationSentToBackground(final Context context) {
		try{
			ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

			List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
			if (!tasks.isEmpty()) {
				ComponentName topActivity = tasks.get(0).topActivity;
				if (!topActivity.getPackageName().equals(context.getPackageName())) {

					return true;
				}
			}
		}
		catch (Exception e)
		{

		}

		return false;
	}


	/**
	 * Removes a saved image. The name after the last slash is joined to the GhostHorror folder and
	 * the media scanner is asked for that path's URI. In the callback, the media row is deleted if
	 * a URI came back, and then the file. The deletion happens when the scan completes, after this
	 * method has returned.
	 */
	private	void deleteImages(final Context context, String fpath,final File imageFile){

		String imagetodelete=fpath.substring(fpath.lastIndexOf("/")+1);
		Log.i("fpath", imagetodelete);
		try {

			MediaScannerConnection.scanFile(context,
					new String[] { Environment
							.getExternalStorageDirectory().toString()+"/GhostHorror/"+imagetodelete }, null,
					new MediaScannerConnection.OnScanCompletedListener() {
						@Override
						public void onScanCompleted(String path, Uri uri) {
							if (uri != null) {
								context.getContentResolver().delete(uri, null, null);
							}
							imageFile.delete();
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}


	}

	/**
	 * Multiplies the ghost scale by each event's pinch factor and clamps the result to 0.1–1.0;
	 * onTouch applies it. Example: 0.8 × 1.5 = 1.2, which is held at 1.0.
	 */
	private class ScaleListener extends
			ScaleGestureDetector.SimpleOnScaleGestureListener {

		@Override
		public boolean onScale(ScaleGestureDetector detector) {
			mScaleFactor *= detector.getScaleFactor();

			// Don't let the object get too small or too large.
			mScaleFactor = Math.max(0.1f, Math.min(mScaleFactor, 1.0f));
			int value = (int) (mScaleFactor*100000.0f);
			System.out.println("**********************************************************"+mScaleFactor+"seek value"+value);

			return true;
		}
	}
	/**
	 * Accumulates the negated rotation delta of each event into mRotationDegrees; onTouch rotates
	 * about the scaled image centre.
	 */
	private class RotateListener extends
			RotateGestureDetector.SimpleOnRotateGestureListener {
		@Override
		public boolean onRotate(RotateGestureDetector detector) {
			mRotationDegrees -= detector.getRotationDegreesDelta();
			return true;
		}
	}
	private class MoveListener extends
			MoveGestureDetector.SimpleOnMoveGestureListener {
		@Override
		public boolean onMove(MoveGestureDetector detector) {
			// The focus point is the ghost's centre in view pixels and is bounded by finalWidth ×
			// finalHeight. Each bound is checked on its own, so one event can correct both
			// axes.
			PointF d = detector.getFocusDelta();
			mFocusX += d.x;
			mFocusY += d.y;
		// Example: focus 10 with a delta of -25 gives -15, which is held at 0; with finalWidth at
		// 1080, a focus of 1100 is held at 1080.
		if(mFocusX <= 0.0f){

				mFocusX=0.0f;

			}
			if(mFocusY <= 0.0f){

				mFocusY=0.0f;
			}

			if(mFocusX > finalWidth){

				mFocusX=finalWidth;
			}
			if(mFocusY > finalHeight){

				mFocusY=finalHeight;
			}

			return true;
		}
	}
	/**
	 * Adds each event's shove delta in pixels to mAlpha and clamps the result to 0–255.
	 */
	private class ShoveListener extends
			ShoveGestureDetector.SimpleOnShoveGestureListener {

		@Override
		public boolean onShove(ShoveGestureDetector detector) {
			mAlpha += detector.getShovePixelsDelta();
			if (mAlpha > 255)
				mAlpha = 255;
			else if (mAlpha < 0)
				mAlpha = 0;
			mAlpha=255;

			return true;
		}
	}

}
