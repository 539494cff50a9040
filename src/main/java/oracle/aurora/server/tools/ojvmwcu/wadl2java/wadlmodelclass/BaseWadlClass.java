package oracle.aurora.server.tools.ojvmwcu.wadl2java.wadlmodelclass;

import java.util.Stack;

import org.xml.sax.Attributes;

/**
 * Model of a WADL element, filled during a SAX parse. The stack holds the open elements that
 * have children worth keeping, innermost on top.
 */
public abstract class BaseWadlClass {

    /** Attaches this element to the open element on top of the stack and pushes it if its children matter. */
    public abstract Stack setWithStack(Stack stack);

    /** Takes the element's attributes. */
    public abstract void setAttributes(String uri, String localName, String qName, Attributes attributes);

    /** Prints this element and its children, each line led by gap. */
    public abstract void print(String gap);

    /** The open element on top of the stack if it is of the given type, else null. */
    static <T> T parent(Stack stack, Class<T> type) {
        return !stack.isEmpty() && type.isInstance(stack.peek()) ? type.cast(stack.peek()) : null;
    }
}
