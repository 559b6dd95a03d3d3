package com.valdador.plugin.plusproject.core.item;

import com.valdador.plugin.plusproject.core.exception.PlusProjectException;
import com.valdador.plugin.plusproject.core.security.ObjectPermission;
import com.valdador.pwfl.administration.user.User;

import javax.persistence.Column;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.MappedSuperclass;
import javax.persistence.Transient;

import org.apache.commons.lang3.StringUtils;

@MappedSuperclass
public class BaseItem extends ItemTime implements IBaseItem {

    protected String itemId;
    /**
     * New items start as leaves.
     */
    protected boolean leaf = true;
    protected boolean project;

    /**
     * id obiektu po którym sortowane są gałęzie
     */
    private Long branchId;
    private Integer level;

    protected String name;
    protected String description;

    private String linage;

    /**
     * Uprawnienia aktualnego użytkownika
     */
    @Transient
    private ObjectPermission permissions;

    /**
     * The creator is loaded eagerly together with the item.
     */
    @ManyToOne(fetch = FetchType.EAGER)
    @JoinColumn(name = "creator")
    private User creator;

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public boolean isLeaf() {
        return leaf;
    }

    public void setLeaf(boolean leaf) {
        this.leaf = leaf;
    }

    @Transient
    public boolean isProject() {
        return project;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * The column length of 8000 is the same limit that validateStringLength checks.
     */
    @Column(length = 8000)
    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        // The value is validated before it is assigned, so a value that is too long leaves the
        // previous description in place.
        validateStringLength(description, "description.is.to.long");
        this.description = description;
    }

    /**
     * Null or blank values always pass. A value longer than 8000 characters throws with the given
     * message key and the limit 8000 as its argument.
     */
    protected void validateStringLength(String description, String key) {
        if (StringUtils.isNotBlank(description) && description.length() > 8000) {
            throw new PlusProjectException(key, 8000);
        }
    }

    public User getCreator() {
        return creator;
    }

    public void setCreator(User creator) {
        this.creator = creator;
    }

    public String getLinage() {
        return linage;
    }

    public void setLinage(String linage) {
        this.linage = linage;
    }

    /**
     * Not persisted. The permission transformers fill it for each query with the current user's
     * rights.
     */
    public ObjectPermission getPermissions() {
        return permissions;
    }

    public void setPermissions(ObjectPermission permissions) {
        this.permissions = permissions;
    }

    public Long getBranchId() {
        return branchId;
    }

    public void setBranchId(Long branchId) {
        this.branchId = branchId;
    }

    public Integer getLevel() {
        return level;
    }

    public void setLevel(Integer level) {
        this.level = level;
    }

}
