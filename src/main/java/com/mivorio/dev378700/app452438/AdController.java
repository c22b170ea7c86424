/*
 * Contract for showing an ad inside an activity's view and later dismissing it.
 */
package com.mivorio.dev378700.app452438;

import android.app.Activity;
import android.view.View;

public interface AdController {
    public void dismiss();


    public void showInView(Activity activity, View contentView);
}
