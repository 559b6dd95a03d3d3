/*
 * Deletes a calendar resource reservation by its id, as a workflow application. definition
 * declares one integer parameter, reservationId, which execute passes unchanged to
 * ProcessReservationService.deleteReservation before logging the id.
 */
package com.valdador.plugin.tools.calendar.autotask;

import com.valdador.plugin.tools.categories.Categories;
import com.valdador.pwfl.calendar.processReservation.ProcessReservationService;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.component.annotation.Param;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.web.ui.SilkIconPack;
import com.valdador.pwfl.workflow.application.ApplicationDefinitionBuilder;
import com.valdador.pwfl.workflow.application.annotation.Application;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

@Application
public class DeleteResourceReservation {

    private static final Logger log = LoggerFactory.getLogger(DeleteResourceReservation.class);
    private static final String ID = "application.delete-resource-reservation";

    /**
     * Injected by Spring; it is the same service type that AddResourceReservation uses to create
     * reservations.
     */
    @Autowired
    private ProcessReservationService processReservationService;

    @Define
    public void definition(ApplicationDefinitionBuilder builder) {
        // ID also serves as the prefix of every message key for this application and its one
        // parameter, whose id must match the @Param name in execute.
        builder
                .id(ID)
                .name(ID + ".name")
                .description(ID + ".desc")
                .category(Categories.TOOLS_CALENDAR)
                .icon(SilkIconPack.ADD)
                .documentationLink("https://docs.example/{PROPROFS_LANGUAGE}delete-resource-reservation")
                .parameter().id("reservationId")
                    .name(ID + ".param.reservationId.name")
                    .description(ID + ".param.reservationId.desc")
                    .type(Types.INTEGER)
                    .create()
        ;
    }

    public void execute(@Param("reservationId") Integer reservationId) throws Exception {
        log.debug("Usuwanie rezerwacji zasobu");

        // Exceptions from the service propagate out of execute, so the debug line after this call
        // is reached only when the deletion returns normally.
        processReservationService.deleteReservation(reservationId);

        log.debug("Usunięto rezerwację zasobu o id: {}", reservationId);
    }

}
