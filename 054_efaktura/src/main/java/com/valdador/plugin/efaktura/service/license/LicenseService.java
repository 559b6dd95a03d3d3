/*
 * Manages the module's single license record and the license file it points to. A license file is
 * first checked as plain XML by validateWhenAdding. In use, the license is an AES-encrypted zip
 * whose first entry is that XML; unzip reads it and zip writes it, both with one shared password.
 * renew, getLimit, getNoOfInvoices and incrementNoOfInvoices each decrypt the zip, parse it
 * through XmlAnalyzerService and read or change one element, and the two writers re-encrypt the
 * result over the same zip through a temporary XML file beside it. The database row, reached
 * through LicenseDao, holds the zip path, a SHA-1 checksum of the zip and a notification flag.
 */
package com.valdador.plugin.efaktura.service.license;

import com.valdador.plugin.efaktura.dao.license.LicenseDao;
import com.valdador.plugin.efaktura.model.license.License;
import com.valdador.plugin.efaktura.service.xml.XmlAnalyzerService;
import com.valdador.plugin.efaktura.util.PlusEFakturaTools;
import com.valdador.plugin.efaktura.util.exception.LicenseException;
import com.valdador.plugin.efaktura.util.exception.PlusEFakturaException;

import de.idyl.winzipaes.AesZipFileDecrypter;
import de.idyl.winzipaes.AesZipFileEncrypter;
import de.idyl.winzipaes.impl.AESDecrypterBC;
import de.idyl.winzipaes.impl.AESEncrypterBC;
import de.idyl.winzipaes.impl.ExtZipEntry;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Optional;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * As a Spring singleton bean there is one instance, so the synchronized zip and unzip methods lock
 * on it and concurrent encrypt or decrypt calls run one at a time.
 */
@Service
public class LicenseService {
	
	/**
	 * Shared by zip and unzip, so an archive written by zip can be read back by unzip.
	 */
	private static final String LICENSE_PASSWORD = "LICENSE_PASSWORD_PLACEHOLDER";
	/**
	 * The ControlCode text must equal this value exactly, with case kept and no trimming, for
	 * either validation method to accept a license.
	 */
	private static final String LICENSE_CODE = "LICENSE_CONTROL_CODE_PLACEHOLDER";
	
	public static Logger log = Logger.getLogger( LicenseService.class );
	/**
	 * Named logger kept apart from the class logger; renew writes its progress messages to both.
	 */
	public static Logger clientLog = Logger.getLogger( "PlusEFakturaClientLog" );
	
	@Autowired
	private LicenseDao licenseDao;
	
	@Autowired
	private XmlAnalyzerService xmlAnalyzerService;
	
	@Transactional
	public void add(License license) {
		licenseDao.save(license);
	}
	
	@Transactional
	public void edit(License license) {
		licenseDao.update(license);
	}
	
	@Transactional
	public void remove(License license) {
		licenseDao.delete(license);
	}
	
	@Transactional( readOnly = true )
	public Optional<License> get() {
		// Only the first row from getAll is used. An empty table gives an empty Optional, which
		// renew and delete treat as no license loaded.
		return licenseDao.getAll().stream().findFirst();
	}
	
