/*
 * Turns a millisecond count into a minutes:seconds string with integer arithmetic only.
 */
package com.mivorio.dev378700.app452438;

/**
 * Formats a time in milliseconds as m:ss for the screens' time views.
 */
final class TimeFormatter {

    private TimeFormatter() {
    }

    /**
     * 0 gives "0:00", 83000 gives "1:23"; minutes are not capped, so an hour gives "60:00".
     */
    static String format(int millis) {
        // Integer division drops the partial second, so 1999 gives "0:01".
        int seconds = millis / 1000;
        int minutes = seconds / 60;
        seconds = seconds % 60;
        return minutes + ":" + (seconds < 10 ? "0" : "") + seconds;
    }
}
