/*
 * Maps a search response onto a fixed set of named, typed values that callers look up by key
 * string. Each constant's getValue pulls one field out of the response through shared private
 * helpers. getRecipientEda and getBaeSearchData take the first entry at each list level,
 * getIdByRegistry picks an official id by registry name, and getAddressByType picks the first
 * address tagged with a given type. Callers find a constant with getByKey, read getType to learn
 * whether the value is a string or a boolean, and use getDescription for a translated label. The
 * constants hold no mutable state, so one response can be read by any number of keys in any order.
 */
package com.valdador.plugin.plusedoreczenia;

import com.valdador.plugin.plusedoreczenia.dto.searchengine.AddressData;
import com.valdador.plugin.plusedoreczenia.dto.searchengine.AddressTypeEnum;
import com.valdador.plugin.plusedoreczenia.dto.searchengine.BaeSearchData;
import com.valdador.plugin.plusedoreczenia.dto.searchengine.BaeSearchResponse;
import com.valdador.plugin.plusedoreczenia.dto.searchengine.NipStatusEnum;
import com.valdador.plugin.plusedoreczenia.dto.searchengine.OfficialId;
import com.valdador.plugin.plusedoreczenia.dto.searchengine.RecipientEdas;
import com.valdador.plugin.plusedoreczenia.dto.searchengine.SearchResponse;
import com.valdador.plugin.plusedoreczenia.dto.searchengine.TypeWarningEnum;
import com.valdador.plugin.plusedoreczenia.utils.TranslatorProvider;
import com.valdador.pwfl.core.type.Type;
import com.valdador.pwfl.core.type.Types;

import java.util.List;
import java.util.Optional;
import java.util.stream.Stream;

import org.apache.commons.collections4.CollectionUtils;

/**
 * Every constant passes its own name as the key string, so getKey, toString and name() give the
 * same text, and key strings are distinct because constant names are.
 */
public enum AddressDetailsKeysImpl implements EdorKeys<SearchResponse> {

