package oracle.aurora.server.tools.ojvmwcu.webservices;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.StringTokenizer;
import java.util.jar.Attributes;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;
import java.util.logging.Level;

import oracle.aurora.server.tools.ojvmwcu.input.Configuration;
import oracle.aurora.server.tools.ojvmwcu.input.OptionStrings;
import oracle.aurora.server.tools.ojvmwcu.utils.OjvmWCUException;
import oracle.aurora.server.tools.ojvmwcu.utils.OjvmWCUUtils;
import oracle.aurora.server.tools.ojvmwcu.wadl2java.Wadl2Java;
import oracle.aurora.server.tools.ojvmwcu.webservices.sqlUtils.DataTypeMapJ2P;

/**
 * Generates a static Java wrapper class and PL/SQL call specs for a REST service described by
 * WADL. runJAXTool produces and compiles the client stubs, then generateWrappers builds the
 * wrapper, compiles it and packs it into a jar.
 */
public class JAXRS extends JAX {
	
	/**
     * Description: Constructor 
     * 
     * Input: configuration information about the invocation of the command
     *        line tool
     */  
	public JAXRS(Configuration configuration) {
		super(configuration);
	}
	
	/**
     * Override the superclass function for JAXRS.
     * 
     * Description: generate the Java class, the PLSQL wrapper and the Jar file
     * from the JAX-RS generated classes
     * 
     * Input: 
     * Returns: Boolean (true - success)
     */  
	@Override
	public Boolean generateWrappers() throws OjvmWCUException {
		
		/*
		 * Variables required when parsing the JAXRS classes
		 * operations - list of methods
		 * generatedClassLoader - custom classLoader to load the class and 
		 * parse the class file.
		 * fileList - for JAR generation and writing out the generated wrapper
		 * and Java file to disk.
		 */
		configuration.OWCULogger.info("Generating Wrappers");
	    ArrayList<Method> operations; 
	    URLClassLoader generatedClassLoader;
	    File directory,
	    	 outputDirectory;
	    File[] directoryFileList;
	    ArrayList<File> fileList = new ArrayList<File>();
		String javaFileName,
	    	   moduleFileName,
	    	   javaSrcKeepFileName,
	    	   javaClassName,
	    	   moduleClassName, 
	    	   jarFileName,
	    	   plsqlWrapperName;
		
	    String packagePath = configuration.optionValue(OptionStrings.PACKAGE);
	    packagePath = packagePath.replaceAll("\\.", "/"); //replace all . needs escape character

	    //Create a classLoader for the generated class files when calling JAX-RS
	    outputDirectory = new File(configuration.tmpDirectory);
	    try {
			// Rooted at the temporary directory rather than the package directory, so classes
			// resolve by fully qualified name, e.g. a.b.X from tmp/a/b/X.class.
			generatedClassLoader = URLClassLoader.newInstance(new URL[]{outputDirectory.toURI().toURL()});
		} 
	    catch (MalformedURLException e1) {
	    	throw new OjvmWCUException(2,
	    							   "Cannot create class loader for generated classes",configuration,e1);
		}  
	
	    /*
	     * Get the list of functions from the JAX-RS generated class files, 
	     * Iterate through the generated directory
	     * Operate on each file ending with class
	     */
	    directory = new File(configuration.tmpDirectory+"/"+packagePath);
	    // Checked before listing so that a missing stub directory is reported as such.
	    if(!directory.exists())
	    	throw new OjvmWCUException(2, "Client Stub not Generated",configuration,null);
	    	
	    // Filename Construction
	    directoryFileList = directory.listFiles();
	    javaFileName = configuration.tmpDirectory + "/" + packagePath + "/" + configuration.optionValue(OptionStrings.WEBSERVICE_NAME) + ".java"; 
	    javaSrcKeepFileName = configuration.optionValue(OptionStrings.OUT_DIRECTORY) + "/" + packagePath + "/" + configuration.optionValue(OptionStrings.WEBSERVICE_NAME) + ".java";
	    javaClassName = configuration.tmpDirectory + "/" + packagePath + "/" + configuration.optionValue(OptionStrings.WEBSERVICE_NAME) + ".class"; 
	    moduleFileName = configuration.tmpDirectory + "/" + "module-info.java"; 
	    moduleClassName = configuration.tmpDirectory + "/" + "module-info.class"; 
	    jarFileName = configuration.getJarFileName(); 	
	    plsqlWrapperName = configuration.getPlsqlWrapperName();    
		    
	    configuration.OWCULogger.info("Parsing Generated Class Files");
	    
	    configuration.OWCULogger.info("Interpreting Webservice Operations");
	    //get webservice operations
	    operations = getOperationFunctions(generatedClassLoader, directoryFileList);
	   
	    //generate the static Java class
	    configuration.OWCULogger.info("Generating Static Java Class");
	    // The static class is written here before it is compiled below.
	    generateJavaSrc(operations,javaFileName,javaSrcKeepFileName, generatedClassLoader);
	    
	    //generate and load PLSQL wrapper
	    configuration.OWCULogger.info("Generating PLSQL Wrapper");
	    generatePLSQLWrappers(operations,plsqlWrapperName, generatedClassLoader);
	    
	    //compile the generated java class file
	    OjvmWCUUtils.compileJavaClass(moduleFileName,OjvmWCUUtils.getAdditionalClasspath(configuration),configuration);
	    // The module descriptor compiled just above is written by generateModuleInfo during
	    // runJAXTool, so runJAXTool must run before this method.
	    OjvmWCUUtils.compileJavaClass(javaFileName,OjvmWCUUtils.getAdditionalClasspath(configuration),configuration);
	    fileList.add(new File(moduleClassName));
	    fileList.add(new File(javaClassName));
		    
	    // create the Jar file
	    configuration.OWCULogger.info("Generating Jar files");
		Manifest manifest = new Manifest();
		manifest.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION,"1.0");
		JarOutputStream target = null;
		
