package com.valdador.plugin.eventfunctions.servlets.dto;

/**
 * A value for the document index of the given name; a null value leaves the index as it is.
 */
public class IndexMapDto {
     private String indexName;
     private Object indexValue;

     public String getIndexName() {
          return indexName;
     }

     public Object getIndexValue() {
          return indexValue;
     }

     public void setIndexName(String indexName) {
          this.indexName = indexName;
     }

     public void setIndexValue(Object indexValue) {
          this.indexValue = indexValue;
     }
}
