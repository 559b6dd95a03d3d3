/*
 * Reports the database type by reading the connection type of a system alias from
 * DatabaseExplorer.
 */
package com.valdador.plugin.administrationtools.service;

import com.valdador.dbexplorer.DatabaseExplorer;
import com.valdador.dbexplorer.alias.Alias;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class FunctionsServiceImpl implements FunctionsService {

    @Autowired
    private DatabaseExplorer dbExplorer;

    @Override
    public String getDbType() {
        // Takes the connection-type enum name of any one system alias; with no system alias, it
        // returns an empty string.
        return dbExplorer.getAliasService().getAliases().stream()
                .filter(Alias::getIsSystemAlias)
                .map(alias -> alias.getWrappedConnectionString().getType().name())
                .findAny()
                .orElse("");
    }
}