		try {
			// The manifest is written when the stream is created. createCatalogProperties and
			// createJar run between opening and closing it.
			target = new JarOutputStream(new FileOutputStream(jarFileName), manifest);
	   		
	    } catch (FileNotFoundException e) {
			throw new OjvmWCUException(9,configuration,e);
	    	
		} catch (IOException e) {
			throw new OjvmWCUException(9,configuration,e);
		}
		
		// create the catalog properties
		createCatalogProperties();
		
		// add files to the Jar
		OjvmWCUUtils.createJar(target, new File(configuration.tmpDirectory), configuration.tmpDirectory,fileList, configuration);
		
		// close the Jar file
		try {
			target.close();
		} catch (IOException e) {
			throw new OjvmWCUException(9,configuration,e);
		}
		
	    return true;
	}
	
	/**
	 * description: get the arguments for that particular method.
	 * @param method - Method class object, which is under consideration
	 * @return Arraylist - list of significant element for this method
	 * 
	 * get the method arguments
	 * get the method argument names (argp0)
	 * get the method arguments with argument names for pl/sql func definition
	 * get the method arguments equivalent for java method body statement
	 * get the argumentsInJavaCall and the argumentsInSWJavaCall
	 */
	public ArrayList<String> getArguments(Method method){
		
		ArrayList <String>arguments = new ArrayList<String>();
		// The declaring class must be nested, because getEnclosingClass() returns null for a
		// top-level class and the getMethods() call would then throw. Public methods of the
		// enclosing class, inherited ones included, are searched.
		Method[]  declaredMethods = method.getDeclaringClass().getEnclosingClass().getMethods();
		Type []methodParameterTypes = method.getGenericParameterTypes();
		int count =0;
		int index =0;
		String methodArguments= "";
		String argumentNames = "";
		String plSqlMethodArguments= "";
		String plsqlMethodBodyArguments="";
		String argumentsInJavaCall= "";
		String argumentsInSWJavaCall= "";
		
		// look for the enclosing class method which returns the declaring class;
		// its parameters become the first arguments of this method
		for(int i =0;i < declaredMethods.length;i++) {
			if(declaredMethods[i].getReturnType().equals(method.getDeclaringClass())) {
					count++;
					index = i;
			}
		}
		
		// Only an unambiguous match is used. With zero or several enclosing methods returning the
		// declaring class, no leading arguments are produced.
		if(count == 1) {

			// then collect the arguments for this function
			Method requiredMethod = declaredMethods[index];
			Type []parameterTypes = requiredMethod.getGenericParameterTypes();
			// Worked example: if the one matching enclosing method takes (String, int), this block
			// yields "java.lang.String argp0, int argp1", the names "argp0, argp1" and "(argp0 M1,
			// argp1 M2)", where M1 and M2 are whatever DataTypeMapJ2P returns for those type
			// names. That method must take at least one parameter, since index 0 is read
			// unconditionally.
			methodArguments  = parameterTypes[0].getTypeName()+" argp0";
			argumentNames = "argp0";
			plSqlMethodArguments = "(argp0 "+DataTypeMapJ2P.get(parameterTypes[0].getTypeName());
			plsqlMethodBodyArguments = parameterTypes[0].getTypeName();
			
			//need to forward other arguments 1 to the last parameter
			for(int i =1; i <parameterTypes.length;i++) {
				methodArguments += ", "+parameterTypes[i].getTypeName() +" argp"+i;
				argumentNames += ", argp"+i;
				plSqlMethodArguments += ", argp"+i+" "+DataTypeMapJ2P.get(parameterTypes[i].getTypeName());
				plsqlMethodBodyArguments += ", "+parameterTypes[i].getTypeName();
			}
			plSqlMethodArguments += ")";
		}
		
		// A resource method with more than one parameter gets an extra VARCHAR2 objarg, passed to
		// it cast to Object as its first argument. Example with one leading argument: PL/SQL
		// "(argp0 M1, objarg VARCHAR2)" and forwarded names "argp0, objarg". With no leading
		// arguments the PL/SQL list is just "(objarg VARCHAR2)".
		if(methodParameterTypes.length > 1) {
			
			//add the object argument passed to the resource method
			argumentsInJavaCall = "(java.lang.Object)objarg, ";
			
			if(!methodArguments.equals("")) {
				// there are already some arguments
				methodArguments += ", ";
				// Drops the closing parenthesis added above so that objarg can be appended inside
				// the same list. Every ")" in the string is removed.
				plSqlMethodArguments = plSqlMethodArguments.replace(")","");
				plSqlMethodArguments +=", ";
				plsqlMethodBodyArguments +=", ";
				argumentsInSWJavaCall = ", ";
			}else {
				plSqlMethodArguments = "(";
			}
			
			methodArguments +="java.lang.String objarg";
			plSqlMethodArguments += "objarg VARCHAR2)";
			plsqlMethodBodyArguments +="java.lang.String";
			argumentsInSWJavaCall += "objarg";
		}
		
		argumentsInSWJavaCall = argumentNames +argumentsInSWJavaCall;
		// Callers read this list by position: 0 Java parameter list, 1 leading argument names, 2
		// PL/SQL parameter list, 3 Java types for the call spec, 4 objarg prefix for the resource
		// call, 5 names forwarded by the Clob wrapper. Keep this order.
		arguments.add(methodArguments);
		arguments.add(argumentNames);
		arguments.add(plSqlMethodArguments);
		arguments.add(plsqlMethodBodyArguments);
		arguments.add(argumentsInJavaCall);
		arguments.add(argumentsInSWJavaCall);
		return arguments;
	}

	
	/**
     * Description: generate the default module information File 
     * which would be used in the complilation stage and written in the out directory if keep argument 
     * is provided
     * 
     * Input: 
     * Returns: Boolean (true - success)
     */  
	public Boolean generateModuleInfo() throws OjvmWCUException {
		
		String packagePath = configuration.optionValue(OptionStrings.PACKAGE);
	    packagePath = packagePath.replaceAll("\\.", "/"); //replace all . needs escape character
    	// Written to the temporary root, where generateWrappers compiles it. A copy goes under the
    	// package directory only with KEEPSRC.
    	String moduleFileName = configuration.tmpDirectory+"/"+"module-info.java";
    	String moduleSrcKeepFileName = configuration.optionValue(OptionStrings.OUT_DIRECTORY) + "/" +packagePath+"/"+"module-info.java";
    	
    	ArrayList<String> moduleSrc = new ArrayList<String>(); 
    	
    	String moduleName = configuration.optionValue(OptionStrings.MODULE);
		moduleSrc.add("module "+moduleName+" {");
		moduleSrc.add("\t requires oracle.jaxws.ri;");
		moduleSrc.add("\t requires oracle.jaxrs.ri;" );
		moduleSrc.add("\t requires java.sql;");
		moduleSrc.add("\t requires java.compiler;");
		moduleSrc.add("\t exports "+configuration.optionValue(OptionStrings.PACKAGE)+";");
		moduleSrc.add("}");
		
		// write the java file
		OjvmWCUUtils.writeToFile(moduleFileName,moduleSrc,configuration);
	    if(configuration.hasOption(OptionStrings.KEEPSRC))
	    	OjvmWCUUtils.writeToFile(moduleSrcKeepFileName,moduleSrc,configuration);
	    
	    return true;
	}

	/**
     * Override the superclass function for JAXRS.
     * 
     * Description: generate the java source using the operations functions from JAXRS
     * 
     * Input:  
     * Returns: Boolean (true - success)
     */  
	@Override
	public Boolean generateJavaSrc(ArrayList<Method> methodList, String fileName, String javaSrcKeepFileName,ClassLoader customClassLoader) throws OjvmWCUException {
		
		String javaMethodBody = "";
		String javaMethodName = "";
		String javaSizeWrapperMethodBody = "";
		
		ArrayList<String> javaSrc = new ArrayList<String>();
		javaSrc.add("package " + configuration.optionValue(OptionStrings.PACKAGE) + ";" );
		javaSrc.add("");
		javaSrc.add("import oracle.ojvmwcu.security.Utils;");
		javaSrc.add("import oracle.ojvmwcu.conversion.ConversionUtils;");
		javaSrc.add("import java.sql.*;");
		javaSrc.add("import javax.ws.rs.client.Client;");
		javaSrc.add("import javax.ws.rs.client.ClientBuilder;");
		
		javaSrc.add("");
		javaSrc.add("class " + configuration.optionValue(OptionStrings.WEBSERVICE_NAME)+"{");
		
		//iterate and parse all the functions to the print the method body
		for(int i=0; i < methodList.size(); i++) {
			
			//clear the body and methodName
			javaMethodBody = "\tpublic static String ";
			javaSizeWrapperMethodBody = "\tpublic static Clob ";
			javaMethodName = "";
			StringTokenizer token;
			Method methodUnderConsideration = methodList.get(i);
			String accessor = methodUnderConsideration.getDeclaringClass().getName();
			ArrayList<String> arguments = getArguments(methodUnderConsideration);
			Class<?>[] parameterTypes = methodUnderConsideration.getParameterTypes();
	    	// Operations are selected only by a generic return type of T, and at least one
	    	// parameter is assumed here.
	    	String parameterType = parameterTypes[0].getSimpleName();
	    	int tokenCount,tokenIndex;
	    	
	    	// with more than one parameter the second one names the method
	    	if(parameterTypes.length > 1)
	    		parameterType = parameterTypes[1].getSimpleName();
	    	
	    	// The declaring class's binary name is split at "$". Example: "p.Root$Items$Item" with
	    	// operation getAsJson taking one Class parameter gives the method name
	    	// Items_Item_getAsJson_class and the call p.Root.items(client).item(argp0,
	    	// argp1).getAsJson(String.class), where "argp0, argp1" is arguments.get(1). The first
	    	// nested class always takes client, even when it is also the last one, so leading
	    	// arguments are only forwarded from the second nesting level on.
	    	token = new StringTokenizer(accessor, "$");
	    	String call= "";
	    	tokenCount = token.countTokens();
	    	tokenIndex = 0;  
	    	if(token.hasMoreTokens()) {
	    		tokenIndex++;
				call += token.nextToken();
				boolean base_resource=true;
				while(token.hasMoreTokens()) {
					String resource = token.nextToken();
					tokenIndex++;
					javaMethodName = javaMethodName + resource;
					
					//if base class call with input
					if(base_resource){
						call += "."+resource.substring(0,1).toLowerCase() + resource.substring(1)+"(client)";
						base_resource = false;
					}else {
						// if the return object is from another resource and if its the last element
						if(tokenCount == tokenIndex) {
							call +="."+resource.substring(0,1).toLowerCase() + resource.substring(1)+"("+arguments.get(1)+")";
						}else {
							// make generic call
							call +="."+resource.substring(0,1).toLowerCase() + resource.substring(1)+"()";
						}
					}
					
					if(token.hasMoreTokens())
						javaMethodName += "_";
					}
			}	
	    	
			String method = methodUnderConsideration.getName();
			// Must produce the same name as getResourceMethodName, which the PL/SQL wrapper uses
			// to refer to this method.
			javaMethodName +="_" + method + "_"+parameterType.toLowerCase();
			
			//begin constructing the method body
			javaMethodBody += javaMethodName+"("+arguments.get(0)+"){";
			// Emitted into every generated method so that credentials stored through
			// setCredentials take effect before the request. A new Client is built on each call.
			javaMethodBody += "\n\t\tif(Utils.isSetCredentials) {";
			javaMethodBody += "\n\t\t\tUtils.setDefaultAuthenticator();";
			javaMethodBody +="\n\t\t}";
			
			//build the client with the SSL context from Utils
			javaMethodBody += "\n\t\tClient client = ClientBuilder.newBuilder().sslContext(Utils.getSSLContext()).build();";
			
			//last call is always for method call
			call +="."+method+"("+arguments.get(4)+"String.class);";
			call = "\n\t\treturn "+call;
			javaMethodBody += call;
			
			//add the last curly brace
			javaMethodBody +="\n\t}";
			
			// append all to the source list
			javaSrc.add("");
			javaSrc.add(javaMethodBody);
			
			//Add the size wrapper for individual method
			javaSizeWrapperMethodBody +=javaMethodName+"_Clob("+arguments.get(0)+"){";
			// The Clob variant takes the same parameters and forwards them by name, so
			// arguments.get(5) must list them in the order of arguments.get(0).
			javaSizeWrapperMethodBody += "\n\t\treturn ConversionUtils.toClob("+javaMethodName+"("+arguments.get(5)+"));\n\t}";
			
			javaSrc.add("");
			javaSrc.add(javaSizeWrapperMethodBody);
		}
		
		// add most common functions
		javaSrc.add("");
		javaSrc.add("\tpublic static void setCredentials(String user, String password) {");
		javaSrc.add("\t\toracle.ojvmwcu.security.Utils.setCredentials(user,password); ");
		javaSrc.add("\t}");
		
		javaSrc.add("");
		javaSrc.add("\tpublic static void grabAndSaveCertificate(String host, String port) {");
		javaSrc.add("\t\toracle.ojvmwcu.security.Utils.grabAndSaveCertificate(host,port); ");
		javaSrc.add("\t}");
		
		javaSrc.add("");
		javaSrc.add("\tpublic static void muteSSLMsgs() {");
		javaSrc.add("\t\toracle.ojvmwcu.security.Utils.muteSSLMsgs();");
		javaSrc.add("\t}");
		
		javaSrc.add("");
		javaSrc.add("\tpublic static void showInfoSSLMsgs() {");
		javaSrc.add("\t\toracle.ojvmwcu.security.Utils.showInfoSSLMsgs();");
		javaSrc.add("\t}");
		
		javaSrc.add("");
		javaSrc.add("\tpublic static void showAllSSLMsgs() {");
		javaSrc.add("\t\toracle.ojvmwcu.security.Utils.showAllSSLMsgs();");
		javaSrc.add("\t}");
		javaSrc.add("}");
		
		// write the java file
		OjvmWCUUtils.writeToFile(fileName,javaSrc,configuration);
	    if(configuration.hasOption(OptionStrings.KEEPSRC))
	    	OjvmWCUUtils.writeToFile(javaSrcKeepFileName,javaSrc,configuration);
	    
	    return true;
		
	}
	
	/**
     * Override the superclass function for JAXRS.
     * 
     * Description: generate the PLSQL wrapper package for the JAX-RS operations
     * 
     * Input:  
     * Returns: Boolean (true)
     */  
	@Override
	public Boolean generatePLSQLWrappers(ArrayList<Method> methodList, String fileName,ClassLoader customClassLoader) throws OjvmWCUException {
		
		// the variables required for PLSQL wrapper generation
		String methodLineBodyPart;
		String methodLineBody;
		String methodLineDefnSW;
		String methodLineBodySW;
		String methodLineBodyPartSW;
		String methodUnderConsiderationJavaName; 
		String plsqlFuncName;
		String plsqlFuncNameSW;
		String callerString;
		String callerStringSW;
		String methodLineDefn;
		
		ArrayList<String> plsqlWrapperPackageDefn = new ArrayList<String>();
		ArrayList<String> plsqlWrapperPackageBody = new ArrayList<String>();
		
		// add the cleanup statements
		configuration.webServiceCleanup.add("DROP PACKAGE "+configuration.optionValue(OptionStrings.WEBSERVICE_NAME));
		configuration.webServiceCleanup.add("/");
		
        // add the PLSQL wrapper generation "Header" for the package and package body
    	plsqlWrapperPackageDefn.add("CREATE OR REPLACE PACKAGE "+configuration.optionValue(OptionStrings.WEBSERVICE_NAME)+" AS ");
    	plsqlWrapperPackageBody.add("CREATE OR REPLACE PACKAGE BODY "+configuration.optionValue(OptionStrings.WEBSERVICE_NAME)+" IS");
		
    	//onto the functions in the package body
    	for(int i =0; i< methodList.size(); i++) {
    		
    		Method methodUnderConsideration = methodList.get(i);
    		ArrayList<String> arguments = getArguments(methodUnderConsideration);
    		// The PL/SQL function name is derived from this Java name, which must match the one
    		// generated in generateJavaSrc.
    		methodUnderConsiderationJavaName = getResourceMethodName(methodUnderConsideration); 
    		plsqlFuncName = getNewPlsqlMethodName(methodUnderConsiderationJavaName);
    		callerString = "";
    		methodLineDefn = "";
    		methodLineBodyPart = "";
    		
    		//construct the string representation of the java function - java method in question
			methodLineBodyPart += configuration.optionValue(OptionStrings.MODULE)+"///"+configuration.optionValue(OptionStrings.PACKAGE)+"."+ configuration.optionValue(OptionStrings.WEBSERVICE_NAME)+"."+methodUnderConsiderationJavaName+"("+arguments.get(3)+")";
			
        	//construct the caller line - PLSQL Call
			callerString += configuration.optionValue(OptionStrings.WEBSERVICE_NAME)+"."+plsqlFuncName+" ";
			
			// construct the method line for function definition
			methodLineDefn += "FUNCTION "+plsqlFuncName+arguments.get(2)+" ";
			callerString += "("+arguments.get(3)+") ";
			methodLineDefn += "RETURN ";
			//method line return statement for the java body
			methodLineBodyPart += " return ";
			
			//method line return java type or PLSQL return type
			methodLineDefn += "varchar2" ;
			
			//method return statement java body
			methodLineBodyPart += "java.lang.String";
			
			//register the caller line in the operations map
        	configuration.operationHelper.put(callerString,null);
        	
        	// construct the entire method valid definition - method
        	methodLineBody = methodLineDefn;
    		methodLineDefn += ";";
    		methodLineBody += "\n as language java name \'";
    		methodLineBody += methodLineBodyPart + "\';";
    		
    		plsqlWrapperPackageDefn.add(methodLineDefn);
    		plsqlWrapperPackageBody.add(methodLineBody);
    		
    		/*
    		 * Start constructing the methods under consideration for scalable wrappers
    		 * add the new method package functions for size wrappers to the 
    		 * the plsqlWrapperPackagedefn and plsqlWrapperPackageBody
    		 */
    		
    		//initialize the scalable function strings
    		plsqlFuncNameSW = plsqlFuncName+ "_Clob" +arguments.get(2);
    		callerStringSW = "";
    		methodLineDefnSW = "";
    		methodLineBodyPartSW = "";
    		
    		//construct the string representation of the scalable java function - java method in question
    		methodLineBodyPartSW += configuration.optionValue(OptionStrings.MODULE)+"///"+configuration.optionValue(OptionStrings.PACKAGE)+"."+ configuration.optionValue(OptionStrings.WEBSERVICE_NAME)+"."+methodUnderConsiderationJavaName+ "_Clob"+"("+arguments.get(3)+")";
			
        	// construct the caller line - PLSQL Call
    		callerStringSW += configuration.optionValue(OptionStrings.WEBSERVICE_NAME)+"."+plsqlFuncNameSW+" ";
			
			// construct the method line for function definition
    		methodLineDefnSW += "FUNCTION "+plsqlFuncNameSW+" ";
    		callerStringSW += "("+arguments.get(3)+") ";
    		methodLineDefnSW += "RETURN ";
			//method line return statement for the java body
    		methodLineBodyPartSW += " return ";
			
			//method line return java type or PLSQL return type
    		methodLineDefnSW += "CLOB" ;
			
			//method return statement java body
    		methodLineBodyPartSW += "java.sql.Clob";
			
			//register the caller line in the operations map
    		configuration.operationHelper.put(callerStringSW,null);
        	
        	// construct the entire method valid definition - method
    		methodLineBodySW = methodLineDefnSW;
    		methodLineDefnSW += ";";
    		methodLineBodySW += "\n as language java name \'";
    		methodLineBodySW += methodLineBodyPartSW + "\';";
    		
    		plsqlWrapperPackageDefn.add(methodLineDefnSW);
    		plsqlWrapperPackageBody.add(methodLineBodySW);
        	
    	}
    	
    	//add the procedures for credentials
    	// credentials PLSQL function
    	plsqlWrapperPackageDefn.add("PROCEDURE "+configuration.credProcedureName+"(usr VARCHAR2, pwd VARCHAR2);");
    	
    	// grabAndSaveCertificate PLSQL function
    	plsqlWrapperPackageDefn.add("PROCEDURE "+configuration.grabAndSaveCertificateProcedureName+"(host VARCHAR2, port VARCHAR2);");
    	
    	String moduleName = configuration.optionValue(OptionStrings.MODULE);
    	String packageName = configuration.optionValue(OptionStrings.PACKAGE);
    	String webServiceName = configuration.optionValue(OptionStrings.WEBSERVICE_NAME);
    	
    	//in package body
    	plsqlWrapperPackageBody.add("PROCEDURE "+configuration.credProcedureName+"(usr VARCHAR2, pwd VARCHAR2) AS LANGUAGE java NAME ");
    	plsqlWrapperPackageBody.add("\'"+moduleName+"///"+packageName+"."+webServiceName+".setCredentials(java.lang.String, java.lang.String)\';");
    	
    	plsqlWrapperPackageBody.add("PROCEDURE "+configuration.grabAndSaveCertificateProcedureName+"(host VARCHAR2, port VARCHAR2) AS LANGUAGE java NAME ");
    	plsqlWrapperPackageBody.add("\'"+moduleName+"///"+packageName+"."+webServiceName+".grabAndSaveCertificate(java.lang.String, java.lang.String)\';");
         
    	//add these procedures to the hashmap
    	configuration.operationHelper.put(configuration.optionValue(OptionStrings.WEBSERVICE_NAME)+"."+configuration.grabAndSaveCertificateProcedureName+"(VARCHAR2 host, VARCHAR2 port)",null);
    	configuration.operationHelper.put(configuration.optionValue(OptionStrings.WEBSERVICE_NAME)+"."+configuration.credProcedureName+"(VARCHAR2 user, VARCHAR2 Password)",null);
    	
    	//close the package body and footer
    	plsqlWrapperPackageDefn.add("END "+configuration.optionValue(OptionStrings.WEBSERVICE_NAME)+";");
    	plsqlWrapperPackageBody.add("END "+configuration.optionValue(OptionStrings.WEBSERVICE_NAME)+";");
    	plsqlWrapperPackageDefn.add("/");
    	plsqlWrapperPackageBody.add("/");
    	
    	// Everything is appended to the shared webServiceWrapperContents, so a second call in the
    	// same run adds a second copy. A failed write is printed and thrown on.
    	configuration.webServiceWrapperContents.addAll(prePlsqlWrapper);
    	configuration.webServiceWrapperContents.addAll(plsqlWrapperPackageDefn);
    	configuration.webServiceWrapperContents.addAll(plsqlWrapperPackageBody);
    	
    	try {
    		OjvmWCUUtils.writeToFile(fileName, configuration.webServiceWrapperContents, configuration);
    	
		} catch (OjvmWCUException e) {
			e.printStackTrace();
			throw e;
		}
		return true;
	}

	/**
	 * Description: generate the methodName for the resource
	 * @param methodUnderConsideration
	 * @return the resource method name
	 */
	private String getResourceMethodName(Method methodUnderConsideration) {
		String accessor;
		StringTokenizer token;
		String methodName = "";
		accessor = methodUnderConsideration.getDeclaringClass().getName();
		token = new StringTokenizer(accessor, "$");
		Class<?>[] parameterTypes = methodUnderConsideration.getParameterTypes();
    	String parameterType = parameterTypes[0].getSimpleName();
    	
    	// with more than one parameter the second one names the method
    	if(parameterTypes.length > 1)
    		parameterType = parameterTypes[1].getSimpleName();
    	
		if(token.hasMoreTokens()) {
			token.nextToken();
			while(token.hasMoreTokens()) {
				String resource = token.nextToken();
				methodName += resource;
				if(token.hasMoreTokens())
					methodName += "_";
				}
		}
		// Must stay identical to the javaMethodName built in generateJavaSrc. The PL/SQL call spec
		// names the Java method through this value, so a mismatch points it at a method that does
		// not exist.
		methodName += "_"+methodUnderConsideration.getName() + "_"+parameterType.toLowerCase();
		return methodName;
	}
	
	/**
	 * Description: generate the client stubs from the WADL and compile them
	 * @return Boolean
	 */
	@Override
	public Boolean runJAXTool() throws OjvmWCUException {
		
		configuration.OWCULogger.info("Generating Client Stubs");
		
		ProcessBuilder jaxrsProcess; 
		int k;
		Process process;
		String command = "";
		
		/*
		 * log the command 
		 */
		if(configuration.OWCULogger.getLevel() == Level.FINE) {
			for(k=0;k<configuration.jaxInputArgs.size();k++)
				command += configuration.jaxInputArgs.get(k)+" ";
			configuration.OWCULogger.info(command);
		}
		
		//run the JAX-RS tool and log the output
		try {
			// An external wadl2java runs as a separate process. Otherwise the stub source is built
			// in-process and written to the output package directory, where compileSource picks it
			// up.
			if(configuration.externalWadl2Java) { 
				jaxrsProcess = new ProcessBuilder(configuration.jaxInputArgs);
				// Standard output is read only at FINE; otherwise it is discarded, so the tool never
				// blocks on a full pipe.
				if(configuration.OWCULogger.getLevel() != Level.FINE)
					jaxrsProcess.redirectOutput(ProcessBuilder.Redirect.DISCARD);
				process = jaxrsProcess.start();
				
				InputStream err = process.getErrorStream();
		        BufferedReader ebr = new BufferedReader(new InputStreamReader(err));
		         
		        String errorLine = ebr.readLine();
		        
		        // Only the first stderr line is inspected. A first line containing "Info" is taken
		        // as informational, and the run continues.
		        if (errorLine != null && !errorLine.contains("Info")) {
		        	configuration.OWCULogger.severe(errorLine);
		        	process.destroy();
		        	throw new OjvmWCUException(4,"Error running wadl2java tool",configuration,null); 
		        }
				
		        if(configuration.OWCULogger.getLevel() == Level.FINE) {
		            
		        	InputStream is = process.getInputStream();
		            InputStreamReader isr = new InputStreamReader(is);
		            BufferedReader br = new BufferedReader(isr);
		            String line;
		            configuration.OWCULogger.info("JAX-RS Output");
		            while ((line = br.readLine()) != null) {
		            	configuration.OWCULogger.info(line);
		            }
		            
		        }
				
				//wait for the JAXRS tool to complete
				process.waitFor();
				configuration.OWCULogger.info("Finished JAX-RS");
				
				/*
				 * it kills the subprocess normally. Otherwise it is only
				 * killed when then JVM exits. When the same command to run 
				 * the JVM is run several time, the processes get accumulated
				 */
				process.destroy(); 	
		   } else {
			   Wadl2Java wadl2java = new Wadl2Java();
			   String wadlAddress = (String)configuration.commandOptions.valueOf(OptionStrings.WADL);
			   String pkg = (String)configuration.commandOptions.valueOf(OptionStrings.PACKAGE);
			   String className = getClassName(wadlAddress);
			   ArrayList<String> codeLines = wadl2java.getCode(wadlAddress, pkg, className);
			   String packagePath = configuration.optionValue(OptionStrings.PACKAGE);
			   packagePath = packagePath.replaceAll("\\.","/");
			   String directory = configuration.optionValue(OptionStrings.OUT_DIRECTORY)+"/"+packagePath+"/";
			   File dir = new File(directory);
			   if(!dir.exists()) dir.mkdirs();
			   String fileName = directory+className+".java";
			   
			   // compileSource compiles every .java file in this directory. A wrapper source left
			   // there by an earlier run would be compiled together with the new stub, so it is
			   // deleted first.
			   String wrapperFileName = directory+configuration.commandOptions.valueOf(OptionStrings.WEBSERVICE_NAME)+".java";
			   File wrapperFile = new File(wrapperFileName);
			   wrapperFile.delete();
			   
			   OjvmWCUUtils.writeToFile(fileName, codeLines, configuration);
		   }
		} catch (InterruptedException ie) {
				throw new OjvmWCUException(10,configuration,ie);
		} catch (IOException ioe) {
				throw new OjvmWCUException(10,configuration,ioe);
		} catch(Exception e) {
            throw new OjvmWCUException(10,"Running JAX-RS Exception " + e.getMessage(),configuration,e);
        }
		
		//generate the module-info source
		generateModuleInfo();
	    
		// compile the generated sources
		compileSource();
		
		return true;
	}
	
	/**
	 * Builds the generated resource class name from the host and path of the WADL address.
	 */
	public String getClassName(String address) throws MalformedURLException {
		// Worked example: host "a.b.c" and path "/x/{id}/z" give "AB_XId". The last host label and
		// the last path segment are always dropped, braces are removed, and the letter after "{"
		// is upper-cased. A one-segment path such as "/x" leaves "AB_". An empty host label or
		// empty path segment before the last makes substring(0,1) throw. A malformed address
		// propagates as MalformedURLException.
		URL url = new URL(address);
		String hostName = url.getHost();
		String[] segments;
		if(hostName.contains(".")) {
			segments = hostName.split("\\.");
			hostName = segments[0];
			for(int i = 1; i < (segments.length-1); i++) {
				segments[i] = segments[i].substring(0,1).toUpperCase() + segments[i].substring(1);
				hostName = hostName + segments[i];
			}
		}
		String resourceClassName = hostName.concat("_");
		resourceClassName = resourceClassName.substring(0,1).toUpperCase() + resourceClassName.substring(1);
		resourceClassName = resourceClassName.concat(url.getPath());
		if(resourceClassName.contains("/")) {
			segments = resourceClassName.split("/");
			resourceClassName = segments[0];
			for(int i = 1; i < (segments.length-1); i++) {
				segments[i] = segments[i].substring(0,1).toUpperCase() + segments[i].substring(1);
				resourceClassName = resourceClassName + segments[i];
			}
		}

		if(resourceClassName.contains("{")) {
			segments = resourceClassName.split("\\{");
			resourceClassName = segments[0];
			for(int i = 1; i < (segments.length); i++) {
				segments[i] = segments[i].substring(0,1).toUpperCase() + segments[i].substring(1);
				resourceClassName = resourceClassName + segments[i];
			}
		}
		
		if(resourceClassName.contains("}")) {
			segments = resourceClassName.split("\\}");
			resourceClassName = segments[0];
			for(int i = 1; i < (segments.length); i++)
				resourceClassName = resourceClassName + segments[i];
		}
			
		return resourceClassName;
	}

	/**
	 * Rewrites the javax.annotation.Generated import of a generated source
	 * to javax.annotation.processing.Generated.
	 */
	private void updateGenerated(String file) throws OjvmWCUException {
		
		List<String> lines = new ArrayList<String>();
	    String line = null;
	    try {
			File f1 = new File(file);
			FileReader fr = new FileReader(f1);
			BufferedReader br = new BufferedReader(fr);
				
			while ((line = br.readLine()) != null) {
			    lines.add(line);
			}
			
			fr.close();
			br.close();
			
			FileWriter fw = new FileWriter(f1);
			BufferedWriter out = new BufferedWriter(fw);
			
			
			for(String s : lines) {
			    // Only an exact whole-line match is rewritten.
			    // javax.annotation.processing.Generated lives in the java.compiler module, which
			    // the generated module-info requires. All lines are written back with "\n"
			    // endings, and any failure is printed and thrown on.
			    if(s.equals("import javax.annotation.Generated;")) {
			    	out.write("import javax.annotation.processing.Generated;");
			    	out.write("\n");
			    }else {
			    	out.write(s);
			    	out.write("\n");
			    }
			}
			out.flush();
			out.close();

			
		}catch(Exception ex) {
	    	ex.printStackTrace();
	    	throw new OjvmWCUException(2, "Cannot rewrite " + file, configuration, ex);
	    }
	}
	
	/**
	 * get the listfiles (generated client stubs) and compile them.
	 */
	private void compileSource() throws OjvmWCUException  { 
		
		//compile the payload code statements
	    boolean result;
	    String packagePath = configuration.optionValue(OptionStrings.PACKAGE);
	    packagePath = packagePath.replaceAll("\\.", "/"); //replace all . needs escape character
	    String fileNameOnly;
	    
	    // Every "/." segment is removed from the output directory and stored back in the
	    // configuration, e.g. "out/." becomes "out"; ".hidden" and ".." segments stay. Later paths
	    // built from OUT_DIRECTORY see the shortened value.
	    configuration.put(OptionStrings.OUT_DIRECTORY,configuration.optionValue(OptionStrings.OUT_DIRECTORY).replaceAll("/\\.(?=/|$)", ""));
	    
	    //create the directory
	    File directory = new File(configuration.optionValue(OptionStrings.OUT_DIRECTORY)+"/"+packagePath);
	    if(configuration.hasOption(OptionStrings.KEEPSRC)) {
		    if(!directory.exists())
		    	directory.mkdirs();
	    }
	    
	    try {
	    	    
			// get the list of files from the package directory; a kept module-info.java goes last,
			// as it compiles only after the stubs of its package
		    File[] fileList = directory.listFiles();
		    Arrays.sort(fileList, Comparator.comparing(file -> file.getName().equals("module-info.java")));

		    // compile as iterating the package directory
		    for(int fno = 0; fno<fileList.length; fno++) {
		    	
		    	//just java files
		    	if(fileList[fno].isFile() && fileList[fno].getName().endsWith(".java")){
		    		fileNameOnly = fileList[fno].getName().substring(0,fileList[fno].getName().indexOf(".java"));
		    		// module-info is compiled but not rewritten, since the descriptor from
		    		// generateModuleInfo has no Generated import.
		    		if(!fileNameOnly.equals("module-info")) {
			    		// replace Generated and imports
				    	updateGenerated(configuration.optionValue(OptionStrings.OUT_DIRECTORY)+"/"+packagePath+"/"+fileNameOnly+".java");
		    		}
		    		// compile the Java file
		    		result = OjvmWCUUtils.compileJavaClass(configuration.optionValue(OptionStrings.OUT_DIRECTORY)+"/"+packagePath+"/"+fileNameOnly+".java",
					OjvmWCUUtils.getAdditionalClasspath(configuration), configuration);
		    		
		    		// Stops at the first source that fails to compile, and the remaining files in
		    		// the listing are not compiled.
		    		if(!result)
		    			throw new OjvmWCUException(2, "Error in compiling Clinet Stubs",configuration,null);
		    	}
		    }
		    
		    // if the directory is empty throw an error
		    fileList = directory.listFiles();
		    // Checked after compiling, so an existing but empty package directory is also reported
		    // as missing stubs.
		    if(!directory.exists() || fileList.length == 0)
		    	throw new OjvmWCUException(2, "Client Stub not Generated",configuration,null);
	    }catch(OjvmWCUException oe) { 	
	    	throw oe;
	    }catch(Exception e) {
	    	e.printStackTrace();
	    	throw new OjvmWCUException(2, 
	    			"Generate Classes Exception",configuration,e);
	    }                   
	}
	
	/**
	 * description : get operations from the JAX-RS generated files
	 * @param classLoader - custom class loader
	 * @param dir - directory containing the generated class files
	 * @return A ArrayList which contains all the webservice operations 
	 */
	@Override
	public ArrayList<Method> getOperationFunctions(ClassLoader classLoader, File[] dir) throws OjvmWCUException {
		
		ArrayList<Method> operations = new ArrayList<Method>();
		
		//now begin looping in the directory by directory
		for(int fno = 0; fno<dir.length; fno++) {
	    	
			//only operate on the class files
	    	if(dir[fno].isFile() && dir[fno].getName().endsWith(".class")){
	    			    		
	    		String fileNameOnly = dir[fno].getName().substring(0,dir[fno].getName().indexOf(".class"));
	    		String rootClassName = configuration.optionValue(OptionStrings.PACKAGE)+"."+fileNameOnly;  		
	    		
	    		/*
	    		 * load the class and collect the methods whose
	    		 * generic return type is T
	    		 */
	    		Class<?> classunderConsideration = null;
	    		try {
	    			classunderConsideration = classLoader.loadClass(rootClassName);
				} catch (Exception e) {
					e.printStackTrace();
					throw new OjvmWCUException(7, "Get operation", configuration, e);
				}
	    		
	    		for(int j=0;j<classunderConsideration.getMethods().length;j++) {
	    			// Operations are the public methods, inherited ones included, whose generic
	    			// return type is the type variable named T. Nested resource classes are loaded
	    			// from files such as Root$Items.class under that binary name, which
	    			// generateJavaSrc later splits at "$".
	    			if(classunderConsideration.getMethods()[j].getGenericReturnType().getTypeName().equals("T")) {
	    				operations.add(classunderConsideration.getMethods()[j]);
	    			}
	    		}
	    	}
		}
		return operations;
	}

	
}
