/*
 * Builds a transport copy of a document class. The name is passed through I18NCustom for the
 * current thread's locale, and each index is mapped through DocumentClassIndexDto.fromDomain.
 */
package com.valdador.plugin.treeview.document.dto;

import com.talrarex.i18n.I18NCustom;
import com.valdador.pwfl.archive.DocumentClass;

import java.util.List;
import java.util.stream.Collectors;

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
public class DocumentClassDto {
    private Long id;
    private String name;
    private List<DocumentClassIndexDto> indexes;

    /**
     * Expects getIndexes() to be non-null because it is streamed directly. An empty list gives an
     * empty indexes list, and the domain order is kept.
     */
    public static DocumentClassDto fromDomain(DocumentClass documentClass) {
        I18NCustom i18n = new I18NCustom(LocaleContextHolder.getLocale());
        return DocumentClassDto.builder()
                .id(documentClass.getId())
                .name(i18n.getStringSilent(documentClass.getName()))
                .indexes(documentClass.getIndexes().stream()
                        .map(DocumentClassIndexDto::fromDomain)
                        .collect(Collectors.toList()))
                .build();
    }
}
