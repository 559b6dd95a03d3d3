package com.valdador.plugin.efaktura.model.report;

import java.util.Date;

import lombok.Data;

/**
 * A row of the old module's report table; its flags are kept as the text the old table holds.
 */
@Data
public class OldReport {

    private String supplier;
    private String emailId;
    private Date dateOfRead;
    private String status;
    private String forwarded;
    private String deleted;

}
