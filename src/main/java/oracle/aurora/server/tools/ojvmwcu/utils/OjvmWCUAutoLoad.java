/*
 * Deploys a generated web-service client into a database in three steps: it asks on the console
 * for any missing user name, a password and a service-or-SID choice, loads the configured jar with
 * the in-server loader, then runs the generated PL/SQL wrapper blocks over JDBC. Every answer is
 * written into the shared Configuration, so the later steps use the user and the service or SID
 * chosen in the questionnaire. The password is held only in a field of this object and is passed
 * to both the loader command and each JDBC connection. doAutomatedProcedure fixes this order;
 * running loadClientJar or createWrappers before questionnaire would pass a null password.
 */
package oracle.aurora.server.tools.ojvmwcu.utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.logging.Level;

import oracle.aurora.server.tools.loadjava.LoadJavaMain;
import oracle.aurora.server.tools.ojvmwcu.input.Configuration;
import oracle.aurora.server.tools.ojvmwcu.input.OptionStrings;

public class OjvmWCUAutoLoad {

    /**
     * Option prefix for the loader command, built once in the constructor and extended with
     * connection details on each load.
     */
    private String loadJavaStartStr = "";
    Configuration configuration = null;
    /**
     * Set by questionnaire and read by both deployment steps; null until then.
     */
    private String password;

    public OjvmWCUAutoLoad(Configuration configuration) {
        this.configuration = configuration;
        loadJavaStartStr = "-t -r -u ";
        // -v is added only when the logger's own level is exactly FINE; FINER, FINEST or an unset
        // (null) level leaves it out. At FINE the prefix becomes "-v -t -r -u ".
        if (configuration.OWCULogger.getLevel() == Level.FINE) {
            loadJavaStartStr = "-v " + loadJavaStartStr;
        }
    }

    public void doAutomatedProcedure() throws OjvmWCUException {
        // Questionnaire - user name, password and database service/SID
        questionnaire();
        // If loading fails, an OjvmWCUException propagates and no wrapper is created.
        loadClientJar(configuration.optionValue(OptionStrings.USER), password);
        // Connect to Database and create Wrappers
        createWrappers(configuration.optionValue(OptionStrings.USER), password);
    }

    private void questionnaire() throws OjvmWCUException {
        // Obtain input from user
        InputStreamReader isr = new InputStreamReader(System.in);
        BufferedReader inputFromUser = new BufferedReader(isr);

        // A user given as an option is kept; otherwise an empty line reprompts, while
        // whitespace-only input is accepted as a name because it is not empty.
        if (!configuration.hasOption(OptionStrings.USER)) {
            System.out.println("Enter WebServiceUserName : ");
            configuration.put(OptionStrings.USER, getStringValue(inputFromUser, Boolean.TRUE, ""));
        }

        // Get Password for WS user
        System.out.println("Enter Password for " + configuration.optionValue(OptionStrings.USER) + ": ");
        // The password is always prompted, even when the user came from the options.
        password = promptForPassword(inputFromUser);

        // Get the Oracle service or SID
        getDBRelatedOptions(inputFromUser);

        try
        {
            // Closing the reader also closes System.in, so nothing later in the run can read the
            // console.
            inputFromUser.close();
            isr.close();
        } catch(Exception ex)
        {
            throw new OjvmWCUException(2,"Cannot Close Reader", configuration, ex);
        }
    }

    /**
     * Prompts only when neither a service nor a SID option is set; a preset value of either skips
     * the question entirely. Because noDefaultVal is TRUE, an empty line reprompts, and any number
     * other than 1, such as 2 or 7, selects SID.
     */
    public void getDBRelatedOptions(BufferedReader inputFromUser) throws OjvmWCUException {
        if (!configuration.hasOption(OptionStrings.ORASERV))
        {
            if (!configuration.hasOption(OptionStrings.ORASID))
            {
                System.out.println("  1. Service \n  2. SID \n Enter Option [2] :");
                // Non-numeric input such as "a" makes Integer.parseInt throw
                // NumberFormatException, which is not wrapped in OjvmWCUException.
                int opt = getIntValue(inputFromUser, Boolean.TRUE, 2);
                if (opt == 1)
                {
                    System.out.println("Enter Oracle Service : ");
                    configuration.put(OptionStrings.ORASERV, getStringValue(inputFromUser, Boolean.TRUE, ""));
                }
                else
                {
                    System.out.println("Enter Oracle SID : ");
                    configuration.put(OptionStrings.ORASID, getStringValue(inputFromUser, Boolean.TRUE, ""));
                }
            }
        }

    }

