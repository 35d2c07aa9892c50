// Stand-in for the ads consent library's update listener (not served here): told when a consent
// update request has come back.
package com.google.ads.consent;

public interface ConsentInfoUpdateListener {
    void onConsentInfoUpdated();
}
