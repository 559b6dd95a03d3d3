package com.valdador.plugin.vendor.checker.schemas;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * A representative, authorized clerk or partner of a subject.
 */
@Getter
@Setter
@ToString
public class EntityPerson {
	String companyName;
	String firstName;
	String lastName;
	String nip;
	String pesel;
}
