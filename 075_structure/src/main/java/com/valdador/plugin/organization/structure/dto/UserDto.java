package com.valdador.plugin.organization.structure.dto;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

import lombok.Getter;
import lombok.Setter;

/**
 * One user of the imported structure, merged from all its rows: groups and positions in the order first met.
 */
@Getter
@Setter
public class UserDto {

    private String name;
    private String firstName;
    private String lastName;
    private String email;
    private String number;
    private String password;
    private Set<String> groupNames = new LinkedHashSet<>();
    private Set<String> positionSymbols = new LinkedHashSet<>();

    public void addGroupName(Collection<String> groupNames) {
        this.groupNames.addAll(groupNames);
    }

    public void addPositionSymbols(Collection<String> positionSymbols) {
        this.positionSymbols.addAll(positionSymbols);
    }
}
