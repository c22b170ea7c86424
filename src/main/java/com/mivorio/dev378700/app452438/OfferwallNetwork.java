package com.mivorio.dev378700.app452438;

/**
 * The offerwall network of AdFallbackManager. Its SDK is not in the app, so, like
 * NoOpAdProvider, it is never ready and shows nothing.
 */
class OfferwallNetwork extends NoOpAdProvider {
}
