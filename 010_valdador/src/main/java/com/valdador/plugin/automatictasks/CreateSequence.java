/*
 * Builds a running number from a list of parts and a database sequence, then stores it in an
 * output variable. execute joins the parts in two ways: with underscores after the process
 * definition id to name the sequence, and with slashes to form the visible number. A sequence is
 * created the first time its name is used, so each distinct combination of parts counts from its
 * own start; listing [CURRENT_MONTH], for example, gives a new counter each month. When the next
 * value no longer fits in number_of_digits, a process comment is written instead and the variable
 * is not set.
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
import com.valdador.pwfl.workflow.process.Comment;
import com.valdador.pwfl.workflow.process.CommentService;
import com.valdador.pwfl.workflow.variable.Variable;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.apache.log4j.Logger;

@Application
public class CreateSequence {
	public static Logger log = Logger.getLogger(CreateSequence.class);
		
	@Define
	public void definition(ApplicationDefinitionBuilder builder) {
	      builder
	      .id("create-sequence-app")
	      .name("create-sequence-app.name")
	      .description("create-sequence-app.desc")
	      .category(Categories.CUSTOM_ELECTROLUX)
	      .icon(SilkIconPack.APPLICATION)

	      .parameter()
	      	.id("input_values")
	      	.name("input-values.name")
	      	.description("input-values.desc")
	      	.type(Types.STRING_ARRAY)
	      	.create()
	      	
	      .parameter()
	      	.id("number_of_digits")
	      	.name("number-of-digits.name")
	      	.description("number-of-digits.desc")
	      	.type(Types.INTEGER)
	      	.create()
	      	
	      .parameter()
	      	.id("output_variable")
	      	.name("output-variable.name")
	      	.description("output-variable.desc")
	      	.type(Types.VARIABLE)
	      	.create();
	}

	public void execute(
			ApplicationContext applicationContext,
			ActivityContextMap activityContext,
			@Param String[] input_values,			
			@Param Integer number_of_digits,
			@Param Variable output_variable)
		throws Exception {
	
		log.debug("Start tworzenia sekwencji.");
		
		Date date = new Date();
		Calendar calendar = new GregorianCalendar();
		calendar.setTime(date);

		int year = calendar.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based, so one is added to get 1 to 12.
		int month = calendar.get(Calendar.MONTH) + 1;
		String yearString = String.valueOf(year);

		String temp = "0" + month;
		// Prepending "0" and keeping the last two characters pads the month: 3 becomes "03", and
		// 11 becomes "011", which is cut to "11".
		String monthString = temp.substring(temp.length() - 2);
		
		// The sequence name starts with the process definition id, so two process definitions
		// never share a counter even when their parts are equal.
		String seqName = applicationContext.getProcessDefId();
		String nrKancelaryjny = "";
		
		// The two placeholders are replaced by the current year or the two-digit month, and any
		// other value is copied as is. For the input ["ABC", "[CURRENT_MONTH]"] in March, the
		// number so far is "ABC/03" and the sequence name is "<processDefId>_ABC_03". The isEmpty
		// checks keep a separator off the first element.
		for( String oneInputValue : input_values) {
			if( oneInputValue.compareTo("[CURRENT_YEAR]") == 0 ) {
				seqName = (seqName.isEmpty() ? "" : seqName + "_") + yearString;
				nrKancelaryjny = (nrKancelaryjny.isEmpty() ? "" : nrKancelaryjny + "/") + yearString;
			} else if ( oneInputValue.compareTo("[CURRENT_MONTH]") == 0 ) {
				seqName = (seqName.isEmpty() ? "" : seqName + "_") + monthString;
				nrKancelaryjny = (nrKancelaryjny.isEmpty() ? "" : nrKancelaryjny + "/") + monthString;
			} else {
				seqName = (seqName.isEmpty() ? "" : seqName + "_") + oneInputValue;
				nrKancelaryjny = (nrKancelaryjny.isEmpty() ? "" : nrKancelaryjny + "/") + oneInputValue;
			}
		}

		
		String zeroString = "";
		// zeroString holds number_of_digits zeros and is used below to pad the sequence value on
		// the left.
		for( int i = 0; i < number_of_digits; i++)
			zeroString = zeroString + "0";
		
		SequenceService sequenceService = ServiceFactory.getSequenceService();
		
		log.debug("sequenceName: "+seqName);
		
		if(!sequenceService.sequenceExist(seqName)) {
			sequenceService.createSequence(seqName, 1, 1);
	    }

		long number = sequenceService.getNextSequenceValue( seqName );

		// The largest allowed value is 10^digits - 1, so 4 digits allow up to 9999.
		int iloscMaksymalna = (int)Math.pow(10, number_of_digits);
		iloscMaksymalna--;
		// Over the limit, a comment from user "admin" is added to the current activity, and
		// execute returns normally with output_variable left untouched.
		if (number > iloscMaksymalna) {
			String commentText = "Wystąpił problem podczas uzupełniania danych. Komunikat błędu: ilość procesów w ramach spółki, roku i miesiąca został wyczerpana. Proszę skontaktować się z administratorem systemu.";
			log.error(commentText);
			Date dDate = new Date();
			Long lTime = dDate.getTime();
			Comment comment = new Comment();
			comment.setProcessId(activityContext.getProcessId());
			comment.setActivityId(activityContext.getActivityId());
			comment.setComment(commentText);
			comment.setTimestamp(lTime);
			comment.setUserId("admin");
			
			CommentService commentService = ServiceFactory.getCommentService();
			commentService.createComment(comment);
		}
		else {
			// left-pad the sequence value with zeros to number_of_digits
			nrKancelaryjny = nrKancelaryjny + "/" + (zeroString + number).substring(String.valueOf(number).length());
			// With 4 digits and value 7, "0000" + "7" is "00007"; dropping as many leading
			// characters as "7" has gives "0007", so the stored number ends in "/0007".
			output_variable.setValue(nrKancelaryjny);
		}
	}	
	
	
}
