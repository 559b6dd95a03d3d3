/*
 * Adds a company index entry to the set of "id;value" index strings collected for an incoming
 * invoice mail. The message's TO, CC and BCC addresses are reduced to lower-case bare addresses
 * and matched against mailbox addresses read from one table. The matched address is then looked up
 * case-insensitively in a second table to get the company name, which defaults to "TIM". The entry
 * is added only when the set's first entry names an index of the "Dokumenty" document class and
 * that class also has an index named "Spółka".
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

/**
 * The only state is the static logger, so instances can be shared and calls made in any order.
 */
public class DocumentAddingHandler {
	
	/**
	 * Logger
	 */
	public static Logger log = Logger.getLogger(DocumentAddingHandler.class);
	
	/**
	 * Nazwa klasy dokumentów
	 */
	private static final String DOC_CLASS_NAME = "Dokumenty";
	
	/**
	 * Metoda - miejsce na implementację metody analizującej treść wiadomości email.
	 * @param message - obiekt wiadomości
	 * @param setOfIndexesForInvoice - zbiór indeksów
	 * @return wartość domyślna
	 * @throws MessagingException 
	 */
	public String analyzeMailContent(Message message, Set<String> setOfIndexesForInvoice, File invoicesFile) throws MessagingException {
		// TODO - implementacja metody
		
		return null;
	}
	
