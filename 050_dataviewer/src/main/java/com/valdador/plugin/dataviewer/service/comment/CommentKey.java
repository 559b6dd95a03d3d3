/*
 * Persistent identity of a commented row: the unique constraint allows only one key per menu,
 * view, supplier type, supplier id and row id. Lombok generates accessors and a public constructor
 * that takes the five @NonNull values and rejects null. The private constructors skip those
 * checks, so viewExample can build a key whose id and rowId stay null. Such a key serves as a
 * query-by-example probe.
 */
package com.valdador.plugin.dataviewer.service.comment;

import com.valdador.plugin.dataviewer.service.datasupplier.DataSupplierFactory;

import jakarta.persistence.Embeddable;
import jakarta.persistence.Entity;
import jakarta.persistence.Enumerated;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.SequenceGenerator;
import jakarta.persistence.Table;
import jakarta.persistence.UniqueConstraint;

import lombok.Data;
import lombok.NonNull;
import lombok.RequiredArgsConstructor;

@Entity
@Table(name = "dv_comment_key",
		uniqueConstraints = {@UniqueConstraint(columnNames = {"menuId", "viewId", "supplierType", "supplierId", "rowId"})}
)
@SequenceGenerator(name = "dv_comment_key_seq", sequenceName = "dv_comment_key_id")
@Embeddable
@Data
@RequiredArgsConstructor
public class CommentKey {

    @Id
    @GeneratedValue(strategy = GenerationType.AUTO, generator = "dv_comment_key_seq")
    private Long id;

    @NonNull
    private String menuId;

    @NonNull
    private String viewId;

    // @Enumerated with no type stores the ordinal, so reordering the enum's constants changes
    // which type existing rows refer to.
    @Enumerated
    @NonNull
    private DataSupplierFactory.DataSupplierType supplierType;

    @NonNull
    private String supplierId;

    @NonNull
    private String rowId;

    private CommentKey() {
    }

    // Leaves rowId null, which the @NonNull constructor and setter would reject.
    private CommentKey(String menuId, String viewId, DataSupplierFactory.DataSupplierType supplierType, String supplierId) {
        this.menuId = menuId;
        this.viewId = viewId;
        this.supplierType = supplierType;
        this.supplierId = supplierId;
    }

    // Hibernate's Example skips null properties and the identifier, so this probe matches every
    // row key of one view, whatever its rowId.
    protected static CommentKey viewExample(String menuId, String viewId, DataSupplierFactory.DataSupplierType supplierType, String supplierId) {
        return new CommentKey(menuId, viewId, supplierType, supplierId);
    }

}
