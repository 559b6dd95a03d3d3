/*
 * Carries a document's id, file id and class id, plus its index values as domain IndexInfo
 * objects, and is built through the builder or the all-args constructor.
 */
package com.valdador.plugin.treeview.document.dto;

import com.valdador.pwfl.archive.IndexInfo;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.Setter;

@Builder
@Getter
@Setter
@AllArgsConstructor
public class DocumentDto {
    private Long documentId;
    private Long fileId;
    private Long documentClassId;
    private List<IndexInfo> indexes;
}
