/*
 * Collects the representations a method accepts. It sets itself as the request of a Method on top
 * of the stack, then stays pushed so nested Representation elements add to its list.
 */
package oracle.aurora.server.tools.ojvmwcu.wadl2java.wadlmodelclass;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import org.xml.sax.Attributes;

/**
 * Model for a WADL request element: the representations a method accepts.
 */
public class Request extends BaseWadlClass {

    protected List<Representation> representation = new ArrayList<Representation>();

    public List<Representation> getRepresentation() {
        return representation;
    }

    @Override
    public Stack setWithStack(Stack stack) {
        Method method = parent(stack, Method.class);
        // A second request element under the same method replaces the first one here.
        if (method != null) method.request = this;
        stack.push(this);
        return stack;
    }

    @Override
    public void setAttributes(String uri, String localName, String qName, Attributes attributes) {
    }

    @Override
    public void print(String gap) {
        System.out.print(gap + "Request\n");
        for (Representation r : representation) r.print(gap + "  ");
    }
}
