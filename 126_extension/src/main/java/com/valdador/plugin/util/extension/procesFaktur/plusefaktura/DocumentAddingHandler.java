/*
 * Works as a mail-import handler for an invoice process. It receives an incoming message and the
 * set of index entries already prepared for its attached file, and adds one entry naming the
 * company the invoice belongs to. The company comes from the recipient mailbox.
 * getRecipientEmailAdress merges the To, CC and BCC recipients, loads the configured mailbox
 * addresses from a database table, and returns the first configured address found among the
 * recipients, or an empty string. That address is compared with fixed mailbox addresses of the
 * second company; any other address keeps the default company. The company entry is added only
 * when the set's first entry refers to an index of the DOC_CLASS_NAME class.
 */
package com.valdador.plugin.util.extension.procesFaktur.plusefaktura;

import com.valdador.pwfl.archive.DocumentClassIndex;
import com.valdador.pwfl.search.sql.SQLBuilder;
import com.valdador.pwfl.search.sql.SQLFinder;
import com.valdador.pwfl.util.FinderFactory;

import jakarta.mail.Address;
import jakarta.mail.Message;
import jakarta.mail.MessagingException;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.ArrayUtils;
import org.apache.log4j.Logger;
import org.hibernate.type.StandardBasicTypes;

public class DocumentAddingHandler {
    public static Logger log = Logger.getLogger(DocumentAddingHandler.class);


    //================================== Handlers =====================================================

    private static final String DOC_CLASS_NAME = "Dokumenty";

    public String analyzeMailContent (Message message, Set<String> indexes, File file) throws MessagingException {
        return null;
    }

    /**
     * Each entry in the set has the form "indexId;value". The method adds to the set it was given
     * and returns that same set. Example: the first entry is "12;x" and index 12 belongs to the
     * class. If the class's "Spółka" index has id 7, the entry "7;" followed by the company value
     * is added.
     */
    public Set<String> setMoreIndexesForFile (Message message, Set<String> setOfIndexesForInvoice, File file) throws MessagingException {
        log.debug("Rozpoczynam dzialanie handlera 'setMoreIndexesForFile' w module PlusEfaktura - Proces faktur");

        /*INICJALIZACJA ZMIENNYCH*/
        String spolka = "CompanyA";


        /*----ETAP1: OKREŚLENIE SPÓŁKI-----*/

        /*Pobieramy adres na który przyszedl mail (czyli na który wyslana byla faktura)*/
        String recipientEmailAdress = getRecipientEmailAdress(message);

        log.debug("Adres skrzynki email: " + recipientEmailAdress);

        /*Na podstawie adresu, na który wysłana została faktura okreslamy spółkę.
         * Dla skrzynek drugiej spółki ustawiana jest ta spółka, w innym przypadku spółka domyślna
         * */
        if (recipientEmailAdress.compareTo("FakturyVat@company-b.example")==0 || recipientEmailAdress.toLowerCase().compareTo("fakturyvat@company-b.example")==0 || recipientEmailAdress.toLowerCase().compareTo("fv@company-b.example")==0 ){
            spolka="CompanyB";
        }

        log.debug("Spółka: " + spolka);

        if (setOfIndexesForInvoice.size() > 0){
            log.debug("Ilość indeksów większa od zera = " + setOfIndexesForInvoice.size());

            String firstIndexId = "";

            // Which entry comes first depends on the iteration order of the Set implementation the
            // caller passes in.
            Iterator<String> it = setOfIndexesForInvoice.iterator();

            if (it.hasNext()) {

                String index = it.next();

                log.debug("Indeks nr 1: " + index);

                // Takes the text before the first ';'. An entry with no ';' yields the whole
                // string.
                firstIndexId = index.split(";")[0];
            }


            log.debug("Indeks id: " + firstIndexId );

            // The id is empty only when the first entry is empty or starts with ';'. In that case
            // nothing is added.
            if (firstIndexId.compareTo("") != 0){
                log.debug("firstIndexId nie jest pusty");

                // A null result means the id is not an index of DOC_CLASS_NAME. A non-numeric id
                // throws from the lookup, and this method does not catch it.
                DocumentClassIndex firstIndexTable = ClientTools.getIndexByIdInDocClass(DOC_CLASS_NAME, firstIndexId);

                if (firstIndexTable != null){
                    log.debug("Indeks należy do klasy dokumentów: " + DOC_CLASS_NAME);


                    /*Pobieram indeks Spółka*/
                    DocumentClassIndex indexTable = ClientTools.getIndexByNameInDocClass(DOC_CLASS_NAME, "Spółka");


                    // -1 is a sentinel. It stays in place when the class has no index named
                    // "Spółka", so no entry is added.
                    long indexId = -1;
                    if (indexTable != null){
                        indexId = indexTable.getId();
                    }

                    if (indexId >= 0){
                        log.debug("Dodanie indexu spółka: " + indexId + ";"+spolka);
                        // Because this is a Set, an identical entry is not duplicated. An entry
                        // for the same index with a different value would sit alongside it.
                        setOfIndexesForInvoice.add(indexId + ";"+spolka);
                    }

                }else{
                    log.debug("Indeks nie należy do klasy dokumentów: " + DOC_CLASS_NAME);
                }

            }


        }



        return setOfIndexesForInvoice;
    }

