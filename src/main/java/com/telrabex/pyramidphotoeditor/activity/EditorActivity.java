/*
 * Lets the user edit one photo: the image from the launching intent is scaled to the screen and
 * shown as a soft-edged, half-transparent overlay above a background picture, with a sticker
 * layer. Sliders change the overlay's edge blur, opacity and brightness. Filter thumbnails
 * re-render the scaled image on the GPU, and the background comes from a bundled list or from a
 * gallery image cropped to a square. The edited image lives in shared fields (scaledBitmap,
 * originalBitmap, blurRadius, blurImage and its static alias blurOverlay), which the listeners and
 * tasks read and rewrite. The Done button locks the stickers and saves a snapshot of the canvas
 * layout as a JPEG, then shows an interstitial if one is loaded before opening the share screen.
 */
package com.telrabex.pyramidphotoeditor.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.telrabex.pyramidphotoeditor.R;
import com.telrabex.pyramidphotoeditor.FilterFactory;
import com.telrabex.pyramidphotoeditor.LoadingDialog;
import com.telrabex.pyramidphotoeditor.StickerPickerDialog;
import com.telrabex.pyramidphotoeditor.adapters.BackgroundAdapter;
import com.telrabex.pyramidphotoeditor.util.AppUtils;
import com.telrabex.pyramidphotoeditor.util.RoundImageView;
import com.telrabex.pyramidphotoeditor.util.StickerAddListener;
import com.telrabex.pyramidphotoeditor.util.TouchConsumer;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;
import com.xiaopo.flying.sticker.DrawableSticker;
import com.xiaopo.flying.sticker.Sticker;
import com.xiaopo.flying.sticker.StickerView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

import filters.ColorFilters;
import filters.FilterTools;

/**
 * Receives background picks from BackgroundAdapter through onIndexSelected and sticker drawables
 * from StickerPickerDialog through onDrawableLoaded.
 */
