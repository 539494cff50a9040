/*
 * Generates a SOAP client once from the WSDL that CatalogEndpoint publishes, running the tool
 * through ToolRun with --keep and --verbose. The output directory and the run result are shared
 * among the tests through static fields. The tests then inspect the jar entries, the order and
 * terminators of the SQL wrapper, the cleanup, grant and revoke scripts, the README's call
 * descriptions and the verbose log. assertCallSpecsResolve matches each call spec in a wrapper
 * against the bridge class loaded from the jar, and RestJobTest uses it too. A last test runs
 * wrong command lines and checks their status and messages.
 */
package oracle.aurora.server.tools.ojvmwcu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.jar.JarFile;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The SOAP job through the start, on the WSDL of a service served on localhost.
 */
public class SoapJobTest {

    static File out;
    /**
     * Stays null until the first generation, so it doubles as the flag for whether generation has
     * already happened.
     */
    static ToolRun run;

    /** Generates the client of CatalogEndpoint once; the bridge tests call its jar. */
    static synchronized File generate() throws Exception {
        // synchronized together with the null check means at most one generation, even if tests
        // call generate concurrently. The status is not checked here, so a failed run still sets
        // run and is reported by writesJarScriptsAndReadme.
        if (run == null) {
            out = Files.createTempDirectory("soapjob").toFile();
            run = new ToolRun(null, "--wsdl", CatalogEndpoint.publish(), "--package", "cat.client", "--wsname", "CatalogWS", "--outdir",
                              out.getPath(), "--keep", "--verbose");
        }
        return out;
    }

    @BeforeClass
    public static void setUp() throws Exception {
        generate();
    }

    /**
     * Reads a file by its path relative to the shared output directory.
     */
    private static String read(String name) throws Exception {
        return new String(Files.readAllBytes(new File(out, name).toPath()));
    }

    @Test
    public void writesJarScriptsAndReadme() throws Exception {
        assertEquals(run.printed, 0, run.status);
        try (JarFile jar = new JarFile(new File(out, "CatalogWS.jar"))) {
            for (String entry : new String[] { "cat/client/CatalogWS.class", "cat/client/CatalogService.class", "cat/client/Item.class",
                                               "cat/client/ColorClass.class", "cat/client/AnydataUtility.class", "CatalogManager.properties" })
                assertTrue(entry, jar.getEntry(entry) != null);
        }
        String wrapper = read("CatalogWS_wrapper.sql");
        // Object types must be created before the package that uses them, and the package
        // specification before its body.
        assertTrue(wrapper.indexOf("CREATE OR REPLACE TYPE OBJ_Item AS OBJECT") < wrapper.indexOf("CREATE OR REPLACE PACKAGE CatalogWS"));
        assertTrue(wrapper.indexOf("CREATE OR REPLACE PACKAGE CatalogWS") < wrapper.indexOf("CREATE OR REPLACE PACKAGE BODY CatalogWS"));
        List<String> lines = Arrays.asList(wrapper.split("\n"));
        // The wrapper must end with a line holding only "/", and every CREATE OR REPLACE statement
        // needs one. Splitting on that phrase yields one more piece than there are statements:
        // three statements give four pieces, so three "/" lines are expected.
        assertEquals("/", lines.get(lines.size() - 1));
        assertEquals(wrapper.split("CREATE OR REPLACE").length - 1, lines.stream().filter(l -> l.equals("/")).count());
        assertTrue(read("CatalogWS_cleanup_wrapper.sql").startsWith("DROP PACKAGE CatalogWS\n/\n"));
        // The grant and revoke scripts take the user from the &ws_user substitution variable,
        // upper-cased.
        assertTrue(read("CatalogWS_grant.sql").contains("DBMS_JAVA.GRANT_PERMISSION(UPPER('&ws_user')"));
        assertTrue(read("CatalogWS_revoke.sql").contains("DBMS_JAVA.REVOKE_PERMISSION(UPPER('&ws_user')"));
        String readme = read("README.txt");
        // Complex types appear as OBJ_ names, lists as OBJ_...Array, and the enum as OBJ_Color,
        // each with PL/SQL parameter and return types.
        for (String call : new String[] { "\"CatalogWS.echo(VARCHAR2)\" returns \"VARCHAR2\"", "\"CatalogWS.add(NUMBER, NUMBER)\" returns \"NUMBER\"",
                                          "\"CatalogWS.describe(OBJ_Item)\" returns \"OBJ_Item\"", "\"CatalogWS.total(OBJ_ItemArray)\" returns \"NUMBER\"",
                                          "\"CatalogWS.items(NUMBER)\" returns \"OBJ_ItemArray\"", "\"CatalogWS.favourite(VARCHAR2)\" returns \"OBJ_Color\"" })
            assertTrue(call, readme.contains(call));
        // With --keep, the generated Java sources stay in the output directory.
        assertTrue(new File(out, "cat/client/CatalogWS.java").exists());
        assertTrue(new File(out, "cat/client/CatalogService.java").exists());
        // --verbose makes the log name the WsImport tool class and show its WSDL parsing progress.
        assertTrue(run.log.contains("com.sun.tools.ws.WsImport"));
        assertTrue(run.log.contains("parsing WSDL"));
    }