	/**
	 * Metoda weryfikujaca poprawnosc formatu pliku zawierajacego licencje dla modulu 'Plus E-faktura'. Akceptowalna forma licencji to prosty plik XML
	 * w formacie:
	 * 
	 * <pre>{@code
	 * <PlusEFakturaLicense>
	 * 	<ControlCode>...</ControlCode>
	 * 	<Limit>...</Limit>
	 * 	<NoOfInvoices>0</NoOfInvoices>
	 * 	<StartDate>yyyy-MM-dd</StartDate>
	 * </PlusEFakturaLicense>
	 * }</pre>
	 * 
	 * @param licenseFilePath
	 * @throws LicenseException
	 */
	public void validateWhenAdding(String licenseFilePath) throws LicenseException {
		// Checks run in a fixed order (extension, root element name, ControlCode, Limit,
		// NoOfInvoices, StartDate), and the first failure throws. A missing element makes item(0)
		// return null, and a missing text child does the same one level down, so the resulting
		// NullPointerException is caught below and reported as a bad or absent file.
		log.trace( "********** validateWhenAdding( licenseFilePath ) **********" );
		boolean correct = false;		
		try {
			log.info( "Weryfikacja poprawnosci pliku licencyjnego modulu Plus E-faktura" );
			// The extension is everything after the last dot, compared ignoring case: "lic.XML"
			// gives "XML" and passes. A path with no dot gives lastIndexOf -1, so the whole path
			// is compared and fails.
			int lastDotPos = licenseFilePath.lastIndexOf( "." );
			String ext = licenseFilePath.substring( lastDotPos + 1, licenseFilePath.length() );
			if( ( ext == null ) || ( !ext.equalsIgnoreCase( "xml" ) ) ) {
				throw new LicenseException( "Plik licencyjny modulu Plus E-faktura nie jest plikiem o wymaganym rozszerzeniu .xml" );
			}
			String xmlContent = xmlAnalyzerService.convertXMLFileToStringFromFilePath( licenseFilePath );
			Document license = xmlAnalyzerService.convertStringToXMLFile( xmlContent );
			// normalize merges adjacent text nodes, so item(0) of each element's children holds
			// the whole value rather than a fragment of it.
			license.getDocumentElement().normalize();
			String rootElement = license.getDocumentElement().getNodeName();
			if( !rootElement.equals( "PlusEFakturaLicense" ) ) {
				throw new LicenseException( "Licencja nie jest licencja modulu Plus E-faktura. Niepoprawna nazwa elementu nadrzednego" );
			}
			NodeList controlList = license.getElementsByTagName( "ControlCode" );
			Node oneControl = controlList.item(0);
			if( oneControl.getNodeType() == Node.ELEMENT_NODE ) {
				Element controlElem = (Element)oneControl;
				NodeList controlValue = controlElem.getChildNodes();
				// Reads only the first child of the first ControlCode element; any later duplicate
				// element is ignored.
				String value = controlValue.item(0).getNodeValue();
				if( value.equals( LICENSE_CODE ) ) {
					correct = true;
				} 
			} 
			if( !correct ) {
				throw new LicenseException( "Niepoprawny format pliku licencyjnego (pole ControlCode) - nieautoryzowana licencja" );
			}
			// The flag is reset before each field, so a success on one field cannot carry over to
			// the next.
			correct = false;
			NodeList limitList = license.getElementsByTagName( "Limit" );
			Node oneLimit = limitList.item(0);
			if( oneLimit.getNodeType() == Node.ELEMENT_NODE ) {
				Element limitElem = (Element)oneLimit;
				NodeList limitValue = limitElem.getChildNodes();
				String value = limitValue.item(0).getNodeValue();
				// parseInt does not trim, so a value with surrounding spaces or newlines throws
				// NumberFormatException, which is mapped below to the not-a-number message. A
				// Limit of 0 is accepted.
				int limit = Integer.parseInt( value );
				if( limit >= 0 ) {
					correct = true;
				}
			} 
			if( !correct ) {
				throw new LicenseException( "Niepoprawny format pliku licencyjnego (pole Limit ma wartosc ujemna)" );
			}
			correct = false;
			NodeList invoicesList = license.getElementsByTagName( "NoOfInvoices" );
			Node oneInvoices = invoicesList.item(0);
			if( oneInvoices.getNodeType() == Node.ELEMENT_NODE ) {
				Element invoicesElem = (Element)oneInvoices;
				NodeList invoicesValue = invoicesElem.getChildNodes();
				String value = invoicesValue.item(0).getNodeValue();
				int inv = Integer.parseInt( value );
				// A freshly added license must have NoOfInvoices exactly 0; validateWhenUsing
				// relaxes this to any count of 0 or more.
				if( inv == 0 ) {
					correct = true;
				}
			} 
			if( !correct ) {
				throw new LicenseException( "Niepoprawny format pliku licencyjnego (pole NoOfInvoices ma wartosc rozna od 0)" );
			}
			correct = false;
			NodeList startDateList = license.getElementsByTagName( "StartDate" );
			Node oneStartDate = startDateList.item(0);
			if( oneStartDate.getNodeType() == Node.ELEMENT_NODE ) {
				Element startDateElem = (Element)oneStartDate;
				NodeList startDateValue = startDateElem.getChildNodes();
				String value = startDateValue.item(0).getNodeValue();
				SimpleDateFormat sdf = new SimpleDateFormat( "yyyy-MM-dd" );
				// DateFormat.parse throws ParseException when no date can be read from the start
				// of the text and does not return null, so only a parse failure rejects the
				// StartDate.
				Date date = sdf.parse( value );
				if( date != null ) {
					correct = true;
				}
			} 
			if( !correct ) {
				throw new LicenseException( "Niepoprawny format pliku licencyjnego (pole StartDate)" );
			}
			log.info( "Pozytywna weryfikacja pliku licencyjnego" );
		} catch( NullPointerException e ) {
			throw new LicenseException( "Niepoprawny format pliku licencyjnego modulu Plus E-faktura lub jego brak" );
		} catch( NumberFormatException e ) {
			throw new LicenseException( "Wartosc w polu NoOfInvoices lub w polu Limit w pliku licencyjnym modulu Plus E-faktura nie jest liczba" );
		} catch( ParseException e ) {
			throw new LicenseException( "Wartosc pola StartDate w pliku licencyjnym modulu Plus E-faktura nie ma poprawnego formatu daty" );
		} catch( DOMException e ) {
			throw new LicenseException( "Niepoprawny format pliku licencyjnego modulu Plus E-faktura" );
		}
	}
		
