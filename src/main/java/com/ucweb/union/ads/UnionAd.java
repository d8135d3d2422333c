/*
 * The common contract of ad types: set a listener, load with a request, stop loading.
 */
package com.ucweb.union.ads;

public interface UnionAd {

    void setAdListener(AdListener adListener);

    void stopLoading();

    void loadAd(AdRequest adRequest);
}
