/*
 * Reads one field of an Entity chosen by an EntityParams value, so callers can fetch attributes
 * generically. readParam maps each constant to a getter. For the authorized clerks, partners and
 * representatives arrays it calls getEntityPersonValues, which reads the same PersonParam field
 * from every person through getEntityPersonValue. For the four date fields it returns either the
 * stored string or a LocalDate parsed by DateStringConverter. The return type is Object, so the
 * caller must know which Java type each parameter yields.
 */
package com.valdador.plugin.vendor.checker.utils;

import com.valdador.plugin.vendor.checker.enums.EntityParams;
import com.valdador.plugin.vendor.checker.schemas.Entity;
import com.valdador.plugin.vendor.checker.schemas.EntityPerson;

public class EntityTransformer {

    /**
     * Selects which EntityPerson field getEntityPersonValue reads.
     */
    private enum PersonParam {COMPANY, FIRSTNAME, LASTNAME, PESEL, NIP};

    /**
     * Result types: String[] for person parameters, the stored string or a LocalDate for date
     * parameters depending on dateAsString, and the entity getter's own value otherwise. A
     * constant with no case yields null. dateAsString is unboxed, so it must not be null.
     */
    public static Object readParam(Entity entity, EntityParams pram, Boolean dateAsString) {
        switch (pram) {
            case ACCOUNT_NUMBERS: return entity.getAccountNumbers();
            case AUTHORIZED_CLERKS_COMPANY_NAME: return getEntityPersonValues(entity.getAuthorizedClerks(), PersonParam.COMPANY);
            case AUTHORIZED_CLERKS_FIRST_NAME: return getEntityPersonValues(entity.getAuthorizedClerks(), PersonParam.FIRSTNAME);
            case AUTHORIZED_CLERKS_LAST_NAME: return getEntityPersonValues(entity.getAuthorizedClerks(), PersonParam.LASTNAME);
            case AUTHORIZED_CLERKS_NIP: return getEntityPersonValues(entity.getAuthorizedClerks(), PersonParam.NIP);
            case AUTHORIZED_CLERKS_PESEL: return getEntityPersonValues(entity.getAuthorizedClerks(), PersonParam.PESEL);
            case HAS_VIRTUAL_ACCOUNTS: return entity.getHasVirtualAccounts();
            case KRS: return entity.getKrs();
            case NAME: return entity.getName();
            case NIP: return entity.getNip();
            case PARTNERS_COMPANY_NAME:  return getEntityPersonValues(entity.getPartners(), PersonParam.COMPANY);
            case PARTNERS_FIRST_NAME:  return getEntityPersonValues(entity.getPartners(), PersonParam.FIRSTNAME);
            case PARTNERS_LAST_NAME:  return getEntityPersonValues(entity.getPartners(), PersonParam.LASTNAME);
            case PARTNERS_NIP:  return getEntityPersonValues(entity.getPartners(), PersonParam.NIP);
            case PARTNERS_PESEL:  return getEntityPersonValues(entity.getPartners(), PersonParam.PESEL);
            case PESEL: return entity.getPesel();
            case REGISTRATION_DENIAL_BASIS: return entity.getRegistrationDenialBasis();
            // With dateAsString false the stored string is parsed as yyyy-MM-dd. A blank stored
            // date gives null, and any other format throws.
            case REGISTRATION_DENIAL_DATE: return dateAsString ? entity.getRegistrationDenialDate() : DateStringConverter.stringToDate(entity.getRegistrationDenialDate());
            case REGISTRATION_LEGAL_DATE: return dateAsString ? entity.getRegistrationLegalDate() : DateStringConverter.stringToDate(entity.getRegistrationLegalDate());
            case REGON: return entity.getRegon();
            case REMOVAL_BASIS: return entity.getRemovalBasis();
            case REMOVAL_DATE: return dateAsString ? entity.getRemovalDate() : DateStringConverter.stringToDate(entity.getRemovalDate());
            case REPRESENTATIVES_COMPANY_NAME: return getEntityPersonValues(entity.getRepresentatives(), PersonParam.COMPANY);
            case REPRESENTATIVES_FIRST_NAME: return getEntityPersonValues(entity.getRepresentatives(), PersonParam.FIRSTNAME);
            case REPRESENTATIVES_LAST_NAME: return getEntityPersonValues(entity.getRepresentatives(), PersonParam.LASTNAME);
            case REPRESENTATIVES_NIP: return getEntityPersonValues(entity.getRepresentatives(), PersonParam.NIP);
            case REPRESENTATIVES_PESEL: return getEntityPersonValues(entity.getRepresentatives(), PersonParam.PESEL);
            case RESIDENCE_ADDRESS: return entity.getResidenceAddress();
            case RESTORATION_DATE: return dateAsString ? entity.getRestorationDate() : DateStringConverter.stringToDate(entity.getRestorationDate());
            case RESTORATION_BASIS: return entity.getRestorationBasis();
            case STATUS_VAT: return entity.getStatusVat();
            case WORKING_ADRESS: return entity.getWorkingAddress();
            default: return null;
        }
    }

    /**
     * Returns a String[] parallel to the person array, so value i belongs to person i. A null
     * array gives null and an empty array gives an empty String[].
     */
    private static Object getEntityPersonValues(EntityPerson[] entityPersons, PersonParam param) {
        if (entityPersons != null) {
            String[] values = new String[entityPersons.length];
            for (int i=0; i < entityPersons.length; i++) {
                values[i] = getEntityPersonValue(entityPersons[i], param);
            }
            return values;
        }
        return null;
    }


    /**
     * Plain field lookup. Each of the five PersonParam constants has its own case.
     */
    private static String getEntityPersonValue(EntityPerson entityPerson, PersonParam param) {
        switch (param) {
            case COMPANY: return entityPerson.getCompanyName();
            case FIRSTNAME: return entityPerson.getFirstName();
            case LASTNAME: return entityPerson.getLastName();
            case NIP: return entityPerson.getNip();
            case PESEL: return entityPerson.getPesel();
            default: return null;
        }
    }
}
