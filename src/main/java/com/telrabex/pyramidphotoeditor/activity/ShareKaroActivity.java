/*
 * Share screen for the image whose path is in the static AppUtils.imagePath. It draws edge to edge
 * under a transparent status bar, loads a banner ad and shows the image with Glide. It also offers
 * share buttons that aim a send intent at a given app or at the system chooser. A rating prompt
 * appears while the "ratedia" value in the "RatePref" preferences is 1 or unset. Done opens
 * SharuatActivity and clears the current task.
 */
package com.telrabex.pyramidphotoeditor.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.telrabex.pyramidphotoeditor.R;
import com.telrabex.pyramidphotoeditor.util.AppUtils;

import java.io.File;

import com.bumptech.glide.Glide;

public class ShareKaroActivity extends Activity {

	ImageView backButton;
	private ImageView doneButton;
	private FloatingActionButton whatsappButton, facebookButton,instaButton,moreButton;
	private ImageView mainImage;
	private AdView adView;
	private SharedPreferences prefs;

	/**
	 * Sets or clears the given bits in the window's flags and keeps all other bits. Example: flags
	 * 0110 with bits 0100 stay 0110 when on and become 0010 when off.
	 */
	public static void setWindowFlag(Activity activity, final int bits, boolean on) {
		Window win = activity.getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		if (on) {
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);
	}

	/**
	 * Must run before setListeners, which registers the click handlers on these buttons.
	 */
	private void findViews() {
		whatsappButton = findViewById(R.id.whatsapp_frms);
		facebookButton = findViewById(R.id.facebook_frms);
		instaButton = findViewById(R.id.insta_frms);
		moreButton = findViewById(R.id.more_frms);
		mainImage = findViewById(R.id.main_Image_bln_frms);
	}

	private void loadAd(){
		adView = findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
	}

	private void setListeners() {
		whatsappButton.setOnClickListener(shareClickListener);
		facebookButton.setOnClickListener(shareClickListener);
		instaButton.setOnClickListener(shareClickListener);
		moreButton.setOnClickListener(shareClickListener);
	}

