/*
 * Downloads an update binary, checks its MD5 and turns it into an installable apk in the app's
 * private files directory. The caller sets the target with setDownloadTarget and may clear
 * leftovers with initApkFile. It then runs download, which streams the file while reporting
 * progress to ClientUpdateService, verifies it against the file hash and, for a patch, rebuilds
 * the full apk from the installed one. isUpdatePackageReady checks the resulting apk against the
 * package hash, and installApk hands it to the system installer. One shared instance keeps the
 * target between these calls.
 */
package com.mobile.clientupdate.download;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.TimingLogger;

import com.belugaboost.wrapper.BelugaBoostAnalytics;
import com.mimeren.browser.bspatch.BSPatch;
import com.mobile.clientupdate.ClientUpdateSetting;
import com.mobile.clientupdate.service.ClientUpdateService;
import com.mobile.log.LogUtil;
import com.mobile.utils.HttpRequester;
import com.mobile.utils.HttpUtils;
import com.mobile.utils.SecurityUtil;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;

public class Download {
    public static final String DEFAULT_DL_BINARY_EXTENSION = ".apk";
    public static final String DEFAULT_DL_BINARY_PATCH_EXTENSION = ".patch";
    private static final String TAG = "Download";
    private static Download sInstance;
    private String mUrl = null;
    /**
     * Expected MD5 of the downloaded binary itself, whether it is an apk or a patch.
     */
    private String mFileHash;
    /**
     * Expected MD5 of the final apk, after any patch has been applied.
     */
    private String mPackageHash;
    /**
     * Provides the files directory, the progress notifications and the activity start.
     */
    private ClientUpdateService mContext;

    private Download(ClientUpdateService service) {
        init(service);
    }

    /**
     * Only the first caller's service is kept; later calls reuse that instance whatever service
     * they pass.
     */
    public static synchronized Download getInstance(ClientUpdateService service) {
        if (sInstance == null) {
            sInstance = new Download(service);
        }// end if
        return sInstance;
    }

    private void init(ClientUpdateService service) {
        mContext = service;
    }

    /**
     * Removes the apk and patch left by an earlier run. Both names depend only on the package
     * name, so every download reuses the same two files.
     */
    public void initApkFile() {
        String apkName = getApkName();
        String patchName = getPatchName();
        File tempFile = new File(mContext.getFilesDir(), apkName);
        if (tempFile.exists()) {
            // Delete the old data
            tempFile.delete();
        }
        tempFile = new File(mContext.getFilesDir(), patchName);
        if (tempFile.exists()) {
            // Delete the old data
            tempFile.delete();
        }
    }

