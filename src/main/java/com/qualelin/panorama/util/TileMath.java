/*
 * Maps viewing angles in degrees onto panorama tiles in two schemes. A pixel grid, sized per level
 * by tileGridSize and tileUvBounds with the level taken from CacheConfig, is searched by
 * findTileIndex; a face-and-part scheme is reached through sectorOf, angleBucket and tileAt. Both
 * bounds methods first split a yaw range crossing 0 or 360 into pieces inside [0, 360].
 */
package com.qualelin.panorama.util;

import java.util.ArrayList;
import java.util.List;

public class TileMath {

    /**
     * Pixel size, width then height; a level divides it by 2^(5-level), so level 3 is 1280x640.
     */
    public static final int[] fullSize = new int[]{5120, 2560};

    public static final int[] tileSize = new int[]{256, 256};

    public static final int[] thumbSize = new int[]{128, 128};

    /**
     * The cast binds before the division, so the angle is truncated first: 44.9 gives 0, 90 gives
     * 2, and exactly 360 stays in the last sector, 7.
     */
    public static int sectorOf(float angle) {
        return Math.min((int) angle / 45, 7);
    }

    /**
     * Scans columns (axis 0) or rows (any other axis) from tileUv and returns the first whose
     * degree range holds the angle, else -1. Ends are inclusive, so a shared edge goes to the
     * lower index: at level 5 columns span 18 degrees and 36 lands in column 1.
     */
    public static int findTileIndex(int[] gridSize, float angle, int axis) {
        int rows = gridSize[1];
        int columns = gridSize[0];
        int index = 0;
        if (axis == 0) {
            while (index < columns) {
                float[] uv = tileUv(0, index);
                float start = uv[0] * 360.0f;
                float end = uv[1] * 360.0f;
                if (angle >= start && angle <= end) {
                    return index;
                }
                index++;
            }
            return -1;
        }
        while (index < rows) {
            float[] uv = tileUv(index, 0);
            float start = uv[2] * 180.0f;
            float end = uv[3] * 180.0f;
            // Rows match 180 minus the angle, so larger angles give lower rows: at level 5, 90
            // lands in row 4 and 60 in row 6.
            if (180.0f - angle >= start && 180.0f - angle <= end) {
                return index;
            }
            index++;
        }
        return -1;
    }

    /**
     * Turns a 30-degree band and a 45-degree sector into face (x) and part (y). Bands 0-1 use face
     * 5, bands 4-5 face 4, with parts from sector lists; bands 2-3 use face sector/2 and part from
     * sector parity, so band 2, sector 5 gives face 2, part 3. Unlisted sectors get part 0.
     */
    public static TileIndex tileAt(int band, int sector) {
        int face = 5;
        int part;
        int half = band / 2;
        int sideFace = sector / 2;
        if (half == 0) {
            if (band == 0 && (sector == 2 || sector == 0 || sector == 7)) {
                part = 0;
            } else if (band == 0 && (sector == 3 || sector == 5 || sector == 6)) {
                part = 1;
            } else if (band == 1 && (sector == 2 || sector == 1 || sector == 7)) {
                part = 2;
            } else if (band == 1 && (sector == 3 || sector == 4 || sector == 6)) {
                part = 3;
            } else {
                part = 0;
            }
        } else if (half == 2) {
            if (band == 4 && (sector == 2 || sector == 0 || sector == 7)) {
                part = 2;
                face = 4;
            } else if (band == 4 && (sector == 3 || sector == 5 || sector == 6)) {
                part = 3;
                face = 4;
            } else if (band == 5 && (sector == 2 || sector == 1 || sector == 7)) {
                part = 0;
                face = 4;
            } else if (band == 5 && (sector == 3 || sector == 4 || sector == 6)) {
                part = 1;
                face = 4;
            } else {
                part = 0;
                face = 4;
            }
        } else if (half != 1) {
            // Bands 6 and up or -2 and below give null; band -1 truncates to half 0.
            return null;
        } else if (band == 3) {
            if (sector == 0 || sector == 2 || sector == 4 || sector == 6) {
                part = 0;
            } else if (sector == 1 || sector == 3 || sector == 5 || sector == 7) {
                part = 1;
            } else {
                part = 0;
            }
            face = sideFace;
        } else if (band == 2) {
            if (sector == 0 || sector == 2 || sector == 4 || sector == 6) {
                part = 2;
            } else if (sector == 1 || sector == 3 || sector == 5 || sector == 7) {
                part = 3;
            } else {
                part = 0;
            }
            face = sideFace;
        } else {
            face = sideFace;
            part = 0;
        }
        return new TileIndex(face, part);
    }

