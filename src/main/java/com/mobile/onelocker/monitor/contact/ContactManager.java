/*
 * Looks up a contact in the Android contacts provider, either by phone number or by contact id,
 * and returns its display name with its photo cropped to an oval icon. A single process-wide
 * instance reads the icon size and background color from resources once. Both public lookups share
 * the private photo query, which decodes the provider's photo stream and reshapes it. Query
 * exceptions are logged to Crashlytics instead of thrown, so callers must be ready for a null
 * result.
 */
package com.mobile.onelocker.monitor.contact;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.PhoneLookup;
import android.text.TextUtils;

import com.crashlytics.android.Crashlytics;
import com.mobile.onelocker.util.BitmapUtil;
import com.mobile.onelocker.util.DbUtil;
import com.mobile.screen.locker.R;

import java.io.IOException;
import java.io.InputStream;

public class ContactManager {

    /**
     * Plain holder for a lookup result; the name may be null or empty and the photo may be null,
     * as the two checks below report.
     */
    public static class Contact {

        public String name;

        public Bitmap photo;

        public Contact(String name, Bitmap drawable) {
            this.name = name;
            this.photo = drawable;
        }

        public boolean hasName() {
            // Treats both null and an empty string as no name, which covers the empty default set
            // by the id lookup.
            return !TextUtils.isEmpty(name);
        }

        public boolean hasPhoto() {
            return photo != null;
        }

    }

    private final Context mContext;

    private static ContactManager sInstance;

    private final int mPhotoWidth;

    private final int mPhotoHeight;

    private final int mPhotoBgColor;

    /**
     * Synchronized so concurrent first calls create only one instance; the context passed to later
     * calls is ignored.
     */
    public synchronized static ContactManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new ContactManager(context);
        }
        return sInstance;
    }

    private ContactManager(Context context) {
        // Keeps the application context rather than the caller's, since the singleton outlives
        // whatever activity or service first asked for it.
        mContext = context.getApplicationContext();
        Resources resources = mContext.getResources();
        mPhotoWidth = resources.getDimensionPixelSize(R.dimen.contact_icon_width);
        mPhotoHeight = resources.getDimensionPixelSize(R.dimen.contact_icon_height);
        mPhotoBgColor = resources.getColor(R.color.contact_icon_bg);
    }

    /**
     * Resolves a phone number through the PhoneLookup filter URI and uses only the first matching
     * row. Returns null when nothing matches or the query throws.
     */
    public Contact queryContact(String phoneNumber) {
        Contact contact = null;

        // The number is URI-encoded so characters such as + or # stay inside the path segment
        // instead of breaking the URI.
        Uri contactUri = Uri.withAppendedPath(
                PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNumber));
        String[] projection = { PhoneLookup._ID,
                PhoneLookup.DISPLAY_NAME };

        Cursor cursor = null;
        try {
            cursor = mContext.getContentResolver().query(contactUri, projection, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                long contactId = cursor.getLong(
                        cursor.getColumnIndex(PhoneLookup._ID));
                String name = cursor.getString(
                        cursor.getColumnIndex(PhoneLookup.DISPLAY_NAME));
                // A non-positive id skips the photo query, and the contact is still built with a
                // null photo.
                Bitmap photo = contactId > 0 ? queryContactPhoto(contactId) : null;
                contact = new Contact(name, photo);
            }
        } catch (Exception e) {
            Crashlytics.logException(e);
        } finally {
            DbUtil.closeQuietly(cursor);
        }
        return contact;
    }

    /**
     * If no row exists for the id, the name stays empty, yet a Contact is still returned with
     * whatever photo is found; only an exception yields null.
     */
    public Contact queryContact(long contactId) {
        Contact contact = null;

        Uri contactUri = ContentUris.withAppendedId(Contacts.CONTENT_URI, contactId);
        String[] projection = { Data.DISPLAY_NAME };
        Cursor cursor = null;
        try {
            cursor = mContext.getContentResolver().query(contactUri, projection, null, null, null);
            String name = "";
            if (cursor.moveToFirst()) {
                name = cursor.getString(cursor.getColumnIndex(Contacts.DISPLAY_NAME));
            }
            Bitmap photo = queryContactPhoto(contactId);
            contact = new Contact(name, photo);
        } catch (Exception e) {
            Crashlytics.logException(e);
        } finally {
            DbUtil.closeQuietly(cursor);
        }
        return contact;
    }

    /**
     * Returns null when the contact has no photo, the stream can't be decoded, or decoding runs
     * out of memory; otherwise the decoded bitmap is replaced by an oval icon of the configured
     * size drawn over the background color.
     */
    private Bitmap queryContactPhoto(long contactId) {
        ContentResolver contentResolver = mContext.getContentResolver();
        Uri contactUri = ContentUris.withAppendedId(
                Contacts.CONTENT_URI, contactId);
        InputStream inputStream = null;
        Bitmap bitmap = null;
        try {
            inputStream = Contacts.openContactPhotoInputStream(contentResolver, contactUri);
            if (inputStream != null) {
                bitmap = BitmapFactory.decodeStream(inputStream);
                if (bitmap != null) {
                    bitmap = BitmapUtil.getOvalBitmap(bitmap,
                            mPhotoWidth, mPhotoHeight, mPhotoBgColor);
                }
            }
        } catch (OutOfMemoryError e) {// to avoid OOM exception
        } finally {
            // Close errors are ignored because any bitmap has already been decoded by this point.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                }
            }
        }

        return bitmap;
    }
}
