package com.ucweb.union.ads.mediation.internal.loader;

/**
 * The task for a <p>Advertiser</p> who will be requested.
 *
 */
public interface RequestTask extends Runnable {

    // there's no special method.

}