    /**
     * Calls tileAt for every sector and band of each range; null results are dropped but repeats
     * stay, since several sectors share a face and part.
     */
    public static List<TileIndex> tilesForBounds(float[] bounds) {
        List<TileIndex> tiles = new ArrayList<>();
        List ranges = new ArrayList<>();
        // For example {-30, 40, ...} splits into [330, 360] and [0, 40], and {300, 400, ...} into
        // [0, 40] and [300, 360].
        if (bounds[0] < 0.0f) {
            float[] wrapped = new float[4];
            wrapped[0] = bounds[0] + 360.0f;
            wrapped[1] = 360.0f;
            wrapped[2] = bounds[2];
            wrapped[3] = bounds[3];
            ranges.add(wrapped);
            ranges.add(new float[]{0.0f, bounds[1], bounds[2], bounds[3]});
        } else if (bounds[0] >= 0.0f && bounds[1] <= 360.0f) {
            ranges.add(new float[]{bounds[0], bounds[1], bounds[2], bounds[3]});
        } else if (bounds[1] > 360.0f) {
            ranges.add(new float[]{0.0f, bounds[1] - 360.0f, bounds[2], bounds[3]});
            ranges.add(new float[]{bounds[0], 360.0f, bounds[2], bounds[3]});
        }
        int rangeIndex = 0;
        while (rangeIndex < ranges.size()) {
            int startSector = sectorOf(((float[]) ranges.get(rangeIndex))[0]);
            int endSector = sectorOf(((float[]) ranges.get(rangeIndex))[1]);
            int startBand = angleBucket(((float[]) ranges.get(rangeIndex))[2]);
            int endBand = angleBucket(((float[]) ranges.get(rangeIndex))[3]);
            int sector = startSector;
            while (sector <= endSector) {
                for (int band = startBand; band <= endBand; band++) {
                    TileIndex tile = tileAt(band, sector);
                    if (tile != null) {
                        tiles.add(tile);
                    }
                }
                sector++;
            }
            rangeIndex++;
        }
        return tiles;
    }

    /**
     * Splits like tilesForBounds, then adds a TileIndex with row in x and column in y for each
     * grid cell found by findTileIndex.
     */
    public static List<TileIndex> tilesForBoundsWithSizes(int[] gridSize, float[] bounds) {
        List<TileIndex> tiles = new ArrayList<>();
        List ranges = new ArrayList<>();
        if (bounds[0] < 0.0f) {
            float[] wrapped = new float[4];
            wrapped[0] = bounds[0] + 360.0f;
            wrapped[1] = 360.0f;
            wrapped[2] = bounds[2];
            wrapped[3] = bounds[3];
            ranges.add(wrapped);
            ranges.add(new float[]{0.0f, bounds[1], bounds[2], bounds[3]});
        } else if (bounds[0] >= 0.0f && bounds[1] <= 360.0f) {
            ranges.add(new float[]{bounds[0], bounds[1], bounds[2], bounds[3]});
        } else if (bounds[1] > 360.0f) {
            ranges.add(new float[]{0.0f, bounds[1] - 360.0f, bounds[2], bounds[3]});
            ranges.add(new float[]{bounds[0], 360.0f, bounds[2], bounds[3]});
        }
        int rangeIndex = 0;
        while (rangeIndex < ranges.size()) {
            int startColumn = findTileIndex(gridSize, ((float[]) ranges.get(rangeIndex))[0], 0);
            int endColumn = findTileIndex(gridSize, ((float[]) ranges.get(rangeIndex))[1], 0);
            // Start and end pitch swap because findTileIndex flips rows: pitch 60 to 100 at level
            // 5 gives rows 4 to 6.
            int startRow = findTileIndex(gridSize, ((float[]) ranges.get(rangeIndex))[3], 1);
            int endRow = findTileIndex(gridSize, ((float[]) ranges.get(rangeIndex))[2], 1);
            int column = startColumn;
            while (column <= endColumn) {
                for (int row = startRow; row <= endRow; row++) {
                    tiles.add(new TileIndex(row, column));
                }
                column++;
            }
            rangeIndex++;
        }
        return tiles;
    }

