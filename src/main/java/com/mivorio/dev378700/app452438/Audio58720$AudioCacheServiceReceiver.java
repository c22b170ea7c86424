/*
 * Broadcast receiver that keeps an activity reference in a package-visible field; its onReceive
 * takes no action for any intent it is given.
 */
package com.mivorio.dev378700.app452438;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio58720$AudioCacheServiceReceiver extends BroadcastReceiver {
    Audio58720 activity;
    
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
