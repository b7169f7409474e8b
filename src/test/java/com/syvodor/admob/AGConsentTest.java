/*
 * Tests AGConsent under Robolectric: the info update, plain or in debug with EEA geography, and
 * the consent and privacy options forms answered through their alert dialog buttons. It also
 * covers the state read back and the privacy preferences forwarded to the mediation networks.
 * Native callbacks are checked as ordered lines from calls(). Forwarding is checked where each
 * network keeps it: SharedPreferences files, AdSettings' static fields and IronSource.metaData.
 * Those static fields outlive a test, so forgetNetworks clears them before each one, after
 * GameHost's own @Before has started the activity.
 */
package com.syvodor.admob;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;

import com.facebook.ads.AdSettings;
import com.google.android.ump.ConsentInformation.ConsentStatus;
import com.ironsource.mediationsdk.IronSource;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

public class AGConsentTest extends GameHost {
    /**
     * The line for a successful update, which carries no arguments.
     */
    private static final String CONSENT_INFO_UPDATED = "AGConsent.onConsentInfoUpdate()";

    @Before
    public void forgetNetworks() {
        // Resets Meta's options to null so a later null check means nothing was forwarded in this
        // test.
        AdSettings.setDataProcessingOptions(null, 0, 0);
        IronSource.metaData.clear();
    }

    private static void requestInEea() {
        // true selects the EEA debug geography, which makes consent REQUIRED.
        AGConsent.requestConsentInfoUpdateDebug(new String[] {"HASHED-ID"}, true);
        idle();
    }

    private static void answerForm(int button) {
        // The positive button consents to every purpose (11111111111) and the negative to none
        // (00000000000), as the tests below read back.
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        idle();
    }

