// Stand-in for the Google Mobile Ads SDK, used because that SDK and its ad network can't be had
// here. It only holds the video settings; the stand-in's test ads have no video.
package com.google.android.gms.ads;

public final class VideoOptions {

    private final boolean startMuted;

    private VideoOptions(boolean startMuted) {
        this.startMuted = startMuted;
    }

    /**
     * Builds video options; videos start muted unless told otherwise.
     */
    public static final class Builder {

        private boolean startMuted = true;

        public Builder setStartMuted(boolean startMuted) {
            this.startMuted = startMuted;
            return this;
        }

        public VideoOptions build() {
            return new VideoOptions(startMuted);
        }
    }
}
