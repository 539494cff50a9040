/*
 * Checks the naming and argument rules of JAXRS, built by jaxrs from a Configuration with a file:
 * WADL and a fresh temporary output directory. Root mirrors the shape of a generated client:
 * static accessors for a top-level resource, instance methods that take a Class for the return
 * type, and a child resource reached through a String template parameter. The tests compare class
 * names derived from URLs, the six argument strings getArguments produces for each method, and the
 * error code when a class file cannot be loaded.
 */
package oracle.aurora.server.tools.ojvmwcu.webservices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.File;

import java.net.URI;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;

import oracle.aurora.server.tools.ojvmwcu.input.Configuration;
import oracle.aurora.server.tools.ojvmwcu.utils.OjvmWCUException;

/**
 * The class naming and argument rules JAXRS reads the generated stubs with.
 */
public class RestRulesTest {

    /** Shaped like a generated stub: a top-level resource with two accessors, a child with a template parameter. */
    public static class Root {
        /**
         * The bodies return null because only the signatures are read, never called.
         */
        public static Root.Items items(Object client, URI baseURI) {
            return null;
        }

        public static Root.Items items(Object client) {
            return null;
        }

        public static class Items {
            public <T> T getAsJson(Class<T> returnType) {
                return null;
            }

            public <T> T postJson(Object input, Class<T> returnType) {
                return null;
            }

            public Root.Items.Id id(String id) {
                return null;
            }

            public static class Id {
                public <T> T getAsTextPlain(Class<T> returnType) {
                    return null;
                }
            }
        }
    }

    private static JAXRS jaxrs() throws Exception {
        return new JAXRS(new Configuration("--wadl", "file:/a.wadl", "--package", "p", "--wsname", "W", "--outdir",
                                           Files.createTempDirectory("rest").toString()));
    }

    @Test
    public void classNamesComeFromHostAndPath() throws Exception {
        JAXRS jaxrs = jaxrs();
        assertEquals("Localhost_Api", jaxrs.getClassName("http://localhost:8080/api/application.wadl"));
        // In all four cases the last path segment never shows in the name, so a one-segment path
        // such as /x leaves only the trailing underscore, and a file: URL with no host begins with
        // it.
        assertEquals("AB_XId", jaxrs.getClassName("http://a.b.c/x/{id}/z"));
        assertEquals("_TmpRs", jaxrs.getClassName("file:/tmp/rs/api.wadl"));
        assertEquals("Localhost_", jaxrs.getClassName("http://localhost/x"));
    }

    @Test
    public void argumentsForwardTemplateParametersAndTheInput() throws Exception {
        JAXRS jaxrs = jaxrs();
        // A method whose only parameter is the return-type Class yields six empty strings.
        assertEquals(Arrays.asList("", "", "", "", "", ""), jaxrs.getArguments(Root.Items.class.getMethod("getAsJson", Class.class)));
        // The POST body is declared as a String objarg mapped to VARCHAR2, and it is cast to
        // Object when forwarded to the client.
        assertEquals(Arrays.asList("java.lang.String objarg", "", "(objarg VARCHAR2)", "java.lang.String", "(java.lang.Object)objarg, ", "objarg"),
                     jaxrs.getArguments(Root.Items.class.getMethod("postJson", Object.class, Class.class)));
        // argp0 is not a parameter of getAsTextPlain itself, yet it is forwarded, so the template
        // parameter of the Id resource becomes a VARCHAR2 argument.
        assertEquals(Arrays.asList("java.lang.String argp0", "argp0", "(argp0 VARCHAR2)", "java.lang.String", "", "argp0"),
                     jaxrs.getArguments(Root.Items.Id.class.getMethod("getAsTextPlain", Class.class)));
    }

    @Test
    public void aClassThatCannotBeLoadedFailsTheRun() throws Exception {
        try {
            // An empty temp file named Missing*.class cannot be loaded; the call must throw
            // OjvmWCUException with code 7 instead of passing over the file.
            jaxrs().getOperationFunctions(getClass().getClassLoader(), new File[] { File.createTempFile("Missing", ".class") });
            fail("an unloadable class was passed over");
        } catch (OjvmWCUException e) {
            assertEquals(7, e.getErrorCode());
        }
    }
}
