/*
 * Works out how many approval steps of a purchase request can be skipped for the current user and
 * step, and writes the result to the action variable. Roles come from P0045Tools as a semicolon
 * list, with the first entry replaced by a department-manager check. The step name and the roles
 * then select a skip level. A budget check over the request's GL rows sets the budget variable
 * and, for cost purchases, can raise the level to skip4 when the PLN total is under a limit.
 */
package com.valdador.plugin.pr;

import com.valdador.plugin.P0045Tools;
import com.valdador.plugin.categories.Categories;
import com.valdador.pwfl.component.Category;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.component.annotation.Param;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.workflow.form.variablesetter.VariableSetterDefinitionBuilder;
import com.valdador.pwfl.workflow.form.variablesetter.annotation.VariableSetter;
import com.valdador.pwfl.workflow.variable.Variable;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;

@VariableSetter
public class PR_SkipAcceptation {

	public static Logger log = Logger.getLogger(PR_SkipAcceptation.class);
	
	/**
	 * Registers the setter under pr-skip-acceptation; GL account, description and total value are
	 * array parameters with one entry per purchase line.
	 */
	@Define
	public void definition(VariableSetterDefinitionBuilder builder) {
		builder
				.id("pr-skip-acceptation").name("PR - Skip acceptation").description("PR - Skip acceptation")
				.category(new Category[]{Categories.CARGOTEC})
				.parameter()
				.id("acceptancePath").name("Acceptance path").description("").type(Types.STRING).create()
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
					.id("glAccount")
					.name("GL account")
					.description("tab")
					.type(Types.STRING_ARRAY)
					.create()
				.parameter()
					.id("glDescr")
					.name("GL descr")
					.description("tab")
					.type(Types.STRING_ARRAY)
					.create()
				.parameter()
					.id("totalValue")
					.name("Total value")
					.description("tab")
					.type(Types.FLOAT_ARRAY)
					.create()
				.parameter()
					.id("currency")
					.name("Currency")
					.description("")
					.type(Types.STRING)
					.create()
				.parameter() // rodzaj zakupu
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
	 * The roles string must have at least four entries for the branches that read entries 1 to 3,
	 * and those reads happen outside the try block.
	 */
	public void set(@Param String acceptancePath, @Param String costCenter, @Param String userName, @Param String processId, @Param String activityId, @Param String departmentManager, @Param String[] glAccount, @Param String[] glDescr, @Param Float[] totalValue, @Param String currency, @Param String typeOfPurchase, @Param Float totalInPln, @Param Variable budget, @Param Variable action) {

		String roles = P0045Tools.PR_checkUserAcceptationRoles(activityId, userName, acceptancePath, costCenter);
		
		String sActivityId = activityId;
		String[] sRoles = roles.split(";", -1);

		try {
			// rola 0: użytkownik jest kierownikiem działu
			String sDepManager = departmentManager;
			// Entry 0 is overwritten here whatever the helper returned for it, and the match
			// against the department manager ignores case.
			if(userName.equalsIgnoreCase(sDepManager))
			    sRoles[0] = "true";
			else
			    sRoles[0] = "false";
		} catch (Exception ex) {
			log.error(ex.getMessage(), ex);
		}
		
		// Ustawianie wartosci skip-a (val != skip0)
		String sLevel = "skip0";
		log.debug(sActivityId + " | " + sLevel);
		// From the request or rejected step, a department manager skips one level for each
		// consecutive true role from entry 1 on: roles x;true;true;false give skip3, and
		// x;false;true;true give skip1.
		if((sActivityId.indexOf("purchase_request") > 0 || sActivityId.indexOf("purchase_rejected") > 0)  && sRoles[0].equalsIgnoreCase("true")) {
			if(sRoles[1].equalsIgnoreCase("true") && sRoles[2].equalsIgnoreCase("true") && sRoles[3].equalsIgnoreCase("true"))
				sLevel = "skip4";
			else if(sRoles[1].equalsIgnoreCase("true") && sRoles[2].equalsIgnoreCase("true"))
				sLevel = "skip3";
			else if(sRoles[1].equalsIgnoreCase("true"))
				sLevel = "skip2";
			else
				sLevel = "skip1";
		} else if(sActivityId.indexOf("acceptance_dm") > 0 && sRoles[1].equalsIgnoreCase("true")) {
			if(sRoles[2].equalsIgnoreCase("true") && sRoles[3].equalsIgnoreCase("true"))
				sLevel = "skip4"; //gm+cfo
			else if(sRoles[2].equalsIgnoreCase("true"))
				sLevel = "skip3"; //gm
			else
				sLevel = "skip2"; //fc
		} else {
			// An id ending in acceptance_fcm does not end in acceptance_fc, so it reaches the
			// second branch, where a false entry 3 leaves the level at skip0.
			if(sActivityId.endsWith("acceptance_fc")) {
				log.debug(sRoles[3]);
				if(sRoles[3].equalsIgnoreCase("true"))
					sLevel = "skip4";
				else
					sLevel = "skip3";
			} else if(sActivityId.indexOf("acceptance_fcm") > 0) {
				if(sRoles[3].equalsIgnoreCase("true"))
					sLevel = "skip4";
			}
		}

		
		
		// The purchase type is translated into the codes passed to the budget check; later
		// comparisons use equalsIgnoreCase, so the lowercase cost still matches Cost.
		if(typeOfPurchase.equalsIgnoreCase("Cost")) typeOfPurchase = "cost";
		if(typeOfPurchase.equalsIgnoreCase("Fixed Asset")) typeOfPurchase = "investment";

		String sBudgetState = PR_CheckBudgetInfo(costCenter, P0045Tools.joinTableValues(glAccount), P0045Tools.joinTableValues(glDescr), P0045Tools.joinTableValues(totalValue), currency, typeOfPurchase, processId);
		budget.setValue(sBudgetState);

		// Limits exist only for cost purchases, and investment or an empty budget state keep the
		// limit at zero. Example: In line with budget at skip2 with 9500 PLN gives skip4, while
		// 10000 PLN keeps skip2.
		Float nValueLimit = 0.0f;

		if(typeOfPurchase.equalsIgnoreCase("Cost") && sBudgetState.equalsIgnoreCase("In line with budget")) {
			if(sLevel.equalsIgnoreCase("skip2")) nValueLimit = 10000.0f;
			if(sLevel.equalsIgnoreCase("skip3")) nValueLimit = 40000.0f;
		}
		if(typeOfPurchase.equalsIgnoreCase("Cost") && sBudgetState.equalsIgnoreCase("Over budget")) {
			if(sLevel.equalsIgnoreCase("skip3")) nValueLimit = 40000.0f;
		}
		
		if(totalInPln < nValueLimit)
			sLevel = "skip4";

		if(!sLevel.equalsIgnoreCase("skip0")) // skip ustawiony
			action.setValue(sLevel);
		else {
			// Without a skip, the request step sends and the department-manager step approves;
			// these tests use > -1 and so also match at position 0, and other steps get skip0.
			if(activityId.indexOf("purchase_request") > -1)
				action.setValue("send");
			else if(activityId.indexOf("acceptance_dm") > -1)
				action.setValue("approve");
			else
				action.setValue(sLevel);
		}
	}
	
	
	/**
	 * Zwraca wartość "Over budget" lub "In line with budget" w zalezności od wartości budżetu
	 * @param sCostCenter
	 *		  Cost Center
	 * @param sGl
	 *		  Lista GL-i
	 * @param sGlDesc
	 *		  Lista opisów GL-i
	 * @param sValue
	 *		  Lista wartości
	 * @param sCurrency
	 *		  Waluta
	 * @param sType
	 *		  Typ zakupu
	 * @param sProcessId
	 *		  Id procesu
	 * @return Wartość "Over budget" lub "In line with budget" w zalezności od wartości budżetu
	 * 
	 */
	private static String PR_CheckBudgetInfo(String sCostCenter, String sGl, String sGlDesc, String sValue, String sCurrency, String sType, String sProcessId) {
		log.debug("PR_CheckBudgetInfo");
		
		String sBudgetState = "";
		// The three joined lists are turned into purchase rows before the loop; with a blank cost
		// center or no rows nothing is checked and the empty string is returned.
		ArrayList<PR_PurchaseTable> alGls = PR_BudgetTools.getDistinctGls(sGl, sGlDesc, sValue);
		
		try
		{
			for(int i = 0; i < alGls.size(); i++)
			{
				if(!StringUtils.isBlank(sCostCenter)) {
					HashMap<String, String> hmOneRow = PR_BudgetTools.checkBudgetForOneRow(alGls.get(i), sCostCenter, sType, sCurrency, sProcessId);
					sBudgetState = hmOneRow.get("budget_state");
					// The first row over budget decides. Otherwise the state of the last checked
					// row is returned.
					if(sBudgetState.compareTo("Over budget") == 0) 
					{
						i = alGls.size(); //przerywamy
					}
				}
			}
		}
		catch (Exception e) {
			// An exception from any row's check ends the loop, and the state reached so far,
			// possibly empty, is returned.
			log.error(e.getMessage(), e);
		}

		return sBudgetState;
	}
	
}
