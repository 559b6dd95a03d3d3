/*
 * Handles a process search request. It takes the search criteria from one of three places: the
 * submitted form, the form an earlier search saved in the session, or, in external mode, a session
 * map of UserViewVariable entries. It then reads the displaytag paging, export and sort parameters
 * for the table "task" and turns the sort column index into a field name. The search runs either
 * as a counted, paged query through SearchProcessVariable or through Shark's administration
 * interface, using an expression built from the non-empty criteria. Results, sizes, the delete
 * right and the criteria are put on the request and session before forwarding to the result view.
 */
package com.talrarex.struts.action;

import com.talrarex.database.DBManagement;
import com.talrarex.struts.form.ProcSearchBeanForm;
import com.talrarex.util.Authorization;
import com.talrarex.util.SearchProcessVariable;
import com.talrarex.util.UserViewVariable;
import com.talrarex.util.UsersManagement;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;
import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.displaytag.util.ParamEncoder;
import org.enhydra.shark.Shark;
import org.enhydra.shark.api.client.wfmodel.WfProcess;
import org.enhydra.shark.api.client.wfmodel.WfProcessIterator;
import org.enhydra.shark.api.client.wfmodel.WfProcessMgr;
import org.enhydra.shark.api.client.wfservice.ExecutionAdministration;
import org.enhydra.shark.api.client.wfservice.WfProcessMgrIterator;
import org.enhydra.shark.api.common.ProcessIteratorExpressionBuilder;

public class SearchProcessAction extends Action {

	public static Logger		log						= Logger.getLogger(SearchProcessAction.class);

	public static int			iCnt					= 0;

	// jesli to jest szukanie zewnetrzne to dane beda podawane w
	// hmUserSearchVariables
	public boolean				m_bExternalSearch		= false;
	/**
	 * Read from the session only while it is still null, so a map already held by this action
	 * instance is kept rather than reread.
	 */
	public HashMap<String, UserViewVariable>	hmUserSearchVariables	= null;

