/*
 * Builds and archives up to two PDF documents for one workflow activity: a trip settlement from
 * template "RozDel" and a vehicle record card from template "RozAuto", both looked up in process
 * definition "proces_dele". For each template found, execute reads the activity context and
 * enriches it with rows from the roz_del, roz_del_trasa and roz_del_ilosci tables, with expense
 * lines filtered from the context, and with computed totals. Multi-row data is passed to the
 * template as ";"-joined strings whose positions must line up across keys. The rendered PDF is
 * archived, its "Nr delegacji" index is set, every document of the same class on the activity is
 * detached and deleted, and the new document is then attached. Every helper is called from
 * execute, and the base data must be read first because later steps need its values.
 */
package com.valdador.plugin.automatictasks;

import com.talrarex.CUF.util.extension.DocTemplates2Pdf.PrepeareDoc;
import com.talrarex.database.DocumentTemplateTable;
import com.valdador.plugin.categories.Categories;
import com.valdador.plugin.util.Tools;
import com.valdador.pwfl.administration.user.User;
import com.valdador.pwfl.administration.user.UserFinder;
import com.valdador.pwfl.archive.DocumentClass;
import com.valdador.pwfl.archive.DocumentClassService;
import com.valdador.pwfl.archive.DocumentFinder;
import com.valdador.pwfl.archive.DocumentService;
import com.valdador.pwfl.archive.DocumentTemplateService;
import com.valdador.pwfl.archive.IndexInfo;
import com.valdador.pwfl.archive.WfDocument;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.component.annotation.Param;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.search.sql.SQLBuilder;
import com.valdador.pwfl.search.sql.SQLFinder;
import com.valdador.pwfl.util.FinderFactory;
import com.valdador.pwfl.util.ServiceFactory;
import com.valdador.pwfl.web.ui.SilkIconPack;
import com.valdador.pwfl.workflow.activity.ActivityService;
import com.valdador.pwfl.workflow.application.ApplicationDefinitionBuilder;
import com.valdador.pwfl.workflow.application.annotation.Application;
import com.valdador.pwfl.workflow.process.ProcessDefinition;
import com.valdador.pwfl.workflow.process.ProcessService;

import java.math.BigInteger;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.hibernate.type.StandardBasicTypes;

/**
 * Holds no state except the static logger, so each call to execute looks up its services and data
 * again, and the private helpers only build and return maps.
 */
@Application
public class GenerateDocumentBaseOnDelegationModule {
    /**
     * Shared by all instances; execute writes progress at debug level and any caught exception at
     * error level.
     */
    public static Logger log = Logger.getLogger(GenerateDocumentBaseOnDelegationModule.class);
    
	/**
	 * Registers the application under a fixed id in the tools category with a page icon, and
	 * declares two string parameters whose ids, "processid" and "activityid", match the parameter
	 * names of execute; the name and description values are message keys, not display text.
	 */
	@Define
	public void definition(ApplicationDefinitionBuilder builder) {
		builder.id("generate-pdf-base-on-delegation-app")
		.name("generate-pdf-base-on-delegation-app.name")
		.category(Categories.TOOLS)
		.icon(SilkIconPack.PAGE)
		.parameter()
			.id("processid")
			.name("generate-pdf-base-on-delegation-app-processid.name")
			.description("generate-pdf-base-on-delegation-app-processid.desc")
			.type(Types.STRING)
			.create()
		.parameter()
			.id("activityid")
			.name("generate-pdf-base-on-delegation-app-activityid.name")
			.description("generate-pdf-base-on-delegation-app-activityid.desc")
			.type(Types.STRING)
			.create();
	}
	
