/*
 * Copies invoice data from process records onto the index values of archived documents in the
 * "Metryczki" document class. getProcesses runs one SQL query that returns up to 50000 distinct
 * rows of invoice columns. execute first resolves each index name of the class to its numeric id,
 * then for each row finds the documents whose "Kod kreskowy" index equals the row's kod_kreskowy
 * and overwrites 22 other indexes from the row's columns. Each changed document is saved right
 * after its values are set. The class runs as a cancelable scheduled task registered through
 * definition.
 */
package com.valdador.plugin.scheduledTask;

import com.valdador.dbexplorer.DatabaseExplorer;
import com.valdador.pwfl.administration.scheduledtask.ScheduledTaskDefinitionBuilder;
import com.valdador.pwfl.administration.scheduledtask.annotation.ScheduledTask;
import com.valdador.pwfl.archive.DocumentClass;
import com.valdador.pwfl.archive.DocumentClassIndex;
import com.valdador.pwfl.archive.DocumentClassIndexFinder;
import com.valdador.pwfl.archive.DocumentClassService;
import com.valdador.pwfl.archive.DocumentFinder;
import com.valdador.pwfl.archive.DocumentService;
import com.valdador.pwfl.archive.WfDocument;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.search.CountedResult;
import com.valdador.pwfl.search.Sorter;
import com.valdador.pwfl.search.sql.SQLBuilder;
import com.valdador.pwfl.search.sql.SQLFinder;
import com.valdador.pwfl.util.FinderFactory;
import com.valdador.pwfl.util.ServiceFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.hibernate.type.StandardBasicTypes;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Marks the class as a scheduled task; the framework reads its definition method and runs execute.
 */
@ScheduledTask
public class ModyfiDataTest {

	public static Logger log = Logger.getLogger(ModyfiDataTest.class);

	@Autowired
	DatabaseExplorer databaseExplorer;
	
	/**
	 * Registers the task with the scheduler; name and description are passed as keys rather than
	 * display text.
	 */
	@Define
	public void definition(ScheduledTaskDefinitionBuilder builder) {
		// cancelable() lets the task be stopped while it runs, which matters because execute can
		// walk tens of thousands of rows.
		builder.id("modyfi-data-test-task").name("modyfi-data-test-task.name").description("modyfi-data-test-task.desc").cancelable();
	}
	
