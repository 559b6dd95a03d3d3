/*
 * Assigns a demand number of the form PO/<year>/<two-digit month>/<n> to the workflow variable
 * chosen in the setter's configuration. The definition method registers the setter with its single
 * parameter "variable", and set fills that variable, taking n from a database sequence kept
 * separately for each year and month, so numbering starts over every month.
 */
package com.valdador.plugin.setters;

import com.valdador.plugin.categories.Categories;
import com.valdador.pwfl.component.Category;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.component.annotation.Param;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.database.sequence.SequenceService;
import com.valdador.pwfl.util.ServiceFactory;
import com.valdador.pwfl.web.ui.SilkIconPack;
import com.valdador.pwfl.workflow.AcceptanceContext;
import com.valdador.pwfl.workflow.activity.ActivityContextMap;
import com.valdador.pwfl.workflow.form.variablesetter.VariableSetterDefinitionBuilder;
import com.valdador.pwfl.workflow.form.variablesetter.annotation.VariableSetter;
import com.valdador.pwfl.workflow.variable.Variable;

import java.util.Calendar;

import org.apache.log4j.Logger;

@VariableSetter
public class SetDemandNumber 
{
	public static Logger log = Logger.getLogger(SetDemandNumber.class);
	
	@Define
    public void definition(VariableSetterDefinitionBuilder builder) 
	{
        builder.id("set-demand-number-setter") 
        	   .name("set-demand-number-setter.name")
        	   .description("set-demand-number-setter.desc")
        	   .category(new Category[] { Categories.CUSTOM_DRGERARD })
        	   .icon(SilkIconPack.APPLICATION_FORM)
        	   .parameter()
                  	.id("variable")
                  	.name("set-demand-number-setter-variable.name")
                  	.type(Types.VARIABLE)
                  .create();  	
    }

	public void set(@Param Variable variable, AcceptanceContext context, ActivityContextMap contextMap)
	{
		try
		{
			log.debug("Start settera - przypisanie numeru zapotrzebowania.");
			
			Calendar c = Calendar.getInstance(); 
			
			String currentYear = String.valueOf(c.get(Calendar.YEAR));
			
			// Calendar.MONTH counts from 0, so one is added: for July get returns 6 and the value
			// becomes 7.
			int currentMonthInt = c.get(Calendar.MONTH);
		    currentMonthInt += 1;
		    // Prefixing "0" and keeping the last two characters pads the month to two digits: 7
		    // gives "07", and 12 gives "012" and then "12".
		    String currentMonthString = "0" + currentMonthInt;
		    currentMonthString = currentMonthString.substring(currentMonthString.length() - 2);
			
			//Do sekwencji
			SequenceService sequenceService = ServiceFactory.getSequenceService(); 
			String sequenceName = "po_demand_number_seq_" + currentYear + "_" + currentMonthString;
		    log.debug("sequenceName: " + sequenceName);
		    // A month's sequence is created only when it does not exist yet, so the first number
		    // drawn in a new month comes from a fresh sequence.
		    if (!sequenceService.sequenceExist(sequenceName)) 
		    {
		    	sequenceService.createSequence(sequenceName, 1, 1);		
		    }
		    long number = sequenceService.getNextSequenceValue(sequenceName);
			// The sequence value is not padded, so the fifteenth number in July reads
			// PO/<year>/07/15.
			String applicationNumber =  "PO/" + currentYear + "/" + currentMonthString + "/" + number;
			log.debug("applicationNumber: " + applicationNumber);
			
			//Ustaw wartość zmiennej procesowej
			variable.setValue(applicationNumber);
		}
		catch(Exception e)
		{
			// Any failure, such as a sequence error, is only logged, and the variable keeps its
			// previous value.
			log.error(e.getMessage(), e);
		}
	}
}
