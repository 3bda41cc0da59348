/*
 * Builds and caches table metadata for entity classes from their annotations and fields: the table
 * name, an auto-increment primary key flag and an ordered list of column descriptions. Every
 * public method goes through getDBTable, which returns the cached DBTable for a class or builds it
 * with createTable on first use. Building resolves the name, reads the key flag, then walks the
 * fields in buildFieldList, which moves the primary key to the front. The public methods are
 * synchronized on the class, so concurrent first requests for one class do not build its table
 * twice.
 */
package com.qualelin.ma.model.app.tool.sqllite;

import com.qualelin.ma.model.app.tool.AppLog;
import com.qualelin.ma.model.app.tool.CommonUtil;
import com.qualelin.ma.model.app.tool.ReflectUtil;
import com.qualelin.ma.model.app.tool.annotations.DBAscPKID;
import com.qualelin.ma.model.app.tool.annotations.DBColName;
import com.qualelin.ma.model.app.tool.annotations.DBExclude;
import com.qualelin.ma.model.app.tool.annotations.DBPrimaryKey;
import com.qualelin.ma.model.app.tool.annotations.DBTableName;
import com.qualelin.ma.model.app.tool.bean.DBField;
import com.qualelin.ma.model.app.tool.bean.DBTable;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/***
 * 数据库表处理
 */
public class DBTableUtil {

    // key:小写的类全名,value:table
    private static ConcurrentHashMap<String, DBTable> tableCache = new ConcurrentHashMap<String, DBTable>();

    // 根据class获取该类对应表名
    public static synchronized String getTableName(Class<?> classz) {
        String tabName = null;
        DBTable table = getDBTable(classz);
        if (table != null) {
            tabName = table.getTableName();
        }
        return tabName;
    }

    // 判断是否主键自增
    public static synchronized boolean isAscPKID(Class<?> classz) {
        boolean isAsc = false;
        DBTable table = getDBTable(classz);
        if (table != null) {
            isAsc = table.isAscPKID();
        }
        return isAsc;
    }

    // 获取字段列表
    public static synchronized List<DBField> getFieldList(Class<?> classz) {
        List<DBField> fieldList = null;
        DBTable table = getDBTable(classz);
        if (table != null) {
            fieldList = table.getFieldList();
        }
        return fieldList;
    }

    // 根据class获取表
    public static synchronized DBTable getDBTable(Class<?> classz) {
        DBTable table = null;
        String beanName = getCacheKey(classz);
        if (!tableCache.containsKey(beanName)) {
            // createTable also stores the new table in the cache, so later calls for the same
            // class take the get branch.
            table = createTable(classz);
        } else {
            table = tableCache.get(beanName);
        }
        return table;
    }

    // 创建表
    private static DBTable createTable(Class<?> classz) {
        DBTable table = new DBTable();
        // 表名
        table.setTableName(resolveTableName(classz));
        // 是否为表主键自增
        DBAscPKID pkcAnno = classz.getAnnotation(DBAscPKID.class);
        // The flag is set only when the annotation is present with value true; otherwise the
        // setter is not called.
        if (pkcAnno != null && pkcAnno.value()) {
            table.setAscPKID(true);
        }
        // 字段列表
        table.setFieldList(buildFieldList(classz));
        // 把新表放入缓存
        tableCache.put(getCacheKey(classz), table);
        return table;
    }

    // 表名
    private static String resolveTableName(Class<?> classz) {
        String tableName = "";
        // 自定义表名
        DBTableName tableNameAnno = classz.getAnnotation(DBTableName.class);
        // An annotation with an empty value is treated as absent and falls back to the class name.
        if (tableNameAnno != null && tableNameAnno.value() != null && tableNameAnno.value().length() > 0) {
            tableName = tableNameAnno.value();
        } else {
            // 默认为类名
            tableName = classz.getSimpleName();
            // For example, UserBean becomes User, while a class named Order keeps its name.
            if (tableName.endsWith("Bean")) { // 去掉尾部的"Bean"
                tableName = tableName.substring(0, tableName.length() - 4);
            }
        }
        return tableName;
    }

    private static String getCacheKey(Class<?> classz) {
        // For example, com.x.UserBean gives the key com.x.userbean.
        return classz.getName().toLowerCase();
    }

