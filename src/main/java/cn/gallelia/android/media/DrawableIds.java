/*
 * Maps names to fixed int values for the media package and holds nothing else: no methods, no
 * mutable state and no required call order. Every field is a static final int set from a literal,
 * so each is a compile-time constant that callers copy into their own class files; changing a
 * value here without rebuilding every user leaves those users on the old number. Reading a field
 * does not run class initialization. Values rise strictly in declaration order, with gaps, so no
 * two fields here share a value.
 */
package cn.gallelia.android.media;

/**
 * Final with no declared constructor, so it cannot be subclassed, but the implicit public
 * no-argument constructor still allows instances, and those carry no instance state.
 */
public final class DrawableIds {
	/**
	 * The bw_ fields here share the prefix with bw_ fields in DubbingDrawables but no value, since
	 * every number in this class is above 2131232041, the largest there.
	 */
	public static final int bw_ic_close_black = 2131689489;
	public static final int bw_ic_recommend_placeholder_circle = 2131689493;
	public static final int bw_ic_recommend_placeholder_land = 2131689494;
	public static final int bw_ic_recommend_placeholder_portrait = 2131689495;
	public static final int bw_ic_recommend_placeholder_square = 2131689496;
	public static final int dub_all_dub_gray = 2131689498;
	public static final int dub_all_dub_purple = 2131689499;
	public static final int dub_back = 2131689500;
	public static final int dub_banner = 2131689501;
	public static final int dub_delete_complete = 2131689502;
	public static final int dub_delete_draft = 2131689503;
	public static final int dub_guide = 2131689504;
	public static final int dub_guide_close = 2131689505;
	public static final int dub_guide_img = 2131689506;
	public static final int dub_hot_dub = 2131689507;
	public static final int dub_ic_avatar_default = 2131689508;
	public static final int dub_ic_more = 2131689509;
	public static final int dub_main_dub_number = 2131689510;
	public static final int dub_main_play = 2131689511;
	public static final int dub_media_back = 2131689512;
	public static final int dub_media_full_activated = 2131689513;
	public static final int dub_media_full_normal = 2131689514;
	public static final int dub_media_pause = 2131689515;
	public static final int dub_media_play = 2131689516;
	public static final int dub_media_scrubber = 2131689517;
	public static final int dub_progress_mux = 2131689518;
	/**
	 * The six dub_progress_upload_download fields run consecutively from 2131689519 to 2131689524,
	 * so the n-th equals the first plus n minus 1; for n = 4 that is 2131689519 + 3 = 2131689522,
	 * matching _4. Code that relies on that arithmetic depends on the run staying unbroken.
	 */
	public static final int dub_progress_upload_download_1 = 2131689519;
	public static final int dub_progress_upload_download_2 = 2131689520;
	public static final int dub_progress_upload_download_3 = 2131689521;
	public static final int dub_progress_upload_download_4 = 2131689522;
	public static final int dub_progress_upload_download_5 = 2131689523;
	public static final int dub_progress_upload_download_6 = 2131689524;
	/**
	 * The _0 to _2 fields of dub_raw_play hold 2131689525 to 2131689527 and those of
	 * dub_record_play hold 2131689529 to 2131689531; dub_record at 2131689528 sits between the two
	 * runs, so one offset cannot step from one run into the other.
	 */
	public static final int dub_raw_play_0 = 2131689525;
	public static final int dub_raw_play_1 = 2131689526;
	public static final int dub_raw_play_2 = 2131689527;
	public static final int dub_record = 2131689528;
	public static final int dub_record_play_0 = 2131689529;
	public static final int dub_record_play_1 = 2131689530;
	public static final int dub_record_play_2 = 2131689531;
	public static final int dub_score_bg_activated = 2131689532;
	public static final int dub_score_bg_normal = 2131689533;
	public static final int dub_sentence_flag = 2131689534;
	public static final int dub_share_wx_friends = 2131689535;
	public static final int dub_share_wx_moments = 2131689536;
	public static final int dub_view_action_shadow = 2131689537;
	public static final int dub_view_action_shadow_main = 2131689538;
	public static final int dub_view_score_empty = 2131689539;
	public static final int dub_view_score_full = 2131689540;
	public static final int dub_view_score_half = 2131689541;
	public static final int dub_view_state_holder_empty = 2131689542;
	public static final int exo_ic_replay = 2131689543;
	public static final int guide_danny = 2131689544;
	/**
	 * Values skip here, from guide_danny at 2131689544 to 2131689546, and again before
	 * ic_lesson_video_pause at 2131689554; numbers in such gaps belong to no field in this class,
	 * so a reverse lookup by value finds no name for them.
	 */
	public static final int ic_close_black_24dp = 2131689546;
	public static final int ic_empty = 2131689547;
	public static final int ic_home_logo = 2131689548;
	public static final int ic_launcher = 2131689549;
	public static final int ic_launcher_share = 2131689550;
	public static final int ic_lesson_video_pause = 2131689554;
	public static final int ic_net_error = 2131689557;
	public static final int ic_parentlock_danny = 2131689558;
	public static final int ic_pause_black_24dp = 2131689559;
	public static final int ic_placeholder = 2131689560;
	public static final int ic_play_arrow_black_24dp = 2131689561;
	public static final int ic_playview_pause = 2131689564;
	public static final int ic_playview_play = 2131689565;
	public static final int ic_right_arrow_white = 2131689569;
	public static final int ic_skip_next_black_24dp = 2131689570;
	public static final int ic_skip_previous_black_24dp = 2131689571;
	public static final int ic_stat_music_notify_icon = 2131689572;
	public static final int ic_x_close = 2131689576;
	public static final int share_award = 2131689578;
	public static final int share_award_disable = 2131689579;
	public static final int share_wx_friends = 2131689580;
	public static final int share_wx_moments = 2131689581;
	public static final int video_back = 2131689583;
	/**
	 * video_enlarge also exists in DubbingDrawables with 2131232034 instead of 2131689584, so
	 * after static-importing both, an unqualified use is ambiguous and fails to compile; each use
	 * must name its class to pick the intended value.
	 */
	public static final int video_enlarge = 2131689584;
}
