/*
 * Screen that lists apps from a JSON document cached in the "Apps" preferences file under
 * AppUtils.dataKey. onCreate binds the list view before loadApps runs, and loadApps fills it.
 * Pressing back opens a confirmation dialog: OK finishes every activity in the task, and Cancel
 * performs the normal back action.
 */
package com.telrabex.pyramidphotoeditor.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telrabex.pyramidphotoeditor.R;
import com.telrabex.pyramidphotoeditor.adapters.AppListAdapter;
import com.telrabex.pyramidphotoeditor.util.AppInfo;
import com.telrabex.pyramidphotoeditor.util.AppUtils;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BaharNikloActivity extends Activity {

	private SharedPreferences prefs;
	private RecyclerView recyclerView;
	private AppListAdapter adapter;
	private List<AppInfo> apps;
	private List<AppInfo> filteredApps;

	/**
	 * Parses the cached string as an object whose "Apps" array Gson maps to AppInfo records. Any
	 * failure is caught and printed, and then no adapter is set, for example when the JSON is
	 * malformed or "Apps" is missing.
	 */
	private void loadApps() {
		try {
			Gson gson = new Gson();
			String response = prefs.getString(AppUtils.dataKey,"");

			// An absent key yields "", which skips parsing and leaves the list empty with no
			// adapter.
			if (!response.equals("")) {
				JSONObject jsonObject = new JSONObject(response);
				JSONArray jsonArray = jsonObject.getJSONArray("Apps");
				apps = Arrays.asList(gson.fromJson(jsonArray.toString(),AppInfo[].class));
				filteredApps = new ArrayList<>();
				// Example: with 10 entries, indices 6 through 9 pass, giving 4 rows. With 6 or
				// fewer entries, the list is set up but stays empty.
				for (int i=0;i<apps.size();i++) {
					// only the entries after the first six are listed on this screen
					if (i>5) {
						// Each entry is rebuilt field by field into a fresh AppInfo instead of
						// reusing the parsed object.
						AppInfo appinfo = new AppInfo();
						appinfo.setApp_id(apps.get(i).getApp_id());
						appinfo.setApp_name(apps.get(i).getApp_name());
						appinfo.setApp_logo(apps.get(i).getApp_logo());
						appinfo.setApp_link(apps.get(i).getApp_link());
						appinfo.setApp_banner(apps.get(i).getApp_banner());
						appinfo.setApp_acc(apps.get(i).getApp_acc());
						filteredApps.add(appinfo);
					}
				}
				recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
				adapter = new AppListAdapter(this, filteredApps);
				recyclerView.setAdapter(adapter);
			}

		}catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onBackPressed() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(R.string.dialog_message);
		builder.setTitle(R.string.app_name);
		builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Finishes this activity and all activities below it in the same task.
				finishAffinity();
			}
		});
		builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Qualified super call from the anonymous listener, so it runs the default back
				// handling and not this override again.
				BaharNikloActivity.super.onBackPressed();
			}
		});
		builder.show();
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exit);
		prefs = getSharedPreferences("Apps",MODE_PRIVATE);
		recyclerView = findViewById(R.id.recyclerView_id_frms);
		loadApps();
	}
}
