/*
 * install registers one store object as the service behind the billing bind intent, so the app's
 * billing library calls these methods in process. Product details are priced by price(), and
 * purchase queries list whatever is in owned at the moment of the call. Buy requests are logged
 * and answered with response code 1, so no purchase completes here. A test can add to owned after
 * install, and the next restore sees the change.
 */
package ru.calrinor.babyfood;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;

import com.android.vending.billing.IInAppBillingService;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The tests' own Play billing service, handed to Robolectric for the billing library's bind: it
 * owns the given products and records buy requests. Only tests make a product owned.
 */
class PlayStore extends IInAppBillingService.Stub {
    /**
     * The product ids the app sells, as the test store reports them.
     */
    static final String NO_ADS = "ru.calrinor.babyfood.purchases.no_ads",
            CUSTOM_EVENT = "ru.calrinor.babyfood.purchases.custom_event",
            UNLIMITED_ALARMS = "ru.calrinor.babyfood.purchases.unlimited_alarms";

    /**
     * Read afresh on each getPurchases call.
     */
    final List<String> owned = new ArrayList<>();
    /**
     * SKUs passed to getBuyIntent, in call order.
     */
    final List<String> buyRequests = new ArrayList<>();

    static PlayStore install(String... owned) {
        PlayStore store = new PlayStore();
        store.owned.addAll(Arrays.asList(owned));
        Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        // Robolectric hands this store to any bindService call made with an equal intent, matched
        // on action and package.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                bind, new ComponentName("com.android.vending", "InAppBillingService"), store);
        return store;
    }

    static String price(String sku) {
        // Any other id costs 3.00, so unlimited alarms show as "3.00 RUB".
        return sku.equals(NO_ADS) ? "1.00" : sku.equals(CUSTOM_EVENT) ? "2.00" : "3.00";
    }

    /**
     * In the billing API, code 0 is success and 1 means the user cancelled.
     */
    private static Bundle response(int code) {
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", code);
        return bundle;
    }

    @Override
    public int isBillingSupported(int apiVersion, String packageName, String type) {
        // 0 reports billing as supported for every type.
        return 0;
    }

    @Override
    public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skus) {
        ArrayList<String> details = new ArrayList<>();
        // Each detail is JSON whose price and currency code the app shows together, for example
        // "2.00 RUB" for the custom event.
        for (String sku : skus.getStringArrayList("ITEM_ID_LIST"))
            details.add("{\"productId\":\"" + sku + "\",\"type\":\"inapp\",\"price\":\"" + price(sku)
                    + "\",\"price_currency_code\":\"RUB\"}");
        Bundle bundle = response(0);
        bundle.putStringArrayList("DETAILS_LIST", details);
        return bundle;
    }

    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String payload) {
        buyRequests.add(sku);
        // Code 1 carries no buy intent, so the purchase ends as cancelled and owned is not
        // changed.
        return response(1);
    }

    @Override
    public Bundle getPurchases(int apiVersion, String packageName, String type, String token) {
        ArrayList<String> data = new ArrayList<>(), signatures = new ArrayList<>();
        // Only in-app products are owned; a subscription query gets empty lists.
        if (type.equals("inapp"))
            for (String sku : owned) {
                data.add("{\"productId\":\"" + sku + "\",\"purchaseState\":0}");
                // One empty signature per purchase keeps the two lists the same length.
                signatures.add("");
            }
        Bundle bundle = response(0);
        bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
        bundle.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
        return bundle;
    }

    @Override
    public int consumePurchase(int apiVersion, String packageName, String token) {
        return 0;
    }

    @Override
    public int stub(int apiVersion, String packageName, String type) {
        return 0;
    }

    @Override
    public Bundle getBuyIntentToReplaceSkus(int apiVersion, String packageName, List<String> oldSkus, String sku, String type, String payload) {
        return response(1);
    }

    @Override
    public Bundle getBuyIntentExtraParams(int apiVersion, String packageName, String sku, String type, String payload, Bundle extra) {
        // Delegates so that these requests land in buyRequests as well.
        return getBuyIntent(apiVersion, packageName, sku, type, payload);
    }

    @Override
    public Bundle getPurchaseHistory(int apiVersion, String packageName, String type, String token, Bundle extra) {
        return response(0);
    }

    @Override
    public int isBillingSupportedExtraParams(int apiVersion, String packageName, String type, Bundle extra) {
        return 0;
    }
}
