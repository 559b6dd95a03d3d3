/*
 * Registers a workflow task that creates envelope buffers in the e-Nadawca service from parallel
 * input arrays. definition declares required arrays of names, posting dates, origin office ids and
 * active flags, an optional card id array and an optional output variable. execute converts the
 * dates and has EnadawcaApi.prepareBuffers build BuforType objects. It sends them all in one
 * createEnvelopeBuffer call and, when asked, stores the ids of the created buffers in the
 * variable. Errors reported by the service, and any exception on the way, become an
 * AcceptanceException.
 */
package com.valdador.plugin.plusenadawca.enadawca.autotasks;

import com.valdador.plugin.plusenadawca.Categories;
import com.valdador.plugin.plusenadawca.enadawca.Enadawca;
import com.valdador.plugin.plusenadawca.enadawca.services.EnadawcaApi;
import com.valdador.plugin.plusenadawca.enadawca.stubs.BuforType;
import com.valdador.plugin.plusenadawca.enadawca.stubs.CreateEnvelopeBuforResponse;
import com.valdador.plugin.plusenadawca.enadawca.stubs.ElektronicznyNadawca;
import com.valdador.plugin.plusenadawca.enadawca.utils.ParcelCommons;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.component.annotation.Param;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.web.ui.DivanteIcon;
import com.valdador.pwfl.workflow.application.ApplicationDefinitionBuilder;
import com.valdador.pwfl.workflow.application.annotation.Application;
import com.valdador.pwfl.workflow.form.component.annotation.ComponentsFormScript;
import com.valdador.pwfl.workflow.form.exception.AcceptanceException;
import com.valdador.pwfl.workflow.variable.Variable;

import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.xml.datatype.XMLGregorianCalendar;

import lombok.extern.slf4j.Slf4j;
import org.joda.time.LocalDate;
import org.springframework.beans.factory.annotation.Autowired;

@Slf4j
@Application
@ComponentsFormScript("dist/enadawca/autotasks/CreateEnvelopeBuffer/pwe_dynamic_form.js")
public class CreateEnvelopeBuffer {

    @Autowired
    private Enadawca enadawca;
    @Autowired
    private EnadawcaApi enadawcaApi;

    /**
     * Each required array must hold at least one entry. cardId may be omitted or empty, and
     * bufferIdVariable may be left unset, in which case no ids are written back.
     */
    @Define
    public void definition(ApplicationDefinitionBuilder builder) {
        builder
                .id("plusenadawca.enadawca.autotasks.CreateEnvelopeBuffer")
                .name("plusenadawca.enadawca.autotasks.CreateEnvelopeBuffer.name")
                .description("plusenadawca.enadawca.autotasks.CreateEnvelopeBuffer.desc")
                .category(Categories.ENADAWCA)
                .icon(DivanteIcon.DELETE)
                .parameter()
                .id("configId").name("plusenadawca.enadawca.autotasks.CreateEnvelopeBuffer.param.configId.name")
                    .type(Types.STRING)
                    .optional()
                    .create()
                .parameter()
                .id("bufferName").name("plusenadawca.enadawca.autotasks.CreateEnvelopeBuffer.param.bufferName.name")
                    .type(Types.STRING_ARRAY)
                    .arrayMinLength(1)
                    .create()
                .parameter()
                .id("postingDate").name("plusenadawca.enadawca.autotasks.CreateEnvelopeBuffer.param.postingDate.name")
                    .type(Types.DATE_ARRAY)
                    .arrayMinLength(1)
                    .create()
                .parameter()
                .id("originOfficeId").name("plusenadawca.enadawca.autotasks.CreateEnvelopeBuffer.param.originOfficeId.name")
                    .type(Types.INTEGER_ARRAY)
                    .arrayMinLength(1)
                    .create()
                .parameter()
                .id("active").name("plusenadawca.enadawca.autotasks.CreateEnvelopeBuffer.param.active.name")
                    .description("plusenadawca.enadawca.autotasks.CreateEnvelopeBuffer.param.active.desc")
                    .type(Types.BOOLEAN_ARRAY)
                    .arrayMinLength(1)
                    .create()
                .parameter()
                .id("cardId").name("plusenadawca.enadawca.autotasks.CreateEnvelopeBuffer.param.cardId.name")
                    .type(Types.INTEGER_ARRAY)
                    .arrayMinLength(0)
                    .optional()
                    .create()
                .parameter()
                .id("bufferIdVariable").name("plusenadawca.enadawca.autotasks.CreateEnvelopeBuffer.param.bufferIdVariable.name")
                    .description("plusenadawca.enadawca.autotasks.CreateEnvelopeBuffer.param.bufferIdVariable.desc")
                    .type(Types.VARIABLE)
                    .optional()
                .create();
    }

    /**
     * Index i of each input array describes the i-th buffer. bufferName's length fixes the size of
     * the id and flag arrays built here, while the other arrays are passed on as given.
     */
    public void execute(@Param String configId,
                        @Param String[] bufferName,
                        @Param LocalDate[] postingDate,
                        @Param Integer[] originOfficeId,
                        @Param Boolean[] active,
                        @Param Integer[] cardId,
                        @Param Variable bufferIdVariable) throws AcceptanceException {
        try {
            // Dates are converted to XMLGregorianCalendar, the date type the stub objects take.
            XMLGregorianCalendar[] gregorianDates = ParcelCommons.getGregorianCalendarDate(postingDate);
            // Left all null: the buffers do not exist yet, and their ids are read back from the
            // response's created buffers below.
            Integer[] bufferIds = new Integer[bufferName.length];
            // One false flag per buffer; for three names this is {false, false, false}.
            Boolean[] updatePostingDates = Stream.generate(() -> false)
                    .limit(bufferName.length)
                    .toArray(Boolean[]::new);
            List<BuforType> buffers = enadawcaApi.prepareBuffers(bufferIds, bufferName, gregorianDates,
                    originOfficeId, active, updatePostingDates, cardId);
            // The client is resolved only after the buffers are prepared, so a failure in
            // conversion or preparation occurs before getEnadawca is called.
            ElektronicznyNadawca nadawca = enadawca.getEnadawca(configId);
            CreateEnvelopeBuforResponse response = enadawcaApi.createEnvelopeBuffer(nadawca, buffers);

            // Success is judged by an empty error list rather than a retval flag. Each error is
            // rendered by errorTypeToString and the texts are joined with newlines.
            if (!response.getError().isEmpty()) {
                throw new AcceptanceException(response.getError().stream()
                        .map(ParcelCommons::errorTypeToString)
                        .collect(Collectors.joining("\n")));
            }

            if (bufferIdVariable != null) {
                // Ids keep the order of getCreatedBufor; for two created buffers the variable
                // receives a two-element Integer array.
                Integer[] ids = response.getCreatedBufor().stream()
                        .map(BuforType::getIdBufor)
                        .toList()
                        .toArray(Integer[]::new);
                bufferIdVariable.setValue(ids);
            }
        } catch (Exception e) {
            // Also catches the AcceptanceException thrown above and rewraps it with the same
            // message.
            throw new AcceptanceException(e.getMessage(), e);
        }
    }
}
