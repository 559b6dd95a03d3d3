package com.valdador.plugin.plusworkflow_dti_connector.license;

import java.beans.ConstructorProperties;

import lombok.Value;

@Value
public class License {
    private final boolean isValid;

    @ConstructorProperties({"isValid"})
   public License(boolean isValid) {
        this.isValid = isValid;
    }

    public boolean isValid() {
        return this.isValid;
    }

}
