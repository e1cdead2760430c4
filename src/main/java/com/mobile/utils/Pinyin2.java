/*
 * Turns text into uppercase pinyin initials using PinyinUtil.toPinyin, giving "#" for blank input,
 * digits, and characters that have no pinyin.
 */
package com.mobile.utils;

import android.text.TextUtils;

public class Pinyin2
{
	public static String getPinYinHeadChar(String str)
	{
		if (TextUtils.isEmpty(str))
		{
			return "#";
		}
		String strReal = str.trim();
		
		if ( TextUtils.isEmpty(strReal) )
			return "#";
		
		char word = strReal.charAt(0);
		// A leading digit gives "#" without consulting the pinyin table.
		if(word >= '0' && word <= '9') return "#";
		
		String convert = "";

		String pinyinArray = PinyinUtil.toPinyin(word);
		if (!TextUtils.isEmpty(pinyinArray))
		{
			pinyinArray = pinyinArray.trim();

			convert += pinyinArray.charAt(0);
		}
		else
		{
			convert += "#";
		}

		return convert.toUpperCase();
	}

	public static String getPinYinHeadLetters(String str)
	{
		StringBuilder builder = new StringBuilder();
		
		if (TextUtils.isEmpty(str))
		{
			return "#";
		}

		String strReal = str.trim();
		
		if ( TextUtils.isEmpty(strReal) )
			return "#";
		
		for (int i = 0; i < strReal.length(); ++i )
		{
			// Each character is converted on its own, so "ab" gives "AB" and "a1" gives "A#".
			builder.append(getPinYinHeadChar(strReal.substring(i, i + 1)));
		}
		
		if (builder.length() < 1)
		{
			builder.append("#");
		}
		
		return builder.toString();
	}
}
