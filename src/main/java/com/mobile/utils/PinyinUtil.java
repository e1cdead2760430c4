/*
 * Maps one character to lowercase pinyin: ASCII letters directly, CJK characters by reading a
 * fixed-width table file, and null otherwise.
 */
package com.mobile.utils;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

abstract class PinyinUtil
{
	static String toPinyin(char pY)
	{
		String s = null;

		if(pY >= 'A' && pY <= 'Z')
			return String.valueOf((char)(pY + 32));

		if(pY >= 'a' && pY <= 'z')
			return String.valueOf(pY);

		if(pY == 12295)
			return "ling";

		if(pY < '\004' || pY > '\u9FA5')
			return s;

		// Each CJK character from U+4E00 has a fixed 6-byte pinyin entry in the source file
		RandomAccessFile rf = null;
		try {
			rf = new RandomAccessFile(PinyinSource.getFile(), "r");
			// One past the table start seeks to byte 6; characters below the start give a negative
			// offset, whose seek throws and leaves null.
			rf.seek((pY - 19968) * 6);
			byte[] buf = new byte[6];
			rf.read(buf);
			s = new String(buf).trim();
		} catch (FileNotFoundException e) {
		} catch (IOException ignored) {
		} catch (NullPointerException e) {
		} finally {
			if (rf != null) {
				try {
					rf.close();
				} catch (IOException ignored) {
				}
			}
		}
		return s;
	}
}
