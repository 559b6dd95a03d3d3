/*
 * Maps an operation name to a strategy that turns records and activity variables into one string
 * value for a save-action parameter. getByName resolves the name to a constant by exact,
 * case-sensitive match and falls back to UNKNOWN, whose calculate yields null. Each other constant
 * overrides the abstract calculate and reads the field named by 'from' from the current record,
 * the attached records or the activity context. The numeric constants share sum and multiply,
 * which fold the attached records' field through MathUtils. Eight of the eleven constants pass
 * their string through accumulateResult as the last step.
 */
package com.valdador.plugin.pzmodule.api.enumeration;

import com.valdador.plugin.pzmodule.api.record.Record;
import com.valdador.plugin.pzmodule.api.util.MathUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.util.Assert;

public enum SaveActionParameterOperation {
	
	CURRENT("current") {
		public String calculate(String from, String to, Record record,
                                List<Record> attachedRecords, List<Record> detachedRecords, Map<String, Object> activityContext, String valueJoiner, String primaryKeyName, String primaryKeyVariableId,boolean accumulate,boolean update) {
			/*
			 * Returns the 'from' field of the current record
			 * */
			Assert.hasText(from, "Value must not be null, empty, or blank");
			return record.getValue(from);
		}
	},
	VALUE("value") {
		@SuppressWarnings("unchecked")
		public String calculate(String from, String to, Record record,
				List<Record> attachedRecords, List<Record> detachedRecords,Map<String, Object> activityContext, String valueJoiner, String primaryKeyName, String primaryKeyVariableId,boolean accumulate,boolean update) {
			/*
			 * Creates a new list of values. Each value is a 'from' field of each attached record
			 * */
			Assert.hasText(from, "Value must not be null, empty, or blank");
            List<String> values = new ArrayList<String>();

            // With a null or empty attached list the update merge is skipped as well, so the
            // result is the join of an empty list.
            if (hasRecords(attachedRecords)) {
            	List<String> currentKeys = new ArrayList<String>();
            	// In update mode, values starts as the previously saved list with detached entries
            	// removed, and currentKeys stays index-aligned with it, because both lists are
            	// appended together in the loop below.
            	if(update){
	                //Get current keys
	                String currentKey = (String) activityContext.get(primaryKeyVariableId);
	                // StringUtils.split treats each character of valueJoiner as a separator and
	                // collapses adjacent separators, so empty slots in the stored string do not
	                // survive as positions.
	                List<String> currentKeysTmp = Arrays.asList(StringUtils.split(currentKey, valueJoiner, -1));
	                //Current tos
	                String currentTo = (String) activityContext.get(to);
	                List<String> currentTosTmp = Arrays.asList(StringUtils.split(currentTo, valueJoiner, -1));
	                // A detached key that is not among the current keys maps to -1, which never
	                // equals a loop index, so it removes nothing.
	                List<Integer> indexesToSkip = detachedRecords.stream()
																.map(detachedRecord -> detachedRecord.getValue(primaryKeyName))
																.map(primaryKeyValue -> currentKeysTmp.indexOf(primaryKeyValue))
																.collect(Collectors.toList());
	                for(int i=0; i<currentKeysTmp.size(); i++){
	                	if(!indexesToSkip.contains(i)){
	                		currentKeys.add(currentKeysTmp.get(i));
	                		// A stored 'to' list shorter than the key list is padded with "" so
	                		// the values list keeps one entry per kept key.
	                		if(CollectionUtils.size(currentTosTmp)>i){
	                			values.add(currentTosTmp.get(i));
	                		}else{
	                			values.add("");
	                		}
	                	}
	                }
            	}

                // Example with update: keys "a,b,c" and tos "1,2,3", b detached, then attached a=9
                // and d=5. Kept keys [a,c] and values [1,3]; a overwrites index 0 and d is
                // appended, giving "9,3,5".
                for (Record attachedRecord : attachedRecords) {
                    final String currentValue = attachedRecord.getValue(from);

                    if (update) {
                        String primaryKeyValue = attachedRecord.getValue(primaryKeyName);
                        // currentKeys is not extended when a value is appended, so only keys that
                        // were already stored can overwrite a slot; new or repeated new keys are
                        // always added at the end.
                        int index = currentKeys.indexOf(primaryKeyValue);
                        if (index != -1 && CollectionUtils.size(values)>index) {
                            values.set(index, currentValue);
                        } else {
                            values.add(currentValue);
                        }
                    } else {
                        values.add(currentValue);
                    }
                }
            }
           
            return StringUtils.join(values, valueJoiner);
		}

	},
	FIXED("fixed") {
		public String calculate(String from, String to, Record record,
				List<Record> attachedRecords, List<Record> detachedRecords,Map<String, Object> activityContext, String valueJoiner, String primaryKeyName, String primaryKeyVariableId,boolean accumulate,boolean update) {
			/*
			 * Returns the 'from' text value, accumulated if requested
			 * */
			return accumulateResult(from, valueJoiner, accumulate);
		}
	},
	SUM_INT("sumint") {
		public String calculate(String from, String to, Record record,
                                List<Record> attachedRecords, List<Record> detachedRecords, Map<String, Object> activityContext, String valueJoiner, String primaryKeyName, String primaryKeyVariableId,boolean accumulate,boolean update) {
			/*
			 * Sums the 'from' field of attached records, rounded to an integer
			 * */
			Assert.hasText(from, "Value must not be null, empty, or blank");
			// Blank fields count as zero (see sum); a non-numeric field makes Double.valueOf throw
			// NumberFormatException.
			Double result = sum(from, attachedRecords);
			// INTEGER_ACCURACY is 0 and is passed as the accuracy argument to MathUtils.round; the
			// result stays a Double, so it is rendered with a decimal part, such as "7.0".
			result = MathUtils.round(result, INTEGER_ACCURACY);
			String stringResult = result.toString();
			return accumulateResult(stringResult, valueJoiner, accumulate);
		}
	},
	
