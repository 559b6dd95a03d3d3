/*
 * Maps one row of the JPA table pm_cust_c2fk_numer_dok: a generated numeric id, a required
 * processID and four optional values, numerDoc, dokID, skrotDokumentu and rokId. The id comes from
 * the sequence declared on the class, so it stays null until the persistence provider assigns it.
 * equals and hashCode both compare all six fields, with null treated as equal to null, so two
 * instances match only when every column value matches. Because the generated id is one of those
 * fields, an instance's hash changes once the id is assigned.
 */
package com.valdador.plugin.symfonia.intergration.entity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;
import javax.persistence.UniqueConstraint;

@Entity
@Table(name = "pm_cust_c2fk_numer_dok",
        uniqueConstraints = @UniqueConstraint(columnNames = "id"))
@SequenceGenerator(name = "pm_cust_c2fk_numer_dok_seq", sequenceName = "pm_cust_c2fk_numer_dok_seq")
public class SYS_NUMDOK {

    @Id
    @GeneratedValue(strategy = GenerationType.AUTO, generator = "pm_cust_c2fk_numer_dok_seq")
    @Column(name = "id", unique = true, nullable = false)
    private Long id;

    /**
     * Declared non-null and unique, so the mapping allows at most one row per processID value;
     * saving a second row with the same value breaks that constraint.
     */
    @Column(name = "processid", unique = true, nullable = false)
    private String processID;

    /**
     * The remaining fields have no access modifier, so code in the same package can read or write
     * them without going through the setters.
     */
    @Column(name = "numerdok", unique = false, nullable = true)
    Integer numerDoc;

    @Column(name = "dokid", unique = false, nullable = true)
    Integer dokID;

    @Column(name = "skrotdokumentu", unique = false, nullable = true)
    String skrotDokumentu;

    @Column(name = "rokid", unique = false, nullable = true)
    Short rokId;

    /**
     * rokId is printed inside single quotes even though it is a number, so a null rokId shows as
     * 'null'.
     */
    @Override
    public String toString() {
        return "SYS_NUMDOK{"
                + "id=" + id
                + ", processID='" + processID + '\''
                + ", numerDoc=" + numerDoc
                + ", dokID=" + dokID
                + ", skrotDokumentu='" + skrotDokumentu + '\''
                + ", rokId='" + rokId + '\''
                + '}';
    }

    public Long getId() {
        return id;
    }

    public String getProcessID() {
        return processID;
    }

    public Integer getNumerDoc() {
        return numerDoc;
    }

    public Integer getDokID() {
        return dokID;
    }

    public String getSkrotDokumentu() {
        return skrotDokumentu;
    }

    public Short getRokId() {
        return rokId;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setProcessID(String processID) {
        this.processID = processID;
    }

    public void setNumerDoc(Integer numerDoc) {
        this.numerDoc = numerDoc;
    }

    public void setDokID(Integer dokID) {
        this.dokID = dokID;
    }

    public void setSkrotDokumentu(String skrotDokumentu) {
        this.skrotDokumentu = skrotDokumentu;
    }

    public void setRokId(Short rokId) {
        this.rokId = rokId;
    }

    /**
     * Checks in order: the same reference, then the type, then canEqual, then each field in
     * declaration order, returning false at the first field that differs.
     */
    @Override
    public boolean equals(final Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof SYS_NUMDOK)) {
            return false;
        }
        final SYS_NUMDOK other = (SYS_NUMDOK) o;
        // Calls canEqual on the other object so that a subclass which overrides canEqual can
        // refuse to equal a plain SYS_NUMDOK, which keeps the result the same whichever side the
        // call is made from.
        if (!other.canEqual(this)) {
            return false;
        }
        final Object this$id = this.getId();
        final Object other$id = other.getId();
        // Null-safe comparison: two nulls count as equal, while null against a value counts as
        // different. The fields below use the same pattern.
        if (this$id == null ? other$id != null : !this$id.equals(other$id)) {
            return false;
        }
        final Object this$processID = this.getProcessID();
        final Object other$processID = other.getProcessID();
        if (this$processID == null ? other$processID != null : !this$processID.equals(other$processID)) {
            return false;
        }
        final Object this$numerDoc = this.getNumerDoc();
        final Object other$numerDoc = other.getNumerDoc();
        if (this$numerDoc == null ? other$numerDoc != null : !this$numerDoc.equals(other$numerDoc)) {
            return false;
        }
        final Object this$dokID = this.getDokID();
        final Object other$dokID = other.getDokID();
        if (this$dokID == null ? other$dokID != null : !this$dokID.equals(other$dokID)) {
            return false;
        }
        final Object this$skrotDokumentu = this.getSkrotDokumentu();
        final Object other$skrotDokumentu = other.getSkrotDokumentu();
        if (this$skrotDokumentu == null ? other$skrotDokumentu != null : !this$skrotDokumentu.equals(other$skrotDokumentu)) {
            return false;
        }
        final Object this$rokId = this.getRokId();
        final Object other$rokId = other.getRokId();
        if (this$rokId == null ? other$rokId != null : !this$rokId.equals(other$rokId)) {
            return false;
        }
        return true;
    }

    /**
     * Used by equals; a subclass that adds fields should override it to accept only its own type.
     */
    protected boolean canEqual(final Object other) {
        return other instanceof SYS_NUMDOK;
    }

    /**
     * Combines the same six fields that equals compares, so equal objects always get equal hashes.
     * A null field adds 43; for an instance whose fields are all null, the result goes 1, then
     * 1*59+43=102, then 102*59+43=6061, and so on through all six fields.
     */
    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        final Object $id = this.getId();
        result = result * PRIME + ($id == null ? 43 : $id.hashCode());
        final Object $processID = this.getProcessID();
        result = result * PRIME + ($processID == null ? 43 : $processID.hashCode());
        final Object $numerDoc = this.getNumerDoc();
        result = result * PRIME + ($numerDoc == null ? 43 : $numerDoc.hashCode());
        final Object $dokID = this.getDokID();
        result = result * PRIME + ($dokID == null ? 43 : $dokID.hashCode());
        final Object $skrotDokumentu = this.getSkrotDokumentu();
        result = result * PRIME + ($skrotDokumentu == null ? 43 : $skrotDokumentu.hashCode());
        final Object $rokId = this.getRokId();
        result = result * PRIME + ($rokId == null ? 43 : $rokId.hashCode());
        return result;
    }



}
