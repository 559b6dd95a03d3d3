/*
 * Maps index values out of a PDF invoice attached to an e-mail, driven by an XML template chosen
 * for the sender. runEngine extracts the PDF text and checks the sender's attachment rules, which
 * can divert the file by throwing AttachmentServiceException. It then picks a template by phrase,
 * loads and checks the template's XML, and passes it to buildIndexMap, which validates every Index
 * element into a TagElement. solve calls findIndexValueFromTemplate for each index; that method
 * cuts raw values from the text or through PDFBox strippers, applies the regex and format steps,
 * and joins the values with semicolons. Each mapped value ends up as an "indexId;value" string in
 * the returned EngineResult.
 */
package com.valdador.plugin.efaktura.util;

import com.valdador.plugin.efaktura.configuration.EfakturaSpringContext;
import com.valdador.plugin.efaktura.model.attachment.Attachment;
import com.valdador.plugin.efaktura.model.template.Template;
import com.valdador.plugin.efaktura.service.attachment.AttachmentService;
import com.valdador.plugin.efaktura.service.template.TemplateService;
import com.valdador.plugin.efaktura.service.xml.XmlAnalyzerService;
import com.valdador.plugin.efaktura.util.exception.AttachmentServiceException;
import com.valdador.plugin.efaktura.util.exception.IndexesMappingException;
import com.valdador.plugin.efaktura.util.exception.PlusEFakturaException;
import com.valdador.plugin.efaktura.util.recordindex.RecordIndexResolverPDFTextStripper;
import com.valdador.plugin.efaktura.util.tableindex.TableIndexResolverPDFTextStripper;
import com.valdador.pwfl.archive.FileService;
import com.valdador.pwfl.archive.WfFile;
import com.valdador.pwfl.util.ServiceFactory;

import jakarta.mail.Message;

import java.io.File;
import java.text.CharacterIterator;
import java.text.SimpleDateFormat;
import java.text.StringCharacterIterator;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.apache.pdfbox.cos.COSDocument;
import org.apache.pdfbox.io.RandomAccessRead;
import org.apache.pdfbox.io.RandomAccessReadBufferedFile;
import org.apache.pdfbox.pdfparser.PDFParser;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.DateTimeFormatterBuilder;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Silnik mapowania indeksow z faktury pdf
 * 
 */

public class PlusEFakturaEngine
{
	/**
	 * Shared by all instances; takes the technical trace, info and error messages for the whole
	 * engine.
	 */
	public static Logger log = Logger.getLogger(PlusEFakturaEngine.class);
	/**
	 * Separate named logger; the warnings meant for the client are written to it in addition to
	 * log, so the two outputs differ in level of detail.
	 */
	public static Logger	clientLog = Logger.getLogger("PlusEFakturaClientLog");
	
