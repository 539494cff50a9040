package oracle.jdbc;

import java.sql.Connection;
import java.sql.SQLException;

import oracle.sql.ARRAY;

/** Stand-in for the database's connection type: a Connection that builds ARRAY values. */
public interface OracleConnection extends Connection {

    ARRAY createARRAY(String typeName, Object elements) throws SQLException;
}