	/**
	 * Runs the whole generation for one process and activity: for each of the two templates it
	 * gathers data, renders and archives the PDF, indexes it and replaces older documents of its
	 * class. The two blocks run in sequence and do not depend on each other, except that a failure
	 * in the first ends the run before the second starts.
	 */
	public void execute(
			     @Param String processid
				,@Param String activityid
			) throws Exception{
		// Every exception inside is caught and logged below, so despite the throws clause a
		// failing run ends quietly after logging, and any steps already done stay done.
		try {
			log.debug("Start zadania automatycznego.");
			ProcessService processService = ServiceFactory.getProcessService();
			ActivityService activityService = ServiceFactory.getActivityService();
			// The process definition id is used only to find the two templates by name in this
			// fixed process; the processid argument is a separate value that selects the running
			// process instance.
			ProcessDefinition processDefinition = processService.getProcessDefinition("proces_dele");  
			DocumentTemplateService documentTemplateService = ServiceFactory.getDocumentTemplateService();  
			DocumentClassService documentClassService = ServiceFactory.getDocumentClassService();
			DocumentService documentService = ServiceFactory.getDocumentService();
			DocumentFinder documentFinder = FinderFactory.getDocumentFinder();
				
			// The parameters are copied unchanged; all later calls use these local names.
			String processId = processid;
			String activityId = activityid;
			
			//tworzymy jeden plik pdf.
			DocumentClass podsumowanieDelegacji = documentClassService.getDocumentClass("Podsumowania delegacji", new String[] {});
			// A null template means this document type is not configured for the process, so the
			// whole settlement block is skipped and execution goes on to the vehicle card.
			DocumentTemplateTable rozliczenie = documentTemplateService.getByNameAndProcess("RozDel", processDefinition.getProcessDefinitionId(), new String[] {});
			if(rozliczenie != null) {
				// The activity context is the base map for the template; the values computed below
				// are added to it or overwrite entries in it.
				Map<String, Object> pdfDataContent = activityService.getActivityContext(processId, activityId);
				// String.format uses the default locale, so a Polish locale gives 1234,5 ->
				// "1234,50", and the replace turns the decimal comma into a dot, giving "1234.50";
				// with a null value %.2f prints "null".
				pdfDataContent.put("wartosc_zaliczki", String.format("%.2f", pdfDataContent.get("wartosc_zaliczki")).replace(",", "."));
				
				// The application id from the context is the key for all three table queries; base
				// data comes first because its modul_kilometrowka value is handed to the
				// quantities query.
				Map<String, Object> baseDataToContent  = getBaseDataToContent(pdfDataContent.get("identyfikator_wniosku").toString());
				Map<String, Object> routeDataToContent = getRouteDataToContent(pdfDataContent.get("identyfikator_wniosku").toString());
				Map<String, Object> quantitiesDataToContent = getQuantitiesDataToContent(pdfDataContent.get("identyfikator_wniosku").toString(),
																						(Double)baseDataToContent.get("modul_kilometrowka")); 
				
				// Expense lines come from the activity context rather than a table, and the
				// settlement totals need the base, expense, context and route maps already built.
				Map<String, Object> spendingsDataToContent = getSpendingsDataToContent(processId, activityId);
				Map<String, Object> settlementDataToContent = getSettlementDataToContent(baseDataToContent, spendingsDataToContent, pdfDataContent, routeDataToContent);
				
				// The maps are merged in this order, so a key found in more than one map takes the
				// value from the map merged last, for example the "daty_zgodne_z_wnioskiem" label
				// from the base data replaces a context entry of that name.
				pdfDataContent.putAll(baseDataToContent);
				pdfDataContent.putAll(routeDataToContent);
				pdfDataContent.putAll(spendingsDataToContent);
				pdfDataContent.putAll(settlementDataToContent);
				pdfDataContent.putAll(quantitiesDataToContent);

				// The login of the approving director is turned into a full name for the template;
				// when no user has that login the template shows "nie wymagana" instead.
				String akceptujacyDyrektorPionuLogin = pdfDataContent.get("akceptujacy_dyr_pi_dok").toString();
				UserFinder userFinder = FinderFactory.getUserFinder();
				User akceptujacyDyrektorPionuUser = userFinder.findByUserName(akceptujacyDyrektorPionuLogin, new String[] {});
				if (akceptujacyDyrektorPionuUser != null) {
					pdfDataContent.put("akceptujacy_dyr_pi_dok_imie_nazwisko", akceptujacyDyrektorPionuUser.getFullName());
				} else {
					pdfDataContent.put("akceptujacy_dyr_pi_dok_imie_nazwisko", "nie wymagana");
				}
				
				// The numeric context values stay unchanged, and formatted copies go under new
				// keys with the "_szablon" suffix, using the same locale-independent dot separator
				// as above.
				Double wartoscZaliczkiWPln = (Double) pdfDataContent.get("wartosc_zaliczki_w_pln");
				pdfDataContent.put("wartosc_zaliczki_w_pln_szablon", String.format("%.2f", wartoscZaliczkiWPln).replace(",", "."));
				
				Double kursZaliczki = (Double) pdfDataContent.get("kurs_zaliczki");
				// The advance exchange rate keeps four decimals, e.g. 4.31567 -> "4.3157", while
				// amounts keep two.
				pdfDataContent.put("kurs_zaliczki_szablon", String.format("%.4f", kursZaliczki).replace(",", "."));
				
				Double wartoscDokumentowZapl = (Double) pdfDataContent.get("wartosc_dokumentow_zapl");
				pdfDataContent.put("wartosc_dokumentow_zapl_szablon", String.format("%.2f", wartoscDokumentowZapl).replace(",", "."));
				
				// The three values are unboxed, so a missing key throws and the run ends in the
				// catch block; they decide the label and amount for the to-pay or to-refund row.
				double doZwrotuMinus = (Double)pdfDataContent.get("do_zwrotu");
				double doZwrotuPlus = (Double)pdfDataContent.get("do_zwrotu_plus");
				double doWyplaty = (Double)pdfDataContent.get("do_wyplaty");
				pdfDataContent.put("do_wypłaty_do_zwrotu_w_pln", "Do wypłaty/do zwrotu w PLN");
				pdfDataContent.put("wartosc_do_wypłaty_do_zwrotu_w_pln", String.format("%.2f", 0.00));
				// A negative do_zwrotu is checked first, so a refund wins over a payout: it shows
				// "Do zwrotu" with do_zwrotu_plus. Otherwise a positive do_wyplaty shows "Do
				// wypłaty", and if neither holds the default label and "0.00" set above remain.
				if (doZwrotuMinus < 0) {
					pdfDataContent.put("do_wypłaty_do_zwrotu_w_pln", "Do zwrotu w PLN");
					pdfDataContent.put("wartosc_do_wypłaty_do_zwrotu_w_pln", String.format("%.2f", doZwrotuPlus));
				} else if (doWyplaty > 0) {
					pdfDataContent.put("do_wypłaty_do_zwrotu_w_pln", "Do wypłaty w PLN");
					pdfDataContent.put("wartosc_do_wypłaty_do_zwrotu_w_pln", String.format("%.2f", doWyplaty));
				}
								
				Map<String, Object> indexes = new HashMap<String, Object>();
				indexes.put("Nr delegacji", pdfDataContent.get("identyfikator_wniosku").toString());
								
				// The template path and the archive class name tell the PDF helper which layout to
				// render and in which archive class to store the result.
				String templatePath = rozliczenie.getTemplatePath();
				String archiveDocumentClassName = podsumowanieDelegacji.getName();

				// Returns the id of the stored file, which is the only link from the rendered PDF
				// back to its archive document.
				long fileId = PrepeareDoc.createPdfAndSaveInArchive(templatePath, archiveDocumentClassName, pdfDataContent, processId, pdfDataContent);
				
				
				// The document is found by file id within the summary class so that its "Nr
				// delegacji" index can be set to the application id and saved before the attach
				// step.
				WfDocument document = documentFinder.findByFileId(fileId, podsumowanieDelegacji.getId());
				IndexInfo indexNrDelegacji = document.getIndexByName("Nr delegacji");
				indexNrDelegacji.setValue(pdfDataContent.get("identyfikator_wniosku").toString());
				documentService.updateDocument(document);
				
				//odłączamy i usuwamy dokumenty ze zbioru. Ma być tylko jeden ostatni.
				List<WfDocument> documents = documentFinder.getDocumentsFromActivity(processId, activityId, new String[] {"documentClass"});
				// The loop detaches and deletes every document of the summary class that is on the
				// activity at this point, and only then is the new document attached, so repeated
				// runs leave the activity with the newest summary of this class and not a growing
				// set.
				for (WfDocument oneDocument : documents) {
					if (oneDocument.getDocumentClassId().equals(podsumowanieDelegacji.getId())) {
						documentService.detachDocumentFromProcess(oneDocument.getId(), oneDocument.getDocumentClassId(), processId);
						documentService.deleteDocument(oneDocument);
						log.debug("Odłączenie i usunięcie dokumentu - podsumowanie delegacji: " + oneDocument.getId());
					}
				}
				
				//dołączamy do procesu i do zbioru
				documentService.attachDocumentToProcess(document.getId(), podsumowanieDelegacji.getId(), "admin", processId, activityId);
			}

			//tworzymy jeden plik pdf.
			DocumentClass kartyEwidencjiPojazdow = documentClassService.getDocumentClass("Karty ewidencji pojazdów", new String[] {});
			// The second document uses the "RozAuto" template and the vehicle card archive class;
			// as with the first block, a missing template skips it.
			DocumentTemplateTable szablonAuto = documentTemplateService.getByNameAndProcess("RozAuto", processDefinition.getProcessDefinitionId(), new String[] {});
			if(szablonAuto != null) {
				// The context is fetched again and enriched exactly as in the first block, but
				// without the director name or the "_szablon" formatting.
				Map<String, Object> pdfDataContent = activityService.getActivityContext(processId, activityId);
				pdfDataContent.put("wartosc_zaliczki", String.format("%.2f", pdfDataContent.get("wartosc_zaliczki")).replace(",", "."));
				
				Map<String, Object> baseDataToContent  = getBaseDataToContent(pdfDataContent.get("identyfikator_wniosku").toString());
				Map<String, Object> routeDataToContent = getRouteDataToContent(pdfDataContent.get("identyfikator_wniosku").toString());
				Map<String, Object> quantitiesDataToContent = getQuantitiesDataToContent(pdfDataContent.get("identyfikator_wniosku").toString(),
																						(Double)baseDataToContent.get("modul_kilometrowka")); 
				
				Map<String, Object> spendingsDataToContent = getSpendingsDataToContent(processId, activityId);
				Map<String, Object> settlementDataToContent = getSettlementDataToContent(baseDataToContent, spendingsDataToContent, pdfDataContent, routeDataToContent);
				
				pdfDataContent.putAll(baseDataToContent);
				pdfDataContent.putAll(routeDataToContent);
				pdfDataContent.putAll(spendingsDataToContent);
				pdfDataContent.putAll(settlementDataToContent);
				pdfDataContent.putAll(quantitiesDataToContent);
				
				String templatePath = szablonAuto.getTemplatePath();
				String archiveDocumentClassName = kartyEwidencjiPojazdow.getName();

				// Same archive path as the summary: render, store, and use the returned file id to
				// find the document in the vehicle card class.
				long fileId = PrepeareDoc.createPdfAndSaveInArchive(templatePath, archiveDocumentClassName, pdfDataContent, processId, pdfDataContent);
				
				// The card is indexed with the same "Nr delegacji" value as the summary, so both
				// documents can be found by the same application id.
				WfDocument document = documentFinder.findByFileId(fileId, kartyEwidencjiPojazdow.getId());
				IndexInfo indexNrDelegacji = document.getIndexByName("Nr delegacji");
				indexNrDelegacji.setValue(pdfDataContent.get("identyfikator_wniosku").toString());
				documentService.updateDocument(document);
				
				//odłączamy i usuwamy dokumenty ze zbioru. Ma być tylko jeden ostatni.
				List<WfDocument> documents = documentFinder.getDocumentsFromActivity(processId, activityId, new String[] {"documentClass"});
				// Same replace-then-attach order as for the summary, limited here to documents of
				// the vehicle card class, so the two classes never delete each other's documents.
				for (WfDocument oneDocument : documents) {
					if (oneDocument.getDocumentClassId().equals(kartyEwidencjiPojazdow.getId())) {
						documentService.detachDocumentFromProcess(oneDocument.getId(), oneDocument.getDocumentClassId(), processId);
						documentService.deleteDocument(oneDocument);
						log.debug("Odłączenie i usunięcie dokumentu - karta ewidencji pojazdów: " + oneDocument.getId());
					}
				}
				
				//dołączamy do procesu i do zbioru
				documentService.attachDocumentToProcess(document.getId(), kartyEwidencjiPojazdow.getId(), "admin", processId, activityId);
			}
		} catch (Exception e) {
			// Logs the message and stack trace and swallows the exception, so the calling workflow
			// never sees a failure from this task.
			log.error(e.getMessage(), e);
		}
	}
	