	/**
	 * Metoda odpowiedzialna za uruchomienie silnika  wyszukiwania indeksow z faktury pdf na podstawie szablonu
	 *  
	 * @param message - wiadomosc e-mail z ktora zwiazane sa indeksy
	 * @param indecies - tablica indeksow, pierwotna, podana przy wywolaniu silnika
	 * @param file - plik z faktura
	 * @param archiveClass - nazwa klasy dokumentow
	 * @param eInvoiceIndexId - id indeksu faktura elektroniczna
	 * @param emailAddress - adres e-mail
	 * @param mailboxEmail - adres e-mail skrzynki monitorowanej
	 * @param emailSubject - temat wiadomosci
	 * @param emailContent - tresc wiadomosci
	 * @param additionalOptions - dodatkowe opcje modulu
	 * @param addResult - obiekt sledzacy wynik raportowy
	 * @param indexesFromSubject - czy indeksy maja byc przekazane przez wziecie z tematu wiadomosci
	 * @return wynik mapowania indeksow
	 * @throws IndexesMappingException	podniesienie wyjatku IndexesMappingException w celu zdefiniowanego przerwania dalszego wykonywania operacji modulu z powodu wystapienia bledu mapowania
	 * @throws AttachmentServiceException	podniesienie wyjatku AttachmentServiceException w celu zdefiniowanego przerwania dalszego wykonywania operacji modulu z powodu wykrycia obslugi zalacznika
	 */
    public EngineResult runEngine( Message message, Set<String> indecies, File file, String archiveClass, String eInvoiceIndexId, 
    								String emailAddress, String mailboxEmail, String emailSubject,String emailContent, AdditionalOptions additionalOptions, 
    								AddResult addResult, boolean indexesFromSubject) throws IndexesMappingException, AttachmentServiceException
	{
		log.trace("************** runEngine( message, indecies, file, archiveClass=" + archiveClass + ", eInvoiceIndexId="+eInvoiceIndexId+", emailAddress="+emailAddress+", mailboxEmail="+mailboxEmail+", emailSubject="+emailSubject+", emailContent, AdditionalOptions, AddResult, indexesFromSubject=" + indexesFromSubject + " ) **************");
		// Holds the extracted attachment text, the electronic-invoice flag and finally the index
		// set. It is returned even when mapping fails part way, as long as no exception leaves the
		// method.
		EngineResult engineResult = new EngineResult();
		// Every entry has the form "indexId;value". The caller's indices are copied in first, and
		// the mapped values and the e-invoice flag are added to them.
		Set<String> EFakturaIndecies = new HashSet<String>();
		String sTemplatePath = "";
		String xmlFileContent = "";
		String pdfFileContent = "";
		Document xmlTemplate = null;
		
		// Starts empty so that, if buildIndexMap fails and handleException returns normally, the
		// size check further down sees no mappings and reports NO_MAPPING_FOUND.
		IndexElement indexMap = new IndexElement();
		String indexElementName = "";
		// Drives the final e-invoice index value. It becomes true as soon as the template yields a
		// non-empty map, whether or not each index is later resolved.
		boolean isEInvoice = false;
		
		List<Attachment> attachmentServices = null;
		// The rule with detection type TEMPLATE_MISMATCH is kept here rather than thrown at once.
		// Every later failure branch raises AttachmentServiceException with it, so a template that
		// does not fit diverts the file instead of only being logged.
		Attachment templateMismatchAttService = null;
		List<Template> templates = null;
		Template template = null;
		String attachmentName = "";
		// All three services come from the Spring context on every call; the engine keeps no
		// service references between calls.
		AttachmentService attachmentService = EfakturaSpringContext.getBean(AttachmentService.class);
		TemplateService templateService = EfakturaSpringContext.getBean(TemplateService.class);
		XmlAnalyzerService xmlAnalyzerService = EfakturaSpringContext.getBean(XmlAnalyzerService.class);
		
		try
		{
			// Null or empty input simply leaves the result set empty; nothing else is read from
			// it.
			if( (indecies != null) && (indecies.size() > 0) )
				EFakturaIndecies.addAll(indecies);
				
			// The sender address is the key for both rule and template lookups, so a blank one
			// stops mapping here. The status set on addResult is what the report shows.
			if( StringUtils.isBlank(emailAddress) ) 
			{
				addResult.setMsgStatus(MsgStatus.NO_SUPPLIER_ADDRESS);
				throw new PlusEFakturaException("Brak adresata wiadomosci");
			}
				
			// Only the file name is used for the name-based rule checks and the FILE_NAME template
			// phrase; the directory is ignored.
			attachmentName = file.getName();
			//Pobieranie definicji obslugi zalacznika dla fakturujacego 
			attachmentServices = attachmentService.findAllByFromEmail(emailAddress);
			//Pobieranie definicji szablonow dla fakturujacego			
			templates = templateService.findByEmails(emailAddress,mailboxEmail, true);
			// The PDF is converted to text only when some rule or template could use it. With
			// neither, pdfFileContent stays "" and the template check below fails with
			// NO_TEMPLATE_FOUND.
			if( CollectionUtils.isNotEmpty(attachmentServices) || CollectionUtils.isNotEmpty(templates) )
			{
				//Proba konwersji zalacznika PDF do formatu tekstowego
				pdfFileContent = PDFAnalyzer.readPDFWithPdfBox_1_7_1(file);
									
				// Text that is only whitespace or a lone line separator counts as no content. It
				// is reduced to "" so that later contains and indexOf calls still run on a
				// non-null string.
				if (StringUtils.isBlank(pdfFileContent) || pdfFileContent.equals("\n") || pdfFileContent.equalsIgnoreCase(Constants.ENTER) || pdfFileContent.equalsIgnoreCase(" ") || pdfFileContent.equalsIgnoreCase(Constants.ENTER+" "))
				{
					log.warn("Nie udalo sie uzyskac zawartosci faktury");
					clientLog.warn("Nie udalo sie uzyskac zawartosci faktury");
					//W tym miejscu przypisanie pustej wartosci spowoduje dalsze dzialanie modulu
					pdfFileContent = "";	
				}
															
			}
			
			// Rules are evaluated in list order, and the first phrase rule that matches throws at
			// once, so later rules and all template work are skipped.
			if( CollectionUtils.isNotEmpty(attachmentServices) )
			{
				log.info("Ilosc znalezionych obslug zalacznikow dla dostawcy i monitorowanej skrzynki: " + attachmentServices.size());
				// Lower-casing and turning line breaks into spaces lets a rule phrase match
				// case-insensitively and also when the extracted text breaks it across two lines.
				String reducedContent = pdfFileContent.toLowerCase().replaceAll(Constants.ENTER, " ");
				for( Attachment oneAttachmentService : attachmentServices )
				{
					// For the NOT variants a rule fires when the phrase is absent. For example, a
					// PHRASE_NOT_IN_FILE_NAME rule with value "invoice" throws for an attachment
					// named "scan.pdf".
					switch ( oneAttachmentService.getDetectionType() )
					{
						case PHRASE_IN_FILE_NAME:
							if ( attachmentName.toLowerCase().contains( oneAttachmentService.getDetectionValue().toLowerCase() ))
								throw new AttachmentServiceException( oneAttachmentService, message, file, additionalOptions );
						break;
						case PHRASE_NOT_IN_FILE_NAME:
							if ( !attachmentName.toLowerCase().contains( oneAttachmentService.getDetectionValue().toLowerCase() ))
								throw new AttachmentServiceException( oneAttachmentService, message, file, additionalOptions );
						break;
						case PHRASE_IN_CONTENT:
							if ( reducedContent.contains( oneAttachmentService.getDetectionValue().toLowerCase() ))
								throw new AttachmentServiceException( oneAttachmentService, message, file, additionalOptions );
						break;		
						case PHRASE_NOT_IN_CONTENT:
							if ( !reducedContent.contains( oneAttachmentService.getDetectionValue().toLowerCase() ))
								throw new AttachmentServiceException( oneAttachmentService, message, file, additionalOptions );
						break;
						// If several TEMPLATE_MISMATCH rules exist, the last one in the list is
						// kept because each one overwrites the previous one.
						case TEMPLATE_MISMATCH:
							templateMismatchAttService = oneAttachmentService;
						break;
						default:
						break;
					}
				}
			}
			
			log.info( "Wyszukiwanie szablonow dla dostawcy '" + emailAddress + "' i monitorowanej skrzynki '" + mailboxEmail + "'"  );
			// Templates are tried in the order the service returns them, and the first one that
			// qualifies wins. No further template is checked after a match.
			if( CollectionUtils.isNotEmpty(templates) )
			{
				// Wybieranie pierwszego szablonu nadrzednego lub szablonu, ktorego fraza zostala znaleziona w temacie wiadomosci,
				// zawartosci wiadomosci, nazwie zalacznika lub zawartosci zalacznika
				log.info("Ilosc znalezionych szablonow dla dostawcy i monitorowanej skrzynki: " + templates.size());
				for( Template oneTemplate : templates )
				{
					// Null entries in the list are tolerated and skipped.
					if(oneTemplate == null) continue;
					
					TemplatePhraseLocation phraseLocation = oneTemplate.getTemplateDefinition().getPhraseLocation();
					String phrase =  oneTemplate.getTemplateDefinition().getPhrase();
					
					// A template with location UNKNOWN acts as a catch-all for the sender. It is
					// taken without any phrase test, but only if no earlier template in the list
					// matched first.
					if( phraseLocation.equals(TemplatePhraseLocation.UNKNOWN) )
					{
    					log.info("Wykorzystanie szablonu nadrzednego");
    					template = oneTemplate;	
    					break;
					}
					else if( StringUtils.isBlank(phrase) )
					{
    					// A template that needs a phrase but has none can never match, so it is
    					// passed over instead of being treated as a catch-all.
    					continue;
    				}
    				
    				log.info("Weryfikowanie kryteriow szablonu. Poszukiwana fraza: " + phrase);
					// isPhraseInContent treats the phrase as a case-insensitive regular
					// expression, and falls back to a plain substring test if it does not compile.
					if( phraseLocation.equals(TemplatePhraseLocation.SUBJECT) )
					{
						log.info("Sprawdzanie tematu wiadomosci");
						if( isPhraseInContent(emailSubject,phrase) )
    					{
    						log.info("Znaleziono fraze " + phrase + " w temacie wiadomosci");
    						template = oneTemplate;	
    						break;
    					}
  					}			
					else
 					if( phraseLocation.equals(TemplatePhraseLocation.CONTENT) )
					{
						log.info("Sprawdzanie zawartosci wiadomosci");
						if( isPhraseInContent(emailContent,phrase) )
    					{
    						log.info("Znaleziono fraze " + phrase + " w zawartosci wiadomosci");
    						template = oneTemplate;	
    						break;
    					}
  					} 
 					else
 					if( phraseLocation.equals(TemplatePhraseLocation.FILE_NAME) )
					{
						log.info("Sprawdzanie nazwy zalacznika");
						if( isPhraseInContent(attachmentName,phrase) )
    					{
    						log.info("Znaleziono fraze " + phrase + " w nazwie zalacznika");
    						template = oneTemplate;	
    						break;
    					}
  					}					
					else
					if( phraseLocation.equals(TemplatePhraseLocation.ATTACHMENT) )
					{
						log.info("Sprawdzanie zawartosci zalacznika");
						// The raw PDF text is searched here, not the lower-cased reducedContent,
						// but the match is still case-insensitive through isPhraseInContent.
						if( isPhraseInContent(pdfFileContent,phrase) )
    					{
    						log.info("Znaleziono fraze " + phrase + " w zawartosci zalacznika");
    						template = oneTemplate;	
    						break;
    					}
  					} 					
				}
			}
			
			// Covers both no templates at all and no template whose phrase was found.
			if( template == null )
			{ 
				addResult.setMsgStatus(MsgStatus.NO_TEMPLATE_FOUND);
				throw new PlusEFakturaException("Nie istnieje szablon dla dostawcy o adresie " + emailAddress + " spelniajacy kryteria");
			}

			log.info( "Wykorzystanie szablonu o identyfikatorze " + template.getId() );
			
			//Pobieranie definicji szablonu XML
			long fileId = template.getTemplateDefinition().getFileId();
			FileService fileService = ServiceFactory.getFileService();
			// The template definition only stores a file id, and the XML is read from the path
			// that the file service resolves for it.
			WfFile wfFile = fileService.getFile(fileId, new String[0]);
			
			// A missing file record and a record without a path are both reported as
			// NO_TEMPLATE_PATH_FOUND.
			if( (wfFile == null) || StringUtils.isBlank(wfFile.getFullPath()) )
			{ 
				addResult.setMsgStatus(MsgStatus.NO_TEMPLATE_PATH_FOUND);
				throw new PlusEFakturaException("Brak sciezki do szablonu o identyfikatorze " + template.getId() + " dla dostawcy o adresie e-mail " + emailAddress);
			}
			
			sTemplatePath = wfFile.getFullPath();
			// The file is first read to a string and then parsed. A null document from the parse
			// step is taken as a failed load.
			xmlFileContent = xmlAnalyzerService.convertXMLFileToStringFromFilePath(sTemplatePath);
			xmlTemplate = xmlAnalyzerService.convertStringToXMLFile(xmlFileContent);
			
			if( xmlTemplate == null )
			{
				addResult.setMsgStatus(MsgStatus.TEMPLATE_ERROR);
				throw new PlusEFakturaException("Nie udalo sie pobrac szablonu XML faktur dla dostawcy o adresie e-mail" + emailAddress);
			}
			// Merges adjacent text nodes, so that buildIndexMap can read each value as the first
			// child node of its element.
			xmlTemplate.getDocumentElement().normalize();	
			
			//Analiza zawartosci szablonu
			Element root = xmlTemplate.getDocumentElement();
			String rootName = root.getNodeName();
			// Only documents whose root element is PlusEFakturaTemplate are accepted; any other
			// XML stops mapping with TEMPLATE_ERROR.
			if ( !rootName.equals("PlusEFakturaTemplate") )
			{
				addResult.setMsgStatus(MsgStatus.TEMPLATE_ERROR);
				throw new PlusEFakturaException("Szablon nie jest szablonem modulu Plus E-faktura. Wstrzymano mapowanie indeksow z zawartosci pliku pdf");
			}
			// getAttribute returns an empty string for a missing attribute, so a missing version
			// and an empty version are handled the same way.
			String version = root.getAttribute("version");
			if( StringUtils.isBlank(version) )
			{
				addResult.setMsgStatus(MsgStatus.NO_TEMPLATE_VERSION);
				throw new PlusEFakturaException("Brak wersji szablonu. Wstrzymano mapowanie indeksow z zawartosci pliku pdf");
			}
			
			// Both known versions continue on the same path; only the log line differs. Any other
			// version name stops mapping with UNKNOWN_TEMPLATE_VERSION.
			switch(TemplateVersion.getTemplateVersionByName(version))
			{
				case PDFBOX_0_7_3:
					log.info("Szablon w wersji 1.0 - fallback do wersji 2.0");
				break;
				case PDFBOX_1_7_1: 
					log.info("Szablon w wersji 2.0");
				break;				
				default: 
					addResult.setMsgStatus(MsgStatus.UNKNOWN_TEMPLATE_VERSION);
				throw new PlusEFakturaException("Nieznana wersja szablonu. Wstrzymano mapowanie indeksow z zawartosci pliku pdf"); 
			}
			
			// The text is stored before parsing the template, so the caller gets it even if
			// mapping fails later.
			engineResult.setAttachmentContent(pdfFileContent);
			
			// The inner handlers deal with template parse errors. The outer pair passes
			// AttachmentServiceException through unchanged and turns anything else escaping the
			// inner handlers into TEMPLATE_ERROR and a new PlusEFakturaException.
			try{
				try
				{
			     	indexMap = buildIndexMap(xmlTemplate);
			    }catch(PlusEFakturaException e1)
		    	{
		    		log.warn( e1.getMessage() );
		    		clientLog.warn( e1.getMessage() );
		    		// With a mismatch rule set, a template that cannot be parsed diverts the
		    		// attachment instead of continuing with an empty map.
		    		if ( templateMismatchAttService != null )
						throw new AttachmentServiceException( templateMismatchAttService, message, file, additionalOptions );
		    		PlusEFakturaTools.handleException(additionalOptions);
				}catch( Exception e2 )
				{
		    		log.error(e2.getMessage(), e2);
		    		if ( templateMismatchAttService != null )
						throw new AttachmentServiceException( templateMismatchAttService, message, file, additionalOptions );
		    		PlusEFakturaTools.handleException(additionalOptions);
				}
			}catch(AttachmentServiceException ase)
			{
				throw ase;
			}catch(Exception e){
		    	addResult.setMsgStatus(MsgStatus.TEMPLATE_ERROR);
				log.error( e.getMessage() );
				throw new PlusEFakturaException("Blad podczas parsowania szablonu faktury dla dostawcy o adresie " + emailAddress);
			}
			
			// getAll may be null or empty here, for example after a parse failure was swallowed,
			// and both cases mean that nothing can be mapped.
			if((indexMap.getAll() != null) && (indexMap.getAll().size() > 0))
			{
				// Set before solve runs, so the e-invoice index is "TAK" once the template defines
				// at least one mapping, even if every index then fails.
				isEInvoice = true;
				
				log.info("Proba mapowania indeksow z zawartosci pliku pdf");
				try {
					// solve handles errors per index and continues with the next one. Only errors
					// that it rethrows, or that handleException raises, reach the catches below.
					Set<PlusEFakturaEngineResult> results = solve( indexMap, file, pdfFileContent, addResult, engineResult, templateMismatchAttService, message, additionalOptions );
					for( PlusEFakturaEngineResult oneResult : results )
					{
						// Template index names are translated to the ids of the target document
						// class. "-1" means the class has no such index, and the value is then
						// dropped with a warning instead of failing.
						String thisIndexId = PlusEFakturaTools.getIndexIdForDocClass(archiveClass, oneResult.getName());
						
						if( !thisIndexId.equalsIgnoreCase("-1") )
						{
							// The set removes exact duplicates, so the same id and value pair
							// mapped twice appears once.
							EFakturaIndecies.add(thisIndexId + ";" + oneResult.getValue());
							log.info("Mapowanie indeksu " + oneResult.getName() + " na podstawie szablonu z zawartosci pliku pdf zakonczone powodzeniem");
							engineResult.setElectronicInvoice(true);
						}
						else
						{
							//Komunikat informacyjny - samo istnienie tego indeksu nie jest obligatoryjne. Jesli nie istnieje w klasie, brak przypisania wartosci tego indeksu
							log.warn( "Indeks o nazwie " + oneResult.getName() + " nie istnieje w klasie dokumentow " + archiveClass + ". Brak mozliwosci przypisania wartosci" );
						}
					}
			    } catch(PlusEFakturaException e1) 
		    	{
		    		log.warn(e1.getMessage());
		    		clientLog.warn(e1.getMessage());
		    		addResult.setMsgStatus(MsgStatus.INDEX_MAPPING_EXCEPTION);
		    		addResult.addUnmappedIndex( indexElementName );
		    		if ( templateMismatchAttService != null )
						throw new AttachmentServiceException( templateMismatchAttService, message, file, additionalOptions );
		    		PlusEFakturaTools.handleException(additionalOptions);
					engineResult.setElectronicInvoice(false);
				} catch (Exception e2) 
		    	{
		    		log.error(e2.getMessage(), e2);
		    		addResult.setMsgStatus(MsgStatus.INDEX_MAPPING_EXCEPTION);
		    		addResult.addUnmappedIndex( indexElementName );
		    		if ( templateMismatchAttService != null )
						throw new AttachmentServiceException( templateMismatchAttService, message, file, additionalOptions );
		    		PlusEFakturaTools.handleException(additionalOptions);
					engineResult.setElectronicInvoice(false);
				}
			}else{
				// An empty map goes to the outer catch like any other PlusEFakturaException, where
				// it is logged and may divert the file.
				addResult.setMsgStatus(MsgStatus.NO_MAPPING_FOUND);
				throw new PlusEFakturaException("Nie wykryto zadnego mapowania indeksow z faktury pdf. Sprawdz szablon");
			}
		}
		catch(PlusEFakturaException e1)
    	{
    		// Mapping errors of this kind are not fatal: after logging and the optional diversion,
    		// control falls through to the e-invoice flag and a result is still returned.
    		log.warn(e1.getMessage());
    		clientLog.warn(e1.getMessage());
    		if ( templateMismatchAttService != null )
				throw new AttachmentServiceException( templateMismatchAttService, message, file, additionalOptions );
			// When the indices come from the message subject, handleException is skipped for these
			// failures.
			if ( !indexesFromSubject )
	    		PlusEFakturaTools.handleException(additionalOptions);
		}
		catch(AttachmentServiceException ase)
    	{
    		// Rethrown explicitly so that the general Exception handler below cannot swallow it
    		// and the caller receives the diversion.
    		throw ase;
		}
		catch(IndexesMappingException ime)
    	{
    		throw ime;
		}catch (Exception e) 
    	{
    		log.error(e.getMessage(), e);
     		if ( templateMismatchAttService != null )
				throw new AttachmentServiceException( templateMismatchAttService, message, file, additionalOptions );
			if ( !indexesFromSubject )
	    		PlusEFakturaTools.handleException(additionalOptions);
		}
	    
	    try
	    {
		    // "-1" means the document class has no e-invoice index. In that case the flag is only
		    // logged, and otherwise the id is stored with TAK or NIE depending on isEInvoice.
		    if (!eInvoiceIndexId.equalsIgnoreCase("-1"))
				if(isEInvoice)
					EFakturaIndecies.add(eInvoiceIndexId + ";TAK");
				else
					EFakturaIndecies.add(eInvoiceIndexId + ";NIE");
			else
				//Komunikat informacyjny - samo istnienie tego indeksu nie jest obligatoryjne. Jesli nie istnieje w klasie, brak przypisania wartosci tego indeksu
				log.warn( "Indeks o nazwie Faktura elektroniczna nie istnieje w klasie dokumentow " + archiveClass + ". Brak mozliwosci przypisania wartosci" );
		}catch(Exception e)
		{
    		log.error(e.getMessage());
		}
		// Set last so that the caller's indices, the mapped values and the e-invoice flag are all
		// included.
		engineResult.setIndexes(EFakturaIndecies);
		return engineResult;
	}

