/*
 * Persists five alarm settings, three int positions and two booleans, in the private "AlarmClock"
 * preferences file. Each setter commits one key and each getter reads it back with a default.
 * getInstance lazily creates one shared instance, but the public constructor still allows separate
 * ones, and all of them read and write the same file.
 */
package com.callanix.example.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefManager
{
    private Context context;

    /**
     * Created on the first getInstance call with that call's Context; later calls return it and
     * ignore their argument.
     */
    private static SharedPrefManager instance;
    public SharedPrefManager(Context ctx)
    {
        this.context = ctx;
    }

    public static SharedPrefManager getInstance(Context ctx)
    {
        if (instance == null)
        {
            instance = new SharedPrefManager(ctx);
        }
        return instance;
    }

    public void setCycle(int cycle_position)
    {
        // commit() writes to storage synchronously on the calling thread, so a getter called right
        // after sees the value.
        SharedPreferences sp = context.getSharedPreferences("AlarmClock", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("cycle_position", cycle_position);
        editor.commit();
    }
    public int getCycle()
    {
        SharedPreferences sp = context.getSharedPreferences("AlarmClock", Context.MODE_PRIVATE);

        // Yields 0 until setCycle has stored a value; getHowWarn and getRing share this default.
        return sp.getInt("cycle_position", 0);
    }
    public void setHowWarn(int warn_position)
    {
        SharedPreferences sp = context.getSharedPreferences("AlarmClock", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("warn_position", warn_position);
        editor.commit();
    }
    public int getHowWarn()
    {
        SharedPreferences sp = context.getSharedPreferences("AlarmClock", Context.MODE_PRIVATE);

        return sp.getInt("warn_position", 0);
    }

    public void setRing(int ring_position)
    {
        SharedPreferences sp = context.getSharedPreferences("AlarmClock", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("ring_position", ring_position);
        editor.commit();
    }
    public int getRing()
    {
        SharedPreferences sp = context.getSharedPreferences("AlarmClock", Context.MODE_PRIVATE);

        return sp.getInt("ring_position", 0);
    }
    public void setIsRing(boolean is_ring)
    {
        SharedPreferences sp = context.getSharedPreferences("AlarmClock", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("is_ring", is_ring);
        editor.commit();
    }
    public boolean getIsRing()
    {
        SharedPreferences sp = context.getSharedPreferences("AlarmClock", Context.MODE_PRIVATE);

        // Defaults to true when the key was never stored, unlike the int getters, which default to
        // 0.
        return sp.getBoolean("is_ring", true);
    }
    public void setIsFirst(boolean is_first)
    {
        SharedPreferences sp = context.getSharedPreferences("AlarmClock", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("is_first", is_first);
        editor.commit();
    }
    public boolean getIsFirst()
    {
        SharedPreferences sp = context.getSharedPreferences("AlarmClock", Context.MODE_PRIVATE);

        // Reads true until setIsFirst(false) has been committed.
        return sp.getBoolean("is_first", true);
    }
}
