/*
 * Holds one host and port pair as text. The port is checked when the object is built, while the
 * host is resolved to an InetAddress only on first request and then reused. getEndPointIP combines
 * the two into a socket address.
 */
package com.valdador.plugin.plushermesintegratorwitpol.communication;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.UnknownHostException;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ClientServer {
    private static final Logger log = LoggerFactory.getLogger(ClientServer.class);

    private final String addressIPString;
    private final String portString;

    /**
     * Null until getAddressIP succeeds; a failed lookup leaves it null, so the next call tries
     * again.
     */
    private InetAddress addressIP;

    public ClientServer(String addressIP, String port) {
        this.addressIPString = Objects.requireNonNull(addressIP, "IP address cannot be null");
        this.portString = Objects.requireNonNull(port, "Port cannot be null");

        // Walidacja portu od razu przy utworzeniu (fail-fast)
        validatePort(port);
    }

    private void validatePort(String port) {
        try {
            // Accepts 1 to 65535: "0" and "65536" fail the range check, and "abc" fails parsing
            // and is rethrown with the bad text in the message.
            int portNum = Integer.parseInt(port);
            if (portNum < 1 || portNum > 65535) {
                throw new IllegalArgumentException("Port must be between 1 and 65535");
            }
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("Invalid port format: " + port, e);
        }
    }

    /**
     * Lazy initialization z obsługą wyjątków
     * Publiczne API gwarantuje że addressIP nie będzie null
     */
    public InetAddress getAddressIP() {
        if (addressIP == null) {
            try {
                addressIP = InetAddress.getByName(addressIPString);
            } catch (UnknownHostException e) {
                log.error("Cannot resolve host: " + addressIPString, e);
                throw new IllegalStateException("Invalid host: " + addressIPString, e);
            }
        }
        return addressIP;
    }

    /**
     * Bezpieczny getter - nigdy nie zwraca null
     */
    public InetSocketAddress getEndPointIP() {
        // Parsing portString cannot fail here because the constructor already checked it; a host
        // that cannot be resolved comes through as IllegalStateException.
        return new InetSocketAddress(getAddressIP(), Integer.parseInt(portString));
    }

    public String getAddressIPString() {
        return addressIPString;
    }

    public String getPortString() {
        return portString;
    }
}