    // Execute PLSQL code provided database credentials of user and plsql code to be executed
    public Boolean executeSqlStatementUpdate(String userName, String password, String plsqlCode) throws OjvmWCUException {

        // Loads the JDBC driver class by name so DriverManager can find it; a missing driver
        // becomes error 12.
        try
        {
            Class.forName("oracle.jdbc.driver.OracleDriver");
        } catch(ClassNotFoundException ex)
        {
            throw new OjvmWCUException(12, configuration, ex);
        }

        Connection con = null;
        String conStr = "jdbc:oracle:thin:@";
        // A SID option wins over a service. Example: host dbhost, port 1521 and SID ORCL give
        // jdbc:oracle:thin:@dbhost:1521:ORCL, while service svc gives
        // jdbc:oracle:thin:@//dbhost:1521/svc.
        if (configuration.hasOption(OptionStrings.ORASID))
        {
            conStr += configuration.optionValue(OptionStrings.DBHOST) + ":" + configuration.optionValue(OptionStrings.DBPORT)
                      + ":" + configuration.optionValue(OptionStrings.ORASID);
        }
        else
        {
            conStr += "//" + configuration.optionValue(OptionStrings.DBHOST) + ":" + configuration.optionValue(
                OptionStrings.DBPORT)
                      + "/" + configuration.optionValue(OptionStrings.ORASERV);
        }
        try
        {
            con = DriverManager.getConnection(conStr, userName, password);
        } catch(SQLException ex)
        {
            throw new OjvmWCUException(13, configuration, ex);
        }
        Statement plsqlExecute;
        try
        {
            plsqlExecute = con.createStatement();
            // The whole string is sent as one statement over a fresh connection, so callers pass
            // one PL/SQL unit per call; on success both are closed and TRUE is returned, and
            // failures throw rather than returning FALSE.
            plsqlExecute.execute(plsqlCode);
            plsqlExecute.close();
            con.close();
        } catch(SQLException ex)
        {
            String mess = "";
            // Error code 2303 gets a message about rerunning and clashing type names; every other
            // SQL error carries an empty message.
            if (ex.getErrorCode() == 2303)
            {
                mess =
                        "Cannot drop or replace a type with type or table dependents\n" + "1. If you are running OjvmWCU for the second time\n" +
                        "\tPlease clean up the Database using the <web-service name>_cleanup_wrapper.sql and try again\n" +
                        "2. Your Database already have some of the types which are being defined by OjvmWCU\n" +
                        "\tPlease change the web-service name so that OjvmWCU modifies the names accordingly";
            }
            // The exception is built before closing so the original SQLException stays its cause;
            // a failure while closing is dropped so it cannot replace that error.
            OjvmWCUException e = new OjvmWCUException(13, mess, configuration, ex);
            try
            {
                // Closing the connection also closes its statement.
                con.close();
            } catch(SQLException closeEx)
            {
            }
            throw e;
        }
        return Boolean.TRUE;
    }

    /**
     * Runs the loader in-process with one space-separated argument string: the connection options
     * followed by the jar path. Any exception is logged at INFO and rethrown as error 14.
     */
    private Boolean loadJavaClasses(String dbConnectionString) throws OjvmWCUException {
        String loadjavaCommand = dbConnectionString + " " + configuration.getJarFileName();

        try
        {
            LoadJavaMain.serverMain(loadjavaCommand);
        } catch(Exception ex)
        {
            configuration.OWCULogger.info(ex.getMessage());
            // Some error in Loading and resolving classes
            throw new OjvmWCUException(14, configuration, ex);
        }
        return Boolean.TRUE;
    }

