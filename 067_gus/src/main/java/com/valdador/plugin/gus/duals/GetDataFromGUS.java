/*
 * Looks up a company record through the GUS data cache by a search type and value, then copies its
 * fields into workflow variables the user picked. definition registers two string inputs, the
 * search type and value, and sixteen optional variable parameters that receive the results.
 * execute and set both hand their arguments to run, which calls searchData once and writes each
 * field only into variables that were supplied. When the search yields null, nothing is written
 * and only a debug line is logged, so the variables keep their earlier values.
 */
package com.valdador.plugin.gus.duals;

import com.valdador.plugin.gus.Categories;
import com.valdador.plugin.gus.data.EconomicData;
import com.valdador.plugin.gus.service.cache.ServiceGUSDataCache;
import com.valdador.plugin.gus.type.SearchType;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.component.annotation.Param;
import com.valdador.pwfl.core.type.Type;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.web.ui.SilkIconPack;
import com.valdador.pwfl.workflow.application.annotation.Application;
import com.valdador.pwfl.workflow.form.component.annotation.ComponentsFormScript;
import com.valdador.pwfl.workflow.form.variablesetter.annotation.VariableSetter;
import com.valdador.pwfl.workflow.invocable.CommonDefinitionBuilder;
import com.valdador.pwfl.workflow.variable.Variable;

import org.apache.commons.lang3.StringUtils;
import org.joda.time.LocalDate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

@Application
@VariableSetter
@ComponentsFormScript("scripts/dpwe/gus.app..get-data.form.js")
public class GetDataFromGUS {

	private static final Logger log = LoggerFactory.getLogger(GetDataFromGUS.class);

	/**
	 * Injected by Spring; run reads all its data through this one service, one searchData call per
	 * run.
	 */
	@Autowired
	private ServiceGUSDataCache serviceGUSDataCache;

	@Define
	public void definition(CommonDefinitionBuilder builder) {
		// The parameter ids here are the same strings used in the @Param annotations of execute
		// and set, so renaming one means renaming it in all three places. search-type defaults to
		// NIP, and run turns whatever text it holds into a SearchType by name. The sixteen
		// VARIABLE parameters are optional outputs; the two STRING ones are inputs.
		builder.id("gus.get-data.app")
		        .name("gus.get-data.app.name")
		        .description("gus.get-data.app.desc")
		        .icon(SilkIconPack.SERVER_DATABASE)
		        .category(Categories.GUS)

		        .parameter().id("search-type")
		        .name("gus.get-data.search-type.name")
		        .description("gus.get-data.search-type.desc")
		        .type(Types.STRING)
		        .defaultValue("NIP")
		        .create()

		        .parameter().id("search-value")
		        .name("gus.get-data.search-value.name")
		        .description("gus.get-data.search-value.desc")
		        .type(Types.STRING)
		        .create()

		        .parameter().id("name-subject")
		        .name("gus.get-data.name-subject.name")
		        .description("gus.get-data.name-subject.desc")
		        .type(Types.VARIABLE)
		        .optional()
		        .create()

		        .parameter().id("street")
		        .name("gus.get-data.street.name")
		        .description("gus.get-data.street.desc")
		        .type(Types.VARIABLE)
		        .optional()
		        .create()

		        .parameter().id("zip-code")
		        .name("gus.get-data.zip-code.name")
		        .description("gus.get-data.zip-code.desc")
		        .type(Types.VARIABLE)
		        .optional()
		        .create()

		        .parameter().id("city")
		        .name("gus.get-data.city.name")
		        .description("gus.get-data.city.desc")
		        .type(Types.VARIABLE)
		        .optional()
		        .create()

		        .parameter().id("province")
		        .name("gus.get-data.province.name")
		        .description("gus.get-data.province.desc")
		        .type(Types.VARIABLE)
		        .optional()
		        .create()

		        .parameter().id("community")
		        .name("gus.get-data.community.name")
		        .description("gus.get-data.community.desc")
		        .type(Types.VARIABLE)
		        .optional()
		        .create()

		        .parameter().id("county")
		        .name("gus.get-data.county.name")
		        .description("gus.get-data.county.desc")
		        .type(Types.VARIABLE)
		        .optional()
		        .create()

		        .parameter().id("silos-id-desc")
		        .name("gus.get-data.silos-id-desc.name")
		        .description("gus.get-data.silos-id-desc.desc")
		        .type(Types.VARIABLE)
		        .optional()
		        .create()

		        .parameter().id("unit-type-desc")
		        .name("gus.get-data.unit-type-desc.name")
		        .description("gus.get-data.unit-type-desc.desc")
		        .type(Types.VARIABLE)
		        .optional()
		        .create()

		        .parameter().id("nip")
		        .name("gus.get-data.nip.name")
		        .description("gus.get-data.nip.desc")
		        .type(Types.VARIABLE)
		        .optional()
		        .create()

		        .parameter().id("regon")
		        .name("gus.get-data.regon.name")
		        .description("gus.get-data.regon.desc")
		        .type(Types.VARIABLE)
		        .optional()
		        .create()

		        .parameter().id("statusNip")
		        .name("gus.get-data.statusNip.name")
		        .description("gus.get-data.statusNip.desc")
		        .type(Types.VARIABLE)
		        .optional()
		        .create()

		        .parameter().id("nrRealEstate")
		        .name("gus.get-data.nrRealEstate.name")
		        .description("gus.get-data.nrRealEstate.desc")
		        .type(Types.VARIABLE)
		        .optional()
		        .create()

		        .parameter().id("nrPlace")
		        .name("gus.get-data.nrPlace.name")
		        .description("gus.get-data.nrPlace.desc")
		        .type(Types.VARIABLE)
		        .optional()
		        .create()

		        .parameter().id("postOfficeCity")
		        .name("gus.get-data.postOfficeCity.name")
		        .description("gus.get-data.postOfficeCity.desc")
		        .type(Types.VARIABLE)
		        .optional()
		        .create()

		        .parameter().id("businessEndDate")
		        .name("gus.get-data.businessEndDate.name")
		        .description("gus.get-data.businessEndDate.desc")
		        .type(Types.VARIABLE)
		        .optional()
		        .create();
	}

