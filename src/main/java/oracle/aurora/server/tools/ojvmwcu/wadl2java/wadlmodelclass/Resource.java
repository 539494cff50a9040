/*
 * Models a resource with its path, its methods and its nested resources. During the parse it joins
 * either the Resources list or the enclosing Resource's list, whichever is on top of the stack. It
 * then stays pushed so its methods and child resources attach to it.
 */
package oracle.aurora.server.tools.ojvmwcu.wadl2java.wadlmodelclass;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import org.xml.sax.Attributes;

/**
 * Model for a WADL resource element: its path, its methods and its child resources.
 */
public class Resource extends BaseWadlClass {

    protected String path;
    protected List<Method> method = new ArrayList<Method>();
    protected List<Resource> resource = new ArrayList<Resource>();

    public String getPath() {
        return path;
    }

    public List<Method> getMethod() {
        return method;
    }

    public List<Resource> getResource() {
        return resource;
    }

    @Override
    public Stack setWithStack(Stack stack) {
        Resources resources = parent(stack, Resources.class);
        Resource outer = parent(stack, Resource.class);
        if (resources != null) resources.resource.add(this);
        if (outer != null) outer.resource.add(this);
        stack.push(this);
        return stack;
    }

    @Override
    public void setAttributes(String uri, String localName, String qName, Attributes attributes) {
        // A missing path attribute becomes an empty string, so print shows "Resource " with
        // nothing after it rather than null.
        path = attributes.getValue("path") == null ? "" : attributes.getValue("path");
    }

    @Override
    public void print(String gap) {
        System.out.print(gap + "Resource " + path + "\n");
        for (Method m : method) m.print(gap + "  ");
        for (Resource r : resource) r.print(gap + "  ");
    }
}
