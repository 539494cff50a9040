/*
 * Holds the data of a WADL doc element: its lang and title plus a list of other attributes, all
 * set only through the setters. Parsing leaves it untouched, because setWithStack hands the stack
 * back unchanged and setAttributes ignores the SAX attributes; print writes the given indent
 * followed by Doc.
 */
package oracle.aurora.server.tools.ojvmwcu.wadl2java.wadlmodelclass;

import java.util.List;
import java.util.Stack;

import org.xml.sax.Attributes;

public class Doc extends BaseWadlClass {

    protected String lang;
    protected String title;
    protected List<Object> other_attributes;

    public String getLang() {
        return lang;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<Object> getOther_attributes() {
        return other_attributes;
    }

    public void setOther_attributes(List<Object> other_attributes) {
        this.other_attributes = other_attributes;
    }

    @Override
    public Stack setWithStack(Stack stack) {
        return stack;
    }

    @Override
    public void setAttributes(String uri, String localName, String qName, Attributes attributes) {
    }

    @Override
    public void print(String gap) {
        System.out.print(gap + "Doc\n");
    }

}
