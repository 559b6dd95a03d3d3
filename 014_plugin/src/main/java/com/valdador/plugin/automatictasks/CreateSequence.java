/*
 * Builds a numbered register string for a process and writes it to an output variable. The input
 * values and the process definition id form the name of a database sequence, and the same values
 * joined by slashes form the string's prefix. The sequence is created on first use and advanced
 * once per call. Its next value, zero-padded to the requested number of digits, becomes the last
 * segment. If the value no longer fits in that many digits, a comment is posted on the process and
 * the output variable is left as it was.
 */
package com.valdador.plugin.automatictasks;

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

    /**
     * Declares the three parameters that the platform passes by name into execute.
     */
    @Define
    public void definition(ApplicationDefinitionBuilder builder) {
        builder.id("create-sequence-app")
	        .name("create-sequence-app.name")
	        .description("create-sequence-app.desc")
	        .category(com.valdador.plugin.categories.Categories.CUSTOM_GRUPA_CICHY)
	        .icon(SilkIconPack.APPLICATION)
	        .parameter().id("input_values")
	            .name("input-values.name")
	            .description("input-values.desc")
	            .type(Types.STRING_ARRAY)
	            .create()
	        .parameter().id("number_of_digits")
	            .name("number-of-digits.name")
	            .description("number-of-digits.desc")
	            .type(Types.INTEGER)
	            .create()
	        .parameter().id("output_variable")
		    	.name("output-variable.name")
		    	.description("output-variable.desc")
		    	.type(Types.VARIABLE)
		    	.create();
    }

    /**
     * Worked example with process definition id P, inputs A and [CURRENT_MONTH] in month 3, and 4
     * digits. The sequence name is P_A_03. If the next value is 42, the output is A/03/0042.
     */
    public void execute(ApplicationContext applicationContext, ActivityContextMap activityContext, @Param String[] input_values, @Param Integer number_of_digits, @Param Variable output_variable) throws Exception {
    	log.debug("Start tworzenia sekwencji.");
    	
    	// Current year and month are taken from the server clock in the default time zone.
    	Date date = new Date();
        Calendar calendar = new GregorianCalendar();
        calendar.setTime(date);
       	int year = calendar.get(Calendar.YEAR);
       	// Calendar.MONTH is zero-based, hence the +1.
       	int month = calendar.get(Calendar.MONTH) + 1;
        String yearString = String.valueOf(year);
        // Prefixing a zero and keeping the last two characters pads the month. Month 3 becomes
        // "03" and stays "03", while month 11 becomes "011" and is cut to "11".
        String monthString = "0" + month;
        monthString = monthString.substring(monthString.length() - 2);
    	
    	// The sequence name starts from the process definition id, so each process definition gets
    	// its own counters. An empty id means the first part is added without a leading
    	// underscore.
    	String seqName = applicationContext.getProcessDefId();
    	String nrKancelaryjny = "";
    	// Order matters because each value is appended in turn, with underscores in the sequence
    	// name and slashes in the output prefix. The two placeholder tokens must match exactly, or
    	// they are taken literally.
    	for(String oneInputValue : input_values) {
    		if(oneInputValue.compareTo("[CURRENT_YEAR]") == 0) {
    			seqName = (seqName.isEmpty() ? "" : seqName + "_") + yearString;
    			nrKancelaryjny = (nrKancelaryjny.isEmpty() ? "" : nrKancelaryjny + "/") + yearString;
    		} else if(oneInputValue.compareTo("[CURRENT_MONTH]") == 0) {
    			seqName = (seqName.isEmpty() ? "" : seqName + "_") + monthString;
    			nrKancelaryjny = (nrKancelaryjny.isEmpty() ? "" : nrKancelaryjny + "/") + monthString;
    		} else {
    			seqName = (seqName.isEmpty() ? "" : seqName + "_") + oneInputValue;
    			nrKancelaryjny = (nrKancelaryjny.isEmpty() ? "" : nrKancelaryjny + "/") + oneInputValue;
    		}
    	}
    	
    	// For 4 digits this gives "0000".
    	String zeroString = "";
    	for(int i = 0; i < number_of_digits; i++) {//Tworzy ciąg zer o długości określonej przez zmienną "number_of_digits"
    		zeroString = zeroString + "0";
    	}
    	
        SequenceService sequenceService = ServiceFactory.getSequenceService();
    	log.debug("sequenceName: " + seqName);
    	// A missing sequence is created with both arguments 1 before its first value is read.
    	if (!sequenceService.sequenceExist(seqName))
    		sequenceService.createSequence(seqName, 1, 1);
    	long number = sequenceService.getNextSequenceValue(seqName);
    	// With 4 digits the limit is 10^4 - 1 = 9999, the largest value that fits in four padded
    	// digits.
    	int iloscMaksymalna = (int)Math.pow(10, number_of_digits);
    	iloscMaksymalna--;
    	// A value of 10000 at 4 digits takes this branch.
    	if(number > iloscMaksymalna) {//Wysyła komentarz do procesu i kończy działanie funkcji
    		String commentText = "Wyst\u0105pi\u0142 problem podczas uzupe\u0142niania danych. Komunikat b\u0142\u0119du: ilo\u015b\u0107 proces\u00f3w w ramach sp\u00f3\u0142ki, roku i miesi\u0105ca zosta\u0142 wyczerpana. Prosz\u0119 skontaktowa\u0107 si\u0119 z administratorem systemu.";
    		log.error(commentText);
    		
    		Date dDate= new Date();
    		Long lTime = dDate.getTime();
    		Comment comment = new Comment();
    		comment.setProcessId(activityContext.getProcessId());
    		comment.setActivityId(activityContext.getActivityId());
    		comment.setComment(commentText);
    		comment.setTimestamp(lTime);
    		// The comment is attributed to the user id admin, regardless of who runs the activity.
    		comment.setUserId("admin");
    		CommentService commentService = ServiceFactory.getCommentService();
    		commentService.createComment(comment);
    		
    		// Returns without throwing, so the output variable keeps whatever value it had before.
    		return;
    	} else {
    		// Padding is done by prepending the zeros and dropping as many leading characters as
    		// the number has digits. For 42 with 4 digits, "000042" minus 2 characters gives
    		// "0042".
    		nrKancelaryjny = nrKancelaryjny + "/" + (zeroString + number).substring(String.valueOf(number).length());
    		output_variable.setValue(nrKancelaryjny);
    	}
    }
}
