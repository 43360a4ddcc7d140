/*
 * Declares the platform actions the shared code needs: scheduling alarms, billing purchases and
 * prices, and showing interstitial ads.
 */
package ru.calrinor.babyfood;

public interface ActionResolver {
    public void setAlarm(MyAlarm alarm);
    public boolean isActive(MyAlarm alarm);
    public void cancel(MyAlarm alarm);
    public String getPrice(int purchase_id);
    public void purchase(int purchase_id);
    public void restorePurchases();
    public void showInterstitialADS();
    public boolean billingServiceAvailable();
}
