/*
 * Registers a workflow task that reads the list of envelope buffers from the e-Nadawca service and
 * spreads their fields over parallel array variables. execute first checks that the output
 * variables hold array types, then resolves a client, fetches the list through EnadawcaApi and
 * fails on any reported error. It fills one array per field so that index i of every array
 * describes the i-th buffer of the response. The arrays are written to the variables only after
 * all buffers are read. cardIdVariable is optional; the other five outputs are required.
 */
package com.valdador.plugin.plusenadawca.enadawca.autotasks;

import com.valdador.plugin.plusenadawca.Categories;
import com.valdador.plugin.plusenadawca.enadawca.Enadawca;
import com.valdador.plugin.plusenadawca.enadawca.services.EnadawcaApi;
import com.valdador.plugin.plusenadawca.enadawca.stubs.BuforType;
import com.valdador.plugin.plusenadawca.enadawca.stubs.ElektronicznyNadawca;
import com.valdador.plugin.plusenadawca.enadawca.stubs.GetEnvelopeBuforListResponse;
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

import lombok.extern.slf4j.Slf4j;
import org.joda.time.LocalDate;
import org.springframework.beans.factory.annotation.Autowired;

@Slf4j
@Application
@ComponentsFormScript("dist/enadawca/autotasks/GetEnvelopeBufferList/pwe_dynamic_form.js")
public class GetEnvelopeBufferList {

    @Autowired
    private Enadawca enadawca;
    @Autowired
    private EnadawcaApi enadawcaApi;

    /**
     * Only configId is an input; every other parameter names a workflow variable that execute
     * fills.
     */
    @Define
    public void definition(ApplicationDefinitionBuilder builder) {
        builder
                .id("plusenadawca.enadawca.autotasks.GetEnvelopeBufferList")
                .name("plusenadawca.enadawca.autotasks.GetEnvelopeBufferList.name")
                .description("plusenadawca.enadawca.autotasks.GetEnvelopeBufferList.desc")
                .category(Categories.ENADAWCA)
                .icon(DivanteIcon.LIST)
                .parameter()
                .id("configId").name("plusenadawca.enadawca.autotasks.GetEnvelopeBufferList.param.configId.name")
                    .type(Types.STRING)
                    .optional()
                    .create()
                .parameter()
                .id("bufferIdVariable").name("plusenadawca.enadawca.autotasks.GetEnvelopeBufferList.param.bufferIdVariable.name")
                    .description("plusenadawca.enadawca.autotasks.GetEnvelopeBufferList.param.bufferIdVariable.desc")
                    .type(Types.VARIABLE)
                    .create()
                .parameter()
                .id("bufferNameVariable").name("plusenadawca.enadawca.autotasks.GetEnvelopeBufferList.param.bufferNameVariable.name")
                    .description("plusenadawca.enadawca.autotasks.GetEnvelopeBufferList.param.bufferNameVariable.desc")
                    .type(Types.VARIABLE)
                    .create()
                .parameter()
                .id("postingDateVariable").name("plusenadawca.enadawca.autotasks.GetEnvelopeBufferList.param.postingDateVariable.name")
                    .description("plusenadawca.enadawca.autotasks.GetEnvelopeBufferList.param.postingDateVariable.desc")
                    .type(Types.VARIABLE)
                    .create()
                .parameter()
                .id("originOfficeIdVariable").name("plusenadawca.enadawca.autotasks.GetEnvelopeBufferList.param.originOfficeIdVariable.name")
                    .description("plusenadawca.enadawca.autotasks.GetEnvelopeBufferList.param.originOfficeIdVariable.desc")
                    .type(Types.VARIABLE)
                    .create()
                .parameter()
                .id("activeVariableId").name("plusenadawca.enadawca.autotasks.GetEnvelopeBufferList.param.activeVariableId.name")
                    .description("plusenadawca.enadawca.autotasks.GetEnvelopeBufferList.param.activeVariableId.desc")
                    .type(Types.VARIABLE)
                    .create()
                .parameter()
                .id("cardIdVariable").name("plusenadawca.enadawca.autotasks.GetEnvelopeBufferList.param.cardIdVariable.name")
                    .description("plusenadawca.enadawca.autotasks.GetEnvelopeBufferList.param.cardIdVariable.desc")
                    .type(Types.VARIABLE)
                    .optional()
                .create();
    }