	/**
	 * Metoda weryfikujaca poprawnosc formatu pliku zawierajacego licencje dla modulu 'Plus E-faktura'. Docelowa forma licencji to plik XML w formacie:
	 * 
	 * <pre>{@code
	 * <PlusEFakturaLicense>
	 * 	<ControlCode>...</ControlCode>
	 * 	<Limit>...</Limit>
	 * 	<NoOfInvoices>...</NoOfInvoices>
	 * 	<StartDate>yyyy-MM-dd</StartDate>
	 * </PlusEFakturaLicense>
	 * }</pre>
	 * 
	 * umieszczony w archiwum ZIP z haslem.
	 * 
	 * @param licenseFilePath
	 * @throws LicenseException
	 */
	public void validateWhenUsing(String licenseFilePath) throws LicenseException {
		// Same checks as validateWhenAdding, but on the decrypted first entry of a .zip. A
		// LicenseException from unzip is not among the caught types, so it reaches the caller with
		// unzip's own message.
		log.trace( "********** validateWhenUsing( licenseFilePath ) **********" );
		boolean correct = false;
		byte[] buf = null;
		try {
			log.info( "Weryfikacja poprawnosci pliku licencyjnego modulu Plus E-faktura" );
			int lastDotPos = licenseFilePath.lastIndexOf( "." );
			String ext = licenseFilePath.substring( lastDotPos + 1, licenseFilePath.length() );
			if( ( ext == null ) || ( !ext.equalsIgnoreCase( "zip" ) ) ) {
				throw new LicenseException( "Plik licencyjny modulu Plus E-faktura nie znajduje sie w wymaganym archiwum .zip" );
			}			
			// unzip wraps every failure in LicenseException, so this check only catches an archive
			// whose first entry has no bytes.
			buf = unzip( licenseFilePath );
			if( ( buf == null ) || ( buf.length == 0 ) ) {
				throw new LicenseException( "Nie udalo sie rozpakowac pliku licencynjego modulu Plus E-faktura" );
			}
			// Decodes the bytes with the platform default charset, as every reader in this class
			// does.
			String xmlContent = new String(buf);
			Document license = xmlAnalyzerService.convertStringToXMLFile( xmlContent );
			license.getDocumentElement().normalize();
			String rootElement = license.getDocumentElement().getNodeName();
			if( !rootElement.equals( "PlusEFakturaLicense" ) ) {
				throw new LicenseException( "Licencja nie jest licencja modulu Plus E-faktura. Niepoprawna nazwa elementu nadrzednego" );
			}
			NodeList controlList = license.getElementsByTagName( "ControlCode" );
			Node oneControl = controlList.item(0);
			if( oneControl.getNodeType() == Node.ELEMENT_NODE ) {
				Element controlElem = (Element)oneControl;
				NodeList controlValue = controlElem.getChildNodes();
				String value = controlValue.item(0).getNodeValue();
				if( value.equals( LICENSE_CODE ) ) {
					correct = true;
				} 
			} 
			if( !correct ) {
				throw new LicenseException( "Niepoprawny format pliku licencyjnego (pole ControlCode) - nieautoryzowana licencja" );
			}
			correct = false;
			NodeList limitList = license.getElementsByTagName( "Limit" );
			Node oneLimit = limitList.item(0);
			if( oneLimit.getNodeType() == Node.ELEMENT_NODE ) {
				Element limitElem = (Element)oneLimit;
				NodeList limitValue = limitElem.getChildNodes();
				String value = limitValue.item(0).getNodeValue();
				int limit = Integer.parseInt( value );
				if( limit >= 0 ) {
					correct = true;
				}
			} 
			if( !correct ) {
				throw new LicenseException( "Niepoprawny format pliku licencyjnego (pole Limit ma wartosc ujemna)" );
			}
			correct = false;
			NodeList invoicesList = license.getElementsByTagName( "NoOfInvoices" );
			Node oneInvoices = invoicesList.item(0);
			if( oneInvoices.getNodeType() == Node.ELEMENT_NODE ) {
				Element invoicesElem = (Element)oneInvoices;
				NodeList invoicesValue = invoicesElem.getChildNodes();
				String value = invoicesValue.item(0).getNodeValue();
				int inv = Integer.parseInt( value );
				// Unlike validateWhenAdding, a license in use may carry a positive invoice count:
				// 12 passes while -1 fails.
				if( inv >= 0 ) {
					correct = true;
				}
			} 
			if( !correct ) {
				throw new LicenseException( "Niepoprawny format pliku licencyjnego (pole NoOfInvoices ma wartosc ujemna)" );
			}
			correct = false;
			NodeList startDateList = license.getElementsByTagName( "StartDate" );
			Node oneStartDate = startDateList.item(0);
			if( oneStartDate.getNodeType() == Node.ELEMENT_NODE ) {
				Element startDateElem = (Element)oneStartDate;
				NodeList startDateValue = startDateElem.getChildNodes();
				String value = startDateValue.item(0).getNodeValue();
				SimpleDateFormat sdf = new SimpleDateFormat( "yyyy-MM-dd" );
				Date date = sdf.parse( value );
				if( date != null ) {
					correct = true;
				}
			} 
			if( !correct ) {
				throw new LicenseException( "Niepoprawny format pliku licencyjnego (pole StartDate)" );
			}
			log.info( "Pozytywna weryfikacja pliku licencyjnego" );
		} catch( NullPointerException e ) {
			throw new LicenseException( "Niepoprawny format pliku licencyjnego modulu Plus E-faktura lub jego brak" );
		} catch( NumberFormatException e ) {
			throw new LicenseException( "Wartosc w polu NoOfInvoices lub w polu Limit w pliku licencyjnym modulu Plus E-faktura nie jest liczba" );
		} catch( ParseException e ) {
			throw new LicenseException( "Wartosc pola StartDate w pliku licencyjnym modulu Plus E-faktura nie ma poprawnego formatu daty" );
		} catch( DOMException e ) {
			throw new LicenseException( "Niepoprawny format pliku licencyjnego modulu Plus E-faktura" );
		}
	}
	
