/* Stand-in for the StartApp SDK's com.startapp.android.publish.Ad (StartApp is an ad service, not served here):
 * only what DownloadPIP calls. */
package com.startapp.android.publish;

public class Ad {

    String errorMessage;

    public String getErrorMessage() {
        return errorMessage;
    }
}
