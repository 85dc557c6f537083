/*
 * Holds named int constants for animation entries, one per field, with no methods. Every value has
 * the upper half 0x7f01, and the lower half rises in declaration order from 0x0000 to 0x0042.
 * Fields given a value where they are declared are compile-time constants, and javac copies them
 * into any class that uses them, so changing one here only reaches those classes after they are
 * recompiled. The two fields assigned in the static block are instead read from this class at run
 * time.
 */
package app.resources;

public final class AnimRes {

  public static final int abc_fade_in = 0x7f010000;

  public static final int abc_fade_out = 0x7f010001;

  public static final int abc_grow_fade_in_from_bottom = 0x7f010002;

  public static final int abc_popup_enter = 0x7f010003;

  public static final int abc_popup_exit = 0x7f010004;

  public static final int abc_shrink_fade_out_from_bottom = 0x7f010005;

  public static final int abc_slide_in_bottom = 0x7f010006;

  public static final int abc_slide_in_top = 0x7f010007;

  public static final int abc_slide_out_bottom = 0x7f010008;

  public static final int abc_slide_out_top = 0x7f010009;

  public static final int abc_tooltip_enter = 0x7f01000a;

  public static final int abc_tooltip_exit = 0x7f01000b;

  public static final int activity_stay = 0x7f01000c;

  public static final int basepopup_fade_in = 0x7f01000d;

  public static final int basepopup_fade_out = 0x7f01000e;

  public static final int bottom_show_window_in = 0x7f01000f;

  public static final int bottom_show_window_out = 0x7f010010;

  public static final int btn_checkbox_to_checked_box_inner_merged_animation = 0x7f010011;

  public static final int btn_checkbox_to_checked_box_outer_merged_animation = 0x7f010012;

  public static final int btn_checkbox_to_checked_icon_null_animation = 0x7f010013;

  public static final int btn_checkbox_to_unchecked_box_inner_merged_animation = 0x7f010014;

  public static final int btn_checkbox_to_unchecked_check_path_merged_animation = 0x7f010015;

  public static final int btn_checkbox_to_unchecked_icon_null_animation = 0x7f010016;

  public static final int btn_radio_to_off_mtrl_dot_group_animation = 0x7f010017;

  public static final int btn_radio_to_off_mtrl_ring_outer_animation = 0x7f010018;

  public static final int btn_radio_to_off_mtrl_ring_outer_path_animation = 0x7f010019;

  public static final int btn_radio_to_on_mtrl_dot_group_animation = 0x7f01001a;

  public static final int btn_radio_to_on_mtrl_ring_outer_animation = 0x7f01001b;

  public static final int btn_radio_to_on_mtrl_ring_outer_path_animation = 0x7f01001c;

  /**
   * Values jump here from 0x7f01001c to 0x7f010025, so the eight values between them belong to no
   * field in this class.
   */
  public static final int design_bottom_sheet_slide_in = 0x7f010025;

  public static final int design_bottom_sheet_slide_out = 0x7f010026;

  public static final int design_snackbar_in = 0x7f010027;

  public static final int design_snackbar_out = 0x7f010028;

  public static final int dialog_push_in = 0x7f010029;

  public static final int dialog_push_out = 0x7f01002a;

  public static final int fragment_close_enter = 0x7f01002b;

  public static final int fragment_close_exit = 0x7f01002c;

  public static final int fragment_fade_enter = 0x7f01002d;

  public static final int fragment_fade_exit = 0x7f01002e;

  public static final int fragment_fast_out_extra_slow_in = 0x7f01002f;

  public static final int fragment_open_enter = 0x7f010030;

  public static final int fragment_open_exit = 0x7f010031;

  public static final int left_alpha_window_in = 0x7f010032;

  public static final int left_alpha_window_out = 0x7f010033;

  public static final int left_window_in = 0x7f010034;

  public static final int left_window_out = 0x7f010035;

  public static final int pickerview_dialog_scale_in = 0x7f010036;

  public static final int pickerview_dialog_scale_out = 0x7f010037;

  /**
   * This field has no initializer, so it must be assigned exactly once in the static block.
   * Because it is not a constant expression, it cannot be used as a switch case label.
   */
  public static final int pickerview_slide_in_bottom;

  public static final int pickerview_slide_out_bottom;

  public static final int push_bottom_in = 0x7f01003a;

  public static final int push_bottom_out = 0x7f01003b;

  /**
   * Another jump, this time from 0x7f01003b to 0x7f010040.
   */
  public static final int right_window_in = 0x7f010040;

  public static final int right_window_out = 0x7f010041;

  public static final int screen_nothing = 0x7f010042;

  static {
    // These two fill 0x7f010038 and 0x7f010039, the slots between pickerview_dialog_scale_out and
    // push_bottom_in, so every value in the class stays distinct.
    pickerview_slide_in_bottom = 0x7f010038;
    pickerview_slide_out_bottom = 0x7f010039;
  }
}
