/*
 * Builds encrypted request URLs for the service endpoint. The parameter string is encrypted with
 * the current time as its ticket, packed as "t=<ticket>&s=<cipher>", base64-encoded, and appended
 * as the cmd query value to SDKPlatform's service URL. The private helpers work in the other
 * direction: they base64-decode, split on "=", and decrypt with a ticket. Two deprecated readers
 * load raw JSON text from assets or from external storage.
 */
package com.service.promotion.business;

import android.content.Context;
import android.text.TextUtils;

import com.service.promotion.SDKPlatform;
import com.service.promotion.downloadhelper.StorageUtil;
import com.service.promotion.util.FileSystemUtil;
import com.service.promotion.util.log.LogHelper;
import com.service.promotion.util.security.PSSecurityUtil;
import com.service.promotion.util.security.SecurityUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

public class EncryptionManager {
	private static final String TAG = EncryptionManager.class.getSimpleName();

	private static final long DEFAULT_TICKET_TIME = -1;

	private static final String SPLIT_CHAR_EQUAL = "=";
	private static final String SPLIT_CHAR_AND = "&";
	
	/**
	 * The ticket travels in t so the receiver has the key needed to decrypt s.
	 */
	private static final String CMD_FORMAT = "t=%s&s=%s";
	
	/**
	 * Returns its argument unchanged; no decoding or decryption happens here.
	 */
	public static String getJson(final String encryJsonString) {
		return encryJsonString;
	}

	/**
	 * base64解密请求入参
	 *
	 * @param encryJsonString
	 * @return
	 */
	private static String decodeBase64(final String encryJsonString) {
		String cmdStr = null;
		// Null or empty input is logged and returns null rather than throwing.
		if (TextUtils.isEmpty(encryJsonString)) {
			LogHelper
					.e(TAG, "param command should not be null...ERROR");
		} else {
			cmdStr = SecurityUtil.base64DecodeString(encryJsonString);
		}
		return cmdStr;
	}

	private static String getTicket(final String encryJsonString) {
		String ticket = null;
		if (TextUtils.isEmpty(encryJsonString)) {
			LogHelper
					.e(TAG, "param command should not be null...ERROR");
		} else {
			// Only the segment between the first and second "=" is returned. For example, "k=abc"
			// gives "abc", and input with no "=" logs an error and returns null.
			String temp[] = encryJsonString.split(SPLIT_CHAR_EQUAL);
			if (temp.length > 1) {
				ticket = temp[1];
			} else {
				LogHelper
						.e(TAG, "param command is broken format...ERROR");
			}
		}
		return ticket;
	}

	/**
	 * 获取"="之后的加密json部分
	 *
	 * @param encryJsonString
	 * @return 加密的json
	 */
	private static String getEncryptJson(final String encryJsonString) {
		String json = null;
		if (TextUtils.isEmpty(encryJsonString)) {
			LogHelper
					.e(TAG, "param command should not be null...ERROR");
		} else {
			// Uses the same split rule as getTicket, so the same input yields the same segment.
			String temp[] = encryJsonString.split(SPLIT_CHAR_EQUAL);
			if (temp.length > 1) {
				json = temp[1];
			} else {
				LogHelper
						.e(TAG, "param command is broken format...ERROR");
			}
		}
		return json;
	}

	/**
	 * 获取原始json数据
	 *
	 * @param encryptJson
	 * @param ticket
	 * @param deviceId
	 * @return
	 */
	private static String getOriginalJson(final String encryptJson,
                                          final String ticket, final String deviceId) {
		String originalJson = null;
		// An encoding failure is logged and the method returns null.
		try {
			originalJson = PSSecurityUtil.decrypt(encryptJson, ticket);
		} catch (UnsupportedEncodingException e) {
			LogHelper.e(TAG, "");
		}
		return originalJson;
	}

	/**
	 * 读取assets中的测试json,用于测试方便
	 * @deprecated
	 * @param context
	 * 
	 * @return
	 */
	@Deprecated
	public static String getTestJson(Context context) {
		InputStream is = null;
		try {
			is = context.getAssets().open("test_json.txt");
			String tempJson = null;
			tempJson = FileSystemUtil.readFileAsString(is);
			return tempJson;
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}
	/**
	 * 读取外部存储中的测试json,用于测试方便
	 * @deprecated
	 * @param context
	 * 
	 * @return
	 */
	@Deprecated
	public static String getTestJson2(Context context) {
		String jsonFileName = "ps_json.txt";
		// The file is looked up directly under the external storage root; if it is missing, the
		// full path is logged and the method returns null.
		File targetFile = new File(StorageUtil.getExternalStorageDirectory(),jsonFileName);
		if(targetFile.exists()){
			InputStream is = null;
			try {
				is = new FileInputStream(targetFile);
				String tempJson = null;
				tempJson = FileSystemUtil.readFileAsString(is);
				return tempJson;
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (is != null) {
					try {
						is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}else{
			LogHelper.e(TAG, "Please ensure target file exist:" +targetFile.getAbsolutePath());
		}
		
		return null;
	}
	
	/**
	 * 返回加密后的url字符串
	 * 
	 * @param context
	 * @param normalStr
	 * @return
	 */
	public static String getEncryUrlString(Context context, String normalStr) {
		LogHelper.i(TAG, "request parameters:" + normalStr);
		LogHelper.i("TagForQuit", "request parameters:"
				+ normalStr);
		//先去取ticket
		long ticket = System.currentTimeMillis();

		// 加密失败时沿用原始参数
		String encryptResult = normalStr;
		try {
			// The ticket is the current millisecond time as a decimal string; the same value is
			// the encryption key and the t field below.
			encryptResult = PSSecurityUtil.encrypt(normalStr, ticket + "");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		// A null or empty cipher yields a null URL instead of a command with an empty s.
		if (TextUtils.isEmpty(encryptResult)) {
			return null;
		}
		LogHelper.i(TAG, "request parameters after encrypt is:"
				+ encryptResult);
		LogHelper.i("TagForQuit",
				"request parameters after encrypt is:" + encryptResult);

		// For example, ticket 12345 and cipher "X" produce "t=12345&s=X" before base64 encoding.
		String cmdString = String.format(CMD_FORMAT, ticket,
				encryptResult);
		// The server URL is read at call time, so a later setDebug or setUrlHide call changes the
		// host for every request built after it.
		String encryptCmd = SecurityUtil.base64EncodeString(cmdString);
		// 将加密后的字段和请求服务器地址拼接起来得到请求地址
		String encryptUrlString = String
				.format(SDKPlatform.getServerUrl() + "/?cmd=%s", encryptCmd);
		return encryptUrlString;

	}
}
