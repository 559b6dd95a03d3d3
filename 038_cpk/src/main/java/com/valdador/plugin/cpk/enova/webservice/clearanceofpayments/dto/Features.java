package com.valdador.plugin.cpk.enova.webservice.clearanceofpayments.dto;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class Features {
	private FeatureDTO[] FeatureDTO;
}
