/*
 * Registers a workflow task that lists the parcels of one envelope from the e-Nadawca service.
 * definition declares a required envelopeId input, three required array output variables for
 * GUIDs, posting numbers and posting dates, and an optional one for parcel statuses. execute
 * checks that the required outputs are arrays and fetches the envelope's full content through
 * EnadawcaApi. It reads each parcel's short record into parallel arrays indexed like the response
 * list, then writes those arrays to the variables.
 */
package com.valdador.plugin.plusenadawca.enadawca.autotasks;

import com.valdador.plugin.plusenadawca.Categories;
import com.valdador.plugin.plusenadawca.enadawca.Enadawca;
import com.valdador.plugin.plusenadawca.enadawca.services.EnadawcaApi;
import com.valdador.plugin.plusenadawca.enadawca.stubs.ElektronicznyNadawca;
import com.valdador.plugin.plusenadawca.enadawca.stubs.GetEnvelopeContentFullResponse;
import com.valdador.plugin.plusenadawca.enadawca.stubs.PrzesylkaFullType;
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

import lombok.extern.slf4j.Slf4j;
import org.joda.time.LocalDate;
import org.springframework.beans.factory.annotation.Autowired;

@Slf4j
@Application
@ComponentsFormScript("dist/enadawca/autotasks/GetEnvelopeContentFull/pwe_dynamic_form.js")
public class GetEnvelopeContentFull {

    @Autowired
    private Enadawca enadawca;
    @Autowired
    private EnadawcaApi enadawcaApi;

    /**
     * configId is optional; envelopeId has no optional() call, so it is required.
     */
    @Define
    public void definition(ApplicationDefinitionBuilder builder) {
        builder
                .id("plusenadawca.enadawca.autotasks.GetEnvelopeContentFull")
                .name("plusenadawca.enadawca.autotasks.GetEnvelopeContentFull.name")
                .description("plusenadawca.enadawca.autotasks.GetEnvelopeContentFull.desc")
                .category(Categories.ENADAWCA)
                .icon(DivanteIcon.LIST)
                .parameter()
                .id("configId").name("plusenadawca.enadawca.autotasks.GetEnvelopeContentFull.param.configId.name")
                    .type(Types.STRING)
                    .optional()
                    .create()
                .parameter()
                .id("envelopeId").name("plusenadawca.enadawca.autotasks.GetEnvelopeContentFull.param.envelopeId.name")
                    .type(Types.INTEGER)
                .create()
                .parameter()
                .id("postingNumberVariable").name("plusenadawca.enadawca.autotasks.GetEnvelopeContentFull.param.postingNumberVariable.name")
                    .description("plusenadawca.enadawca.autotasks.GetEnvelopeContentFull.param.postingNumberVariable.desc")
                    .type(Types.VARIABLE)
                .create()
                .parameter()
                .id("guidVariable").name("plusenadawca.enadawca.autotasks.GetEnvelopeContentFull.param.guidVariable.name")
                    .description("plusenadawca.enadawca.autotasks.GetEnvelopeContentFull.param.guidVariable.desc")
                    .type(Types.VARIABLE)
                .create()
                .parameter()
                .id("postingDateVariable").name("plusenadawca.enadawca.autotasks.GetEnvelopeContentFull.param.postingDateVariable.name")
                    .description("plusenadawca.enadawca.autotasks.GetEnvelopeContentFull.param.postingDateVariable.desc")
                    .type(Types.VARIABLE)
                .create()
                .parameter()
                .id("parcelStatusVariable").name("plusenadawca.enadawca.autotasks.GetEnvelopeContentFull.param.parcelStatusVariable.name")
                    .description("plusenadawca.enadawca.autotasks.GetEnvelopeContentFull.param.parcelStatusVariable.desc")
                    .type(Types.VARIABLE)
                    .optional()
                .create();
    }

    public void execute(@Param String configId,
                        @Param Integer envelopeId,
                        @Param Variable postingNumberVariable,
                        @Param Variable guidVariable,
                        @Param Variable postingDateVariable,
                        @Param Variable parcelStatusVariable) throws AcceptanceException {
        try {
            // The three required outputs are type-checked before any remote call, so a
            // misconfigured task fails without contacting the service.
            if (!ParcelCommons.checkArrayType(postingNumberVariable, guidVariable, postingDateVariable)) {
                throw new AcceptanceException("Expecting array type variables!");
            }
            ElektronicznyNadawca nadawca = enadawca.getEnadawca(configId);
            GetEnvelopeContentFullResponse envelopeContentFull = enadawcaApi.getEnvelopeContentFull(nadawca, envelopeId);
            // Each PrzesylkaFullType carries its identifying fields in the getPrzesylkaShort part,
            // and every read in the loop goes through it.
            List<PrzesylkaFullType> parcels = envelopeContentFull.getPrzesylka();
            // All four arrays share the list's size, so an envelope with no parcels yields an
            // empty array in each variable.
            String[] guidArray = new String[parcels.size()];
            String[] postingNumberArray = new String[parcels.size()];
            LocalDate[] postingDateArray = new LocalDate[parcels.size()];
            String[] parcelStatusArray = new String[parcels.size()];
            // Index i of every array describes the i-th parcel of the response, keeping the
            // outputs aligned for later steps.
            for (int i = 0; i < parcels.size(); i++) {
                PrzesylkaFullType parcel = parcels.get(i);
                guidArray[i] = parcel.getPrzesylkaShort().getGuid();
                postingNumberArray[i] = parcel.getPrzesylkaShort().getNumerNadania();
                // A missing posting date stays null instead of reaching getLocalDate, and its slot
                // is kept so the arrays stay aligned. For three parcels where only the second
                // lacks a date, postingDateArray is {date, null, date}.
                postingDateArray[i] = (parcel.getPrzesylkaShort().getDataNadania() != null) ? ParcelCommons.getLocalDate(parcel.getPrzesylkaShort().getDataNadania()) : null;
                // The status is stored as the string from value() rather than as the status
                // object, so the variable receives text.
                parcelStatusArray[i] = parcel.getPrzesylkaShort().getStatus().value();
            }

            // Writes happen only after every parcel is read, so a failure inside the loop leaves
            // all variables unchanged.
            guidVariable.setValue(guidArray);
            postingNumberVariable.setValue(postingNumberArray);
            postingDateVariable.setValue(postingDateArray);
            // The status array is filled on every run, but written out only when the optional
            // status variable is configured.
            if (parcelStatusVariable != null) {
                parcelStatusVariable.setValue(parcelStatusArray);
            }
        } catch (Exception e) {
            // Wraps each exception, including the type-check AcceptanceException, in a new
            // AcceptanceException with the same message.
            throw new AcceptanceException(e.getMessage(), e);
        }
    }
}