	/**
	 * Reads the single roz_del row for the application id and returns it as a map whose keys are
	 * the "modul_" aliases, plus a text label for the dates flag.
	 */
	private Map<String, Object> getBaseDataToContent(String nrDelegacji) {
		String query = "SELECT nr_delegacji as modul_nr_delegacji, adres_uzytkownika_pojazdu as modul_adres_uzytkownika_pojazdu, cel_delegacji as modul_cel_delegacji, " + 
									" data_odjazdu as modul_data_odjazdu, data_powrotu as modul_data_powrotu, data_wydania_zaliczki as modul_data_wydania_zaliczki, " + 
									" daty_zgodne_z_wnioskiem as modul_daty_zgodne_z_wnioskiem, dieta_kraj as modul_dieta_kraj, dieta_zagranica as modul_dieta_zagranica, " + 
									" godziny_w_delegacji as modul_godziny_w_delegacji, imie_nazwisko as modul_imie_nazwisko, kilometrowka as modul_kilometrowka, " + 
									" koszty_paliwa as modul_koszty_paliwa, kraje_docelowe as modul_kraje_docelowe, marka_pojazdu as modul_marka_pojazdu, " + 
									" miasto_docelowe as modul_miasto_docelowe, minuty_w_delegacji as modul_minuty_w_delegacji, nr_rejestracyjny as modul_nr_rejestracyjny, " + 
									" pojemnosc_silnika as modul_pojemnosc_silnika, ryczalt_noclegi_kraj as modul_ryczalt_noclegi_kraj, " + 
									" ryczalt_noclegi_zagranica as modul_ryczalt_noclegi_zagranica, ryczalt_srodki_miejskie_kraj as modul_ryczalt_srodki_miejskie_kraj, " + 
									" ryczalt_srodki_miejskie_zagranica as modul_ryczalt_srodki_miejskie_zagranica, ryczalt_za_przejazdy_do_z_dworca as modul_ryczalt_za_przejazdy_do_z_dworca, " + 
									" sr_lokomocji as modul_sr_lokomocji, srodek_transportu as modul_srodek_transportu, stawka_za_1_km as modul_stawka_za_1_km, " + 
									" suma_wydatki as modul_suma_wydatki, typ_delegacji as modul_typ_delegacji, uwagi as modul_uwagi " + 
									" FROM roz_del WHERE nr_delegacji=:wartosc";
		
		// Each addScalar fixes the Java type of one alias, and the casts in this class rely on it:
		// DOUBLE columns come back as Double, modul_minuty_w_delegacji as BigInteger,
		// modul_daty_zgodne_z_wnioskiem as Boolean.
		SQLBuilder builder = new SQLBuilder();
		builder.setQuery(query);
		builder.addScalar("modul_nr_delegacji", StandardBasicTypes.STRING);
		builder.addScalar("modul_adres_uzytkownika_pojazdu", StandardBasicTypes.STRING);
		builder.addScalar("modul_cel_delegacji", StandardBasicTypes.STRING);
		builder.addScalar("modul_data_odjazdu", StandardBasicTypes.STRING);
		builder.addScalar("modul_data_powrotu", StandardBasicTypes.STRING);
		builder.addScalar("modul_data_wydania_zaliczki", StandardBasicTypes.STRING);
		builder.addScalar("modul_daty_zgodne_z_wnioskiem", StandardBasicTypes.BOOLEAN);
		builder.addScalar("modul_dieta_kraj", StandardBasicTypes.DOUBLE);
		builder.addScalar("modul_dieta_zagranica", StandardBasicTypes.DOUBLE);
		builder.addScalar("modul_godziny_w_delegacji", StandardBasicTypes.INTEGER);  
		builder.addScalar("modul_imie_nazwisko", StandardBasicTypes.STRING);
		builder.addScalar("modul_kilometrowka", StandardBasicTypes.DOUBLE);
		builder.addScalar("modul_koszty_paliwa", StandardBasicTypes.STRING);
		builder.addScalar("modul_kraje_docelowe", StandardBasicTypes.STRING);
		builder.addScalar("modul_marka_pojazdu", StandardBasicTypes.STRING);
		builder.addScalar("modul_miasto_docelowe", StandardBasicTypes.STRING);
		builder.addScalar("modul_minuty_w_delegacji", StandardBasicTypes.BIG_INTEGER);  
		builder.addScalar("modul_nr_rejestracyjny", StandardBasicTypes.STRING);
		builder.addScalar("modul_pojemnosc_silnika", StandardBasicTypes.DOUBLE);
		builder.addScalar("modul_ryczalt_noclegi_kraj", StandardBasicTypes.DOUBLE);
		builder.addScalar("modul_ryczalt_noclegi_zagranica", StandardBasicTypes.DOUBLE);
		builder.addScalar("modul_ryczalt_srodki_miejskie_kraj", StandardBasicTypes.DOUBLE);
		builder.addScalar("modul_ryczalt_srodki_miejskie_zagranica", StandardBasicTypes.DOUBLE);
		builder.addScalar("modul_ryczalt_za_przejazdy_do_z_dworca", StandardBasicTypes.DOUBLE);
		builder.addScalar("modul_sr_lokomocji", StandardBasicTypes.STRING);
		builder.addScalar("modul_srodek_transportu", StandardBasicTypes.STRING);
		builder.addScalar("modul_stawka_za_1_km", StandardBasicTypes.DOUBLE);
		builder.addScalar("modul_suma_wydatki", StandardBasicTypes.DOUBLE);
		builder.addScalar("modul_typ_delegacji", StandardBasicTypes.STRING);
		builder.addScalar("modul_uwagi", StandardBasicTypes.STRING);
		
		// The application id is bound to the named parameter :wartosc, not concatenated into the
		// SQL text.
		builder.setParameter("wartosc", nrDelegacji);	
		
        SQLFinder finder = FinderFactory.getSQLFinder();
	    // Each result row is a map from alias to value; only the first row is used.
	    List<Map<String, Object>> data = finder.find(builder);
	    
	    Map<String, Object> dataToSend = new HashMap<String, Object>();
	    
        // With no matching row, data.get(0) throws IndexOutOfBoundsException and execute logs it;
        // with several rows, only the first is used.
        dataToSend = data.get(0);
        // The Boolean flag becomes a Polish label under a key without the "modul_" prefix; a null
        // flag throws when it is unboxed.
        dataToSend.put("daty_zgodne_z_wnioskiem", ((Boolean)dataToSend.get("modul_daty_zgodne_z_wnioskiem")) ? "zgodne z wnioskiem" : 
        																									"niezgodne z wnioskiem");
      
		// Returns the same map object that was just changed, so the added label is included in the
		// result.
		return data.get(0);		
	}
	