public class EditorActivity extends Activity implements
        AppUtils.BackgroundClickListener,
        StickerAddListener {

    /**
     * Request code for the gallery pick that supplies a custom background; onActivityResult sends
     * that result to a 1:1 crop.
     */
    private static final int REQUEST_CODE_BACKGROUND = 300;
    /**
     * Range of the opacity slider; its progress is subtracted from this maximum to get the overlay
     * alpha.
     */
    private static final int ADJUSTMENT_SLIDER_MAX = 255;
    private static final int ADJUSTMENT_SLIDER_MID = 125;
    /**
     * Pause between showing the loading dialog and showing a loaded interstitial after a save.
     */
    private static final int AD_DELAY_MS = 1000;

    /**
     * Static so the inner listener classes and other code can reach the current editor's views and
     * bitmap; each new EditorActivity overwrites them in onCreate and addBlurLayer.
     */
    public static FloatingActionButton backButton, doneButton;
    public static ImageView blurOverlay;
    public static SeekBar blurSeek, opacitySeek;
    /**
     * The scaled, unfiltered source image; BlurSeekListener re-masks this bitmap on every blur
     * change.
     */
    public static Bitmap originalBitmap;
    public static SharedPreferences preferences;
    public static RelativeLayout tutorialLayout, tutorialLayout1;
    /**
     * Preference "tut" drives the tutorial state: value 1 disables Done on first image load and is
     * then moved to 2.
     */
    public static Boolean adsShown, interstitialShown;

    ImageView blurImage;
    /**
     * Full-size bitmap decoded from the URI; only its scaled copy is drawn.
     */
    Bitmap selectedBitmap;
    /**
     * Screen-fitted copy of selectedBitmap that the GPU filters render from.
     */
    Bitmap scaledBitmap;
    StickerPickerDialog stickerDialog;
    RecyclerView backgroundRecycler;
    ImageView backgroundImage;
    RelativeLayout canvasLayout;
    RelativeLayout blurContainer;
    SeekBar brightnessSeekBar;
    ImageView brightnessButton;

    private NativeAdLayout nativeAdLayout;
    private LinearLayout nativeAdView;
    private InterstitialAd interstitialAd;
    private NativeBannerAd nativeBannerAd;
    private com.google.android.gms.ads.InterstitialAd googleInterstitialAd;
    private LoadingDialog loadingDialog;
    private ProgressDialog progressDialog;
    private StickerView stickerView;

    private LinearLayout frameListLayout, adjustLayout, brightnessLayout, imagesLayout, filterLayout;
    private ImageView backgroundButton, stickerButton, filterButton, flatOpacityButton, backChooseButton;
    private BackgroundAdapter backgroundAdapter;

    private GPUImageFilter gpuFilter;
    private FilterTools.FilterList filterManager = new FilterTools.FilterList();
    private List<ImageView> filterCheckViews = new ArrayList<>();
    private Bitmap filteredBitmap;

    SeekBar.OnSeekBarChangeListener blurSeekListener;
    /**
     * Current blur inset in pixels, shared by applyBlurMask callers; addBlurLayer resets it to a
     * sixth of the image's shorter side.
     */
    int blurRadius = 150;
    /**
     * Set to "freebackground" when the user picks a custom background; it is never cleared, so
     * every later crop result in this activity is treated as a background.
     */
    private String backgroundMode = "";

    /**
     * Parallel to filterNames: entry i of both arrays builds thumbnail i, and that index is also
     * the filter index passed to FilterTask.
     */
    private int[] filterThumbs = {
            R.drawable.filter_normal,
            R.drawable.filter_in1977,
            R.drawable.filter_amaro,
            R.drawable.filter_brannan,
            R.drawable.filter_early_bird,
            R.drawable.filter_hefe,
            R.drawable.filter_hudson,
            R.drawable.filter_inkwell,
            R.drawable.filter_lomofi,
            R.drawable.filter_lord_kelvin,
            R.drawable.filter_nashville,
            R.drawable.filter_rise,
            R.drawable.filter_sierra,
            R.drawable.filter_sutro,
            R.drawable.filter_toaster,
            R.drawable.filter_valencia,
            R.drawable.filter_walden,
            R.drawable.filter_xproii
    };

    private int[] filterNames = {
            R.string.text_filter_normal,
            R.string.text_filter_in1977,
            R.string.text_filter_amaro,
            R.string.text_filter_brannan,
            R.string.text_filter_early_bird,
            R.string.text_filter_hefe,
            R.string.text_filter_hudson,
            R.string.text_filter_inkwell,
            R.string.text_filter_lomofi,
            R.string.text_filter_lord_kelvin,
            R.string.text_filter_nashville,
            R.string.text_filter_rise,
            R.string.text_filter_sierra,
            R.string.text_filter_sutro,
            R.string.text_filter_toaster,
            R.string.text_filter_valencia,
            R.string.text_filter_walden,
            R.string.text_filter_xproii
    };

    /**
     * Decodes the image at the URI and builds the blur overlay from it; an unreadable or
     * undecodable image ends the activity, so nothing below runs without a bitmap.
     */
    private void loadSelectedImage(Uri uri) {
        try {
            selectedBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Covers both an IOException and a decoder that returned null.
        if (selectedBitmap == null) {
            finish();
            return;
        }

        addBlurLayer(selectedBitmap);

        // First image load during the tutorial: Done is disabled and the state is advanced to 2 so
        // this happens once.
        if (preferences.getInt("tut", 0) == 1) {
            doneButton.setEnabled(false);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putInt("tut", 2);
            editor.commit();
        }
    }

    /**
     * Binds a loaded native banner ad into a freshly inflated ad layout inside the banner
     * container.
     */
    private void showNativeBannerAd(NativeBannerAd nativeBannerAd) {
        // Clears any earlier view registration before the ad is bound to the new view below.
        nativeBannerAd.unregisterView();

        nativeAdLayout = findViewById(R.id.native_banner_ad_container);
        LayoutInflater inflater = LayoutInflater.from(this);
        // Inflated without attaching so the view can be added explicitly on the next line.
        nativeAdView = (LinearLayout) inflater.inflate(R.layout.fb_native_ad_layout, nativeAdLayout, false);
        nativeAdLayout.addView(nativeAdView);

        RelativeLayout adChoicesContainer = nativeAdView.findViewById(R.id.ad_choices_container);
        AdOptionsView adOptionsView = new AdOptionsView(this, nativeBannerAd, nativeAdLayout);
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);

        TextView nativeAdTitle = nativeAdView.findViewById(R.id.native_ad_title);
        TextView nativeAdSocialContext = nativeAdView.findViewById(R.id.native_ad_social_context);
        TextView sponsoredLabel = nativeAdView.findViewById(R.id.native_ad_sponsored_label);
        AdIconView nativeAdIconView = nativeAdView.findViewById(R.id.native_icon_view);
        Button nativeAdCallToAction = nativeAdView.findViewById(R.id.native_ad_call_to_action);

        nativeAdCallToAction.setText(nativeBannerAd.getAdCallToAction());
        // INVISIBLE rather than GONE keeps the button's space in the layout when the ad has no
        // call to action.
        nativeAdCallToAction.setVisibility(nativeBannerAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);

        nativeAdTitle.setText(nativeBannerAd.getAdvertiserName());
        nativeAdSocialContext.setText(nativeBannerAd.getAdSocialContext());
        sponsoredLabel.setText(nativeBannerAd.getSponsoredTranslation());

        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);

        // Only the title and the call-to-action button are registered as clickable; the icon view
        // is passed separately for the ad's image.
        nativeBannerAd.registerViewForInteraction(nativeAdView, nativeAdIconView, clickableViews);
    }

    // Renders the scaled bitmap with the filter only when the filter type changes.
    private void applyGpuFilter(GPUImageFilter filter) {
        // Cleared first so a skipped render leaves null, which FilterTask.onPostExecute reads as
        // nothing new to draw.
        filteredBitmap = null;
        // Renders when no filter was applied yet, or when the new filter is of another class than
        // the last one. For example, after an Amaro filter, choosing Amaro again leaves
        // filteredBitmap null and the overlay unchanged, while choosing the plain GPUImageFilter
        // (index 0) renders because its class differs. Runs on the FilterTask worker thread.
        if (gpuFilter == null || filter != null && !gpuFilter.getClass().equals(filter.getClass())) {
            gpuFilter = filter;
            GPUImage gpuImage = new GPUImage(this);
            gpuImage.setImage(scaledBitmap);
            gpuImage.setFilter(filter);
            filteredBitmap = gpuImage.getBitmapWithFilterApplied();
        }
    }

    /**
     * Fills filterManager with named filter types; FilterTask looks up filterManager.filters by
     * thumbnail index, so the order here must line up with filterThumbs. The filter button calls
     * this before any thumbnail is tapped.
     */
    private void registerFilters() {
        filterManager.addFilter("default", FilterTools.FilterType.I_1977);
        filterManager.addFilter("1977", FilterTools.FilterType.I_1977);
        filterManager.addFilter("Amaro", FilterTools.FilterType.I_AMARO);
        filterManager.addFilter("Brannan", FilterTools.FilterType.I_BRANNAN);
        filterManager.addFilter("Earlybird", FilterTools.FilterType.I_EARLYBIRD);
        filterManager.addFilter("Hefe", FilterTools.FilterType.I_HEFE);

        filterManager.addFilter("Hudson", FilterTools.FilterType.I_HUDSON);
        filterManager.addFilter("Inkwell", FilterTools.FilterType.I_INKWELL);
        filterManager.addFilter("Lomo", FilterTools.FilterType.I_LOMO);
        filterManager.addFilter("LordKelvin", FilterTools.FilterType.I_LORDKELVIN);
        filterManager.addFilter("Nashville", FilterTools.FilterType.I_NASHVILLE);
        filterManager.addFilter("Rise", FilterTools.FilterType.I_RISE);

        filterManager.addFilter("Sierra", FilterTools.FilterType.I_SIERRA);
        filterManager.addFilter("sutro", FilterTools.FilterType.I_SUTRO);
        filterManager.addFilter("Toaster", FilterTools.FilterType.I_TOASTER);
        filterManager.addFilter("Valencia", FilterTools.FilterType.I_VALENCIA);
        filterManager.addFilter("Walden", FilterTools.FilterType.I_WALDEN);
        filterManager.addFilter("Xproll", FilterTools.FilterType.I_XPROII);
        filterManager.addFilter("Contrast", FilterTools.FilterType.CONTRAST);
        filterManager.addFilter("Brightness", FilterTools.FilterType.BRIGHTNESS);
        filterManager.addFilter("Sepia", FilterTools.FilterType.SEPIA);
        filterManager.addFilter("Vignette", FilterTools.FilterType.VIGNETTE);
        filterManager.addFilter("ToneCurve", FilterTools.FilterType.TONE_CURVE);
        filterManager.addFilter("Lookup (Amatorka)", FilterTools.FilterType.LOOKUP_AMATORKA);
    }

    /**
     * Builds one thumbnail view per entry of filterThumbs and wires each to a FilterClickListener
     * carrying its index.
     */
    private void populateFilterThumbnails() {
        imagesLayout = findViewById(R.id.images_layout_frms);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        imagesLayout.removeAllViews();

        for (int i = 0; i < filterThumbs.length; i++) {
            View viewItem = LayoutInflater.from(this).inflate(R.layout.new_item_image_fr, null);
            RoundImageView image = viewItem.findViewById(R.id.image_iv_frms);
            TextView label = viewItem.findViewById(R.id.image_tv_frms);

            ImageView selectCheck = viewItem.findViewById(R.id.filter_select_frms);
            // Added in thumbnail order, so filterCheckViews.get(i) is the check mark of thumbnail
            // i; FilterTask relies on this to show only the chosen mark.
            filterCheckViews.add(selectCheck);

            image.setImageDrawable(getResources().getDrawable(filterThumbs[i]));
            label.setText(getResources().getString(filterNames[i]));
            viewItem.setOnClickListener(new FilterClickListener(i));
            imagesLayout.addView(viewItem);
        }
    }

    /**
     * Starts loading the interstitial in onCreate so it may be ready by the time a save finishes.
     */
    private void loadInterstitialAd() {
        googleInterstitialAd = new com.google.android.gms.ads.InterstitialAd(this);
        googleInterstitialAd.setAdUnitId(getResources().getString(R.string.google_interestial));
        googleInterstitialAd.loadAd(new AdRequest.Builder().build());
        googleInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // Closing the ad continues to the share screen, the same place a save goes when no
                // ad is loaded.
                openShareScreen();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
            }

            @Override
            public void onAdLoaded() {
            }
        });
    }

    // Fits the bitmap to the screen width or to the usable height, keeping its aspect ratio.
    Bitmap scaleToScreen(Bitmap bitmap) {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        float screenWidth = metrics.widthPixels;
        float usableHeight = AppUtils.getUsableHeight(this);
        float bitmapWidth = bitmap.getWidth();
        float bitmapHeight = bitmap.getHeight();
        float ratioX = bitmapWidth / bitmapHeight;
        float ratioY = bitmapHeight / bitmapWidth;
        float targetWidth = screenWidth;
        float targetHeight = usableHeight;

        // Width-fit branch when the image is wider than the screen, or when it fits the usable
        // height and is not a tall portrait (width/height above 0.75 or height/width at most 1.5);
        // otherwise it fits the height. With a 1080-wide screen and 1800 usable height: 4000x3000
        // gives 1080x810; 800x600 gives 1080x810; 600x1200 (ratioX 0.5, ratioY 2) takes the height
        // branch and gives 900x1800.
        if (bitmapWidth > screenWidth || !(bitmapHeight > usableHeight) && (ratioX > 0.75f || !(ratioY > 1.5f))) {
            targetHeight = screenWidth * ratioY;
        } else {
            targetWidth = usableHeight * ratioX;
        }

        // The float targets are truncated to whole pixels; false selects unfiltered
        // (nearest-neighbour) scaling.
        return Bitmap.createScaledBitmap(bitmap, (int) targetWidth, (int) targetHeight, false);
    }

    /**
     * Returns a copy of the bitmap, the same size and config, whose edges fade to transparent over
     * roughly blurRadius pixels, while the rest of the output stays empty.
     */
    Bitmap applyBlurMask(Bitmap bitmap, int blurRadius) {
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setMaskFilter(new BlurMaskFilter(blurRadius, BlurMaskFilter.Blur.NORMAL));

        // A rectangle inset by blurRadius on every side; for a 1080x810 image with radius 135 it
        // runs from (135,135) to (945,675), and the blur filter softens its border outward and
        // inward.
        Path path = new Path();
        path.moveTo(blurRadius, blurRadius);
        path.lineTo(canvas.getWidth() - blurRadius, blurRadius);
        path.lineTo(canvas.getWidth() - blurRadius, canvas.getHeight() - blurRadius);
        path.lineTo(blurRadius, canvas.getHeight() - blurRadius);
        path.lineTo(blurRadius, blurRadius);
        path.close();

        canvas.drawPath(path, paint);
        // SRC_IN keeps the bitmap's pixels only where the blurred rectangle left alpha, so the
        // photo takes on the rectangle's soft edge.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, 0.0f, 0.0f, paint);
        return output;
    }

    /**
     * Sets the bundled background at the given position of AppUtils.holidayIds; the canvas colour
     * is cleared so that image shows through.
     */
    @Override
    public void onIndexSelected(int position) {
        backgroundImage.setImageResource(AppUtils.holidayIds[position]);
        canvasLayout.setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * Creates the overlay view for a newly loaded image: scales it, sets the blur slider's range
     * from its size, stores the shared bitmaps and adds the masked image to blurContainer.
     */
    public void addBlurLayer(Bitmap bitmap) {
        Bitmap scaled = scaleToScreen(bitmap);
        RelativeLayout wrapper = new RelativeLayout(getApplicationContext());

        // An invisible view still takes its layout size, so this unmasked copy sizes the wrapper
        // to the scaled image beneath the blurred overlay.
        ImageView hiddenImage = new ImageView(getApplicationContext());
        hiddenImage.setImageBitmap(scaled);
        hiddenImage.setVisibility(View.INVISIBLE);
        wrapper.addView(hiddenImage);

        blurImage = new ImageView(getApplicationContext());
        // Detached while the range and progress are changed so the setProgress calls below do not
        // run BlurSeekListener against the previous image.
        blurSeek.setOnSeekBarChangeListener(null);

        int width = scaled.getWidth();
        int height = scaled.getHeight();
        // The slider runs up to a third of the shorter side and starts at a sixth; for 1080x810
        // the max is 270 and both progress and blurRadius become 135.
        if (height < width) {
            blurSeek.setMax(height / 3);
            blurSeek.setProgress(height / 6);
            blurRadius = height / 6;
        } else {
            blurSeek.setMax(width / 3);
            blurSeek.setProgress(width / 6);
            blurRadius = width / 6;
        }

        // Both the filter path (scaledBitmap) and the blur slider (originalBitmap) start from this
        // same scaled image.
        scaledBitmap = scaled;
        originalBitmap = scaled;
        blurOverlay = blurImage;
        blurImage.setImageBitmap(applyBlurMask(scaled, blurRadius));
        // The content description carries the current radius as text, updated again by
        // BlurSeekListener.
        blurImage.setContentDescription("" + blurRadius);

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
            // setImageAlpha exists only above Jelly Bean; older versions use the view's
            // setAlpha(int). The overlay starts at 125 of 255.
            blurImage.setImageAlpha(125);
        } else {
            blurImage.setAlpha(125);
        }

        wrapper.addView(blurImage);
        hiddenImage.setVisibility(View.INVISIBLE);
        // Reattached once the range is set, so later user drags re-mask the image.
        blurSeek.setOnSeekBarChangeListener(blurSeekListener);
        // TouchConsumer takes the wrapper's touches.
        wrapper.setOnTouchListener(new TouchConsumer());
        blurContainer.addView(wrapper);
    }

    @Override
    public void onDrawableLoaded(Drawable sticker) {
        // Wraps the picked drawable as a sticker on the sticker layer.
        stickerView.addSticker(new DrawableSticker(sticker), 16);
        stickerView.setConstrained(true);
    }

    /**
     * Called by the Done button: flips the sticker lock, clears AppUtils.lastSticker, then saves
     * the canvas.
     */
    public void toggleStickerLock() {
        stickerView.setLocked(!stickerView.isLocked());
        AppUtils.lastSticker = null;
        saveImage();
    }

    public void saveImage() {
        new SaveImageTask().execute();
    }

    /**
     * Disables app ads through AppUtils.adsEnabled before moving to ShareKaroActivity.
     */
    public void openShareScreen() {
        Intent intent = new Intent(getApplicationContext(), ShareKaroActivity.class);
        AppUtils.adsEnabled = false;
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only successful results with data are handled; cancelled picks and crops fall through
        // with no change.
        if (resultCode == RESULT_OK && data != null) {
            CropImage.ActivityBuilder cropImage;
            // Request 1 is a plain image pick that goes to the cropper with no fixed aspect ratio.
            if (requestCode == 1) {
                cropImage = CropImage.activity(data.getData());
            } else if (requestCode == 100) {
                return;
            } else if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
                CropImageView.CropResult result = CropImage.getActivityResult(data);
                if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
                    // A crop started from the background picker replaces the background image; the
                    // canvas colour is cleared so it shows.
                    if (backgroundMode.equals("freebackground")) {
                        if (resultCode == RESULT_OK) {
                            try {
                                Bitmap chosenBitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), result.getUri());
                                Drawable backgroundDrawable = new BitmapDrawable(getResources(), chosenBitmap);
                                backgroundImage.setImageDrawable(backgroundDrawable);
                                canvasLayout.setBackgroundColor(Color.TRANSPARENT);
                                return;
                            } catch (IOException e) {
                                e.printStackTrace();
                                return;
                            }
                        } else if (resultCode != 204) {
                            return;
                        }
                    } else if (resultCode == RESULT_OK) {
                        // Any other successful crop becomes the new main image and gets its own
                        // overlay.
                        loadSelectedImage(result.getUri());
                        return;
                    } else if (resultCode != 204) {
                        return;
                    }
                    result.getError();
                    return;
                } else {
                    return;
                }
            } else if (requestCode == REQUEST_CODE_BACKGROUND) {
                // Marks the next crop result as a background and fixes the crop to a square.
                backgroundMode = "freebackground";
                cropImage = CropImage.activity(data.getData());
                cropImage.setAspectRatio(1, 1);
            } else {
                return;
            }
            // Reached only from the request-1 and background branches, which both assigned
            // cropImage.
            cropImage.start(this);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_editor);

        // Ad loading starts before the views are found; the result is used only after a save.
        loadInterstitialAd();
        loadingDialog = new LoadingDialog(this);
        // Constructed only for its side effects on this activity.
        new FilterFactory(this);

        backgroundImage = findViewById(R.id.image_btn);
        doneButton = findViewById(R.id.done_btn);
        backButton = findViewById(R.id.back_button);
        frameListLayout = findViewById(R.id.frame_list_lay);
        flatOpacityButton = findViewById(R.id.flat_opicity_frms);
        brightnessButton = findViewById(R.id.btn_brightness_frms);
        stickerButton = findViewById(R.id.btn_sticker_frms);
        filterButton = findViewById(R.id.btn_filter_frms);
        adjustLayout = findViewById(R.id.seek_adjust_lay_frms);
        brightnessLayout = findViewById(R.id.seek_bright_lay_frms);
        filterLayout = findViewById(R.id.lay_filter);

        stickerDialog = new StickerPickerDialog(this, this);
        populateFilterThumbnails();

        backgroundRecycler = findViewById(R.id.recycler_bg_bln);
        backgroundRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        opacitySeek = findViewById(R.id.seek_bln_frms);
        opacitySeek.getProgressDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
        opacitySeek.getThumb().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
        // Opacity runs from 0 to 255 and starts at 125, which OpacitySeekListener turns into alpha
        // 130.
        opacitySeek.setMax(ADJUSTMENT_SLIDER_MAX);
        opacitySeek.setProgress(ADJUSTMENT_SLIDER_MID);

        blurSeek = findViewById(R.id.sideblur_seek_frms);
        blurSeek.getProgressDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
        blurSeek.getThumb().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
        blurSeek.setMax(ADJUSTMENT_SLIDER_MAX);
        // Uses the initial 150 radius; addBlurLayer later resets range and progress from the image
        // size.
        blurSeek.setProgress(blurRadius);

        tutorialLayout = findViewById(R.id.tutrel_frms);
        tutorialLayout1 = findViewById(R.id.tutrel1_frms);
        canvasLayout = findViewById(R.id.rel_btn);
        // Fixes the canvas height to the usable height that scaleToScreen fits images into.
        canvasLayout.getLayoutParams().height = AppUtils.getUsableHeight(this);

        blurContainer = findViewById(R.id.rel1_btn);

        // Read by loadSelectedImage, so it is set before the image is loaded.
        preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        backgroundImage.setBackgroundResource(R.drawable.holi1);
        canvasLayout.setBackgroundColor(Color.TRANSPARENT);

        opacitySeek.setOnSeekBarChangeListener(new OpacitySeekListener(this));

        blurSeekListener = new BlurSeekListener(this);
        blurSeek.setOnSeekBarChangeListener(blurSeekListener);
        backButton.setOnClickListener(new BackClickListener(this));
        doneButton.setOnClickListener(new DoneClickListener(this));
        backChooseButton = findViewById(R.id.flat_backchoose_frms);
        // Must come after blurSeek, blurSeekListener, blurContainer, doneButton and preferences
        // are set, since addBlurLayer and loadSelectedImage use them all.
        loadSelectedImage(getIntent().getData());

        backgroundButton = findViewById(R.id.bg_frms);
        brightnessSeekBar = findViewById(R.id.seek_brightness_frms);
        brightnessSeekBar.setProgress(0);
        brightnessSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Applies a brightness colour filter to the overlay only; the slider starts at 0.
                blurImage.setColorFilter(ColorFilters.brightness(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        // The four panel buttons each show one panel and hide the other three; only one panel is
        // visible at a time.
        backgroundButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                frameListLayout.setVisibility(View.VISIBLE);
                adjustLayout.setVisibility(View.GONE);
                brightnessLayout.setVisibility(View.GONE);
                filterLayout.setVisibility(View.GONE);
            }
        });

        flatOpacityButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adjustLayout.setVisibility(View.VISIBLE);
                frameListLayout.setVisibility(View.GONE);
                brightnessLayout.setVisibility(View.GONE);
                filterLayout.setVisibility(View.GONE);
            }
        });

        brightnessButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adjustLayout.setVisibility(View.GONE);
                frameListLayout.setVisibility(View.GONE);
                brightnessLayout.setVisibility(View.VISIBLE);
                filterLayout.setVisibility(View.GONE);
            }
        });

        filterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adjustLayout.setVisibility(View.GONE);
                frameListLayout.setVisibility(View.GONE);
                brightnessLayout.setVisibility(View.GONE);
                filterLayout.setVisibility(View.VISIBLE);
                // Fills filterManager so that thumbnail taps can look filters up by index.
                registerFilters();
            }
        });

        stickerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adjustLayout.setVisibility(View.GONE);
                frameListLayout.setVisibility(View.GONE);
                brightnessLayout.setVisibility(View.GONE);
                filterLayout.setVisibility(View.GONE);
                // The sticker button hides every panel and shows the sticker picker instead.
                stickerDialog.show();
            }
        });

        backChooseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the gallery; the picked image returns to onActivityResult with
                // REQUEST_CODE_BACKGROUND.
                startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), REQUEST_CODE_BACKGROUND);
            }
        });

        // The adapter gets this activity as listener, so a tap lands in onIndexSelected.
        backgroundAdapter = new BackgroundAdapter(this, AppUtils.holidayIds, this);
        backgroundRecycler.setAdapter(backgroundAdapter);

        stickerView = findViewById(R.id.sticker_view);
        stickerView.configDefaultIcons();
        stickerView.setOnStickerOperationListener(new StickerView.OnStickerOperationListener() {
            @Override
            public void onStickerAdded(Sticker sticker) {
            }

            @Override
            public void onStickerClicked(Sticker sticker) {
            }

            @Override
            public void onStickerDeleted(Sticker sticker) {
            }

            @Override
            public void onStickerDragFinished(Sticker sticker) {
            }

            @Override
            public void onStickerZoomFinished(Sticker sticker) {
            }

            @Override
            public void onStickerFlipped(Sticker sticker) {
            }

            @Override
            public void onStickerDoubleTapped(Sticker sticker) {
            }
        });

        stickerView.setBackgroundColor(Color.WHITE);
        // Stickers start unlocked; toggleStickerLock flips this on each save.
        stickerView.setLocked(false);
        stickerView.setConstrained(true);

        nativeBannerAd = new NativeBannerAd(this, "YOUR_NATIVE_BANNER_PLACEMENT_ID");
        nativeBannerAd.setAdListener(new NativeAdListener() {
            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Only the banner this activity created is shown, and only once it reports loaded.
                if (nativeBannerAd != null && nativeBannerAd == ad) {
                    showNativeBannerAd(nativeBannerAd);
                }
            }

            @Override
            public void onError(Ad ad, AdError adError) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }

            @Override
            public void onMediaDownloaded(Ad ad) {
            }
        });
        nativeBannerAd.loadAd();
    }

    @Override
    protected void onDestroy() {
        // Releases the ad objects that were created before the activity goes away.
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        if (nativeBannerAd != null) {
            nativeBannerAd.destroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Maps the opacity slider to the overlay's alpha and, after a drag ends, arms the two-step
     * tutorial overlay.
     */
    class OpacitySeekListener implements SeekBar.OnSeekBarChangeListener {

        final EditorActivity activity;

        OpacitySeekListener(EditorActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Inverted: progress 0 gives alpha 255 (opaque), 255 gives 0, and the default 125
            // gives 130.
            int alpha = opacitySeek.getMax() - progress;

            if (blurOverlay != null) {
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
                    blurOverlay.setImageAlpha(alpha);
                } else {
                    blurOverlay.setAlpha(alpha);
                }
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // The first touch on tutorialLayout after a drag hides it and shows tutorialLayout1;
            // the next touch on that one hides it.
            tutorialLayout.setOnTouchListener(new OpacityTutorialTouchListener());
        }

        class OpacityTutorialTouchListener implements View.OnTouchListener {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                tutorialLayout.setVisibility(View.GONE);
                tutorialLayout1.setVisibility(View.VISIBLE);
                tutorialLayout1.setOnTouchListener(new OpacityTutorialHideListener());
                return true;
            }

            class OpacityTutorialHideListener implements View.OnTouchListener {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    tutorialLayout1.setVisibility(View.GONE);
                    return true;
                }
            }
        }
    }

    /**
     * Re-masks the source image with the slider value as blur radius and stores that radius for
     * FilterTask to reuse.
     */
    class BlurSeekListener implements SeekBar.OnSeekBarChangeListener {

        final EditorActivity activity;

        BlurSeekListener(EditorActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (blurOverlay != null) {
                // Zero is replaced by 1 so applyBlurMask always gets a positive radius.
                if (progress == 0) {
                    blurOverlay.setImageBitmap(activity.applyBlurMask(originalBitmap, 1));
                    blurOverlay.setContentDescription("1");
                    activity.blurRadius = 1;
                } else {
                    // It re-masks originalBitmap, the scaled unfiltered image, not a filtered
                    // result.
                    blurOverlay.setImageBitmap(activity.applyBlurMask(originalBitmap, progress));
                    blurOverlay.setContentDescription("" + progress);
                    activity.blurRadius = progress;
                }
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Same two-step tutorial sequence as the opacity slider.
            tutorialLayout.setOnTouchListener(new BlurTutorialTouchListener());
        }

        class BlurTutorialTouchListener implements View.OnTouchListener {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                tutorialLayout.setVisibility(View.GONE);
                tutorialLayout1.setVisibility(View.VISIBLE);
                tutorialLayout1.setOnTouchListener(new BlurTutorialHideListener());
                return true;
            }

            class BlurTutorialHideListener implements View.OnTouchListener {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    tutorialLayout1.setVisibility(View.GONE);
                    return true;
                }
            }
        }
    }

    class BackClickListener implements View.OnClickListener {

        final EditorActivity activity;

        BackClickListener(EditorActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View view) {
            activity.finish();
        }
    }

    class DoneClickListener implements View.OnClickListener {

        final EditorActivity activity;

        DoneClickListener(EditorActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View view) {
            // Done locks or unlocks stickers and saves the canvas in the same step.
            toggleStickerLock();
        }
    }

    /**
     * Renders the chosen filter on a worker thread, then marks the chosen thumbnail and redraws
     * the overlay on the UI thread.
     */
    class FilterTask extends AsyncTask<Void, Void, Void> {
        int filterIndex = 0;

        private FilterTask(int index) {
            this.filterIndex = index;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Index 0 is the "normal" thumbnail and uses the base GPUImageFilter with no effect.
            if (filterIndex == 0) {
                applyGpuFilter(new GPUImageFilter());
            } else {
                // Nonzero indexes read filterManager.filters at the same index, so registerFilters
                // must have run and its order must match the thumbnails.
                applyGpuFilter(FilterTools.createFilter(EditorActivity.this, filterManager.filters.get(filterIndex)));
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void voids) {
            super.onPostExecute(voids);

            // Shows the check mark of the chosen thumbnail and hides the others, even when the
            // render was skipped.
            for (int i = 0; i < filterCheckViews.size(); i++) {
                if (i == filterIndex) {
                    filterCheckViews.get(i).setVisibility(View.VISIBLE);
                } else {
                    filterCheckViews.get(i).setVisibility(View.INVISIBLE);
                }
            }

            // Null when applyGpuFilter skipped a repeat of the same filter class; the overlay then
            // keeps its current image.
            if (filteredBitmap != null) {
                // The filtered image gets the same edge mask at the current blurRadius.
                blurImage.setImageBitmap(applyBlurMask(filteredBitmap, blurRadius));
            }
            // Cleared so a later skipped render cannot redraw this result.
            filteredBitmap = null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }

    /**
     * Snapshots the canvas layout into a JPEG under the public Pictures folder, then goes to an
     * interstitial or straight to the share screen.
     */
    public class SaveImageTask extends AsyncTask<Void, Void, Void> {

        private void saveBitmap(Bitmap bitmap) {
            String storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toString();
            // Saves go to a subfolder named after the app; mkdirs has no effect if it already
            // exists.
            File outputDir = new File(storageDir + "/" + getResources().getString(R.string.app_name));
            outputDir.mkdirs();

            // The name has one-second resolution, so two saves in the same second target one file,
            // and the older file is deleted first.
            String timestamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
            String fileName = "Photo" + timestamp + ".jpg";
            File imageFile = new File(outputDir, fileName);
            // Set before writing so the share screen can find the file; reset to null on any
            // failure, which onPostExecute checks.
            AppUtils.imagePath = imageFile.getPath();

            if (imageFile.exists()) {
                imageFile.delete();
            }

            try (FileOutputStream fos = new FileOutputStream(imageFile)) {
                // compress returning false is turned into an exception so it takes the same
                // failure path as a write error.
                if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos)) {
                    throw new IOException("JPEG not written");
                }
                fos.flush();
            } catch (Exception e) {
                e.printStackTrace();
                AppUtils.imagePath = null;
                return;
            }

            // Asks the media scanner to index the new file so it shows up in gallery apps; the
            // callback only logs the result.
            MediaScannerConnection.scanFile(EditorActivity.this, new String[]{imageFile.toString()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                @Override
                public void onScanCompleted(String path, Uri uri) {
                    Log.i("ExternalStorage", "Scanned " + path + ":");
                    Log.i("ExternalStorage", "-> uri=" + uri);
                }
            });
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // The layout snapshot has to be taken on the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Enabling the drawing cache makes getDrawingCache return a bitmap of the
                    // layout as it is drawn now.
                    canvasLayout.setDrawingCacheEnabled(true);
                    Bitmap drawingCache = canvasLayout.getDrawingCache();
                    saveBitmap(drawingCache);
                }
            });
            return null;
        }

        @Override
        protected void onPostExecute(Void voids) {
            super.onPostExecute(voids);
            // The cache is turned off again once the task finishes.
            canvasLayout.setDrawingCacheEnabled(false);
            progressDialog.cancel();
            // A failed save shows a message and stops here, with no ad and no share screen.
            if (AppUtils.imagePath == null) {
                Toast.makeText(EditorActivity.this, "Photo not saved", Toast.LENGTH_SHORT).show();
                return;
            }

            // A loaded interstitial is shown after the loading dialog's delay, and closing it
            // opens the share screen through the ad listener.
            if (googleInterstitialAd.isLoaded()) {
                loadingDialog.show();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadingDialog.dismiss();
                        googleInterstitialAd.show();
                    }
                }, AD_DELAY_MS);
            } else {
                // No loaded ad: go to the share screen directly.
                openShareScreen();
            }
        }

        @Override
        protected void onPreExecute() {
            // Shown before the work starts and cancelled in onPostExecute; touches outside do not
            // dismiss it.
            progressDialog = new ProgressDialog(EditorActivity.this);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
            super.onPreExecute();
        }
    }

    /**
     * Each thumbnail holds its own index and starts a new FilterTask with it on every tap.
     */
    public class FilterClickListener implements View.OnClickListener {
        int index;

        public FilterClickListener(int index) {
            this.index = index;
        }

        @Override
        public void onClick(View view) {
            new FilterTask(this.index).execute();
        }
    }

    /**
     * Fades the view out over 300 ms and removes it from the layout once the fade ends.
     */
    public void slideDown(final View view) {
        view.animate().alpha(0.0f).setDuration(300).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                view.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Makes the view visible first so the fade-in to full alpha over 500 ms can be seen.
     */
    public void slideUp(View view) {
        view.setVisibility(View.VISIBLE);
        // Clearing the listener stops one left by slideDown from hiding the view when this fade-in
        // ends.
        view.animate().alpha(1.0f).setDuration(500).setListener(null);
    }
}
