/*
 * Describes the columns of a result header as enum constants, each carrying a translation key for
 * its display name, one for its description, and a type string. Every type here is an array form,
 * string[] or date[], unlike the scalar types that the matching EntityParams constants use.
 * Calling build turns a constant into an EntityParamDto. Both keys are resolved through a
 * translator that is fetched once and cached in a static field.
 */
package com.valdador.plugin.vendor.checker.enums;

import com.valdador.plugin.vendor.checker.schemas.EntityParamDto;
import com.valdador.pwfl.translation.LocalizedString;
import com.valdador.pwfl.translation.Translator;
import com.valdador.pwfl.translation.Translators;

public enum EntityHeaderParams implements EntityParam {
	
	NAME("entity.name", "entity.name.desc", "string[]"),
	NIP("entity.nip", "entity.nip.desc", "string[]"),
	STATUS_VAT("entity.statusvat", "entity.statusvat.desc", "string[]"),
	REGON("entity.regon","entity.regon.desc","string[]"),
	PESEL("entity.pesel","entity.pesel.desc","string[]"),
	KRS("entity.krs","entity.krs.desc","string[]"),
	RESIDENCE_ADDRESS("entity.residenceaddress","entity.residenceaddress.desc","string[]"),
	WORKING_ADRESS("entity.workingaddress","entity.workingaddress.desc","string[]"),
	REGISTRATION_LEGAL_DATE("entity.registrationlegaldate","entity.registrationlegaldate.desc","date[]"),
	REGISTRATION_DENIAL_DATE("entity.registrationdenialdate","entity.registrationdenialdate.desc","date[]"),
	REGISTRATION_DENIAL_BASIS("entity.registrationdenialbasis","entity.registrationdenialbasis.desc","string[]"),
	RESTORATION_DATE("entity.restorationdate","entity.restorationdate.desc","date[]"),
	RESTORATION_BASIS("entity.restorationbasis","entity.restorationbasis.desc","string[]"),
	REMOVAL_DATE("entity.removaldate","entity.removaldate.desc","date[]"),
	REMOVAL_BASIS("entity.removalbasis","entity.removalbasis.desc","string[]"),
	HAS_VIRTUAL_ACCOUNTS("entity.hasvirtualaccounts","entity.hasvirtualaccounts.desc","string[]"),
	REQUEST_ID("entity.requestid","entity.requestid.desc","string[]"),
	REQUEST_DATETIME("entity.requestiddatetime","entity.requestiddatetime.desc","string[]"),
	ERROR_MESSEGE("entity.errormessage","entity.errormessage.desc","string[]"),		
		;
	
	private String displayNameKey;
	private String descriptionKey;
	private String type;
	/**
	 * Shared by all constants and filled on the first call to either getter. It is fetched with
	 * the EntityParams class, so keys here are looked up through the translator obtained for
	 * EntityParams, not through one for this enum.
	 */
	private static Translator translator;

	EntityHeaderParams(String displayNameKey, String descriptionKey, String type) {
		this.displayNameKey = displayNameKey;
		this.descriptionKey = descriptionKey;
		this.type = type;
	}
	
	public String getDisplayName() {
		if (translator == null) {
			translator = Translators.get(EntityParams.class);
		}
		LocalizedString text = new LocalizedString(displayNameKey, translator);		
		return text.getOptional();
	}
	
	public String getDescription() {
		if (translator == null) {
			translator = Translators.get(EntityParams.class);
		}
		LocalizedString text = new LocalizedString(descriptionKey, translator);
		return text.getOptional();
	}
	
	/**
	 * Uses name() as the DTO name. For example, HAS_VIRTUAL_ACCOUNTS yields name
	 * HAS_VIRTUAL_ACCOUNTS, its two translated texts and type string[]. Renaming a constant
	 * therefore changes the DTO name.
	 */
	public EntityParamDto build() {		
		return EntityParamDto.builder()
				.name(name())
				.displayName(getDisplayName())
				.description(getDescription())
				.type(getType())
				.build();		
	}
	
	public String getDisplayNameKey() {
		return displayNameKey;
	}

	public String getDescriptionKey() {
		return descriptionKey;
	}
	
	public String getType() {
		return type;
	}
}
