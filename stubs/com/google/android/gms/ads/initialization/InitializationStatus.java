// Stand-in for the Google Mobile Ads start-up status; the stand-in SDK has nothing to report.
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
