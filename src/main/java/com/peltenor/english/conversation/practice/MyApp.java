/*
 * Application class that sets up and drives ads from Google Mobile Ads (AdMob) and Facebook
 * Audience Network. onCreate initializes AdMob, creates the app-open manager, preloads two
 * Facebook banners and writes ad ids into static config holders. Activities call showBanner, which
 * requests an AdMob banner and puts the preloaded small Facebook banner in its place if that
 * request fails. refreshBanners later reloads a Facebook banner that was used this way. Each
 * network's interstitial keeps its ready ad and loading state in fields updated by listener
 * callbacks, so a show call either displays a ready ad or only starts a load.
 */
package com.peltenor.english.conversation.practice;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.BaseAdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.peltenor.english.conversation.practice.helper.AdHelper;
import com.peltenor.english.conversation.practice.helper.AppOpenManager;

import ads.AdFlags;
import app.idiom.ui.AdConfig;
import app.idiom.ui.AdController;
import androidx.multidex.MultiDex;

import java.util.Arrays;
import java.util.Map;
import java.util.Random;

public class MyApp extends AdController {

	/**
	 * Set to the running application in onCreate.
	 */
	private static MyApp instance;
	private static AppOpenManager appOpenManager;

	private String currentLessonId = "";
	AdView smallBannerAd;
	private boolean keepLessonId = false;
	private boolean bannerEnabled = true;
	private int interstitialCount = 0;

	private boolean consentGiven = true;
	private boolean nativeEnabled = true;
	private boolean interstitialEnabled = true;
	private String errorMessage = "";
	private String promoId = "0";
	private int adCounter = 0;
	private String promoCode = "0";
	private String jsonUrl = "http://ads-config.example/ads_json/practice.php";

	/**
	 * Track the two Facebook banners. The loaded flags follow each banner's listener, and a
	 * fallback flag marks a banner placed into a container after an AdMob failure; refreshBanners
	 * uses these flags to decide what to reload.
	 */
	boolean smallBannerLoaded = false;
	boolean largeBannerLoaded = false;
	boolean smallBannerFallback = false;
	boolean largeBannerFallback = false;
	boolean admobLoading = false;
	/**
	 * True while an interstitial from either network is on screen: set when it is displayed,
	 * cleared when it is dismissed.
	 */
	public boolean adShowing = false;

	/**
	 * The ready AdMob interstitial, or null when none is loaded or it has already been shown; a
	 * non-null value blocks new loads.
	 */
	InterstitialAd admobInterstitial;
	private com.facebook.ads.InterstitialAd fbInterstitial;
	com.facebook.ads.InterstitialAd.InterstitialLoadAdConfig fbInterstitialConfig;
	/**
	 * Set true only by the load callback and false on display, dismissal or error, so it gates
	 * both showFbInterstitial and retryFbInterstitial.
	 */
	private Boolean fbInterstitialLoaded = false;
	AdView largeBannerAd;

	/**
	 * Creates both Facebook banners and starts loading them, a 50 dp one and a 90 dp one, each
	 * with its own listener that sets only its own loaded flag.
	 */
	private void loadBannerAds() {
		smallBannerAd = new AdView(this, "YOUR_FB_BANNER_PLACEMENT_ID", AdSize.BANNER_HEIGHT_50);

		AdListener adListener = new AdListener() {

			@Override
			public void onAdClicked(Ad ad) {

			}

			@Override
			public void onError(Ad ad, AdError error) {
				smallBannerLoaded = false;

			}

			@Override
			public void onAdLoaded(Ad ad) {
				smallBannerLoaded = true;

			}

			@Override
			public void onLoggingImpression(Ad ad) {

			}

		};

		AdView.AdViewLoadConfig loadAdConfig = smallBannerAd.buildLoadAdConfig().withAdListener(adListener).build();
		smallBannerAd.loadAd(loadAdConfig);
		largeBannerAd = new AdView(this, "YOUR_FB_BANNER_PLACEMENT_ID", AdSize.BANNER_HEIGHT_90);
		AdListener adListener1 = new AdListener() {

			@Override
			public void onAdClicked(Ad ad) {
			}

			@Override
			public void onError(Ad ad, AdError error) {
				largeBannerLoaded = false;
				Log.v("ad Face", error.getErrorMessage());

			}

			@Override
			public void onAdLoaded(Ad ad) {
				largeBannerLoaded = true;

			}

			@Override
			public void onLoggingImpression(Ad ad) {

			}

		};

		AdView.AdViewLoadConfig loadAdConfig1 = largeBannerAd.buildLoadAdConfig().withAdListener(adListener1).build();
		largeBannerAd.loadAd(loadAdConfig1);
	}

