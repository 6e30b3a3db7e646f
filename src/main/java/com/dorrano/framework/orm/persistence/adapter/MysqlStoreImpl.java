/*
 * Implements the key-value store on MySQL over JDBC. Each entity class maps to a table of key_ and
 * value_ columns, and each indexed attribute maps to a side table named table_attribute that maps
 * the entity key to the attribute value. Writes upsert the entity row and then each index row; on
 * a "doesn't exist" error they create the missing table and retry. Queries read matching keys from
 * one index table, then fetch each value from the main table. Every call opens its own connection
 * through DriverManager and closes it before returning.
 */
package com.dorrano.framework.orm.persistence.adapter;

import com.dorrano.framework.orm.dao.ORMException;
import com.dorrano.framework.orm.dataproxy.thrift.Condition;
import com.dorrano.framework.orm.persistence.ClassHelper;

import java.io.UnsupportedEncodingException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class MysqlStoreImpl implements KeyValueStore {
    private static Logger logger = Logger.getLogger(MysqlStoreImpl.class);

    private String nodeName;
    private String port;
    private String dbName;
    private String userName;
    private String pwd;

    /**
     * Loading the driver here makes a missing driver surface as ClassNotFoundException from the
     * constructor, logged and then rethrown.
     */
    public MysqlStoreImpl(String nodeName, String port, String dbName, String userName, String pwd) throws ClassNotFoundException {
        this.nodeName = nodeName;
        this.port = port;
        this.dbName = dbName;
        this.userName = userName;
        this.pwd = pwd;
        try {
            Class.forName("com.mysql.jdbc.Driver");
        } catch (ClassNotFoundException e) {
            logger.error("Mysql driver not found " + e.getMessage());
            throw e;
        }
    }

    /**
     * Builds the DDL for one index table. The entity key is the primary key, so each entity holds
     * at most one value per attribute, and value_ is typed from indexType. Recognised types are
     * string, integer, float and double, matched ignoring case. For example, table user, attribute
     * age and type Integer yield "create table user_age (key_ varchar(200) not null, value_ int,
     * primary key(key_)) ...".
     */
    private String buildIndexTableSQL(String tableName, String indexAttr, String indexType) {
        String valueType = null;
        if (indexType.equalsIgnoreCase("string"))
            valueType = "varchar(200)";
        else if (indexType.equalsIgnoreCase("integer"))
            valueType = "int";
        else if (indexType.equalsIgnoreCase("float"))
            valueType = "float";
        else if (indexType.equalsIgnoreCase("double"))
            valueType = "double";

        String createSql = "create table " + tableName + "_" + indexAttr + " (key_ varchar(200) not null, value_ " + valueType + ", primary key(key_)) engine = InnoDB  ";
        return createSql;
    }

    /**
     * Trims the name, then wraps each dot-separated part in backticks and doubles any backtick
     * inside it. So a.b becomes `a`.`b` and x`y becomes `x``y`. The -1 split limit keeps empty
     * parts, so a trailing dot yields an empty `` part.
     */
    private static String quoteIdentifier(String name) {
        String[] parts = name.trim().split("\\.", -1);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < parts.length; i++) {
            if (i > 0)
                sb.append('.');
            sb.append('`').append(parts[i].replace("`", "``")).append('`');
        }
        return sb.toString();
    }

    /**
     * Fixed set of operators allowed in a query filter. The operator is pasted into the SQL text,
     * so queryEntityList rejects anything outside this set.
     */
    private static boolean isComparisonOperator(String op) {
        return op.equals("=") || op.equals("!=") || op.equals("<>") || op.equals("<")
                || op.equals(">") || op.equals("<=") || op.equals(">=") || op.equals("<=>");
    }

    /**
     * Closes each of the three that is non-null, logging any failure and moving on so the
     * remaining ones are still attempted.
     */
    private void close(Connection conn, Statement stmt, ResultSet rs) {
        if (conn != null) {
            try {
                conn.close();
            } catch (SQLException e) {
                logger.error(e.getMessage());
            }
        }

        if (stmt != null) {
            try {
                stmt.close();
            } catch (SQLException e) {
                logger.error(e.getMessage());
            }
        }

        if (rs != null) {
            try {
                rs.close();
            } catch (SQLException e) {
                logger.error(e.getMessage());
            }
        }
    }

    /**
     * Deletes the entity row, then its row in each named index table, all on one connection.
     * Statements run one by one, so an exception midway leaves the earlier deletes applied.
     */
    @Override
    public void delEntity(String className, String key, List<String> indexAttr, String instanceID) throws ORMException {
        String tableName = ClassHelper.transClassNameToTableName(className);
        Connection connection = null;

        try {
            connection = getConnection();
            String delSql = "DELETE FROM " + tableName + " WHERE key_=?";
            PreparedStatement statement = connection.prepareStatement(delSql);
            statement.setString(1, key);
            statement.execute();

            // An empty indexAttr skips index cleanup. A null one throws NullPointerException.
            if (indexAttr.size() > 0) {
                for (String index : indexAttr) {
                    String deleteIndexSql = "DELETE FROM " + tableName + "_" + index + " WHERE key_=?";
                    PreparedStatement indexStatement = connection.prepareStatement(deleteIndexSql);
                    indexStatement.setString(1, key);
                    indexStatement.execute();
                }
            }
        } catch (SQLException e) {
            throw new ORMException(e.getMessage(), e);
        } finally {
            close(connection, null, null);
        }
    }

    /**
     * Builds the URL from the constructor fields and requests UTF-8 Unicode. A new connection is
     * opened on every call and none is reused.
     */
    private Connection getConnection() throws SQLException {
        String url = "jdbc:mysql://" + nodeName + ":" + port + "/" + dbName + "?useUnicode=true" + "&characterEncoding=utf-8";

        try {
            Connection conn = DriverManager.getConnection(url, userName, pwd);
            return conn;
        } catch (SQLException e) {
            logger.error("Mysql connection failed" + e.getMessage());
            throw e;
        }
    }

    /**
     * Returns the value_ of the row with this key. The result is null when no row matches, and an
     * empty string when the class table does not exist yet, detected from the MySQL error text.
     */
    @Override
    public String getEntity(String className, String key, String instanceID) throws ORMException {
        String tableName = ClassHelper.transClassNameToTableName(className);
        Connection connection = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            connection = getConnection();
            String getSql = "SELECT value_ FROM " + tableName + " WHERE key_=?";
            stmt = connection.prepareStatement(getSql);
            stmt.setString(1, key);
            rs = stmt.executeQuery();
            String result = null;

            if (rs.next()) {
                try {
                    // Tables are created with a BLOB value_ column, so its raw bytes are decoded
                    // here explicitly as UTF-8.
                    result = new String(rs.getBytes("value_"), "utf-8");
                } catch (UnsupportedEncodingException e) {
                    throw new ORMException(e.getMessage(), e);
                }
            }
            return result;
        } catch (SQLException e) {
            // Tables are only created by the first put, so a missing table reads as "nothing
            // stored" rather than as an error.
            if (e.getMessage().contains("doesn't exist"))
                return "";
            throw new ORMException(e.getMessage(), e);
        } finally {
            close(connection, stmt, rs);
        }
    }

    /**
     * Runs one lookup per key on a single prepared statement and maps each found key to its value.
     * Keys with no row are left out of the map, and a repeated key just rewrites the same entry.
     */
    @Override
    public Map<String, String> getEntityList(String className, List<String> keyList, String instanceID) throws ORMException {
        String tableName = ClassHelper.transClassNameToTableName(className);
        Connection conn = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;

        try {
            conn = getConnection();
            String getSql = "SELECT value_ FROM " + tableName + " WHERE key_=?";
            stmt = conn.prepareStatement(getSql);
            Map<String, String> results = new HashMap<String, String>();
            for (String key : keyList) {
                stmt.setString(1, key);
                rs = stmt.executeQuery();
                if (rs.next()) {
                    results.put(key, rs.getString("value_"));
                }
            }

            return results;
        } catch (SQLException e) {
            // A missing class table yields an empty map.
            if (e.getMessage().contains("doesn't exist"))
                return new HashMap<String, String>();
            throw new ORMException(e.getMessage(), e);
        } finally {
            close(conn, stmt, rs);
        }
    }

    /**
     * Upserts the entity row: a new key inserts, and an existing key overwrites value_ through ON
     * DUPLICATE KEY UPDATE. That is why the value is bound to both the second and third
     * parameters.
     */
    @Override
    public void putEntity(String className, String key, String value, String instanceID, List<String> indexAttr, List<String> indexValue, List<String> indexType) throws ORMException {
        String tableName = ClassHelper.transClassNameToTableName(className);
        Connection conn = null;
        try {
            conn = getConnection();
        } catch (SQLException e) {
            throw new ORMException(e.getMessage(), e);
        }
        String insertSQL = "INSERT INTO " + tableName + " (key_, value_) VALUES ( ?,?) ON DUPLICATE KEY UPDATE value_ = ?";

        Statement stmt = null;
        try {
            // This plain Statement runs table-creation DDL here and is also passed to putIndex for
            // the same purpose.
            stmt = conn.createStatement();
            PreparedStatement insertStmt = conn.prepareStatement(insertSQL);
            insertStmt.setString(1, key);
            insertStmt.setString(2, value);
            insertStmt.setString(3, value);
            try {
                insertStmt.executeUpdate();
            } catch (SQLException e) {
                // On the first write for a class the table is missing, so it is created with a
                // BLOB value column and the same prepared insert is retried once. Any other error,
                // or a failure of the retry, propagates as ORMException.
                if (e.getMessage().contains("doesn't exist")) {
                    String createSQL = "CREATE TABLE " + tableName + "( key_ varchar(200) not null, value_ BLOB, PRIMARY KEY(key_) )";
                    stmt.executeUpdate(createSQL);
                    insertStmt.executeUpdate();
                } else {
                    throw new ORMException(e.getMessage(), e);
                }
            }
            // Index rows are written only when all three index lists are non-empty and of equal
            // length. Otherwise indexing is skipped without an error.
            if (indexAttr.size() > 0 && indexAttr.size() == indexValue.size() && indexValue.size() == indexType.size()) {
                putIndex(stmt, tableName, key, indexAttr, indexValue, indexType);
            }
        } catch (SQLException e) {
            throw new ORMException(e.getMessage(), e);
        } finally {
            close(conn, stmt, null);
        }
    }

    /**
     * Checks sizes up front. Keys and values must match in count. If any index list is non-empty,
     * attributes and types must match in count and there must be one index value list per entity.
     */
    @Override
    public void putEntityList(String className, List<String> keyList, List<String> valueList, String instanceID, List<String> indexAttr, List<List<String>> indexValueList, List<String> indexType) throws ORMException {
        if (keyList.size() != valueList.size())
            throw new IllegalArgumentException("The arguments size don't match each other.");

        if (indexAttr.size() != 0 || indexValueList.size() != 0 || indexType.size() != 0) {
            if (indexAttr.size() != indexType.size()) {
                throw new IllegalArgumentException("The arguments size don't match each other.");
            } else {
                if (indexValueList.size() != valueList.size())
                    throw new IllegalArgumentException("The arguments size don't match each other.");
            }
        }

        String tableName = ClassHelper.transClassNameToTableName(className);
        Connection conn = null;
        Statement stmt = null;

        try {
            conn = getConnection();
            stmt = conn.createStatement();
            String insertSQL = "INSERT INTO " + tableName + " (key_, value_) VALUES ( ?,?) ON DUPLICATE KEY UPDATE value_ = ?";
            PreparedStatement insertStmt = conn.prepareStatement(insertSQL);
            int count = keyList.size();
            // Each entity is upserted and then indexed before the next one, reusing one prepared
            // insert. A failure stops the loop, leaving the earlier entities written.
            for (int i = 0; i < count; i++) {
                insertStmt.setString(1, keyList.get(i));
                insertStmt.setString(2, valueList.get(i));
                insertStmt.setString(3, valueList.get(i));

                try {
                    insertStmt.executeUpdate();
                } catch (SQLException e) {
                    if (e.getMessage().contains("doesn't exist")) {
                        String createSQL = "CREATE TABLE " + tableName + "( key_ varchar(200) not null, value_ BLOB, PRIMARY KEY(key_) )";
                        stmt.executeUpdate(createSQL);
                        insertStmt.executeUpdate();
                    } else {
                        throw new ORMException(e.getMessage(), e);
                    }
                }
                // Each entity's own value list must also match the attribute count, or that entity
                // gets no index rows. For example, attributes [age, name] with values [30] write
                // no index rows for that key.
                if (indexAttr.size() > 0 && indexAttr.size() == indexValueList.get(i).size() && indexValueList.get(i).size() == indexType.size()) {
                    putIndex(stmt, tableName, keyList.get(i), indexAttr, indexValueList.get(i), indexType);
                }
            }
        } catch (SQLException e) {
            throw new ORMException(e.getMessage(), e);
        } finally {
            close(conn, stmt, null);
        }
    }

    /**
     * For each position i, writes key to indexValue[i] in table tableName_indexAttr[i], upserting
     * so a changed value replaces the old one. When the index table is missing, it is created from
     * indexType[i], given a secondary index on value_ for filtered and ordered lookups, and the
     * write is retried once.
     */
    private void putIndex(Statement stmt, String tableName, String key, List<String> indexAttr, List<String> indexValue, List<String> indexType) throws SQLException {
        try {
            for (int i = 0; i < indexAttr.size(); i++) {
                String indexAttrNow = indexAttr.get(i);
                String indexValueNow = indexValue.get(i);
                String putIndexSql = "INSERT INTO " + tableName + "_" + indexAttrNow + " (key_, value_) VALUES ( ?,?) ON DUPLICATE KEY UPDATE value_ = ?";
                // Taking the connection from stmt keeps the index writes on the caller's
                // connection.
                PreparedStatement putIndexStmt = stmt.getConnection().prepareStatement(putIndexSql);
                putIndexStmt.setString(1, key);
                putIndexStmt.setString(2, indexValueNow);
                putIndexStmt.setString(3, indexValueNow);
                try {
                    putIndexStmt.executeUpdate();
                } catch (SQLException e) {
                    if (e.getMessage().contains("doesn't exist")) {
                        String indexTypeNow = indexType.get(i);
                        String createTableSql = buildIndexTableSQL(tableName, indexAttrNow, indexTypeNow);
                        stmt.executeUpdate(createTableSql);
                        String createIndexSql="create index value_index  on "+tableName+"_"+indexAttrNow+" (value_)";
                        stmt.executeUpdate(createIndexSql);
                        putIndexStmt.executeUpdate();
                    } else
                        throw e;
                }
            }
        } catch (SQLException e) {
            throw e;
        }
    }

    /**
     * Runs in two phases. First it selects keys from one index table, filtered and/or sorted by
     * value_ and limited. Then it looks each key up in the main table and returns the values in
     * that key order. Keys whose entity row is gone are skipped, so the result can be shorter than
     * the key list.
     */
    @Override
    public List<String> queryEntityList(String className, Condition condition, String instanceID) throws ORMException {
        String tableName = ClassHelper.transClassNameToTableName(className);
        Connection conn = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;

        try {
            conn = getConnection();
            List<String> filterKey = new ArrayList<String>();
            String indexAttrName;
            // The index table is the filter attribute's, or the order attribute's when no filter
            // is given. So sorting is always by the value_ of the table chosen here, never by a
            // second attribute.
            if (condition.getFilterAttr().trim().length() == 0)
                indexAttrName = condition.getOrderAttr();
            else indexAttrName = condition.getFilterAttr();
            String indexQuery = "select key_ from " + quoteIdentifier(tableName + "_" + indexAttrName);

            // filter values are bound as a parameter
            boolean bindFilterValue = false;
            if (condition.getFilterAttr().trim().length() != 0) {
                String operator = condition.getFilterOperator().trim();
                // An operator cannot be bound as a parameter, so it is checked against the fixed
                // set before being pasted into the SQL.
                if (!isComparisonOperator(operator))
                    throw new ORMException("Unsupported filter operator: " + operator);
                indexQuery += " where value_" + operator + "?";
                bindFilterValue = true;
            }

            // Direction "+" sorts ascending and "-" sorts descending. Any other value adds no
            // order by clause.
            if (condition.getOrderDir().trim().equals("+"))
                indexQuery += " order by value_ ASC";
            if (condition.getOrderDir().trim().equals("-"))
                indexQuery += " order by value_ DESC";
            // The page size is capped at 100. Offset 20 with range 500 becomes "limit 20,100",
            // while range 30 stays "limit 20,30".
            if (condition.getLimitRange() > 100)
                indexQuery += " limit " + condition.getLimitOffset() + "," + 100;
            else indexQuery += " limit " + condition.getLimitOffset() + "," + condition.getLimitRange();

            stmt = conn.prepareStatement(indexQuery);
            if (bindFilterValue) {
                // The filter value is bound by its declared type so the comparison matches the
                // index column type: integer binds as long, float or double as double, and
                // anything else as string. For example, value " 42 " of type integer binds 42,
                // while "abc" of type integer raises ORMException.
                String filterValue = String.valueOf(condition.getFilterValue());
                String filterType = condition.getFilterType();
                try {
                    if (filterType.equalsIgnoreCase("integer"))
                        stmt.setLong(1, Long.parseLong(filterValue.trim()));
                    else if (filterType.equalsIgnoreCase("float") || filterType.equalsIgnoreCase("double"))
                        stmt.setDouble(1, Double.parseDouble(filterValue.trim()));
                    else
                        stmt.setString(1, filterValue);
                } catch (NumberFormatException e) {
                    throw new ORMException(e.getMessage(), e);
                }
            }
            rs = stmt.executeQuery();

            while (rs.next()) {
                filterKey.add(rs.getString("key_"));
            }

            List<String> results = new ArrayList<String>();
            String getSql = "SELECT value_ FROM " + tableName + " WHERE key_=?";
            stmt = conn.prepareStatement(getSql);
            for (String key : filterKey) {
                stmt.setString(1, key);
                rs = stmt.executeQuery();
                if (rs.next()) {
                    results.add(rs.getString("value_"));
                }
            }

            return results;
        } catch (SQLException e) {
            // A missing index table or class table yields an empty list.
            if (e.getMessage().contains("doesn't exist"))
                return new ArrayList<String>();
            throw new ORMException(e.getMessage(), e);
        } finally {
            close(conn, stmt, rs);
        }
    }

    /**
     * Deletes each key through delEntity, which opens a fresh connection per key. The first
     * failure stops the loop, leaving the earlier keys deleted.
     */
    @Override
    public void delEntityList(String className,
                              List<String> keyList,
                              List<String> indexAttr,
                              String instanceID) throws ORMException {

        for (String key : keyList) {
            delEntity(className, key, indexAttr, instanceID);
        }
    }

    /**
     * Counts rows in the index table for the given attribute, which is the number of entities with
     * that attribute indexed, not the main table's row count. The query gets 15 seconds before the
     * driver cancels it. Errors are logged and rethrown as ORMException carrying only the message,
     * and a missing table is an error here, unlike in the read methods.
     */
    @Override
    public long countEntities(String className, String indexAttrName, String instanceID) throws ORMException {
        String tableName = ClassHelper.transClassNameToTableName(className);
        Connection conn = null;
        Statement stmt = null;
        ResultSet rs = null;

        try {
            conn = getConnection();
            stmt = conn.createStatement();
            String sql = "select count(key_) from " + quoteIdentifier(tableName + "_" + indexAttrName);

            stmt.setQueryTimeout(15);  // set timeout to 15  sec.
            rs = stmt.executeQuery(sql);
            if (rs.next()) return rs.getLong(1);
            else return 0;
        } catch (SQLException e) {
            logger.error(e.getMessage());
            throw new ORMException(e.getMessage());
        } finally {
            close(conn, stmt, rs);
        }
    }

    /**
     * Writes entity i of class classNameList[i] through putEntity, so each entity gets its own
     * connection. All lists are read by position and must be at least as long as classNameList, or
     * get(i) throws IndexOutOfBoundsException.
     */
    @Override
    public void putMultiEntityList(List<String> classNameList, List<String> keyList, List<String> jsonList, String instanceID, List<List<String>> indexAttrList, List<List<String>> indexValueList, List<List<String>> indexTypeList) throws ORMException {
        int count = classNameList.size();
        for (int i = 0; i < count; i++) {
            putEntity(classNameList.get(i), keyList.get(i), jsonList.get(i), instanceID, indexAttrList.get(i), indexValueList.get(i), indexTypeList.get(i));
        }
    }
}