	/**
	 * Metoda odpowiedzialna za uprzednie przeparsowanie szablonu
	 * @param xmlTemplate szablon pobrany we wczesniejszym etapie
	 * @return obiekt z uproszczona definicja mapowania indeksow oraz formatowania 
	 * @throws PlusEFakturaException	podniesienie wyjatku PlusEFakturaException w celu zdefiniowanego przerwania dalszego wykonywania operacji modulu z powodu wystapienia bledu mapowania
	 */
	public IndexElement buildIndexMap(Document xmlTemplate) throws PlusEFakturaException
	{
		// Keyed by index name. Each entry holds the validated tag settings that
		// findIndexValueFromTemplate later reads.
		IndexElement indexMap = new IndexElement();
		
		// The working variables are declared once and reset at the top of each loop pass, so
		// values from one Index element cannot carry over into the next.
		String indexElementName = "";
		String type = "";
		String value = "";
		String location = "";
		int lines = -1;
		int spaces = -1;
		int words = 0;
  		String lastvalue = "";
  		boolean repeat = false;
  		boolean eliminateDuplication = false;
  		int startRow = -1;
		int startColumn = -1;
		int endRow = -1;
		int endColumn = -1;
		String regex = "";
		int matchingNo = 0;
		String fixedValue = "";

		float xStartPos = new Float(0);
		float xStopPos = new Float(0);
		int mergedLines = 0;
		String tableEnd = "";
		String recordFormatAction = "";
		String formatAction = "";
		String format1 = "";
		String format2 = "";
		String format3 = "";
		boolean wordsUsed = true;
		boolean lastvalueUsed = true;
		

		// getElementsByTagName returns every Index element in the document, at any depth, in
		// document order.
		NodeList indexList = xmlTemplate.getElementsByTagName("Index");
		for ( int i=0; i < indexList.getLength(); i++ ) 
		{
			//Reset zmiennych instancji obiektu
			indexElementName = "";
			type = "";
			value = "";
			location = "";
			lines = -1;
			spaces = -1;
			words = 0;
			lastvalue = "";
			repeat = false;
			eliminateDuplication = false;
			startRow = -1;
			startColumn = -1;
			endRow = -1;
			endColumn = -1;
			regex = "";
			matchingNo = 0;
			fixedValue = "";
			xStartPos = new Float(0);
			xStopPos = new Float(0);
			mergedLines = 0;
			tableEnd = "";
			recordFormatAction = "";
			formatAction = "";
			format1 = "";
			format2 = "";
			format3 = "";
			// A fresh tag per index; after validation all fields are copied into it, whatever the
			// type.
			TagElement oneTag = new TagElement();

			Node oneIndex = indexList.item(i);
			// Non-element nodes are skipped silently and are not added to the map.
			if (oneIndex.getNodeType() == Node.ELEMENT_NODE) 
			{
				Element indexElem = (Element)oneIndex;
				//Analiza wezla Index
				indexElementName = indexElem.getAttribute("name");
				// The index number in the message is 1-based; the first Index element is reported
				// as 1.
				if (StringUtils.isBlank(indexElementName)) 
					throw new PlusEFakturaException("Brak nazwy dla indeksu numer " + (i+1));
		
				//Analiza wezla Tag
				Element tagElem = null;
				try 
				{
					// Only the first Tag element inside the index is read, and any further ones
					// are ignored.
					NodeList tagList = indexElem.getElementsByTagName("Tag");
					tagElem = (Element)tagList.item(0);
				} 
				catch (Exception e) 
				{
					throw new PlusEFakturaException("Brak tagu <Tag> w definicji szablonu dla indeksu o nazwie " + indexElementName);
				}
				
				type = tagElem.getAttribute("type");
				if (StringUtils.isBlank(type)) 
					throw new PlusEFakturaException("Brak okreslonego typu tagu <Tag> dla indeksu o nazwie " + indexElementName);
			
				// Type names are compared case-insensitively here and in every later check, so
				// "movable" and "Movable" behave the same.
				if( !type.equalsIgnoreCase("Fixed") && !type.equalsIgnoreCase("Movable") && !type.equalsIgnoreCase("Value") && !type.equalsIgnoreCase("TableIndex") && !type.equalsIgnoreCase("RecordIndex") )
					throw new PlusEFakturaException("W szablonie dla indeksu " + indexElementName + " w atrybucie type dozwolone sa tylko wartosci Fixed, Movable, Value, TableIndex i RecordIndex" );
	
				// Typ Value - stala wartosc podana w elemencie FixedValue
				if (type.equalsIgnoreCase("Value")) 
				{
					try 
					{
						// A Value tag has no position data: its single FixedValue text becomes the
						// index value unchanged, with no regex or format step. An empty FixedValue
						// element yields "".
						NodeList fixedValueList = tagElem.getElementsByTagName("FixedValue");
						Element fixedValueElem = (Element)fixedValueList.item(0);
						NodeList fixedValueValue = fixedValueElem.getChildNodes(); 					 	
						if( (fixedValueValue != null) && (fixedValueValue.getLength() > 0) )
						{
							// Only the first child node is read, which after normalize holds the
							// whole text when the element contains plain text only.
							fixedValue = fixedValueValue.item(0).getNodeValue();
							if (fixedValue == null)
								fixedValue = "";
						}
						
					} catch (Exception e) {
						throw new PlusEFakturaException("Element FixedValue dla indeksu " + indexElementName + " nie istnieje");
					}
				} 
				else
				{
					//Definicja szablonu dla typu Fixed, czyli indeksu o zdefiniowanej pozycji i dlugosci
					if (type.equalsIgnoreCase("Fixed")) 
					{
						// StartRow
						try 
						{
							NodeList startRowList = tagElem.getElementsByTagName("StartRow");
							Element startRowElem = (Element)startRowList.item(0);
							NodeList startRowValue = startRowElem.getChildNodes(); 					 	
							startRow = Integer.parseInt(startRowValue.item(0).getNodeValue());
						} catch (NumberFormatException e) {
							throw new PlusEFakturaException("Element StartRow dla indeksu " + indexElementName + " musi byc wartoscia liczbowa");
						} catch (Exception e) {
							throw new PlusEFakturaException("Element StartRow dla indeksu " + indexElementName + " nie istnieje lub nie posiada wartosci");
						}
						// Rows and the start column are 1-based, so zero and negative values are
						// rejected.
						if (startRow <= 0)
							throw new PlusEFakturaException("Element StartRow dla indeksu " + indexElementName + " posiada zabroniona wartosc niedodatnia");
		
						// StartColumn
						try 
						{
							NodeList startColumnList = tagElem.getElementsByTagName("StartColumn");
							Element startColumnElem = (Element)startColumnList.item(0);
							NodeList startColumnValue = startColumnElem.getChildNodes(); 					 	
							startColumn = Integer.parseInt(startColumnValue.item(0).getNodeValue());
						} catch (NumberFormatException e) {
							throw new PlusEFakturaException("Element StartColumn dla indeksu " + indexElementName + " musi byc wartoscia liczbowa");
						} catch (Exception e) {
							throw new PlusEFakturaException("Element StartColumn dla indeksu " + indexElementName + " nie istnieje lub nie posiada wartosci");
						}
						if (startColumn <= 0)
							throw new PlusEFakturaException("Element StartColumn dla indeksu " + indexElementName + " posiada zabroniona wartosc niedodatnia");
		
						// EndRow
						try 
						{
							NodeList endRowList = tagElem.getElementsByTagName("EndRow");
							Element endRowElem = (Element)endRowList.item(0);
							NodeList endRowValue = endRowElem.getChildNodes(); 					 	
							endRow = Integer.parseInt(endRowValue.item(0).getNodeValue());
						} catch (NumberFormatException e) {
							throw new PlusEFakturaException("Element EndRow dla indeksu " + indexElementName + " musi byc wartoscia liczbowa");
						} catch (Exception e) {
							throw new PlusEFakturaException("Element EndRow dla indeksu " + indexElementName + " nie istnieje lub nie posiada wartosci");
						}
						if (endRow <= 0)
							throw new PlusEFakturaException("Element EndRow dla indeksu " + indexElementName + " posiada zabroniona wartosc niedodatnia");
		
						// EndColumn
						try 
						{
							NodeList endColumnList = tagElem.getElementsByTagName("EndColumn");
							Element endColumnElem = (Element)endColumnList.item(0);
							NodeList endColumnValue = endColumnElem.getChildNodes(); 					 	
							endColumn = Integer.parseInt(endColumnValue.item(0).getNodeValue());
						} catch (NumberFormatException e) {
							throw new PlusEFakturaException("Element EndColumn dla indeksu " + indexElementName + " musi byc wartoscia liczbowa");
						} catch (Exception e) {
							throw new PlusEFakturaException("Element EndColumn dla indeksu " + indexElementName + " nie istnieje lub nie posiada wartosci");
						}
						// Unlike the other three fields, EndColumn may be 0; that is only rejected
						// later when the range would be empty on a single row.
						if (endColumn < 0)
							throw new PlusEFakturaException("Element EndColumn dla indeksu " + indexElementName + " posiada zabroniona wartosc ujemna");
		
						// A range may span several rows. On one row the end column must be greater
						// than the start column, so StartColumn=5 with EndColumn=5 is rejected.
						if (startRow > endRow)
							throw new PlusEFakturaException("Element StartRow posiada wieksza wartosc od elementu EndRow dla indeksu " + indexElementName);		
						if ((startRow == endRow) && (startColumn >= endColumn)) 
							throw new PlusEFakturaException("Element StartColumn posiada wartosc niemniejsza od elementu EndColumn (niedozwolone w przypadku identycznych wartosci elementow StartRow i EndRow) dla indeksu " + indexElementName);
					}
					//Definicja szablonu dla typu Movable, czyli indeksu z polem zmiennym, labelka podana w elemencie Value
					else
					if (type.equalsIgnoreCase("Movable")) 
					{
						// Value
						try 
						{
							// The label that anchors a Movable value. The special values "@SOF@"
							// and "@EOF@" anchor it at the start or end of the text instead of at
							// a found label.
							NodeList valueList = tagElem.getElementsByTagName("Value");
							Element valueElem = (Element)valueList.item(0);
							NodeList valueValue = valueElem.getChildNodes(); 					 	
							value = valueValue.item(0).getNodeValue();
						} catch (Exception e) {
							throw new PlusEFakturaException("Element Value dla indeksu " + indexElementName + " nie istnieje lub nie posiada wartosci");
						}				
						if ( StringUtils.isBlank(value) )
							throw new PlusEFakturaException("Element Value dla indeksu " + indexElementName + " nie posiada wartosci");
			
						// Location
						try 
						{
							NodeList locationList = tagElem.getElementsByTagName("Location");
							Element locationElem = (Element)locationList.item(0);
							NodeList locationValue = locationElem.getChildNodes(); 					 	
							location = locationValue.item(0).getNodeValue();
						} catch (Exception e) {
							throw new PlusEFakturaException("Element Location dla indeksu " + indexElementName + " nie istnieje lub nie posiada wartosci");
						}
						// Location decides the search direction from the label, After or Before,
						// compared case-insensitively.
						if ((location == null) || (!location.equalsIgnoreCase("After") && !location.equalsIgnoreCase("Before")))
							throw new PlusEFakturaException("W szablonie w elemencie Location dla indeksu " + indexElementName + " dozwolone sa tylko wartosci After i Before");
						
						// Lines
						try 
						{
							NodeList linesList = tagElem.getElementsByTagName("Lines");
							Element linesElem = (Element)linesList.item(0);
							NodeList linesValue = linesElem.getChildNodes(); 					 	
							lines = Integer.parseInt(linesValue.item(0).getNodeValue());
						} catch (NumberFormatException e) {
							throw new PlusEFakturaException("Element Lines dla indeksu " + indexElementName + " musi byc wartoscia liczbowa");
						} catch (Exception e) {
							throw new PlusEFakturaException("Element Lines dla indeksu " + indexElementName + " nie istnieje lub nie posiada wartosci");
						}
			
						// Spaces
						try 
						{
							NodeList spacesList = tagElem.getElementsByTagName("Spaces");
							Element spacesElem = (Element)spacesList.item(0);
							NodeList spacesValue = spacesElem.getChildNodes(); 					 	
							spaces = Integer.parseInt(spacesValue.item(0).getNodeValue());
						} catch (NumberFormatException e) {
							throw new PlusEFakturaException("Element Spaces dla indeksu " + indexElementName + " musi byc wartoscia liczbowa");
						} catch (Exception e) {
							throw new PlusEFakturaException("Element Spaces dla indeksu " + indexElementName + " nie istnieje lub nie posiada wartosci");
						}
			
						// Lines is the number of line breaks to skip from the label and Spaces the
						// number of space groups; both may be 0, meaning no move.
						if ((lines < 0) || (spaces < 0))
							throw new PlusEFakturaException("Wartosci elementow Lines i Words dla indeksu " + indexElementName + " nie maja oczekiwanych wartosci nieujemnych");

						// Words
						{ 					
							// A Words value that does not parse as an int marks Words as unused,
							// so LastValue must then define where the value ends.
							NodeList wordsList = tagElem.getElementsByTagName("Words");
							Element wordsElem = (Element)wordsList.item(0);
							NodeList wordsValue = wordsElem.getChildNodes(); 					 	
							try			
				 			{
					 			words = Integer.parseInt(wordsValue.item(0).getNodeValue());
					 			wordsUsed = true;
				 			}catch(Exception e)
					 		{
					 			wordsUsed = false;
					 		}
							if ( wordsUsed && words < 1)
				 				throw new PlusEFakturaException("Wartosc elementu Words dla indeksu " + indexElementName + " ma zabroniona wartosc mniejsza od 1");
				 		}
						
						// LastValue
						{ 					
							try 
							{
								NodeList lastvalueList = tagElem.getElementsByTagName("LastValue");
								Element lastvalueElem = (Element)lastvalueList.item(0);
								NodeList lastvalueValue = lastvalueElem.getChildNodes(); 					 	
								lastvalue = lastvalueValue.item(0).getNodeValue();
								
								if ( StringUtils.isBlank(lastvalue) )
									lastvalueUsed = false;
								else
									lastvalueUsed = true;
						 	} 
						 	catch (Exception e) 
						 	{
						 		lastvalueUsed = false;
						 	}

							// Exactly one way of ending the value is allowed: a word count or a
							// LastValue text, never both and never neither.
							if (lastvalueUsed && wordsUsed )
				 				throw new PlusEFakturaException("W szablonie dla indeksu " + indexElementName + " okreslono jednoczesnie elementy Words i LastValue. Wymagane jest okreslenie tylko jednego z nich");
				 			if ((!lastvalueUsed && !wordsUsed) )
				 				throw new PlusEFakturaException("W szablonie dla indeksu " + indexElementName + " nie okreslono ani elementu Words ani LastValue. Wymagane jest okreslenie tylko jednego z nich");
						}

				 		// Repeat
						{ 					
					 		// A missing or unreadable Repeat defaults to "False"; any text other
					 		// than True or False, in any case, is an error.
					 		String repeatStringValue = "";
							try 
							{
								NodeList repeatList = tagElem.getElementsByTagName("Repeat");
								Element repeatElem = (Element)repeatList.item(0);
								NodeList repeatValue = repeatElem.getChildNodes(); 					 	
								repeatStringValue = repeatValue.item(0).getNodeValue();
							} catch (Exception e) {
				         		repeatStringValue = "False";
							}
				  
				          	if ((repeatStringValue == null) || (!repeatStringValue.equalsIgnoreCase("True") && !repeatStringValue.equalsIgnoreCase("False")))
				          		throw new PlusEFakturaException("W szablonie w elemencie Repeat dla indeksu " + indexElementName + " dozwolone sa tylko wartosci True i False.");
	          
				          	// With repeat on, the value is also taken after every later occurrence
				          	// of the label, and all hits are joined into one value.
				          	repeat = Boolean.parseBoolean(repeatStringValue);
		
				         	// EliminateDuplication
					 		String eliminateDuplicationStringValue = "";
							try 
							{
								NodeList eliminateDuplicationList = tagElem.getElementsByTagName("EliminateDuplication");
								Element eliminateDuplicationElem = (Element)eliminateDuplicationList.item(0);
								NodeList eliminateDuplicationValue = eliminateDuplicationElem.getChildNodes(); 					 	
								eliminateDuplicationStringValue = eliminateDuplicationValue.item(0).getNodeValue();
							} catch (Exception e) {
								eliminateDuplicationStringValue = "False";
							}
				          
				        	if ((eliminateDuplicationStringValue == null) || (!eliminateDuplicationStringValue.equalsIgnoreCase("True") && !eliminateDuplicationStringValue.equalsIgnoreCase("False")))
				          		throw new PlusEFakturaException("W szablonie w elemencie EliminateDuplication dla indeksu " + indexElementName + " dozwolone sa tylko wartosci True i False.");
					          
				        	// Controls whether verifyDuplication skips repeated values when they
				        	// are joined.
				        	eliminateDuplication = Boolean.parseBoolean(eliminateDuplicationStringValue);
						}
					}
					//Definicja szablonu dla typu TableIndex, czyli indeksu-kolumny tabeli
					else
					if (type.equalsIgnoreCase("TableIndex")) 
					{
						// Value
						{ 					
							try 
							{
								// A TableIndex reads a column of a table. Value and LastValue are
								// both required, and the strippers use them to find where the
								// table starts and ends.
								NodeList valueList = tagElem.getElementsByTagName("Value");
								Element valueElem = (Element)valueList.item(0);
								NodeList valueValue = valueElem.getChildNodes(); 					 	
								value = valueValue.item(0).getNodeValue();
							} catch (Exception e) {
								throw new PlusEFakturaException("Element Value dla indeksu " + indexElementName + " nie istnieje lub nie posiada wartosci");
							}
						
							if ( StringUtils.isBlank(value) )
								throw new PlusEFakturaException("Element Value dla indeksu " + indexElementName + " nie posiada wartosci");
						}
		
						// LastValue
						{ 					
					 		try 
					 		{
								NodeList lastValueList = tagElem.getElementsByTagName("LastValue");
								Element lastValueElem = (Element)lastValueList.item(0);
								NodeList lastValueValue = lastValueElem.getChildNodes(); 					 	
								lastvalue = lastValueValue.item(0).getNodeValue();
							} catch (Exception e) {
								throw new PlusEFakturaException("Element LastValue dla indeksu " + indexElementName + " nie istnieje lub nie posiada wartosci");
							}
						
							if ( StringUtils.isBlank(lastvalue) )
								throw new PlusEFakturaException("Element LastValue dla indeksu " + indexElementName + " nie posiada wartosci");
						}
		
						// XStartPos
						{ 					
							try 
							{
								NodeList xStartPosList = tagElem.getElementsByTagName("XStartPos");
								Element xStartPosElem = (Element)xStartPosList.item(0);
								NodeList xStartPosValue = xStartPosElem.getChildNodes(); 					 	
								// A comma is accepted as a decimal separator, so "12,5" and "12.5"
								// both give 12.5.
								xStartPos = Float.parseFloat(xStartPosValue.item(0).getNodeValue().replaceAll(",", "."));
							} catch (NumberFormatException e) {
								throw new PlusEFakturaException("Element XStartPos dla indeksu " + indexElementName + " musi byc wartoscia liczbowa");
							} catch (Exception e) {
								throw new PlusEFakturaException("Element XStartPos dla indeksu " + indexElementName + " nie istnieje lub nie posiada wartosci");
							}
		  					
							// XStopPos
							try 
							{
								NodeList xStopPosList = tagElem.getElementsByTagName("XStopPos");
								Element xStopPosElem = (Element)xStopPosList.item(0);
								NodeList xStopPosValue = xStopPosElem.getChildNodes(); 					 	
								xStopPos = Float.parseFloat(xStopPosValue.item(0).getNodeValue().replaceAll(",", ".")); 					 	
							} catch (NumberFormatException e) {
								throw new PlusEFakturaException("Element XStopPos dla indeksu " + indexElementName + " musi byc wartoscia liczbowa");
							} catch (Exception e) {
								throw new PlusEFakturaException("Element XStopPos dla indeksu " + indexElementName + " nie istnieje lub nie posiada wartosci");
							}					
						
							if ((xStartPos < 0) || (xStopPos < 0))
								throw new PlusEFakturaException("Wartosci elementow XStartPos i XStopPos dla indeksu o nazwie " + indexElementName + " nie maja oczekiwanych wartosci nieujemnych");
							// The column must have a positive width, so equal start and stop
							// positions are rejected as well.
							if (xStopPos <= xStartPos)
								throw new PlusEFakturaException("Element XStartPo_ posiada wieksza wartosc od elementu XStopPos dla indeksu o nazwie " + indexElementName);
				
							// MergedLines
			 				{ 					
					 			try 
					 			{
									NodeList mergedLinesList = tagElem.getElementsByTagName("MergedLines");
									Element mergedLinesElem = (Element)mergedLinesList.item(0);
									NodeList mergedLinesValue = mergedLinesElem.getChildNodes(); 					 	
									// MergedLines is required for TableIndex; 0 is allowed and
									// negative values are rejected.
									mergedLines = Integer.parseInt(mergedLinesValue.item(0).getNodeValue());
								} catch (NumberFormatException e) {
									throw new PlusEFakturaException("Element MergedLines dla indeksu " + indexElementName + " musi byc wartoscia liczbowa");
								} catch (Exception e) {
									throw new PlusEFakturaException("Element MergedLines dla indeksu " + indexElementName + " nie istnieje lub nie posiada wartosci");
								}
						
								if (mergedLines < 0)
									throw new PlusEFakturaException("Element MergedLines dla indeksu o nazwie " + indexElementName + " posiada zabroniona wartosc ujemna");
							}	
					
				         	// EliminateDuplication
					 		String eliminateDuplicationStringValue = "";
							try 
							{
								NodeList eliminateDuplicationList = tagElem.getElementsByTagName("EliminateDuplication");
								Element eliminateDuplicationElem = (Element)eliminateDuplicationList.item(0);
								NodeList eliminateDuplicationValue = eliminateDuplicationElem.getChildNodes(); 					 	
								eliminateDuplicationStringValue = eliminateDuplicationValue.item(0).getNodeValue();
							} 
							catch (Exception e) 
							{
								eliminateDuplicationStringValue = "False";
							}
				         
				         	if ((eliminateDuplicationStringValue == null) || (!eliminateDuplicationStringValue.equalsIgnoreCase("True") && !eliminateDuplicationStringValue.equalsIgnoreCase("False")))
				         		throw new PlusEFakturaException("W szablonie w elemencie EliminateDuplication dla indeksu " + indexElementName + " dozwolone sa tylko wartosci True i False.");
	         
				         	// TableIndex has no Repeat setting; only duplicate elimination applies
				         	// to its collected cells.
				         	eliminateDuplication = Boolean.parseBoolean(eliminateDuplicationStringValue);
						}
					}
					//Definicja szablonu dla typu RecordIndex, czyli indeksu-pozycji w zakresie danych wsadowych
					else
					if (type.equalsIgnoreCase("RecordIndex")) 
					{
						// Value
						{ 					
							try 
							{
								// A RecordIndex needs Value, LastValue, TableEnd, an X range and
								// RecordFormatAction, all non-blank. How they are used is left to
								// RecordIndexResolverPDFTextStripper.
								NodeList valueList = tagElem.getElementsByTagName("Value");
								Element valueElem = (Element)valueList.item(0);
								NodeList valueValue = valueElem.getChildNodes(); 					 	
								value = valueValue.item(0).getNodeValue();
							} 
							catch (Exception e) 
							{
								throw new PlusEFakturaException("Element Value dla indeksu " + indexElementName + " nie istnieje lub nie posiada wartosci");
							}
						
							if (StringUtils.isBlank(value))
								throw new PlusEFakturaException("Element Value dla indeksu " + indexElementName + " nie posiada wartosci");
						}
		
						// LastValue
						{ 					
					 		try 
				 			{
								NodeList lastValueList = tagElem.getElementsByTagName("LastValue");
								Element lastValueElem = (Element)lastValueList.item(0);
								NodeList lastValueValue = lastValueElem.getChildNodes(); 					 	
								lastvalue = lastValueValue.item(0).getNodeValue();
							} catch (Exception e) {
								throw new PlusEFakturaException("Element LastValue dla indeksu " + indexElementName + " nie istnieje lub nie posiada wartosci");
							}
						
							if ( StringUtils.isBlank(lastvalue) )
								throw new PlusEFakturaException("Element LastValue dla indeksu " + indexElementName + " nie posiada wartosci");
						}
		
						// TableEnd
						{ 					
					 		try 
					 		{
								NodeList tableEndList = tagElem.getElementsByTagName("TableEnd");
								Element tableEndElem = (Element)tableEndList.item(0);
								NodeList tableEndValue = tableEndElem.getChildNodes(); 					 	
								// TableEnd must be non-blank text.
								tableEnd = tableEndValue.item(0).getNodeValue();
							} catch (Exception e) {
								throw new PlusEFakturaException("Element TableEnd dla indeksu " + indexElementName + " nie istnieje lub nie posiada wartosci");
							}
					
							if ( StringUtils.isBlank(tableEnd) )
								throw new PlusEFakturaException("Element TableEnd dla indeksu " + indexElementName + " nie posiada wartosci");
						}
		
						// XStartPos
						{ 					
							try 
							{
								NodeList xStartPosList = tagElem.getElementsByTagName("XStartPos");
								Element xStartPosElem = (Element)xStartPosList.item(0);
								NodeList xStartPosValue = xStartPosElem.getChildNodes(); 					 	
								xStartPos = Float.parseFloat(xStartPosValue.item(0).getNodeValue().replaceAll(",", "."));
							} catch (NumberFormatException e) {
								throw new PlusEFakturaException("Element XStartPos dla indeksu " + indexElementName + " musi byc wartoscia liczbowa");
							} catch (Exception e) {
								throw new PlusEFakturaException("Element XStartPos dla indeksu " + indexElementName + " nie istnieje lub nie posiada wartosci");
							}
		  					
							// XStopPos
							try 
							{
								NodeList xStopPosList = tagElem.getElementsByTagName("XStopPos");
								Element xStopPosElem = (Element)xStopPosList.item(0);
								NodeList xStopPosValue = xStopPosElem.getChildNodes(); 					 	
								xStopPos = Float.parseFloat(xStopPosValue.item(0).getNodeValue().replaceAll(",", ".")); 					 	
							} catch (NumberFormatException e) {
								throw new PlusEFakturaException("Element XStopPos dla indeksu " + indexElementName + " musi byc wartoscia liczbowa");
							} catch (Exception e) {
								throw new PlusEFakturaException("Element XStopPos dla indeksu " + indexElementName + " nie istnieje lub nie posiada wartosci");
							}					
						
							if ((xStartPos < 0) || (xStopPos < 0))
								throw new PlusEFakturaException("Wartosci elementow XStartPos i XStopPos dla indeksu o nazwie " + indexElementName + " nie maja oczekiwanych wartosci nieujemnych");
							if (xStopPos <= xStartPos)
								throw new PlusEFakturaException("Element XStartPo_ posiada wieksza wartosc od elementu XStopPos dla indeksu o nazwie " + indexElementName);
				
							//RecordFormatAction
			 				{ 					
					 			try 
					 			{
									NodeList recordFormatActionList = tagElem.getElementsByTagName("RecordFormatAction");
									Element recordFormatActionElem = (Element)recordFormatActionList.item(0);
									NodeList recordFormatActionValue = recordFormatActionElem.getChildNodes(); 					 	
									// Only checked for being non-blank here; its meaning belongs
									// to the record stripper, which receives the whole tag.
									recordFormatAction = recordFormatActionValue.item(0).getNodeValue();
								} catch (Exception e) {
									throw new PlusEFakturaException("Element RecordFormatAction dla indeksu " + indexElementName + " nie istnieje lub nie posiada wartosci");
								}
						
								if ( StringUtils.isBlank(recordFormatAction) )
									throw new PlusEFakturaException("Element RecordFormatAction dla indeksu " + indexElementName + " nie posiada wartosci");
							}
					    }
					}
					
					// Regex
		 			{ 					
			 			try 
			 			{
							// Regex is optional for every type except Value, which skips this
							// block. A missing element leaves regex empty, which means no regex
							// step.
							NodeList regexList = tagElem.getElementsByTagName("Regex");
							Element regexElem = (Element)regexList.item(0);
							NodeList regexValue = regexElem.getChildNodes(); 					 	
							regex = regexValue.item(0).getNodeValue();
						} catch (Exception e) {
							regex = "";
						}
							
						if ( StringUtils.isNotBlank(regex) )
						{
							String sMatchingNo = "";
							try
							{
								// The pattern is compiled only to check it; the compiled result is
								// discarded and the text is compiled again when used.
								Pattern.compile(regex);
							} catch (PatternSyntaxException ex) 
							{
							   // Niedozwolone wyrazenie regularne w szablonie
								throw new PlusEFakturaException("W szablonie dla indeksu " + indexElementName + " niepoprawnie okreslono wyrazenie regularne w polu Regex");
							}
							
							// MatchingNo
				 			{
						 		try 
						 		{
									NodeList matchingNoList = tagElem.getElementsByTagName("MatchingNo");
									Element matchingNoElem = (Element)matchingNoList.item(0);
									NodeList matchingNoValue = matchingNoElem.getChildNodes(); 					 	
									sMatchingNo = matchingNoValue.item(0).getNodeValue();
								} catch (Exception e) {
									sMatchingNo = "";
								}
							
						    	try
								{
						    		// MatchingNo is required whenever a regex is given, and 0 is
						    		// allowed. The PlusEFakturaException thrown here is not a
						    		// NumberFormatException, so it passes the catch below
						    		// unchanged.
						    		if ( StringUtils.isBlank(sMatchingNo) )
						    			throw new PlusEFakturaException("W szablonie dla indeksu " + indexElementName + " nie okreslono pola MatchingNo, ktore jest obowiazkowe w przypadku podania pola Regex");
						    		matchingNo = Integer.valueOf(sMatchingNo);
						    		if ( matchingNo < 0)
						    			throw new PlusEFakturaException("Wartosc elementu MatchingNo dla indeksu " + indexElementName + " ma zabroniona ujemna wartosc");
						    	}
						    	catch (NumberFormatException e) {
						    		throw new PlusEFakturaException("Element MantchingNo dla indeksu o nazwie  " + indexElementName + " musi byc wartoscia liczbowa");
						    	}
							}
						}
		 			}

					// FormatAction
                 	NodeList formatActionList = null;
                 	Element formatActionElem = null;
		 			{ 					
			 			try 
			 			{
							// The element is kept as well as its text, because several actions
							// take their settings from its attributes.
							formatActionList = tagElem.getElementsByTagName("FormatAction");
							formatActionElem = (Element)formatActionList.item(0);
							NodeList formatActionValue = formatActionElem.getChildNodes(); 					 	
							formatAction = formatActionValue.item(0).getNodeValue();
						} catch (Exception e) {
							formatAction = "";
						}
		 			}
		 			
		 			// No FormatAction, or an empty one, means no format step. A name that is not
		 			// known is rejected below, and action names are compared case-insensitively.
		 			if ( StringUtils.isNotBlank(formatAction) && formatActionElem != null )
		 			{
		 				// Needs no attributes; the conversion to a decimal number happens in
		 				// formatIndexValue.
		 				if ( formatAction.equalsIgnoreCase("Text as amount") )
		 				{
		 					//Formatowanie nie wymaga dodatkowych atrybutow
		 				}
		 				else
		 				if ( formatAction.equalsIgnoreCase("Date format") )
		 				{
		 					// fromDate is the pattern of the text found on the invoice, toDate the
		 					// output pattern and language an optional locale code. The first two
		 					// are required.
		 					format1 = formatActionElem.getAttribute("fromDate");
		 					format2 = formatActionElem.getAttribute("toDate");
		 					format3 = formatActionElem.getAttribute("language");
		 					if ( StringUtils.isBlank(format1) )
		 						throw new PlusEFakturaException("Brak atrybutu fromDate dla wybranego formatowania dla indeksu o nazwie " + indexElementName );
		 					try
	 						{ 
		 						// Creating a SimpleDateFormat only validates the pattern; an
		 						// invalid pattern throws IllegalArgumentException and is reported
		 						// as a template error.
		 						@SuppressWarnings("unused")
								SimpleDateFormat sdf = new SimpleDateFormat(format1);
	 						}catch(IllegalArgumentException e)
	 						{
		 						throw new PlusEFakturaException("Niedozwolony format daty w atrybucie fromDate dla wybranego formatowania dla indeksu o nazwie " + indexElementName );
	 						}
		 					if ( StringUtils.isBlank(format2) )
		 						throw new PlusEFakturaException("Brak atrybutu toDate dla wybranego formatowania dla indeksu o nazwie " + indexElementName );
		 					try
	 						{ 
		 						@SuppressWarnings("unused")
								SimpleDateFormat sdf = new SimpleDateFormat(format2);
	 						}catch(IllegalArgumentException e)
	 						{
		 						throw new PlusEFakturaException("Niedozwolony format daty w atrybucie toDate dla wybranego formatowania dla indeksu o nazwie " + indexElementName );
	 						}
		 				}
		 				else
		 				if ( formatAction.equalsIgnoreCase("Add days") )
		 				{
		 					// For Add days the found text is a day count. addDaysTo names another
		 					// index whose value is the base date, fromDate parses that date and
		 					// toDate is an optional output pattern.
		 					format1 = formatActionElem.getAttribute("addDaysTo");
		 					format2 = formatActionElem.getAttribute("fromDate");
		 					format3 = formatActionElem.getAttribute("toDate");
		 					if ( StringUtils.isBlank(format1) )
		 						throw new PlusEFakturaException("Brak atrybutu addDaysTo dla wybranego formatowania dla indeksu o nazwie " + indexElementName );
		 					if ( StringUtils.isBlank(format2) )
		 						throw new PlusEFakturaException("Brak atrybutu fromDate dla wybranego formatowania dla indeksu o nazwie " + indexElementName );
		 					try{ 
		 						@SuppressWarnings("unused")
								SimpleDateFormat sdf = new SimpleDateFormat(format2); 
		 						}
		 					catch(IllegalArgumentException e)
	 						{
		 						throw new PlusEFakturaException("Niedozwolony format daty w atrybucie dateFormat dla wybranego formatowania dla indeksu o nazwie " + indexElementName );
	 						}
		 					// toDate is optional here; when blank, formatIndexValue writes the
		 					// result in the fromDate pattern.
		 					if ( StringUtils.isNotBlank(format3) )
		 					{
		 						try
		 						{ 
			 						@SuppressWarnings("unused")
									SimpleDateFormat sdf = new SimpleDateFormat(format3);
		 						}catch(IllegalArgumentException e)
		 						{
			 						throw new PlusEFakturaException("Niedozwolony format daty w atrybucie toDate dla wybranego formatowania dla indeksu o nazwie " + indexElementName );
		 						}
		 					}
		 				}
		 				else
		 				if ( formatAction.equalsIgnoreCase("Remove chars") )
		 				{
		 					// Every character of the chars attribute is removed separately from
		 					// the value; a single space is a valid setting because isEmpty, not
		 					// isBlank, is used.
		 					format1 = formatActionElem.getAttribute("chars");
		 					if ( StringUtils.isEmpty(format1) )
		 						throw new PlusEFakturaException("Brak atrybutu chars dla wybranego formatowania dla indeksu o nazwie " + indexElementName );
		 				}
		 				else
		 				if ( formatAction.equalsIgnoreCase("Remove string") )
		 				{
		 					format1 = formatActionElem.getAttribute("string");
		 					if ( StringUtils.isEmpty(format1) )
		 						throw new PlusEFakturaException("Brak atrybutu string dla wybranego formatowania dla indeksu o nazwie " + indexElementName );
		 				}
		 				else
		 				if ( formatAction.equalsIgnoreCase("Add prefix") || formatAction.equalsIgnoreCase("Remove prefix") )
		 				{
		 					// The prefix and postfix actions share one attribute; a
		 					// whitespace-only prefix is accepted.
		 					format1 = formatActionElem.getAttribute("prefix");
		 					if ( StringUtils.isEmpty(format1) )
		 						throw new PlusEFakturaException("Brak atrybutu prefix dla wybranego formatowania dla indeksu o nazwie " + indexElementName );
		 				}
		 				else
		 				if ( formatAction.equalsIgnoreCase("Add postfix") || formatAction.equalsIgnoreCase("Remove postfix") )
		 				{
		 					format1 = formatActionElem.getAttribute("postfix");
		 					if ( StringUtils.isEmpty(format1) )
		 						throw new PlusEFakturaException("Brak atrybutu postfix dla wybranego formatowania dla indeksu o nazwie " + indexElementName );
		 				}
		 				else
		 					throw new PlusEFakturaException("Nieznane formatowanie w tagu FormatAction dla indeksu o nazwie " + indexElementName );
		 			}
				}
			
				//Wpisywanie uzyskanych z analizy szablonu wartosci
				oneTag.setType(type);
				// All fields are written for every type; fields the type does not use keep their
				// reset defaults, such as -1 for rows and "" for texts.
				oneTag.setValue(value);
				oneTag.setLocation(location);
				oneTag.setLines(lines);
				oneTag.setSpaces(spaces);
				oneTag.setWords(words);
				oneTag.setLastvalue(lastvalue);
				oneTag.setRepeat(repeat);
				oneTag.setEliminateDuplication(eliminateDuplication);
				oneTag.setStartRow(startRow);
				oneTag.setStartColumn(startColumn);
				oneTag.setEndRow(endRow);
				oneTag.setEndColumn(endColumn);
				oneTag.setRegex(regex);
				oneTag.setMatchingNo(matchingNo);
				oneTag.setFixedValue(fixedValue);
				oneTag.setXStartPos(xStartPos);
				oneTag.setXStopPos(xStopPos);
				oneTag.setMergedLines(mergedLines);
				oneTag.setTableEnd(tableEnd);
				oneTag.setRecordFormatAction(recordFormatAction);
				oneTag.setFormatAction(formatAction);
				oneTag.setFormat1(format1);
				oneTag.setFormat2(format2);
				oneTag.setFormat3(format3);
				
				// Only indexes that passed every check reach the map. Any failure above throws and
				// stops the whole template, not just this index.
				indexMap.setOneTag(indexElementName, oneTag);
			}
		}
		return indexMap;
	}
	
