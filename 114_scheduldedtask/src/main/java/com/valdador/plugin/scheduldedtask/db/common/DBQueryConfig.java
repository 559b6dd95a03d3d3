/*
 * Lombok-built query settings; parameters default to an empty array and max to -1.
 */
package com.valdador.plugin.scheduldedtask.db.common;

import lombok.Builder;
import lombok.Data;

@Data
@Builder
public class DBQueryConfig {

    private String dbName;
    private String queryKey;
    @Builder.Default
    private Object[] queryParams = new Object[0];
    private int first;
    @Builder.Default
    private int max = -1;
}
