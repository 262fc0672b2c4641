/*
 * Static typed getters and setters over the single private preferences file
 * "powermanage_shared_pref". Every call looks the file up again from the given Context, so this
 * class holds no state of its own.
 */
package cn.dradaria.powermanage.utils;

import android.content.Context;
import android.content.SharedPreferences;

public final class PreferenceHelper
{
	public static float getFloat(Context context, String key, float defValue)
	{
		SharedPreferences sp = context.getSharedPreferences("powermanage_shared_pref", Context.MODE_PRIVATE);
		// The default comes back only when the key is absent. A key stored with another type makes
		// these getters throw ClassCastException.
		return sp.getFloat(key, defValue);
	}

	public static int getInt(Context context, String key, int defValue)
	{
		SharedPreferences sp = context.getSharedPreferences("powermanage_shared_pref", Context.MODE_PRIVATE);
		return sp.getInt(key, defValue);
	}

	public static boolean getBoolean(Context context, String key, boolean defValue)
	{
		SharedPreferences sp = context.getSharedPreferences("powermanage_shared_pref", Context.MODE_PRIVATE);
		return sp.getBoolean(key, defValue);
	}

	public static void setFloat(Context context, String key, float value)
	{
		SharedPreferences sp = context.getSharedPreferences("powermanage_shared_pref", Context.MODE_PRIVATE);
		// commit blocks until the value is stored. Its result is dropped, so a failed write is not
		// reported to the caller.
		sp.edit().putFloat(key, value).commit();
	}

	public static void setInt(Context context, String key, int value)
	{
		SharedPreferences sp = context.getSharedPreferences("powermanage_shared_pref", Context.MODE_PRIVATE);
		sp.edit().putInt(key, value).commit();
	}

	public static void setBoolean(Context context, String key, boolean value)
	{
		SharedPreferences sp = context.getSharedPreferences("powermanage_shared_pref", Context.MODE_PRIVATE);
		sp.edit().putBoolean(key, value).commit();
	}

	public static void setString(Context context, String key, String value)
	{
		SharedPreferences sp = context.getSharedPreferences("powermanage_shared_pref", Context.MODE_PRIVATE);
		sp.edit().putString(key, value).commit();
	}

	public static String getString(Context context, String key, String defValue)
	{
		SharedPreferences sp = context.getSharedPreferences("powermanage_shared_pref", Context.MODE_PRIVATE);
		return sp.getString(key, defValue);
	}
}
