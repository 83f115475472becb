package com.baidu.navisdk.ui.cruise.view;

import com.baidu.navisdk.ui.routeguide.subview.BNavR;

/**
 * Icon tables of the cruiser: camera and hazard icons by assist type, and the assist sub-type
 * icons. They are the route guide's assist icons.
 */
public class BCruiserR {
	/**
	 * These name BNavR's own arrays, not copies, so a write to an element shows in both tables.
	 */
	public static final int[] CAMERA_ICON_ID = BNavR.ASSIST_ICON_ID;
	public static final int[] JointTypeIResID = BNavR.JointTypeIResID;
	public static final int[] BlindBendTypeIResID = BNavR.BlindBendTypeIResID;
	public static final int[] SlopTypeIResID = BNavR.SlopTypeIResID;
	public static final int[] RockFallTypeIResID = BNavR.RockFallTypeIResID;
	public static final int[] NarrowTypeIResID = BNavR.NarrowTypeIResID;
}
