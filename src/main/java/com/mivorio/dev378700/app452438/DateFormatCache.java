package com.mivorio.dev378700.app452438;

import java.lang.ref.SoftReference;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * Per-thread cache of date formats by pattern.
 */
final class DateFormatCache
{
    /**
     * SimpleDateFormat is not thread-safe, so each thread keeps its own map.
     */
    private static final ThreadLocal formatCache = new DateFormatThreadLocal();

    /**
     * Every format uses UTC; local only picks the locale. The map is keyed by pattern alone, so
     * the first locale requested for a pattern sticks on that thread.
     */
    public static SimpleDateFormat getFormat(String pattern, boolean local)
    {
        /*
         * only keep a soft reference to the map so that it can be GC'd
         * when memory gets low and be recreated when needed 
         */

        Map formatMap = (Map) ((SoftReference) formatCache.get()).get();
        if (formatMap == null)
        {
            formatMap = new HashMap();
            formatCache.set(new SoftReference(formatMap));
        }

        /*
         * get the format for the specified pattern or create a new one
         * if it does not exist.
         */
        SimpleDateFormat format = (SimpleDateFormat) formatMap.get(pattern);

        if (format == null)
        {
            if (local)
            {
                format = new SimpleDateFormat(pattern, Locale.getDefault());
            }
            else
            {
                format = new SimpleDateFormat(pattern, Locale.US);
            }

            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            formatMap.put(pattern, format);
        }

        return format;
    }
}
