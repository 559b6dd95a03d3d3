/*
 * Translates a batch of message keys in one POST call, using the locale bound to the current
 * request thread. Each key in the request body maps to the text I18NCustom.getStringSilent gives
 * for it. The result is a JSON object keyed by the original strings.
 */
package com.valdador.plugin.treeview.configuration.controller;

import com.talrarex.i18n.I18NCustom;

import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.i18n.LocaleContextHolder;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("translation")
public class TranslationController {

    private static final Logger log = LoggerFactory.getLogger(TranslationController.class);

    @ResponseBody
    @RequestMapping(value = "custom", method = RequestMethod.POST)
    public Map<String, String> translate(@RequestBody List<String> toTranslate) {
        // A new I18NCustom is built per request so the lookup follows the caller's locale rather
        // than a shared default.
        I18NCustom i18NCustom = new I18NCustom(LocaleContextHolder.getLocale());
        // A key sent twice in the list makes toMap throw IllegalStateException, since no merge
        // function is given; an empty list yields an empty map.
        return toTranslate.stream().collect(Collectors.toMap(Function.identity(), i18NCustom::getStringSilent));
    }

}
