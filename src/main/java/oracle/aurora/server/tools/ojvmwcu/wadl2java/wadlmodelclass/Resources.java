/*
 * Holds a base URI and its top-level resources. It joins the Application on top of the stack and
 * stays pushed so that direct Resource children attach to it.
 */
package oracle.aurora.server.tools.ojvmwcu.wadl2java.wadlmodelclass;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import org.xml.sax.Attributes;

/**
 * Model for a WADL resources element: the base URI and the top-level resources below it.
 */
public class Resources extends BaseWadlClass {

    protected String base;
    protected List<Resource> resource = new ArrayList<Resource>();

    public String getBase() {
        return base;
    }

    public List<Resource> getResource() {
        return resource;
    }

    @Override
    public Stack setWithStack(Stack stack) {
        Application application = parent(stack, Application.class);
        if (application != null) application.resources.add(this);
        stack.push(this);
        return stack;
    }

    @Override
    public void setAttributes(String uri, String localName, String qName, Attributes attributes) {
        // Unlike Resource's path, a missing base stays null, and print then shows the text null
        // after "Resources".
        base = attributes.getValue("base");
    }

    @Override
    public void print(String gap) {
        System.out.print(gap + "Resources " + base + "\n");
        for (Resource r : resource) r.print(gap + "  ");
    }
}
