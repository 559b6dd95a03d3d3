/*
 * Decides whether a purchase request can be approved at the current step or must go to the next
 * approver. The cost center is looked up in pm_cust_cost_centers to get a company, and a monthly
 * PLN exchange rate is fetched. These are combined with purchase type, budget state and activity
 * id to pick a value limit. The total in PLN is then compared with that limit, and the outcome is
 * written to the action variable.
 */
package com.valdador.plugin.pr;

import com.valdador.plugin.P0045Tools;
import com.valdador.plugin.categories.Categories;
import com.valdador.pwfl.component.Category;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.component.annotation.Param;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.search.FilterOperator;
import com.valdador.pwfl.search.sql.SQLBuilder;
import com.valdador.pwfl.search.sql.SQLFinder;
import com.valdador.pwfl.search.sql.SimpleSQLFilter;
import com.valdador.pwfl.util.FinderFactory;
import com.valdador.pwfl.workflow.form.variablesetter.VariableSetterDefinitionBuilder;
import com.valdador.pwfl.workflow.form.variablesetter.annotation.VariableSetter;
import com.valdador.pwfl.workflow.variable.Variable;

import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.hibernate.type.StandardBasicTypes;

@VariableSetter
public class PR_GetApprovalPath {

	public static Logger log = Logger.getLogger(PR_GetApprovalPath.class);

	/**
	 * Registers the setter under the id pr-get-approval-path with ten parameters; action is typed
	 * as a variable so that set can write its result back into it.
	 */
	@Define
	public void definition(VariableSetterDefinitionBuilder builder) {
		builder
				.id("pr-get-approval-path")
				.name("PR - Get appproval path").description("")
				.category(new Category[]{Categories.CARGOTEC})
				.parameter()
					.id("acceptancePath")
					.name("Acceptance path")
					.description("")
					.type(Types.STRING)
					.create()
				.parameter()
					.id("costCenter")
					.name("Cost Center No")
					.description(	"")
					.type(Types.STRING)
					.create()
				.parameter()
					.id("userName")
					.name("User name")
					.description("")
					.type(Types.STRING)
					.create()
				.parameter()
					.id("processId")
					.name("Process Id")
					.description("")
					.type(Types.STRING)
					.create()
				.parameter()
					.id("activityId")
					.name("Activity Id")
					.description("")
					.type(Types.STRING)
					.create()
				.parameter()
					.id("departmentManager")
					.name("Dep. Manager")
					.description("")
					.type(Types.STRING)
					.create()
				.parameter()
					.id("typeOfPurchase")
					.name("Type of purchase") // rodzaj zakupu
					.description("")
					.type(Types.STRING)
					.create()
				.parameter()
					.id("totalInPln")
					.name("Total in PLN") // suma wartości poszczególnych pozycji w PLN
					.description("")
					.type(Types.FLOAT)
					.create()
				.parameter()
					.id("budget")
					.name("Budget")
					.description("")
					.type(Types.VARIABLE)
					.create()
				.parameter()
					.id("action")
					.name("Action") // status procesu
					.description("")
					.type(Types.VARIABLE)
					.create();
	}

