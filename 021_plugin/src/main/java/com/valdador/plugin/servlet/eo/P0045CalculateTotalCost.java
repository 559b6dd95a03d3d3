/*
 * Adds six cost amounts sent as request parameters param to param5 and returns the sum as an XML
 * item whose name is taken from the "dest" parameter. Amounts may use a comma as the decimal
 * separator, and the sum is returned with a comma.
 */
package com.valdador.plugin.servlet.eo;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.ajaxtags.xml.AjaxXmlBuilder;
import org.apache.log4j.Logger;

/**
 * Servlet implementation class P0045CalculateTotalCost
 */
public class P0045CalculateTotalCost extends HttpServlet 
{
	public static Logger log = Logger.getLogger(P0045CalculateTotalCost.class);
    
	public void init() throws ServletException
	{
	}	
	
	/**
	 * @see Servlet#destroy()
	 */
	public void destroy() 
	{
		super.destroy();
	}

	
	public void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException
	{		
		PrintWriter printWriter = null;
		
		AjaxXmlBuilder ajaxXmlBuilder = new AjaxXmlBuilder();
		// A comma in each amount becomes a dot before parsing. A missing parameter throws here,
		// outside the try, so no XML is written.
		String eo_cost = request.getParameter("param").replace(",",".");
		String localization_cost = request.getParameter("param1").replace(",",".");
		String scrap_cost = request.getParameter("param2").replace(",",".");
		String rework_cost = request.getParameter("param3").replace(",",".");
		String obsolete_sum = request.getParameter("param4").replace(",",".");
		String additional_costs = request.getParameter("param5").replace(",",".");
		String destination = request.getParameter("dest");
		
		String destinationValue = "";
		
		try
		{
			// Each amount is rounded to whole hundredths in a long, so the sum avoids
			// floating-point drift. Example: "10,25" becomes 1025.
			Long val_eo_cost = Math.round((Double.valueOf(eo_cost))*100);
			Long val_localization_cost = Math.round((Double.valueOf(localization_cost))*100);
			Long val_scrap_cost = Math.round((Double.valueOf(scrap_cost))*100);
			Long val_rework_cost = Math.round((Double.valueOf(rework_cost))*100);
			Long val_obsolete_sum = Math.round((Double.valueOf(obsolete_sum))*100);
			Long val_additional_costs = Math.round((Double.valueOf(additional_costs))*100);
			Long val_sum = val_eo_cost + val_localization_cost + val_scrap_cost + val_rework_cost + val_obsolete_sum + val_additional_costs;
			// Example: 1025 + 550 + four zeros = 1575, sent as "15,75".
			destinationValue  = String.valueOf((new Double(val_sum)/100)).replace(".", ",");
		}
		catch(NumberFormatException e)
		{
			// Any unparsable amount makes the whole result an empty string, not a partial sum.
			destinationValue = "";
		}
		finally
		{
			// Runs even after a parse failure, so the item named by dest is always present,
			// possibly empty.
			ajaxXmlBuilder.addItem(destination, destinationValue);						
		}		
									
		response.setContentType("text/xml");
		response.setCharacterEncoding("UTF-8");
		// pobieranie obiektu ktory jest zapisywany do strony do elementu
		// ktory wywolal dane rzadanie
		printWriter = response.getWriter();
		String sAjaxResponse = ajaxXmlBuilder.toString();

		// wynik zapytania do wlasciwej strony
		printWriter.print(sAjaxResponse);
	}

	/**
	 * POST requests take the same path as GET.
	 */
	public void doPost(HttpServletRequest request, HttpServletResponse response) 
	throws ServletException, IOException 
	{
		doGet(request,response);
	}
}