    public void execute(@Param String configId,
                        @Param Variable bufferIdVariable,
                        @Param Variable bufferNameVariable,
                        @Param Variable postingDateVariable,
                        @Param Variable originOfficeIdVariable,
                        @Param Variable activeVariableId,
                        @Param Variable cardIdVariable) throws AcceptanceException {
        try {
            // The type check runs before any remote call, so a task wired to non-array variables
            // fails without contacting the service.
            if (!ParcelCommons.checkArrayType(bufferIdVariable, bufferNameVariable, postingDateVariable, originOfficeIdVariable, activeVariableId)) {
                throw new AcceptanceException("Expecting array type variables!");
            }
            // cardIdVariable is checked on its own because it is optional: when it is null, both
            // this check and the write at the end are skipped.
            if ((cardIdVariable != null) && !ParcelCommons.checkArrayType(cardIdVariable)) {
                throw new AcceptanceException("Expecting array type variables!");
            }
            ElektronicznyNadawca nadawca = enadawca.getEnadawca(configId);
            GetEnvelopeBuforListResponse envelopeBufferList = enadawcaApi.getEnvelopeBufferList(nadawca);

            // An empty error list means success. Otherwise each error is rendered by
            // errorTypeToString and the texts are joined with newlines into the exception message.
            if (!envelopeBufferList.getError().isEmpty()) {
                throw new AcceptanceException(envelopeBufferList.getError().stream()
                        .map(ParcelCommons::errorTypeToString)
                        .collect(Collectors.joining("\n")));
            }

            // With no buffers returned, every array below has length zero and each variable
            // receives an empty array.
            List<BuforType> buffers = envelopeBufferList.getBufor();
            Integer[] bufferIdArray = new Integer[buffers.size()];
            LocalDate[] postingDateArray = new LocalDate[buffers.size()];
            Integer[] originOfficeIdArray = new Integer[buffers.size()];
            String[] bufferNameArray = new String[buffers.size()];
            // Active flags are kept as text: isActive() is turned into "true" or "false" by
            // toString, so activeVariableId receives a String array rather than Boolean values.
            String[] activeArray = new String[buffers.size()];
            Integer[] cardIdArray = new Integer[buffers.size()];
            // All six arrays are written at the same index, which keeps them aligned. A buffer
            // with id 5 at position 0 puts 5 in bufferIdArray[0] and its description in
            // bufferNameArray[0].
            for (int i=0; i<buffers.size(); i++) {
                BuforType buffer = buffers.get(i);
                bufferIdArray[i] = buffer.getIdBufor();
                originOfficeIdArray[i] = buffer.getUrzadNadania();
                // getLocalDate converts the service's XML calendar value back to a LocalDate.
                postingDateArray[i] = ParcelCommons.getLocalDate(buffer.getDataNadania());
                // The buffer's getOpis value is what the bufferName output receives.
                bufferNameArray[i] = buffer.getOpis();
                activeArray[i] = buffer.isActive().toString();
                cardIdArray[i] = buffer.getIdKarta();
            }
            // Variables are set only after the loop finishes, so an exception while reading a
            // buffer leaves all of them unchanged.
            bufferIdVariable.setValue(bufferIdArray);
            originOfficeIdVariable.setValue(originOfficeIdArray);
            postingDateVariable.setValue(postingDateArray);
            bufferNameVariable.setValue(bufferNameArray);
            activeVariableId.setValue(activeArray);
            if (cardIdVariable != null) {
                cardIdVariable.setValue(cardIdArray);
            }
        } catch (Exception e) {
            // Wraps every exception, including the AcceptanceExceptions raised above, in a new
            // AcceptanceException carrying the original message.
            throw new AcceptanceException(e.getMessage(), e);
        }
    }
}
