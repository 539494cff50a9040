/*
 * Registers itself with DriverManager when loaded and hands out proxies that only build STRUCT and
 * ARRAY values, print executed statements and ignore close; every other call throws, unlike a real
 * connection.
 */
package oracle.jdbc.driver;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Statement;
import java.util.Properties;
import java.util.logging.Logger;

import oracle.jdbc.OracleConnection;
import oracle.sql.ARRAY;
import oracle.sql.STRUCT;

/**
 * Stand-in for the database's JDBC driver. It accepts jdbc:oracle:thin:@host:port:SID and
 * jdbc:oracle:thin:@//host:port/service with a user and password, and prints each statement it is
 * given instead of running it. defaultConnection() stands for the in-database connection.
 */
public class OracleDriver implements Driver {

    private static final String PREFIX = "jdbc:oracle:thin:@";

    static {
        try {
            DriverManager.registerDriver(new OracleDriver());
        } catch (SQLException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    /**
     * Works anywhere, while the real one serves only code running inside the database.
     */
    public Connection defaultConnection() {
        return connection("the database session");
    }

    @Override
    public Connection connect(String url, Properties info) throws SQLException {
        if (!acceptsURL(url)) return null;
        String target = url.substring(PREFIX.length());
        if (!target.matches("[^:/]+:\\d{1,5}:[^:/]+") && !target.matches("//[^:/]+:\\d{1,5}/[^:/]+"))
            throw new SQLException("Invalid connect string: " + url, "08001", 17067);
        if (Integer.parseInt(target.replaceFirst("^(//)?[^:]+:(\\d+).*$", "$2")) > 65535)
            throw new SQLException("Invalid port in " + url, "08001", 17067);
        String user = info.getProperty("user");
        String password = info.getProperty("password");
        // Any non-empty pair passes; the real driver has the database check it.
        if (user == null || user.isEmpty() || password == null || password.isEmpty())
            throw new SQLException("A user name and password are needed", "28000", 1017);
        System.out.println("OracleDriver: connected to " + url + " as " + user);
        return connection(user + "@" + target);
    }

    private static Connection connection(String who) {
        InvocationHandler handler = (proxy, method, args) -> {
            switch (method.getName()) {
            case "createStruct":
                return new STRUCT((String) args[0], (Object[]) args[1]);
            case "createARRAY":
                return new ARRAY((String) args[0], (Object[]) args[1]);
            case "createStatement":
                return statement(who);
            case "close":
                return null;
            default:
                throw new SQLFeatureNotSupportedException(method.getName());
            }
        };
        return (Connection) Proxy.newProxyInstance(OracleDriver.class.getClassLoader(),
                                                   new Class<?>[] { OracleConnection.class }, handler);
    }

    private static Statement statement(String who) {
        InvocationHandler handler = (proxy, method, args) -> {
            switch (method.getName()) {
            case "execute":
                System.out.println("OracleDriver: " + who + " executes:\n" + args[0]);
                return false;
            case "close":
                return null;
            default:
                throw new SQLFeatureNotSupportedException(method.getName());
            }
        };
        return (Statement) Proxy.newProxyInstance(OracleDriver.class.getClassLoader(), new Class<?>[] { Statement.class }, handler);
    }

    @Override
    public boolean acceptsURL(String url) {
        return url != null && url.startsWith(PREFIX);
    }

    @Override
    public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
        return new DriverPropertyInfo[0];
    }

    @Override
    public int getMajorVersion() {
        return 1;
    }

    @Override
    public int getMinorVersion() {
        return 0;
    }

    @Override
    public boolean jdbcCompliant() {
        return false;
    }

    @Override
    public Logger getParentLogger() throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException();
    }
}
