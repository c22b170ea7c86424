/*
 * Receiver for the ringtone service's result actions, registered by the activity in onStart for
 * RINGTONE_SET and ERROR and unregistered in onStop; onReceive compares the action but changes no
 * activity state.
 */
package com.mivorio.dev378700.app452438;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio58720$SetRingtoneReceiver extends BroadcastReceiver {
    final Audio58720 activity;
    
    public Audio58720$SetRingtoneReceiver(Audio58720 activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        
        if (!"com.mivorio.dev378700.app452438.SetRingtoneService.RINGTONE_SET".equals(action)) {
            "com.mivorio.dev378700.app452438.SetRingtoneService.ERROR".equals(action);
        }
    }
}
