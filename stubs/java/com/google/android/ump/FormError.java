// Stand-in for the Google User Messaging Platform SDK, used because its consent service can't be
// had here. An error code and its message.
package com.google.android.ump;

public final class FormError {

    /**
     * Code of a form load when no form is available.
     */
    static final int NO_FORM = 1;

    private final int errorCode;
    private final String message;

    FormError(int errorCode, String message) {
        this.errorCode = errorCode;
        this.message = message;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }
}
