package com.mivorio.dev378700.app452438;

final class TimerCallback
    implements Runnable
{

    final Audio58740 activity;

    TimerCallback(Audio58740 activity)
    {
        this.activity = activity;
    }

    // Toggles the time view between visible and invisible on each run
    @Override
    public final void run()
    {
        // Each run flips pendingUpdate: true shows the view (0 is VISIBLE) and false hides it (4
        // is INVISIBLE) while keeping its layout space, which makes the time blink.
        boolean toggled = false;
        if(activity.timeCurrentView != null)
        {
            if(activity.pendingUpdate)
            {
                activity.timeCurrentView.setVisibility(0);
            } else
            {
                activity.timeCurrentView.setVisibility(4);
            }
            Audio58740 audio = activity;
            if(!activity.pendingUpdate)
            {
                toggled = true;
            }
            audio.pendingUpdate = toggled;
        }
    }
}