	/*
	 * Umieszcza plik @inFile w archiwum .zip @outFile dodajac do niego szyfrowanie AES o haslu LICENSE_PASSWORD.
	 */
	public synchronized void zip( File inFile, File outFile ) throws IOException {
		// Writes inFile into outFile as an AES-encrypted zip under LICENSE_PASSWORD. renew and
		// incrementNoOfInvoices use it to replace the license archive in place, and any
		// IOException from the library reaches the caller.
		log.trace( "********** zipLicense( inFile, outFile ) **********" );
		AESEncrypterBC aesEncrypterBC = new AESEncrypterBC();
		AesZipFileEncrypter.zipAndEncrypt( inFile, outFile, LICENSE_PASSWORD, aesEncrypterBC );
	}
	
	/*
	 * Odszyfrowuje archiwum .zip @licensePath szyfrowane AES hasłem LICENSE_PASSWORD i zwraca pierwszy plik z archiwum w postaci tablicy bajtów.
	 */
	public synchronized byte[] unzip( String licensePath ) throws LicenseException {
		// Only the first entry of the archive is returned; any others are ignored. Every failure,
		// whether a missing file, an empty archive or a decryption error, becomes the same
		// LicenseException, and the detail appears only in the log.
		byte[] buf = null;
		AesZipFileDecrypter decrypt = null;
		AESDecrypterBC aesDecrypterBC = new AESDecrypterBC();
		File zipFile = null;
		ExtZipEntry zipEntry = null;
		try {
			zipFile = new File( licensePath );
			// A missing file is raised as PlusEFakturaException so the handler below logs it at
			// warn level, without the stack trace the general handler adds.
			if( ( zipFile == null ) || ( !zipFile.exists() ) ) {
				throw new PlusEFakturaException( "Plik licencyjny modulu Plus E-faktura nie istnieje w podanej lokalizacji " + licensePath );
			}
			decrypt = new AesZipFileDecrypter( zipFile, aesDecrypterBC );	
			List<ExtZipEntry> entries = decrypt.getEntryList();
			if( ( entries == null ) || ( entries.size() == 0 ) ) {
				throw new PlusEFakturaException( "Brak pliku licencyjnego modulu Plus E-faktura w archiwum ZIP" );
			}
			zipEntry = entries.get(0);
			if( zipEntry == null ) {
				throw new PlusEFakturaException( "Brak pliku licencyjnego modulu Plus E-faktura" );
			}
			// The entry is decrypted fully into memory and returned as one byte array.
			ByteArrayOutputStream entryContent = new ByteArrayOutputStream();
			decrypt.extractEntry( zipEntry, entryContent, LICENSE_PASSWORD );
			buf = entryContent.toByteArray();
		} catch( PlusEFakturaException exception ) {
			log.warn( exception.getMessage() );
			throw new LicenseException( "Blad w obsludze pliku licencyjnego modulu Plus E-faktura" );
		} catch( Exception exception ) {
			log.error( exception.getMessage(), exception );
			throw new LicenseException( "Blad w obsludze pliku licencyjnego modulu Plus E-faktura" );
		} finally {
			// The decrypter is closed whether extraction succeeded or not. A failure to close is
			// only logged and neither replaces the result nor hides an earlier exception.
			try {
				if( decrypt != null ) {
					decrypt.close();
				}
			} catch( Exception exception ) {
				log.error( exception.getMessage(), exception );
			}
		}		
		return buf;
	}
	
