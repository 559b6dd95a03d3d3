/*
 * Transactional Spring service that stores and queries Replacement records through
 * ReplacementRepository and prepares them for display. Lookups run Hibernate criteria or property
 * queries against the processDefId, variableId and type fields. toDto translates the type through
 * the plugin's message bundle and resolves the process and variable names from XPDL translations.
 * When the process's package cannot be found, it falls back to the raw ids.
 */
package com.valdador.plugin.wizards.changeuser.administration.replacement.service;

import com.talrarex.i18n.I18Nxpdl;
import com.talrarex.parser.wrapper.XpdlKey;
import com.talrarex.util.XpdlPackageManager;
import com.valdador.plugin.framework.Plugin;
import com.valdador.plugin.framework.service.Provides;
import com.valdador.plugin.wizards.changeuser.administration.replacement.dao.ReplacementRepository;
import com.valdador.plugin.wizards.changeuser.administration.replacement.domain.Replacement;
import com.valdador.plugin.wizards.changeuser.administration.replacement.domain.UserInfoType;
import com.valdador.plugin.wizards.changeuser.administration.replacement.dto.ReplacementDto;
import com.valdador.pwfl.translation.Translator;
import com.valdador.pwfl.translation.Translators;
import com.valdador.pwfl.util.EditableServiceImpl;

import java.util.List;

import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Restrictions;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.i18n.LocaleContextHolder;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
@Provides(ReplacementService.class)
public class ReplacementServiceImpl extends EditableServiceImpl<Replacement, Long, ReplacementRepository> implements ReplacementService {

    private static final Logger log = LoggerFactory.getLogger(ReplacementServiceImpl.class);

    @Autowired
    private Plugin plugin;
    /**
     * This is the same package-manager singleton that ProcessController uses, fetched when the
     * service is created.
     */
    private XpdlPackageManager xpdlPackageManager = XpdlPackageManager.getInstance();

    /**
     * Setter injection fills the dao field inherited from EditableServiceImpl, and every query in
     * this class goes through that field.
     */
    @Autowired
    public void setDao(ReplacementRepository dao) {
        this.dao = dao;
    }

    @Override
    public Replacement getReplacement(String processDefId, String variableId, UserInfoType userInfoType) {
        // Restrictions added one after another are combined with AND, so a record must match the
        // process, the variable and the type together.
        DetachedCriteria criteria = DetachedCriteria.forClass(Replacement.class);
        criteria.add(Restrictions.eq("processDefId", processDefId));
        criteria.add(Restrictions.eq("variableId", variableId));
        // The enum value is compared directly, while the entity mapping stores it by its name.
        criteria.add(Restrictions.eq("type", userInfoType));
        return dao.findOne(criteria);
    }

    @Override
    public ReplacementDto toDto(Replacement replacement) {
        // The translator is selected by this plugin's key, so type labels come from the plugin's
        // own messages.
        Translator translator = Translators.get(plugin.getKey());
        I18Nxpdl xpdlTranslator = new I18Nxpdl(LocaleContextHolder.getLocale());
        ReplacementDto dto = ReplacementDto.from(replacement);
        // The message key is built from the lower-cased enum name, so FULLNAME gives
        // changeuser.replacement.type.fullname. A record with a null type fails at this line.
        dto.setType(translator.getMessage("changeuser.replacement.type." + replacement.getType().name().toLowerCase()));

        org.enhydra.shark.xpdl.elements.Package pack = xpdlPackageManager.getPackageByProcessDefinitionId(replacement.getProcessDefId());
        // A null package means the package manager does not know the process definition. In that
        // case the raw ids are shown instead of translated names.
        if (pack != null) {
            com.talrarex.parser.wrapper.Process processTranslationKey = XpdlKey.forPackage(pack.getId())
                    .forProcess(replacement.getProcessDefId());

            dto.setProcessName(xpdlTranslator.getString(processTranslationKey.getKey()));
            // The data-field key extends the process key, so the variable's name is looked up
            // under the same package and process.
            dto.setVariableName(xpdlTranslator.getString(processTranslationKey.forDataField(replacement.getVariableId()).getKey()));
        } else {
            log.error("Cannot find package for process {}", replacement.getProcessDefId());
            dto.setProcessName(replacement.getProcessDefId());
            dto.setVariableName(replacement.getVariableId());
        }

        return dto;
    }

    @Override
    public List<Replacement> findByProcessDefId(String processDefId) {
        // The property name must match the Replacement field, the same one used in
        // getReplacement's criteria.
        return dao.findByProperty("processDefId", processDefId, 0, Integer.MAX_VALUE);
    }


}
