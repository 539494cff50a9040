/*
 * Collects the representations a method returns. It appends itself to the response list of a
 * Method on top of the stack, so one method can gather several responses, then stays pushed for
 * its Representation children.
 */
package oracle.aurora.server.tools.ojvmwcu.wadl2java.wadlmodelclass;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import org.xml.sax.Attributes;

/**
 * Model for a WADL response element: the representations a method returns.
 */
public class Response extends BaseWadlClass {

    protected List<Representation> representation = new ArrayList<Representation>();

    public List<Representation> getRepresentation() {
        return representation;
    }

    @Override
    public Stack setWithStack(Stack stack) {
        Method method = parent(stack, Method.class);
        if (method != null) method.response.add(this);
        stack.push(this);
        return stack;
    }

    @Override
    public void setAttributes(String uri, String localName, String qName, Attributes attributes) {
    }

    @Override
    public void print(String gap) {
        System.out.print(gap + "Response\n");
        // Each representation prints two spaces deeper than this response line.
        for (Representation r : representation) r.print(gap + "  ");
    }
}
