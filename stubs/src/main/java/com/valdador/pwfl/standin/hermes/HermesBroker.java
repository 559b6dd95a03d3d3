// Stands in for the Hermes broker (outside server): takes XML commands over TCP and answers on a connection to the client address and port each command names.
package com.valdador.pwfl.standin.hermes;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Commands: ping; sqlquery (runs the query on the broker's own database and answers the rows as
 * VFPData, one element named after tabela per row); nagl_fz / nagl_kz (opens a document of the
 * client, answering its number; refused without a contractor); poz_fz (adds a position to the
 * client's open document, answered under the document's kind; refused without an article);
 * ZAKONCZ_DOK (closes it); wyk_funkcje with the delete program qusun_d.app (removes the document
 * whose quoted number is the parameter).
 */
public final class HermesBroker implements AutoCloseable {

    /** A document kept by the broker. */
    public static final class HermesDocument {
        private final String kind;
        private final String number;
        private final Map<String, String> header;
        private final List<Map<String, String>> positions = new ArrayList<>();
        private boolean closed;

        HermesDocument(String kind, String number, Map<String, String> header) {
            this.kind = kind;
            this.number = number;
            this.header = header;
        }

        public String getKind() {
            return kind;
        }

        public String getNumber() {
            return number;
        }

        public Map<String, String> getHeader() {
            return header;
        }

        public List<Map<String, String>> getPositions() {
            return positions;
        }

        public boolean isClosed() {
            return closed;
        }
    }

    private final ServerSocket socket;
    private final Connection database;
    private final Map<String, HermesDocument> documents = new LinkedHashMap<>();
    private final Map<String, HermesDocument> open = new LinkedHashMap<>();
    private int numbers;

    private HermesBroker() throws Exception {
        database = DriverManager.getConnection("jdbc:h2:mem:hermes-" + UUID.randomUUID() + ";DB_CLOSE_DELAY=-1", "sa", "");
        socket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
    }

    public static HermesBroker start() throws Exception {
        HermesBroker broker = new HermesBroker();
        Thread thread = new Thread(broker::serve, "hermes-broker");
        thread.setDaemon(true);
        thread.start();
        return broker;
    }

    public String getHost() {
        return socket.getInetAddress().getHostAddress();
    }

    public int getPort() {
        return socket.getLocalPort();
    }

    /** Runs SQL (e.g. creates and fills tables) on the broker's database. */
    public synchronized void execute(String sql) throws SQLException {
        try (Statement statement = database.createStatement()) {
            statement.execute(sql);
        }
    }

    public synchronized Map<String, HermesDocument> getDocuments() {
        return new LinkedHashMap<>(documents);
    }

    private void serve() {
        while (!socket.isClosed()) {
            try (Socket connection = socket.accept()) {
                byte[] request = connection.getInputStream().readAllBytes();
                answer(request);
            } catch (Exception e) {
                if (!socket.isClosed()) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void answer(byte[] request) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        Element command;
        try (InputStream in = new ByteArrayInputStream(request)) {
            command = factory.newDocumentBuilder().parse(in).getDocumentElement();
        }
        String client = text(command, "klientip") + ":" + text(command, "port");
        String reply = handle(command, client);
        try (Socket back = new Socket()) {
            back.connect(new InetSocketAddress(text(command, "klientip"), Integer.parseInt(text(command, "port"))), 10000);
            OutputStream out = back.getOutputStream();
            out.write(reply.getBytes(StandardCharsets.UTF_8));
            out.flush();
        }
    }

    private synchronized String handle(Element command, String client) {
        String name = command.getTagName();
        switch (name) {
        case "ping":
            return response(name, 1, "tag", text(command, "tag"));
        case "sqlquery":
            return query(text(command, "query"), text(command, "tabela"));
        case "nagl_fz":
        case "nagl_kz": {
            if (isBlank(text(command, "ktr"))) {
                return response(name, 0, "error", "Contractor (ktr) is required");
            }
            String kind = name.substring(5).toUpperCase();
            HermesDocument document = new HermesDocument(kind, kind + "/" + (++numbers), children(command));
            documents.put(document.getNumber(), document);
            open.put(client, document);
            return response(name, 1, "VFPData", document.getNumber());
        }
        case "poz_fz": {
            HermesDocument document = open.get(client);
            String reply = document == null ? "poz_fz" : "poz_" + document.getKind().toLowerCase();
            if (document == null) {
                return response(reply, 0, "error", "No open document");
            }
            if (isBlank(text(command, "art"))) {
                return response(reply, 0, "VFPData", "");
            }
            document.getPositions().add(children(command));
            return response(reply, 1, "VFPData", document.getNumber() + "/" + document.getPositions().size());
        }
        case "ZAKONCZ_DOK": {
            HermesDocument document = open.remove(client);
            if (document == null) {
                return response(name, 0, "error", "No open document");
            }
            document.closed = true;
            return response(name, 1, "VFPData", document.getNumber());
        }
        case "wyk_funkcje": {
            String program = text(command, "polecenie");
            if (program == null || !program.endsWith("qusun_d.app")) {
                return response(name, 0, "error", "Unknown function: " + program);
            }
            String number = text(command, "parametry").replaceAll("^'|'$", "");
            HermesDocument removed = documents.remove(number);
            return removed == null ? response(name, 0, "error", "No document " + number) : response(name, 1, "VFPData", number);
        }
        default:
            return response(name, 0, "error", "Unknown command: " + name);
        }
    }

    private String query(String sql, String table) {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><VFPData>");
        try (Statement statement = database.createStatement(); ResultSet rows = statement.executeQuery(sql)) {
            ResultSetMetaData columns = rows.getMetaData();
            while (rows.next()) {
                xml.append('<').append(table).append('>');
                for (int i = 1; i <= columns.getColumnCount(); i++) {
                    String column = columns.getColumnLabel(i).toLowerCase();
                    Object value = rows.getObject(i);
                    xml.append('<').append(column).append('>').append(value == null ? "" : escape(value.toString()))
                            .append("</").append(column).append('>');
                }
                xml.append("</").append(table).append('>');
            }
        } catch (SQLException e) {
            return response("sqlquery", 0, "error", e.getMessage());
        }
        return xml.append("</VFPData>").toString();
    }

    private static String response(String element, int status, String name, String value) {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><response><" + element + "><status>" + status + "</status>"
                + (value == null ? "" : "<" + name + ">" + escape(value) + "</" + name + ">") + "</" + element + "></response>";
    }

    private static Map<String, String> children(Element element) {
        Map<String, String> values = new LinkedHashMap<>();
        NodeList nodes = element.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            if (nodes.item(i) instanceof Element) {
                values.put(((Element) nodes.item(i)).getTagName(), nodes.item(i).getTextContent());
            }
        }
        return values;
    }

    private static String text(Element element, String name) {
        NodeList nodes = element.getElementsByTagName(name);
        return nodes.getLength() == 0 ? null : nodes.item(0).getTextContent();
    }

    private static boolean isBlank(String value) {
        return value == null || value.isBlank();
    }

    private static String escape(String value) {
        return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    @Override
    public void close() throws Exception {
        socket.close();
        database.close();
    }
}
