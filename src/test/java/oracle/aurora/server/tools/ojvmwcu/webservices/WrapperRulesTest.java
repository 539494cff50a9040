/*
 * Exercises the helpers of JAXWS and DataTypeMapJ2P that SOAP wrapper generation uses, each on a
 * JAXWS built over a fresh temporary output directory. The nested types are inputs for type
 * creation: an enum, a class with a list field, a list of that class, an abstract class and a
 * class that refers to itself. The tests cover shortened unique PL/SQL names, Java-to-PL/SQL type
 * mapping and conversion expressions, the CREATE and DROP statements gathered in prePlsqlWrapper
 * and the configuration, and the placeholders that createHelpFile fills in the README.
 */
package oracle.aurora.server.tools.ojvmwcu.webservices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import javax.xml.bind.annotation.XmlEnum;

import org.junit.Test;

import oracle.aurora.server.tools.ojvmwcu.input.Configuration;
import oracle.aurora.server.tools.ojvmwcu.webservices.sqlUtils.DataTypeMapJ2P;
import oracle.aurora.server.tools.ojvmwcu.webservices.sqlUtils.PlsqlType;

/**
 * The naming, type mapping, wrapper text and help file rules the SOAP job rests on.
 */
public class WrapperRulesTest {

    @XmlEnum
    public enum Color { RED, GREEN }

    /**
     * The fields become arg0 to arg2 in declaration order: String as VARCHAR2(100), int as
     * NUMBER(10), and List<String> as OBJ_JavaStringArray.
     */
    public static class Item {
        public String name;
        public int count;
        public List<String> tags;
    }

    public static class Order {
        public List<Item> items;
    }

    /**
     * Although abstract, Shape has a field, so it gets a real arg0 member rather than the dummy_
     * placeholder.
     */
    public abstract static class Shape {
        public String label;
    }

    /**
     * The next field has Node's own type, so it becomes an OBJ_Node member instead of a new
     * definition.
     */
    public static class Node {
        public String name;
        public Node next;
    }

    /**
     * Fixes the names W and p; the help file paths are derived from the given output directory.
     */
    private static Configuration configuration(File out) throws Exception {
        return new Configuration("--wsdl", "x.wsdl", "--package", "p", "--wsname", "W", "--outdir", out.getPath());
    }

    private static JAXWS jaxws() throws Exception {
        return new JAXWS(configuration(Files.createTempDirectory("rules").toFile()));
    }

    @Test
    public void plsqlNamesAreShortenedAndMadeUnique() throws Exception {
        JAXWS jaxws = jaxws();
        // The 29- and 31-character names both come out as the same 25 characters. The second one
        // gets _1, and an all-capital name equal to them apart from case gets _2, so the counting
        // ignores case and lasts for the life of one JAXWS.
        assertEquals("getCustomerAddressDetails", jaxws.getNewPlsqlMethodName("getCustomerAddressDetailsById"));
        assertEquals("getCustomerAddressDetails_1", jaxws.getNewPlsqlMethodName("getCustomerAddressDetailsByName"));
        assertEquals("GETCUSTOMERADDRESSDETAILS_2", jaxws.getNewPlsqlMethodName("GETCUSTOMERADDRESSDETAILS"));
        assertEquals("echo", jaxws.getNewPlsqlMethodName("echo"));

        // A leading underscore moves to the end after the OBJ_ prefix.
        assertEquals("OBJ_Item_", jaxws.getNewPlsqlTypeName("_Item"));
        // The long type name is reduced to the initials of its capitalised words.
        assertEquals("OBJ_VLCAR", jaxws.getNewPlsqlTypeName("VeryLongCustomerAddressRecord"));
        PlsqlType item = new PlsqlType();
        item.newPlsqlTypeName = "OBJ_Item";
        // A type already named OBJ_Item in typeArrayList makes ITEM collide regardless of case,
        // giving OBJ_ITEM_1.
        jaxws.typeArrayList.add(item);
        assertEquals("OBJ_ITEM_1", jaxws.getNewPlsqlTypeName("ITEM"));
    }

