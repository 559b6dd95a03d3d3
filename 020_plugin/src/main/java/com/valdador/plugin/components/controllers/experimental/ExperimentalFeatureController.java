/*
 * Returns to administrators every ExperimentalFeature constant paired with whether the current
 * Experimental instance has that feature enabled.
 */
package com.valdador.plugin.components.controllers.experimental;

import com.valdador.plugin.components.controllers.base.BaseRestController;
import com.valdador.pwfl.experimental.Experimental;
import com.valdador.pwfl.experimental.ExperimentalConfiguration;
import com.valdador.pwfl.experimental.ExperimentalFeature;

import java.util.Arrays;
import java.util.List;

import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("api/experimental/features")
public class ExperimentalFeatureController extends BaseRestController {

	@GetMapping
    public ResponseEntity<List<ExperimentalFeatureFlagDto>> listFlags() {
        return executeSecuredWithResponse(() -> {
            Experimental experimental = ExperimentalConfiguration.getExperimentalInstance();
            // One entry per enum constant in declaration order, so disabled features still appear
            // with enabled false; toList returns an unmodifiable list.
            List<ExperimentalFeatureFlagDto> flags = Arrays.stream(ExperimentalFeature.values())
                    .map(f -> new ExperimentalFeatureFlagDto(f.getKey(), experimental.hasFeature(f)))
                    .toList();

            return ResponseEntity.ok(flags);
        });
    }
}