	/**
	 * Reads all route legs for the application, ordered by lp, and turns each column into one
	 * ";"-joined string, so position i of every key describes leg i.
	 */
	private Map<String, Object> getRouteDataToContent(String nrDelegacji) {
		String query ="SELECT id as modul_tab_id, data_przekroczenia_granicy as modul_tab_data_przekroczenia_granicy, godzina_przekroczenia_granicy as " + 
									"modul_tab_godzina_przekroczenia_granicy, km as modul_tab_km, lp as modul_tab_lp, przyjazd_data as modul_tab_przyjazd_data, " + 
									"przyjazd_godzina as modul_tab_przyjazd_godzina, przyjazd_kraj as modul_tab_przyjazd_kraj, przyjazd_miejscowosc as " + 
									"modul_tab_przyjazd_miejscowosc, srodek_transportu as modul_tab_srodek_transportu, wyjazd_data as modul_tab_wyjazd_data, " + 
									"wyjazd_godzina as modul_tab_wyjazd_godzina, wyjazd_kraj as modul_tab_wyjazd_kraj, wyjazd_miejscowosc as modul_tab_wyjazd_miejscowosc, " + 
									"nr_delegacji as modul_tab_nr_delegacji " + 
									"FROM roz_del_trasa WHERE nr_delegacji=:wartosc " +
									"ORDER BY lp ";

		// Every route alias, including km and lp, is read as a string; km is parsed back into a
		// number only in obliczIloscKmPrzejechanychWlasnymPojazdem.
		SQLBuilder builder = new SQLBuilder();
		builder.setQuery(query);
		builder.addScalar("modul_tab_id", StandardBasicTypes.STRING);
		builder.addScalar("modul_tab_data_przekroczenia_granicy", StandardBasicTypes.STRING);
		builder.addScalar("modul_tab_godzina_przekroczenia_granicy", StandardBasicTypes.STRING);
		builder.addScalar("modul_tab_km", StandardBasicTypes.STRING);
		builder.addScalar("modul_tab_lp", StandardBasicTypes.STRING);
		builder.addScalar("modul_tab_przyjazd_data", StandardBasicTypes.STRING);
		builder.addScalar("modul_tab_przyjazd_godzina", StandardBasicTypes.STRING);
		builder.addScalar("modul_tab_przyjazd_kraj", StandardBasicTypes.STRING);
		builder.addScalar("modul_tab_przyjazd_miejscowosc", StandardBasicTypes.STRING);
		builder.addScalar("modul_tab_srodek_transportu", StandardBasicTypes.STRING);
		builder.addScalar("modul_tab_wyjazd_data", StandardBasicTypes.STRING);
		builder.addScalar("modul_tab_wyjazd_godzina", StandardBasicTypes.STRING);
		builder.addScalar("modul_tab_wyjazd_kraj", StandardBasicTypes.STRING);
		builder.addScalar("modul_tab_wyjazd_miejscowosc", StandardBasicTypes.STRING);
		builder.addScalar("modul_tab_nr_delegacji", StandardBasicTypes.STRING);
		builder.setParameter("wartosc", nrDelegacji);	
		
        SQLFinder finder = FinderFactory.getSQLFinder();

        // An empty result leaves every joined string empty.
        List<Map<String, Object>> data = finder.find(builder);
        
        Map<String, Object> dataToSend = new HashMap<String, Object>();
        //render do tabeli wysyłamy jako ; oddzielone stringi, czyli uzyskujemy takie np id: 3;4 data_przekroczenia_granicy: 3456-05-05;06-06-12
        //zostanie w szablonie zrobiona tabela z dwóch kolumn
                
        StringBuilder id = new StringBuilder();
        StringBuilder data_przekroczenia_granicy = new StringBuilder();
        StringBuilder godzina_przekroczenia_granicy = new StringBuilder();
        StringBuilder km = new StringBuilder();
        StringBuilder lp = new StringBuilder();
        StringBuilder przyjazd_data = new StringBuilder();
        StringBuilder przyjazd_godzina = new StringBuilder();
        StringBuilder przyjazd_kraj = new StringBuilder();
        StringBuilder przyjazd_miejscowosc = new StringBuilder();
        StringBuilder srodek_transportu = new StringBuilder();
        StringBuilder wyjazd_data = new StringBuilder();
        StringBuilder wyjazd_godzina = new StringBuilder();
        StringBuilder wyjazd_kraj = new StringBuilder();
        StringBuilder wyjazd_miejscowosc = new StringBuilder();
        StringBuilder nr_delegacji = new StringBuilder();
        
        // The separator is empty for the first row and ";" afterwards, so two legs with ids 3 and
        // 4 give "3;4", with no leading or trailing separator.
        String separator = ""; 
        for (Map<String, Object> oneData : data) {
        	id.append(separator).append(oneData.get("modul_tab_id"));
        	// Only the border-crossing date turns null into an empty string; for the other columns
        	// StringBuilder.append(Object) writes a null as the text "null".
        	data_przekroczenia_granicy.append(separator).append(oneData.get("modul_tab_data_przekroczenia_granicy") == null ? "" : oneData.get("modul_tab_data_przekroczenia_granicy"));
        	godzina_przekroczenia_granicy.append(separator).append(oneData.get("modul_tab_godzina_przekroczenia_granicy"));
        	km.append(separator).append(oneData.get("modul_tab_km"));
        	lp.append(separator).append(oneData.get("modul_tab_lp"));
        	przyjazd_data.append(separator).append(oneData.get("modul_tab_przyjazd_data"));
        	przyjazd_godzina.append(separator).append(oneData.get("modul_tab_przyjazd_godzina"));
        	przyjazd_kraj.append(separator).append(oneData.get("modul_tab_przyjazd_kraj"));
        	przyjazd_miejscowosc.append(separator).append(oneData.get("modul_tab_przyjazd_miejscowosc"));
        	srodek_transportu.append(separator).append(oneData.get("modul_tab_srodek_transportu"));
        	wyjazd_data.append(separator).append(oneData.get("modul_tab_wyjazd_data"));
        	wyjazd_godzina.append(separator).append(oneData.get("modul_tab_wyjazd_godzina"));
        	wyjazd_kraj.append(separator).append(oneData.get("modul_tab_wyjazd_kraj"));
        	wyjazd_miejscowosc.append(separator).append(oneData.get("modul_tab_wyjazd_miejscowosc"));
        	nr_delegacji.append(separator).append(oneData.get("modul_tab_nr_delegacji"));
        	
        	// Set after every row, as no row is skipped here, so each joined string has exactly
        	// one entry per leg.
        	separator = ";";
        }
        
        // Most output keys keep the alias names, but the two border-crossing keys are renamed to
        // modul_tab_przekroczenie_granicy_data and modul_tab_przekroczenie_granicy_godzina, which
        // the template must use.
        dataToSend.put("modul_tab_id", id.toString());
        dataToSend.put("modul_tab_przekroczenie_granicy_data", data_przekroczenia_granicy.toString());
        dataToSend.put("modul_tab_przekroczenie_granicy_godzina", godzina_przekroczenia_granicy.toString());
        dataToSend.put("modul_tab_km", km.toString());
        dataToSend.put("modul_tab_lp", lp.toString());
        dataToSend.put("modul_tab_przyjazd_data", przyjazd_data.toString());
        dataToSend.put("modul_tab_przyjazd_godzina", przyjazd_godzina.toString());
        dataToSend.put("modul_tab_przyjazd_kraj", przyjazd_kraj.toString());
        dataToSend.put("modul_tab_przyjazd_miejscowosc", przyjazd_miejscowosc.toString());
        dataToSend.put("modul_tab_srodek_transportu", srodek_transportu.toString());
        dataToSend.put("modul_tab_wyjazd_data", wyjazd_data.toString());
        dataToSend.put("modul_tab_wyjazd_godzina", wyjazd_godzina.toString());
        dataToSend.put("modul_tab_wyjazd_kraj", wyjazd_kraj.toString());
        dataToSend.put("modul_tab_wyjazd_miejscowosc", wyjazd_miejscowosc.toString());
        dataToSend.put("modul_tab_nr_delegacji", nr_delegacji.toString());
        
        return dataToSend;
	}
	
