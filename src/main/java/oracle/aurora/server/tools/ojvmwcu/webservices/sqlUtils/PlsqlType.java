package oracle.aurora.server.tools.ojvmwcu.webservices.sqlUtils;

import java.util.ArrayList;

/**
 * A PL/SQL object or VARRAY type made for a Java class or List of the web service.
 */
public class PlsqlType {

    public String newPlsqlTypeName;
    public String className;
    public Class classInfo;
    public FieldMap fields = new FieldMap();
    public ArrayList<String> typeDefnString = new ArrayList<String>();

    public boolean isArrayType = false;
    public boolean isComplexArrayType = false;
    public Class innerGenericClass;
    public PlsqlType innerGenericType;
}
