package com.mobile.onelocker.notification;

/**
 * Text helpers for the messages read out of notifications.
 */
class Utils {

    /**
     * Runs of white space, line breaks included, become one space, and the ends are trimmed.
     */
    static CharSequence removeSpaces(CharSequence text) {
        if (text == null) {
            return null;
        }
        return text.toString().replaceAll("\\s+", " ").trim();
    }

    /**
     * Joins the non-empty lines of a notification into one message, with line breaks when
     * {@code multiLine} is true, else with spaces.
     */
    static CharSequence mergeLargeMessage(CharSequence[] messages, boolean multiLine) {
        if (messages == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (CharSequence message : messages) {
            CharSequence line = removeSpaces(message);
            if (line == null || line.length() == 0) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append(multiLine ? '\n' : ' ');
            }
            sb.append(line);
        }
        return sb.toString();
    }
}