	/**
	 * Passes all eighteen arguments unchanged to run; set does the same, so both entry points
	 * behave alike and a change to the lookup belongs in run.
	 */
	public void execute(
	        @Param("search-type") String type,
	        @Param("search-value") String searchValue,
	        @Param("name-subject") Variable nameSubject,
	        @Param("street") Variable street,
	        @Param("zip-code") Variable zipCode,
	        @Param("city") Variable city,
	        @Param("province") Variable province,
	        @Param("community") Variable community,
	        @Param("county") Variable county,
	        @Param("silos-id-desc") Variable silosIdDesc,
	        @Param("unit-type-desc") Variable unitTypeDesc,
	        @Param("nip") Variable nip,
	        @Param("regon") Variable regon,
	        @Param("statusNip") Variable statusNip,
	        @Param("nrRealEstate") Variable nrRealEstate,
	        @Param("nrPlace") Variable nrPlace,
	        @Param("postOfficeCity") Variable postOfficeCity,
	        @Param("businessEndDate") Variable businessEndDate) throws Exception {
		run(type, searchValue, nameSubject, street, zipCode, city, province, community, county, silosIdDesc,
					unitTypeDesc,
					nip, regon, statusNip, nrRealEstate, nrPlace, postOfficeCity, businessEndDate);
	}

	/**
	 * Same delegation as execute, with the same parameter ids.
	 */
	public void set(
	        @Param("search-type") String type,
	        @Param("search-value") String searchValue,
	        @Param("name-subject") Variable nameSubject,
	        @Param("street") Variable street,
	        @Param("zip-code") Variable zipCode,
	        @Param("city") Variable city,
	        @Param("province") Variable province,
	        @Param("community") Variable community,
	        @Param("county") Variable county,
	        @Param("silos-id-desc") Variable silosIdDesc,
	        @Param("unit-type-desc") Variable unitTypeDesc,
	        @Param("nip") Variable nip,
	        @Param("regon") Variable regon,
	        @Param("statusNip") Variable statusNip,
	        @Param("nrRealEstate") Variable nrRealEstate,
	        @Param("nrPlace") Variable nrPlace,
	        @Param("postOfficeCity") Variable postOfficeCity,
	        @Param("businessEndDate") Variable businessEndDate) throws Exception {
		run(type, searchValue, nameSubject, street, zipCode, city, province, community, county, silosIdDesc,
					unitTypeDesc,
					nip, regon, statusNip, nrRealEstate, nrPlace, postOfficeCity, businessEndDate);
	}

