/*
 * Turns a list of RoutePoints into flat textured quads and draws them through GL10. buildRoute
 * walks consecutive point pairs, builds a strip quad, a shorter arrow quad and, at turns, a joint
 * quad, rotates them by the segment yaw relative to a heading, and keeps them as direct
 * FloatBuffers in three lists. It also writes quad corners back into the RoutePoints so each
 * segment attaches to the one before. draw renders those lists with two textures that loadTextures
 * gets from a TextureManager. setTextureManager and setArrowBitmap must come before buildRoute,
 * and setGL before clearBuffers or releaseTextures do anything.
 */
package com.qualelin.panorama.arrow;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.qualelin.TV.Utils.PanoramaUtil;
import com.qualelin.panorama.frame.PanoramaRenderer;
import com.qualelin.panorama.opengl.TextureKey;
import com.qualelin.panorama.opengl.TextureManager;
import com.qualelin.panorama.structs.RoutePoint;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

public class RouteOverlay {
    private final float lineWidth = 0.05F;
    private final float arrowHeight = 0.78F;
    private final float arrowLength = 3.8F;
    private List<RoutePoint> points = new ArrayList<>();
    /**
     * Strip quads from buildRoute, one direct buffer of four x,y,z vertices per kept segment; draw
     * reads shadowVertices at the same index, so both lists must grow together.
     */
    private List<FloatBuffer> arrowVertices = new ArrayList<>();
    /**
     * Joint quads for the corners between segments; only segments with a turn add one, so its
     * indices don't match the two segment lists.
     */
    private List<FloatBuffer> lineVertices = new ArrayList<>();
    private final float arrowSpacing = 2.99F;
    /**
     * This and bkgTextureId hold GL texture ids from the TextureManager; -1 means not loaded, and
     * loadTextures fetches or uploads only while the value is negative.
     */
    private int arrowTextureId = -1;
    private int bkgTextureId = -1;
    /**
     * Arrow quads, one per kept segment, added in the same step as the strip quad in
     * arrowVertices.
     */
    private List<FloatBuffer> shadowVertices = new ArrayList<>();
    private short[] indices = {0, 1, 2, 0, 2, 3, 0, 3, 4, 0, 4, 5, 0, 5, 6};
    private final double minArrowLength = 10.0D;
    private final double startYaw = 0.0D;
    private final double startPitch = 0.0D;
    float[][] altTexCoords = new float[][]{{1.0F, 1.0F, 1.0F, 0.0F, 0.0F, 1.0F, 0.0F, 0.0F}};
    /**
     * One (u,v) pair per quad vertex in buildRoute's order: start corner (0,1) and far corner
     * (0,0) on one side, then start (1,1) and far (1,0) on the other.
     */
    float[][] texCoords = new float[][]{{0.0F, 1.0F, 0.0F, 0.0F, 1.0F, 1.0F, 1.0F, 0.0F}};
    private List<float[]> arrowData = new ArrayList<>();
    private List<float[]> lineData = new ArrayList<>();
    private List<ShortBuffer> indexBuffers = new ArrayList<>();
    private List<FloatBuffer> vertexBuffers = new ArrayList<>();
    private List<Integer> bkgTextureIds = new ArrayList<>();
    private List<Integer> arrowTextureIds = new ArrayList<>();
    private List<float[]> uvData = new ArrayList<>();
    private List<float[]> positionData = new ArrayList<>();
    private List<Integer> shadowTextureIds = new ArrayList<>();
    private List<Integer> pendingIds = new ArrayList<>();
    /**
     * Set by setGL; while null, clearBuffers and releaseTextures do nothing.
     */
    private GL10 gl;
    /**
     * Empty array used as the monitor that clearBuffers synchronizes on.
     */
    protected byte[] lock = new byte[0];
    float[] colors = new float[]{1.0F, 1.0F, 1.0F, 1.0F, 1.0F, 1.0F, 1.0F, 1.0F, 1.0F, 1.0F, 1.0F, 1.0F, 1.0F, 1.0F, 1.0F, 1.0F, 1.0F, 1.0F, 1.0F, 1.0F, 1.0F, 1.0F, 1.0F, 1.0F, 1.0F, 1.0F, 1.0F, 1.0F};
    float[] noColors = new float[]{0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F};
    float[] lineColors = new float[]{1.0F, 1.0F, 1.0F, 1.0E-9F, 1.0F, 1.0F, 1.0F, 1.0E-9F, 1.0F, 1.0F, 1.0F, 1.0E-9F, 1.0F, 1.0F, 1.0F, 1.0E-9F};
    private OnRouteDirectListener directListener;
    public String label = "PLArrows";
    private Bitmap bitmap;
    int scale = 65536;
    private float minX = 9999999.0F;
    private float maxX = -9999999.0F;
    private float minY = 9999999.0F;
    private float maxY = -9999999.0F;
    private float minZ = 9999999.0F;
    private float maxZ = -9999999.0F;
    private Bitmap arrowBitmap;
    private TextureManager textureManager;
    float alpha = 1.0F;
    float offsetX1 = 0.9529F;
    float offsetY1 = 0.5921F;

