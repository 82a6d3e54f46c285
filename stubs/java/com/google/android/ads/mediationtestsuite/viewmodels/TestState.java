// Stand-in for the mediation test suite's test state: the background colour, icon and icon tint
// that show a state (framework resources).
package com.google.android.ads.mediationtestsuite.viewmodels;

public enum TestState {
    OK(android.R.color.holo_green_light, android.R.drawable.presence_online, android.R.color.holo_green_dark),
    WARNING(android.R.color.holo_orange_light, android.R.drawable.presence_away, android.R.color.holo_orange_dark),
    ERROR(android.R.color.holo_red_light, android.R.drawable.presence_busy, android.R.color.holo_red_dark),
    INFO(android.R.color.darker_gray, android.R.drawable.presence_invisible, android.R.color.black);

    private final int backgroundColorResId;
    private final int iconResId;
    private final int iconTintColorResId;

    TestState(int backgroundColorResId, int iconResId, int iconTintColorResId) {
        this.backgroundColorResId = backgroundColorResId;
        this.iconResId = iconResId;
        this.iconTintColorResId = iconTintColorResId;
    }

    public int getBackgroundColorResId() {
        return backgroundColorResId;
    }

    public int getIconResId() {
        return iconResId;
    }

    public int getIconTintColorResId() {
        return iconTintColorResId;
    }
}
