/*
 * Runnable that switches the current-time view of an Audio58714 between two visibility values on
 * each run. Run repeatedly, it makes the view blink. Nothing happens while the view is null.
 */
package com.mivorio.dev378700.app452438;

final class BlinkTask
implements Runnable
{
    final Audio58714 audio;

    BlinkTask(Audio58714 audio58714)
    {
        super();
        audio = audio58714;
    }

    @Override
    public final void run()
    {
        // The visibility is chosen from the flag's old value, and then the flag is inverted. A
        // true flag gives visibility 0 and leaves the flag false; the next run then gives 4 and
        // sets it true again.
        if(audio.currentTimeView != null)
        {
            if(audio.pendingRefresh)
            {
                audio.currentTimeView.setVisibility(0);
            } else
            {
                audio.currentTimeView.setVisibility(4);
            }
            Audio58714 audio58714 = audio;
            boolean flag;
            if(!audio.pendingRefresh)
            {
                flag = true;
            } else
            {
                flag = false;
            }
            audio58714.pendingRefresh = flag;
        }
    }
}
