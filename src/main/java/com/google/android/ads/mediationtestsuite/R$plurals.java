/*
 * Holds one int constant in a class nobody can instantiate.
 */
package com.google.android.ads.mediationtestsuite;

public final class R$plurals
{

    private R$plurals()
    {
    }

    public static final int mtrl_badge_content_description = 0x7f100000;
}
