/*
 * Root of the model tree built during the SAX parse. setWithStack pushes it first, so later
 * Resources elements find it on top of the stack and add themselves to its list. print walks that
 * list two spaces deeper.
 */
package oracle.aurora.server.tools.ojvmwcu.wadl2java.wadlmodelclass;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import org.xml.sax.Attributes;

/**
 * Model for the WADL application element, the root of the description.
 */
public class Application extends BaseWadlClass {

    protected List<Resources> resources = new ArrayList<Resources>();

    public List<Resources> getResources() {
        return resources;
    }

    @Override
    public Stack setWithStack(Stack stack) {
        stack.push(this);
        return stack;
    }

    @Override
    public void setAttributes(String uri, String localName, String qName, Attributes attributes) {
    }

    @Override
    public void print(String gap) {
        System.out.print(gap + "Application\n");
        for (Resources r : resources) r.print(gap + "  ");
    }
}