    /**
     * Address of the first recipient entry of the first BaeSearchResponse; null when either list
     * is null or empty.
     */
    ACTION_KEY_ADDRESS("ACTION_KEY_ADDRESS", Types.STRING) {
        @Override
        public String getValue(SearchResponse response) {
            RecipientEdas eda = getRecipientEda(response);
            return eda != null ? eda.getRecipientEda() : null;
        }
    },
    /**
     * Declared with Types.BOOLEAN and returns the recipient's Boolean unchanged, so callers must
     * accept null as well as true and false.
     */
    ACTION_KEY_IS_MAIN_EDA("ACTION_KEY_IS_MAIN_EDA", Types.BOOLEAN) {
        @Override
        public Boolean getValue(SearchResponse response) {
            RecipientEdas eda = getRecipientEda(response);
            return eda != null ? eda.getIsMainEda() : null;
        }
    },
    /**
     * Returns the string value of the assignment degree enum rather than the enum itself, to match
     * Types.STRING.
     */
    ACTION_KEY_ASSIGNMENT_DEGREE("ACTION_KEY_ASSIGNMENT_DEGREE", Types.STRING) {
        @Override
        public String getValue(SearchResponse response) {
            RecipientEdas eda = getRecipientEda(response);
            return eda != null ? eda.getAssignmentDegree().getValue() : null;
        }
    },
    /**
     * Status comes from the same first recipient entry as the other recipient keys and is returned
     * as its enum string value.
     */
    ACTION_KEY_EDA_STATUS("ACTION_KEY_EDA_STATUS", Types.STRING) {
        @Override
        public String getValue(SearchResponse response) {
            RecipientEdas eda = getRecipientEda(response);
            return eda != null ? eda.getEdaStatus().getValue() : null;
        }
    },
    /**
     * Two guards apply: a missing recipient entry and a missing warning type on it both give null;
     * otherwise the enum's string value is returned.
     */
    ACTION_KEY_TYPE_WARNING("ACTION_KEY_TYPE_WARNING", Types.STRING) {
        @Override
        public String getValue(SearchResponse response) {
            RecipientEdas eda = getRecipientEda(response);
            TypeWarningEnum typeWarning = eda != null ? eda.getTypeWarning() : null;
            return typeWarning != null ? typeWarning.getValue() : null;
        }
    },
    /**
     * Free-text warning from the same recipient entry, returned as is, as opposed to the
     * enum-coded type warning above.
     */
    ACTION_KEY_WARNING("ACTION_KEY_WARNING", Types.STRING) {
        @Override
        public String getValue(SearchResponse response) {
            RecipientEdas eda = getRecipientEda(response);
            return eda != null ? eda.getWarning() : null;
        }
    },
    /**
     * The identifier keys differ only in the registry name passed to getIdByRegistry; matching
     * ignores case, and when the data holds several ids from one registry the first in list order
     * wins.
     */
    ACTION_KEY_NIP("ACTION_KEY_NIP", Types.STRING) {
        @Override
        public String getValue(SearchResponse response) {
            BaeSearchData data = getBaeSearchData(response);
            return data != null ? getIdByRegistry(data.getOfficialIds(), "NIP") : null;
        }
    },
    ACTION_KEY_REGON("ACTION_KEY_REGON", Types.STRING) {
        @Override
        public String getValue(SearchResponse response) {
            BaeSearchData data = getBaeSearchData(response);
            return data != null ? getIdByRegistry(data.getOfficialIds(), "REGON") : null;
        }
    },
    ACTION_KEY_KRS("ACTION_KEY_KRS", Types.STRING) {
        @Override
        public String getValue(SearchResponse response) {
            BaeSearchData data = getBaeSearchData(response);
            return data != null ? getIdByRegistry(data.getOfficialIds(), "KRS") : null;
        }
    },
    ACTION_KEY_PESEL("ACTION_KEY_PESEL", Types.STRING) {
        @Override
        public String getValue(SearchResponse response) {
            BaeSearchData data = getBaeSearchData(response);
            return data != null ? getIdByRegistry(data.getOfficialIds(), "PESEL") : null;
        }
    },
    ACTION_KEY_UE("ACTION_KEY_UE", Types.STRING) {
        @Override
        public String getValue(SearchResponse response) {
            BaeSearchData data = getBaeSearchData(response);
            return data != null ? getIdByRegistry(data.getOfficialIds(), "UE") : null;
        }
    },
    /**
     * The registry name here is KPPID, without the underscore used in the key, so the key text and
     * the registry looked up are independent of each other.
     */
    ACTION_KEY_KPP_ID("ACTION_KEY_KPP_ID", Types.STRING) {
        @Override
        public String getValue(SearchResponse response) {
            BaeSearchData data = getBaeSearchData(response);
            return data != null ? getIdByRegistry(data.getOfficialIds(), "KPPID") : null;
        }
    },