	/**
	 * Podstawowa metoda rozpoczynajaca wyszukiwanie indeksow faktur na podstawie pliku pdf, rozbicie na poszczegolne indeksy i uruchomienie metody wydobywajacej 
	 * wartosc pojedynczego tagu w szablonie analizy faktury pdf 
	 * 
	 * @param indexElement - mapa uproszczonej definicji indeksow i formatowania z szablonu
	 * @param pdfFile - plik faktury
	 * @param pdfFileContent - tresc pliku faktury
	 * @param addResult - obiekt sledzacy wyniki raportowe
	 * @param engineResult - obiekt wynikowy silnika mapowania
	 * @param templateMismatchAttService - obsluga zalacznika dla niezgodnosci z szablonem
	 * @param message - wiadomosc email
	 * @param additionalOptions - opcje dodatkowe
	 * @return zbior uzyskanych wartosci indeksow
	 * @throws PlusEFakturaException	podniesienie wyjatku PlusEFakturaException w celu zdefiniowanego przerwania dalszego wykonywania operacji modulu z powodu wystapienia bledu mapowania
	 * @throws IndexesMappingException	podniesienie wyjatku IndexesMappingException w celu zdefiniowanego przerwania dalszego wykonywania operacji modulu z powodu wystapienia bledu mapowania
	 * @throws AttachmentServiceException	podniesienie wyjatku AttachmentServiceException w celu zdefiniowanego przerwania dalszego wykonywania operacji modulu z powodu wystapienia bledu mapowania zwiazanego ze wskazaniem niezgodnosci szablonu
	 */
	public Set<PlusEFakturaEngineResult> solve( IndexElement indexElement, File pdfFile, String pdfFileContent, 
			AddResult addResult, EngineResult engineResult, Attachment templateMismatchAttService, Message message, 
			AdditionalOptions additionalOptions ) throws PlusEFakturaException, IndexesMappingException, AttachmentServiceException
	{
		// A HashSet, so the result order does not follow the template order.
		Set<PlusEFakturaEngineResult> results = new HashSet<PlusEFakturaEngineResult>();
		// Each key is an index name from buildIndexMap. Values are resolved one index at a time.
		Iterator<String> iterator = indexElement.getAll().keySet().iterator();
		// Wyszukiwanie w petli wartosci poszczegolnych indeksow
		while (iterator.hasNext()) 
		{
			String indexName = iterator.next();
			try 
			{
				// A failure here affects only this index, unless the handlers below throw. In that
				// case it is simply missing from the results.
				String indexValue = findIndexValueFromTemplate(indexElement, pdfFile,pdfFileContent, indexName);
				results.add(new PlusEFakturaEngineResult(indexName, indexValue));		
		    }catch(PlusEFakturaException e1){
	    		log.warn( e1.getMessage() );
	    		clientLog.warn( e1.getMessage() );
	    		// The failed index name is recorded for the report before any diversion, so the
	    		// name is kept even when the attachment is diverted.
	    		addResult.setMsgStatus(MsgStatus.INDEX_MAPPING_EXCEPTION);
	    		addResult.addUnmappedIndex( indexName );
	    		if ( templateMismatchAttService != null )
					throw new AttachmentServiceException( templateMismatchAttService, message, pdfFile, additionalOptions );
	    		PlusEFakturaTools.handleException(additionalOptions);
	    		// A single failed index clears the electronic-invoice flag on the result, even
	    		// though other indexes may still map.
	    		engineResult.setElectronicInvoice(false);
			}catch(Exception e2){
	    		log.error(e2.getMessage(), e2);
	    		addResult.setMsgStatus(MsgStatus.INDEX_MAPPING_EXCEPTION);
	    		addResult.addUnmappedIndex( indexName );
	    		if ( templateMismatchAttService != null )
					throw new AttachmentServiceException( templateMismatchAttService, message, pdfFile, additionalOptions );
	    		PlusEFakturaTools.handleException(additionalOptions);
	    		engineResult.setElectronicInvoice(false);
	    	}
		}
		// May be empty when every index failed and the handlers returned normally.
		return results;
	}
	
	
	/**
	 * Metoda wyodrebniajaca z pliku faktury pdf wartosc definiowana tagiem, zgodnie z predefiniowanymi parametrami
	 * @param indexMap - mapa uproszczonej definicji indeksow i formatowania z szablonu
	 * @param pdfFile - plik z faktura
	 * @param pdfFileContent - zawartosc tekstowa faktury
	 * @param indexElementName - nazwa indeksu, dla ktorego ma zostac zrealizowane mapowanie wartosci na podstawie definicji tagu z szablonu pdf
	 * @return posformatowana wartosc tagu 
	 * @throws PlusEFakturaException podniesienie wyjatku PlusEFakturaException w celu zdefiniowanego przerwania dalszego wykonywania operacji modulu z powodu wystapienia bledu mapowania
	 */
	private String findIndexValueFromTemplate( IndexElement indexMap, File pdfFile, String pdfFileContent, String indexElementName) throws PlusEFakturaException
   	{
		String thisIndexValue = "";
		// The tag is looked up by name again, which also lets formatIndexValue call back here for
		// the base date of Add days.
		TagElement oneTag = indexMap.getOneTag(indexElementName);
		if ( oneTag == null )		
			throw new PlusEFakturaException("Brak definicji mapowania indeksu o nazwie " + indexElementName + " w szablonie");
		
		String type = oneTag.getType();
		String value = oneTag.getValue();
		String location = oneTag.getLocation();
		String  lastvalue= oneTag.getLastvalue();
		boolean repeat = oneTag.isRepeat();
		boolean eliminateDuplication = oneTag.isEliminateDuplication();
		int startRow = oneTag.getStartRow();
		int startColumn = oneTag.getStartColumn();
		int endRow = oneTag.getEndRow();
		int endColumn = oneTag.getEndColumn();
		String fixedValue = oneTag.getFixedValue();
		RandomAccessRead read = null;
		PDFParser parser = null;
		COSDocument cosDoc = null;
		PDDocument pdDoc = null;

		// A fixed value is returned as it stands, skipping storage, regex and format. Only the
		// blank check at the end applies.
		if (type.equalsIgnoreCase("Value")) 
		{
			log.info("Proba mapowania stalej wartosci " + fixedValue + " dla indeksu " + indexElementName);				
			thisIndexValue = fixedValue;
		}
		else
		{
			//Lista wartosci znalezionych dla indeksu
			List<String> storage = new ArrayList<String>();
			//Analiza definicji szablonu dla typu Fixed, czyli indeksu o zdefiniowanej pozycji i dlugosci
			if (type.equalsIgnoreCase("Fixed")) 
			{
				// fromPos and toPos are character offsets into the extracted text. Rows are found
				// by counting Constants.ENTER separators from the start.
				int fromPos = 0;
				int toPos = 0;
				int enterPos = 0;
				
			    //Przejscie do wiersza StartRow
			    for(;startRow>1;startRow--)
			    {
			    	// Each pass skips one line. Running out of separators before StartRow means
			    	// the text has fewer lines than the template expects.
			    	enterPos = pdfFileContent.indexOf(Constants.ENTER, fromPos);
			    	if ( enterPos == -1 )
			    		throw new PlusEFakturaException("Przekroczono zakres pliku. Sprawdz pole StartRow dla indeksu " + indexElementName + " w definicji szablonu");
			    	fromPos = enterPos + Constants.ENTER.length();
			    }
			    
			    // The last line has no trailing separator, so the end of the text serves as its
			    // end.
			    enterPos = pdfFileContent.indexOf(Constants.ENTER, fromPos);
			    if ( enterPos == -1 )
			    {
		    		enterPos = pdfFileContent.length();		    		
			    }

			    // The start column must lie inside the line. For example, StartColumn=10 on an
			    // 8-character line throws.
			    if ((enterPos-fromPos)<startColumn)
			    		throw new PlusEFakturaException("Przekroczono zakres linii wyznaczonej za pomoca StartRow. Sprawdz wartosc pola StartColumn dla indeksu " + indexElementName);
			    // Columns are 1-based, so StartColumn=4 points at the fourth character, offset 3
			    // in the line.
			    fromPos = fromPos + startColumn -1;
			    
			    enterPos = 0;
			    		
			    for(;endRow>1;endRow--)
			    {
			    	// The end row is counted again from the start of the text, independently of
			    	// the start row.
			    	enterPos = pdfFileContent.indexOf(Constants.ENTER, toPos);
			    	if ( enterPos == -1 )
			    		throw new PlusEFakturaException("Przekroczono zakres pliku. Sprawdz pole EndRow dla indeksu " + indexElementName + " w definicji szablonu");
			    	toPos = enterPos + Constants.ENTER.length();
			    }
			    
			    enterPos = pdfFileContent.indexOf(Constants.ENTER, toPos);
			    if ( enterPos == -1 )
			    {
		    		enterPos = pdfFileContent.length();
			    	// On the last line the end column may reach exactly the end of the text but
			    	// not go past it.
			    	if ((toPos + endColumn) > enterPos) 
			    		throw new PlusEFakturaException("Przekroczono zakres pliku. Sprawdz wartosc pola EndColumn dla indeksu " + indexElementName);
			    }
			    else
			    if ( (enterPos-toPos) < endColumn )
		    		throw new PlusEFakturaException("Przekroczono zakres linii wyznaczonej za pomoca EndRow. Sprawdz wartosc pola EndColumn dla indeksu " + indexElementName);
			    // toPos is exclusive and EndColumn is 1-based inclusive, so EndColumn=8 takes
			    // characters up to and including the eighth.
			    toPos = toPos + endColumn;			
						    
				//Dla pewnosci kontrola spojnosci wartosci
			    if ((fromPos<0) || (toPos<0) || (fromPos>=toPos) )
			    	throw new PlusEFakturaException("Blad podczas wyznaczania wartosci indeksu, nie mozna poprawnie okreslic miejsc rozpoczecia i zakonczenia pobierania wartosci. Sprawdz w szablonie definicje mapowania dla indeksu " + indexElementName);
			
			    //Finalnie wartosc jest tylko jedna
			    storage.add(pdfFileContent.substring(fromPos, toPos));
			} 
			else
			//Analiza definicji szablonu dla typu Movable, czyli indeksu z polem zmiennym, labelka podana w elemencie Value
			if (type.equalsIgnoreCase("Movable")) 
			{
				// tagPos is where the label starts and valueLength its length, which After skips
				// past. The special anchors have length 0.
				int tagPos = -1;
				int valueLength = 0;
				//W konwencji przyjeto, ze @SOF@ to kod specjalny dla poczatku pliku, a @EOF@ dla jego konca
				String  tempValue = ""; 			
				// "@SOF@" starts at offset 0 and "@EOF@" at the text length; neither is searched
				// for in the text.
				if( value.compareTo("@SOF@") == 0)
				{
					tagPos = 0;
				}
				else
				if( value.compareTo("@EOF@") == 0)
				{
					tagPos = pdfFileContent.length();
				}
				else
				{
					// indexOf is case-sensitive, and the first occurrence of the label is used.
					tagPos = pdfFileContent.indexOf(value);
					valueLength = value.length();
				}
		     	// Jesli tag nie wystepuje w faktura, nie bedzie wykonywane mapowanie tego indeksu
		       	if ( tagPos == -1 ) 
		    		throw new PlusEFakturaException("Faktura pdf nie zawiera tagu o wartosci " + value + ". Indeks o nazwie " + indexElementName + " nie bedzie mapowany");
		     		
				// Runs once, or with Repeat on once per later occurrence of the label. Each pass
				// adds one possibly empty value to storage.
				do{
					tempValue = "";
	     			// The counters are read again on every pass because the loops below count them
	     			// down.
	     			int lines = oneTag.getLines();
	  				int spaces = oneTag.getSpaces();
	  				int words = oneTag.getWords();
	  				//Wartosc polozona za znalezionym tagiem
	       			if (location.equalsIgnoreCase("After")) 
	       			{
	  					// Example: in "Invoice no: 2023/01 ABC" with label "Invoice no:", Lines=0,
	  					// Spaces=1 and Words=1, the value starts at offset 12 and ends after the
	  					// following space, giving "2023/01 ", which is later trimmed.
	  					int valuePos = tagPos + valueLength;
	  					int enterPos = 0;
	  					//Przesuwanie kursora o zadeklarowana w szablonie ilosc linii
	  					for(;lines>0;lines--)
	  					{
			   				// Each Lines step moves to the start of the next line. Running past
			   				// the last line throws instead of wrapping.
			   				enterPos = pdfFileContent.indexOf(Constants.ENTER, valuePos);
			   				if ( enterPos == -1 )
		    					throw new PlusEFakturaException("Przekroczono zakres pliku. Sprawdz pole Lines dla indeksu " + indexElementName + " w definicji szablonu");
			   				valuePos = enterPos + Constants.ENTER.length();
	  					}
						//Granica biezacej linii - przesuniecie o spacje nie moze jej przekroczyc
						int securityPos = pdfFileContent.indexOf(Constants.ENTER, valuePos);
						if ( securityPos == -1 )
				    		securityPos = pdfFileContent.length();
						
						//W kolejnej operacji przesuwanie kursora o zadeklarowana w szablonie liczbe kolejnych spacji
						for(;spaces>0;spaces--)
						{
							//Spacje wystepujace bezposrednio po sobie liczone sa jako jedna
							do
							{
								// A run of consecutive spaces counts as one step. After the first
								// space the do-while keeps moving while the next character is also
								// a space.
								int spacePos = pdfFileContent.indexOf(" ", valuePos);
								//Jesli wystapi niepowodzenie wyszukania spacji, to bedzie ono skutkowalo zapewne podaniem przez uzytkownika zbyt duzej ilosci spacji
								//lub ze wzgledu na stale wystepowania uzyskanie odwolania do spacji poza linia
						    	if ( (spacePos == -1) || (spacePos > securityPos)) 
						    		throw new PlusEFakturaException("Ilosc spacji powoduje przejscie do kolejnej linii. Sprawdz pole Spaces indeksu " + indexElementName + " w definicji szablonu");
								valuePos =  spacePos + " ".length();
							}
							while ((valuePos < securityPos) && (pdfFileContent.substring(valuePos, (valuePos+1)).equalsIgnoreCase(" "))  );
						}
				
						// Pozycja, na ktora wskaze zakonczony proces, stanie sie potencjalnie pozycja poczatku wyszukiwanej wartosci
						int endValuePos = valuePos;
						// Brak LastValue - koniec wartosci wyznaczany liczba slow Words
						if (StringUtils.isBlank(lastvalue)) 
						{
							// The line limit is taken again from the value start, because the
							// Lines and Spaces moves may have changed the line.
							securityPos = pdfFileContent.indexOf(Constants.ENTER, valuePos);
							if ( securityPos == -1 )
					    		securityPos = pdfFileContent.length();
							
							// Przesuwanie konca wartosci o kolejne slowa, z przejsciem do nastepnej linii po przekroczeniu biezacej
							for (;words > 0;words--)
							{
								// Each word step moves the end just past the next space. Reaching
								// the end of the line instead moves it to the start of the
								// following line, so a line break also ends a word.
								boolean reachedEOF = false;
								int nextWordPos = pdfFileContent.indexOf(" ", endValuePos);
								if ( (nextWordPos == -1) && (reachedEOF) )
						    		throw new PlusEFakturaException("Przekroczono zakres pliku. Sprawdz pole Words indeksu " + indexElementName + " w definicji szablonu");
								if ( (nextWordPos == -1) && !(reachedEOF) )
								{
									reachedEOF = true;
									nextWordPos = pdfFileContent.length();
				 				}
								
								// The next space lies on a later line, so the current line end
								// closes this word and the limit moves to the end of the next
								// line.
								if ( nextWordPos > securityPos )
								{
									endValuePos = securityPos + Constants.ENTER.length();
									securityPos = pdfFileContent.indexOf(Constants.ENTER, endValuePos );	
									if ( securityPos == -1 )
						    			securityPos = pdfFileContent.length();
								}
								else
								{
									// Without a further space the value runs to the end of the
									// text, and no separator length is added there.
									if( !reachedEOF )
										endValuePos =  nextWordPos + " ".length();
									else
										endValuePos =  nextWordPos;
								}
							}
						}
						else
						//@EOF@ - wartosc do konca pliku
						if( lastvalue.compareTo("@EOF@") == 0)
						{
							// "@EOF@" takes everything from the value start to the end of the
							// text.
							endValuePos = pdfFileContent.length();
						}
						else
						//@EOL@ - wartosc do konca linii
						if( lastvalue.compareTo("@EOL@") == 0)
						{
							// "@EOL@" stops at the end of the line where the value starts, or at
							// the end of the text on the last line.
							endValuePos = pdfFileContent.indexOf(Constants.ENTER, valuePos);
							if ( endValuePos == -1 )
							{
					    		endValuePos = pdfFileContent.length();
							}
						}
						else
						{
							//Wartosc do wystapienia tekstu LastValue
			 				endValuePos = pdfFileContent.indexOf(lastvalue,valuePos);
			 				// LastValue is searched for from the value start and is not part of
			 				// the value. If it is missing, the whole index fails.
			 				if ( endValuePos == -1 )
			 				{
			 					throw new PlusEFakturaException("Nie znaleziono tagu " + lastvalue + " od tagu " + value + " do konca pliku dla indeksu o nazwie " + indexElementName);
			 				}				
						}
						// An empty or inverted range leaves tempValue as "", and
						// userRegexAndFormatForAll then passes it on like any other entry.
						if ( (valuePos != -1) && (endValuePos > valuePos) )
							tempValue = pdfFileContent.substring(valuePos, endValuePos);
	  				}
	     			//Wartosc polozona przed znalezionym tagiem
	       			else if (location.equalsIgnoreCase("Before")) 
	          		{
	       				//Analogicznie jak dla After, lecz w kierunku poczatku pliku
	  					int valuePos = tagPos;
	  					// Here valuePos moves backwards from the start of the label and ends up as
	  					// the exclusive end of the value.
	  					int enterPos = 0;
	  					for(;lines>0;lines--)
	  					{
			   				// Each Lines step moves to the separator that ends the previous line;
			   				// no line before the label throws.
			   				enterPos = pdfFileContent.lastIndexOf(Constants.ENTER, valuePos-1);
			   				if ( enterPos == -1 )
		    					throw new PlusEFakturaException("Przekroczono zakres pliku. Sprawdz pole Lines dla indeksu " + indexElementName + " w definicji szablonu");
			   				valuePos = enterPos;
	  					}
						//Granica biezacej linii - przesuniecie o spacje nie moze jej przekroczyc
						int securityPos = pdfFileContent.lastIndexOf(Constants.ENTER, valuePos-1);
						if ( securityPos == -1 )
				    		securityPos = 0;
						
						//W kolejnej operacji przesuwanie kursora o zadeklarowana w szablonie liczbe kolejnych spacji
						for(;spaces>0;spaces--)
						{
							//Spacje wystepujace bezposrednio po sobie liczone sa jako jedna
							do
							{
								// Backward counterpart of the After space step. Example: in "12.50
								// PLN Total" with label "Total" and Spaces=1, valuePos moves from
								// 10 to the space at 9.
								int spacePos = pdfFileContent.lastIndexOf(" ", valuePos-1);
								//Jesli wystapi niepowodzenie wyszukania spacji, to bedzie ono skutkowalo zapewne podaniem przez uzytkownika zbyt duzej ilosci spacji
								//lub ze wzgledu na stale wystepowania uzyskanie odwolania do spacji poza linia
						    	if ( (spacePos == -1) || (spacePos < securityPos)) 
						    		throw new PlusEFakturaException("Ilosc spacji powoduje przejscie do kolejnej linii. Sprawdz pole Spaces indeksu " + indexElementName + " w definicji szablonu");
								valuePos = spacePos;
							}
							while ((valuePos > securityPos) && (pdfFileContent.substring( (valuePos-1), valuePos).equalsIgnoreCase(" ")) );
						}
				
						// Pozycja, na ktora wskaze zakonczony proces, stanie sie potencjalnie pozycja konca wyszukiwanej wartosci
						int endValuePos = valuePos;
						// Brak LastValue - poczatek wartosci wyznaczany liczba slow Words
						if ( StringUtils.isBlank(lastvalue) )
						{
							// The start boundary is taken again from the value end before the word
							// moves start.
							securityPos = pdfFileContent.lastIndexOf(Constants.ENTER, valuePos-1);
							if ( securityPos == -1 )
						    	securityPos = 0;
	
						    // Przesuwanie poczatku wartosci o kolejne slowa wstecz, z przejsciem do poprzedniej linii po przekroczeniu biezacej
							for (;words > 0;words--)
							{
								boolean reachedSOF = false;
								// Continuing the example: with Words=1 the start moves to the
								// space at 5, giving " PLN"; with Words=2 no space remains, so the
								// start becomes 0 and the value is "12.50 PLN".
								int nextWordPos = pdfFileContent.lastIndexOf(" ", endValuePos-1);
								if ( (nextWordPos == -1) && (reachedSOF) )
						    		throw new PlusEFakturaException("Przekroczono zakres pliku. Sprawdz pole Words indeksu " + indexElementName + " w definicji szablonu");
								if ( (nextWordPos == -1) && !(reachedSOF) )
								{
									reachedSOF = true;
									nextWordPos = 0;
				 				}
	
								// The previous space lies before the current line, so the value
								// start moves to the start of this line and the boundary moves one
								// line up.
								if ( nextWordPos < securityPos )
								{
									endValuePos =  securityPos + Constants.ENTER.length();
									securityPos = pdfFileContent.lastIndexOf(Constants.ENTER, endValuePos - Constants.ENTER.length()-1);	
									if ( securityPos == -1 )
									{
										securityPos = 0;
									}
								}
								else
								{
									endValuePos =  nextWordPos;
								}
							}
						}
						else
						//@EOF@ - wartosc od poczatku pliku
						if( lastvalue.compareTo("@EOF@") == 0)
						{
							// For Before, "@EOF@" means the value reaches back to the start of the
							// text.
							endValuePos = 0;
						}
						else
						//@EOL@ - wartosc od poczatku linii
						if( lastvalue.compareTo("@EOL@") == 0)
						{
							// For Before, "@EOL@" reaches back to the separator that ends the
							// previous line, or to offset 0 on the first line.
							endValuePos = pdfFileContent.lastIndexOf(Constants.ENTER, valuePos - 1);
							if ( endValuePos == -1 )
								endValuePos = 0;
						}
						else
						{
							//Wartosc od wystapienia tekstu LastValue
			 				endValuePos = pdfFileContent.lastIndexOf(lastvalue, valuePos);
			 				// The nearest earlier occurrence of LastValue is used; when none is
			 				// found the whole index fails.
			 				if ( endValuePos == -1 )
			 				{
			 					throw new PlusEFakturaException("Nie znaleziono tagu " + lastvalue + " od tagu " + value + " do poczatku pliku dla indeksu o nazwie " + indexElementName);
			 				}
			 				// The value begins right after the LastValue text, which is therefore
			 				// not included in it.
			 				endValuePos += lastvalue.length();
						}
						// Here endValuePos is the start of the value and valuePos its end.
						if ( (valuePos != -1) && (endValuePos != -1) )
							tempValue =  pdfFileContent.substring(endValuePos, valuePos);
	       			}	
	       			// The value is added even when empty, and the regex and format step below
	       			// receives it.
	       			storage.add(tempValue);	
	     		}	
	     		while((repeat == true) && ((tagPos=pdfFileContent.indexOf(value,tagPos+1)) != -1));
			}
	     	else
			//Analiza definicji szablonu dla typu TableIndex, czyli indeksu-kolumny tabeli
			if (type.equalsIgnoreCase("TableIndex")) 
			{
				try
				{
					// The PDF is parsed again from the file, because the table and record
					// strippers work on page layout rather than on the plain text.
					if ( pdDoc == null )
					{
						read = new RandomAccessReadBufferedFile( pdfFile );
						parser = new PDFParser( read );
						cosDoc = parser.parse().getDocument();
					    pdDoc = new PDDocument( cosDoc );
					}
 	        		// The stripper receives the whole tag and returns every cell found in the
 	        		// column as a separate list entry.
 	        		TableIndexResolverPDFTextStripper pdfStripper = new TableIndexResolverPDFTextStripper( oneTag );
	        		storage =  pdfStripper.getTableIndexValues(pdDoc);
				}catch(Exception e)
				{
					throw new PlusEFakturaException("Nie znaleziono wartosci indeksu "  + indexElementName + ". Sprawdz definicje szablonu");
				}
			}
			else
			//Analiza definicji szablonu dla typu RecordIndex, czyli indeksu-pozycji w zakresie danych wsadowych
			if (type.equalsIgnoreCase("RecordIndex")) 
			{
				try
				{
					if ( pdDoc == null )
					{
						read = new RandomAccessReadBufferedFile( pdfFile );
						parser = new PDFParser( read );
						cosDoc = parser.parse().getDocument();
					    pdDoc = new PDDocument( cosDoc );
					}
	        		// Any error while parsing the PDF or resolving records is reported as a plain
	        		// value-not-found for this index.
	        		RecordIndexResolverPDFTextStripper pdfStripper = new RecordIndexResolverPDFTextStripper( oneTag );
	        		storage =  pdfStripper.getRecordIndexValues(pdDoc);
				}catch(Exception e)
				{
					throw new PlusEFakturaException("Nie znaleziono wartosci indeksu "  + indexElementName + ". Sprawdz definicje szablonu");
				}
			}
			
			// Zastosowanie wyrazenia regularnego i formatowania dla wszystkich uzyskanych wartosci
			storage = userRegexAndFormatForAll(storage, indexMap, indexElementName, pdfFile, pdfFileContent);

			// Joins all values with ";" into one index value; with duplicate elimination on,
			// repeated entries are skipped.
			thisIndexValue = verifyDuplication( storage, eliminateDuplication );
		}
		
		// A blank result fails the index, including a Value tag whose FixedValue is empty.
		if ( StringUtils.isBlank(thisIndexValue) )
			throw new PlusEFakturaException("Nie znaleziono wartosci indeksu "  + indexElementName + ". Sprawdz definicje szablonu");
			
		return thisIndexValue;
	}

