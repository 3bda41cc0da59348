package com.qualelin.entity;

import java.util.ArrayList;
import java.util.List;

/** A route: its points and the indices into them that bound the crossing sections. */
public class LDRoute {
    private List<LDRoutePoint> ldRoutePointList = new ArrayList<LDRoutePoint>();
    private List<Integer> crossIndexList = new ArrayList<Integer>();

    public List<LDRoutePoint> getLdRoutePointList() {
        return ldRoutePointList;
    }

    public List<Integer> getCrossIndexList() {
        return crossIndexList;
    }
}
