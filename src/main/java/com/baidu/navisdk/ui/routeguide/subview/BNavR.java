/*
 * Maps the engine's turn and assist type codes to drawable resource ids. The tables are
 * positional: a code is used directly as an index, so the entry order must match the engine's
 * numbering. The turn table holds 20 regular icons, the same 20 again as _s variants, and a final
 * left-front-straight pair. The assist table has 16 entries, and each sub-type table is indexed by
 * its own small code. Only getTurnIconId guards its index; the other arrays are read directly by
 * callers.
 */
package com.baidu.navisdk.ui.routeguide.subview;

import com.example.pmyihang.R;

/**
 * Drawable tables of the route guide: turn icons by the engine's turn type, assist icons by
 * assist type, and the icons of the assist sub types (indexed through RouteGuideParams).
 */
public class BNavR {

	/** Turn icons, indexed by turn type */
	public static final int[] gTurnIconID = {
			R.drawable.rg_turn_front,
			R.drawable.rg_turn_right_front,
			R.drawable.rg_turn_right,
			R.drawable.rg_turn_right_back,
			R.drawable.rg_turn_back,
			R.drawable.rg_turn_left_back,
			R.drawable.rg_turn_left,
			R.drawable.rg_turn_left_front,
			R.drawable.rg_turn_ring,
			R.drawable.rg_turn_ring_out,
			R.drawable.rg_turn_left_side,
			R.drawable.rg_turn_right_side,
			R.drawable.rg_turn_left_side_main,
			R.drawable.rg_turn_branch_left_main,
			R.drawable.rg_turn_right_side_main,
			R.drawable.rg_turn_branch_right_main,
			R.drawable.rg_turn_center_main,
			R.drawable.rg_turn_branch_left,
			R.drawable.rg_turn_branch_right,
			R.drawable.rg_turn_dest,
			R.drawable.rg_turn_front_s,
			R.drawable.rg_turn_right_front_s,
			R.drawable.rg_turn_right_s,
			R.drawable.rg_turn_right_back_s,
			R.drawable.rg_turn_back_s,
			R.drawable.rg_turn_left_back_s,
			R.drawable.rg_turn_left_s,
			R.drawable.rg_turn_left_front_s,
			R.drawable.rg_turn_ring_s,
			R.drawable.rg_turn_ring_out_s,
			R.drawable.rg_turn_left_side_s,
			R.drawable.rg_turn_right_side_s,
			R.drawable.rg_turn_left_side_main_s,
			R.drawable.rg_turn_branch_left_main_s,
			R.drawable.rg_turn_right_side_main_s,
			R.drawable.rg_turn_branch_right_main_s,
			R.drawable.rg_turn_center_main_s,
			R.drawable.rg_turn_branch_left_s,
			R.drawable.rg_turn_branch_right_s,
			R.drawable.rg_turn_dest_s,
			R.drawable.rg_turn_left_front_straight,
			R.drawable.rg_turn_left_front_straight_s };

	/** Assist icons, indexed by assist type (0 joint ... 13 narrow ...) */
	public static final int[] ASSIST_ICON_ID = {
			R.drawable.rg_assist_joint,
			R.drawable.rg_assist_tunnel,
			R.drawable.rg_assist_bridge,
			R.drawable.rg_assist_railway,
			R.drawable.rg_assist_blind_bend,
			R.drawable.rg_assist_slope,
			R.drawable.rg_assist_rockfall,
			R.drawable.rg_assist_accident,
			R.drawable.rg_assist_speed_camera,
			R.drawable.rg_assist_light_camera,
			R.drawable.rg_assist_peccancy_camera,
			R.drawable.rg_assist_children,
			R.drawable.rg_assist_honk,
			R.drawable.rg_assist_narrow,
			R.drawable.rg_assist_slip,
			R.drawable.rg_assist_crosswind };

	/** Joint: left merge, right merge */
	public static final int[] JointTypeIResID = {
			R.drawable.rg_assist_joint_left,
			R.drawable.rg_assist_joint_right };

	/** Blind bend: left, right, reverse */
	public static final int[] BlindBendTypeIResID = {
			R.drawable.rg_assist_blind_bend_left,
			R.drawable.rg_assist_blind_bend_right,
			R.drawable.rg_assist_blind_bend_continuous };

	/** Slope: up, down */
	public static final int[] SlopTypeIResID = {
			R.drawable.rg_assist_slope_up,
			R.drawable.rg_assist_slope_down };

	/** Rock fall: left, right */
	public static final int[] RockFallTypeIResID = {
			R.drawable.rg_assist_rockfall_left,
			R.drawable.rg_assist_rockfall_right };

	/** Narrow road: both sides, left, right */
	public static final int[] NarrowTypeIResID = {
			R.drawable.rg_assist_narrow_both,
			R.drawable.rg_assist_narrow_left,
			R.drawable.rg_assist_narrow_right };

	/**
	 * Turn icon of a turn type; a type outside the table shows the straight-on icon.
	 */
	public static int getTurnIconId(int turnType) {
		// A negative or too-large code falls back to index 0 instead of throwing. For example, 42
		// is out of range because the table has 42 entries.
		if (turnType < 0 || turnType >= gTurnIconID.length) {
			return gTurnIconID[0];
		}
		// The valid range is 0 to 41: 0 to 19 are the regular icons, 20 to 39 the _s variants in
		// the same order, and 40 and 41 the left-front-straight pair.
		return gTurnIconID[turnType];
	}
}
