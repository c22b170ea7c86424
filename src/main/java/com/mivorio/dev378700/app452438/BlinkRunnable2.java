/*
 * Each run applies blinkOn to blinkView and then flips blinkOn, so successive runs alternate the
 * view between VISIBLE and INVISIBLE.
 */
package com.mivorio.dev378700.app452438;

final class BlinkRunnable2
implements Runnable
{

    final Audio58737 activity;

    BlinkRunnable2(Audio58737 activity)
    {
        this.activity = activity;
    }

    @Override
    public final void run()
    {
        if(activity.blinkView != null)
        {
            // Example: with blinkOn true the view becomes VISIBLE and blinkOn turns false, so the
            // next run makes it INVISIBLE; a null blinkView leaves blinkOn unchanged.
            if(activity.blinkOn)
                activity.blinkView.setVisibility(0);
            else
                activity.blinkView.setVisibility(4);
            boolean flag;
            if(!activity.blinkOn)
                flag = true;
            else
                flag = false;
            activity.blinkOn = flag;
        }
    }
}