    // Intersection of the line through (x1, z1)-(x2, z2) with the line through (x3, z3)-(x4, z4).
    private double[] intersect(float x1, float z1, float x2, float z2, float x3, float z3, float x4, float z4) {
        double[] result = new double[2];
        double slope1 = (z1 - z2) / (x1 - x2);
        double intercept1 = (x1 * z2 - x2 * z1) / (x1 - x2);
        double slope2 = (z3 - z4) / (x3 - x4);
        double intercept2 = (x3 * z4 - x4 * z3) / (x3 - x4);
        // Uses the two-point determinant form, so no slope is needed: lines (0,0)-(2,2) and
        // (0,2)-(2,0) give 8/8 for each coordinate, that is (1,1). Parallel lines make the
        // denominator zero, and float division then yields infinity or NaN instead of throwing.
        result[0] = ((x1 - x2) * (x3 * z4 - x4 * z3) - (x3 - x4) * (x1 * z2 - x2 * z1)) / ((x3 - x4) * (z1 - z2) - (x1 - x2) * (z3 - z4));
        result[1] = ((z1 - z2) * (x3 * z4 - x4 * z3) - (x1 * z2 - x2 * z1) * (z3 - z4)) / ((z1 - z2) * (x3 - x4) - (x1 - x2) * (z3 - z4));
        return result;
    }

    /**
     * Each id is looked up only while its cached value is negative, and uploaded only if the
     * manager has nothing under the fixed key. Because the keys are constant, every RouteOverlay
     * using the same TextureManager shares these two textures.
     */
    private void loadTextures() {
        Bitmap source;
        if (this.bkgTextureId < 0) {
            source = this.createBackgroundBitmap();
            TextureKey bkgKey = new TextureKey("streetview_route_bkg");
            if (this.textureManager.getTextureId(bkgKey) == null) {
                this.textureManager.loadTexture(bkgKey, source);
            }

            this.bkgTextureId = this.textureManager.getTextureId(bkgKey);
        }

        if (this.arrowTextureId < 0) {
            // The arrow texture comes from the bitmap given to setArrowBitmap, which must be set
            // before the first upload.
            source = this.arrowBitmap;
            TextureKey arrowKey = new TextureKey("streetview_route_arrow");
            if (this.textureManager.getTextureId(arrowKey) == null) {
                this.textureManager.loadTexture(arrowKey, source);
            }

            this.arrowTextureId = this.textureManager.getTextureId(arrowKey);
        }

    }

    private Bitmap createBackgroundBitmap() {
        // A 32 by 32 bitmap of one colour with alpha 191 of 255 (about 75% opaque), so strips
        // drawn with it stay partly transparent under blending.
        Bitmap background = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(background);
        canvas.drawARGB(191, 99, 184, 255);
        canvas.save(31);
        canvas.restore();
        return background;
    }

