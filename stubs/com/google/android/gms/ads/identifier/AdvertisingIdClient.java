// Stand-in for com.google.android.gms.ads.identifier.AdvertisingIdClient, written for this
// project, with only the members the SDK calls. Google Play services is a device service that is
// not available here, so getAdvertisingIdInfo always throws an IOException saying so; the SDK
// then falls back to a random UUID. No Info is ever made, so Info only declares what the SDK reads.
package com.google.android.gms.ads.identifier;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.IOException;

public class AdvertisingIdClient {

    private AdvertisingIdClient() {
    }

    /**
     * Blocking lookup of the advertising id. In this stand-in the service is never available,
     * so it always throws.
     */
    @NonNull
    public static Info getAdvertisingIdInfo(@NonNull Context context) throws IOException {
        throw new IOException(
                "Google Play services advertising id service is not available");
    }

    /** Advertising id and the user's limit-ad-tracking choice. */
    public interface Info {

        @Nullable
        String getId();

        boolean isLimitAdTrackingEnabled();
    }
}
