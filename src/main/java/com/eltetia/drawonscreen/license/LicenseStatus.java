/*
 * Immutable result that LicenseChecker attaches to each answer; callers check isFailure first, as
 * LicenseHelper does, before using what comes with it.
 */
package com.eltetia.drawonscreen.license;

/**
 * Whether a store request succeeded, and what went wrong when it did not.
 */
public class LicenseStatus {
    private final boolean failure;
    private final String message;

    public LicenseStatus(boolean failure, String message) {
        this.failure = failure;
        this.message = message;
    }

    public boolean isFailure() {
        return failure;
    }

    public String getMessage() {
        return message;
    }
}
