package oracle.aurora.server.tools.ojvmwcu.utils;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import javax.tools.Diagnostic;
import javax.tools.DiagnosticCollector;
import javax.tools.JavaCompiler;
import javax.tools.JavaFileObject;
import javax.tools.StandardJavaFileManager;
import javax.tools.ToolProvider;

import oracle.aurora.server.tools.ojvmwcu.input.Configuration;
import oracle.aurora.server.tools.ojvmwcu.input.OptionStrings;

/**
 * File, compiler, jar and class loading helpers shared by the generators.
 */
public class OjvmWCUUtils {

    private static URLClassLoader generatedClassLoader;
    private static Configuration loaderConfiguration;

    /** Writes each line followed by a line break, making the parent directories first. */
    public static boolean writeToFile(String fileName, List<String> lines, Configuration configuration) throws OjvmWCUException {
        File file = new File(fileName);
        if (file.getParentFile() != null) file.getParentFile().mkdirs();
        try {
            Files.write(file.toPath(), lines);
        } catch (IOException e) {
            throw new OjvmWCUException(2, "Cannot write " + fileName, configuration, e);
        }
        return true;
    }

    /**
     * Compiles one source into tmpDirectory. The entries serve as class path and as module path, so a
     * module descriptor finds the modules it requires there. Errors are logged and give false.
     */
    public static boolean compileJavaClass(String javaFile, String[] path, Configuration configuration) {
        JavaCompiler compiler = ToolProvider.getSystemJavaCompiler();
        DiagnosticCollector<JavaFileObject> diagnostics = new DiagnosticCollector<JavaFileObject>();
        StandardJavaFileManager fileManager = compiler.getStandardFileManager(diagnostics, null, null);
        String entries = String.join(File.pathSeparator, path);
        List<String> options = Arrays.asList("-d", configuration.tmpDirectory, "-cp", entries, "-p", entries, "-nowarn");
        boolean compiled = compiler.getTask(null, fileManager, diagnostics, options, null, fileManager.getJavaFileObjects(javaFile)).call();
        for (Diagnostic<? extends JavaFileObject> diagnostic : diagnostics.getDiagnostics()) {
            if (diagnostic.getKind() == Diagnostic.Kind.ERROR) configuration.OWCULogger.severe(diagnostic.toString());
        }
        return compiled;
    }

    /** The temporary directory, the CLASS_PATH entries (';'-separated) and $SRCHOME/javavm/ojvmwcu/lib. */
    public static String[] getAdditionalClasspath(Configuration configuration) {
        ArrayList<String> entries = new ArrayList<String>();
        entries.add(configuration.tmpDirectory + "/");
        String classPath = configuration.optionValue(OptionStrings.CLASS_PATH);
        if (classPath.endsWith(";")) classPath = classPath.substring(0, classPath.length() - 1);
        entries.addAll(Arrays.asList(classPath.split(";")));
        String sep = File.separator;
        entries.add(System.getenv("SRCHOME") + sep + "javavm" + sep + "ojvmwcu" + sep + "lib");
        return entries.toArray(new String[0]);
    }

    /**
     * Adds the listed files, then every file under source but the .java sources, each named by its
     * path below baseDir.
     */
    public static void createJar(JarOutputStream target, File source, String baseDir, ArrayList<File> fileList,
                                 Configuration configuration) throws OjvmWCUException {
        Set<String> added = new HashSet<String>();
        try {
            for (File file : fileList) addToJar(target, file, baseDir, added);
            addTree(target, source, baseDir, added);
        } catch (IOException e) {
            throw new OjvmWCUException(9, configuration, e);
        }
    }

    private static void addTree(JarOutputStream target, File source, String baseDir, Set<String> added) throws IOException {
        if (source.isDirectory()) {
            for (File file : source.listFiles()) addTree(target, file, baseDir, added);
        } else if (!source.getName().endsWith(".java")) {
            addToJar(target, source, baseDir, added);
        }
    }

    private static void addToJar(JarOutputStream target, File file, String baseDir, Set<String> added) throws IOException {
        String name = new File(baseDir).toURI().relativize(file.toURI()).getPath();
        if (!added.add(name)) return;
        JarEntry entry = new JarEntry(name);
        entry.setTime(file.lastModified());
        target.putNextEntry(entry);
        Files.copy(file.toPath(), target);
        target.closeEntry();
    }

    /** One loader per run, over the temporary directory the stubs are compiled into. */
    public static synchronized URLClassLoader getGeneratedClassLoader(Configuration configuration) throws OjvmWCUException {
        if (loaderConfiguration != configuration) {
            try {
                URL[] urls = { new File(configuration.tmpDirectory).toURI().toURL() };
                generatedClassLoader = URLClassLoader.newInstance(urls, OjvmWCUUtils.class.getClassLoader());
            } catch (MalformedURLException e) {
                throw new OjvmWCUException(2, "Cannot create class loader for generated classes", configuration, e);
            }
            loaderConfiguration = configuration;
        }
        return generatedClassLoader;
    }

    /** Lets a security manager, where one is installed, refuse reflection on the class's package. */
    public static void checkPackageAccess(Class<?> cls) {
        SecurityManager sm = System.getSecurityManager();
        if (sm != null) sm.checkPackageAccess(cls.getPackageName());
    }
}
