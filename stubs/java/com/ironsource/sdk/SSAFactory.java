// Stand-in for the IronSource SDK: hands out the one advertiser instance.
package com.ironsource.sdk;

public class SSAFactory {
    private static final SSAAdvertiser advertiser = new SSAAdvertiser();

    private SSAFactory() {
    }

    public static SSAAdvertiser getAdvertiserInstance() {
        return advertiser;
    }
}
