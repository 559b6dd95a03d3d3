/*
 * Finds which handled mailbox a received mail was sent to and adds it as an index entry for the
 * archived file. setMoreIndexesForFile gets the address from getRecipientEmailAdress, which
 * gathers the TO, CC and BCC recipients, reduces each to a lowercase bare address and matches them
 * against a fixed list of mailboxes. It then looks up the index named "Adres e-mail skrzynki" in
 * two document classes through the archive services and adds one "indexId;address" string per
 * class to the caller's set. The helpers are static and keep no state apart from the shared
 * logger.
 */
package com.valdador.plugin.client.procesreklamacji.plusefaktura;

import com.valdador.pwfl.archive.DocumentClass;
import com.valdador.pwfl.archive.DocumentClassIndex;
import com.valdador.pwfl.archive.DocumentClassIndexFinder;
import com.valdador.pwfl.archive.DocumentClassService;
import com.valdador.pwfl.util.FinderFactory;
import com.valdador.pwfl.util.ServiceFactory;

import jakarta.mail.Address;
import jakarta.mail.Message;
import jakarta.mail.MessagingException;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.ArrayUtils;
import org.apache.log4j.Logger;

public class DocumentAddingHandler {

    public static Logger log = org.apache.log4j.Logger.getLogger(DocumentAddingHandler.class);

    private static final String DOC_CLASS_NAME = "Dokumenty reklamacji";
    private static final String DOC_CLASS_NAME_EML = "Dokumenty reklamacji EML";

    public String analyzeMailContent(Message message, Set<String> indexes, File file) throws MessagingException{
        return null;
    }


    /**
     * The list is rebuilt on each call from two literals in fixed order, and that order decides
     * which mailbox wins when a mail is addressed to both.
     */
    private static List<String> getEmailAdresses() { // Stale adresy obslugiwanych skrzynek

        String adresSkrzynki1 = "skrzynka1@firma.example";
        String adresSkrzynki2 = "skrzynka2@firma-stal.example";
        List<String> listOfEmailAdresses = new ArrayList<>();
        listOfEmailAdresses.add(adresSkrzynki1);
        listOfEmailAdresses.add(adresSkrzynki2);
        return listOfEmailAdresses;
    }




    /**
     * Mutates the caller's set in place and returns that same set, so the set passed in must be
     * modifiable.
     */
    public Set<String> setMoreIndexesForFile (Message message, Set<String> setOfIndexesForInvoice, File file) throws MessagingException{

        log.debug("Rozpoczynam dzialanie handlera 'setMoreIndexesForFile' w module PlusEfaktura - Proces reklamacji");
        String adresSkrzynki = getRecipientEmailAdress(message);
        log.debug("Adres skrzynki email: " + adresSkrzynki);
        DocumentClassIndex documentClassIndex = getIndexByNameInDocClassId(DOC_CLASS_NAME, "Adres e-mail skrzynki");
        // The id stays 0 when the document class or its index is not found, giving an entry like
        // "0;address".
        long indexId = 0;
        if (documentClassIndex != null) {
            indexId = documentClassIndex.getId();
        }
        // The address part is an empty string when no handled mailbox is among the recipients,
        // giving an entry such as "15;".
        setOfIndexesForInvoice.add(indexId +";" + adresSkrzynki);


        DocumentClassIndex documentClassIndexEML = getIndexByNameInDocClassId(DOC_CLASS_NAME_EML, "Adres e-mail skrzynki");
        indexId = 0;
        if (documentClassIndexEML != null) {
            indexId = documentClassIndexEML.getId();
        }
        // Because the target is a Set, the add leaves it unchanged when both lookups give the same
        // id (for example 0 and 0).
        setOfIndexesForInvoice.add(indexId +";" + adresSkrzynki +"");

        return setOfIndexesForInvoice;
    }



    /**
     * Returns null when the class name is unknown or the class has no index with exactly this
     * name.
     */
    private static DocumentClassIndex getIndexByNameInDocClassId (String docClassName, String indexName){

        DocumentClassService documentClassService = ServiceFactory.getDocumentClassService();
        DocumentClass documentClass = documentClassService.getDocumentClass(docClassName, new String[0]);
        DocumentClassIndexFinder documentClassIndexFinder = FinderFactory.getDocumentClassIndexFinder();
        DocumentClassIndex returnIndex = null;
        if (documentClass!= null) {
            Long docClassId = documentClass.getId();

            log.debug("docClassId=" + docClassId);

            log.debug("Pobieranie indeksów klasy dokumentów.");
            List<DocumentClassIndex> indexes = documentClassIndexFinder.findByDocumentClass(docClassId);
            Iterator iterator = indexes.iterator();


            while (iterator.hasNext()) {
                DocumentClassIndex index = (DocumentClassIndex) iterator.next();
                // compareTo equal to 0 means exact, case-sensitive equality; the first match in
                // the finder's order is kept and the loop stops.
                if (index.getName().compareTo(indexName) == 0) {

                    returnIndex = index;
                    break;
                }
            }
        }
        return returnIndex;
    }

    /***
     *
     * @param message
     * @return zwraca pierwszy z odbiorcow maila ktory jest rowny adresowi z bazy
     */