	/**
	 * Copies ad unit and placement ids into the static fields of two config classes; the enabled
	 * flag is taken from AdFlags.
	 */
	private void configureAdIds() {
		app.vocabulary2.AdConfig.adsEnabled = AdFlags.adsEnabled;
		app.vocabulary2.AdConfig.admobBannerUnitId = "YOUR_ADMOB_AD_UNIT_ID_1";
		app.vocabulary2.AdConfig.admobInterstitialUnitId = "YOUR_ADMOB_AD_UNIT_ID_1";
		app.vocabulary2.AdConfig.admobRewardedUnitId = "YOUR_ADMOB_AD_UNIT_ID_2";
		app.vocabulary2.AdConfig.fbBannerPlacementId = "YOUR_FB_PLACEMENT_ID_1";
		app.vocabulary2.AdConfig.fbNativePlacementId = "YOUR_FB_PLACEMENT_ID_2";
		app.vocabulary2.AdConfig.fbInterstitialPlacementId = "YOUR_FB_PLACEMENT_ID_2";
		app.vocabulary2.AdConfig.fbRewardedPlacementId = "YOUR_FB_PLACEMENT_ID_3";
		AdConfig.adsDisabled = app.vocabulary2.AdConfig.adsEnabled;
		AdConfig.bannerAdUnitId = "YOUR_ADMOB_AD_UNIT_ID_1";
		AdConfig.interstitialAdUnitId = "YOUR_ADMOB_AD_UNIT_ID_2";
		AdConfig.facebookPlacementId = "YOUR_FB_PLACEMENT_ID_1";

	}

