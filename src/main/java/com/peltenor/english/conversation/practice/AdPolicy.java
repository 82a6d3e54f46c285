/*
 * Holds ad policy as static state shared across the app: a rating flag, a launch count, an install
 * date and a Frequency object whose settings the static setter can replace.
 */
package com.peltenor.english.conversation.practice;

import java.util.Date;

public class AdPolicy {

    private static boolean rated = false;
    private static int launchCount = 0;
    private static Date installDate = new Date();
    private static Frequency frequency = new Frequency();

    // ========== FREQUENCY ==========

    /**
     * Public static setter for the ad frequency settings.
     */
    public static void setFrequency(Frequency frequency) {
        AdPolicy.frequency = frequency;
    }

    public static class Frequency {
        private int maxShows;
        private int intervalMinutes;

        // frequency state
        private int shownCount = 0;
        
        private int dailyLimit = 0;

        public Frequency(int maxShows, int intervalMinutes) {
            this.maxShows = maxShows;
            this.intervalMinutes = intervalMinutes;
        }

        public Frequency() {
            // Defaults to maxShows 7 and intervalMinutes 10 through the two-argument constructor.
            this(7, 10);
        }
    }
}
