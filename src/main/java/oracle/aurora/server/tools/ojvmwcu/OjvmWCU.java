package oracle.aurora.server.tools.ojvmwcu;

import java.io.IOException;
import java.util.Arrays;

import joptsimple.OptionException;
import oracle.aurora.server.tools.ojvmwcu.input.Configuration;
import oracle.aurora.server.tools.ojvmwcu.input.OptionStrings;
import oracle.aurora.server.tools.ojvmwcu.utils.OjvmWCUAutoLoad;
import oracle.aurora.server.tools.ojvmwcu.utils.OjvmWCUException;
import oracle.aurora.server.tools.ojvmwcu.utils.OjvmWCUUtils;
import oracle.aurora.server.tools.ojvmwcu.webservices.JAX;
import oracle.aurora.server.tools.ojvmwcu.webservices.JAXRS;
import oracle.aurora.server.tools.ojvmwcu.webservices.JAXWS;

/**
 * The start: generates the client jar, the PL/SQL scripts and README.txt for a WSDL or a WADL, then
 * loads them into the database when DBHOST is given.
 */
public class OjvmWCU {

    public static void main(String[] args) {
        System.exit(run(args));
    }

    /** Runs the tool and gives its exit status: 0, 1 for a wrong command line, or the error code. */
    public static int run(String... args) {
        Configuration configuration;
        try {
            configuration = new Configuration(args);
        } catch (OptionException | IllegalArgumentException | IOException e) {
            System.err.println(e.getMessage());
            try {
                Configuration.parser.printHelpOn(System.err);
            } catch (IOException ignored) {
            }
            return 1;
        }
        try {
            JAX jax = configuration.hasOption(OptionStrings.WADL) ? new JAXRS(configuration) : new JAXWS(configuration);
            jax.runJAXTool();
            jax.generateWrappers();
            jax.generateCleanupWrapper();
            writeGrantAndRevoke(configuration);
            jax.createHelpFile(configuration);
            if (configuration.hasOption(OptionStrings.DBHOST)) new OjvmWCUAutoLoad(configuration).doAutomatedProcedure();
        } catch (OjvmWCUException e) {
            return e.getErrorCode();
        }
        return 0;
    }

    /** The scripts a DBA runs to let a database user reach the web service's host and port, and to undo it. */
    static void writeGrantAndRevoke(Configuration configuration) throws OjvmWCUException {
        String[] prompts = { "ACCEPT ws_user PROMPT 'Database user that calls the web service: '",
                             "ACCEPT ws_host PROMPT 'Host of the web service: '", "ACCEPT ws_port PROMPT 'Port of the web service: '" };
        String permission = "(UPPER('&ws_user'), 'SYS:java.net.SocketPermission', '&ws_host:&ws_port', 'connect,resolve');";
        for (String call : new String[] { "GRANT_PERMISSION", "REVOKE_PERMISSION" }) {
            String file = call.startsWith("GRANT") ? configuration.getGrantFile() : configuration.getRevokeFile();
            OjvmWCUUtils.writeToFile(file, Arrays.asList(prompts[0], prompts[1], prompts[2], "BEGIN",
                                                         "  DBMS_JAVA." + call + permission, "END;", "/"), configuration);
        }
    }
}