	/**
	 * Builds the per-country rows of the settlement table as ";"-joined strings and computes the
	 * diet total in PLN; kilometrowka is the private vehicle amount from the base data and is
	 * shown only on the Polska row.
	 */
	private Map<String, Object> getQuantitiesDataToContent(String nrDelegacji, Double kilometrowka) {
		// COALESCE turns null numeric columns into 0 or 0.0, so the Integer, Double and BigInteger
		// casts in the loop do not get null; kraj, waluta, data_kursu and calodobowe_wyzywienie
		// may still be null.
		String query = "SELECT id as modul_tab_ilosci_id, calodobowe_wyzywienie as modul_tab_ilosci_calodobowe_wyzywienie, data_kursu as modul_tab_ilosci_data_kursu, " + 
									"COALESCE(dieta_w_walucie_kraju, 0.0) as modul_tab_ilosci_dieta_w_walucie_kraju, " +
				    				"COALESCE(dieta_w_walucie_kraju_bez_rycz, 0.0) as modul_tab_ilosci_dieta_w_walucie_kraju_bez_rycz, " +
									"COALESCE(ilosc_diet, 0.0) as modul_tab_ilosci_ilosc_diet, " +  
				    				"COALESCE(ilosc_diet_bez_rycz, 0.0) as modul_tab_ilosci_ilosc_diet_bez_rycz, kraj as modul_tab_ilosci_kraj, " +
									"COALESCE(kurs_walutowy, 0.0) as modul_tab_ilosci_kurs_walutowy, COALESCE(minuty_w_delegacji, 0) as modul_tab_ilosci_minuty_w_delegacji, " + 
									"COALESCE(niezapewnione_doby_komunikacji_miejskiej, 0) as modul_tab_ilosci_niezapewnione_doby_komunikacji_miejskiej, " +  
				    				"COALESCE(niezapewnione_noclegi, 0) as modul_tab_ilosci_niezapewnione_noclegi, " + 
									"COALESCE(niezapewnione_przejazdy_do_z_dworca, 0.0) as modul_tab_ilosci_niezapewnione_przejazdy_do_z_dworca, " + 
				    				"COALESCE(ryczalt_doby_kom_miejskiej, 0.0) as modul_tab_ilosci_ryczalt_doby_kom_miejskiej, COALESCE(ryczalt_noclegi, 0.0) as modul_tab_ilosci_ryczalt_noclegi, " +
									"COALESCE(ryczalt_przejazdy_do_z_dworca, 0.0) as modul_tab_ilosci_ryczalt_przejazdy_do_z_dworca,  " + 
				    				"COALESCE(stawka_diety, 0.0) as modul_tab_ilosci_stawka_diety, waluta as modul_tab_ilosci_waluta, COALESCE(zapewnione_kolacje, 0) as modul_tab_ilosci_zapewnione_kolacje, " +
									"COALESCE(zapewnione_obiady, 0) as modul_tab_ilosci_zapewnione_obiady, " +
									"COALESCE(zapewnione_sniadania, 0) as modul_tab_ilosci_zapewnione_sniadania, " + 
									"nr_delegacji as modul_tab_ilosci_nr_delegacji, " +
				    				"COALESCE(dieta_pelna_w_walucie, 0.0) as modul_tab_ilosci_dieta_pelna_w_walucie, " + 
									"COALESCE(dieta_potracenia_w_walucie, 0.0) as modul_tab_ilosci_dieta_potracenia_w_walucie " +  
				    				"FROM roz_del_ilosci WHERE nr_delegacji=:wartosc " + 
									"ORDER BY id";

		SQLBuilder builder = new SQLBuilder();
		builder.setQuery(query);
		// The scalar types must match the casts below: the meal and night counts are INTEGER,
		// minuty is BIG_INTEGER and the amounts are DOUBLE, and a mismatch throws
		// ClassCastException.
		builder.addScalar("modul_tab_ilosci_id", StandardBasicTypes.BIG_INTEGER);
		builder.addScalar("modul_tab_ilosci_calodobowe_wyzywienie", StandardBasicTypes.STRING);
		builder.addScalar("modul_tab_ilosci_data_kursu", StandardBasicTypes.STRING);
		builder.addScalar("modul_tab_ilosci_dieta_w_walucie_kraju", StandardBasicTypes.DOUBLE);
		builder.addScalar("modul_tab_ilosci_dieta_w_walucie_kraju_bez_rycz", StandardBasicTypes.DOUBLE);
		builder.addScalar("modul_tab_ilosci_ilosc_diet", StandardBasicTypes.DOUBLE);
		builder.addScalar("modul_tab_ilosci_ilosc_diet_bez_rycz", StandardBasicTypes.DOUBLE);
		builder.addScalar("modul_tab_ilosci_kraj", StandardBasicTypes.STRING);
		builder.addScalar("modul_tab_ilosci_kurs_walutowy", StandardBasicTypes.DOUBLE);
		builder.addScalar("modul_tab_ilosci_minuty_w_delegacji", StandardBasicTypes.BIG_INTEGER);
		builder.addScalar("modul_tab_ilosci_niezapewnione_doby_komunikacji_miejskiej", StandardBasicTypes.INTEGER);
		builder.addScalar("modul_tab_ilosci_niezapewnione_noclegi", StandardBasicTypes.INTEGER);
		builder.addScalar("modul_tab_ilosci_niezapewnione_przejazdy_do_z_dworca", StandardBasicTypes.DOUBLE);
		builder.addScalar("modul_tab_ilosci_ryczalt_doby_kom_miejskiej", StandardBasicTypes.DOUBLE);
		builder.addScalar("modul_tab_ilosci_ryczalt_noclegi", StandardBasicTypes.DOUBLE);
		builder.addScalar("modul_tab_ilosci_ryczalt_przejazdy_do_z_dworca", StandardBasicTypes.DOUBLE);
		builder.addScalar("modul_tab_ilosci_stawka_diety", StandardBasicTypes.DOUBLE);
		builder.addScalar("modul_tab_ilosci_waluta", StandardBasicTypes.STRING);
		builder.addScalar("modul_tab_ilosci_zapewnione_kolacje", StandardBasicTypes.INTEGER);
		builder.addScalar("modul_tab_ilosci_zapewnione_obiady", StandardBasicTypes.INTEGER);
		builder.addScalar("modul_tab_ilosci_zapewnione_sniadania", StandardBasicTypes.INTEGER);
		builder.addScalar("modul_tab_ilosci_nr_delegacji", StandardBasicTypes.STRING);
		builder.addScalar("modul_tab_ilosci_dieta_pelna_w_walucie", StandardBasicTypes.DOUBLE);
		builder.addScalar("modul_tab_ilosci_dieta_potracenia_w_walucie", StandardBasicTypes.DOUBLE);
		builder.setParameter("wartosc", nrDelegacji);	
		
        SQLFinder finder = FinderFactory.getSQLFinder();

        List<Map<String, Object>> data = finder.find(builder);
        // Running sum of the diet in PLN over all kept rows, returned formatted under "del_sum".
        Double del_sum = 0.0;
        //dane do tabeli w szablonie wysyłamy jako stringi oddzielone ;

        StringBuilder kraj= new StringBuilder();
		StringBuilder niezapewnione_doby_komunikacji_miejskiej = new StringBuilder();
		StringBuilder niezapewnione_noclegi = new StringBuilder();
		StringBuilder zapewnione_sniadania = new StringBuilder();
		StringBuilder zapewnione_obiady = new StringBuilder();
		StringBuilder zapewnione_kolacje = new StringBuilder();
		StringBuilder niezapewnione_przejazdy_do_z_dworca = new StringBuilder();
		StringBuilder dieta_w_walucie_kraju = new StringBuilder();
		StringBuilder tab_wartosc_del_w_pln = new StringBuilder();
		StringBuilder waluta = new StringBuilder();
		StringBuilder kurs_walutowy = new StringBuilder();
		StringBuilder data_kursu = new StringBuilder();
		StringBuilder godziny_w_delegacji = new StringBuilder();
		StringBuilder tab_ryczalt_za_niezapewnione = new StringBuilder();
		StringBuilder tab_zapewnione_cal_dz = new StringBuilder();
		StringBuilder tab_dni_w_delegacji = new StringBuilder();
		StringBuilder tab_stawka_diety = new StringBuilder();
		StringBuilder tab_ryczalt_sam_pryw = new StringBuilder();
		StringBuilder dieta_w_walucie_kraju_bez_rycz = new StringBuilder();
		StringBuilder ilosci_diet = new StringBuilder();
		StringBuilder tripFullReward = new StringBuilder();
		StringBuilder tripRewardDeductions = new StringBuilder();
		StringBuilder countryTotal = new StringBuilder();
		StringBuilder countryTotalPln = new StringBuilder();
				
        String separator = ""; 
        // Rows are visited in id order, and that order sets the column positions in every joined
        // string.
        for (Map<String, Object> row : data) {
        	// Rows without a country are skipped completely, so they take no position in any
        	// joined string and the columns stay aligned.
        	if(row == null || row.get("modul_tab_ilosci_kraj") == null || row.get("modul_tab_ilosci_kraj").equals(""))
        		continue;
        	
        	// Before every kept row except the first, a ";" is added to all builders at once, so
        	// even a builder that gets no value for a row still holds an empty slot at that
        	// position.
        	if(separator.length() > 0) {
            	kraj.append(";");
    			niezapewnione_doby_komunikacji_miejskiej.append(";");
    			niezapewnione_noclegi.append(";");
    			zapewnione_sniadania.append(";");
    			zapewnione_obiady.append(";");
    			zapewnione_kolacje.append(";");
    			niezapewnione_przejazdy_do_z_dworca.append(";");
    			dieta_w_walucie_kraju.append(";");
    			tab_wartosc_del_w_pln.append(";");
    			waluta.append(";");
    			kurs_walutowy.append(";");
    			data_kursu.append(";");
    			godziny_w_delegacji.append(";");
    			tab_zapewnione_cal_dz.append(";");
    			tab_ryczalt_za_niezapewnione.append(";");
    			tab_dni_w_delegacji.append(";");
    			tab_stawka_diety.append(";");
    			tab_ryczalt_sam_pryw.append(";");
    			dieta_w_walucie_kraju_bez_rycz.append(";");
    			ilosci_diet.append(";");
    			tripFullReward.append(";");
    			tripRewardDeductions.append(";");
    			countryTotal.append(";");
    			countryTotalPln.append(";");
            }
        	
        	// The diet amount with flat-rate items goes into dieta_w_walucie_kraju and the amount
        	// without them into dieta_w_walucie_kraju_bez_rycz; both are formatted with
        	// Tools.formatKwota.
        	kraj.append(row.get("modul_tab_ilosci_kraj"));
        	niezapewnione_doby_komunikacji_miejskiej.append(Tools.formatIlosc((Integer)row.get("modul_tab_ilosci_niezapewnione_doby_komunikacji_miejskiej")));
        	niezapewnione_noclegi.append(Tools.formatIlosc((Integer)row.get("modul_tab_ilosci_niezapewnione_noclegi")));
        	zapewnione_sniadania.append(Tools.formatIlosc((Integer)row.get("modul_tab_ilosci_zapewnione_sniadania")));
        	zapewnione_obiady.append(Tools.formatIlosc((Integer)row.get("modul_tab_ilosci_zapewnione_obiady")));
        	zapewnione_kolacje.append(Tools.formatIlosc((Integer)row.get("modul_tab_ilosci_zapewnione_kolacje")));
        	niezapewnione_przejazdy_do_z_dworca.append(Tools.formatIlosc((Double)row.get("modul_tab_ilosci_niezapewnione_przejazdy_do_z_dworca")));
        	dieta_w_walucie_kraju.append(Tools.formatKwota((Double)row.get("modul_tab_ilosci_dieta_w_walucie_kraju")));
        	dieta_w_walucie_kraju_bez_rycz.append(Tools.formatKwota((Double)row.get("modul_tab_ilosci_dieta_w_walucie_kraju_bez_rycz")));
        	waluta.append(Tools.returnEmptyIfNull(row.get("modul_tab_ilosci_waluta")));

        	// Rows for countries other than Polska fill the rate, rate date and converted diet;
        	// data_kursu has no COALESCE, so a foreign row with a null rate date throws here.
        	if(!row.get("modul_tab_ilosci_kraj").toString().equalsIgnoreCase("Polska")) {
        		kurs_walutowy.append(Tools.formatKurs((Double)row.get("modul_tab_ilosci_kurs_walutowy")));
        		data_kursu.append(Tools.changeDateFormat(row.get("modul_tab_ilosci_data_kursu").toString()));
        		
            	// The foreign diet is converted with Tools.wymnozenieKwotyiKursu from the amount
            	// and the rate, and the result is both added to del_sum and shown in the PLN
            	// column.
            	Double dieta_w_pln = Tools.wymnozenieKwotyiKursu((Double)row.get("modul_tab_ilosci_dieta_w_walucie_kraju"), (Double)row.get("modul_tab_ilosci_kurs_walutowy"));
            	del_sum += dieta_w_pln;
            	tab_wartosc_del_w_pln.append(Tools.formatKwota(dieta_w_pln));
        	} else {
        		// For Polska the diet is already in PLN and goes into the sum unconverted; only
        		// this branch fills the private vehicle column, so foreign rows leave it empty and
        		// the rate columns stay empty for Polska.
        		tab_ryczalt_sam_pryw.append(Tools.formatKwota(kilometrowka));
        		del_sum += (Double)row.get("modul_tab_ilosci_dieta_w_walucie_kraju");	
            	tab_wartosc_del_w_pln.append(Tools.formatKwota((Double)row.get("modul_tab_ilosci_dieta_w_walucie_kraju")));
        	}
        	
        	// The minutes column is BIG_INTEGER and is turned into hours text by a Tools helper;
        	// the same minutes are turned into days below.
        	godziny_w_delegacji.append(Tools.zmienMinutyNaGodziny(((BigInteger)row.get("modul_tab_ilosci_minuty_w_delegacji")).longValue()));
        	
        	// The three flat-rate amounts are added as whole hundredths so that double rounding
        	// does not build up, e.g. 12.30 and 45.10 give 1230 + 4510 = 5740, which is shown as
        	// 57.40.
        	long ryczalt_za_niezapewnione = 0;
        	if(row.get("modul_tab_ilosci_ryczalt_doby_kom_miejskiej") != null)
        		ryczalt_za_niezapewnione += Math.round(((Double)row.get("modul_tab_ilosci_ryczalt_doby_kom_miejskiej"))*100);
        	if(row.get("modul_tab_ilosci_ryczalt_noclegi") != null)
        		ryczalt_za_niezapewnione += Math.round(((Double)row.get("modul_tab_ilosci_ryczalt_noclegi"))*100);
        	if(row.get("modul_tab_ilosci_ryczalt_przejazdy_do_z_dworca") != null)
        		ryczalt_za_niezapewnione += Math.round(((Double)row.get("modul_tab_ilosci_ryczalt_przejazdy_do_z_dworca"))*100);
        	
        	// Divides by 100.0 rather than 100, so the hundredths are not cut by integer division.
        	tab_ryczalt_za_niezapewnione.append(Tools.formatKwota(ryczalt_za_niezapewnione/100.0));
        	
        	// A null meals flag appends nothing, which leaves that row's slot empty; otherwise
        	// Tools.isTak decides whether the cell shows "X".
        	if(row.get("modul_tab_ilosci_calodobowe_wyzywienie") != null)
            	tab_zapewnione_cal_dz.append(Tools.isTak(row.get("modul_tab_ilosci_calodobowe_wyzywienie").toString())?"X":"");
        	
        	tab_dni_w_delegacji.append(Tools.zmienMinutyNaDni(((BigInteger)row.get("modul_tab_ilosci_minuty_w_delegacji")).longValue()));
        	// The diet rate is appended as the raw Double text, without the amount formatting used
        	// by the other columns.
        	tab_stawka_diety.append(row.get("modul_tab_ilosci_stawka_diety")); 
        	
        	ilosci_diet.append(Tools.formatKwota((Double)row.get("modul_tab_ilosci_ilosc_diet")));
        	tripFullReward.append(Tools.formatKwota((Double)row.get("modul_tab_ilosci_dieta_pelna_w_walucie")));
        	tripRewardDeductions.append(Tools.formatKwota((Double)row.get("modul_tab_ilosci_dieta_potracenia_w_walucie")));
        	
        	
        	// The private vehicle amount is part of the country total only for the Polska row,
        	// matching the column filled above.
        	Double carKmReward = row.get("modul_tab_ilosci_kraj").toString().equalsIgnoreCase("Polska") ? kilometrowka : 0.0;
        	// Country total = diet with flat rates + flat rates for unprovided items + vehicle
        	// amount, e.g. 120.00 + 57.40 + 0.0 = 177.40 for a foreign row.
        	Double total = (Double)row.get("modul_tab_ilosci_dieta_w_walucie_kraju") + (ryczalt_za_niezapewnione/100.0) + carKmReward;
        	countryTotal.append(Tools.formatKwota(total));
        	
        	// Polska uses a rate of 1, so its PLN total equals its total; other countries use
        	// their own rate, which COALESCE has set to 0.0 if it was missing.
        	Double exchange = row.get("modul_tab_ilosci_kraj").toString().equalsIgnoreCase("Polska") ? 1 : (Double)row.get("modul_tab_ilosci_kurs_walutowy");
        	Double totalPln = Tools.wymnozenieKwotyiKursu(total, exchange);
        	countryTotalPln.append(Tools.formatKwota(totalPln));
        	
        	separator = ";";
        }
 
        Map<String, Object> dataToSend = new HashMap<String, Object>();
        
        dataToSend.put("modul_tab_ilosci_kraj", kraj.toString());
        dataToSend.put("modul_tab_ilosci_niezapewnione_doby_komunikacji_miejskiej", niezapewnione_doby_komunikacji_miejskiej.toString());
        dataToSend.put("modul_tab_ilosci_niezapewnione_noclegi", niezapewnione_noclegi.toString());
        dataToSend.put("modul_tab_ilosci_zapewnione_sniadania", zapewnione_sniadania.toString());
        dataToSend.put("modul_tab_ilosci_zapewnione_obiady", zapewnione_obiady.toString());
        dataToSend.put("modul_tab_ilosci_zapewnione_kolacje", zapewnione_kolacje.toString());
        dataToSend.put("modul_tab_ilosci_niezapewnione_przejazdy_do_z_dworca", niezapewnione_przejazdy_do_z_dworca.toString());
        // The output key modul_tab_ilosci_dieta_w_walucie_kraju holds the amounts without flat
        // rates, and the amounts with flat rates are stored under
        // modul_tab_ilosci_wartosc_del_w_wal.
        dataToSend.put("modul_tab_ilosci_dieta_w_walucie_kraju", dieta_w_walucie_kraju_bez_rycz.toString());
        dataToSend.put("modul_tab_ilosci_wartosc_del_w_wal", dieta_w_walucie_kraju.toString());
        dataToSend.put("modul_tab_ilosci_wartosc_del_w_pln", tab_wartosc_del_w_pln.toString());
        dataToSend.put("modul_tab_ilosci_waluta", waluta.toString());
        dataToSend.put("modul_tab_ilosci_kurs_walutowy", kurs_walutowy.toString());
        dataToSend.put("modul_tab_ilosci_data_kursu", data_kursu.toString());
        dataToSend.put("modul_tab_ilosci_godziny_w_delegacji", godziny_w_delegacji.toString());
        dataToSend.put("modul_tab_ilosci_ryczalt_za_niezapewnione", tab_ryczalt_za_niezapewnione.toString());
        dataToSend.put("modul_tab_ilosci_zapewnione_cal_dz", tab_zapewnione_cal_dz.toString());
        dataToSend.put("modul_tab_ilosci_dni_w_delegacji", tab_dni_w_delegacji.toString());
        dataToSend.put("modul_tab_ilosci_stawka_diety", tab_stawka_diety.toString());
        dataToSend.put("modul_tab_ilosci_ryczalt_sam_pryw", tab_ryczalt_sam_pryw.toString());
        dataToSend.put("modul_tab_ilosci_ilosci_diet", ilosci_diet);
        dataToSend.put("modul_tab_ilosci_dieta_pelna", tripFullReward.toString());
        dataToSend.put("modul_tab_ilosci_dieta_potracenia", tripRewardDeductions.toString());
        dataToSend.put("modul_tab_ilosci_suma_kraj", countryTotal.toString());
        dataToSend.put("modul_tab_ilosci_suma_kraj_pln", countryTotalPln.toString());
        // del_sum is formatted once at the end, after all kept rows have been added.
        dataToSend.put("del_sum", Tools.formatKwota(del_sum));
        
        return dataToSend;
	}
	
