/*
 * Parses one command line and holds everything later steps share for that run. The constructor
 * requires exactly one of WSDL and WADL, attaches a console handler to the named logger and sets
 * its level. It then creates a fresh temporary directory and the output directory, and builds
 * jaxInputArgs: a wsimport command in a child JVM for a WSDL, or the split external wadl2java
 * command. Values stored with put override command-line values in optionValue and hasOption. The
 * output file names are derived from OUT_DIRECTORY and WEBSERVICE_NAME.
 */
package oracle.aurora.server.tools.ojvmwcu.input;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.ConsoleHandler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

import joptsimple.OptionParser;
import joptsimple.OptionSet;

/**
 * One run of the tool: the parsed command line, the values the run stores on the way, the
 * temporary directory the stubs are compiled into, and the names of the files it writes.
 */
public class Configuration {

    /**
     * Static, so every Configuration shares one parser, whose options are declared once in the
     * static block below.
     */
    public static final OptionParser parser = new OptionParser();
    static {
        parser.accepts(OptionStrings.WSDL, "location (file or URL) of the WSDL of a SOAP service").withRequiredArg();
        parser.accepts(OptionStrings.WADL, "URL (file: or http:) of the WADL of a REST service").withRequiredArg();
        // required() makes parse throw an OptionException when the option is absent; OjvmWCU.run
        // turns this into exit status 1.
        parser.accepts(OptionStrings.PACKAGE, "Java package of the generated classes").withRequiredArg().required();
        parser.accepts(OptionStrings.WEBSERVICE_NAME, "name of the bridge class and the PL/SQL package").withRequiredArg().required();
        parser.accepts(OptionStrings.OUT_DIRECTORY, "output directory").withRequiredArg().defaultsTo(".");
        parser.accepts(OptionStrings.KEEPSRC, "keep the generated sources in the output directory");
        parser.accepts(OptionStrings.MODULE, "module of the REST bridge (default: the package)").withRequiredArg();
        // Entries are separated by ';' on every platform; getAdditionalClasspath splits on ';'.
        parser.accepts(OptionStrings.CLASS_PATH, "';'-separated entries to compile against (default: the tool's class path)").withRequiredArg();
        parser.accepts(OptionStrings.VERBOSE, "log the tool commands and their output");
        parser.accepts(OptionStrings.WADL2JAVA, "external wadl2java command to use instead of the built-in generator").withRequiredArg();
        parser.accepts(OptionStrings.DBHOST, "database host: load the jar and the wrappers there").withRequiredArg();
        parser.accepts(OptionStrings.DBPORT, "database port").withRequiredArg().defaultsTo("1521");
        parser.accepts(OptionStrings.USER, "database user").withRequiredArg();
        parser.accepts(OptionStrings.ORASID, "database SID").withRequiredArg();
        parser.accepts(OptionStrings.ORASERV, "database service").withRequiredArg();
    }

    public OptionSet commandOptions;
    /**
     * Logger.getLogger returns the same object for a given name, so all instances share this
     * logger and its handlers.
     */
    public Logger OWCULogger = Logger.getLogger("oracle.aurora.server.tools.ojvmwcu");
    public String tmpDirectory;
    /**
     * Stays empty when a WADL is given without WADL2JAVA, because the built-in generator is used
     * instead.
     */
    public List<String> jaxInputArgs = new ArrayList<String>();
    public boolean externalWadl2Java;

    public ArrayList<String> webServiceWrapperContents = new ArrayList<String>();
    public ArrayList<String> webServiceCleanup = new ArrayList<String>();
    public ArrayList<String> newTypesCreate = new ArrayList<String>();
    public ArrayList<String> enumNameArray = new ArrayList<String>();
    /**
     * A LinkedHashMap keeps operations in the order they were added.
     */
    public Map<String, String> operationHelper = new LinkedHashMap<String, String>();

    public String credProcedureName = "setCredentials";
    public String grabAndSaveCertificateProcedureName = "grabAndSaveCertificate";

    public String readmeTemplate = "/oracle/aurora/server/tools/ojvmwcu/templates/README.template";
    public String enumTemplate = "/oracle/aurora/server/tools/ojvmwcu/templates/Enum.template";
    public String anydataUtilityTemplate = "/oracle/aurora/server/tools/ojvmwcu/templates/AnydataUtility.template";

    /**
     * Filled by put; looked up before the parsed command line.
     */
    private final Map<String, String> putValues = new HashMap<String, String>();

