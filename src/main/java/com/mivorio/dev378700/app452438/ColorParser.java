package com.mivorio.dev378700.app452438;

import android.graphics.Color;

final public class ColorParser
{
	/**
	 * "#f80" becomes "#ff8800" and "#af80" becomes "#aaff8800"; an empty string throws
	 * StringIndexOutOfBoundsException from charAt.
	 */
	public static int parseColor(String s)
	{
		if (s != null)
		{
			// If color is rgb short form.
			if (s.charAt(0) == '#')
			{
				switch (s.length())
				{
					// Expand the short form by doubling each digit
					case 5 : // #argb
					case 4 : // #rgb
						String newColor = "#";
						for (int j = 1; j < s.length(); j++)
						{
							char c = s.charAt(j);
							newColor = newColor + c;
							newColor = newColor + c;
						}
						s = newColor;
						break;
				}
			}
		}

		return Color.parseColor(s);
	}
}
