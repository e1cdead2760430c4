/*
 * Reads and writes single typed values in SharedPreferences, and every method picks its store the
 * same way. A null or empty file name selects the app's default preferences, and any other name
 * opens a named file with mode 0 (Context.MODE_PRIVATE). Getters return the caller's default when
 * the context is null or the key is absent, and setters do nothing for a null context. Each write
 * is committed synchronously before the method returns.
 */
package com.mobile.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

public class PreferenceUtil
{
	public static void clearPrefs(Context _context, String strPreference, String strItemTag)
	{
		SharedPreferences settings;
		
		if (TextUtils.isEmpty(strPreference))
		{
			settings = PreferenceManager.getDefaultSharedPreferences(_context);
		}
		else
		{
			settings = _context.getSharedPreferences(strPreference, 0);
		}
		// Unlike the other methods, this one does not null-check the context; removing a key that
		// is absent still commits.
		settings.edit().remove(strItemTag).commit();
	}
	
	public static String getString(Context _context, String strPreference, String strItemTag, String strDefaultValue)
	{
		String strValue = strDefaultValue;
		
		if (_context != null)
		{
			SharedPreferences settings;
			if (TextUtils.isEmpty(strPreference))
			{
				settings = PreferenceManager.getDefaultSharedPreferences(_context);
			}
			else
			{
				settings = _context.getSharedPreferences(strPreference, 0);
			}
			
			if (settings != null)
			{
				// A key stored with a different type makes SharedPreferences throw
				// ClassCastException rather than return the default, and this applies to every
				// getter here.
				strValue = settings.getString(strItemTag, strDefaultValue);
			}
		}
		
		return strValue;
	}
	
	public static void setString(Context _context, String strPreference, String strItemTag, String strValue)
	{
		if (_context != null)
		{
			SharedPreferences settings;
			if (TextUtils.isEmpty(strPreference))
			{
				settings = PreferenceManager.getDefaultSharedPreferences(_context);
			}
			else
			{
				settings = _context.getSharedPreferences(strPreference, 0);
			}
			
			if (settings != null)
			{
				SharedPreferences.Editor editor = settings.edit();
				editor.putString(strItemTag, strValue);
				// commit writes to disk on the calling thread, and its boolean result is not
				// passed back to the caller.
				editor.commit();
			}
		}
	}
	
	public static int getInt(Context _context, String strPreference, String strItemTag, int nDefaultValue)
	{
		int nValue = nDefaultValue;
		
		if (_context != null)
		{
			SharedPreferences settings;
			if (TextUtils.isEmpty(strPreference))
			{
				settings = PreferenceManager.getDefaultSharedPreferences(_context);
			}
			else
			{
				settings = _context.getSharedPreferences(strPreference, 0);
			}
			
			if (settings != null)
			{
				// Ints and longs are separate types in the store, so a value written by setLong
				// cannot be read back with getInt.
				nValue = settings.getInt(strItemTag, nDefaultValue);
			}
		}
		
		return nValue;
	}
	
	public static void setInt(Context _context, String strPreference, String strItemTag, int nValue)
	{
		if (_context != null)
		{
			SharedPreferences settings;
			if (TextUtils.isEmpty(strPreference))
			{
				settings = PreferenceManager.getDefaultSharedPreferences(_context);
			}
			else
			{
				settings = _context.getSharedPreferences(strPreference, 0);
			}
			
			if (settings != null)
			{
				SharedPreferences.Editor editor = settings.edit();
				editor.putInt(strItemTag, nValue);
				editor.commit();
			}
		}
	}
	
	public static boolean getBoolean(Context _context, String strPreference, String strItemTag, boolean bDefaultValue)
	{
		boolean bValue = bDefaultValue;
		
		if (_context != null)
		{
			SharedPreferences settings;
			if (TextUtils.isEmpty(strPreference))
			{
				settings = PreferenceManager.getDefaultSharedPreferences(_context);
			}
			else
			{
				settings = _context.getSharedPreferences(strPreference, 0);
			}
			
			if (settings != null)
			{
				bValue = settings.getBoolean(strItemTag, bDefaultValue);
			}
		}
		
		return bValue;
	}
	
	public static void setBoolean(Context _context, String strPreference, String strItemTag, boolean bValue)
	{
		if (_context != null)
		{
			SharedPreferences settings;
			if (TextUtils.isEmpty(strPreference))
			{
				settings = PreferenceManager.getDefaultSharedPreferences(_context);
			}
			else
			{
				settings = _context.getSharedPreferences(strPreference, 0);
			}
			
			if (settings != null)
			{
				SharedPreferences.Editor editor = settings.edit();
				editor.putBoolean(strItemTag, bValue);
				editor.commit();
			}
		}
	}
	
	public static long getLong(Context _context, String strPreference, String strItemTag, long nDefaultValue)
	{
		long nValue = nDefaultValue;
		
		if (_context != null)
		{
			SharedPreferences settings;
			if (TextUtils.isEmpty(strPreference))
			{
				settings = PreferenceManager.getDefaultSharedPreferences(_context);
			}
			else
			{
				settings = _context.getSharedPreferences(strPreference, 0);
			}
			
			if (settings != null)
			{
				// The getter falls back to nDefaultValue when the key was never written; for
				// example, getLong(ctx, "", "k", -1) returns -1 until setLong stores a value.
				nValue = settings.getLong(strItemTag, nDefaultValue);
			}
		}
		
		return nValue;
	}
	
	public static void setLong(Context _context, String strPreference, String strItemTag, long nValue)
	{
		if (_context != null)
		{
			SharedPreferences settings;
			if (TextUtils.isEmpty(strPreference))
			{
				settings = PreferenceManager.getDefaultSharedPreferences(_context);
			}
			else
			{
				settings = _context.getSharedPreferences(strPreference, 0);
			}
			
			if (settings != null)
			{
				SharedPreferences.Editor editor = settings.edit();
				// After setLong(ctx, "prefs", "k", 5) commits, getLong(ctx, "prefs", "k", -1)
				// reads 5 from the same named file, whereas an empty file name would read the
				// default store instead.
				editor.putLong(strItemTag, nValue);
				editor.commit();
			}
		}
	}
}
