/*
 * A static hook that keeps no state and does nothing with the activity it is given.
 */
package com.mivorio.dev378700.app452438;

import android.app.Activity;

/**
 * Each screen calls this in onCreate, right after LifecycleHelper. Nothing in the app says what
 * it would register (every receiver a screen uses is registered by the screen itself), so it
 * registers nothing.
 */
public final class ReceiverHelper {
    public static void onCreate(Activity activity) {
    }
}
