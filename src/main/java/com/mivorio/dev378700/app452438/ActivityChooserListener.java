/*
 * Turns the chooser view's button clicks, long clicks, list-item clicks and popup dismissal into
 * model updates or activity launches. The default-activity button launches the default directly; a
 * long press on it opens the popup in a mode where picking a row sets the default instead of
 * launching; the expand button opens it in launch mode. The view's isSelectingDefaultActivity flag
 * carries that mode from the button handlers to onItemClick. Views other than the expected buttons
 * raise IllegalArgumentException.
 */
package com.mivorio.dev378700.app452438;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;

final class ActivityChooserListener implements View.OnClickListener, View.OnLongClickListener, AdapterView.OnItemClickListener, PopupWindow.OnDismissListener {
    final ActivityChooserView view;

    private ActivityChooserListener(ActivityChooserView activitychooserview)
{
super();
view = activitychooserview;
}

    ActivityChooserListener(ActivityChooserView activitychooserview, byte ignored)
    {
        this(activitychooserview);
    }

    public final void onClick(View view1)
    {
        if (view1 == view.defaultActivityButton)
        {
            view.dismissPopup();
            ResolveInfo resolveinfo = view.adapter.getDefaultActivity();
            // The default activity is converted to its model index for chooseActivity; a null
            // intent means nothing is started.
            int i = view.adapter.getDataModel().findActivityIndex(resolveinfo);
            Intent intent = view.adapter.getDataModel().chooseActivity(i);
            if (intent != null)
            {
                view.context.startActivity(intent);
            }
        } else
        {
            if (view1 == view.expandActivitiesButton)
            {
                view.isSelectingDefaultActivity = false;
                view.showPopupUnchecked(view.initialActivityCount);
            } else
            {
                throw new IllegalArgumentException();
            }
        }
    }

    public final void onDismiss()
    {
        if (view.onDismissListener != null)
        {
            view.onDismissListener.onDismiss();
        }
        if (view.mProvider != null)
        {
            view.mProvider.subUiVisibilityChanged(false);
        }
    }

    public final void onItemClick(AdapterView adapterview, View view1, int i, long l)
    {
        switch (((ActivityChooserAdapter)adapterview.getAdapter()).getItemViewType(i))
        {
        default:
            throw new IllegalArgumentException();

        case 1:
            // The footer row reopens the popup with no cap, so every activity is listed.
            view.showPopupUnchecked(Integer.MAX_VALUE);
            break;

        case 0:
            view.dismissPopup();
            if (view.isSelectingDefaultActivity)
            {
                // Position 0 leaves the default unchanged; any other position is passed to
                // setDefaultActivity as is.
                if (i > 0)
                {
                    view.adapter.getDataModel().setDefaultActivity(i);
                }
                break;
            }
            // Matches the adapter's shift: with the default hidden, list position i is model index
            // i+1.
            if (!view.adapter.isShowDefaultActivity())
            {
                i++;
            }
            Intent intent = view.adapter.getDataModel().chooseActivity(i);
            if (intent != null)
            {
                view.context.startActivity(intent);
            }
            break;
        }
    }

    public final boolean onLongClick(View view1)
    {
        if (view1 == view.defaultActivityButton)
        {
            // Selection mode starts only when the list has at least one row; the long press is
            // consumed either way.
            if (view.adapter.getCount() > 0)
            {
                view.isSelectingDefaultActivity = true;
                view.showPopupUnchecked(view.initialActivityCount);
            }
        } else
        {
            throw new IllegalArgumentException();
        }
        return true;
    }

}
