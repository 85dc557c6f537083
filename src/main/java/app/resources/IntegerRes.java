/*
 * Holds int constants for integer entries under 0x7f0b, with values rising in declaration order.
 * The five default_ fields have no initializers and are set in the static block, so they are read
 * at run time rather than copied into callers.
 */
package app.resources;

public final class IntegerRes {

  public static final int abc_config_activityDefaultDur = 0x7f0b0000;

  public static final int abc_config_activityShortDur = 0x7f0b0001;

  public static final int anim_duration = 0x7f0b0002;

  public static final int animation_default_duration = 0x7f0b0003;

  public static final int app_bar_elevation_anim_duration = 0x7f0b0004;

  /**
   * The value 0x7f0b0005 is skipped between app_bar_elevation_anim_duration and this field.
   */
  public static final int bottom_sheet_slide_duration = 0x7f0b0006;

  public static final int cancel_button_image_alpha = 0x7f0b0007;

  public static final int config_tooltipAnimTime = 0x7f0b0008;

  public static final int default_circle_indicator_orientation;

  public static final int default_title_indicator_footer_indicator_style;

  public static final int default_title_indicator_line_position;

  public static final int default_underline_indicator_fade_delay;

  public static final int default_underline_indicator_fade_length;

  public static final int design_snackbar_text_max_lines = 0x7f0b000e;

  public static final int design_tab_indicator_anim_duration_ms = 0x7f0b000f;

  /**
   * 0x7f0b0010 is skipped here, as are 0x7f0b0013 and 0x7f0b0015 further down.
   */
  public static final int exo_media_button_opacity_percentage_disabled = 0x7f0b0011;

  public static final int exo_media_button_opacity_percentage_enabled = 0x7f0b0012;

  public static final int hide_password_duration = 0x7f0b0014;

  public static final int mtrl_btn_anim_delay_ms = 0x7f0b0016;

  public static final int mtrl_btn_anim_duration_ms = 0x7f0b0017;

  public static final int mtrl_chip_anim_duration = 0x7f0b0018;

  public static final int mtrl_tab_indicator_anim_duration_ms = 0x7f0b0019;

  public static final int show_password_duration = 0x7f0b001a;

  /**
   * Values jump from 0x7f0b001a to 0x7f0b001f.
   */
  public static final int status_bar_notification_info_maxnum = 0x7f0b001f;

  static {
    // These fill 0x7f0b0009 to 0x7f0b000d, the run between config_tooltipAnimTime and
    // design_snackbar_text_max_lines.
    default_circle_indicator_orientation = 0x7f0b0009;
    default_title_indicator_footer_indicator_style = 0x7f0b000a;
    default_title_indicator_line_position = 0x7f0b000b;
    default_underline_indicator_fade_delay = 0x7f0b000c;
    default_underline_indicator_fade_length = 0x7f0b000d;
  }
}