	/**
	 * Cancel only closes the dialog and leaves "ratedia" unchanged, so the prompt appears again on
	 * the next visit.
	 */
	private void showRateDialog() {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		alertDialogBuilder.setPositiveButton(R.string.ok,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						rateApp();
					}
				});
		alertDialogBuilder.setNegativeButton(R.string.cancel,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
					}
				});
		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.setTitle(getResources().getString(R.string.app_name));
		alertDialog.setMessage("Do you Like App..?");
		alertDialog.setIcon(getResources().getDrawable(R.drawable.logo));
		alertDialog.show();
	}

	// "ratedia" is 2 once the store page was opened, 1 while the dialog should still be shown
	public void rateApp(){
		// With no network the value is written back as 1, so the prompt keeps returning until the
		// store page opens.
		if (AppUtils.isNetworkConnected(this)) {
			Intent rateIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName()));
			rateIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK
					| Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
			try {
				startActivity(rateIntent);
				SharedPreferences.Editor editor = prefs.edit();
				editor.putInt("ratedia", 2);
				editor.commit();
			} catch (ActivityNotFoundException e) {
				// Reached when no app handles the market scheme. The same listing then opens as a
				// web page in any app that views http links.
				rateIntent = new Intent(Intent.ACTION_VIEW,
						Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName()));
				startActivity(rateIntent);
				SharedPreferences.Editor editor = prefs.edit();
				editor.putInt("ratedia", 2);
				editor.commit();
			}
		}else {
			SharedPreferences.Editor editor = prefs.edit();
			editor.putInt("ratedia", 1);
			editor.commit();
		}
	}

	/**
	 * The file is exposed through the FileProvider authority "<package>.provider" with a one-time
	 * read grant. A null packageName goes through the chooser, and any other value goes directly
	 * to that app. setFlags replaces the intent's flags instead of adding to them. If no app can
	 * take the intent, the exception is printed and nothing else happens.
	 */
	public void shareImage(Context ctx, String filePath, String packageName){
		try {
			Intent shareIntent= new Intent(Intent.ACTION_SEND);
			shareIntent.setType("image/jpeg");
			Uri uri = FileProvider.getUriForFile(ctx, ctx.getApplicationContext().getPackageName() + ".provider", new File(filePath));
			shareIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			shareIntent.putExtra(Intent.EXTRA_STREAM , uri);
			if(packageName!=null) {
				shareIntent.setPackage(packageName);
				ctx.startActivity(shareIntent);
			} else {
				ctx.startActivity(Intent.createChooser(shareIntent, "Share Image"));
			}
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}

	private View.OnClickListener shareClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// The share helpers' boolean results are ignored, so tapping a button for an app that
			// is not installed does nothing visible.
			switch (view.getId()) {
				case R.id.whatsapp_frms:
					shareToWhatsApp(ShareKaroActivity.this,AppUtils.imagePath);
					break;
				case R.id.facebook_frms:
					shareToFacebook(ShareKaroActivity.this,AppUtils.imagePath);
					break;
				case R.id.insta_frms:
					shareToInstagram(ShareKaroActivity.this,AppUtils.imagePath);
					break;
				case R.id.more_frms:
					shareImage(ShareKaroActivity.this,AppUtils.imagePath,null);
					break;
			}
		}
	};


	/**
	 * getPackageInfo throws NameNotFoundException when the package is absent, and that exception
	 * is the only path to false.
	 */
	public boolean isAppInstalled(Context context, String packageName) {
		try {
			PackageManager pm = context.getPackageManager();
			pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * The three targeted helpers differ only in the package name they check and share to.
	 */
	public boolean shareToFacebook(Context context, String resourcePath){
		if(isAppInstalled(context, "com.facebook.katana")) {
			shareImage(context, resourcePath, "com.facebook.katana");
			return true;
		} else {
			return false;
		}
	}

	public boolean shareToInstagram(Context context, String resourcePath){
		if(isAppInstalled(context, "com.instagram.android")) {
			shareImage(context, resourcePath, "com.instagram.android");
			return true;
		} else {
			return false;
		}
	}

	public boolean shareToWhatsApp(Context context, String resourcePath){
		if(isAppInstalled(context, "com.whatsapp")) {
			shareImage(context, resourcePath, "com.whatsapp");
			return true;
		} else {
			return false;
		}
	}

	String imagePath;

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * The status-bar handling depends on the Android version. KitKat alone gets a translucent
	 * status bar. From Lollipop on, the translucent flag is cleared and the bar is painted
	 * transparent. The layout flags from KitKat up let content draw beneath the bar.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			setWindowFlag(this, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, true);
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().getDecorView().setSystemUiVisibility(
					View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			setWindowFlag(this, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, false);
			getWindow().setStatusBarColor(Color.TRANSPARENT);
		}
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_share);
		loadAd();
		prefs = getSharedPreferences("RatePref",MODE_PRIVATE);
		backButton = findViewById(R.id.btn_back_frms);
		doneButton = findViewById(R.id.btn_done_frms);
		doneButton.setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// finishAffinity after starting the next screen removes this task's
						// activities, so back from SharuatActivity does not return here.
						startActivity(new Intent(ShareKaroActivity.this,SharuatActivity.class));
						finishAffinity();
					}
				}
		);

		findViews();
		setListeners();
		// The static path is copied at creation, so the shown image stays the same even if
		// AppUtils.imagePath changes later.
		imagePath = AppUtils.imagePath;
		Glide.with(ShareKaroActivity.this).load(AppUtils.imagePath).into(mainImage);
		// Default 1 makes the prompt show on first use, and only a successful store launch, which
		// writes 2, stops it.
		if(prefs.getInt("ratedia",1)==1){
			showRateDialog();
		}

		backButton.setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						onBackPressed();
					}
				});
	}
}
