/*
 * Workflow application step that, when the AttachCancelledInvoice system property is YES, finds
 * other invoice processes with the same invoice number and tax id and attaches the current
 * activity's Faktury-class documents to their data verification activity. execute reads the
 * activity and process context maps and writes a routing value under "Action" into both. Its
 * finally block saves both maps back. Cases that need a person set Action to weryfikacja and leave
 * an explanation through addCommentToActivity. Completed attaching, or a disabled property, sets
 * zakoncz.
 */
package com.valdador.lm.applications.saleinvoices;

import com.valdador.lm.categories.Categories;
import com.valdador.pwfl.administration.configuration.SystemProperties;
import com.valdador.pwfl.archive.DocumentClass;
import com.valdador.pwfl.archive.DocumentClassService;
import com.valdador.pwfl.archive.DocumentFinder;
import com.valdador.pwfl.archive.DocumentService;
import com.valdador.pwfl.archive.WfDocument;
import com.valdador.pwfl.component.Category;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.search.sql.SQLBuilder;
import com.valdador.pwfl.search.sql.SQLFinder;
import com.valdador.pwfl.util.FinderFactory;
import com.valdador.pwfl.util.ServiceFactory;
import com.valdador.pwfl.web.ui.SilkIconPack;
import com.valdador.pwfl.workflow.activity.ActivityContextMap;
import com.valdador.pwfl.workflow.activity.ActivityService;
import com.valdador.pwfl.workflow.application.ApplicationContext;
import com.valdador.pwfl.workflow.application.ApplicationDefinitionBuilder;
import com.valdador.pwfl.workflow.application.annotation.Application;
import com.valdador.pwfl.workflow.process.Comment;
import com.valdador.pwfl.workflow.process.CommentService;
import com.valdador.pwfl.workflow.process.ProcessService;

import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.hibernate.type.StandardBasicTypes;
import org.springframework.beans.factory.annotation.Autowired;

@Application
public class AttachInvoice {
	public static Logger log = Logger.getLogger(AttachInvoice.class);
	@Autowired
	private DocumentService documentService;
	@Autowired
	private DocumentClassService documentClassService;
	@Autowired
	private ProcessService processService;
	@Autowired
	private ActivityService activityService;

	/**
	 * Registers the application under id attachinvoice-app, with message keys for its name and
	 * description, the CLIENT category and an icon.
	 */
	@Define
	public void definition(ApplicationDefinitionBuilder builder) {
		builder.id("attachinvoice-app").name("attachinvoice-app.name")
				.description("attachinvoice-app.desc").category(new Category[]{Categories.CLIENT})
				.icon(SilkIconPack.APPLICATION);
	}


