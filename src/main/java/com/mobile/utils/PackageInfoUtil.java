/*
 * Static helpers that inspect installed apps and APK files through PackageManager, and that turn
 * raw counts and byte sizes into display strings. The flag checks read ApplicationInfo bits from a
 * PackageInfo the caller already holds. The lookup methods query PackageManager by package name,
 * label or launcher intent, and return null, false or an empty string when nothing is found. Both
 * signature methods get the first signing certificate, one from an installed package and one from
 * an APK file parsed by reflection, and pass its bytes to generateSignature, which hashes them.
 * Each formatting method has a String overload that parses its input and forwards to a long
 * overload, and no state is shared between calls.
 */
package com.mobile.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class PackageInfoUtil {
	
	private static final String TAG = PackageInfoUtil.class.getSimpleName();

	/**
	 * Returned for empty or non-positive sizes, so an unknown size reads the same as zero.
	 */
	private static final String PACKAGE_SIZE_UNKNOWN = "0M";
	/**
	 * Both the threshold and the divisor for showing download counts in units of 万.
	 */
	private static final int TEN_THOUSAND = 10000;
	/**
	 * Version names longer than this are cut by cutVersionName.
	 */
	private static final int MAX_VERSION_NAME_LEN = 8;

	public static boolean isSystemApp(PackageInfo pInfo) {
		if(pInfo==null) {
			return false;
		}
		
		// A set FLAG_SYSTEM bit marks a package installed on the system image; a null PackageInfo
		// is reported as not a system app.
		return ((pInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0);
	}

	//系统自带但是已被用户升级了的应用程序
	public static boolean isSystemUpdateApp(PackageInfo pInfo)
	{
		if(pInfo==null) {
			return false;
		}
		return (pInfo.applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0;
	}

	//用户自己安装到手机上的软件
	public static boolean isUserApp( PackageInfo pInfo) {
		// A null PackageInfo makes both checks return false, so null counts as a user app here,
		// unlike isCanDelete, which returns false for null.
		return !isSystemApp(pInfo)
				&& !isSystemUpdateApp(pInfo);
	}

	//判断是否能被删除
	public static boolean isCanDelete(PackageInfo pInfo)
	{
		if(pInfo==null) {
			return false;
		}
		// This is the same bit test as isSystemApp, so for non-null input it is that method's
		// negation; only null differs, giving false in both.
		return (pInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM)==0;
	}

	//判断是否能被卸载，只有 自己安装的以及已部分被系统自动的才能被卸载
	public static boolean isCanUninstall(PackageInfo pInfo)
	{
		// pInfo is dereferenced without a null check, so callers must pass a non-null PackageInfo.
		boolean flag = false;
		// The updated-system test runs first, so a package with both FLAG_UPDATED_SYSTEM_APP and
		// FLAG_SYSTEM set returns true; a plain system app returns false and every other app
		// returns true.
		if ((pInfo.applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP)== ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) {
			flag = true;
		}  else if ((pInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == ApplicationInfo.FLAG_SYSTEM) {
			flag = false;
		}  else {
			flag = true;
		}
		return flag;
	}

	public static HashSet<String> resolveLauncherApps(Context context) {
		// A set is used because one package can expose several launcher activities; for example,
		// two MAIN/LAUNCHER activities in one package yield a single entry.
		HashSet<String> launcherAppSet = new HashSet<String>();

		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);

		PackageManager packagemanager = context.getPackageManager();
		List<ResolveInfo> resolveinfos = packagemanager.queryIntentActivities(intent, 0);
		if (resolveinfos != null) {
			for (ResolveInfo resolveinfo : resolveinfos) {
				launcherAppSet.add(resolveinfo.activityInfo.packageName);
			}
		}

		return launcherAppSet;
	}

	public static void resolveLauncherApps(Context context, HashSet<String> launcherAppSet) {
		if (launcherAppSet == null) {
			launcherAppSet = new HashSet<String>();
		}
		else {
			// The caller's set is emptied first, so packages from an earlier call that no longer
			// have a launcher activity do not remain.
			launcherAppSet.clear();
		}

		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);

		PackageManager packagemanager = context.getPackageManager();
		List<ResolveInfo> resolveinfos = packagemanager.queryIntentActivities(intent, 0);
		if (resolveinfos != null) {
			for (int i = 0; i < resolveinfos.size(); ++i) {
				launcherAppSet.add(resolveinfos.get(i).activityInfo.packageName);
			}
		}
	}

	public static String getInstalledPackageFilePath(Context context, String packageName) {
		
		String packagePath = null;

		// A null or empty name, or a NameNotFoundException for an uninstalled package, leaves the
		// result null; otherwise the result is the installed APK's sourceDir.
		if(!TextUtils.isEmpty(packageName)) {
			
			PackageManager manager = context.getPackageManager();
			PackageInfo info;
			try {
				info = manager.getPackageInfo(packageName, 0);
				packagePath = info.applicationInfo.sourceDir;
			} catch (PackageManager.NameNotFoundException e) {
			}
		}
		
		return packagePath;
	}
	
	public static long getInstallTime(PackageInfo info, Context _context) {
		long installTime = 0;
		if(info != null) {
			// From API level 9 the package's lastUpdateTime is used, which changes on each update
			// rather than only at first install; older levels fall back to the modification time
			// of the file at the context's own sourceDir. A null info returns 0.
			if (Build.VERSION.SDK_INT >= 9) {
				installTime = info.lastUpdateTime;
			} else {
				String fileSourceDir = _context.getApplicationInfo().sourceDir;
				
				File file = new File(fileSourceDir);
				installTime = file.lastModified();
			}
		}
		return installTime;
	}

	public static String getPackageNameFromAppName(Context context, String appName) {
		String pkgName = null;
		if(context != null && appName != null) {
			PackageManager pm = context.getPackageManager();    
			// This is a linear scan: the label of every installed package is loaded and compared
			// exactly, and the first match wins. Two apps sharing a label resolve to whichever
			// PackageManager lists first, and the result is null when none match.
			List<PackageInfo> packageInfos = pm.getInstalledPackages(0);
			String name = null;
			
			for(PackageInfo info : packageInfos) {
				name = info.applicationInfo.loadLabel(pm).toString();
				if(name.equals(appName)) {
					pkgName = info.packageName;
					break;
				}
			}
		}

		return pkgName;
	}

	public static String getApkUrlByPackageName(Context context, String pkgName)
	{
		String apkPath = null;
		PackageManager pManager;  
		pManager = context.getPackageManager(); 
		// This is the same lookup as getInstalledPackageFilePath but with a different flags value;
		// the context is used before the name check, so a null context throws even for an empty
		// name.
		if (!TextUtils.isEmpty(pkgName)) 
		{	
			try
			{
				PackageInfo packageInfo = pManager.getPackageInfo(pkgName, 12800);
				apkPath = packageInfo.applicationInfo.sourceDir;
			}
			catch(PackageManager.NameNotFoundException e) 
			{}
		}
		return apkPath;
	}

	public static String getApkPackageName(Context _context, final String strApkPath) 
	{    
		String pkgName = null;
		// The result is null when the file cannot be parsed as an APK.
		PackageInfo pInfo = getApkInfo(_context, strApkPath);

		if(pInfo != null) {
			pkgName = pInfo.packageName;
		}

		return pkgName;
	}

	public static PackageInfo getApkInfo(Context _context, final String strApkPath) 
	{
		// getPackageArchiveInfo parses a file that need not be installed, and returns null if
		// parsing fails.
		PackageInfo pInfo = _context.getPackageManager().getPackageArchiveInfo(strApkPath, PackageManager.GET_ACTIVITIES);

		if (pInfo != null) 
		{
			ApplicationInfo appInfo = pInfo.applicationInfo;   

			// Both source paths are set to strApkPath, so code that loads resources such as the
			// label or icon through this ApplicationInfo reads them from that APK.
			appInfo.sourceDir = strApkPath;  
			appInfo.publicSourceDir = strApkPath; 
		}

		return pInfo;
	}

	public static boolean isAppInstalled(Context context, String packageName) {
		PackageManager pm = context.getPackageManager();
		PackageInfo info = null;

		try {
			// A missing package throws NameNotFoundException and leaves info null, so the result
			// is false; the stack trace is printed on every miss.
			info = pm.getPackageInfo(packageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return info == null ? false : true;
	}

	//signature和Certificate的关系为：signature=抽取(Certificate的encoded)[Java下，其中抽取用sha1抽取]
	public static String getPkgSignature(Context _context, String strPkgName)
	{    
		String strSignature = "";
		PackageManager packageManager = _context.getPackageManager();
		try
		{
			// Only signatures[0] is used; a missing package, an empty signature array or a parse
			// failure is caught and yields "".
			PackageInfo packageInfo = packageManager.getPackageInfo(strPkgName,PackageManager.GET_SIGNATURES);
			ByteArrayInputStream input = new ByteArrayInputStream(packageInfo.signatures[0].toByteArray());
			strSignature = generateSignature(input);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return strSignature;  
	}

	public static String getApkSignature(Context context, String apkPath) {    
		String signature = "";
		if(TextUtils.isEmpty(apkPath)) {
			return signature;
		}
		final String PATH_PackageParser = "android.content.pm.PackageParser";

		// The chain constructs a parser for the path, parses the package, collects its
		// certificates, and then reads the Signature array from the parsed package's mSignatures
		// field.
		try {
			// 这是一个Package 解释器, 是隐藏的  
			// 构造函数的参数只有一个, apk文件的路径  
			Class<?> pkgParserCls = Class.forName(PATH_PackageParser);  
		
			Class<?>[] typeArgs = new Class<?>[1];  
			typeArgs[0] = String.class;  
			Constructor<?> pkgParserCt = pkgParserCls.getConstructor(typeArgs);  
			Object[] valueArgs = new Object[1];  
			valueArgs[0] = apkPath;  
			Object pkgParser = pkgParserCt.newInstance(valueArgs);  
			// 这个是与显示有关的, 里面涉及到一些像素显示等等, 我们使用默认的情况  
			DisplayMetrics metrics = new DisplayMetrics();  
			metrics.setToDefaults();  
			typeArgs = new Class<?>[4];  
			typeArgs[0] = File.class;  
			typeArgs[1] = String.class;  
			typeArgs[2] = DisplayMetrics.class;  
			typeArgs[3] = Integer.TYPE;  
			// parsePackage is looked up by its exact parameter list (File, String, DisplayMetrics,
			// int); if the running platform declares a different one, NoSuchMethodException is
			// caught below and the result is "".
			Method pkgParser_parsePackageMtd = pkgParserCls.getDeclaredMethod("parsePackage", typeArgs);  
			valueArgs = new Object[4];  
			valueArgs[0] = new File(apkPath);  
			valueArgs[1] = apkPath;  
			valueArgs[2] = metrics;  
			valueArgs[3] = PackageManager.GET_SIGNATURES;  
			Object pkgParserPkg = pkgParser_parsePackageMtd.invoke(pkgParser, valueArgs);  
			Class<?> packageParser_Package_Cls = pkgParserPkg.getClass();
			typeArgs = new Class<?>[2];
			typeArgs[0] = packageParser_Package_Cls;
			typeArgs[1] = int.class;
			// collectCertificates takes the parsed package's runtime class as a parameter type,
			// which is why that class is read from the parse result rather than named.
			Method pkgParser_collectCertificatesMtd = pkgParserCls.getDeclaredMethod("collectCertificates", typeArgs);
			valueArgs = new Object[2];
			valueArgs[0] = pkgParserPkg;
			valueArgs[1] = PackageManager.GET_SIGNATURES;
			pkgParser_collectCertificatesMtd.invoke(pkgParser, valueArgs);
			Field mSignaturesFld = packageParser_Package_Cls.getDeclaredField("mSignatures");
			Signature[] mSignatures = (Signature[]) mSignaturesFld.get(pkgParserPkg);
			// As with installed packages, only the first signature is hashed; every exception in
			// this chain, including a null parse result, is swallowed and "" is returned.
			ByteArrayInputStream input = new ByteArrayInputStream(mSignatures[0].toByteArray());
			signature = generateSignature(input);
		}
		catch(Exception e) {
		}

		return signature;
	}

	private static String generateSignature(ByteArrayInputStream input)
	{
		StringBuilder signature = new StringBuilder();
		try
		{
			CertificateFactory cf = CertificateFactory.getInstance("X.509");
			// The bytes are parsed as one or more X.509 certificates; each certificate's full
			// encoding, not just its public key, is stored under its index as a string key: "0",
			// "1" and so on.
			Collection<?> recoll = cf.generateCertificates(input);
			Iterator<?> it = recoll.iterator();
			int count = 0;
			Map<String, byte[]> mapCertificate = new HashMap<String, byte[]>();
			while (it.hasNext())
			{
				Certificate cert = (Certificate) it.next();
				byte[] publickey = cert.getEncoded();
				mapCertificate.put(count + "", publickey);
				count++;
			}
			
			// Only the certificate under key "0" is hashed, with SHA-1; with no certificate the
			// result is "".
			MessageDigest md = MessageDigest.getInstance("sha-1");
			if(mapCertificate.get("0") != null)
			{
				md.update(mapCertificate.get("0"));
				byte[] digest = md.digest();
				for (int i = 0; i < digest.length; i++)
				{
					// Each digest byte is appended as a signed decimal with no separator, so bytes
					// 0x0A, 0xFF, 0x7F give "10-1127" and the result's length varies with the 20
					// digest bytes.
					signature.append(digest[i]);
				}
			}
		}
		catch(Exception e)
		{
			// Any parse or digest failure prints a stack trace and returns "", because appending
			// only happens after hashing succeeds.
			e.printStackTrace();
		}
		return signature.toString();
	}

	public static String cutVersionName(String strVersionName) {
		if (TextUtils.isEmpty(strVersionName)) {
			return "";
		}
		else {
			if (strVersionName.length() > MAX_VERSION_NAME_LEN) {
				return strVersionName.substring(0, MAX_VERSION_NAME_LEN - 1);
			}
			else {
				return strVersionName;
			}
		}
	}

	public static String getDownloadCount(String strDownloadCount)
	{
		if (TextUtils.isEmpty(strDownloadCount))
		{
			// Empty input gives "0" without the 下载 suffix, while unparsable text falls through as
			// 0 and gives "0下载".
			return "0";
		}
		long nDownloadCount = 0;
		
		try
		{
			nDownloadCount = Long.parseLong(strDownloadCount);
		}
		catch (Exception e)
		{
		}
		
		return getDownloadCount(nDownloadCount);
	}

	public static String getDownloadCount(long nDownloadCount)
	{
		long nCount = nDownloadCount;
		
		// Negative counts are clamped to 0.
		if (nCount < 0)
		{
			nCount = 0;
		}
		
		String strDesc = "";
		// Above 10000 the count is shown in whole 万 using integer division: 25000 gives "2万+下载"
		// and 19999 gives "1万+下载", while exactly 10000 stays "10000下载".
		if (nCount > TEN_THOUSAND)
		{
			strDesc += (nCount / TEN_THOUSAND);
			strDesc += "万+下载";
		}
		else
		{
			strDesc += nCount + "下载";
		}
		return strDesc;
	}

	public static String getPackageSizeDescription(String strPkgSize)
	{
		if (TextUtils.isEmpty(strPkgSize))
		{
			return PACKAGE_SIZE_UNKNOWN;
		}
		// Unlike getDownloadCount, non-numeric text is not caught here: Long.parseLong throws
		// NumberFormatException to the caller.
		long nPkgSize = Long.parseLong(strPkgSize);
		return getPackageSizeDescription(nPkgSize);
	}

	public static String getPackageSizeDescription(long nPkgSize) {
		if (nPkgSize < 1) {
			return PACKAGE_SIZE_UNKNOWN;
		}
		else if (nPkgSize / 1024 / 1024 / 1024 > 0) {
			float nGSize = (nPkgSize + 0.0F) / 1024 / 1024 / 1024;
			String strSize = String.format("%.1f", nGSize);
			return strSize + "G";
		}
		else if (nPkgSize / 1024 / 1024 > 0) {
			float nMSize = (nPkgSize + 0.0F) / 1024 / 1024;
			String strSize = String.format("%.1f", nMSize);
			return strSize + "M";
		}
		else {
			// Below 1 MiB the size is truncated to whole kibibytes, so 500 bytes gives "0K".
			long nKSize = nPkgSize / 1024;
			String strSize = String.format("%d", nKSize);
			return strSize + "K";
		}
	}
}
