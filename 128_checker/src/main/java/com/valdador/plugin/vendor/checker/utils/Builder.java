/*
 * Static helpers that turn request inputs and service responses into the plugin's DTOs. The
 * buildParamDatas overloads zip parallel arrays of NIP/REGON values, IBANs and dates into one
 * ParamData per position. The buildMultiParamData overloads group identifiers by date and pack
 * them into batches of 30. buildCheckDto and setCommentTranslate turn a check result into a
 * CheckDto with a comment key, buildComment prepares a workflow Comment, and buildEntityItem wraps
 * response subjects. No state is kept between calls; the one field is a constant.
 */
package com.valdador.plugin.vendor.checker.utils;

import com.google.gson.Gson;
import com.valdador.plugin.vendor.checker.enums.CheckMessageResponse;
import com.valdador.plugin.vendor.checker.enums.SearchType;
import com.valdador.plugin.vendor.checker.schemas.CheckDto;
import com.valdador.plugin.vendor.checker.schemas.Entity;
import com.valdador.plugin.vendor.checker.schemas.EntityCheckResponse;
import com.valdador.plugin.vendor.checker.schemas.EntityItem;
import com.valdador.plugin.vendor.checker.schemas.Entry;
import com.valdador.plugin.vendor.checker.schemas.FlatFileDto;
import com.valdador.plugin.vendor.checker.schemas.ParamData;
import com.valdador.plugin.vendor.checker.schemas.ResponseData;
import com.valdador.plugin.vendor.checker.schemas.ResponseEntities;
import com.valdador.pwfl.workflow.WorkflowContext;
import com.valdador.pwfl.workflow.process.Comment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.joda.time.DateTime;
import org.joda.time.LocalDate;

public class Builder {



	/**
	 * Fallback error text; buildEntityItem(ResponseEntities, Entry) writes the same text as a
	 * literal when an entry has neither an error nor a subject.
	 */
	public static final String MSG_BRAK_DANYCH = "Brak danych";

	/**
	 * Deserialises the whole JSON file into a FlatFileDto with a default Gson instance. A missing
	 * file surfaces as FileNotFoundException from the stream constructor.
	 */
	public static FlatFileDto buildFlatFileDto(File file) throws FileNotFoundException {
		Reader reader = new InputStreamReader(new FileInputStream(file));
		Gson gson = new Gson();
		return gson.fromJson(reader, FlatFileDto.class);
	}

	/**
	 * Picks the values for position i. An array of length 1 applies its only element to every
	 * position, a longer array gives its i-th element, and an array too short for i gives null.
	 * Example: nipsRegons {A}, ibans {X, Y, Z}, dates {d1, d2} and i = 2 give nip A, nrb Z and
	 * date null. An empty array always yields null.
	 */
	public static ParamData buildParamData(String[] nipsRegons, String[] ibans, String[] dates, int i) {
		String value = null;
		ParamData paramData = new ParamData();
		if (ibans.length == 1) {
			value = ibans[0];//always first
		} else {
			value = i < ibans.length ? ibans[i] : null;
		}
		paramData.setNrb(value);
		if (nipsRegons.length == 1) {
			value = nipsRegons[0];//always first
		} else {
			value = i < nipsRegons.length ? nipsRegons[i] : null;
		}
		paramData.setNip(value);
		String dateParam = null;
		if (dates.length == 1) {
			dateParam = dates[0];//always first
		} else {
			dateParam = i < dates.length ? dates[i] : null;
		}
		paramData.setDate(dateParam);
		return paramData;
	}

	/**
	 * Same selection rule as the String-date overload, but the date is stored through the
	 * LocalDate setter.
	 */
	public static ParamData buildParamData(String[] nipsRegons, String[] ibans, LocalDate[] dates, int i) {
		String value = null;
		ParamData paramData = new ParamData();
		if (ibans.length == 1) {
			value = ibans[0];//always first
		} else {
			value = i < ibans.length ? ibans[i] : null;
		}
		paramData.setNrb(value);
		if (nipsRegons.length == 1) {
			value = nipsRegons[0];//always first
		} else {
			value = i < nipsRegons.length ? nipsRegons[i] : null;
		}
		paramData.setNip(value);
		LocalDate dateParam = null;
		if (dates.length == 1) {
			dateParam = dates[0];//always first
		} else {
			dateParam = i < dates.length ? dates[i] : null;
		}
		paramData.setDate(dateParam);
		return paramData;
	}

	/**
	 * Builds a failed result that carries only the message, with semicolons replaced and an empty
	 * request id.
	 */
	public static CheckDto buildCheckDto(ParamData paramData, String msg) {
		CheckDto checkDto = new CheckDto();
		checkDto.setMessage(replaceSemicolon(msg));
		checkDto.setSuccess(false);
		checkDto.setReuestId("");
		return checkDto;

	}

