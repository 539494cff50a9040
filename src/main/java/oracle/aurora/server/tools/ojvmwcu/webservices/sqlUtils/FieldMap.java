package oracle.aurora.server.tools.ojvmwcu.webservices.sqlUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * The fields of a complex type by name, read back by position in the order they were put.
 */
public class FieldMap {

    private final LinkedHashMap<String, Field> fields = new LinkedHashMap<String, Field>();

    public void put(String name, Field field) {
        fields.put(name, field);
    }

    public Field getField(int index) {
        return new ArrayList<Field>(fields.values()).get(index);
    }

    public int size() {
        return fields.size();
    }
}
