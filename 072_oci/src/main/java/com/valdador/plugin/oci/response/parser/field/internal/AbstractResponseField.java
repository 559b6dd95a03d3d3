/*
 * Provides name matching for fields from a regex whose first group is the item index. matche keeps
 * its matcher in an instance field, so getIndex reports the last call's match and needs a
 * preceding successful matche.
 */
package com.valdador.plugin.oci.response.parser.field.internal;

import com.valdador.plugin.oci.response.parser.field.ResponseField;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class AbstractResponseField implements ResponseField {

    private Pattern pattern;
    private Matcher matcher;

    public AbstractResponseField(String regex) {
        pattern = Pattern.compile(regex);
    }

    @Override
    public boolean matche(String value) {
        matcher = pattern.matcher(value);
        return matcher.matches();
    }

    @Override
    public String getIndex() {
        return matcher.group(1);
    }
}
