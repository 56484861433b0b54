/*
 * Holds integer identifiers for drawable resources: sign-in button icon and text images in several
 * states, +1 button images in four sizes, and dark and light "powered by Google" images. Code
 * passes these values to Android resource lookups. The fields share no state and need no call
 * order.
 */
package com.google.android.gms;

/**
 * Every field is a static final int with a literal value, so each is a compile-time constant; code
 * that uses one gets the number copied in and must be recompiled if the value changes.
 */
public final class R$drawable {
  /**
   * Each sign-in name combines icon or text, a state, and dark or light; the values run
   * consecutively from 2130837635 to 2130837658.
   */
  public static final int common_signin_btn_icon_dark = 2130837635;
  public static final int common_signin_btn_icon_disabled_dark = 2130837636;
  public static final int common_signin_btn_icon_disabled_focus_dark = 2130837637;
  public static final int common_signin_btn_icon_disabled_focus_light = 2130837638;
  public static final int common_signin_btn_icon_disabled_light = 2130837639;
  public static final int common_signin_btn_icon_focus_dark = 2130837640;
  public static final int common_signin_btn_icon_focus_light = 2130837641;
  public static final int common_signin_btn_icon_light = 2130837642;
  public static final int common_signin_btn_icon_normal_dark = 2130837643;
  public static final int common_signin_btn_icon_normal_light = 2130837644;
  public static final int common_signin_btn_icon_pressed_dark = 2130837645;
  public static final int common_signin_btn_icon_pressed_light = 2130837646;
  public static final int common_signin_btn_text_dark = 2130837647;
  public static final int common_signin_btn_text_disabled_dark = 2130837648;
  public static final int common_signin_btn_text_disabled_focus_dark = 2130837649;
  public static final int common_signin_btn_text_disabled_focus_light = 2130837650;
  public static final int common_signin_btn_text_disabled_light = 2130837651;
  public static final int common_signin_btn_text_focus_dark = 2130837652;
  public static final int common_signin_btn_text_focus_light = 2130837653;
  public static final int common_signin_btn_text_light = 2130837654;
  public static final int common_signin_btn_text_normal_dark = 2130837655;
  public static final int common_signin_btn_text_normal_light = 2130837656;
  public static final int common_signin_btn_text_pressed_dark = 2130837657;
  public static final int common_signin_btn_text_pressed_light = 2130837658;
  /**
   * The four +1 sizes take the consecutive values 2130837732 to 2130837735.
   */
  public static final int ic_plusone_medium_off_client = 2130837732;
  public static final int ic_plusone_small_off_client = 2130837733;
  public static final int ic_plusone_standard_off_client = 2130837734;
  public static final int ic_plusone_tall_off_client = 2130837735;
  /**
   * The dark and light variants sit at adjacent values.
   */
  public static final int powered_by_google_dark = 2130837767;
  public static final int powered_by_google_light = 2130837768;
}