	/**
	 * Copies the message and success flag from the online response. Only on success does it read
	 * the request id from data.result and derive the comment key, so a failed response needs no
	 * data payload. The comment translation uses the original message, not the one with semicolons
	 * replaced.
	 */
	public static CheckDto buildCheckDto(ParamData paramData, ResponseData<EntityCheckResponse> resultOnline) {
		CheckDto checkDto = new CheckDto();
		checkDto.setMessage(replaceSemicolon(resultOnline.getMessage()));
		checkDto.setCommentIban(paramData.getNrb());
		checkDto.setSuccess(resultOnline.getSuccess());
		if (resultOnline.getSuccess()) {
			checkDto.setReuestId(resultOnline.getData().getResult().getRequestId());
			setCommentTranslate(paramData, checkDto, resultOnline.getMessage());
		} else {
			checkDto.setReuestId("");
		}
		return checkDto;
	}

	/**
	 * Replaces every semicolon with a comma; null or blank messages come back unchanged.
	 */
	private static String replaceSemicolon(String message) {
		return StringUtils.isNotBlank(message) ? message.replace(";", ",") : message;
	}

	/**
	 * Compares the message case-insensitively with the CheckMessageResponse texts and sets a
	 * comment key plus the IBAN or NIP it concerns. Any other message becomes the key itself, with
	 * no comment value.
	 */
	private static void setCommentTranslate(ParamData paramData, CheckDto checkDto, String message) {
		if (message.equalsIgnoreCase(CheckMessageResponse.NO_IBAN.getMsg())) {
			checkDto.setCommentKey("comment.valid.iban.false");
			checkDto.setCommentValue(paramData.getNrb());
		} else if (message.equalsIgnoreCase(CheckMessageResponse.YES.getMsg())) {
			checkDto.setCommentKey("comment.valid.nip.true");
			checkDto.setCommentValue(paramData.getNip());
		} else if (message.equalsIgnoreCase(CheckMessageResponse.YES_VIRTUAL.getMsg())) {
			checkDto.setCommentKey("comment.valid.virtual.nip.true");
			checkDto.setCommentValue(paramData.getNip());
		} else if (message.equalsIgnoreCase(CheckMessageResponse.NO.getMsg())) {
			checkDto.setCommentKey("comment.valid.nip.false");
			checkDto.setCommentValue(paramData.getNip());
		} else {
			checkDto.setCommentKey(message);
		}
	}

	/**
	 * SearchType.valueOf throws IllegalArgumentException for a name outside the enum. Types other
	 * than NIP and NRB set only the search type and the date.
	 */
	public static ParamData buildParamData(String nipOrNrb, LocalDate date, String searchType) {
		ParamData param = new ParamData();
		SearchType type = SearchType.valueOf(searchType);
		param.setSearchType(type);
		switch (type) {
			case NIP:
				param.setNip(nipOrNrb);
				break;
			case NRB:
				param.setNrb(nipOrNrb);
				break;
			default:
				break;
		}
		param.setDate(date);

		return param;
	}

	/**
	 * Messages longer than 3900 characters are cut to 3900 and get "..." appended, so the stored
	 * text is at most 3903 characters. A blank user name falls back to "admin".
	 */
	public static Comment buildComment(String msg, WorkflowContext context, String userName) {
		if (msg.length() > 3900) {
			msg = msg.substring(0, 3900) + "...";
		}
		Comment comment = new Comment();
		comment.setComment(msg);
		comment.setActivityId(context.getActivityId());
		comment.setProcessId(context.getProcessId());
		comment.setTimestamp(DateTime.now().getMillis());
		comment.setUserId(StringUtils.isBlank(userName) ? "admin" : userName);
		return comment;

	}

	/**
	 * The list has as many entries as the longest of the three arrays, and buildParamData fills
	 * each position. Three empty arrays give an empty list.
	 */
	public static List<ParamData> buildParamDatas(String[] nipsRegons, String[] ibans, String[] dates) {
		int maxLength = maxLength(nipsRegons, ibans, dates);
		List<ParamData> paramsInput = new ArrayList<>();
		for (int i = 0; i < maxLength; i++) {
			ParamData paramData = buildParamData(nipsRegons, ibans, dates, i);
			paramsInput.add(paramData);
		}
		return paramsInput;
	}