	/**
	 * Turns the expense lines stored in the activity context as parallel ";"-joined lists into
	 * filtered ";"-joined columns for the template's expense table; the result also feeds the PLN
	 * total in getSettlementDataToContent.
	 */
	private Map<String, Object> getSpendingsDataToContent(String processId, String activityId) {
		ActivityService activityService = ServiceFactory.getActivityService();
		// The context is read separately from the copy execute uses, so this method works only
		// with the stored values.
		Map<String, Object> activityContext = activityService.getActivityContext(processId, activityId);
		
		StringBuilder spendingType = new StringBuilder();
		StringBuilder spendingName = new StringBuilder();
		StringBuilder spendingPlnAmount = new StringBuilder();
		StringBuilder spendingAmount = new StringBuilder();
		StringBuilder spendingCurrency = new StringBuilder();
		StringBuilder spendingExchangeRate = new StringBuilder();
		StringBuilder spendingDate = new StringBuilder();
		StringBuilder spendingPaymentMethod = new StringBuilder();
		StringBuilder spendingDocumentType = new StringBuilder();
        
		String separator = "";
		
		// The account list drives the loop, and every other list is indexed by the same position,
		// so each list needs at least as many entries as the account list or the indexing throws.
		String kontoKsiegowe = activityContext.get("konto_ksiegowe").toString();
		// A limit of -1 keeps trailing empty entries, so "a;b;" splits into three parts and
		// positions stay aligned with the other lists.
		String[] kontoKsiegoweSplitted = kontoKsiegowe.split(";", -1);
		
		String opisLinii = activityContext.get("opis_linii").toString();
		String[] opisLiniiSplitted = opisLinii.split(";", -1);

		for (int i = 0; i < kontoKsiegoweSplitted.length; i++) {
			// Lines booked to account 62100 or 62101 are always left out of the expense table.
			if ( (kontoKsiegoweSplitted[i].compareTo("62100") != 0) && 
				 (kontoKsiegoweSplitted[i].compareTo("62101") != 0) ) {
				
				// Account 62000 lines are kept only when their description, in lower case, does
				// not contain "ryczałt", so flat-rate items are not listed again as expenses;
				// accounts "62000;62100;40100" with descriptions "Ryczałt noclegi;x;Hotel" keep
				// only the third line.
				if ( (kontoKsiegoweSplitted[i].compareTo("62000") != 0) || 
					 ((kontoKsiegoweSplitted[i].compareTo("62000") == 0) &&
					  (!(opisLiniiSplitted[i].toLowerCase().contains("ryczałt"))))) {
					
					// Each list is split again for every kept line; the values are copied
					// unchanged, so the PLN amount must be text that Double.valueOf can parse
					// later.
					spendingType.append(separator).append(activityContext.get("rodzaj_kosztu").toString().split(";", -1)[i]);
					spendingName.append(separator).append(activityContext.get("opis_linii").toString().split(";", -1)[i]);
					spendingAmount.append(separator).append(activityContext.get("kwota_brutto_w_walucie").toString().split(";", -1)[i]);
					spendingCurrency.append(separator).append(activityContext.get("waluta_kosztu").toString().split(";", -1)[i]);
					spendingDate.append(separator).append(activityContext.get("data_wystawienia_dokume").toString().split(";", -1)[i]);
					spendingExchangeRate.append(separator).append(activityContext.get("kurs_rozliczenia").toString().split(";", -1)[i]);
					spendingPlnAmount.append(separator).append(activityContext.get("kwota_brutto_w_pln").toString().split(";", -1)[i]);
					spendingPaymentMethod.append(separator).append(activityContext.get("forma_platnosci").toString().split(";", -1)[i]);
					spendingDocumentType.append(separator).append(activityContext.get("typ_dokumentu").toString().split(";", -1)[i]);
					
					// The separator changes only after a kept line, so skipped lines leave no
					// empty slots and every column has one entry per kept line.
					separator = ";";
				}
			}
		}
		
		Map<String, Object> dataToSend = new HashMap<String, Object>();
		// The builders are stored as they are rather than as Strings; getSettlementDataToContent
		// reads them through toString.
		dataToSend.put("tab_wydatki_rodzaj_wydatku", spendingType);
		dataToSend.put("tab_wydatki_nazwa_wydatku", spendingName);
		dataToSend.put("tab_wydatki_kwota_wydatku_pln", spendingPlnAmount);
		dataToSend.put("tab_wydatki_kwota_wydatku", spendingAmount);
		dataToSend.put("tab_wydatki_waluta_wydatku", spendingCurrency);
		dataToSend.put("tab_wydatki_kurs_waluty_wydatku", spendingExchangeRate);
		dataToSend.put("tab_wydatki_data_wydatku", spendingDate);
		dataToSend.put("tab_wydatki_forma_platnosci_wydatku", spendingPaymentMethod);
		dataToSend.put("tab_wydatki_typ_dokumentu_wydatku", spendingDocumentType);
		
		return dataToSend;
	}
	
