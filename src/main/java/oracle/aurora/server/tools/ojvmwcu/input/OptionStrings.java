/*
 * String constants naming the command-line options. Configuration registers each with its parser
 * and also uses them as keys for values stored with put, so changing one changes both the flag
 * users type and the stored key.
 */
package oracle.aurora.server.tools.ojvmwcu.input;

/**
 * The names of the command-line options; they are also the keys of Configuration's values.
 */
public class OptionStrings {

    public static final String WSDL = "wsdl";
    public static final String WADL = "wadl";
    public static final String PACKAGE = "package";
    public static final String WEBSERVICE_NAME = "wsname";
    public static final String OUT_DIRECTORY = "outdir";
    public static final String KEEPSRC = "keep";
    public static final String MODULE = "module";
    public static final String CLASS_PATH = "classpath";
    public static final String VERBOSE = "verbose";
    public static final String WADL2JAVA = "wadl2java";
    public static final String USER = "user";
    public static final String DBHOST = "dbhost";
    /**
     * Parsed as the database port; the parser defaults it to 1521.
     */
    public static final String DBPORT = "dbport";
    public static final String ORASERV = "oraserv";
    public static final String ORASID = "orasid";
}
