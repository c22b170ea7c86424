/*
 * Holds integer identifiers for drawable images: sign-in button icon and text variants in dark and
 * light styles with disabled, focus, normal and pressed states, plus-one icons in four sizes, and
 * two attribution images. Other code reads these numbers wherever a drawable is picked by number,
 * and the class keeps no other state.
 */
package com.google.android.gms;

public final class R$drawable {
    /**
     * This field and three others get their values in the static block below, so they are not
     * compile-time constants. Other classes read them at run time instead of having the numbers
     * copied in when they compile.
     */
    public static final int common_signin_btn_icon_dark;
    /**
     * Within each group the values rise by one per name in alphabetical order, as icon_dark
     * 2130837653 then disabled_dark 2130837654, and a gap comes before the plus-one group at
     * 2130837756.
     */
    public static final int common_signin_btn_icon_disabled_dark = 2130837654;
    public static final int common_signin_btn_icon_disabled_focus_dark = 2130837655;
    public static final int common_signin_btn_icon_disabled_focus_light = 2130837656;
    public static final int common_signin_btn_icon_disabled_light = 2130837657;
    public static final int common_signin_btn_icon_focus_dark = 2130837658;
    public static final int common_signin_btn_icon_focus_light = 2130837659;
    public static final int common_signin_btn_icon_light;
    public static final int common_signin_btn_icon_normal_dark = 2130837661;
    public static final int common_signin_btn_icon_normal_light = 2130837662;
    public static final int common_signin_btn_icon_pressed_dark = 2130837663;
    public static final int common_signin_btn_icon_pressed_light = 2130837664;
    public static final int common_signin_btn_text_dark;
    public static final int common_signin_btn_text_disabled_dark = 2130837666;
    public static final int common_signin_btn_text_disabled_focus_dark = 2130837667;
    public static final int common_signin_btn_text_disabled_focus_light = 2130837668;
    public static final int common_signin_btn_text_disabled_light = 2130837669;
    public static final int common_signin_btn_text_focus_dark = 2130837670;
    public static final int common_signin_btn_text_focus_light = 2130837671;
    public static final int common_signin_btn_text_light;
    public static final int common_signin_btn_text_normal_dark = 2130837673;
    public static final int common_signin_btn_text_normal_light = 2130837674;
    public static final int common_signin_btn_text_pressed_dark = 2130837675;
    public static final int common_signin_btn_text_pressed_light = 2130837676;
    public static final int ic_plusone_medium_off_client = 2130837756;
    public static final int ic_plusone_small_off_client = 2130837757;
    public static final int ic_plusone_standard_off_client = 2130837758;
    public static final int ic_plusone_tall_off_client = 2130837759;
    public static final int powered_by_google_dark = 2130837790;
    public static final int powered_by_google_light = 2130837791;

    static {
        // Runs once when the class is initialized, and each value fills its slot in the sequence,
        // as icon_light 2130837660 sits between focus_light 2130837659 and normal_dark 2130837661.
        common_signin_btn_icon_dark = 2130837653;
        common_signin_btn_icon_light = 2130837660;
        common_signin_btn_text_dark = 2130837665;
        common_signin_btn_text_light = 2130837672;
    }

    /**
     * An instance is never needed to read the constants, since all of them are static.
     */
    public R$drawable() {
    }
}
