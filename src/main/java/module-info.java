/**
 * Declares the tool's module and the platform and tool modules it reads.
 */
module ojvmwcu.src {
    requires oracle.jaxws.ri;
    requires java.xml;
    requires java.sql;
    requires oracle.aurora;
    requires java.compiler;
    requires jopt.simple;
}
