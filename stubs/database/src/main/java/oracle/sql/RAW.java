package oracle.sql;

/** Stand-in for the database's RAW: a byte string. */
public class RAW {

    private final byte[] bytes;

    public RAW(byte[] bytes) {
        this.bytes = bytes;
    }

    public byte[] getBytes() {
        return bytes;
    }
}
