/*
 * Parses a WADL with SAX into the wadlmodelclass objects and emits the Java source of a JAX-RS
 * client as a list of lines. getCode writes the root class, and for each top-level resource two
 * static accessors and a nested class. resourceClass recurses into child resources, nesting each
 * class one tab deeper and qualifying it by its outer classes. operations emits one generic method
 * per pair of request and response media types. javaName, templateParameters, declare and pass
 * turn resource paths into identifiers and parameter lists.
 */
package oracle.aurora.server.tools.ojvmwcu.wadl2java;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import oracle.aurora.server.tools.ojvmwcu.wadl2java.wadlmodelclass.Application;
import oracle.aurora.server.tools.ojvmwcu.wadl2java.wadlmodelclass.BaseWadlClass;
import oracle.aurora.server.tools.ojvmwcu.wadl2java.wadlmodelclass.Doc;
import oracle.aurora.server.tools.ojvmwcu.wadl2java.wadlmodelclass.Method;
import oracle.aurora.server.tools.ojvmwcu.wadl2java.wadlmodelclass.Representation;
import oracle.aurora.server.tools.ojvmwcu.wadl2java.wadlmodelclass.Request;
import oracle.aurora.server.tools.ojvmwcu.wadl2java.wadlmodelclass.Resource;
import oracle.aurora.server.tools.ojvmwcu.wadl2java.wadlmodelclass.Resources;
import oracle.aurora.server.tools.ojvmwcu.wadl2java.wadlmodelclass.Response;

/**
 * The built-in WADL to JAX-RS 2.0 client generator. The root class holds, for each top-level
 * resource, static accessors taking a Client and optionally a base URI; each resource is a nested
 * static class with its operations (such as getAsJson(Class) or postJson(Object, Class)) and an
 * accessor for each child resource taking the child's template parameters.
 */
public class Wadl2Java {

    /**
     * Group 1 is the name before any ':' pattern, so "{id: [0-9]+}" gives id; spaces inside the
     * braces are trimmed later.
     */
    private static final Pattern TEMPLATE = Pattern.compile("\\{([^}:]+)[^}]*\\}");

    /** Reads the WADL at the address and gives the source lines of the class className in pkg. */
    public ArrayList<String> getCode(String wadlAddress, String pkg, String className) throws Exception {
        // Parse failures propagate to the caller before any line is produced.
        Application application = parse(wadlAddress);
        ArrayList<String> code = new ArrayList<String>();
        code.add("package " + pkg + ";");
        code.add("");
        code.add("import java.net.URI;");
        code.add("import java.util.HashMap;");
        code.add("import java.util.Map;");
        code.add("import javax.ws.rs.client.Client;");
        code.add("import javax.ws.rs.client.Entity;");
        code.add("import javax.ws.rs.core.UriBuilder;");
        code.add("");
        code.add("public class " + className + " {");
        for (int i = 0; i < application.getResources().size(); i++) {
            Resources resources = application.getResources().get(i);
            // The first resources element uses BASE_URI, the second BASE_URI_1, and so on.
            String baseUri = "BASE_URI" + (i == 0 ? "" : "_" + i);
            code.add("\tpublic final static URI " + baseUri + " = URI.create(\"" + resources.getBase() + "\");");
            for (Resource resource : resources.getResource()) {
                // A path "users/{id}" gives the accessor usersId, the class Root.UsersId when
                // className is Root, and the parameter list [id].
                String name = javaName(resource.getPath());
                String type = className + "." + capitalize(name);
                List<String> params = templateParameters(resource.getPath());
                code.add("");
                code.add("\tpublic static " + type + " " + name + "(Client client, URI baseURI" + declare(params, true) + ") {");
                // Top-level resources start from an empty template-value map.
                code.add("\t\treturn new " + type + "(client, UriBuilder.fromUri(baseURI), new HashMap<String, Object>()" + pass(params) + ");");
                code.add("\t}");
                code.add("");
                code.add("\tpublic static " + type + " " + name + "(Client client" + declare(params, true) + ") {");
                // The overload without a base URI delegates to the one above with this resources
                // element's constant.
                code.add("\t\treturn " + name + "(client, " + baseUri + pass(params) + ");");
                code.add("\t}");
                resourceClass(code, resource, className, "\t");
            }
        }
        code.add("}");
        return code;
    }

