/*
 * Loads the bridge class from the jar that SoapJobTest.generate builds and invokes its static
 * methods by reflection, passing Oracle SQL values as the database would, against CatalogEndpoint
 * on localhost. The tests cover scalar and LOB conversions, object and array types in both
 * directions, ANYDATA, basic authentication and HTTPS trust. The HTTPS test starts its own server
 * with a freshly generated key pair and generates a second client for it.
 */
package oracle.aurora.server.tools.ojvmwcu;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.security.KeyStore;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Struct;
import java.util.Arrays;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.junit.BeforeClass;
import org.junit.Test;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import oracle.sql.ANYDATA;
import oracle.sql.ARRAY;
import oracle.sql.NUMBER;
import oracle.sql.RAW;
import oracle.sql.STRUCT;

/**
 * The generated SOAP bridge, called from its jar the way the database calls its static methods,
 * against CatalogEndpoint on localhost.
 */
public class BridgeTest {

    static File dir;
    static Class<?> bridge;

    @BeforeClass
    public static void load() throws Exception {
        dir = Files.createTempDirectory("bridge").toFile();
        // Points the truststore at a file in the temporary directory before any bridge class is
        // loaded; every test in the class shares it.
        System.setProperty("ojvmwcu.truststore", new File(dir, "truststore.p12").getPath());
        File jar = new File(SoapJobTest.generate(), "CatalogWS.jar");
        bridge = new URLClassLoader(new URL[] { jar.toURI().toURL() }).loadClass("cat.client.CatalogWS");
    }

    static Object call(Class<?> bridge, String name, Object... args) throws Exception {
        // Picks the first declared method with that name, ignoring parameter types, so the
        // arguments must suit that one method. setAccessible allows the call even when the method
        // isn't public.
        Method method = Arrays.stream(bridge.getDeclaredMethods()).filter(m -> m.getName().equals(name)).findFirst().get();
        method.setAccessible(true);
        try {
            return method.invoke(null, args);
        } catch (InvocationTargetException e) {
            // Unwraps the reflection wrapper so tests see the bridge's own exception, for example
            // the 401 refusal checked below.
            throw (Exception) e.getCause();
        }
    }

    @Test
    public void stringNumberAndLobOperations() throws Exception {
        assertEquals("echo:hi", call(bridge, "echo", "hi"));
        assertEquals(5, call(bridge, "add", 2, 3));
        // NUMBER 12 goes through the service's BigInteger square and comes back as a NUMBER
        // holding 144.
        assertEquals(BigInteger.valueOf(144), ((NUMBER) call(bridge, "square", new NUMBER(12))).bigIntegerValue());
        // The _Clob and _Blob operations return the echo and reverse results as a CLOB and a BLOB.
        // LOB offsets start at 1, hence getSubString(1, ...) and getBytes(1, ...).
        Clob clob = (Clob) call(bridge, "echo_Clob", "hi");
        assertEquals("echo:hi", clob.getSubString(1, (int) clob.length()));
        Blob blob = (Blob) call(bridge, "reverse_Blob", new RAW(new byte[] { 1, 2, 3 }));
        assertArrayEquals(new byte[] { 3, 2, 1 }, blob.getBytes(1, (int) blob.length()));
    }

    @Test
    public void complexTypesCrossBothWays() throws Exception {
        // The STRUCT attributes follow the service's Item: name, count, then tags as a string
        // array.
        STRUCT item = new STRUCT("OBJ_ITEM", new Object[] { "pen", new BigDecimal(4), new ARRAY("OBJ_JAVASTRINGARRAY", new Object[] { "a", "b" }) });
        Object[] described = ((Struct) call(bridge, "describe", item)).getAttributes();
        assertEquals("pen!", described[0]);
        // describe doubles the count, so 4 comes back as 8, and it appends "seen" to the tags.
        assertEquals(8, described[1]);
        assertArrayEquals(new Object[] { "a", "b", "seen" }, (Object[]) ((Array) described[2]).getArray());

        Object[] items = (Object[]) ((Array) call(bridge, "items", 2)).getArray();
        assertEquals(2, items.length);
        Object[] second = ((Struct) items[1]).getAttributes();
        assertEquals("item1", second[0]);
        // The second item has index 1, so its name is item1, its count 1 and its single tag tag1.
        assertEquals(1, second[1]);
        assertArrayEquals(new Object[] { "tag1" }, (Object[]) ((Array) second[2]).getArray());

        // "ab" has even length, so the service returns RED, carried as an object with one
        // attribute.
        assertArrayEquals(new Object[] { "RED" }, ((Struct) call(bridge, "favourite", "ab")).getAttributes());
        // total sums the counts of the two copies of item: 4 + 4 = 8.
        assertEquals(8, call(bridge, "total", new ARRAY("OBJ_ITEMARRAY", new Object[] { item, item })));
    }

