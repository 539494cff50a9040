package oracle.aurora.server.tools.ojvmwcu.webservices.sqlUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Maps Java type names (Class.getName, canonical or generic names) to the PL/SQL type that carries
 * them; complex types have none.
 */
public class DataTypeMapJ2P {

    private static final Map<String, String> map = new HashMap<String, String>();
    static {
        map.put("java.lang.String", "VARCHAR2");
        for (String number : new String[] { "int", "long", "short", "byte", "float", "double", "boolean", "java.lang.Integer",
                                             "java.lang.Long", "java.lang.Short", "java.lang.Byte", "java.lang.Float",
                                             "java.lang.Double", "java.lang.Boolean", "java.math.BigDecimal", "java.math.BigInteger" })
            map.put(number, "NUMBER");
        map.put("[B", "RAW");
        map.put("byte[]", "RAW");
        map.put("java.lang.Object", "ANYDATA");
    }

    /** The PL/SQL type for a Java type name, or null for a complex type. */
    public static String get(String javaTypeName) {
        return map.get(javaTypeName);
    }
}
