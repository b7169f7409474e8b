/*
 * Tests every ad format of the plug-in under Robolectric through the GameActivity that GameHost
 * starts. Each test drives the public Load, Show, Hide and Destroy calls and drains the main
 * looper with idle() so the SDK's posted answers arrive. It then compares the ordered list of
 * native callback lines from calls(). Each line carries the handle given to the constructor,
 * always 7 here, and paid events use the fixed argument list that paid() builds. Banner tests read
 * the AdView as the last child of the activity's content frame, and one test swaps in a view root
 * with a notch to check the banner's margins.
 */
package com.syvodor.admob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Insets;
import android.view.DisplayCutout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewRootImpl;
import android.view.WindowInsets;
import android.widget.FrameLayout;

import com.epicgames.unreal.nativeside.NativeSide;
import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowViewRootImpl;

import java.lang.reflect.Field;
import java.util.List;

public class AGAdsTest extends GameHost {
    /**
     * Matches ca-app-pub-<digits>/<digits>, the only form that AdRequest.answer loads; the empty
     * and bad ids below fail.
     */
    private static final String UNIT = "ca-app-pub-1234/5678";

    /** A screen with a notch: safe insets left 10, top 90, right 20, bottom 30. */
    @Implements(ViewRootImpl.class)
    public static class ShadowNotchedViewRoot extends ShadowViewRootImpl {
        @Implementation
        protected WindowInsets getWindowInsets(boolean forceConstruct) {
            // Insets.of takes left, top, right and bottom; the four nulls are the cutout's
            // bounding rects, which these tests never read.
            DisplayCutout notch = new DisplayCutout(Insets.of(10, 90, 20, 30), null, null, null, null);
            return new WindowInsets.Builder().setDisplayCutout(notch).build();
        }
    }

    /**
     * Every format reports the same fixed paid values, so only the callback name changes; for
     * example, paid("X.cb") gives X.cb(7, ca-app-pub-1234/5678, 1500, USD, ...).
     */
    private static String paid(String callback) {
        return callback + "(7, " + UNIT + ", 1500, USD, 1, Stand-in network, 0, Stand-in instance, 1, "
                + "Stand-in group, Stand-in test, A)";
    }

    private AdView bannerView() {
        ViewGroup content = activity.findViewById(android.R.id.content);
        // Relies on each new banner being appended last to the content frame, so after several
        // constructors this returns the newest.
        return (AdView) content.getChildAt(content.getChildCount() - 1);
    }

    @Test
    public void bannerLoadsOverTheActivityAndIsPressedHiddenShownAndDestroyed() {
        AGBannerAd banner = new AGBannerAd(activity, UNIT, AGUtils.AD_SIZE_BANNER, AGBannerAd.POSITION_BOTTOM, 7);
        AdView view = bannerView();
        // A new banner is already in the view tree but GONE until it loads.
        assertEquals(View.GONE, view.getVisibility());

        banner.LoadAd(true);
        // LoadAd(true) makes the view visible only once idle() has run the load's answer.
        idle();
        assertEquals(View.VISIBLE, view.getVisibility());
        view.performClick();
        banner.Hide();
        assertEquals(View.GONE, view.getVisibility());
        // Showing again adds no second impression: the list has just one, counted when the loaded
        // banner first became visible.
        banner.Show();
        assertEquals(View.VISIBLE, view.getVisibility());
        banner.Destroy();

        // Destroy removes the view from the activity's content frame.
        assertNull(view.getParent());
        assertEquals(List.of("AGBannerAd.onAdLoadedCallback(7)", "AGBannerAd.onAdImpressionCallback(7)",
                paid("AGBannerAd.onBannerAdPaidEventCallback"), "AGBannerAd.onAdClickedCallback(7)",
                "AGBannerAd.onAdOpenedCallback(7)", "AGBannerAd.onAdClosedCallback(7)"), calls());
    }

