/*
 * Estimates the labour cost of one process and returns it as an XML item named "total_cost", in
 * comma-decimal text or "ERROR". doGet collects the process's activity definition ids in state
 * 1000007 and its distinct item lines, then counts all items, items that are not new, and not-new
 * items that need sourcing. Each cost record whose col_id matches an activity adds hours × cost ×
 * one of those counts, chosen by the task id. doPost simply delegates to doGet.
 */
package com.valdador.plugin.servlet.eo;

import com.valdador.pwfl.search.sql.SQLBuilder;
import com.valdador.pwfl.search.sql.SQLFinder;
import com.valdador.pwfl.search.sql.SimpleSQLFilter;
import com.valdador.pwfl.util.FinderFactory;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.ajaxtags.xml.AjaxXmlBuilder;
import org.apache.log4j.Logger;
import org.hibernate.type.StandardBasicTypes;

/**
 * Servlet implementation class P0045CalculateProcessEoCost
 */
public class P0045CalculateProcessEoCost extends HttpServlet 
{
	public static Logger log = Logger.getLogger(P0045CalculateProcessEoCost.class);
    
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
		String total_cost = "";
		// Accumulates hours × cost in fixed point, with each factor scaled by 10^4, so the sum is
		// scaled by 10^8.
		Long sum = new Long(0);
		
		AjaxXmlBuilder ajaxXmlBuilder = new AjaxXmlBuilder();
		String processId = request.getParameter("param");
		
		try
		{
			SQLFinder finder = FinderFactory.getSQLFinder();
			SQLBuilder builder = new SQLBuilder();		
			// String.valueOf turns a missing parameter into the text "null", which is then used as
			// the filter value.
			String processIdValue = String.valueOf(processId);
							
			String sQuery = "SELECT activityDefinitionId FROM activities"; 
			builder.setQuery(sQuery);
			builder.addScalar("activityDefinitionId", StandardBasicTypes.STRING);
			builder.addFilter(new SimpleSQLFilter("state", "1000007"));
			builder.addFilter(new SimpleSQLFilter("processId", processIdValue));
			log.debug("sQuery: "+sQuery);			
			
			SQLBuilder builder2 = new SQLBuilder();
			String sQuery2 = "SELECT DISTINCT subprocess_line_id, new_item, sourcing_needed FROM pm_idx_proces_eo";
			builder2.setQuery(sQuery2);
			builder2.addScalar("subprocess_line_id", StandardBasicTypes.STRING);
			builder2.addScalar("new_item", StandardBasicTypes.STRING);
			builder2.addScalar("sourcing_needed", StandardBasicTypes.STRING);
			builder2.addFilter(new SimpleSQLFilter("processId", processIdValue));
			log.debug("sQuery: "+sQuery2);
									
			// Both queries run only here, after both builders are configured.
			List<Map<String,Object>> listOfTasks = finder.find(builder);
			List<Map<String,Object>> listOfItems = finder.find(builder2);
			
			int items_total = listOfItems.size();
			int items_not_new = 0;
			int items_on_sourcing = 0;
			for(Map<String, Object> itemData : listOfItems)
			{
				String new_item = (String) itemData.get("new_item");
				String sourcing_needed = (String) itemData.get("sourcing_needed");
				
				// The "No" match is case-sensitive, while the sourcing flag is compared ignoring
				// case. Sourcing is counted only among items that are not new. A null value in
				// either column throws, and the response becomes "ERROR".
				if(new_item.compareTo("No")==0)
				{
					items_not_new++;
					if(sourcing_needed.compareToIgnoreCase("Yes")==0)
						items_on_sourcing++;
				}
			}		
					
			//pobieranie parametrow kosztow
			String tableName = "pm_cust_costs";
			String column1Name = "col_id";
			String column2Name = "col_hours";			
			String column3Name = "col_cost";			
			
			SQLBuilder builderCost = new SQLBuilder();							
			String sQueryCost = "SELECT "+column1Name+", "+column2Name+", "+column3Name+" FROM "+tableName; 
			builderCost.setQuery(sQueryCost);
			builderCost.addScalar("col_id", StandardBasicTypes.STRING);
			builderCost.addScalar("col_hours", StandardBasicTypes.DOUBLE);
			builderCost.addScalar("col_cost", StandardBasicTypes.DOUBLE);
			log.debug("sQuery: "+sQueryCost);
			
			List<Map<String,Object>> costRecords = finder.find(builderCost);
			
			// The loops are nested, so a cost record is added once per matching activity row, and
			// a task id listed twice is charged twice.
			if(costRecords != null && listOfTasks != null)
			{
				for(Map<String, Object> oneCostRecord : costRecords)
				{
					String task_id = (String) oneCostRecord.get("col_id");
					for(Map<String, Object> oneTask : listOfTasks)
					{
						String finished_task_id = (String) oneTask.get("activityDefinitionId");
						if(task_id.compareTo(finished_task_id)==0)
						{
							//znalazlo etap / podproces ktory ma przypisane koszty i zostal wykonany -> liczymy
							Double hours = (Double) oneCostRecord.get("col_hours");
							Double costs = (Double) oneCostRecord.get("col_cost");
							
							// Example: 1.5 h becomes 15000 and 40.0 becomes 400000. The long
							// product wraps if scaled hours × cost × count exceeds Long.MAX_VALUE.
							Long lHours = Math.round((hours.doubleValue())*10000);
							Long lCosts = Math.round((costs.doubleValue())*10000);

							//generowanie logu								
							log.debug("Koszt za etap ".concat(task_id).concat(":"));
																		
							// Request and request-change tasks are charged for every item line.
							// Sourcing subprocesses are charged for items needing sourcing, and
							// every other task for items that are not new.
							if(task_id.compareTo("eo_request")==0 || task_id.compareTo("eo_request_change")==0)
							{								
								String sLog = String.valueOf(lHours).concat("(h) x ").concat(String.valueOf(lCosts)).concat("(c) x ").concat(String.valueOf(items_total));								
								log.debug(sLog);									
								sum = sum + (lHours*lCosts * items_total);					    		    	
							}
							else if(task_id.compareTo("sourcing_subprocesses")==0)
							{								
								String sLog = String.valueOf(lHours).concat("(h) x ").concat(String.valueOf(lCosts)).concat("(c) x ").concat(String.valueOf(items_on_sourcing));
								log.debug(sLog);									
								sum = sum + (lHours*lCosts * items_on_sourcing);
							}
							else
							{								
								String sLog = String.valueOf(lHours).concat("(h) x ").concat(String.valueOf(lCosts)).concat("(c) x ").concat(String.valueOf(items_not_new));
								log.debug(sLog);
								sum = sum + (lHours*lCosts * items_not_new);
							}
						}					
					}
				}
				
			}								
			
			// Dividing by 10^6 leaves a value in hundredths, which is rounded and divided by 100.
			// Example: 15000 × 400000 × 3 = 1.8e10, then 18000, then 180.0.
			Double dTemp = new Double(sum);						
			dTemp = dTemp / 1000000;			
			dTemp = new Double(Math.round(dTemp));			
			dTemp = dTemp / 100;				
			// A comma replaces the decimal point, so 180.0 is sent as "180,0".
			total_cost = String.valueOf(dTemp).replace(".", ",");
			
		}
		catch(Exception e)
		{
			// Any exception, including a null column value or a failed query, replaces the result
			// with "ERROR".
			total_cost = "ERROR";
		}
		ajaxXmlBuilder.addItem("total_cost", total_cost);
									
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
