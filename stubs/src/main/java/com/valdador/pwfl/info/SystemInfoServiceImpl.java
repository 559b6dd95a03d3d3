// Stands in for the workflow server's SystemInfoService: the installation's identifier is made when the server first asks for it and kept for the run.
package com.valdador.pwfl.info;

import java.util.UUID;

public class SystemInfoServiceImpl implements SystemInfoService {

    private static final String SYSTEM_ID = UUID.randomUUID().toString();

    @Override
    public String getSystemId() {
        return SYSTEM_ID;
    }
}
