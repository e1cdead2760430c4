/*
 * Downloads a file over HTTP GET into an on-device cache directory and reports whether a finished
 * copy was saved. Both download methods follow the same steps: check the URL, make sure the
 * directory exists, skip work if a cached copy exists, and check the response. The body is then
 * written to a temporary file named after the URL's hashCode with ".sp", and that file is renamed
 * to the hashCode plus the link's suffix. The two methods differ only in which helper supplies the
 * directory and cache checks. quietClose releases the output stream in each method's finally
 * block.
 */
package com.service.promotion.business;

import android.text.TextUtils;

import com.service.promotion.business.impl.quitpromote.SdcardQuitPromoteAdStore;
import com.service.promotion.util.HttpClient;
import com.service.promotion.util.log.LogHelper;
import com.service.promotion.util.sdcard.CacheFileHelper;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpGet;

public class FileDownloadManager{
	final private static String TAG = FileDownloadManager.class.getSimpleName();
	
	/**
	 * Saves url into the quit-promote ad directory from SdcardQuitPromoteAdStore; returns true
	 * only when a non-empty body was written and the rename to its final name succeeded.
	 */
	public static boolean downloadFileForQuitPromoteAd(String url) {
		boolean successed = false;
		if (TextUtils.isEmpty(url)) {
			LogHelper.i(TAG, "url is empty.");
			return successed;
		}
		
		if (!SdcardQuitPromoteAdStore.confirmDir()) {
			LogHelper.i(TAG, "create dir file failed..");
			return successed;
		}
		
		// An already cached file also returns false, the same value as a failed download.
		if (SdcardQuitPromoteAdStore.isCacheFileExist(url)) {
			LogHelper.i(TAG, "file is exist.");
			return successed;
		}
		
		HttpEntity entity;
		
		FileOutputStream fo_stream = null;
		int retStatusCode = 0;
		try {
			LogHelper.i(TAG, "download url:" + url);
			HttpGet httpGet = new HttpGet(url);
			HttpClient httpClient = HttpClient.newInstance();
			HttpResponse response = httpClient.execute(httpGet);

			if (null != response) {
				StatusLine status = response.getStatusLine();
				if (null != status) {
					retStatusCode = status.getStatusCode();
					// Only status 200 proceeds; any other code, including other 2xx codes, ends
					// the download with false before any file is touched.
					if (HttpStatus.SC_OK != retStatusCode) {
						LogHelper.e(TAG, "server reply error:" + retStatusCode);
						return successed;
					} else {
						entity = response.getEntity();
						if (null != entity) {
							long entityLen = entity.getContentLength();
							LogHelper.i("TagForQuit", "adsContent lenght: " + entityLen);

							Header header = entity.getContentType();
							LogHelper.i("TagForQuit", "adsContent splashType:" + header);

							// The suffix is looked up before any file is created, so a link
							// without a suffix leaves nothing on disk.
							String hashSuffix = SdcardQuitPromoteAdStore.getSuffixByLink(url);

							if ((null == hashSuffix)||TextUtils.isEmpty(hashSuffix)) {
							    LogHelper.i("TagForQuit", "can't get file suffix.. save file failed.");
							    return successed;
							}

							// Temporary name, e.g. a url whose hashCode is 42 gives "42.sp" inside
							// the cache directory; the directory path is concatenated directly, so
							// it must end with a separator.
							String fileName = SdcardQuitPromoteAdStore.getDirPathForCacheFile() + url.hashCode() + ".sp";
							File file = new File(fileName);
							// A leftover ".sp" file from an earlier attempt is reused; opening a
							// FileOutputStream on it truncates it.
							if (!file.exists()) {
								boolean canCreate = file.createNewFile();
								if (!canCreate) {
									LogHelper.i("TagForQuit", "can't create file: " + fileName);

									return successed;
								}
								LogHelper.i("TagForQuit", "create file successed : " + file.getPath().toString());

							}
														
							fo_stream = new FileOutputStream(file);
							response.getEntity().writeTo(fo_stream);
							
							// A non-empty file is renamed from "42.sp" to "42" followed by the
							// suffix, and the rename result becomes the return value.
							if(file.length() != 0){
								successed = CacheFileHelper.reNameFile(SdcardQuitPromoteAdStore.getDirPathForCacheFile(), "" +url.hashCode() +".sp", url.hashCode()+hashSuffix);
								LogHelper.i("TagForQuit", "rename file successed :"+ successed);
							}else if(file.length() == 0 && file.exists()){
								file.delete();
								return successed;
							}

						} else {
							LogHelper.i(TAG, "entity is null");
							return successed;
						}
					}
				} else {
					LogHelper.i(TAG, "respone statusline is null");
					return successed;
				}
			} else {
				LogHelper.i(TAG, "respone is null");
				return successed;
			}
		} catch (Exception e) {
			LogHelper.e(TAG, "request error " + e.toString());
			e.printStackTrace();
			return successed;
		} finally {
			quietClose(fo_stream);
		}
		return successed;
	}
	
