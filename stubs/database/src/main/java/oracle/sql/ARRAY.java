/*
 * Keeps the caller's elements without checking them against a database type, and only whole-array
 * getArray works; slices and result sets throw, unlike the real ARRAY.
 */
package oracle.sql;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Arrays;
import java.util.Map;

/**
 * Stand-in for the database's ARRAY: a collection type's name and its elements. getArray gives
 * String[] for text elements, BigDecimal[] for numbers, and Object[] otherwise, as the database does.
 */
public class ARRAY implements java.sql.Array {

    private final String typeName;
    private final Object[] elements;

    public ARRAY(String typeName, Object[] elements) {
        this.typeName = typeName;
        this.elements = elements;
    }

    @Override
    public String getBaseTypeName() {
        return typeName;
    }

    @Override
    public int getBaseType() {
        // Gives the collection's own type code, whereas java.sql.Array.getBaseType reports the
        // elements' JDBC type.
        return java.sql.Types.ARRAY;
    }

    @Override
    public Object getArray() {
        if (elements.length > 0 && Arrays.stream(elements).allMatch(e -> e instanceof String))
            return Arrays.copyOf(elements, elements.length, String[].class);
        if (elements.length > 0 && Arrays.stream(elements).allMatch(e -> e instanceof Number))
            return Arrays.stream(elements).map(e -> new BigDecimal(e.toString())).toArray(BigDecimal[]::new);
        return elements.clone();
    }

    @Override
    public Object getArray(Map<String, Class<?>> map) {
        return getArray();
    }

    @Override
    public Object getArray(long index, int count) throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException();
    }

    @Override
    public Object getArray(long index, int count, Map<String, Class<?>> map) throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException();
    }

    @Override
    public ResultSet getResultSet() throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException();
    }

    @Override
    public ResultSet getResultSet(Map<String, Class<?>> map) throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException();
    }

    @Override
    public ResultSet getResultSet(long index, int count) throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException();
    }

    @Override
    public ResultSet getResultSet(long index, int count, Map<String, Class<?>> map) throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException();
    }

    @Override
    public void free() {
    }
}
