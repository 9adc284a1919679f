package e0;

import android.content.Context;

/**
 * Stand-in: AppController calls a library's start-up hook under this shortened name, and nothing
 * identifies that library. This does nothing.
 */
public class a_2 {
    public static void b(Context context) {
    }
}
