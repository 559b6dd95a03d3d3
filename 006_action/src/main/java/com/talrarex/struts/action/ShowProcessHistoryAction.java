/*
 * Shows the history of one workflow process to a logged-in user. A request with srt=1 reuses the
 * history already cached in the session. Otherwise the action takes the process id from the
 * request, then from the form, then from m_sProcessId, and loads the history. Next it opens a
 * read-only Shark transaction that reads the localized process name and builds the page menu. The
 * history and name are written to the session only after the access check passes, so a refused
 * request leaves the previous cache in place.
 */
package com.talrarex.struts.action;

import com.talrarex.struts.form.ProcessHistoryForm;
import com.talrarex.util.HistoryVariable;
import com.talrarex.util.SharkFunctions;
import com.talrarex.util.bpmn.BPMNController;
import com.valdador.plugin.framework.web.WebFragmentsManager;
import com.valdador.plugin.framework.web.support.MenuItem;
import com.valdador.plugin.framework.web.support.Section;
import com.valdador.pwfl.i18n.MessageHelper;
import com.valdador.pwfl.language.LanguageUtils;
import com.valdador.pwfl.transaction.support.SharkTransactionCallback;
import com.valdador.pwfl.transaction.support.SharkTransactionTemplate;
import com.valdador.pwfl.util.SpringContext;
import com.valdador.pwfl.web.ui.section.SectionHolder;
import com.valdador.pwfl.workflow.CheckProcessAccess;
import com.valdador.pwfl.workflow.process.ProcessState;

import java.util.List;
import java.util.Locale;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.lang3.StringUtils;
import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.enhydra.shark.Shark;
import org.enhydra.shark.api.SharkTransaction;
import org.enhydra.shark.api.client.wfbase.BaseException;
import org.enhydra.shark.api.client.wfmodel.WfProcess;
import org.enhydra.shark.api.client.wfservice.AdminMisc;
import org.enhydra.shark.api.client.wfservice.ExecutionAdministration;
import org.springframework.context.i18n.LocaleContextHolder;
import org.springframework.transaction.TransactionStatus;

public class ShowProcessHistoryAction extends Action
{
	public static org.apache.log4j.Logger log = org.apache.log4j.Logger
	.getLogger(ShowProcessHistoryAction.class);
	/**
	 * These Spring beans are looked up once, when the class is initialized, and all instances of
	 * the action share them.
	 */
	private static SectionHolder sectionHolder = SpringContext.getBean(SectionHolder.class);
	private static WebFragmentsManager webFragmentsManager = SpringContext.getBean(WebFragmentsManager.class);
	private static CheckProcessAccess checkProcess = SpringContext.getBean(CheckProcessAccess.class);

