// Stand-in for the cross-promotion module: a promotional ad, which carries nothing here.
package com.nortarix.crosspromotion;

public class PromotionalAd {
}