    public void installApk() {
        // The package-archive MIME type routes the file to the system installer. NEW_TASK is
        // required because the start comes from a service rather than an activity.
        Intent apkintent = new Intent(Intent.ACTION_VIEW);
        apkintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri puri = Uri.fromFile(new File(mContext.getFilesDir(), getApkName()));
        apkintent.setDataAndType(puri, "application/vnd.android.package-archive");
        mContext.startActivity(apkintent);
    }

    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public boolean download() {
        // Reads mUrl, so setDownloadTarget must be called first.
        HttpRequester requester = new HttpRequester.Builder(mUrl).build();

        DataInputStream in = null;
        DataOutputStream out = null;
        HttpResponse response;
        Header contentLength;
        int statusCode;

        boolean result = false;
        // Stays empty when the status is not 200, so no file is written in that case.
        String downloadFile = "";
        int totalSize = 0;
        int writeSize = 0;

        try {
            LogUtil.d(TAG, "begin to download target: " + mUrl);
            HttpUtils.HttpRequestResult res = requester.request(true);
            HttpResponse httpResponse = res.response;

            response = httpResponse;
            contentLength = response.getFirstHeader("Content-Length");
            statusCode = response.getStatusLine().getStatusCode();

            if (statusCode == HttpStatus.SC_OK) {
                in = new DataInputStream(response.getEntity().getContent());
                // A missing or empty Content-Length gives totalSize 0. A non-numeric value throws
                // here and is caught below, so nothing is written.
                totalSize = Integer.parseInt(contentLength == null || TextUtils.isEmpty(contentLength.getValue()) ? "0"
                        : contentLength.getValue());
                // Reports 0 of totalSize before any bytes are copied.
                mContext.updateNotification(0, totalSize);
                // The URL suffix picks the saved name. For example, .apk is saved as
                // <package>_.apk and .patch as <package>_.patch. Any other suffix returns false at
                // once, and the finally block still closes the input stream.
                if (mUrl.endsWith(DEFAULT_DL_BINARY_EXTENSION)) {
                    downloadFile = getApkName();
                } else if (mUrl.endsWith(DEFAULT_DL_BINARY_PATCH_EXTENSION)) {
                    downloadFile = getPatchName();
                } else {
                    // not supported, discard this download
                    return false;
                }
                // openFileOutput without append truncates the file, so a new download replaces the
                // old content. The world-readable mode lets the installer read the file.
                out = new DataOutputStream(mContext.openFileOutput(downloadFile, Context.MODE_WORLD_READABLE));
                byte[] buffer = new byte[1024 * 4];
                int count;
                // Copies 4 KB at a time and reports progress after every chunk. read returns -1 at
                // end of stream, which ends the loop.
                while ((count = in.read(buffer)) > 0) {
                    out.write(buffer, 0, count);
                    writeSize += count;
                    mContext.updateNotification(writeSize, totalSize);
                }
            }
        } catch (Exception e) {
            // A request or I/O failure is only logged. The hash check below then decides the
            // result, so a partial file fails on its MD5.
            LogUtil.i(getClass().getSimpleName(),e.toString());
        } finally {
            // Output is closed before input; a failed close is only logged.
            try {
                if (out != null) {
                    out.close();
                }
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
                LogUtil.i(getClass().getSimpleName(),e.toString());
            }
        }

        //isDownloadSuccess means binary's hash should match the expected file hash,
        //that means binary file must be correct, binary file may be apk or patch file
        boolean isDownloadSuccess = isDownloadSuccess(downloadFile);
        result = isDownloadSuccess;
        // A verified patch is applied to the installed apk, found through getPackageCodePath, to
        // produce the full apk. A verified apk needs no further step.
        if (isDownloadSuccess && downloadFile.endsWith(".patch")) {
            /*
             * delta patching
             */
            // this is patch file
            String oldPath = mContext.getPackageCodePath();
            // Any earlier apk is deleted first, so the patch output does not mix with old data.
            File newApk = new File(mContext.getFilesDir(), getApkName());
            if (newApk.exists()) {
                newApk.delete();
            }
            String newPath = newApk.getAbsolutePath();
            String downloadFilePath = new File(mContext.getFilesDir(), downloadFile).getAbsolutePath();
            LogUtil.d(TAG, "download: patch found, oldPath: " + oldPath + ", newPath: " + newPath
                    + ", downloadFile: " + downloadFilePath);
            // The arguments are the old apk, the output apk and the patch file. The rebuilt apk is
            // not hashed here; isUpdatePackageReady checks it against mPackageHash later.
            int resultCode = BSPatch.applyBSPatch(oldPath, newPath, downloadFilePath);
            LogUtil.d(TAG, "download: resultCode: " + resultCode);
            result = (0 == resultCode); // 0 means the patch was applied
            if (result) {
                // Each successful path is recorded as an analytics event, partial_update or
                // full_update, carrying the client update label.
                String labelString = ClientUpdateSetting.getInstance(mContext).getClientUpdateLabel(
                        mContext);
                BelugaBoostAnalytics.trackEvent("update_client", "partial_update", labelString);
                LogUtil.i("beluga_show","update_client-->partial_update-->" + labelString);
                File newApkFile = new File(newPath);
                // The patched apk is written by path rather than through openFileOutput, so it is
                // made readable by everyone here.
                newApkFile.setReadable(true, false);
            }
        } else if (isDownloadSuccess) {
            // download success, and downloadFile is apk file
            String labelString = ClientUpdateSetting.getInstance(mContext)
                    .getClientUpdateLabel(mContext);
            BelugaBoostAnalytics.trackEvent("update_client", "full_update", labelString);
            LogUtil.i("beluga_show","update_client-->full_update-->" + labelString);
        }// end if
        return result;
    }

