/*
 * Workflow application task that updates one or more envelope buffers on the electronic sender
 * service. The definition method registers its form parameters. execute converts the posting dates
 * and builds the buffer list from the parameter arrays through EnadawcaApi. It then resolves the
 * sender client for the chosen configuration and sends the update. Errors listed in the service
 * response, and any exception along the way, reach the workflow as an AcceptanceException.
 */
package com.valdador.plugin.plusenadawca.enadawca.autotasks;

import com.valdador.plugin.plusenadawca.Categories;
import com.valdador.plugin.plusenadawca.enadawca.Enadawca;
import com.valdador.plugin.plusenadawca.enadawca.services.EnadawcaApi;
import com.valdador.plugin.plusenadawca.enadawca.stubs.BuforType;
import com.valdador.plugin.plusenadawca.enadawca.stubs.ElektronicznyNadawca;
import com.valdador.plugin.plusenadawca.enadawca.stubs.UpdateEnvelopeBuforResponse;
import com.valdador.plugin.plusenadawca.enadawca.utils.ParcelCommons;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.component.annotation.Param;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.web.ui.DivanteIcon;
import com.valdador.pwfl.workflow.application.ApplicationDefinitionBuilder;
import com.valdador.pwfl.workflow.application.annotation.Application;
import com.valdador.pwfl.workflow.form.component.annotation.ComponentsFormScript;
import com.valdador.pwfl.workflow.form.exception.AcceptanceException;

import java.util.List;
import java.util.stream.Collectors;

import javax.xml.datatype.XMLGregorianCalendar;

import org.joda.time.LocalDate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

@Application
@ComponentsFormScript(value = "dist/enadawca/autotasks/UpdateEnvelopeBuffer/pwe_dynamic_form.js")
public class UpdateEnvelopeBuffer {

    private static final Logger log = LoggerFactory.getLogger(UpdateEnvelopeBuffer.class);

    /**
     * Provides the sender client for a configuration id in execute.
     */
    @Autowired
    private Enadawca enadawca;

    /**
     * Builds the buffer list and makes the remote update call.
     */
    @Autowired
    private EnadawcaApi enadawcaApi;

    @Define
    public void definition(ApplicationDefinitionBuilder builder) {
        // Each buffer array parameter needs at least one element. configId is optional, and cardId
        // is an optional array that may be empty. The ids declared here are the same as the @Param
        // names of execute.
        builder
                .id("plusenadawca.enadawca.autotasks.UpdateEnvelopeBuffer")
                .name("plusenadawca.enadawca.autotasks.UpdateEnvelopeBuffer.name")
                .description("plusenadawca.enadawca.autotasks.UpdateEnvelopeBuffer.desc")
                .category(Categories.ENADAWCA)
                .icon(DivanteIcon.DELETE)
                .parameter().id("configId").name("plusenadawca.enadawca.autotasks.UpdateEnvelopeBuffer.param.configId.name").type(Types.STRING).optional().create()
                .parameter().id("bufferId").name("plusenadawca.enadawca.autotasks.UpdateEnvelopeBuffer.param.bufferId.name").type(Types.INTEGER_ARRAY).arrayMinLength(1).create()
                .parameter().id("bufferName").name("plusenadawca.enadawca.autotasks.UpdateEnvelopeBuffer.param.bufferName.name").type(Types.STRING_ARRAY).arrayMinLength(1).create()
                .parameter().id("postingDate").name("plusenadawca.enadawca.autotasks.UpdateEnvelopeBuffer.param.postingDate.name").type(Types.DATE_ARRAY).arrayMinLength(1).create()
                .parameter().id("originOfficeId").name("plusenadawca.enadawca.autotasks.UpdateEnvelopeBuffer.param.originOfficeId.name").type(Types.INTEGER_ARRAY).arrayMinLength(1).create()
                .parameter().id("active").name("plusenadawca.enadawca.autotasks.UpdateEnvelopeBuffer.param.active.name").type(Types.BOOLEAN_ARRAY).arrayMinLength(1).create()
                .parameter().id("updateItemsPostingDate").name("plusenadawca.enadawca.autotasks.UpdateEnvelopeBuffer.param.updateItemsPostingDate.name").description("plusenadawca.enadawca.autotasks.UpdateEnvelopeBuffer.param.updateItemsPostingDate.desc").type(Types.BOOLEAN_ARRAY).arrayMinLength(1).create()
                .parameter().id("cardId").name("plusenadawca.enadawca.autotasks.UpdateEnvelopeBuffer.param.cardId.name").type(Types.INTEGER_ARRAY).optional().arrayMinLength(0).create();
    }

    /**
     * Takes the arrays declared in definition and returns nothing on success; the only failure
     * signal is an AcceptanceException.
     */
    public void execute(@Param String configId,
                        @Param Integer[] bufferId,
                        @Param String[] bufferName,
                        @Param LocalDate[] postingDate,
                        @Param Integer[] originOfficeId,
                        @Param Boolean[] active,
                        @Param Boolean[] updateItemsPostingDate,
                        @Param Integer[] cardId) throws AcceptanceException {
        try {
            // Posting dates arrive as Joda LocalDate values and are converted to
            // XMLGregorianCalendar, the type prepareBuffers accepts, before any buffer is built.
            XMLGregorianCalendar[] gregorianDates = ParcelCommons.getGregorianCalendarDate(postingDate);
            // All seven arrays go to prepareBuffers together; cardId is optional in the definition
            // and may arrive empty.
            List<BuforType> buffers = enadawcaApi.prepareBuffers(bufferId, bufferName, gregorianDates, originOfficeId, active, updateItemsPostingDate, cardId);
            ElektronicznyNadawca nadawca = enadawca.getEnadawca(configId);
            // The whole buffer list is sent in one call, and problems the service reports come
            // back in the response's error list.
            UpdateEnvelopeBuforResponse response = enadawcaApi.updateEnvelopeBuffer(nadawca, buffers);
            // A non-empty error list fails the task. Each error is rendered by
            // ParcelCommons.errorTypeToString and the texts are joined one per line, so two errors
            // give a two-line message.
            if (!response.getError().isEmpty()) {
                throw new AcceptanceException(response.getError().stream().map(ParcelCommons::errorTypeToString).collect(Collectors.joining("\n")));
            }
        } catch (Exception e) {
            // This also catches the AcceptanceException thrown just above, which is wrapped again
            // with the same message and the original as its cause; every other exception is
            // converted the same way.
            throw new AcceptanceException(e.getMessage(), e);
        }
    }
}