    private static List<DBField> buildFieldList(Class<?> classz) {
        List<DBField> fieldList = new ArrayList<>();
        try {
            boolean hasSet = false; // 是否已设置主键
            DBField idField = null; // 属性中默认的主键idField
            List<Field> fields = ReflectUtil.getFieldList(classz);
            for (int i = 0; i < fields.size(); i++) {
                Field field = fields.get(i);

                // 排除
                DBExclude excludeAnno = field.getAnnotation(DBExclude.class);
                // A field is kept unless it carries DBExclude with value true, so DBExclude(false)
                // keeps it.
                if (excludeAnno == null || !excludeAnno.value()) {
                    // 设置字段名
                    DBField dbField = new DBField();
                    dbField.setFieldName(field.getName());
                    // 设置字段类型
                    if (field.getType().isEnum()) {// 枚举类型
                        dbField.setFieldType(EFieldType.B_Enum);
                    } else {
                        dbField.setFieldType(EFieldType.parse(field.getType().getSimpleName().toLowerCase()));
                    }
                    // 设置泛型类型
                    dbField.setGenericType(field.getGenericType());
                    // 设置数据库字段名
                    DBColName fnAnno = field.getAnnotation(DBColName.class);
                    if (fnAnno != null && fnAnno.value() != null && fnAnno.value().length() > 0) {
                        dbField.setColName(fnAnno.value());
                    } else {
                        // Without a usable DBColName value, the column name is derived from the
                        // field name by CommonUtil.captureInitial.
                        dbField.setColName(CommonUtil.captureInitial(field.getName()));
                    }
                    // 根据字段类型设置数据库类型
                    EFieldType fieldType = dbField.getFieldType();
                    // int and boolean fields map to Integer, float and double to Float, and
                    // everything else, including enums and complex types, to Varchar.
                    if ((fieldType == EFieldType.B_Int) || (fieldType == EFieldType.B_Boolean)) {
                        dbField.setColType(EColType.Integer);
                    } else if ((fieldType == EFieldType.B_Float) || (fieldType == EFieldType.B_Double)) {
                        dbField.setColType(EColType.Float);
                    } else {
                        dbField.setColType(EColType.Varchar);
                    }
                    // 是否复杂类型
                    dbField.setComplexType(!fieldType.isBaseType());
                    // 获得属性默认的主键idField
                    if (field.getName().equalsIgnoreCase("id")) {
                        idField = dbField;
                    }
                    // 是否在DBPrimaryKey注解中设置为主键
                    DBPrimaryKey pkAnno = field.getAnnotation(DBPrimaryKey.class);
                    if (pkAnno != null && pkAnno.value()) {
                        dbField.setPrimaryKey(true);

                        // Each annotated key is inserted at index 0 and marked primary, so with
                        // several annotated keys the last one ends up first.
                        fieldList.add(0, dbField);// 设置的主键放第一位
                        hasSet = true;
                    } else {
                        fieldList.add(dbField);
                    }
                }
            }
            // The id fallback applies only when no field was annotated: it is taken out of its
            // place, marked primary and moved to the front.
            if (!hasSet) {
                if (idField != null) {
                    fieldList.remove(idField);
                    idField.setPrimaryKey(true);
                    fieldList.add(0, idField);
                } else {
                    // With no key found, the error is logged and the table is still built and
                    // cached without a primary-key column.
                    AppLog.error(DBTableUtil.class, "未设置主键" + classz.getSimpleName(), null);
                }
            }

            // 通知实体类已完成初始化字段列表
            ReflectUtil.invokeMethod(classz, classz.newInstance(), "onInitFieldListFinished",
                    new Object[]{fieldList}, new Class[]{List.class});

            // This is reached only after the entity has been instantiated and its
            // onInitFieldListFinished(List) method has been called with the list.
            return fieldList;
        } catch (InstantiationException e) {
            // The entity needs an accessible no-arg constructor, because an instance is created to
            // receive onInitFieldListFinished. If creating it fails, the notification is skipped
            // and the collected field list is returned.
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        // When an exception is caught, the list collected so far is returned.
        return fieldList;
    }
}
