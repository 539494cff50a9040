/*
 * Turns the JAX-WS client stubs that wsimport generated into a bridge the database can call. It
 * finds the @WebMethod operations and emits PL/SQL object and VARRAY types plus a PL/SQL package
 * whose call specs point at a generated static Java class. That class converts STRUCT and ARRAY
 * arguments into stub objects and converts results back; everything is then compiled and packed
 * into a jar. generateWrappers fixes the order: generatePLSQLWrappers must run before
 * generateJavaSrc, because it fills typeArrayList, the shared type registry that the Java class,
 * the enum wrappers and AnydataUtility all read. Generated local names come from
 * usedVariableNames, which generateJavaSrc resets per operation, and the static
 * anydataUtilityRequired flag decides whether AnydataUtility is built.
 */
package oracle.aurora.server.tools.ojvmwcu.webservices;

import static java.lang.Boolean.FALSE;
import static java.lang.Boolean.TRUE;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Random;
import java.util.jar.Attributes;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;
import java.util.logging.Level;

import javax.jws.WebMethod;
import javax.jws.WebService;
import javax.xml.bind.annotation.XmlEnum;
import javax.xml.ws.WebEndpoint;
import javax.xml.ws.WebServiceClient;

import oracle.aurora.server.tools.ojvmwcu.input.Configuration;
import oracle.aurora.server.tools.ojvmwcu.input.OptionStrings;
import oracle.aurora.server.tools.ojvmwcu.utils.OjvmWCUException;
import oracle.aurora.server.tools.ojvmwcu.utils.OjvmWCUUtils;
import oracle.aurora.server.tools.ojvmwcu.webservices.sqlUtils.DataTypeMapJ2P;
import oracle.aurora.server.tools.ojvmwcu.webservices.sqlUtils.FieldMap;
import oracle.aurora.server.tools.ojvmwcu.webservices.sqlUtils.PlsqlType;
import oracle.ojvmwcu.security.ReflectionUtils;

/**
 * configuration, prePlsqlWrapper, getNewPlsqlMethodName and createCatalogProperties are not
 * declared here and come from JAX; the instance fields below hold the state of one generation run
 * and are filled as the generators run.
 */
public class JAXWS extends JAX{

     /**
      * Selects whether getAccessorSetterMethodForField looks for a reading method (get or is) or a
      * writing method (set).
      */
     enum typeMethod {Accessor, Settor};
	 /**
	  * Every PL/SQL type created so far, object types and VARRAY types alike, in creation order;
	  * getNewPlsqlTypeName checks new names against it and the code generators look types up in it
	  * by class or by list element class.
	  */
	 ArrayList<PlsqlType> typeArrayList = new ArrayList<PlsqlType>();
	 /**
	  * Maps a proposed local variable name to the next suffix number for getUnUsedVariableName;
	  * generateJavaSrc replaces it with an empty map for each operation, so generated names are
	  * unique within one generated method.
	  */
	 HashMap<String, Integer> usedVariableNames;
	 /**
	  * Set when any generated code calls AnydataUtility.convertToAnydata; being static it is
	  * shared by all instances and nothing here clears it, and generateWrappers reads it after
	  * generateJavaSrc to decide whether to generate and compile AnydataUtility.
	  */
	 static boolean anydataUtilityRequired = FALSE;
	 /**
	  * Temp-directory paths of the enum wrapper sources written by generateEnumJavaSrc, compiled
	  * one by one in generateWrappers.
	  */
	 ArrayList<String> enumClassList = new ArrayList<String>();

	 public JAXWS(Configuration configuration)
	 {
		super(configuration);
	 }
	 
	 /*
	  *  This function checks if a new Type has to be created or not
	  */ 
	 final PlsqlType checkAndCreateNewType(Class thisClass, String typeName, 	Type typeOfArg, ClassLoader customClassLoader) throws OjvmWCUException 
	 {
		// Returns the registered type for a class, creating type and DDL when missing; only the
		// raw java.util.List, matched by name, takes this branch, and its element class comes from
		// the generic argument in typeOfArg. For List<Address> with Address unregistered, the
		// Address object type is created and emitted first, then the VARRAY, so element DDL always
		// precedes the collection DDL.
		if(thisClass.getName().equalsIgnoreCase("java.util.List"))
		{
			Class innerGenericClass = getGenericClassFromGenericType(typeOfArg,customClassLoader);
			
			// An existing VARRAY with the same element class is reused, so every List<X> in the
			// service shares one PL/SQL collection type.
			for(int i = 0; i < typeArrayList.size(); i++)
			{
			   PlsqlType currPlsqlType = typeArrayList.get(i);
			   if(currPlsqlType.isArrayType && currPlsqlType.innerGenericClass.equals(innerGenericClass))
			   {
					return currPlsqlType;
			   }
			}
			
			// Find the PLSQL Type of the innerGenericClass
			String typeMap = DataTypeMapJ2P.get(innerGenericClass.getName());
			// No scalar mapping means the element is itself a class, so its object type must exist
			// before a VARRAY can name it as element type.
			if(typeMap == null || typeMap.equals("")) // Its a complex type
			{
				// Now check if a PLSQL Type of the inner generic class exists in the list
				PlsqlType innerType = checkAndCreateNewType(innerGenericClass, innerGenericClass.getSimpleName(), null, customClassLoader);

				// create a new Plsql array type whose elements are the inner complex type
				PlsqlType newArrType = createArrayTypePlsqlType(TRUE, innerGenericClass, innerType);
				// The VARRAY is registered only after createArrayTypePlsqlType has named it, so
				// its own entry takes no part in the uniqueness check of its name.
				typeArrayList.add(newArrType);
				return newArrType;			
			}
			else
			{
				// create a new Plsql array type named Java<Class>Array
				PlsqlType newArrType = createArrayTypePlsqlType(FALSE, innerGenericClass, null);
				// Scalar elements need no inner type; createArrayTypePlsqlType takes the element
				// type straight from DataTypeMapJ2P.
				typeArrayList.add(newArrType);
				return newArrType;			
			}
		}
		else
		{			
			// Simple names are compared first as a cheap filter and then the classes themselves,
			// so two classes with the same simple name in different packages get separate types.
			for(int i = 0; i < typeArrayList.size(); i++)
			{
				PlsqlType thisFieldFromList = typeArrayList.get(i);
				if(thisClass.getSimpleName().equals(thisFieldFromList.classInfo.getSimpleName()))
				{
					if(thisClass.equals(thisFieldFromList.classInfo))
					{
						// Type found in list
						return thisFieldFromList;
					}
				}
			}
			// Type not found, new type for this found thisClass has to be created
			// Get the name for the new Plsql Type
			PlsqlType ptype = new PlsqlType();
			// The name is made unique against the types registered so far. This type is registered
			// before its fields, so a field of its own class finds it; its DDL is emitted only at
			// the end, so nested field types are created, named and emitted first and their DDL
			// precedes this one.
			String newTypeName = getNewPlsqlTypeName(typeName);
			ptype.newPlsqlTypeName = newTypeName;
			ptype.className = typeName;
			ptype.classInfo = thisClass;
			typeArrayList.add(ptype);
			ArrayList<String> thisTypeStringArrList = new ArrayList<String>();
			// Each created type queues DROP TYPE ... FORCE and a slash in the cleanup script;
			// FORCE lets the drop go through even when other types still depend on this one.
			configuration.webServiceCleanup.add("DROP TYPE "+newTypeName+" FORCE");
			configuration.webServiceCleanup.add("/");
			// The object DDL is built line by line: this header, one attribute line per declared
			// field, and the closing slash appended after the branches below.
			thisTypeStringArrList.add("CREATE OR REPLACE TYPE "+newTypeName+" AS OBJECT (");
			// With a security manager installed the reflective reads of declared members below
			// need accessDeclaredMembers; a denial surfaces as a SecurityException from
			// checkPermission.
			SecurityManager sm = System.getSecurityManager();
			if (sm != null) {
			    sm.checkPermission(
			        new RuntimePermission("accessDeclaredMembers")
			    );
			}

			// Before getting the class information, we should make sure this class is in accessible packages
			// Check if this class's package is valid. If not, throw an exception
			OjvmWCUUtils.checkPackageAccess(thisClass);
			
		
			// Abstract classes without fields, such as XMLGregorianCalendar, get a placeholder
			// attribute that carries their value; their constructor call is emitted commented out
			// in getObjectConstructionCode.
			if(Modifier.isAbstract(thisClass.getModifiers()) && thisClass.getDeclaredFields().length == 0)
			{
				// The placeholder line carries no closing parenthesis: the field loop below finds
				// no fields and appends "); ", so such a class yields CREATE OR REPLACE TYPE OBJ_X
				// AS OBJECT ( then dummy_ VARCHAR2(4000) then ); and the slash.
				thisTypeStringArrList.add("dummy_ VARCHAR2(4000)");					
			}

			  // If it is an Enumerator
			    Annotation enumAnnotation = thisClass.getAnnotation(
					  XmlEnum.class);
			  // A JAXB enum becomes a one-attribute object type holding the constant's name; its
			  // simple name also goes into enumNameArray so generateEnumJavaSrc writes a
			  // <Name>Class wrapper for it.
			  if(enumAnnotation != null)
			  {
				configuration.enumNameArray.add(thisClass.getSimpleName());
				// Enumeration class has only one attribute for the class
				thisTypeStringArrList.add("value_ VARCHAR2(4000));");
			  }
			  else
			  {
					// getDeclaredFields covers this class only, not inherited fields; attribute i
					// of the type is declared field i, and getObjectConstructionCode reads STRUCT
					// attribute i back for the same field.
					Field[] allFields = thisClass.getDeclaredFields();
		
					for(int i = 0; i < allFields.length; i++)
					{
						Field thisField = allFields[i];
						// Attributes are named arg0, arg1 and so on by position rather than by
						// Java name, so all conversion code relies on attribute order alone.
						String fieldName = "arg"+i;
						// fields keeps each Java field under its name; the conversion generators
						// later read the entries by index to pair them with attributes.
						ptype.fields.put(thisField.getName(), thisField);
						String type = DataTypeMapJ2P.get(thisField.getType().getCanonicalName());
						String finType = "";
						// A field type with no scalar mapping becomes a nested type, created
						// recursively and emitted before this type's DDL, which is added only at
						// the end.
						if(type == null || type.equals(""))
						{
							// The name base is the part of the field's type name after the last
							// dot, and the field's generic type lets a List field resolve its
							// element class.
							PlsqlType thisPl = checkAndCreateNewType(thisField.getType(), getSimpleNameFromCanonicalName(thisField.getType().getTypeName()), thisField.getGenericType(), customClassLoader);
							finType = thisPl.newPlsqlTypeName;
						}
						else
						{
							// Scalar attributes get sized types from getFullTypeName, for example
							// NUMBER becomes NUMBER(10).
							finType = getFullTypeName(type);
						}
		
						// Every attribute but the last ends with a comma and the last closes the
						// list, so fields city and zip mapped to VARCHAR2 and NUMBER give the
						// lines arg0 VARCHAR2(100), and arg1 NUMBER(10)); .
						if(i != allFields.length-1)
						{
							thisTypeStringArrList.add(fieldName+" "+finType+", ");					
						}
						else
						{
							thisTypeStringArrList.add(fieldName+" "+finType+"); ");				
						}
					}
		
					// A class with no declared fields still needs the closing parenthesis after
					// the header or placeholder line.
					if(allFields.length == 0) thisTypeStringArrList.add("); ");
			  }

			// The slash ends the CREATE statement when the generated script is run.
			thisTypeStringArrList.add("/");
			ptype.typeDefnString = thisTypeStringArrList;
			// The DDL goes both into prePlsqlWrapper, which generatePLSQLWrappers writes ahead of
			// the package, and into configuration.newTypesCreate.
			for(int i = 0; i < ptype.typeDefnString.size(); i++)
			{
			 	prePlsqlWrapper.add(ptype.typeDefnString.get(i));
				configuration.newTypesCreate.add(ptype.typeDefnString.get(i));
			}
			return ptype;
		}
	 }

	 /*
	  * The first parameter is the actual plsqlType created
	  * The second parameter is the field variable which has which
	  * It has to be checked to see if the field variable's type is of PlsqType type
	  */ 
	 Boolean checkClassAndType(PlsqlType plsqlType, Field fieldUnderConsideration, ClassLoader cl) throws OjvmWCUException
	 {
		// Tells whether a registered type fits a field: a List field matches only a VARRAY whose
		// element class equals the field's generic argument, any other field only a type whose
		// class is exactly the field's class; getObjectConstructionCode uses it to pick the type
		// of a nested field.
		Class thisClass = fieldUnderConsideration.getType();
		if(thisClass.getName().equalsIgnoreCase("java.util.List"))
		{
			// Check if the inner class types are also same
			Class genericClass = getGenericClassFromGenericType(fieldUnderConsideration.getGenericType(), cl);
			if(plsqlType.isArrayType)
			{
				if(genericClass.equals(plsqlType.innerGenericClass))
				{
					return TRUE;
				}
				else
				{
					return FALSE;
				}
			}
			else
			{
				return FALSE;
			}
		}
		else	
		{
			if(thisClass.equals(plsqlType.classInfo))
			{
				return TRUE;
			}
			else
			{
				return FALSE;
			}
		}
	 }

