/*
 * Extends Shark's WfResourceImpl, passing the transaction and resource key to the parent
 * constructor and adding no behavior of its own.
 */
package com.valdador.plugin.wizards.changeuser.support;

import org.enhydra.shark.WfResourceImpl;
import org.enhydra.shark.api.SharkTransaction;
import org.enhydra.shark.api.client.wfbase.BaseException;

public class WfResourceExtendedImpl extends WfResourceImpl {

    public WfResourceExtendedImpl(SharkTransaction st, String resourceKey) throws BaseException {
        super(st, resourceKey);
    }

}