    /**
     * Name, surname, title and legal form come straight from the first BaeSearchData entry with no
     * fallback.
     */
    ACTION_KEY_NAME("ACTION_KEY_NAME", Types.STRING) {
        @Override
        public String getValue(SearchResponse response) {
            BaeSearchData data = getBaeSearchData(response);
            return data != null ? data.getName() : null;
        }
    },
    ACTION_KEY_SURNAME("ACTION_KEY_SURNAME", Types.STRING) {
        @Override
        public String getValue(SearchResponse response) {
            BaeSearchData data = getBaeSearchData(response);
            return data != null ? data.getSurname() : null;
        }
    },
    ACTION_KEY_PROFESSIONAL_TITLE("ACTION_KEY_PROFESSIONAL_TITLE", Types.STRING) {
        @Override
        public String getValue(SearchResponse response) {
            BaeSearchData data = getBaeSearchData(response);
            return data != null ? data.getProfessionalTitle() : null;
        }
    },
    ACTION_KEY_LEGAL_FORM("ACTION_KEY_LEGAL_FORM", Types.STRING) {
        @Override
        public String getValue(SearchResponse response) {
            BaeSearchData data = getBaeSearchData(response);
            return data != null ? data.getLegalForm() : null;
        }
    },
    /**
     * Boolean key like ACTION_KEY_IS_MAIN_EDA; null both when there is no search data and when the
     * flag is unset.
     */
    ACTION_KEY_IS_PUBLIC("ACTION_KEY_IS_PUBLIC", Types.BOOLEAN) {
        @Override
        public Boolean getValue(SearchResponse response) {
            BaeSearchData data = getBaeSearchData(response);
            return data != null ? data.getIsPublic() : null;
        }
    },
    /**
     * Falls back to the professional title when no entity name is set: entityName null and
     * professionalTitle "Dr" gives "Dr", and with both null the result is null. Only null is
     * tested, so an empty entity name is returned as is and blocks the fallback.
     */
    ACTION_KEY_ENTITY_NAME("ACTION_KEY_ENTITY_NAME", Types.STRING) {
        @Override
        public String getValue(SearchResponse response) {
            BaeSearchData data = getBaeSearchData(response);
            if (data != null) {
                if (data.getEntityName() != null) {
                    return data.getEntityName();
                } else if (data.getProfessionalTitle() != null) {
                    return data.getProfessionalTitle();
                }
            }
            return null;
        }
    },
    ACTION_KEY_DESIGNATED_OPERATOR("ACTION_KEY_DESIGNATED_OPERATOR", Types.BOOLEAN) {
        @Override
        public Boolean getValue(SearchResponse response) {
            BaeSearchData data = getBaeSearchData(response);
            return data != null ? data.getDesignatedOperator() : null;
        }
    },
    /**
     * The NIP status lives on the search data, not on the recipient entry; a missing data entry
     * and a missing status both give null.
     */
    ACTION_KEY_NIP_STATUS("ACTION_KEY_NIP_STATUS", Types.STRING) {
        @Override
        public String getValue(SearchResponse response) {
            BaeSearchData data = getBaeSearchData(response);
            NipStatusEnum status = data != null ? data.getNipStatus() : null;
            return status != null ? status.getValue() : null;
        }
    },
    /**
     * Every correspondence key resolves its address through getAddressByType with CORRESPONDENCE,
     * so a response with no address of that type makes all of them return null.
     */
    ACTION_KEY_CORRESPONDENCE_COUNTRY_CODE("ACTION_KEY_CORRESPONDENCE_COUNTRY_CODE", Types.STRING) {
        @Override
        public String getValue(SearchResponse response) {
            AddressData address = getAddressByType(response, AddressTypeEnum.CORRESPONDENCE);
            return address != null ? address.getCountryCode().getValue() : null;
        }
    },
    ACTION_KEY_CORRESPONDENCE_STREET("ACTION_KEY_CORRESPONDENCE_STREET", Types.STRING) {
        @Override
        public String getValue(SearchResponse response) {
            AddressData address = getAddressByType(response, AddressTypeEnum.CORRESPONDENCE);
            return address != null ? address.getStreet() : null;
        }
    },
    /**
     * Street type is null-checked before its string value is taken, so an address without one
     * gives null.
     */
    ACTION_KEY_CORRESPONDENCE_TYPE_OF_STREET("ACTION_KEY_CORRESPONDENCE_TYPE_OF_STREET", Types.STRING) {
        @Override
        public String getValue(SearchResponse response) {
            AddressData address = getAddressByType(response, AddressTypeEnum.CORRESPONDENCE);
            return address != null && address.getTypeOfStreet() != null
                    ? address.getTypeOfStreet().getValue()
                    : null;
        }
    },
    ACTION_KEY_CORRESPONDENCE_POSTAL_CODE("ACTION_KEY_CORRESPONDENCE_POSTAL_CODE", Types.STRING) {
        @Override
        public String getValue(SearchResponse response) {
            AddressData address = getAddressByType(response, AddressTypeEnum.CORRESPONDENCE);
            return address != null ? address.getPostalCode() : null;
        }
    },
    ACTION_KEY_CORRESPONDENCE_CITY("ACTION_KEY_CORRESPONDENCE_CITY", Types.STRING) {
        @Override
        public String getValue(SearchResponse response) {
            AddressData address = getAddressByType(response, AddressTypeEnum.CORRESPONDENCE);
            return address != null ? address.getCity() : null;
        }
    },
    ACTION_KEY_CORRESPONDENCE_BUILDING_NUMBER("ACTION_KEY_CORRESPONDENCE_BUILDING_NUMBER", Types.STRING) {
        @Override
        public String getValue(SearchResponse response) {
            AddressData address = getAddressByType(response, AddressTypeEnum.CORRESPONDENCE);
            return address != null ? address.getBuildingNumber() : null;
        }
    },
    ACTION_KEY_CORRESPONDENCE_FLAT_NUMBER("ACTION_KEY_CORRESPONDENCE_FLAT_NUMBER", Types.STRING) {
        @Override
        public String getValue(SearchResponse response) {
            AddressData address = getAddressByType(response, AddressTypeEnum.CORRESPONDENCE);
            return address != null ? address.getFlatNumber() : null;
        }
    },
    ACTION_KEY_CORRESPONDENCE_POSTAL_OFFICE("ACTION_KEY_CORRESPONDENCE_POSTAL_OFFICE", Types.STRING) {
        @Override
        public String getValue(SearchResponse response) {
            AddressData address = getAddressByType(response, AddressTypeEnum.CORRESPONDENCE);
            return address != null ? address.getPostalOffice() : null;
        }
    },
    ACTION_KEY_CORRESPONDENCE_POST_OFFICE_BOX("ACTION_KEY_CORRESPONDENCE_POST_OFFICE_BOX", Types.STRING) {
        @Override
        public String getValue(SearchResponse response) {
            AddressData address = getAddressByType(response, AddressTypeEnum.CORRESPONDENCE);
            return address != null ? address.getPostOfficeBox() : null;
        }
    },
    ACTION_KEY_CORRESPONDENCE_VOIVODESHIP("ACTION_KEY_CORRESPONDENCE_VOIVODESHIP", Types.STRING) {
        @Override
        public String getValue(SearchResponse response) {
            AddressData address = getAddressByType(response, AddressTypeEnum.CORRESPONDENCE);
            return address != null ? address.getVoivodeship() : null;
        }
    },
    ACTION_KEY_CORRESPONDENCE_DISTRICT("ACTION_KEY_CORRESPONDENCE_DISTRICT", Types.STRING) {
        @Override
        public String getValue(SearchResponse response) {
            AddressData address = getAddressByType(response, AddressTypeEnum.CORRESPONDENCE);
            return address != null ? address.getDistrict() : null;
        }
    },
    ACTION_KEY_CORRESPONDENCE_COMMUNITY("ACTION_KEY_CORRESPONDENCE_COMMUNITY", Types.STRING) {
        @Override
        public String getValue(SearchResponse response) {
            AddressData address = getAddressByType(response, AddressTypeEnum.CORRESPONDENCE);
            return address != null ? address.getCommunity() : null;
        }
    },
    /**
     * Headquarters keys mirror the correspondence keys one for one, reading the first address
     * tagged HEADQUARTERS; an address carrying both tags feeds both groups.
     */
    ACTION_KEY_HEADQUARTERS_COUNTRY_CODE("ACTION_KEY_HEADQUARTERS_COUNTRY_CODE", Types.STRING) {
        @Override
        public String getValue(SearchResponse response) {
            AddressData address = getAddressByType(response, AddressTypeEnum.HEADQUARTERS);
            return address != null ? address.getCountryCode().getValue() : null;
        }
    },
    ACTION_KEY_HEADQUARTERS_STREET("ACTION_KEY_HEADQUARTERS_STREET", Types.STRING) {
        @Override
        public String getValue(SearchResponse response) {
            AddressData address = getAddressByType(response, AddressTypeEnum.HEADQUARTERS);
            return address != null ? address.getStreet() : null;
        }
    },
    ACTION_KEY_HEADQUARTERS_TYPE_OF_STREET("ACTION_KEY_HEADQUARTERS_TYPE_OF_STREET", Types.STRING) {
        @Override
        public String getValue(SearchResponse response) {
            AddressData address = getAddressByType(response, AddressTypeEnum.HEADQUARTERS);
            return address != null && address.getTypeOfStreet() != null
                    ? address.getTypeOfStreet().getValue()
                    : null;
        }
    },
    ACTION_KEY_HEADQUARTERS_POSTAL_CODE("ACTION_KEY_HEADQUARTERS_POSTAL_CODE", Types.STRING) {
        @Override
        public String getValue(SearchResponse response) {
            AddressData address = getAddressByType(response, AddressTypeEnum.HEADQUARTERS);
            return address != null ? address.getPostalCode() : null;
        }
    },
    ACTION_KEY_HEADQUARTERS_CITY("ACTION_KEY_HEADQUARTERS_CITY", Types.STRING) {
        @Override
        public String getValue(SearchResponse response) {
            AddressData address = getAddressByType(response, AddressTypeEnum.HEADQUARTERS);
            return address != null ? address.getCity() : null;
        }
    },
    ACTION_KEY_HEADQUARTERS_BUILDING_NUMBER("ACTION_KEY_HEADQUARTERS_BUILDING_NUMBER", Types.STRING) {
        @Override
        public String getValue(SearchResponse response) {
            AddressData address = getAddressByType(response, AddressTypeEnum.HEADQUARTERS);
            return address != null ? address.getBuildingNumber() : null;
        }
    },
    ACTION_KEY_HEADQUARTERS_FLAT_NUMBER("ACTION_KEY_HEADQUARTERS_FLAT_NUMBER", Types.STRING) {
        @Override
        public String getValue(SearchResponse response) {
            AddressData address = getAddressByType(response, AddressTypeEnum.HEADQUARTERS);
            return address != null ? address.getFlatNumber() : null;
        }
    },
    ACTION_KEY_HEADQUARTERS_POSTAL_OFFICE("ACTION_KEY_HEADQUARTERS_POSTAL_OFFICE", Types.STRING) {
        @Override
        public String getValue(SearchResponse response) {
            AddressData address = getAddressByType(response, AddressTypeEnum.HEADQUARTERS);
            return address != null ? address.getPostalOffice() : null;
        }
    },
    ACTION_KEY_HEADQUARTERS_POST_OFFICE_BOX("ACTION_KEY_HEADQUARTERS_POST_OFFICE_BOX", Types.STRING) {
        @Override
        public String getValue(SearchResponse response) {
            AddressData address = getAddressByType(response, AddressTypeEnum.HEADQUARTERS);
            return address != null ? address.getPostOfficeBox() : null;
        }
    },
    ACTION_KEY_HEADQUARTERS_VOIVODESHIP("ACTION_KEY_HEADQUARTERS_VOIVODESHIP", Types.STRING) {
        @Override
        public String getValue(SearchResponse response) {
            AddressData address = getAddressByType(response, AddressTypeEnum.HEADQUARTERS);
            return address != null ? address.getVoivodeship() : null;
        }
    },
    ACTION_KEY_HEADQUARTERS_DISTRICT("ACTION_KEY_HEADQUARTERS_DISTRICT", Types.STRING) {
        @Override
        public String getValue(SearchResponse response) {
            AddressData address = getAddressByType(response, AddressTypeEnum.HEADQUARTERS);
            return address != null ? address.getDistrict() : null;
        }
    },
    ACTION_KEY_HEADQUARTERS_COMMUNITY("ACTION_KEY_HEADQUARTERS_COMMUNITY", Types.STRING) {
        @Override
        public String getValue(SearchResponse response) {
            AddressData address = getAddressByType(response, AddressTypeEnum.HEADQUARTERS);
            return address != null ? address.getCommunity() : null;
        }
    };