    /**
     * Recursive: each child class nests inside its parent with a longer gap, and qualified is
     * passed down so accessors name it as Outer.Parent.Child.
     */
    private void resourceClass(ArrayList<String> code, Resource resource, String outer, String gap) {
        String type = capitalize(javaName(resource.getPath()));
        String qualified = outer + "." + type;
        List<String> params = templateParameters(resource.getPath());
        code.add("");
        code.add(gap + "public static class " + type + " {");
        code.add(gap + "\tprivate final Client _client;");
        code.add(gap + "\tprivate final UriBuilder _uriBuilder;");
        code.add(gap + "\tprivate final Map<String, Object> _templateValues;");
        code.add("");
        code.add(gap + "\t" + type + "(Client client, UriBuilder parent, Map<String, Object> values" + declare(params, true) + ") {");
        code.add(gap + "\t\t_client = client;");
        // The path is escaped for a Java string literal and added to a clone, so the parent's
        // builder is left unchanged.
        code.add(gap + "\t\t_uriBuilder = parent.clone().path(\"" + resource.getPath().replace("\\", "\\\\").replace("\"", "\\\"") + "\");");
        // A copy keeps this resource's template values from leaking into its parent's map.
        code.add(gap + "\t\t_templateValues = new HashMap<String, Object>(values);");
        for (String param : params) code.add(gap + "\t\t_templateValues.put(\"" + param + "\", " + javaName(param) + ");");
        code.add(gap + "\t}");
        for (Method method : resource.getMethod()) operations(code, method, gap + "\t");
        for (Resource child : resource.getResource()) {
            String name = javaName(child.getPath());
            List<String> childParams = templateParameters(child.getPath());
            code.add("");
            // A child accessor takes only the child's own template parameters, so its list has no
            // leading comma.
            code.add(gap + "\tpublic " + qualified + "." + capitalize(name) + " " + name + "(" + declare(childParams, false) + ") {");
            code.add(gap + "\t\treturn new " + qualified + "." + capitalize(name) + "(_client, _uriBuilder, _templateValues" + pass(childParams) + ");");
            code.add(gap + "\t}");
            resourceClass(code, child, qualified, gap + "\t");
        }
        code.add(gap + "}");
    }

    /** One operation per request and response media type, e.g. getAsJson(Class) or postJson(Object, Class). */
    private void operations(ArrayList<String> code, Method method, String gap) {
        List<String> requestTypes = mediaTypes(method.getRequest() == null ? null : method.getRequest().getRepresentation());
        List<String> responseTypes = new ArrayList<String>();
        for (Response response : method.getResponse()) responseTypes.addAll(mediaTypes(response.getRepresentation()));
        // A null placeholder in an empty list makes sure each method yields at least one
        // operation.
        if (responseTypes.isEmpty()) responseTypes.add(null);
        if (requestTypes.isEmpty()) requestTypes.add(null);
        String httpMethod = method.getName().toUpperCase();
        for (String requestType : requestTypes) {
            for (String responseType : responseTypes) {
                String name = method.getName().toLowerCase();
                if (requestType != null) name += mediaName(requestType);
                // GET with only an application/json response gives getAsJson; POST with JSON in
                // and out gives postJson; an XML request with a JSON response gives postXmlAsJson.
                if (responseType != null && !responseType.equals(requestType)) name += "As" + mediaName(responseType);
                // A response type becomes the accepted media type of request(); without one,
                // request() is called with no arguments.
                String request = "_client.target(_uriBuilder.buildFromMap(_templateValues)).request("
                                 + (responseType == null ? "" : "\"" + responseType + "\"") + ")";
                code.add("");
                if (requestType == null) {
                    code.add(gap + "public <T> T " + name + "(Class<T> returnType) {");
                    code.add(gap + "\treturn " + request + ".method(\"" + httpMethod + "\", returnType);");
                } else {
                    code.add(gap + "public <T> T " + name + "(Object input, Class<T> returnType) {");
                    code.add(gap + "\treturn " + request + ".method(\"" + httpMethod + "\", Entity.entity(input, \"" + requestType
                             + "\"), returnType);");
                }
                code.add(gap + "}");
            }
        }
    }

