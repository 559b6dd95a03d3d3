/*
 * Builds an envelope signer from a workflow user's login, taking the e-mail and full name from the
 * user service.
 */
package com.valdador.plugin.plusdocusign.entities;

import com.docusign.esign.model.Signer;
import com.valdador.plugin.plusdocusign.utils.SignatureUtils;
import com.valdador.pwfl.administration.user.User;
import com.valdador.pwfl.util.ServiceFactory;

import java.util.UUID;

import org.springframework.util.Assert;

public class CompanySigner extends Signer {
    public CompanySigner(String pwflUserLogin, int routingOrder) {
        User user = ServiceFactory.getUserService().getUser(pwflUserLogin);

        String userEmail = user.getEmail();
        String userFullName = user.getFullName();

        // Both values must be non-blank; otherwise IllegalArgumentException is thrown before any
        // signer field is set.
        this.ensureEmailAndFullNameIsDefined(userEmail, userFullName, pwflUserLogin);

        this.setEmail(userEmail);
        // The full name becomes the signer name, which CheckEnvelopeStatus later matches against
        // the same user's full name to find this signer's status.
        this.setName(userFullName);
        this.setFullName(userFullName);

        // A random UUID gives each signer a distinct recipient id.
        this.setRecipientId(UUID.randomUUID().toString());
        this.setRoutingOrder(String.valueOf(routingOrder));

        this.setTabs(SignatureUtils.createTabs(userFullName, 0, 30));
    }

    private void ensureEmailAndFullNameIsDefined(String email, String fullName, String login) {
        Assert.hasText(email, "User " + login + " has empty e-mail field!");
        Assert.hasText(fullName, "User " + login + " has empty full name field!");
    }
}
