/*
 * Embeddable value naming the user or group a change-data permission is given to. Each public
 * constructor takes the id from getObjectId and fixes the type, and JPA uses the protected empty
 * constructor.
 */
package com.valdador.plugin.wizards.changedata.administration;

import com.valdador.pwfl.administration.user.User;
import com.valdador.pwfl.administration.user.UserGroup;

import jakarta.persistence.Embeddable;
import jakarta.persistence.EnumType;
import jakarta.persistence.Enumerated;

/**
 * A user or a group a permission is given to, by its id and type.
 */
@Embeddable
public class AccessResource {

    public enum ResourceType {
        USER, GROUP
    }

    private Long id;

    /**
     * Persisted as text such as USER or GROUP, not as an ordinal.
     */
    @Enumerated(EnumType.STRING)
    private ResourceType type;

    protected AccessResource() {
    }

    public AccessResource(User user) {
        this.id = user.getObjectId();
        this.type = ResourceType.USER;
    }

    public AccessResource(UserGroup group) {
        this.id = group.getObjectId();
        this.type = ResourceType.GROUP;
    }

    public Long getId() {
        return id;
    }

    public ResourceType getType() {
        return type;
    }
}
