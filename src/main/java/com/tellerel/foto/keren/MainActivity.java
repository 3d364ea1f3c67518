/*
 * Runs the collage editor screen. The grid code from the launching intent picks one of 45 layouts
 * with one to five photo slots, and touching a slot both selects it and drags, pinches or rotates
 * its image through a per-slot matrix. A long press opens a picker, and the gallery or camera
 * result comes back through onActivityResult into the last touched slot. Tool buttons set
 * editMode, so the shared gallery click handler applies frames, stickers, background colors or
 * patterns, while filters run in a background task on a copy of the selected slot's photo.
 * Stickers and rendered text become layers in a static list drawn by the PhotoSortrView, and
 * saving renders the square collage to a temporary JPEG, copies it to a numbered file and asks the
 * media scanner to index it.
 */
package com.tellerel.foto.keren;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Typeface;
import android.media.MediaScannerConnection;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.FloatMath;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.tellerel.foto.keren.c.InterstitialAdManager;
import com.tellerel.foto.keren.c.BitmapLoader;
import com.tellerel.foto.keren.c.SecondHelpDialog;
import com.tellerel.foto.keren.c.FirstHelpDialog;
import com.tellerel.foto.keren.c.RateDialog;
import com.tellerel.foto.keren.c.BannerAdManager;
import com.tellerel.foto.keren.c.ThirdHelpDialog;
import com.tellerel.foto.keren.a.BitmapLayer;
import com.tellerel.foto.keren.a.Layer;
import com.tellerel.foto.keren.multitouch.photosortr.PhotoSortrView;
import com.tellerel.foto.keren.b.ShakeCallback;
import com.tellerel.foto.keren.b.ShakeDetector;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Random;

import yuku.ambilwarna.AmbilWarnaDialog;

/**
 * Implements the click, gallery item, seek bar and shake callbacks itself, so every toolbar
 * button, every gallery, the frame-size bar and the shake detector report back to this one
 * instance, which then dispatches on view id or on editMode.
 */