	public static List<ParamData> buildParamDatas(String[] nipsRegons, String[] ibans, LocalDate[] dates) {
		int maxLength = maxLength(nipsRegons, ibans, dates);
		List<ParamData> paramsInput = new ArrayList<>();
		for (int i = 0; i < maxLength; i++) {
			ParamData paramData = buildParamData(nipsRegons, ibans, dates, i);
			paramsInput.add(paramData);
		}
		return paramsInput;
	}

	/**
	 * Packs non-blank identifiers into ParamData batches of 30. count rises only for values that
	 * are added; a full batch is stored and a fresh object started, and the final partial batch is
	 * added after the loop. With 65 non-blank values the result holds batches of 30, 30 and 5;
	 * with none it is empty. Only NIPS and NRBS add the value, so other types produce batches
	 * without identifiers.
	 */
	public static List<ParamData> buildMultiParamData(List<String> nipsOrNrbs, LocalDate date, String searchType) {
		List<ParamData> paramsData = new ArrayList<>();
		int count = 0;
		ParamData paramData = new ParamData();
		for (String nipOrNrb : nipsOrNrbs) {
			if (StringUtils.isNotBlank(nipOrNrb)) {
				SearchType type = SearchType.valueOf(searchType);
				paramData.setSearchType(type);
				switch (type) {
					case NIPS:
						paramData.addNIPs(nipOrNrb);
						break;
					case NRBS:
						paramData.addNRB(nipOrNrb);
						break;
					default:
						break;
				}
				paramData.setDate(date);
				if (++count == 30) {
					paramsData.add(paramData);
					count = 0;
					paramData = new ParamData();
				}
			}
		}
		if (count > 0) {
			paramsData.add(paramData);
		}
		return paramsData;
	}

    /**
     * Groups identifiers by date first, so a batch never mixes dates, and then batches each group.
     * Because the grouping uses a HashMap, the order of date groups in the result does not follow
     * the input order.
     */
    public static List<ParamData> buildMultiParamData(String[] nipsOrNrbs, LocalDate[] dates, String searchType) {
		Map<LocalDate, List<String>> segregateByDates = sortByDate(nipsOrNrbs, dates);

		return segregateByDates.entrySet()
				                .stream()
				                .map(entry -> buildMultiParamData(entry.getValue(), entry.getKey(), searchType))
				                .flatMap(Collection::stream).collect(Collectors.toList());
	}


    /**
     * Walks the positions of nipsOrNrbs, not of dates: extra dates are ignored and missing ones
     * become today through readDate. Within one date, entries keep their input order.
     */
    private static Map<LocalDate, List<String>> sortByDate(String[] nipsOrNrbs, LocalDate[] dates) {
		Map<LocalDate, List<String>> segregateByDates = new HashMap<>();
		for (int index=0; index < nipsOrNrbs.length; index++) {
		    LocalDate date = readDate(index, dates);
		    if (!segregateByDates.containsKey(date)) {
		        segregateByDates.put(date, new ArrayList<>());
            }
		    segregateByDates.get(date).add(nipsOrNrbs[index]);
		}

		return segregateByDates;
    }

    /**
     * Returns the date at index, or today's date when the array is null, too short, or holds null
     * at that index.
     */
    public static LocalDate readDate(int index, LocalDate[] dates) {
	    if (dates != null && index < dates.length && dates[index] != null) {
            return dates[index];
        }
        return DateTime.now().toLocalDate();
    }



    /**
     * Wraps a found subject with the response's request time and id; no error message is set.
     */
    public static EntityItem buildEntityItem(ResponseEntities response, Entity entity) {
		return EntityItem.builder()
						.subject(entity)
						.requestDateTime(response.getRequestDateTime())
						.requestId(response.getRequestId())
						.build();
	}

	public static EntityItem buildEntityItem(ResponseEntities response, Entry entry) {
		String errorMsg = entry.getErrorMsg();
		// An entry with no error text and no subject is given the MSG_BRAK_DANYCH text, so every
		// item carries either a subject or an error message.
		if (StringUtils.isBlank(errorMsg) && entry.getFirstSubject() == null) {
			errorMsg = "Brak danych";
		}
		return EntityItem.builder()
						.errorMessege(errorMsg)
						.requestDateTime(response.getRequestDateTime())
						.requestId(response.getRequestId())
						.subject(entry.getFirstSubject())
						.build();
	}


	/**
	 * Takes Object[] so both the String-date and LocalDate overloads can share it. Returns the
	 * greatest of the three lengths.
	 */
	private static int maxLength(Object[] nipsRegons, Object[] ibans, Object[] dates) {
		int maxLength = nipsRegons.length;
		if (ibans.length > maxLength) {
			maxLength = ibans.length;
		}
		if (dates.length > maxLength) {
			maxLength = dates.length;
		}
		return maxLength;
	}

}
