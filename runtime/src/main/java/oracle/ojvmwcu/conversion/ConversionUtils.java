package oracle.ojvmwcu.conversion;

import java.sql.Blob;
import java.sql.Clob;
import java.sql.SQLException;

import javax.sql.rowset.serial.SerialBlob;
import javax.sql.rowset.serial.SerialClob;

/**
 * Turns the results of the generated bridge methods into LOBs for their _Clob and _Blob variants.
 */
public class ConversionUtils {

    public static Clob toClob(String text) {
        try {
            return text == null ? null : new SerialClob(text.toCharArray());
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    public static Blob toBlob(byte[] bytes) {
        try {
            return bytes == null ? null : new SerialBlob(bytes);
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }
}
