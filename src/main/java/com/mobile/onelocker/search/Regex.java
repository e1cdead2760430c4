package com.mobile.onelocker.search;

import android.util.Patterns;

import java.util.regex.Pattern;

/**
 * Patterns the URL filter uses to tell a typed address from a search.
 */
public class Regex {
    public static final Pattern WEB_URL_PATTERN = Patterns.WEB_URL;
}
