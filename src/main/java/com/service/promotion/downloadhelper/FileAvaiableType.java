/*
 * Outcomes a resource lookup can report, from a ready file to a download under way.
 */
package com.service.promotion.downloadhelper;

/**
 * State of an ad's resource file in the local cache.
 */
public enum FileAvaiableType {
    FILE_AVAILABLE,
    FILE_URL_PARAM_ERROR,
    FILE_NOT_AVAILABLE_AND_START_DOWNLOAD_SYNC,
    FILE_NOT_AVAILABLE_AND_HAS_DOWNLOADING_SYNC
}
