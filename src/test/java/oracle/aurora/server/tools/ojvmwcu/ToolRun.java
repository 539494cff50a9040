/*
 * Runs OjvmWCU.run in-process, optionally with a replacement standard input. It records the exit
 * status, every message logged under the tool's package logger, and everything written to standard
 * output and error, combined in one buffer. The streams and the log handler are swapped in before
 * the call and restored in finally, so a throwing run still leaves System.out, System.err and the
 * logger as they were. Because these streams are global, concurrent runs would mix their output.
 */
package oracle.aurora.server.tools.ojvmwcu;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

/**
 * Runs the tool through its start, with the given standard input, and keeps its exit status, its
 * log and what it printed.
 */
class ToolRun {

    final int status;
    final String log;
    final String printed;

    ToolRun(String input, String... args) {
        Logger logger = Logger.getLogger("oracle.aurora.server.tools.ojvmwcu");
        StringBuilder logged = new StringBuilder();
        Handler handler = new Handler() {
            @Override
            public void publish(LogRecord record) {
                // getMessage gives the raw message before any parameter formatting, so tests match
                // the unformatted text.
                logged.append(record.getMessage()).append('\n');
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        };
        logger.addHandler(handler);
        PrintStream out = System.out;
        PrintStream err = System.err;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        System.setOut(new PrintStream(bytes, true));
        System.setErr(new PrintStream(bytes, true));
        // Standard input is replaced only when input is given, and it is not restored afterwards.
        if (input != null) System.setIn(new ByteArrayInputStream(input.getBytes()));
        try {
            status = OjvmWCU.run(args);
        } finally {
            System.setOut(out);
            System.setErr(err);
            logger.removeHandler(handler);
        }
        log = logged.toString();
        printed = bytes.toString();
    }
}