    @Test
    public void javaTypesMapToPlsqlTypes() throws Exception {
        // Strings map to VARCHAR2, numeric and boolean types to NUMBER, byte[] to RAW and Object
        // to ANYDATA. Plain classes and generic lists get null, since they need new types.
        assertEquals("VARCHAR2", DataTypeMapJ2P.get("java.lang.String"));
        for (Class<?> number : new Class<?>[] { int.class, Integer.class, long.class, double.class, boolean.class, Boolean.class,
                                                BigDecimal.class, java.math.BigInteger.class })
            assertEquals(number.getName(), "NUMBER", DataTypeMapJ2P.get(number.getName()));
        assertEquals("RAW", DataTypeMapJ2P.get(byte[].class.getName()));
        assertEquals("ANYDATA", DataTypeMapJ2P.get("java.lang.Object"));
        assertNull(DataTypeMapJ2P.get(Item.class.getName()));
        assertNull(DataTypeMapJ2P.get("java.util.List<java.lang.String>"));

        JAXWS jaxws = jaxws();
        // NUMBER and VARCHAR2 gain their default sizes in declarations, while RAW stays as it is.
        assertEquals("NUMBER(10)", jaxws.getFullTypeName("NUMBER"));
        assertEquals("VARCHAR2(100)", jaxws.getFullTypeName("VARCHAR2"));
        assertEquals("RAW", jaxws.getFullTypeName("RAW"));
        // Incoming values are BigDecimal: a boolean becomes a nonzero test of intValue, long and
        // Long use longValue, int uses intValue, and BigDecimal or String pass through unchanged.
        assertEquals("(((java.math.BigDecimal)v).intValue() != 0)", jaxws.getActualObject("v", boolean.class));
        assertEquals("((java.math.BigDecimal)v).longValue()", jaxws.getActualObject("v", Long.class));
        assertEquals("((java.math.BigDecimal)v).longValue()", jaxws.getActualObject("v", long.class));
        assertEquals("((java.math.BigDecimal)v).intValue()", jaxws.getActualObject("v", int.class));
        assertEquals("v", jaxws.getActualObject("v", BigDecimal.class));
        assertEquals("v", jaxws.getActualObject("v", String.class));
    }

    /** A list of a complex type with a list field, then an enum: element types come first, lists are shared. */
    @Test
    public void complexListAndEnumTypesGetTheirDefinitions() throws Exception {
        JAXWS jaxws = jaxws();
        ClassLoader loader = getClass().getClassLoader();
        // The field's generic type List<Item> supplies the element type for the list definition.
        PlsqlType items = jaxws.checkAndCreateNewType(List.class, "List", Order.class.getField("items").getGenericType(), loader);
        PlsqlType color = jaxws.checkAndCreateNewType(Color.class, "Color", null, loader);
        // Asking again for the same list returns the same PlsqlType instance and adds no
        // statements.
        assertSame(items, jaxws.checkAndCreateNewType(List.class, "List", Order.class.getField("items").getGenericType(), loader));
        assertEquals("OBJ_ItemArray", items.newPlsqlTypeName);
        // Dependencies come first: the string array, then Item, then the Item array, then Color,
        // each statement closed by a "/" entry.
        assertEquals(Arrays.asList("CREATE OR REPLACE TYPE OBJ_JavaStringArray IS VARRAY (100) OF VARCHAR2(100);", "/",
                                   "CREATE OR REPLACE TYPE OBJ_Item AS OBJECT (", "arg0 VARCHAR2(100), ", "arg1 NUMBER(10), ",
                                   "arg2 OBJ_JavaStringArray); ", "/", "CREATE OR REPLACE TYPE OBJ_ItemArray IS VARRAY (100) OF OBJ_Item;", "/",
                                   "CREATE OR REPLACE TYPE OBJ_Color AS OBJECT (", "value_ VARCHAR2(4000));", "/"),
                     jaxws.prePlsqlWrapper);
        // The same statements are also collected in the configuration's newTypesCreate.
        assertEquals(jaxws.prePlsqlWrapper, jaxws.configuration.newTypesCreate);
        assertEquals(Arrays.asList("Color"), jaxws.configuration.enumNameArray);
        assertEquals(0, color.fields.size());
        // Each created type gets a DROP ... FORCE followed by "/", in the order asserted here.
        assertEquals(Arrays.asList("DROP TYPE OBJ_Item FORCE", "/", "DROP TYPE OBJ_JavaStringArray FORCE", "/", "DROP TYPE OBJ_ItemArray FORCE",
                                   "/", "DROP TYPE OBJ_Color FORCE", "/"),
                     jaxws.configuration.webServiceCleanup);
    }

