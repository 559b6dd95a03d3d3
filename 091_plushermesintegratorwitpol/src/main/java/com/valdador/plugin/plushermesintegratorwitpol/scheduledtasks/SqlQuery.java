/*
 * Scheduled task that sends an SQL query command to the server endpoint and stores the reply
 * through ToolsService. The definition registers nine required String parameters. At run time
 * execute fills a SqlQueryModel with query and tabela, opens a BrokerHermes between the server and
 * client ClientServer endpoints, sends the model, and passes the raw reply together with tabela,
 * databaseName, dbSchema and tableName to saveData. A fixed status string is returned only when
 * sending and saving both finish without an exception.
 */
package com.valdador.plugin.plushermesintegratorwitpol.scheduledtasks;

import com.valdador.plugin.plushermesintegratorwitpol.Categories;
import com.valdador.plugin.plushermesintegratorwitpol.communication.ClientServer;
import com.valdador.plugin.plushermesintegratorwitpol.model.SqlQueryModel;
import com.valdador.plugin.plushermesintegratorwitpol.services.BrokerHermes;
import com.valdador.plugin.plushermesintegratorwitpol.util.ToolsService;
import com.valdador.pwfl.administration.scheduledtask.ScheduledTaskDefinitionBuilder;
import com.valdador.pwfl.administration.scheduledtask.annotation.ScheduledTask;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.component.annotation.Param;
import com.valdador.pwfl.core.type.Types;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;

@ScheduledTask
public class SqlQuery {

    private static final String ID = "plushermesintegratorwitpol.scheduledtasks.SqlQuery";

    /**
     * Spring injects this service, which must be present before execute runs, because saveData is
     * called on it.
     */
    @Autowired
    private ToolsService toolsService;

    /**
     * Unlike Ping, this definition does not call cancelable(), and no parameter is marked
     * optional. Each label is a message key formed by appending a suffix to ID; databaseName and
     * dbSchema also get description keys.
     */
    @Define
    public void definition(ScheduledTaskDefinitionBuilder builder) {
        builder.id(ID)
                .name(ID.concat(".name"))
                .description(ID.concat(".desc"))
                .category(Categories.PLUS_HERMES_INTEGRATOR_WITPOL)
                .parameter().id("clientIp")
                .name(ID.concat(".param.clientIp.name"))
                .type(Types.STRING)
                .create()
                .parameter().id("clientPort")
                .name(ID.concat(".param.clientPort.name"))
                .type(Types.STRING)
                .create()
                .parameter().id("serverIp")
                .name(ID.concat(".param.serverIp.name"))
                .type(Types.STRING)
                .create()
                .parameter().id("serverPort")
                .name(ID.concat(".param.serverPort.name"))
                .type(Types.STRING)
                .create()
                .parameter().id("query")
                .name(ID.concat(".param.query.name"))
                .type(Types.STRING)
                .create()
                .parameter().id("tabela")
                .name(ID.concat(".param.tabela.name"))
                .type(Types.STRING)
                .create()
                .parameter().id("databaseName")
                .name(ID.concat(".param.databaseName.name"))
                .description(ID.concat(".param.databaseName.desc"))
                .type(Types.STRING)
                .create()
                .parameter().id("dbSchema")
                .name(ID.concat(".param.dbSchema.name"))
                .description(ID.concat(".param.dbSchema.desc"))
                .type(Types.STRING)
                .create()
                .parameter().id("tableName")
                .name(ID.concat(".param.tableName.name"))
                .type(Types.STRING)
                .create();
    }

    /**
     * The parameter tabela is used twice, once in the request model and once as the first argument
     * to saveData, while tableName is passed to saveData as a separate value.
     */
    public String execute(@Param String clientIp, @Param String clientPort,
                          @Param String serverIp, @Param String serverPort,
                          @Param String query, @Param String tabela, @Param String databaseName,
                          @Param String dbSchema, @Param String tableName,
                          Logger logger) throws Exception {
        try{
            SqlQueryModel sqlQueryModel = new SqlQueryModel();
            sqlQueryModel.setQuery(query);
            sqlQueryModel.setTabela(tabela);

            ClientServer server = new ClientServer(serverIp, serverPort);
            ClientServer client = new ClientServer(clientIp, clientPort);

            // saveData runs inside the try block, so the broker stays open until the reply has
            // been saved and is then closed, even if saving throws.
            try(BrokerHermes brokerHermes = new BrokerHermes(server, client)){
                String returnValues = brokerHermes.sendMessage(sqlQueryModel);
                // The reply string is passed to saveData as it is, without being parsed or checked
                // here.
                toolsService.saveData(tabela, returnValues, databaseName, dbSchema, tableName);
            }
        } catch (Exception e){
            // The full exception is logged with its stack trace and then rethrown, so a failed
            // send or save never yields the OK status.
            logger.error(e.getMessage(), e);
            throw e;
        }

        // The returned status is fixed and does not depend on the reply content or on how much
        // data was saved.
        return "Status: OK";
    }
}
