/*
 * Builds a discrepancy statement PDF for a workflow process and records it as an attachment of
 * that process. execute reads the process context and keeps only the rows whose quantity
 * difference is beyond a tolerance. It fills the "ckd_zestawienie" document template with those
 * rows and archives the PDF through PrepeareDoc. When a document id comes back, the id is appended
 * to DocIds, the document is attached to the process, and one entry is appended to each
 * semicolon-separated attachment list in the context before the context is saved. Any exception is
 * logged and swallowed, so the activity itself does not fail when generation fails.
 */
package com.talrarex.util.extension.P0015.ckd;

import com.talrarex.CUF.util.extension.DocTemplates2Pdf.PrepeareDoc;
import com.talrarex.database.DocumentTemplateTable;
import com.talrarex.util.extension.P0015.Functions;
import com.valdador.lm.categories.Categories;
import com.valdador.pwfl.archive.DocumentClass;
import com.valdador.pwfl.archive.DocumentClassService;
import com.valdador.pwfl.archive.DocumentFinder;
import com.valdador.pwfl.archive.DocumentService;
import com.valdador.pwfl.archive.DocumentTemplateService;
import com.valdador.pwfl.archive.WfDocument;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.web.ui.SilkIconPack;
import com.valdador.pwfl.workflow.activity.ActivityContextMap;
import com.valdador.pwfl.workflow.application.ApplicationContext;
import com.valdador.pwfl.workflow.application.ApplicationDefinitionBuilder;
import com.valdador.pwfl.workflow.application.annotation.Application;
import com.valdador.pwfl.workflow.process.ProcessService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;

@Application
public class CKD_GenerateZestawienie {
	public static Logger log = Logger.getLogger(CKD_GenerateZestawienie.class);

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



	@Define
	public void definition(ApplicationDefinitionBuilder builder) {
		// Registers the application under this id, with message keys for its name and description;
		// no parameters are declared, so execute receives only the two contexts.
		builder.id("ckd_generatezestawienie-app").name("ckd_generatezestawienie-app.name")
				.description("ckd_generatezestawienie-app.desc").category(Categories.CLIENT)
				.icon(SilkIconPack.APPLICATION);
	}

