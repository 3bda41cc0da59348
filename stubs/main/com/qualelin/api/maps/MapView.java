/*
 * Stand-in for the map SDK's MapView. No tiles (the SDK cannot be had): a plain background with the overlays
 * drawn simply. Touch: a tap goes to the topmost marker under it (icon box, anchor-aware), then to a polyline
 * within 10 px, else to the map click listener; a long press to the long-click listener; a drag pans the
 * camera and ends with onCameraChangeFinish.
 */
package com.qualelin.api.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.location.Location;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.qualelin.api.maps.model.CameraPosition;
import com.qualelin.api.maps.model.Circle;
import com.qualelin.api.maps.model.LatLng;
import com.qualelin.api.maps.model.Marker;
import com.qualelin.api.maps.model.Overlay;
import com.qualelin.api.maps.model.Polygon;
import com.qualelin.api.maps.model.Polyline;

import java.util.List;

public class MapView extends FrameLayout {
    private final MapController map;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float downX, downY, lastX, lastY;
    private boolean dragging, longPressed;
    private final Runnable longPress = new Runnable() {
        public void run() {
            longPressed = true;
            if (map.longClickListener != null) map.longClickListener.onMapLongClick(at(downX, downY));
        }
    };

    public MapView(Context context, MapOptions options) {
        super(context);
        map = new MapController(this);
        setWillNotDraw(false);
        setClickable(true);
    }

    public MapController getMap() {
        return map;
    }

