/*
 * Implements ActionResolver on Android. Alarm calls go to AndroidAlarmUtils, purchases go through
 * a BillingProcessor, and ads go through the launcher. Product numbers 1, 2 and 3 map to three SKU
 * strings. After a purchase or a restore, restoreAll writes the owned product numbers to a
 * PurchasesManager on the "BabyFood" shared preferences, and show_ADS reads them back from there.
 * readyToPurchase becomes true only when the billing service reports that it is initialised.
 */
package ru.calrinor.babyfood;

import android.content.Context;
import android.widget.Toast;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.SkuDetails;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.badlogic.gdx.backends.android.AndroidPreferences;

import java.util.ArrayList;

public class AndroidActionResolver implements ActionResolver {

    private static final String PURCHASE_NO_ADS = "ru.calrinor.babyfood.purchases.no_ads",
            PURCHASE_CUSTOM_EVENT = "ru.calrinor.babyfood.purchases.custom_event",
            PURCHASE_UNLIMITED_ALARMS = "ru.calrinor.babyfood.purchases.unlimited_alarms";

    private static final String LICENSE_KEY = "YOUR_LICENSE_KEY";
    private static final String MERCHANT_ID = "YOUR_MERCHANT_ID";

    private BillingProcessor bp;
    /**
     * Calls left before the next interstitial; showInterstitialADS counts it down.
     */
    private int interstitialCounter = 10;
    private boolean readyToPurchase = false;
    private AndroidLauncher launcher;
    private AndroidAlarmUtils alarmUtils;

    public AndroidActionResolver(AndroidLauncher launcher) {
        this.launcher = launcher;
        alarmUtils = new AndroidAlarmUtils(launcher.getContext());

        bp = new BillingProcessor(launcher, LICENSE_KEY, MERCHANT_ID, new BillingProcessor.IBillingHandler() {
            @Override
            public void onProductPurchased(String productId, TransactionDetails details) {
                // A purchase rebuilds the whole owned list rather than adding only productId.
                restoreAll();
            }

            @Override
            public void onBillingError(int errorCode, Throwable error) {
                showToast("onBillingError: " + Integer.toString(errorCode));
            }

            @Override
            public void onBillingInitialized() {
                readyToPurchase = true;
            }

            @Override
            public void onPurchaseHistoryRestored() {
                restoreAll();
            }
        });
    }

    public BillingProcessor getBillingProcessor() {
        return bp;
    }

    private void showToast(final String text) {
        // Toasts are made on the Android UI thread, because callers may be on the billing or
        // render thread.
        launcher.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(launcher, text, Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public void setAlarm(MyAlarm alarm) {
        alarmUtils.setAlarm(alarm);
    }

    @Override
    public boolean isActive(MyAlarm alarm) {
        return alarmUtils.isActive(alarm);
    }

    @Override
    public void cancel(MyAlarm alarm) {
        alarmUtils.cancelAlarm(alarm);
    }

    @Override
    public void purchase(int purchase_id) {
        // The toast does not stop the call: the switch below still runs, and numbers other than 1
        // to 3 do nothing.
        if (!readyToPurchase) showToast("Billing service is not available!");
        // 1 = no ads, 2 = custom event, 3 = unlimited alarms
        switch (purchase_id) {
            case 1: {
                bp.purchase(launcher,PURCHASE_NO_ADS);
                break;
            }
            case 2: {
                bp.purchase(launcher,PURCHASE_CUSTOM_EVENT);
                break;
            }
            case 3: {
                bp.purchase(launcher,PURCHASE_UNLIMITED_ALARMS);
                break;
            }
        }
    }

    @Override
    public void restorePurchases() {
        if (readyToPurchase) {
            // Refreshes the processor's owned-product list, which restoreAll then reads.
            bp.loadOwnedPurchasesFromGoogle();
            restoreAll();
        }
    }

    private void restoreAll() {
        ArrayList<Integer> purchases = new ArrayList<Integer>();
        // Each owned SKU adds its product number, and SKUs not listed here are skipped.
        for (String sku : bp.listOwnedProducts()) {
            if (sku.equals(PURCHASE_NO_ADS)) purchases.add(1);
            if (sku.equals(PURCHASE_UNLIMITED_ALARMS)) purchases.add(3);
            if (sku.equals(PURCHASE_CUSTOM_EVENT)) purchases.add(2);
        }
        // A new PurchasesManager is made on the same "BabyFood" shared preferences that show_ADS
        // reads.
        PurchasesManager purchasesManager = new PurchasesManager(new AndroidPreferences(launcher.getContext().getSharedPreferences("BabyFood", Context.MODE_PRIVATE)));
        purchasesManager.save_purchases(purchases);
    }

    @Override
    public void showInterstitialADS() {
        interstitialCounter--;
        // first shown after 10 calls, then after every 20
        if (interstitialCounter <= 0) {
            // After the first interstitial the count restarts at 20.
            interstitialCounter = 20;
            launcher.showOrLoadInterstital();
        }
    }

    public boolean show_ADS() {
        PurchasesManager purchasesManager = new PurchasesManager(new AndroidPreferences(launcher.getContext().getSharedPreferences("BabyFood", Context.MODE_PRIVATE)));
        // Ads stay on unless product 1, no ads, is recorded as owned.
        return !purchasesManager.contain(1);
    }

    @Override
    public boolean billingServiceAvailable() {
        // Callers get the same toast as purchase when billing is not ready.
        if (!readyToPurchase) showToast("Billing service is not available!");
        return readyToPurchase;
    }

    @Override
    public String getPrice(int productID) {
        String skuPrice = "";
        SkuDetails skuDetails = null;
        switch (productID) {
            case 1: {
                skuDetails = bp.getPurchaseListingDetails(PURCHASE_NO_ADS);
                break;
            }
            case 2: {
                skuDetails = bp.getPurchaseListingDetails(PURCHASE_CUSTOM_EVENT);
                break;
            }
            case 3: {
                skuDetails = bp.getPurchaseListingDetails(PURCHASE_UNLIMITED_ALARMS);
                break;
            }
        }
        // Gives the price text followed by the currency, or an empty string for an unknown number
        // or when no listing details are returned.
        if (skuDetails != null) skuPrice = skuDetails.priceText + " " + skuDetails.currency;
        return skuPrice;
    }
}
