// Stand-in for the Baidu Map SDK 2.x MKDrivingRouteResult: the searched start/end nodes and the plans found.
package com.baidu.mapapi.search;

public class MKDrivingRouteResult {
	private final MKPlanNode start, end;
	private final MKRoutePlan[] plans;

	MKDrivingRouteResult(MKPlanNode start, MKPlanNode end, MKRoutePlan... plans) { this.start = start; this.end = end; this.plans = plans; }

	public MKPlanNode getStart() { return start; }
	public MKPlanNode getEnd() { return end; }
	public int getNumPlan() { return plans.length; }
	public MKRoutePlan getPlan(int index) { return plans[index]; }
}
