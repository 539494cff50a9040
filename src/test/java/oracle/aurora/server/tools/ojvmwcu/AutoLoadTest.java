/*
 * Writes a one-resource WADL into a temporary directory and runs the tool on it, with the prompt
 * answers fed through standard input. It then checks the printed output and the exit status. The
 * tests cover the loadjava command, the order of loading and package statements, which prompts
 * appear and repeat when answers are missing, and the codes that refusals end with.
 */
package oracle.aurora.server.tools.ojvmwcu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

/**
 * Generating, then loading into the database stand-in with the answers typed on standard input.
 */
public class AutoLoadTest {

    /**
     * Appends the test's database options after the fixed arguments, so each test passes only what
     * differs.
     */
    private static ToolRun load(String input, String... dbOptions) throws Exception {
        File dir = Files.createTempDirectory("autoload").toFile();
        File wadl = new File(dir, "api.wadl");
        Files.write(wadl.toPath(), ("<application xmlns='http://wadl.dev.java.net/2009/02'><resources base='http://localhost:1/'>"
                                    + "<resource path='items'><method name='GET'><response><representation mediaType='text/plain'/>"
                                    + "</response></method></resource></resources></application>").getBytes());
        String[] args = { "--wadl", wadl.toURI().toString(), "--package", "load.client", "--wsname", "LoadWS", "--outdir",
                          new File(dir, "out").getPath(), "--dbhost", "dbhost" };
        String[] all = new String[args.length + dbOptions.length];
        System.arraycopy(args, 0, all, 0, args.length);
        System.arraycopy(dbOptions, 0, all, args.length, dbOptions.length);
        return new ToolRun(input, all);
    }

    private static int count(String text, String part) {
        // Splitting with limit -1 keeps trailing empty pieces, so the piece count minus one equals
        // the number of occurrences: "a,b," split on "," gives three pieces, a count of two.
        return text.split(java.util.regex.Pattern.quote(part), -1).length - 1;
    }

    @Test
    public void loadsTheJarThenRunsEachWrapperBlock() throws Exception {
        ToolRun run = load("scott\ntiger\n", "--dbport", "1522", "--orasid", "ORCL", "--verbose");
        assertEquals(run.printed, 0, run.status);
        // The password is printed masked as asterisks, and with a SID the connect string takes the
        // host:port:SID form.
        assertTrue(run.printed, run.printed.matches("(?s).*loadjava: -v -t -r -u scott/\\*\\*\\*@dbhost:1522:ORCL \\S+/LoadWS\\.jar\n.*"));
        assertTrue(run.printed.contains("loadjava: loading and resolving load/client/LoadWS.class"));
        assertTrue(run.printed.contains("loaded into scott@dbhost:1522:ORCL"));
        assertEquals(2, count(run.printed, "OracleDriver: connected to jdbc:oracle:thin:@dbhost:1522:ORCL as scott"));
        int spec = run.printed.indexOf("executes:\nCREATE OR REPLACE PACKAGE LoadWS AS");
        int body = run.printed.indexOf("executes:\nCREATE OR REPLACE PACKAGE BODY LoadWS IS");
        assertTrue(run.printed, spec > 0 && body > spec);
        // The jar must be loaded before the package spec is executed.
        assertTrue(run.printed.indexOf("loaded into") < spec);
    }

    @Test
    public void missingAnswersAreAskedForAndAskedAgain() throws Exception {
        // Each blank line is an empty answer. The blanks before the user name, the choice and the
        // service name each print the no-default message, and the blank before the password prints
        // its own message. Choosing 1 gives the //host:port/service URL form.
        ToolRun service = load("\nscott\n\ntiger\n\n1\n\norclpdb\n");
        assertEquals(service.printed, 0, service.status);
        assertEquals(3, count(service.printed, "There is no default Value for this Option"));
        assertEquals(1, count(service.printed, "Password cannot be empty"));
        assertTrue(service.printed.contains("1. Service"));
        assertTrue(service.printed.contains("loadjava: -t -r -u scott/***@dbhost:1521/orclpdb "));
        assertTrue(service.printed.contains("connected to jdbc:oracle:thin:@//dbhost:1521/orclpdb as scott"));

        // Choosing 2 reads a SID and uses the host:port:SID form.
        ToolRun sid = load("scott\ntiger\n2\nORCL\n");
        assertTrue(sid.printed.contains("loadjava: -t -r -u scott/***@dbhost:1521:ORCL "));
        assertTrue(sid.printed.contains("connected to jdbc:oracle:thin:@dbhost:1521:ORCL as scott"));

        // With both --orasid and --oraserv given, no choice is shown and the SID form wins; only
        // the password is read from input.
        ToolRun both = load("tiger\n", "--user", "scott", "--orasid", "ORCL", "--oraserv", "orclpdb");
        assertEquals(0, count(both.printed, "Enter WebServiceUserName") + count(both.printed, "1. Service"));
        assertTrue(both.printed.contains("connected to jdbc:oracle:thin:@dbhost:1521:ORCL as scott"));
    }

    @Test
    public void refusalsEndWithTheirCodes() throws Exception {
        // A port of 99999 is refused by the driver and ends with code 13; a user name containing @
        // breaks the loadjava connect string and ends with code 14.
        ToolRun driver = load("scott\ntiger\n", "--dbport", "99999", "--orasid", "ORCL");
        assertEquals(13, driver.status);
        assertTrue(driver.log, driver.log.contains("OJVMWCU-13: The database refused the connection or a statement (Invalid port"));
        ToolRun loadjava = load("tiger\n", "--user", "a@b", "--orasid", "ORCL");
        assertEquals(14, loadjava.status);
        assertTrue(loadjava.log, loadjava.log.contains("OJVMWCU-14: loadjava cannot load the jar into the database (loadjava: malformed connect string"));
    }
}
