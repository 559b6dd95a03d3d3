/*
 * Value object for one document line item. Lombok's @Data supplies the accessors, equals and
 * hashCode across all eight fields.
 */
package com.valdador.plugin.biofarm.dto;

import lombok.Data;
import lombok.Getter;
import lombok.Setter;

@Getter @Setter
@Data
public class DocumentPosition {
	
	private String gl_account;
	private String zuonr;
	private String kostl;
	private String aufnr;
	private String wbs_element;
	private Double amt_doccur;
	private String mwskz;
	private String item_text;

	@Override
	public String toString() {
		return "DocumentPosition [gl_account=" + gl_account + ", zuonr=" + zuonr + ", kostl=" + kostl + ", aufnr="
				+ aufnr + ", wbs_element=" + wbs_element + ", amt_doccur=" + amt_doccur + ", mwskz=" + mwskz
				+ ", item_text=" + item_text + "]";
	}
}
