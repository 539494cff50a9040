/*
 * Fixes JAX-RS 2.0 style with no customizations, runs the served generator once, and exits with
 * status 1 on bad arguments or any failure.
 */
package oracle.ojvmwcu.stubs;

import java.io.File;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;

import org.jvnet.ws.wadl.util.MessageListener;
import org.jvnet.ws.wadl2java.Wadl2Java;

import com.sun.codemodel.writer.FileCodeWriter;

/**
 * Stand-in for an external wadl2java command line: takes -o outdir -p package and the WADL, and
 * hands on to the served generator (JAX-RS 2.0 style), which writes into outdir/package. Errors go
 * to standard error, other messages to standard output.
 */
public class Wadl2JavaCommand {

    public static void main(String[] args) {
        String out = null, pkg = null, wadl = null;
        // Other arguments, such as the real tool's -s or -c, become the WADL path, and the last
        // one wins.
        for (int i = 0; i < args.length; i++) {
            if (args[i].equals("-o") && i + 1 < args.length) out = args[++i];
            else if (args[i].equals("-p") && i + 1 < args.length) pkg = args[++i];
            else wadl = args[i];
        }
        if (out == null || pkg == null || wadl == null) {
            System.err.println("Error: usage: wadl2java -o <outdir> -p <package> <wadl>");
            System.exit(1);
        }
        MessageListener listener = new MessageListener() {
            @Override
            public void warning(String message, Throwable cause) {
                System.out.println("Warning: " + message);
            }

            @Override
            public void info(String message) {
                System.out.println("Info: " + message);
            }

            @Override
            public void error(String message, Throwable cause) {
                System.err.println("Error: " + message + (cause == null ? "" : " (" + cause + ")"));
            }
        };
        try {
            File root = new File(out);
            root.mkdirs();
            URI uri = wadl.matches("[a-zA-Z][a-zA-Z0-9+.-]+:.*") ? new URI(wadl) : new File(wadl).toURI();
            Wadl2Java.Parameters parameters = new Wadl2Java.Parameters().setRootDir(root.toURI()).setPkg(pkg)
                .setGenerationStyle(Wadl2Java.STYLE_JAXRS20).setCodeWriter(new FileCodeWriter(root)).setMessageListener(listener)
                .setCustomizations(new ArrayList<URI>()).setXjcArguments(new ArrayList<String>())
                .setCustomClassNames(new HashMap<String, String>());
            new Wadl2Java(parameters).process(uri);
        } catch (Exception e) {
            System.err.println("Error: " + e);
            System.exit(1);
        }
    }
}
