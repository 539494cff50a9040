/**
 * Stand-in for the database's JAX-RS module, which the generated REST bridge modules require:
 * it hands on the served JAX-RS API.
 */
module oracle.jaxrs.ri {
    requires transitive java.ws.rs;
}
