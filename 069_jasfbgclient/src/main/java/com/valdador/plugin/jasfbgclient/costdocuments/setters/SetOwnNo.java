/*
 * A workflow variable setter that copies the stored response for the current process into four
 * process variables and then discards it. Each variable is written only if it is still empty and
 * the response holds a non-blank value, so existing values are never overwritten and a blank
 * response changes nothing. The response is read before it is removed, and removal happens even
 * when no variable was written.
 */
package com.valdador.plugin.jasfbgclient.costdocuments.setters;

import com.valdador.plugin.jasfbgclient.category.Categories;
import com.valdador.pwfl.component.Category;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.web.ui.SilkIconPack;
import com.valdador.pwfl.workflow.activity.ActivityContextMap;
import com.valdador.pwfl.workflow.form.variablesetter.annotation.VariableSetter;
import com.valdador.pwfl.workflow.invocable.CommonDefinitionBuilder;
import com.valdador.pwfl.workflow.variable.Variable;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;

@VariableSetter
public class SetOwnNo {

    private static final String ORACLE_NO_ID = "numer_wlasny";
    private static final String ORACLE_RESERVE_NO_ID = "numer_ksiegowy_rezerwy";
    private static final String ORACLE_NO_ID_ID = "id_systemu_egeria";
    private static final String ORACLE_RESERVE_ID_ID = "id_systemu_egeria_rezer";
    private static Logger log = Logger.getLogger(SetOwnNo.class);

    /**
     * Registers the setter under its id, name, category and icon so it can be picked in process
     * definitions.
     */
    @Define
    public void definition(CommonDefinitionBuilder builder) {
        builder
                .id("jas-fbg-client.set-own-no")
                .name("Ustawienie numeru księgowania JAS-FBG Client")
                .description("Ustawienie numeru księgowania JAS-FBG Client")
                .category(new Category[]{Categories.JASFBG})
                .icon(SilkIconPack.APPLICATION)
                .create();
    }

    public void set(ActivityContextMap context) {
        OracleResponse oracleResponse = OracleResponseService.getOracleResponseByPorcessId(context.getProcessId());
        log.debug("oracleResponse: " + oracleResponse);
        setOwnNumber(context, oracleResponse.getInvoiceOracleNo());
        setReserveAccountNumber(context, oracleResponse.getReserveOracleNo());
        setEgeriaSystemIdentifier(context, oracleResponse.getFormInvoiceOraclId());
        setEgeriaRezerSystemIdentifier(context, oracleResponse.getFormReserveOraclId());
        // Runs after all four writes; when no response was stored, this returns false and the list
        // is unchanged.
        boolean isRemove = OracleResponseService.removeOracleResponseByProcessId(context.getProcessId());
        log.debug("isRemove: " + isRemove);
    }

    private void setOwnNumber(ActivityContextMap context, String value) {
        Variable ownNumber = context.getVariable(ORACLE_NO_ID);
        // The variable's current value must not be null, since toString is called on it. For
        // example, a current "" with an incoming "123" sets the value, while a current "" with an
        // incoming " " leaves it empty.
        if (ownNumber.getValue().toString().isEmpty() && StringUtils.isNotBlank(value)) {
            ownNumber.setValue(value);
        }
    }

    private void setReserveAccountNumber(ActivityContextMap context, String value) {
        Variable reserveAccountNumber = context.getVariable(ORACLE_RESERVE_NO_ID);
        if (reserveAccountNumber.getValue().toString().isEmpty() && StringUtils.isNotBlank(value)) {
            reserveAccountNumber.setValue(value);
        }
    }

    private void setEgeriaSystemIdentifier(ActivityContextMap context, String value) {
        Variable egeriaSystemIdentifier = context.getVariable(ORACLE_NO_ID_ID);
        if (egeriaSystemIdentifier.getValue().toString().isEmpty() && StringUtils.isNotBlank(value)) {
            egeriaSystemIdentifier.setValue(value);
        }
    }

    private void setEgeriaRezerSystemIdentifier(ActivityContextMap context, String value) {
        Variable egeriaRezerSystemIdentifier = context.getVariable(ORACLE_RESERVE_ID_ID);
        if (egeriaRezerSystemIdentifier.getValue().toString().isEmpty() && StringUtils.isNotBlank(value)) {
            egeriaRezerSystemIdentifier.setValue(value);
        }
    }
}