	/**
	 * Metoda eliminujaca duplikacje
	 * @param storage - lista wartosci
	 * @param eliminateDuplication  - czy nalezy eliminowac duplikaty
	 * @return - wartosc po eliminacji duplikatow
	 */
	private String verifyDuplication( List<String> storage, boolean eliminateDuplication )
	{
		// Builds "v1;v2;" and then drops the trailing separator. For example, ["A","B","A"] with
		// elimination on gives "A;B".
		String result = new String();	
		//Jesli uzytkownik wybral, ze to przypadek multiindeksu, ktory powinien po zmergowaniu wyeliminowac wartosci redundantne
		for(String value : storage)
		{	
			// The duplicate test is a substring search on the joined text, so with elimination on
			// ["AB","A"] also gives "AB".
			if ( (eliminateDuplication == true) && result.contains(value) )
				continue;
			result = result.concat(value).concat(";");
		}
		//Usuniecie nadmiarowego znaku multiseparatora ze zbiorczej wartosci
		if ( result.endsWith(";") )
		{
			// Only the last separator is removed; an empty list gives "".
			result = result.substring( 0, (result.length()-";".length()) );
		}
		return result;
	}


	/**
	 * Zastosowanie wyrazenia regularnego i formatowania dla kazdej wartosci z listy, z pominieciem pustych wynikow
	 */
	private List<String> userRegexAndFormatForAll(List<String> storage, IndexElement indexMap, String indexElementName, File pdfFile, String pdfFileContent) throws PlusEFakturaException
	{
		// Each entry is trimmed, normalized, passed through the regex and format steps, and kept
		// only if the result is not blank.
		List<String> result = new ArrayList<String>(); 
		// Uruchomienie weryfikacji z uzyciem wyrazen regularnych i formatowania dla pojedynczych wartosci
		for(String oneIndexValue : storage)
		{
			// A blank entry makes useRegexAndFormatForOne throw, and that exception fails the
			// whole index rather than only this entry.
			String afterRegexUse = useRegexAndFormatForOne(oneIndexValue.trim(), indexMap, indexElementName, pdfFile, pdfFileContent); 
			// Values that end up blank, such as a TableIndex cell with no regex match, are dropped
			// here.
			if(StringUtils.isNotBlank(afterRegexUse))
				result.add(afterRegexUse);
		}
		return result;
	}
	
