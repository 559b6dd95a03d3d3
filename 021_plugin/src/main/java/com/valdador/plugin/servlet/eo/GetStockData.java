/*
 * Spring endpoint that returns an item's stock figures as plain UTF-8 text "stock;stock_value",
 * read from the first row of pm_cust_eo_items whose item column matches the required item_no
 * parameter.
 */
package com.valdador.plugin.servlet.eo;

import com.valdador.pwfl.search.sql.SQLBuilder;
import com.valdador.pwfl.search.sql.SQLFinder;
import com.valdador.pwfl.search.sql.SimpleSQLFilter;
import com.valdador.pwfl.util.FinderFactory;

import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.hibernate.type.StandardBasicTypes;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
public class GetStockData {
	private static Logger log = Logger.getLogger(GetStockData.class);
	
	public GetStockData(){		
	};
	
	@RequestMapping(value = "/eo/getstockdata", produces = "text/plain;charset=UTF-8")
	public @ResponseBody String getData(@RequestParam String item_no)
	{	
		String response = "";
		try
		{
			SQLFinder finder = FinderFactory.getSQLFinder();
			SQLBuilder builder = new SQLBuilder();							
			String sQuery = "SELECT stock, stock_value FROM pm_cust_eo_items"; 
			builder.setQuery(sQuery);
			builder.addScalar("stock", StandardBasicTypes.STRING);
			builder.addScalar("stock_value", StandardBasicTypes.STRING);
			builder.addFilter(new SimpleSQLFilter("item", item_no));
			log.debug("sQuery: "+sQuery);
			List<Map<String,Object>> stockList = finder.find(builder);
			log.debug("Results found: "+stockList.size());
			// Only the first matching row is used. No rows, or any exception, returns the empty
			// string.
			if(stockList.size()>0)
			{				
				String stock = (String) stockList.get(0).get("stock");
				String stock_value = (String) stockList.get(0).get("stock_value");
				// Example: stock "12" and stock_value "340.5" give "12;340.5". If stock_value is
				// null, concat throws after "12;" is already stored, so that partial text is
				// returned.
				response = response.concat(stock).concat(";");
				response = response.concat(stock_value);				
			}
		}
		catch(Exception e)
		{
			log.error(e.getMessage(), e);
		}
		return response;
	}	
	
}
