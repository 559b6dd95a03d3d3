/*
 * Builds the display form of a configuration category for the system administration screens.
 * create translates the category key with the server-scope translators and converts each of its
 * system parameters through SystemParameterDto.create. The private getMessage helper supplies the
 * translation and falls back to the key itself, and create uses that fallback to decide how the
 * name is shown.
 */
package com.valdador.pwfl.administration.system;

import com.valdador.pwfl.administration.configuration.Category;
import com.valdador.pwfl.administration.configuration.SystemParameter;
import com.valdador.pwfl.translation.NoTranslationException;
import com.valdador.pwfl.translation.Translator;
import com.valdador.pwfl.translation.TranslatorScope;
import com.valdador.pwfl.translation.Translators;

import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Logger;

public class CategoryDto {
    
    private static final Logger log = Logger.getLogger(CategoryDto.class);
	
	private String categoryName;
	private List<SystemParameterDto> systemParameters;


    public String getCategoryName() {
		return categoryName;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public List<SystemParameterDto> getSystemParameters() {
		return systemParameters;
	}

	public void setSystemParameters(List<SystemParameterDto> systemParameters) {
		this.systemParameters = systemParameters;
	}

	/**
	 * The name shows the bare key when no translation differs from it, otherwise "key
	 * (translation)"; for example key "mail" translated as "E-mail" gives "mail (E-mail)".
	 */
	public static CategoryDto create(Category category) {
        CategoryDto categoryDto = new CategoryDto();        
        
        List<Translator> translators = Translators.getAll(TranslatorScope.SERVER);
        String categoryTranslation = getMessage(category.getKey(), translators);
        
        if (categoryTranslation.equals(category.getKey()))
        	categoryDto.setCategoryName(categoryTranslation);
        else
        	categoryDto.setCategoryName(category.getKey() + " (" + categoryTranslation +")");
        	
        	
        // Parameters keep the order in which the category returns them.
        List<SystemParameterDto> parametersList = new LinkedList<SystemParameterDto>();
        
    	for (SystemParameter systemParameter : category.getSystemParameters())
    		parametersList.add(SystemParameterDto.create(systemParameter));
    	
    	categoryDto.setSystemParameters(parametersList);
    	
    	return categoryDto;
    }
    
    /**
     * Translators are tried in list order, and the first one that does not throw
     * NoTranslationException wins. If every translator throws, or the list is empty, the key is
     * returned unchanged and a debug line is logged.
     */
    private static String getMessage( String value, List<Translator> translators) {
    	boolean foundTranslation = false;
        String translation = value;
        for (Translator translator : translators) {
            try {
                translation = translator.getMessage(value);
                foundTranslation = true;
                break;
            } catch (NoTranslationException ex) {
            }
        }
        if (!foundTranslation) {
            log.debug("No translation for category " + value);
        }
        return translation;
    }
}
