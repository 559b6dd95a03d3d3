/*
 * Workflow application that fills three process variables for an EO process. It reads the
 * requestor from the activity context and selects the product line whose col_involved contains
 * that name. It then joins, with ";", the user names of everyone holding the post_delivery_master
 * role of proces_eo. The product line goes into product_line, and the joined names go into both
 * pdt_responsible and pdt_master.
 */
package com.valdador.plugin.eo;

import com.valdador.plugin.categories.Categories;
import com.valdador.pwfl.administration.structure.Role;
import com.valdador.pwfl.administration.structure.RoleService;
import com.valdador.pwfl.administration.user.User;
import com.valdador.pwfl.administration.user.UserFinder;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.component.annotation.Param;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.search.FilterOperator;
import com.valdador.pwfl.search.sql.SQLBuilder;
import com.valdador.pwfl.search.sql.SQLFinder;
import com.valdador.pwfl.search.sql.SimpleSQLFilter;
import com.valdador.pwfl.util.FinderFactory;
import com.valdador.pwfl.util.ServiceFactory;
import com.valdador.pwfl.web.ui.SilkIconPack;
import com.valdador.pwfl.workflow.activity.ActivityContextMap;
import com.valdador.pwfl.workflow.application.ApplicationDefinitionBuilder;
import com.valdador.pwfl.workflow.application.annotation.Application;
import com.valdador.pwfl.workflow.variable.Variable;

import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.hibernate.type.StandardBasicTypes;

@Application
public class P0045PreprocessData {

    public static Logger log = Logger.getLogger(P0045PreprocessData.class);

    /**
     * Every parameter has type VARIABLE, so execute receives the bound process Variable and writes
     * to it with setValue.
     */
    @Define
    public void definition(ApplicationDefinitionBuilder builder) {
        builder
                .id("preprocessData")
                .name("Pobieranie danych początkowych")
                .description("Pobieranie danych początkowych")
                .icon(SilkIconPack.APPLICATION_CASCADE)
                .category(Categories.CARGOTEC)
                .parameter()
                .id("product_line")
                .name("Product line")
                .description("Product line")
                .type(Types.VARIABLE)
                .create()
                .parameter()
                .id("pdt_responsible")
                .name("PDT responsible")
                .description("PDT responsible")
                .type(Types.VARIABLE)
                .create()
                .parameter()
                .id("pdt_master")
                .name("PDT master")
                .description("PDT master")
                .type(Types.VARIABLE)
                .create();
    }

    /**
     * Nothing here is caught; any failure in the query or the role lookup leaves execute through
     * its throws clause.
     */
    public static void execute(@Param(value = "product_line") Variable product_line,
            @Param(value = "pdt_responsible") Variable pdt_responsible,
            @Param(value = "pdt_master") Variable pdt_master,
            ActivityContextMap activityCtxMap) throws Exception {

        log.debug("*************** P0045PreprocessData ***************");
        SQLFinder finder = FinderFactory.getSQLFinder();
        SQLBuilder builder = new SQLBuilder();
        String requestor = (String) activityCtxMap.getVariable("requestor").getValue();
        String sQuery = "SELECT col_product_line FROM pm_cust_product_lines";
        builder.setQuery(sQuery);
        builder.addScalar("col_product_line", StandardBasicTypes.STRING);
        // LIKE with a wildcard on both sides is a substring match: requestor "ab" also matches a
        // col_involved of "xaby;cd". A % or _ inside the requestor acts as a wildcard too.
        SimpleSQLFilter filter = new SimpleSQLFilter("col_involved", "%" + requestor + "%", FilterOperator.LIKE);
        builder.addFilter(filter);
        log.debug("sQuery: " + sQuery);
        List<Map<String, Object>> data = finder.find(builder);
        log.debug("data: " + data.size());
        Map<String, Object> oneRec = null;
        String sProductLine = "";
        // Only the first returned row is used, and the query sets no order. With no matching row,
        // product_line is set to an empty string.
        if (data.size() > 0) {
            oneRec = data.get(0);
            sProductLine = (String) oneRec.get("col_product_line");
        }

        String sPdtResponsible = "";
        RoleService rs = ServiceFactory.getRoleService();
        Role role = rs.getRole("eo", "proces_eo", "post_delivery_master");

        UserFinder uf = FinderFactory.getUserFinder();
        List<User> userPdt = uf.findByRoleId(role.getId());
        for (User usr : userPdt) {

            // The separator goes only between names, so users a and b give "a;b", and a role with
            // no users gives an empty string.
            if (sPdtResponsible.length() == 0) {
                sPdtResponsible = sPdtResponsible.concat(usr.getUserName());
            } else {
                sPdtResponsible = sPdtResponsible.concat(";").concat(usr.getUserName());
            }
        }
        if (sPdtResponsible.endsWith(";")) {
            sPdtResponsible = sPdtResponsible.substring(0, sPdtResponsible.length() - 1);
        }
        product_line.setValue(sProductLine);
        pdt_responsible.setValue(sPdtResponsible);
        // pdt_master gets the same user list as pdt_responsible.
        pdt_master.setValue(sPdtResponsible);

        log.debug("*************** P0045PreprocessData finished ***************");
    }

}