	/**
	 * Metoda odnawiajaca date waznosci licencji modulu Plus E-faktura o 30 dni.
	 * Akcja odnowienia nastepuje w momencie przekroczenia daty waznosci licencji (30 dni jest dodawane do daty znajdujacej sie w polu StartDate
	 * w pliku licencyjnym). Metoda zwraca aktualna licencje jako obiekt typu License.
	 * 
	 * Jak tylko bieżąca data minie datę, którą uzyskano po dodaniu 30 dni do daty z elementu StartDate pliku licencyjnego, modyfikowana jest
	 * wartość tego elementu na bieżącą datę i wartość elementu NoOfInvoices zerowana.
	 */
	@Transactional
	public License renew() throws Exception {
		// The steps run in a set order: find the row, check that the zip exists, compare the
		// stored SHA-1 with the file's, validate the content, then compare dates. Only when
		// renewal is due is the XML edited, re-encrypted over the same zip, and the new checksum
		// stored; otherwise nothing is written.
		log.trace( "********** renew() **********" );
		License license = null;
		String licensePath = "";
		String sStartDate = "";
		String currentChecksum = "";
		String lastChecksum = "";
		Calendar currentDate = Calendar.getInstance();
		Calendar licenseExpirationDate = Calendar.getInstance();
		SimpleDateFormat sdf = new SimpleDateFormat( "yyyy-MM-dd" );
		Date dStartDate = null;
		Document xmlFile = null;
		File zipFile = null;
		File tempFile = null;
		byte[] buf = null;
		InputStream is = null;
		OutputStream out = null;
		int read = 0;
		byte[] bytes = new byte[1024];
		String pathForTempFile = "";
		try {
			log.info( "Sprawdzanie daty aktywnosci licencji" );
			clientLog.info( "Sprawdzanie daty aktywnosci licencji" );
			Optional<License> licenseOpt = get();			
			if( !licenseOpt.isPresent() ) {
				throw new LicenseException( "Brak wgranej licencji dla modulu Plus E-faktura" );
			}
			license = licenseOpt.get();			
			licensePath = license.getPath();
			if( StringUtils.isBlank( licensePath ) ) {
				throw new LicenseException( "Licencja modulu Plus E-faktura nie okresla lokalizacji pliku licencyjnego" );
			}
			zipFile = new File( licensePath );
			if( ( zipFile == null) || ( !zipFile.exists() ) ) {
				throw new LicenseException( "Archiwum zip z plikiem licencyjnym modulu Plus E-faktura nie istnieje w lokalizacji " + licensePath + ". Proces odnawiania licencji wstrzymany" );
			}
			lastChecksum = license.getChecksum();	
			// A mismatch means the zip differs from the checksum last stored by
			// updateChecksumForLicense, and renewal stops before anything is written.
			currentChecksum = PlusEFakturaTools.getSHA1Checksum( licensePath );
			if( !currentChecksum.equals( lastChecksum ) ) {
				throw new LicenseException( "Niezgodnosc sumy kontrolnej archiwum zip z plikiem licencyjnym modulu Plus E-faktura. Licencja zostala podnieniona!!!" );
			}
			validateWhenUsing( licensePath );
			currentDate.setTimeInMillis( new Date().getTime() );
			// getStartDate decrypts the archive again, separately from the decryption inside
			// validateWhenUsing.
			sStartDate = getStartDate( licensePath );
			dStartDate = sdf.parse( sStartDate );
			licenseExpirationDate.setTime( dStartDate );
			// Expiry is StartDate plus 30 calendar days at midnight. A StartDate on the 1st of a
			// 31-day month expires on the 31st, so renewal happens from just after midnight on
			// that day.
			licenseExpirationDate.add( Calendar.DATE, 30 );
			if( licenseExpirationDate.before( currentDate ) ) {
				log.info( "Licencja wymaga odnowienia" );
				clientLog.info( "Licencja wymaga odnowienia" );
				// A third decryption provides the XML that will be edited.
				buf = unzip( licensePath );
				if( ( buf == null ) || ( buf.length == 0 ) ) {
					throw new PlusEFakturaException( "Nie udalo sie rozpakowac pliku licencynjego modulu Plus E-faktura" );
				}
				String xmlContent = new String(buf);
				if( StringUtils.isBlank( xmlContent ) ) {
					throw new PlusEFakturaException( "Brak zawartosci pliku licencyjnego modulu Plus E-faktura" );
				}
				xmlFile = xmlAnalyzerService.convertStringToXMLFile( xmlContent );
				if( xmlFile == null ) {
					throw new PlusEFakturaException( "Blad podczas konwersji zawartosci pliku licencyjnego do formy dokumentu" );
				}
				xmlFile.getDocumentElement().normalize();
				NodeList invoicesList = xmlFile.getElementsByTagName( "NoOfInvoices" );
				Node oneInvoices = invoicesList.item(0);				
				if( oneInvoices.getNodeType() != Node.ELEMENT_NODE ) {
					throw new PlusEFakturaException( "Niepoprawny format pliku licencyjnego modulu Plus E-faktura" );
				}
				Element invoicesElem = (Element)oneInvoices;
				NodeList invoicesValue = invoicesElem.getChildNodes();				
				// Resetting the count and moving StartDate to today starts a new 30-day period
				// with no invoices counted. The text nodes are edited in place, so both elements
				// must already have a text child.
				invoicesValue.item(0).setNodeValue( "0" );				
				NodeList startDateList = xmlFile.getElementsByTagName( "StartDate" );
				Node oneStartDate = startDateList.item(0);				
				if( oneStartDate.getNodeType() != Node.ELEMENT_NODE ) {
					throw new PlusEFakturaException( "Niepoprawny format pliku licencyjnego modulu Plus E-faktura" );
				}
				Element startDateElem = (Element)oneStartDate;
				NodeList startDateValue = startDateElem.getChildNodes();						
				startDateValue.item(0).setNodeValue( sdf.format( currentDate.getTime() ) );
				is = xmlAnalyzerService.getInputStreamForDocumentObject( xmlFile );
				// The temporary XML goes in the zip's directory. For example, "C:\lic\a.zip"
				// becomes "C:/lic/a.zip", the last slash is at index 6, and the temp path becomes
				// "C:/lic/plusefaktura_license.xml".
				licensePath = PlusEFakturaTools.convertBackslashesToSlashes( licensePath );
				int lastSlashPos = licensePath.lastIndexOf( "/" );
				pathForTempFile = lastSlashPos != -1 ? licensePath.substring( 0, lastSlashPos ) : licensePath;
				if( !pathForTempFile.endsWith( "/" ) ) {
					pathForTempFile = pathForTempFile + "/";
				}
				pathForTempFile = pathForTempFile + "plusefaktura_license.xml";
				tempFile = new File( pathForTempFile );
				// Overwrites any file already at that name; the finally block deletes it
				// afterwards whether or not zipping succeeded.
				out = new FileOutputStream( tempFile );
				while( ( read = is.read( bytes ) ) != -1 ) {
					out.write( bytes, 0, read );
				}
				out.flush();
				// The rewritten zip replaces the old one, so the checksum must be refreshed right
				// after it, or the next renew would reject the license.
				zip( tempFile, zipFile );
				updateChecksumForLicense( license );
				log.info( "Licencja odnowiona na okres 30 dni" );
				clientLog.info( "Licencja odnowiona na okres 30 dni" );
				log.info( "Odblokowanie wysylania powiadomienia o wygascieniu licencji" );
				// Clearing the flag lets shouldSendLimitExceedNotification return true again in
				// the new period.
				license.setNotificationLimit( false );
				edit( license );
				
			} else {
				log.info( "Licencja nie wymaga odnowienia" );
				log.info( "Najblizszy termin odnowienia licencji to " + sdf.format( licenseExpirationDate.getTime() ) );
				clientLog.info( "Licencja nie wymaga odnowienia" );
				clientLog.info( "Najblizszy termin odnowienia licencji to " + sdf.format( licenseExpirationDate.getTime() ) );
			}			
			// The same License object is returned in both branches; only the renewal branch
			// changes and saves it.
			return license;
		} finally {
			// Streams are closed before the temporary file is deleted, since an open stream can
			// stop the delete on Windows.
			try {
				if( is != null ) {
					is.close();
				}
				if( out != null ) {
					out.close();
				}
				if( ( tempFile != null ) && ( tempFile.exists() )) {
					tempFile.delete();
				}
			} catch( Exception exception ) {
				log.error( exception.getMessage(), exception );
			}
		}		
	}
	
