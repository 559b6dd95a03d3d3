/*
 * Produces an invoice as a PDF from a docx template filled with process-context values, archives
 * it and attaches it to the running process. When the registration kind equals the cancel status,
 * it produces a correcting invoice instead. execute reads the process context and turns the tax
 * number, dates, invoice number, payment texts and amounts into template values, then passes them
 * to PrepeareDoc. With the returned document id it re-reads the process context, appends the id
 * and attachment details to the context's delimited list fields, and saves the context to both the
 * activity and the process. Any exception is logged, recorded as an activity comment and rethrown.
 */
package com.talrarex.util.extension.P0015.ckd_pw;

import com.talrarex.CUF.util.extension.DocTemplates2Pdf.PrepeareDoc;
import com.talrarex.database.DocumentTemplateTable;
import com.talrarex.util.extension.P0015.Functions;
import com.talrarex.util.extension.P0015.Value2Txt;
import com.talrarex.util.extension.P0015.getDataMethods.GetDataFromProcess;
import com.talrarex.util.extension.P0015.sprzedazowe.FSTools;
import com.valdador.lm.categories.Categories;
import com.valdador.plugin.lm.util.extension.P0015.ckd_pw.PWTools;
import com.valdador.pwfl.archive.DocumentClass;
import com.valdador.pwfl.archive.DocumentClassService;
import com.valdador.pwfl.archive.DocumentFinder;
import com.valdador.pwfl.archive.DocumentService;
import com.valdador.pwfl.archive.DocumentTemplateService;
import com.valdador.pwfl.archive.WfDocument;
import com.valdador.pwfl.component.Category;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.web.ui.SilkIconPack;
import com.valdador.pwfl.workflow.activity.ActivityContextMap;
import com.valdador.pwfl.workflow.activity.ActivityService;
import com.valdador.pwfl.workflow.application.ApplicationContext;
import com.valdador.pwfl.workflow.application.ApplicationDefinitionBuilder;
import com.valdador.pwfl.workflow.application.annotation.Application;
import com.valdador.pwfl.workflow.process.ProcessService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;

@Application
public class PW_GenerateInvoice {

	public static Logger log = Logger.getLogger(PW_GenerateInvoice.class);
	
	/**
	 * Names of the templates looked up through documentTemplateService: the first is used for a
	 * normal invoice, the second for a correction.
	 */
	private static String _fv_template = "ckd_pw_fv";
	private static String _kfv_template = "ckd_pw_kfv";
	
	@Autowired
	private ProcessService processService;
	
	@Autowired
	private ActivityService activityService;
	
	@Autowired
	private DocumentTemplateService documentTemplateService;
	
	@Autowired
	private DocumentFinder documentFinder;
	
	@Autowired
	private DocumentService documentService;
	
	@Autowired
	private DocumentClassService documentClassService;
	
	@Autowired
	private PWTools pwToolsService;
	
	@Define
	public void definition(ApplicationDefinitionBuilder builder)
	{
		builder.id("pw_generate_invoice-app")
			   .name("pw_generate_invoice-app.name")
			   .description("pw_generate_invoice-app.desc") 
			   .category(new Category[]{Categories.CLIENT}).icon(SilkIconPack.APPLICATION);
	}
	
