/*
 * Offers a fixed list of seven EO class choices, A through G, each with a value and a matching
 * description in eo_class_desc. Nothing is read from a database or from the query.
 */
package com.valdador.plugin.eo;

import com.valdador.plugin.categories.Categories;
import com.valdador.pwfl.administration.user.UserInfo;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.web.ui.SilkIconPack;
import com.valdador.pwfl.workflow.component.ComponentQueryData;
import com.valdador.pwfl.workflow.form.datachooser.DataChooserDefinitionBuilder;
import com.valdador.pwfl.workflow.form.datachooser.DataChooserResult;
import com.valdador.pwfl.workflow.form.datachooser.annotation.DataChooser;

import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

@DataChooser
public class P0045DataChooserEoClass {
	
	/**
	 * Never assigned within this class, so it keeps the int default of zero.
	 */
	private static int iloscWynikow;	
	public static Logger log = Logger.getLogger(P0045DataChooserEoClass.class);
	
	
	/**
	 * Declares the chooser id and a single mapping, eo_class_desc, which the description field of
	 * each row fills.
	 */
	@Define
    public void definition(DataChooserDefinitionBuilder builder){
        builder
        	.id("eo-class-dc")
            .name("Klasa EO")
            .description("Pobiera klasę EO")
            .icon(SilkIconPack.APPLICATION_GO)
            .category(Categories.CARGOTEC)
            .mapping()
            	.id("eo_class_desc")
                .name("Opis klasy EO")
                .description("Opis klasy EO")
                .create();
        
    }
	
	
    /**
     * Builds the seven rows in order, then sets the total by hand. Any change to the list must
     * also update the total.
     */
    public void data(UserInfo currentUser, ComponentQueryData queryData, DataChooserResult result) {

    	Map<String, String> oneResult = new HashMap<String, String>();
    	oneResult.put("value", "A");
    	oneResult.put("eo_class_desc", "Class A");
    	result.getData().add(oneResult);
    	// A new map is created for each row, because the list keeps references to the maps.
    	// Reusing one map would change the rows already added.
    	oneResult = new HashMap<String, String>();
    	oneResult.put("value", "B");
    	oneResult.put("eo_class_desc", "Class B");
    	result.getData().add(oneResult);
    	oneResult = new HashMap<String, String>();
    	oneResult.put("value", "C");
    	oneResult.put("eo_class_desc", "Class C");
    	result.getData().add(oneResult);
    	oneResult = new HashMap<String, String>();
    	oneResult.put("value", "D");
    	oneResult.put("eo_class_desc", "Class D");
    	result.getData().add(oneResult);
    	oneResult = new HashMap<String, String>();
    	oneResult.put("value", "E");
    	oneResult.put("eo_class_desc", "Class E");
    	result.getData().add(oneResult);
    	oneResult = new HashMap<String, String>();
    	oneResult.put("value", "F");
    	oneResult.put("eo_class_desc", "Class F");
    	result.getData().add(oneResult);
    	oneResult = new HashMap<String, String>();
    	oneResult.put("value", "G");
    	oneResult.put("eo_class_desc", "Class G");
    	result.getData().add(oneResult);
    	// Matches the seven rows added above.
    	result.setTotal(7);
		
	}
	
	public int getDataChooserResultSize(Map<String, String> mCriteria, Map<String, String> mCustomKeys) {    	
    	return iloscWynikow;
    }
}
