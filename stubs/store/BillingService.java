package store;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * Stand-in for the app store's billing service, which is not rebuilt here: it answers which product
 * ids the user owns. It owns none, unless a test's own call sets one.
 */
public class BillingService {

    private static final LinkedHashSet<String> owned = new LinkedHashSet<String>();

    public static synchronized List<String> getOwnedProductIds() {
        return new ArrayList<String>(owned);
    }

    /** For tests only: the app never calls it. */
    public static synchronized void setOwned(String productId, boolean isOwned) {
        if (isOwned) {
            owned.add(productId);
        } else {
            owned.remove(productId);
        }
    }
}