    private static String getRecipientEmailAdress(Message message) {

        // Stays empty when no handled mailbox matches or when an exception is caught below.
        String recipientAddress = "";
        try {
            log.debug("Pobieram odbiorcow z message");

            Address[] recipients = message.getRecipients(Message.RecipientType.TO);
            if (recipients != null) {
                log.debug("Pobralem : " + recipients.length + " odbiorców wiadomosci");
            } else {
                log.debug("Pobralem : 0 odbiorców wiadomosci");
            }

            // Bierzemy maila z CC i dodajemy do tablicy adresów
            Address[] recipientsCC = message.getRecipients(Message.RecipientType.CC);
            if (recipientsCC != null) {
                if (recipientsCC.length > 0) {
                    // With a null TO array, ArrayUtils.addAll returns a copy of the CC array, so
                    // CC-only mail still yields recipients.
                    recipients = (Address[]) ArrayUtils.addAll(recipients, recipientsCC);
                }
                log.debug("Pobralem : " + recipientsCC.length + " odbiorców w kopii wiadomosci");
            } else {
                log.debug("recipientsCC is null");
            }

            // Bierzemy maila z BCC i dodajemy do tablicy adresów
            Address[] recipientsBCC = message.getRecipients(Message.RecipientType.BCC);
            if (recipientsBCC != null) {
                if (recipientsBCC.length > 0) {
                    recipients = (Address[]) ArrayUtils.addAll(recipients, recipientsBCC);
                }
                log.debug("Pobralem : " + recipientsBCC.length + " odbiorców w kopii ukrytej wiadomosci");
            } else {
                log.debug("recipientsBCC is null");
            }

            List<String> listOfRecipientsAdresses = getListOfRecipientsFromAdressesArray(recipients);
            log.debug("listOfRecipientsAdresses: " + listOfRecipientsAdresses.toString());

            List<String> listOfEmailAdressesFromDB = getEmailAdresses();
            log.debug("listOfEmailAdressesFromDB: " + listOfEmailAdressesFromDB.toString());

            logInformationAboutEmailAdresses(listOfRecipientsAdresses, listOfEmailAdressesFromDB);

            // Taking this empty branch leaves the result as the empty string.
            if(!CollectionUtils.containsAny(listOfEmailAdressesFromDB,listOfRecipientsAdresses)){
                // Nie znalazlem w zadej wiadomosci adresu ktory chce oddelegowac do stworzenia procesu wiec pozostawiam pole adresu w procesie puste
            }
            else{

                // Walks the fixed list rather than the recipients, so priority follows the fixed
                // list: recipients [second, first] with fixed list [first, second] return first.
                for( String currentEmailAdressFromDB :  listOfEmailAdressesFromDB) {
                    if (listOfRecipientsAdresses.contains(currentEmailAdressFromDB.toLowerCase())) {
                        // Recipients were lowercased when parsed, so this finds the entry for the
                        // lowercase literals in getEmailAdresses and the value returned equals
                        // that literal.
                        int indexOfProperAdress = listOfRecipientsAdresses.indexOf(currentEmailAdressFromDB);
                        recipientAddress = listOfRecipientsAdresses.get(indexOfProperAdress); // Bierzemy pierwszy adres z listy do przypisania do pola
                        log.debug("Adres: " + recipientAddress.toString());

                        return recipientAddress;
                    }
                }
            }



        } catch (Exception e) {
            // Any exception raised while collecting or parsing recipients is logged here and the
            // method falls through to return the empty string.
            log.error(e.getMessage(), e);
        }
        return recipientAddress;
    }

    private static List<String> getListOfRecipientsFromAdressesArray(Address[] recipients){

        List<String> listOfRecipientsAdresses = new ArrayList<>();
        String currentRecipientString;
        for (int i = 0; i < recipients.length; i++) {
            currentRecipientString = recipients[i].toString();
            // Strips quotes, backslashes and angle brackets so a display name with the address in
            // brackets leaves the bare address inside plain text.
            String recipient_temp=currentRecipientString.replaceAll("['\"\\\\<>]",""); //gdy dostalem format w <>, np. nazwa<adres>
            currentRecipientString = recipient_temp;

            // Needs a local part, "@", a first domain label, then a dot and more characters, so an
            // address without a dot in its domain is not matched.
            Matcher m = Pattern.compile("[a-zA-Z0-9_.+-]+@[a-zA-Z0-9-]+\\.[a-zA-Z0-9-.]+")
                    .matcher(currentRecipientString.toString());
            // The result of find is ignored; when nothing matches, group throws
            // IllegalStateException, which reaches the catch in getRecipientEmailAdress.
            m.find();
            String recipientAddress = m.group();
            // Lowercasing makes the later comparison with the fixed mailbox list case-insensitive
            // on the recipient side.
            recipientAddress=recipientAddress.toLowerCase();

            listOfRecipientsAdresses.add(recipientAddress);
        }
        return listOfRecipientsAdresses;
    }

    /**
     * Only writes debug output, each list joined with a space after every element, and has no
     * effect on the chosen address.
     */
    private static void logInformationAboutEmailAdresses(List<String> listOfRecipientsAdresses, List<String> listOfEmailAdressesFromDB){

        StringBuilder slistOfRecipientsAdresses = new StringBuilder();
        for (String s : listOfRecipientsAdresses) {
            slistOfRecipientsAdresses.append(s + " ");
        }
        StringBuilder slistOfEmailAdressesFromDB = new StringBuilder();
        for (String s : listOfEmailAdressesFromDB) {
            slistOfEmailAdressesFromDB.append(s + " ");
        }
        log.debug("Lista odbiorcow pobrana z obiektu wiadomosci : " + slistOfRecipientsAdresses.toString());
        log.debug("Lista adresow email pobrana z bazy danych : " + slistOfEmailAdressesFromDB.toString());
    }


}
