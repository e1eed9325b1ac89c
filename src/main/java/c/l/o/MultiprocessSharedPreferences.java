package c.l.o;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Preference files that the SDK shares with the app's other processes: the platform's file, read
 * again from disk on each lookup, so a write of another process is seen.
 */
public class MultiprocessSharedPreferences {
    @SuppressWarnings("deprecation")
    public static SharedPreferences getSharedPreferences(Context context, String name, int mode) {
        return context.getSharedPreferences(name, mode | Context.MODE_MULTI_PROCESS);
    }
}
