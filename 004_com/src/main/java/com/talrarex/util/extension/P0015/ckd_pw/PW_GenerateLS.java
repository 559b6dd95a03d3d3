/*
 * Produces the LS document as a PDF from a docx template filled with process-context values,
 * archives it and attaches it to the running process. execute stamps today's date and puts a tab
 * after each semicolon in the delivery fields. It then rebuilds the per-line item columns, sums
 * their values into a net total and passes everything to PrepeareDoc. With the returned document
 * id it re-reads the process context, appends the id and attachment details to the context's
 * delimited list fields, and saves the context to the process. Any exception is logged, recorded
 * as an activity comment and rethrown.
 */
package com.talrarex.util.extension.P0015.ckd_pw;

import com.talrarex.CUF.util.extension.DocTemplates2Pdf.PrepeareDoc;
import com.talrarex.database.DocumentTemplateTable;
import com.talrarex.util.extension.P0015.Functions;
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
import com.valdador.pwfl.workflow.application.ApplicationContext;
import com.valdador.pwfl.workflow.application.ApplicationDefinitionBuilder;
import com.valdador.pwfl.workflow.application.annotation.Application;
import com.valdador.pwfl.workflow.process.ProcessService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;

@Application
public class PW_GenerateLS {

	public static Logger log = Logger.getLogger(PW_GenerateLS.class);
	
	/**
	 * Name of the template looked up through documentTemplateService to get the docx path.
	 */
	private static String _ls_template = "ckd_pw_ls";
		
