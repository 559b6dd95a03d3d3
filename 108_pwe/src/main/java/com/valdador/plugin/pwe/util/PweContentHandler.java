/*
 * Turns SAX parse events into a JSON object. Each open element gets a JSONArray on a stack. Its
 * attributes and its text become single-key objects in that array, with text stored under
 * XPDLNODEVALUE. When the element closes, its array is added as {name: array} to the parent's
 * array, or for the root element to the result object. Text values have quotes and ampersands
 * swapped for markers before HTML escaping. Call getResult once parsing has finished.
 */
package com.valdador.plugin.pwe.util;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;

public class PweContentHandler implements ContentHandler {
    private static final String ENTER = "\n";
    private static final String NODE_VALUE_TAG = "XPDLNODEVALUE";
    private static final String ENCODED_QUOTE = "@PWE_QOUTE@";
    private static final String ENCODED_AMPERSAND = "@PWE_AMP@";

    private JSONObject json = new JSONObject();
    /**
     * Stack of arrays for the open elements, innermost last. It is empty before the root starts
     * and after it ends.
     */
    private List<JSONArray> arrays = new ArrayList<>();
    /**
     * Collects the text of the current element across characters calls, since the parser may split
     * one text node into several calls.
     */
    private StringBuilder builder = new StringBuilder();

    @Override
    public void setDocumentLocator(Locator locator) {}

    @Override
    public void startDocument() throws SAXException {}

    @Override
    public void endDocument() throws SAXException {}

    @Override
    public void startPrefixMapping(String prefix, String uri) throws SAXException {}

    @Override
    public void endPrefixMapping(String prefix) throws SAXException {}

    @Override
    public void startElement(String uri, String localName, String qName, Attributes atts) throws SAXException {
        // Pushes the array first so that the attributes read below land in this element's array.
        arrays.add(new JSONArray());

        for (int i = 0; i < atts.getLength(); i++) {
            handleAttribute(atts.getLocalName(i), atts.getValue(i));
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        // Pending text goes to whichever array is innermost at this close. The builder is then
        // reset so the same text is not added again at the next close.
        if (builder.length() > 0) {
            handleNodeValue(builder.toString());
            builder = new StringBuilder();
        }

        // Pops this element's array. The list cannot be empty here, because startElement pushed
        // it.
        JSONArray array = arrays.remove(CollectionUtils.size(arrays) - 1);

        // An empty stack means the root just closed. Otherwise the array becomes an entry of its
        // parent.
        if (arrays.isEmpty()) {
            try {
                json.put(localName, array);
            } catch (JSONException exception) {
                throw new SAXException(exception.getMessage());
            }
        } else {
            addToLastArray(localName, array);
        }
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        String nodeValue = new String(ch, start, length);

        // Drops a chunk only when it is blank. Kept chunks are appended unstripped, leading
        // whitespace included.
        if (shouldNotIgnoreCharacters(nodeValue)) {
            this.builder.append(nodeValue);
        }
    }

    @Override
    public void ignorableWhitespace(char[] ch, int start, int length) throws SAXException {}

    @Override
    public void processingInstruction(String target, String data) throws SAXException {}

    @Override
    public void skippedEntity(String name) throws SAXException {}

    private void handleAttribute(String attrName, String attrValue) throws SAXException {
        addToLastArray(attrName, encodeText(attrValue));
    }

    private void handleNodeValue(String nodeValue) throws SAXException {
        addToLastArray(NODE_VALUE_TAG, encodeText(nodeValue));
    }

    /**
     * Quotes and ampersands become markers before HTML escaping, so the & of generated entities is
     * left alone. For example, a"b&< becomes a@PWE_QOUTE@b@PWE_AMP@&lt;.
     */
    private String encodeText(String text) {
        return StringEscapeUtils.escapeHtml4(
                    StringUtils.replace(text, "\"", ENCODED_QUOTE).replace("&", ENCODED_AMPERSAND));
    }

    /**
     * Wraps the value in a one-key object and appends it to the innermost array. JSON errors are
     * rethrown as SAXException carrying only the message.
     */
    private void addToLastArray(String key, Object value) throws SAXException {
        try {
            int arraysLastPos = CollectionUtils.size(arrays) - 1;
            JSONArray array = arrays.get(arraysLastPos);

            JSONObject object = new JSONObject();
            object.put(key, value);

            array.put(object);
            arrays.set(arraysLastPos, array);
        } catch (Exception exception) {
            throw new SAXException(exception.getMessage());
        }
    }

    /**
     * Strips leading newlines, then leading whitespace. The text is kept only if something
     * non-blank remains, so "\n  " is ignored.
     */
    private boolean shouldNotIgnoreCharacters(String text) {
        text = StringUtils.stripStart(text, ENTER);
        text = StringUtils.stripStart(text, null);

        return StringUtils.isNotBlank(text);
    }

    /**
     * Returns the handler's own object, not a copy. It holds the root entry only after the root
     * element has closed.
     */
    public JSONObject getResult() {
        return json;
    }
}
