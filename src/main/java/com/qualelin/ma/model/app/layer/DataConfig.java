package com.qualelin.ma.model.app.layer;

import com.qualelin.ma.model.app.layer.enums.DataTypeE;
import com.qualelin.ma.model.app.layer.enums.LDRangeTypeE;
import com.qualelin.ma.model.app.layer.enums.LayerParamE;
import com.qualelin.ma.model.app.layer.enums.ServerTypeE;
import com.qualelin.ma.model.app.mapview.enums.MapViewParamE;
import com.qualelin.ma.model.javatool.common.Convert;
import com.qualelin.ma.model.javatool.common.GridTool;
import com.qualelin.ma.model.javatool.common.StrTool;

import java.util.HashMap;

/**
 * 图层数据配置：由地图配置（MAP节，键名为LayerParamE/MapViewParamE的名字）生成。
 */
public class DataConfig {

    /** 图层数据来源，未配置时：有LayerServer_Url则为服务器，否则为数据库缓存 */
    public DataTypeE Layer_DataType;
    /** 图层加载范围类型，默认矩形 */
    public LDRangeTypeE Layer_LoadRangeType;
    /** 图层服务类型，默认ArcGis */
    public ServerTypeE LayerServer_Type;

    public String LayerServer_Url;
    public String LayerServer_Col_ObjectID;
    public String LayerServer_Col_ObjCode;
    public String LayerServer_Col_ObjName;
    public String LayerServer_Col_Geom;
    public String LayerServer_WorkSpace;
    public String LayerServer_User;
    public String LayerServer_Pwd;
    public String SymbolServer_Url;

    /** 图标尺寸（像素，0为原图大小） */
    public int SymbolSize;
    /** 图标不存在时使用的图标（图标名） */
    public String UnknowSymbol;
    /** 图层缓存数据库文件（完整路径） */
    public String File_DB;

    private final String symbolDir;
    private final String symbolSuffix;
    private final double[] gridMinMaxXY;
    private final double gridSize;
    private GridTool gridTool;

    public DataConfig(String unused, String mapDir, HashMap<String, String> params) {
        if (params == null) params = new HashMap<String, String>();
        if (mapDir == null) mapDir = "";
        LayerServer_Url = params.get(LayerParamE.LayerServer_Url.name());
        LayerServer_Col_ObjectID = params.get(LayerParamE.LayerServer_Col_ObjectID.name());
        LayerServer_Col_ObjCode = params.get(LayerParamE.LayerServer_Col_ObjCode.name());
        LayerServer_Col_ObjName = params.get(LayerParamE.LayerServer_Col_ObjName.name());
        LayerServer_Col_Geom = params.get(LayerParamE.LayerServer_Col_Geom.name());
        LayerServer_WorkSpace = params.get(LayerParamE.LayerServer_WorkSpace.name());
        LayerServer_User = params.get(LayerParamE.LayerServer_User.name());
        LayerServer_Pwd = params.get(LayerParamE.LayerServer_Pwd.name());
        SymbolServer_Url = params.get(LayerParamE.SymbolServer_Url.name());

        Layer_DataType = parse(DataTypeE.class, params.get(LayerParamE.Layer_DataType.name()),
                isEmpty(LayerServer_Url) ? DataTypeE.DBCache : DataTypeE.Server);
        Layer_LoadRangeType = parse(LDRangeTypeE.class, params.get(LayerParamE.Layer_LoadRangeType.name()), LDRangeTypeE.Rect);
        LayerServer_Type = parse(ServerTypeE.class, params.get(LayerParamE.LayerServer_Type.name()), ServerTypeE.ArcGis);

        SymbolSize = Convert.parseInt(params.get(LayerParamE.Symbol_Size.name()), 0);
        UnknowSymbol = params.get(LayerParamE.Symbol_Unknow.name());
        String dir = params.get(LayerParamE.Symbol_Dir.name());
        symbolDir = isEmpty(dir) ? mapDir + "symbol/" : dir;
        String suffix = params.get(LayerParamE.Symbol_Suffix.name());
        symbolSuffix = isEmpty(suffix) ? ".png" : suffix;

        String cityBaseID = params.get(LayerParamE.Layer_CityBaseID.name());
        File_DB = mapDir + (isEmpty(cityBaseID) ? "layer" : cityBaseID) + ".db";

        gridSize = Convert.parseDouble(params.get(LayerParamE.Grid_Size.name()), 100);
        double[] minMax = StrTool.splitDoubleArray(params.get(LayerParamE.Grid_MinMaxXY.name()), ",");
        if (minMax == null || minMax.length < 4) {
            // 未配置时以默认坐标为中心取小范围
            double[] center = StrTool.splitDoubleArray(params.get(MapViewParamE.DefaultCoord.name()), ",");
            double x = center != null && center.length >= 2 ? center[0] : 0;
            double y = center != null && center.length >= 2 ? center[1] : 0;
            minMax = new double[]{x - 0.5, x + 0.5, y - 0.5, y + 0.5};
        }
        gridMinMaxXY = minMax;
    }

    /** 网格工具，范围为[minX,maxX,minY,maxY] */
    public synchronized GridTool getGridTool() {
        if (gridTool == null) {
            gridTool = new GridTool(gridMinMaxXY, gridSize);
        }
        return gridTool;
    }

    /** 图层图标文件路径 */
    public String getSymbolPath(String layerName) {
        return symbolDir + layerName + symbolSuffix;
    }

    private static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    private static <E extends Enum<E>> E parse(Class<E> type, String value, E def) {
        if (value != null) {
            for (E e : type.getEnumConstants()) {
                if (e.name().equalsIgnoreCase(value.trim())) return e;
            }
        }
        return def;
    }
}
