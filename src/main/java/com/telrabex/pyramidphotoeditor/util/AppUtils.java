/*
 * Global helpers and process-wide mutable state for the editor. It holds static flags, an image
 * path, the last sticker, a shared bitmap, drawable id tables for stickers and holiday images, and
 * a server address. It also offers three queries: screen width, usable height and whether a
 * network is connected. The static fields have no synchronization or lifecycle of their own, so
 * whichever code assigns them last wins, and they live as long as the process.
 */
package com.telrabex.pyramidphotoeditor.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.DisplayMetrics;

import com.telrabex.pyramidphotoeditor.R;
import com.xiaopo.flying.sticker.Sticker;

public class AppUtils
{
    /**
     * These values are set when the class loads; after that they change only when some code
     * assigns them.
     */
    public static boolean loadingFlag = false;
    public static String dataKey = "DataKey";
    public static String imagePath;
    /**
     * Keeping the sticker in a static field keeps it alive until the field is overwritten.
     */
    public static Sticker lastSticker;
    public static boolean adsEnabled = true;
    /**
     * A bitmap stored here stays in memory until the field is set to another value or null, since
     * a static reference outlives any activity.
     */
    public static Bitmap sharedBitmap = null;
    /**
     * Array order fixes the index a picker maps to a drawable; stic_7 is not listed, so index 5 is
     * stic_6 and index 6 is stic_8.
     */
    public static int[] stickerIds = {
            R.drawable.stic_1,
            R.drawable.stic_2,
            R.drawable.stic_3,
            R.drawable.stic_4,
            R.drawable.stic_5,
            R.drawable.stic_6,
            R.drawable.stic_8,
            R.drawable.stic_9,
            R.drawable.stic_10,
            R.drawable.stic_11,
            R.drawable.stic_12,
            R.drawable.stic_13,
            R.drawable.stic_14,
            R.drawable.stic_15,
            R.drawable.stic_16,
            R.drawable.stic_17,
            R.drawable.stic_18,
            R.drawable.stic_19,
            R.drawable.stic_20,
            R.drawable.stic_21,
            R.drawable.stic_22,
            R.drawable.stic_23,
            R.drawable.stic_24,
            R.drawable.stic_25,
            R.drawable.stic_26,
            R.drawable.stic_27,
            R.drawable.stic_28,
            R.drawable.stic_29,
            R.drawable.stic_30,
            R.drawable.stic_31,
            R.drawable.stic_32,
            R.drawable.stic_33,
            R.drawable.stic_34,
            R.drawable.stic_35,
            R.drawable.stic_36,
            R.drawable.stic_37,
            R.drawable.stic_38,
            R.drawable.stic_39,
            R.drawable.stic_40,
            R.drawable.stic_41,
            R.drawable.stic_42,
            R.drawable.stic_43,
            R.drawable.stic_44,
            R.drawable.stic_45,
            R.drawable.stic_46,
            R.drawable.stic_47,
            R.drawable.stic_48,
            R.drawable.stic_49,
            R.drawable.stic_50,
    };
    /**
     * Thirty entries in name order, so index 0 is holi1 and index 29 is holi30.
     */
    public static int[] holidayIds = {
            R.drawable.holi1,
            R.drawable.holi2,
            R.drawable.holi3,
            R.drawable.holi4,
            R.drawable.holi5,
            R.drawable.holi6,
            R.drawable.holi7,
            R.drawable.holi8,
            R.drawable.holi9,
            R.drawable.holi10,
            R.drawable.holi11,
            R.drawable.holi12,
            R.drawable.holi13,
            R.drawable.holi14,
            R.drawable.holi15,
            R.drawable.holi16,
            R.drawable.holi17,
            R.drawable.holi18,
            R.drawable.holi19,
            R.drawable.holi20,
            R.drawable.holi21,
            R.drawable.holi22,
            R.drawable.holi23,
            R.drawable.holi24,
            R.drawable.holi25,
            R.drawable.holi26,
            R.drawable.holi27,
            R.drawable.holi28,
            R.drawable.holi29,
            R.drawable.holi30,
    };
    public static String serverUrl = "http://apps.example/appsserv/appslist.php";

    /**
     * Reports a picked position; what the index refers to is up to the code that raises the
     * callback.
     */
    public interface BackgroundClickListener
    {
        void onIndexSelected(int index);
    }

    public static int getScreenWidth(Activity activity)
    {
        // The width comes from the activity's default display metrics, so it is the display width
        // in pixels, not the width of any view.
        DisplayMetrics displaymetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        return displaymetrics.widthPixels;
    }

    /**
     * Returns the height left for the editor's canvas: the screen height less the editor's tool
     * rows (R.dimen.editor_tools_height).
     */
    public static int getUsableHeight(Activity activity)
    {
        DisplayMetrics displaymetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        // Example: with a 1920 px display and a 300 px tool dimension the result is 1620; a
        // dimension taller than the display gives a negative value.
        return displaymetrics.heightPixels
                - activity.getResources().getDimensionPixelSize(R.dimen.editor_tools_height);
    }

    public static boolean isNetworkConnected(Context context)
    {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // Only the active network counts: with no active network, or one that exists but is not
        // yet connected, the result is false.
        return activeNetwork != null && activeNetwork.isConnected();
    }
}