    /**
     * Any exception raised while reading recipients or querying the database is logged, and the
     * method then returns the empty string.
     */
    private static String getRecipientEmailAdress(Message message){
        String recipientAddress="";

        try{
            log.debug("Pobieram odbiorcow z message");
            // getRecipients returns null when the message has no addresses of that type, which is
            // why each of the three results is checked for null.
            Address[] recipients = message.getRecipients(Message.RecipientType.TO);
            if (recipients!=null){
                log.debug("Pobralem : "+recipients.length+" odbiorców wiadomosci");
            }else{
                log.debug("Pobralem : 0"+" odbiorców wiadomosci");
            }

            /*Pobieram dodatkowo odbiorcow w kopii i kopii niejawnej*/
            Address[] recipientsCC = message.getRecipients(Message.RecipientType.CC);
            if (recipientsCC!=null){
                if (recipientsCC.length>0){
                    // ArrayUtils.addAll returns a new array. When the first array is null it
                    // returns a copy of the second, so CC addresses are kept even if there are no
                    // To recipients.
                    recipients = (Address[]) ArrayUtils.addAll(recipients, recipientsCC);
                }

                log.debug("Pobralem : "+recipientsCC.length+" odbiorców w kopii wiadomosci");
            }else{
                log.debug("recipientsCC is null");
            }

            Address[] recipientsBCC = message.getRecipients(Message.RecipientType.BCC);
            if (recipientsBCC!=null){
                if (recipientsBCC.length>0){
                    recipients = (Address[]) ArrayUtils.addAll(recipients, recipientsBCC);
                }
                log.debug("Pobralem : "+recipientsBCC.length+" odbiorców w kopii ukrytej wiadomosci");
            }else{
                log.debug("recipientsBCC is null");
            }


            List<String> listOfRecipientsAdresses = getListOfRecipientsFromAdressesArray(recipients);
            List<String> listOfEmailAdressesFromDB = getEmailAdressesFromDB();

            logInformationAboutEmailAdresses(listOfRecipientsAdresses, listOfEmailAdressesFromDB);


            // containsAny is only a quick test for any overlap. The loop then walks the database
            // list in row order, so when several configured mailboxes are addressed, the first row
            // found wins.
            if (CollectionUtils.containsAny(listOfEmailAdressesFromDB, listOfRecipientsAdresses)){

                for (String currentEmailAdressFromDB : listOfEmailAdressesFromDB) {
                    if (listOfRecipientsAdresses.contains(currentEmailAdressFromDB.toLowerCase())){
                        int indexOfProperAdress = listOfRecipientsAdresses.indexOf(currentEmailAdressFromDB.toLowerCase());

                        recipientAddress = listOfRecipientsAdresses.get(indexOfProperAdress);
                        break;
                    }
                }

            }

        }catch(Exception e){
            log.error(e.getMessage(), e);
        }

        return recipientAddress;
    }

    private static List<String> getListOfRecipientsFromAdressesArray(Address[] recipients) {
        List<String> listOfRecipientsAdresses = new ArrayList<>();

        for (int i=0; i<recipients.length; i++ ){
            String currentRecipientString = recipients[i].toString();

            String recipient_temp = currentRecipientString.replaceAll("['\"\\\\<>]", "");
            currentRecipientString = recipient_temp;

            // Pattern to match email addresses
            Matcher m = Pattern.compile("[a-zA-Z0-9_.+-]+@[a-zA-Z0-9-]+\\.[a-zA-Z0-9-.]+").matcher(currentRecipientString.toString());
            if (!m.find()) {
                continue;
            }
            String recipientAddress = m.group();

            recipientAddress=recipientAddress.toLowerCase();

            listOfRecipientsAdresses.add(recipientAddress);
        }

        return listOfRecipientsAdresses;
    }

    /**
     * Reads every row of the mailbox configuration table and keeps the non-null values of its
     * address column as strings. An empty table gives an empty list and a warning, which makes the
     * recipient lookup return the empty string.
     */
    private static List<String> getEmailAdressesFromDB() {
        String[] columns = new String[]{ "adres_skrzynki_email"};

        List<String> listOfEmailAdresses = new ArrayList<>();

        SQLFinder sqlFinder = FinderFactory.getSQLFinder();

        SQLBuilder builder = new SQLBuilder();
        builder.setQuery("select * from pm_cust_tim_konf_skrzynki_efaktury");
        builder.addScalar("adres_skrzynki_email", StandardBasicTypes.STRING);

        List<Map<String, Object>> listOfRecords = sqlFinder.find(builder);

        if(listOfRecords.size() > 0) {
            log.debug("Zapytanie zwróciło " + listOfRecords.size() + " elementów.");

            for(Map<String, Object> record : listOfRecords) {
                if (record.get(columns[0])!=null)
                    listOfEmailAdresses.add(record.get(columns[0]).toString());
            }
        } else {
            log.warn("Brak rekordów w tabeli: pm_cust_tim_konf_skrzynki_efaktury w zewnętrznej bazie danych.");
        }

        return listOfEmailAdresses;
    }

    /**
     * Writes both lists, space-separated, at debug level only. It does not affect which address is
     * chosen.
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

        log.debug("Lista odbiorcow pobrana z obiektu wiadomosci : "+slistOfRecipientsAdresses.toString());
        log.debug("Lista adresow email pobrana z bazy danych : "+slistOfEmailAdressesFromDB.toString());
    }
}
