/*
 * Gallery of files saved under the public Pictures directory in a subfolder named after the app,
 * shown as a two-column grid with a banner ad. onCreate reads the folder listing into parallel
 * arrays and lists and sets the empty-note visibility. It then builds the adapter from the path
 * list. Tapping an item puts that path in the static AppUtils.imagePath and opens
 * ShareKaroActivity, which reads the same field. onResume asks the adapter to refresh each time
 * the screen returns.
 */
package com.telrabex.pyramidphotoeditor.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.telrabex.pyramidphotoeditor.R;
import com.telrabex.pyramidphotoeditor.adapters.CreationAdapter;
import com.telrabex.pyramidphotoeditor.util.AppUtils;
import com.telrabex.pyramidphotoeditor.util.ItemClickListener;

import java.io.File;
import java.util.ArrayList;

public class BanaveliPratimoaoActivity extends Activity {
	/**
	 * Fields filled once in onCreate. The arrays and the two lists hold the same entries in the
	 * same order, so one position refers to one file in all of them.
	 */
	private File folder;
	private File[] files;
	private RecyclerView photoGrid;
	private TextView emptyNoteText;
	private ImageView backButton;
	private String[] filePaths;
	private String[] fileNames;

	ArrayList<String> fileNameList;
	ArrayList<String> filePathList;
	private CreationAdapter adapter;
	private AdView adView;

	/**
	 * Loads a banner into the layout's adView with a default request and no extra targeting.
	 */
	private void setupAd() {
		adView = findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_mycreation);
		setupAd();
		setTitle("My Videos");
		emptyNoteText = findViewById(R.id.vid_note_Tv_frms);
		backButton = findViewById(R.id.btn_back_frms);
		photoGrid = findViewById(R.id.video_list_frms);
		GridLayoutManager layoutManager = new GridLayoutManager(this,2, GridLayoutManager.VERTICAL, false);
		photoGrid.setLayoutManager(layoutManager);
		// Path example: public Pictures directory + "/" + the app_name string resource.
		folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toString()
				+ "/" + getResources().getString(R.string.app_name));
		// The grid is visible only when the folder exists and holds at least one file. A missing,
		// an empty and an unreadable folder all show the note.
		if (folder.isDirectory()) {
			photoGrid.setVisibility(View.VISIBLE);
			emptyNoteText.setVisibility(View.GONE);
			// listFiles returns null when the directory cannot be read, and File gives no ordering
			// guarantee for its entries.
			files = folder.listFiles();
			if (files != null && files.length != 0) {
				photoGrid.setVisibility(View.VISIBLE);
				emptyNoteText.setVisibility(View.GONE);
				filePaths = new String[files.length];
				fileNames = new String[files.length];
				fileNameList = new ArrayList<>();
				filePathList = new ArrayList<>();

				for (int i = 0; i < files.length; i++) {
					filePaths[i] = files[i].getAbsolutePath();
					fileNames[i] = files[i].getName();
					fileNameList.add(files[i].getName());
					filePathList.add(files[i].getAbsolutePath());
				}
			} else {
				emptyNoteText.setVisibility(View.VISIBLE);
				photoGrid.setVisibility(View.GONE);
			}
		} else {
			emptyNoteText.setVisibility(View.VISIBLE);
			photoGrid.setVisibility(View.GONE);
		}

		// Each click uses its grid position to index filePathList, so grid order and list order
		// must stay the same.
		adapter = new CreationAdapter(this,filePathList, new ItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				// Shared through a static field rather than an Intent extra. ShareKaroActivity
				// reads it on creation.
				AppUtils.imagePath = filePathList.get(position);
				startActivity(new Intent(BanaveliPratimoaoActivity.this,ShareKaroActivity.class));
			}
		});
		photoGrid.setAdapter(adapter);

		backButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}


	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				onBackPressed();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The adapter is created in onCreate, which always runs before the first onResume, so it
		// exists here.
		adapter.refresh();
	}
}