    /**
     * Deletes both keyed textures in the manager and resets the cached ids to -1 so the next
     * buildRoute loads them again; does nothing until setGL has supplied a context.
     */
    public void releaseTextures() {
        if (this.gl != null) {
            TextureKey bkgKey = new TextureKey("streetview_route_bkg");
            this.textureManager.deleteTexture(bkgKey);
            TextureKey arrowKey = new TextureKey("streetview_route_arrow");
            this.textureManager.deleteTexture(arrowKey);
            this.bkgTextureId = -1;
            this.arrowTextureId = -1;
        }

    }

    /**
     * The same bitmap is stored in both fields; loadTextures reads arrowBitmap.
     */
    public void setArrowBitmap(Bitmap arrowBitmap) {
        this.arrowBitmap = arrowBitmap;
        this.bitmap = arrowBitmap;
    }

    public void setTextureManager(TextureManager textureManager) {
        this.textureManager = textureManager;
    }

    /**
     * heading, in degrees, is subtracted from each segment's yaw before rotating. The RoutePoint
     * objects are changed in place, with their X/Y/Z and end coordinates replaced by quad corners,
     * so a second call on the same list starts from those corners. A route with fewer than two
     * points gives no quads, but textures are still loaded.
     */
    public void buildRoute(List<RoutePoint> route, double heading) {
        this.clearBuffers();
        // Cleared again here because clearBuffers leaves the lists untouched when no GL context
        // has been set.
        this.arrowVertices.clear();
        this.lineVertices.clear();
        this.shadowVertices.clear();
        int size = route.size();
        double minDistance = 9999999.0D;
        // Index of the last segment start that produced quads; -1 until the first non-degenerate
        // pair, which selects the first-segment placement below.
        int previous = -1;

        for (int index = 0; index < size - 1; ++index) {
            RoutePoint current = route.get(index);
            RoutePoint next = route.get(index + 1);
            float currentX = current.getX();
            float currentY = current.getY();
            float currentZ = current.getZ();
            float nextX = next.getX();
            next.getY();
            float nextZ = next.getZ();
            double currentLon = current.getLongitude();
            double currentLat = current.getLatitude();
            double nextLon = next.getLongitude();
            double nextLat = next.getLatitude();
            // segments whose ends lie on the same position are skipped
            if (!(Math.abs(currentLon - nextLon) < 1.0E-5D) || !(Math.abs(currentLat - nextLat) < 1.0E-5D)) {
                double dxSquared = Math.pow(currentX - nextX, 2.0D);
                // Horizontal length in the x-z plane only, y is ignored. Example: a start at (0,0)
                // and an end at (3,4) give length 5.
                double length = Math.sqrt(Math.pow(currentZ - nextZ, 2.0D) + dxSquared);
                // Strip quad before rotation: 2.99 wide across x (±1.495), flat at the start's y,
                // running from z 0 to -length. Vertex order is start and far corner on the -x
                // side, then start and far on the +x side.
                float[] segment = new float[]{-1.495F, currentY, 0.0F, -1.495F, currentY, (float)(0.0D - length), 1.495F, currentY, 0.0F, 1.495F, currentY, (float)(0.0D - length)};
                float[] joint = new float[]{0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F};
                float[] arrow = new float[]{-1.495F, currentY, 0.0F, -1.495F, currentY, (float)(0.0D - length), 1.495F, currentY, 0.0F, 1.495F, currentY, (float)(0.0D - length)};
                double yaw = PanoramaUtil.getYawByPoints(currentLon, currentLat, nextLon, nextLat);
                // Change in yaw from the previous kept segment; for the first one nothing is
                // subtracted, so turn equals the segment yaw.
                double turn = yaw - (previous >= 0 ? PanoramaUtil.getYawByPoints(route.get(previous).getLongitude(), route.get(previous).getLatitude(), currentLon, currentLat) : 0.0D);
                // Rotation applied to the quads: segment yaw relative to the heading. Example: yaw
                // 30 and heading 350 give -320, which the step below lifts to 40.
                double rotation = yaw - heading;
                // A single add or subtract of 360, so raw values between -360 and 720 end in [0,
                // 360], with 360 itself kept. Example: yaw 10 after a previous yaw of 350 gives
                // -340, then turn 20.
                if (turn < 0.0D) {
                    turn += 360.0D;
                } else if (turn > 360.0D) {
                    turn -= 360.0D;
                }

                if (rotation < 0.0D) {
                    rotation += 360.0D;
                } else if (rotation > 360.0D) {
                    rotation -= 360.0D;
                }

                minDistance = next.getDistance() < minDistance ? next.getDistance() : minDistance;
                // On segments longer than 15 the arrow quad becomes a fixed 10-unit piece from z
                // -5 to -15; shorter segments keep an arrow as long as the strip. Example: length
                // 20 gives the strip 0 to -20 and the arrow -5 to -15.
                if (length > 15.0D) {
                    float stretch = (float)((length - 10.0D) / 15.0D);
                    arrow = new float[]{-1.495F, currentY, -5.0F, -1.495F, currentY, (float)(-5.0F - 10.0D), 1.495F, currentY, -5.0F, 1.495F, currentY, (float)(-5.0F - 10.0D)};
                }

                int vertex;
                // rotate both quads to the segment direction
                for (vertex = 0; vertex < segment.length / 3; ++vertex) {
                    double[] segmentPoint = new double[]{segment[vertex * 3 + 0], segment[vertex * 3 + 1], segment[vertex * 3 + 2], 1.0D};
                    double segmentOriginalX = segmentPoint[0];
                    double[] segmentRotated = MatrixMath.rotate(Math.toRadians(rotation), segmentPoint);
                    segment[vertex * 3 + 0] = (float)segmentRotated[0];
                    segment[vertex * 3 + 1] = (float)segmentRotated[1];
                    segment[vertex * 3 + 2] = (float)segmentRotated[2];
                    double[] arrowPoint = new double[]{arrow[vertex * 3 + 0], arrow[vertex * 3 + 1], arrow[vertex * 3 + 2], 1.0D};
                    double arrowOriginalX = arrowPoint[0];
                    double[] arrowRotated = MatrixMath.rotate(Math.toRadians(rotation), arrowPoint);
                    arrow[vertex * 3 + 0] = (float)arrowRotated[0];
                    arrow[vertex * 3 + 1] = (float)arrowRotated[1];
                    arrow[vertex * 3 + 2] = (float)arrowRotated[2];
                }

                float shiftZ;
                float shiftX;
                // Chooses which corner of the new strip is pinned to a corner saved by the
                // previous segment. For turn strictly between 180 and 360, shiftX works out to
                // segment[0] (current.getX() equals currentX), so the translation below moves
                // vertex 0 onto the stored X/Z corner. Otherwise vertex 2 lands on the stored end
                // corner, since segment[6] - shiftX + currentX equals getEndX().
                if (turn > 180.0D && turn < 360.0D) {
                    shiftX = segment[0] - current.getX() + currentX;
                    shiftZ = segment[2] - current.getZ() + currentZ;
                } else {
                    shiftX = segment[6] - current.getEndX() + currentX;
                    shiftZ = segment[8] - current.getEndZ() + currentZ;
                }

                // Both turn branches apply the same arithmetic; only the shift values chosen above
                // differ, and the arrow moves with the strip.
                for (vertex = 0; vertex < segment.length / 3; ++vertex) {
                    if (previous >= 0) {
                        if (turn > 180.0D && turn < 360.0D) {
                            segment[vertex * 3 + 0] -= shiftX;
                            segment[vertex * 3 + 2] -= shiftZ;
                            segment[vertex * 3 + 0] += currentX;
                            segment[vertex * 3 + 2] += currentZ;
                            arrow[vertex * 3 + 0] -= shiftX;
                            arrow[vertex * 3 + 2] -= shiftZ;
                            arrow[vertex * 3 + 0] += currentX;
                            arrow[vertex * 3 + 2] += currentZ;
                        } else {
                            segment[vertex * 3 + 0] -= shiftX;
                            segment[vertex * 3 + 2] -= shiftZ;
                            segment[vertex * 3 + 0] += currentX;
                            segment[vertex * 3 + 2] += currentZ;
                            arrow[vertex * 3 + 0] -= shiftX;
                            arrow[vertex * 3 + 2] -= shiftZ;
                            arrow[vertex * 3 + 0] += currentX;
                            arrow[vertex * 3 + 2] += currentZ;
                        }
                    } else {
                        // First kept segment: both quads are placed with their rotation origin on
                        // the start point's own x and z, with no corner pinning.
                        segment[vertex * 3 + 0] += currentX;
                        segment[vertex * 3 + 2] += currentZ;
                        arrow[vertex * 3 + 0] += currentX;
                        arrow[vertex * 3 + 2] += currentZ;
                    }
                }

                double[] crossing;
                // joint quad filling the gap to the previous segment
                if (previous >= 0) {
                    // Joint vertices here: strip vertex 2, strip vertex 0, the point where the
                    // strip's edge through vertices 2 and 3 crosses the line through the current
                    // and previous end corners, and the current end corner.
                    if (turn > 180.0D && turn < 360.0D) {
                        crossing = this.intersect(segment[6], segment[8], segment[9], segment[11], current.getEndX(), current.getEndZ(), route.get(previous).getEndX(), route.get(previous).getEndZ());
                        joint[0] = segment[6];
                        joint[1] = segment[7];
                        joint[2] = segment[8];
                        joint[3] = segment[0];
                        joint[4] = segment[1];
                        joint[5] = segment[2];
                        joint[6] = (float)crossing[0];
                        joint[7] = segment[7];
                        joint[8] = (float)crossing[1];
                        joint[9] = route.get(index).getEndX();
                        joint[10] = current.getY();
                        joint[11] = route.get(index).getEndZ();
                    } else {
                        // Mirror case: the crossing uses the edge through vertices 0 and 1 and the
                        // line through the current and previous start corners (X/Z), and the
                        // fourth vertex is the current start corner.
                        crossing = this.intersect(segment[0], segment[2], segment[3], segment[5], current.getX(), current.getZ(), route.get(previous).getX(), route.get(previous).getZ());
                        joint[3] = segment[6];
                        joint[4] = segment[7];
                        joint[5] = segment[8];
                        joint[0] = segment[0];
                        joint[1] = segment[1];
                        joint[2] = segment[2];
                        joint[6] = (float)crossing[0];
                        joint[7] = segment[7];
                        joint[8] = (float)crossing[1];
                        joint[9] = route.get(index).getX();
                        joint[10] = current.getY();
                        joint[11] = route.get(index).getZ();
                    }
                }

                // Only the first kept point takes its corners from its own quad. Every later point is
                // written while it is the far end of the previous segment.
                if (previous < 0) {
                    current.setX(segment[0]);
                    current.setY(segment[1]);
                    current.setZ(segment[2]);
                    current.setEndX(segment[6]);
                    current.setEndY(segment[7]);
                    current.setEndZ(segment[8]);
                }

                // The next point receives the strip's far corners, vertex 1 as X/Y/Z and vertex 3
                // as the end corner; the following segment pins to one of these, which joins
                // consecutive strips.
                next.setX(segment[3]);
                next.setY(segment[4]);
                next.setZ(segment[5]);
                next.setEndX(segment[9]);
                next.setEndY(segment[10]);
                next.setEndZ(segment[11]);
                previous = index;
                // GL reads vertex arrays from direct, native-order buffers; position 0 makes it
                // start at the first float.
                ByteBuffer segmentBytes = ByteBuffer.allocateDirect(segment.length * 4);
                segmentBytes.order(ByteOrder.nativeOrder());
                FloatBuffer segmentBuffer = segmentBytes.asFloatBuffer();
                segmentBuffer.put(segment);
                ((Buffer) segmentBuffer).position(0);
                // The strip quad goes to arrowVertices and the arrow quad to shadowVertices in the
                // same pass, so draw can pair them by index.
                this.arrowVertices.add(segmentBuffer);
                ByteBuffer arrowBytes = ByteBuffer.allocateDirect(arrow.length * 4);
                arrowBytes.order(ByteOrder.nativeOrder());
                FloatBuffer arrowBuffer = arrowBytes.asFloatBuffer();
                arrowBuffer.put(arrow);
                ((Buffer) arrowBuffer).position(0);
                this.shadowVertices.add(arrowBuffer);
                // A joint is kept only when turn is more than 0.5 away from both 0 and 360; turn
                // 0.3 or 359.8 adds none, turn 20 adds one.
                if (Math.abs(turn - 0.0D) > 0.5D && Math.abs(turn - 360.0D) > 0.5D) {
                    ByteBuffer jointBytes = ByteBuffer.allocateDirect(joint.length * 4);
                    jointBytes.order(ByteOrder.nativeOrder());
                    FloatBuffer jointBuffer = jointBytes.asFloatBuffer();
                    jointBuffer.put(joint);
                    ((Buffer) jointBuffer).position(0);
                    this.lineVertices.add(jointBuffer);
                }
            } else if (previous >= 0) {
                // Degenerate pair after a kept segment: the corners are handed on to next
                // unchanged (except end y), so the following segment still pins to the last real
                // corners. Before any kept segment nothing is copied.
                next.setX(current.getX());
                next.setY(current.getY());
                next.setZ(current.getZ());
                next.setEndX(current.getEndX());
                next.setEndZ(current.getEndZ());
            }
        }

        if (this.directListener != null) {
        }

        // Needs textureManager set; runs even when no quads were produced.
        this.loadTextures();
    }

