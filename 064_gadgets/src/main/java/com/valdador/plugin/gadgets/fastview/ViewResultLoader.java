/*
 * Builds one page of workflow process search results for a gadget view. The constructor fixes the
 * user, the view id and the DisplayTag table name. getViewResults then reads the requested page
 * and sort from the request through that table name. It loads the view's stored advanced search
 * variables, gives each a display label, and copies them into a search variable array. It then
 * runs the paged search and, only when that page has rows, runs a second query for the total
 * count.
 */
package com.valdador.plugin.gadgets.fastview;

import com.talrarex.database.AdvanceSearchVariableTable;
import com.talrarex.database.DBManagement;
import com.talrarex.i18n.I18Nxpdl;
import com.talrarex.parser.wrapper.XpdlKey;
import com.talrarex.struts.form.AdvanceVariableForm;
import com.talrarex.util.AdvanceSearchResult;
import com.talrarex.util.SharkFunctions;
import com.valdador.plugin.gadgets.support.DisplayTagPaginationParser;
import com.valdador.plugin.gadgets.support.PaginationInfo;
import com.valdador.pwfl.i18n.MessageHelper;
import com.valdador.pwfl.search.CountedResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.DynaActionForm;
import org.enhydra.shark.xpdl.elements.DataField;
import org.enhydra.shark.xpdl.elements.WorkflowProcess;
import org.springframework.context.i18n.LocaleContextHolder;
import org.springframework.util.Assert;

/**
 * Loads data which should be displayed by gadget.
 *
 */
public class ViewResultLoader {

    private String tableName;
    private String user;
    private Long view;
    /**
     * Rows per page; also the multiplier that turns a page number into a row offset.
     */
    private int pagesize = 25;

    public ViewResultLoader(String user, Long view, String tableName) {
        Assert.hasText(user, "User must not be empty");
        Assert.notNull(view, "View id must not be null");
        Assert.hasText(tableName, "Table name must not be empty");
        this.user = user;
        this.view = view;
        this.tableName = tableName;
    }

    public void setPagesize(int pagesize) {
        // Zero or negative sizes are ignored, so the previous value, 25 by default, stays in
        // effect.
        if (pagesize > 0) {
            this.pagesize = pagesize;
        }
    }