    /**
     * Builds user/password@host:port followed by :SID or /service. Example: prefix "-t -r -u ",
     * user wsuser, password pw, host dbhost, port 1521 and SID ORCL give "-t -r -u
     * wsuser/pw@dbhost:1521:ORCL".
     */
    private Boolean loadClientJar(String webserviceUser, String webserviceUserPassword) throws OjvmWCUException {
        // Connect to Connection using DBHOST and other related information
        String loadJavaDbConnectionString =
            loadJavaStartStr + webserviceUser + "/" + webserviceUserPassword + "@" + configuration.optionValue(OptionStrings.DBHOST) + ":" +
            configuration.optionValue(OptionStrings.DBPORT);
        String verbosePrint = "";
        if (configuration.hasOption(OptionStrings.ORASID))
        {
            loadJavaDbConnectionString += ":" + configuration.optionValue(OptionStrings.ORASID);
            verbosePrint = configuration.optionValue(OptionStrings.ORASID);
        }
        else
        {
            loadJavaDbConnectionString += "/" + configuration.optionValue(OptionStrings.ORASERV);
            verbosePrint = configuration.optionValue(OptionStrings.ORASERV);
        }
        // The log line names only the target, not the user or password.
        configuration.OWCULogger.info("Loading Classes to " + verbosePrint + " @" + configuration.optionValue(OptionStrings.DBHOST) + ":" +
                                      configuration.optionValue(OptionStrings.DBPORT));
        loadJavaClasses(loadJavaDbConnectionString);
        return Boolean.TRUE;

    }

    /**
     * Splits the wrapper lines into blocks at each line beginning with "/": lines before a slash
     * are joined with newlines and executed as one statement, and the slash line itself is not
     * sent. Example: ["CREATE TYPE t ...", "/", "CREATE PROCEDURE p ...", "END;", "/"] runs two
     * statements.
     */
    private Boolean createWrappers(String webserviceUser, String webserviceUserPassword) throws OjvmWCUException {
        configuration.OWCULogger.info("Creating Wrappers for Web Service " + configuration.optionValue(OptionStrings.WEBSERVICE_NAME));
        String plsqlCodeWrapper = "";
        for (int j = 0; j < configuration.webServiceWrapperContents.size(); j++)
        {
            if (!(configuration.webServiceWrapperContents.get(j)).startsWith("/")) plsqlCodeWrapper +=
                    configuration.webServiceWrapperContents.get(j) + "\n";
            else
            {
                // Actual Procedure - Parse the output and Establish Database connection and
                // Run the wrapper
                executeSqlStatementUpdate(webserviceUser, webserviceUserPassword, plsqlCodeWrapper);
                plsqlCodeWrapper = "";
            }
        }
        // Text after the last slash line is not executed, only logged; when the contents end with
        // a slash an empty string is logged.
        configuration.OWCULogger.info(plsqlCodeWrapper);
        return Boolean.TRUE;
    }

    /**
     * With noDefaultVal TRUE an empty line reprompts until a non-empty one arrives; with FALSE a
     * single line is read and an empty one yields defaultVal. End of input (readLine returning
     * null) throws instead of looping forever.
     */
    private int getIntValue(BufferedReader in, Boolean noDefaultVal, int defaultVal) throws OjvmWCUException {
        String inpFromUser = "";
        if (noDefaultVal)
        {
            while(true)
            {
                inpFromUser = "";
                try
                {
                    inpFromUser = in.readLine();
                } catch(IOException ex)
                {
                    throw new OjvmWCUException(configuration, ex);
                }
                if (inpFromUser == null) throw new OjvmWCUException(2, "No more console input", configuration, null);
                if (!(inpFromUser.equalsIgnoreCase("")))
                {
                    return Integer.parseInt(inpFromUser);
                }
                else
                {
                    System.out.println("There is no default Value for this Option");
                    System.out.println("Please enter any option");
                }
            }
        }
        else
        {
            try
            {
                inpFromUser = in.readLine();
            } catch(IOException ex)
            {
                throw new OjvmWCUException(configuration, ex);
            }
            if (inpFromUser == null) throw new OjvmWCUException(2, "No more console input", configuration, null);

            if (!(inpFromUser.equalsIgnoreCase("")))
            {
                return Integer.parseInt(inpFromUser);
            }
            return defaultVal;
        }

    }

