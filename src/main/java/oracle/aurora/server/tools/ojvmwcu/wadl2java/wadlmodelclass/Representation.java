/*
 * Leaf model holding a media type; it attaches itself to whichever Request or Response is open on
 * top of the parse stack.
 */
package oracle.aurora.server.tools.ojvmwcu.wadl2java.wadlmodelclass;

import java.util.Stack;

import org.xml.sax.Attributes;

/**
 * Model for a WADL representation element: a media type of a request or a response.
 */
public class Representation extends BaseWadlClass {

    protected String mediaType;

    public String getMediaType() {
        return mediaType;
    }

    @Override
    public Stack setWithStack(Stack stack) {
        Request request = parent(stack, Request.class);
        Response response = parent(stack, Response.class);
        if (request != null) request.representation.add(this);
        if (response != null) response.representation.add(this);
        // It is not pushed, because a representation has no children kept in the model. At most
        // one of the two parents can be non-null, since both checks look at the same top element.
        return stack;
    }

    @Override
    public void setAttributes(String uri, String localName, String qName, Attributes attributes) {
        mediaType = attributes.getValue("mediaType");
    }

    @Override
    public void print(String gap) {
        System.out.print(gap + "Representation " + mediaType + "\n");
    }
}
