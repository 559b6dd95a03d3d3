/*
 * Sends a marshalled CommandModel to the server endpoint over a short-lived socket, then waits on
 * a listener bound to the client endpoint for the reply connection and returns what it sends as
 * UTF-8 text. The listener is opened in the constructor and released only by close, so each
 * instance must be closed.
 */
package com.valdador.plugin.plushermesintegratorwitpol.services;

import com.valdador.plugin.plushermesintegratorwitpol.communication.ClientServer;
import com.valdador.plugin.plushermesintegratorwitpol.model.CommandModel;

import java.io.IOException;
import java.io.OutputStream;
import java.io.StringWriter;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Talks to the Hermes broker: each command goes to the server as XML, carrying the client's address
 * and port, and the broker answers on a connection to the client endpoint, which stays open until close.
 */
public class BrokerHermes implements AutoCloseable {
    private static final Logger log = LoggerFactory.getLogger(BrokerHermes.class);

    /**
     * Sixty seconds in milliseconds, used for connect, accept and the reply read.
     */
    private static final int TIMEOUT = 60000;

    private final ClientServer server;
    private final ClientServer client;
    private final ServerSocket listener;

    public BrokerHermes(ClientServer server, ClientServer client) throws IOException {
        this.server = server;
        this.client = client;
        listener = new ServerSocket();
        // Set before bind, which is the only time it takes effect, so that the client port can be
        // bound again soon after an earlier listener on it was closed.
        listener.setReuseAddress(true);
        listener.bind(client.getEndPointIP());
        listener.setSoTimeout(TIMEOUT);
    }

    public String sendMessage(CommandModel command) throws JAXBException, IOException {
        // The client endpoint goes into the command so that the broker knows where to connect back
        // with its answer.
        command.setClientIp(client.getAddressIPString());
        command.setPort(client.getPortString());

        Marshaller marshaller = JAXBContext.newInstance(command.getClass()).createMarshaller();
        marshaller.setProperty(Marshaller.JAXB_ENCODING, StandardCharsets.UTF_8.name());
        StringWriter xml = new StringWriter();
        marshaller.marshal(command, xml);
        log.debug(xml.toString());

        try (Socket socket = new Socket()) {
            socket.connect(server.getEndPointIP(), TIMEOUT);
            OutputStream out = socket.getOutputStream();
            out.write(xml.toString().getBytes(StandardCharsets.UTF_8));
            out.flush();
            // Half-closing the output signals the end of the XML to the server; the socket itself
            // closes when the try block ends.
            socket.shutdownOutput();
        }
        // Blocks until the broker connects back, or throws SocketTimeoutException after 60
        // seconds; the reply is read until the broker closes its side.
        try (Socket answer = listener.accept()) {
            answer.setSoTimeout(TIMEOUT);
            return new String(answer.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Override
    public void close() throws IOException {
        listener.close();
    }
}
