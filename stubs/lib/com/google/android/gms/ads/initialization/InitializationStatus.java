// Small stand-in for the Google Mobile Ads SDK, written from its callers.
package com.google.android.gms.ads.initialization;

import java.util.Map;

/** The state of each mediation adapter by name; the stand-in has none. */
public interface InitializationStatus {
    /**
     * Values are plain Object here; the SDK's map holds an AdapterStatus for each adapter.
     */
    Map<String, Object> getAdapterStatusMap();
}
