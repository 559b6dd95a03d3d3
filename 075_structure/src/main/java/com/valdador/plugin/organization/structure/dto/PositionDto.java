/*
 * A mutable holder for one position: its name and symbol, the symbols of its higher position,
 * organization unit, higher unit and directory, and a set of role names. StructureDataDto creates
 * one per position symbol, fills its scalar fields from the first raw row that gives a value, and
 * merges in roles from every row that lists the position.
 */
package com.valdador.plugin.organization.structure.dto;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;

public class PositionDto {

    private String name;
    private String symbol;
    private String higherPositionSymbol;
    private String orgUnitSymbol;
    private String higherOUSymbol;
    private String directorySymbol;


    /**
     * This is a HashSet, so a role repeated across rows is kept only once.
     */
    private Set<String> roles = new HashSet<>();

    /**
     * Only non-blank roles are added; null, empty and whitespace-only entries are dropped by the
     * filter. A null list throws a NullPointerException at stream().
     */
    public void addRoles(List<String> roles) {
        this.roles.addAll(roles.stream().filter(StringUtils::isNotBlank).collect(Collectors.toSet()));
    }

    public String getName() {
        return name;
    }

    public String getSymbol() {
        return symbol;
    }

    public String getHigherPositionSymbol() {
        return higherPositionSymbol;
    }

    public String getOrgUnitSymbol() {
        return orgUnitSymbol;
    }

    public String getHigherOUSymbol() {
        return higherOUSymbol;
    }

    public String getDirectorySymbol() {
        return directorySymbol;
    }

    public Set<String> getRoles() {
        return roles;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }

    public void setHigherPositionSymbol(String higherPositionSymbol) {
        this.higherPositionSymbol = higherPositionSymbol;
    }

    public void setOrgUnitSymbol(String orgUnitSymbol) {
        this.orgUnitSymbol = orgUnitSymbol;
    }

    public void setHigherOUSymbol(String higherOUSymbol) {
        this.higherOUSymbol = higherOUSymbol;
    }

    public void setDirectorySymbol(String directorySymbol) {
        this.directorySymbol = directorySymbol;
    }

    /**
     * Replaces the set outright with the caller's set, and later addRoles calls write into it, so
     * that set must be mutable.
     */
    public void setRoles(Set<String> roles) {
        this.roles = roles;
    }
}
