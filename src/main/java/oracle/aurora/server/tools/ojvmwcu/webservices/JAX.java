/*
 * Shared base for the generators that turn a web-service client into Java sources and PL/SQL
 * wrappers; subclasses supply the tool run, operation discovery and wrapper and source generation.
 * The concrete helpers here write side files from the shared Configuration: a catalog properties
 * file in the temporary directory, the cleanup script, and a README filled in from a template.
 * getNewPlsqlMethodName keeps state across calls in allMethodNameArray, so each name it returns
 * differs, ignoring case, from every earlier one from the same instance.
 */
package oracle.aurora.server.tools.ojvmwcu.webservices;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

import oracle.aurora.server.tools.ojvmwcu.input.Configuration;
import oracle.aurora.server.tools.ojvmwcu.input.OptionStrings;
import oracle.aurora.server.tools.ojvmwcu.utils.OjvmWCUException;
import oracle.aurora.server.tools.ojvmwcu.utils.OjvmWCUUtils;

public abstract class JAX {

    Configuration configuration;
    ArrayList<String> prePlsqlWrapper = new ArrayList<String>();

    public JAX(Configuration configuration) {
        this.configuration = configuration;
    }

    abstract public Boolean generateWrappers() throws OjvmWCUException;

    abstract public Boolean generatePLSQLWrappers(ArrayList<Method> methodList, String fileName,
                                                  ClassLoader customClassLoader) throws OjvmWCUException;

    abstract public Boolean generateJavaSrc(ArrayList<Method> methodList, String fileName,
                                            String javaSrcKeepFileName, ClassLoader customClassLoader) throws OjvmWCUException;

    abstract public Boolean runJAXTool() throws OjvmWCUException;

    public Boolean createCatalogProperties() throws OjvmWCUException {
        ArrayList<String> catalogPropertiesFile = new ArrayList<String>();
        // The file gets exactly one line, catalogs=;, and is written under the temporary
        // directory.
        catalogPropertiesFile.add("catalogs=;");
        String outputCatalogPropertiesFile = configuration.tmpDirectory + "/CatalogManager.properties";
        OjvmWCUUtils.writeToFile(outputCatalogPropertiesFile, catalogPropertiesFile, configuration);
        return Boolean.TRUE;
    }

    /**
     * Every name returned by getNewPlsqlMethodName so far; each new candidate is checked against
     * all of them.
     */
    ArrayList<String> allMethodNameArray = new ArrayList<String>();

    /**
     * Cuts names longer than 25 characters to 25, then appends _1, _2 and so on until no earlier
     * name matches ignoring case, so a result can be longer than 25. Example: after "getQuote" and
     * "GETQUOTE" (which got "GETQUOTE_1"), "getquote" hits both and becomes "getquote_2".
     */
    String getNewPlsqlMethodName(String methodName) {
        String newMethodName = methodName;
        if (methodName.length() > 25) newMethodName = methodName.substring(0, 25);
        int cnt = 1;
        Boolean foundUniqueName = Boolean.FALSE;
        String uniqueName = newMethodName;
        while(!foundUniqueName)
        {
            foundUniqueName = Boolean.TRUE;
            for (int i = 0; i < allMethodNameArray.size(); i++)
            {
                if ((allMethodNameArray.get(i)).equalsIgnoreCase(uniqueName))
                {
                    uniqueName = newMethodName + "_" + cnt;
                    cnt++;
                    foundUniqueName = Boolean.FALSE;
                    break;
                }
            }
        }
        allMethodNameArray.add(uniqueName);
        return uniqueName;
    }

    /* Writes the cleanup script into the clean-up file. */
    public Boolean generateCleanupWrapper() throws OjvmWCUException {
        OjvmWCUUtils.writeToFile(configuration.getCleanUpFile(), configuration.webServiceCleanup, configuration);
        return Boolean.TRUE;
    }

    abstract public ArrayList<Method> getOperationFunctions(ClassLoader classLoader,
                                                            File[] dir) throws OjvmWCUException;

