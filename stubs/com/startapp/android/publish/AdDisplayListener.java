/* Stand-in for the StartApp SDK's com.startapp.android.publish.AdDisplayListener (not served here). */
package com.startapp.android.publish;

public interface AdDisplayListener {

    void adHidden(Ad ad);

    void adDisplayed(Ad ad);

    void adClicked(Ad ad);

    void adNotDisplayed(Ad ad);
}
