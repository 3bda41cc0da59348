# Builds mapdata/layercache.db (the layer cache DB the app reads when Layer_DataType is DBCache) from layers.json.
import json, sqlite3, math, os
d = json.load(open('layers.json'))
if os.path.exists('layercache.db'): os.remove('layercache.db')
db = sqlite3.connect('layercache.db')
enc = lambda s: s.replace('(', '*LDSql_1*').replace(')', '*LDSql_2*').replace("'", '*LDSql_3*')
db.execute("create table Layer (Code varchar primary key, ID integer, Name varchar, Type varchar, Description varchar, GeometryType varchar, ParentCode varchar, PropertyCols varchar, Num integer, OverlayType varchar)")
db.execute("create table LayerItemPoint (Code varchar primary key, ID integer, Name varchar, Property varchar, CoordX float, CoordY float, Grid integer, LayerCode varchar)")
db.execute("create table LayerItemPolygon (Code varchar primary key, ID integer, Name varchar, Property varchar, CoordX float, CoordY float, Grid integer, LayerCode varchar, SectionCount integer, MinX float, MinY float, MaxX float, MaxY float, Pts varchar, SectionIdxs varchar)")
db.execute("create table LayerDrawInfo (Code varchar primary key, ID integer, Name varchar, SymbolType varchar, Color varchar, OLColor varchar, OLWidth float)")
db.execute("create table PropertyField (Field varchar primary key, ID integer, Name varchar)")
for i, (f, n) in enumerate([("OBJID", "部件编码"), ("OBJNAME", "部件名称"), ("OBJSTATE", "部件状态")]):
    db.execute("insert into PropertyField values (?,?,?)", (f, i + 1, n))
G = 0.0005  # Grid_Size 50 m in degrees, Grid_MinMaxXY 120,121,31,32
grid = lambda x, y: (math.floor((x - 120) / G) + 1) * 10000 + (math.floor((y - 31) / G) + 1)
argb = lambda c: '#%02X%02X%02X%02X' % (c[3], c[0], c[1], c[2])
for l in d['layers']:
    code = str(l['id'])
    gt = {'point': 'esriGeometryPoint', 'polyline': 'esriGeometryPolyline', 'polygon': 'esriGeometryPolygon'}[l['geometry']]
    ot = {'point': 'POINT', 'polyline': 'LINE', 'polygon': 'FACE'}[l['geometry']]
    cols = list(l['features'][0]['attributes'].keys())
    db.execute("insert into Layer values (?,?,?,?,?,?,?,?,?,?)", (code, l['id'], l['title'], l['type'], l['description'], gt, None, json.dumps(cols), len(l['features']), ot))
    s = l['symbol']
    if s['type'] == 'esriSFS':
        db.execute("insert into LayerDrawInfo values (?,?,?,?,?,?,?)", (code, 0, l['title'], 'esriSFS', argb(s['color']), argb(s['outline']['color']), s['outline']['width']))
    elif s['type'] == 'esriSLS':
        db.execute("insert into LayerDrawInfo values (?,?,?,?,?,?,?)", (code, 0, l['title'], 'esriSLS', argb(s['color']), None, s['width']))
    for f in l['features']:
        a, g = f['attributes'], f['geometry']
        prop = enc(json.dumps(a, ensure_ascii=False, separators=(',', ':')))
        if 'x' in g:
            db.execute("insert into LayerItemPoint values (?,?,?,?,?,?,?,?)", (a['OBJCODE'], a['OBJECTID'], a['OBJNAME'], prop, g['x'], g['y'], grid(g['x'], g['y']), code))
        else:
            secs = g.get('rings') or g.get('paths')
            pts = [p[:2] for sec in secs for p in sec]
            idx, n = [], 0
            for sec in secs:
                idx.append(n); n += len(sec)
            xs, ys = [p[0] for p in pts], [p[1] for p in pts]
            cx, cy = (min(xs) + max(xs)) / 2, (min(ys) + max(ys)) / 2
            db.execute("insert into LayerItemPolygon values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)", (a['OBJCODE'], a['OBJECTID'], a['OBJNAME'], prop, cx, cy, grid(cx, cy), code, len(secs), min(xs), min(ys), max(xs), max(ys), json.dumps(pts), json.dumps(idx)))
db.commit()
db.close()
