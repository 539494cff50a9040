package oracle.ojvmwcu.security;

/**
 * Loads classes by name for the tool, with or without a given class loader.
 */
public class ReflectionUtils {

    public static Class<?> forName(String className) throws ClassNotFoundException {
        return Class.forName(className);
    }

    public static Class<?> forName(String className, boolean initialize, ClassLoader loader) throws ClassNotFoundException {
        return Class.forName(className, initialize, loader);
    }
}
