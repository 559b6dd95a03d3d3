/*
 * Pairs a subscription id with a Boolean status; both are annotated @Nonnull yet stay null until
 * their setters run.
 */
package com.valdador.plugin.plusedoreczenia.dto;

import javax.annotation.Nonnull;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class ManageSubscriptionBody {
    @Nonnull private String subscriptionId;
    @Nonnull private Boolean status;
}
