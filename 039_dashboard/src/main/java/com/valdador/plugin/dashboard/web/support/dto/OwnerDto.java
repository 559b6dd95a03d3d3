/*
 * Flattens a User into a snapshot of its object id, user name and full name. The fields are
 * assigned only inside create, and the class offers getters only, so they keep the values read at
 * that moment.
 */
package com.valdador.plugin.dashboard.web.support.dto;

import com.valdador.pwfl.administration.user.User;

import org.springframework.util.Assert;

public class OwnerDto {

    private Long id;
    private String userName;
    private String name;

    /**
     * @param owner owner, must not be null
     * @return new OwnerDto
     */
    public static OwnerDto create(User owner) {
        Assert.notNull(owner, "Owner must not be null");
        OwnerDto dto = new OwnerDto();
        dto.id = owner.getObjectId();
        dto.userName = owner.getUserName();
        dto.name = owner.getFullName();
        return dto;
    }

    public Long getId() {
        return id;
    }

    public String getUserName() {
        return userName;
    }

    public String getName() {
        return name;
    }

}
