package com.peltenor.english.conversation.practice.lesson;

/**
 * Turns the plain audio URL that the lesson database holds into one that the player and the
 * download can open: trimmed, with "http://" put before a URL that names no scheme.
 */
public final class AudioUrlUtils {
    private AudioUrlUtils() {
    }

    public static String resolve(String url) {
        url = url.trim();
        return url.contains("://") ? url : "http://" + url;
    }
}
