/*
 * Embeddable target of a permission, referring to a user or a group through two nullable join
 * columns. Each constructor fills only one of them.
 */
package com.valdador.plugin.oci.administration.permissions;

import com.valdador.pwfl.administration.user.User;
import com.valdador.pwfl.administration.user.UserGroup;

import javax.persistence.Embeddable;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;

import lombok.Getter;
import lombok.NoArgsConstructor;

/**
 * Who a permission is for: a user or a group.
 */
@Embeddable
@Getter
@NoArgsConstructor
public class AccessResource {

    public enum ResourceType {
        USER, GROUP
    }

    @ManyToOne
    @JoinColumn(name = "user_id")
    private User user;

    @ManyToOne
    @JoinColumn(name = "group_id")
    private UserGroup group;

    public AccessResource(User user) {
        this.user = user;
    }

    public AccessResource(UserGroup group) {
        this.group = group;
    }

    /**
     * A user wins if both are set. With neither, as after the no-argument constructor, the type is
     * null.
     */
    public ResourceType getType() {
        return user != null ? ResourceType.USER : group != null ? ResourceType.GROUP : null;
    }
}
