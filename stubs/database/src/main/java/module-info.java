/**
 * Stand-in for the database: the loadjava tool, the JDBC driver and the SQL types the generated
 * bridge classes use. Nothing here is the database's own code.
 */
module oracle.aurora {
    requires transitive java.sql;
    exports oracle.aurora.server.tools.loadjava;
    exports oracle.jdbc;
    exports oracle.jdbc.driver;
    exports oracle.sql;
    provides java.sql.Driver with oracle.jdbc.driver.OracleDriver;
}
