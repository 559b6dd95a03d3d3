package com.valdador.plugin.plushermesintegratorwitpol.util;

import com.valdador.pwfl.transaction.TransactionManagerFactory;
import com.valdador.pwfl.util.QueryExecutor;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.hibernate.SQLQuery;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.support.TransactionTemplate;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Stores the rows of a Hermes reply (VFPData, one element named after the table per row, one child
 * per column) in a table of the given database and schema.
 */
@Service
public class ToolsService {

    @Autowired
    private QueryExecutor queryExecutor;

    public int saveData(String tabela, String data, String databaseName, String dbSchema, String tableName) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        Document document = factory.newDocumentBuilder().parse(new InputSource(new StringReader(data)));
        NodeList rows = document.getElementsByTagName(tabela);
        String table = databaseName + "." + dbSchema + "." + tableName;
        new TransactionTemplate(TransactionManagerFactory.getHibernateTransactionManager()).executeWithoutResult(status -> insert(rows, table));
        return rows.getLength();
    }

    private void insert(NodeList rows, String table) {
        for (int i = 0; i < rows.getLength(); i++) {
            List<String> columns = new ArrayList<>();
            List<String> values = new ArrayList<>();
            for (Node child = rows.item(i).getFirstChild(); child != null; child = child.getNextSibling()) {
                if (child instanceof Element) {
                    columns.add(child.getNodeName());
                    values.add(child.getTextContent().trim());
                }
            }
            List<String> parameters = new ArrayList<>();
            for (int j = 0; j < columns.size(); j++) {
                parameters.add(":p" + j);
            }
            SQLQuery query = queryExecutor.createSQLQuery("INSERT INTO " + table + " (" + String.join(", ", columns) + ") VALUES ("
                    + String.join(", ", parameters) + ")");
            for (int j = 0; j < values.size(); j++) {
                query.setParameter("p" + j, values.get(j));
            }
            query.executeUpdate();
        }
    }
}