	  /**
	   * Builds and emits the VARRAY type for a list; the caller adds the result to typeArrayList.
	   * isComplexType chooses whether genericType, the already registered element object type,
	   * supplies element type and name base, or DataTypeMapJ2P maps the element class directly.
	   */
	  PlsqlType createArrayTypePlsqlType(Boolean isComplexType, Class genericClassInfo, PlsqlType genericType) throws OjvmWCUException
	  {
		PlsqlType retType = new PlsqlType();
		retType.isArrayType = TRUE;
		retType.isComplexArrayType = isComplexType;
		retType.innerGenericClass = genericClassInfo; 
		retType.innerGenericType = genericType;
		try {
			// Every array type gets java.util.List as classInfo, so lookups that compare classInfo
			// never tell array types apart; array lookups match on innerGenericClass instead.
			retType.classInfo = ReflectionUtils.forName("java.util.List");
		} catch (ClassNotFoundException cnfEx) {
			throw new OjvmWCUException(16, configuration, cnfEx);
		}
		// Array types carry no fields; the conversion generators send array types to their own
		// array branches before any field walk.
		retType.fields = null;

		String typeName;
		// For an element type named OBJ_Address the name base is OBJ_AddressArray; for
		// List<String> it is JavaStringArray, which getNewPlsqlTypeName turns into
		// OBJ_JavaStringArray.
		if(isComplexType)
		{
			typeName = genericType.newPlsqlTypeName+"Array";
		}
		else
		{
			typeName = "Java"+genericClassInfo.getSimpleName()+"Array";
		}

		retType.newPlsqlTypeName = getNewPlsqlTypeName(typeName);
		configuration.webServiceCleanup.add("DROP TYPE " + retType.newPlsqlTypeName + " FORCE");
		configuration.webServiceCleanup.add("/");

		String typeOfNewVar;
		if(isComplexType)
		{
			typeOfNewVar = genericType.newPlsqlTypeName;
		}
		else
		{
			typeOfNewVar = getFullTypeName(DataTypeMapJ2P.get(genericClassInfo.getName()));
		}
		// The collection is a VARRAY(100), so one value of this type holds at most 100 elements.
		retType.typeDefnString.add("CREATE OR REPLACE TYPE "+retType.newPlsqlTypeName+" IS VARRAY (100) OF "+typeOfNewVar+";");
		retType.typeDefnString.add("/");
		
		for(int tdscnt = 0; tdscnt < retType.typeDefnString.size(); tdscnt++)
		{
			prePlsqlWrapper.add(retType.typeDefnString.get(tdscnt));
			configuration.newTypesCreate.add(retType.typeDefnString.get(tdscnt));
		}
		  return retType;
	  }
	  
	  
	  /**
	   * Writes one Java wrapper source per name in configuration.enumNameArray, which
	   * checkAndCreateNewType fills, by copying the enum template resource with PACKAGENAME and
	   * ENUMNAME replaced. Each lands as <Enum>Class.java in the package path under the temp
	   * directory; generated code elsewhere calls setValue and getValue on these wrappers and uses
	   * their class names in casts.
	   */
	  public Boolean generateEnumJavaSrc(ArrayList<Method> methodList, String packagePath, ClassLoader customClassLoader) throws OjvmWCUException
	  {
		Iterator iterator = configuration.enumNameArray.iterator();
		while (iterator.hasNext()) 
		{				
		String enumName = (String) iterator.next();
		// 1. Get the Template Resource
		String curline = null;
		ArrayList<String> enumJavaSrc = new ArrayList<String> ();
		try  
		{
			// A resource path without a leading slash is resolved relative to this class's
			// package, as Class.getResourceAsStream defines.
			InputStream in = this.getClass().getResourceAsStream(configuration.enumTemplate);
	            BufferedReader br = new BufferedReader( new InputStreamReader(in));

	            // String.replace is not regex based and replaces every occurrence on the line.
	            while((curline = br.readLine()) != null)
	            {
			    curline = curline.replace("PACKAGENAME", configuration.optionValue(OptionStrings.PACKAGE));
			    curline = curline.replace("ENUMNAME", enumName);
			    enumJavaSrc.add(curline);
	            }
	            // A failure while reading is printed by the catch below and the file is still
	            // written with the lines gathered so far.
	            br.close();
		}
		catch(Exception e) {e.printStackTrace();}
			// 2. Write the created enum java Src to a file
			String enumClassName = packagePath+"/"+enumName+"Class.java";
			// The path is recorded so generateWrappers compiles each wrapper before the classes
			// that use it.
			enumClassList.add(configuration.tmpDirectory + "/" + enumClassName);

			OjvmWCUUtils.writeToFile(configuration.tmpDirectory + "/" + enumClassName, enumJavaSrc, configuration);
			// With KEEPSRC a second copy goes to the output directory.
			if (configuration.hasOption(OptionStrings.KEEPSRC))
			{
				OjvmWCUUtils.writeToFile(configuration.optionValue(OptionStrings.OUT_DIRECTORY) + "/" +enumClassName, enumJavaSrc, configuration);
			}
		}	
			return true;
		}
			
	  /**
	   * Builds AnydataUtility.java from a template, inserting a switch case for each registered
	   * object type that casts the value to the stub class, converts it to a Struct with
	   * getPlsqlReturnObjectCode over connection connA, and wraps it with ANYDATA.convertDatum.
	   * The conversion code draws local names from usedVariableNames as generateJavaSrc left it,
	   * so generateJavaSrc must run first. Failures other than OjvmWCUException become code 2.
	   */
	  public Boolean generateAnydataUtility(String packagePath, ClassLoader customClassLoader) throws OjvmWCUException
      {

	try  
	{

		String connObjName = "connA";
		ArrayList<String> javaAnydataSrc = new ArrayList<String> ();
			
	        InputStream in = this.getClass().getResourceAsStream(configuration.anydataUtilityTemplate);
	        BufferedReader br = new BufferedReader( new InputStreamReader(in));
		
		// The first line of the template holds the line numbers used below
		String[] firstLine = br.readLine().split(" ");
		int complexClassLineTemplate = Integer.parseInt(firstLine[1]);
		int totalLinesTemplate = Integer.parseInt(firstLine[2]);

	    // copy the package line from template
		javaAnydataSrc.add(br.readLine().replace("PACKAGENAME", configuration.optionValue(OptionStrings.PACKAGE)));
		
	    // Start from 3rd line and continue upto line number specified by first line of the template
		for(int i=3; i<complexClassLineTemplate; i++)
		{
			javaAnydataSrc.add(br.readLine());
		}
		// The marker line at the case position is read and dropped; the generated cases take its
		// place.
		br.readLine();

	    // 3. Write the function which creates objects for complex types defined
		for(int cnt = 0; cnt < typeArrayList.size(); cnt++)
		{
			PlsqlType complexRetTypePlsqlType = typeArrayList.get(cnt);
			// VARRAY types get no case; only object types, enums included, are dispatched on their
			// class name.
			if(!complexRetTypePlsqlType.isArrayType)
			{
				// Dollar signs in nested class names become dots so the same string serves as the
				// cast type in the generated source.
				String complexClass = typeArrayList.get(cnt).classInfo.getName().replaceAll("\\$", ".");
				Annotation enumAnnotation = typeArrayList.get(cnt).classInfo.getAnnotation(
					XmlEnum.class);
				// An enum value is cast to its generated <Enum>Class wrapper rather than to the
				// enum itself.
				if (enumAnnotation != null) complexClass = complexClass + "Class";
				// The cnt suffix keeps locals of different cases apart, e.g. typeCastedGenObj_3
				// and genObjSQL_3 for registry entry 3.
				String retObjName = "typeCastedGenObj_" + cnt;
				String newRetObjName = "genObjSQL_"+ cnt;
				javaAnydataSrc.add("\t\t\tcase \"" + complexClass+ "\":");
				javaAnydataSrc.add("\t\t\t\t\t" + complexClass + " typeCastedGenObj_" + cnt + " = (" + complexClass + ")genObj;");
				ArrayList<String> retObjCre = getPlsqlReturnObjectCode(complexRetTypePlsqlType, retObjName , null, newRetObjName, FALSE, null, null, connObjName, customClassLoader);
				for (int t=0; t<retObjCre.size(); t++)
				{
					// Conversion lines are indented one more level to sit inside the case, with
					// dollar signs turned into dots.
					javaAnydataSrc.add("\t\t\t"+retObjCre.get(t).replaceAll("\\$", "."));
				}
				
				// The Struct built by the conversion code is cast to oracle.sql.STRUCT and wrapped
				// into ANYDATA.
				javaAnydataSrc.add("\t\t\t\t\tanydt =  oracle.sql.ANYDATA.convertDatum((oracle.sql.STRUCT)genObjSQL_" +cnt + ");");
				javaAnydataSrc.add("\t\t\tbreak;");
				
			}
		 }

		 // 4. Copy the remaining lines of the template
		 for(int i=0; i<totalLinesTemplate-complexClassLineTemplate; i++)
		 {
			 javaAnydataSrc.add(br.readLine());
		 }
	     br.close();

	     // 5. Write the file
	     OjvmWCUUtils.writeToFile(configuration.tmpDirectory + "/" + packagePath + "/AnydataUtility.java", javaAnydataSrc, configuration);
		  	  		
        	// The temp copy above is the one generateWrappers compiles; KEEPSRC adds one in the
        	// output directory.
        	if (configuration.hasOption(OptionStrings.KEEPSRC))
			{
		    		OjvmWCUUtils.writeToFile(configuration.optionValue(OptionStrings.OUT_DIRECTORY)+"/"+packagePath+"/AnydataUtility.java", javaAnydataSrc, configuration);
		  	}
	}
	catch(OjvmWCUException oe)
	{
		// OjvmWCUException passes through unchanged so its own code is kept.
		throw oe;	
	}
        catch(Exception e) 
	{
		e.printStackTrace();
		throw new OjvmWCUException(2, "Creating Java Anydata Utility", configuration, e);
	}
        
        return true;

      }