	/**
	 * Computes the trip total in PLN, the amount left for the employee after the advance, and the
	 * kilometres driven by private vehicle, all as formatted strings.
	 */
	private Map<String, Object> getSettlementDataToContent(Map<String, Object> delegacja, Map<String, Object> spendingsDataToContent,
			Map<String, Object> pdfDataContent, Map<String, Object> routeDataToContent) {
		
		// The domestic diet and the domestic city-transport and lodging flat rates are always
		// counted; a null in any of them throws when it is unboxed.
		Double totalTripReward = (Double)delegacja.get("modul_dieta_kraj") + (Double)delegacja.get("modul_ryczalt_srodki_miejskie_kraj") + 
											(Double)delegacja.get("modul_ryczalt_noclegi_kraj");
		
		// Any trip type other than "kraj", compared without case, also adds the foreign diet, the
		// foreign flat rates and the station-transfer flat rate.
		if (!delegacja.get("modul_typ_delegacji").toString().equalsIgnoreCase("kraj")) {
			totalTripReward += (Double)delegacja.get("modul_dieta_zagranica") + (Double)delegacja.get("modul_ryczalt_srodki_miejskie_zagranica") + 
									(Double)delegacja.get("modul_ryczalt_noclegi_zagranica") + (Double)delegacja.get("modul_ryczalt_za_przejazdy_do_z_dworca");
		}

		// The private vehicle amount is added for every trip type.
		totalTripReward += (Double)delegacja.get("modul_kilometrowka");

		Double totalPlnSpendings = 0.0;
		// The PLN expense column is split again, and empty entries, such as the single "" from an
		// empty list, are skipped before parsing.
		String kosztPln = spendingsDataToContent.get("tab_wydatki_kwota_wydatku_pln").toString();
		String[] kosztPlnSplitted = kosztPln.split(";", -1);
		for (String oneKosztPln: kosztPlnSplitted) {
			if (oneKosztPln != null && !oneKosztPln.isEmpty()) {
				totalPlnSpendings  += Double.valueOf(oneKosztPln);
			}
		}
		totalTripReward += totalPlnSpendings;
		
		//kwota zaliczki wypłaconej w złotych
		Double totalPlnAdvances = 0.0;
		// The advance paid in PLN comes from the activity context and is unboxed, so it must be
		// present as a Double.
		totalPlnAdvances += (Double)pdfDataContent.get("wartosc_zaliczki_w_pln");
		
		Map<String, Object> dataToSend = new HashMap<String, Object>();
		// The route map must have been built by getRouteDataToContent, because the kilometre sum
		// reads its joined transport and km strings by position.
		Double suma_km_pojazd_prywatny = obliczIloscKmPrzejechanychWlasnymPojazdem(routeDataToContent);
		dataToSend.put("suma_km_pojazd_prywatny", Tools.formatKwota(Tools.round2(suma_km_pojazd_prywatny)));
		dataToSend.put("calkowita_wartosc_delegacji_pln", Tools.formatKwota(totalTripReward));
		// Amount for the employee = total - advance, e.g. 1500.00 - 1000.00 = 500.00; a negative
		// result means the advance was larger than the total.
		dataToSend.put("wartosc_do_wyplaty_pracownikowi_pln", Tools.formatKwota((totalTripReward - totalPlnAdvances)));
		
		return dataToSend;
	}
	