    /** Only an abstract class without fields gets the placeholder; a field of the type's own class names the type. */
    @Test
    public void abstractAndSelfReferringTypesGetTheirDefinitions() throws Exception {
        JAXWS jaxws = jaxws();
        ClassLoader loader = getClass().getClassLoader();
        jaxws.checkAndCreateNewType(Shape.class, "Shape", null, loader);
        // XMLGregorianCalendar gets the dummy_ placeholder member, while Shape keeps its field.
        jaxws.checkAndCreateNewType(javax.xml.datatype.XMLGregorianCalendar.class, "XMLGregorianCalendar", null, loader);
        assertEquals(2, jaxws.checkAndCreateNewType(Node.class, "Node", null, loader).fields.size());
        assertEquals(Arrays.asList("CREATE OR REPLACE TYPE OBJ_Shape AS OBJECT (", "arg0 VARCHAR2(100)); ", "/",
                                   "CREATE OR REPLACE TYPE OBJ_XMLGregorianCalendar AS OBJECT (", "dummy_ VARCHAR2(4000)", "); ", "/",
                                   "CREATE OR REPLACE TYPE OBJ_Node AS OBJECT (", "arg0 VARCHAR2(100), ", "arg1 OBJ_Node); ", "/"),
                     jaxws.prePlsqlWrapper);
    }

    @Test
    public void helpFileFillsEveryPlaceholder() throws Exception {
        File out = Files.createTempDirectory("help").toFile();
        Configuration configuration = configuration(out);
        // operationHelper maps each call description to its return type, or to null for procedures
        // and the credential helpers.
        configuration.newTypesCreate.addAll(Arrays.asList("CREATE OR REPLACE TYPE OBJ_X AS OBJECT (", "arg0 NUMBER(10)); ", "/"));
        configuration.operationHelper.put("W.f(VARCHAR2)", "VARCHAR2 ");
        configuration.operationHelper.put("W.p", null);
        configuration.operationHelper.put("W.setCredentials(VARCHAR2 user, VARCHAR2 Password)", null);
        configuration.operationHelper.put("W.grabAndSaveCertificate(VARCHAR2 host, VARCHAR2 port)", null);
        new JAXWS(configuration).createHelpFile(configuration);
        String readme = new String(Files.readAllBytes(new File(out, "README.txt").toPath()));
        // No ?word? placeholder may remain anywhere in the README.
        assertFalse(readme, readme.matches("(?s).*\\?\\w+\\?.*"));
        assertTrue(readme.contains(new File(out, "W.jar").getAbsolutePath()));
        assertTrue(readme.contains(new File(out, "W_cleanup_wrapper.sql").getAbsolutePath()));
        assertTrue(readme.contains(new File(out, "W_grant.sql").getAbsolutePath()));
        assertTrue(readme.contains("\n\tNew Types Created\n\tCREATE OR REPLACE TYPE OBJ_X AS OBJECT (\n\targ0 NUMBER(10)); \n"));
        // A function is listed with "returns" and its type, while a procedure is listed only by
        // its quoted name; both are indented by nine spaces.
        assertTrue(readme.contains("\n         \"W.f(VARCHAR2)\" returns \"VARCHAR2\"\n         \"W.p\"\n"));
        assertTrue(readme.contains("W.setCredentials(VARCHAR2 user, VARCHAR2 Password)"));
        // The credential helper appears in the README but is not quoted as a call.
        assertFalse(readme.contains("\"W.setCredentials"));
        assertTrue(readme.contains("Web service W:"));
    }
}
