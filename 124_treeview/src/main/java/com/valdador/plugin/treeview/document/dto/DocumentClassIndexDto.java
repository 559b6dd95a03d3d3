/*
 * Converts a document class index into a transport object with a localized name, its type, and its
 * allowed values split from one newline-separated string into a list.
 */
package com.valdador.plugin.treeview.document.dto;

import com.talrarex.i18n.I18NCustom;
import com.valdador.pwfl.archive.DocumentClassIndex;
import com.valdador.pwfl.archive.IndexType;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import org.springframework.context.i18n.LocaleContextHolder;

@Builder
@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
public class DocumentClassIndexDto {
    private Long id;
    private String name;
    private IndexType type;
    private List<String> values;

    public static DocumentClassIndexDto fromDomain(DocumentClassIndex index) {
        I18NCustom i18n = new I18NCustom(LocaleContextHolder.getLocale());
        String values = index.getValues();
        List<String> valuesList = new LinkedList<>();
        // A null values string gives an empty list rather than null. split drops trailing empty
        // entries, so "a\nb\n" gives [a, b], while an empty string gives one empty entry.
        if (values != null) {
            valuesList.addAll(Arrays.asList(values.split("\n")));
        }
        return DocumentClassIndexDto.builder()
                .id(index.getId())
                .name(i18n.getStringSilent(index.getName()))
                .type(index.getType())
                .values(valuesList)
                .build();
    }
}
