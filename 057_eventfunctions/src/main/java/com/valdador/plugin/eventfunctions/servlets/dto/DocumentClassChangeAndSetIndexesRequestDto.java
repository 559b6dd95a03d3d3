/*
 * Holds a process id, an array of file ids, document class names to filter by, one target class,
 * and per-file arrays of IndexMapDto entries keyed by file id. It is a plain mutable bean with no
 * checks of its own.
 */
package com.valdador.plugin.eventfunctions.servlets.dto;

import java.util.Map;

public class DocumentClassChangeAndSetIndexesRequestDto {
     private String processId;
     /**
      * Long wrapper elements may each be null, and the array is kept by reference.
      */
     private Long[] fileIds;
     private String[] filterByDocumentClass;
     private String targetDocumentClass;
     /**
      * Uses the same Long file-id type as fileIds, with each entry holding an array; nothing here
      * requires the keys to match fileIds.
      */
     private Map<Long, IndexMapDto[]> fileIdIndexMapDto;

     public String getProcessId() {
          return processId;
     }

     public Long[] getFileIds() {
          return fileIds;
     }

     public String[] getFilterByDocumentClass() {
          return filterByDocumentClass;
     }

     public String getTargetDocumentClass() {
          return targetDocumentClass;
     }

     public Map<Long, IndexMapDto[]> getFileIdIndexMapDto() {
          return fileIdIndexMapDto;
     }

     public void setProcessId(String processId) {
          this.processId = processId;
     }

     public void setFileIds(Long[] fileIds) {
          this.fileIds = fileIds;
     }

     public void setFilterByDocumentClass(String[] filterByDocumentClass) {
          this.filterByDocumentClass = filterByDocumentClass;
     }

     public void setTargetDocumentClass(String targetDocumentClass) {
          this.targetDocumentClass = targetDocumentClass;
     }

     public void setFileIdIndexMapDto(Map<Long, IndexMapDto[]> fileIdIndexMapDto) {
          this.fileIdIndexMapDto = fileIdIndexMapDto;
     }
}
