/*
 * Lombok data holder for a license path, date added, checksum and notification flag.
 */
package com.valdador.plugin.efaktura.model.license;

import java.util.Date;

import lombok.Data;

@Data
public class OldLicense {

    private String path;
    private Date dateOfAddition;
    private String checksum;
    private Boolean limitNotification;
}
