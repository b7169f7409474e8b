/*
 * Drives the consent flow and then each ad format in turn on a GameActivity that Robolectric has
 * started, printing a header before each stage. Every step() first drains the main looper, where
 * the SDKs post their answers. So a load's or show's callbacks print above the next header, under
 * the header of the step that caused them. Presses and closes go to whatever dialog the previous
 * call opened, found through Robolectric's latest-dialog shadows.
 */
package com.syvodor.admob.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.view.ViewGroup;

import com.epicgames.unreal.GameActivity;
import com.syvodor.admob.AGAppOpenAd;
import com.syvodor.admob.AGBannerAd;
import com.syvodor.admob.AGConsent;
import com.syvodor.admob.AGInterstitialAd;
import com.syvodor.admob.AGRewardedAd;
import com.syvodor.admob.AGRewardedInterstitialAd;
import com.syvodor.admob.AGUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * The example host: it plays the engine's part as a game would, under Robolectric, and the native
 * side prints each callback as it arrives. It asserts nothing; run it with the README's command.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleHost {
    private static final String AD_UNIT = "ca-app-pub-1234567890123456/1234567890";
    /**
     * Each ad gets this value plus its own offset, 0 to 4, as its native handle. The native side
     * prints it as the first argument of every callback, so output lines from different ads can be
     * told apart.
     */
    private static final long CALLBACK_ADDR = 0x7f001000L;

    private static void step(String name) {
        // Draining the looper before printing is what moves the previous stage's posted callbacks
        // above this header rather than below it.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("== " + name);
    }

    /** Presses the ad on screen, then closes it. */
    private static void pressAndClose() {
        step("the player presses the ad and closes it");
        Dialog ad = ShadowDialog.getLatestDialog();
        ((ViewGroup) ad.findViewById(android.R.id.content)).getChildAt(0).performClick();
        // There is no idle here, unlike GameHost.pressAndClose; the next step() drains whatever
        // the dismiss posted.
        ad.dismiss();
    }

    @Test
    public void playTheGame() {
        // setup() runs create, start and resume, and onCreate is what makes GameActivity.Get()
        // return this activity.
        GameActivity activity = Robolectric.buildActivity(GameActivity.class).setup().get();

        step("consent info update, debug geography EEA");
        // true asks for the EEA debug geography, which leaves consent REQUIRED, so the next step
        // really shows a form.
        AGConsent.requestConsentInfoUpdateDebug(new String[] {"TEST-DEVICE-HASHED-ID"}, true);
        step("consent form");
        // Consent is REQUIRED after the EEA update, so this opens a dialog; outside the EEA it
        // reports dismissed without one.
        AGConsent.loadAndShowConsentFormIfRequired();
        step("the player consents");
        // The positive button consents to every purpose, which AGConsentTest reads back as
        // 11111111111.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        step("consent state");
        System.out.println("canRequestAds: " + AGConsent.canRequestAds());
        System.out.println("purposeConsents: " + AGConsent.getPurposeConsents());
        AGConsent.forwardEEAConsentPreference();
        // true reaches every network, setting AppLovin's and ironSource's do-not-sell and Meta's
        // LDU option, and telling Unity Ads privacy.consent false.
        AGConsent.forwardUsRegulatedStateDoNotSellPreference(true);
        System.out.println("privacy preferences forwarded");

        step("bottom banner, loaded visible");
        // The banner is attached at once but stays GONE until LoadAd(true) gets its answer;
        // adaptive size takes its width from the activity's screen.
        AGBannerAd banner = new AGBannerAd(activity, AD_UNIT, AGUtils.AD_SIZE_ADAPTIVE, AGBannerAd.POSITION_BOTTOM, CALLBACK_ADDR);
        banner.LoadAd(true);
        step("banner hidden and destroyed");
        banner.Hide();
        // Destroy detaches the banner's view from the activity.
        banner.Destroy();

        step("interstitial");
        AGInterstitialAd interstitial = new AGInterstitialAd(activity, AD_UNIT, CALLBACK_ADDR + 1);
        interstitial.LoadAd();
        step("interstitial shown");
        interstitial.Show();
        pressAndClose();

        step("rewarded ad");
        AGRewardedAd rewarded = new AGRewardedAd(activity, AD_UNIT, CALLBACK_ADDR + 2);
        rewarded.LoadAd();
        step("rewarded ad shown");
        // step() has already drained the load, so the loaded reward prints here, not the empty
        // type a rewarded ad reports before its load.
        System.out.println("reward: " + rewarded.GetRewardAmount() + " " + rewarded.GetRewardType());
        rewarded.Show();
        step("the player closes it");
        ShadowDialog.getLatestDialog().dismiss();

        step("rewarded interstitial ad");
        AGRewardedInterstitialAd rewardedInterstitial = new AGRewardedInterstitialAd(activity, AD_UNIT, CALLBACK_ADDR + 3);
        rewardedInterstitial.LoadAd();
        step("rewarded interstitial ad shown");
        rewardedInterstitial.Show();
        step("the player closes it");
        ShadowDialog.getLatestDialog().dismiss();

        step("app open ad");
        AGAppOpenAd appOpen = new AGAppOpenAd(activity, AD_UNIT, CALLBACK_ADDR + 4);
        appOpen.LoadAd();
        step("app open ad shown");
        appOpen.Show();
        step("the player closes it");
        ShadowDialog.getLatestDialog().dismiss();
        step("done");
    }
}