    /** Throws joptsimple.OptionException or IllegalArgumentException on a wrong command line. */
    public Configuration(String... args) throws IOException {
        commandOptions = parser.parse(args);
        // Equal results mean both options or neither were given, and both cases are rejected.
        if (commandOptions.has(OptionStrings.WSDL) == commandOptions.has(OptionStrings.WADL))
            throw new IllegalArgumentException("Give either --" + OptionStrings.WSDL + " or --" + OptionStrings.WADL);

        // The handler is added only while the shared logger has none, so a second Configuration in
        // the same JVM does not print each message twice.
        if (OWCULogger.getHandlers().length == 0) {
            ConsoleHandler handler = new ConsoleHandler();
            handler.setFormatter(new SimpleFormatter() {
                @Override
                public synchronized String format(LogRecord record) {
                    // Prints, for example, "INFO: message" without the default timestamp line.
                    return record.getLevel() + ": " + formatMessage(record) + System.lineSeparator();
                }
            });
            OWCULogger.addHandler(handler);
            OWCULogger.setUseParentHandlers(false);
        }
        OWCULogger.setLevel(hasOption(OptionStrings.VERBOSE) ? Level.FINE : Level.INFO);

        // Each instance gets a new directory; nothing in this class deletes it.
        tmpDirectory = Files.createTempDirectory("ojvmwcu").toString();
        new File(optionValue(OptionStrings.OUT_DIRECTORY)).mkdirs();
        externalWadl2Java = hasOption(OptionStrings.WADL2JAVA);
        if (hasOption(OptionStrings.WSDL)) {
            // wsimport runs in a separate JVM from this java.home with the tool's own class path.
            jaxInputArgs.add(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java");
            jaxInputArgs.addAll(Arrays.asList("-cp", System.getProperty("java.class.path"), "com.sun.tools.ws.WsImport",
                                              "-d", tmpDirectory, "-p", optionValue(OptionStrings.PACKAGE)));
            if (hasOption(OptionStrings.KEEPSRC))
                jaxInputArgs.addAll(Arrays.asList("-keep", "-s", optionValue(OptionStrings.OUT_DIRECTORY)));
            jaxInputArgs.add(optionValue(OptionStrings.WSDL));
        } else if (externalWadl2Java) {
            // Trimming first keeps split from yielding an empty leading token; "wadl2java -x"
            // gives the tokens wadl2java and -x.
            jaxInputArgs.addAll(Arrays.asList(optionValue(OptionStrings.WADL2JAVA).trim().split("\\s+")));
            jaxInputArgs.addAll(Arrays.asList("-o", optionValue(OptionStrings.OUT_DIRECTORY), "-p", optionValue(OptionStrings.PACKAGE),
                                              optionValue(OptionStrings.WADL)));
        }
    }

    /** A value stored with put wins over the command line; MODULE and CLASS_PATH have computed defaults. */
    public String optionValue(String option) {
        // Lookup order: a put value, then the parsed value (including parser defaults such as "."
        // and "1521"), then the computed defaults below.
        if (putValues.containsKey(option)) return putValues.get(option);
        if (commandOptions.valueOf(option) != null) return (String) commandOptions.valueOf(option);
        // The MODULE default goes through optionValue, so a put PACKAGE value also changes it.
        if (option.equals(OptionStrings.MODULE)) return optionValue(OptionStrings.PACKAGE);
        // On Unix, "a.jar:b.jar" gives "a.jar;b.jar".
        if (option.equals(OptionStrings.CLASS_PATH)) return System.getProperty("java.class.path").replace(File.pathSeparator, ";");
        // Null for any other option that was neither given nor stored.
        return null;
    }

    public boolean hasOption(String option) {
        // Reflects options given on the command line or stored with put; parser defaults alone do
        // not count.
        return putValues.containsKey(option) || commandOptions.has(option);
    }

    public void put(String option, String value) {
        putValues.put(option, value);
    }

    private String outFile(String suffix) {
        // With outdir out and wsname Ws, suffix .jar gives out/Ws.jar; '/' is used on every
        // platform.
        return optionValue(OptionStrings.OUT_DIRECTORY) + "/" + optionValue(OptionStrings.WEBSERVICE_NAME) + suffix;
    }

    public String getJarFileName() {
        return outFile(".jar");
    }

    public String getPlsqlWrapperName() {
        return outFile("_wrapper.sql");
    }

    public String getCleanUpFile() {
        return outFile("_cleanup_wrapper.sql");
    }

    public String getGrantFile() {
        return outFile("_grant.sql");
    }

    public String getRevokeFile() {
        return outFile("_revoke.sql");
    }
}
