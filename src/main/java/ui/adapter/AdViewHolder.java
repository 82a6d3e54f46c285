/*
 * Shows one ad-source row and runs its test ad load with a single action button. The button's
 * listener is switched between load, reset and show as the state changes. The load listener
 * creates a new AdLoader that reports back through onAdLoaded or onAdFailedToLoad. refreshState
 * repaints the icon, title, detail and button from networkConfig and the loading flag.
 * setNetworkConfig must run before any click or refresh, because they all read networkConfig.
 */
package ui.adapter;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.peltenor.english.conversation.practice.R;
import com.google.android.ads.mediationtestsuite.dataobjects.AdFormat;
import com.google.android.ads.mediationtestsuite.dataobjects.NetworkConfig;
import com.google.android.ads.mediationtestsuite.dataobjects.TestResult;
import com.google.android.ads.mediationtestsuite.viewmodels.TestState;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import androidx.core.view.ViewCompat;
import q1.ContextHolder;
import q1.TextProvider;
import r1.AdLoadEvent;
import r1.EventLogger;
import r1.ShowAdEvent;

public class AdViewHolder extends RecyclerView.ViewHolder implements com.google.android.ads.mediationtestsuite.AdLoadCallback{

    private final ImageView imageView;
    private final TextView titleView;
    private final TextView detailView;
    private final Button actionButton;
    private final FrameLayout adViewFrame;
    private final ConstraintLayout nativeAssetsView;

    /**
     * Set only by setNetworkConfig; refreshState and the click listeners dereference it.
     */
    private NetworkConfig networkConfig;
    /**
     * While true, refreshState shows the in-progress icon and a Cancel label, overriding the last
     * test result.
     */
    private boolean loading = false;

    /**
     * Replaced on every load press; the reset and show listeners and onAdLoaded act on whichever
     * loader is current.
     */
    private q1.AdLoader adLoader;

    /**
     * All three listeners are built once, and only the one attached to actionButton is active.
     */
    private final View.OnClickListener resetClickListener;
    private final View.OnClickListener loadClickListener;
    private final View.OnClickListener showClickListener;