	SUM_FLOAT("sumfloat") {
		public String calculate(String from, String to, Record record,
                                List<Record> attachedRecords, List<Record> detachedRecords, Map<String, Object> activityContext, String valueJoiner, String primaryKeyName, String primaryKeyVariableId,boolean accumulate,boolean update) {
			/*
			 * Sums the 'from' field of attached records
			 * */
			Assert.hasText(from, "Value must not be null, empty, or blank");
			Double result = sum(from, attachedRecords);
			String stringResult = result.toString();
			return accumulateResult(stringResult, valueJoiner, accumulate);
		}
	},
	MULTIPLY_INT("multiplyint") {
		public String calculate(String from, String to, Record record,
                                List<Record> attachedRecords, List<Record> detachedRecords, Map<String, Object> activityContext, String valueJoiner, String primaryKeyName, String primaryKeyVariableId,boolean accumulate,boolean update) {
			/*
			 * Multiplies the 'from' field of attached records, rounded to an integer
			 * */
			Assert.hasText(from, "Value must not be null, empty, or blank");
			Double result = multiply(from, attachedRecords);
			result = MathUtils.round(result, INTEGER_ACCURACY);
			String stringResult = result.toString();
			return accumulateResult(stringResult, valueJoiner, accumulate);
		}
	},
	MULTIPLY_FLOAT("multiplyfloat") {
		public String calculate(String from, String to, Record record,
                                List<Record> attachedRecords, List<Record> detachedRecords, Map<String, Object> activityContext, String valueJoiner, String primaryKeyName, String primaryKeyVariableId,boolean accumulate,boolean update) {
			/*
			 * Multiplies the 'from' field of attached records
			 * */
			Assert.hasText(from, "Value must not be null, empty, or blank");
			Double result = multiply(from, attachedRecords);
			String stringResult = result.toString();
			return accumulateResult(stringResult, valueJoiner, accumulate);
		}
	},
	AVERAGE("avg") {
		public String calculate(String from, String to, Record record,
                                List<Record> attachedRecords, List<Record> detachedRecords, Map<String, Object> activityContext, String valueJoiner, String primaryKeyName, String primaryKeyVariableId,boolean accumulate,boolean update) {
			/*
			 * Averages the 'from' field of attached records
			 * */
			Assert.hasText(from, "Value must not be null, empty, or blank");
			Double result = sum(from, attachedRecords);
			// The divisor is the count of all attached records, including those whose field was
			// blank and added as zero. Example: values 4, blank and 8 give 12 / 3 = 4.0.
			double total = Double.valueOf(attachedRecords.size());
			result = MathUtils.divide(result, total);
			String stringResult = result.toString();
			return accumulateResult(stringResult, valueJoiner, accumulate);
		}
	},
	AMOUNT("amount") {
		public String calculate(String from, String to, Record record,
                                List<Record> attachedRecords, List<Record> detachedRecords, Map<String, Object> activityContext, String valueJoiner, String primaryKeyName, String primaryKeyVariableId,boolean accumulate,boolean update) {
			/*
			 * Returns the number of attached records
			 * */
			String stringResult = String.valueOf(attachedRecords.size());
			return accumulateResult(stringResult, valueJoiner, accumulate);
		}
	},
	VARIABLE("variable") {
		@SuppressWarnings("unchecked")
		public String calculate(String from, String to, Record record,
				List<Record> attachedRecords, List<Record> detachedRecords,Map<String, Object> activityContext, String valueJoiner, String primaryKeyName, String primaryKeyVariableId,boolean accumulate,boolean update) {
			/*
			 * Returns the value of the activity variable named by 'from'
			 * */
			Assert.hasText(from, "Value must not be null, empty, or blank");
			String stringResult = "";
			// A missing variable or a null value becomes "" rather than "null".
			Object result = activityContext.get(from);
			if(result!=null){
				stringResult = result.toString();
			}
			return accumulateResult(stringResult, valueJoiner, accumulate);
		}
	},
	/**
	 * Returned by getByName when no name matches, so callers receive null from calculate instead
	 * of an exception.
	 */
	UNKNOWN("") {
		public String calculate(String from, String to, Record record,
                                List<Record> attachedRecords, List<Record> detachedRecords, Map<String, Object> activityContext, String valueJoiner, String primaryKeyName, String primaryKeyVariableId,boolean accumulate,boolean update) {
			return null;
		}
	};
    private String name;
    /**
     * Scale handed to MathUtils.round by SUM_INT and MULTIPLY_INT.
     */
    private final static int INTEGER_ACCURACY = Integer.valueOf(0);

