/*
 * For an activity whose spolka is DSSSL, finds archived documents of the class "Faktury
 * elektroniczne- eml" whose indexes match the activity's company, sender, subject and receipt
 * date, and attaches them to the process. definition registers the application with two string
 * parameters, processid and activityid. execute reads the activity context, builds a map from
 * index id to value, searches the class with it and attaches the hits as admin. Any exception
 * inside execute is logged, not rethrown.
 */
package com.valdador.plugin.automatictasks;

import com.valdador.plugin.categories.Categories;
import com.valdador.pwfl.archive.DocumentClass;
import com.valdador.pwfl.archive.DocumentClassIndex;
import com.valdador.pwfl.archive.DocumentClassService;
import com.valdador.pwfl.archive.DocumentFinder;
import com.valdador.pwfl.archive.DocumentService;
import com.valdador.pwfl.archive.WfDocument;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.component.annotation.Param;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.search.CountedResult;
import com.valdador.pwfl.search.Sorter;
import com.valdador.pwfl.util.FinderFactory;
import com.valdador.pwfl.util.ServiceFactory;
import com.valdador.pwfl.web.ui.SilkIconPack;
import com.valdador.pwfl.workflow.activity.ActivityService;
import com.valdador.pwfl.workflow.application.ApplicationDefinitionBuilder;
import com.valdador.pwfl.workflow.application.annotation.Application;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.time.DateUtils;
import org.apache.log4j.Logger;

@Application
public class AttachDocumentToProcessDss {
	public static Logger log = Logger.getLogger(AttachDocumentToProcessDss.class);

	@Define
	public void definition(ApplicationDefinitionBuilder builder) {
		builder.id("attach-document-to-process-dss-app")
		.name("attach-document-to-process-dss-app.name")
		.description("attach-document-to-process-dss-app.desc")
		.category(Categories.DSSTOOLS)
		.icon(SilkIconPack.PAGE)
		.parameter()
		.id("processid")
		.name("attach-document-to-process-dss-app-processid.name")
		.type(Types.STRING)
		.create()
		.parameter()
		.id("activityid")
		.name("attach-document-to-process-dss-app-activityid.name")
		.type(Types.STRING)
		.create();

	}

	public void execute(@Param String processid, @Param String activityid) throws Exception  {
		try {
			log.debug("Start zadania automatycznego.");
			ActivityService activityService = ServiceFactory.getActivityService();
			DocumentService documentService = ServiceFactory.getDocumentService();
			DocumentFinder documentFinder = FinderFactory.getDocumentFinder();
			DocumentClassService documentClassService = ServiceFactory.getDocumentClassService();
			//Pobranie danych aktywności
			Map<String, Object> activityData = activityService.getActivityContext(processid, activityid);
			// An activity without a spolka variable, or with any company other than DSSSL, ends
			// the task with nothing attached; a null spolka counts as an empty string.
			if (activityData.containsKey("spolka")) {
				String spolka = activityData.get("spolka") == null ? "" : activityData.get("spolka").toString();
				if (spolka.compareTo("DSSSL") == 0) {
					// Loads the e-mail invoice class together with its indexes, whose ids key the
					// search map built below.
					DocumentClass documentClass = documentClassService.getDocumentClass("Faktury elektroniczne- eml", new String[]{ "indexes"});
					Set <DocumentClassIndex> indexes = documentClass.getIndexes();
					//Dane potrzebne do wyszukania dokumentu
					String nadawcaEmail = activityData.get("nadawca_email") == null ? "" : activityData.get("nadawca_email").toString();
					String dataWplywu =  activityData.get("data_wplywu")== null ? "" : activityData.get("data_wplywu").toString();
					String tematWiadomosciEmail = activityData.get("temat_wiadomosci_email") == null ? "" : activityData.get("temat_wiadomosci_email").toString();
					Map<Long, Object> idx = new HashMap<Long, Object>();

					// Only indexes named exactly Spółka, Nadawca, Temat or Data wplywu get a
					// value, compared case-sensitively; any other index is left out of the map.
					for (DocumentClassIndex oneIndex : indexes ){
						if (oneIndex.getName().compareTo("Spółka") == 0) {
							idx.put(oneIndex.getId(), spolka);
							continue;
						}
						if (oneIndex.getName().compareTo("Nadawca") == 0) {
							idx.put(oneIndex.getId(), nadawcaEmail);
							continue;
						}
						if (oneIndex.getName().compareTo("Temat") == 0) {
							idx.put(oneIndex.getId(), tematWiadomosciEmail);
							continue;
						}
						if (oneIndex.getName().compareTo("Data wplywu") == 0) {
							// The receipt date must be in yyyy-MM-dd form, and the index gets the
							// parsed Date rather than the string.
							idx.put(oneIndex.getId(), DateUtils.parseDate(dataWplywu, new String []{ "yyyy-MM-dd" }));
							continue;
						}
					}

					List<Sorter> sorters = new ArrayList<Sorter>();
					// Searches the class with no sorting, from offset 0, taking at most 100
					// documents; any matches beyond that are not attached.
					CountedResult<WfDocument> result = documentFinder.findByIndexes(documentClass.getId(), idx, sorters, 0, 100, new String []{});
					List<WfDocument> documents = result.getData();
					for (WfDocument wfDocument : documents) {
						documentService.attachDocumentToProcess(wfDocument, "admin", processid, activityid);
					}

				}
			}


		} catch (Exception e) {
			// Logs the message with its stack trace and returns normally instead of rethrowing.
			log.error(e.getMessage(), e);
		}


	}


}