	/**
	 * Writes the static Java class named by WEBSERVICE_NAME whose methods are the targets of the
	 * PL/SQL call specs. For each operation it emits conversion code before the call, calls the
	 * stub through the port expression from getAccessorObject, and converts results and holder
	 * values back; the signature it writes must equal the one generatePLSQLWrappers puts in the
	 * call spec. It needs typeArrayList already filled by generatePLSQLWrappers and may set
	 * anydataUtilityRequired.
	 */
	@Override
	public Boolean generateJavaSrc(ArrayList<Method> methodList, 
				       String fileName,
				       String javaSrcKeepFileName,
				       ClassLoader customClassLoader) throws OjvmWCUException
	{
		try
		{
			ArrayList<String> javaSrc = new ArrayList<String>();
			// Utils serves the authenticator and SSL calls and ConversionUtils the _Clob and _Blob
			// variants written below.
			javaSrc.add("package "+configuration.optionValue(OptionStrings.PACKAGE)+";");
			javaSrc.add("import oracle.ojvmwcu.security.Utils;");
			javaSrc.add("import oracle.ojvmwcu.conversion.ConversionUtils;");
			javaSrc.add("import java.sql.*;");
			javaSrc.add("import oracle.sql.NUMBER;");
			javaSrc.add("\nclass "+configuration.optionValue(OptionStrings.WEBSERVICE_NAME)+"{");
			
			for(int i = 0; i < methodList.size(); i++)
			{
				Method methodUnderConsideration = methodList.get(i);
				// A fresh map per operation lets each generated method reuse base names such as
				// Class_arg0 without suffixes.
				usedVariableNames = new HashMap<String, Integer>();
				// Get the Acessor Object statement for this method. 
				String accessorObj = getAccessorObject(methodUnderConsideration);
				// Start Creating the Java Source
				// Java Source from Left to Right
				// ReturnData Type
				// Return Data Type Name
				// Return Data Type with Full Package Name
				// Similarly for every parameter in the function
				String retTypeToSig = methodUnderConsideration.getReturnType().getName();		
				Class retTypeClass = methodUnderConsideration.getReturnType();
				Type retTypeType = methodUnderConsideration.getGenericReturnType();
				Boolean isComplexRetType = FALSE;
				PlsqlType complexRetTypePlsqlType = null;
				// If return type is byte[]
				if(retTypeClass.getName().equals("[B"))
				{
					retTypeToSig = "byte[]";
				}
				else if(DataTypeMapJ2P.get(retTypeClass.getName()) == null 
					&& !retTypeClass.getName().equalsIgnoreCase("void"))
				{
					// Any non-void return without a scalar mapping is treated as a registered
					// complex type; the search below finds the entry generatePLSQLWrappers created
					// for it.
					isComplexRetType = TRUE;

					for(int cnt = 0; cnt < typeArrayList.size(); cnt++)
					{
						// If the return type of the method is a List, then we have to get the generic class name of the list
						
						if(retTypeClass.getName().equalsIgnoreCase("java.util.List"))
						{
							// A List return is matched by its element class name against VARRAY
							// entries, since every array type has classInfo java.util.List.
							Class arrayElementType = getGenericClassFromGenericType(retTypeType, customClassLoader);
							if(typeArrayList.get(cnt).isArrayType && typeArrayList.get(cnt).innerGenericClass.getName().equals(arrayElementType.getName()))
							{
								complexRetTypePlsqlType = typeArrayList.get(cnt);
								break;
							}
						}
						else
						{
							if(typeArrayList.get(cnt).classInfo.getName().equals(retTypeClass.getName()))
							{
								complexRetTypePlsqlType = typeArrayList.get(cnt);
								break;
							}
						}
					}
				}
				if(isComplexRetType) 
				{
					// The call spec receives java.sql.Array or java.sql.Struct, the same types
					// generatePLSQLWrappers wrote into its return clause.
					if(complexRetTypePlsqlType.isArrayType)
					{
						retTypeToSig = "java.sql.Array";
					}
					else		
					{
						retTypeToSig = "java.sql.Struct";
					}
				}

				// BigInteger becomes oracle.sql.NUMBER and Object becomes oracle.sql.ANYDATA, the
				// same substitutions the call spec uses; the return paths below convert the values
				// accordingly.
				if(retTypeToSig.equals("java.math.BigInteger")) retTypeToSig = "oracle.sql.NUMBER";
				if(retTypeToSig.equals("java.lang.Object")) retTypeToSig = "oracle.sql.ANYDATA";
				// Dollar signs are replaced so nested stub classes appear with dots in source.
				String functionSignature = "\n\tpublic static "+retTypeToSig.replaceAll("\\$", "." )+" "+methodUnderConsideration.getName();
				String functionCaller = methodUnderConsideration.getName();
				Class[] argsOfFunction = methodUnderConsideration.getParameterTypes();
				Type[] genericTypesOfArgs = methodUnderConsideration.getGenericParameterTypes();

				ArrayList<String> preObjectInit = new ArrayList<String>();
				ArrayList<String> postFunctionCall = new ArrayList<String>();
				String argsInSignature = "";
				String argsInfunctionCaller = "";
				String argsInfunctionCaller_Clob_Blob = "";
				Boolean connObjHolderReq = FALSE;
				// Each parameter feeds three strings in step: the generated method's parameter
				// list, the argument list of the stub call, and the plain names the _Clob and
				// _Blob variants pass on.
				for(int j = 0; j < argsOfFunction.length; j++)
				{
					Type genericInnerType = genericTypesOfArgs[j];
					Class thisArgClass = argsOfFunction[j];	

					Boolean typeIsHolder = FALSE;
					// A Holder parameter is an in-out value: the call spec passes it as a
					// one-element Java array, the generated code wraps element 0 in a new Holder
					// for the call and copies Holder.value back into element 0 afterwards.
					if (thisArgClass.getName().equals("javax.xml.ws.Holder"))
					{
						typeIsHolder = TRUE;
						// The Holder's type argument is the real value type; a parameterized one
						// such as List<X> is reduced to its raw class for loading, while
						// genericInnerType keeps the full type for element lookup.
						Type holder_value_type = ((ParameterizedType) genericInnerType).getActualTypeArguments()[0];
						genericInnerType = holder_value_type;
						if (holder_value_type instanceof ParameterizedType) holder_value_type = ((ParameterizedType)holder_value_type).getRawType();
						// byte[] is not loadable by that type name, so its class is taken from an
						// array instance.
						if (holder_value_type.getTypeName().equals("byte[]")) thisArgClass = (new byte[0]).getClass();
						else thisArgClass = ReflectionUtils.forName(holder_value_type.getTypeName(), TRUE, customClassLoader);
					}


					String thisArgType = thisArgClass.getName();
					
					// Get the argument type
					// Now first check if this type is contained in the DataTypeMap
					String modArgType = DataTypeMapJ2P.get(thisArgType);
					// if the argument type which will be used in plsql is NULL, that is a complex type
					// We need this complex type to be created in the plsql file
					String thisArgName = "arg"+ j;
					// Holder parameters are named arg_holder_<j> in the generated method, plain
					// ones arg<j>.
					if (typeIsHolder) thisArgName = "arg_holder_" + j;

					// thisArgNameFull is the expression actually passed to the stub; it starts as
					// the parameter name and is replaced below by a converted variable or
					// expression.
					String thisArgNameFull = thisArgName;
					// byte[] arrives as oracle.sql.RAW and is passed as its bytes; a holder wraps
					// arg[0].getBytes() and stores a new RAW of the holder value back after the
					// call.
					if (thisArgClass.getName().equals("[B")) 
					{
						thisArgType = "oracle.sql.RAW";
						if (typeIsHolder)
						{
							preObjectInit.add("\t\t" + genericTypesOfArgs[j].getTypeName() + " holder_" + thisArgNameFull +
								" = new " + genericTypesOfArgs[j].getTypeName() + "(" + thisArgNameFull + "[0]" + ".getBytes());");
							
							postFunctionCall.add("\t\t" + thisArgNameFull + "[0] = new oracle.sql.RAW(holder_" + thisArgNameFull + ".value);");

							argsInfunctionCaller = argsInfunctionCaller + 
								"holder_" + thisArgNameFull;
							
							argsInSignature = argsInSignature+thisArgType+"[] "+thisArgName;
							argsInfunctionCaller_Clob_Blob = argsInfunctionCaller_Clob_Blob+thisArgName;
						}
						else thisArgNameFull = thisArgNameFull + ".getBytes()";	
					}
					else if (modArgType == null || modArgType.equals("")) 
					{
						// Complex parameters arrive as oracle.sql.ARRAY or oracle.sql.STRUCT and
						// are rebuilt into stub objects by code emitted before the call.
						PlsqlType pltype = null;
						if(thisArgType.equalsIgnoreCase("java.util.List"))
						{
							for(int k = 0; k < typeArrayList.size(); k++)
							{
								PlsqlType currType = typeArrayList.get(k);
								// The VARRAY entry whose element class matches the list's generic
								// argument supplies the conversion; the rebuilt list is named
								// Array_<name>, e.g. Array_arg1.
								if(currType.isArrayType && currType.innerGenericClass.equals(getGenericClassFromGenericType(genericInnerType, customClassLoader)))
								{
								   pltype = currType;
								   thisArgType = "oracle.sql.ARRAY";
								   thisArgNameFull = "Array_" + thisArgName;
								   break;
								}
							}
						}
						else
						{
							for(int k = 0; k < typeArrayList.size(); k++)
							{
								pltype = typeArrayList.get(k);
								if(pltype.classInfo.getName().equals(thisArgClass.getName()))
								{
									break;
								}
							}
							// The rebuilt object gets a name such as Class_arg0, or Class_arg0_1
							// if that name was already taken in this method.
							thisArgNameFull = getUnUsedVariableName("Class_" + thisArgName);
							thisArgType = "oracle.sql.STRUCT";
						}
						// For a holder the object is rebuilt from element 0; after the call the
						// holder value is converted back through getPlsqlReturnObjectCode over
						// holder_conn and stored into element 0, cast to STRUCT or ARRAY.
						if (typeIsHolder) 
						{
							// Marks that the generated method must open holder_conn, which the
							// post-call conversion uses.
							connObjHolderReq = TRUE;
							preObjectInit.addAll(getObjectConstructionCode(pltype, thisArgName + "[0]", thisArgNameFull, FALSE, null, null, null, customClassLoader));
							
							preObjectInit.add("\t\t" + genericTypesOfArgs[j].getTypeName() + " holder_" + thisArgNameFull +
								" = new " + genericTypesOfArgs[j].getTypeName() + "(" + thisArgNameFull + ");");

							argsInfunctionCaller = argsInfunctionCaller + 
								"holder_" + thisArgNameFull;


							argsInSignature = argsInSignature + thisArgType + "[] " + thisArgName;
							argsInfunctionCaller_Clob_Blob = argsInfunctionCaller_Clob_Blob+thisArgName;
							
							
							postFunctionCall.add("\t\t" + thisArgNameFull + " = holder_" + thisArgNameFull + ".value;");
							
							postFunctionCall.addAll(getPlsqlReturnObjectCode(pltype, thisArgNameFull, null, 
										"holder_output_" + thisArgNameFull, FALSE, null, null, "holder_conn", customClassLoader));
							postFunctionCall.add("\t\t" + thisArgName + "[0] = " + "(" + thisArgType + ")" + "holder_output_" + thisArgNameFull + ";");
						}
						else
						{
							// A plain complex parameter gets construction code only; nothing is
							// added after the call for it.
							preObjectInit.addAll(getObjectConstructionCode(pltype, thisArgName, thisArgNameFull, FALSE, null, null, null, customClassLoader));
						}
					}

					// Only holders of scalar types get here: complex holders were renamed to
					// Class_ or Array_ names above and byte[] holders are excluded, so the name
					// still equals the expression.
					if (typeIsHolder && thisArgName.equals(thisArgNameFull) && !thisArgClass.getName().equals("[B"))
					{
						preObjectInit.add("\t\t" + genericTypesOfArgs[j].getTypeName() + " holder_" + thisArgNameFull +
							" = new " + genericTypesOfArgs[j].getTypeName() + "(" + thisArgNameFull + "[0]" + ");");
						
						postFunctionCall.add("\t\t" + thisArgNameFull + "[0] = holder_" + thisArgNameFull + ".value;");
						
						argsInfunctionCaller = argsInfunctionCaller + 
							"holder_" + thisArgNameFull;

						argsInSignature = argsInSignature + thisArgType + "[] " + thisArgName;
						argsInfunctionCaller_Clob_Blob = argsInfunctionCaller_Clob_Blob + thisArgName;
					}

					else if (typeIsHolder == FALSE)
					{	
						// BigInteger travels as oracle.sql.NUMBER and is turned back with
						// bigIntegerValue(), e.g. parameter arg2 is passed to the stub as
						// arg2.bigIntegerValue().
						if (thisArgType.equals("java.math.BigInteger")) 
						{
							thisArgType = "oracle.sql.NUMBER";
							thisArgNameFull = thisArgNameFull + ".bigIntegerValue()";
						}					
						argsInSignature = argsInSignature+thisArgType+" "+thisArgName;	
						argsInfunctionCaller = argsInfunctionCaller+thisArgNameFull;					
						argsInfunctionCaller_Clob_Blob = argsInfunctionCaller_Clob_Blob+thisArgName;
					}

					// Commas separate entries with none after the last, so a method without
					// parameters gets empty lists.
					if(j != argsOfFunction.length - 1)
					{
						argsInSignature = argsInSignature+",";
						argsInfunctionCaller = argsInfunctionCaller+",";
						argsInfunctionCaller_Clob_Blob = argsInfunctionCaller_Clob_Blob+",";
					}
				}
				// Every generated method declares throws java.lang.Exception, so stub exceptions
				// propagate to the caller of the call spec.
				functionSignature = functionSignature+"("+argsInSignature+") throws java.lang.Exception{";
				functionCaller = functionCaller+"("+argsInfunctionCaller+")";
				
				// 1. Set default Authenticator if such has been set
				javaSrc.add(functionSignature);
				// Credentials, when set, and the SSL context are applied at the start of every
				// call, before any conversion and before the stub call uses them.
				javaSrc.add("\t\tif(Utils.isSetCredentials) {");
				javaSrc.add("\t\t\tUtils.setDefaultAuthenticator();");
				javaSrc.add("\t\t}");

				// 2. Set SSL Trust Store if there exists one
				javaSrc.add("\n\t\tUtils.setSSLContext();");

				// 3. All complex types must be constructed before them being passed into the function call
				for(int cnt = 0; cnt < preObjectInit.size(); cnt++)
				{
					// Construction code must precede the call because the converted names are the
					// call's arguments.
					javaSrc.add(preObjectInit.get(cnt));
				}

				// The holder connection is opened after construction and before the call, since
				// only the post-call conversion uses it.
				if (connObjHolderReq)
				{
					javaSrc.add("\n\t\toracle.jdbc.driver.OracleDriver holder_driverDef = new oracle.jdbc.driver.OracleDriver();");
					javaSrc.add("\t\tjava.sql.Connection holder_conn = holder_driverDef.defaultConnection();\n");
				}
				
				// Every return shape below runs postFunctionCall after the stub call and before
				// returning, so holder values are written back first.
				String retObjName= "retObj";
				// If return type of the method is byte[]
				if(retTypeClass.getName().equals("[B"))
				{
					javaSrc.add("\t\tbyte[] "+retObjName+" = "+accessorObj+"."+functionCaller+";");
					// 4. The complex types that are created must be refreshed with the values of the objects they hold
					// This is because the function may change the values of the complex type referred here
					for(int cnt = 0; cnt < postFunctionCall.size(); cnt++)
					{
						javaSrc.add(postFunctionCall.get(cnt));
					}
		
					// 5. Return the result
					javaSrc.add("\t\treturn retObj;");
				}
				// For return type of Anydata
				else if(retTypeClass.getName().equals("java.lang.Object"))
				{
					// An Object result is wrapped by AnydataUtility.convertToAnydata, and the flag
					// makes generateWrappers generate and compile that utility.
					javaSrc.add("\t\toracle.sql.ANYDATA "+retObjName+" = "+configuration.optionValue(OptionStrings.PACKAGE)+".AnydataUtility.convertToAnydata("+accessorObj+"."+functionCaller+");");
					anydataUtilityRequired = TRUE;
					// 4. The complex types that are created must be refreshed with the values of the objects they hold
					// This is because the function may change the values of the complex type referred here
					for(int cnt = 0; cnt < postFunctionCall.size(); cnt++)
					{
						javaSrc.add(postFunctionCall.get(cnt));
					}
		
					// 5. Return the result
					javaSrc.add("\t\treturn retObj;");
				}

				else if(isComplexRetType)
				{
					// 4. Now declare a connection Object, new Object Arrays, and return object

					String connObjName = "conn";
					// The connection from defaultConnection is the one the conversion code uses to
					// create the returned Struct or Array.
					javaSrc.add("\t\toracle.jdbc.driver.OracleDriver driverDef = new oracle.jdbc.driver.OracleDriver();");
					javaSrc.add("\t\tjava.sql.Connection " + connObjName + " = driverDef.defaultConnection();\n");

					String retTypeClassName = retTypeClass.getName().replaceAll("\\$", ".");
					// A List return keeps its element type in the declaration, so the conversion
					// loop reads elements with get and no casts.
					if(retTypeClass.getName().equalsIgnoreCase("java.util.List")) retTypeClassName = retTypeClassName+"<"+complexRetTypePlsqlType.innerGenericClass.getName().replaceAll("\\$", ".")+">";
					Annotation enumAnnotation = retTypeClass.getAnnotation(
					  XmlEnum.class);
					// An enum result is stored in its <Enum>Class wrapper holding the constant's
					// name, which getPlsqlReturnObjectCode reads back with getValue.
					if(enumAnnotation != null)
					{
						String enumClass = retTypeClass.getSimpleName()+"Class";
						javaSrc.add("\t\t"+enumClass+" "+retObjName+" = new "+enumClass+"();");
						javaSrc.add("\t\tretObj"+".setValue("+accessorObj+"."+functionCaller+".name());");
					}
					else
					{
						javaSrc.add("\t\t"+retTypeClassName+" "+retObjName+" = "+accessorObj+"."+functionCaller+";");
					}
					for(int cnt = 0; cnt < postFunctionCall.size(); cnt++)
					{
						javaSrc.add(postFunctionCall.get(cnt));
					}
					// 5. Create the new Return Object
					String newRetObjName = "";
					// The SQL value returned is named retObj_Array or retObj_Struct.
					if(complexRetTypePlsqlType.isArrayType)
					{
						newRetObjName = retObjName+"_"+"Array";
					}
					else
					{
						newRetObjName = retObjName+"_"+"Struct";
					}
				
					// Conversion code starts from retObj and ends by declaring the SQL value under
					// newRetObjName.
					ArrayList<String> retObjCre = getPlsqlReturnObjectCode(
									complexRetTypePlsqlType, 
									retObjName ,
									 null,
									newRetObjName,
									FALSE,
									null,
									null,
									connObjName, customClassLoader);
					for (int t=0; t<retObjCre.size(); t++)
					{
						javaSrc.add(retObjCre.get(t).replaceAll("\\$", "."));
					}
					javaSrc.add("\t\treturn "+newRetObjName+";");				
				}

				// If it is a void function
				else if (retTypeClass.getName().equalsIgnoreCase("void"))
				{
					// A void operation returns nothing once the holder write-backs have run.
					javaSrc.add("\t\t"+accessorObj+"."+functionCaller+";");
					// 4. The complex types that are created must be refreshed with the values of the objects they hold
					// This is because the function may change the values of the complex type referred here
					for(int cnt = 0; cnt < postFunctionCall.size(); cnt++)
					{
						javaSrc.add(postFunctionCall.get(cnt));
					}
				}
				else
				{
					// BigInteger results are wrapped in oracle.sql.NUMBER to match the substituted
					// return type.
					if(retTypeClass.getName().equals("java.math.BigInteger"))
					{
						javaSrc.add("\t\toracle.sql.NUMBER "+retObjName+" = new oracle.sql.NUMBER( "+accessorObj+"."+functionCaller+" ) ;");
					}
					else
					{
						// Other scalar results are returned as the stub returns them.
						javaSrc.add("\t\t"+retTypeClass.getName().replaceAll("\\$", ".")+" "+retObjName+" = "+accessorObj+"."+functionCaller+";");
					}

					// 4. The complex types that are created must be refreshed with the values of the objects they hold
					// This is because the function may change the values of the complex type referred here
					for(int cnt = 0; cnt < postFunctionCall.size(); cnt++)
					{
						javaSrc.add(postFunctionCall.get(cnt));
					}
					javaSrc.add("\t\treturn retObj;");
				}
				javaSrc.add("\t}");	

				// Similarly CLOB and BLOB
			        if(!isComplexRetType && retTypeClass == String.class)
				{
					// String results also get a <name>_Clob method and byte[] results a
					// <name>_Blob method; both take the same parameters, call the main method and
					// convert its result with ConversionUtils, matching the _Clob and _Blob
					// functions in the PL/SQL package.
					javaSrc.add("");
					javaSrc.add("\tpublic static Clob "+methodUnderConsideration.getName()+"_Clob ("+argsInSignature+") throws java.lang.Exception{");
					javaSrc.add("\t\treturn ConversionUtils.toClob("+methodUnderConsideration.getName()+"("+argsInfunctionCaller_Clob_Blob+"));");
					javaSrc.add("\t}");
				}
				else if(!isComplexRetType && retTypeClass.getName().equals("[B"))
				{
					javaSrc.add("");
					javaSrc.add("\tpublic static Blob "+methodUnderConsideration.getName()+"_Blob ("+argsInSignature+") throws java.lang.Exception{");
					javaSrc.add("\t\treturn ConversionUtils.toBlob("+methodUnderConsideration.getName()+"("+argsInfunctionCaller_Clob_Blob+"));");
					javaSrc.add("\t}");
				}
			}

			javaSrc.add("");
			// VerifyClass ignores its class-name argument and returns the STRUCT's attributes, or
			// null when getAttributes fails; the construction code indexes the result by attribute
			// position.
			javaSrc.add("\tpublic static Object[] VerifyClass(oracle.sql.STRUCT arg, String cls){");
			javaSrc.add("\t\tObject[] ret = null; ");
			javaSrc.add("\t\ttry {");
			javaSrc.add("\t\t\tret = ((oracle.sql.STRUCT)arg).getAttributes();");
			javaSrc.add("\t\t} catch (java.lang.Exception e) { }");
			javaSrc.add("\t\treturn ret;");
			javaSrc.add("\t}");
			javaSrc.add("");
			// These helpers are the Java targets of the fixed procedures in the PL/SQL package;
			// showSSLMsgs there maps to showInfoSSLMsgs here.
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

			// Write the .java src file
			OjvmWCUUtils.writeToFile(fileName, javaSrc, configuration);
			// The temp path is the file generateWrappers compiles; KEEPSRC adds a copy at the
			// output path.
			if (configuration.hasOption(OptionStrings.KEEPSRC))
			{
				OjvmWCUUtils.writeToFile(javaSrcKeepFileName, javaSrc, configuration);
			}

		}
		catch(OjvmWCUException oe)
		{
			// Known errors are printed and rethrown unchanged; anything else becomes code 2.
			oe.printStackTrace();
			throw oe;
		}	
		catch(Exception e)
		{
			e.printStackTrace();
			throw new OjvmWCUException(2, "Creating Java Source", configuration, e);
		}
		return TRUE;
	}

