/*
 * Answers an AJAX POST with an XML item named "response" that holds either a workflow process
 * variable's current value or an error marker. A GET only returns a fixed HTML page. doPost first
 * asks LP_Tools whether the process is already being processed or accepted. Only if it is not does
 * it call checkVariableValue, which opens its own Shark transaction as the configured
 * administrator and reads the process context map. That method always tries to unlock and release
 * the transaction before returning. The client receives the variable's text, "null", "error" or
 * "error_processed".
 */
package com.valdador.plugin.servlet.eo;

import com.talrarex.util.SharkFunctions;
import com.valdador.plugin.eo.LP_Tools;
import com.valdador.pwfl.administration.configuration.SystemProperties;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.ajaxtags.xml.AjaxXmlBuilder;
import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.enhydra.shark.Shark;
import org.enhydra.shark.api.SharkTransaction;
import org.enhydra.shark.api.client.wfmodel.WfProcess;
import org.enhydra.shark.api.client.wfservice.ExecutionAdministration;

/** 
 * Servlet implementation class CheckProcessAvaliability
 */
public class CheckProcessAvaliability extends HttpServlet {
	private static final long serialVersionUID = 1L;
	public static Logger log = Logger.getLogger(CheckProcessAvaliability.class);

	/**
	 * @see Servlet#init()
	 */
	public void init() throws ServletException {
	}

	/**
	 * @see Servlet#destroy()
	 */
	public void destroy() {
		super.destroy();
	}

	/**
	 * @see Servlet#doGet(HttpServletRequest request, HttpServletResponse
	 *      response)
	 */
	public void doGet(HttpServletRequest request,
			HttpServletResponse response) throws ServletException, IOException {

		// Ignores all parameters and prints only the runtime class name, so a GET never reaches
		// the workflow engine.
		response.setContentType("text/html");
		PrintWriter out = response.getWriter();
		out.println("<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 4.01 Transitional//EN\">");
		out.println("<HTML>");
		out.println("  <HEAD><TITLE>A Servlet</TITLE></HEAD>");
		out.println("  <BODY>");
		out.print("    This is ");
		out.print(this.getClass());
		out.println(", using the GET method");
		out.println("  </BODY>");
		out.println("</HTML>");
		out.flush();
		out.close();

	}

	/**
	 * Because this method is synchronized, one servlet instance runs one availability check at a
	 * time, and concurrent POSTs wait here instead of opening Shark transactions in parallel.
	 */
	@Override
	public synchronized void doPost(HttpServletRequest request,
			HttpServletResponse response) throws ServletException, IOException {
		String sProcessId = request.getParameter("process");
		String sVariable = request.getParameter("varid");
		String sResult = "error";		
		
		// A missing or empty process parameter skips every lookup and leaves the result as
		// "error". A value made only of spaces is not empty, so it is passed on.
		if(sProcessId!=null && sProcessId.compareToIgnoreCase("")!=0)
		{
			log.debug("Sprawdzam czy proces nie jest przetwarzany przez inne podprocesy " +
					"sProcessId "+sProcessId);
			// This check takes priority: when it returns true, the variable is never read and the
			// client gets "error_processed".
			if(LP_Tools.isPorcessedOrAccepted(sProcessId))
			{
				log.warn("Proces przetwarzany przez podproces badz inne zadanie automatyczne");
				sResult = "error_processed";
			}
			else
			{
				log.debug("Pobieranie wartosci zmiennej "+sVariable+" z procesu sProcessId "+sProcessId);
				sResult = checkVariableValue(sProcessId, sVariable);
				// A blank result, for example a variable whose value is "", is sent as the literal
				// text "null" so the client can tell it apart from "error".
				if(StringUtils.isBlank(sResult))
					sResult = "null";				
			}
		}
		else
			log.debug("Nie podano procesu.");
		
		log.info("Wynik weryfikacj dla sProcessId "+sProcessId+": "+sResult);
		AjaxXmlBuilder ajaxXmlBuilder = new AjaxXmlBuilder();
		ajaxXmlBuilder.addItem("response", sResult);
		
		response.setContentType("text/xml");
		response.setCharacterEncoding("UTF-8");
		PrintWriter printWriter = null;
		
		// pobieranie obiektu ktory jest zapisywany do strony do elementu
		// ktory wywolal dane rzadanie
		printWriter = response.getWriter();
		String sAjaxResponse = ajaxXmlBuilder.toString();

		// wynik zapytania do wlasciwej strony
		printWriter.print(sAjaxResponse);
	}

