package oracle.aurora.server.tools.loadjava;

import java.util.Enumeration;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * Stand-in for the database's loadjava tool: it checks the argument line, opens the jar and reports
 * each class it would load. Nothing is sent to a database.
 */
public class LoadJavaMain {

    /** The line holds the options, -u with user/password@host:port:SID or .../service, then the jar. */
    public static void serverMain(String argumentLine) throws Exception {
        System.out.println("loadjava: " + argumentLine.replaceFirst("/[^@\\s]*@", "/***@"));
        String[] args = argumentLine.trim().split("\\s+");
        String connect = null;
        String jar = null;
        boolean verbose = false;
        for (int i = 0; i < args.length; i++) {
            if (args[i].equals("-u") && i + 1 < args.length) connect = args[++i];
            else if (args[i].equals("-v")) verbose = true;
            else if (!args[i].startsWith("-")) jar = args[i];
        }
        if (connect == null || !connect.matches("[^/@]+/[^@]+@[^:/]+:\\d+[:/][^:/]+"))
            throw new IllegalArgumentException("loadjava: malformed connect string " + connect);
        if (jar == null) throw new IllegalArgumentException("loadjava: no jar file given");
        String target = connect.substring(connect.lastIndexOf('@') + 1);
        String user = connect.substring(0, connect.indexOf('/'));
        int classes = 0;
        try (JarFile file = new JarFile(jar)) {
            for (Enumeration<JarEntry> e = file.entries(); e.hasMoreElements();) {
                String name = e.nextElement().getName();
                if (!name.endsWith(".class")) continue;
                classes++;
                System.out.println("loadjava: " + (verbose ? "loading and resolving " : "loading ") + name);
            }
        }
        System.out.println("loadjava: " + classes + " classes of " + jar + " loaded into " + user + "@" + target);
    }
}
