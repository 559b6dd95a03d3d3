/*
 * Carries grouping settings in two mirrored halves, one prefixed attached and one notAttached,
 * each with a start-collapsed flag, a menu-enabled flag, a list of GrouperDto and a list of
 * GroupSumDto. The accessors only store and return references, so a caller that changes a returned
 * list also changes this object's state.
 */
package com.valdador.plugin.pzmodule.api.dto.configuration;

import java.util.List;

public class GroupingConfigurationDto {
    /**
     * The flags are Boolean wrappers, so each can be null as well as true or false, and code
     * reading them has to handle null before unboxing.
     */
    private Boolean attachedStartCollapsed;
    private Boolean attachedMenuEnabled;
    private Boolean notAttachedStartCollapsed;
    private Boolean notAttachedMenuEnabled;
    /**
     * List fields start null rather than empty, and the setters accept null, an empty list or
     * duplicates without checks.
     */
    private List<GrouperDto> attachedGroupers;
    private List<GrouperDto> notAttachedGroupers;
    private List<GroupSumDto> attachedGroupSums;
    private List<GroupSumDto> notAttachedGroupSums;

    public Boolean getAttachedStartCollapsed() {
        return attachedStartCollapsed;
    }

    public void setAttachedStartCollapsed(Boolean attachedStartCollapsed) {
        this.attachedStartCollapsed = attachedStartCollapsed;
    }

    public Boolean getAttachedMenuEnabled() {
        return attachedMenuEnabled;
    }

    public void setAttachedMenuEnabled(Boolean attachedMenuEnabled) {
        this.attachedMenuEnabled = attachedMenuEnabled;
    }

    public Boolean getNotAttachedStartCollapsed() {
        return notAttachedStartCollapsed;
    }

    public void setNotAttachedStartCollapsed(Boolean notAttachedStartCollapsed) {
        this.notAttachedStartCollapsed = notAttachedStartCollapsed;
    }

    public Boolean getNotAttachedMenuEnabled() {
        return notAttachedMenuEnabled;
    }

    public void setNotAttachedMenuEnabled(Boolean notAttachedMenuEnabled) {
        this.notAttachedMenuEnabled = notAttachedMenuEnabled;
    }

    public List<GrouperDto> getAttachedGroupers() {
        return attachedGroupers;
    }

    public void setAttachedGroupers(List<GrouperDto> attachedGroupers) {
        this.attachedGroupers = attachedGroupers;
    }

    public List<GrouperDto> getNotAttachedGroupers() {
        return notAttachedGroupers;
    }

    public void setNotAttachedGroupers(List<GrouperDto> notAttachedGroupers) {
        this.notAttachedGroupers = notAttachedGroupers;
    }

    public List<GroupSumDto> getAttachedGroupSums() {
        return attachedGroupSums;
    }

    public void setAttachedGroupSums(List<GroupSumDto> attachedGroupSums) {
        this.attachedGroupSums = attachedGroupSums;
    }

    public List<GroupSumDto> getNotAttachedGroupSums() {
        return notAttachedGroupSums;
    }

    public void setNotAttachedGroupSums(List<GroupSumDto> notAttachedGroupSums) {
        this.notAttachedGroupSums = notAttachedGroupSums;
    }
}