    private SharedPreferences prefs(String name) {
        return activity.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    @Test
    public void infoUpdateOutsideTheEeaNeedsNoConsent() {
        AGConsent.requestConsentInfoUpdate(false);
        // Nothing arrives before idle(), because the update's answer is posted to the main looper.
        assertEquals(List.of(), calls());
        idle();

        assertEquals(List.of(CONSENT_INFO_UPDATED), calls());
        assertEquals(ConsentStatus.NOT_REQUIRED, AGConsent.getConsentStatus());
        assertTrue(AGConsent.canRequestAds());
        assertFalse(AGConsent.isPrivacyOptionsRequired());
    }

    @Test
    public void infoUpdateWithoutNetworkFails() {
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the update fails with code 2 and the status stays UNKNOWN.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        AGConsent.requestConsentInfoUpdate(true);
        idle();

        assertEquals(List.of("AGConsent.onConsentInfoUpdateError(2, No internet connection.)"), calls());
        assertEquals(ConsentStatus.UNKNOWN, AGConsent.getConsentStatus());
    }

    @Test
    public void debugUpdateTakesItsGeographyAndStateIsRead() {
        requestInEea();
        assertEquals(List.of(CONSENT_INFO_UPDATED), calls());
        assertEquals(ConsentStatus.REQUIRED, AGConsent.getConsentStatus());
        assertFalse(AGConsent.canRequestAds());
        assertTrue(AGConsent.isPrivacyOptionsRequired());

        // An empty id array with false gives a non-EEA result, replacing the earlier REQUIRED
        // state.
        AGConsent.requestConsentInfoUpdateDebug(new String[0], false);
        idle();
        assertEquals(ConsentStatus.NOT_REQUIRED, AGConsent.getConsentStatus());
        assertFalse(AGConsent.isPrivacyOptionsRequired());
    }

    @Test
    public void consentFormIsShownAndAnswered() {
        requestInEea();
        AGConsent.loadAndShowConsentFormIfRequired();
        answerForm(AlertDialog.BUTTON_NEGATIVE);

        assertEquals(List.of(CONSENT_INFO_UPDATED, "AGConsent.onFormDismissed()"), calls());
        assertEquals(ConsentStatus.OBTAINED, AGConsent.getConsentStatus());
        assertTrue(AGConsent.canRequestAds());
        // Eleven purpose flags, all 0 after the negative answer.
        assertEquals("00000000000", AGConsent.getPurposeConsents());

        // A new EEA update keeps the obtained answer instead of going back to REQUIRED.
        requestInEea();
        assertEquals(ConsentStatus.OBTAINED, AGConsent.getConsentStatus());
    }

    @Test
    public void consentFormBeforeAnUpdateFailsAndIsSkippedWhenNotRequired() {
        // Before any update the form fails with code 3; after the non-EEA update it is not
        // required, so it reports dismissed without opening a dialog.
        AGConsent.loadAndShowConsentFormIfRequired();
        AGConsent.requestConsentInfoUpdate(false);
        idle();
        AGConsent.loadAndShowConsentFormIfRequired();

        assertEquals(List.of("AGConsent.onFormError(3, Consent information has not been updated yet.)",
                CONSENT_INFO_UPDATED, "AGConsent.onFormDismissed()"), calls());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void privacyOptionsFormRewritesTheAnswer() {
        requestInEea();
        AGConsent.loadAndShowConsentFormIfRequired();
        answerForm(AlertDialog.BUTTON_NEGATIVE);
        // The privacy options form opens the dialog again, and the positive answer replaces the
        // earlier all-zero consent.
        AGConsent.showPrivacyOptionsForm();
        answerForm(AlertDialog.BUTTON_POSITIVE);

        // Index 2 comes after the update line and the first form's dismissal.
        assertEquals("AGConsent.onPrivacyOptionsFormDismissed()", calls().get(2));
        assertEquals("11111111111", AGConsent.getPurposeConsents());
    }

    @Test
    public void privacyOptionsFormFailsWhenNotRequired() {
        AGConsent.requestConsentInfoUpdate(false);
        idle();
        // Outside the EEA, privacy options are not required, so showing them fails with code 3.
        AGConsent.showPrivacyOptionsForm();

        assertEquals("AGConsent.onPrivacyOptionsFormError(3, Privacy options are not required.)", calls().get(1));
    }

    @Test
    public void resetForgetsTheConsent() {
        requestInEea();
        AGConsent.loadAndShowConsentFormIfRequired();
        answerForm(AlertDialog.BUTTON_POSITIVE);
        // Reset brings back UNKNOWN, turns off ad requests and empties the purpose string.
        AGConsent.resetConsentInfo();

        assertEquals(ConsentStatus.UNKNOWN, AGConsent.getConsentStatus());
        assertFalse(AGConsent.canRequestAds());
        assertEquals("", AGConsent.getPurposeConsents());
    }

    @Test
    public void storedSignalsAreRead() {
        // With nothing stored, the signal reads as an empty string.
        assertEquals("", AGConsent.getUSRegulatedStateDoNotSellSignal());
        // The signal is read from the default SharedPreferences under IABGPP_HDR_GppString and
        // returned as stored.
        PreferenceManager.getDefaultSharedPreferences(activity).edit()
                .putString("IABGPP_HDR_GppString", "DBABLA~BVQqAAAAAgA.QA").apply();

        assertEquals("DBABLA~BVQqAAAAAgA.QA", AGConsent.getUSRegulatedStateDoNotSellSignal());
    }

    @Test
    public void eeaPreferenceReachesUnityAdsOnlyWhereGdprApplies() {
        // Nothing is forwarded before any update, nor after a non-EEA update, because GDPR applies
        // only in the EEA.
        AGConsent.forwardEEAConsentPreference();
        AGConsent.requestConsentInfoUpdate(false);
        idle();
        AGConsent.forwardEEAConsentPreference();
        assertFalse(prefs("unityads_metadata").contains("gdpr.consent"));

        requestInEea();
        AGConsent.forwardEEAConsentPreference();
        // No form was answered, so Unity Ads is told gdpr.consent false.
        assertEquals("false", prefs("unityads_metadata").getString("gdpr.consent", null));
    }

    @Test
    public void doNotSellReachesEveryNetwork() {
        // true sets AppLovin's do_not_sell, Meta's LDU option, Unity Ads' privacy.consent false
        // and ironSource's do_not_sell true.
        AGConsent.forwardUsRegulatedStateDoNotSellPreference(true);

        assertTrue(prefs("applovin_privacy").getBoolean("do_not_sell", false));
        assertArrayEquals(new String[] {"LDU"}, AdSettings.dataProcessingOptions);
        assertEquals("false", prefs("unityads_metadata").getString("privacy.consent", null));
        assertEquals("true", IronSource.metaData.get("do_not_sell"));
    }

    @Test
    public void sellingAllowedReachesOnlyUnityAdsAndIronSource() {
        // false leaves AppLovin and Meta untouched but gives Unity Ads and ironSource the opposite
        // values.
        AGConsent.forwardUsRegulatedStateDoNotSellPreference(false);

        assertFalse(prefs("applovin_privacy").contains("do_not_sell"));
        assertNull(AdSettings.dataProcessingOptions);
        assertEquals("true", prefs("unityads_metadata").getString("privacy.consent", null));
        assertEquals("false", IronSource.metaData.get("do_not_sell"));
    }
}
