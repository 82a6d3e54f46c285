/*
 * Drives AdViewHolder through its card's states by clicking the action button and idling the main
 * looper, where the ad views post their load answers. JUnit makes a new instance per test, so each
 * test gets a fresh activity, a fresh inflated card and its button. show() rebinds that one card
 * to a new NetworkConfig, so later steps within a test reuse, and reset, the same views. text()
 * reads a TextView of the card.
 */
package ui.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import com.google.android.ads.mediationtestsuite.dataobjects.AdFormat;
import com.google.android.ads.mediationtestsuite.dataobjects.AdUnit;
import com.google.android.ads.mediationtestsuite.dataobjects.Caption;
import com.google.android.ads.mediationtestsuite.dataobjects.NetworkConfig;
import com.google.android.ads.mediationtestsuite.viewmodels.TestState;
import com.google.android.gms.ads.AdView;
import com.peltenor.english.conversation.practice.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdViewHolderTest {
    /**
     * setup() brings the activity to resumed and visible, so inflation and views have a live
     * context.
     */
    final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    final View card = LayoutInflater.from(activity).inflate(R.layout.gmts_view_ad_load, null);
    final Button button = card.findViewById(R.id.gmts_action_button);

    /**
     * A null or empty missing value makes hasAllComponents true; any text marks the source as
     * lacking components.
     */
    void show(String adUnitId, AdFormat format, String missing) {
        new AdViewHolder(activity, card).setNetworkConfig(new NetworkConfig(new AdUnit(adUnitId, "Unit", null, format), missing));
    }

    String text(int id) {
        return ((TextView) card.findViewById(id)).getText().toString();
    }

    /** README example: an ad source's test card loads a banner through the stand-in. */
    @Test
    public void exampleLoadsABannerAndShowsItInTheCard() {
        // A new NetworkConfig starts UNTESTED, whose text is "Not tested".
        show("ca-app-pub-1/2", AdFormat.BANNER, null);
        assertEquals("Not tested", text(R.id.gmts_title_text));
        // The load answer is only posted, so the card stays in its loading state until the looper
        // is idled.
        button.performClick();
        assertEquals("Loading ad…", text(R.id.gmts_title_text));
        assertEquals("Cancel", button.getText().toString());
        // Runs the posted onAdLoaded, which moves the card to its loaded state.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("card: " + text(R.id.gmts_title_text) + ", button " + (button.getVisibility() == View.GONE ? "hidden" : "shown"));
        assertEquals("Banner ad loaded", text(R.id.gmts_title_text));
        ViewGroup frame = card.findViewById(R.id.gmts_ad_view_frame);
        assertTrue(frame.getVisibility() == View.VISIBLE && frame.getChildAt(0) instanceof AdView);
        assertEquals(View.GONE, button.getVisibility());
    }

    @Test
    public void aFullScreenAdIsShownByTheButtonAndANativeAdShowsItsAssets() {
        // An interstitial is loaded first and shown by a second click.
        show("ca-app-pub-1/5", AdFormat.INTERSTITIAL, null);
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Show ad", button.getText().toString());
        // The button returns to "Load ad" at once, before any idling; the display and dismiss
        // events are still only posted.
        button.performClick();
        assertEquals("Load ad", button.getText().toString());

        // Rebinding the same card replaces the interstitial state before the native test starts.
        show("ca-app-pub-1/6", AdFormat.NATIVE, null);
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View assets = card.findViewById(R.id.gmts_native_assets);
        assertEquals("Headline: Test ad\nBody: Native test ad of ca-app-pub-1/6",
                ((TextView) assets.findViewById(R.id.gmts_detail_text)).getText().toString());
        assertEquals(View.VISIBLE, assets.getVisibility());
    }

    @Test
    public void aFailedLoadShowsTheErrorAndCancelDropsALateAnswer() {
        // An empty ad unit id fails synchronously: no idle is needed before the title shows
        // FAILURE_INVALID_REQUEST's text.
        show("", AdFormat.BANNER, null);
        button.performClick();
        assertEquals("Invalid request", text(R.id.gmts_title_text));
        assertTrue(text(R.id.gmts_detail_text).startsWith("Check the ad source"));
        assertEquals("Try again", button.getText().toString());

        show("ca-app-pub-1/7", AdFormat.BANNER, null);
        button.performClick();
        // A second click while loading cancels the load.
        button.performClick(); // cancel
        // The banner's posted answer still arrives here and is dropped, so the title stays "Not
        // tested".
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Not tested", text(R.id.gmts_title_text));

        // A source lacking components is not testable, so its button is disabled.
        show("ca-app-pub-1/8", AdFormat.BANNER, "adapter");
        assertEquals("Missing components", text(R.id.gmts_title_text));
        assertFalse(button.isEnabled());
    }

    @Test
    public void aCaptionShowsItsComponentAndItsVersionWhenKnown() {
        // The label joins the component name and the version when there is one. With a null
        // version, as with the adapter below, only the name is shown.
        CaptionView sdk = new CaptionView(activity, new Caption(Caption.Component.SDK, TestState.OK, "19.0.1"));
        assertEquals("SDK: 19.0.1", ((TextView) sdk.findViewById(R.id.gmts_caption_label)).getText().toString());
        CaptionView adapter = new CaptionView(activity, new Caption(Caption.Component.ADAPTER, TestState.ERROR, null));
        assertEquals("Adapter", ((TextView) adapter.findViewById(R.id.gmts_caption_label)).getText().toString());
    }
}
