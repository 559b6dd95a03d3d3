/*
 * Describes each field of a looked-up entity as an enum constant with a display-name translation
 * key, a description key and a type string. Single-valued fields use string, date, boolean or
 * datetime. The representatives, authorized clerks, partners and account numbers columns use
 * string[]. build converts a constant to an EntityParamDto, translating both keys through a
 * translator that is fetched lazily and cached in a static field.
 */
package com.valdador.plugin.vendor.checker.enums;

import com.valdador.plugin.vendor.checker.schemas.EntityParamDto;
import com.valdador.pwfl.translation.LocalizedString;
import com.valdador.pwfl.translation.Translator;
import com.valdador.pwfl.translation.Translators;

public enum EntityParams implements EntityParam {
	NAME("entity.name", "entity.name.desc","string"),
	NIP("entity.nip", "entity.nip.desc","string"),
	STATUS_VAT("entity.statusvat", "entity.statusvat.desc","string"),
	REGON("entity.regon", "entity.regon.desc","string"),
	PESEL("entity.pesel", "entity.pesel.desc","string"),
	KRS("entity.krs", "entity.krs.desc","string"),
	RESIDENCE_ADDRESS("entity.residenceaddress", "entity.residenceaddress.desc","string"),
	WORKING_ADRESS("entity.workingaddress", "entity.workingaddress.desc","string"),
	/**
	 * The representatives, authorized clerks and partners groups each split one person into five
	 * parallel columns: company name, first name, last name, pesel and nip. All of them are typed
	 * string[].
	 */
	REPRESENTATIVES_COMPANY_NAME("entity.representatives.comapnyname", "entity.representatives.comapnyname.desc","string[]"),
	REPRESENTATIVES_FIRST_NAME("entity.representatives.firstname", "entity.representatives.firstname.desc","string[]"),
	REPRESENTATIVES_LAST_NAME("entity.representatives.lastname", "entity.representatives.lastname.desc","string[]"),
	REPRESENTATIVES_PESEL("entity.representatives.pesel", "entity.representatives.pesel.desc","string[]"),
	REPRESENTATIVES_NIP("entity.representatives.nip", "entity.representatives.nip.desc","string[]"),
	AUTHORIZED_CLERKS_COMPANY_NAME("entity.authorizedclerks.comapnyname", "entity.authorizedclerks.comapnyname.desc","string[]"),
	AUTHORIZED_CLERKS_FIRST_NAME("entity.authorizedclerks.firstname", "entity.authorizedclerks.firstname.desc","string[]"),
	AUTHORIZED_CLERKS_LAST_NAME("entity.authorizedclerks.lastname", "entity.authorizedclerks.lastname.desc","string[]"),
	AUTHORIZED_CLERKS_PESEL("entity.authorizedclerks.pesel", "entity.authorizedclerks.pesel.desc","string[]"),
	AUTHORIZED_CLERKS_NIP("entity.authorizedclerks.nip", "entity.authorizedclerks.nip.desc","string[]"),
	PARTNERS_COMPANY_NAME("entity.partners.comapnyname", "entity.partners.comapnyname.desc","string[]"),
	PARTNERS_FIRST_NAME("entity.partners.firstname", "entity.partners.firstname.desc","string[]"),
	PARTNERS_LAST_NAME("entity.partners.lastname", "entity.partners.lastname.desc","string[]"), 
	PARTNERS_PESEL("entity.partners.pesel", "entity.partners.pesel.desc","string[]"),
	PARTNERS_NIP("entity.partners.nip", "entity.partners.nip.desc","string[]"),
	REGISTRATION_LEGAL_DATE("entity.registrationlegaldate", "entity.registrationlegaldate.desc","date"),
	REGISTRATION_DENIAL_DATE("entity.registrationdenialdate", "entity.registrationdenialdate.desc","date"),
	REGISTRATION_DENIAL_BASIS("entity.registrationdenialbasis", "entity.registrationdenialbasis.desc","string"),
	RESTORATION_DATE("entity.restorationdate", "entity.restorationdate.desc","date"),
	RESTORATION_BASIS("entity.restorationbasis", "entity.restorationbasis.desc","string"),
	REMOVAL_DATE("entity.removaldate", "entity.removaldate.desc","date"),
	REMOVAL_BASIS("entity.removalbasis","entity.removalbasis.desc","string"),
	ACCOUNT_NUMBERS("entity.accountnumbers","entity.accountnumbers.desc","string[]"),
	/**
	 * Typed boolean here, whereas the matching EntityHeaderParams constant uses string[].
	 */
	HAS_VIRTUAL_ACCOUNTS("entity.hasvirtualaccounts","entity.hasvirtualaccounts.desc","boolean"),
	REQUEST_ID("entity.requestid","entity.requestid.desc","string"),
	/**
	 * The key text is entity.requestiddatetime, which is not derived from the constant name; the
	 * type is datetime.
	 */
	REQUEST_DATETIME("entity.requestiddatetime","entity.requestiddatetime.desc","datetime"),
		;
	
	private String displayNameKey;
	private String descriptionKey;
	private String type;
	/**
	 * Null until the first getDisplayName or getDescription call. That call fetches it from
	 * Translators and keeps it for every constant afterwards. EntityHeaderParams also fetches with
	 * this class into its own field.
	 */
	private static Translator translator;

	EntityParams(String displayNameKey, String descriptionKey, String type) {
		this.displayNameKey = displayNameKey;
		this.descriptionKey = descriptionKey;
		this.type = type;
	}
	
	/**
	 * Wraps the display-name key in a LocalizedString bound to the cached translator and returns
	 * its getOptional result. The description getter follows the same steps with descriptionKey.
	 */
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
	 * Example: NIP builds a DTO with name NIP, the texts translated from entity.nip and
	 * entity.nip.desc, and type string. Each call creates a new DTO and redoes both lookups.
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