    public CountedResult<AdvanceSearchResult> getViewResults(HttpServletRequest request) {

        //use simple DisplayTag pagination parser
        PaginationInfo pagination = new DisplayTagPaginationParser(tableName).getPagination(request);
        // Page numbers are one-based: with the default size of 25, page 1 gives offset 0 and page
        // 3 gives offset 50.
        int offset = (pagination.getPageNumber() - 1) * pagesize;

        DBManagement dbManagement = new DBManagement();
        // advance search
        AdvanceVariableForm[] searchVariable = new AdvanceVariableForm[AdvanceVariableForm.CONST_INT_ADVANCE_FORM_SIZE];
        DynaActionForm advanceSearchForm = new DynaActionForm();
        advanceSearchForm.getMap().put("variable", searchVariable);

        // Slot i of the search variable array is filled from entry i of this list, so array
        // positions follow the list order.
        List<AdvanceSearchVariableTable> variables = dbManagement.GetAllAdvanceSearchVariableInView(view.toString());

        // Default labels for the built-in search fields. A label found later in the process
        // definition overrides the entry for the same name.
        Map<String, String> hmVariablesViewName = new HashMap<String, String>();

        hmVariablesViewName.put("processType", MessageHelper.getMessage("Typ_procesu"));
        hmVariablesViewName.put("procName", MessageHelper.getMessage("Nazwa_procesu"));
        hmVariablesViewName.put("procDescr", MessageHelper.getMessage("Opis_procesu"));
        hmVariablesViewName.put("procInitiator", MessageHelper.getMessage("Inicjator"));
        hmVariablesViewName.put("procStateSelect", MessageHelper.getMessage("Status_procesu"));
        hmVariablesViewName.put("realizationPercent", MessageHelper.getMessage("Procent_realizacji"));
        hmVariablesViewName.put("procStart", MessageHelper.getMessage("Data_rozpoczecia"));
        hmVariablesViewName.put("procFinish", MessageHelper.getMessage("Data_zakonczenia"));
        hmVariablesViewName.put("processDeadline", MessageHelper.getMessage("Przekroczenie_terminu_w_dn"));

        hmVariablesViewName.put("taskName", MessageHelper.getMessage("Nazwa_zadania"));
        hmVariablesViewName.put("taskStateSelect", MessageHelper.getMessage("Status_zadania"));
        hmVariablesViewName.put("taskUser", MessageHelper.getMessage("Uzytkownik"));
        hmVariablesViewName.put("taskStart", MessageHelper.getMessage("Data_rozpoczecia"));
        hmVariablesViewName.put("taskFinish", MessageHelper.getMessage("Data_zakonczenia"));
        hmVariablesViewName.put("taskDeadline", MessageHelper.getMessage("Przekroczenie_terminu_zadania_w_dn"));

        hmVariablesViewName.put("onlyActiveTask", MessageHelper.getMessage("Tylko_zadania_do_wykonania"));
        hmVariablesViewName.put("onlyLoggedUserTask", MessageHelper.getMessage("Tylko_moje_zadania"));

        hmVariablesViewName.put("procDefId", MessageHelper.getMessage("n_a"));

        // These three values carry over between loop iterations. Once a procDefId variable is met,
        // every later variable is checked against that process's data fields. Variables listed
        // before it get only the default labels.
        String sProcDefId = "";
        org.enhydra.shark.xpdl.elements.Package pack = null;
        WorkflowProcess wp = null;
        I18Nxpdl xpdl = new I18Nxpdl(LocaleContextHolder.getLocale());

        for (int i = 0; i < variables.size(); i++) {
            AdvanceSearchVariableTable advSearchVariable = variables.get(i);

            String sName = advSearchVariable.getName();
            // A null or empty name skips the entry, leaving its array slot unset.
            if (sName != null && sName.compareToIgnoreCase("") != 0) {

                String variableViewName = "";

                if (sName.compareToIgnoreCase("procDefId") == 0) {
                    sProcDefId = advSearchVariable.getValue();
                    // If no package is found for the id, wp keeps its value from any earlier
                    // procDefId entry in this loop.
                    pack = SharkFunctions.getPackageManager().getPackageByProcessDefinitionId(sProcDefId);
                    if (pack != null) {
                        wp = pack.getWorkflowProcess(sProcDefId);
                    }
                }

                if (wp != null) {
                    String sVariableName = advSearchVariable.getName();
                    DataField dataField = wp.getDataField(sVariableName);
                    // Only names declared as data fields of the process get a localized label
                    // built from the package, process and field keys.
                    if (dataField != null) {
                        variableViewName = xpdl.getString(XpdlKey.forPackage(pack.getId())
                                .forProcess(sProcDefId).forDataField(sVariableName).getKey());
                    }
                }

                // A resolved label is stored in the map and used. Otherwise the map's default is
                // used, which is null for a name it does not hold.
                if (variableViewName.compareToIgnoreCase("") != 0) {
                    hmVariablesViewName.put(sName, variableViewName);
                } else {
                    variableViewName = (String) (hmVariablesViewName.get(sName));
                }

                if (searchVariable[i] == null) {
                    searchVariable[i] = new AdvanceVariableForm();
                }

                // Every stored setting of the variable is copied so the search applies the view's
                // values, ordering, activity flag, sort type and case option.
                searchVariable[i].setName(advSearchVariable.getName());
                searchVariable[i].setViewname(variableViewName);
                searchVariable[i].setValue(advSearchVariable.getValue());
                searchVariable[i].setValue2(advSearchVariable.getValue2());
                searchVariable[i].setPosition(advSearchVariable.getPosition());
                searchVariable[i].setActive(advSearchVariable.getActive());
                searchVariable[i].setSortType(advSearchVariable.getSortType());
                searchVariable[i].setUpperCase(advSearchVariable.getUppercase());

            }
        }

        // Passed into the search, which leaves at index 0 the count query that is read back below.
        Vector vCountQuery = new Vector();
        CountedResult<AdvanceSearchResult> partialResult = new CountedResult<>();
        ArrayList<AdvanceSearchResult> advanceSearchResultsList = dbManagement.AdavanceProcessSearch(searchVariable, user,
                pagesize, offset, pagination.getSortType(), pagination.getColumnName(), vCountQuery, false, request);
        // A null or empty page skips the count query, so no total is set on the result.
        if (advanceSearchResultsList != null && advanceSearchResultsList.size() > 0) {
            String sCountQuery = (String) vCountQuery.get(0);
            partialResult.setTotal(dbManagement.getSizeAdavanceProcessSearch(searchVariable, user, sCountQuery));
        }
        // The page data is set even when the search returned null or an empty list.
        partialResult.setData(advanceSearchResultsList);
        return partialResult;
    }
}
