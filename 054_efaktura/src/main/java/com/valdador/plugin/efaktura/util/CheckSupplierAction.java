/*
 * Splits received mail messages into supported and unsupported lists by checking whether a
 * sender-side address is accepted for the monitored mailbox. filterBySupplierEmail reads the
 * checkSupplier option and either passes every message through as supported or delegates to
 * filtering. filtering picks addresses per message via getAddresses, normalises each through
 * PlusEFakturaTools and asks TemplateService through executeCheckSupplierQuery. Exceptions are
 * logged and absorbed at every level rather than thrown to the caller.
 */
package com.valdador.plugin.efaktura.util;

import com.valdador.plugin.efaktura.configuration.EfakturaSpringContext;
import com.valdador.plugin.efaktura.service.template.TemplateService;

import jakarta.mail.Address;
import jakarta.mail.Message;
import jakarta.mail.MessagingException;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;

/**
 * Klasa filtrująca odebrane wiadomości po adresach e-mail dostawców
 */
public class CheckSupplierAction {

    /**
     * Logger
     */
    public static Logger log = Logger.getLogger(CheckSupplierAction.class);

    /**
     * Logger klienta
     */
    public static Logger clientLog = Logger.getLogger("PlusEFakturaClientLog");

    /**
     * Filtrowanie listy odebranych wiadomości po adresie dostawcy (adresie e-mail nadawcy)
     *
     * @param sEmail adres e-mail monitorowanej skrzynki
     * @param messages odebrane wiadomości
     * @param additionalOptions opcjonalne parametry
     * @return odfiltrowane wiadomości
     */
    public static FilteredMessages filterBySupplierEmail(String sEmail, List<Message> messages, AdditionalOptions additionalOptions) {
        log.trace("************ filterBySupplierEmail(sEmail=" + sEmail + ", messages, AdditionalOptions) ************");
        FilteredMessages result = new FilteredMessages();
        try {
            // A null or empty message list leaves the freshly created result untouched, with
            // neither list set.
            if (CollectionUtils.isNotEmpty(messages)) {
                String sCheckSupplier = additionalOptions.getCheckSupplier();

                // Filtering is on only when the option equals TRUE in any letter case; null, blank
                // or any other value marks every message supported.
                if (StringUtils.isNotBlank(sCheckSupplier) && sCheckSupplier.equalsIgnoreCase("TRUE")) {
                    log.info("Filtrowanie odebranych wiadomosci po adresie email dostawcy. Ilosc wiadomosci przed filtrowaniem: " + messages.size());
                    clientLog.info("Filtrowanie odebranych wiadomosci po adresie email dostawcy. Ilosc wiadomosci przed filtrowaniem: " + messages.size());
                    log.info("Laczenie sie z wewnetrzna baza danych w celu filtracji wiadomosci");

                    result = filtering(sEmail, messages, additionalOptions);
                }
                else {
                    // Only the supported list is set on this path; the unsupported list is left as
                    // FilteredMessages initialises it.
                    result.setSupported(messages);
                }
            }
        }
        catch (Exception exception) {
            // Any failure here, such as null options, returns the result as built so far, which is
            // the empty one if the failure came before assignment.
            log.error(exception.getMessage(), exception);
        }
        return result;
    }

    /**
     * Sprawdzanie adresu e-mail dostawcy
     *
     * @param sSupplierEmail weryfikowany adres email dostawcy
     * @param sEmail adres e-mail monitorowanej skrzynki EFaktur
     * @return {@code true} - adres e-mail wspierany
     */
    private static boolean executeCheckSupplierQuery(String sSupplierEmail, String sEmail) {
        log.trace("************ executeCheckSupplierQuery(sSupplierEmail=" + sSupplierEmail + ", sEmail=" + sEmail + ") ************");
        boolean bResult = false;
        try {
            log.info("Weryfikacja adresu e-mail dostawcy. Skrzynka monitorowana: " + sEmail + ", adres dostawcy: " + sSupplierEmail);

            // The service is fetched from the Spring context on each call; if the lookup or query
            // throws, the catch below yields false, so the address counts as not accepted.
            TemplateService templateService = EfakturaSpringContext.getBean(TemplateService.class);
            bResult = templateService.isSupplierSupported(sSupplierEmail, sEmail);
        }
        catch (Exception exception) {
            log.error(exception.getMessage(), exception);
        }
        return bResult;
    }

