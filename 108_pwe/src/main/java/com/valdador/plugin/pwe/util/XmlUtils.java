/*
 * Serialises a DOM Document to a string, optionally reformatting it with indentation. The plain
 * path runs a default JAXP identity Transformer. The pretty path passes that output through a
 * character scanner that adds newlines and four spaces per nesting level, without using
 * transformer output properties.
 */
package com.valdador.plugin.pwe.util;

import java.io.StringWriter;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;

public class XmlUtils {


    /**
     * Spaces added for each nesting level.
     */
    private static final int INDENT = Integer.valueOf(4);
    private static final String LINE_SEPARATOR = "\n";
    private static final String SPACE = " ";
    private static final String EMPTY = "";

    private XmlUtils() {
    }

    public static String convertToString(Document document, boolean prettyPrint) throws TransformerException {
        if (prettyPrint) {
            return convertToPrettyString(document);
        } else {
            return convertToString(document);
        }
    }

    private static String convertToString(Document document) throws TransformerException {
        StringWriter writer = new StringWriter();
        Transformer transformer = TransformerFactory.newInstance().newTransformer();
        transformer.transform(new DOMSource(document), new StreamResult(writer));
        return writer.toString();
    }

    private static String convertToPrettyString(Document document) throws TransformerException {
        String string = convertToString(document);
        return prettyPrint(string);
    }

    /**
     * Walks the text once, tracking depth in indent: an opening tag raises it after its own
     * whitespace is written, a closing tag lowers it before, and tags starting <? or <! leave it
     * unchanged. Expects '<' never to be the last character and '>' never the first, since both
     * neighbours are read.
     */
    private static String prettyPrint(String string) {
        StringBuilder builder = new StringBuilder();
        int indent = 0;
        boolean shouldBuildWhitespace = true;
        for (int i = 0; i < string.length(); i++) {
            char currentChar = string.charAt(i);
            if (currentChar == '<') {
                char nextChar = string.charAt(i + 1);
                // Outdents a closing tag to its opening tag's level: inside <a><b>, indent is 8,
                // so "</b>" is written at 4.
                if (nextChar == '/') {
                    indent -= INDENT;
                }
                // Skipped right after inline text so that <v>text</v> stays on one line.
                if (shouldBuildWhitespace) {
                    builder.append(buildWhitespace(indent));
                }
                if (nextChar != '?' && nextChar != '!' && nextChar != '/') {
                    indent += INDENT;
                }
                shouldBuildWhitespace = true;
            }
            builder.append(currentChar);
            if (currentChar == '>') {
                // A self-closing tag opens no level, so the increment made at its '<' is undone.
                if (string.charAt(i - 1) == '/') {
                    indent -= INDENT;
                    builder.append(LINE_SEPARATOR);
                } else {
                    // Looks ahead to the next tag. Text made only of newlines is kept and followed
                    // by a newline. Other text is copied inline and suppresses the next tag's
                    // indentation. i then jumps so the loop resumes at that '<'.
                    int nextStartElementPos = string.indexOf('<', i);
                    if (nextStartElementPos > i + 1) {
                        String textBetweenElements = string.substring(i + 1, nextStartElementPos);
                        if (textBetweenElements.replaceAll(LINE_SEPARATOR, EMPTY).length() == 0) {
                            builder.append(textBetweenElements + LINE_SEPARATOR);
                        } else {
                            builder.append(textBetweenElements);
                            shouldBuildWhitespace = false;
                        }
                        i = nextStartElementPos - 1;
                    } else {
                        // Reached when a tag follows at once or no '<' remains (indexOf gives -1).
                        builder.append(LINE_SEPARATOR);
                    }
                }
            }
        }
        return builder.toString();
    }

    /**
     * Returns numChars spaces; zero or a negative count adds no spaces.
     */
    private static String buildWhitespace(int numChars) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < numChars; i++) {
            builder.append(SPACE);
        }
        return builder.toString();
    }
}
