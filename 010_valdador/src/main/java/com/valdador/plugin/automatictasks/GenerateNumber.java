/*
 * Fills a variable with a monthly running number, but only while the variable is still empty.
 * execute reads the variable's text and calls generate only when it is empty, so a number set by
 * an earlier step is kept. generate builds the prefix "<spolka>/MM/yyyy/" and uses that prefix as
 * the sequence name, which gives each month its own counter. It then appends the next counter
 * value, padded to five digits.
 */
package com.valdador.plugin.automatictasks;

import com.valdador.plugin.categories.Categories;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.component.annotation.Param;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.database.sequence.SequenceService;
import com.valdador.pwfl.util.ServiceFactory;
import com.valdador.pwfl.web.ui.SilkIconPack;
import com.valdador.pwfl.workflow.activity.ActivityContextMap;
import com.valdador.pwfl.workflow.application.ApplicationContext;
import com.valdador.pwfl.workflow.application.ApplicationDefinitionBuilder;
import com.valdador.pwfl.workflow.application.annotation.Application;
import com.valdador.pwfl.workflow.variable.Variable;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.log4j.Logger;

@Application
public class GenerateNumber {
	public static Logger log = Logger.getLogger(GenerateNumber.class);
		
	@Define
	public void definition(ApplicationDefinitionBuilder builder) {
	      builder
	      .id("generate-number-app")
	      .name("generate-number-app.name")
	      .description("generate-number-app.desc")
	      .category(Categories.CUSTOM_ELECTROLUX)
	      .icon(SilkIconPack.APPLICATION) 
	      .parameter()
	      	.id("number")
	      	.name("number.name")
	      	.type(Types.VARIABLE)
	      	.create();
	}

	public void execute(
			ApplicationContext applicationContext,
			ActivityContextMap activityContext,
			@Param Variable number)
		throws Exception {
	
		log.debug("Start zadania automatycznego.");
		
		
		// The value is read as text; an empty string means no number yet, and anything else is
		// only logged.
		String numberValue = number.getValue().toString();				
		if (numberValue.isEmpty()) {
			// Here the prefix is always "PLY", although generate accepts any prefix.
			String codeString = generate("PLY");
			number.setValue(codeString);
		} else
			log.debug("Numer został ustawiony wcześniej: "+numberValue);
	
	}	
	
	
	
	/**
	 * A static method that uses no instance state, so it can be called without an application
	 * instance.
	 */
	public static String generate( String spolka ) throws Exception {
		String number=null;
		SimpleDateFormat sdf = null;
		String monthAndYear = null;
		try {
			SequenceService sequenceService = ServiceFactory.getSequenceService();
			
			number = spolka+"/";
			sdf = new SimpleDateFormat("MM/yyyy");
			monthAndYear = sdf.format(new Date());
			number = number.concat(monthAndYear).concat("/");
			
			String sequenceName = number;
			// The sequence is created on the first request of a month, and later requests in that
			// month reuse it.
			if(!sequenceService.sequenceExist(sequenceName)) {
				sequenceService.createSequence(sequenceName, 1, 1);
			}
			Long lCurrentNumberValue = sequenceService.getNextSequenceValue( sequenceName );
			// The formatted value is one above what the sequence returned.
			lCurrentNumberValue++;
			
			String mask;
			String sFormatedNumber="00000";
			// Below 100000, the five-digit mask pads with zeros: 42 gives "00042", so the result
			// is "PLY/MM/yyyy/00042".
			if(lCurrentNumberValue < 100000) {
				mask = "00000";
				DecimalFormat df = new DecimalFormat( mask );
				sFormatedNumber = df.format( lCurrentNumberValue );
			}else {
				// values beyond five digits get an "A" prefix and four digits
				lCurrentNumberValue = lCurrentNumberValue - 100000;
				// From 100000 up, 100000 is subtracted and the remainder follows an "A" in four
				// digits: 100005 gives "A0005".
				number=number.concat("A");
				mask = "0000";
				DecimalFormat df = new DecimalFormat( mask );
				sFormatedNumber = df.format( lCurrentNumberValue );
			}
			number = number.concat(sFormatedNumber);

			log.debug("number: "+number);
			return number;
		}catch (Exception e) {
			throw e;
		}
	}
}