	/**
	 * Writes the PL/SQL script: the type DDL gathered in prePlsqlWrapper, then the package spec
	 * and body named by WEBSERVICE_NAME, holding one call-spec function or procedure per operation
	 * plus fixed helper procedures. Creating types for parameters and returns here is what fills
	 * typeArrayList for the later steps. It also records each callable signature with its PL/SQL
	 * return type in configuration.operationHelper.
	 */
	@Override
	public Boolean generatePLSQLWrappers(ArrayList<Method> methodList, String fileName, ClassLoader customClassLoader) throws OjvmWCUException
	{
		try
		{
				ArrayList<String> plsqlWrapperPackageDefn = new ArrayList<String> ();
				ArrayList<String> plsqlWrapperPackageBody = new ArrayList<String> ();
				// Delete Old Package if it exists
				configuration.webServiceCleanup.add("DROP PACKAGE "+configuration.optionValue(OptionStrings.WEBSERVICE_NAME));
				configuration.webServiceCleanup.add("/");
				// Create New Package
				plsqlWrapperPackageDefn.add("CREATE OR REPLACE PACKAGE "+configuration.optionValue(OptionStrings.WEBSERVICE_NAME)+" AS ");
				plsqlWrapperPackageBody.add("CREATE OR REPLACE PACKAGE BODY "+configuration.optionValue(OptionStrings.WEBSERVICE_NAME)+" IS");
				for(int i = 0; i < methodList.size(); i++)
				{
				    Method methodUnderConsideration = methodList.get(i);
				    configuration.OWCULogger.info("Processing Mehtod " + methodUnderConsideration.getName());
				    // The PL/SQL name can differ from the Java name; the call spec below still
				    // names the Java method.
				    String plsqlFuncName = getNewPlsqlMethodName(methodUnderConsideration.getName());
				    Class retType = null;
				    String callerStringName = "";
				    String methodLineDefnName = "";
				    String methodLineBodyPartName = "";
				    Boolean isFunction = FALSE;
				    // The call-spec target is MODULE///PACKAGE.WEBSERVICE.method, e.g.
				    // m///pkg.Calc.add for operation add, followed later by the Java parameter
				    // types.
				    methodLineBodyPartName = methodLineBodyPartName+configuration.optionValue(OptionStrings.MODULE)+"///"+configuration.optionValue(OptionStrings.PACKAGE)+"."+configuration.optionValue(OptionStrings.WEBSERVICE_NAME)+"."+methodUnderConsideration.getName();
				    // callerStringName is the PL/SQL-side name, e.g. Calc.add, used to build the
				    // operationHelper key.
				    callerStringName = callerStringName + configuration.optionValue(OptionStrings.WEBSERVICE_NAME)+"."+plsqlFuncName;	
				    // A non-void operation becomes a FUNCTION with a RETURN clause, a void one a
				    // PROCEDURE.
				    if(methodUnderConsideration.getReturnType() != null && !methodUnderConsideration.getReturnType().getName().equalsIgnoreCase("void"))
				    {
					methodLineDefnName = methodLineDefnName+" FUNCTION "+plsqlFuncName;
					retType = methodUnderConsideration.getReturnType();
					isFunction = TRUE;
				    }
				    else
				    {
					methodLineDefnName = methodLineDefnName+" PROCEDURE "+plsqlFuncName + " ";
				    }

				    Class[] argsOfFunction = methodUnderConsideration.getParameterTypes();	
				    String callerStringArg = "";
				    String methodLineDefnArg = "";
				    String methodLineBodyPartArg = "";
				    Type[] argTypesOfFunction = methodUnderConsideration.getGenericParameterTypes();
				    for(int j = 0; j < argsOfFunction.length; j++)
				    {
					Class argUnderConsideration = argsOfFunction[j];
				        Type argTypeUnderConsideration = argTypesOfFunction[j];
					String plsqlParType = "";
					Boolean typeIsHolder = FALSE;
					// Holders are unwrapped as in generateJavaSrc so both sides agree on the value
					// type.
					if (argUnderConsideration.getName().equals("javax.xml.ws.Holder"))
					{
						typeIsHolder = TRUE;
						Type holder_value_type = ((ParameterizedType) argTypeUnderConsideration).getActualTypeArguments()[0];
						argTypeUnderConsideration = holder_value_type;
						if (holder_value_type instanceof ParameterizedType) holder_value_type = ((ParameterizedType)holder_value_type).getRawType();
						if (holder_value_type.getTypeName().equals("byte[]")) argUnderConsideration = (new byte[0]).getClass();
						else argUnderConsideration = ReflectionUtils.forName(holder_value_type.getTypeName(), TRUE, customClassLoader);
					}
					// The Java type in the call spec must match the generated method's parameter:
					// byte[] is oracle.sql.RAW and nested classes use dots.
					String javaParType = argUnderConsideration.getName().replaceAll("\\$", ".");
					if(javaParType.equals("[B")) javaParType = "oracle.sql.RAW";
					// No scalar mapping means a complex type: it is created or reused, and on the
					// Java side it travels as oracle.sql.ARRAY for lists or oracle.sql.STRUCT
					// otherwise.
					if((plsqlParType = DataTypeMapJ2P.get(argUnderConsideration.getName())) == null)
					{
						// This is a Complex DataType of the function
						// We need to create a corresponding plsql wrapper argument
						PlsqlType thisType = checkAndCreateNewType(argUnderConsideration, argUnderConsideration.getSimpleName(), argTypeUnderConsideration, customClassLoader);
						plsqlParType = thisType.newPlsqlTypeName;
						if(thisType.isArrayType)
						{
							javaParType = "oracle.sql.ARRAY";
						}
						else
						{
							javaParType = "oracle.sql.STRUCT";
						}			
					}
					
					// A holder becomes an IN OUT parameter named arg_holder<j> whose Java side is
					// an array of the Java type, the form a call spec uses to pass an OUT value.
					if (typeIsHolder)
					{
						methodLineDefnArg = methodLineDefnArg + "arg_holder"+j + " IN OUT " + plsqlParType;
						methodLineBodyPartArg = methodLineBodyPartArg + javaParType+"[]";
					}
					else
					{
						methodLineDefnArg = methodLineDefnArg + "arg"+j + " " + plsqlParType;
						// BigInteger maps to oracle.sql.NUMBER only for plain parameters, as in
						// generateJavaSrc, where BigInteger holders keep java.math.BigInteger[].
						if(javaParType.equals("java.math.BigInteger")) 	javaParType = "oracle.sql.NUMBER";
						methodLineBodyPartArg = methodLineBodyPartArg + javaParType;
					}
					// The operationHelper key lists PL/SQL parameter types only, e.g.
					// Calc.add(NUMBER, NUMBER).
					callerStringArg = callerStringArg + plsqlParType;		
					// Appending , if j is not the last index
					if(j != argsOfFunction.length - 1)
					{
						methodLineDefnArg = methodLineDefnArg + ", ";
						methodLineBodyPartArg = methodLineBodyPartArg + ", ";
						callerStringArg = callerStringArg + ", ";
					}					
				    }
				    	
				    String methodLineDefnReturnType = "";
				    String methodLineBodyPartReturnType = "";
				    String plsqlRetType = null;
				    // The return type gets the same substitutions as in generateJavaSrc, so the
				    // call spec's return clause matches the generated method.
				    if(isFunction)
				    {
					// Now map the Java return type into appropriate Return Type
					Type retClassType = methodUnderConsideration.getGenericReturnType();
					String javaRetType = methodUnderConsideration.getReturnType().getName().replaceAll("\\$",".");
					if(javaRetType.equals("[B")) javaRetType = "byte[]";
					if(javaRetType.equals("java.math.BigInteger")) javaRetType = "oracle.sql.NUMBER";
				        if(javaRetType.equals("java.lang.Object")) javaRetType = "oracle.sql.ANYDATA";
					 
					if((plsqlRetType = DataTypeMapJ2P.get(retType.getName())) == null)
					{
						// This is a Complex DataType of the function
						// We need to create a corresponding plsql wrapper argument
						PlsqlType thisType = checkAndCreateNewType(retType, retType.getSimpleName(), retClassType, customClassLoader);	
						plsqlRetType = thisType.newPlsqlTypeName;
						if(thisType.isArrayType)
						{
							javaRetType = "java.sql.Array";
						}
						else
						{
							javaRetType = "java.sql.Struct";
						}			
					}
					methodLineDefnReturnType = methodLineDefnReturnType + " RETURN " + plsqlRetType;
					methodLineBodyPartReturnType = methodLineBodyPartReturnType + " return " + javaRetType;
				    }

				    // A PL/SQL routine without parameters takes no parentheses, while the Java
				    // signature in the target always has them: ping in the spec, ping() in the
				    // target.
				    if(!methodLineDefnArg.equals("")) methodLineDefnArg = "(" + methodLineDefnArg + ")";
				    methodLineBodyPartArg = "("+methodLineBodyPartArg+")";

				    if(!callerStringArg.equals("")) callerStringArg = "(" + callerStringArg + ")";

				    String methodLineDefn = methodLineDefnName + methodLineDefnArg + methodLineDefnReturnType;
				    String methodLineBodyPart = methodLineBodyPartName + methodLineBodyPartArg + methodLineBodyPartReturnType;
				    // callerString is used to indicate all fo the arguments passed in the format of the Wrapper
				    String callerString = callerStringName + callerStringArg;
				    // The spec line ends with a semicolon; the body line repeats the heading and
				    // adds as language java name '<target>'.
				    String methodLineBody = methodLineDefn;
				    methodLineDefn = methodLineDefn + ";";
				    methodLineBody = methodLineBody + "\n as language java name '";
				    methodLineBody = methodLineBody + methodLineBodyPart + "';";
				    plsqlWrapperPackageDefn.add(methodLineDefn);
				    plsqlWrapperPackageBody.add(methodLineBody);
				    // The value is the PL/SQL return type, or null for a procedure.
				    configuration.operationHelper.put(callerStringName+callerStringArg, plsqlRetType);
	
				    // CLOB and BLOB variants for long Java Strings and byte arrays
				    if(isFunction)
				    {
					// String results get a <name>_Clob function returning CLOB and byte[] results
					// a <name>_Blob function returning BLOB, pointing at the variants
					// generateJavaSrc writes.
					if(retType == String.class)
					{
					    methodLineDefn = methodLineDefnName +"_Clob" + methodLineDefnArg + " RETURN CLOB";
					    methodLineBodyPart = methodLineBodyPartName +"_Clob" + methodLineBodyPartArg + " return java.sql.Clob";
					    callerString = callerStringName + "_Clob"+ callerStringArg +" ";
					    methodLineBody = methodLineDefn;
					    methodLineDefn = methodLineDefn + ";";
					    methodLineBody = methodLineBody + "\n as language java name '";
					    methodLineBody = methodLineBody + methodLineBodyPart + "';";
					    plsqlWrapperPackageDefn.add(methodLineDefn);
					    plsqlWrapperPackageBody.add(methodLineBody);
					    configuration.operationHelper.put(callerString, "CLOB");
					}
					else if(retType.getName().equals("[B"))
					{
					    methodLineDefn = methodLineDefnName + "_Blob"+ methodLineDefnArg + " RETURN BLOB";
					    methodLineBodyPart = methodLineBodyPartName +"_Blob"+ methodLineBodyPartArg + " return java.sql.Blob";
					    callerString = callerStringName +"_Blob"+ callerStringArg +" ";
					    methodLineBody = methodLineDefn;
					    methodLineDefn = methodLineDefn + ";";
					    methodLineBody = methodLineBody + "\n as language java name '";
					    methodLineBody = methodLineBody + methodLineBodyPart + "';";
					    plsqlWrapperPackageDefn.add(methodLineDefn);
					    plsqlWrapperPackageBody.add(methodLineBody);
					    configuration.operationHelper.put(callerString, "BLOB");
					}
				    }
				}
				// Fixed helper procedures are declared for every service; the credentials and
				// certificate procedure names come from the configuration.
				plsqlWrapperPackageDefn.add("PROCEDURE " + configuration.credProcedureName + "(usr VARCHAR2, pwd VARCHAR2);");
				plsqlWrapperPackageDefn.add("PROCEDURE " + configuration.grabAndSaveCertificateProcedureName + "(host VARCHAR2, port VARCHAR2);");
				plsqlWrapperPackageDefn.add("PROCEDURE muteSSLMsgs;");
				plsqlWrapperPackageDefn.add("PROCEDURE showSSLMsgs;");
				plsqlWrapperPackageDefn.add("PROCEDURE showAllSSLMsgs;");

				String moduleName = configuration.optionValue(OptionStrings.MODULE);
				String packageName = configuration.optionValue(OptionStrings.PACKAGE);
				String webServiceName = configuration.optionValue(OptionStrings.WEBSERVICE_NAME);
					
					plsqlWrapperPackageBody.add("PROCEDURE " + configuration.credProcedureName + "(usr VARCHAR2, pwd VARCHAR2) AS LANGUAGE java NAME ");
					plsqlWrapperPackageBody.add("'"+moduleName+"///"+packageName+"."+webServiceName+".setCredentials(java.lang.String, java.lang.String)';");

					// These entries list parameter names as well as types, and a null return type.
					configuration.operationHelper.put(configuration.optionValue(OptionStrings.WEBSERVICE_NAME)+"."+configuration.credProcedureName+"(VARCHAR2 user, VARCHAR2 Password)",null);

					plsqlWrapperPackageBody.add("PROCEDURE " + configuration.grabAndSaveCertificateProcedureName + "(host VARCHAR2, port VARCHAR2) AS LANGUAGE java NAME ");
					plsqlWrapperPackageBody.add("'"+moduleName+"///"+packageName+"."+webServiceName+".grabAndSaveCertificate(java.lang.String, java.lang.String)';");
					
					configuration.operationHelper.put(configuration.optionValue(OptionStrings.WEBSERVICE_NAME)+"."+configuration.grabAndSaveCertificateProcedureName+"(VARCHAR2 host, VARCHAR2 port)",null);
					
					plsqlWrapperPackageBody.add("PROCEDURE muteSSLMsgs AS LANGUAGE java NAME ");
					plsqlWrapperPackageBody.add("'"+moduleName+"///"+packageName+"."+webServiceName+".muteSSLMsgs()';");
					
					plsqlWrapperPackageBody.add("PROCEDURE showSSLMsgs AS LANGUAGE java NAME ");
					plsqlWrapperPackageBody.add("'"+moduleName+"///"+packageName+"."+webServiceName+".showInfoSSLMsgs()';");
					
					plsqlWrapperPackageBody.add("PROCEDURE showAllSSLMsgs AS LANGUAGE java NAME ");
					plsqlWrapperPackageBody.add("'"+moduleName+"///"+packageName+"."+webServiceName+".showAllSSLMsgs()';");

				plsqlWrapperPackageDefn.add("END "+configuration.optionValue(OptionStrings.WEBSERVICE_NAME)+";");
				plsqlWrapperPackageBody.add("END "+configuration.optionValue(OptionStrings.WEBSERVICE_NAME)+";");

				plsqlWrapperPackageDefn.add("/");
				plsqlWrapperPackageBody.add("/");
				// Types come first, then the spec, then the body, because the spec refers to the
				// types and the body needs its spec.
				configuration.webServiceWrapperContents.addAll(prePlsqlWrapper);
				configuration.webServiceWrapperContents.addAll(plsqlWrapperPackageDefn);
				configuration.webServiceWrapperContents.addAll(plsqlWrapperPackageBody);
              	             OjvmWCUUtils.writeToFile(fileName, configuration.webServiceWrapperContents, configuration);
		}
			
	    	catch(OjvmWCUException oe)
		{
			// If an exception has been thrown mimic it again
			throw oe;
		}
		catch(Exception e)
		{
			throw new OjvmWCUException(2 , "Exception Generating wrappers", configuration, e);
		}
		return TRUE;
		
	}


