/*
 * Implements a workflow application that picks the text with the highest paired number from two
 * parallel arrays, optionally summing the numbers per text first. execute asks getMax for the top
 * value and every text that reaches it, then sorts those texts. getUserName reduces them to one
 * string using resultOption, and the top value goes to resultAmount when that variable is given.
 */
package com.valdador.plugin.acceptancematrix.application;

import com.valdador.plugin.acceptancematrix.Categories;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.component.annotation.Param;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.web.ui.SilkIconPack;
import com.valdador.pwfl.workflow.application.ApplicationDefinitionBuilder;
import com.valdador.pwfl.workflow.application.annotation.Application;
import com.valdador.pwfl.workflow.variable.Variable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import lombok.Data;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Application
public class TextChooseByNumber {
	private static final Logger log = LoggerFactory.getLogger(TextChooseByNumber.class);

	@Define
	public void definition(ApplicationDefinitionBuilder builder) {
		builder.id("acceptancematrix.app.textChooseByNumber").name("acceptancematrix.app.textChooseByNumber.name")
				.description("acceptancematrix.app.textChooseByNumber.desc").category(Categories.ACC_MATRIX)
				.icon(SilkIconPack.ADD)
				.parameter()
				.id("texts")
				.name("acceptancematrix.app.textChooseByNumber.texts.name")
				.description("acceptancematrix.app.textChooseByNumber.texts.desc").type(Types.STRING_ARRAY)
				.create()
				.parameter()
				.id("numbers")
				.name("acceptancematrix.app.textChooseByNumber.numbers.name")
				.description("acceptancematrix.app.textChooseByNumber.numbers.desc").type(Types.FLOAT_ARRAY)
				.create()
				.parameter()
				.id("resultOption")
				.name("acceptancematrix.app.textChooseByNumber.resultOption.name")
				.description("acceptancematrix.app.textChooseByNumber.resultOption.desc").type(Types.STRING)
				.create()
				.parameter()
				.id("addition")
				.name("acceptancematrix.app.textChooseByNumber.addition.name")
				.description("acceptancematrix.app.textChooseByNumber.addition.desc").type(Types.BOOLEAN).defaultValue(false)
				.create()
				.parameter()
				.id("result")
				.name("acceptancematrix.app.textChooseByNumber.result.name")
				.description("acceptancematrix.app.textChooseByNumber.result.desc").type(Types.VARIABLE)
				.create()
				.parameter()
				.id("resultAmount")
				.name("acceptancematrix.app.textChooseByNumber.resultAmount.name")
				.description("acceptancematrix.app.textChooseByNumber.resultAmount.desc").type(Types.VARIABLE).optional()
				.create();
	}

	/**
	 * users and numbers are read by position, so numbers must be at least as long as users.
	 */
	public void execute(
			@Param("texts") String[] users, 
			@Param("numbers") Double[] numbers, 
			@Param("result") Variable  resultUserName, 
			@Param("resultOption") String resultOption,
			@Param("addition")  Boolean isSUM, 
			@Param("resultAmount") Variable resultMaxNumber
			) throws Exception {
		Max max = getMax(users, numbers, isSUM);
		// Sorting makes FIRST and JOIN independent of the set's iteration order.
		List<String> usersWithMaxValue = new ArrayList<String> (max.getUsers());
		Collections.sort(usersWithMaxValue);
		log.debug(String.join(", ", usersWithMaxValue));
		resultUserName.setValue(getUserName(resultOption, max.getValue(), usersWithMaxValue));
		if(resultMaxNumber!=null) {
			resultMaxNumber.setValue(max.getValue());
		}
		
	}

	/**
	 * An empty tie list yields "", and a single name is returned whatever the option. For ties
	 * only FIRST, JOIN and ERROR are recognized, and any other option throws.
	 */
	private String getUserName(String resultOption, Double max, List<String> usersWithMaxValue) throws Exception {
		String userName = "";
		if (usersWithMaxValue.size() == 1) {
			userName = usersWithMaxValue.get(0);
		} else if (usersWithMaxValue.size() > 1) {
			switch (resultOption) {
			case "FIRST":
				userName = usersWithMaxValue.get(0);
				break;
			case "JOIN":
				userName = String.join(", ", usersWithMaxValue);
				break;
			case "ERROR":
				throw new Exception(
						"Too many results for values " + max + " :\t" + String.join(", ", usersWithMaxValue));
			default:
				throw new Exception("Unknown option\t" + resultOption);
			}
		}
		return userName;
	}

	/**
	 * Skips entries with an empty text or a null number. With isSUM it compares each text's
	 * running total, otherwise each single number. Example: texts [A, B, A] with numbers [5, 6, 3]
	 * give A with 8 when summing and B with 6 otherwise. With no usable entry the value stays null
	 * and the set stays empty.
	 */
	private Max getMax(String[] users, Double[] numbers, Boolean isSUM) {
		Map<String, Double> map = new HashMap<String, Double>();
		Double maxValue = null;
		Double currentNumber = null;
		Set<String> maxUsers = new HashSet<String>();
		for (int i = 0; i < users.length; i++) {
			if( !StringUtils.isEmpty(users[i]) && numbers[i] != null){
				if (isSUM) {
					currentNumber = map.get(users[i]) == null ? numbers[i] : map.get(users[i]) + numbers[i];
					map.put(users[i], currentNumber);
				} else {
					currentNumber = numbers[i];
				}
				// A larger value resets the tie set. A value exactly equal by Double.equals joins
				// it.
				if (maxValue == null || currentNumber > maxValue) {
					maxUsers = new HashSet<String>();
					maxUsers.add(users[i]);
					maxValue = currentNumber;
				} else if (currentNumber.equals(maxValue)) {
					maxUsers.add(users[i]);
				}
			}
		}
		Max max = new Max();
		max.setValue(maxValue);
		max.setUsers(maxUsers);
		return max;
	}

	@Data
	private class Max {
		Double value;
		Set<String> users;

	}

}