	/**
	 * The limit starts at zero and stays there when the company is neither Kalmar nor Hiab or when
	 * no rule matches, so any non-negative total then yields next_approval.
	 */
	public void set(@Param String acceptancePath, @Param String costCenter, @Param String userName, @Param String processId, @Param String activityId, @Param String departmentManager, @Param String typeOfPurchase, @Param Double totalInPln, @Param String budget, @Param Variable action) {
		String sActivityId = activityId;
		String sCostCenterNo = costCenter;
		
		double nValueLimit = 0;
		String company = getCompanyByCC(sCostCenterNo);
		// The rate scales the limits for acceptance_gm steps, while acceptance_fc limits are used
		// as plain numbers; a failed rate lookup gives 0.0 and so turns every scaled limit into
		// zero.
		Double dExchangeRate = getExchangeRate("PLN");
		log.debug("PR_GetApprovalPath: " + company + ", " + typeOfPurchase + ", " + sActivityId + ", " + typeOfPurchase + ", " + budget);
		// Company names are compared case-sensitively, while purchase type and budget use
		// equalsIgnoreCase; indexOf(...) > 0 matches only when the step name occurs after the
		// first character of the activity id.
		if(company.equals("Kalmar")) {
			if(typeOfPurchase.equalsIgnoreCase("Fixed Asset") && budget.equalsIgnoreCase("In line with budget") && sActivityId.indexOf("acceptance_gm") > 0)
				nValueLimit = 50000 * dExchangeRate;
			if(typeOfPurchase.equalsIgnoreCase("Fixed Asset") && budget.equalsIgnoreCase("Over budget") && sActivityId.indexOf("acceptance_gm") > 0)
				nValueLimit = 50000 * dExchangeRate;
			// Inside each block the acceptance_gm assignment follows the acceptance_fc one, so an
			// id containing both substrings takes the gm limit.
			if(typeOfPurchase.equalsIgnoreCase("Cost") && budget.equalsIgnoreCase("In line with budget")) {
				if(sActivityId.indexOf("acceptance_fc") > 0) nValueLimit = 10000;
				if(sActivityId.indexOf("acceptance_gm") > 0) nValueLimit = 10000 * dExchangeRate;
			}
			if(typeOfPurchase.equalsIgnoreCase("Cost") && budget.equalsIgnoreCase("Over budget")) {
				if(sActivityId.indexOf("acceptance_fc") > 0) nValueLimit = 40000;
				if(sActivityId.indexOf("acceptance_gm") > 0) nValueLimit = 10000 * dExchangeRate;
			}
		} else if(company.equals("Hiab")) {
			if(typeOfPurchase.equalsIgnoreCase("Fixed Asset") && budget.equalsIgnoreCase("In line with budget") && sActivityId.indexOf("acceptance_gm") > 0)
				nValueLimit = 25000 * dExchangeRate;
			if(typeOfPurchase.equalsIgnoreCase("Fixed Asset") && budget.equalsIgnoreCase("Over budget") && sActivityId.indexOf("acceptance_gm") > 0)
				nValueLimit = 10000 * dExchangeRate;
			if(typeOfPurchase.equalsIgnoreCase("Cost") && budget.equalsIgnoreCase("In line with budget")) {
				if(sActivityId.indexOf("acceptance_fc") > 0) nValueLimit = 40000;
				if(sActivityId.indexOf("acceptance_gm") > 0) nValueLimit = 25000 * dExchangeRate;
			}
			if(typeOfPurchase.equalsIgnoreCase("Cost") && budget.equalsIgnoreCase("Over budget")) {
				if(sActivityId.indexOf("acceptance_fc") > 0) nValueLimit = 40000;
				if(sActivityId.indexOf("acceptance_gm") > 0) nValueLimit = 40000 * dExchangeRate;
			}
		}
		log.debug(totalInPln + " ? " + nValueLimit);
		// The comparison is strict. Example: Kalmar, Cost, In line with budget and an id ending in
		// acceptance_fc give a limit of 10000, so a total of 9999.99 yields approve and exactly
		// 10000 yields next_approval.
		if(totalInPln < nValueLimit)
			action.setValue("approve");
		else
			action.setValue("next_approval");
	}

	/**
	 * Reads the current month and year from the default calendar, asks P0045Tools for the rate of
	 * the given currency and parses the returned text as a double; any failure, parse errors
	 * included, is logged and 0.0 is returned.
	 */
	private static Double getExchangeRate(String currency) {
		int iMiesiac = Calendar.getInstance().get(Calendar.MONTH) ; // wartości od 0-11 !!!
		int iRok = Calendar.getInstance().get(Calendar.YEAR);
		Double sResult = 0.0;

		try {
			sResult = Double.parseDouble(P0045Tools.getExchangeRate(currency, iMiesiac, iRok));
		} catch (Exception e) {
			PR_GetApprovalPath.log.error(e.getMessage(), e);
		}
		return sResult;		
	}

	/**
	 * Runs a single-column query filtered by cost_center equal to the given value and uses only
	 * the first returned row; with no rows the result is the empty string, which matches neither
	 * company branch in set.
	 */
	private static String getCompanyByCC(String sCC) {
		log.debug("************* PR_GetCompanyByCC " + sCC +" *************");
		String result = "";
		SQLBuilder builder = new SQLBuilder();
		SQLFinder finder = FinderFactory.getSQLFinder();
		builder.setQuery("SELECT col_company FROM pm_cust_cost_centers");
		builder.addScalar("col_company", StandardBasicTypes.STRING);
		builder.addFilter(new SimpleSQLFilter("cost_center", sCC, FilterOperator.EQ));

		List<Map<String, Object>> allRec = finder.find(builder);

		if (allRec.size() > 0) {
			result = (String) allRec.get(0).get("col_company");
		}
		
		return result;
	}

}