	/**
	 * Sums the km of every route leg whose transport text contains "Pojazd prywatny", reading the
	 * two joined strings built by getRouteDataToContent position by position.
	 */
	public static double obliczIloscKmPrzejechanychWlasnymPojazdem(Map<String, Object> routeDataToContent) {
		// The sum is kept in thousandths of a km as a long so that adding decimal km values gives
		// exact results.
		long kmy = 0;

		String tab_srodek_transportu = routeDataToContent.get("modul_tab_srodek_transportu").toString();
		String[] tab_srodek_transportuSplitted = tab_srodek_transportu.split(";", -1);
		
		String tab_km = routeDataToContent.get("modul_tab_km").toString();
		String[] tab_kmSplitted = tab_km.split(";", -1);
		
		// The transport list drives the loop, and the km list is read at the same position; both
		// come from the same rows, so their lengths match.
		for (int i = 0; i < tab_srodek_transportuSplitted.length; i++) {
			String oneSrodekTransportu = tab_srodek_transportuSplitted[i];
			// For a route with no legs both splits give a single empty entry, no leg matches, and
			// the result is 0.
			String oneKm = tab_kmSplitted[i];
				
			// Matching is by substring and case-sensitive; a matching leg whose km is null holds
			// the text "null", which Double.valueOf rejects with NumberFormatException.
			if (oneSrodekTransportu.contains("Pojazd prywatny")) {
				//mnożymy przez 1000, zaokrąglamy i sumujemy na liczbach całkowitych, aby uniknąć błędów zaokrągleń
				kmy = kmy + Math.round(Double.valueOf(oneKm)*1000);
			}
		}	
		
		// Turns the thousandths back into km, e.g. legs "12.345" and "0.655" give 12345 + 655 =
		// 13000, which returns 13.0.
		return kmy/1000.0;
	}
}