	public ActionForward execute(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response) throws Exception {

		// Set to true here, which selects the SQL path through SearchProcessVariable below; false
		// selects the Shark interface path that builds its own query expression.
		boolean bDirectDBQuerry = true;

		ProcSearchBeanForm procSearchBeanForm	= null;

		// Total number of matching rows, filled only on the SQL path; on the Shark path it stays 0
		// when it reaches the view.
		int iMaxPageSize = 0;
		int	iOffset		= 0;
		int	iPageNr		= 0;
		// Sort index and direction come from displaytag parameters; both stay 0 and the column
		// name stays empty when no sort parameter arrives.
		int	iSortColumnNr	= 0;
		int	iSortOrderType	= 0;
		String sSortColumnName	= "";
		boolean bExport = false;

		log.debug("******************************SearchProcessAction********************");
		// Extract attributes we will need
		 HttpSession session = request.getSession(false);
		 ArrayList arList = null;
		 
		 // getSession(false) does not create a session, so a visitor without one, or without a
		 // username in it, is sent to the welcome forward before anything else runs.
		 if (session == null || session.getAttribute("username") == null) { return mapping.findForward("welcome"); }

		String username = (String)session.getAttribute("username");

		new DBManagement();

		// The user's own page size drives both the offset calculation and the number of rows
		// fetched per page.
		int iPageSize = UsersManagement.getUserDefinedPageSize(username);

		procSearchBeanForm = (ProcSearchBeanForm)form;

		String source = request.getParameter("source");
		// The external-search flag lives in the session, but a request with source=search turns it
		// off for this request, so an explicit search from the form wins over a stored external
		// search.
		Boolean bExternal = (Boolean)session.getAttribute("m_bExternalSearch");
		if (bExternal != null)
			m_bExternalSearch = bExternal.booleanValue();
		if (source!= null && source.compareToIgnoreCase("search") == 0)
			m_bExternalSearch = false;


		if (m_bExternalSearch == false) {
			// Brak parametru warunkow wyszukiwania
			// Albo jest source=search albo obiekt procSearchBeanForm z
			// atrybutow sesji
			// i przy tym zewnetrzne szukanie nie zaklocaj
			if (source != null && source.compareToIgnoreCase("search") == 0) {
				procSearchBeanForm = (ProcSearchBeanForm)form;

			} else {
							// Reuses criteria saved in the session at the end of an earlier
							// search, so paging and sorting links that carry no form data repeat
							// that same search; the bound form is used only when nothing is
							// stored.
							procSearchBeanForm = (ProcSearchBeanForm)session.getAttribute("searchBeanVar");
							if (procSearchBeanForm == null) {
								procSearchBeanForm = (ProcSearchBeanForm)form;
							}
			}
		} else {
			if (hmUserSearchVariables == null)
				hmUserSearchVariables = (HashMap)session.getAttribute("hmUserSearchVariables");

		}

		if (m_bExternalSearch == true) {
			// oddzielna obsluga, szukanie nie-wlasne
			procSearchBeanForm	= new ProcSearchBeanForm();

			UserViewVariable		userViewVariable;
			String					sDateStart;
			String					show_procStart;
			String					sDateFinish;
			String					show_procFinish;
			String					procId;
			String					sProcName;
			String					show_procName;
			String					sProcStatus;
			String					show_procStatus;
			String					sProcInitiator;
			String					show_procInitiator;
			String					sProcDescr;
			String					show_procDescr;

			// Each entry carries a criterion value and a show value; the show values are later
			// compared with "on" to decide which columns exist for sorting.
			userViewVariable		= (UserViewVariable)hmUserSearchVariables.get("procTypeId");
			procId = userViewVariable.getSVariableValue();
			procSearchBeanForm.setProcType(procId);
			procSearchBeanForm.setShow_procType(userViewVariable.getSVariableShow());


			userViewVariable		= (UserViewVariable)hmUserSearchVariables.get("procStart_c1");
			sDateStart = userViewVariable.getSVariableValue();
			show_procStart = userViewVariable.getSVariableShow();
			procSearchBeanForm.setProcStart(sDateStart);
			procSearchBeanForm.setShow_procStart(show_procStart);

			userViewVariable		= (UserViewVariable)hmUserSearchVariables.get("procFinish_c2");
			sDateFinish = userViewVariable.getSVariableValue();
			show_procFinish = userViewVariable.getSVariableShow();
			procSearchBeanForm.setProcFinish(sDateFinish);
			procSearchBeanForm.setShow_procFinish(show_procFinish);


			// The second date pair supplies only values; no show flags are set for these two
			// criteria.
			userViewVariable		= (UserViewVariable)hmUserSearchVariables.get("procStart_c3");
			String sDateStart2 = userViewVariable.getSVariableValue();
			procSearchBeanForm.setProcStart2(sDateStart2);
			userViewVariable		= (UserViewVariable)hmUserSearchVariables.get("procFinish_c4");
			String sDateFinish2 = userViewVariable.getSVariableValue();
			procSearchBeanForm.setProcFinish2(sDateFinish2);

			userViewVariable		= (UserViewVariable)hmUserSearchVariables.get("procNameId");
			sProcName = userViewVariable.getSVariableValue();
			show_procName = userViewVariable.getSVariableShow();
			procSearchBeanForm.setProcName(sProcName);
			procSearchBeanForm.setShow_procName(show_procName);

			userViewVariable		= (UserViewVariable)hmUserSearchVariables.get("procStateSelect");
			sProcStatus = userViewVariable.getSVariableValue();
			show_procStatus = userViewVariable.getSVariableShow();
			procSearchBeanForm.setProcStatus(sProcStatus);
			procSearchBeanForm.setShow_procStatus(show_procStatus);

			userViewVariable		= (UserViewVariable)hmUserSearchVariables.get("procDescrId");
			sProcDescr = userViewVariable.getSVariableValue();
			show_procDescr = userViewVariable.getSVariableShow();
			procSearchBeanForm.setProcDescr(sProcDescr);
			procSearchBeanForm.setShow_procDescr(show_procDescr);

			userViewVariable		= (UserViewVariable)hmUserSearchVariables.get("procInitiatorId");
			sProcInitiator = userViewVariable.getSVariableValue();
			show_procInitiator = userViewVariable.getSVariableShow();
			procSearchBeanForm.setProcInitiator(sProcInitiator);
			procSearchBeanForm.setShow_procInitiator(show_procInitiator);

			// Stored back so that later paging or sorting requests without source=search stay in
			// external mode and use the same criteria.
			session.setAttribute("m_bExternalSearch", new Boolean(m_bExternalSearch));
			session.setAttribute("hmUserSearchVariables", hmUserSearchVariables);
		}

		log.debug("Dane z formularza\n");
		log.debug(procSearchBeanForm.getProcName());
		log.debug(procSearchBeanForm.getProcDescr());
		log.debug(procSearchBeanForm.getProcInitiator());
		log.debug(procSearchBeanForm.getProcStatus());
		log.debug(procSearchBeanForm.getProcStart());
		log.debug(procSearchBeanForm.getProcFinish());
		log.debug(procSearchBeanForm.getProcStart2());
		log.debug(procSearchBeanForm.getProcFinish2());
		
		// Paging stuff
		{
			try {
				String		pageNr;
				// ParamEncoder yields the request parameter name that displaytag uses for table id
				// "task" and its page parameter "p".
				pageNr = new ParamEncoder("task").encodeParameterName("p");
				log.debug("pageNr:" + pageNr);
				String sVal = request.getParameter(pageNr);
				log.debug("sVal:" + sVal);

				// Pages are 1-based: page 3 with page size 20 gives offset (3-1)*20 = 40. A
				// missing or non-numeric value makes parseInt throw, which is caught and leaves
				// page 0 and offset 0.
				iPageNr		= Integer.parseInt(sVal);
				iOffset = (iPageNr-1)*iPageSize;
				// Page 0 would give (0-1)*20 = -20, so negative offsets are clamped to the first
				// row.
				if (iOffset < 0)
					iOffset = 0;
			} catch (Exception err) {
				// bledny request
				log.debug("Blad, Brak paging");
			}

		}

		{
			try {
				String		exportType;
				exportType = new ParamEncoder("task").encodeParameterName("e");
				log.debug("exportType:" + exportType);
				String sVal = request.getParameter(exportType);
				log.debug("sVal:" + sVal);
				// Only the presence of the export parameter matters; any value switches to export,
				// which later fetches every matching row as one page.
				if (sVal != null)
					bExport = true;
			} catch (Exception err) {
				// bledny request
				log.debug("Blad, brak exportu");
			}
		}

		// Asc/Desc
		{
			try {
				String		sOrder;
				sOrder = new ParamEncoder("task").encodeParameterName("o");
				String		sSortColumnNr;
				sSortColumnNr = new ParamEncoder("task").encodeParameterName("s");
				log.debug("sOrder:" + sOrder);
				String sOrderVal = request.getParameter(sOrder);
				String sSortColumnNrVal = request.getParameter(sSortColumnNr);
				log.debug("sOrderVal:" + sOrderVal);

				// Column names in display order, with the row number column "Lp" at index 0; a
				// column is appended only when its show flag is "on", so the indexes match the
				// columns the view shows.
				Vector<String>	vProcessDefVar = new Vector<String>();
				vProcessDefVar.add("Lp");

				// With type and name shown, indexes 0, 1 and 2 map to Lp, procDefId and procname;
				// index 3 would make Vector.get throw, which is caught and leaves the sort column
				// name empty.
				if (sOrderVal != null) {
					iSortOrderType = Integer.parseInt(sOrderVal);
					// The order value is parsed first, so if the column number is missing or not
					// numeric, the direction keeps its parsed value while the column name stays
					// empty.
					iSortColumnNr = Integer.parseInt(sSortColumnNrVal);

					if (procSearchBeanForm.getShow_procType() != null) {
						if (procSearchBeanForm.getShow_procType().compareToIgnoreCase("on") == 0) {
							vProcessDefVar.add("procDefId");
						}
					}
					if (procSearchBeanForm.getShow_procName() != null) {
						if (procSearchBeanForm.getShow_procName().compareToIgnoreCase("on") == 0) {
							vProcessDefVar.add("procname");
						}
					}
					if (procSearchBeanForm.getShow_procDescr() != null) {
						if (procSearchBeanForm.getShow_procDescr().compareToIgnoreCase("on") == 0) {
							vProcessDefVar.add("description");
						}
					}
					if (procSearchBeanForm.getShow_procInitiator() != null) {
						if (procSearchBeanForm.getShow_procInitiator().compareToIgnoreCase("on") == 0) {
							vProcessDefVar.add("resourcerequesterid");
						}
					}

					if (procSearchBeanForm.getShow_procStatus() != null) {
						if (procSearchBeanForm.getShow_procStatus().compareToIgnoreCase("on") == 0) {
							vProcessDefVar.add("statename");
						}
					}
					if (procSearchBeanForm.getShow_realizationPercent() != null) {
						if (procSearchBeanForm.getShow_realizationPercent().compareToIgnoreCase("on") == 0) {
							vProcessDefVar.add("realizationPercent");
						}
					}

					if (procSearchBeanForm.getShow_procStart() != null) {
						if (procSearchBeanForm.getShow_procStart().compareToIgnoreCase("on") == 0) {
							vProcessDefVar.add("created");
						}
					}
					if (procSearchBeanForm.getShow_procFinish() != null) {
						if (procSearchBeanForm.getShow_procFinish().compareToIgnoreCase("on") == 0) {
							vProcessDefVar.add("laststatetime");
						}
					}

					// iSortColumnNr to element w vProcessDefVar
					sSortColumnName = vProcessDefVar.get(iSortColumnNr);
				}
			} catch (Exception err) {
				// bledny request
				log.debug("Blad, brak sort");
			}
		}





		log.debug("iPageNr:" + iPageNr + ", iOffset" + iOffset);



		// bDirectDBQuerry == true - pytanie SQL
		// false - interfejsy SHARKa
		if (bDirectDBQuerry) {
			// Counts all matching rows first; the count becomes the full list size for the view
			// and, when exporting, the page size.
			iMaxPageSize = SearchProcessVariable.getSizeSearchProcessesByQuerry(procSearchBeanForm.getProcType(),
					procSearchBeanForm.getProcName(), procSearchBeanForm.getProcDescr(), procSearchBeanForm
							.getProcInitiator(), procSearchBeanForm.getProcStatus(), procSearchBeanForm
							.getProcStart(), procSearchBeanForm.getProcFinish(), procSearchBeanForm
							.getProcStart2(), procSearchBeanForm.getProcFinish2());

			if (bExport) {
				// export returns all rows on one page
				iOffset = 0;
				iPageSize = iMaxPageSize;
			}

			// Fetches one page of iPageSize rows starting at iOffset, ordered by sSortColumnName
			// in the direction given by iSortOrderType.
			arList	= SearchProcessVariable.SearchProcessesByQuerry(request, procSearchBeanForm.getProcType(),
					procSearchBeanForm.getProcName(), procSearchBeanForm.getProcDescr(), procSearchBeanForm
							.getProcInitiator(), procSearchBeanForm.getProcStatus(), procSearchBeanForm
							.getProcStart(), procSearchBeanForm.getProcFinish(), procSearchBeanForm
							.getProcStart2(), procSearchBeanForm.getProcFinish2(), iPageSize,
					iOffset, iSortOrderType, sSortColumnName);
		} else {


			// get the administration iface
			String	adminUsername	= session.getServletContext().getInitParameter("Shark_admin_username");
			// The admin credentials come from servlet context init parameters and are used to
			// connect the execution administration interface.
			String	adminPassword	= session.getServletContext().getInitParameter("Shark_admin_password");
			ExecutionAdministration ea	= Shark.getInstance().getAdminInterface().getExecutionAdministration();
			ea.connect(adminUsername, adminPassword, "KlientTestowy", null);
			// get the process manager iterator
			WfProcessMgrIterator im = ea.get_iterator_processmgr();
			// get all the process managers
			WfProcessMgr mgr[] = im.get_next_n_sequence(0);
			// One slot per process manager; only the slots visited by the loop below are filled.
			SearchProcessVariable[][] searchProcessesArray = new SearchProcessVariable[mgr.length][];
			// for each process manager get all the process and convert them into array of
			// arrays of SearchProcessVariable
			ProcessIteratorExpressionBuilder peb = Shark.getInstance()
					.getExpressionBuilderManager().getProcessIteratorExpressionBuilder();

			arList = new ArrayList();

			// bCanAnd records that a condition already exists, so each later criterion is joined
			// with and(); bEmpty stays true only if every criterion string is empty. The getters
			// are compared with "" directly, so each criterion must be a non-null string here.
			boolean bCanAnd = false;
			boolean bEmpty = true;

			if (procSearchBeanForm.getProcName().compareTo("") != 0) {
				String sProcName = procSearchBeanForm.getProcName();
				log.debug("nie null1");
				bCanAnd = true;
				bEmpty = false;

				// A '*' marks a wildcard: it is changed to SQL '%' and added as a raw SQL
				// expression, so "inv*" becomes Name LIKE 'inv%'. Without '*', an exact name match
				// is used, and description and initiator follow the same pattern.
				if (sProcName.indexOf("*") != -1) {
					sProcName = sProcName.replace('*', '%');

					String sQ = "/*sql Name LIKE '" + sProcName + "' sql*/";
					peb.addExpression(sQ);

				} else {
					peb = peb.addNameEquals(procSearchBeanForm.getProcName());
				}
			}
			if (procSearchBeanForm.getProcDescr().compareTo("") != 0) {
				String sProcDescr = procSearchBeanForm.getProcDescr();
				log.debug("nie null2");
				bEmpty = false;
				if (bCanAnd)
					peb = peb.and();
				bCanAnd = true;


				if (sProcDescr.indexOf("*") != -1) {
					sProcDescr = sProcDescr.replace('*', '%');
					String sQ = "/*sql Description LIKE '" + sProcDescr + "' sql*/";
					peb.addExpression(sQ);

				} else {
					peb = peb
							.addDescriptionEquals(procSearchBeanForm.getProcDescr());
				}
			}
			if (procSearchBeanForm.getProcInitiator().compareTo("") != 0) {
				String sProcUser = procSearchBeanForm.getProcInitiator();
				bEmpty = false;
				log.debug("nie null3");
				if (bCanAnd)
					peb = peb.and();
				bCanAnd = true;


				if (sProcUser.indexOf("*") != -1) {
					sProcUser = sProcUser.replace('*', '%');

					String sQ = "/*sql ResourceRequesterId LIKE '" + sProcUser + "' sql*/";
					peb.addExpression(sQ);

				} else {
					peb = peb.addRequesterIdEquals(procSearchBeanForm
							.getProcInitiator());
				}
			}
			if (procSearchBeanForm.getProcStatus().compareTo("") != 0) {
				String sProcStatus = procSearchBeanForm.getProcStatus();
				log.debug("nie null4");
				bEmpty = false;
				if (bCanAnd)
					peb = peb.and();
				bCanAnd = true;

				// For the status, a wildcard turns into a starts-with test on the state instead of
				// an SQL LIKE.
				if (sProcStatus.indexOf("*") != -1) {
					sProcStatus = sProcStatus.replaceAll("*", "");
					peb.addStateStartsWith(sProcStatus);
				} else {
					peb = peb.addStateEquals(procSearchBeanForm.getProcStatus());
				}

			}
			// The four date fields give two ranges: start and finish bound the process start time,
			// while start2 and finish2 bound the time of the last state change.
			if (procSearchBeanForm.getProcStart().compareTo("") != 0) {
				String sProcStart = procSearchBeanForm.getProcStart();
				log.debug("Start nie null");
				bEmpty = false;
				if (bCanAnd)
					peb = peb.and();

				bCanAnd = true;
				log.debug("sProcStart:" + sProcStart);

				// Date.parse returns milliseconds since the epoch for the string formats
				// java.util.Date accepts and throws IllegalArgumentException for anything else.
				long time = Date.parse(sProcStart);
				peb = peb.addStartTimeAfter(time);
			}
			if (procSearchBeanForm.getProcStart2().compareTo("") != 0) {
				String sProcStart = procSearchBeanForm.getProcStart2();
				log.debug("Start2 nie null");
				bEmpty = false;
				if (bCanAnd)
					peb = peb.and();

				bCanAnd = true;
				log.debug("sProcStart:" + sProcStart);

				long time = Date.parse(sProcStart);
				peb = peb.addLastStateTimeAfter(time);
			}

			if (procSearchBeanForm.getProcFinish().compareTo("") != 0) {
				String sProcEnd = procSearchBeanForm.getProcFinish();
				log.debug("End nie null");
				bEmpty = false;
				if (bCanAnd)
					peb = peb.and();

				bCanAnd = true;
				log.debug("End:" + sProcEnd);

				long time = Date.parse(sProcEnd);
				peb = peb.addStartTimeBefore(time);
			}

			if (procSearchBeanForm.getProcFinish2().compareTo("") != 0) {
				String sProcEnd = procSearchBeanForm.getProcFinish2();
				log.debug("End2 nie null");
				bEmpty = false;
				if (bCanAnd)
					peb = peb.and();

				bCanAnd = true;
				log.debug("End2:" + sProcEnd);

				long time = Date.parse(sProcEnd);
				peb = peb.addLastStateTimeBefore(time);
			}

			int mStr = 0;
			// With no criteria, the processes of every manager are listed; with any criterion,
			// only the first manager is queried with the built expression.
			if (bEmpty)
				mStr = mgr.length;
			else
				mStr = 1;

			for (int m = 0; m < mStr; m++) {

				// get all the filtered processes
				WfProcessIterator wpi = mgr[m].get_iterator_process();
				if (!bEmpty) {
					// The expression is set only when at least one criterion was added; otherwise
					// the iterator is used unfiltered.
					wpi.set_query_expression(peb.toExpression());
					log.debug(peb.toSQL());
					log.debug(peb.toScript());
				} else
					log.debug("empty");


				WfProcess[] processes = wpi.get_next_n_sequence(0);
				// for each process store them in SearchProcessVariable object
				searchProcessesArray[m] = SearchProcessVariable.convert(processes);


				// Rows from each manager are flattened into the single list the view reads.
				for (int p = 0; p < searchProcessesArray[m].length; p++) {
					arList.add(searchProcessesArray[m][p]);
				}

			}



		}

		// A CheckRight result of 0 counts as holding the delete right; for any other result the
		// canDelete attribute is left unset.
		if (Authorization.CheckRight("System.Workflow.Processes.delete", username, false) == 0) {
			request.setAttribute("canDelete", "TRUE");
		}

		log.debug("iMaxPageSize:" + iMaxPageSize);


		// Saved so that later requests without source=search rerun these same criteria.
		session.setAttribute("searchBeanVar", procSearchBeanForm);

		// The sizes reach the view as strings rather than numbers.
		request.setAttribute("iMaxPageSize", new Integer(iMaxPageSize).toString());
		request.setAttribute("iPageSize", new Integer(iPageSize).toString());
		request.setAttribute("searchProcesses", arList);

		request.setAttribute("procSearchBeanForm", procSearchBeanForm);
		return	mapping.findForward("viewsearchedProcesses");
	}
}
