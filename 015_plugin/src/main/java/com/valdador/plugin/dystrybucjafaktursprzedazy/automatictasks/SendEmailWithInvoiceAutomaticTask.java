/*
 * Registers a workflow application through its @Define method: an id, a translation key as its
 * name, the CUSTOM_BUDMAT category and an icon. When the task runs, execute passes the process and
 * task ids to SendEmailWithInvoice.execute.
 */
package com.valdador.plugin.dystrybucjafaktursprzedazy.automatictasks;

import com.valdador.plugin.categories.Categories;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.web.ui.SilkIconPack;
import com.valdador.pwfl.workflow.activity.ActivityContextMap;
import com.valdador.pwfl.workflow.application.ApplicationContext;
import com.valdador.pwfl.workflow.application.ApplicationDefinitionBuilder;
import com.valdador.pwfl.workflow.application.annotation.Application;

import org.apache.log4j.Logger;

@Application
public class SendEmailWithInvoiceAutomaticTask {

    public static Logger log = Logger.getLogger(SendEmailWithInvoiceAutomaticTask.class);

    @Define
    public void definition(ApplicationDefinitionBuilder builder) {
        builder
                .id("send-email-with-invoice-app")
                .name("send-email-with-invoice-app.name")
                .category(Categories.CUSTOM_BUDMAT)
                .icon(SilkIconPack.APPLICATION);
    }

    @SuppressWarnings("static-access")
    public void execute(ApplicationContext applicationContext, ActivityContextMap activityContext) throws Exception {

        // Errors during sending are caught inside the delegate and reported through the
        // wiadomosc_zostala_wyslana variable and a task comment, not thrown here.
        SendEmailWithInvoice.execute(applicationContext.getProcessId(), applicationContext.getActivityId());

    }
}
