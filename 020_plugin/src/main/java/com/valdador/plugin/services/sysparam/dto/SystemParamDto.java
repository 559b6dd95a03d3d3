/*
 * One system parameter update: its key, the new value, and the database types it targets, which
 * default to POSTGRES, SQLSERVER and ORACLE unless set.
 */
package com.valdador.plugin.services.sysparam.dto;

import com.valdador.dbexplorer.database.DatabaseType;

import java.util.Arrays;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class SystemParamDto {
    private String paramKey;
    private String newValue;
    private List<DatabaseType> dbTypeList = Arrays.asList(DatabaseType.POSTGRES, DatabaseType.SQLSERVER,
            DatabaseType.ORACLE);
}
