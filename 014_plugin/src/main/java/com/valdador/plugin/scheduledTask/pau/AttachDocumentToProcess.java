/*
 * Runs as a scheduled task that links archived documents still marked "Dokument podłączony" =
 * "Nie" to the workflow processes whose contract id matches the document's barcode. execute makes
 * three passes in a fixed order: signed contracts matched on the process index id_umowy, the same
 * class again matched on id_umowy_autoteam, then return protocols matched on id_umowy after
 * dropping the barcode's first character. For each match the document is attached to every
 * activity of the process, and process-context values are copied into the document's indexes.
 * "Dokument podłączony" is then set to "Tak" and the document is saved. getIndexIdFromDocClass
 * turns index names into the per-class ids that the search filter and barcode lookup need.
 */
package com.valdador.plugin.scheduledTask.pau;

import com.valdador.pwfl.administration.scheduledtask.ScheduledTaskDefinitionBuilder;
import com.valdador.pwfl.administration.scheduledtask.annotation.ScheduledTask;
import com.valdador.pwfl.archive.DocumentClass;
import com.valdador.pwfl.archive.DocumentClassIndex;
import com.valdador.pwfl.archive.DocumentClassIndexFinder;
import com.valdador.pwfl.archive.DocumentClassService;
import com.valdador.pwfl.archive.DocumentFinder;
import com.valdador.pwfl.archive.DocumentService;
import com.valdador.pwfl.archive.IndexInfo;
import com.valdador.pwfl.archive.WfDocument;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.search.CountedResult;
import com.valdador.pwfl.search.Sorter;
import com.valdador.pwfl.util.FinderFactory;
import com.valdador.pwfl.util.ServiceFactory;
import com.valdador.pwfl.workflow.activity.Activity;
import com.valdador.pwfl.workflow.activity.ActivityFinder;
import com.valdador.pwfl.workflow.activity.ActivityService;
import com.valdador.pwfl.workflow.process.ProcessFinder;
import com.valdador.pwfl.workflow.process.ProcessService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Keeps no per-run state beyond the static logger; every finder and service is fetched inside
 * execute, so each run works from the archive's current flags.
 */
@ScheduledTask
public class AttachDocumentToProcess {
	
	public static Logger log = Logger.getLogger(AttachDocumentToProcess.class);

	/**
	 * Registers the task under the id "attach-document-to-process", passes the name and
	 * description strings through as given, and marks it cancelable.
	 */
	@Define
	public void definition(ScheduledTaskDefinitionBuilder builder) {
		builder
			.id("attach-document-to-process")
			.name("attach-document-to-process.name")
			.description("attach-document-to-process.desc")
			.cancelable();
	}
	