	/**
	 * Does the work in two phases. It maps index names to ids first, because every later
	 * setIndexValue call and the barcode search need those ids. Only then does it read the rows
	 * and update documents.
	 */
	public void execute() throws Exception {
		// The services and finder are fetched once and reused for every row and document below.
		DocumentClassService documentClassService = ServiceFactory.getDocumentClassService();
		DocumentService documentService = ServiceFactory.getDocumentService();
		DocumentFinder documentFinder = FinderFactory.getDocumentFinder();
		
		// The class is looked up by its exact name; its id scopes both the index lookup and the
		// document search.
		DocumentClass docClassMetryczki = documentClassService.getDocumentClass("Metryczki", "indexes");
		
		DocumentClassIndexFinder documentClassIndexFinder = FinderFactory.getDocumentClassIndexFinder();
		// Lists every index defined on the class, so ids can be matched by index name in the loop
		// below.
		List<DocumentClassIndex> indicies = documentClassIndexFinder.findByDocumentClass(docClassMetryczki.getId());
		
		// Each id starts at 0 and keeps that value when no index of the class carries the matching
		// name.
		long indexid = 0;
		long fakturaPoufnaId = 0;
		long dataWplywiId = 0;
		long rejestrujacyFaktureId = 0;
		long nipDostawcyId = 0;
		long nrDostawcyId = 0;
		long nazwaDostawcyId = 0;
		long dataRejestracjiId = 0;
		long dataWystawieniaDokumentuId = 0;
		long typDokumentuId = 0;
		long nrDokumentuId = 0;
		long korektaId = 0;
		long duplikatId = 0;
		long krajDostawcyId = 0;
		long miastoDostawcyId = 0;
		long kodPocztowyDostawcyId = 0;
		long adresDostawcyId = 0;
		long kwotaNettoId = 0;
		long kwotaNettoPLNId = 0;
		long kwotaBruttoId = 0;
		long kwotaBruttoPLNId = 0;
		long kwotaVATId = 0;
		long kwotaVATPLNId = 0;
		// Names are compared with equals, so a match is exact and case-sensitive. The checks are
		// separate ifs rather than else-ifs, so each index is tested against every name. If two
		// indexes share a name, the later one in the list sets the id.
		for(DocumentClassIndex oneIndex : indicies) {
			if(oneIndex.getName().equals("Kod kreskowy"))
				indexid = oneIndex.getId();
			if(oneIndex.getName().equals("Faktura poufna"))
				fakturaPoufnaId = oneIndex.getId();
			if(oneIndex.getName().equals("Data wplywu"))
				dataWplywiId = oneIndex.getId();
			if(oneIndex.getName().equals("Rejestrujący fakturę"))
				rejestrujacyFaktureId = oneIndex.getId();
			if(oneIndex.getName().equals("NIP dostawcy"))
				nipDostawcyId = oneIndex.getId();
			if(oneIndex.getName().equals("Nr dostawcy"))
				nrDostawcyId = oneIndex.getId();
			if(oneIndex.getName().equals("Nazwa dostawcy"))
				nazwaDostawcyId = oneIndex.getId();
			if(oneIndex.getName().equals("Data rejestracji"))
				dataRejestracjiId = oneIndex.getId();
			if(oneIndex.getName().equals("Data wystawienia dokumentu"))
				dataWystawieniaDokumentuId = oneIndex.getId();
			if(oneIndex.getName().equals("Typ dokumentu"))
				typDokumentuId = oneIndex.getId();
			if(oneIndex.getName().equals("Nr dokumentu"))
				nrDokumentuId = oneIndex.getId();
			if(oneIndex.getName().equals("Korekta"))
				korektaId = oneIndex.getId();
			if(oneIndex.getName().equals("Duplikat"))
				duplikatId = oneIndex.getId();
			if(oneIndex.getName().equals("Kraj dostawcy"))
				krajDostawcyId = oneIndex.getId();
			if(oneIndex.getName().equals("Miasto dostawcy"))
				miastoDostawcyId = oneIndex.getId();
			if(oneIndex.getName().equals("Kod pocztowy dostawcy"))
				kodPocztowyDostawcyId = oneIndex.getId();
			if(oneIndex.getName().equals("Adres dostawcy"))
				adresDostawcyId = oneIndex.getId();
			if(oneIndex.getName().equals("Kwota netto"))
				kwotaNettoId = oneIndex.getId();
			if(oneIndex.getName().equals("Kwota netto PLN"))
				kwotaNettoPLNId = oneIndex.getId();
			if(oneIndex.getName().equals("Kwota brutto"))
				kwotaBruttoId = oneIndex.getId();
			if(oneIndex.getName().equals("Kwota brutto PLN"))
				kwotaBruttoPLNId = oneIndex.getId();
			if(oneIndex.getName().equals("Kwota VAT"))
				kwotaVATId = oneIndex.getId();
			if(oneIndex.getName().equals("Kwota VAT PLN"))
				kwotaVATPLNId = oneIndex.getId();
		}
		
		// All rows are loaded before any document is changed.
		List<Map<String, Object>> processes = getProcesses();
		for(int i = 0; i < processes.size(); i++) {
			Map<String, Object> oneData = processes.get(i);
			// The barcode is the key that links a row to its documents.
			String kodKreskowy = oneData.get("kod_kreskowy").toString();
			
			// The search map holds one entry: the barcode index id mapped to this row's barcode
			// value.
			Map<Long, Object> idx = new HashMap<Long, Object>();
			idx.put(indexid, kodKreskowy);
			List<Sorter> sorters = new ArrayList<Sorter>();
			// Searches within the same document class. The sorter list and the String array are
			// empty, and only the data list of the result is used below.
			CountedResult<WfDocument> result = documentFinder.findByIndexes(
					docClassMetryczki.getId(), idx, sorters, 0, 100, new String[]{});
			result.getTotal();
			List<WfDocument> documents = result.getData();
			// Every document found for the barcode gets the same values. Because the query uses
			// DISTINCT over all columns, one barcode can appear in several rows that differ
			// elsewhere. The same documents are then rewritten once per row, and the last row read
			// wins.
			for(WfDocument wfDocument : documents) {
				// Each value follows one rule: a null or empty column becomes "", and anything
				// else becomes its toString text. So a null column still overwrites the index with
				// "" instead of leaving the old value.
				wfDocument.setIndexValue(fakturaPoufnaId, oneData.get("faktura_poufna") != null && (!oneData.get("faktura_poufna").toString().isEmpty()) ? oneData.get("faktura_poufna").toString() : "");
				wfDocument.setIndexValue(dataWplywiId, oneData.get("data_wplyniecia_dokumen") != null && (!oneData.get("data_wplyniecia_dokumen").toString().isEmpty()) ? oneData.get("data_wplyniecia_dokumen").toString() : "");
				wfDocument.setIndexValue(rejestrujacyFaktureId, oneData.get("rejestrujacy_fakture") != null && (!oneData.get("rejestrujacy_fakture").toString().isEmpty()) ? oneData.get("rejestrujacy_fakture").toString() : "");
				wfDocument.setIndexValue(nipDostawcyId, oneData.get("nip_dostawcy") != null && (!oneData.get("nip_dostawcy").toString().isEmpty()) ? oneData.get("nip_dostawcy").toString() : "");
				wfDocument.setIndexValue(nrDostawcyId, oneData.get("nr_dostawcy") != null && (!oneData.get("nr_dostawcy").toString().isEmpty()) ? oneData.get("nr_dostawcy").toString() : "");
				wfDocument.setIndexValue(nazwaDostawcyId, oneData.get("nazwa_dostawcy") != null && (!oneData.get("nazwa_dostawcy").toString().isEmpty()) ? oneData.get("nazwa_dostawcy").toString() : "");
				wfDocument.setIndexValue(dataRejestracjiId, oneData.get("data_rejestracji") != null && (!oneData.get("data_rejestracji").toString().isEmpty()) ? oneData.get("data_rejestracji").toString() : "");
				wfDocument.setIndexValue(dataWystawieniaDokumentuId, oneData.get("data_wystawienia_dokume") != null && (!oneData.get("data_wystawienia_dokume").toString().isEmpty()) ? oneData.get("data_wystawienia_dokume").toString() : "");
				// The column and index names differ here: rodzaj_faktury feeds the "Typ dokumentu"
				// index. The same applies to data_wplyniecia_dokumen, which feeds "Data wplywu".
				wfDocument.setIndexValue(typDokumentuId, oneData.get("rodzaj_faktury") != null && (!oneData.get("rodzaj_faktury").toString().isEmpty()) ? oneData.get("rodzaj_faktury").toString() : "");
				wfDocument.setIndexValue(nrDokumentuId, oneData.get("nr_dokumentu") != null && (!oneData.get("nr_dokumentu").toString().isEmpty()) ? oneData.get("nr_dokumentu").toString() : "");
				wfDocument.setIndexValue(korektaId, oneData.get("korekta") != null && (!oneData.get("korekta").toString().isEmpty()) ? oneData.get("korekta").toString() : "");
				wfDocument.setIndexValue(duplikatId, oneData.get("duplikat") != null && (!oneData.get("duplikat").toString().isEmpty()) ? oneData.get("duplikat").toString() : "");
				wfDocument.setIndexValue(krajDostawcyId, oneData.get("kraj_dostawcy") != null && (!oneData.get("kraj_dostawcy").toString().isEmpty()) ? oneData.get("kraj_dostawcy").toString() : "");
				wfDocument.setIndexValue(miastoDostawcyId, oneData.get("miasto_dostawcy") != null && (!oneData.get("miasto_dostawcy").toString().isEmpty()) ? oneData.get("miasto_dostawcy").toString() : "");
				wfDocument.setIndexValue(kodPocztowyDostawcyId, oneData.get("kod_pocztowy_dostawcy") != null && (!oneData.get("kod_pocztowy_dostawcy").toString().isEmpty()) ? oneData.get("kod_pocztowy_dostawcy").toString() : "");
				wfDocument.setIndexValue(adresDostawcyId, oneData.get("adres_dostawcy") != null && (!oneData.get("adres_dostawcy").toString().isEmpty()) ? oneData.get("adres_dostawcy").toString() : "");
				// Amount columns arrive as Double, so the stored text is Double.toString output.
				// For example, 250.0 is stored as "250.0" and 12500000.0 as "1.25E7". Any change
				// to the number format has to happen here or in the query.
				wfDocument.setIndexValue(kwotaNettoId, oneData.get("kwota_netto") != null && (!oneData.get("kwota_netto").toString().isEmpty()) ? oneData.get("kwota_netto").toString() : "");
				wfDocument.setIndexValue(kwotaNettoPLNId, oneData.get("kwota_netto_pln") != null && (!oneData.get("kwota_netto_pln").toString().isEmpty()) ? oneData.get("kwota_netto_pln").toString() : "");
				wfDocument.setIndexValue(kwotaBruttoId, oneData.get("kwota_brutto") != null && (!oneData.get("kwota_brutto").toString().isEmpty()) ? oneData.get("kwota_brutto").toString() : "");
				wfDocument.setIndexValue(kwotaBruttoPLNId, oneData.get("kwota_brutto_pln") != null && (!oneData.get("kwota_brutto_pln").toString().isEmpty()) ? oneData.get("kwota_brutto_pln").toString() : "");
				wfDocument.setIndexValue(kwotaVATId, oneData.get("kwota_vat") != null && (!oneData.get("kwota_vat").toString().isEmpty()) ? oneData.get("kwota_vat").toString() : "");
				wfDocument.setIndexValue(kwotaVATPLNId, oneData.get("kwota_vat_pln") != null && (!oneData.get("kwota_vat_pln").toString().isEmpty()) ? oneData.get("kwota_vat_pln").toString() : "");
				// Saves the document only after all 22 indexes have been set, so each document is
				// written once per matching row.
				documentService.updateDocument(wfDocument);
			}
		}
	}
	