	@Autowired
	private ProcessService processService;
			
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
		builder.id("pw_generate_ls-app")
			   .name("pw_generate_ls-app.name")
			   .description("pw_generate_ls-app.desc") 
			   .category(new Category[]{Categories.CLIENT}).icon(SilkIconPack.APPLICATION);
	}
	
	public void execute(ApplicationContext applicationContext,
	            ActivityContextMap activityContext) throws Exception
    {
		String sProcessId = applicationContext.getProcessId();
		String sActivityId = applicationContext.getActivityId();
		
		log.info("PW_GenerateLS - processid: " + sProcessId + ", activityid: " + sActivityId);
		
		try
        {
			Map<String, Object> mappings = processService.getProcessContext(sProcessId);

			String outputDocClassName = PWTools._lsDocClassName;
			DocumentTemplateTable dtt = documentTemplateService.getByName(_ls_template);
			
			String docxPath = dtt.getTemplatePath();

			// The document date is always the day of generation; no date from the context is used.
			String sDataDokumentu = Functions.getCurrentDate("yyyy-MM-dd");
			mappings.put("data_dokumentu", sDataDokumentu);
			
			// A tab goes after each semicolon, e.g. "A1;B2" becomes "A1;" plus a tab plus "B2".
			// These first two keys are changed without a null check, so they must be present; the
			// next three are changed only when present and non-empty.
			mappings.put("nr_bonu_wyjsciazamowienia", mappings.get("nr_bonu_wyjsciazamowienia").toString().replaceAll(";", ";\t"));
			mappings.put("data_fizycznego_odbioru_przez_dostawce", mappings.get("data_fizycznego_odbioru_przez_dostawce").toString().replaceAll(";", ";\t"));
			if (mappings.get("forma_odbioru_zwrotu")!=null && !mappings.get("forma_odbioru_zwrotu").toString().isEmpty())
				mappings.put("forma_odbioru_zwrotu", mappings.get("forma_odbioru_zwrotu").toString().replaceAll(";", ";\t"));
			if (mappings.get("numer_listu_przewozowego")!=null && !mappings.get("numer_listu_przewozowego").toString().isEmpty())
				mappings.put("numer_listu_przewozowego", mappings.get("numer_listu_przewozowego").toString().replaceAll(";", ";\t"));
			if (mappings.get("nazwisko_osoby_odbierajacej")!=null && !mappings.get("nazwisko_osoby_odbierajacej").toString().isEmpty())
				mappings.put("nazwisko_osoby_odbierajacej", mappings.get("nazwisko_osoby_odbierajacej").toString().replaceAll(";", ";\t"));

			
			// Each column is a ";"-delimited list with one item per line. Java's split drops
			// trailing empty items, so "a;b;" yields two elements.
			String [] tLp = mappings.get("lp").toString().split(";");
			String [] tReferencjaLm = mappings.get("referencja_lm").toString().split(";");
			String [] tOpisReferencji = mappings.get("opis").toString().split(";");
			String [] tCenaZam = mappings.get("cena_z_zamowienia").toString().split(";");
			String [] tIloscZwalo = mappings.get("ilosc_zwalo").toString().split(";"); 
			String [] tWartosc = mappings.get("wartosc_waloryzacji").toString().split(";");
			
			String sLp = "";
			String sReferencjaLm = "";
			String sOpisReferencji = "";
			String sCenaZam  = "";
			String sIloscZwalo = "";
			String sWartosc = "";
			double suma_netto = 0;
			
			// Zero until the first line has been added, then one. A ";" is therefore placed before
			// every item except the first, and the rebuilt columns carry no leading separator.
			int flaga = 0;
			// The number of lines is taken from referencja_lm alone; the other columns are read
			// through Functions.getValueFromTable at the same index.
			for(int i = 0; i<tReferencjaLm.length; i++){
				double wartosc = Functions.changeStringToDouble(Functions.getValueFromTable(tWartosc, i));
				// The net total is the sum of the wartosc_waloryzacji items, e.g. "10;20.5" gives
				// 30.5.
				suma_netto += wartosc;
				if(flaga == 1){
					sLp +=";";
					sReferencjaLm +=";";
					sOpisReferencji +=";";
					sCenaZam +=";";
					sIloscZwalo +=";";
					sWartosc +=";";
				}
				
				sLp += Functions.getValueFromTable(tLp, i);
				sReferencjaLm += Functions.getValueFromTable(tReferencjaLm, i);
				sOpisReferencji += Functions.getValueFromTable(tOpisReferencji, i);
				sCenaZam += Functions.getValueFromTable(tCenaZam, i);
				sIloscZwalo += Functions.getValueFromTable(tIloscZwalo, i);
				sWartosc += Functions.getValueFromTable(tWartosc, i);
		
				flaga = 1;
			}
			mappings.put("lp", sLp);
			mappings.put("referencja_lm", sReferencjaLm);
			mappings.put("opis", sOpisReferencji);
			// The numeric columns and the total go through Functions.changeDoubleFormat before
			// rendering, while lp, referencja_lm and opis stay as rebuilt.
			mappings.put("cena_z_zamowienia", Functions.changeDoubleFormat(sCenaZam));
			mappings.put("ilosc_zwalo", Functions.changeDoubleFormat(sIloscZwalo));
			mappings.put("wartosc_waloryzacji", Functions.changeDoubleFormat(sWartosc));
			mappings.put("suma_netto", Functions.changeDoubleFormat(String.valueOf(suma_netto)));
			
			// One flag per table position in the template, in order; only the second is true, for
			// both tables and headers.
			Map<String, Object> optionalParameters = new HashMap<String, Object>();
			List<Boolean> lWhichTables = new ArrayList<Boolean>();
			lWhichTables.add(false);
			lWhichTables.add(true);
			lWhichTables.add(false);
			
			List<Boolean> lWhichHeaders = new ArrayList<Boolean>();
			lWhichHeaders.add(false);
			lWhichHeaders.add(true);
			lWhichHeaders.add(false);
			
			optionalParameters.put("variablesMarker", "@");
			optionalParameters.put("whichTables", lWhichTables);
			optionalParameters.put("whichHeaders", lWhichHeaders);
			
			Long docId = PrepeareDoc.createPdfAndSaveInArchive(docxPath, outputDocClassName, mappings, sProcessId, optionalParameters);
			
			// A null id or -1 counts as a failed generation and is handled in the catch block.
			if (docId == null || docId == -1)
				throw new Exception("Wystąpił błąd podczas generowania dokumentu.");
							
			Map<String, Object> conntextMap = processService.getProcessContext(sProcessId);
			
			// DocIds is a comma-separated list, e.g. "5" becomes "5,17", and an empty value
			// becomes just the new id.
			String sDocIds = conntextMap.get("DocIds").toString();
			if (sDocIds.compareTo("") == 0)
				conntextMap.put("DocIds", String.valueOf(docId));
			else
			{
				sDocIds = sDocIds.concat(",").concat(String.valueOf(docId));
			
				conntextMap.put("DocIds", sDocIds);
			}		

			// The archived file is found by its id within the LS document class and attached to
			// this process and activity as user admin.
			DocumentClass documentClass = documentClassService.getDocumentClass(outputDocClassName);
			WfDocument wfDocument = documentFinder.findByFileId(docId, documentClass.getId());
			
			documentService.attachDocumentToProcess(wfDocument, "admin", sProcessId, sActivityId);
			
			String tmp_data = conntextMap.get("login_osoby_uzupelniajacej").toString();

			// A non-empty login list means the parallel ";"-delimited attachment lists already
			// hold items, so a separator goes before each new one.
			String separator = "";
			if (tmp_data != null && !tmp_data.isEmpty())
				separator = ";";

			String sRodzajDokumentu = conntextMap.get("rodzaj_dokumentu").toString().concat(separator);
			String sFileDesc = PWTools._lsFileDesc;
			conntextMap.put("rodzaj_dokumentu", sRodzajDokumentu.concat(sFileDesc));
			// ls gets only the separator, which leaves an empty item at this position in step with
			// the other lists.
			conntextMap.put("ls", conntextMap.get("ls").toString().concat(separator));
			conntextMap.put("login_osoby_uzupelniajacej", conntextMap.get("login_osoby_uzupelniajacej").toString().concat(separator).concat("admin"));
			conntextMap.put("zal_fileid", conntextMap.get("zal_fileid").toString().concat(separator).concat(String.valueOf(docId)));
			conntextMap.put("zal_docclass", conntextMap.get("zal_docclass").toString().concat(separator).concat(outputDocClassName));
			conntextMap.put("status", "Oczekiwanie na wysłanie maila");
			// Only the process context is saved here; the activity context is not updated.
			processService.setProcessContext(sProcessId, conntextMap);
			
			log.debug("DocId = ".concat(String.valueOf(docId)).concat(", dodano dokument do procesu"));
		}
		catch (Exception e)
		{
			log.error("PW_GenerateLS - Generowanie listu spornego nie powiodło się - processid: " + sProcessId + ": " + e.getMessage(), e);

			// The failure is recorded on the activity before the rethrow, so the reason can be
			// seen there as well as in the log.
			Functions.addCommentToActivity(sProcessId, sActivityId, "Dodawanie listu spornego zakończone niepowodzeniem: " + e.getMessage());
			throw e;
		}
    }
}
