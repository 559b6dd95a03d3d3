/*
 * Holds the header values of one document sent to SAP. Lombok generates the getters, setters and a
 * toString over all fields, and the upload task's buildHeader fills it field by field.
 */
package com.valdador.plugin.biofarm.dto;

import java.sql.Date;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class DocumentHeader {
        
    private String bukrs;
    
	private String docuentId;
    
    private String fi_mm_flag;
    
    /**
     * The date fields use java.sql.Date because converDate produces that type from the task's date
     * parameters.
     */
    private Date doc_date;
    
    private String pmnttrms;
    
    private String currency;
    
    private Double exch_rate;
    
    private Double gross_amount;
    
    private String ref_doc_no;
    
    private String orgin_ref_doc_no;
    
    private String doc_type;
    
    private Date pstng_date;
    
    private String invoice_ind;
    
    private String lifnr;
    
    private String bvtyp;
    
    private String pmnt_block;
    
    private String item_text;
    
    private Date bline_Date;
    
    private Date vatdate;
    
    private String lifnrPrac;
    
    private String pymtmeth;


}
