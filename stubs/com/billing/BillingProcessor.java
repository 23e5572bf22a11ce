// Stand-in for the in-app billing service. No store is reached: a purchase never completes, so
// every product stays unpaid; only a test's own call to deliverPurchase completes one.
package com.billing;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

public class BillingProcessor {

    public interface Handler {
        void onProductPurchased(String productId);
    }

    private final Context context;
    private final Handler handler;

    public BillingProcessor(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    /** Whether purchases can be made: the store app is installed. */
    public boolean d() {
        try {
            context.getPackageManager().getPackageInfo("com.android.vending", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Starts buying productId; the stand-in answers unpaid. */
    public boolean a(Activity activity, String productId) {
        return false;
    }

    public void deliverPurchase(String productId) {
        handler.onProductPurchased(productId);
    }
}
