package com.valdador.plugin.ftp.upgrade;

import liquibase.change.custom.CustomTaskChange;
import liquibase.database.Database;
import liquibase.resource.ResourceAccessor;

/**
 * Empty defaults let subclasses override only the Liquibase hooks they need.
 */
public abstract class AbstractPlusFTPClientConfigCustomChange implements CustomTaskChange {

    /**
     * A subclass that keeps this default makes no database change.
     */
    @Override
    public void execute(Database database) {
        // override this method to perform database migration task
    }

    @Override
    public void setUp() {
        // override this method to perform additional configuration
    }

    @Override
    public void setFileOpener(ResourceAccessor resourceAccessor) {
        // override this method to access resources
    }

}