	private String getStartDate( String licensePath ) throws LicenseException {
		// Returns the raw StartDate text without parsing it; renew parses it afterwards. Every
		// failure, including a missing element, becomes the same LicenseException.
		log.trace( "********** getStartDate( licensePath ) **********" );
		String sStartDate = "";
		Document xmlFile = null;
		byte[] buf = null;
		try {
			buf = unzip( licensePath );
			if( ( buf == null ) || ( buf.length == 0 ) ) {
				throw new PlusEFakturaException( "Nie udalo sie rozpakowac pliku licencynjego modulu Plus E-faktura" );
			}
			String xmlContent = new String(buf);
			if( StringUtils.isBlank( xmlContent ) ) {
				throw new PlusEFakturaException( "Brak zawartosci pliku licencyjnego modulu Plus E-faktura" );
			}
			xmlFile = xmlAnalyzerService.convertStringToXMLFile( xmlContent );
			if( xmlFile == null ) {
				throw new PlusEFakturaException( "Blad podczas konwersji zawartosci pliku licencyjnego do formy dokumentu" );
			}
			xmlFile.getDocumentElement().normalize();
			NodeList startDateList = xmlFile.getElementsByTagName( "StartDate" );
			Node oneStartDate = startDateList.item(0);				
			// item(0) is null when there is no StartDate element, and the NullPointerException
			// from this call falls to the general handler below.
			if( oneStartDate.getNodeType() != Node.ELEMENT_NODE ) {
				throw new PlusEFakturaException( "Niepoprawny format pliku licencyjnego modulu Plus E-faktura" );
			}
			Element startDateElem = (Element)oneStartDate;
			NodeList startDateValue = startDateElem.getChildNodes();			
			String value = startDateValue.item(0).getNodeValue();		
			sStartDate = value;
			return sStartDate;
		} catch (PlusEFakturaException exception ) {
			log.warn( exception.getMessage() );
			throw new LicenseException( "Blad w obsludze pliku licencyjnego modulu Plus E-faktura" );
		} catch( Exception exception ) {
			log.error( exception.getMessage(), exception );
			throw new LicenseException( "Blad w obsludze pliku licencyjnego modulu Plus E-faktura" );
		}
	}
	
	@Transactional
	public void updateChecksumForLicense( License license ) {
		String sLicensePath = "";
		String sChecksum = "";
		try {
			sLicensePath = license.getPath();
			sChecksum = PlusEFakturaTools.getSHA1Checksum( sLicensePath );
			license.setChecksum( sChecksum );
			edit( license );
		} catch( Exception exception ) {
			log.error( exception.getMessage(), exception );
		}
	}
	