    /** Each call spec names a method of the bridge class with those parameter and return types. */
    @Test
    public void callSpecsNameBridgeMethods() throws Exception {
        // The catalog wrapper must contain exactly sixteen call specs, each resolving in the
        // bridge.
        assertEquals(16, assertCallSpecsResolve(new File(out, "CatalogWS.jar"), read("CatalogWS_wrapper.sql"), "cat.client.CatalogWS"));
    }

    /** Checks each call spec of the wrapper against the bridge class in the jar; gives their number. */
    static int assertCallSpecsResolve(File jar, String wrapper, String bridgeName) throws Exception {
        // Matches a quoted call spec: a word-and-dot prefix, three slashes, the bridge class, then
        // the method name (group 1), the comma-separated parameter types (group 2) and an optional
        // return type (group 3). When group 3 is absent, the spec is a procedure and the method
        // must return void.
        Pattern spec = Pattern.compile("'[\\w.]+///" + Pattern.quote(bridgeName) + "\\.(\\w+)\\(([^)]*)\\)(?: return ([\\w.\\[\\]]+))?'");
        try (URLClassLoader loader = new URLClassLoader(new URL[] { jar.toURI().toURL() })) {
            Class<?> bridge = loader.loadClass(bridgeName);
            Matcher matcher = spec.matcher(wrapper);
            int specs = 0;
            while (matcher.find()) {
                specs++;
                // Takes the first method with that name, so overloads are not told apart; get
                // throws when none exists, which fails the check.
                Method method = Arrays.stream(bridge.getDeclaredMethods()).filter(m -> m.getName().equals(matcher.group(1))).findFirst().get();
                String[] types = Arrays.stream(method.getParameterTypes()).map(Class::getTypeName).toArray(String[]::new);
                // The whole matched spec is the failure message, so a mismatch shows which spec
                // broke.
                assertEquals(matcher.group(), String.join(", ", types), matcher.group(2));
                assertEquals(matcher.group(), matcher.group(3) == null ? "void" : matcher.group(3), method.getReturnType().getTypeName());
            }
            // The count lets callers assert an exact number, so a pattern that matches nothing
            // cannot pass silently.
            return specs;
        }
    }

    @Test
    public void wrongCommandLinesEndWithAMessage() throws Exception {
        // Without --wsname and --outdir the tool exits with status 1 and prints a usage message
        // that mentions --outdir.
        ToolRun missing = new ToolRun(null, "--wsdl", "x.wsdl", "--package", "p");
        assertEquals(1, missing.status);
        assertTrue(missing.printed, missing.printed.contains("Missing required option(s) [wsname]"));
        assertTrue(missing.printed.contains("--outdir"));

        // The WSDL path points into an existing but empty directory, so the options parse and the
        // failure comes later, during generation, with error 2.
        File unread = Files.createTempDirectory("unread").toFile();
        ToolRun wrong = new ToolRun(null, "--wsdl", new File(unread, "none.wsdl").getPath(), "--package", "p", "--wsname", "W", "--outdir",
                                    unread.getPath());
        assertNotEquals(0, wrong.status);
        assertTrue(wrong.log, wrong.log.contains("OJVMWCU-2: General error: Client Stub not Generated"));
    }
}