    /**
     * Lookup string used by getByKey and as the suffix of the translation message key.
     */
    private final String key;
    /**
     * Declared value type: each constant declared with Types.STRING returns a String from
     * getValue, and each declared with Types.BOOLEAN returns a Boolean.
     */
    private final Type<?> type;

    AddressDetailsKeysImpl(String key, Type<?> type) {
        this.key = key;
        this.type = type;
    }

    /**
     * values() returns a new array on each call, so each stream is independent and callers cannot
     * change the constant order.
     */
    public static Stream<AddressDetailsKeysImpl> stream() {
        return Stream.of(AddressDetailsKeysImpl.values());
    }

    /**
     * Linear scan comparing with equals, so matching is case-sensitive: "ACTION_KEY_NIP" finds
     * ACTION_KEY_NIP while "action_key_nip" gives null. A null or unknown key returns null instead
     * of throwing as valueOf would.
     */
    public static AddressDetailsKeysImpl getByKey(String key) {
        Optional<AddressDetailsKeysImpl> first = stream()
                .filter(edorKeys -> edorKeys.getKey().equals(key))
                .findFirst();
        return first.orElse(null);
    }

    @Override
    public String getKey() {
        return key;
    }

    @Override
    public Type<?> getType() {
        return type;
    }

    @Override
    public String toString() {
        return key;
    }

