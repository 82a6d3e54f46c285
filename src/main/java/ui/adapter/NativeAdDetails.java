package ui.adapter;

import android.content.Context;

import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.peltenor.english.conversation.practice.R;

/**
 * The assets of a loaded native ad, as the text of its test card.
 */
public class NativeAdDetails {
    private final Context context;
    private final UnifiedNativeAd ad;

    public NativeAdDetails(Context context, UnifiedNativeAd ad) {
        this.context = context;
        this.ad = ad;
    }

    public String getDetailText() {
        return context.getString(R.string.gmts_native_headline) + ": " + ad.getHeadline() + "\n"
                + context.getString(R.string.gmts_native_body) + ": " + ad.getBody();
    }
}
