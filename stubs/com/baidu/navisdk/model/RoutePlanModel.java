/*
 * Stand-in for the navigation engine: the model of the planned route (the nodes it was planned
 * through, its total distance in metres and time in seconds).
 */
package com.baidu.navisdk.model;

import android.content.Context;

import com.baidu.navisdk.model.datastruct.RoutePlanNode;

import java.util.ArrayList;

public class RoutePlanModel {
	/** The nodes of the route being guided. */
	public static ArrayList<RoutePlanNode> sNavNodeList = new ArrayList<RoutePlanNode>();

	private ArrayList<RoutePlanNode> mRouteInput = new ArrayList<RoutePlanNode>();
	private RoutePlanNode mPointSelectNode;
	private int mTotalDistance;
	private int mTotalTime;

	public synchronized void setRouteResult(ArrayList<RoutePlanNode> nodes, int distance, int time) {
		mRouteInput = new ArrayList<RoutePlanNode>(nodes);
		mTotalDistance = distance;
		mTotalTime = time;
	}

	public synchronized ArrayList<RoutePlanNode> getRouteInput() {
		return new ArrayList<RoutePlanNode>(mRouteInput);
	}

	public synchronized RoutePlanNode getStartNode() {
		return mRouteInput.isEmpty() ? null : mRouteInput.get(0);
	}

	public synchronized RoutePlanNode getEndNode() {
		return mRouteInput.isEmpty() ? null : mRouteInput.get(mRouteInput.size() - 1);
	}

	/** Total distance of the route in metres. */
	public synchronized int getTotalDistance() {
		return mTotalDistance;
	}

	/** Total time of the route in seconds. */
	public synchronized int getTotalTime() {
		return mTotalTime;
	}

	/** The node last picked on the map; the end node when none was picked. */
	public synchronized RoutePlanNode getPointSelectNode() {
		return mPointSelectNode != null ? mPointSelectNode : getEndNode();
	}

	public synchronized void setPointSelectNode(RoutePlanNode node) {
		mPointSelectNode = node;
	}

	public String getStartName(Context context, boolean withDescription) {
		return getNodeName(context, getStartNode(), withDescription);
	}

	public String getEndName(Context context, boolean withDescription) {
		return getNodeName(context, getEndNode(), withDescription);
	}

	/** The node's name (with its description after it when asked); "地图上的点" when unnamed. */
	public String getNodeName(Context context, RoutePlanNode node, boolean withDescription) {
		if (node == null) {
			return "";
		}
		String name = node.mName == null || node.mName.length() == 0 ? "地图上的点" : node.mName;
		if (withDescription && node.mDescription != null && node.mDescription.length() > 0) {
			name += "(" + node.mDescription + ")";
		}
		return name;
	}
}