	/**
	 * Builds and runs the native query, returning one map per row keyed by column name. execute
	 * reads those maps using the same names.
	 */
	private static List<Map<String, Object>> getProcesses() throws Exception {
		SQLFinder sqlFinder = FinderFactory.getSQLFinder();
		SQLBuilder builder = new SQLBuilder();
		// The subquery keeps only rows whose processid has at least one activity with definition
		// id 'generowanie_metryczki'. The limit caps a run at 50000 rows, so later rows are not
		// touched in this run. The column names here must match the addScalar calls and the keys
		// read in execute exactly.
		builder.setQuery("SELECT DISTINCT kod_kreskowy, faktura_poufna, data_wplyniecia_dokumen, rejestrujacy_fakture, nip_dostawcy, nr_dostawcy, nazwa_dostawcy, data_rejestracji, data_wystawienia_dokume, rodzaj_faktury, nr_dokumentu, korekta, duplikat, kraj_dostawcy, miasto_dostawcy, kod_pocztowy_dostawcy, adres_dostawcy, kwota_netto, kwota_netto_pln, kwota_brutto, kwota_brutto_pln, kwota_vat, kwota_vat_pln FROM pm_idx_proces_fakt where processid in (select distinct processid from activities where activitydefinitionid = 'generowanie_metryczki')  limit 50000");
		// Every selected column is declared as a scalar so that its type is fixed. The 17 text
		// columns are typed STRING.
		builder.addScalar("kod_kreskowy", StandardBasicTypes.STRING);
		builder.addScalar("faktura_poufna", StandardBasicTypes.STRING);
		builder.addScalar("data_wplyniecia_dokumen", StandardBasicTypes.STRING);
		builder.addScalar("rejestrujacy_fakture", StandardBasicTypes.STRING);
		builder.addScalar("nip_dostawcy", StandardBasicTypes.STRING);
		builder.addScalar("nr_dostawcy", StandardBasicTypes.STRING);
		builder.addScalar("nazwa_dostawcy", StandardBasicTypes.STRING);
		builder.addScalar("data_rejestracji", StandardBasicTypes.STRING);
		builder.addScalar("data_wystawienia_dokume", StandardBasicTypes.STRING);
		builder.addScalar("rodzaj_faktury", StandardBasicTypes.STRING);
		builder.addScalar("nr_dokumentu", StandardBasicTypes.STRING);
		builder.addScalar("korekta", StandardBasicTypes.STRING);
		builder.addScalar("duplikat", StandardBasicTypes.STRING);
		builder.addScalar("kraj_dostawcy", StandardBasicTypes.STRING);
		builder.addScalar("miasto_dostawcy", StandardBasicTypes.STRING);
		builder.addScalar("kod_pocztowy_dostawcy", StandardBasicTypes.STRING);
		builder.addScalar("adres_dostawcy", StandardBasicTypes.STRING);
		// The six amount columns are typed DOUBLE, which makes their values Double objects in the
		// result maps.
		builder.addScalar("kwota_netto", StandardBasicTypes.DOUBLE);
		builder.addScalar("kwota_netto_pln", StandardBasicTypes.DOUBLE);
		builder.addScalar("kwota_brutto", StandardBasicTypes.DOUBLE);
		builder.addScalar("kwota_brutto_pln", StandardBasicTypes.DOUBLE);
		builder.addScalar("kwota_vat", StandardBasicTypes.DOUBLE);
		builder.addScalar("kwota_vat_pln", StandardBasicTypes.DOUBLE);
		
		// Each returned map holds every declared column; a NULL in the database comes back as a
		// null entry, which execute turns into "".
		List<Map<String, Object>> data = sqlFinder.find(builder);
		return data;
	}
}