	/**
	 * The whole run happens in one call: three sequential search-and-link passes, each reading
	 * documents flagged "Nie" and flipping the matched ones to "Tak". A document with no barcode
	 * or no matching process is left unchanged, so a later run looks at it again.
	 */
	public void execute() throws Exception {
		try {
			// Shared by all passes to turn the four date-valued context entries into index strings
			// with millisecond precision; format(Object) accepts only a Date or a Number and
			// throws IllegalArgumentException for anything else.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
			
			ProcessFinder processFinder = FinderFactory.getProcessFinder();
			ActivityFinder activityFinder = FinderFactory.getActivityFinder();
			ProcessService processService = ServiceFactory.getProcessService();
			ActivityService activityService = ServiceFactory.getActivityService();
			
			DocumentFinder documentFinder = FinderFactory.getDocumentFinder();
			DocumentClassService documentClassService = ServiceFactory.getDocumentClassService();
			DocumentService documentService = ServiceFactory.getDocumentService();
			
			log.debug("Umowy podpisane");
			DocumentClass documentClassUmowyPodpisane = documentClassService.getDocumentClass("Umowy podpisane");
			// Index ids are looked up by name inside this document class; an index that is not
			// found comes back as 0L, so both the filter and the barcode lookup depend on these
			// exact names.
			Long indexIdKodKreskowy = getIndexIdFromDocClass(documentClassUmowyPodpisane.getId(), "Kod kreskowy");
			Long indexIdDokumentPodlaczony = getIndexIdFromDocClass(documentClassUmowyPodpisane.getId(), "Dokument podłączony");
			Map<Long, Object> idx = new HashMap<Long, Object>();
			// Only documents not yet linked are selected, which keeps already-processed documents
			// out of later runs.
			idx.put(indexIdDokumentPodlaczony, "Nie");
			List<Sorter> sorters = new ArrayList<Sorter>();
			// Empty sorters impose no explicit order, and the numeric arguments bound how many
			// matches one run reads, so any documents left over wait for a later run.
			CountedResult<WfDocument> result = documentFinder.findByIndexes(documentClassUmowyPodpisane.getId(), idx, sorters, 0, 30000);
			List<WfDocument> documents = result.getData();
			for (WfDocument document : documents) {			
				log.debug("Dokument: " + document.getFile().getFileName() + ", " + document.getFile().getSystemFileName());
				IndexInfo indexInfoKodKreskowy = document.getIndexById(indexIdKodKreskowy);
				// A missing barcode value becomes the empty string, which the check below treats
				// as "nothing to match" rather than an error.
				String kodKreskowy = indexInfoKodKreskowy.getValue() == null ? "" : indexInfoKodKreskowy.getValue().toString();
				
				if (!kodKreskowy.isEmpty()) {
					Map<String, Object> indexes = new HashMap<String, Object>();
					indexes.put("id_umowy", kodKreskowy);
					// Processes are searched under "proces_a_u" by their id_umowy index. Several
					// processes may share the id, and then the document is handled once for each
					// of them.
					List<com.valdador.pwfl.workflow.process.Process> processes = processFinder.findByIndexes("proces_a_u", indexes);
					for (com.valdador.pwfl.workflow.process.Process onrProcess : processes) {
						Map<String, Object> processContext = processService.getProcessContext(onrProcess.getProcessId());
						// The contract type is read once per process and decides below which value
						// goes into each activity's kod_kreskowy.
						String typUmowy = processContext.get("typ_umowy").toString();
						
						List<Activity> activities = activityFinder.findByProcessId(onrProcess.getProcessId());
						for (Activity activity : activities) {
							// For the test-drive contract type, activities get the scanned barcode
							// itself. For every other type they get the process's own id_umowy.
							// Only contexts that already contain kod_kreskowy are written back, so
							// no new keys are added.
							if (typUmowy.compareTo("Formularz jazdy próbnej, umowa nieodpłatna") == 0) {
								Map<String, Object> activityContext = activityService.getActivityContext(activity.getProcessId(), activity.getActivityId());
								if (activityContext.containsKey("kod_kreskowy")) {
									activityContext.put("kod_kreskowy", kodKreskowy);
									activityService.setActivityContext(activity.getProcessId(), activity.getActivityId(), activityContext);
								}
							} else {
								Map<String, Object> activityContext = activityService.getActivityContext(activity.getProcessId(), activity.getActivityId());
								if (activityContext.containsKey("kod_kreskowy")) {
									activityContext.put("kod_kreskowy", processContext.get("id_umowy"));
									activityService.setActivityContext(activity.getProcessId(), activity.getActivityId(), activityContext);
								}
							}						
							// Attachment happens for every activity of the process, whether or not
							// its context was changed, and is always done as "admin".
							documentService.attachDocumentToProcess(document.getId(), documentClassUmowyPodpisane.getId(), "admin", activity.getProcessId(), activity.getActivityId());
						}
						
						// Each matching process overwrites the same indexes, so when several
						// processes match, the document ends up with the values of the last one in
						// the finder's order.
						IndexInfo indexInfo1 = document.getIndexByName("Id umowy");
						indexInfo1.setValue(processContext.get("id_umowy"));
						IndexInfo indexInfo2 = document.getIndexByName("Data podpisania umowy");
						// The three date indexes set here and below are formatted with sdf; the
						// other indexes receive the raw context objects.
						indexInfo2.setValue(sdf.format(processContext.get("data_podpisania_umowy_z")));
						IndexInfo indexInfo3 = document.getIndexByName("Nr rejestracyjny pojazdu");
						indexInfo3.setValue(processContext.get("numer_rejestracyjny_poj"));
						IndexInfo indexInfo4 = document.getIndexByName("Imię i nazwisko kierowcy");
						indexInfo4.setValue(processContext.get("imie_i_nazwisko_kierowc"));
						IndexInfo indexInfo5 = document.getIndexByName("Numer VIN pojazdu");
						indexInfo5.setValue(processContext.get("numer_vin_pojazdu"));
						IndexInfo indexInfo6 = document.getIndexByName("Stan licznika pojazdu w momencie podpisania umowy");
						indexInfo6.setValue(processContext.get("stan_licznika_pojazdu_w"));
						IndexInfo indexInfo7 = document.getIndexByName("Stan licznika pojazdu w momencie podpisania protokołu zdawczego");
						indexInfo7.setValue(processContext.get("stan_licznika_pojazdu_2"));
						IndexInfo indexInfo8 = document.getIndexByName("Typ umowy");
						indexInfo8.setValue(processContext.get("typ_umowy"));
						IndexInfo indexInfo9 = document.getIndexByName("Status umowy");
						indexInfo9.setValue(processContext.get("status_umowy"));
						IndexInfo indexInfo10 = document.getIndexByName("Nr dokumentu");
						indexInfo10.setValue(processContext.get("nr_dokumentu"));
						IndexInfo indexInfo11 = document.getIndexByName("Nr działu");
						indexInfo11.setValue(processContext.get("nr_dzialu"));
						IndexInfo indexInfo12 = document.getIndexByName("Data i godzina wypożyczenia pojazdu");
						indexInfo12.setValue(sdf.format(processContext.get("data_i_godzina_wypozycz")));
						IndexInfo indexInfo13 = document.getIndexByName("Data i godzina zwrotu pojazdu");
						indexInfo13.setValue(sdf.format(processContext.get("data_i_godzina_zwrotu_p")));
						IndexInfo indexInfo14 = document.getIndexByName("Dokument podłączony");
						// Setting "Tak" takes the document out of the "Nie" filter once it is
						// saved, which is what stops the next pass and later runs from linking it
						// again.
						indexInfo14.setValue("Tak");
						IndexInfo indexInfo15 = document.getIndexByName("Data utworzenia umowy w PW");
						indexInfo15.setValue(processContext.get("data_utworzenia_umowy_w"));						
						IndexInfo indexInfo16 = document.getIndexByName("Marka");
						indexInfo16.setValue(processContext.get("marka"));
						IndexInfo indexInfo17 = document.getIndexByName("Model");
						indexInfo17.setValue(processContext.get("model"));
						IndexInfo indexInfo18 = document.getIndexByName("Imię kierowcy");
						indexInfo18.setValue(processContext.get("imie_kierowcy"));
						IndexInfo indexInfo19 = document.getIndexByName("Nazwisko kierowcy");
						indexInfo19.setValue(processContext.get("nazwisko_kierowcy"));

						// Saved once per matched process, after all its activities are attached,
						// so the index values written above are persisted together.
						documentService.updateDocument(document);
						
					}
				}
			}
			
			// Second pass over the same class with a fresh query, so documents already saved as
			// "Tak" by the first pass should no longer be returned.
			log.debug("Jazdy próbne");
			idx = new HashMap<Long, Object>();
			idx.put(indexIdDokumentPodlaczony, "Nie");
			sorters = new ArrayList<Sorter>();
			result = null;
			documents = null;
			sorters = new ArrayList<Sorter>();
			// The index ids from the first pass are reused because this pass searches the same
			// document class.
			result = documentFinder.findByIndexes(documentClassUmowyPodpisane.getId(), idx, sorters, 0, 30000);
			documents = result.getData();
			for (WfDocument document : documents) {			
				IndexInfo indexInfoKodKreskowy = document.getIndexById(indexIdKodKreskowy);
				String kodKreskowy = indexInfoKodKreskowy.getValue() == null ? "" : indexInfoKodKreskowy.getValue().toString();
				
				if (!kodKreskowy.isEmpty()) {
					Map<String, Object> indexes = new HashMap<String, Object>();
					// Same barcode, but matched against the process index id_umowy_autoteam
					// instead of id_umowy. This picks up contracts whose barcode carries that
					// alternative id; the rest of the handling is the same as in the first pass.
					indexes.put("id_umowy_autoteam", kodKreskowy);
					List<com.valdador.pwfl.workflow.process.Process> processes = processFinder.findByIndexes("proces_a_u", indexes);
					for (com.valdador.pwfl.workflow.process.Process onrProcess : processes) {
						Map<String, Object> processContext = processService.getProcessContext(onrProcess.getProcessId());
						String typUmowy = processContext.get("typ_umowy").toString();
						
						List<Activity> activities = activityFinder.findByProcessId(onrProcess.getProcessId());
						for (Activity activity : activities) {
							if (typUmowy.compareTo("Formularz jazdy próbnej, umowa nieodpłatna") == 0) {
								Map<String, Object> activityContext = activityService.getActivityContext(activity.getProcessId(), activity.getActivityId());
								if (activityContext.containsKey("kod_kreskowy")) {
									activityContext.put("kod_kreskowy", kodKreskowy);
									activityService.setActivityContext(activity.getProcessId(), activity.getActivityId(), activityContext);
								}
							} else {
								Map<String, Object> activityContext = activityService.getActivityContext(activity.getProcessId(), activity.getActivityId());
								if (activityContext.containsKey("kod_kreskowy")) {
									activityContext.put("kod_kreskowy", processContext.get("id_umowy"));
									activityService.setActivityContext(activity.getProcessId(), activity.getActivityId(), activityContext);
								}
							}						
							documentService.attachDocumentToProcess(document.getId(), documentClassUmowyPodpisane.getId(), "admin", activity.getProcessId(), activity.getActivityId());
						}
												
						IndexInfo indexInfo1 = document.getIndexByName("Id umowy");
						indexInfo1.setValue(processContext.get("id_umowy"));
						IndexInfo indexInfo2 = document.getIndexByName("Data podpisania umowy");
						indexInfo2.setValue(sdf.format(processContext.get("data_podpisania_umowy_z")));
						IndexInfo indexInfo3 = document.getIndexByName("Nr rejestracyjny pojazdu");
						indexInfo3.setValue(processContext.get("numer_rejestracyjny_poj"));
						IndexInfo indexInfo4 = document.getIndexByName("Imię i nazwisko kierowcy");
						indexInfo4.setValue(processContext.get("imie_i_nazwisko_kierowc"));
						IndexInfo indexInfo5 = document.getIndexByName("Numer VIN pojazdu");
						indexInfo5.setValue(processContext.get("numer_vin_pojazdu"));
						IndexInfo indexInfo6 = document.getIndexByName("Stan licznika pojazdu w momencie podpisania umowy");
						indexInfo6.setValue(processContext.get("stan_licznika_pojazdu_w"));
						IndexInfo indexInfo7 = document.getIndexByName("Stan licznika pojazdu w momencie podpisania protokołu zdawczego");
						indexInfo7.setValue(processContext.get("stan_licznika_pojazdu_2"));
						IndexInfo indexInfo8 = document.getIndexByName("Typ umowy");
						indexInfo8.setValue(processContext.get("typ_umowy"));
						IndexInfo indexInfo9 = document.getIndexByName("Status umowy");
						indexInfo9.setValue(processContext.get("status_umowy"));
						IndexInfo indexInfo10 = document.getIndexByName("Nr dokumentu");
						indexInfo10.setValue(processContext.get("nr_dokumentu"));
						IndexInfo indexInfo11 = document.getIndexByName("Nr działu");
						indexInfo11.setValue(processContext.get("nr_dzialu"));
						IndexInfo indexInfo12 = document.getIndexByName("Data i godzina wypożyczenia pojazdu");
						indexInfo12.setValue(sdf.format(processContext.get("data_i_godzina_wypozycz")));
						IndexInfo indexInfo13 = document.getIndexByName("Data i godzina zwrotu pojazdu");
						indexInfo13.setValue(sdf.format(processContext.get("data_i_godzina_zwrotu_p")));
						IndexInfo indexInfo14 = document.getIndexByName("Dokument podłączony");
						indexInfo14.setValue("Tak");
						IndexInfo indexInfo15 = document.getIndexByName("Data utworzenia umowy w PW");
						indexInfo15.setValue(processContext.get("data_utworzenia_umowy_w"));
						IndexInfo indexInfo16 = document.getIndexByName("Marka");
						indexInfo16.setValue(processContext.get("marka"));
						IndexInfo indexInfo17 = document.getIndexByName("Model");
						indexInfo17.setValue(processContext.get("model"));
						IndexInfo indexInfo18 = document.getIndexByName("Imię kierowcy");
						indexInfo18.setValue(processContext.get("imie_kierowcy"));
						IndexInfo indexInfo19 = document.getIndexByName("Nazwisko kierowcy");
						indexInfo19.setValue(processContext.get("nazwisko_kierowcy"));

						documentService.updateDocument(document);
						
					}
				}
			}
			
			// Third pass over return protocols: no activity contexts are touched, and there is no
			// branch on contract type.
			log.debug("Protokoły zwrotu");
			DocumentClass documentClassProtokolyZwrotu = documentClassService.getDocumentClass("Protokoły zwrotu");
			// Index ids are per document class, so both are looked up again for "Protokoły zwrotu"
			// before building the filter.
			indexIdKodKreskowy = getIndexIdFromDocClass(documentClassProtokolyZwrotu.getId(), "Kod kreskowy");
			indexIdDokumentPodlaczony = getIndexIdFromDocClass(documentClassProtokolyZwrotu.getId(), "Dokument podłączony");
			idx = new HashMap<Long, Object>();
			idx.put(indexIdDokumentPodlaczony, "Nie");
			sorters = new ArrayList<Sorter>();
			result = null;
			documents = null;
			result = documentFinder.findByIndexes(documentClassProtokolyZwrotu.getId(), idx, sorters, 0, 30000);
			documents = result.getData();
			for (WfDocument document : documents) {			
				IndexInfo indexInfoKodKreskowy = document.getIndexById(indexIdKodKreskowy);
				String kodKreskowy = indexInfoKodKreskowy.getValue() == null ? "" : indexInfoKodKreskowy.getValue().toString();
				
				// The non-empty check guarantees at least one character, so substring(1) cannot
				// throw. A one-character barcode turns into an empty id, and a barcode of five
				// characters leaves four for the lookup.
				if (!kodKreskowy.isEmpty()) {
					Map<String, Object> indexes = new HashMap<String, Object>();
					// the barcode of a return protocol carries one leading character before the contract id
					indexes.put("id_umowy", kodKreskowy.substring(1));
					List<com.valdador.pwfl.workflow.process.Process> processes = processFinder.findByIndexes("proces_a_u", indexes);
					for (com.valdador.pwfl.workflow.process.Process onrProcess : processes) {
						List<Activity> activities = activityFinder.findByProcessId(onrProcess.getProcessId());
						for (Activity activity : activities) {
							// The protocol is attached under its own class id to every activity of
							// each matching process.
							documentService.attachDocumentToProcess(document.getId(), documentClassProtokolyZwrotu.getId(), "admin", activity.getProcessId(), activity.getActivityId());
						}
						// Here the context is fetched after attaching, because it is only needed
						// to fill the document's indexes.
						Map<String, Object> processContext = processService.getProcessContext(onrProcess.getProcessId());
						
						IndexInfo indexInfo1 = document.getIndexByName("Id umowy");
						indexInfo1.setValue(processContext.get("id_umowy"));
						IndexInfo indexInfo2 = document.getIndexByName("Data podpisania umowy");
						indexInfo2.setValue(sdf.format(processContext.get("data_podpisania_umowy_z")));
						IndexInfo indexInfo3 = document.getIndexByName("Nr rejestracyjny pojazdu");
						indexInfo3.setValue(processContext.get("numer_rejestracyjny_poj"));
						IndexInfo indexInfo4 = document.getIndexByName("Imię i nazwisko kierowcy");
						indexInfo4.setValue(processContext.get("imie_i_nazwisko_kierowc"));
						IndexInfo indexInfo5 = document.getIndexByName("Numer VIN pojazdu");
						indexInfo5.setValue(processContext.get("numer_vin_pojazdu"));
						IndexInfo indexInfo6 = document.getIndexByName("Stan licznika pojazdu w momencie podpisania umowy");
						indexInfo6.setValue(processContext.get("stan_licznika_pojazdu_w"));
						IndexInfo indexInfo7 = document.getIndexByName("Stan licznika pojazdu w momencie podpisania protokołu zdawczego");
						indexInfo7.setValue(processContext.get("stan_licznika_pojazdu_2"));
						IndexInfo indexInfo8 = document.getIndexByName("Typ umowy");
						indexInfo8.setValue(processContext.get("typ_umowy"));
						IndexInfo indexInfo9 = document.getIndexByName("Status umowy");
						indexInfo9.setValue(processContext.get("status_umowy"));
						IndexInfo indexInfo10 = document.getIndexByName("Nr dokumentu");
						indexInfo10.setValue(processContext.get("nr_dokumentu"));
						IndexInfo indexInfo11 = document.getIndexByName("Nr działu");
						indexInfo11.setValue(processContext.get("nr_dzialu"));
						IndexInfo indexInfo12 = document.getIndexByName("Data i godzina wypożyczenia pojazdu");
						indexInfo12.setValue(sdf.format(processContext.get("data_i_godzina_wypozycz")));
						IndexInfo indexInfo13 = document.getIndexByName("Data i godzina zwrotu pojazdu");
						indexInfo13.setValue(sdf.format(processContext.get("data_i_godzina_zwrotu_p")));
						IndexInfo indexInfo14 = document.getIndexByName("Dokument podłączony");
						// As in the contract passes, "Tak" removes the protocol from the "Nie"
						// filter once saved.
						indexInfo14.setValue("Tak");
						IndexInfo indexInfo15 = document.getIndexByName("Data utworzenia umowy w PW");
						indexInfo15.setValue(processContext.get("data_utworzenia_umowy_w"));
						IndexInfo indexInfo16 = document.getIndexByName("Marka");
						indexInfo16.setValue(processContext.get("marka"));
						IndexInfo indexInfo17 = document.getIndexByName("Model");
						indexInfo17.setValue(processContext.get("model"));
						IndexInfo indexInfo18 = document.getIndexByName("Imię kierowcy");
						indexInfo18.setValue(processContext.get("imie_kierowcy"));
						IndexInfo indexInfo19 = document.getIndexByName("Nazwisko kierowcy");
						indexInfo19.setValue(processContext.get("nazwisko_kierowcy"));						

						// Persisted once per matching process; with several matches, the last
						// process's values are the ones kept.
						documentService.updateDocument(document);
					}
				}
			}
		} catch (Exception e) {
			// Any failure is logged with its stack trace and rethrown, so the scheduler sees the
			// run as failed. The documents and passes after the failing point are skipped, while
			// documents already saved stay linked.
			log.error(e.getMessage(), e);
			throw e;
		}
	}

	/**
	 * Scans the class's index definitions and returns the id of the first one whose name equals
	 * indexName exactly, case included. It returns 0L when there is no match or the list is empty,
	 * and callers use that value without checking it.
	 */
	private Long getIndexIdFromDocClass(Long docClassId, String indexName) {
		Long indexId = 0L;
		DocumentClassIndexFinder documentClassIndexFinder = FinderFactory.getDocumentClassIndexFinder();
		List<DocumentClassIndex> indexes = documentClassIndexFinder.findByDocumentClass(docClassId);
		for (DocumentClassIndex documentClassIndex : indexes) {
			if (documentClassIndex.getName().compareTo(indexName) == 0) {
				indexId = documentClassIndex.getId();
				break;
			}
		}
		return indexId;
	}
}