    public Boolean createHelpFile(Configuration configuration) throws OjvmWCUException {
        // Paths are made absolute so the README points at the files wherever it is read from.
        String jarFile = new File(configuration.getJarFileName()).getAbsolutePath();
        String gFile = new File(configuration.getGrantFile()).getAbsolutePath();
        String rFile = new File(configuration.getRevokeFile()).getAbsolutePath();
        String wFile = new File(configuration.getPlsqlWrapperName()).getAbsolutePath();
        // Every occurrence of "wrapper" in the full path is replaced, e.g. /out/ws_wrapper.sql
        // becomes /out/ws_cleanup_wrapper.sql, and a directory name containing it changes too.
        String cleanwFile = wFile.replace("wrapper", "cleanup_wrapper");
        String helpStr = "";
        try
        {
            // The template is read from the classpath; if it cannot be read the stack trace is
            // printed and the replacements below run on whatever text was collected, possibly
            // none.
            InputStream in =  this.getClass().getResourceAsStream(configuration.readmeTemplate );
            BufferedReader br = new BufferedReader(new InputStreamReader(in));
            String curline;
            while ((curline = br.readLine()) != null)
            {
                helpStr += curline + "\n";
            }
            br.close();
       }catch (Exception e)
       {
           e.printStackTrace();
       }
        // Each ?name? placeholder is replaced at every occurrence; one with no matching entry,
        // such as ?credentials? when no credentials operation exists, stays in the text.
        helpStr = helpStr.replace("?jarFile?", jarFile);
        helpStr = helpStr.replace("?gFile?", gFile);
        helpStr = helpStr.replace("?rFile?", rFile);
        helpStr = helpStr.replace("?wFile?", wFile);
        helpStr = helpStr.replace("?cleanwFile?", cleanwFile);
        String newTypesString = "";
        if (configuration.newTypesCreate.size() > 0)
        {
            newTypesString = "\n\tNew Types Created";
            for (int i = 0; i < configuration.newTypesCreate.size(); i++)
            {
                // Lone "/" entries are left out of the listed types.
                if (!(configuration.newTypesCreate.get(i)).equals("/"))
                {
                    newTypesString += "\n\t" + configuration.newTypesCreate.get(i);
                }
            }
        }
        String Operations = "";
        Iterator entries = configuration.operationHelper.entrySet().iterator();
        while(entries.hasNext())
        {
            Map.Entry op = (Map.Entry)entries.next();
            String operationName = (String)op.getKey();
            // Operations matching the credentials or certificate procedure name by substring fill
            // their own placeholders and are not listed; the rest are listed in the map's
            // iteration order, with " returns " and the trimmed value when a value is recorded.
            if(operationName.contains(configuration.credProcedureName))
            {
                helpStr = helpStr.replace("?credentials?", op.getKey().toString());
                continue;
            } else if (operationName.contains(configuration.grabAndSaveCertificateProcedureName))
            {
                helpStr = helpStr.replace("?truststore?", op.getKey().toString());
                continue;
            }
            if(op.getValue() != null)
                Operations += "\n         \"" + op.getKey() + "\" returns \"" + op.getValue().toString().trim() +  "\"";
            else
                Operations += "\n         \"" + op.getKey() + "\"";
        }
        helpStr = helpStr.replace("?newTypes?", newTypesString);
        helpStr = helpStr.replace("?websvc?", configuration.optionValue(OptionStrings.WEBSERVICE_NAME));
        helpStr = helpStr.replace("?operations?", Operations);
        // The README is written to the output directory as README.txt.
        String outputHelpFile = configuration.optionValue(OptionStrings.OUT_DIRECTORY) + "/README.txt";
        ArrayList<String> helpFile = new ArrayList<String>();
        helpFile.add(helpStr);
        OjvmWCUUtils.writeToFile(outputHelpFile, helpFile, configuration);
        return Boolean.TRUE;
    }
}
