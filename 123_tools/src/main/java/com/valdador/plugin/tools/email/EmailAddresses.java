/*
 * Contract for turning raw recipient strings for the To, Cc and Bcc fields into resolved address
 * lists, returned either as an AddressesDto or, in the deprecated form, as a cuf Addresses.
 */
package com.valdador.plugin.tools.email;

import com.valdador.cuf.mail.Addresses;
import com.valdador.plugin.tools.email.dto.AddressesDto;
import com.valdador.pwfl.workflow.activity.ActivityContextMap;

public interface EmailAddresses {
    AddressesDto buildEmailAddresses(final String[] directAddresses, final String[] copyAddresses, final String[] hiddenCopyAddresses, final Boolean sendAsOne, final ActivityContextMap activityContext);

    @Deprecated
    Addresses buildAddresses(final String[] directAddresses, final String[] copyAddresses, final String[] hiddenCopyAddresses, final Boolean sendAsOne, final ActivityContextMap activityContext);
}
