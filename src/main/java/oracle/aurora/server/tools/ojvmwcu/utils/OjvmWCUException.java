/*
 * An exception that carries a numeric code and builds its message from that code, optional extra
 * text and the cause's message. The message is logged as severe once, when the exception is
 * constructed, and OjvmWCU.run returns the code as its exit status.
 */
package oracle.aurora.server.tools.ojvmwcu.utils;

import oracle.aurora.server.tools.ojvmwcu.input.Configuration;

/**
 * A failure of the tool, with the code that tells its kind; the message is logged through the
 * configuration's logger when the exception is made.
 */
public class OjvmWCUException extends Exception {

    private final int errorCode;

    public OjvmWCUException(int errorCode, Configuration configuration, Throwable cause) {
        this(errorCode, null, configuration, cause);
    }

    /**
     * Logging happens here, so even an exception that is caught later has already been logged; a
     * null configuration skips the logging.
     */
    public OjvmWCUException(int errorCode, String extraMessage, Configuration configuration, Throwable cause) {
        super(message(errorCode, extraMessage, cause), cause);
        this.errorCode = errorCode;
        if (configuration != null) configuration.OWCULogger.severe(getMessage());
    }

    /**
     * Code 2 has no case of its own and gets the text "General error".
     */
    public OjvmWCUException(Configuration configuration, Throwable cause) {
        this(2, configuration, cause);
    }

    public int getErrorCode() {
        return errorCode;
    }

    /**
     * Code 9 with extra text "x" and cause message "disk full" gives "OJVMWCU-9: Cannot write the
     * jar file: x (disk full)". Empty extra text and a cause without a message are left out.
     */
    private static String message(int errorCode, String extraMessage, Throwable cause) {
        String text;
        switch (errorCode) {
        case 4: text = "The web service tool failed"; break;
        case 7: text = "A class of the generated web service client cannot be found"; break;
        case 8: text = "The web service client class or its port cannot be found"; break;
        case 9: text = "Cannot write the jar file"; break;
        case 10: text = "Cannot run the web service tool"; break;
        case 12: text = "The JDBC driver oracle.jdbc.driver.OracleDriver cannot be found"; break;
        case 13: text = "The database refused the connection or a statement"; break;
        case 14: text = "loadjava cannot load the jar into the database"; break;
        case 15: text = "A field of a complex type has no accessor"; break;
        case 16: text = "A class used by the web service cannot be found"; break;
        // Covers every code not listed, including 2.
        default: text = "General error"; break;
        }
        String message = "OJVMWCU-" + errorCode + ": " + text;
        if (extraMessage != null && !extraMessage.isEmpty()) message += ": " + extraMessage;
        if (cause != null && cause.getMessage() != null) message += " (" + cause.getMessage() + ")";
        return message;
    }
}