	/**
	 * Zastosowanie wyrazenia regularnego i formatowania dla pojedynczej wartosci indeksu
	 */
	private String useRegexAndFormatForOne(String thisIndexValue, IndexElement indexMap, String indexElementName, File pdfFile, String pdfFileContent) throws PlusEFakturaException
	{
  		// The regex and format settings are read from the tag again on each call, not passed in by
  		// the caller.
  		TagElement oneTag = indexMap.getOneTag(indexElementName);
  		String regex = oneTag.getRegex();
  		int matchingNo = oneTag.getMatchingNo();  
  		String formatAction = oneTag.getFormatAction();
  		String format1 = oneTag.getFormat1();  
  		String format2 = oneTag.getFormat2();  
  		String format3 = oneTag.getFormat3();    
		
  		//Normalizacja wartosci
		thisIndexValue = processString(thisIndexValue);

		// After normalization a blank value is an error, which also covers entries that contained
		// only line breaks.
		if(StringUtils.isBlank(thisIndexValue))
		{ 
			throw new PlusEFakturaException("Nie znaleziono wartosci indeksu "  + indexElementName + ". Sprawdz definicje szablonu");
		}	
		
		//Jesli w analizie szablonu podane zostalo wyrazenie regularne
		if(StringUtils.isNotBlank(regex))
		{
			// Dla TableIndex oraz Movable z Repeat brak dopasowania jest dopuszczalny
			boolean ignoreEmpty = false;
			String type = oneTag.getType();
			// The && binds first: the rule reads TableIndex, or Movable with Repeat on. For those,
			// a value without a regex match returns "" instead of failing.
			if ( type.equalsIgnoreCase("TableIndex") || type.equalsIgnoreCase("Movable") && oneTag.isRepeat() )
				ignoreEmpty = true;
			
			// Returns the group matches chosen by matchingNo; each one is formatted separately and
			// the results are joined with ";".
			List<String> subValues = PlusEFakturaTools.useRegexForIndexValue(thisIndexValue, regex, matchingNo );
			if ( !ignoreEmpty && subValues.isEmpty() )
				throw new PlusEFakturaException("Po zastosowaniu wyrazenia regularnego nie uzyskano wartosci indeksu o nazwie "  + indexElementName + ". Sprawdz definicje szablonu.");
			// With several matches the result is "f1;f2". The separator is the same one
			// verifyDuplication uses, so the caller sees a flat list of values.
			String result = "";
			for(String subValue: subValues)
				result = result + formatIndexValue(subValue, indexMap, indexElementName, pdfFile, pdfFileContent, formatAction, format1, format2, format3) + ";";
			//Usuniecie nadmiarowego znaku multiseparatora ze zbiorczej wartosci
			if ( result.endsWith(";") )
			{
				result = result.substring( 0, (result.length()-1) );
			}
			return result;
		}
		else
		{
			// Without a regex the whole normalized value goes to the format step.
			return formatIndexValue(thisIndexValue, indexMap, indexElementName, pdfFile,pdfFileContent, formatAction, format1, format2, format3);
		}
	}
	
