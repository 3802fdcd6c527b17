// Stand-in for the Play Store billing service: answers price queries from the catalogue its
// creator hands it (product id -> SKU details JSON) and never reports a purchase.
package com.android.vending.billing;

import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.Map;

public class StoreService extends IInAppBillingService.Stub {
    private final Map<String, String> catalogue;

    public StoreService(Map<String, String> catalogue) {
        this.catalogue = catalogue;
    }

    @Override
    public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
        ArrayList<String> ids = skusBundle.getStringArrayList("ITEM_ID_LIST");
        Log.i("Billing", "getSkuDetails " + apiVersion + " " + packageName + " " + type + " " + ids);
        ArrayList<String> details = new ArrayList<>();
        for (String id : ids) {
            if (catalogue.containsKey(id)) {
                details.add(catalogue.get(id));
            }
        }
        Bundle response = new Bundle();
        response.putInt("RESPONSE_CODE", 0);
        response.putStringArrayList("DETAILS_LIST", details);
        return response;
    }
}
