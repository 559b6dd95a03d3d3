/*
 * Collects the permissions reported for one configuration and NIP and renders them as an HTML
 * fragment. Callers set `configId` and `nip`, add permissions one at a time and count errors, then
 * call `buildSummary`. That method lists the permissions grouped by type in first-seen order,
 * appends a note about the NIP and caps the text near 1000 characters. `PermissionInfo` is the
 * immutable record kept for each added permission.
 */
package com.valdador.plugin.plusksef.scheduledtask.summary;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.Setter;

@Getter
public class ListPermissionsFromKSeFSummary {

    @Setter
    private String configId;
    @Setter
    private String nip;
    private int errors = 0;
    private final List<PermissionInfo> permissions = new ArrayList<>();

    public ListPermissionsFromKSeFSummary() {}

    public void increaseErrors(int increase) {
        errors += increase;
    }

    public void increaseErrors() {
        increaseErrors(1);
    }

    /**
     * An entry with a null scope is dropped without notice; the description, type and
     * `canDelegate` may be null and are handled when rendering.
     */
    public void addPermission(String permissionScope, String description, String permissionType, Boolean canDelegate) {
        if (permissionScope != null) {
            permissions.add(new PermissionInfo(permissionScope, description, permissionType, canDelegate));
        }
    }

    public String buildSummary() {
        // Limit długości podsumowania (maksymalnie 1000 znaków)
        final int MAX_LENGTH = 1000;
        // Lines are joined with HTML breaks, so the result is HTML-formatted text rather than
        // plain lines.
        final String lineSeparator = "<br>";
        
        StringBuilder sb = new StringBuilder();
        // A null `configId` or `nip` is shown as N/A instead of the word null.
        sb.append(String.format("ID PCM: <b>%s</b>", configId != null ? configId : "N/A")).append(lineSeparator);
        sb.append(String.format("NIP: <b>%s</b>", nip != null ? nip : "N/A")).append(lineSeparator);
        
        // The error line appears only when at least one error was counted.
        if (errors > 0) {
            sb.append(String.format("Errors: <b>%d</b>", errors)).append(lineSeparator);
        }
        
        // Sekcja uprawnień
        sb.append(lineSeparator).append("<b>PERMISSIONS:</b>").append(lineSeparator);
        if (permissions.isEmpty()) {
            sb.append("None").append(lineSeparator);
        } else {
            // Filtruj uprawnienia, które nie mają permissionScope
            List<PermissionInfo> filteredPermissions = permissions.stream()
                    .filter(p -> p.getPermissionScope() != null)
                    .collect(Collectors.toList());
            
            // Grupuj uprawnienia po permissionType
            Map<String, List<PermissionInfo>> byPermissionType = filteredPermissions.stream()
                    .collect(Collectors.groupingBy(
                            p -> p.getPermissionType() != null ? p.getPermissionType() : "Other",
                            LinkedHashMap::new, // Zachowaj kolejność
                            Collectors.toList()
                    ));
            
            // Wyświetl uprawnienia pogrupowane po permissionType
            for (Map.Entry<String, List<PermissionInfo>> entry : byPermissionType.entrySet()) {
                String permissionType = entry.getKey();
                List<PermissionInfo> groupPermissions = entry.getValue();
                
                // Each group header shows the type and the size of the group, e.g. "<b>Other</b>
                // (2):" for two permissions whose type is null.
                sb.append(lineSeparator).append(String.format("<b>%s</b> (%d):", permissionType, groupPermissions.size())).append(lineSeparator);
                for (PermissionInfo permission : groupPermissions) {
                    sb.append(String.format("  - %s", permission.getPermissionScope()));
                    // `Boolean.TRUE.equals` treats a null `canDelegate` as false without throwing.
                    if (Boolean.TRUE.equals(permission.getCanDelegate())) {
                        sb.append(" (can delegate)");
                    }
                    // A null or empty description adds nothing, so the line ends with the scope or
                    // the delegate marker.
                    if (permission.getDescription() != null && !permission.getDescription().isEmpty()) {
                        sb.append(String.format(" - %s", permission.getDescription()));
                    }
                    sb.append(lineSeparator);
                }
            }
        }
        
        // Dodaj informację o NIP
        sb.append(lineSeparator).append(String.format("<b>Note</b>: If the certificate was generated directly in the context of the NIP %s, you have full access to operations in the context of the entity.", nip != null ? nip : "N/A"));
        
        String result = sb.toString();
        // A 1200-character result keeps its first 980 characters, then gains "<br>" and "...
        // (truncated)", giving 999 characters, so the result stays under the cap.
        if (result.length() > MAX_LENGTH) {
            // Obetnij do maksymalnej długości
            result = result.substring(0, MAX_LENGTH - 20);
            result += lineSeparator + "... (truncated)";
        }
        // The NIP note is added before the length check, so with many permissions it is the first
        // text to be cut.
        return result;
    }

    /**
     * Holds one permission as passed to `addPermission`; the fields are final and are read through
     * the Lombok getters in `buildSummary`.
     */
    @Getter
    @AllArgsConstructor
    private static class PermissionInfo {
        private final String permissionScope;
        private final String description;
        private final String permissionType;
        private final Boolean canDelegate;
    }

}