	/**
	 * Formatowanie wartosci indeksu zgodnie z akcja FormatAction z szablonu
	 */
	private String formatIndexValue(String thisIndexValue, IndexElement indexMap, String indexElementName, File pdfFile, String pdfFileContent, 
			String formatAction, String format1, String format2, String format3) throws PlusEFakturaException
	{
		// No action, or a blank value, returns the input unchanged. Every branch ends in the blank
		// check at the bottom.
		if ( StringUtils.isNotBlank(formatAction) && StringUtils.isNotBlank(thisIndexValue) )
 		{
 			if ( formatAction.equalsIgnoreCase("Text as amount") )
 			{
 				// Removes backslashes and spaces and turns commas into dots. For example, "1
 				// 234,56" becomes "1234.56".
 				thisIndexValue = thisIndexValue.replaceAll("[\\\\]", "");
 				thisIndexValue = thisIndexValue.replaceAll("[ ]", "");
 				thisIndexValue = thisIndexValue.replaceAll("[,]", ".");
				
 				//Pozostawienie wylacznie ostatniej kropki jako separatora dziesietnego
 				int dotPos;
 				int lastDotPos = thisIndexValue.lastIndexOf(".");
 				for( dotPos = thisIndexValue.indexOf(".", 0); (dotPos != -1) && (dotPos != lastDotPos); dotPos = thisIndexValue.indexOf(".", dotPos), lastDotPos = thisIndexValue.lastIndexOf(".") )
				{
 					thisIndexValue = thisIndexValue.replaceFirst("[.]", "");
				}
 					
				// The value is only checked as a float; the stored text stays the cleaned string,
				// not the parsed number.
				try
				{
	    			Float.parseFloat(thisIndexValue);
				} catch (NumberFormatException e) {
		    		throw new PlusEFakturaException("B\u0142\u0105d formatowania tekstu jako kwoty dla indeksu " + indexElementName + ". Uzyskany tekst nie jest warto\u015bci\u0105 zmiennoprzecinkow\u0105. Sprawd\u017a definicj\u0119 szablonu.");	
				}
 			}
 			else
 			if ( formatAction.equalsIgnoreCase("Date format") )
 			{
 				try
 				{
 					// The text is parsed with fromDate and language and then formatted with the
 					// toDate pattern in the default locale. Any failure becomes one
 					// PlusEFakturaException.
 					Date tempDate = convertStringToDate(thisIndexValue, format1, format3);
 					SimpleDateFormat sdf = new SimpleDateFormat(format2);
 					thisIndexValue = sdf.format(tempDate);
 				}catch (Exception e) {
 		    		throw new PlusEFakturaException("B\u0142\u0105d formatowania daty dla indeksu o nazwie "  + indexElementName + ". Sprawd\u017a definicj\u0119 szablonu.");	
 				}
 			}
 			else
 			if ( formatAction.equalsIgnoreCase("Add days") )
 			{
 				try
 				{
 					String dateForAddDays;
 					Date tempDate;
 					// The found value must be a whole number of days; "14" adds fourteen days, and
 					// a negative value subtracts days.
 					int iNoOfDays = Integer.parseInt(thisIndexValue);
 					// The base date comes from resolving the addDaysTo index in full, including
 					// its own regex and format. That value must then parse with fromDate.
 					dateForAddDays = findIndexValueFromTemplate(indexMap, pdfFile, pdfFileContent, format1);
 					SimpleDateFormat sdf = new SimpleDateFormat(format2);
 					tempDate = sdf.parse( dateForAddDays );
 					Calendar calendar = Calendar.getInstance();
 					calendar.setTime(tempDate);
 					calendar.add(Calendar.DAY_OF_MONTH, iNoOfDays);
 					tempDate = calendar.getTime();
 					// Without toDate the result is written in the fromDate pattern, the same
 					// pattern the base date was read with.
 					if ( StringUtils.isNotBlank(format3) )
 						sdf = new SimpleDateFormat(format3);
 					thisIndexValue = sdf.format(tempDate);
 				} 
 				catch (NumberFormatException e) {
 		    		throw new PlusEFakturaException("Pobrana z faktury ilo\u015b\u0107 dni nie jest warto\u015bci\u0105 liczbow\u0105 dla indeksu o nazwie "  + indexElementName + ". Sprawd\u017a definicj\u0119 szablonu.");	
 				} 
 				catch (Exception e) {
 		    		throw new PlusEFakturaException("B\u0142\u0105d podczas dodawania dni dla indeksu o nazwie "  + indexElementName + ". . Sprawd\u017a definicj\u0119 szablonu.");	
 				}
 			}
 			else
 			if ( formatAction.equalsIgnoreCase("Remove chars") )
	        {
 				char charToRemove;
 				StringBuilder result = null;
 				StringCharacterIterator iterator = null;
 				
 				// Each listed character is removed in its own pass. For example, chars "-/" turns
 				// "12-34/5" into "12345".
 				for (int z = 0; z < format1.length(); z++)
 				{
	 				charToRemove = format1.charAt(z);
 					result = new StringBuilder();
 					iterator = new StringCharacterIterator(thisIndexValue);
				    for( char character = iterator.current(); character != CharacterIterator.DONE; character = iterator.next() )
				    {
				      if( character == charToRemove )
				      {
				        result.append("");
				      }
				      else
				        result.append(character);
				    }
				    thisIndexValue = result.toString();
 				}
   			}
 			else
 			if ( formatAction.equalsIgnoreCase("Remove string") )
	        {
 				// replaceAll treats the string attribute as a regular expression, so characters
 				// such as "." or "*" act as regex symbols.
 				thisIndexValue = thisIndexValue.replaceAll(format1, "");
    		}
 			else
 			if ( formatAction.equalsIgnoreCase("Add prefix") )
	        {
 				thisIndexValue = format1 + thisIndexValue;
  			}
 			else
 			if ( formatAction.equalsIgnoreCase("Remove prefix") )
	        {
 				// The prefix is compared case-insensitively, and then exactly its length is cut
 				// from the front; a value without the prefix is left unchanged.
 				if( thisIndexValue.toLowerCase().startsWith( format1.toLowerCase() ) )
 					thisIndexValue = thisIndexValue.substring( format1.length(), thisIndexValue.length() );
			}
 			else
 			if ( formatAction.equalsIgnoreCase("Add postfix") )
	        {
 				thisIndexValue += format1;
 			} 		
 			else
 			if ( formatAction.equalsIgnoreCase("Remove postfix") )
	        {
 				// Same rule as Remove prefix, applied to the end of the value.
 				if( thisIndexValue.toLowerCase().endsWith( format1.toLowerCase() ) )
 					thisIndexValue = thisIndexValue.substring( 0, thisIndexValue.length() - format1.length() );
 			}
			
			// Ostatecznie przygotowana wartosc w postaci finalnej         	  				
			if ( StringUtils.isBlank(thisIndexValue) )
				throw new PlusEFakturaException("Po zastosowaniu formatowania nie uzyskano warto\u015bci indeksu o nazwie "  + indexElementName + ". . Sprawd\u017a definicj\u0119 szablonu.");	
 		}
		
		// Unknown actions cannot reach this point, because buildIndexMap already rejects them.
		return thisIndexValue;
	}
	
