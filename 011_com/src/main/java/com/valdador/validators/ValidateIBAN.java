/*
 * Acts as a form validator that checks each non-empty string in a variable's value against IBAN
 * rules using iban4j. definition registers the validator's id, name, description and category,
 * along with one variable parameter, "iban_param". The platform then calls validate with that
 * variable bound. validate walks the value's string array and stops at the first IBAN rejected for
 * its format, its check digits or an unsupported country. It then records one error for the
 * variable at that element's position.
 */
package com.valdador.validators;

import com.valdador.plugin.categories.Categories;
import com.valdador.pwfl.component.Category;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.component.annotation.Param;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.translation.Translator;
import com.valdador.pwfl.workflow.activity.ActivityContextMap;
import com.valdador.pwfl.workflow.form.validator.ValidationContext;
import com.valdador.pwfl.workflow.form.validator.ValidatorDefinitionBuilder;
import com.valdador.pwfl.workflow.form.validator.annotation.Validator;
import com.valdador.pwfl.workflow.form.validator.error.ValidationErrors;
import com.valdador.pwfl.workflow.variable.Variable;

import org.apache.log4j.Logger;
import org.iban4j.IbanFormatException;
import org.iban4j.IbanUtil;
import org.iban4j.InvalidCheckDigitException;
import org.iban4j.UnsupportedCountryException;

@Validator
public class ValidateIBAN {
        
        public static Logger log        = Logger.getLogger(ValidateIBAN.class);
        
        @Define
        public void definition(ValidatorDefinitionBuilder builder) {
            builder
                .id("validate-iban.id")
                .name("validate-iban.name")
                .description("validate-iban.desc")
                
                .category(new Category[]{Categories.CUSTOM_DSS})
                
                .parameter()
                    .id("iban_param")
                    .name("validator.iban_param.parameter.name")
                    .type(Types.VARIABLE)
                .create();
        }
        
        public void validate(@Param("iban_param") Variable iban, 
                        ValidationContext validationContext, ActivityContextMap activityContext, 
                        ValidationErrors errors, Translator translator) 
        {
        	boolean correctIban = true;
        	// Declared outside the loop so that, after a failure, it still holds the index of the
        	// rejected element, which errors.add receives as the position. For example, with
        	// values {"", "bad"} a failure on the second element reports position 1.
        	int i = 0;
        	try
        	{
        		log.debug(iban.getValue());
        		String[] values = (String[])iban.getValue();
        		for (i = 0;i<values.length;i++){
        			// Null and empty elements are skipped, so blank entries pass validation.
        			if (values[i] != null && !values[i].isEmpty()){
        				log.debug("Iban "+i+": "+values[i].toString());
        				IbanUtil.validate(values[i].toString());
        			}
        		}
        							
			}
			
			catch(IbanFormatException e){
        		log.error(e.getMessage(),e);
        		correctIban = false;
        	}
        	
        	catch(InvalidCheckDigitException e){
        		log.error(e.getMessage(),e);
        		correctIban = false;
        	}
        	
        	catch(UnsupportedCountryException e){
        		log.error(e.getMessage(),e);
        		correctIban = false;
        	}
        		
        	// Only the first invalid entry is reported, because the exception ends the loop.
        	if (!correctIban){
        		errors.add("Nieprawidłowy format rachunku bankowego.", iban.getId(),i);
        	}
        }
}
