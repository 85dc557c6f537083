/*
 * Holds int constants for boolean entries, with values running from 0x7f050000 to 0x7f050008 and
 * no gaps. The five fields without initializers get their values in the static block, so unlike
 * the others they are not inlined into referencing classes.
 */
package app.resources;

public final class BoolRes {

  public static final int abc_action_bar_embed_tabs = 0x7f050000;

  public static final int abc_allow_stacked_button_bar = 0x7f050001;

  public static final int abc_config_actionMenuItemAllCaps = 0x7f050002;

  public static final int default_circle_indicator_centered;

  public static final int default_circle_indicator_snap;

  public static final int default_line_indicator_centered;

  public static final int default_title_indicator_selected_bold;

  public static final int default_underline_indicator_fades;

  public static final int mtrl_btn_textappearance_all_caps = 0x7f050008;

  static {
    // Assigned in declaration order, covering 0x7f050003 through 0x7f050007.
    default_circle_indicator_centered = 0x7f050003;
    default_circle_indicator_snap = 0x7f050004;
    default_line_indicator_centered = 0x7f050005;
    default_title_indicator_selected_bold = 0x7f050006;
    default_underline_indicator_fades = 0x7f050007;
  }
}
