/*
 * Starts an in-process HTTP server on a free localhost port that serves both a WADL description
 * and the resources it describes, then runs the tool's command line against that WADL. Each
 * generation goes through ToolRun into a fresh temporary output directory. The tests check the jar
 * entries, the SQL wrapper text, the README and module-info, then load the bridge class from the
 * jar with a URLClassLoader and invoke its static methods reflectively, so the generated code
 * really calls the server. Further cases use an external wadl2java script, a script that writes a
 * lot, a hidden output directory and unreadable WADL locations. The static wadl URL set in serve
 * must exist before any test calls generate.
 */
package oracle.aurora.server.tools.ojvmwcu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Clob;
import java.util.Arrays;
import java.util.jar.JarFile;

import org.junit.BeforeClass;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

/**
 * The REST job through the start, with the built-in and the external generator, on the WADL of a
 * service served on localhost; the bridge from the jar then calls that service.
 */
public class RestJobTest {

    static String wadl;

    @BeforeClass
    public static void serve() throws Exception {
        // Port 0 lets the system pick a free port, and a backlog of 0 asks for the default; the
        // real port is read back on the next line to build the base URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        String base = "http://localhost:" + server.getAddress().getPort() + "/api/";
        // The WADL declares a GET and a JSON POST on items, and a nested {id} resource with a
        // template parameter whose GET returns text/plain; the wrapper functions checked in
        // builtInGeneratorJob come from these three methods.
        String description = "<application xmlns='http://wadl.dev.java.net/2009/02'><resources base='" + base + "'>"
            + "<resource path='items'><method name='GET'><response><representation mediaType='application/json'/></response></method>"
            + "<method name='POST'><request><representation mediaType='application/json'/></request>"
            + "<response><representation mediaType='application/json'/></response></method>"
            + "<resource path='{id}'><param name='id' style='template'/>"
            + "<method name='GET'><response><representation mediaType='text/plain'/></response></method></resource>"
            + "</resource></resources></application>";
        // One handler under /api/ answers every request with status 200: the WADL for any path
        // ending in .wadl, the request body echoed back for a POST, "item <id>" for
        // /api/items/<id>, and the fixed JSON array otherwise. For example, a GET of /api/items/42
        // yields "item 42".
        server.createContext("/api/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            String body = "[{\"id\":\"1\",\"name\":\"first\"}]";
            if (path.endsWith(".wadl")) body = description;
            else if (exchange.getRequestMethod().equals("POST")) body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            else if (path.startsWith("/api/items/")) body = "item " + path.substring("/api/items/".length());
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            // The exact byte length is sent as the content length, so the body has to be encoded
            // before the headers go out; closing the exchange ends the response.
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        // The name ends in .wadl, so requests for this URL take the description branch of the
        // handler.
        wadl = base + "application.wadl";
    }

    /**
     * Takes the first declared method with the given name and ignores parameter types, so an
     * overloaded name would pick an arbitrary overload. The null target works only for static
     * methods.
     */
    private static Object call(Class<?> bridge, String name, Object... args) throws Exception {
        Method method = Arrays.stream(bridge.getDeclaredMethods()).filter(m -> m.getName().equals(name)).findFirst().get();
        method.setAccessible(true);
        return method.invoke(null, args);
    }

    /**
     * Runs the tool on the served WADL into a new temporary directory with package items.client,
     * name ItemsWS and --keep, so the sources stay on disk. Extra options follow the fixed ones,
     * and the output directory is returned.
     */
    private static File generate(String... extra) throws Exception {
        File out = Files.createTempDirectory("restjob").toFile();
        String[] args = { "--wadl", wadl, "--package", "items.client", "--wsname", "ItemsWS", "--outdir", out.getPath(), "--keep" };
        // copyOf pads the nine fixed arguments with nulls, and arraycopy overwrites them with the
        // extras; with two extras the array grows from 9 to 11 entries.
        String[] all = Arrays.copyOf(args, args.length + extra.length);
        System.arraycopy(extra, 0, all, args.length, extra.length);
        ToolRun run = new ToolRun(null, all);
        // What the tool printed is the assertion message, so a nonzero status shows the tool's own
        // text.
        assertEquals(run.printed, 0, run.status);
        return out;
    }

    @Test
    public void builtInGeneratorJob() throws Exception {
        File out = generate();
        File jar = new File(out, "ItemsWS.jar");
        // The jar must hold module-info, the bridge class, the client class named from host and
        // path, its nested Items$Id resource class, and the catalog properties.
        try (JarFile entries = new JarFile(jar)) {
            for (String entry : new String[] { "module-info.class", "items/client/ItemsWS.class", "items/client/Localhost_Api.class",
                                               "items/client/Localhost_Api$Items$Id.class", "CatalogManager.properties" })
                assertTrue(entry, entries.getEntry(entry) != null);
        }
        // Each expected declaration must be followed by a newline, so a longer name that only
        // shares the prefix does not count. The {id} function appears in PL/SQL as
        // Items_Id_getAsTextPlain_c, while the bridge method called below keeps
        // Items_Id_getAsTextPlain_class.
        String wrapper = new String(Files.readAllBytes(new File(out, "ItemsWS_wrapper.sql").toPath()));
        for (String line : new String[] { "FUNCTION Items_getAsJson_class RETURN varchar2;", "FUNCTION Items_getAsJson_class_Clob RETURN CLOB;",
                                          "FUNCTION Items_postJson_class(objarg VARCHAR2) RETURN varchar2;",
                                          "FUNCTION Items_Id_getAsTextPlain_c(argp0 VARCHAR2) RETURN varchar2;",
                                          "FUNCTION Items_Id_getAsTextPlain_c_Clob(argp0 VARCHAR2) RETURN CLOB;",
                                          "PROCEDURE setCredentials(usr VARCHAR2, pwd VARCHAR2);",
                                          "PROCEDURE grabAndSaveCertificate(host VARCHAR2, port VARCHAR2);" })
            assertTrue(line, wrapper.contains(line + "\n"));
        // Reuses SoapJobTest's check that every call spec names a bridge method with matching
        // parameter and return types; this wrapper must contain exactly eight.
        assertEquals(8, SoapJobTest.assertCallSpecsResolve(jar, wrapper, "items.client.ItemsWS"));
        assertTrue(new String(Files.readAllBytes(new File(out, "ItemsWS_cleanup_wrapper.sql").toPath())).contains("DROP PACKAGE ItemsWS"));
        // The README lists the shortened PL/SQL name together with the Java parameter type of the
        // bridge method.
        assertTrue(new String(Files.readAllBytes(new File(out, "README.txt").toPath())).contains("\"ItemsWS.Items_Id_getAsTextPlain_c (java.lang.String) \""));
        String module = new String(Files.readAllBytes(new File(out, "items/client/module-info.java").toPath()));
        // The generated module descriptor must require both the JAX-WS and the JAX-RS runtime
        // modules.
        assertTrue(module.contains("requires oracle.jaxws.ri;") && module.contains("requires oracle.jaxrs.ri;"));

        try (URLClassLoader loader = new URLClassLoader(new URL[] { jar.toURI().toURL() })) {
            Class<?> bridge = loader.loadClass("items.client.ItemsWS");
            // Each call goes through the generated client to the local server: the GET returns the
            // fixed array, the POST echoes its JSON argument, and the {id} GET returns "item "
            // followed by the id.
            assertEquals("[{\"id\":\"1\",\"name\":\"first\"}]", call(bridge, "Items_getAsJson_class"));
            assertEquals("{\"id\":\"2\"}", call(bridge, "Items_postJson_class", "{\"id\":\"2\"}"));
            assertEquals("item 42", call(bridge, "Items_Id_getAsTextPlain_class", "42"));
            // The _Clob variant returns a java.sql.Clob; getSubString is 1-based, so reading from
            // 1 for the clob's full length gives the whole text "item 43".
            Clob clob = (Clob) call(bridge, "Items_Id_getAsTextPlain_class_Clob", "43");
            assertEquals("item 43", clob.getSubString(1, (int) clob.length()));
        }
    }

    @Test
    public void externalGeneratorJob() throws Exception {
        // The generator path is resolved against the working directory, so the test expects to run
        // from the module directory with ../stubs beside it.
        File out = generate("--wadl2java", new File("../stubs/wadl2java/wadl2java").getAbsolutePath());
        // Sources written by the external generator must import
        // javax.annotation.processing.Generated on a line of their own.
        assertTrue(new String(Files.readAllBytes(new File(out, "items/client/Localhost_Api.java").toPath()))
                       .contains("\nimport javax.annotation.processing.Generated;\n"));
        try (URLClassLoader loader = new URLClassLoader(new URL[] { new File(out, "ItemsWS.jar").toURI().toURL() })) {
            Class<?> bridge = loader.loadClass("items.client.ItemsWS");
            assertEquals("item 7", call(bridge, "Items_Id_getAsTextPlain_class", "7"));
        }
    }

    /** An external generator that writes much to standard output is still waited for. */
    @Test(timeout = 120000)
    public void talkativeExternalGeneratorJob() throws Exception {
        File script = Files.createTempFile("wadl2java", ".sh").toFile();
        // The script first writes 300000 'x' characters to standard output, then execs the
        // generator with the same arguments. If the tool did not read that output, the child could
        // block on a full pipe, and the 120-second timeout would fail the test.
        Files.write(script.toPath(), ("#!/bin/sh\nhead -c 300000 /dev/zero | tr '\\0' x\nexec "
                                      + new File("../stubs/wadl2java/wadl2java").getAbsolutePath() + " \"$@\"\n").getBytes());
        // The tool starts the script file directly, so it needs the executable bit.
        script.setExecutable(true);
        assertTrue(new File(generate("--wadl2java", script.getPath()), "ItemsWS.jar").exists());
    }

    /** An output directory below a hidden one, keeping the sources: the stub Localhost_ApiV2.java is listed after module-info.java here. */
    @Test
    public void hiddenOutputDirectoryKeepsTheSources() throws Exception {
        // The output path lies under a directory named .hidden inside a fresh temporary directory,
        // and it is not created beforehand.
        File out = new File(Files.createTempDirectory("restjob").toFile(), ".hidden/out");
        // The v2 WADL URL still falls under the /api/ context and ends in .wadl, so the same
        // handler serves the same description for it.
        ToolRun run = new ToolRun(null, "--wadl", wadl.replace("/api/", "/api/v2/"), "--package", "items.client", "--wsname", "ItemsWS", "--outdir",
                                  out.getPath(), "--keep");
        assertEquals(run.printed, 0, run.status);
        assertTrue(new File(out, "ItemsWS.jar").exists());
    }

    @Test
    public void unreadableWadlsFail() throws Exception {
        // A file: URL to a missing path with the built-in generator must end with status 10 and a
        // message naming the path.
        ToolRun missing = new ToolRun(null, "--wadl", "file:/nonexistent/api.wadl", "--package", "p", "--wsname", "W", "--outdir",
                                      Files.createTempDirectory("nowadl").toString());
        assertEquals(10, missing.status);
        assertTrue(missing.log, missing.log.contains("OJVMWCU-10: Cannot run the web service tool (/nonexistent/api.wadl"));

        // The same missing WADL handed to the external generator must log the error 4 message;
        // only a nonzero status is required here.
        ToolRun external = new ToolRun(null, "--wadl", "file:/nonexistent/api.wadl", "--package", "p", "--wsname", "W", "--outdir",
                                       Files.createTempDirectory("nowadl").toString(), "--wadl2java",
                                       new File("../stubs/wadl2java/wadl2java").getAbsolutePath());
        assertTrue(external.log, external.log.contains("OJVMWCU-4: The web service tool failed: Error running wadl2java tool"));
        assertTrue(external.status != 0);
    }
}