	/**
	 * Runs the generation once wsimport has produced the stubs: finds the operations, writes the
	 * PL/SQL script, the Java class and the enum wrappers, compiles them and jars the result. The
	 * steps must keep this order, since the Java class and enum wrappers read the types and enum
	 * names the PL/SQL step registers, and AnydataUtility is built only after generateJavaSrc has
	 * decided it is needed.
	 */
	@Override
	public Boolean generateWrappers() throws OjvmWCUException
	{
		configuration.OWCULogger.info("Generating Wrappers");
		String packagePath = getPackagePath();
		ArrayList<File> fileList = new ArrayList<File>();
		// One class loader over the generated classes serves both finding operations and resolving
		// holder and list element classes.
		URLClassLoader generatedClassLoader = OjvmWCUUtils.getGeneratedClassLoader(configuration);
		// Fails with code 2 when the package directory under the temp directory does not exist,
		// that is, when the stubs were not generated.
		File[] directoryFileList = getGeneratedFiles(packagePath);

		    // The Java Class that will be used for the Web Service
		    String javaFileName = configuration.tmpDirectory + "/" + packagePath + "/" + configuration.optionValue(OptionStrings.WEBSERVICE_NAME)+".java";
		    String javaSrcKeepFileName = configuration.optionValue(OptionStrings.OUT_DIRECTORY) + "/" + packagePath + "/" + configuration.optionValue(OptionStrings.WEBSERVICE_NAME)+".java";
		    String javaClassName = configuration.tmpDirectory + "/" + packagePath + "/" + configuration.optionValue(OptionStrings.WEBSERVICE_NAME)+".class";
		   
		   // Add Java Anydata Utility File Names
		   String anydataFileName = configuration.tmpDirectory + "/" + packagePath + "/AnydataUtility.java";
		   String anydataClassName = configuration.tmpDirectory + "/" + packagePath + "/AnydataUtility.class";
		    String moduleFileName = configuration.tmpDirectory+"/module-info.java";
		    String moduleClassName = configuration.tmpDirectory+"/module-info.class";
		    String jarFileName = configuration.getJarFileName();
		    String plsqlWrapperName = configuration.getPlsqlWrapperName();

		    	configuration.OWCULogger.info("Parsing Generated Class Files");

			configuration.OWCULogger.info("Generating Accessor Object");
			// Now get the Operations for Accessor creation, constructor calls, plsql TYPES, and plsql wrappers are now created
			configuration.OWCULogger.info("Interpreting Webservice Operations");
			// Operations are read once and handed to both generators, so PL/SQL and Java sides see
			// the same methods in the same order.
			ArrayList<Method> operations = getOperationFunctions(generatedClassLoader, directoryFileList);
		        
		        configuration.OWCULogger.info("Generating PLSQL Wrapper");
		        // Must run before generateJavaSrc, which looks up the types created here.
		        generatePLSQLWrappers(operations, plsqlWrapperName, generatedClassLoader);

			// Generate the java Src
			configuration.OWCULogger.info("Generating Static Java Class");
			generateJavaSrc(operations, javaFileName, javaSrcKeepFileName, generatedClassLoader);
			// Runs after generatePLSQLWrappers, which filled enumNameArray.
			generateEnumJavaSrc(operations, packagePath, generatedClassLoader);

			// Compile the generated java classes against the classpath
			ArrayList<String> addClassPath = new ArrayList<String>();		

			// Split the CLASS_PATH option on ';'
			String acp = configuration.optionValue(OptionStrings.CLASS_PATH);
			// CLASS_PATH is split on semicolons after dropping one trailing semicolon, so a;b;
			// gives entries a and b.
			if(acp.endsWith(";")){ acp = acp.substring(0, acp.length()-1); }
			while(acp.contains(";")) 
			{ 
				int indSC = acp.indexOf(";");
				// get this part of the string from 0 to indSC-1
				addClassPath.add(acp.substring(0, indSC)); 
				acp = acp.substring(indSC+1);
			}
			addClassPath.add(acp);

			// The compile path is the temp directory first, then each entry in order, then
			// SRCHOME/javavm/ojvmwcu/lib, e.g. tmp/, a, b, lib for a;b.
			String[] array = new String[addClassPath.size()+2];
			array[0]=configuration.tmpDirectory+ "/";
			for(int i = 1; i < array.length-1; i++) array[i] = addClassPath.get(i-1);
			String sep = File.separator;
			array[array.length-1] = System.getenv("SRCHOME")+sep+"javavm"+sep+"ojvmwcu"+sep+"lib";
			
			// Enum wrappers are compiled first because the service class and AnydataUtility refer
			// to them.
			for(String enumClass: enumClassList)
			{
				OjvmWCUUtils.compileJavaClass(enumClass, array, configuration);
			}
			// AnydataUtility is compiled before the service class that calls it, and both classes
			// go into the jar list.
			if(anydataUtilityRequired) 
			{
				configuration.OWCULogger.info("Generating AnydataUtility Class");
				generateAnydataUtility(packagePath, generatedClassLoader);
				OjvmWCUUtils.compileJavaClass(anydataFileName, array, configuration);
				fileList.add(new File(anydataClassName));
			}
			OjvmWCUUtils.compileJavaClass(javaFileName, array, configuration);
			fileList.add(new File(javaClassName));

			// now creating the jar file
			
		configuration.OWCULogger.info("Generating Jar files");
		Manifest manifest = new Manifest();
		// The manifest carries only its version attribute.
		manifest.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
		JarOutputStream target;

		try {
		    // Both failures to open the jar file become code 9.
		    target = new JarOutputStream(new FileOutputStream(jarFileName), manifest);
		} catch (FileNotFoundException ex) {
		    throw new OjvmWCUException(9, configuration, ex);
		} catch (IOException ex) { 
		    throw new OjvmWCUException(9, configuration, ex);
		}
		createCatalogProperties();  			
		OjvmWCUUtils.createJar(target, new File(configuration.tmpDirectory), configuration.tmpDirectory, fileList, configuration);	

		try {
		    // The stream is closed only after createJar returns; a close failure is also code 9.
		    target.close();
		} catch (IOException ex) {
		    throw new OjvmWCUException(9, configuration, ex);
		}

		return TRUE;
	}

	public final String getAccessorObject(Method methodUnderConsiderationCallee) throws OjvmWCUException 
	{
		URLClassLoader cl = OjvmWCUUtils.getGeneratedClassLoader(configuration);
		File[] dir = getGeneratedFiles(getPackagePath());

		try 
		{
			for (int fno = 0; fno < dir.length; fno++) {
				// AS OF NOW WE ONLY WANT TO GET Class files Worth processing
				// LATER SEE ABOUT WSDL and XSD.
				if (dir[fno].isFile() && (dir[fno].getName().endsWith(".class"))) {

					// The class name is PACKAGE plus the file name without .class, so
					// Outer$Inner.class loads the nested class Outer$Inner.
					String fileNameOnly = dir[fno].getName().substring(0, dir[fno].getName().indexOf(".class"));
					String loadingClassName = 
								configuration.optionValue(OptionStrings.PACKAGE)+"."+fileNameOnly;

            				Class webServiceClientClass = cl.loadClass(loadingClassName);
					Annotation webServiceClientCl = webServiceClientClass.getAnnotation(
						WebServiceClient.class);
					if(webServiceClientCl != null) {
						SecurityManager sm = System.getSecurityManager();
						if (sm != null) {
						    sm.checkPermission(
							new RuntimePermission("accessDeclaredMembers")
						    );
						}
						
						// Get the method which has the annotation WebEndpoint
						// Get the method's return type - this is the port type
						// From the Return Type get the WebMethods
						OjvmWCUUtils.checkPackageAccess(webServiceClientClass);
						
						// getMethods lists public methods only, inherited ones included.
						Method[] classMethods = webServiceClientClass.getMethods();
						for(int i = 0; i < classMethods.length; i++) {
							Method methodUnderConsideration = classMethods[i];
							
							Annotation webEndPointMethod = methodUnderConsideration.getAnnotation(WebEndpoint.class);
							if(webEndPointMethod != null) {
								
								// Only the port getter without parameters is used
								if(methodUnderConsideration.getParameterTypes().length == 0) {
									String webServiceClassName = methodUnderConsideration.getReturnType().getName();
									Class webServiceClass = cl.loadClass(webServiceClassName);
									// Method.equals compares declaring class, name, parameter
									// types and return type, so only the operation declared by
									// this port interface matches.
									Method[] webEndPoints = webServiceClass.getDeclaredMethods();
									for(int j = 0; j < webEndPoints.length; j++)
									{
										if(methodUnderConsiderationCallee.equals(webEndPoints[j]))
										{

											// Now coming to making the statement that needs to be written in the main function
											String methodName = methodUnderConsideration.getName();
											String className = webServiceClientClass.getName();
											// returning the full class name with its field
											return "new "+className+"()."+methodName+"()";
										}
									}
								}
							}
						}
					}
				}
			}
		}
		catch(ClassNotFoundException ce)
		{
			throw new OjvmWCUException(8, configuration, ce );	
		}
		catch(Exception e)
		{
			throw new OjvmWCUException(2, "Get Accessor ", configuration, e);
		}
		return "";
	}

