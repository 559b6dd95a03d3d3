/*
 * Runs one operation against the Optima web service inside a single login session. It builds a
 * fresh client from the configured WSDL address, logs in, hands the client to the caller's
 * operation, and always attempts logout afterwards. One shared monitor serialises all sessions, so
 * sessions run strictly one at a time.
 */
package com.valdador.plugin.plusoptimaintegrator.optima.client;

import com.valdador.plugin.plusoptimaintegrator.exceptions.PlusOptimaIntegratorException;
import com.valdador.plugin.plusoptimaintegrator.optima.client.support.ThrowingConsumer;
import com.valdador.plugin.plusoptimaintegrator.pluginconfigurationmanager.dto.ConnectionConfigurationDto;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class OptimaExecutor {

    private static final Logger log = LoggerFactory.getLogger(OptimaExecutor.class);

    /**
     * A per-instance monitor; as a Spring component the executor is normally a single bean, so
     * every caller shares it.
     */
    private final Object lock = new Object[0];

    public void executeWithLogin(ConnectionConfigurationDto connectionConfiguration,
                                 ThrowingConsumer<WebServiceClient, PlusOptimaIntegratorException> operation) throws PlusOptimaIntegratorException {

        synchronized (lock) {
            WebServiceClient client = new WebServiceClient(connectionConfiguration.getWsdlURL());
            log.info("A connection has been established to the system with the address:" + connectionConfiguration.getWsdlURL());
            // Login runs before the try, so a login failure propagates without any logout attempt,
            // and the lock is released as the exception leaves the synchronized block.
            client.loginToOptima(
                    connectionConfiguration.getUsername(),
                    connectionConfiguration.getPassword(),
                    connectionConfiguration.getCompany());

            try {
                operation.accept(client);
            } finally {
                client.logoutFromOptima();
            }
        }
    }
}
