/*
 * Stores SAP authorizations through the current Hibernate session and keeps the user name and
 * password encrypted with TextCipher at rest. Save and update encrypt the credentials on the
 * entity passed in before persisting it, so callers must hand over plaintext. The listing decrypts
 * only the user name and leaves the password out. getDecryptedAuthorization returns both in clear,
 * and SapDataSource uses that result to call SAP. The class-level transaction gives each method
 * the session that getCurrentSession needs.
 */
package com.valdador.plugin.datasource.sap.auth.service;

import com.talrarex.security.TextCipher;
import com.valdador.plugin.datasource.sap.auth.dao.AuthorizationDao;
import com.valdador.plugin.datasource.sap.auth.dto.AuthorizationDto;
import com.valdador.plugin.datasource.sap.auth.entities.AuthorizationConfig;
import com.valdador.pwfl.search.CountedResult;
import com.valdador.pwfl.search.Pagination;
import com.valdador.pwfl.search.Sorter;
import com.valdador.pwfl.util.BaseFinderImpl;

import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.hibernate.SessionFactory;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Restrictions;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("authorizationSAPService")
@Transactional
public class AuthorizationServiceImpl extends BaseFinderImpl<AuthorizationConfig, String, AuthorizationDao> implements AuthorizationService {

    @Autowired
    private SessionFactory sessionFactory;

    /**
     * Fills the dao field inherited from BaseFinderImpl by setter injection.
     */
    @Autowired
    public void setDao(AuthorizationDao dao) {
        this.dao = dao;
    }

    @Override
    public CountedResult<AuthorizationDto> getAuthorizations(String query, Sorter sorter, Integer start, Integer limit) {
        DetachedCriteria dc = DetachedCriteria.forClass(AuthorizationConfig.class);

        // A null or blank query applies no filter. Otherwise a row matches when its id or name
        // contains the query, ignoring case; for example, query prod matches id PROD_01 or name
        // Production.
        if (StringUtils.isNotBlank(query)) {
            dc.add(
                    Restrictions
                            .disjunction()
                            .add(Restrictions.ilike("id", "%" + query + "%"))
                            .add(Restrictions.ilike("name", "%" + query + "%"))
            );
        }

        // The total is copied unchanged from this counted result, and only the returned page rows
        // are converted to DTOs.
        final CountedResult<AuthorizationConfig> authorizations = this.getCountedResult(dc, Pagination.create(sorter, start, limit));

        List<AuthorizationDto> authorizationConfigurationDtoList = authorizations.getData()
                .stream().map(authorization -> {
                    // TextCipher.decrypt throws a checked exception, which a stream lambda cannot
                    // pass on, so it is wrapped in a RuntimeException. A single user name that
                    // cannot be decrypted fails the whole listing.
                    try {
                        // The password slot is filled with null, so listings never carry a
                        // password.
                        return new AuthorizationDto(
                                authorization.getId(),
                                authorization.getName(),
                                authorization.getDescription(),
                                authorization.getHostName(),
                                authorization.getSyNr(),
                                authorization.getClient(),
                                TextCipher.decrypt(authorization.getUserName()),
                                null,
                                authorization.getLanguage()
                        );
                    } catch (Exception e) {
                        throw new RuntimeException(e);
                    }
                }).collect(Collectors.toList());

        CountedResult<AuthorizationDto> countedResultOfAuthorizationConfigurationDto = new CountedResult<>();
        countedResultOfAuthorizationConfigurationDto.setData(authorizationConfigurationDtoList);
        countedResultOfAuthorizationConfigurationDto.setTotal(authorizations.getTotal());
        return countedResultOfAuthorizationConfigurationDto;
    }

    @Override
    public AuthorizationConfig getAuthorization(String id) {
        // Session.get returns null for an unknown id; the controller relies on this to detect
        // duplicates and missing records.
        return (AuthorizationConfig) sessionFactory.getCurrentSession().get(AuthorizationConfig.class, id);
    }

    @Override
    public AuthorizationDto getDecryptedAuthorization(String id) throws Exception {
        // Both credentials are decrypted here, unlike the listing, because this DTO goes into the
        // SAP call.
        final AuthorizationConfig authorization = (AuthorizationConfig) sessionFactory.getCurrentSession().get(AuthorizationConfig.class, id);
        return new AuthorizationDto(
                authorization.getId(),
                authorization.getName(),
                authorization.getDescription(),
                authorization.getHostName(),
                authorization.getSyNr(),
                authorization.getClient(),
                TextCipher.decrypt(authorization.getUserName()),
                TextCipher.decrypt(authorization.getPassword()),
                authorization.getLanguage()
        );
    }

    @Override
    public void saveAuthorization(AuthorizationConfig authorization) throws Exception {
        // Encrypts in place, so the passed entity holds ciphertext afterwards. Passing the same
        // object in again would encrypt it a second time.
        authorization.setUserName(TextCipher.encrypt(authorization.getUserName()));
        authorization.setPassword(TextCipher.encrypt(authorization.getPassword()));
        sessionFactory.getCurrentSession().save(authorization);
    }

    @Override
    public void updateAuthorization(AuthorizationConfig authorization) throws Exception {
        // Uses the same in-place encryption as save. For an unchanged password, the controller
        // decrypts the stored value first so the result is encrypted only once.
        authorization.setUserName(TextCipher.encrypt(authorization.getUserName()));
        authorization.setPassword(TextCipher.encrypt(authorization.getPassword()));
        sessionFactory.getCurrentSession().update(authorization);
    }


    @Override
    public void deleteAuthorization(AuthorizationConfig authorization) {
        sessionFactory.getCurrentSession().delete(authorization);
    }
}
