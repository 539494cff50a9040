package oracle.sql;

/** Stand-in for the database's ANYDATA: a value together with its own type. */
public class ANYDATA {

    private final Object datum;

    private ANYDATA(Object datum) {
        this.datum = datum;
    }

    public static ANYDATA convertDatum(Object datum) {
        return new ANYDATA(datum);
    }

    public Object getDatum() {
        return datum;
    }
}
