package oracle.sql;

import java.util.Map;

/** Stand-in for the database's STRUCT: an object type's name and its attribute values in order. */
public class STRUCT implements java.sql.Struct {

    private final String typeName;
    private final Object[] attributes;

    public STRUCT(String typeName, Object[] attributes) {
        this.typeName = typeName;
        this.attributes = attributes;
    }

    @Override
    public String getSQLTypeName() {
        return typeName;
    }

    @Override
    public Object[] getAttributes() {
        return attributes;
    }

    @Override
    public Object[] getAttributes(Map<String, Class<?>> map) {
        return attributes;
    }
}
