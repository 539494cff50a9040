/**
 * Stand-in for the database's JAX-RS module, which the generated REST bridge modules require:
 * it hands on the served JAX-RS API, and its Maven build brings the served Jersey client (the
 * implementation in the database) to the tool's run-time class path.
 */
module oracle.jaxrs.ri {
    requires transitive java.ws.rs;
}
