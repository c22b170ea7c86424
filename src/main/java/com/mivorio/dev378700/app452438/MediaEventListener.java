/*
 * Supplies, for a given context, an array of class names.
 */
package com.mivorio.dev378700.app452438;

import android.content.Context;

public interface MediaEventListener
{
	String[] getClassNamesArray(Context context);
}