	/**
	 * @see Servlet#getServletInfo()
	 */
	public String getServletInfo() {
		return "This is my default servlet created by Eclipse";
	}
	
	/**
	 * Returns the named variable's value as text, or "error" when the variable is absent or any
	 * step throws. The Shark transaction is created and disposed entirely inside this method.
	 */
	private String checkVariableValue(String sProcessId, String sVariableId)
	{

		String sResults = "error";
		try
		{			
			String username = null;
			String password = null;
			SharkTransaction sharkTransaction = null;
			ExecutionAdministration ea = null;

			try 
			{
				// logowanie do sharka
				username = SystemProperties
						.getString("DEFAULT_ADMINISTRATOR_USERNAME")
						.replaceAll("[\"]", "");
				password = SystemProperties
						.getString("DEFAULT_ADMINISTRATOR_PASSWORD")
						.replaceAll("[\"]", "");
				sharkTransaction = Shark.getInstance().createTransaction();
				ea = Shark.getInstance().getAdminInterface()
						.getExecutionAdministration();
		        // The connect call must come before GetWfProcess and GetProcessContext, which both
		        // use this transaction and this admin session.
		        ea.connect(sharkTransaction, username, password, "KlientTestowy", null);
		       
				// wyszukiwanie procesu w sharku
				WfProcess wfProcess = SharkFunctions.GetWfProcess(sharkTransaction,ea, sProcessId);
				// pobranie aktualnych wartosci paczki w procesie
				Map<String, Object> mProcessMap = SharkFunctions.GetProcessContext(sharkTransaction, wfProcess);

				// sprawdzanie czy paczka zawiera zmienna, jesli nie ma to zwrocic blad
				if (!mProcessMap.containsKey(sVariableId)) {
					log.error("Nie mo\u017cna wykona\u0107 akcji, stara mapa " + sProcessId);
					sResults = "error";
				} else {
					// pobranie wartosci zmiennej z paczki
					sResults = mProcessMap.get(sVariableId).toString();
				
				}
			} catch (Throwable ex) {
				// Because Throwable is caught, any failure, including a null variable value whose
				// toString throws, leaves sResults as "error". Caches are then emptied and the
				// transaction rolled back, each step guarded so that one failure does not skip the
				// next.
				log.error(ex.getMessage(), ex);
				try {
					Shark.getInstance().emptyCaches(sharkTransaction);
				} catch (Exception e) {
					log.error(e.getMessage(), e);
				}
				try {
					sharkTransaction.rollback();
				} catch (Exception e) {
					log.error(e.getMessage(), e);
				}
			} finally {
				try {
					// Runs on success and on failure: processes locked by the transaction are
					// unlocked before it is released, and a failure in either step is only logged.
					Shark.getInstance().unlockProcesses(sharkTransaction);
				} catch (Exception e) {
					log.error(e.getMessage(), e);
				}
				try {
					sharkTransaction.release();
				} catch (Exception e) {
					log.error(e.getMessage(), e);
				}
			}
		} catch (Exception e) {
			// Anything that escapes the inner handling also gives "error", so doPost always
			// receives a non-null string.
			sResults = "error";
			log.error("Wyst\u0105pi\u0142 b\u0142\u0105d podczas sprawdzania zmiennej wygenerowano_przedplate dla faktury "+e.getMessage());
		}
				
		return sResults;
	}
}