public class MainActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener,
		SeekBar.OnSeekBarChangeListener, ShakeCallback {
	
	 /**
	  * Frame drawables indexed by gallery position and by the random index from onShake;
	  * applyFrame pairs each of these 45 positions with a background color in its own if-chain, so
	  * that chain must grow with this array.
	  */
	 private Integer[] frameIds = {
			 R.drawable.frame_1,
			 R.drawable.frame_2,
			 R.drawable.frame_3,
			 R.drawable.frame_4,
			 R.drawable.frame_5,
			 R.drawable.frame_6,
			 R.drawable.frame_7,
			 R.drawable.frame_8,
			 R.drawable.frame_9,
			 R.drawable.frame_10,
			 R.drawable.frame_11,
			 R.drawable.frame_12,
			 R.drawable.frame_13,
			 R.drawable.frame_14,
			 R.drawable.frame_15,
			 R.drawable.frame_16,
			 R.drawable.frame_17,
			 R.drawable.frame_18,
			 R.drawable.frame_19,
			 R.drawable.frame_20,
			 R.drawable.frame_21,
			 R.drawable.frame_22,
			 R.drawable.frame_23,
			 R.drawable.frame_24,
			 R.drawable.frame_25,
			 R.drawable.frame_26,
			 R.drawable.frame_27,
			 R.drawable.frame_28,
			 R.drawable.frame_29,
			 R.drawable.frame_30,
			 R.drawable.frame_31,
			 R.drawable.frame_32,
			 R.drawable.frame_33,
			 R.drawable.frame_34,
			 R.drawable.frame_35,
			 R.drawable.frame_36,
			 R.drawable.frame_37,
			 R.drawable.frame_38,
			 R.drawable.frame_39,
			 R.drawable.frame_40,
			 R.drawable.frame_41,
			 R.drawable.frame_42,
			 R.drawable.frame_43,
			 R.drawable.frame_44,
			 R.drawable.frame_45

	};

	/**
	 * Sticker drawables in gallery order; when editMode is STICKER, onItemClick decodes
	 * stickerIds[position] into a new layer.
	 */
	private Integer[] stickerIds = {
			 R.drawable.cm_sticker_1 ,
			 R.drawable.cm_sticker_2 ,
			 R.drawable.cm_sticker_3 ,
			 R.drawable.cm_sticker_4 ,
			 R.drawable.cm_sticker_5 ,
			 R.drawable.cm_sticker_6 ,
			 R.drawable.cm_sticker_7 ,
			 R.drawable.cm_sticker_8 ,
			 R.drawable.cm_sticker_9 ,
			 R.drawable.cm_sticker_10 ,
			 R.drawable.cm_sticker_11 ,
			 R.drawable.cm_sticker_12 ,
			 R.drawable.cm_sticker_13 ,
			 R.drawable.cm_sticker_14 ,
			 R.drawable.cm_sticker_15 ,
			 R.drawable.cm_sticker_16 ,
			 R.drawable.cm_sticker_17 ,
			 R.drawable.cm_sticker_18 ,
			 R.drawable.cm_sticker_19 ,
			 R.drawable.cm_sticker_20 ,
			 R.drawable.cm_sticker_21 ,
			 R.drawable.cm_sticker_22 ,
			 R.drawable.cm_sticker_23 ,
			 R.drawable.cm_sticker_24 ,
			 R.drawable.cm_sticker_25 ,
			 R.drawable.cm_sticker_26 ,
			 R.drawable.cm_sticker_27 ,
			 R.drawable.cm_sticker_28 ,
			 R.drawable.cm_sticker_29 ,
			 R.drawable.cm_sticker_30 ,
			 R.drawable.cm_sticker_31 ,
			 R.drawable.cm_sticker_32 ,
			 R.drawable.cm_sticker_33 ,
			 R.drawable.cm_sticker_34 ,
			 R.drawable.cm_sticker_35 ,
			 R.drawable.cm_sticker_36 ,
			 R.drawable.cm_sticker_37 ,
			 R.drawable.cm_sticker_38 ,
			 R.drawable.cm_sticker_39 ,
			 R.drawable.cm_sticker_40 ,
			 R.drawable.cm_sticker_41 ,
			 R.drawable.cm_sticker_42 ,
			 R.drawable.cm_sticker_43 ,
			 R.drawable.cm_sticker_44 ,
			 R.drawable.cm_sticker_45 ,
			 R.drawable.cm_sticker_46 ,
			 R.drawable.cm_sticker_47 ,
			 R.drawable.cm_sticker_48 ,
			 R.drawable.cm_sticker_49 ,
			 R.drawable.cm_sticker_50 ,
			 R.drawable.cm_sticker_51 ,
			 R.drawable.cm_sticker_52 ,
			 R.drawable.cm_sticker_53 ,
			 R.drawable.cm_sticker_54 ,
			 R.drawable.cm_sticker_55 ,
			 R.drawable.cm_sticker_56 ,
			 R.drawable.cm_sticker_57 ,
			 R.drawable.cm_sticker_58 ,
			 R.drawable.cm_sticker_59 ,
			 R.drawable.cm_sticker_60 ,
			 R.drawable.cm_sticker_61 ,
			 R.drawable.cm_sticker_62 ,
			 R.drawable.cm_sticker_63 ,
			 R.drawable.cm_sticker_64 ,
			 R.drawable.cm_sticker_65 ,
			 R.drawable.cm_sticker_66 ,
			 R.drawable.cm_sticker_67 ,
			 R.drawable.cm_sticker_68 ,
			 R.drawable.cm_sticker_69 ,
			 R.drawable.cm_sticker_70 ,
			 R.drawable.cm_sticker_71 
	};


	/**
	 * Background color drawables for the color gallery; onItemClick uses the clicked position
	 * directly as the index, so gallery order and array order are the same thing.
	 */
	private Integer[] colorIds = {
			 R.drawable.color_1,
			 R.drawable.color_2,
			 R.drawable.color_3,
			 R.drawable.color_4,
			 R.drawable.color_5,
			 R.drawable.color_6,
			 R.drawable.color_7,
			 R.drawable.color_8,
			 R.drawable.color_9,
			 R.drawable.color_10,
			 R.drawable.color_11,
			 R.drawable.color_12,
			 R.drawable.color_13,
			 R.drawable.color_14,
			 R.drawable.color_14,
			 R.drawable.color_15,
			 R.drawable.color_16,
			 R.drawable.color_17,
			 R.drawable.color_18,
			 R.drawable.color_19,
			 R.drawable.color_20,
			 R.drawable.color_21,
			 R.drawable.color_22,
			 R.drawable.color_23,
			 R.drawable.color_24,
			 R.drawable.color_25,
			 R.drawable.color_26,
			 R.drawable.color_27,
			 R.drawable.color_28,
			 R.drawable.color_29,
			 R.drawable.color_30 };

	/**
	 * Background pattern drawables, indexed by gallery position in the same way as colorIds when
	 * editMode is PATTERN.
	 */
	private Integer[] patternIds = { 
			 R.drawable.background_1,
			  R.drawable.background_2,
			  R.drawable.background_3,
			  R.drawable.background_4,
			  R.drawable.background_5,
			  R.drawable.background_6,
			  R.drawable.background_7,
			  R.drawable.background_8,
			  R.drawable.background_9,
			  R.drawable.background_10, 
			  R.drawable.background_11,
			  R.drawable.background_12,
			  R.drawable.background_13,
			  R.drawable.background_14,
			  R.drawable.background_15,
			  R.drawable.background_16,
			  R.drawable.background_17,
			  R.drawable.background_18,
			  R.drawable.background_19,
			  R.drawable.background_20,
			  R.drawable.background_21, 
			  R.drawable.background_22,
			  R.drawable.background_23,
			  R.drawable.background_24,
			  R.drawable.background_25,
			  R.drawable.background_26,
			  R.drawable.background_27,
			  R.drawable.background_28,
			  R.drawable.background_29,
			  R.drawable.background_30,
			  R.drawable.background_31,
			  R.drawable.background_32,
			  R.drawable.background_33,
			  R.drawable.background_34,
			  R.drawable.background_35,
			  R.drawable.background_36,
			  R.drawable.background_37,
			  R.drawable.background_38, 
			  R.drawable.background_39,
			  R.drawable.background_40,
			  R.drawable.background_41,
			  R.drawable.background_42,
			  R.drawable.background_43,
			  R.drawable.background_44,
			  R.drawable.background_45,
			  R.drawable.background_46,
			  R.drawable.background_47,
			  R.drawable.background_48,
			  R.drawable.background_49,
			  R.drawable.background_50,
			  R.drawable.background_51,
			  R.drawable.background_52,
			  R.drawable.background_53,
			  R.drawable.background_54,
			  R.drawable.background_55,
			  R.drawable.background_56,
			  R.drawable.background_57,
			  R.drawable.background_58,
			  R.drawable.background_59,
			  R.drawable.background_60,
			  R.drawable.background_61,
			  R.drawable.background_62,
			  R.drawable.background_63,
			  R.drawable.background_64,
			  R.drawable.background_65,
			  R.drawable.background_66,
			  R.drawable.background_67,
			  R.drawable.background_68,
			  R.drawable.background_69,
			  R.drawable.background_70,
			  R.drawable.background_71,
			  R.drawable.background_72,
			  R.drawable.background_73,
			  R.drawable.background_74,
			  R.drawable.background_75,
			  R.drawable.background_76,
			  R.drawable.background_77,
			  R.drawable.background_78,
			  R.drawable.background_79,
			  R.drawable.background_80,
			  R.drawable.background_81,
			  R.drawable.background_82,
			  R.drawable.background_83,
			  R.drawable.background_84,
			  R.drawable.background_85 
	};

	
	/**
	 * Static, so the list outlives this activity instance for as long as the process lives;
	 * addLayer appends to it and hands the whole list to sorterView, and nothing in this class
	 * removes entries.
	 */
	public static ArrayList<Layer> layers = new ArrayList<Layer>();
	/**
	 * Holds the last text returned by the text dialog, and only until that text is drawn into a
	 * layer bitmap.
	 */
	private String overlayText = null;
	/**
	 * Set by the save button; share is refused while this is null, so sharing needs a save made in
	 * this activity instance.
	 */
	public File savedFile = null;
	/**
	 * One temporary JPEG path reused for gallery copies, camera output and the saved render, so
	 * each of these overwrites whatever the previous one left there.
	 */
	public File tempImageFile;
	/**
	 * Created anew on each long press; the fromgallery and fromcamera click cases dismiss it, and
	 * they can only be reached once it exists because those buttons live inside it.
	 */
	private Dialog pickerDialog;
	private Animation slideUpAnimation;
	private GestureDetector gestureDetector;
	private Display display;
	private Point screenSize;
	private int screenWidth, screenHeight;
	/**
	 * Working copies of the Help1, Help2 and Help3 preference counters; each help dialog is shown
	 * only while its counter is below 2.
	 */
	private int frameHelpCount = 0, filterHelpCount=0, stickerHelpCount = 0;
	/**
	 * gestureHandled holds the gesture detector's verdict for the current touch event. exitPending
	 * starts true and flips on each back press outside the sticker modes, so the first press
	 * prompts and the second one exits.
	 */
	private boolean gestureHandled, exitPending = true;
	private SeekBar seekBar;
	private ImageView photoView1;
	private ImageView photoView2;
	private ImageView photoView3;
	private ImageView photoView4;
	private ImageView photoView5;

	private ImageButton fromGalleryButton, fromCameraButton;
	RelativeLayout photoLayout;
	public static RelativeLayout stickerButtonLayout;
	/**
	 * Every slot bitmap starts as a decoded default image, so recycleBitmaps and the effect-mode
	 * copy in TouchListener always find a bitmap, even for slots the chosen grid does not show.
	 */
	private Bitmap currentBitmap = null, photoBitmap1 = null, photoBitmap2 = null,
			photoBitmap3 = null, photoBitmap4 = null, 
			photoBitmap5 = null ;

	/**
	 * touchedViewId is the id of the last touched slot view, 1 to 5 once onCreate has reassigned
	 * the ids; editMode decides what gallery clicks and slot touches do.
	 */
	private int touchedViewId, gridCode = 0, editMode = EDIT_MODE_NONE;
	/**
	 * These mode codes are only compared with ==, so the values just need to be distinct;
	 * onBackPressed treats STICKER and STICKER_LAYOUT as one case.
	 */
	protected static final int EDIT_MODE_NONE = 0, FRAME = 1, STICKER = 2, COLOR = 3, PATTERN = 4, STICKER_LAYOUT = 5, EFFECTS = 13;

	/**
	 * Static so that the static addLayer can reach it; it is assigned in onCreate, so addLayer
	 * depends on onCreate having run first.
	 */
	static PhotoSortrView sorterView;

	private Gallery frameGallery, stickerGallery, colorGallery, patternGallery;
	private ImageView effectSmoothView, effectGammaView, effectGrayscaleView,
	 effectMeanRemoveView, effectSepiaView, effectCyanShadingView, effectSepiaBlueView, effectTintView, effectSaturationView, effectRoundCornerView, effectEmbossView,
			effectYellowShadingView, effectSepiaGreenView,  effectBrightnessView,   effectContrastView,   effectInvertView,
			effectGreenShadingView, effectEngraveView,  effectFleaView,  effectBlackView,
			 effectColorDepth32View;
	
	/**
	 * Used for the help counters; the editor is created once in onCreate and reused for every
	 * commit.
	 */
	SharedPreferences preferences;
	SharedPreferences.Editor preferencesEditor;
	
	/**
	 * Slot number, 1 to 5, of the last touched photo view. Picker results and effect results are
	 * written to this slot, and the initial 0 matches no slot, so nothing is updated before the
	 * first touch.
	 */
	private int selectedSlot = 0;
	/**
	 * Where the camera is asked to write its picture: the file URI of tempImageFile when external
	 * storage is mounted, otherwise the internal provider's content URI.
	 */
	private Uri cameraUri;
	/**
	 * Request codes of the started activities, matched in onActivityResult.
	 */
	private static final int SELECT_PICTURE = 1, CAPTURE_PICTURE = 2, TEXT_DIALOG = 4;
	/**
	 * The running activity, used by the static addLayer as the context it passes to
	 * sorterView.setItems.
	 */
	static MainActivity instance;
	private InterstitialAdManager interstitialAdManager;
	private BannerAdManager bannerAdManager;
	
	
	
	/**
	 * Builds the screen in a fixed order. The layout is chosen first because every findViewById
	 * after it depends on it. Slot views, galleries and preview views are then wired, the collage
	 * area is made square, the temp file is chosen and the first help dialog is shown.
	 */
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// The launching intent must carry GridSelectorCode between 1 and 45; the default 0, or any
		// other value, sets no content view and leaves the lookups below with nothing to find.
		gridCode = getIntent().getIntExtra("GridSelectorCode", 0);
		if (gridCode == 1)
			setContentView(R.layout.grid1);
		else if (gridCode == 2)
			setContentView(R.layout.grid2);
		else if (gridCode == 3)
			setContentView(R.layout.grid3);
		else if (gridCode == 4)
			setContentView(R.layout.grid4);
		else if (gridCode == 5)
			setContentView(R.layout.grid5);
		else if (gridCode == 6)
			setContentView(R.layout.grid6);
		else if (gridCode == 7)
			setContentView(R.layout.grid7);
		else if (gridCode == 8)
			setContentView(R.layout.grid8);
		else if (gridCode == 9)
			setContentView(R.layout.grid9);
		else if (gridCode == 10)
			setContentView(R.layout.grid10);
		else if (gridCode == 11)
			setContentView(R.layout.grid11);
		else if (gridCode == 12)
			setContentView(R.layout.grid12);
		else if (gridCode == 13)
			setContentView(R.layout.grid13);
		else if (gridCode == 14)
			setContentView(R.layout.grid14);
		else if (gridCode == 15)
			setContentView(R.layout.grid15);
		else if (gridCode == 16)
			setContentView(R.layout.grid16);
		else if (gridCode == 17)
			setContentView(R.layout.grid17);
		else if (gridCode == 18)
			setContentView(R.layout.grid18);
		else if (gridCode == 19)
			setContentView(R.layout.grid19);
		else if (gridCode == 20)
			setContentView(R.layout.grid20);
		else if (gridCode == 21)
			setContentView(R.layout.grid21);
		else if (gridCode == 22)
			setContentView(R.layout.grid22);
		else if (gridCode == 23)
			setContentView(R.layout.grid23);
		else if (gridCode == 24)
			setContentView(R.layout.grid24);
		else if (gridCode == 25)
			setContentView(R.layout.grid25);
		else if (gridCode == 26)
			setContentView(R.layout.grid26);
		else if (gridCode == 27)
			setContentView(R.layout.grid27);
		else if (gridCode == 28)
			setContentView(R.layout.grid28);
		else if (gridCode == 29)
			setContentView(R.layout.grid29);
		else if (gridCode == 30)
			setContentView(R.layout.grid30);
		else if (gridCode == 31)
			setContentView(R.layout.grid31);
		else if (gridCode == 32)
			setContentView(R.layout.grid32);
		else if (gridCode == 33)
			setContentView(R.layout.grid33);
		else if (gridCode == 34)
			setContentView(R.layout.grid34);
		else if (gridCode == 35)
			setContentView(R.layout.grid35);
		else if (gridCode == 36)
			setContentView(R.layout.grid36);
		else if (gridCode == 37)
			setContentView(R.layout.grid37);
		else if (gridCode == 38)
			setContentView(R.layout.grid38);
		else if (gridCode == 39)
			setContentView(R.layout.grid39);
		else if (gridCode == 40)
			setContentView(R.layout.grid40);
		else if (gridCode == 41)
			setContentView(R.layout.grid41);
		else if (gridCode == 42)
			setContentView(R.layout.grid42);
		else if (gridCode == 43)
			setContentView(R.layout.grid43);
		else if (gridCode == 44)
			setContentView(R.layout.grid44);
		else if (gridCode == 45)
			setContentView(R.layout.grid45);
		
		// Each slot starts with its own decoded copy of the default image, so an effect prepared
		// from one slot never shares pixels with another slot's bitmap.
		photoBitmap1 = BitmapFactory.decodeResource(getResources(), R.drawable.default_image);
		photoBitmap2 = BitmapFactory.decodeResource(getResources(), R.drawable.default_image);
		photoBitmap3 = BitmapFactory.decodeResource(getResources(), R.drawable.default_image);
		photoBitmap4 = BitmapFactory.decodeResource(getResources(), R.drawable.default_image);
		photoBitmap5 = BitmapFactory.decodeResource(getResources(), R.drawable.default_image);

		bannerAdManager = new BannerAdManager(this);
		interstitialAdManager = new InterstitialAdManager(this);
		interstitialAdManager.showAd();

		// This detector is fed from each slot's TouchListener rather than from the activity's own
		// touch handling, so long presses and double taps are only seen on the photo slots.
		gestureDetector = new GestureDetector(MainActivity.this, new GestureListener());
		sorterView = (PhotoSortrView) findViewById(R.id.photoSorter);
		sorterView.setVisibility(View.VISIBLE);
		stickerButtonLayout = (RelativeLayout) findViewById(R.id.stickerbtnLayout);
		findViewById(R.id.frameLayout).setEnabled(false);
		slideUpAnimation = AnimationUtils.loadAnimation(this, R.anim.slideup_animation);
		// Set here, before any layer can be added, because addLayer reads it.
		instance = MainActivity.this;

		findViewById(R.id.btn_frame).setOnClickListener(this);
		findViewById(R.id.btn_background_color).setOnClickListener(this);
		findViewById(R.id.btn_background_pattern).setOnClickListener(this);
		findViewById(R.id.btn_frame_size).setOnClickListener(this);
		findViewById(R.id.btn_filter).setOnClickListener(this);
		findViewById(R.id.btn_sticker).setOnClickListener(this);
		findViewById(R.id.btn_text).setOnClickListener(this);
		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.frame_gallery_btn).setOnClickListener(this);
		findViewById(R.id.bg_color_picker).setOnClickListener(this);
		findViewById(R.id.frames_selector).setOnClickListener(this);
		findViewById(R.id.btn_save).setOnClickListener(this);
		findViewById(R.id.btn_share).setOnClickListener(this);
		findViewById(R.id.btn_sticker_layout).setOnClickListener(this);
		findViewById(R.id.btn_back_from_sticker_layout).setOnClickListener(this);

		seekBar = (SeekBar) findViewById(R.id.seekBar);
		seekBar.setOnSeekBarChangeListener(this);

		photoLayout = (RelativeLayout) findViewById(R.id.bgLayout);

		photoView1 = (ImageView) findViewById(R.id.image1);
		// Layout ids are replaced by 1 to 5 so the touch listener can map a touched view straight
		// to selectedSlot and to photoBitmap1 to 5; R.id comparisons no longer match these views
		// afterwards.
		photoView1.setId(1);
		// Each slot gets its own TouchListener, so the matrix, the saved matrix and the touch mode
		// are kept per slot, and dragging one photo never moves another.
		photoView1.setOnTouchListener(new TouchListener());

		// Slot count follows from these thresholds: image2 exists from grid 2, image3 from 4,
		// image4 from 8 and image5 from 21. Grid 1 has one slot, grids 2 and 3 have two, 4 to 7
		// have three, 8 to 20 have four and 21 to 45 have five; onProgressChanged repeats the same
		// ranges for the margin layouts.
		if (gridCode == 2 || gridCode == 3 || gridCode == 4 || gridCode == 5 || gridCode == 6 || gridCode == 7
				|| gridCode == 8 || gridCode == 9 || gridCode == 10 || gridCode == 11 || gridCode == 12 || gridCode == 13
				|| gridCode == 14 || gridCode == 15 || gridCode == 16 || gridCode == 17 || gridCode == 18
				|| gridCode == 19 || gridCode == 20 || gridCode == 21 || gridCode == 22 || gridCode == 23
				|| gridCode == 24 || gridCode == 25 || gridCode == 26 || gridCode == 27 || gridCode == 28
				|| gridCode == 29 || gridCode == 30 || gridCode == 31 || gridCode == 32 || gridCode == 33
				|| gridCode == 34 || gridCode == 35 || gridCode == 36 || gridCode == 37 || gridCode == 38
				|| gridCode == 39 || gridCode == 40 || gridCode == 41 || gridCode == 42 || gridCode == 43
				|| gridCode == 44 || gridCode == 45) {
			photoView2 = (ImageView) findViewById(R.id.image2);
			photoView2.setId(2);
			photoView2.setOnTouchListener(new TouchListener());
		}

		if (gridCode == 4 || gridCode == 5 || gridCode == 6 || gridCode == 7 || gridCode == 8 || gridCode == 9
				|| gridCode == 10 || gridCode == 11 || gridCode == 12 || gridCode == 13 || gridCode == 14
				|| gridCode == 15 || gridCode == 16 || gridCode == 17 || gridCode == 18 || gridCode == 19
				|| gridCode == 20 || gridCode == 21 || gridCode == 22 || gridCode == 23 || gridCode == 24
				|| gridCode == 25 || gridCode == 26 || gridCode == 27 || gridCode == 28 || gridCode == 29
				|| gridCode == 30 || gridCode == 31 || gridCode == 32 || gridCode == 33 || gridCode == 34
				|| gridCode == 35 || gridCode == 36 || gridCode == 37 || gridCode == 38 || gridCode == 39
				|| gridCode == 40 || gridCode == 41 || gridCode == 42 || gridCode == 43 || gridCode == 44
				|| gridCode == 45) {
			photoView3 = (ImageView) findViewById(R.id.image3);
			photoView3.setId(3);
			photoView3.setOnTouchListener(new TouchListener());
		}

		if (gridCode == 8 || gridCode == 9 || gridCode == 10 || gridCode == 11 || gridCode == 12 || gridCode == 13
				|| gridCode == 14 || gridCode == 15 || gridCode == 16 || gridCode == 17 || gridCode == 18
				|| gridCode == 19 || gridCode == 20 || gridCode == 21 || gridCode == 22 || gridCode == 23
				|| gridCode == 24 || gridCode == 25 || gridCode == 26 || gridCode == 27 || gridCode == 28
				|| gridCode == 29 || gridCode == 30 || gridCode == 31 || gridCode == 32 || gridCode == 33
				|| gridCode == 34 || gridCode == 35 || gridCode == 36 || gridCode == 37 || gridCode == 38
				|| gridCode == 39 || gridCode == 40 || gridCode == 41 || gridCode == 42 || gridCode == 43
				|| gridCode == 44 || gridCode == 45) {
			photoView4 = (ImageView) findViewById(R.id.image4);
			photoView4.setId(4);
			photoView4.setOnTouchListener(new TouchListener());
		}

		if (gridCode == 21 || gridCode == 22 || gridCode == 23 || gridCode == 24 || gridCode == 25 || gridCode == 26
				|| gridCode == 27 || gridCode == 28 || gridCode == 29 || gridCode == 30 || gridCode == 31
				|| gridCode == 32 || gridCode == 33 || gridCode == 34 || gridCode == 35 || gridCode == 36
				|| gridCode == 37 || gridCode == 38 || gridCode == 39 || gridCode == 40 || gridCode == 41
				|| gridCode == 42 || gridCode == 43 || gridCode == 44 || gridCode == 45) {
			photoView5 = (ImageView) findViewById(R.id.image5);
			photoView5.setId(5);
			photoView5.setOnTouchListener(new TouchListener());
		}

		// All four galleries report to the same onItemClick, and the position alone does not say
		// which gallery was clicked, so editMode decides which id array it indexes.
		frameGallery = (Gallery) findViewById(R.id.frameGallery);
		frameGallery.setAdapter(new FrameAdapter(this));
		frameGallery.setOnItemClickListener(this);

		stickerGallery = (Gallery) findViewById(R.id.stickerGallery);
		stickerGallery.setAdapter(new StickerAdapter(this));
		stickerGallery.setOnItemClickListener(this);

		colorGallery = (Gallery) findViewById(R.id.backgroundColorGallery);
		colorGallery.setAdapter(new ColorAdapter(this));
		colorGallery.setOnItemClickListener(this);

		patternGallery = (Gallery) findViewById(R.id.backgroundPatternGallery);
		patternGallery.setAdapter(new PatternAdapter(this));
		patternGallery.setOnItemClickListener(this);

		// The preview views filled by showEffectPreviews; EffectTask compares the clicked view's
		// id against these same R.id.effect_ ids to pick the full-size effect.
		effectSmoothView = (ImageView) findViewById(R.id.effect_smooth);
		effectGammaView = (ImageView) findViewById(R.id.effect_gamma);
		effectGrayscaleView = (ImageView) findViewById(R.id.effect_grayscale);
		effectMeanRemoveView = (ImageView) findViewById(R.id.effect_mean_remove);
		effectSepiaView = (ImageView) findViewById(R.id.effect_sepia);
		effectSepiaBlueView = (ImageView) findViewById(R.id.effect_sepia_blue);
		effectTintView = (ImageView) findViewById(R.id.effect_tint);
		effectRoundCornerView = (ImageView) findViewById(R.id.effect_round_corner);
		effectEmbossView = (ImageView) findViewById(R.id.effect_emboss);
		effectYellowShadingView = (ImageView) findViewById(R.id.effect_sheding_yellow);
		effectCyanShadingView = (ImageView) findViewById(R.id.effect_sheding_cyan);
		effectSepiaGreenView = (ImageView) findViewById(R.id.effect_sepia_green);
		effectBrightnessView = (ImageView) findViewById(R.id.effect_brightness);
		effectSaturationView = (ImageView) findViewById(R.id.effect_saturation);
		effectContrastView = (ImageView) findViewById(R.id.effect_contrast);
		effectInvertView = (ImageView) findViewById(R.id.effect_invert);
		effectGreenShadingView = (ImageView) findViewById(R.id.effect_sheding_green);
		effectEngraveView = (ImageView) findViewById(R.id.effect_engrave);
		effectFleaView = (ImageView) findViewById(R.id.effect_flea);
		effectBlackView = (ImageView) findViewById(R.id.effect_black);
		effectColorDepth32View = (ImageView) findViewById(R.id.effect_color_depth_32);

		/* Get Screen Width and Height into Variables */
		display = ((WindowManager) getBaseContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		screenSize = new Point();
		// getSize exists from API level 13, so older devices fall back to the older width and
		// height getters.
		if (Build.VERSION.SDK_INT > 12) {
			display.getSize(screenSize);
			screenWidth = screenSize.x;
			screenHeight = screenSize.y;
		} else {
			screenWidth = display.getWidth();
			screenHeight = display.getHeight();
		}

		/* Set screen width into collage layout */
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(screenWidth, screenWidth);
		// The screen width is used for both sides to make the collage square and centered: on a
		// screen 1080 pixels wide the area becomes 1080 by 1080. The save case reapplies these
		// same params after rendering.
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		photoLayout.setLayoutParams(layoutParams);

		String filePath = Environment.getExternalStorageDirectory().toString();
		File tempFolder = new File(filePath + "/" + getString(R.string.app_name) + "/temp");
		// Creates the app folder and its temp subfolder in one call.
		tempFolder.mkdirs();
		// With mounted external storage the temp file goes under the app folder; otherwise it goes
		// to the private files directory.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			tempImageFile = new File(filePath + "/" + getString(R.string.app_name) + "/temp/", "Image_" + 1 + ".jpg");
		} else {
			tempImageFile = new File(getFilesDir(), "Image_" + 1 + ".jpg");
		}
		// currentBitmap is the source that the filter previews and EffectTask read. It starts as
		// the default image and is replaced by picks, captures and effect-mode touches.
		currentBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.default_image);

		preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		preferencesEditor = preferences.edit();
		// Help counter example: on the first launch the counter reads 0, so the dialog shows and 1
		// is stored. The second launch shows it again and stores 2, and from then on the dialog
		// stays hidden.
		frameHelpCount = preferences.getInt("Help1", 0);
		if (frameHelpCount < 2) {
			FirstHelpDialog dialog = new FirstHelpDialog(this);
			dialog.setCancelable(true);
			dialog.show();
			frameHelpCount = frameHelpCount + 1;
			preferencesEditor.putInt("Help1", frameHelpCount);
			// commit writes synchronously, so the new count is stored before onCreate returns.
			preferencesEditor.commit();
		}
	}// End of OnCreate

	/**
	 * Results are handled only when resultCode is RESULT_OK; a cancelled pick, capture or text
	 * dialog leaves every slot and layer as it was, and the superclass is called only on success.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case SELECT_PICTURE:
				try {
					// The picked content is first copied byte for byte into tempImageFile, so it
					// can be decoded from a plain file path just like the camera result.
					InputStream inputStream = getContentResolver().openInputStream(data.getData());
					FileOutputStream fileOutputStream = new FileOutputStream(tempImageFile);
					copyStream(inputStream, fileOutputStream);
					fileOutputStream.close();
					inputStream.close();
					// Each slot gets a mutable copy of currentBitmap, so later effect runs that
					// read currentBitmap do not share pixels with the slot's stored photo.
					currentBitmap = BitmapLoader.decodeSampled(tempImageFile.getPath());
					if (selectedSlot == 1) {
						photoBitmap1 = currentBitmap.copy(currentBitmap.getConfig(), true);
						photoView1.setImageBitmap(photoBitmap1);
					} else if (selectedSlot == 2) {
						photoBitmap2 = currentBitmap.copy(currentBitmap.getConfig(), true);
						photoView2.setImageBitmap(photoBitmap2);
					} else if (selectedSlot == 3) {
						photoBitmap3 = currentBitmap.copy(currentBitmap.getConfig(), true);
						photoView3.setImageBitmap(photoBitmap3);
					} else if (selectedSlot == 4) {
						photoBitmap4 = currentBitmap.copy(currentBitmap.getConfig(), true);
						photoView4.setImageBitmap(photoBitmap4);
					} else if (selectedSlot == 5) {
						photoBitmap5 = currentBitmap.copy(currentBitmap.getConfig(), true);
						photoView5.setImageBitmap(photoBitmap5);
					}
				} catch (Exception e) {

				}
				break;
			case CAPTURE_PICTURE:
				// The camera was told to write to cameraUri, which is tempImageFile when storage
				// is mounted, so the picture is read back from that path rather than from the
				// returned intent.
				currentBitmap = BitmapLoader.decodeSampled(tempImageFile.getPath());
				if (selectedSlot == 1) {
					photoBitmap1 = currentBitmap.copy(currentBitmap.getConfig(), true);
					photoView1.setImageBitmap(photoBitmap1);
				} else if (selectedSlot == 2) {
					photoBitmap2 = currentBitmap.copy(currentBitmap.getConfig(), true);
					photoView2.setImageBitmap(photoBitmap2);
				} else if (selectedSlot == 3) {
					photoBitmap3 = currentBitmap.copy(currentBitmap.getConfig(), true);
					photoView3.setImageBitmap(photoBitmap3);
				} else if (selectedSlot == 4) {
					photoBitmap4 = currentBitmap.copy(currentBitmap.getConfig(), true);
					photoView4.setImageBitmap(photoBitmap4);
				} else if (selectedSlot == 5) {
					photoBitmap5 = currentBitmap.copy(currentBitmap.getConfig(), true);
					photoView5.setImageBitmap(photoBitmap5);
				}
				break;
			case TEXT_DIALOG:
				try {
					// The text dialog returns the string under text, an asset font path under
					// textTypeface and a color int under textColor.
					overlayText = data.getStringExtra("text");
					// An empty string gives a zero-width bitmap below, which createBitmap rejects;
					// the catch then ends the case and no layer is added.
					int stringSize = overlayText.length();
					String fontName = data.getExtras().getString("textTypeface");
					Typeface typeface = Typeface.createFromAsset(getAssets(), fontName);
					Paint paint = new Paint();
					paint.setTextSize(70);
					paint.setColor(data.getExtras().getInt("textColor"));
					paint.setTextAlign(Paint.Align.LEFT);
					paint.setTypeface(typeface);
					// The baseline is the negated ascent rounded to the nearest pixel, so the
					// tallest glyphs start at the top edge of the bitmap.
					float baseline = (int) (-paint.ascent() + 0.5f);
					// The width allows 70 pixels per character at text size 70, and the height is
					// fixed at 150. For example, five characters give a 350 by 150 transparent
					// bitmap, with the text drawn from its left edge.
					Bitmap bitmap = Bitmap.createBitmap(stringSize * 70, 150, Bitmap.Config.ARGB_8888);
					Canvas canvas = new Canvas(bitmap);
					canvas.drawText(overlayText, 0, baseline, paint);
					// The rendered text becomes a layer just like a sticker, so it can be moved in
					// the sorter view.
					addLayer(bitmap);

				} catch (Exception e) {
				}
				break;
			}// select case
			super.onActivityResult(requestCode, resultCode, data);
		}// if Result ok
	}

	/**
	 * Copies in 1024-byte chunks until read returns -1; the caller owns both streams and closes
	 * them.
	 */
	private static void copyStream(InputStream input, OutputStream output) throws IOException {
		byte[] buffer = new byte[1024];
		int bytesRead;
		while ((bytesRead = input.read(buffer)) != -1) {
			output.write(buffer, 0, bytesRead);
		}
	}

	/**
	 * Returns every tool to its idle state: normal button backgrounds, all option panels hidden
	 * and the shake detector stopped. Each tool case calls it first and then opens only its own
	 * panel.
	 */
	@SuppressLint({ "NewApi", "InlinedApi" })
	private void resetButtons() {
		// The drawing cache is only turned on by the save case; switching it off here discards any
		// cached render.
		photoLayout.setDrawingCacheEnabled(false);
		findViewById(R.id.btn_frame).setBackgroundResource(R.drawable.frame_btn_normal);
		findViewById(R.id.btn_frame_size).setBackgroundResource(R.drawable.resize_btn_normal);
		findViewById(R.id.btn_filter).setBackgroundResource(R.drawable.filter_btn_normal);
		findViewById(R.id.btn_sticker).setBackgroundResource(R.drawable.sticker_btn_normal);
		findViewById(R.id.btn_text).setBackgroundResource(R.drawable.text_btn_normal);

		findViewById(R.id.seekbarLayout).setVisibility(View.GONE);
		findViewById(R.id.stickerGalleryLayout).setVisibility(View.GONE);
		findViewById(R.id.frameGalleryLayout).setVisibility(View.GONE);
		findViewById(R.id.filter_Layout).setVisibility(View.GONE);
		findViewById(R.id.frames_multi_option_layout).setVisibility(View.GONE);
		findViewById(R.id.stickerSeekbarLayout).setVisibility(View.GONE);
		findViewById(R.id.backgroundColorGalleryLayout).setVisibility(View.GONE);
		findViewById(R.id.backgroundPatternGalleryLayout).setVisibility(View.GONE);
		findViewById(R.id.btn_background_pattern).setBackgroundResource(R.drawable.btn_bg_pattern_normal);
		findViewById(R.id.btn_background_color).setBackgroundResource(R.drawable.btn_bg_color_normal);
		if (ShakeDetector.isShaking()) {
			ShakeDetector.stop();
		}
	}

	/**
	 * Dispatches on view id for the toolbar buttons, the frame option buttons and the picker
	 * dialog buttons. Tool cases call resetButtons first, so only one panel is open at a time,
	 * then set editMode for the galleries and the touch listeners.
	 */
	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.btn_background_pattern:
			resetButtons();
			editMode = PATTERN;
			findViewById(R.id.btn_background_pattern).setBackgroundResource(R.drawable.btn_bg_pattern_hover);
			findViewById(R.id.backgroundPatternGalleryLayout).setVisibility(View.VISIBLE);
			break;
		case R.id.btn_background_color:
			resetButtons();
			editMode = COLOR;
			findViewById(R.id.btn_background_color).setBackgroundResource(R.drawable.btn_bg_color_hover);
			findViewById(R.id.backgroundColorGalleryLayout).setVisibility(View.VISIBLE);
			break;
		case R.id.btn_frame:
			resetButtons();
			findViewById(R.id.frameGalleryLayout).setVisibility(View.VISIBLE);
			findViewById(R.id.btn_frame).setBackgroundResource(R.drawable.frame_btn_hover);
			editMode = FRAME;
            // The shake detector starts only when a sensor is available; resetButtons, onStop and
            // onDestroy stop it again.
            if(ShakeDetector.isSensorAvailable(this))
                ShakeDetector.start(this);
			findViewById(R.id.shakeHelp).setVisibility(View.VISIBLE);
			Animation animation = AnimationUtils.loadAnimation(MainActivity.this, R.anim.shake_fadeout); 
			findViewById(R.id.shakeHelp).startAnimation(animation);
			// The shake hint plays its fade-out animation and is removed from the layout after
			// 1000 ms.
			new Handler().postDelayed(new Runnable() { 
		          public void run() { 
		        	  findViewById(R.id.shakeHelp).setVisibility(View.GONE);
		          } 
		     }, 1000); 

			break;
		case R.id.btn_frame_size:
			resetButtons();
			findViewById(R.id.seekbarLayout).setVisibility(View.VISIBLE);
			findViewById(R.id.btn_frame_size).setBackgroundResource(R.drawable.resize_btn_hover);
			break;
		case R.id.btn_filter:
			resetButtons();
			findViewById(R.id.btn_filter).setBackgroundResource(R.drawable.filter_btn_hover_new);
			// Previews are built from the default image here; they switch to a real photo only
			// when a slot is touched and the gesture detector reports a handled event.
			Bitmap bm = BitmapFactory.decodeResource(getResources(), R.drawable.default_image);
			showEffectPreviews(bm);
			findViewById(R.id.filter_Layout).setVisibility(View.VISIBLE);
			editMode = EFFECTS;
			// Same two-showings rule as the first help dialog, counted under Help2.
			filterHelpCount = preferences.getInt("Help2", 0);
			if (filterHelpCount < 2) {
				SecondHelpDialog dialog = new SecondHelpDialog(this);
				dialog.setCancelable(true);
				dialog.show();
				filterHelpCount = filterHelpCount + 1;
				preferencesEditor.putInt("Help2", filterHelpCount);
				preferencesEditor.commit();
			}
			break;
		case R.id.btn_sticker_layout:
			// Swaps the main toolbar for the sticker toolbar; the back-from-sticker button and
			// onBackPressed swap them back.
			editMode = STICKER_LAYOUT;
			resetButtons();
			findViewById(R.id.mainbtnLayout).setVisibility(View.GONE);
			findViewById(R.id.stickerbtnLayout).setVisibility(View.VISIBLE);
			findViewById(R.id.stickerbtnLayout).startAnimation(slideUpAnimation);
			break;
		case R.id.btn_back_from_sticker_layout:
			resetButtons();
			editMode = EDIT_MODE_NONE;
			findViewById(R.id.stickerbtnLayout).setVisibility(View.GONE);
			findViewById(R.id.mainbtnLayout).setVisibility(View.VISIBLE);
			findViewById(R.id.mainbtnLayout).startAnimation(slideUpAnimation);
			break;
		case R.id.btn_sticker:
			resetButtons();
			findViewById(R.id.stickerGalleryLayout).setVisibility(View.VISIBLE);
			findViewById(R.id.btn_sticker).setBackgroundResource(R.drawable.sticker_btn_hover);
			editMode = STICKER;
			stickerHelpCount = preferences.getInt("Help3", 0);
			if (stickerHelpCount < 2) {
				ThirdHelpDialog dialog = new ThirdHelpDialog(this);
				dialog.setCancelable(true);
				dialog.show();
				stickerHelpCount = stickerHelpCount + 1;
				preferencesEditor.putInt("Help3", stickerHelpCount);
				preferencesEditor.commit();
			}
			break;
		case R.id.frames_selector:
			findViewById(R.id.frames_multi_option_layout).setVisibility(View.GONE);
			break;
		case R.id.btn_text:
			resetButtons();
			findViewById(R.id.btn_text).setBackgroundResource(R.drawable.text_btn_hover);
			// The typed text comes back through onActivityResult under TEXT_DIALOG.
			Intent intent = new Intent(MainActivity.this, TextDialog.class);
			startActivityForResult(intent, TEXT_DIALOG);
			interstitialAdManager.showAd();
			break;
		case R.id.bg_color_picker:
			findViewById(R.id.frames_multi_option_layout).setVisibility(View.GONE);
			// The picker opens on blue. Only onOk changes the layout background, so cancelling
			// keeps the current one.
			AmbilWarnaDialog colorDialog = new AmbilWarnaDialog(this, Color.BLUE, new AmbilWarnaDialog.OnAmbilWarnaListener() {
				@Override
				public void onOk(AmbilWarnaDialog dialog, int color) {
					photoLayout.setBackgroundColor(color);
				}

				@Override
				public void onCancel(AmbilWarnaDialog dialog) {

				}

			});
			colorDialog.show();
			break;

		case R.id.frame_gallery_btn:
			findViewById(R.id.frames_multi_option_layout).setVisibility(View.VISIBLE);
			break;


		case R.id.btn_back:
			// Bitmaps are recycled just before finish, while nothing will draw them again.
			recycleBitmaps();
			finish();
			interstitialAdManager.showAd();
			break;
		case R.id.btn_save:
			// Save render: the drawing cache is enabled, the layout is laid out at its measured
			// size, and the cached bitmap is written to tempImageFile as JPEG at quality 90.
			photoLayout.setDrawingCacheEnabled(true);
			int width = photoLayout.getMeasuredWidth();
			int height = photoLayout.getMeasuredHeight();
			photoLayout.layout(0, 0, width, height);
			Bitmap bitmap = photoLayout.getDrawingCache(true);
			try {
				FileOutputStream out = new FileOutputStream(tempImageFile);
				bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
				out.close();
			} catch (IOException e) {
				e.printStackTrace();
			}


			SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
			// count is a save counter, separate from the Count key used by onBackPressed. It is
			// incremented before use, so the first save writes collage_mania_1.png, the next
			// collage_mania_2.png, and so on across launches.
			int count = sharedPreferences.getInt("count", 0);
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putInt("count", ++count);
			editor.commit();
			String filePath = Environment.getExternalStorageDirectory().toString();
			File appFolder = new File(filePath + "/" + getString(R.string.app_name));
			appFolder.mkdir();
			// With mounted storage the numbered file is first created empty and then filled by
			// copyFile; otherwise a fixed name in the private files directory is used.
			if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
				savedFile = new File(filePath + "/" + getString(R.string.app_name) + "/collage_mania_" + count
						+ ".png");
				try {
					new FileOutputStream(savedFile).close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			} else {
				savedFile = new File(getFilesDir(), "collage_mania_");
			}

			try {
				// The rendered JPEG in tempImageFile is copied byte for byte into savedFile.
				copyFile(tempImageFile, savedFile);
			} catch (IOException e) {
				e.printStackTrace();
			}

			// Restores the square, centered layout params after the render, matching onCreate.
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(screenWidth, screenWidth);
			layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
			photoLayout.setLayoutParams(layoutParams);
			photoLayout.setDrawingCacheEnabled(false);
			Toast.makeText(MainActivity.this, "Save to : " + filePath, Toast.LENGTH_SHORT).show();

			try {
				// Asks the media scanner to index the new file so gallery apps can list it. The
				// broadcast then requests a rescan of the external storage root, and a failure of
				// either is only logged.
				MediaScannerConnection.scanFile(MainActivity.this, new String[] { savedFile.getPath() }, null,
						new MediaScannerConnection.OnScanCompletedListener() {
							public void onScanCompleted(String path, Uri uri) {
								Log.i("MainActivity", "Scanned " + path);
							}
						});
				sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://"
						+ Environment.getExternalStorageDirectory())));
			} catch (Exception e) {
				Log.i("MainActivity", "error" + e);
			}
			interstitialAdManager.showAd();
				break;
            case R.id.btn_share:
                // Shares the file URI of the last save through a chooser; before any save there is
                // nothing to send, so a toast asks for one.
                if (savedFile != null) {
                    Uri screenshotUri = Uri.fromFile(savedFile);
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("image/*");
                    shareIntent.putExtra(Intent.EXTRA_STREAM, screenshotUri);
                    startActivity(Intent.createChooser(shareIntent,
                            "Share image using"));
                } else {
                    Toast.makeText(this, "Save image first", Toast.LENGTH_SHORT)
                            .show();
                }
                break;
		case R.id.fromgallery:
			// The picker dialog is dismissed before the pick starts. The result goes to
			// selectedSlot, which was set by the touch that began the long press.
			pickerDialog.dismiss();
			Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
			photoPickerIntent.setType("image/*");
			startActivityForResult(photoPickerIntent, SELECT_PICTURE);
			break;
		case R.id.fromcamera:
			Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			try {
				// The camera writes to cameraUri, and onActivityResult then decodes tempImageFile
				// into the slot. If no camera activity exists, the exception is swallowed and the
				// dialog still closes.
				cameraUri = null;
				if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
					cameraUri = Uri.fromFile(tempImageFile);
				} else {
					cameraUri = InternalStorageProvider.CONTENT_URI;
				}
				cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
				cameraIntent.putExtra("return-data", true);
				startActivityForResult(cameraIntent, CAPTURE_PICTURE);
			} catch (ActivityNotFoundException ex) {
			}
			pickerDialog.dismiss();
			break;
		}
	}

	/**
	 * Runs the effect chosen by the clicked view's id as an EffectTask, off the UI thread.
	 */
	public void buttonClicked(View v) {
		new EffectTask(v).execute();
	}

	/**
	 * The seek bar progress becomes the padding, in pixels, on all four sides of each slot's
	 * margin layout and of the extra padding layout; progress 12 gives 12 pixels everywhere.
	 * Margin layouts 2 to 5 are padded only for the grids that have those slots, using the same
	 * thresholds as onCreate.
	 */
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

		findViewById(R.id.MarginLayout1).setPadding(progress, progress, progress, progress);
		findViewById(R.id.ExtraPaddingLayout).setPadding(progress, progress, progress, progress);

		if (gridCode == 2 || gridCode == 3 || gridCode == 4 || gridCode == 5 || gridCode == 6 || gridCode == 7
				|| gridCode == 8 || gridCode == 9 || gridCode == 10 || gridCode == 11 || gridCode == 12 || gridCode == 13
				|| gridCode == 14 || gridCode == 15 || gridCode == 16 || gridCode == 17 || gridCode == 18
				|| gridCode == 19 || gridCode == 20 || gridCode == 21 || gridCode == 22 || gridCode == 23
				|| gridCode == 24 || gridCode == 25 || gridCode == 26 || gridCode == 27 || gridCode == 28
				|| gridCode == 29 || gridCode == 30 || gridCode == 31 || gridCode == 32 || gridCode == 33
				|| gridCode == 34 || gridCode == 35 || gridCode == 36 || gridCode == 37 || gridCode == 38
				|| gridCode == 39 || gridCode == 40 || gridCode == 41 || gridCode == 42 || gridCode == 43
				|| gridCode == 44 || gridCode == 45) {
			findViewById(R.id.MarginLayout2).setPadding(progress, progress, progress, progress);
		}

		if (gridCode == 4 || gridCode == 5 || gridCode == 6 || gridCode == 7 || gridCode == 8 || gridCode == 9
				|| gridCode == 10 || gridCode == 11 || gridCode == 12 || gridCode == 13 || gridCode == 14
				|| gridCode == 15 || gridCode == 16 || gridCode == 17 || gridCode == 18 || gridCode == 19
				|| gridCode == 20 || gridCode == 21 || gridCode == 22 || gridCode == 23 || gridCode == 24
				|| gridCode == 25 || gridCode == 26 || gridCode == 27 || gridCode == 28 || gridCode == 29
				|| gridCode == 30 || gridCode == 31 || gridCode == 32 || gridCode == 33 || gridCode == 34
				|| gridCode == 35 || gridCode == 36 || gridCode == 37 || gridCode == 38 || gridCode == 39
				|| gridCode == 40 || gridCode == 41 || gridCode == 42 || gridCode == 43 || gridCode == 44
				|| gridCode == 45) {
			findViewById(R.id.MarginLayout3).setPadding(progress, progress, progress, progress);
		}

		if (gridCode == 8 || gridCode == 9 || gridCode == 10 || gridCode == 11 || gridCode == 12 || gridCode == 13
				||  gridCode == 14 || gridCode == 15 || gridCode == 16 || gridCode == 17 || gridCode == 18
				|| gridCode == 19 || gridCode == 20 || gridCode == 21 || gridCode == 22 || gridCode == 23
				|| gridCode == 24 || gridCode == 25 || gridCode == 26 || gridCode == 27 || gridCode == 28
				|| gridCode == 29 || gridCode == 30 || gridCode == 31 || gridCode == 32 || gridCode == 33
				|| gridCode == 34 || gridCode == 35 || gridCode == 36 || gridCode == 37 || gridCode == 38
				|| gridCode == 39 || gridCode == 40 || gridCode == 41 || gridCode == 42 || gridCode == 43
				|| gridCode == 44 || gridCode == 45) {
			findViewById(R.id.MarginLayout4).setPadding(progress, progress, progress, progress);
		}

		if (gridCode == 21 || gridCode == 22 || gridCode == 23 || gridCode == 24 || gridCode == 25 || gridCode == 26
				|| gridCode == 27 || gridCode == 28 || gridCode == 29 || gridCode == 30 || gridCode == 31
				|| gridCode == 32 || gridCode == 33 || gridCode == 34 || gridCode == 35 || gridCode == 36
				|| gridCode == 37 || gridCode == 38 || gridCode == 39 || gridCode == 40 || gridCode == 41
				|| gridCode == 42 || gridCode == 43 || gridCode == 44 || gridCode == 45) {
			findViewById(R.id.MarginLayout5).setPadding(progress, progress, progress, progress);
		}

	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {

	}

	/**
	 * A double tap returns true, which GestureDetector passes back from onTouchEvent, so
	 * TouchListener refreshes the effect previews; a long press opens the gallery-or-camera
	 * picker.
	 */
	private final class GestureListener extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {

			return true;
		}

		@Override
		public boolean onDoubleTap(MotionEvent e) {

			return true;
		}

		@Override
		public void onLongPress(MotionEvent e) {
			// A new dialog is built on every long press and kept in pickerDialog, so the picker
			// cases in onClick can dismiss it; both of its buttons report to this activity's
			// onClick.
			pickerDialog = new Dialog(MainActivity.this);
			pickerDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			pickerDialog.setContentView(R.layout.imagepicker_dialog);
			fromGalleryButton = (ImageButton) pickerDialog.findViewById(R.id.fromgallery);
			fromCameraButton = (ImageButton) pickerDialog.findViewById(R.id.fromcamera);
			fromCameraButton.setOnClickListener(MainActivity.this);
			fromGalleryButton.setOnClickListener(MainActivity.this);
			pickerDialog.show();
		}
	}

	/**
	 * Per-slot touch handler. Each event first records the slot as selected and goes to the
	 * gesture detector, then updates this listener's matrix for a one-finger drag or a two-finger
	 * pinch and rotate.
	 */
	final class TouchListener implements View.OnTouchListener {

		/**
		 * matrix is the live image transform, and savedMatrix is its value when the current
		 * gesture began. Each move rebuilds the transform from that starting point instead of
		 * adding up per-event deltas.
		 */
		Matrix matrix = new Matrix();
		Matrix savedMatrix = new Matrix();
		/**
		 * 0 is idle, 1 is a one-finger drag, and 2 is a two-finger scale and rotate.
		 */
		int touchMode = 0;
		PointF startPoint = new PointF();
		PointF midPoint = new PointF();
		/**
		 * Starts at 1 and is set on the second finger's down event, before any scale is computed
		 * from it.
		 */
		float startDistance = 1f;
		float startX, startY, currentX, currentY;
		ImageView touchedView;
		private float startRotation;

		@Override
		public boolean onTouch(View v, MotionEvent event) {

			// Every touch, even the start of a drag, makes this view the selected slot for picker
			// and effect results.
			touchedViewId = v.getId();
			touchedView = (ImageView) v;

			if (touchedViewId == 1) {
				selectedSlot = 1;
			} else if (touchedViewId == 2) {
				selectedSlot = 2;
			} else if (touchedViewId == 3) {
				selectedSlot = 3;
			} else if (touchedViewId == 4) {
				selectedSlot = 4;
			} else if (touchedViewId == 5) {
				selectedSlot = 5;
			}
			// In effect mode the touched slot's stored photo is copied into currentBitmap, so the
			// next effect works on that slot's stored photo, not on what its view currently shows.
			if (editMode == EFFECTS) {
				if (touchedViewId == 1) {
					currentBitmap = photoBitmap1.copy(photoBitmap1.getConfig(), true);
				} else if (touchedViewId == 2) {
					currentBitmap = photoBitmap2.copy(photoBitmap2.getConfig(), true);
				} else if (touchedViewId == 3) {
					currentBitmap = photoBitmap3.copy(photoBitmap3.getConfig(), true);
				} else if (touchedViewId == 4) {
					currentBitmap = photoBitmap4.copy(photoBitmap4.getConfig(), true);
				} else if (touchedViewId == 5) {
					currentBitmap = photoBitmap5.copy(photoBitmap5.getConfig(), true);
				}
			}

			// The detector sees every event from this slot regardless of editMode, so long presses
			// and double taps work in any mode.
			gestureHandled = gestureDetector.onTouchEvent(event);

			// Previews are regenerated only when the detector marks the event as handled, using
			// whatever currentBitmap holds at that moment.
			if (gestureHandled) {
				showEffectPreviews(currentBitmap);
			}

			// ACTION_MASK strips the pointer index bits, so ACTION_POINTER_DOWN and
			// ACTION_POINTER_UP match whichever finger changed.
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				// Saving the matrix at touch down lets each move apply just the offset from
				// startPoint to the state the drag began from.
				savedMatrix.set(matrix);
				startPoint.set(event.getX(), event.getY());
				startX = event.getX();
				startY = event.getY();
				touchMode = 1;
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				// When the second finger goes down, its angle, distance and midpoint are captured
				// as the reference for scaling and rotation.
				startRotation = rotation(event);
				startDistance = spacing(event);
				savedMatrix.set(matrix);
				// The midpoint at the start stays the fixed scaling pivot for the whole gesture,
				// even if the fingers drift.
				midPoint.set((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
				touchMode = 2;
				break;
			case MotionEvent.ACTION_UP:
			// Lifting any finger ends the gesture; a remaining finger does not resume dragging
			// until a fresh down event.
			case MotionEvent.ACTION_POINTER_UP:
				touchMode = 0;
				break;
			case MotionEvent.ACTION_MOVE:

				currentX = event.getX();
				currentY = event.getY();

				if (Math.abs(Math.abs(startX) - Math.abs(currentX)) > 10F) {
				} else if (Math.abs(Math.abs(startY) - Math.abs(currentY)) > 10F) {
				}

				if (touchMode == 1) {
					matrix.set(savedMatrix);
					// Drag example: touching down at (100, 200) and moving to (130, 190)
					// translates the image by (30, -10) from the saved matrix.
					matrix.postTranslate(event.getX() - startPoint.x, event.getY() - startPoint.y);
				} else if (touchMode == 2) {
					float scale;
					matrix.set(savedMatrix);
					float currentDistance = spacing(event);
					// Scaling is skipped while the fingers are 10 pixels apart or closer, which
					// keeps a near-zero distance from producing an extreme scale. For example, a
					// start distance of 100 and a current distance of 150 scale by 1.5 around the
					// midpoint.
					if (currentDistance > 10f) {
						scale = currentDistance / startDistance;

						matrix.postScale(scale, scale, midPoint.x, midPoint.y);
					}
					// Rotation is the change in the angle of the line between the fingers since
					// the second finger went down, applied around the view's center rather than
					// the finger midpoint; going from 0 to 30 degrees rotates by 30.
					float r = rotation(event) - startRotation;
					matrix.postRotate(r, touchedView.getMeasuredWidth() / 2,
							touchedView.getMeasuredHeight() / 2);
				}
				break;
			}
			// The matrix is applied after every event, including downs and ups, which leaves the
			// image where the last move put it.
			touchedView.setImageMatrix(matrix);
			return true;
		}

		/**
		 * Euclidean distance between the first two pointers; meaningful only while at least two
		 * pointers are down.
		 */
		private float spacing(MotionEvent event) {
			float x = event.getX(0) - event.getX(1);
			float y = event.getY(0) - event.getY(1);
			return FloatMath.sqrt(x * x + y * y);
		}

		/**
		 * Angle in degrees of the line from the second pointer to the first, taken from atan2, so
		 * it lies between -180 and 180.
		 */
		private float rotation(MotionEvent event) {
			double dx = event.getX(0) - event.getX(1);
			double dy = event.getY(0) - event.getY(1);
			double radians = Math.atan2(dy, dx);
			return (float) Math.toDegrees(radians);
		}
	}

	/**
	 * Wraps the bitmap as a BitmapLayer and appends it to the shared static layer list, then hands
	 * the full list to sorterView, so every sticker or text added so far stays in the view.
	 */
	private static void addLayer(Bitmap bitmap) {
		layers.add(new BitmapLayer(bitmap));
		// Back in the sticker modes hides the sticker view; a new layer shows it again.
		sorterView.setVisibility(View.VISIBLE);
		sorterView.setEnabled(true);
		// setItems receives the whole list on every call, with the running activity as its
		// context.
		sorterView.setItems(instance, layers);
		sorterView.invalidate();
	}

	/**
	 * The D-pad center key is consumed to switch the sorter view's mode; every other key goes to
	 * the default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
			sorterView.cycleMode();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Shared by all four galleries. editMode, set by the button that opened a gallery, decides
	 * which id array the position indexes, and a click in any other mode is ignored.
	 */
	@SuppressLint("NewApi")
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		if (editMode == FRAME) {
			applyFrame(position);

		} else if (editMode == STICKER) {
			// Each sticker click decodes a fresh bitmap, so clicking the same sticker twice adds
			// two independent layers.
			Bitmap selectedSticker = BitmapFactory.decodeResource(getResources(), stickerIds[position]);
			addLayer(selectedSticker);
		} else if (editMode == COLOR) {
			photoLayout.setBackgroundResource(colorIds[position]);
		} else if (editMode == PATTERN) {
			photoLayout.setBackgroundResource(patternIds[position]);
		}
	}

	/**
	 * Copies src to dst in 1024-byte chunks and then closes both streams; FileOutputStream creates
	 * dst or truncates an existing one.
	 */
	private static void copyFile(File src, File dst) throws IOException {
		InputStream in = new FileInputStream(src);
		OutputStream out = new FileOutputStream(dst);
		// Transfer bytes from in to out
		byte[] buf = new byte[1024];
		int len;
		while ((len = in.read(buf)) > 0) {
			out.write(buf, 0, len);
		}
		in.close();
		out.close();
	}

	/**
	 * Runs one full-size effect. onPreExecute shows a progress dialog on the UI thread;
	 * doInBackground applies the effect picked by the clicked view's id to currentBitmap;
	 * onPostExecute closes the dialog and shows the result in the selected slot's view.
	 */
	private final class EffectTask extends AsyncTask<Void, Void, Bitmap> {
		private ProgressDialog progressDialog;
		View targetView;

		public EffectTask(View view) {
			targetView = view;
		}

		@Override
		protected void onPreExecute() {

			super.onPreExecute();
			// The dialog is indeterminate and cancelable, but cancelling only closes it and does
			// not stop the task, whose result still appears.
			progressDialog = ProgressDialog.show(MainActivity.this, "", "please wait..", true, true,
					new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							dialog.cancel();

						}
					});

		}

		/**
		 * Stays null when the id matches no effect, and a null result then clears the slot's view.
		 */
		Bitmap result;

		@Override
		protected Bitmap doInBackground(Void... params) {
			{
				// The effect arguments here match those used in showEffectPreviews, so each
				// thumbnail shows what the full-size effect will produce.
				ImageEffects ie = new ImageEffects();

				if (targetView.getId() == R.id.effect_black) {
					result = ie.black(currentBitmap);
				} else if (targetView.getId() == R.id.effect_sheding_yellow) {
					result = ie.shade(currentBitmap, Color.YELLOW);
				} else if (targetView.getId() == R.id.effect_sheding_cyan) {
					result = ie.shade(currentBitmap, Color.CYAN);
				} else if (targetView.getId() == R.id.effect_sepia_green) {
					result = ie.tone(currentBitmap, 0.88d, 2.45d, 1.43d);
				} else if (targetView.getId() == R.id.effect_contrast) {
					result = ie.contrast(currentBitmap);
				} else if (targetView.getId() == R.id.effect_sepia_green) {
					result = ie.tone(currentBitmap, 0.88d, 2.45d, 1.43d);
				}

				else if (targetView.getId() == R.id.effect_sheding_cyan) {
					result = ie.shade(currentBitmap, Color.CYAN);
				} else if (targetView.getId() == R.id.effect_sheding_yellow) {
					result = ie.shade(currentBitmap, Color.YELLOW);
				} else if (targetView.getId() == R.id.effect_brightness) {
					result = ie.brightness(currentBitmap);
				} else if (targetView.getId() == R.id.effect_color_depth_32) {
					result = ie.colorDepth32(currentBitmap);
				} else if (targetView.getId() == R.id.effect_emboss) {
					result = ie.emboss(currentBitmap);
				} else if (targetView.getId() == R.id.effect_engrave) {
					result = ie.engrave(currentBitmap);
				}

				else if (targetView.getId() == R.id.effect_flea) {
					result = ie.flea(currentBitmap);
				} else if (targetView.getId() == R.id.effect_gamma) {
					result = ie.gamma(currentBitmap);
				} else if (targetView.getId() == R.id.effect_grayscale) {
					result = ie.grayscale(currentBitmap);
				} else if (targetView.getId() == R.id.effect_invert) {
					result = ie.invert(currentBitmap);
				} else if (targetView.getId() == R.id.effect_mean_remove) {
					result = ie.meanRemove(currentBitmap);
				} else if (targetView.getId() == R.id.effect_round_corner) {
					result = ie.roundCorner(currentBitmap);
				} else if (targetView.getId() == R.id.effect_saturation) {
					result = ie.saturation(currentBitmap);
				} else if (targetView.getId() == R.id.effect_sepia) {
					result = ie.tone(currentBitmap, 1.5d, 0.6d, 0.12d);
				} else if (targetView.getId() == R.id.effect_sepia_blue) {
					result = ie.tone(currentBitmap, 1.2d, 0.87d, 2.10d);
				}

				else if (targetView.getId() == R.id.effect_smooth) {
					result = ie.smooth(currentBitmap);
				} else if (targetView.getId() == R.id.effect_sheding_green) {
					result = ie.shade(currentBitmap, Color.GREEN);
				} else if (targetView.getId() == R.id.effect_tint) {
					result = ie.tint(currentBitmap);

				}
				return result;
			}
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			super.onPostExecute(bitmap);

			// The dialog may already be gone if the user cancelled it, hence the check.
			if (progressDialog.isShowing()) {
				progressDialog.cancel();
			}

			// The result is only shown, not stored in photoBitmap1 to 5 or in currentBitmap, so a
			// second effect starts again from the same source and effects do not stack.
			try {
				if (selectedSlot == 1) {
					photoView1.setImageBitmap(bitmap);
				} else if (selectedSlot == 2) {
					photoView2.setImageBitmap(bitmap);
				} else if (selectedSlot == 3) {
					photoView3.setImageBitmap(bitmap);

				} else if (selectedSlot == 4) {
					photoView4.setImageBitmap(bitmap);
				} else if (selectedSlot == 5) {
					photoView5.setImageBitmap(bitmap);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Builds one 60 by 60 center-cropped thumbnail of the given bitmap and fills every preview
	 * view with that thumbnail run through its effect. It runs synchronously on the UI thread,
	 * both for the filter button and for handled slot touches.
	 */
	private void showEffectPreviews(Bitmap decodedBitmap) {

		ImageEffects ie = new ImageEffects();
		Bitmap effectViewBitmap = ThumbnailUtils.extractThumbnail(decodedBitmap, 60, 60);
		effectSmoothView.setImageBitmap(ie.smooth(effectViewBitmap));
		effectGammaView.setImageBitmap(ie.gamma(effectViewBitmap));
		effectGrayscaleView.setImageBitmap(ie.grayscale(effectViewBitmap));
		effectMeanRemoveView.setImageBitmap(ie.meanRemove(effectViewBitmap));
		effectSepiaView.setImageBitmap(ie.tone(effectViewBitmap, 1.5d, 0.6d, 0.12d));
		effectSepiaBlueView.setImageBitmap(ie.tone(effectViewBitmap, 1.2d, 0.87d, 2.10d));
		effectTintView.setImageBitmap(ie.tint(effectViewBitmap));
		effectRoundCornerView.setImageBitmap(ie.roundCorner(effectViewBitmap));
		effectEmbossView.setImageBitmap(ie.emboss(effectViewBitmap));
		effectYellowShadingView.setImageBitmap(ie.shade(effectViewBitmap, Color.YELLOW));
		effectCyanShadingView.setImageBitmap(ie.shade(effectViewBitmap, Color.CYAN));
		effectSepiaGreenView.setImageBitmap(ie.tone(effectViewBitmap, 0.88d, 2.45d, 1.43d));
		effectBrightnessView.setImageBitmap(ie.brightness(effectViewBitmap));
		effectSaturationView.setImageBitmap(ie.saturation(effectViewBitmap));
		effectContrastView.setImageBitmap(ie.contrast(effectViewBitmap));
		effectInvertView.setImageBitmap(ie.invert(effectViewBitmap));
		effectGreenShadingView.setImageBitmap(ie.shade(effectViewBitmap, Color.GREEN));
		effectEngraveView.setImageBitmap(ie.engrave(effectViewBitmap));
		effectFleaView.setImageBitmap(ie.flea(effectViewBitmap));
		effectBlackView.setImageBitmap(ie.black(effectViewBitmap));
		effectColorDepth32View.setImageBitmap(ie.colorDepth32(effectViewBitmap));
		// The shared thumbnail is recycled once all 21 previews have been produced from it.
		effectViewBitmap.recycle();
	}

	/**
	 * Picks a random frame on each shake and vibrates for 100 ms as feedback.
	 */
	@SuppressLint("NewApi")
	@Override
	public void onShake() {

			// nextInt(45) yields 0–44, one for each of the 45 frameIds.
			applyFrame(new Random().nextInt(45));
			 	Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		        vibrator.vibrate(100);
	}

	/**
	 * Sets frameIds[param] as the frame drawable and gives the collage area the solid background
	 * color paired with that frame. param must be 0 to 44, because a larger index throws while
	 * reading frameIds, before any color is chosen.
	 */
	private void applyFrame(int param) {

		findViewById(R.id.frameLayout).setBackgroundResource(frameIds[param]);


		// Each index has its own fixed color; a new frame needs a new branch here, or it keeps the
		// previous background.
		if (param == 0) {
			photoLayout.setBackgroundColor(Color.parseColor("#ffffff"));
		}		else if (param == 1) {
			photoLayout.setBackgroundColor(Color.parseColor("#7F7D72"));
		} else if (param == 2) {
			photoLayout.setBackgroundColor(Color.parseColor("#E8E7E7"));
		} else if (param == 3) {
			photoLayout.setBackgroundColor(Color.parseColor("#EEF037"));
		} else if (param == 4) {
			photoLayout.setBackgroundColor(Color.parseColor("#F70D65"));
		} else if (param == 5) {
			photoLayout.setBackgroundColor(Color.parseColor("#71401F"));
		} else if (param == 6) {
			photoLayout.setBackgroundColor(Color.parseColor("#633914"));
		} else if (param == 7) {
			photoLayout.setBackgroundColor(Color.parseColor("#1C170C"));
		} else if (param == 8) {
			photoLayout.setBackgroundColor(Color.parseColor("#42784C"));
		} else if (param == 9) {
			photoLayout.setBackgroundColor(Color.parseColor("#24D567"));
		} else if (param == 10) {
			photoLayout.setBackgroundColor(Color.parseColor("#3D4440"));
		} else if (param == 11) {
			photoLayout.setBackgroundColor(Color.parseColor("#C42087"));
		} else if (param == 12) {
			photoLayout.setBackgroundColor(Color.parseColor("#484799"));
		} else if (param == 13) {
			photoLayout.setBackgroundColor(Color.parseColor("#8B2532"));
		} else if (param == 14) {
			photoLayout.setBackgroundColor(Color.parseColor("#572A25"));
		} else if (param == 15) {
			photoLayout.setBackgroundColor(Color.parseColor("#3E1D1C"));
		} else if (param == 16) {
			photoLayout.setBackgroundColor(Color.parseColor("#15170B"));
		} else if (param == 17) {
			photoLayout.setBackgroundColor(Color.parseColor("#200F12"));
		} else if (param == 18) {
			photoLayout.setBackgroundColor(Color.parseColor("#707070"));
		} else if (param == 19) {
			photoLayout.setBackgroundColor(Color.parseColor("#5D3920"));
		} else if (param == 20) {
			photoLayout.setBackgroundColor(Color.parseColor("#288D84"));
		} else if (param == 21) {
			photoLayout.setBackgroundColor(Color.parseColor("#0F0F1C"));
		} else if (param == 22) {
			photoLayout.setBackgroundColor(Color.parseColor("#3B303F"));
		} else if (param == 23) {
			photoLayout.setBackgroundColor(Color.parseColor("#273C52"));
		} else if (param == 24) {
			photoLayout.setBackgroundColor(Color.parseColor("#1A362A"));
		} else if (param == 25) {
			photoLayout.setBackgroundColor(Color.parseColor("#5B5958"));
		} else if (param == 26) {
			photoLayout.setBackgroundColor(Color.parseColor("#1E1E63"));
		} else if (param == 27) {
			photoLayout.setBackgroundColor(Color.parseColor("#5C4227"));
		} else if (param == 28) {
			photoLayout.setBackgroundColor(Color.parseColor("#181818"));
		} else if (param == 29) {
			photoLayout.setBackgroundColor(Color.parseColor("#77411C"));
		} else if (param == 30) {
			photoLayout.setBackgroundColor(Color.parseColor("#6E6D6D"));
		} else if (param == 31) {
			photoLayout.setBackgroundColor(Color.parseColor("#774A1C"));
		} else if (param == 32) {
			photoLayout.setBackgroundColor(Color.parseColor("#514E4A"));
		} else if (param == 33) {
			photoLayout.setBackgroundColor(Color.parseColor("#282746"));
		} else if (param == 34) {
			photoLayout.setBackgroundColor(Color.parseColor("#464549"));
		} else if (param == 35) {
			photoLayout.setBackgroundColor(Color.parseColor("#2D291C"));
		} else if (param == 36) {
			photoLayout.setBackgroundColor(Color.parseColor("#EBF90A"));
		} else if (param == 37) {
			photoLayout.setBackgroundColor(Color.parseColor("#9D1A1A"));
		} else if (param == 38) {
			photoLayout.setBackgroundColor(Color.parseColor("#91160F"));
		} else if (param == 39) {
			photoLayout.setBackgroundColor(Color.parseColor("#A87C20"));
		} else if (param == 40) {
			photoLayout.setBackgroundColor(Color.parseColor("#E2A60F"));
		} else if (param == 41) {
			photoLayout.setBackgroundColor(Color.parseColor("#DAD7D7"));
		} else if (param == 42) {
			photoLayout.setBackgroundColor(Color.parseColor("#8E0101"));
		} else if (param == 43) {
			photoLayout.setBackgroundColor(Color.parseColor("#E48798"));
		} else if (param == 44) {
			photoLayout.setBackgroundColor(Color.parseColor("#1272B5"));
		}

	}
	/**
	 * Recycles the working bitmap and all five slot bitmaps; the default images from onCreate make
	 * them non-null for every grid. It is called only right before the activity finishes, since
	 * recycled bitmaps can no longer be drawn.
	 */
	private void recycleBitmaps() {
		currentBitmap.recycle();
		photoBitmap1.recycle();
		photoBitmap2.recycle();
		photoBitmap3.recycle();
		photoBitmap4.recycle();
		photoBitmap5.recycle();
	}
	/**
	 * Stops the shake detector whenever the screen leaves view, so shakes stop changing frames;
	 * only the frame button starts it again.
	 */
	@SuppressLint("NewApi") 
	@Override
	public void onStop() {
		super.onStop();
		if (ShakeDetector.isShaking()) {
			ShakeDetector.stop();
		}
	}

	/**
	 * In the sticker modes, back leaves them: it hides and disables the sorter view and restores
	 * the main toolbar. Otherwise exiting takes two presses. The first bumps the Count preference
	 * and shows a RateDialog unless the flage preference is true, or a toast if it is; the second
	 * recycles the bitmaps and exits.
	 */
	@Override
	public void onBackPressed() {
		if (editMode == STICKER || editMode == STICKER_LAYOUT) {
			editMode = EDIT_MODE_NONE;
			resetButtons();
			sorterView.setVisibility(View.GONE);
			sorterView.setEnabled(false);
			findViewById(R.id.mainbtnLayout).setVisibility(View.VISIBLE);
			findViewById(R.id.stickerbtnLayout).setVisibility(View.GONE);
			findViewById(R.id.mainbtnLayout).startAnimation(slideUpAnimation);
		} else {
			// Check if we should exit
			if (exitPending) {
				exitPending = false;
				SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
				// Count is a different key from the count save counter, since preference keys are
				// case-sensitive.
				int count = pref.getInt("Count",0);
				SharedPreferences.Editor editor = pref.edit();
				editor.putInt("Count",count+1);
				editor.commit();
				boolean rated = PreferenceManager.getDefaultSharedPreferences(getBaseContext()).getBoolean("flage", false);
				if((count+1)%(1)==0&& !rated){

					RateDialog rateDialog = new RateDialog(MainActivity.this);
					rateDialog.show();
				}else{
				Toast.makeText(getApplicationContext(), "Press again to exit", Toast.LENGTH_SHORT).show();}
			} else {
				exitPending = true;
				// Bitmaps are recycled before super.onBackPressed finishes the activity.
				recycleBitmaps();
				super.onBackPressed();
				interstitialAdManager.showAd();
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// adView may be null, so each lifecycle hook checks it before forwarding.
		if (bannerAdManager.adView != null) {
			bannerAdManager.adView.resume();
		}
	}

	@Override
	public void onPause() {
		// Paused before super.onPause, mirroring onResume, which resumes it after super.onResume.
		if (bannerAdManager.adView != null) {
			bannerAdManager.adView.pause();
		}
		super.onPause();
	}

	@Override
	public void onDestroy() {
		// The ad view is destroyed and the shake detector stopped before the superclass tears the
		// activity down.
		if (bannerAdManager.adView != null) {
			bannerAdManager.adView.destroy();
		}
		if (ShakeDetector.isShaking()) {
			ShakeDetector.stop();
		}
		super.onDestroy();
	}

	/**
	 * Shows one of the id arrays above as a row of images in a Gallery.
	 */
	private class ImageIdAdapter extends BaseAdapter {
		private final Context context;
		private final Integer[] ids;

		ImageIdAdapter(Context context, Integer[] ids) {
			this.context = context;
			this.ids = ids;
		}

		@Override
		public int getCount() {
			return ids.length;
		}

		@Override
		public Object getItem(int position) {
			return ids[position];
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the item id, which onItemClick receives alongside it.
			return position;
		}

		/**
		 * Reuses convertView when it is already an ImageView and sizes each cell to 70 dp; at
		 * density 2.0 that gives a 140 by 140 pixel cell, with the drawable scaled to fit inside.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView imageView = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(context);
			int size = (int) (70 * context.getResources().getDisplayMetrics().density);
			imageView.setLayoutParams(new Gallery.LayoutParams(size, size));
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			imageView.setImageResource(ids[position]);
			return imageView;
		}
	}

	/**
	 * This adapter and the three below only bind ImageIdAdapter to one id array each, so gallery
	 * order is array order.
	 */
	private final class FrameAdapter extends ImageIdAdapter {
		FrameAdapter(Context context) {
			super(context, frameIds);
		}
	}

	private final class StickerAdapter extends ImageIdAdapter {
		StickerAdapter(Context context) {
			super(context, stickerIds);
		}
	}

	private final class ColorAdapter extends ImageIdAdapter {
		ColorAdapter(Context context) {
			super(context, colorIds);
		}
	}

	private final class PatternAdapter extends ImageIdAdapter {
		PatternAdapter(Context context) {
			super(context, patternIds);
		}
	}

}