    public AdViewHolder(final Activity activity, View view) {
        super(view);
        imageView = view.findViewById(R.id.gmts_image_view);
        titleView = view.findViewById(R.id.gmts_title_text);
        detailView = view.findViewById(R.id.gmts_detail_text);
        actionButton = view.findViewById(R.id.gmts_action_button);
        adViewFrame = view.findViewById(R.id.gmts_ad_view_frame);
        nativeAssetsView = view.findViewById(R.id.gmts_native_assets);

        // Makes links in the detail text clickable, such as those in the missing-components HTML.
        detailView.setMovementMethod(LinkMovementMethod.getInstance());

        resetClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resetAd();
            }
        };

        loadClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setLoading(true);
                // Each press creates a new loader for the configured format, with this holder as
                // its callback.
                adLoader = networkConfig.getAdUnit().getFormat().createAdLoader(networkConfig, AdViewHolder.this);
                adLoader.loadAd(activity);
            }
        };

        showClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // After showing, the button goes back to Load, so a shown ad has to be loaded
                // again before it can be shown a second time.
                EventLogger.logEvent(new ShowAdEvent(networkConfig), view.getContext());
                adLoader.showAd(activity);
                actionButton.setText(R.string.gmts_button_load_ad);
                useLoadListener();
            }
        };
    }

    private void useResetListener() {
        actionButton.setOnClickListener(resetClickListener);
    }

    private void useLoadListener() {
        actionButton.setOnClickListener(loadClickListener);
    }

    private void useShowListener() {
        actionButton.setOnClickListener(showClickListener);
    }

    /**
     * Cancels the current loader and clears loading before refreshState, so the repaint drops the
     * in-progress look. The load listener is attached afterwards so the button starts a new load.
     */
    private void resetAd() {
        adLoader.cancel();
        loading = false;
        actionButton.setText(R.string.gmts_button_load_ad);
        refreshState();
        useLoadListener();
        adViewFrame.setVisibility(View.INVISIBLE);
    }

    private void reportAdLoad() {
        EventLogger.logEvent(new AdLoadEvent(networkConfig, AdLoadEvent.Origin.AD_SOURCE), itemView.getContext());
    }

    private void showHelpText() {
        detailView.setText(TextProvider.getInstance().getHelpText());
    }

    /**
     * Starting a load switches the button to the reset listener, so it acts as Cancel. Ending a
     * load leaves the listener as it was, and callers attach the next one.
     */
    private void setLoading(boolean isLoading) {
        this.loading = isLoading;
        if (isLoading) {
            useResetListener();
        }
        refreshState();
    }

    private void showResult(TestResult result) {
        titleView.setText(result.getText(itemView.getContext()));
    }

    private void showSuccess() {
        String title = ContextHolder.getContext().getString(R.string.gmts_ad_format_load_success_title, networkConfig.getAdUnit().getFormat().getDisplayString());
        titleView.setText(title);
        detailView.setVisibility(View.GONE);
    }

    /**
     * Re-enables the button first, and for non-banner formats hides the ad frame. It then tints
     * the icon from the last test state. Finally, the first matching case sets the text: loading,
     * missing components, last test successful, untested, or a failed result.
     */
    private void refreshState() {
        actionButton.setEnabled(true);
        if (!networkConfig.getAdUnit().getFormat().equals(AdFormat.BANNER)) {
            adViewFrame.setVisibility(View.INVISIBLE);
            if (networkConfig.isLastTestSuccessful()) {
                actionButton.setVisibility(View.VISIBLE);
                actionButton.setText(R.string.gmts_button_load_ad);
            }
        }

        TestState testState = networkConfig.getLastTestResult().getTestState();
        int iconRes = testState.getIconResId();
        int bgColorRes = testState.getBackgroundColorResId();
        int iconTintRes = testState.getIconTintColorResId();
        imageView.setImageResource(iconRes);
        ViewCompat.setBackgroundTintList(imageView, ColorStateList.valueOf(imageView.getResources().getColor(bgColorRes)));
        int iconTintColor = imageView.getResources().getColor(iconTintRes);
        androidx.core.widget.ImageViewCompat.setImageTintList(imageView, ColorStateList.valueOf(iconTintColor));

        // The loading branch overwrites the icon and tints set just above with the blue progress
        // style.
        if (loading) {
            imageView.setImageResource(R.drawable.gmts_quantum_ic_progress_activity_white_24);
            int bgColor = imageView.getResources().getColor(R.color.gmts_blue_bg);
            int tintColor = imageView.getResources().getColor(R.color.gmts_blue);
            ViewCompat.setBackgroundTintList(imageView, ColorStateList.valueOf(bgColor));
            androidx.core.widget.ImageViewCompat.setImageTintList(imageView, ColorStateList.valueOf(tintColor));
            titleView.setText(R.string.gmts_ad_load_in_progress_title);
            actionButton.setText(R.string.gmts_button_cancel);
        } else if (!networkConfig.hasAllComponents()) {
            titleView.setText(R.string.gmts_error_missing_components_title);
            detailView.setText(Html.fromHtml(networkConfig.getMissingComponentsHtml(imageView.getContext())));
            actionButton.setVisibility(View.VISIBLE);
            // The button stays visible but disabled, so no load can start until the missing
            // components are present.
            actionButton.setEnabled(false);
        } else if (networkConfig.isLastTestSuccessful()) {
            showSuccess();
        } else if (networkConfig.getLastTestResult().equals(TestResult.UNTESTED)) {
            actionButton.setText(R.string.gmts_button_load_ad);
            titleView.setText(R.string.gmts_not_tested_title);
            detailView.setText(TextProvider.getInstance().getNotTestedTextResId());
        } else {
            showResult(networkConfig.getLastTestResult());
            showHelpText();
            actionButton.setText(R.string.gmts_button_try_again);
        }
    }

    @Override
    public void onAdLoaded(q1.AdLoader completedLoader) {
        // Every completed load is logged before the format-specific handling.
        reportAdLoad();
        switch (completedLoader.getNetworkConfig().getAdUnit().getFormat()) {
            case BANNER:
                // Attaches the banner only if it has no parent yet, since Android's addView throws
                // for a view that already has one.
                View adView = ((q1.BannerAdLoader) adLoader).getAdView();
                if (adView != null && adView.getParent() == null) {
                    adViewFrame.addView(adView);
                }

                actionButton.setVisibility(View.GONE);
                adViewFrame.setVisibility(View.VISIBLE);
                setLoading(false);
                break;
            // Non-banner formats clear loading first. Native ads then show their assets inline,
            // and other formats turn the button into Show.
            default:
                setLoading(false);
                switch (completedLoader.getNetworkConfig().getAdUnit().getFormat()) {
                    case NATIVE:
                        q1.NativeAdLoader loader = (q1.NativeAdLoader) adLoader;
                        UnifiedNativeAd ad = loader.getNativeAd();
                        // With no native ad available, the row returns to the Load state and the
                        // assets panel is hidden.
                        if (ad == null) {
                            useLoadListener();
                            actionButton.setText(R.string.gmts_button_load_ad);
                            actionButton.setVisibility(View.VISIBLE);
                            nativeAssetsView.setVisibility(View.GONE);
                        } else {
                            // The detail text for the assets panel is built from the loaded native
                            // ad.
                            NativeAdDetails advertisedPlacementMetadata = new NativeAdDetails(itemView.getContext(), ad);
                            TextView body = nativeAssetsView.findViewById(R.id.gmts_detail_text);
                            body.setText(advertisedPlacementMetadata.getDetailText());
                            actionButton.setVisibility(View.GONE);
                            nativeAssetsView.setVisibility(View.VISIBLE);
                        }
                        break;
                    default:
                        actionButton.setText(R.string.gmts_button_show_ad);
                        useShowListener();
                }
        }
    }


    @Override
    public void onAdFailedToLoad(q1.AdLoader failedLoader, int errorCode) {
        reportAdLoad();
        // The error code is mapped to a failure TestResult, which supplies the title text.
        TestResult result = TestResult.getFailureResult(errorCode);
        setLoading(false);
        useLoadListener();
        showResult(result);
        showHelpText();
    }


    /**
     * Updates the view holder.
     *
     * @param config The network configuration to show.
     */
    public void setNetworkConfig(NetworkConfig config) {
        // Clearing loading keeps an in-progress look from a previous binding off the new config.
        // The refresh runs before the load listener is attached.
        this.networkConfig = config;
        this.loading = false;
        refreshState();
        useLoadListener();
    }
}