    /**
     * Returns {left, right, top, bottom} in UV units. The remainders shift the grid so the short
     * tile comes first and the last row and column end at 1: at level 3 rows span [-0.2, 0.2],
     * [0.2, 0.6] and [0.6, 1].
     */
    public static float[] tileUvBounds(int row, int column, int level) {
        int scale = (int) Math.pow(2.0d, 5 - level);
        int width = fullSize[0] / scale;
        int height = fullSize[1] / scale;
        int[] gridSize = tileGridSize(level);
        int rows = gridSize[1];
        int columns = gridSize[0];
        int heightRemainder = gridSize[2];
        int widthRemainder = gridSize[3];
        float rowOffset = (float) heightRemainder / height;
        float columnOffset = (float) widthRemainder / width;
        float top = (float) (tileSize[1] * row) / height - rowOffset;
        float bottom = (float) (tileSize[1] * (row + 1)) / height - rowOffset;
        float rowEnd = row == rows - 1 ? 1.0f : bottom;
        float left = (float) (tileSize[0] * column) / width - columnOffset;
        float right = (float) (tileSize[0] * (column + 1)) / width - columnOffset;
        if (column == columns - 1) {
            right = 1.0f;
        }
        return new float[]{left, right, top, rowEnd};
    }

    /**
     * Adds a tile for any partial remainder and returns {columns, rows, heightRemainder,
     * widthRemainder}: level 5 gives {20, 10, 0, 0}, level 3 gives {5, 3, 128, 0}.
     */
    public static int[] tileGridSize(int level) {
        int scale = (int) Math.pow(2.0d, 5 - level);
        int columns = fullSize[0] / (tileSize[0] * scale);
        int widthRemainder = fullSize[0] / scale % tileSize[0];
        if (widthRemainder > 0) {
            columns++;
        }
        int rows = fullSize[1] / (tileSize[1] * scale);
        int heightRemainder = fullSize[1] / scale % tileSize[1];
        if (heightRemainder > 0) {
            rows++;
        }
        return new int[]{columns, rows, heightRemainder, widthRemainder};
    }

    /**
     * Thirty-degree bands from [0, 30) as 0 to [150, 180] as 5; negative or larger angles also
     * give 0.
     */
    public static int angleBucket(float angle) {
        return (angle < 0.0f || angle >= 30.0f) ? (angle < 30.0f || angle >= 60.0f) ? (angle < 60.0f || angle >= 90.0f) ? (angle < 90.0f || angle >= 120.0f) ? (angle < 120.0f || angle >= 150.0f) ? (angle < 150.0f || angle > 180.0f) ? 0 : 5 : 4 : 3 : 2 : 1 : 0;
    }

    /**
     * At the initial cache version 0 the grid is one tile spanning [-1, 1] on both axes.
     */
    public static float[] tileUv(int row, int column) {
        return tileUvBounds(row, column, CacheConfig.getCacheVersion());
    }

    /**
     * Holds face and part from tileAt, or row and column from tilesForBoundsWithSizes.
     */
    public static class TileIndex {
        public int x;
        public int y;

        public TileIndex(int x, int y) {
            this.x = x;
            this.y = y;
        }
    }
}
