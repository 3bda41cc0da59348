/*
 * Route-direction listener that PanoramaRenderer's constructor gives to RouteOverlay; it keeps a
 * reference to that renderer.
 */
package com.qualelin.panorama.frame;

class RouteDirectListener
        implements com.qualelin.panorama.arrow.RouteOverlay.OnRouteDirectListener {
    final PanoramaRenderer renderer;
    
	RouteDirectListener(PanoramaRenderer panoramaRenderer) {
        this.renderer = panoramaRenderer;
    }

}
