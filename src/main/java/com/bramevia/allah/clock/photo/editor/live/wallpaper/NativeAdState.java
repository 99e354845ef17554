/*
 * Plain holder for the outcome of one native ad load: the app-install or content ad object that
 * arrived, and whether loading finished or failed. Nothing ties the flags to the ad fields, so
 * callers must keep them consistent.
 */
package com.bramevia.allah.clock.photo.editor.live.wallpaper;

import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;

/**
 * Keeps track of the current native ad state.
 */
public class NativeAdState {
    private boolean failed;

    public void setAppInstallAd(NativeAppInstallAd appInstallAd) {
        this.appInstallAd = appInstallAd;
    }

    public void setContentAd(NativeContentAd contentAd) {
        this.contentAd = contentAd;
    }

    private NativeAppInstallAd appInstallAd;
    private NativeContentAd contentAd;
    /**
     * Independent of failed; both flags can be true at once if a caller sets them that way.
     */
    private boolean loaded;

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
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

    public NativeAppInstallAd getAppInstallAd() {
        return appInstallAd;
    }

    public NativeContentAd getContentAd() {
        return contentAd;
    }
}
