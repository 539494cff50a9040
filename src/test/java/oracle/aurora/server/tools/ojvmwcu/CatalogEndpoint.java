/*
 * Defines a SOAP service with string, int, BigInteger, object, list, enum, byte array and Object
 * operations, and publishes it through JAX-WS on the JDK HTTP server. publish installs a basic
 * authenticator that lets requests through until requireAuth is set, so one instance serves both
 * open and authenticated tests. The no-argument publish starts a plain HTTP server on a free port.
 */
package oracle.aurora.server.tools.ojvmwcu;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import javax.jws.WebService;
import javax.xml.ws.Endpoint;

import com.sun.net.httpserver.BasicAuthenticator;
import com.sun.net.httpserver.HttpContext;
import com.sun.net.httpserver.HttpServer;

/**
 * The SOAP service the tests generate a client for and call, served on localhost.
 */
@WebService(serviceName = "CatalogService", targetNamespace = "http://catalog.test/")
public class CatalogEndpoint {

    public enum Color { RED, GREEN }

    /**
     * Maps to a complex type holding a string, an int and a list of strings, which the bridge
     * carries as an object type.
     */
    public static class Item {
        public String name;
        public int count;
        public List<String> tags = new ArrayList<String>();
    }

    /** While set, every request needs user "ws" with password "secret". */
    static volatile boolean requireAuth;

    public String echo(String text) {
        return "echo:" + text;
    }

    public int add(int a, int b) {
        return a + b;
    }

    public java.math.BigInteger square(java.math.BigInteger n) {
        return n.multiply(n);
    }

    public Item describe(Item item) {
        item.name = item.name + "!";
        item.count = item.count * 2;
        item.tags.add("seen");
        return item;
    }

    public List<Item> items(int n) {
        List<Item> items = new ArrayList<Item>();
        for (int i = 0; i < n; i++) {
            Item item = new Item();
            item.name = "item" + i;
            item.count = i;
            item.tags.add("tag" + i);
            items.add(item);
        }
        return items;
    }

    public int total(List<Item> items) {
        int total = 0;
        for (Item item : items) total += item.count;
        return total;
    }

    public Color favourite(String name) {
        // Names of even length give RED: "ab" has length 2, so the result is RED.
        return name.length() % 2 == 0 ? Color.RED : Color.GREEN;
    }

    public byte[] reverse(byte[] data) {
        byte[] reversed = new byte[data.length];
        // Copies from the end, so {1, 2, 3} becomes {3, 2, 1}.
        for (int i = 0; i < data.length; i++) reversed[i] = data[data.length - 1 - i];
        return reversed;
    }

    public Object anything(String text) {
        return text;
    }

    /** Serves the service at /catalog of the server, which it starts, and gives the WSDL address. */
    static String publish(HttpServer server, String scheme) {
        HttpContext context = server.createContext("/catalog");
        context.setAuthenticator(new BasicAuthenticator("catalog") {
            @Override
            public Result authenticate(com.sun.net.httpserver.HttpExchange exchange) {
                // While the flag is off, Success with a null principal skips the check. While it
                // is on, the basic scheme reads the header, calls checkCredentials and answers 401
                // when that fails.
                return requireAuth ? super.authenticate(exchange) : new Success(null);
            }

            @Override
            public boolean checkCredentials(String user, String password) {
                return user.equals("ws") && password.equals("secret");
            }
        });
        // Publishing to the context rather than to an address lets the caller supply the server,
        // including an HTTPS one, and keeps the authenticator set above.
        Endpoint.create(new CatalogEndpoint()).publish(context);
        server.start();
        // The port is read from the bound address, because callers may pass port 0.
        return scheme + "://localhost:" + server.getAddress().getPort() + "/catalog?wsdl";
    }

    static String publish() throws Exception {
        return publish(HttpServer.create(new InetSocketAddress("localhost", 0), 0), "http");
    }
}
