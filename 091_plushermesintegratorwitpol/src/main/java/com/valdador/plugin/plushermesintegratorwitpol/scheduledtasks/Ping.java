/*
 * Scheduled task that sends a ping command to the server endpoint and reports what comes back. The
 * definition registers five String parameters; at run time execute builds a PingModel, wraps the
 * server and client addresses in ClientServer objects and hands both to a BrokerHermes, which
 * sends the model and returns the reply text. The broker is closed after each run whether the send
 * succeeds or fails.
 */
package com.valdador.plugin.plushermesintegratorwitpol.scheduledtasks;

import com.valdador.plugin.plushermesintegratorwitpol.Categories;
import com.valdador.plugin.plushermesintegratorwitpol.communication.ClientServer;
import com.valdador.plugin.plushermesintegratorwitpol.model.PingModel;
import com.valdador.plugin.plushermesintegratorwitpol.services.BrokerHermes;
import com.valdador.pwfl.administration.scheduledtask.ScheduledTaskDefinitionBuilder;
import com.valdador.pwfl.administration.scheduledtask.annotation.ScheduledTask;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.component.annotation.Param;
import com.valdador.pwfl.core.type.Types;

import org.apache.log4j.Logger;

@ScheduledTask
public class Ping {

    private static final String ID = "plushermesintegratorwitpol.scheduledtasks.Ping";

    /**
     * Every label is a message key built from ID, for example the clientIp name key is
     * plushermesintegratorwitpol.scheduledtasks.Ping.param.clientIp.name. The task is cancelable,
     * and only tag is optional.
     */
    @Define
    public void definition(ScheduledTaskDefinitionBuilder builder) {
        builder.id(ID)
                .name(ID.concat(".name"))
                .description(ID.concat(".desc"))
                .category(Categories.PLUS_HERMES_INTEGRATOR_WITPOL)
                .cancelable()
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
                .parameter().id("tag")
                .name(ID.concat(".param.tag.name"))
                .type(Types.STRING)
                .optional()
                .create();
    }

    /**
     * Because tag is optional it may be null, and it is passed to setTag unchanged. The result has
     * the form "Return value: <reply> ", including the trailing space.
     */
    public String execute(@Param String clientIp, @Param String clientPort,
                          @Param String serverIp, @Param String serverPort,
                          @Param String tag, Logger logger) throws Exception {
        try{
            PingModel pingModel = new PingModel();
            pingModel.setTag(tag);

            ClientServer server = new ClientServer(serverIp, serverPort);
            ClientServer client = new ClientServer(clientIp, clientPort);

            // Try-with-resources closes the broker as soon as sendMessage returns or throws.
            try(BrokerHermes brokerHermes = new BrokerHermes(server, client)){
                String returnValues = brokerHermes.sendMessage(pingModel);
                return String.format("Return value: %s ", returnValues);
            }
        } catch (Exception e){
            // Only the message is logged, without the stack trace; rethrowing lets the scheduler
            // see the run as failed.
            logger.error(e.getMessage());
            throw e;
        }
    }
}
