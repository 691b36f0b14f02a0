// Stand-in for the Google User Messaging Platform SDK, used because its consent service can't be
// had here. The request carries no settings, as the status is worked out locally.
package com.google.android.ump;

public final class ConsentRequestParameters {

    private ConsentRequestParameters() {
    }

    /**
     * Builds request parameters with default settings.
     */
    public static final class Builder {

        public ConsentRequestParameters build() {
            return new ConsentRequestParameters();
        }
    }
}