    SaveActionParameterOperation(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * StringUtils.equals is null-safe. A null name matches no constant and yields UNKNOWN, and ""
     * matches UNKNOWN's own name.
     */
    public static SaveActionParameterOperation getByName(String name) {
        for (SaveActionParameterOperation saveActionParameterOperation : values()) {
            if (StringUtils.equals(name, saveActionParameterOperation.getName())) {
                return saveActionParameterOperation;
            }
        }
        return UNKNOWN;
    }

	/**
	 * Constants read different subsets of these arguments; for example CURRENT reads only 'from'
	 * and record, and only VALUE reads 'to', detachedRecords and the primary-key arguments.
	 */
	public abstract String calculate(String from, String to, Record record, List<Record> attachedRecords, List<Record> detachedRecords, Map<String,Object> activityContext, String valueJoiner, String primaryKeyName, String primaryKeyVariableId,boolean accumulate,boolean update);

    /**
     * Starts at 0.0, so a null or empty list yields 0.0.
     */
    public Double sum(String from, List<Record> attachedRecords) {
        Double result = 0D;

        if (hasRecords(attachedRecords)) {
            for (Record record : attachedRecords) {
                String tempValue = record.getValue(from);
                // Blank fields are replaced with the additive identity so they leave the total
                // unchanged.
                if (StringUtils.isBlank(tempValue)) {
                    tempValue = "0.0";
                }
                result = MathUtils.add(result, Double.valueOf(tempValue));
            }
        }
        return result;
    }

    /**
     * Starts at 1.0, so a null or empty list yields 1.0. Example: fields 2, blank and 3 give 1 × 2
     * × 1 × 3 = 6.0.
     */
    public Double multiply(String from, List<Record> attachedRecords) {
        Double result = 1D;

        if (hasRecords(attachedRecords)) {
            for (Record record : attachedRecords) {
                String tempValue = record.getValue(from);
                // Blank fields are replaced with the multiplicative identity so they do not zero
                // the product.
                if (StringUtils.isBlank(tempValue)) {
                    tempValue = "1.0";
                }
                result = MathUtils.multiply(result, Double.valueOf(tempValue));
            }
        }
        return result;
    }
    
    /**
     * When accumulate is false the computed string is returned as is; FIXED relies on this to
     * return 'from' unchanged.
     */
    public String accumulateResult(String stringResult, String valueJoiner, boolean accumulate){
    	if(accumulate){
    		List<String> values = new ArrayList<String>();
		    for(int i=0; i<values.size(); i++){
		    	values.add(stringResult);
		    }
		    return StringUtils.join(values, valueJoiner);	
    	}
	    return stringResult;
    }

    /**
     * Null-safe emptiness test shared by VALUE, sum and multiply.
     */
    public static boolean hasRecords(List<Record> records) {
        return records != null && !records.isEmpty();
    }
}