	/**
	 * Same sequence as the quit-promote download, but the directory checks, suffix lookup and
	 * paths come from CacheFileHelper and its ALBUM_PATH.
	 */
	public static boolean downloadFile(String url) {
		boolean successed = false;
		if (TextUtils.isEmpty(url)) {
			LogHelper.i(TAG, "url is empty.");
			return successed;
		}
		
		if (!CacheFileHelper.confirmDir()) {
			LogHelper.i(TAG, "create dir file failed..");
			return successed;
		}
		
		if (CacheFileHelper.isCacheFileExist(url)) {
			LogHelper.i(TAG, "file is exist.");
			return successed;
		}
		
		HttpEntity entity;
		
		FileOutputStream fo_stream = null;
		int retStatusCode = 0;
		try {
			LogHelper.i(TAG, "download url:" + url);
			HttpGet httpGet = new HttpGet(url);
			HttpClient httpClient = HttpClient.newInstance();
			HttpResponse response = httpClient.execute(httpGet);

			if (null != response) {
				StatusLine status = response.getStatusLine();
				if (null != status) {
					retStatusCode = status.getStatusCode();
					if (HttpStatus.SC_OK != retStatusCode) {
						LogHelper.e(TAG, "server reply error:" + retStatusCode);
						return successed;
					} else {
						entity = response.getEntity();
						if (null != entity) {
							long entityLen = entity.getContentLength();
							LogHelper.i(TAG, "adsContent lenght: " + entityLen);

							Header header = entity.getContentType();
							LogHelper.i(TAG, "adsContent splashType:" + header);

							String hashSuffix = CacheFileHelper.getSuffixByLink(url);

							if ((null == hashSuffix)||TextUtils.isEmpty(hashSuffix)) {
							    LogHelper.i(TAG, "can't get file suffix.. save file failed.");
							    return successed;
							}

							// ALBUM_PATH is concatenated directly with the hashCode, so it must
							// end with a path separator for the file to land inside that
							// directory.
							String fileName = CacheFileHelper.ALBUM_PATH + url.hashCode() + ".sp";
							File file = new File(fileName);
							if (!file.exists()) {
								boolean canCreate = file.createNewFile();
								if (!canCreate) {
									LogHelper.i(TAG, "can't create file: " + fileName);
									return successed;
								}
								LogHelper.i(TAG, "create file successed : " + file.getPath().toString());

							}
														
							fo_stream = new FileOutputStream(file);
							response.getEntity().writeTo(fo_stream);
							
							if(file.length() != 0){
								// Renames within ALBUM_PATH from hashCode + ".sp" to hashCode +
								// suffix; false leaves the ".sp" file in place.
								successed = CacheFileHelper.reNameFile(CacheFileHelper.ALBUM_PATH, "" +url.hashCode() +".sp", url.hashCode()+hashSuffix);
								LogHelper.i(TAG, "rename file successed :"+ successed);
							}else if(file.length() == 0 && file.exists()){
								file.delete();
								return successed;
							}

						} else {
							LogHelper.i(TAG, "entity is null");
							return successed;
						}
					}
				} else {
					LogHelper.i(TAG, "respone statusline is null");
					return successed;
				}
			} else {
				LogHelper.i(TAG, "respone is null");
				return successed;
			}
		} catch (Exception e) {
			LogHelper.e(TAG, "request error " + e.toString());
			e.printStackTrace();
			return successed;
		} finally {
			quietClose(fo_stream);
		}
		return successed;
	}
	
	/**
	 * Closes the given stream if it is not null and discards any IOException, so a failed close
	 * inside a finally block cannot replace the method's result.
	 */
	public static final void quietClose(final Closeable closeable) {
		try {
			if (closeable != null) {
				closeable.close();
			}
		} catch (IOException e) {
			// ignore
		}
	}
}
