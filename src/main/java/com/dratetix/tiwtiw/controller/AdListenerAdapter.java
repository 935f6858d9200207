package com.dratetix.tiwtiw.controller;

import com.google.android.gms.ads.AdListener;

/**
 * When the interstitial closes, the result dialog shows and the next ad loads.
 */
class AdListenerAdapter extends AdListener {
    final GameBluetoothController controller;

    AdListenerAdapter(GameBluetoothController controller) {
        this.controller = controller;
    }

    @Override
    public void onAdClosed() {
        controller.resultDialog.show();
        controller.loadInterstitialAd();
    }
}