    /**
     * Representations without a media type are skipped and duplicates are kept once, in document
     * order.
     */
    private static List<String> mediaTypes(List<Representation> representations) {
        List<String> types = new ArrayList<String>();
        if (representations != null)
            for (Representation representation : representations)
                if (representation.getMediaType() != null && !types.contains(representation.getMediaType()))
                    types.add(representation.getMediaType());
        return types;
    }

    /** "application/json" gives Json, "text/plain" TextPlain. */
    private static String mediaName(String mediaType) {
        // "application/json" becomes json, then Json; "text/plain" becomes textPlain, then
        // TextPlain.
        String name = mediaType.startsWith("application/") ? mediaType.substring("application/".length()) : mediaType;
        return capitalize(javaName(name));
    }

    private static List<String> templateParameters(String path) {
        List<String> params = new ArrayList<String>();
        Matcher matcher = TEMPLATE.matcher(path);
        while (matcher.find()) params.add(matcher.group(1).trim());
        return params;
    }

    private static String declare(List<String> params, boolean leadingComma) {
        String text = "";
        // For [a, b], leadingComma true gives ", String a, String b" and false gives "String a,
        // String b".
        for (String param : params) text += (text.isEmpty() && !leadingComma ? "" : ", ") + "String " + javaName(param);
        return text;
    }

    private static String pass(List<String> params) {
        String text = "";
        // Each parameter is prefixed with ", ", so the result is appended after existing
        // arguments.
        for (String param : params) text += ", " + javaName(param);
        return text;
    }

    /** Camel case of the letters and digits, e.g. "{id}" gives id and "user-list" userList. */
    private static String javaName(String text) {
        String name = "";
        // Splitting "{id}" gives an empty leading part, which is skipped.
        for (String part : text.split("[^A-Za-z0-9]+")) {
            if (part.isEmpty()) continue;
            name += name.isEmpty() ? part.substring(0, 1).toLowerCase() + part.substring(1) : capitalize(part);
        }
        // "2fa" becomes r2fa and "/" becomes r, so the result is never empty and never starts with
        // a digit.
        if (name.isEmpty() || Character.isDigit(name.charAt(0))) name = "r" + name;
        return name;
    }

    /**
     * Callers pass javaName results, which are never empty.
     */
    private static String capitalize(String name) {
        return name.substring(0, 1).toUpperCase() + name.substring(1);
    }

    private static Application parse(String wadlAddress) throws Exception {
        final Application[] application = new Application[1];
        DefaultHandler handler = new DefaultHandler() {
            // The handler keeps whatever stack setWithStack returns as its current stack.
            Stack stack = new Stack();
            Stack<Boolean> pushed = new Stack<Boolean>();

            @Override
            public void startElement(String uri, String localName, String qName, Attributes attributes) {
                BaseWadlClass element = element(localName);
                int depth = stack.size();
                if (element != null) {
                    element.setAttributes(uri, localName, qName, attributes);
                    stack = element.setWithStack(stack);
                    // Only the first application element is kept as the result.
                    if (element instanceof Application && application[0] == null) application[0] = (Application) element;
                }
                // Records whether this element grew the stack, so endElement pops only for
                // elements that pushed; unknown elements record false.
                pushed.push(stack.size() > depth);
            }

            @Override
            public void endElement(String uri, String localName, String qName) {
                if (pushed.pop()) stack.pop();
            }
        };
        SAXParserFactory factory = SAXParserFactory.newInstance();
        // Namespace awareness fills localName, which element matches on.
        factory.setNamespaceAware(true);
        // The address must be a URL such as file: or http:; a bare path throws
        // MalformedURLException.
        try (InputStream in = new URL(wadlAddress).openStream()) {
            factory.newSAXParser().parse(in, handler);
        }
        // A document with no application element is rejected.
        if (application[0] == null) throw new IllegalArgumentException(wadlAddress + " holds no WADL application");
        return application[0];
    }

    /**
     * Matches on the local name alone, whatever the namespace; any other name gives null and is
     * not pushed.
     */
    private static BaseWadlClass element(String localName) {
        switch (localName) {
        case "application": return new Application();
        case "resources": return new Resources();
        case "resource": return new Resource();
        case "method": return new Method();
        case "request": return new Request();
        case "response": return new Response();
        case "representation": return new Representation();
        case "doc": return new Doc();
        default: return null;
        }
    }
}