	public void execute(ApplicationContext applicationContext,
	            ActivityContextMap activityContext) throws Exception
    {
		String sProcessId = applicationContext.getProcessId();
		String sActivityId = applicationContext.getActivityId();
		
		log.info("PW_GenerateInvoice - processid: " + sProcessId + ", activityid: " + sActivityId);
		
		try
        {
			Map<String, Object> mappings = processService.getProcessContext(sProcessId);
			
			// Set only when rodzaj_rejestracji equals PWTools._status_for_cancel. It then picks
			// the correction template, the number series passed to getFvNr and the file
			// description stored in rodzaj_dokumentu.
			boolean is_correct = false;
			
			String sRodzajRej = (String) mappings.get("rodzaj_rejestracji");
			if (sRodzajRej.compareTo(PWTools._status_for_cancel) == 0)
				is_correct = true;
			
			String sDataDokumentu = (String) mappings.get("data_wystawienia_faktury");
			
			String sNip = (String) mappings.get("nip_dostawca_faktura");
			// A tax number with the country prefix is stored without it, e.g. "PL1234567890"
			// becomes "1234567890"; any other value stays unchanged.
			if (sNip.startsWith("PL"))
				mappings.put("nip_dostawca_faktura", sNip.substring(2));
			
			String outputDocClassName = PWTools._fvDocClassName;
			DocumentTemplateTable dtt = documentTemplateService.getByName(_fv_template);
			
			if (is_correct)
			{
				dtt = documentTemplateService.getByName(_kfv_template);
				// data faktury korygowanej z procesu przyjscia_wyjscia, a gdy jej brak - z PWTools
				Object oDataFryOrg = GetDataFromProcess.getVariableValueFromProcess("przyjscia_wyjscia", "nr_faktury", (String) mappings.get("numer_faktury_korygowanej"), "data_wystawienia_faktury");
				String sDataFryOrg = "";
				if (oDataFryOrg == null)
				{
					sDataFryOrg = PWTools.getInvoiceDate(sProcessId);
					log.debug("Znaleziona data " + sDataFryOrg);
				}
				else
					sDataFryOrg = String.valueOf(((Object[]) oDataFryOrg)[0]);
				mappings.put("data_faktury_korygowanej", sDataFryOrg);
				// Clearing the date makes the empty check below apply, so a correcting invoice is
				// always dated with the day it is generated.
				sDataDokumentu = "";
			}
			
			String docxPath = dtt.getTemplatePath();
			
			String sTerminPlatnosci = (String) mappings.get("termin_platnosci");
			// The description is set only for a non-blank payment term, as "Kompensata " plus the
			// term text from FSTools plus " od daty wystawienia"; otherwise any existing
			// opis_faktury is left as it is.
			if (StringUtils.isNotBlank(sTerminPlatnosci)) {
				StringBuilder sb = new StringBuilder();
				sb.append("Kompensata ");
				sb.append(FSTools.getPaymentTermsForDocument(sTerminPlatnosci));
				sb.append(" od daty wystawienia");
				mappings.put("opis_faktury", sb.toString());
			}
			
						
			// A normal invoice keeps its issue date from the context, and only a null or empty one
			// becomes today's date in yyyy-MM-dd form. The final value is written back so the
			// template shows it.
			if (sDataDokumentu==null || sDataDokumentu.isEmpty())
				sDataDokumentu = Functions.getCurrentDate("yyyy-MM-dd");
			
			mappings.put("data_wystawienia_faktury", sDataDokumentu);
			
			String sNrFaktury = (String) mappings.get("nr_faktury");
			// A number is generated only when the context has none. The shop code is the part of
			// sklep before the first " - ", e.g. "012 - Store" gives "012". This runs after the
			// date is settled because getFvNr takes it.
			if (sNrFaktury == null || sNrFaktury.isEmpty())
			{
				String sSklep = ((String) mappings.get("sklep")).split(" - ")[0];
				sNrFaktury = PWTools.getFvNr(is_correct, sDataDokumentu, sSklep);
				log.info("Wygenerowano nr faktury " + sNrFaktury);
			}
			
			String sSplitPayment = (String) mappings.get("split_payment");
			
			// Only "TAK", in any letter case, puts the legal notice into the template. Every other
			// value, including null, becomes an empty string so the placeholder renders blank.
			if (StringUtils.isNotBlank(sSplitPayment) && sSplitPayment.compareToIgnoreCase("TAK")==0) {
				log.debug("Zaznaczam split payment");
				mappings.put("split_payment", "W przypadku, jeśli przedmiotem transakcji, którą dokumentuje niniejsza faktura, są towary lub usługi wymienione w załączniku nr 15 do ustawy z dnia 11 marca 2004 r. o podatku od towarów i usług, płatność za te towary lub usługi powinna zostać dokonana w sposób wykorzystujący \"mechanizm podzielonej płatności\".");
			}
			else {
				mappings.put("split_payment", "");
			}
			
			// These fields are cast to String, so the context must hold them as text or the cast
			// throws.
			mappings.put("cena_fakturowania", Functions.changeDoubleFormat((String) mappings.get("cena_fakturowania")));
			mappings.put("rabat", Functions.changeDoubleFormat((String) mappings.get("rabat")));
			mappings.put("ilosc_zwalo", Functions.changeDoubleFormat((String) mappings.get("ilosc_zwalo")));
			mappings.put("wartosc_faktury_sprzedazy", Functions.changeDoubleFormat((String) mappings.get("wartosc_faktury_sprzedazy")));
			mappings.put("kwota_vat",  Functions.changeDoubleFormat((String) mappings.get("kwota_vat")));
			mappings.put("kwota_brutto",  Functions.changeDoubleFormat((String) mappings.get("kwota_brutto")));
			mappings.put("nr_faktury", sNrFaktury);			
			// suma_brutto is read here as a Double before the step below replaces it with
			// formatted text. If these lines were swapped, the Double cast would throw.
			mappings.put("kwota_slownie", Value2Txt.formStringWithCurrency((Double)mappings.get("suma_brutto"), (String) mappings.get("waluta")));

			// String.valueOf copes with non-String values such as the Double in suma_brutto; a
			// missing key becomes the text "null".
			mappings.put("suma_netto_fra", Functions.changeDoubleFormat(String.valueOf(mappings.get("suma_netto_fra"))));
			mappings.put("suma_vat", Functions.changeDoubleFormat(String.valueOf(mappings.get("suma_vat"))));
			mappings.put("suma_brutto", Functions.changeDoubleFormat(String.valueOf(mappings.get("suma_brutto"))));
			
			mappings.put("zb_kwota_netto", Functions.changeDoubleFormat((String) mappings.get("zb_kwota_netto")));
			mappings.put("zb_kwota_vat", Functions.changeDoubleFormat((String) mappings.get("zb_kwota_vat")));
			mappings.put("zb_kwota_brutto",  Functions.changeDoubleFormat((String) mappings.get("zb_kwota_brutto")));
			
			// One flag per table position in the template, in order; here the second and fourth
			// positions are true. The headers list follows the same pattern.
			Map<String, Object> optionalParameters = new HashMap<String, Object>();
			List<Boolean> lWhichTables = new ArrayList<Boolean>();
			List<Boolean> lWhichHeaders = new ArrayList<Boolean>();
			
			lWhichTables.add(false);
			lWhichHeaders.add(false);
			lWhichTables.add(true);
			lWhichHeaders.add(true);
			lWhichTables.add(false);
			lWhichHeaders.add(false);
			lWhichTables.add(true);
			lWhichHeaders.add(true);
			lWhichTables.add(false);
			lWhichHeaders.add(false);
			
			optionalParameters.put("variablesMarker", "@");
			optionalParameters.put("whichTables", lWhichTables);
			optionalParameters.put("whichHeaders", lWhichHeaders);
			
			Long docId = PrepeareDoc.createPdfAndSaveInArchive(docxPath, outputDocClassName, mappings, sProcessId, optionalParameters);
			
			// A null id or -1 counts as a failed generation. Throwing sends it to the catch block,
			// which records the failure on the activity.
			if (docId == null || docId == -1)
				throw new Exception("Wystąpił błąd podczas generowania dokumentu.");
							
			// The context is read again here, and this map is the one saved at the end of the
			// method.
			Map<String, Object> conntextMap = processService.getProcessContext(sProcessId);
			
			// DocIds is a comma-separated list, e.g. "" becomes "17" and "5" becomes "5,17". The
			// key must exist, or toString throws.
			String sDocIds = conntextMap.get("DocIds").toString();
			if (sDocIds.compareTo("") == 0)
				conntextMap.put("DocIds", String.valueOf(docId));
			else
			{
				sDocIds = sDocIds.concat(",").concat(String.valueOf(docId));
			
				conntextMap.put("DocIds", sDocIds);
			}
			
			// The archived file is found by its id within the output document class and attached
			// to this process and activity as user admin.
			DocumentClass documentClass = documentClassService.getDocumentClass(outputDocClassName);
			WfDocument wfDocument = documentFinder.findByFileId(docId, documentClass.getId());
			
			documentService.attachDocumentToProcess(wfDocument, "admin", sProcessId, sActivityId);

			String tmp_data = conntextMap.get("login_osoby_uzupelniajacej").toString();

			// The attachment fields are parallel ";"-delimited lists. A non-empty login list means
			// entries already exist, so each field gets a separator before the new item; an empty
			// one means this is the first item.
			String separator = "";
			if (tmp_data != null && !tmp_data.isEmpty())
				separator = ";";

			conntextMap.put("data_wystawienia_faktury", sDataDokumentu);
			conntextMap.put("nr_faktury", sNrFaktury);
			String sRodzajDokumentu = conntextMap.get("rodzaj_dokumentu").toString().concat(separator);
			String sFileDesc = "";
			if (is_correct)
				sFileDesc = PWTools._fvCorFileDesc;
			else
				sFileDesc = PWTools._fvFileDesc;
			conntextMap.put("rodzaj_dokumentu", sRodzajDokumentu.concat(sFileDesc));
			// ls gets only the separator, which leaves an empty item at this position so its count
			// stays in step with the other lists.
			conntextMap.put("ls", conntextMap.get("ls").toString().concat(separator));
			conntextMap.put("login_osoby_uzupelniajacej", conntextMap.get("login_osoby_uzupelniajacej").toString().concat(separator).concat("admin"));
			// e.g. "12" becomes "12;345"; when the list is empty, "" becomes "345".
			conntextMap.put("zal_fileid", conntextMap.get("zal_fileid").toString().concat(separator).concat(String.valueOf(docId)));
			conntextMap.put("zal_docclass", conntextMap.get("zal_docclass").toString().concat(separator).concat(outputDocClassName));
			conntextMap.put("status", "W KSIE wystawiono fv");

			// The same map is saved to the activity and the process, so both see the new
			// attachment and the new status.
			activityService.setActivityContext(sProcessId, sActivityId, conntextMap);
			processService.setProcessContext(sProcessId, conntextMap);
			
			log.debug("DocId = ".concat(String.valueOf(docId)).concat(", dodano dokument do procesu"));
		}
		catch (Exception e)
		{
			log.error("PW_GenerateInvoice - Generowanie faktury nie powiodło się - processid: " + sProcessId + ": " + e.getMessage(), e);
			
			// After the failure is recorded as an activity comment, the exception is rethrown so
			// the caller also sees the run as failed.
			Functions.addCommentToActivity(sProcessId, sActivityId, "Dodawanie faktury zakończone niepowodzeniem: " + e.getMessage());
			throw e;
		}
    }
}