    /**
     * Must be called before download and isUpdatePackageReady. A null or empty hash makes the
     * matching check fail rather than pass.
     */
    public void setDownloadTarget(String url, String packageHash, String fileHash) {
        mUrl = url;
        mPackageHash = packageHash;
        mFileHash = fileHash;
    }

    /**
     * Fails for a null or missing file or an empty expected hash. Otherwise it compares the file's
     * MD5 with the expected value ignoring case, so upper- and lower-case hex digests both match.
     */
    private static boolean isFileCorrect(File file, String expectedHash) {
        if (file == null) {
            LogUtil.d(TAG, "isFileCorrect file is null");
            return false;
        }
        if (!file.exists()) {
            LogUtil.d(TAG, "isFileCorrect " + file.getPath() + " does not exist");
            return false;
        }

        if (TextUtils.isEmpty(expectedHash)) {
            LogUtil.d(TAG, "isFileCorrect empty targetHash");
            return false;
        }

        String fileHash = SecurityUtil.md5(file);
        LogUtil.d(TAG, "isFileCorrect expected hash: " + expectedHash + " actual fileHash: " + fileHash);
        return expectedHash.equalsIgnoreCase(fileHash);
    }

    private boolean isDownloadSuccess(String downloadFile) {
        // Checks the downloaded binary, apk or patch, against mFileHash. An empty mFileHash always
        // fails.
        File file = new File(mContext.getFilesDir(), downloadFile);
        boolean succ = false;
        LogUtil.d(TAG, "isDownloadSuccess expected file hash: " + mFileHash);
        if (!TextUtils.isEmpty(mFileHash)) {
            LogUtil.d(TAG, "isDownloadSuccess expected file hash: " + mFileHash);
            succ = isFileCorrect(file, mFileHash);
        } else {
            LogUtil.d(TAG, "isDownloadSuccess invalid expected hash");
        }
        return succ;
    }

    /*
     * check whether package is ready
     */
    public boolean isUpdatePackageReady() {
        // Uses the package hash stored by setDownloadTarget.
        return isUpdatePackageReady(mContext, mPackageHash);
    }

    private String getPatchName() {
        return getPatchName(mContext);
    }

    private String getApkName() {
        return getApkName(mContext);
    }

    /**
     * For example, package com.example.app gives com.example.app_.patch, and the apk name follows
     * the same pattern with .apk.
     */
    private static String getPatchName(Context ctx) {
        return ctx.getPackageName() + "_" + DEFAULT_DL_BINARY_PATCH_EXTENSION;
    }

    private static String getApkName(Context ctx) {
        return ctx.getPackageName() + "_" + DEFAULT_DL_BINARY_EXTENSION;
    }

    /**
     * Static, so callers can check a saved apk without a Download instance. It returns true only
     * when the apk exists in the files directory and its MD5 matches packageHash.
     */
    public static boolean isUpdatePackageReady(Context context, String packageHash) {
        // The timing split is written to the log only when verbose logging is enabled for the
        // TimingLogger tag.
        TimingLogger timingsLog = new TimingLogger("TimingLogger", "isUpdatePackageReady");
        boolean result;
        if (!TextUtils.isEmpty(packageHash)) {

            LogUtil.d(TAG, "isUpdatePackageReady package hash: " + packageHash);
            File file = new File(context.getFilesDir(), getApkName(context));
            result = isFileCorrect(file, packageHash);
        } else {
            LogUtil.d(TAG, "isUpdatePackageReady invalid hash");
            result = false;
        }
        timingsLog.addSplit("isFileCorrect");
        timingsLog.dumpToLog();
        return result;
    }

}