    /**
     * Builds the message key by appending the key string to a fixed prefix, so ACTION_KEY_NIP
     * looks up
     * "plusedoreczenia.scheduledtasks.ImportMessagesFromEdor.context.desc.ACTION_KEY_NIP"; a new
     * constant takes its description from an entry under that prefix. The translator is fetched on
     * each call rather than stored on the constant.
     */
    @Override
    public String getDescription() {
        return TranslatorProvider.getTranslator()
                .getMessage("plusedoreczenia.scheduledtasks.ImportMessagesFromEdor.context.desc." + key);
    }


    /**
     * Only the first BaeSearchResponse and, within it, only the first recipient entry are read;
     * later entries are ignored. CollectionUtils.isNotEmpty treats null as empty, so a null or
     * empty list at either level gives null. The response itself must not be null, since its
     * getter is called unguarded.
     */
    private static RecipientEdas getRecipientEda(SearchResponse response) {
        List<BaeSearchResponse> baeSearchResponses = response.getBaeSearchResponses();
        if(CollectionUtils.isNotEmpty(baeSearchResponses)) {
            BaeSearchResponse baeSearchResponse = baeSearchResponses.get(0);
            List<RecipientEdas> recipientEdas = baeSearchResponse.getRecipientEdas();
            if (CollectionUtils.isNotEmpty(recipientEdas)) {
                return recipientEdas.get(0);
            }
        }
        return null;
    }

