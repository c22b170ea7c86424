/*
 * Holds the single analytics entry point, which does nothing. The private constructor keeps
 * instances from being made.
 */
package com.mivorio.dev378700.app452438;

/**
 * Start-up point of usage analytics. This build links no analytics SDK, so there is nothing to
 * start and nothing is collected or sent; the About dialog hides its analytics notice.
 */
final class AnalyticsHelper {
    private AnalyticsHelper() {
    }

    /**
     * Sets up analytics; with no analytics SDK in the build this does nothing.
     */
    static void initialize() {
    }
}
