/*
 * Builds an envelope signer for an external person from a given name and e-mail, with a random
 * recipient id and tabs from SignatureUtils; the name is the key CheckEnvelopeStatus uses to find
 * this signer's status.
 */
package com.valdador.plugin.plusdocusign.entities;

import com.docusign.esign.model.Signer;
import com.valdador.plugin.plusdocusign.utils.SignatureUtils;

import java.util.UUID;

public class SupplierSigner extends Signer {
    public SupplierSigner(String name, String email, int routingOrder) {
        this.setEmail(email);
        this.setFullName(name);
        this.setName(name);

        this.setRecipientId(UUID.randomUUID().toString());
        this.setRoutingOrder(String.valueOf(routingOrder));

        this.setTabs(SignatureUtils.createTabs(name, 30, 30));
    }
}
