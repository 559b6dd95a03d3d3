/*
 * Writes a JCo export parameter list to a UTF-8 XML file using StAX. The root element is OUTPUT,
 * and each field becomes an element named after the field. Structures nest their fields, tables
 * hold one "item" element per row, and scalar fields carry their trimmed string value.
 * writeFieldIterator recurses through structures and tables to any depth, while the small write
 * helpers only forward to the XMLStreamWriter.
 */
package com.valdador.plugin.datasource.sap.xml;

import com.sap.conn.jco.JCoField;
import com.sap.conn.jco.JCoFieldIterator;
import com.sap.conn.jco.JCoParameterList;
import com.sap.conn.jco.JCoTable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;

import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class XmlTransformer {

    private static final Logger log = LoggerFactory.getLogger(XmlTransformer.class);

    /**
     * FileOutputStream truncates an existing file. A null parameter list produces an empty OUTPUT
     * element.
     */
    public void transformExportParamList(JCoParameterList exportParamList, File file)
            throws XMLStreamException, IOException {

        log.debug("Transform result to file");

        // XMLStreamWriter.close does not close the underlying stream, so the try-with-resources
        // block is what closes the file.
        try (OutputStreamWriter writer = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
            XMLOutputFactory xmlFactory = XMLOutputFactory.newInstance();
            XMLStreamWriter xMLStreamWriter = xmlFactory.createXMLStreamWriter(writer);
            writeStartDocument(xMLStreamWriter);
            writeExportElement(xMLStreamWriter, exportParamList);
            writeEndDocument(xMLStreamWriter);
            // Flushing pushes buffered XML into the OutputStreamWriter before it is closed.
            xMLStreamWriter.flush();
            xMLStreamWriter.close();

            log.debug("End transform");
        }
    }

    private void writeExportElement(XMLStreamWriter writer, JCoParameterList parameterList)
            throws XMLStreamException {
        writeStartElement(writer, "OUTPUT");
        writeParameterList(writer, parameterList);
        writeEndElement(writer);
    }

    private void writeParameterList(XMLStreamWriter writer, JCoParameterList parameterList)
            throws XMLStreamException {
        if (parameterList == null) {
            return;
        }
        JCoFieldIterator fieldIterator = parameterList.getFieldIterator();
        this.writeFieldIterator(writer, fieldIterator);
    }

    private void writeFieldIterator(XMLStreamWriter writer, JCoFieldIterator fieldIterator)
            throws XMLStreamException {

        while (fieldIterator.hasNextField()) {
            JCoField field = fieldIterator.nextField();
            // Structures and tables are tested before plain fields, so only scalar fields reach
            // writeField.
            if (field.isStructure()) {
                String name = field.getName();
                writeStartElement(writer, name);
                final JCoFieldIterator structureFieldIterator = field.getStructure()
                                                                     .getFieldIterator();
                writeFieldIterator(writer, structureFieldIterator);
                writeEndElement(writer);
            } else {
                if (field.isTable()) {
                    String name = field.getName();
                    writeStartElement(writer, name);
                    JCoTable jcoTable = field.getTable();
                    int numRows = jcoTable.getNumRows();
                    // setRow positions the table cursor, so each row's fresh field iterator reads
                    // that row's values. Afterwards the table is left on its last row.
                    for (int i = 0; i < numRows; i++) {
                        jcoTable.setRow(i);
                        writeStartElement(writer, "item");
                        JCoFieldIterator tableIterator = jcoTable.getFieldIterator();
                        writeFieldIterator(writer, tableIterator);
                        writeEndElement(writer);
                    }
                    writeEndElement(writer);
                } else {
                    writeField(writer, field);
                }
            }
        }
    }

    private void writeField(XMLStreamWriter writer, JCoField field) throws XMLStreamException {
        writeStartElement(writer, field.getName());
        // Trimming removes leading and trailing blanks, such as padding in fixed-length values.
        writeCharacters(writer, field.getString()
                                     .trim());
        writeEndElement(writer);
    }

    private void writeCharacters(XMLStreamWriter writer, String characters) throws XMLStreamException {
        // The StAX writer escapes markup characters such as "<" and "&" in the text.
        writer.writeCharacters(characters);
    }

    private void writeStartDocument(XMLStreamWriter writer) throws XMLStreamException {
        writer.writeStartDocument();
    }

    private void writeEndDocument(XMLStreamWriter writer) throws XMLStreamException {
        writer.writeEndDocument();
    }

    private void writeStartElement(XMLStreamWriter writer, String elementName) throws XMLStreamException {
        writer.writeStartElement(elementName);
    }

    private void writeEndElement(XMLStreamWriter writer) throws XMLStreamException {
        writer.writeEndElement();
    }
}
