/*
 * Once an interstitial ad is closed, shows the round's result and loads the next ad so that one is
 * ready for the following round.
 */
package com.dratetix.tiwtiw.controller;

import com.google.android.gms.ads.AdListener;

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