    /**
     * Same first-entry rule as getRecipientEda, applied to the search data list; every identifier,
     * name and address key goes through this method, so they all describe the same entry.
     */
    private static BaeSearchData getBaeSearchData(SearchResponse response) {
        List<BaeSearchResponse> baeSearchResponses = response.getBaeSearchResponses();
        if(CollectionUtils.isNotEmpty(baeSearchResponses)) {
            BaeSearchResponse baeSearchResponse = baeSearchResponses.get(0);
            List<BaeSearchData> baeSearchData = baeSearchResponse.getBaeSearchData();
            if (CollectionUtils.isNotEmpty(baeSearchData)) {
                return baeSearchData.get(0);
            }
        }
        return null;
    }

    /**
     * Returns the id of the first entry whose reference registry value equals the given name
     * ignoring case: ids [("nip","111"), ("NIP","222")] with "NIP" gives "111". A null or empty
     * list and no match both give null. The registry argument is the receiver of equalsIgnoreCase,
     * so an id whose registry value is null simply fails to match.
     */
    private static String getIdByRegistry(List<OfficialId> ids, String registry) {
        if(CollectionUtils.isNotEmpty(ids)) {
            return ids.stream()
                    .filter(id -> registry.equalsIgnoreCase(id.getReferenceRegistry().getValue()))
                    .map(OfficialId::getId)
                    .findFirst()
                    .orElse(null);
        }
        return null;
    }

    /**
     * An address may carry several types, so the filter checks whether the requested type appears
     * anywhere in its type list, and the first matching address in list order is returned. Only a
     * null address list is tested here, but an empty list still gives null because the stream
     * finds nothing.
     */
    private static AddressData getAddressByType(SearchResponse response, AddressTypeEnum addressTypeEnum) {
        BaeSearchData baeSearchData = getBaeSearchData(response);
        if (baeSearchData != null) {
            List<AddressData> adresses = baeSearchData.getAddress();
            if (adresses != null) {
                return adresses.stream()
                        .filter(a -> a.getAddressType().stream()
                                .anyMatch(t -> t.equals(addressTypeEnum)))
                        .findFirst()
                        .orElse(null);
            }
        }
        return null;
    }


}
