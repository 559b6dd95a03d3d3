/*
 * Persistent record linking one process definition and one of its activities to a chosen
 * acceptance button id, with ids drawn from a named database sequence.
 */
package com.valdador.plugin.wizards.changedata.administration.assignment;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.Id;
import jakarta.persistence.SequenceGenerator;
import lombok.Getter;
import lombok.Setter;

@Entity( name = "wizards_change_data_assig" )
@Getter
@Setter
public class Assignment {

    /**
     * Used as both generator name and sequence name, so the two annotations below stay linked.
     */
    private final static String SEQ = "wizards_change_data_assig_id";

    @Id
    @SequenceGenerator(name = SEQ, sequenceName = SEQ)
    @GeneratedValue(generator = SEQ)
    private Long id;

    @Column
    private String processDefId;

    @Column
    private String activityDefId;

    @Column
    private String acceptanceButtonId;

}