	/**
	 * Normalizacja wartosci - zamiana znakow nowej linii na spacje oraz usuniecie separatorow z brzegow
	 */
    private String processString(String string)
	{
    	// Any exception during normalization is logged, and the string as it was at that point is
    	// returned.
    	try
    	{
	    	if( StringUtils.isNotBlank(string) )
	    	{
   			 	// Zamiana znakow nowej linii na spacje
   			 	string = string.replaceAll("\n", " ");
   			 	// Line breaks become spaces, then each pair of spaces becomes one in a single
   			 	// pass, and finally the ends are trimmed.
   			 	string = string.replaceAll("\r", " ");
   			 	string = string.replaceAll("  ", " ");
   			 	string = string.trim();

   			 	// Usuniecie separatora z konca i poczatku wartosci
	    		if( string.endsWith(",") || string.endsWith(";") )
	    		{
	    			// Only one trailing comma or semicolon is removed. For example, ";ABC,"
	    			// becomes ";ABC" here and "ABC" after the check below.
	    			string = string.substring(0, string.length()-1);
	    		}
	    		
	    		if( string.startsWith(",") || string.startsWith(";") || string.startsWith(".") )
	    		{
	    			// A leading dot is removed as well, but a trailing one is kept, so a value
	    			// ending in a decimal point stays intact.
	    			string = string.substring(1, string.length());
	    		}
	    	}  				
    	}catch(Exception e)
    	{
    		log.error( e.getMessage(), e );
    	}
    	return string;
    }
    
	/**
	 * Metoda konwertujaca zadany posrednio format daty wyodrebniony z szablonu w wychodzacy na wyjscie model Date 
	 * @param thisIndexValue
	 * @param format1
	 * @param format3
	 * @return zmodyfikowana data
	 * @throws Exception gdyby konwersja nie zostala dokonana
	 */
    private static Date convertStringToDate(String thisIndexValue, String format1, String format3) throws Exception
    {
    	//Formaty "dd MMM yyyy", "dd-MMM-yyyy", "dd MMM yy" i "dd-MMM-yy" parsowane za pomoca Joda-Time
    	DateTimeFormatterBuilder dtfb;
    	DateTimeFormatter dtf;
    	char literal = ' ';
    		
    	// Patterns with month names go through Joda-Time with an explicit locale instead of
    	// SimpleDateFormat; the space and dash variants differ only in the literal used.
    	if( (format1.compareTo("dd MMM yyyy") == 0) || (format1.compareTo("dd-MMM-yyyy") == 0) )
    	{
    		if( format1.contains("-") )
    		{
    			literal = '-';
    		}
    		dtfb = new DateTimeFormatterBuilder();
    		// Day of month with a minimum of two digits, then the literal, the short month name,
    		// the literal again and an exactly four-digit year.
    		dtfb = dtfb.appendDayOfMonth(2);
    		dtfb = dtfb.appendLiteral(literal);   
    		dtfb = dtfb.appendMonthOfYearShortText();
    		dtfb = dtfb.appendLiteral(literal);  
    		dtfb = dtfb.appendYear(4, 4);                        
    		
    	    // The month name is read in the template's language, or in US English when none is
    	    // given.
    	    Locale locale = getLocale(format3);	          		
    	    dtf = dtfb.toFormatter().withLocale(locale);
    	    
    		// The parsed LocalDate becomes a Date at the start of that day in the default time
    		// zone.
    		return dtf.parseLocalDate(thisIndexValue).toDateTimeAtStartOfDay().toDate();    	
    	}
    	else
    	if( (format1.compareTo("dd MMM yy") == 0) || (format1.compareTo("dd-MMM-yy") == 0) )
    	{
    		if( format1.contains("-") )
    		{
    			literal = '-';
    		}
    		dtfb = new DateTimeFormatterBuilder();
    		dtfb = dtfb.appendDayOfMonth(2);
    		dtfb = dtfb.appendLiteral(literal);      		
    		dtfb = dtfb.appendMonthOfYearShortText();
    		dtfb = dtfb.appendLiteral(literal);
    		// The two-digit year is resolved around the pivot year passed here rather than by
    		// SimpleDateFormat's default window.
    		dtfb = dtfb.appendTwoDigitYear(2025);
    		
    	    Locale locale = getLocale(format3);
    	    dtf = dtfb.toFormatter().withLocale(locale);
    		
    		return dtf.parseLocalDate(thisIndexValue).toDateTimeAtStartOfDay().toDate();    	    
    	}
    	else 
    	{
    		// All other patterns use SimpleDateFormat, with the template language as locale when
    		// one is given.
    		SimpleDateFormat sdf = getDateFormat(format1, format3);
    	    return sdf.parse(thisIndexValue);
    	}
    }
	
	/**
	 * Sposob pozyskania konkretnego formatu daty zalezny bedzie od zastosowanych w szablonie atrybutow
	 */
	private static SimpleDateFormat getDateFormat(String format, String language)
	{
		SimpleDateFormat sdf;
		// The language text is used as a locale language code; when it is blank, the default
		// locale applies.
		if(StringUtils.isNotBlank(language))
		{
		    Locale locale = new Locale(language);
			sdf = new SimpleDateFormat(format, locale);
		}
		else
			sdf = new SimpleDateFormat(format);
		return sdf;
	}
	
	/**
	 * Jezyk podany w szablonie lub domyslnie Locale.US
	 */
	private static Locale getLocale(String format3)
	{
		// Unlike getDateFormat, a blank language here gives Locale.US, which the Joda paths need
		// in order to read English month names.
		if(StringUtils.isNotBlank(format3))
			return new Locale(format3);
		else
			return Locale.US;
	}

	/**
	 * Metoda sprawdzajaca, czy wyrazenie regularne lub slowo kluczowe pozwala osiagnac rozpoznanie w podanej zawartosci
	 */
	private static boolean isPhraseInContent(String content, String phrase) 
	{
		try
		{
			// The template phrase is tried first as a case-insensitive regular expression; find
			// accepts a match anywhere in the content.
			Pattern pattern = Pattern.compile(phrase, Pattern.CASE_INSENSITIVE);
			Matcher matcher = pattern.matcher(content);
			// A syntax error falls back to a case-insensitive substring test, so a phrase like
			// "Invoice (copy" still works as plain text.
			return matcher.find();
		} catch (PatternSyntaxException ex) 
		{
		   //Slowo kluczowe, nie regex
			return content.toLowerCase().contains( phrase.toLowerCase() ); 
		}
	}
}
