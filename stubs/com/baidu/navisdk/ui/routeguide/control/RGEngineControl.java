/*
 * Stand-in for the navigation engine: the route guide's control over the guider and planner.
 * Route totals and the first leg come from the planned route (RoutePlanModel); the car is the
 * guider's car point, else the last valid fix. Adding a via point, setting a new end or asking
 * for the return route plans again from the car through the nodes given.
 */
package com.baidu.navisdk.ui.routeguide.control;

import com.baidu.navisdk.comapi.geolocate.BNGeoLocateManager;
import com.baidu.navisdk.comapi.poisearch.BNPoiSearcher;
import com.baidu.navisdk.comapi.routeguide.BNRouteGuider;
import com.baidu.navisdk.comapi.routeplan.BNRoutePlaner;
import com.baidu.navisdk.model.NaviDataEngine;
import com.baidu.navisdk.model.RoutePlanModel;
import com.baidu.navisdk.model.datastruct.RoutePlanNode;
import com.baidu.navisdk.model.datastruct.SearchPoi;
import com.baidu.nplatform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;

public class RGEngineControl {
	/** Turn types of the first leg: straight on, destination ahead. */
	private static final int TURN_FRONT = 0;
	private static final int TURN_DEST = 19;

	private static RGEngineControl sInstance;

	public static synchronized RGEngineControl getInstance() {
		if (sInstance == null) {
			sInstance = new RGEngineControl();
		}
		return sInstance;
	}

	private RoutePlanModel model() {
		return (RoutePlanModel) NaviDataEngine.getInstance().getModel("RoutePlanModel");
	}

	public int getTotalDistance() {
		return model().getTotalDistance();
	}

	public int getTotalTime() {
		return model().getTotalTime();
	}

	/** Metres from the route's start to its second node. */
	public int getFirstRemainDist() {
		ArrayList<RoutePlanNode> nodes = model().getRouteInput();
		if (nodes.size() < 2) {
			return 0;
		}
		return (int) Math.round(BNPoiSearcher.distance(nodes.get(0).mGeoPoint, nodes.get(1).mGeoPoint));
	}

	public String getFirstRoadName() {
		ArrayList<RoutePlanNode> nodes = model().getRouteInput();
		return nodes.size() < 2 ? "" : model().getNodeName(null, nodes.get(1), false);
	}

	public int getFirstTurnType() {
		return model().getRouteInput().size() == 2 ? TURN_DEST : TURN_FRONT;
	}

	/** The car's point; an invalid point when none is known. */
	public GeoPoint getCarGeoPoint() {
		GeoPoint car = BNRouteGuider.getInstance().getCarPoint();
		if (car == null) {
			car = BNGeoLocateManager.getInstance().getLastValidLocation();
		}
		return car == null ? new GeoPoint() : car;
	}

	private RoutePlanNode carNode() {
		GeoPoint car = getCarGeoPoint();
		return new RoutePlanNode(car.getLatitudeE6(), car.getLongitudeE6(), 4, "我的位置", "");
	}

	/** Car, the via point, then the route's nodes after its start. */
	private boolean planWithVia(RoutePlanNode via) {
		ArrayList<RoutePlanNode> nodes = model().getRouteInput();
		ArrayList<RoutePlanNode> input = new ArrayList<RoutePlanNode>();
		input.add(carNode());
		input.add(via);
		if (nodes.size() > 1) {
			input.addAll(nodes.subList(1, nodes.size()));
		}
		return BNRoutePlaner.getInstance().setPointsToCalcRoute(input, 0);
	}

	public boolean addViaPtToCalcRoute(SearchPoi poi) {
		return planWithVia(new RoutePlanNode(poi.mViewPoint.getLatitudeE6(),
				poi.mViewPoint.getLongitudeE6(), 4, poi.mName, poi.mAddress));
	}

	public boolean addViaPtToCalcRoute(GeoPoint point) {
		return planWithVia(new RoutePlanNode(point.getLatitudeE6(), point.getLongitudeE6(), 4, "", ""));
	}

	/** Car, the route's via points, then the new end. */
	public boolean setEndPtToCalcRoute(GeoPoint point) {
		ArrayList<RoutePlanNode> nodes = model().getRouteInput();
		ArrayList<RoutePlanNode> input = new ArrayList<RoutePlanNode>();
		input.add(carNode());
		if (nodes.size() > 2) {
			input.addAll(nodes.subList(1, nodes.size() - 1));
		}
		input.add(new RoutePlanNode(point.getLatitudeE6(), point.getLongitudeE6(), 4, "", ""));
		return BNRoutePlaner.getInstance().setPointsToCalcRoute(input, 0);
	}

	/** From the car back to the route's start. */
	public boolean calcReturnRoute() {
		RoutePlanNode start = model().getStartNode();
		if (start == null) {
			return false;
		}
		ArrayList<RoutePlanNode> input = new ArrayList<RoutePlanNode>();
		input.add(carNode());
		input.add(start);
		return BNRoutePlaner.getInstance().setPointsToCalcRoute(input, 0);
	}
}
