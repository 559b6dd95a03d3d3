/*
 * Contract for reading the OCR connection settings and obtaining an auth token from the remote
 * service.
 */
package com.valdador.plugin.plusocrsaasteacher.services;

import com.valdador.plugin.plusocrsaasteacher.dto.OcrSystemParameters;

public interface SkanujToService {
	OcrSystemParameters getOcrSystemParameters();

	String getToken();
}