	/**
	 * Finds the public method that reads or writes a field: a leading underscore is dropped from
	 * the field name, then methods are matched case-insensitively against get<name> or set<name>,
	 * with is<name> also accepted for reading. Field _return gives getReturn or setReturn. A
	 * setter request for a List field returns the getter, and code 15 is thrown when nothing
	 * matches.
	 */
	final String getAccessorSetterMethodForField(Class ownerCls, Field thisFld, typeMethod accessorOrSettor, ClassLoader cl) throws OjvmWCUException
	{
		SecurityManager sm = System.getSecurityManager();
		if (sm != null) {
		    sm.checkPermission(
			new RuntimePermission("accessDeclaredMembers")
		    );
		}
		// Package access of the owner class is checked before its methods are listed.
		OjvmWCUUtils.checkPackageAccess(ownerCls);		
		// Get all class methods in this owner Class 
		Method[] methArr = ownerCls.getMethods();
		
		String currFieldName = thisFld.getName();
		if(currFieldName.startsWith("_"))
		{
			currFieldName = currFieldName.substring(1);
		}

		String type = "";
		if(accessorOrSettor == typeMethod.Accessor)
		{
			type = "get";
		}
		else if (accessorOrSettor == typeMethod.Settor && thisFld.getType().getName().equalsIgnoreCase("java.util.List"))
		{
			type = "get";
		}
		else
		{
			type = "set";
		}
		// A List field has no setter, so its getter is used instead
		for(int i = 0; i < methArr.length; i++)
		{
			// Looking for the type method to be found and bailing out as soon as that is found
			Method currMeth = methArr[i];
			// The first match wins, in the order getMethods returns, which the platform does not
			// fix.
			if(currMeth.getName().equalsIgnoreCase(type+currFieldName))
			{
				return currMeth.getName();
			}
			else if(currMeth.getName().equalsIgnoreCase("is"+currFieldName) && accessorOrSettor == typeMethod.Accessor)
			{
				// return is<Fieldname> method found for accessor in case of getAccessorMethod typeMethod
				return currMeth.getName();
			}
		}
		throw new OjvmWCUException(15, "Problem finding Accessors", configuration, null);		
	}

	 /**
	  * Builds the Java expression that converts a STRUCT attribute to the field's type. NUMBER
	  * attributes arrive as BigDecimal: Boolean becomes "value != 0", Long and long use longValue,
	  * BigDecimal stays as it is, and other NUMBER types use intValue. A BigDecimal 7 gives 7 for
	  * an Integer field and true for a Boolean field.
	  */
	 String getActualObject(String paramName, Class fld)
	 {
		   String nameStr = DataTypeMapJ2P.get(fld.getName());
		   if(nameStr == null)
		   {
			// Types without a scalar mapping are passed through unconverted.
			return paramName;
		   }
		   else if(nameStr.equals("NUMBER")  && (fld.equals(Boolean.class) || fld.equals(boolean.class)))
		   {
			return "(((java.math.BigDecimal)"+paramName+").intValue() != 0)";
		   }
		   else if(nameStr.equals("NUMBER")  && fld.equals(BigDecimal.class))
		   {
			return paramName;
		   }
		   else if(nameStr.equals("NUMBER"))
		   {
			if(fld.equals(Long.class) || fld.equals(long.class))
			{
				return "((java.math.BigDecimal)"+paramName+").longValue()";
			}
			else
			{
				return "((java.math.BigDecimal)"+paramName+").intValue()";
			}
		   }
		   else
		   {
			return paramName;
		   }
	 }


	/**
	 * Emits code that fills a java.util.List from the oracle.sql.ARRAY named plsqlObjectName.
	 * Inside another object it takes the list from the owner's getter and adds to it in place;
	 * otherwise it declares a new ArrayList. For newObjectName Array_arg0 and element class Item
	 * the code uses Array_arg0_TA for the raw elements, Array_arg0_cnt as counter and
	 * Array_arg0LTV per element, building each Item as Array_arg0_Item.
	 */
	ArrayList<String> getArrayObjectConstructionCode(PlsqlType arrayPlsqlType, Class ownerClass, String ownerObjectName,
							String newObjectName, String plsqlObjectName, Field fieldOfClassWhichIsArray, Boolean fromInsideAnotherObj, ClassLoader cl) throws OjvmWCUException
	{
		ArrayList<String> retStr = new ArrayList<String>();
		// This new Object Name is a List Type of <InnerObject>
		String arrayActualTypeName = arrayPlsqlType.innerGenericClass.getName();
		Class arrayConvertedTypeName = getConvertedPlsqlClassName(arrayPlsqlType.innerGenericClass);
		String arrayTypeNameOnly = arrayPlsqlType.innerGenericClass.getSimpleName();
		String tempArrayNameCreated = newObjectName +"_TA";
		String loopCountVarName = newObjectName+"_cnt";

		String newLoopObjName = newObjectName+"_"+arrayTypeNameOnly;
		if(fromInsideAnotherObj)
		{
			// Get the list from the owner object through its getter
			String getterFunction = getAccessorSetterMethodForField(ownerClass, fieldOfClassWhichIsArray, typeMethod.Accessor, cl);
			// The owner's list is fetched through its getter, as getAccessorSetterMethodForField
			// offers no setter for List fields, so elements are added to the owner's own list.
			retStr.add("\t\tjava.util.List<"+arrayActualTypeName.replaceAll("\\$", ".")+"> "+newObjectName+" = (("+ownerClass.getName().replaceAll("\\$", ".")+")"+ownerObjectName+")."+getterFunction+"();");
		}
		else
		{
			retStr.add("\t\tjava.util.List<"+arrayActualTypeName.replaceAll("\\$", ".")+"> "+newObjectName+" = new java.util.ArrayList<"+arrayActualTypeName+">();");
		}
		
		// CHeck if the Type Name of the object is one of the types in FROM LAng to TYPE Lang
		String typeCorresponding = DataTypeMapJ2P.get(arrayActualTypeName);
		// A null ARRAY leaves the list empty; all reading happens inside this if.
		retStr.add("\t\tif("+plsqlObjectName+"!=null)");
		retStr.add("\t\t{");

		String loopSpecificVarName = newObjectName+"LTV";
		if(typeCorresponding == null || typeCorresponding.equalsIgnoreCase(""))//complex type
		{
			// Complex elements arrive as an Object[] of STRUCTs, each rebuilt by
			// getObjectConstructionCode.
			retStr.add("\t\tObject["+"]" +" "+tempArrayNameCreated+" = (Object[])((oracle.sql.ARRAY)"+plsqlObjectName+").getArray();");
			retStr.add("\n\t\tfor(int "+loopCountVarName+" = 0; "+loopCountVarName+" < "+tempArrayNameCreated+".length; "+loopCountVarName+"++){");
			retStr.add("\t\tObject "+loopSpecificVarName+" = "+tempArrayNameCreated+"["+loopCountVarName+"];");
			
			// Find the PLSQL Type of the innner complex type
			PlsqlType typeFromTypeListOfInnerArrayType = null;
			// The element's object type is found through innerGenericType, the entry stored when
			// the VARRAY was created.
			for(int i = 0; i < typeArrayList.size(); i++)
			{
				if(typeArrayList.get(i).classInfo.equals(arrayPlsqlType.innerGenericType.classInfo))
				{
					typeFromTypeListOfInnerArrayType = typeArrayList.get(i);
					break;
				}
			}

			ArrayList<String> objConstr = getObjectConstructionCode(typeFromTypeListOfInnerArrayType
				, loopSpecificVarName, newLoopObjName, FALSE, null, typeFromTypeListOfInnerArrayType.classInfo, null, cl);
			
			for(int j = 0; j < objConstr.size(); j++)
			{
				retStr.add(objConstr.get(j));
			}
				retStr.add("");
		}
		else
		{
			String actualVar;
			// String elements are read as a String array; every other scalar element is read from
			// a BigDecimal[] and converted by getActualObject, so a BigDecimal 7 becomes 7 in a
			// List<Integer>.
			if(arrayActualTypeName.equals("java.lang.String"))
			{
				retStr.add("\t\t"+arrayConvertedTypeName.getName() + "[] "+tempArrayNameCreated+" = ("+arrayConvertedTypeName.getName() + "[])((oracle.sql.ARRAY)"+plsqlObjectName+").getArray();");
				retStr.add("\n\t\tfor(int "+loopCountVarName+" = 0; "+loopCountVarName+" < "+tempArrayNameCreated+".length; "+loopCountVarName+"++){");
				actualVar = tempArrayNameCreated + "[" + loopCountVarName+"]";
			}
			else
			{
				retStr.add("\n\t\tjava.math.BigDecimal[] javaArg_BD = ("+plsqlObjectName+"==null)?null:((java.math.BigDecimal[]) ((oracle.sql.ARRAY)"+plsqlObjectName+").getArray());");
				retStr.add("\n\t\tfor(int "+loopCountVarName+" = 0; "+loopCountVarName+" < javaArg_BD.length; "+loopCountVarName+"++){");
				actualVar = "javaArg_BD[" + loopCountVarName+"]";
			}

			String convertedActualObject = getActualObject(actualVar, arrayPlsqlType.innerGenericClass);
			retStr.add("\t\t"+arrayActualTypeName+" "+loopSpecificVarName+" = "+convertedActualObject+";");
			// For scalar elements the converted element variable itself is added to the list.
			newLoopObjName = loopSpecificVarName;
		}
		
		// The two closing braces end the loop and then the null check.
		retStr.add("\t\t\t"+newObjectName+".add("+newLoopObjName+");");
		retStr.add("\t\t }");
		retStr.add("\t\t}");
		return retStr;
	}

	/**
	 * Returns BigDecimal for Integer, the class in which NUMBER elements are read from an ARRAY,
	 * and the class itself for anything else.
	 */
	Class getConvertedPlsqlClassName(Class thisClass) throws OjvmWCUException
	{
		if(thisClass.getName().equalsIgnoreCase("java.lang.Integer"))
		{
			try {
				return Class.forName("java.math.BigDecimal");
			} catch (ClassNotFoundException cnfEx) {
				throw new OjvmWCUException(16, configuration, cnfEx);
			}
		} else {
			return thisClass;
		}
	}
	
	/**
	 * Gives sizes to the two unsized mapped types for use as attribute and VARRAY element types:
	 * NUMBER becomes NUMBER(10) and VARCHAR2 becomes VARCHAR2(100); any other name comes back
	 * unchanged.
	 */
	String getFullTypeName(String type)
	{
		if(type.equals("NUMBER"))
		{
			return "NUMBER(10)";
		}
		else if(type.equals("VARCHAR2"))
		{
			return "VARCHAR2(100)";
		}
		else return type;
	}

	/**
	 * listFiles is not recursive, so only classes directly in the package directory are seen.
	 */
	File[] getGeneratedFiles(String packagePath) throws OjvmWCUException
	{
		File directory = new File(configuration.tmpDirectory+"/"+packagePath);
		if(!directory.exists()) 
		{
			throw new OjvmWCUException(2, "Client Stub not Generated", configuration, null);
		}
		return directory.listFiles();
	}

	/**
	 * Loads the first type argument of a parameterized type through the given loader. The
	 * argument's toString, e.g. class com.x.Item, is cut after the first space to leave
	 * com.x.Item; a ClassNotFoundException becomes code 16.
	 */
	Class getGenericClassFromGenericType(Type typeName, ClassLoader customClassLoader) throws OjvmWCUException
	{
		ParameterizedType pType = (ParameterizedType)typeName;
	        String retTypeString = pType.getActualTypeArguments()[0].toString();
       		String genericClassName = retTypeString.substring(retTypeString.indexOf(" ") + 1);
       		try {
			return ReflectionUtils.forName(genericClassName, true, customClassLoader);
		} catch (ClassNotFoundException cnfEx){
			throw new OjvmWCUException(16, configuration, cnfEx);		
		}
	}

	/**
	 * Derives a PL/SQL type name and makes it unique against typeArrayList, ignoring case. A
	 * leading underscore moves to the end, a name of 25 or more characters keeps only its
	 * uppercase letters and is then cut to 25, and OBJ_ is prefixed unless present.
	 * PurchaseOrderLineItemList, 25 characters, becomes POLIL and then OBJ_POLIL; _Item becomes
	 * OBJ_Item_.
	 */
	String getNewPlsqlTypeName(String typeName)
	{
		String plsqlTypeName = typeName;
		if(typeName.startsWith("_"))
		{
			plsqlTypeName = typeName.substring(1)+"_";
		}
		if(plsqlTypeName.length() >= 25)
		{
			char[] charArr = plsqlTypeName.toCharArray();
			String newStr = "";
			for(int i = 0; i < charArr.length; i++)
			{
				if(Character.isUpperCase(charArr[i]))
				{
					newStr += charArr[i];
				}
			}
			plsqlTypeName = newStr;
		}
		if(plsqlTypeName.length() >= 25)
		{
			plsqlTypeName = plsqlTypeName.substring(0,25);
		}

		// ALL Plsql Type names will have prefix OBJ_
		if(!plsqlTypeName.startsWith("OBJ_")) 
		{
			plsqlTypeName = "OBJ_" + plsqlTypeName;
		}

		// if there already exists a typename the name, suffix _NUMBER and change the name
		int no = 1;
		// Each clash appends _<n> and the scan goes on with the new name, so with OBJ_A and
		// OBJ_A_1 registered in that order, OBJ_A becomes OBJ_A_1 and then OBJ_A_1_2.
		for(int i = 0; i < typeArrayList.size(); i++)
		{
			if(typeArrayList.get(i).newPlsqlTypeName.equalsIgnoreCase(plsqlTypeName)) {
				plsqlTypeName = plsqlTypeName+"_"+no;
				no++;
			}
		}	
		return plsqlTypeName;
	}