	public void execute(ApplicationContext applicationContext,ActivityContextMap activityContext) throws Exception {
		String sProcessId = applicationContext.getProcessId();
		String sActivityId = applicationContext.getActivityId();
		Map<String, Object> activityContextMap = null;
		Map<String, Object> processContextMap = null;
		String sProcessName = "";
		// These locals hide the injected fields of the same name, so the context calls in this
		// method, including those in finally, and getProcess below go through ServiceFactory.
		ProcessService processService = ServiceFactory.getProcessService();
		ActivityService activityService = ServiceFactory.getActivityService();
		try {
			activityContextMap = activityService.getActivityContext(sProcessId,
					sActivityId);
			processContextMap = processService.getProcessContext(sProcessId);
			
			String sAttachCancelledInvoice = SystemProperties.getString("AttachCancelledInvoice");
			
			log.debug("sProcessId"+sProcessId+" sActivityId:"+sActivityId);
			// Only YES, in any letter case, enables attaching; a blank or any other value takes
			// the else branch, which still ends with Action set to zakoncz.
			if (!StringUtils.isBlank(sAttachCancelledInvoice) && sAttachCancelledInvoice.compareToIgnoreCase("YES")==0) {
				
				String nr_faktury = (String)activityContextMap.get("nr_faktury");
				
				if (nr_faktury != null) {
					// Removes every _ANULOWANY occurrence so the lookup uses the base number, e.g.
					// FV/1_ANULOWANY becomes FV/1.
					nr_faktury = nr_faktury.replaceAll("_ANULOWANY", "");
				}
				
				String nip = (String)activityContextMap.get("nip");
				
				// data_wystawienia is only logged and takes no part in the lookup.
				String data_wystawienia = (String)activityContextMap.get("data_wystawienia");
	
	
				log.debug("nr_faktury:"+nr_faktury+", nip:"+nip+", data_wystawienia:"+data_wystawienia);
				
				// Both values are needed as query parameters; if either is missing the task goes
				// to manual verification with an explanatory comment.
				if (StringUtils.isBlank(nr_faktury) || StringUtils.isBlank(nip)) {
					log.debug("Nr faktury i nip nie mogą być puste");
					activityContextMap.put("Action", "weryfikacja");
					processContextMap.put("Action", "weryfikacja");
					addCommentToActivity(sProcessId,sActivityId,"admin","Nr faktury i nip nie mogą być puste");
					return;
					
				}
				// weź wszystkie procesy o ma numerze faktury i nip
				
				SQLFinder finder = FinderFactory.getSQLFinder();
				SQLBuilder builder = new SQLBuilder();
				// Selects distinct process and activity id pairs of weryfikacja_danych_faktury
				// activities in processes indexed with the same invoice number and tax id, leaving
				// out the current process.
				String sql = "select distinct ac.processid as processid, ac.id as activityid from pm_idx_proces_fakt pf join activities ac on(pf.processid=ac.processid) where ac.activitydefinitionid='weryfikacja_danych_faktury'  and  nr_faktury=:nr_faktury and nip=:nip  and ac.processid!=:processid";
	
				builder.setQuery(sql);
				builder.addScalar("activityid", StandardBasicTypes.STRING);
				builder.addScalar("processid", StandardBasicTypes.STRING);
				builder.setParameter("nr_faktury", nr_faktury);
				builder.setParameter("nip", nip);
				builder.setParameter("processid", sProcessId);
	
				List<Map<String, Object>> data = finder.find(builder);
				// Zero matches and more than five matches both go to manual verification, so only
				// one to five target activities are processed; e.g. three rows attach each
				// matching document three times.
				if (data.size()==0) {
					log.debug("Nie znaleziono innego procesu faktur dla nr_faktury:"+nr_faktury+", nip:"+nip);
					activityContextMap.put("Action", "weryfikacja");
					processContextMap.put("Action", "weryfikacja");
					addCommentToActivity(sProcessId,sActivityId,"admin","Nie znaleziono innego procesu faktur dla nr_faktury:"+nr_faktury+", nip:"+nip);
					return;
				}
				if (data.size()>5) {
					log.debug("Znalezionio kilka procesów faktur dla nr_faktury:"+nr_faktury+", nip:"+nip);
					activityContextMap.put("Action", "weryfikacja");
					processContextMap.put("Action", "weryfikacja");
					addCommentToActivity(sProcessId,sActivityId,"admin","Znalezionio kilka procesów faktur dla nr_faktury:"+nr_faktury+", nip:"+nip);
					return;
					
				}
				
				// Each row is one target; the documents are always read from the current process
				// and activity, so the same files go to every target.
				for(int i=0; i<data.size(); i++){
					String processid = data.get(i).get("processid").toString();
					String activityid = data.get(i).get("activityid").toString();
					
					DocumentFinder documentFinder = FinderFactory.getDocumentFinder();
					List<WfDocument> wf = documentFinder.getDocumentsFromActivity(sProcessId, sActivityId);
	
					for (WfDocument doc : wf) {
						@SuppressWarnings("rawtypes")
						DocumentClass documentClass = (DocumentClass) documentClassService.get(doc.getDocumentClassId());
						// Only documents whose class name equals Faktury, ignoring case, are
						// attached; each attachment adds a comment on the current activity naming
						// the target process.
						if (documentClass.getName().compareToIgnoreCase("Faktury")==0) {
							log.debug("Podłączanie dokumentu: "+doc.getFile().getFileName()+" do procesu, processid: "+processid+", activityid:"+activityid);
							documentService.attachDocumentToProcess(doc,"admin",processid,activityid);
							sProcessName = processService.getProcess(processid).getName();
							addCommentToActivity(sProcessId,sActivityId,"admin","Podłączono dokument: "+doc.getFile().getFileName()+" do procesu "+sProcessName+", activityid:"+activityid);
						}
						
					}
				}
			} else {
				log.debug("Parametr AttachCancelledInvoice nie jest ustawiony na YES, dokumenty nie będą podłączane pod inne procesy");
			}
			// Reached after the attach loop or when the property is disabled; the early returns
			// above keep weryfikacja.
			activityContextMap.put("Action", "zakoncz");
			processContextMap.put("Action", "zakoncz");

		} catch (Exception e) {

			// The exception is logged and swallowed, so finally saves whatever Action was set
			// before the failure; zakoncz is set only when the try block completes.
			log.error(e.getMessage(), e);
			return;
		} finally {

			log.debug("Zapis mapy kontekstowej zadania i procesu.");
			// Runs on every exit, including the early returns and the caught exception, so context
			// changes made above are persisted.
			activityService.setActivityContext(sProcessId, sActivityId,activityContextMap);
			processService.setProcessContext(sProcessId, processContextMap);
		}
	}

	/**
	 * Records msg as a comment by sUserid on the given activity, stamped with the current time in
	 * epoch milliseconds; a failure is logged and not rethrown, so callers carry on.
	 */
	public static void addCommentToActivity(String sProcessId,String sActivityId, String sUserid,String msg) {
		
			

		try {
			Date dDate = new Date();
			Long lTime = dDate.getTime();

			CommentService cs = ServiceFactory.getCommentService();
			Comment comment = new Comment();
			comment.setActivityId(sActivityId);
			comment.setProcessId(sProcessId);

			comment.setTimestamp(lTime);
			comment.setUserId(sUserid);
			comment.setComment(msg);
			cs.createComment(comment);
			
		
		} catch (Exception e) {
			log.error(e.getMessage(),e);
			return;
		}

	}

}
