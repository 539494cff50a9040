/*
 * Holds one method element's name, its single request and its responses. The Request and Response
 * models fill these fields themselves when they find this object on top of the parse stack.
 */
package oracle.aurora.server.tools.ojvmwcu.wadl2java.wadlmodelclass;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import org.xml.sax.Attributes;

/**
 * Model for a WADL method element: the HTTP method with its request and responses.
 */
public class Method extends BaseWadlClass {

    protected String name;
    protected Request request;
    protected List<Response> response = new ArrayList<Response>();

    public String getName() {
        return name;
    }

    public Request getRequest() {
        return request;
    }

    public List<Response> getResponse() {
        return response;
    }

    @Override
    public Stack setWithStack(Stack stack) {
        // Only a Resource directly on top of the stack adopts this method. Under any other parent
        // the method is still pushed but stays unattached, so its request and responses are kept
        // only on this object.
        Resource resource = parent(stack, Resource.class);
        if (resource != null) resource.method.add(this);
        stack.push(this);
        return stack;
    }

    @Override
    public void setAttributes(String uri, String localName, String qName, Attributes attributes) {
        name = attributes.getValue("name");
    }

    @Override
    public void print(String gap) {
        System.out.print(gap + "Method " + name + "\n");
        if (request != null) request.print(gap + "  ");
        for (Response r : response) r.print(gap + "  ");
    }
}