    @Test
    public void anyTypeGoesThroughAnydataUtility() throws Exception {
        assertEquals("any", ((ANYDATA) call(bridge, "anything", "any")).getDatum());
    }

    @Test
    public void credentialsAnswerAServiceThatDemandsThem() throws Exception {
        // The static flag is shared with the server running in this JVM; the finally block clears
        // it so other tests are not asked for credentials.
        CatalogEndpoint.requireAuth = true;
        try {
            try {
                call(bridge, "echo", "locked");
                fail("the service answered without credentials");
            } catch (Exception refused) {
                // Without credentials the service answers HTTP 401, and that status reaches the
                // caller in the exception text.
                assertTrue(refused.toString(), refused.toString().contains("401"));
            }
            call(bridge, "setCredentials", "ws", "secret");
            assertEquals("echo:open", call(bridge, "echo", "open"));
        } finally {
            CatalogEndpoint.requireAuth = false;
        }
    }

    /**
     * Captures what a bridge method prints by swapping System.out for a buffer. The original
     * stream is restored in finally, even when the call throws.
     */
    private static String printed(Class<?> bridge, String name, Object... args) throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        System.setOut(new PrintStream(bytes, true));
        try {
            call(bridge, name, args);
        } finally {
            System.setOut(out);
        }
        return bytes.toString();
    }

    /** A client generated for the service served over HTTPS with a self-signed certificate. */
    @Test
    public void savedCertificateLetsHttpsCallsThrough() throws Exception {
        File keys = new File(dir, "server.p12");
        // Generates a self-signed RSA key pair for localhost, valid for two days, with a DNS
        // subject alternative name so that host name checks pass.
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-alias", "server", "-keyalg", "RSA",
                                             "-dname", "CN=localhost", "-ext", "SAN=dns:localhost", "-validity", "2", "-storetype", "PKCS12",
                                             "-keystore", keys.getPath(), "-storepass", "changeit").inheritIO().start();
        assertEquals(0, keytool.waitFor());
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keys)) {
            store.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory managers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        managers.init(store, "changeit".toCharArray());
        SSLContext context = SSLContext.getInstance("TLS");
        // Only key managers are given, so the server presents this certificate while trust uses
        // the defaults.
        context.init(managers.getKeyManagers(), null, null);
        // Port 0 lets the system choose a free port, which is read back later from the server
        // address.
        HttpsServer server = HttpsServer.create(new InetSocketAddress("localhost", 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(context));
        // publish returns the WSDL address; dropping ?wsdl leaves the endpoint URL that goes into
        // the WSDL.
        String https = CatalogEndpoint.publish(server, "https").replace("?wsdl", "");

        // Fetches the WSDL from a plain HTTP instance and rewrites its service location to the
        // HTTPS address, so the generated client calls the secured server.
        String plain = new String(new URL(CatalogEndpoint.publish() ).openStream().readAllBytes());
        File wsdl = new File(dir, "secure.wsdl");
        Files.write(wsdl.toPath(), plain.replaceAll("location=\"http://localhost:\\d+/catalog\"", "location=\"" + https + "\"").getBytes());
        File out = new File(dir, "secure");
        ToolRun run = new ToolRun(null, "--wsdl", wsdl.getPath(), "--package", "cat.secure", "--wsname", "SecureWS", "--outdir", out.getPath());
        assertEquals(run.printed, 0, run.status);
        Class<?> secure = new URLClassLoader(new URL[] { new File(out, "SecureWS.jar").toURI().toURL() }).loadClass("cat.secure.SecureWS");

        // Before any certificate is saved, the call fails certificate path validation, which is
        // reported as PKIX.
        try {
            call(secure, "echo", "untrusted");
            fail("an untrusted certificate was accepted");
        } catch (Exception refused) {
            assertTrue(refused.toString(), refused.toString().contains("PKIX"));
        }
        String port = String.valueOf(server.getAddress().getPort());
        // With messages muted, saving the certificate prints nothing at all.
        assertEquals("", printed(secure, "muteSSLMsgs") + printed(secure, "grabAndSaveCertificate", "localhost", port));
        // At the info level only a summary line with the count is printed, without the
        // certificate's subject. At the all level each certificate's subject and issuer is listed.
        String info = printed(secure, "showInfoSSLMsgs") + printed(secure, "grabAndSaveCertificate", "localhost", port);
        assertTrue(info, info.contains("Saved 1 certificate(s) of localhost:" + port));
        assertFalse(info, info.contains("CN=localhost"));
        String all = printed(secure, "showAllSSLMsgs") + printed(secure, "grabAndSaveCertificate", "localhost", port);
        assertTrue(all, all.contains("Certificate 0: CN=localhost, issued by CN=localhost"));
        printed(secure, "showInfoSSLMsgs");

        // With the certificate now saved in the truststore, the same call goes through.
        assertEquals("echo:trusted", call(secure, "echo", "trusted"));
    }
}