    public void setGL(GL10 gl) {
        this.gl = gl;
    }

    /**
     * Empties the point and quad lists and deletes each id held in the three texture id lists, one
     * glDeleteTextures call per id. Without a GL context nothing happens, not even list clearing.
     * The keyed textures from loadTextures are left alone; releaseTextures handles those.
     */
    public void clearBuffers() {
        synchronized(this.lock) {
            if (this.gl != null) {
                this.pendingIds.clear();
                this.points.clear();
                this.lineVertices.clear();
                this.arrowData.clear();
                this.uvData.clear();
                this.positionData.clear();
                this.shadowVertices.clear();
                this.lineVertices.clear();
                this.arrowVertices.clear();
                int[] textureId = new int[1];

                int position;
                for(position = 0; position < this.bkgTextureIds.size(); ++position) {
                    textureId[0] = this.bkgTextureIds.get(position);
                    this.gl.glDeleteTextures(1, textureId, 0);
                }

                this.bkgTextureIds.clear();

                for(position = 0; position < this.arrowTextureIds.size(); ++position) {
                    textureId[0] = this.arrowTextureIds.get(position);
                    this.gl.glDeleteTextures(1, textureId, 0);
                }

                this.arrowTextureIds.clear();

                for(position = 0; position < this.shadowTextureIds.size(); ++position) {
                    textureId[0] = this.shadowTextureIds.get(position);
                    this.gl.glDeleteTextures(1, textureId, 0);
                }

                this.shadowTextureIds.clear();
            }

        }
    }

