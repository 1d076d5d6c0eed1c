/*
 * Holds the billing license key and three product ids; getAllIapIds builds a new list of those ids
 * on every call, in declaration order.
 */
package com.yalantis.myday.billing;

import java.util.ArrayList;
import java.util.List;

public class BillingConstants {

    public static final String LICENSE_KEY = "YOUR_LICENSE_KEY";

    public static final String SKU = "my_day_remove_ads";
    public static final String SKU_LOCK_WIDGET = "my_day_widgets";
    public static final String SKU_PRO_VERSION = "pro_version";

    public static List<String> getAllIapIds() {
        ArrayList<String> res = new ArrayList<>();
        res.add(SKU);
        res.add(SKU_LOCK_WIDGET);
        res.add(SKU_PRO_VERSION);
        return res;
    }
}
