/*
 * Carries the inputs for one SAP function call: the authorization used to build the connection,
 * the function name, the configured input and output parameter lists, the caller's values keyed by
 * id, and a flag that turns on parameter logging.
 */
package com.valdador.plugin.datasource.sap.dto;

import com.valdador.plugin.datasource.sap.auth.dto.AuthorizationDto;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import lombok.Builder;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Builder
@Setter
@Getter
@ToString
public class CallBapiParam implements Serializable {

    private AuthorizationDto authorization;
    private String functionName;
    private List<DSParameters> inputConfigParams;
    private List<DSParameters> outputConfigParameters;
    private Map<String, String> parameters;
    private Boolean devMode;

    /**
     * Combines authorization, devMode, functionName and each parameters key and value using
     * multiplier 31. The two DSParameters lists are not included, and when parameters is null the
     * result is 0 whatever the other fields hold.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((authorization == null) ? 0 : authorization.hashCode());
        result = prime * result + ((devMode == null) ? 0 : devMode.hashCode());
        result = prime * result + ((functionName == null) ? 0 : functionName.hashCode());
        if (parameters == null)
            return 0;
        for (String key : parameters.keySet()) {
            result = prime * result + key.hashCode();
            result = prime * result + parameters.getOrDefault(key, "").hashCode();
        }
        return result;
    }

    /**
     * Two instances of this class count as equal when their hash codes match; no field is compared
     * directly.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        CallBapiParam other = (CallBapiParam) obj;
        return hashCode() == other.hashCode();
    }
}
