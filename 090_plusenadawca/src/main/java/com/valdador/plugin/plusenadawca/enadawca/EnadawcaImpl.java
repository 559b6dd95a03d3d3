/*
 * Builds a new e-Nadawca SOAP port on every call. A blank configuration id falls back to the
 * default id from ConfigurationService. A response-sanitizing handler is appended to the port's
 * handler chain. When readConfigurationFile returns a configuration, its endpoint address,
 * username and password are put into the port's request context.
 */
package com.valdador.plugin.plusenadawca.enadawca;

import com.valdador.plugin.plusenadawca.enadawca.stubs.ElektronicznyNadawca;
import com.valdador.plugin.plusenadawca.enadawca.stubs.ElektronicznyNadawca_Service;
import com.valdador.plugin.plusenadawca.pluginconfigurationmanager.dtos.ConnectionConfiguration;
import com.valdador.plugin.plusenadawca.pluginconfigurationmanager.services.ConfigurationService;

import jakarta.xml.ws.BindingProvider;
import jakarta.xml.ws.handler.Handler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class EnadawcaImpl implements Enadawca {

    @Autowired
    private ConfigurationService configurationService;

    @Override
    public ElektronicznyNadawca getEnadawca(String configurationId) throws IOException {
        // Blank means null, empty or whitespace only, so all three resolve to the default
        // configuration id.
        if (StringUtils.isBlank(configurationId)) {
            configurationId = configurationService.getDefaultConfiguration();
        }

        // A fresh service and port are made per call, so the handler chain and request context set
        // below belong to the returned port alone.
        ElektronicznyNadawca_Service service = new ElektronicznyNadawca_Service();
        ElektronicznyNadawca nadawca = service.getENSoap();

        // Install a SOAP handler that drops malformed <przesylka> entries
        // (a <przesylkaFull> without xsi:type) from inbound responses.
        BindingProvider bp = (BindingProvider) nadawca;
        // JAX-WS hands out the chain as a list that is only applied through setHandlerChain. The
        // list is copied so any existing handlers stay in place and the added one runs after them.
        List<Handler> chain = bp.getBinding().getHandlerChain();
        if (chain == null) {
            chain = new ArrayList<>();
        } else {
            chain = new ArrayList<>(chain);
        }
        chain.add(new UntypedPrzesylkaTypeStripperHandler());
        bp.getBinding().setHandlerChain(chain);

        ConnectionConfiguration connectionConfiguration = configurationService.readConfigurationFile(configurationId);
        // With a null configuration, no endpoint or credentials are set here, and the port keeps
        // its default binding settings.
        if (connectionConfiguration != null) {
            BindingProvider provider = (BindingProvider) nadawca;
            provider.getRequestContext().put(BindingProvider.ENDPOINT_ADDRESS_PROPERTY, connectionConfiguration.getWsdlURL());
            provider.getRequestContext().put(BindingProvider.USERNAME_PROPERTY, connectionConfiguration.getUsername());
            provider.getRequestContext().put(BindingProvider.PASSWORD_PROPERTY, connectionConfiguration.getPassword());
        }
        return nadawca;
    }

}
