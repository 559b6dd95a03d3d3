/*
 * Workflow application that turns a query with '?' placeholders and an array of values into one
 * literal SQL string. It pairs that string with a table name in a SqlQueryModel and sends it over
 * a BrokerHermes built from a server endpoint and a client endpoint, returning the reply text.
 * definition declares the parameters under the same ids that execute reads. Any failure in
 * execute, from a count mismatch to a send error, reaches the caller as an AcceptanceException
 * that keeps the original exception as its cause.
 */
package com.valdador.plugin.plushermesintegratorwitpol.applications;

import com.valdador.plugin.plushermesintegratorwitpol.Categories;
import com.valdador.plugin.plushermesintegratorwitpol.communication.ClientServer;
import com.valdador.plugin.plushermesintegratorwitpol.model.SqlQueryModel;
import com.valdador.plugin.plushermesintegratorwitpol.services.BrokerHermes;
import com.valdador.pwfl.component.Parameters;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.translation.Translator;
import com.valdador.pwfl.web.ui.DivanteIcon;
import com.valdador.pwfl.workflow.activity.ActivityContextMap;
import com.valdador.pwfl.workflow.application.ApplicationContext;
import com.valdador.pwfl.workflow.application.ApplicationDefinitionBuilder;
import com.valdador.pwfl.workflow.application.annotation.Application;
import com.valdador.pwfl.workflow.form.exception.AcceptanceException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.Assert;

/**
 * Sends an SQL query to the HERMES system and returns its response.
 */ 
@Application()
public class SqlQuery {

    private static final Logger log = LoggerFactory.getLogger(SqlQuery.class);

    /**
     * Base for the application id and, with suffixes such as .name or .param.query.name, for every
     * translation key declared below.
     */
    private static final String ID = "plushermesintegratorwitpol.applications.SqlQuery";

    @Define
    public void definition(ApplicationDefinitionBuilder builder) {
        // @formatter:off
        builder
            .id(ID)
            .name(ID.concat(".name"))
            .description(ID.concat(".desc"))
            .category(Categories.PLUS_HERMES_INTEGRATOR_WITPOL)
            .icon(DivanteIcon.SEND)
            .parameter().id("clientIp").name(ID.concat(".param.clientIp.name")).type(Types.STRING).optional().create()
            .parameter().id("clientPort").name(ID.concat(".param.clientPort.name")).type(Types.STRING).optional().create()
            .parameter().id("serverIp").name(ID.concat(".param.serverIp.name")).type(Types.STRING).create()
            .parameter().id("serverPort").name(ID.concat(".param.serverPort.name")).type(Types.STRING).create()
            .parameter().id("query").name(ID.concat(".param.query.name")).type(Types.STRING).create()
            .parameter().id("tabela").name(ID.concat(".param.tabela.name")).type(Types.STRING).create()
            .parameter().id("queryParams").optional().name(ID.concat(".param.queryParams.name")).type(Types.STRING_ARRAY).create()
            ;
           // @formatter:on
    }

    /**
     * Synchronized, so calls on one instance run one at a time, including the network exchange.
     */
    public synchronized String execute(ApplicationContext context, ActivityContextMap activityContext, Parameters params, Translator messagelator) throws AcceptanceException {
        String returnValues = "";
        try {
            String query = (String) params.get("query");
            String tabela = (String) params.get("tabela");
            String[] queryParams = (String[]) params.get("queryParams");

            // Counts '?' by how much the query shrinks when they are removed: 'a = ? AND b = ?'
            // shrinks by 2, so two values are needed.
            int paramsCount = query.length() - query.replace("?", "").length();
            // A mismatch throws here, before anything is spliced or sent.
            Assert.isTrue(queryParams.length == paramsCount, "The number of input parameters is different from the required parameters in the query.");

            // Substitute each '?' in order with the quoted parameter, escaping embedded quotes
            StringBuilder builtQuery = new StringBuilder();
            int position = 0;
            // Each pass copies the text up to the next '?', then the value in single quotes with
            // each ' doubled, so x and O'Neil give a = 'x' AND b = 'O''Neil'; the count check
            // guarantees that a '?' is found on every pass.
            for (String param : queryParams) {
                int mark = query.indexOf('?', position);
                builtQuery.append(query, position, mark)
                        .append("'").append(String.valueOf(param).replace("'", "''")).append("'");
                position = mark + 1;
            }
            // Adds the text after the last placeholder, or the whole query when the array is
            // empty.
            builtQuery.append(query.substring(position));
            query = builtQuery.toString();

            SqlQueryModel sqlQueryModel = new SqlQueryModel();
            sqlQueryModel.setQuery(query);
            sqlQueryModel.setTabela(tabela);

            ClientServer server = new ClientServer(params.get("serverIp",String.class), params.get("serverPort",String.class));
            ClientServer client = new ClientServer(params.get("clientIp",String.class), params.get("clientPort",String.class));
            
            // The broker is closed after sendMessage, whether it returns or throws.
            try (BrokerHermes brokerHermes = new BrokerHermes(server, client)) {
                returnValues = brokerHermes.sendMessage(sqlQueryModel);
            }

            return returnValues;
        } catch (Exception e) {
            throw new AcceptanceException(e.getMessage(), e);
        }
    }

}