	@Transactional
	public void delete() {
		// Deletes the zip file first, then the database row. A zip that cannot be deleted or is
		// already gone is only logged, and the row is still removed. Every exception raised here
		// is caught at the end and logged, so callers never receive one.
		log.trace( "********** delete() **********" );
		License license = null;
		String licensePath = "";
		File licenseFile = null;
		try {
			Optional<License> licenseOpt = get();
			if( !licenseOpt.isPresent() ) {
				throw new LicenseException( "Modul Plus E-faktura nie posiada wgranej licencji. Usuwanie wstrzymane" );
			}
			license = licenseOpt.get();
			licensePath = license.getPath();
			if( StringUtils.isBlank( licensePath ) ) {
				// With no path there is no file to delete, so only the row is removed; the
				// exception thrown afterwards serves only to log that outcome.
				try {
					remove( license );
				} catch( Exception exception ) {
					log.error( exception.getMessage(), exception );
					throw new LicenseException( "Nie uzyskano sciezki do archiwum zip z plikiem licencyjnym. Nie udalo sie usunac licencji z bazy danych" );
				}				
				throw new LicenseException( "Usunieto licencje z bazy danych, lecz nie uzyskano sciezki do archiwum zip z plikiem licencyjnym" );
			}
			licenseFile = new File( licensePath );
			if( ( licenseFile != null ) && ( licenseFile.exists() ) ) {
				boolean deleted = licenseFile.delete();
				if( deleted ) {
					log.info( "Usunieto archiwum zip z plikiem licencyjnym z lokalizacji " + licensePath );
				} else {
					log.warn( "Nie udalo sie usunac archiwum zip z plikiem licencyjnym z lokalizacji " + licensePath + ". Usun plik recznie" );
				}
			} else {
				log.warn( "W zdefiniowanej lokalizacji " + licensePath + " nie istnieje archiwum zip z plikiem licencyjnym" );
			}
			try {
				remove( license );
			} catch( Exception exception ) {
				log.error( exception.getMessage(), exception );
				throw new LicenseException( "Nie udalo sie usunac licencji z bazy danych" );
			}
			log.info( "Usunieto licencje z bazy danych" );			
		} catch( LicenseException exception ) {
			log.warn( exception.getMessage() );
		} catch( Exception exception ) {
			log.error( exception.getMessage(), exception );			
		}
	}
	
	public int getLimit( String licensePath ) throws LicenseException {
		// Decrypts the license and returns Limit parsed as an int. A missing or non-numeric Limit
		// falls to the general handler and becomes a LicenseException, and no sign check is made
		// here.
		log.trace( "********** getLimit( licensePath ) **********" );
		int limit = -1;
		Document xmlFile = null;
		byte[] buf = null;
		try {
			buf = unzip( licensePath );
			if( ( buf == null ) || ( buf.length == 0 ) ) {
				throw new PlusEFakturaException( "Nie udalo sie rozpakowac pliku licencynjego modulu Plus E-faktura" );
			}
			String xmlContent = new String(buf);
			if( StringUtils.isBlank( xmlContent ) ) {
				throw new PlusEFakturaException( "Brak zawartosci pliku licencyjnego modulu Plus E-faktura" );
			}
			xmlFile = xmlAnalyzerService.convertStringToXMLFile( xmlContent );
			if( xmlFile == null ) {
				throw new PlusEFakturaException( "Blad podczas konwersji zawartosci pliku licencyjnego do formy dokumentu" );
			}
			xmlFile.getDocumentElement().normalize();
			NodeList limitList = xmlFile.getElementsByTagName( "Limit" );
			Node oneLimit = limitList.item(0);				
			if( oneLimit.getNodeType() != Node.ELEMENT_NODE ) {
				throw new PlusEFakturaException( "Niepoprawny format pliku licencyjnego modulu Plus E-faktura" );
			}
			Element limitElem = (Element)oneLimit;
			NodeList limitValue = limitElem.getChildNodes();				
			String value = limitValue.item(0).getNodeValue();
			limit = Integer.parseInt( value );
			return limit;
		} catch (PlusEFakturaException exception ) {
			log.warn( exception.getMessage() );
			throw new LicenseException( "Blad w obsludze pliku licencyjnego modulu Plus E-faktura" );
		} catch( Exception exception ) {
			log.error( exception.getMessage(), exception );
			throw new LicenseException( "Blad w obsludze pliku licencyjnego modulu Plus E-faktura" );
		}
	}
	
	public int getNoOfInvoices( String licensePath ) throws LicenseException {
		// Same steps as getLimit but for NoOfInvoices, so each call costs a full decryption of the
		// archive.
		log.trace( "********** getNoOfInvoices( licensePath ) **********" );
		int noOfInvoices = -1;
		Document xmlFile = null;
		byte[] buf = null;
		try {
			buf = unzip( licensePath );
			if( ( buf == null ) || ( buf.length == 0 ) ) {
				throw new PlusEFakturaException( "Nie udalo sie rozpakowac pliku licencynjego modulu Plus E-faktura" );
			}
			String xmlContent = new String(buf);
			if( StringUtils.isBlank( xmlContent ) ) {
				throw new PlusEFakturaException( "Brak zawartosci pliku licencyjnego modulu Plus E-faktura" );
			}
			xmlFile = xmlAnalyzerService.convertStringToXMLFile( xmlContent );
			if( xmlFile == null ) {
				throw new PlusEFakturaException( "Blad podczas konwersji zawartosci pliku licencyjnego do formy dokumentu" );
			}
			xmlFile.getDocumentElement().normalize();
			NodeList invoicesList = xmlFile.getElementsByTagName( "NoOfInvoices" );
			Node oneInvoices = invoicesList.item(0);				
			if( oneInvoices.getNodeType() != Node.ELEMENT_NODE ) {
				throw new PlusEFakturaException( "Niepoprawny format pliku licencyjnego modulu Plus E-faktura" );
			}
			Element invoicesElem = (Element)oneInvoices;
			NodeList invoicesValue = invoicesElem.getChildNodes();				
			String value = invoicesValue.item(0).getNodeValue();
			noOfInvoices = Integer.parseInt( value );
			return noOfInvoices;
		} catch(PlusEFakturaException exception) {
			log.warn(exception.getMessage() );
			throw new LicenseException( "Blad w obsludze pliku licencyjnego modulu Plus E-faktura" );
		} catch(Exception exception) {
			log.error( exception.getMessage(), exception );
			throw new LicenseException( "Blad w obsludze pliku licencyjnego modulu Plus E-faktura" );
		}
	}
	
