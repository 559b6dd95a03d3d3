/*
 * Fits the generic ProcessFileService to process specifications. It supplies the "spec" extension
 * and a JSON converter chosen by bean name, and hands stream marshalling and unmarshalling to the
 * injected marshaller and unmarshaller beans.
 */
package com.valdador.plugin.pwe.service.processspecification;

import com.valdador.plugin.pwe.documentation.specification.ProcessSpecification;
import com.valdador.plugin.pwe.json.JsonConverter;
import com.valdador.plugin.pwe.service.processfile.ProcessFileService;

import java.io.InputStream;
import java.io.OutputStream;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;

@Service("processSpecificationService")
public class ProcessSpecificationServiceImpl extends ProcessFileService<ProcessSpecification> {

	private static final String EXTENSION = "spec";
	
	/**
	 * The Qualifier picks this converter bean by name, so autowiring does not fail when more than
	 * one JsonConverter bean is present.
	 */
	@Autowired
	@Qualifier("processSpecificationJsonConverter")
	private JsonConverter<ProcessSpecification> processSpecificationJsonConverter;
	
	@Autowired
	private ProcessSpecificationMarshaller marshaller;
	
	@Autowired
	private ProcessSpecificationUnmarshaller unmarshaller;
	
	@Override
	public JsonConverter<ProcessSpecification> getJsonConverter() {
		return processSpecificationJsonConverter;
	}

	@Override
	public String getExtension() {
		return EXTENSION;
	}

	@Override
	public void marshall(OutputStream outputStream, ProcessSpecification processSpecification) throws Exception {
		this.marshaller.marshall(outputStream, processSpecification);
	}

	@Override
	public ProcessSpecification unmarshall(InputStream inputStream) throws Exception {
		// Returns whatever the unmarshaller builds from the stream, with no extra checks or
		// defaults applied here.
		return this.unmarshaller.unmarshall(inputStream);
	}

}
