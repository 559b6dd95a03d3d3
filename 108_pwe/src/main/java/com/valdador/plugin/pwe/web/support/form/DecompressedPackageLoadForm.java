/*
 * Adds one boolean flag, false by default, to PackageLoadForm.
 */
package com.valdador.plugin.pwe.web.support.form;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = false)
public class DecompressedPackageLoadForm extends PackageLoadForm {
    private boolean xpdlAsXml;
}