	/**
	 * Dodawanie indeksów do dokumentów i faktur.
	 * 
	 * Metoda dodająca do dokumentów oraz faktur indeks spółka i jego wartość w zależności od tego 
	 * na który adres mailowy przyszła wiadomość
	 *  
	 * @param message - wiadomość mailowa
	 * @param setOfIndexesForInvoice - ustawione wartości indeksów
	 * @return listę ustawionych indeksów
	 * @throws MessagingException 
	 */
	public Set<String> setMoreIndexesForFile(Message message, Set<String> setOfIndexesForInvoice, File file) throws MessagingException {
		
		log.debug("Rozpoczynam dzialanie handlera 'setMoreIndexesForFile' w module "
				+ "PlusEfaktura - Proces faktur");
		
		/* 
		 * Pobieranie adresów odbiorcow, wybranie adresu odbiorcy oraz 
		 * dopasowanie do niego nazwy spolki z bazy danych
		 */
		String recipientEmailAdress = getRecipientEmailAdress(message);
		log.debug("Adres skrzynki email: " + recipientEmailAdress);
		// An empty address from the recipient lookup still reaches the company query; with no
		// matching row the company stays "TIM".
		String spolka = getCompanyByEmail(recipientEmailAdress);
		log.debug("Spółka: " + spolka);
		
		// Sprawdzenie czy ilosc ustawionych indeksów jest wieksza od zera
		if (setOfIndexesForInvoice.size() > 0) {
			
			log.debug("Ilość indeksów większa od zera = " + setOfIndexesForInvoice.size());
			
			// Only the first element in the given set's own iteration order is inspected, which
			// for a hash-based set is not insertion order.
			String firstIndexId = "";

			// Pobranie identyfikatora pierwszego indeksu
			Iterator<String> it = setOfIndexesForInvoice.iterator();
			if (it.hasNext()) {
				String index = it.next();
				log.debug("Indeks nr 1: " + index);
				// Entries have the form "id;value", so "15;ABC" yields "15", a string without a
				// semicolon yields itself, and ";ABC" yields "", which the next check treats as no
				// id.
				firstIndexId = index.split(";")[0];
			}
			
			log.debug("Indeks id: " + firstIndexId);
			
			// Sprawdzenie czy identyfikator indeksu nie jest pusty
			if (firstIndexId.compareTo("") != 0) {
				
				log.debug("firstIndexId nie jest pusty");
				
				// Pobranie pierwszego indeksu z klasy dokumentów
				DocumentClassIndex firstIndexTable = ClientTools.getIndexByIdInDocClass(DOC_CLASS_NAME, 
																							 firstIndexId);
				// Sprawdzenie czy indeks należy do klasy dokumentów
				if(firstIndexTable != null) {

					log.debug("Indeks należy do klasy dokumentów: " + DOC_CLASS_NAME);
					
					// The first entry only gates this step by proving the set belongs to this
					// document class; the Spółka index is then looked up by name in the same
					// class.
					DocumentClassIndex indexTable = ClientTools.getIndexByNameInDocClass(DOC_CLASS_NAME, 
																							   "Spółka");
					
					// Pobranie identyfikatora indeksu Spółka
					long indexId = -1;
					// The -1 sentinel remains when the lookup returns null, and the check below
					// then adds nothing.
					if (indexTable != null) indexId = indexTable.getId();
					
					// Dodanie indeksu Spółka do dokumentów
					if(indexId >= 0) {
						log.debug("Dodanie indexu spółka: " + indexId + ";" + spolka);
						// The caller's set is changed in place and returned; an identical
						// "id;company" string already present is not added twice.
						setOfIndexesForInvoice.add(indexId + ";" + spolka);
					}
					
				}else log.debug("Indeks nie należy do klasy dokumentów: " + DOC_CLASS_NAME);
				
				
			}
			
		}	
		
		return setOfIndexesForInvoice;
	}

	
	/**
	 * Returns the first database mailbox, in database order, that is among the recipients, or ""
	 * when none matches or any exception is thrown, since exceptions are logged and swallowed.
	 */
	private static String getRecipientEmailAdress(Message message){
		String recipientAddress = "";
		try{
			log.debug("Pobieram odbiorcow z message");
			Address[] recipients = message.getRecipients(Message.RecipientType.TO);
			if(recipients!=null){
				log.debug("Pobralem : "+ recipients.length + " odbiorców wiadomosci");
			}else{
				log.debug("Pobralem : 0 odbiorców wiadomosci");
			}
				
			Address[] recipientsCC = message.getRecipients(Message.RecipientType.CC);
			if(recipientsCC!=null ){
				if(recipientsCC.length>0)
					recipients = (Address[])ArrayUtils.addAll(recipients, recipientsCC);
				log.debug("Pobralem : "+ recipientsCC.length + " odbiorców w kopii wiadomosci");
			}else{
				log.debug("recipientsCC is null");
			}
				
			Address[] recipientsBCC = message.getRecipients(Message.RecipientType.BCC);
			if(recipientsBCC!=null){
				if(recipientsBCC.length>0)
					recipients = (Address[])ArrayUtils.addAll(recipients, recipientsBCC);
				log.debug("Pobralem : "+ recipientsBCC.length + " odbiorców w kopii ukrytej wiadomosci");
			}else{
				log.debug("recipientsBCC is null");
			}
				
			List<String> listOfRecipientsAdresses = getListOfRecipientsFromAdressesArray(recipients);
			List<String> listOfEmailAdressesFromDB = getEmailAdressesFromDB();
			
			logInformationAboutEmailAdresses(listOfRecipientsAdresses, listOfEmailAdressesFromDB);
			
			// The loop walks the database list, so if several recipients are configured mailboxes
			// the one listed first in the database wins; recipients are already lower-case, so
			// only the database side is lowered for the comparison.
			if( CollectionUtils.containsAny(listOfEmailAdressesFromDB, listOfRecipientsAdresses) ){
				for(String currentEmailAdressFromDB : listOfEmailAdressesFromDB){
					if(listOfRecipientsAdresses.contains(currentEmailAdressFromDB.toLowerCase() )){
						int indexOfProperAdress = listOfRecipientsAdresses.indexOf(currentEmailAdressFromDB.toLowerCase());
						recipientAddress = listOfRecipientsAdresses.get(indexOfProperAdress);
						break;
					}
				}
			}
		}
		catch( Exception e){
			log.error( e.getMessage(), e);
		}
		
		return recipientAddress;
	}
	
