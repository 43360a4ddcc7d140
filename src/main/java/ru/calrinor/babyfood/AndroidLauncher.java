/*
 * Android activity that hosts the libGDX game. It builds the action resolver and an interstitial
 * ad, then starts BabyFood with that resolver. Activity results go first to the resolver's billing
 * processor, and that processor is released when the activity is destroyed.
 */
package ru.calrinor.babyfood;

import android.content.Intent;
import android.os.Bundle;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * The app's start: the Android platform services go to BabyFood through AndroidActionResolver.
 */
public class AndroidLauncher extends AndroidApplication {

    private static final String INTERSTITIAL_AD_UNIT_ID = "YOUR_AD_UNIT_ID";

    private AndroidActionResolver resolver;
    private InterstitialAd interstitial;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before initialize, which hands it to BabyFood; onActivityResult and onDestroy
        // also dereference it.
        resolver = new AndroidActionResolver(this);
        interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId(INTERSTITIAL_AD_UNIT_ID);
        initialize(new BabyFood(resolver), new AndroidApplicationConfiguration());
    }

    /**
     * Shows a loaded interstitial, or else loads one for the next time; nothing while "no ads" is
     * bought.
     */
    public void showOrLoadInterstital() {
        // The ad is touched only on the Android UI thread, whatever thread calls this method.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!resolver.show_ADS()) return;
                // A call made while nothing is loaded starts a load and shows nothing, so an ad
                // appears only on a later call.
                if (interstitial.isLoaded()) interstitial.show();
                else interstitial.loadAd(new AdRequest.Builder().build());
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results the billing processor does not claim go on to the default handling.
        if (!resolver.getBillingProcessor().handleActivityResult(requestCode, resultCode, data))
            super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        resolver.getBillingProcessor().release();
        super.onDestroy();
    }
}
