/*
 * Decides whether two tables of line values agree and writes "Tak" or "Nie" into the configured
 * variable. It reads parallel arrays of line numbers and net values from two groups of process
 * variables, pairs rows with equal line numbers and compares their net values. For the request
 * type "Pozostałe zapotrzebowania" a percentage tolerance applies, and every other type needs
 * equal values. The result starts as "Tak" and can only change to "Nie".
 */
package com.valdador.plugin.setters;

import com.valdador.plugin.categories.Categories;
import com.valdador.pwfl.component.Category;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.component.annotation.Param;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.web.ui.SilkIconPack;
import com.valdador.pwfl.workflow.AcceptanceContext;
import com.valdador.pwfl.workflow.activity.ActivityContextMap;
import com.valdador.pwfl.workflow.form.variablesetter.VariableSetterDefinitionBuilder;
import com.valdador.pwfl.workflow.form.variablesetter.annotation.VariableSetter;
import com.valdador.pwfl.workflow.variable.Variable;

import org.apache.log4j.Logger;

@VariableSetter
public class SetInvoiceIsCompatible 
{
	public static Logger log = Logger.getLogger(SetInvoiceIsCompatible.class);
	
	@Define
    public void definition(VariableSetterDefinitionBuilder builder) 
	{
        builder.id("set-invoice-is-compatible-setter") 
        	   .name("set-invoice-is-compatible-setter.name")
        	   .description("set-invoice-is-compatible-setter.desc")
        	   .category(new Category[] { Categories.CUSTOM_DRGERARD })
        	   .icon(SilkIconPack.APPLICATION_FORM)
        	   .parameter()
                  .id("variable")
                  .name("set-invoice-is-compatible-setter-variable.name")
                  .type(Types.VARIABLE)
              .create();  	
    }

	public void set(@Param Variable variable, AcceptanceContext context, ActivityContextMap contextMap)
	{
		try
		{	
			log.debug("Start settera - przypisanie informacji czy faktura jest zgodna.");
			
			String fakturaZgodna = "Tak";  //default
			
			// The code reads wartoscNettoTablica[i] for each index i of nr_linii_zamowienia, and
			// likewise pairs the two _tab_dek arrays. A shorter value array, a missing variable or
			// a value of another type throws; the exception is caught, and the variable is left
			// unset.
			Variable nrLiniiZamowienia = contextMap.getVariable("nr_linii_zamowienia");
			Long [] nrLiniiZamowieniaTablica = (Long[])nrLiniiZamowienia.getValue();
			Variable wartoscNetto = contextMap.getVariable("wartosc_netto");
			Double [] wartoscNettoTablica = (Double[])wartoscNetto.getValue();
			Variable nrLiniiZamTabDek = contextMap.getVariable("nr_linii_zam_tab_dek");
			Long [] nrLiniiZamTabDekTablica = (Long[])nrLiniiZamTabDek.getValue();
			Variable wartoscNettoTabDek = contextMap.getVariable("wartosc_netto_tab_dek");
			Double [] wartoscNettoTabDekTablica = (Double[])wartoscNettoTabDek.getValue();
			String rodzajWniosku = (String)contextMap.getVariable("rodzaj_wniosku").getValue();
			
			// Every pair (i, j) is compared, so a line number that appears in only one of the two
			// tables is never checked and cannot change the result.
			for(int i = 0; i < nrLiniiZamowieniaTablica.length; i++)
			{
				for(int j = 0; j < nrLiniiZamTabDekTablica.length; j++)
				{
					if(Long.compare(nrLiniiZamowieniaTablica[i], nrLiniiZamTabDekTablica[j]) == 0)
					{
						if(rodzajWniosku.compareTo("Pozostałe zapotrzebowania") == 0)
						{
							// These two variables are read only when a pair matches under this
							// request type, so they may be absent when no pair matches.
							String fakturyCzesciowe = (String)contextMap.getVariable("faktury_czesciowe").getValue();
							Long procentTolerancji = (Long)contextMap.getVariable("procent_tolerancji").getValue();
							// Tolerance example: a net value of 200 with procent_tolerancji 5
							// gives 10.
							Double wartoscProcentowa = (wartoscNettoTablica[i]*procentTolerancji)/100.0;
							
							// With faktury_czesciowe "Tak" the value may not fall below the first
							// table's value, so the example accepts 200 to 210; otherwise it
							// accepts 190 to 210.
							if(fakturyCzesciowe.compareTo("Tak") == 0) 
							{
								if(Double.compare(wartoscNettoTabDekTablica[j], wartoscNettoTablica[i]) < 0
								|| Double.compare(wartoscNettoTabDekTablica[j], wartoscNettoTablica[i] + wartoscProcentowa) > 0)
								{
									fakturaZgodna = "Nie";
									// The break leaves only the inner loop, and the outer loop
									// goes on, but nothing resets the result to "Tak", so one
									// mismatch decides it.
									break;
								}
							} 
							else 
							{
								if(Double.compare(wartoscNettoTabDekTablica[j], wartoscNettoTablica[i] - wartoscProcentowa) < 0
								|| Double.compare(wartoscNettoTabDekTablica[j], wartoscNettoTablica[i] + wartoscProcentowa) > 0)
								{
									fakturaZgodna = "Nie";
									break;
								}
							}
						}
						else
						{
							// Any other request type needs exact equality, so 200.0 against 200.01
							// gives "Nie".
							if(Double.compare(wartoscNettoTablica[i], wartoscNettoTabDekTablica[j]) != 0)
							{
								fakturaZgodna = "Nie";
								break;
							} 
						} 
					}
				}
			}
			//Ustaw wartość zmiennej procesowej
			variable.setValue(fakturaZgodna);
		}
		catch(Exception e)
		{
			log.error(e.getMessage(), e);
		}
	}
}
