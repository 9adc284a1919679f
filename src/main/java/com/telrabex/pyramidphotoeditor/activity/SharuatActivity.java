/*
 * Sets up the start screen in onCreate, then fetches the app list with Volley on AppController's
 * shared queue. A successful reply is stored raw under AppUtils.dataKey before showApps parses it.
 * A failed request replays that stored copy instead, so after one good fetch the grid still fills
 * without the server. The photo button starts a gallery pick, and onActivityResult passes its
 * result on to EditorActivity as the intent data.
 */
package com.telrabex.pyramidphotoeditor.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.telrabex.pyramidphotoeditor.AppController;
import com.telrabex.pyramidphotoeditor.R;
import com.telrabex.pyramidphotoeditor.adapters.FrontAppAdapter;
import com.telrabex.pyramidphotoeditor.util.AppInfo;
import com.telrabex.pyramidphotoeditor.util.AppUtils;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The start screen: the first six apps of the list at AppUtils.serverUrl (kept in the "Apps"
 * preferences for when the server can't be reached), a button that picks a photo for the editor
 * and one that opens the saved photos. Back opens the exit screen.
 */
public class SharuatActivity extends Activity {

	private static final int REQUEST_CODE_PICK = 1;

	private SharedPreferences prefs;
	private RecyclerView recyclerView;

	private void loadApps() {
		StringRequest request = new StringRequest(Request.Method.GET, AppUtils.serverUrl,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						prefs.edit().putString(AppUtils.dataKey, response).apply();
						showApps(response);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// If nothing has been stored yet the fallback is "", which showApps treats
						// as nothing to show.
						showApps(prefs.getString(AppUtils.dataKey, ""));
					}
				});
		AppController.getInstance().addToRequestQueue(request, AppController.TAG);
	}

	private void showApps(String response) {
		if (response.equals("")) {
			return;
		}
		try {
			// Only the "Apps" array of the top-level object is kept and turned back into text so
			// Gson can map it straight onto AppInfo[]. A reply that isn't JSON, or that lacks that
			// key, lands in the catch and leaves the grid as it was.
			String apps = new JSONObject(response).getJSONArray("Apps").toString();
			recyclerView.setAdapter(new FrontAppAdapter(this, Arrays.asList(new Gson().fromJson(apps, AppInfo[].class))));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled picks and other request codes are ignored. The chosen image's URI travels as
		// the data of the editor intent.
		if (requestCode == REQUEST_CODE_PICK && resultCode == RESULT_OK && data != null) {
			startActivity(new Intent(this, EditorActivity.class).setData(data.getData()));
		}
	}

	@Override
	public void onBackPressed() {
		// super is not called, so this screen stays on the back stack beneath the exit screen.
		startActivity(new Intent(this, BaharNikloActivity.class));
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_start);
		// prefs and recyclerView must both be set before loadApps runs, because its callbacks read
		// them.
		prefs = getSharedPreferences("Apps", MODE_PRIVATE);
		recyclerView = findViewById(R.id.recycler_front_frms);
		recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
		findViewById(R.id.btn_start_frms).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), REQUEST_CODE_PICK);
			}
		});
		findViewById(R.id.btn_mycreation_frms).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(SharuatActivity.this, BanaveliPratimoaoActivity.class));
			}
		});
		loadApps();
	}
}