	/**
	 * Shows the Facebook interstitial only if its listener has reported a load; otherwise it does
	 * nothing and starts no load.
	 */
	public void showFbInterstitial() {
		if (fbInterstitialLoaded) {
			fbInterstitial.show();
		}
	}

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// Installed right after super so that classes in secondary dex files can be loaded on
		// devices without built-in multidex support.
		MultiDex.install(this);
	}



	/**
	 * Converts dp to whole pixels, rounded to the nearest: 50 dp at density 2.625 gives 131.25 +
	 * 0.5 = 131.75, which truncates to 131. If the display metrics can't be read, the dp value is
	 * returned unchanged.
	 */
	@Override
	public int dpToPx(float dp, Context context) {
		float density;
		try {
			density = getResources().getDisplayMetrics().density;
		} catch (Exception e) {
			return (int) dp;
		}
		return (int) (dp * density + 0.5f);
	}

	@Override
	public com.google.android.gms.ads.AdSize getAdaptiveBannerSize(Activity activity) {

		// Step 1 - Determine the screen width (less decorations) to use for the
		// ad
		// width.
		DisplayMetrics outMetrics = new DisplayMetrics();
		// Width comes from the activity's display and density from the application resources: 1080
		// px at density 2.75 gives 392.7, which truncates to an ad width of 392 dp.
		activity.getWindowManager().getDefaultDisplay().getMetrics(outMetrics);

		float widthPixels = outMetrics.widthPixels;
		float density = getResources().getDisplayMetrics().density;
		int adWidth = (int) (widthPixels / density);

		// Step 2 - Determine the adaptive ad size based on the ad width.
		com.google.android.gms.ads.AdSize adSize = com.google.android.gms.ads.AdSize
				.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, adWidth);
		return adSize;
	}

	/**
	 * Creates the Facebook interstitial and its listener on the first call, then starts a load
	 * with that same config on every call. Returns at once when AdFlags marks ads as disabled.
	 */
	public void loadFbInterstitial(AdHelper adHelper) {
		if (AdFlags.adsDisabled) {
			return;
		}
		if (fbInterstitial == null) {
			fbInterstitial = new com.facebook.ads.InterstitialAd(this, "YOUR_FB_INTERSTITIAL_PLACEMENT_ID");
		}
		if (fbInterstitialConfig == null) {
			InterstitialAdListener listener = new InterstitialAdListener() {
				@Override
				public void onInterstitialDisplayed(Ad ad) {
					fbInterstitialLoaded = false;
					adShowing = true;
				}

				@Override
				public void onInterstitialDismissed(Ad ad) {
					// Moves the next allowed ad time 40 seconds ahead and requests a new ad
					// straight away so one is ready next time.
					adHelper.saveTime("nextShowAd", 40000 + System.currentTimeMillis());
					fbInterstitialLoaded = false;
					adShowing = false;
					fbInterstitial.loadAd();
				}

				@Override
				public void onError(Ad ad, AdError adError) {
					Log.v("FAN ad error", ad.getPlacementId() + adError.getErrorMessage() + " " + adError.getErrorCode());
					fbInterstitialLoaded = false;
				}

				@Override
				public void onAdLoaded(Ad ad) {
					fbInterstitialLoaded = true;

				}

				@Override
				public void onAdClicked(Ad ad) {
					// A click moves the next ad time 80 seconds ahead, double the delay set on
					// dismissal.
					adHelper.saveTime("nextShowAd", 80000 + System.currentTimeMillis());
				}

				@Override
				public void onLoggingImpression(Ad ad) {

				}
			};

			fbInterstitialConfig = fbInterstitial.buildLoadAdConfig().withAdListener(listener).build();

		}
		fbInterstitial.loadAd(fbInterstitialConfig);
	}

	/**
	 * Fills the activity's adContainer1 with a new AdMob banner on each call. The container is
	 * emptied first so repeated calls never stack ads, and it is hidden when the helper reports
	 * ads disabled.
	 */
	public void showBanner(Activity activity, AdHelper adHelper) {
		LinearLayout container = activity.findViewById(R.id.adContainer1);
		container.removeAllViews();
		if (!adHelper.isEnabled()) {
			container.setVisibility(View.GONE);
			return;
		}
		container.setVisibility(View.VISIBLE);
		// Reserves 50 dp while the banner loads; onAdLoaded drops the minimum to 0 so the
		// container takes the ad's own height.
		container.setMinimumHeight(dpToPx(50, activity));
		if (smallBannerLoaded && largeBannerLoaded) {
			Random rand = new Random();
			int n = rand.nextInt(100);
			if (n >= 100) {

				return;
			}
		}
		BaseAdView adView = new com.google.android.gms.ads.AdView(activity);
		AdRequest adRequest = new AdRequest.Builder().build();
		try {
			// Uses an adaptive size on API 27 and up and a smart banner below that; if computing
			// the size throws, a fixed standard banner is used.
			adView.setAdSize((Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) ? getAdaptiveBannerSize(activity)
					: com.google.android.gms.ads.AdSize.SMART_BANNER);
		} catch (Exception e) {
			adView.setAdSize(com.google.android.gms.ads.AdSize.BANNER);
		}
		adView.setAdUnitId("YOUR_ADMOB_BANNER_AD_UNIT_ID");
		adView.setAdListener(new com.google.android.gms.ads.AdListener() {
			@Override
			public void onAdFailedToLoad(LoadAdError loadAdError) {
				super.onAdFailedToLoad(loadAdError);
				Log.v("MyAppAds", "Admob load fail " + loadAdError.getMessage());
				// fall back to the preloaded Facebook banner
				if (smallBannerLoaded) {
					// A View can have only one parent, so the Facebook banner is detached from any
					// earlier container before it is added here. The fallback flag then lets
					// refreshBanners reload it.
					ViewGroup viewGroup2 = (ViewGroup) smallBannerAd.getParent();
					if (viewGroup2 != null) {
						viewGroup2.removeAllViews();
					}
					container.removeAllViews();
					container.addView(smallBannerAd);
					smallBannerFallback = true;
				}

			}

			@Override
			public void onAdLoaded() {
				container.setMinimumHeight(0);
				super.onAdLoaded();
			}

		});
		// Added before the request starts; if the load fails, the listener replaces it with the
		// Facebook banner.
		container.addView(adView);
		adView.loadAd(adRequest);
	}

	/**
	 * Creates both Facebook banners if either one is missing. Otherwise it reloads only a banner
	 * that has loaded and been used as a fallback, clearing its flags first so it counts as
	 * unloaded until its listener reports again. Exceptions from reloading are ignored.
	 */
	public void refreshBanners() {
		if (largeBannerAd == null || smallBannerAd == null) {
			loadBannerAds();
			return;
		}
		try {
			if (largeBannerLoaded && largeBannerFallback) {
				largeBannerLoaded = false;
				largeBannerFallback = false;
				largeBannerAd.loadAd();
			}
			if (smallBannerLoaded && smallBannerFallback) {
				smallBannerFallback = false;
				smallBannerLoaded = false;
				smallBannerAd.loadAd();
			}
		} catch (Exception ignored) {
		}

	}

	public int getAdCounter() {
		return adCounter;
	}

	public Boolean getKeepLessonId() {
		return keepLessonId;
	}

	public int getInterstitialCount() {
		return interstitialCount;
	}

	public String getCurrentLessonId() {
		return currentLessonId;
	}

	/**
	 * Initializes AdMob and logs each adapter's status, registers test devices, and creates the
	 * app-open manager. It also preloads the Facebook banners so they are ready as fallbacks, then
	 * fills the ad config.
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		MobileAds.initialize(this, new OnInitializationCompleteListener() {
			@Override
			public void onInitializationComplete(InitializationStatus initializationStatus) {
				Map<String, AdapterStatus> statusMap = initializationStatus.getAdapterStatusMap();
				for (String adapterClass : statusMap.keySet()) {
					AdapterStatus status = statusMap.get(adapterClass);
					Log.d("MyAppAds", String.format("Adapter name: %s, Description: %s, Latency: %d", adapterClass,
							status.getDescription(), status.getLatency()));
				}
			}
		});
		// Adds the listed test device ids to the current request configuration and keeps its other
		// settings.
		MobileAds.setRequestConfiguration(MobileAds.getRequestConfiguration()
				.toBuilder()
				.setTestDeviceIds(Arrays.asList("87221FCE160EE6F5DEA91E6C56D783BE",
						"B963F8835895018A5A4A7801EC5BC166"
						, "AC98C820A50B4AD8A2106EDE96FB87D4",
						"19346493287DE1F4C222A579ACC1A450",
						"D45A1EC9BB692B85C65EDE038D37D8BF",
						"813636DC567BC12B0E60109E215F1B41",
						"49A339EBF41A64A1D1503A2AFBB702DE",
						"E5982B69640854D4AD7EB51DD8D28D8E"))
				.build());
		appOpenManager = new AppOpenManager(this);
		loadBannerAds();
		configureAdIds();

	}

	/**
	 * Starts at most one AdMob interstitial load at a time, and none while an unshown ad is still
	 * held. Both callbacks clear admobLoading so a later call can load again.
	 */
	public void loadAdmobInterstitial() {

		if (admobLoading || admobInterstitial != null) {
			return;
		}
		admobLoading = true;
		AdRequest adRequest = new AdRequest.Builder().build();
		InterstitialAd.load(this, "YOUR_ADMOB_INTERSTITIAL_AD_UNIT_ID", adRequest, new InterstitialAdLoadCallback() {

			@Override
			public void onAdLoaded(InterstitialAd interstitialAd) {
				admobLoading = false;
				admobInterstitial = interstitialAd;
				Log.d("AdTag", "The ad loaded!");

				super.onAdLoaded(interstitialAd);
			}

			@Override
			public void onAdFailedToLoad(LoadAdError loadAdError) {
				admobLoading = false;
				admobInterstitial = null;
				Log.d("AdTag", "The ad failed to load. " + loadAdError.getCode() + loadAdError.getMessage());

				super.onAdFailedToLoad(loadAdError);
			}
		});

	}

	/**
	 * Reloads the Facebook interstitial with the listener from loadFbInterstitial. It does so only
	 * after that method has run once, and only while no ad is ready.
	 */
	public void retryFbInterstitial() {
		if (fbInterstitial != null && fbInterstitialConfig != null && !fbInterstitialLoaded) {
			fbInterstitial.loadAd(fbInterstitialConfig);
		}
	}

	public void setPromoCode(String promoCode) {
		this.promoCode = promoCode;
	}

	public void setAdCounter(int adCounter) {
		this.adCounter = adCounter;
	}

	public void setJsonUrl(String jsonUrl) {
		this.jsonUrl = jsonUrl;
	}

	public void setPromoId(String promoId) {
		this.promoId = promoId;
	}

	public void setKeepLessonId(Boolean keepLessonId) {
		this.keepLessonId = keepLessonId;
	}

	public void setInterstitialCount(int interstitialCount) {
		this.interstitialCount = interstitialCount;
	}

	public void setCurrentLessonId(String currentLessonId) {
		this.currentLessonId = currentLessonId;
	}

	/**
	 * If no AdMob ad is ready, this call only starts a load and returns, so the ad appears on a
	 * later call. The callback is attached before show so that display events update the state.
	 */
	public void showAdmobInterstitial(Activity activity, AdHelper adHelper) {
		if (admobInterstitial == null || admobLoading) {
			loadAdmobInterstitial();
			return;
		}
		admobInterstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
			@Override
			public void onAdDismissedFullScreenContent() {
				admobLoading = false;
				adShowing = false;
				loadAdmobInterstitial();

				super.onAdDismissedFullScreenContent();
				Log.d("AdTag", "The ad was dismissed.");
			}

			@Override
			public void onAdFailedToShowFullScreenContent(com.google.android.gms.ads.AdError adError) {

				Log.d("AdTag", "The ad failed to load. " + adError.getCode() + adError.getMessage());
				// Not shown, so not kept either: the next load may start.
				admobInterstitial = null;

				super.onAdFailedToShowFullScreenContent(adError);
			}

			@Override
			public void onAdShowedFullScreenContent() {
				adShowing = true;
				// Cleared once the ad is shown so the load guard no longer blocks; the dismissal
				// callback then preloads the next ad.
				admobInterstitial = null;

				Log.d("AdTag", "The ad was shown.");

				super.onAdShowedFullScreenContent();
			}
		});
		admobInterstitial.show(activity);
		// Stores a time 15 seconds ahead under lastclickad right after the show request, whether
		// or not the ad actually displays.
		adHelper.saveTime("lastclickad", System.currentTimeMillis() + 15000L);

	}
}