	/**
	 * Emits code that builds the stub object objectNameToBeCreated from the STRUCT or ARRAY
	 * expression plsqlObjectName. Arrays go to getArrayObjectConstructionCode, enums are rebuilt
	 * with valueOf from their one attribute, and other classes are created with new, with STRUCT
	 * attribute i converted and passed to the setter of field i, recursing for nested types.
	 * createArrayInsideObject, fieldOfClass, ownerClass and ownerObjectName let nested list code
	 * fill the owner's list in place.
	 */
	ArrayList<String> getObjectConstructionCode(PlsqlType plsqlTypeToBeCreated, String plsqlObjectName, String objectNameToBeCreated, Boolean createArrayInsideObject, Field fieldOfClass, Class ownerClass, String ownerObjectName, ClassLoader customClassLoader) throws OjvmWCUException
	{
		ArrayList<String> retStr = new ArrayList<String>();
		// Get current class name of object to be created
		if(plsqlTypeToBeCreated.isArrayType)
		{
			ArrayList<String> arrCre = getArrayObjectConstructionCode(plsqlTypeToBeCreated, ownerClass, ownerObjectName, objectNameToBeCreated, plsqlObjectName, fieldOfClass,  createArrayInsideObject, customClassLoader);
			for(int i = 0; i < arrCre.size(); i++)
			{
				retStr.add(arrCre.get(i));
			}
		}
		else
		{
			String currentClassOfObjectToBeCreated = plsqlTypeToBeCreated.classInfo.getName().replaceAll("\\$", "." );
			// The attribute array is named OAN_<object>, made unique within the generated method.
			String objectArrayName = getUnUsedVariableName("OAN_"+objectNameToBeCreated);
			
			// If it is an Enumerator
			Annotation enumAnnotation = plsqlTypeToBeCreated.classInfo.getAnnotation(
					  XmlEnum.class);
			if(enumAnnotation != null)
			{
				// valueOf is called on the simple class name with the STRUCT's single attribute,
				// the constant's name.
				retStr.add("\t\t"+currentClassOfObjectToBeCreated+" "+objectNameToBeCreated+";");
				retStr.add("\t\tObject[] "+objectArrayName+" = VerifyClass((oracle.sql.STRUCT)"+plsqlObjectName+", \""+currentClassOfObjectToBeCreated+"Class\");");
				retStr.add("\t\t"+objectNameToBeCreated+" = "+plsqlTypeToBeCreated.classInfo.getSimpleName()+".valueOf((java.lang.String)"+objectArrayName+"[0]);");
				// the above gets the enum constant from the value of this string name
			}
			else
			{
				// First create the object
				if(Modifier.isAbstract(plsqlTypeToBeCreated.classInfo.getModifiers()))
				{
					// An abstract class cannot be instantiated, so its declaration is emitted
					// commented out and its value stays in the attribute array.
					retStr.add("\t\t//"+currentClassOfObjectToBeCreated+" "+objectNameToBeCreated+" = new "+currentClassOfObjectToBeCreated+"();");
				}				
				else
				{
					retStr.add("\t\t"+currentClassOfObjectToBeCreated+" "+objectNameToBeCreated+" = new "+currentClassOfObjectToBeCreated+"();");
				}
				retStr.add("\t\tObject[] "+objectArrayName+" = VerifyClass((oracle.sql.STRUCT)"+plsqlObjectName+", \""+currentClassOfObjectToBeCreated+"\");");
				// Get all the fields in this class and get the corresponding java expression to run
				FieldMap fieldsInClass = plsqlTypeToBeCreated.fields;

				
				// Index i pairs the i-th entry of fields with STRUCT attribute i, relying on both
				// following the declared-field order checkAndCreateNewType used.
				for(int i = 0; i < fieldsInClass.size(); i++)
				{
					// Get this Object's number field
					String ObjectArrayWithFieldIndex = objectArrayName+ "["+i+"]";
					Field currentFieldOfObject = fieldsInClass.getField(i);
					String currentFieldObjectName = currentFieldOfObject.getType().getName().replaceAll("\\$",".");
					// byte[] is spelled out for the casts emitted below.
					if(currentFieldObjectName.equals("[B")) currentFieldObjectName = "byte[]";
					// Initialize this current field inside the object

					String newObjectsName = getUnUsedVariableName(objectNameToBeCreated+"_"+currentFieldOfObject.getName());	
					// Nested values get names such as order_address, suffixed when already used in
					// this method.
					String correspondingPlsqlTypeName = DataTypeMapJ2P.get(currentFieldOfObject.getType().getName());
				
					if(correspondingPlsqlTypeName == null || correspondingPlsqlTypeName.equals(""))
					{
						// This is not a supported primitive data type
						// Need to create this object if complex
						// This complex object may once again contain complex attributes, which should also have a corresponding object created
							int j = 0;
							// The first registered type that checkClassAndType accepts for the
							// field supplies the nested construction code, which reads from
							// OAN_x[i].
							while(j < typeArrayList.size())
							{
								PlsqlType currentPlsqlType = typeArrayList.get(j);
								if(checkClassAndType(currentPlsqlType, currentFieldOfObject, customClassLoader))
								{
									// If the field inside the class is a list
									ArrayList<String> objConstCode = getObjectConstructionCode(currentPlsqlType
										, ObjectArrayWithFieldIndex, newObjectsName, TRUE, currentFieldOfObject, plsqlTypeToBeCreated.classInfo, objectNameToBeCreated, customClassLoader);

									for(int k = 0; k < objConstCode.size(); k++)
									{
										retStr.add(objConstCode.get(k));
									}
									break;

								}
								j++;
							}
				
						// Need to get the setter method for this field. First get the setter method signature here
						
							if(!(currentFieldOfObject.getType().getName().equalsIgnoreCase("java.util.List")))
							{
								// List fields get no setter call, as the nested code already added
								// the elements to the owner's list.
								String settorMethodName = getAccessorSetterMethodForField(plsqlTypeToBeCreated.classInfo, currentFieldOfObject, typeMethod.Settor, customClassLoader);
								// For an abstract field type the nested call only declared an
								// attribute array; its name is OAN_<nested name> exactly, because
								// the nested call was the first to ask for that name.
								if(Modifier.isAbstract(currentFieldOfObject.getType().getModifiers()))
								{
									// An XMLGregorianCalendar is parsed from the placeholder
									// string with pattern yyyy-MM-dd hh:mm:ss and built through
									// DatatypeFactory; any failure, a null string included, sets
									// the field to null.
									if(currentFieldObjectName.equalsIgnoreCase("javax.xml.datatype.XMLGregorianCalendar"))
									{
										retStr.add("\t\ttry{");
										retStr.add("\t\t\tjava.lang.String str_"+newObjectsName+" = (java.lang.String)OAN_"+newObjectsName+"[0];");
										retStr.add("\t\t\tjava.text.DateFormat for_"+newObjectsName+" = new java.text.SimpleDateFormat(\"yyyy-MM-dd hh:mm:ss\");");
										retStr.add("\t\t\tjava.util.Date date_"+newObjectsName+" = for_"+newObjectsName+".parse(str_"+newObjectsName+");");
										retStr.add("\t\t\tjava.util.GregorianCalendar cal_"+newObjectsName+ "= new java.util.GregorianCalendar();");
										retStr.add("\t\t\tcal_"+newObjectsName+".setTime(date_"+newObjectsName+");");
										retStr.add("\t\t\t"+ objectNameToBeCreated+"."+settorMethodName+"((javax.xml.datatype.XMLGregorianCalendar)javax.xml.datatype.DatatypeFactory.newInstance().newXMLGregorianCalendar(cal_"+newObjectsName+"));");
										retStr.add("\t\t}");
										retStr.add("\t\tcatch(Exception e){");
										retStr.add("\t\t\t"+objectNameToBeCreated+"."+settorMethodName+"(null);");
										retStr.add("\t\t}");
									}
									else
									{
										// Other abstract field types are set from the attribute
										// array cast to the field's type.
										retStr.add("\t\t"+objectNameToBeCreated+"."+settorMethodName+"(("+currentFieldObjectName+")OAN_"+newObjectsName+");");
									}
								}
								else
								{
									// Concrete nested objects are set from the variable the nested
									// code declared.
									retStr.add("\t\t"+objectNameToBeCreated+"."+settorMethodName+"("+newObjectsName+");");
								}
							}
					}
					else	
					{
						// Use the value from the Object Array Name, converted to the field type,
						// with the setter method of the field
						String settorMethodName = getAccessorSetterMethodForField(plsqlTypeToBeCreated.classInfo, currentFieldOfObject, typeMethod.Settor, customClassLoader);
						// The cast applies to getActualObject's result, e.g.
						// (java.lang.Integer)((java.math.BigDecimal)OAN_c[0]).intValue() for an
						// Integer field.
						retStr.add("\t\t"+objectNameToBeCreated+"."+settorMethodName+"(("+currentFieldObjectName+")"+getActualObject(ObjectArrayWithFieldIndex , currentFieldOfObject.getType() )+");");
					
					}
				}
			}
		}
		return retStr;
	}
	
	/**
	 *  Method for finding the web service operations
	 *  This method is used to find and collect all the operation functions
	 *  It does following task:
	 *      - read class files,
	 *      - check the class file has Annotations of javax.jws.WebMethod
	 *      - collect all such MEthods and return the method list
	 */
	 @Override
	 public final ArrayList<Method> getOperationFunctions(ClassLoader cl, File[] dir) throws OjvmWCUException {
		ArrayList<Method> retMethodList = new ArrayList<Method>();
            	try { 
			for (int fno = 0; fno < dir.length; fno++) {
                		// AS OF NOW WE ONLY WANT TO GET Class files Worth processing
                		// LATER SEE ABOUT WSDL and XSD.
                		if (dir[fno].isFile() && (dir[fno].getName().endsWith(".class"))) {

                    			// Only files directly in the package directory are loaded, by
                    			// PACKAGE plus the file name without .class.
                    			String fileNameOnly = dir[fno].getName().substring(0, dir[fno].getName().indexOf(".class"));
                    			String loadingClassName = configuration.optionValue(OptionStrings.PACKAGE)+"."+fileNameOnly;

                    			Class loadedClass = cl.loadClass(loadingClassName);
                    			Annotation webServiceClass = loadedClass.getAnnotation(
                            			WebService.class); 
                    			// Only classes annotated @WebService contribute methods.
                    			if(webServiceClass != null) {
						SecurityManager sm = System.getSecurityManager();
				 		if (sm != null) {
				     	  		sm.checkPermission(
				        			new RuntimePermission("accessDeclaredMembers")
				     	 		);
				  		}
						OjvmWCUUtils.checkPackageAccess(loadedClass);
                        			// getMethods returns public methods, inherited ones included,
                        			// in no fixed order, and the operation order of all outputs
                        			// follows it.
                        			Method[] classMethods = loadedClass.getMethods();
                        			for(int i = 0; i < classMethods.length; i++) {
                            				Method methodUnderConsideration = classMethods[i];
                            				Annotation webMethodMethod = methodUnderConsideration.getAnnotation(WebMethod.class);
                            				if(webMethodMethod != null) {
                                				// Now this is a webful method. 
                                			retMethodList.add(methodUnderConsideration);
                            				} 
                        			}
                    			}
                		}
            		}
			return retMethodList;
		}
        	catch(ClassNotFoundException cnfe) {
			// A class that cannot be loaded fails with code 7.
			throw new OjvmWCUException(7, "Get operation" , configuration, cnfe);
		}
	}

	// Get the package path of the system
	// for running java - consider base path as working directory
	String getPackagePath()
	{
		// Turns PACKAGE into a relative directory path, e.g. com.acme.ws into com/acme/ws.
		String packagePath = configuration.optionValue(OptionStrings.PACKAGE);
		return packagePath.replaceAll("\\.", "/");
	}

	
	
	/**
	 * Emits code turning the java.util.List named retObjName into a java.sql.Array named
	 * newObjName. It fills an Object[] of the list's size, converting object elements to Structs
	 * through getPlsqlReturnObjectCode and copying scalar elements as they are, then calls
	 * createARRAY with the upper-cased VARRAY name. For retObjName retObj it uses ORA_retObj as
	 * the array and LC_retObj as counter.
	 */
	ArrayList<String> getPlsqlArrayReturnObjectCode(PlsqlType retPlsqlType, String retObjName, String newObjName, Boolean isInnerRetObjCreation, String connObjName, ClassLoader cl) throws OjvmWCUException
	{
		ArrayList<String> retStr = new ArrayList<String>();
		String retArrayClass = retPlsqlType.innerGenericClass.getName();
		String retObjArrayName = getUnUsedVariableName("ORA_"+retObjName);
		String loopCountName = "LC_"+retObjName;

		retStr.add("\t\tObject["+"] "+retObjArrayName+" = new Object["+retObjName+".size()];"); 
		
		retStr.add("\n\t\tfor(int "+loopCountName+" = 0; "+loopCountName+" < "+retObjName+".size(); "+loopCountName+"++){");
		
		Class typeClassOfArray = retPlsqlType.innerGenericClass;
		String mappedName = DataTypeMapJ2P.get(typeClassOfArray.getName());
		if(mappedName == null || mappedName.equalsIgnoreCase(""))
		{
		
			PlsqlType complexPlsqlTypeOfArray = null;
			//retObjName is the name of the object
			String newNameForObjectCreated = retObjName+"_"+typeClassOfArray.getSimpleName();
			// now the complex object is in an array, 
			// so get the object from the complex array and we can follow regular procedure
			for(int j = 0; j < typeArrayList.size(); j++)
			{
				// The element's object type is found by exact class among the registered types.
				if(typeClassOfArray.equals(typeArrayList.get(j).classInfo)) {
					complexPlsqlTypeOfArray = typeArrayList.get(j);
					break;
				}
			}
			// First Create a New Object
			String loopObjectName = getUnUsedVariableName("LO_"+newObjName);

			Annotation enumAnnotation = complexPlsqlTypeOfArray.classInfo.getAnnotation(
				XmlEnum.class);
			// An enum element is first wrapped in its <Enum>Class holding the constant's name, so
			// the Struct conversion can read it with getValue.
			if(enumAnnotation != null)
			{
				retStr.add("\t\t\t"+complexPlsqlTypeOfArray.classInfo.getSimpleName()+"Class "+loopObjectName+" = new " + complexPlsqlTypeOfArray.classInfo.getSimpleName()+"Class();");
				retStr.add("\t\t\t"+loopObjectName+".setValue("+retObjName+".get("+loopCountName+").name());");
			}
			else
			{
				retStr.add("\t\t\t"+complexPlsqlTypeOfArray.classInfo.getName()+" "+loopObjectName+" = "+retObjName+".get("+loopCountName+");");
			}
			// Each element's Struct is declared inside the loop body, so the same name serves
			// every iteration.
			ArrayList<String> objCre = getPlsqlReturnObjectCode(complexPlsqlTypeOfArray, loopObjectName, null, newNameForObjectCreated, FALSE, null, null, connObjName, cl);
			for(int k = 0; k < objCre.size(); k++)
			{
				retStr.add(objCre.get(k));
			}
			retStr.add("\t\t\t"+retObjArrayName+"["+loopCountName+"] = "+newNameForObjectCreated+";");
		}
		else
		{
			retStr.add("\t\t\t"+retObjArrayName+"["+loopCountName+"] = "+retObjName+".get("+loopCountName+");");
		}
		retStr.add("\t\t}");
		// createARRAY is an OracleConnection method, hence the cast; names are upper-cased because
		// unquoted PL/SQL type names are stored in upper case.
		retStr.add("\t\tjava.sql.Array "+newObjName+" = ((oracle.jdbc.OracleConnection)"+connObjName+").createARRAY(\""+retPlsqlType.newPlsqlTypeName.toUpperCase()+"\", "+retObjArrayName+");");
		return retStr; 
	}


