/*
 * Keeps the chooser's popup in step with its view on each global layout. A popup whose view is no
 * longer shown is dismissed; otherwise show() is called again to refresh its placement, and the
 * provider, if any, is told the sub-UI is visible.
 */
package com.mivorio.dev378700.app452438;

import android.view.ViewTreeObserver;

final class ChooserLayoutListener
    implements ViewTreeObserver.OnGlobalLayoutListener
{

    final ActivityChooserView chooserView;

    ChooserLayoutListener(ActivityChooserView chooserView)
    {
        this.chooserView = chooserView;
    }

    @Override
    public final void onGlobalLayout()
    {
        if(chooserView.isShowingPopup())
        {
            if(!chooserView.isShown())
            {
                chooserView.getListPopupWindow().dismiss();
                return;
            }
            chooserView.getListPopupWindow().show();
            if(chooserView.mProvider != null)
            {
                chooserView.mProvider.subUiVisibilityChanged(true);
                return;
            }
        }
    }
}
