/*
 * Supplies a workflow form data chooser that lists users who can be picked as responsible for a
 * product line. definition registers the chooser's id, three string parameters and a userdata
 * mapping. data reads those parameters and may add a fixed VMI entry. It then loads a
 * comma-separated login list for the product line from pm_cust_product_lines and adds one row for
 * each login that resolves to a user, with value as the shown full name and userdata as the stored
 * login. The row count goes into a static field, which getDataChooserResultSize returns later.
 */
package com.valdador.plugin.eo;

import com.valdador.plugin.categories.Categories;
import com.valdador.pwfl.administration.user.User;
import com.valdador.pwfl.administration.user.UserInfo;
import com.valdador.pwfl.administration.user.UserService;
import com.valdador.pwfl.component.Category;
import com.valdador.pwfl.component.Parameters;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.search.FilterOperator;
import com.valdador.pwfl.search.sql.SQLBuilder;
import com.valdador.pwfl.search.sql.SQLFinder;
import com.valdador.pwfl.search.sql.SimpleSQLFilter;
import com.valdador.pwfl.util.FinderFactory;
import com.valdador.pwfl.util.ServiceFactory;
import com.valdador.pwfl.web.ui.SilkIconPack;
import com.valdador.pwfl.workflow.component.ComponentQueryData;
import com.valdador.pwfl.workflow.form.datachooser.DataChooserDefinitionBuilder;
import com.valdador.pwfl.workflow.form.datachooser.DataChooserResult;
import com.valdador.pwfl.workflow.form.datachooser.annotation.DataChooser;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.hibernate.type.StandardBasicTypes;

@DataChooser
public class P0045DataChooserResponsible {
	
	/**
	 * Static, so every instance and call shares it: it holds the total of the most recent data
	 * call, whatever its parameters.
	 */
	private static int iloscWynikow;
	
	public static Logger log = Logger.getLogger(P0045DataChooserResponsible.class);
	
	@Define
	public void definition(DataChooserDefinitionBuilder builder) {
		builder.id("eo-reposnsible")
				.name("Responsible")
				.description("Responsible")
				.icon(SilkIconPack.APPLICATION_GO)
				.category(new Category[]{Categories.CARGOTEC})
				.parameter().id("product_line").name("Product line").description("Product line").type(Types.STRING).create()
				.parameter().id("responsible_key").name("Responsible key").description("Responsible key").type(Types.STRING).create()
				.parameter().id("activityId").name("Activity Id").description("Activity Id").type(Types.STRING).create()
				.mapping().id("userdata").name("Userdata").description("Userdata").create();
	}
	
	public void data(UserInfo currentUser, ComponentQueryData queryData, Parameters parameters, DataChooserResult result) {
		UserService us = ServiceFactory.getUserService();
		String product_line = (String) parameters.get("product_line");
		String additional_key= (String) parameters.get("responsible_key");
		String activityId = (String) parameters.get("activityId");
		
		// indexOf returns 0 when the id starts with delegate_, so the VMI row is added only when
		// that text appears after the first character, e.g. 'task_delegate_1' but not
		// 'delegate_1'.
		if(activityId.indexOf("delegate_")>0){
			Map<String, String> oneResult = new HashMap<String, String>();
			oneResult.put("value", "VMI");
			oneResult.put("userdata", "VMI");
			result.getData().add(oneResult);
		}
		
		// The key is matched case-insensitively, and any value other than SOURCING or LOGISTIC
		// adds no user rows, leaving at most the VMI row.
		if(additional_key.compareToIgnoreCase("SOURCING")==0){
			SQLFinder finder = FinderFactory.getSQLFinder();
			SQLBuilder builder = new SQLBuilder();
			String sQuery = "SELECT col_sourcing_involved FROM pm_cust_product_lines";
			builder.setQuery(sQuery);
			builder.addScalar("col_sourcing_involved", StandardBasicTypes.STRING);
			builder.addFilter(new SimpleSQLFilter("col_product_line", product_line, FilterOperator.EQ));
			log.debug("sQuery: "+sQuery);
	        List<Map<String,Object>> data = finder.find(builder); 
	        for (Map<String, Object> rec : data) {
	        	String sourcingInvolved = (String) rec.get("col_sourcing_involved");
	        	if(sourcingInvolved != null && sourcingInvolved.compareTo("")!=0){
	        		// The -1 limit keeps trailing empty segments, so 'a,b,' yields three names,
	        		// the last one empty; each is still passed to getUser and dropped only if no
	        		// user comes back.
	        		String[] users = sourcingInvolved.split(",",-1);
	        		for (String oneUser : users) {
	        			User user = us.getUser(oneUser, new String[0]); 
	        			if(user != null){
	        				Map<String, String> oneResult = new HashMap<String, String>();
		        			oneResult.put("value", user.getFullName());
		        			oneResult.put("userdata", oneUser);
		        			// HashMap equality compares contents, so a login already listed with
		        			// the same full name, including one from an earlier database row, is
		        			// not added twice.
		        			if(!result.getData().contains(oneResult))
		        				result.getData().add(oneResult);
	        			}
	        			
					}
	        	}
			}
		}
		else if(additional_key.compareToIgnoreCase("LOGISTIC")==0){
			SQLFinder finder = FinderFactory.getSQLFinder();
			SQLBuilder builder = new SQLBuilder();
			String sQuery = "SELECT col_involved FROM pm_cust_product_lines";
			builder.setQuery(sQuery);
			builder.addScalar("col_involved", StandardBasicTypes.STRING);
			builder.addFilter(new SimpleSQLFilter("col_product_line", product_line, FilterOperator.EQ));
			log.debug("sQuery: "+sQuery);
	        List<Map<String,Object>> data = finder.find(builder); 
	        for (Map<String, Object> rec : data) {
	        	String involvedList = (String) rec.get("col_involved");
	        	if(involvedList != null && involvedList.compareTo("")!=0){
	        		// Without a limit, split drops trailing empty segments, so 'a,b,' yields only
	        		// a and b here, unlike the sourcing branch.
	        		String[] temp = involvedList.split(",");
	        		for (String involved : temp) {
	        			User user = us.getUser(involved, new String[0]); 
	        			if(user != null){
	        				Map<String, String> oneResult = new HashMap<String, String>();
		        			oneResult.put("value", user.getFullName());
		        			oneResult.put("userdata", involved);
		        			if(!result.getData().contains(oneResult))
		        				result.getData().add(oneResult);
	        			}
	        			
					}
	        	}
			}
		}
		// Set after all rows are added, so the static count matches this result.
		iloscWynikow = result.getTotal();
	}
	
	public int getDataChooserResultSize(Map<String, String> mCriteria, Map<String, String> mCustomKeys) {
		return iloscWynikow;
	}
	
}
