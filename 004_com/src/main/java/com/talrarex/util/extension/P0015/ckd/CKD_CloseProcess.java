/*
 * Workflow application that closes a dossier in SOD from a process step. definition registers the
 * application id, localisation keys, client category, icon and four string parameters. execute
 * then passes the store number, dossier number and dossier date to
 * DossierManager.closeDossierInSod. A failure does not propagate: it is logged and recorded as a
 * comment on the current activity.
 */
package com.talrarex.util.extension.P0015.ckd;

import com.talrarex.util.extension.P0015.Functions;
import com.talrarex.util.extension.P0015.ckd.integrations.DossierManager;
import com.valdador.lm.categories.Categories;
import com.valdador.pwfl.component.Category;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.component.annotation.Param;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.web.ui.SilkIconPack;
import com.valdador.pwfl.workflow.activity.ActivityContextMap;
import com.valdador.pwfl.workflow.application.ApplicationContext;
import com.valdador.pwfl.workflow.application.ApplicationDefinitionBuilder;
import com.valdador.pwfl.workflow.application.annotation.Application;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;

@Application
public class CKD_CloseProcess {
	public static Logger log = Logger.getLogger(CKD_CloseProcess.class);
	
	/**
	 * Injected by Spring; execute needs it set before it runs.
	 */
	@Autowired
	private DossierManager dossierManagerService;
	
	@Define
	public void definition(ApplicationDefinitionBuilder builder) {
		builder.id("ckd_closeprocess-app")
		.name("ckd_closeprocess-app.name")
		.description("ckd_closeprocess-app.desc")
		.category(new Category[]{Categories.CLIENT})
		.icon(SilkIconPack.APPLICATION)
		.parameter()
			.id("s_store_no")
			.name("ckd_closeprocess-app.nr_sklepu_ipao.name")
			.type(Types.STRING)
		.create()
		.parameter()
		.id("s_dpssier_no")
			.name("ckd_closeprocess-app.nr_dossier_ipao.name")
			.type(Types.STRING)
		.create()
		.parameter()
			.id("s_dossier_date")
			.name("ckd_closeprocess-app.data_dossier_ipao.name")
			.type(Types.STRING)
		.create()
		.parameter()
			.id("s_status")
			.name("ckd_closeprocess-app.status.name")
			.type(Types.STRING)
		.create();
	}
	
	public void execute(ApplicationContext applicationContext, ActivityContextMap activityContext, @Param String s_store_no,@Param String s_dpssier_no,@Param String s_dossier_date,@Param String s_status) throws ClassNotFoundException, Exception {
		String sProcessId = applicationContext.getProcessId();
		String sActivityId = applicationContext.getActivityId();
			
		log.info("CKD_CloseProcess - processid: " + sProcessId + ", activityid: " + sActivityId);
		
		try
		{
			String sStore = s_store_no;
			String sDossierNo = s_dpssier_no;
			String sDate = s_dossier_date;	
			
			// Runs inside the try, so an error from the dossier manager is handled below instead
			// of failing the step.
			dossierManagerService.closeDossierInSod(sStore, sDossierNo, sDate);

			log.info("CKD_CloseProcess - Status dossier w SOD zminiono processid: " + sProcessId + ", store_no "+sStore+", dossier: "+sDossierNo);
			
		}catch(Exception e){
			log.error("CKD_CloseProcess -"+e.getMessage(),e);
			// Uses the process and activity ids read before the try, so the note lands on the step
			// that failed. The method then returns normally.
			Functions.addCommentToActivity(sProcessId, sActivityId, "Nie udało się zamknąć dossier (status sopd_open pozostał TRUE): "+e.getMessage());
		}
	}
}