	@SuppressWarnings("unchecked")
	public void execute(ApplicationContext applicationContext, ActivityContextMap activityContext) throws Exception {
		// Tolerance for the quantity difference: a row is kept only when its difference is
		// strictly below -0.50 or strictly above 0.50, so a difference of exactly 0.50 or -0.50 is
		// dropped.
		double limit = 0.50;
		String sProcessId = applicationContext.getProcessId();
		String sActivityId = applicationContext.getActivityId();
		log.info("CKD_GenerateZestawienie - processid: " + sProcessId + ", activityid: " + sActivityId);

		try {
			String outputDocClassName = CKDTools._zrDocClassName;
			DocumentTemplateTable dtt = documentTemplateService.getByName("ckd_zestawienie");
			String docxPath = dtt.getTemplatePath();
			Map<String, Object> mappings = processService.getProcessContext(sProcessId);
			// Today's date is used twice: as the template's data_dokumentu and as the new entry
			// appended to the context's data list below.
			final String sDataDokumentu = Functions.getCurrentDate("yyyy-MM-dd");
			mappings.put("data_dokumentu", sDataDokumentu);

			mappings.put("tmp_stan_bo", "");
			mappings.put("tmp_stan_fiz", "");
			mappings.put("tmp_kom", "");

			Map<String, Object> optionalParameters = new HashMap<String, Object>();
            // Options passed to PrepeareDoc.createPdfAndSaveInArchive; "@" is given as the marker
            // for template variables.
            optionalParameters.put("variablesMarker", "@");
            
            // Three flags, one per position, are passed as whichTables; whichHeaders below follows
            // the same pattern: false for the first position and true for the next two.
            java.util.List<Boolean> lWhichTables =  new ArrayList<Boolean>();
            lWhichTables.add(false);
            lWhichTables.add(true);
            lWhichTables.add(true);
            optionalParameters.put("whichTables", lWhichTables);
            java.util.List<Boolean> lWhichHeaders =  new ArrayList<Boolean>();
            lWhichHeaders.add(false);
            lWhichHeaders.add(true);
            lWhichHeaders.add(true);
            optionalParameters.put("whichHeaders", lWhichHeaders);
            
            // The four context values are parallel semicolon-separated lists indexed by row, and
            // the split limit of -1 keeps trailing empty fields so positions stay aligned. Each
            // key must be present, and the other three lists need at least as many fields as
            // roznica_il; otherwise an exception ends in the catch below and no document is made.
            String[] tRoznicaIl = mappings.get("roznica_il").toString().split(";", -1);
            String[] tReferencjaLm = mappings.get("referencja_lm").toString().split(";", -1);
            String[] tOpisReferencji = mappings.get("opis").toString().split(";", -1);
            String[] tIloscZwalo = mappings.get("ilosc_zwalo").toString().split(";", -1);
            
            String sReferencjaLm ="";		
    		String sOpisReferencji ="";		
    		String sIloscZwalo ="";		
            // flaga becomes 1 after the first kept row, so a ';' is written only between kept
            // entries and never before the first one.
            int flaga=0;
            for (int i = 0; i < tRoznicaIl.length; i++) {
            	// Each field must parse as a Double; an empty field throws and aborts the whole
            	// statement. For example, roznica_il "0.2;-1;0.5" keeps only row 1, so each
            	// filtered list holds that row's single value with no separator.
            	Double dRoznicaIl = Double.valueOf(tRoznicaIl[i]);
            	if (dRoznicaIl < -1*limit || dRoznicaIl > limit){        		
            		if (flaga==1){
            			sReferencjaLm=sReferencjaLm+";";		
                		sOpisReferencji=sOpisReferencji+";";		
                		sIloscZwalo=sIloscZwalo+";";
            		}
            		 sReferencjaLm=sReferencjaLm+tReferencjaLm[i];		
            		 sOpisReferencji=sOpisReferencji+tOpisReferencji[i];		
            		 sIloscZwalo=sIloscZwalo+tIloscZwalo[i];		
            		flaga=1;
            	}
            }
            // The filtered lists replace the originals under the same keys, so the template
            // renders only the rows beyond the tolerance.
            mappings.put("referencja_lm", sReferencjaLm );	
            mappings.put("opis", sOpisReferencji );	
            mappings.put("ilosc_zwalo", Functions.changeDoubleFormat(String.valueOf(sIloscZwalo)));
            
			// A null or -1 result is treated as no document, and the process context is then left
			// as it was.
			Long docId = PrepeareDoc.createPdfAndSaveInArchive(docxPath, outputDocClassName, mappings, sProcessId,optionalParameters);
			if (docId != null && (docId.longValue() != -1)) {
				// The context is read again here rather than reusing mappings, and this map is the
				// one saved at the end.
				Map<String, Object> conntextMap = processService.getProcessContext(sProcessId);
				String sDocIds = conntextMap.get("DocIds").toString();
				// DocIds is a comma-separated id list: when it is empty it becomes just the new
				// id; otherwise the new id is appended, so "7" with id 9 gives "7,9".
				if (sDocIds.compareTo("") == 0) {
					conntextMap.put("DocIds", String.valueOf(docId));
				} else {
					sDocIds = sDocIds.concat(",").concat(String.valueOf(docId));
					conntextMap.put("DocIds", sDocIds);
				}
				// Dolaczenie dokumentu do procesu
				DocumentClass documentClass = documentClassService.getDocumentClass(outputDocClassName);
				// The archived file is looked up by its id within the output document class, then
				// attached to the process for this activity under the "admin" user.
				WfDocument wfDocument = documentFinder.findByFileId(docId, documentClass.getId());
				documentService.attachDocumentToProcess(wfDocument, "admin", sProcessId, sActivityId);	
				
				//Dodanie dokumentu do zalacznikow podprowadzajacego
				String tmp_data = conntextMap.get("data").toString();
				// The fields below are parallel lists, but the separator is decided by data alone.
				// If data is empty, every field gets its first entry without a leading ';'. Fields
				// that have no value for this document still get an empty entry, which keeps
				// positions aligned.
				String separator = "";
				if(tmp_data!=null && !StringUtils.isEmpty(tmp_data))separator = ";";
				conntextMap.put("data", tmp_data.concat(separator).concat(sDataDokumentu));
				conntextMap.put("lokalizacja_os_kontaktowej",conntextMap.get("lokalizacja_os_kontaktowej").toString().concat(separator));
				conntextMap.put("osoba_kontaktu",conntextMap.get("osoba_kontaktu").toString().concat(separator));							
				conntextMap.put("rodzaj_dokumentu",conntextMap.get("rodzaj_dokumentu").toString().concat(separator).concat(CKDTools._zrfileDesc));			
				conntextMap.put("ustalenia",conntextMap.get("ustalenia").toString().concat(separator));
				conntextMap.put("ls",conntextMap.get("ls").toString().concat(separator));
				conntextMap.put("login_osoby_uzupelniajacej",conntextMap.get("login_osoby_uzupelniajacej").toString().concat(separator).concat("admin"));
				
				// zal_fileid and zal_docclass record the archive id and the document class of the
				// new PDF at the same position as the other fields.
				conntextMap.put("zal_fileid",conntextMap.get("zal_fileid").toString().concat(separator).concat(String.valueOf(docId)));
				conntextMap.put("zal_docclass",conntextMap.get("zal_docclass").toString().concat(separator).concat(outputDocClassName));
				
				processService.setProcessContext(sProcessId, conntextMap);
				log.debug("DocId = ".concat(String.valueOf(docId)).concat(", dodano dokument do procesu"));				
			}
		} catch (Exception e) {
			log.error("Generowanie zestawienia rozbieznosci nie powiodło się - processid: " + sProcessId + ": " + e.getMessage(), e);
		}
	}
    
}