	/**
	 * Emits code converting a stub value into a java.sql.Struct or java.sql.Array named
	 * newObjectName, built on connection connObjName. Object types fill an Object[] with one entry
	 * per field, read through getters, and call createStruct with the upper-cased type name;
	 * nested fields recurse and arrays go to getPlsqlArrayReturnObjectCode.
	 * retObjAccessorMethodName, when set, is the expression reading this value from its owner,
	 * e.g. retObj.getAddress(), and getters chain onto it.
	 */
	ArrayList<String>  getPlsqlReturnObjectCode(PlsqlType returnPlsqlType, String returnObjectName,
								String retObjAccessorMethodName,
							   String newObjectName, Boolean isInnerReturnObjectCreation, Field innerFieldObject, 
							   Class ownerClass, String connObjName, ClassLoader cl) throws OjvmWCUException
	{
		ArrayList<String> retStr = new ArrayList<String>();
		// The new object Name is the Object type for this Returnn object
		if(returnPlsqlType.isArrayType)
		{
			String tempNewObjName = newObjectName;
			ArrayList<String> fromObj = null;
			// A list inside another object is first copied to a local List from the given accessor
			// expression, or from the owner's getter when none is given, and that local is
			// converted.
			if(isInnerReturnObjectCreation)
			{
				// if the return array was created inside another object, then get the return type of this array
				 String getterFunction = getAccessorSetterMethodForField(ownerClass, innerFieldObject, typeMethod.Accessor, cl);					
				// Get this object first. So first create an intermediate object and then work on it
				tempNewObjName = getUnUsedVariableName("TO_"+newObjectName);
				
				if(retObjAccessorMethodName != null && !retObjAccessorMethodName.isEmpty()){
                                        retStr.add("\t\tjava.util.List<"+returnPlsqlType.innerGenericClass.getName()+"> "+tempNewObjName+" = " + retObjAccessorMethodName + ";");
                                } else {
					retStr.add("\t\tjava.util.List<"+returnPlsqlType.innerGenericClass.getName()+"> "+tempNewObjName+" = "+returnObjectName+"."+getterFunction+"();");
				}
				returnObjectName = newObjectName;
				fromObj = getPlsqlArrayReturnObjectCode(returnPlsqlType, tempNewObjName, newObjectName,isInnerReturnObjectCreation, connObjName, cl);
			}
			else
			{
				fromObj = getPlsqlArrayReturnObjectCode(returnPlsqlType, returnObjectName, newObjectName,isInnerReturnObjectCreation,connObjName, cl);
			}
			for(int i = 0; i < fromObj.size(); i++)
			{
				retStr.add(fromObj.get(i));
			}
		}
		else
		{
			// A nonnegative random suffix, as in OR_retObj_<number>, keeps attribute arrays of
			// nested conversions emitted into one method from sharing a name.
			long random = (new Random(System.nanoTime())).nextLong();
			if(random < 0)
			{
				random = random*-1L;
			}
			String objectArrayNameCreated = "OR_"+returnObjectName+"_" + random;
			
			// Declare an empty array 
			Annotation enumAnnotation = returnPlsqlType.classInfo.getAnnotation(
				XmlEnum.class);
			if(enumAnnotation != null)
			{
				retStr.add("\t\tObject["+"] "+objectArrayNameCreated+" = new Object[1];"); 
				// An enum reached through an owner's getter is read with name(); a top-level enum
				// value is already its <Enum>Class wrapper and is read with getValue().
				if(retObjAccessorMethodName != null)
				{
					retStr.add("\t\t"+objectArrayNameCreated+"[0] = (Object)"+retObjAccessorMethodName+".name();");
				} else						
					retStr.add("\t\t"+objectArrayNameCreated+"[0] = (Object) "+returnObjectName+".getValue();");
			}
			else
			{
				// An XMLGregorianCalendar type has its single placeholder attribute filled
				// directly from the accessor expression.
				if(returnPlsqlType.newPlsqlTypeName.toUpperCase().equalsIgnoreCase("OBJ_XMLGREGORIANCALENDAR"))
				{
					retStr.add("\t\tObject["+"] "+objectArrayNameCreated+" = new Object[1];"); 
                                        retStr.add("\t\t"+objectArrayNameCreated+"[0]=(Object)"+retObjAccessorMethodName+";");
				}
				else
				{
					// Other object types get one slot per field.
					retStr.add("\t\tObject["+"] "+objectArrayNameCreated+" = new Object["+returnPlsqlType.fields.size()+"];"); 
				}
			
				// Now populate this array based on the types of objects present in here
				for(int i = 0; i < returnPlsqlType.fields.size(); i++)
				{
					// For every field, if the field is complex we sill have to recursively call the same method
					Field currField = returnPlsqlType.fields.getField(i);
					Class currFieldClass = currField.getType();
					// Check if any type exists for thifs class in the DataTypeMap
					String mappedTypeName = DataTypeMapJ2P.get(currFieldClass.getName());
					// The getter is looked up for every field, scalar or not, so a field without
					// one stops generation with code 15.
					String accessorMethodName = getAccessorSetterMethodForField(returnPlsqlType.classInfo, currField, typeMethod.Accessor, cl);	
						
					// Scalar fields are copied as their getter returns them, read through the
					// accessor chain when there is one, else from the named object.
					if(mappedTypeName != null && !mappedTypeName.equalsIgnoreCase("")) // This is a non user defined type
					{ 
						if(retObjAccessorMethodName != null && !retObjAccessorMethodName.isEmpty()){
                                                        retStr.add("\t\t"+objectArrayNameCreated+"["+i+"] = (Object)"+retObjAccessorMethodName+"."+accessorMethodName+"();");
	                                        } else {
							retStr.add("\t\t"+objectArrayNameCreated+"["+i+"] = (Object)"+returnObjectName+"."+accessorMethodName+"();");
						}
						// ANYDATA-mapped fields go through AnydataUtility, and the flag makes
						// generateWrappers build that utility.
						if(mappedTypeName.equalsIgnoreCase("ANYDATA"))
						{
							retStr.add("\t\t"+objectArrayNameCreated+"["+i+"] = (Object)"+configuration.optionValue(OptionStrings.PACKAGE)+".AnydataUtility.convertToAnydata("+objectArrayNameCreated+"["+i+"]);");
							anydataUtilityRequired = TRUE;			
						}
					}
					else
					{
						// A nested field recurses with an accessor chain such as
						// retObj.getAddress(), and the SQL value it declares fills slot i.
						PlsqlType currFieldPlsqlType = getPlsqlTypeFromTypeArrayOf(currField, cl);
						// This complex field type should also be converted the same way to a Object[] code
						String newRetObjName = getUnUsedVariableName(returnObjectName+"_"+currField.getName());

						ArrayList<String> newObjCode;
						if(retObjAccessorMethodName != null && !retObjAccessorMethodName.isEmpty()){
                                                        newObjCode = getPlsqlReturnObjectCode(currFieldPlsqlType, returnObjectName, retObjAccessorMethodName+"."+accessorMethodName+"()", newRetObjName, TRUE, currField, returnPlsqlType.classInfo, connObjName, cl);
		                                } else {	
							newObjCode = getPlsqlReturnObjectCode(currFieldPlsqlType, returnObjectName, returnObjectName+"."+accessorMethodName+"()", newRetObjName, TRUE, currField, returnPlsqlType.classInfo, connObjName, cl);
						}
						for(int j = 0; j < newObjCode.size(); j++)
						{		
							retStr.add(newObjCode.get(j));
						}
						retStr.add("\t\t"+objectArrayNameCreated+"["+i+"] = (Object)"+newRetObjName+";");			
					}
				}
			}

		// Common to both cases - type and enumeration
		   retStr.add("\t\tjava.sql.Struct "+newObjectName+" = "+connObjName+".createStruct(\""+returnPlsqlType.newPlsqlTypeName.toUpperCase()+"\", "+objectArrayNameCreated+");");
		}
		return retStr;
	  }

	/**
	 * Returns the registered type for a field's type: for a List field the VARRAY with the same
	 * element class, otherwise the type whose class equals the field's class; null when none is
	 * registered.
	 */
	PlsqlType getPlsqlTypeFromTypeArrayOf(Field currentField, ClassLoader cl) throws OjvmWCUException
	{
		Class thisClass = currentField.getType();
		if(thisClass.getName().equalsIgnoreCase("java.util.List"))
		{
			Class genericClassIfList = getGenericClassFromGenericType(currentField.getGenericType(), cl);
			for(int i = 0; i < typeArrayList.size(); i++)
			{
				if(typeArrayList.get(i).isArrayType && typeArrayList.get(i).innerGenericClass.equals(genericClassIfList))
				{
					return typeArrayList.get(i);
				}
			}		
		}
		else 
		{
			for(int i = 0; i < typeArrayList.size(); i++)
			{
				if(typeArrayList.get(i).classInfo.equals(thisClass)) return typeArrayList.get(i);
			}
		}
		return null;
	}		

	/**
	 * For example com.x.Address gives Address, com.x.Outer$Inner gives Outer$Inner, and a
	 * primitive such as int gives Error.
	 */
	String getSimpleNameFromCanonicalName(String canonicalName)
	{
                      // Part after the last dot, or "Error" if there is none
                      if(canonicalName.contains(".") && canonicalName.lastIndexOf('.') < canonicalName.length() - 1)
                      {
                          return canonicalName.substring(canonicalName.lastIndexOf('.')+1);
                      }
		      else return "Error";
	}
		   
	/**
	 * Returns the proposed name the first time and then adds _1, _2 and so on: Class_arg0, then
	 * Class_arg0_1, then Class_arg0_2; the map holds the next suffix for each base name.
	 */
	public String getUnUsedVariableName(String proposedVariableName) {
		  
		  if(usedVariableNames.containsKey(proposedVariableName)) {
			int count = usedVariableNames.get(proposedVariableName);				   
			usedVariableNames.put(proposedVariableName, count + 1);
			return proposedVariableName + "_" + count;
		  } else {
			usedVariableNames.put(proposedVariableName, 1);
			return proposedVariableName;
		  } 
	    }

	/**
	 * Runs the wsimport command held in configuration.jaxInputArgs as a child process and waits
	 * for it. The first line of its error output is checked for a WSDL parse failure, which is
	 * logged and reported as code 4; at FINE level the command line and the tool's standard output
	 * are logged. Interruption and I/O errors become code 10, anything else code 2.
	 */
	@Override
	public Boolean runJAXTool() throws OjvmWCUException
	{
		configuration.OWCULogger.info("Generating Client Stubs");
		if(configuration.OWCULogger.getLevel() == Level.FINE)
		{
			String command = "";
			for(int k = 0; k < configuration.jaxInputArgs.size(); k++)
			{
				command += configuration.jaxInputArgs.get(k) + " ";
			}
			configuration.OWCULogger.info(command);
		}
		try 
		{
			// Run the WSIMPORT arguments with ProcessBuilder
			ProcessBuilder jaxwsProcess = new ProcessBuilder(configuration.jaxInputArgs);
			// Standard output is read only at FINE; otherwise it is discarded, so the tool never
			// blocks on a full pipe.
			if(configuration.OWCULogger.getLevel() != Level.FINE)
				jaxwsProcess.redirectOutput(ProcessBuilder.Redirect.DISCARD);
			Process p = jaxwsProcess.start();
			InputStream err = p.getErrorStream();
			BufferedReader ebr = new BufferedReader(new InputStreamReader(err));
			// Only the first error line is read, and before standard output, so later error lines
			// are not examined.
			String errorLine = ebr.readLine();
			if(errorLine != null && errorLine.contains("Failed to parse the WSDL"))
			{
				configuration.OWCULogger.severe(errorLine);
				throw new OjvmWCUException(4, "Error running wsimport tool", configuration, null);
			}


			if(configuration.OWCULogger.getLevel() == Level.FINE)
			{
				InputStream is = p.getInputStream();
				InputStreamReader isr = new InputStreamReader(is);
				BufferedReader br = new BufferedReader(isr);
				String line;
				configuration.OWCULogger.info("JAX-WS Output");
				while ((line = br.readLine()) != null) {
					configuration.OWCULogger.info(line);
				}
			}
			// waitFor blocks until wsimport exits, after which destroy is called on the finished
			// process.
			p.waitFor();
			configuration.OWCULogger.info("Finished JAX-WS");
			p.destroy();
		}
		catch(InterruptedException ie)
		{
			throw new OjvmWCUException(10, configuration, ie );	
		}
		catch(IOException ioe)
		{
			throw new OjvmWCUException(10, configuration, ioe );
		}
		catch(Exception e)
		{
			throw new OjvmWCUException(2, "Running JAX-WS Exception " + e.getMessage(), configuration, e);
		}
		return TRUE;
	}
}
