package com.bramevia.allah.clock.photo.editor.live.wallpaper;

import com.google.android.gms.ads.formats.g;
import com.google.android.gms.ads.formats.h;

/**
 * Keeps track of the current native ad state.
 */
public class NativeAdState {
    /**
     * loaded and failed are independent flags. Neither setter clears the other, so a caller can
     * see both true unless it resets them itself.
     */
    private boolean failed;

    public void setAppInstallAd(g appInstallAd) {
        this.appInstallAd = appInstallAd;
    }

    public void setContentAd(h contentAd) {
        this.contentAd = contentAd;
    }

    private g appInstallAd;
    private h contentAd;
    private boolean loaded;

    public void setLoaded(boolean b) {
        loaded = b;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void setFailed(boolean failed) {
        this.failed = failed;
    }

    public boolean isFailed() {
        return failed;
    }

    public g getAppInstallAd() {
        return appInstallAd;
    }

    public h getContentAd() {
        return contentAd;
    }
}
