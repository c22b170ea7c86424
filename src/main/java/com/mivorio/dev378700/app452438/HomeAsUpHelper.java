/*
 * Decides once per instance whether home-as-up applies and caches the answer, so later calls
 * ignore their arguments.
 */
package com.mivorio.dev378700.app452438;

import android.app.Activity;

public final class HomeAsUpHelper
{
  private boolean useHomeAsUp;
  private boolean checked;

  public final boolean shouldUseHomeAsUp(Activity activity, String s)
  {
	  if (!checked) {
		// For "none", the answer depends on whether the activity has a parent intent; any other
		// value, null included, gives true.
		if ("none".equals(s)) {
			useHomeAsUp = ActionBarHelper.getParentIntent(activity) != null;
		} else {
			useHomeAsUp = true;
		}
		checked = true;
	  }
	  return useHomeAsUp;
  }
}