	private static List<String> getListOfRecipientsFromAdressesArray( Address[] recipients){
		List<String> listOfRecipientsAdresses = new ArrayList<String>();
		for(int i = 0; i < recipients.length; i++){
			String currentRecipientString = recipients[i].toString();
			String recipient_temp = currentRecipientString.replaceAll( "['\"\\\\<>]", "" ); //Usunięcie znaków ' \" \\ < >
			currentRecipientString = recipient_temp;
			
			Matcher m = Pattern.compile("[a-zA-Z0-9_.+-]+@[a-zA-Z0-9-]+\\.[a-zA-Z0-9-.]+").matcher(currentRecipientString.toString());
			if (!m.find()) {
				continue;
			}
			String recipientAddress = m.group();
			recipientAddress = recipientAddress.toLowerCase();
			listOfRecipientsAdresses.add(recipientAddress);
		}
		return listOfRecipientsAdresses;
	}
	
	/**
	 * Reads every configured mailbox address; rows whose column is null are skipped and values are
	 * kept exactly as stored.
	 */
	private static List<String> getEmailAdressesFromDB(){
		final String[] columns = {"adres_skrzynki_email"};
		
		List<String> listOfEmailAdresses = new ArrayList<String>();
		
		SQLFinder sqlFinder = FinderFactory.getSQLFinder();
        SQLBuilder builder = new SQLBuilder(); 
        builder.setQuery( "select * from pm_cust_tim_konf_skrzynki_efaktury" );
        builder.addScalar("adres_skrzynki_email", StandardBasicTypes.STRING);
        
        List<Map<String, Object>> listOfRecords = sqlFinder.find(builder);
        
        // An empty table gives an empty list, so the caller finds no matching recipient and
        // returns "".
        if(listOfRecords.size()>0){
        	log.debug("Zapytanie zwróciło "+listOfRecords.size()+" elementów.");
        	for(Map<String, Object> record : listOfRecords){
        		if(record.get(columns[0])!=null){
        			listOfEmailAdresses.add(record.get(columns[0]).toString());
        		}
        	}
        }else{
        	log.warn("Brak rekordów w tabeli: pm_cust_tim_konf_skrzynki_efaktury w zewnętrznej bazie danych.");
        }
        	
		return listOfEmailAdresses;
	}
	
	/**
	 * Builds space-separated strings of both lists for debug output only; it has no effect on the
	 * result.
	 */
	private static void logInformationAboutEmailAdresses(List<String> listOfRecipientsAdresses, List<String> listOfEmailAdressesFromDB){
		StringBuilder slistOfRecipientsAdresses = new StringBuilder();
		for(String s : listOfRecipientsAdresses){
			slistOfRecipientsAdresses.append(s+" ");
		}
		
		StringBuilder slistOfEmailAdressesFromDB = new StringBuilder();
		for(String s1 : listOfEmailAdressesFromDB){
			slistOfEmailAdressesFromDB.append(s1+" ");
		}
		
		log.debug("Lista odbiorcow pobrana z obiektu wiadomosci : "+ slistOfRecipientsAdresses.toString());
		log.debug("Lista adresow email pobrana z bazy danych : "+slistOfEmailAdressesFromDB.toString());
	}

	
	/**
	 * Looks up the company name for a mailbox address; "limit 1" keeps a single row, so when
	 * several rows share an address the database decides which name is used.
	 */
	private String getCompanyByEmail(String email){
		String returnData = "TIM";
		SQLFinder finder = FinderFactory.getSQLFinder();
	    SQLBuilder builder = new SQLBuilder();
	    builder.setQuery("select nazwa, email from pm_cust_spolki_email "
	                   + "where lower(email)=:textcol limit 1");
	    builder.setParameter("textcol", email.toLowerCase());
	    builder.addScalar("nazwa", StandardBasicTypes.STRING);
	    builder.addScalar("email", StandardBasicTypes.STRING);

	    List<Map<String, Object>> data = finder.find(builder);
	    if(data != null && data.size()>0){
	        returnData = data.get(0).get("nazwa").toString();
	    }
	    return returnData;
	}
	
	
}
