/*
 * Builds an AcceptValidatorDefinitionDto from a CustomValidator annotation and its classpath. The
 * description is translated according to the validator's translator setting and the current
 * thread's locale. Parameter descriptions are delegated to
 * AcceptValidatorParameterDefinitionDtoBuilder, which uses the same translation rule.
 */
package com.valdador.plugin.pwe.web.support.dto.acceptvalidator.builder;

import com.talrarex.i18n.I18NCustom;
import com.valdador.plugin.pwe.web.support.dto.acceptvalidator.AcceptValidatorDefinitionDto;
import com.valdador.plugin.pwe.web.support.dto.acceptvalidator.AcceptValidatorParameterDefinitionDto;
import com.valdador.pwfl.form.stereotype.CustomValidator;
import com.valdador.pwfl.i18n.MessageHelper;

import java.util.List;
import java.util.Locale;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.i18n.LocaleContextHolder;
import org.springframework.stereotype.Component;

@Component
public class AcceptValidatorDefinitionDtoBuilder {

	@Autowired
	private AcceptValidatorParameterDefinitionDtoBuilder acceptValidatorParameterDefinitionDtoBuilder;
	
	
	/**
	 * The classpath is stored exactly as given. The locale is read on each call, so the same
	 * validator can give different descriptions per request.
	 */
	public AcceptValidatorDefinitionDto build(String classpath, CustomValidator validator) {
    	AcceptValidatorDefinitionDto dto = new AcceptValidatorDefinitionDto();
    	dto.setClasspath(classpath);
    	dto.setDescription(buildDescription(validator));
    	dto.setParameters(buildParameters(validator));
    	return dto;
	}
	

    
    private String buildDescription(CustomValidator validator) {
    	// LocaleContextHolder returns the locale bound to the current thread, falling back to the
    	// JVM default when none is bound.
    	Locale locale = LocaleContextHolder.getLocale();
    	// For I18N the description is treated as a key for MessageHelper. For I18NCUSTOM it is
    	// looked up through I18NCustom. Any other translator value returns the annotation text
    	// unchanged.
    	switch (validator.translator()){
	    	case I18N:
	    		return MessageHelper.getOptionalMessage(validator.description(), locale);
	    		
	    	case I18NCUSTOM:
	    		// A new I18NCustom is created on every call, bound to the locale read above.
	    		I18NCustom i18nCustom = new I18NCustom(locale);
            	return i18nCustom.getString(validator.description());
            	
            default:
            	return validator.description();
    	}
    }
    
    
    private List<AcceptValidatorParameterDefinitionDto> buildParameters(CustomValidator validator) {
    	return acceptValidatorParameterDefinitionDtoBuilder.build(validator);
    }
}
