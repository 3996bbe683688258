// Stand-in for the Facebook Audience Network SDK, which is not served here: an ad that never fills.
package com.facebook.ads;

/**
 * No error code or message here, unlike the SDK's AdError.
 */
public class AdError {
    public static final AdError NO_FILL = new AdError();
}