	//pole dla zewnêtrznego id procesu
	public String m_sProcessId = null;
	public ShowProcessHistoryAction()
	{
		super();
	}
	public ActionForward execute(ActionMapping mapping, ActionForm form,
			final HttpServletRequest request, HttpServletResponse response)
	throws Exception
	{
		log.debug("******************************ShowProcessHistoryAction********************");
		ProcessHistoryForm processHistoryForm = (ProcessHistoryForm)form;

		HttpSession session                 = request.getSession(false);
		request.setAttribute("activeTab", "ShowUserViews.do");
		if (session==null || session.getAttribute("username")==null)
			return mapping.findForward("welcome");

		// srt=1 reuses the history already stored in the session
		String refresh = "";
		refresh = request.getParameter("srt");

		if(refresh ==null) refresh="0";
		log.debug("Sort:"+refresh);
		// The comparison ignores case, so "1" selects the cached path and any other value,
		// including a missing one (defaulted to "0"), reloads.
		if (refresh.compareToIgnoreCase("1")==0)
		{
			HistoryVariable viewList[]    = (HistoryVariable[])session.getAttribute("activitiesHistory");
			if(viewList !=null)////jeœli jest ju¿ odpowiedni widok to nie pobieramy danych
			{
				log.debug("activitiesHistory not null:"+viewList);
				return mapping.findForward("showProcessHistory");
			}
			else
			{
				log.debug("viewList null:"+viewList);
			}
		}

		// Request parameters win over the form's values. The form fills in only the ones that are
		// missing, so a ProcessId in the query string overrides the one posted in the form.
		String procId = request.getParameter("ProcessId");
		String tasks = request.getParameter("tasks");

		if(processHistoryForm != null){
			if(tasks == null){
				tasks = processHistoryForm.getTasks();
			}
			if(procId == null){
				procId = processHistoryForm.getProcessId();
			}
		}
		if (StringUtils.isEmpty(procId))
		{
			// The instance field is consulted only when neither the request nor the form supplied
			// an id (null or empty).
			if (StringUtils.isNotEmpty(m_sProcessId))
			{
				log.debug("Pobieram zewn\u0119trzne id procesu:"+m_sProcessId);
				procId = m_sProcessId;
			}
		}

		log.debug(" procId: " + procId);
		// The history is loaded before the access check below. It reaches the session only if that
		// check succeeds.
		HistoryVariable activitiesHistory[] = HistoryVariable.getProcessHistory(procId);

		SharkTransactionTemplate tx = new SharkTransactionTemplate();
		tx.setReadOnly(true);

		// The anonymous callback can only capture an effectively final variable, so procId is
		// copied here.
		final String processId = procId;
		// Besides returning the localized process name, the callback stores the generated menu as
		// the "menu" request attribute inside the same read-only transaction.
		String processName = tx.execute(new SharkTransactionCallback<String>() {
			@Override
			public String doInSharkTransaction(SharkTransaction transaction, TransactionStatus status) throws Exception {
				ExecutionAdministration ea = SharkFunctions.getExecutionAdministration(transaction);
				WfProcess proc = ea.getProcess(transaction, processId);
				request.setAttribute("menu", generateMenu(proc, transaction));
				return LanguageUtils.getProcessName(proc.name(transaction), SharkFunctions.getProcessDefId(transaction, processId));
			}

		});

		Locale locale = LocaleContextHolder.getLocale();
		// Only "TRUE" in any case selects the tasks label. Null or any other value selects the
		// users label.
		if ((tasks!=null)&&(tasks.compareToIgnoreCase("TRUE")==0))
			request.setAttribute("viewtasks", MessageHelper.getMessage("Zadan", locale));
		else
			request.setAttribute("viewtasks", MessageHelper.getMessage("Uzytkownikow", locale));

		int uriLenght = request.getRequestURI().length();
		int urlLenght = request.getRequestURL().length();
		String contextPath = request.getRequestURL().toString().substring(0, urlLenght - uriLenght) + request.getContextPath();

		AdminMisc adminMisc = Shark.getInstance().getAdminInterface().getAdminMisc();
		String processDefId = adminMisc.getProcessDefinitionId(procId);
		String userName = (String)session.getAttribute("username");

		// On refusal the check sets the error message itself, and the method returns before any
		// session or display attributes are written.
		if(!checkProcess.validateIfUserAllowedToViewProcessHistoryAndSetErrorMessage(request, userName, procId)){
			return mapping.findForward("showErrorMessage");
		}
		
		session.setAttribute("activitiesHistory", activitiesHistory);
		session.setAttribute("procName", processName);
		request.setAttribute("contextPath", contextPath);
		request.setAttribute("contextPath1", contextPath);
		request.setAttribute("processDefId", processDefId);
		request.setAttribute("processId", procId);
		request.setAttribute("tasks", tasks);
		request.setAttribute("simulationAvailable", BPMNController.isProcessSimulationAvailable());
		request.setAttribute("actionName", "SimulateProcess");
		request.setAttribute("auditSuccess", true);


		// show Gantt for process history
		request.setAttribute("showGantt",Boolean.valueOf(Shark.getInstance().getProperties().getProperty("GanttChart.Enabled", "false")));

		// The "showGantt" flag is true only when the GanttChart.Enabled property is "true"
		// ignoring case. A missing property falls back to "false".
		return mapping.findForward("showProcessHistory");
	}
	/**
	 * Reads the process key, definition id, localized name and state inside the caller's
	 * transaction. It registers them as a section in sectionHolder, then returns the items of the
	 * process-history menu whose conditions that section satisfies.
	 */
	private List<MenuItem> generateMenu(WfProcess proc, SharkTransaction transaction) throws BaseException {
		String id = proc.key(transaction);
		String type = SharkFunctions.getProcessDefId(transaction, id);
		String name = LanguageUtils.getProcessName(proc.name(transaction), type);
		String state = proc.state(transaction);
		ProcessHistoryActionSection section = new ProcessHistoryActionSection(id, type, name, state);
		sectionHolder.save(section);
		return webFragmentsManager.getMenu("system.process.history.menu").applyConditions(section).getItems();
	}
	
	/**
	 * A snapshot of one process under the process-history menu key, against which the menu's item
	 * conditions are evaluated. The state string is converted to a ProcessState once, in the
	 * constructor.
	 */
	public static class ProcessHistoryActionSection extends Section{
		public static final String KEY = "system.process.history.menu"; 
		private String processId;
		private String processType;
		private String processName;
		private ProcessState processState;
		public ProcessHistoryActionSection(String id, String type, String name, String state) {
			super(KEY);
			this.processId = id;
			this.processType = type;
			this.processName = name;
			this.processState = ProcessState.getState(state);
		}
		public String getProcessId() {
			return processId;
		}
		public String getProcessName() {
			return processName;
		}
		public String getProcessType() {
			return processType;
		}
		public ProcessState getProcessState() {
			return processState;
		}
	}
}
