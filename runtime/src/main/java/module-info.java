/**
 * The runtime the generated bridge classes call, and the JAX-WS API they are compiled against.
 */
module oracle.jaxws.ri {
    requires transitive java.xml.ws;
    requires transitive java.jws;
    requires transitive java.sql;
    requires java.sql.rowset;
    exports oracle.ojvmwcu.security;
    exports oracle.ojvmwcu.conversion;
}
