/*
 * Carries one system parameter between the configuration model and the administration screens.
 * create reads a SystemParameter into plain strings: its value, a translated description, its type
 * name, its combo values, its translated category name, and whether the key also appears in the
 * workflow engine's properties. convert builds a new SystemParameter from the category name, type,
 * key, combo values, removable flag and value; the id, inConfFile and errorMessage are not passed
 * back. getMessage is the translator fallback shared by both descriptions.
 */
package com.valdador.pwfl.administration.system;

import com.valdador.pwfl.administration.configuration.Category;
import com.valdador.pwfl.administration.configuration.ComboValue;
import com.valdador.pwfl.administration.configuration.ParameterType;
import com.valdador.pwfl.administration.configuration.SystemParameter;
import com.valdador.pwfl.administration.configuration.exception.DecryptingException;
import com.valdador.pwfl.i18n.MessageHelper;
import com.valdador.pwfl.translation.NoTranslationException;
import com.valdador.pwfl.translation.Translator;
import com.valdador.pwfl.translation.TranslatorScope;
import com.valdador.pwfl.translation.Translators;

import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Logger;
import org.enhydra.shark.Shark;

public class SystemParameterDto {

    private static Logger log = Logger.getLogger(SystemParameterDto.class);

    private Long id;
    private String parameterKey;
    private String parameterDescription;
    private String parameterType;
    private String categoryName;
    private List<String> values;
    private String value;
    /**
     * New parameters count as removable until create or a setter says otherwise.
     */
    private boolean removable = true;
    private boolean inConfFile = false;
    /**
     * Set only by create, when the stored value cannot be decrypted.
     */
    private String errorMessage;


	public String getParameterKey() {
        return parameterKey;
    }

    public void setParameterKey(String parameterKey) {
        this.parameterKey = parameterKey;
    }

    public String getParameterDescription() {
        return parameterDescription;
    }

    public void setParameterDescription(String parameterDescription) {
        this.parameterDescription = parameterDescription;
    }

    public String getParameterType() {
        return parameterType;
    }

    public void setParameterType(String parameterType) {
        this.parameterType = parameterType;
    }

    public List<String> getValues() {
        return values;
    }

    public void setValues(List<String> values) {
        this.values = values;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public boolean isRemovable() {
        return removable;
    }

    public void setRemovable(boolean removable) {
        this.removable = removable;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public boolean isInConfFile() {
        return inConfFile;
    }

    public void setInConfFile(boolean inConfFile) {
        this.inConfFile = inConfFile;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public static SystemParameterDto create(SystemParameter parameter) {
        SystemParameterDto parameterDto = new SystemParameterDto();

        String key = parameter.getKey();

       Object value = null;

        // If decryption fails, the error is logged, a localized message naming the key is kept,
        // and the value falls through as null, so it is shown as "".
        try {
            value = parameter.getValue();
        } catch (DecryptingException ex) {
            log.error(ex);
            parameterDto.errorMessage = MessageHelper.getMessage("Problem_z_pobraniem_hasla", new Object[] {key});
        }

        if (value != null) {
            parameterDto.setValue(value.toString());
        } else {
            parameterDto.setValue("");
        }

        parameterDto.setParameterKey(key);

        List<Translator> translators = Translators.getAll(TranslatorScope.SERVER);
        String paramDescription = getMessage(key, translators);

        // The description stays empty when no translator produced text different from the key, so
        // the key is not shown twice.
        if (paramDescription.equals(key))
        	parameterDto.setParameterDescription("");
        else
        	parameterDto.setParameterDescription(getMessage(key, translators));

        // convert reads this back with ParameterType.valueOf, so the stored text must be a name
        // that valueOf accepts.
        parameterDto.setParameterType(parameter.getParameterType().toString());
        parameterDto.setValues(getStringComboValues(parameter.getComboValues()));

        // This holds the translated category text, and convert builds its Category from it. When a
        // translation exists, the converted parameter therefore carries that text rather than the
        // original key.
        parameterDto.setCategoryName(getMessage(parameter.getCategory().getKey(), translators));
        parameterDto.setRemovable(parameter.isRemovable());
        parameterDto.setId(parameter.getId());

        // The flag is only ever raised here, never cleared, and depends solely on the key being
        // present in the Shark instance properties.
        if (Shark.getInstance().getProperties().containsKey(key)) parameterDto.setInConfFile(true);

        return parameterDto;
    }

    /**
     * Copies only each combo value's string, in list order.
     */
    private static List<String> getStringComboValues(List<ComboValue> comboValues) {
        List<String> list = new LinkedList<String>();

        for (ComboValue comboValue : comboValues) {
            list.add(comboValue.getValue());
        }
        return list;
    }

    /**
     * Same fallback as the category helper: the first translator that does not throw supplies the
     * text, otherwise the key is returned unchanged and a debug line is logged.
     */
    private static String getMessage( String value, List<Translator> translators) {
    	boolean foundTranslation = false;
        String translation = value;
        for (Translator translator : translators) {
            try {
                translation = translator.getMessage(value);
                foundTranslation = true;
                break;
            } catch (NoTranslationException ex) {
            }
        }
        if (!foundTranslation) {
            log.debug("No translation for parameter " + value);
        }
        return translation;
    }

    public SystemParameter convert() {
        SystemParameter parameter = new SystemParameter(new Category(categoryName), ParameterType.valueOf(parameterType), parameterKey);

        // When values is null no combo list is set. An empty list still sets an empty combo list.
        if (values != null) {
            List<ComboValue> comboValues = new LinkedList<ComboValue>();

            for (String stringComboValue : values) {
                ComboValue comboValue = new ComboValue(parameter, stringComboValue);
                comboValues.add(comboValue);
            }
            parameter.setComboValues(comboValues);
        }
        parameter.setRemovable(removable);
        // A null value leaves whatever value the new SystemParameter starts with.
        if (value != null) parameter.setValue(value);

        return parameter;
    }

}