	public boolean shouldSendLimitExceedNotification( License license ) {	
		log.trace( "********** shouldSendLimitExceedNotification( License ) **********" );
		// A null flag counts as not yet notified, so a row that never had the flag set allows a
		// notification.
		return ( ( license.getNotificationLimit() == null) || ( license.getNotificationLimit() == false ) );
	}
	
	public void incrementNoOfInvoices( String licensePath ) throws LicenseException {
		// Updates the counter inside the zip by decrypting it, adding one to NoOfInvoices, writing
		// a temporary XML beside the zip and re-encrypting over it. For example, a stored count of
		// 4 is written back as "5".
		log.trace( "********** incrementNoOfInvoices( licensePath ) **********" );
		File zipFile = null;
		File tempFile = null;
		byte[] buf = null;
		InputStream is = null;
		OutputStream out = null;
		int read = 0;
		byte[] bytes = new byte[1024];
		String pathForTempFile = "";
		Document xmlFile = null;
		try {
			buf = unzip( licensePath );
			if( ( buf == null ) || ( buf.length == 0 ) ) {
				throw new PlusEFakturaException( "Nie udalo sie rozpakowac pliku licencynjego modulu Plus E-faktura" );
			}
			zipFile = new File( licensePath );
			String xmlContent = new String(buf);
			if( StringUtils.isBlank( xmlContent ) ) {
				throw new PlusEFakturaException( "Brak zawartosci pliku licencyjnego modulu Plus E-faktura" );
			}
			xmlFile = xmlAnalyzerService.convertStringToXMLFile( xmlContent );
			if( xmlFile == null ) {
				throw new PlusEFakturaException( "Blad podczas konwersji zawartosci pliku licencyjnego do formy dokumentu" );
			}
			xmlFile.getDocumentElement().normalize();
			NodeList invoicesList = xmlFile.getElementsByTagName( "NoOfInvoices" );
			Node oneInvoices = invoicesList.item(0);				
			if( oneInvoices.getNodeType() != Node.ELEMENT_NODE ) {
				throw new PlusEFakturaException( "Niepoprawny format pliku licencyjnego modulu Plus E-faktura" );
			}
			Element invoicesElem = (Element)oneInvoices;
			NodeList invoicesValue = invoicesElem.getChildNodes();				
			String value = invoicesValue.item(0).getNodeValue();
			int noOfInvoices = Integer.parseInt( value );
			noOfInvoices++;
			value = String.valueOf( noOfInvoices );
			invoicesValue.item(0).setNodeValue( value );
			is = xmlAnalyzerService.getInputStreamForDocumentObject( xmlFile );
			// zipFile was already built from the original path; the normalized copy is used only
			// to find the temporary file's directory.
			String normalizedPath = PlusEFakturaTools.convertBackslashesToSlashes( licensePath );
			int lastSlashPos = normalizedPath.lastIndexOf( "/" );
			pathForTempFile = lastSlashPos != -1 ? normalizedPath.substring( 0, lastSlashPos ) : normalizedPath;
			if( !pathForTempFile.endsWith( "/" ) ) {
				pathForTempFile = pathForTempFile + "/";
			}
			pathForTempFile = pathForTempFile + "plusefaktura_license.xml";
			tempFile = new File( pathForTempFile );
			out = new FileOutputStream( tempFile );
			while( ( read = is.read( bytes ) ) != -1 ) {
				out.write( bytes, 0, read );
			}
			out.flush();
			zip( tempFile, zipFile );				
		} catch( LicenseException e ) {
			throw e;
		} catch( PlusEFakturaException e ) {
			log.warn( e.getMessage() );
			throw new LicenseException( "Blad w obsludze pliku licencyjnego modulu Plus E-faktura" );
		} catch( Exception e ) {
			log.error( e.getMessage(), e );
			throw new LicenseException( "Blad w obsludze pliku licencyjnego modulu Plus E-faktura" );
		} finally {
			// Cleanup mirrors renew: the streams are closed, then the temporary plain XML is
			// removed so only the encrypted zip remains.
			try {
				if( is != null ) {
					is.close();
				}
				if( out != null ) {
					out.close();
				}
				if( ( tempFile != null ) && ( tempFile.exists() )) {
					tempFile.delete();
				}
			} catch( Exception e ) {
				log.error( e.getMessage(), e );
			}
		}
		
	}
	
}