    /**
     * Same reading rules as getIntValue, but the line is returned as typed and not trimmed, so " "
     * counts as a value.
     */
    private String getStringValue(BufferedReader in, Boolean noDefaultVal, String defaultVal) throws OjvmWCUException {
        String inpFromUser = "";
        if (noDefaultVal)
        {
            while(true)
            {
                inpFromUser = "";
                try
                {
                    inpFromUser = in.readLine();
                } catch(IOException ex)
                {
                    throw new OjvmWCUException(configuration, ex);
                }
                if (inpFromUser == null) throw new OjvmWCUException(2, "No more console input", configuration, null);
                if (!(inpFromUser.equalsIgnoreCase("")))
                {
                    return inpFromUser;
                }
                else
                {
                    System.out.println("There is no default Value for this Option");
                    System.out.println("Please enter any option");
                }
            }
        }
        else
        {
            try
            {
                inpFromUser = in.readLine();
            } catch(IOException ex)
            {
                throw new OjvmWCUException(configuration, ex);
            }
            if (inpFromUser == null) throw new OjvmWCUException(2, "No more console input", configuration, null);

            if (!(inpFromUser.equalsIgnoreCase("")))
            {
                return inpFromUser;
            }
            return defaultVal;
        }
    }

    /**
     * Loops until a non-blank line is read. A read Exception counts as blank and repeats the
     * prompt; the end of the input ends the run. The returned value is not trimmed.
     */
    private String promptForPassword(BufferedReader in) throws OjvmWCUException {
        boolean endOfInput = false;
        while(true)
        {
            String password = null;

            // Start the thread to hide the password input
            HidePasswordFromCommandLine hideThread = new HidePasswordFromCommandLine();
            // The thread is started before the prompt prints and waits about half a second before
            // masking, so the prompt appears first.
            hideThread.start();

            // Prompt the user for the password
            System.out.println("\nPassword:");
            // Print a character for the masking thread to overwrite
            System.out.print(" ");
            // Masking is switched on only after the extra space is printed, so the thread's first
            // backspace lands on that space rather than on the prompt.
            hideThread.hideInput = true;

            // Read the password from the command line
            try
            {
                password = in.readLine();
                // A null line means the input is exhausted; the flag is acted on only after the
                // thread has stopped, so the console is restored first.
                endOfInput = password == null;
            } catch(Exception e)
            {
                // Ignored; the prompt is repeated below
            } catch(Throwable e)
            {
                throw e;
            } finally
            {
                // Stop the thread to hide the password input
                hideThread.stopThread = true;

                // Let the thread exit
                try
                {
                    // Waiting for the thread to leave its loop ensures no "\b*" is printed after
                    // the erase below; an interrupt just skips the wait.
                    hideThread.join();
                } catch(InterruptedException e)
                {
                }
            }

            // Erase the last masking character
            System.out.print("\b \b");
            if (endOfInput) throw new OjvmWCUException(2, "No more console input", configuration, null);

            // Whitespace-only input is rejected here, but a password with surrounding spaces is
            // returned with them.
            if (password == null || password.trim().isEmpty())
            {
                System.out.println("\nPassword cannot be empty. Please enter a valid password.");
            }
            else
            {
                return password;
            }
        }
    }


    /**
     * Inner thread that prints a backspace and an asterisk about every millisecond, so whatever
     * the user types is overwritten on the terminal. The flags are volatile because the prompting
     * thread sets them while this thread reads them.
     */
    class HidePasswordFromCommandLine extends Thread {
        // Set this to true to stop masking the user input
        volatile boolean stopThread = false;
        // Set this to true when the prompt is showing
        volatile boolean hideInput = false;
        // Let the prompt show for a short moment
        boolean shortMomentGone = false;

        @Override
        public void run() {
            try
            {
                // The pause gives the prompt time to print; an interrupt ends it early.
                sleep(500);
            } catch(InterruptedException e)
            {
            }
            shortMomentGone = true;

            while(!stopThread)
            {
                // While hideInput is false the thread only polls, so nothing is overwritten before
                // the prompt's space is printed.
                if (hideInput)
                {
                    System.out.print("\b*");
                }
                try
                {
                    sleep(1);
                } catch(InterruptedException iex)
                {
                }
            }
        }
    }
}
