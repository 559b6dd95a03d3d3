/*
 * Serves GET /office365/grant-types as a counted response body with one map per
 * OneDriveItemGrantType constant, each holding only that constant's name under the key name.
 */
package com.valdador.plugin.office365.grant;

import com.valdador.pwfl.search.CountedResult;
import com.valdador.pwfl.workflow.form.documentview.graphapi.onedrive.OneDriveItemGrantType;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@Slf4j
@RequestMapping("/office365")
public class GrantController {

    @ResponseBody
    @RequestMapping(method = RequestMethod.GET, value = "/grant-types")
    public CountedResult<Map<String, String>> getGrantTypes() {
        // Enum order is kept, and each map has a single entry, so the client reads the grant type
        // from the name field.
        List<Map<String, String>> grantTypes = Arrays.stream(OneDriveItemGrantType.values()).map(grantType -> {
                    Map<String, String> data = new HashMap<>();
                    data.put("name", grantType.name());
                    return data;
                }).toList();

        // The count always equals the list size, since every constant is returned without paging.
        return new CountedResult<>(grantTypes.size(), grantTypes);
    }
}