    @Test
    public void bannerLoadedHiddenCountsItsImpressionWhenShown() {
        AGBannerAd banner = new AGBannerAd(activity, UNIT, AGUtils.AD_SIZE_BANNER, AGBannerAd.POSITION_TOP, 7);
        // Loaded hidden: only the load callback arrives until Show makes the banner visible.
        banner.LoadAd(false);
        idle();
        assertEquals(View.GONE, bannerView().getVisibility());
        assertEquals(List.of("AGBannerAd.onAdLoadedCallback(7)"), calls());

        banner.Show();
        assertEquals(List.of("AGBannerAd.onAdLoadedCallback(7)", "AGBannerAd.onAdImpressionCallback(7)",
                paid("AGBannerAd.onBannerAdPaidEventCallback")), calls());
    }

    @Test
    @Config(shadows = ShadowNotchedViewRoot.class)
    public void bannerPositionGivesItsGravityAndOnlyTopPositionsClearTheNotch() {
        // Each constructor adds another banner, so its layout params are read through bannerView()
        // before the next one is added.
        new AGBannerAd(activity, UNIT, AGUtils.AD_SIZE_BANNER, AGBannerAd.POSITION_TOP_RIGHT, 7);
        FrameLayout.LayoutParams top = (FrameLayout.LayoutParams) bannerView().getLayoutParams();
        new AGBannerAd(activity, UNIT, AGUtils.AD_SIZE_BANNER, AGBannerAd.POSITION_BOTTOM_LEFT, 7);
        FrameLayout.LayoutParams bottom = (FrameLayout.LayoutParams) bannerView().getLayoutParams();
        // 42 is no position constant, so the banner falls back to bottom centre.
        new AGBannerAd(activity, UNIT, AGUtils.AD_SIZE_BANNER, 42, 7);
        FrameLayout.LayoutParams unknown = (FrameLayout.LayoutParams) bannerView().getLayoutParams();

        assertEquals(Gravity.TOP | Gravity.END, top.gravity);
        // A top banner is pushed below the notch by its top inset, 90.
        assertEquals(90, top.topMargin);
        assertEquals(Gravity.BOTTOM | Gravity.START, bottom.gravity);
        assertEquals(0, bottom.topMargin);
        // A bottom banner takes the left, right and bottom insets, 10, 20 and 30, instead of a top
        // margin.
        assertEquals(List.of(10, 20, 30), List.of(bottom.leftMargin, bottom.rightMargin, bottom.bottomMargin));
        assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, unknown.gravity);
    }

    @Test
    public void bannerSizeTypesGiveTheirSizes() {
        assertEquals("320x100", AGUtils.getAdSize(AGUtils.AD_SIZE_LARGE_BANNER, activity).toString());
        // Robolectric's default screen is 320 dp wide, so the adaptive banner is 320 wide.
        assertEquals(320, AGUtils.getAdSize(AGUtils.AD_SIZE_ADAPTIVE, activity).getWidth());
        assertEquals("320x50", AGUtils.getAdSize(42, activity).toString());
    }

    @Test
    public void interstitialLoadsShowsAndCloses() {
        AGInterstitialAd ad = new AGInterstitialAd(activity, UNIT, 7);
        ad.LoadAd();
        // The request's answer is posted, so the ad is not loaded until idle() runs it.
        assertFalse(ad.IsLoaded());
        idle();
        assertTrue(ad.IsLoaded());
        ad.Show();
        pressAndClose();

        assertEquals(List.of("AGInterstitialAd.onAdLoadedCallback(7)", "AGInterstitialAd.onAdOpenedCallback(7)",
                "AGInterstitialAd.onAdImpressionCallback(7)", paid("AGInterstitialAd.onInterstitialAdPaidEventCallback"),
                "AGInterstitialAd.onAdClickedCallback(7)", "AGInterstitialAd.onAdClosedCallback(7)"), calls());
    }

    @Test
    public void rewardedAdTellsAndGivesItsReward() {
        AGRewardedAd ad = new AGRewardedAd(activity, UNIT, 7);
        // Before a load there is no reward: the type is empty here, and the amount is 0 for the
        // rewarded interstitial below.
        assertEquals("", ad.GetRewardType());
        ad.LoadAd();
        idle();
        assertEquals("coins", ad.GetRewardType());
        assertEquals(10, ad.GetRewardAmount());
        ad.Show();
        pressAndClose();

        // The reward callback carries the type and amount read above; it comes after the paid
        // event and before the click.
        assertEquals(List.of("AGRewardedAd.onAdLoadedCallback(7)", "AGRewardedAd.onAdOpenedCallback(7)",
                "AGRewardedAd.onAdImpressionCallback(7)", paid("AGRewardedAd.onRewardedAdPaidEventCallback"),
                "AGRewardedAd.onUserEarnedRewardCallback(7, coins, 10)", "AGRewardedAd.onAdClickedCallback(7)",
                "AGRewardedAd.onAdClosedCallback(7)"), calls());
    }

    @Test
    public void rewardedInterstitialAdTellsAndGivesItsReward() {
        AGRewardedInterstitialAd ad = new AGRewardedInterstitialAd(activity, UNIT, 7);
        assertEquals(0, ad.GetRewardAmount());
        ad.LoadAd();
        idle();
        assertEquals("gems", ad.GetRewardType());
        assertEquals(5, ad.GetRewardAmount());
        ad.Show();
        pressAndClose();

        // Each format has its own paid callback name; this one is
        // onInterstitialRewardedAdPaidEventCallback, so it can't be built from the class name.
        assertEquals(List.of("AGRewardedInterstitialAd.onAdLoadedCallback(7)",
                "AGRewardedInterstitialAd.onAdOpenedCallback(7)", "AGRewardedInterstitialAd.onAdImpressionCallback(7)",
                paid("AGRewardedInterstitialAd.onInterstitialRewardedAdPaidEventCallback"),
                "AGRewardedInterstitialAd.onUserEarnedRewardCallback(7, gems, 5)",
                "AGRewardedInterstitialAd.onAdClickedCallback(7)", "AGRewardedInterstitialAd.onAdClosedCallback(7)"),
                calls());
    }

    @Test
    public void appOpenAdLoadsShowsAndCloses() {
        AGAppOpenAd ad = new AGAppOpenAd(activity, UNIT, 7);
        ad.LoadAd();
        idle();
        assertTrue(ad.IsLoaded());
        ad.Show();
        pressAndClose();

        assertEquals(List.of("AGAppOpenAd.onAdLoadedCallback(7)", "AGAppOpenAd.onAdOpenedCallback(7)",
                "AGAppOpenAd.onAdImpressionCallback(7)", paid("AGAppOpenAd.onOpenAppAdPaidEventCallback"),
                "AGAppOpenAd.onAdClickedCallback(7)", "AGAppOpenAd.onAdClosedCallback(7)"), calls());
    }

    @Test
    public void appOpenAdIsNoLongerLoadedFourHoursAfterItsLoad() throws Exception {
        AGAppOpenAd ad = new AGAppOpenAd(activity, UNIT, 7);
        ad.LoadAd();
        idle();
        // loadTime is private; reflection rewinds it to stand for elapsed time instead of waiting
        // four hours.
        Field loadTime = AGAppOpenAd.class.getDeclaredField("loadTime");
        loadTime.setAccessible(true);
        long hour = 3600000;

        // Rewinding by 4 hours less one minute makes the ad about 3 h 59 min old, and it still
        // counts as loaded.
        loadTime.setLong(ad, loadTime.getLong(ad) - 4 * hour + 60000);
        assertTrue(ad.IsLoaded());
        // One more minute back puts the age at 4 hours or a little over, and IsLoaded turns false,
        // so the limit lies within that minute.
        loadTime.setLong(ad, loadTime.getLong(ad) - 60000);
        assertFalse(ad.IsLoaded());
    }

    /** Shows before the load, loads twice, then shows twice: only the first load and show go through. */
    private static void assertSingleUse(String adClass, Runnable load, Runnable show) {
        // Cleared here because fullScreenAdsLoadOnceAndShowOnce runs four formats in one test, and
        // the checks below index from 0.
        NativeSide.clear();
        show.run();
        idle();
        load.run();
        idle();
        load.run();
        show.run();
        ShadowDialog.getLatestDialog().dismiss();
        idle();
        show.run();

        // Expected trace: the show before any load fails (0), the first load succeeds (1), the
        // second load is refused (2), and the first show opens (3). After the dismiss, the second
        // show fails (last). Lines between index 3 and the last are left unchecked.
        List<String> calls = calls();
        assertEquals(adClass + ".onAdFailedToShowCallback(7, 0, Ad not loaded. Ad must be loaded before being shown.)",
                calls.get(0));
        assertEquals(adClass + ".onAdLoadedCallback(7)", calls.get(1));
        assertEquals(adClass + ".onAdFailedToLoadCallback(7, 0, Can't load the ad that was already loaded/shown. "
                + "Create and load a new ad.)", calls.get(2));
        assertEquals(adClass + ".onAdOpenedCallback(7)", calls.get(3));
        assertEquals(adClass + ".onAdFailedToShowCallback(7, 0, This ad has already been shown. Can't reuse ads)",
                calls.get(calls.size() - 1));
    }

    @Test
    public void fullScreenAdsLoadOnceAndShowOnce() {
        AGInterstitialAd interstitial = new AGInterstitialAd(activity, UNIT, 7);
        assertSingleUse("AGInterstitialAd", interstitial::LoadAd, interstitial::Show);
        AGRewardedAd rewarded = new AGRewardedAd(activity, UNIT, 7);
        assertSingleUse("AGRewardedAd", rewarded::LoadAd, rewarded::Show);
        AGRewardedInterstitialAd rewardedInterstitial = new AGRewardedInterstitialAd(activity, UNIT, 7);
        assertSingleUse("AGRewardedInterstitialAd", rewardedInterstitial::LoadAd, rewardedInterstitial::Show);
        AGAppOpenAd appOpen = new AGAppOpenAd(activity, UNIT, 7);
        assertSingleUse("AGAppOpenAd", appOpen::LoadAd, appOpen::Show);
    }

    @Test
    public void showInTheBackgroundFailsAndCanBeTriedAgain() {
        AGInterstitialAd ad = new AGInterstitialAd(activity, UNIT, 7);
        ad.LoadAd();
        idle();
        // Paused, the activity is in the background, so the show fails with code 3. The ad stays
        // loaded, and after resume the same ad opens.
        controller.pause();
        ad.Show();
        controller.resume();
        ad.Show();

        // startsWith, because the failure message goes on after this prefix.
        assertTrue(calls().get(1).startsWith("AGInterstitialAd.onAdFailedToShowCallback(7, 3, Interstitial Ad failed to show."));
        assertEquals("AGInterstitialAd.onAdOpenedCallback(7)", calls().get(2));
    }

    @Test
    public void badAdUnitIdForwardsTheSdkCodeWithItsReason() {
        // The banner's empty id fails the same way as the bad ids: code 1, with Invalid request
        // from getErrorReason.
        new AGBannerAd(activity, "", AGUtils.AD_SIZE_BANNER, AGBannerAd.POSITION_TOP, 7).LoadAd(true);
        new AGInterstitialAd(activity, "bad", 7).LoadAd();
        new AGRewardedAd(activity, "bad", 7).LoadAd();
        new AGRewardedInterstitialAd(activity, "bad", 7).LoadAd();
        new AGAppOpenAd(activity, "bad", 7).LoadAd();
        // One idle answers all five loads in the order they were posted, which the expected list
        // relies on.
        idle();

        assertEquals(List.of("AGBannerAd.onAdFailedToLoadCallback(7, 1, Banner Ad failed to load. Error: Invalid request)",
                "AGInterstitialAd.onAdFailedToLoadCallback(7, 1, Interstitial Ad failed to load. Error: Invalid request)",
                "AGRewardedAd.onAdFailedToLoadCallback(7, 1, Rewarded Ad failed to load. Error: Invalid request)",
                "AGRewardedInterstitialAd.onAdFailedToLoadCallback(7, 1, Rewarded Interstitial Ad failed to load. "
                        + "Error: Invalid request)",
                "AGAppOpenAd.onAdFailedToLoadCallback(7, 1, App Open Ad failed to load. Error: Invalid request)"), calls());
        assertEquals("Unknown error", AGUtils.getErrorReason(42));
    }
}
