// Stand-in for the cross-promotion module: told when a promotional ad is dismissed.
package com.nortarix.crosspromotion;

public interface CrossPromotionTracker {
    void adDissmissed(PromotionalAd ad);
}
