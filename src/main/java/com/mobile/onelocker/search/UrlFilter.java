/*
 * Turns typed input into a two-element array: a flag string and the URL to load. Input with a
 * recognised scheme is kept as a URL. Input without a scheme becomes a search when it contains a
 * space, a guessed URL when it matches the web-address pattern of Regex, and otherwise a search.
 * Only that last case sets the flag to "1"; every other case sets "0".
 */
package com.mobile.onelocker.search;

import android.webkit.URLUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UrlFilter {
    public static final int SHORTCUT_INVALID = 0;
    public static final int SHORTCUT_GOOGLE_SEARCH = 1;
    public static final int SHORTCUT_WIKIPEDIA_SEARCH = 2;
    public static final int SHORTCUT_DICTIONARY_SEARCH = 3;
    public static final int SHORTCUT_GOOGLE_MOBILE_LOCAL_SEARCH = 4;

    public static final String QuickSearch = "http://www.google.com/m?q=";

    public static final String QuickSearch_G = "http://www.google.com/m?q=%s";

    static final String QUERY_PLACE_HOLDER = "%s";

	private static final Pattern ACCEPTED_URI_SCHEMA = Pattern.compile("(?i)" + "((?:"
            + "http" + "|" + "https" + "|" + "file" + "):\\/\\/"
            + "|(?:"
            + "inline" + "|" + "data" + "|" + "about"+  "|" + "content" + "|" + "javascript" + "|" + "dolphin" + "|" + "fullscreen" + "|" + "dolphingame" + "):)" + "(.*)" );
	public static String[] smartUrlFilter(String input) {

        String[] str = new String[2];
        String inUrl = input.trim();
        // The space check is made on the trimmed input before matching, so only inner spaces
        // count.
        boolean hasSpace = inUrl.indexOf(' ') !=- 1;
        Matcher matcher = ACCEPTED_URI_SCHEMA.matcher(inUrl);
        if (matcher.matches()) {
            // force scheme to lower case
            String scheme = matcher.group(1);
            String lcScheme = scheme.toLowerCase();
            if (!lcScheme.equals(scheme)) {
                inUrl = lcScheme + matcher.group(2);
            }
            if (hasSpace) {
                // Spaces are escaped as %20 only for input that already has a scheme.
                inUrl = inUrl.replace(" ", "%20");
            }

            str[0] = "0";
            str[1] = inUrl;
        } else {
			// Input without a scheme that contains a space always becomes a search, but it is
			// flagged "0" rather than "1".
			if (hasSpace){
			    str[0] = "0";
			    str[1] = getSerchUrl(inUrl);
			} else if (Regex.WEB_URL_PATTERN.matcher(inUrl).matches()) {
				str[0] = "0";
				str[1] = guessUrl(inUrl);
			} else {
				str[0] = "1";
				str[1] = getSerchUrl(inUrl);
			}
		}

        return str;
    }

	private static String getSerchUrl(String inUrl) {
		// composeSearchUrl puts the input into the template at the %s placeholder.
		return URLUtil.composeSearchUrl(inUrl, QuickSearch_G, QUERY_PLACE_HOLDER);
	}

    /**
     * If the input has a '#' and the guessed URL has none, the input's fragment from '#' onward is
     * appended to the result.
     */
    public static String guessUrl(String inUrl) {
        int fragmentIndex = inUrl.indexOf('#');
        String outUrl = URLUtil.guessUrl(inUrl);

        if (fragmentIndex != -1) {
            if (outUrl.indexOf('#') == -1) {
                outUrl += inUrl.substring(fragmentIndex);
            }
        }
        return outUrl;
    }
}
