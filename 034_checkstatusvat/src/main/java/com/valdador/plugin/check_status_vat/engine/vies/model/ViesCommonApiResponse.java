/*
 * Holds the result flag and error list a VIES body may carry. The service treats a body as an
 * error when actionSucceed is false or errorWrappers is non-empty.
 */
package com.valdador.plugin.check_status_vat.engine.vies.model;

import java.beans.ConstructorProperties;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@AllArgsConstructor(onConstructor = @__(@ConstructorProperties({"actionSucceed", "errorWrappers"})))
@NoArgsConstructor
@Getter
@Setter
public class ViesCommonApiResponse {
    private Boolean actionSucceed;
    private List<ViesApiErrorWrapper> errorWrappers;
}