    public void onCreate(Bundle state) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        map.destroy();
    }

    public void onLowMemory() {
    }

    private LatLng at(float x, float y) {
        return map.getProjection().fromScreenLocation(new Point((int) x, (int) y));
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = e.getX();
                downY = lastY = e.getY();
                dragging = longPressed = false;
                postDelayed(longPress, ViewConfiguration.getLongPressTimeout());
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.hypot(e.getX() - downX, e.getY() - downY) > slop) {
                    dragging = true;
                    removeCallbacks(longPress);
                }
                if (dragging) {
                    CameraPosition c = map.getCameraPosition();
                    Point centre = map.getProjection().toScreenLocation(c.target);
                    LatLng t = at(centre.x - (e.getX() - lastX), centre.y - (e.getY() - lastY));
                    map.setCamera(t, c.zoom, false);
                    lastX = e.getX();
                    lastY = e.getY();
                }
                return true;
            case MotionEvent.ACTION_UP:
                removeCallbacks(longPress);
                if (dragging) map.cameraChangeFinished();
                else if (!longPressed) tap(e.getX(), e.getY());
                return true;
            case MotionEvent.ACTION_CANCEL:
                removeCallbacks(longPress);
                if (dragging) map.cameraChangeFinished();
                return true;
        }
        return super.onTouchEvent(e);
    }

    private void tap(float x, float y) {
        List<Overlay> l = map.sortedOverlays();
        for (int i = l.size() - 1; i >= 0; i--) {
            Overlay o = l.get(i);
            if (o instanceof Marker && markerHit((Marker) o, x, y)) {
                if (map.markerClickListener != null && map.markerClickListener.onMarkerClick((Marker) o)) return;
                break;
            }
        }
        for (int i = l.size() - 1; i >= 0; i--) {
            Overlay o = l.get(i);
            if (o instanceof Polyline && near((Polyline) o, x, y, 10 * getResources().getDisplayMetrics().density)) {
                if (map.polylineClickListener != null) map.polylineClickListener.onPolylineClick((Polyline) o);
                return;
            }
        }
        if (map.clickListener != null) map.clickListener.onMapClick(at(x, y));
    }

    private boolean markerHit(Marker m, float x, float y) {
        float[] box = iconBox(m);
        return box != null && x >= box[0] && x <= box[2] && y >= box[1] && y <= box[3];
    }

    /** left, top, right, bottom of the marker's icon on screen; an icon without a bitmap counts as 20x20 dp. */
    private float[] iconBox(Marker m) {
        Point p = map.getProjection().toScreenLocation(m.getPosition());
        Bitmap b = m.getIcon() == null ? null : m.getIcon().getBitmap(getContext());
        float d = getResources().getDisplayMetrics().density;
        float w = b != null ? b.getWidth() : 20 * d, h = b != null ? b.getHeight() : 20 * d;
        float left = p.x - m.getAnchorU() * w, top = p.y - m.getAnchorV() * h;
        return new float[]{left, top, left + w, top + h};
    }

    private boolean near(Polyline pl, float x, float y, float tol) {
        List<LatLng> pts = pl.getPoints();
        Point a = null;
        for (LatLng ll : pts) {
            Point b = map.getProjection().toScreenLocation(ll);
            if (a != null && segDist(x, y, a, b) <= tol) return true;
            a = b;
        }
        return pts.size() == 1 && Math.hypot(a.x - x, a.y - y) <= tol;
    }

    private static double segDist(float x, float y, Point a, Point b) {
        double dx = b.x - a.x, dy = b.y - a.y, len = dx * dx + dy * dy;
        double t = len == 0 ? 0 : Math.max(0, Math.min(1, ((x - a.x) * dx + (y - a.y) * dy) / len));
        return Math.hypot(a.x + t * dx - x, a.y + t * dy - y);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(Color.rgb(236, 234, 226));
        Projection pr = map.getProjection();
        for (Overlay o : map.sortedOverlays()) {
            if (o instanceof Polygon) {
                Polygon pg = (Polygon) o;
                Path path = path(pg.getPoints(), pr, true);
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(pg.getFillColor());
                canvas.drawPath(path, paint);
                stroke(canvas, path, pg.getStrokeColor(), pg.getStrokeWidth());
            } else if (o instanceof Polyline) {
                Polyline pl = (Polyline) o;
                stroke(canvas, path(pl.getPoints(), pr, false), pl.getColor(), pl.getWidth());
            } else if (o instanceof Circle) {
                Circle c = (Circle) o;
                if (c.getCenter() == null) continue;
                Point p = pr.toScreenLocation(c.getCenter());
                double mpp = 156543.03392 * Math.cos(Math.toRadians(c.getCenter().latitude)) / Math.pow(2, map.getCameraPosition().zoom);
                float r = (float) (c.getRadius() / mpp);
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(c.getFillColor());
                canvas.drawCircle(p.x, p.y, r, paint);
                paint.setStyle(Paint.Style.STROKE);
                paint.setColor(c.getStrokeColor());
                paint.setStrokeWidth(c.getStrokeWidth());
                canvas.drawCircle(p.x, p.y, r, paint);
            } else if (o instanceof Marker) {
                Marker m = (Marker) o;
                float[] box = iconBox(m);
                Bitmap b = m.getIcon() == null ? null : m.getIcon().getBitmap(getContext());
                if (b != null) {
                    canvas.drawBitmap(b, box[0], box[1], null);
                } else {
                    paint.setStyle(Paint.Style.FILL);
                    paint.setColor(Color.RED);
                    canvas.drawRect(box[0], box[1], box[2], box[3], paint);
                }
                if (m.isInfoWindowShown() && m.getTitle() != null) {
                    paint.setColor(Color.BLACK);
                    paint.setTextSize(14 * getResources().getDisplayMetrics().density);
                    String s = m.getTitle() + (m.getSnippet() == null ? "" : " " + m.getSnippet());
                    canvas.drawText(s, box[0], box[1] - 4, paint);
                }
            }
        }
        Location loc = map.getMyLocation();
        if (loc != null) {
            Point p = pr.toScreenLocation(new LatLng(loc.getLatitude(), loc.getLongitude()));
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.BLUE);
            canvas.drawCircle(p.x, p.y, 6 * getResources().getDisplayMetrics().density, paint);
        }
    }

    private void stroke(Canvas canvas, Path path, int color, float width) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(color);
        paint.setStrokeWidth(width);
        canvas.drawPath(path, paint);
    }

    private static Path path(List<LatLng> pts, Projection pr, boolean close) {
        Path path = new Path();
        for (int i = 0; i < pts.size(); i++) {
            Point p = pr.toScreenLocation(pts.get(i));
            if (i == 0) path.moveTo(p.x, p.y);
            else path.lineTo(p.x, p.y);
        }
        if (close) path.close();
        return path;
    }

    Bitmap snapshot() {
        Bitmap b = Bitmap.createBitmap(Math.max(1, getWidth()), Math.max(1, getHeight()), Bitmap.Config.ARGB_8888);
        draw(new Canvas(b));
        return b;
    }
}