	/**
	 * Arguments arrive in the order of definition, with value holding the search-value text.
	 * Throws when the search throws or when businessEndDate has a type other than DATE or STRING.
	 */
	private void run(String type, String value, Variable nameSubject, Variable street, Variable zipCode, Variable city,
	        Variable province,
	        Variable community, Variable county, Variable silosIdDesc, Variable unitTypeDesc, Variable nip,
	        Variable regon, Variable statusNip,
	        Variable nrRealEstate, Variable nrPlace, Variable postOfficeCity, Variable businessEndDate)
	        throws Exception {
		// SearchType.valueOf matches the search-type text by exact name, so the default text NIP
		// selects the constant of that name; searchData returns the matching EconomicData or null.
		EconomicData result = serviceGUSDataCache.searchData(value, SearchType.valueOf(type));
		// Null means no match: every write is skipped and control falls through to the debug log.
		if (result != null) {
			// Each output is written only when its variable is not null; whatever the getter
			// returns, null included, is written as-is.
			if (nameSubject != null) {
				nameSubject.setValue(result.getName());
			}

			if (street != null) {
				street.setValue(result.getStreet());
			}

			if (zipCode != null) {
				zipCode.setValue(result.getZipCode());
			}

			if (city != null) {
				city.setValue(result.getCity());
			}

			if (province != null) {
				province.setValue(result.getProvince());
			}

			if (community != null) {
				community.setValue(result.getCommunity());
			}

			if (county != null) {
				county.setValue(result.getCounty());
			}

			if (silosIdDesc != null) {
				silosIdDesc.setValue(result.getSilosIDDesc());
			}

			if (unitTypeDesc != null) {
				unitTypeDesc.setValue(result.getUnitTypeDesc());
			}

			if (nip != null) {
				nip.setValue(result.getNip());
			}

			if (regon != null) {
				regon.setValue(result.getRegon());
			}

			if (statusNip != null) {
				statusNip.setValue(result.getStatusNip());
			}

			if (nrRealEstate != null) {
				nrRealEstate.setValue(result.getNrRealEstate());
			}

			if (nrPlace != null) {
				nrPlace.setValue(result.getNrPlace());
			}

			if (postOfficeCity != null) {
				postOfficeCity.setValue(result.getPostOfficeCity());
			}

			// businessEndDate is the one output whose write depends on the variable's type,
			// because the record holds the date as text.
			if (businessEndDate != null) {
				Type<?> typeVar = businessEndDate.getType();
				// Types are compared by identity, so the variable's type must be the very DATE or
				// STRING instance from Types to match.
				if (typeVar == Types.DATE) {
					// Blank or null date text leaves a DATE variable unchanged instead of reaching
					// the parse; otherwise Joda parses ISO text such as year-month-day into a
					// LocalDate and throws on text it can't read.
					if (StringUtils.isNotBlank(result.getBusinessEndDate())) {
						businessEndDate.setValue(LocalDate.parse(result.getBusinessEndDate()));
					}
				} else if (typeVar == Types.STRING) {
					// A STRING variable gets the raw text, blank or null included.
					businessEndDate.setValue(result.getBusinessEndDate());
				} else {
					// Any other variable type ends the run with an exception naming the variable
					// id; outputs written above stay set.
					throw new Exception(businessEndDate.getId() + " : Not suported variable type, must be String or Date");
				}
			}

		} else {
			// A miss is not an error here: nothing is thrown and no variable is cleared.
			log.debug("No result");
		}

	}
}
