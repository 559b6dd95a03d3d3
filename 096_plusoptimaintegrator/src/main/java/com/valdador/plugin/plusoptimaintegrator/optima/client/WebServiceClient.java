/*
 * Wraps a CXF dynamic client built from a WSDL address and exposes the Optima service calls:
 * login, logout, adding an invoice to the VAT register, adding a vacation and attaching a
 * document. Each send method serialises its DTO to a JSON string with Jackson and passes it as the
 * only argument. Every call treats a first result equal to "OK", ignoring case, as success;
 * anything else becomes a PlusOptimaIntegratorException carrying a translator key. Every call
 * temporarily switches the thread's context class loader to the plugin's loader and restores it
 * afterwards. Callers must log in before sending and log out at the end, an order the executor
 * enforces.
 */
package com.valdador.plugin.plusoptimaintegrator.optima.client;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.datatype.joda.JodaModule;
import com.valdador.plugin.plusoptimaintegrator.exceptions.PlusOptimaIntegratorException;
import com.valdador.plugin.plusoptimaintegrator.optima.dto.AttachmentDto;
import com.valdador.plugin.plusoptimaintegrator.optima.dto.InvoiceDto;
import com.valdador.plugin.plusoptimaintegrator.optima.dto.VacationDto;

import org.apache.cxf.endpoint.Client;
import org.apache.cxf.jaxws.endpoint.dynamic.JaxWsDynamicClientFactory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WebServiceClient {

    private static final Logger log = LoggerFactory.getLogger(WebServiceClient.class);
    /**
     * Registering the Joda module lets Joda date and time types be written as JSON values when
     * DTOs are serialised.
     */
    private final ObjectMapper mapper = new ObjectMapper().registerModule(new JodaModule());
    /**
     * Set once by the constructor and used by every invoke.
     */
    private Client client;

    public WebServiceClient(String wsdlURL) throws PlusOptimaIntegratorException {
        ClassLoader previousContextClassLoader = Thread.currentThread().getContextClassLoader();
        try {
            // CXF resolves and generates its classes through the thread's context class loader.
            // Pointing that loader at the plugin's own loader lets it find the plugin's libraries.
            Thread.currentThread().setContextClassLoader(getClass().getClassLoader());
            JaxWsDynamicClientFactory dcf = JaxWsDynamicClientFactory.newInstance();
            // createClient reads the WSDL and builds the client at this point, so an unreachable
            // or invalid address fails here, not at the first call.
            this.client = dcf.createClient(wsdlURL);
        } catch (Exception e) {
            String message = "An error occured while trying to initiate connection to the CDN Optima system";
            PlusOptimaIntegratorException plusOptimaIntegratorException = new PlusOptimaIntegratorException(message, e);
            plusOptimaIntegratorException.setTranslatorKey("plusoptimaintegrator.exception.webServiceConnectionFailure.errorMessage");
            throw plusOptimaIntegratorException;
        } finally {
            // Restoring the previous loader in finally keeps the switch from leaking into the
            // caller's thread, even on failure.
            Thread.currentThread().setContextClassLoader(previousContextClassLoader);
        }
    }

    /**
     * Sends the username, password and company as three positional arguments, in the order the
     * service operation expects.
     */
    public void loginToOptima(String username, String password, String company) throws PlusOptimaIntegratorException {

        doInPluginContextClassLoader(() -> {
            try {
                Object[] res = this.client.invoke("LoginToOptima", new Object[]{username, password, company});
                // Short-circuit order matters: the length check comes first, so an empty result
                // never reaches res[0]. For example, a first result of "ok" passes, while "ERROR"
                // or a non-string value fails.
                if (res.length <= 0 || ((String) res[0]).compareToIgnoreCase("OK") != 0) {
                    throw new Exception("Login failure");
                }
                log.debug("Successfully logged into the CDN Optima system");
            } catch (Exception e) {
                String message = "An error occured while trying to log into the CDN Optima system";
                PlusOptimaIntegratorException plusOptimaIntegratorException = new PlusOptimaIntegratorException(message, e);
                plusOptimaIntegratorException.setTranslatorKey("plusoptimaintegrator.exception.loginFailure.errorMessage");
                throw plusOptimaIntegratorException;
            }
        });
    }

    /**
     * Takes no arguments, so the service has to associate logout with the session opened by the
     * login on this same client.
     */
    public void logoutFromOptima() throws PlusOptimaIntegratorException {
        doInPluginContextClassLoader(() -> {
            try {
                Object[] res = this.client.invoke("LogoutFromOptima", new Object[0]);
                if (res.length <= 0 || ((String) res[0]).compareToIgnoreCase("OK") != 0) {
                    throw new Exception("Logout failure");
                }
                log.debug("Successfully logged out of the CDN Optima system");
            } catch (Exception e) {
                String message = "An error occured while trying to log out of the CDN Optima system";
                PlusOptimaIntegratorException plusOptimaIntegratorException = new PlusOptimaIntegratorException(message, e);
                plusOptimaIntegratorException.setTranslatorKey("plusoptimaintegrator.exception.logoutFailure.errorMessage");
                throw plusOptimaIntegratorException;
            }
        });
    }

    /**
     * The whole invoice travels as one JSON string. Its field names therefore follow Jackson's
     * default mapping of InvoiceDto.
     */
    public void sendInvoiceToVATRegister(InvoiceDto invoice) throws PlusOptimaIntegratorException {
        doInPluginContextClassLoader(() -> {
            try {
                // A serialisation error is thrown before anything is sent and ends in the same
                // invoice failure exception.
                String json = mapper.writeValueAsString(invoice);
                Object[] res = this.client.invoke("DodajPozycjeDoRejestruVAT", new Object[]{json});
                if (res.length <= 0 || ((String) res[0]).compareToIgnoreCase("OK") != 0) {
                    // The service's first result is put into the message so the remote error text
                    // reaches the cause chain.
                    throw new Exception("Error in sendInvoiceToOptima() : " + res[0]);
                }
                log.debug("The invoice was successfully sent to VAT register");
            } catch (Exception e) {
                String message = "An error occured while trying to send invoice to VAT register";
                PlusOptimaIntegratorException plusOptimaIntegratorException = new PlusOptimaIntegratorException(message, e);
                plusOptimaIntegratorException.setTranslatorKey("plusoptimaintegrator.exception.invoiceSendingToVatRegisterFailure.errorMessage");
                throw plusOptimaIntegratorException;
            }
        });
    }

    /**
     * Same pattern as the invoice call, using the DodajPozycjeDoRejestruVAT-style JSON argument
     * with DodanieUrlopu as the operation.
     */
    public void sendVacationToOptima(VacationDto vacation) throws PlusOptimaIntegratorException {
        doInPluginContextClassLoader(() -> {
            try {
                String json = mapper.writeValueAsString(vacation);
                Object[] res = this.client.invoke("DodanieUrlopu", new Object[]{json});
                if (res.length <= 0 || ((String) res[0]).compareToIgnoreCase("OK") != 0) {
                    throw new Exception("Error in sendVacationToOptima : " + res[0]);
                }
                log.debug("The vacation was successfully sent to CDN Optima system");
            } catch (Exception e) {
                String message = "An error occured while trying to send vacation to CDN Optima system";
                PlusOptimaIntegratorException plusOptimaIntegratorException = new PlusOptimaIntegratorException(message, e);
                plusOptimaIntegratorException.setTranslatorKey("plusoptimaintegrator.exception.sendingVacationToOptimaFailure.errorMessage");
                throw plusOptimaIntegratorException;
            }
        });
    }

    /**
     * The attachment is sent to PodlaczDokumentDoRejestruVAT as JSON, so any file content inside
     * AttachmentDto goes in whatever form Jackson gives that field.
     */
    public void sendAttachmentToOptima(AttachmentDto attachment) throws PlusOptimaIntegratorException {
        doInPluginContextClassLoader(() -> {
            try {
                String json = mapper.writeValueAsString(attachment);
                Object[] res = this.client.invoke("PodlaczDokumentDoRejestruVAT", new Object[]{json});
                if (res.length <= 0 || ((String) res[0]).compareToIgnoreCase("OK") != 0) {
                    throw new Exception("Error in sendAttachmentToOptima : " + res[0]);
                }
                log.debug("The attachment was successfully sent to CDN Optima system");
            } catch (Exception e) {
                String message = "An error occured while trying to send attachment to CDN Optima system";
                PlusOptimaIntegratorException plusOptimaIntegratorException = new PlusOptimaIntegratorException(message, e);
                plusOptimaIntegratorException.setTranslatorKey("plusoptimaintegrator.exception.sendingAttachmentToOptimaFailure.errorMessage");
                throw plusOptimaIntegratorException;
            }
        });
    }

    /**
     * Runs the action with the plugin's class loader as context loader and always restores the
     * previous one. Any PlusOptimaIntegratorException the action throws passes through unchanged.
     */
    private void doInPluginContextClassLoader(OptimaRunnable runnable) throws PlusOptimaIntegratorException {
        ClassLoader previousContextClassLoader = Thread.currentThread().getContextClassLoader();
        try {
            Thread.currentThread().setContextClassLoader(getClass().getClassLoader());
            runnable.run();
        } finally {
            Thread.currentThread().setContextClassLoader(previousContextClassLoader);
        }
    }

    /**
     * A Runnable-like interface that may throw the plugin's checked exception, which plain
     * Runnable cannot do.
     */
    private interface OptimaRunnable {
        void run() throws PlusOptimaIntegratorException;
    }
}