    /**
     * Draws in two passes, each inside its own push/pop: first each strip with the background
     * texture followed by its arrow quad with the arrow texture, then the joint quads with the
     * background texture. With no strips it returns after the first pop, skipping joints too. Each
     * glEnable or glDisable before a loop is reversed after it.
     */
    public void draw(GL10 gl) {
        if (PanoramaRenderer.mode == 100) {
        }

        gl.glPushMatrix();
        if (this.arrowVertices.size() == 0) {
            gl.glPopMatrix();
        } else {
            gl.glShadeModel(7425);
            gl.glEnable(3042);
            gl.glBlendFunc(770, 771);
            gl.glDisable(2929);
            gl.glEnable(3553);
            gl.glEnableClientState(32884);
            gl.glEnableClientState(32888);
            // Texture coordinates are the same for every quad, so one buffer serves the whole
            // loop.
            FloatBuffer texBuffer = BufferUtil.toFloatBuffer(this.texCoords[0]);

            for(int position = 0; position < this.arrowVertices.size(); ++position) {
                FloatBuffer vertexBuffer = this.arrowVertices.get(position);
                ((Buffer) vertexBuffer).position(0);
                ByteBuffer colorBytes = ByteBuffer.allocateDirect(64);
                colorBytes.order(ByteOrder.nativeOrder());
                FloatBuffer colorBuffer = colorBytes.asFloatBuffer();
                colorBuffer.put(this.noColors);
                ((Buffer) colorBuffer).position(0);
                gl.glColorPointer(4, 5132, 0, colorBuffer);
                gl.glBindTexture(3553, this.bkgTextureId);
                gl.glVertexPointer(3, 5126, 0, vertexBuffer);
                gl.glTexCoordPointer(2, 5126, 0, texBuffer);
                gl.glDrawArrays(5, 0, 4);
                FloatBuffer shadowBuffer = this.shadowVertices.get(position);
                ((Buffer) shadowBuffer).position(0);
                gl.glColorPointer(4, 5132, 0, colorBuffer);
                gl.glBindTexture(3553, this.arrowTextureId);
                gl.glVertexPointer(3, 5126, 0, shadowBuffer);
                gl.glTexCoordPointer(2, 5126, 0, texBuffer);
                gl.glDrawArrays(5, 0, 4);
            }

            gl.glDisableClientState(32888);
            gl.glDisableClientState(32884);
            gl.glDisableClientState(32885);
            gl.glDisable(3553);
            gl.glDisable(3042);
            gl.glEnable(2929);
            gl.glPopMatrix();
            // Fresh matrix push for the joint pass, popped in either branch below.
            gl.glPushMatrix();
            if (this.lineVertices.size() == 0) {
                gl.glPopMatrix();
            } else {
                gl.glShadeModel(7425);
                gl.glEnable(3042);
                gl.glBlendFunc(770, 771);
                gl.glDisable(2929);
                gl.glEnable(3553);
                gl.glEnableClientState(32884);
                gl.glEnableClientState(32888);
                FloatBuffer lineTexBuffer = BufferUtil.toFloatBuffer(this.texCoords[0]);

                // Joints use the background texture and the same texture coordinates as the
                // strips.
                for(int position = 0; position < this.lineVertices.size(); ++position) {
                    FloatBuffer lineBuffer = this.lineVertices.get(position);
                    ((Buffer) lineBuffer).position(0);
                    ByteBuffer lineColorBytes = ByteBuffer.allocateDirect(64);
                    lineColorBytes.order(ByteOrder.nativeOrder());
                    FloatBuffer lineColorBuffer = lineColorBytes.asFloatBuffer();
                    lineColorBuffer.put(this.noColors);
                    ((Buffer) lineColorBuffer).position(0);
                    gl.glColorPointer(4, 5132, 0, lineColorBuffer);
                    gl.glBindTexture(3553, this.bkgTextureId);
                    gl.glVertexPointer(3, 5126, 0, lineBuffer);
                    gl.glTexCoordPointer(2, 5126, 0, lineTexBuffer);
                    gl.glDrawArrays(5, 0, 4);
                }

                gl.glDisableClientState(32888);
                gl.glDisableClientState(32884);
                gl.glDisableClientState(32885);
                gl.glDisable(3553);
                gl.glDisable(3042);
                gl.glEnable(2929);
                gl.glPopMatrix();
            }
        }
    }

    /**
     * Stores the listener; buildRoute only checks it for null.
     */
    public void setOnRouteDirectListener(OnRouteDirectListener listener) {
        this.directListener = listener;
    }

    /**
     * Interface with no methods.
     */
    public interface OnRouteDirectListener {

    }
}
