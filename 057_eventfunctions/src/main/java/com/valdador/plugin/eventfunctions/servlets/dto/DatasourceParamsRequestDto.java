/*
 * Holds a datasource id plus two String arrays of input parameter ids and values, as a mutable
 * bean with a getter and setter per field.
 */
package com.valdador.plugin.eventfunctions.servlets.dto;

public class DatasourceParamsRequestDto {
     private String datasourceId;
     /**
      * Both arrays are stored and returned by reference, not copied, so a caller's later edits
      * show through the getters.
      */
     private String[] datasourceInputParametersId;
     private String[] datasourceInputParametersValue;

     public String getDatasourceId() {
          return datasourceId;
     }

     public String[] getDatasourceInputParametersId() {
          return datasourceInputParametersId;
     }

     public String[] getDatasourceInputParametersValue() {
          return datasourceInputParametersValue;
     }

     public void setDatasourceId(String datasourceId) {
          this.datasourceId = datasourceId;
     }

     public void setDatasourceInputParametersId(String[] datasourceInputParametersId) {
          this.datasourceInputParametersId = datasourceInputParametersId;
     }

     public void setDatasourceInputParametersValue(String[] datasourceInputParametersValue) {
          this.datasourceInputParametersValue = datasourceInputParametersValue;
     }
}