    /**
     * Filtrowanie wiadomości
     * (czy adres e-mail dostawcy jest w bazie danych)
     *
     * @param sEmail skrzynka EFaktur, która jest przetwarzana
     * @param messages wiadomości
     * @return wiadomości przetworzone
     */
    private static FilteredMessages filtering(String sEmail, List<Message> messages, AdditionalOptions additionalOptions) {
        log.trace("************ filtering(sEmail=" + sEmail + ", messages) ************");
        FilteredMessages result = new FilteredMessages();
        List<Message> listOfAcceptedMessages = new ArrayList<>();
        List<Message> listOfUnsupportedMessages = new ArrayList<>();
        log.info("Filtrowanie wiadomosci");

        // Each message has its own try block, so one bad message does not stop the others from
        // being classified.
        for (Message message : messages) {
            try {
                boolean supplierFound = false;

                Address[] addresses = getAddresses(message, additionalOptions);
                if (addresses == null || addresses.length == 0) {
                    log.info("Nie udalo sie uzyskac adresu e-mail dostawcy");
                    listOfUnsupportedMessages.add(message);
                }
                else {
                    for(Address address : addresses) {
                        if(address == null) {
                            log.info("Pusty adres e-mail dostawcy");
                            listOfUnsupportedMessages.add(message);
                        }
                        else {
                            // The Address text may carry an encoded display name; it is decoded
                            // first and then reduced to the bare address, with null meaning
                            // nothing usable was found.
                            String supplierEmail = address.toString();

                            supplierEmail = PlusEFakturaTools.decodeText(supplierEmail, false, true);

                            supplierEmail = PlusEFakturaTools.getAddressFromString(supplierEmail);

                            if (supplierEmail == null) {
                                log.info("Pusty adres e-mail dostawcy");
                                listOfUnsupportedMessages.add(message);
                            }
                            else {
                                // Addresses are queried one by one in header order until one is
                                // accepted.
                                supplierFound = executeCheckSupplierQuery(supplierEmail, sEmail);
                                if (supplierFound) {
                                    log.info("Akceptowany adres e-mail dostawcy. Skrzynka monitorowana: " + sEmail + ", adres dostawcy: " + supplierEmail);
                                    listOfAcceptedMessages.add(message);
                                    // Stopping at the first accepted address puts the message in
                                    // the accepted list once, even if later addresses would also
                                    // match.
                                    break;
                                }
                                else {
                                    log.info("Nieakceptowany adres e-mail dostawcy. Skrzynka monitorowana: " + sEmail + ", adres dostawcy: " + supplierEmail);
                                }
                            }
                        }
                    }

                    // Reaching here with false means no address was accepted, including when every
                    // entry was null or unparsable.
                    if (!supplierFound) {
                        listOfUnsupportedMessages.add(message);
                    }
                }
            }
            catch (Exception exception) {
                log.error(exception.getMessage(), exception);
                // A message whose headers cannot be read is kept as unsupported instead of being
                // dropped.
                listOfUnsupportedMessages.add(message);
            }
        }
        result.setSupported(listOfAcceptedMessages);
        result.setUnsupported(listOfUnsupportedMessages);
        return result;
    }

    /**
     * Pobieranie adresow e-mail
     *
     * @param message wiadomość
     * @return pobrane adresy
     */
    private static Address[] getAddresses(Message message, AdditionalOptions additionalOptions) throws MessagingException {
        // Forwarding detection takes precedence: with both options TRUE, the forwarding lookup is
        // used and the TO swap is ignored.
        if(StringUtils.equalsIgnoreCase(additionalOptions.getDetectForwarding(), "TRUE")) {
            return PlusEFakturaTools.getFromWithForwardingDetection(message);
        }
        else if(StringUtils.equalsIgnoreCase(additionalOptions.getSwapEmailsForTemplateRetrieval(), "TRUE")) {
            // With the swap option the check runs against the TO recipients instead of the sender;
            // a message without TO recipients yields null, which filtering treats as no address.
            return message.getRecipients(Message.RecipientType.TO);
        }
        else {
            return message.getFrom();
        }
    }
}
