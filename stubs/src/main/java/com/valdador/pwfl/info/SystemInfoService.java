// Stands in for the workflow server's SystemInfoService: facts about this installation.
package com.valdador.pwfl.info;

public interface SystemInfoService {

    /** The identifier of this installation. */
    String getSystemId();
}
