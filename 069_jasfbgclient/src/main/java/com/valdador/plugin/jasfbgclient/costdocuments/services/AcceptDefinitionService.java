/*
 * Looks up acceptance definitions for one document category, document type, company id and set of
 * roles. These values are fixed in the constructor, and every query builds its filter from them.
 * The filter is used to list the users who accept, to find the largest amount limit for one user,
 * and to check whether a user should get notification emails. Each query opens and closes its own
 * Hibernate session. After loading, a limit of -1 is replaced by Integer.MAX_VALUE.
 */
package com.valdador.plugin.jasfbgclient.costdocuments.services;

import com.talrarex.database.hibernate.HibernateUtil;
import com.valdador.plugin.jasfbgclient.costdocuments.model.AcceptDefinition;
import com.valdador.pwfl.administration.user.User;
import com.valdador.pwfl.administration.user.UserFinder;
import com.valdador.pwfl.util.FinderFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.hibernate.Session;
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Restrictions;

public class AcceptDefinitionService {
	
	private String documentCategory;
	private String documentType;
	private String[] roles;
	private String idFirma;
	private static Logger log = Logger.getLogger(AcceptDefinition.class);
	
	/**
	 * The category name is turned into its symbol at once through CategoryService, so it must not
	 * be null; an unknown name is stored unchanged.
	 */
	public AcceptDefinitionService(String documentCategoryName, 
							String documentType, 
							String idFirma, 
							String... roles) {
		this.documentCategory = getCategorySymbolByCategoryName(documentCategoryName);
		this.documentType = documentType;
		this.idFirma = idFirma;
		this.roles = roles;
	}
	
	private String getCategorySymbolByCategoryName(String categoryName) {
		return CategoryService.getCategorySymbolByCategoryName(categoryName);
	}

	
	public List<User> getUserAcceptList(){	
		List<AcceptDefinition> acceptDefinitions = getAcceptDefinitionByCategoryAndType();
		List<User> userList = convertToUserList(acceptDefinitions);
		
		return userList;		
	}
	
	private List<AcceptDefinition> getAcceptDefinitionByCategoryAndType(){
		
		DetachedCriteria criteria  = getDetachCriteriaDefinitionByCategoryAndType();
		
		return getAcceptDefinitions(criteria);
		
	}
	
	/**
	 * Builds a new criteria object on each call, so callers can add their own restrictions without
	 * affecting later queries.
	 */
	private DetachedCriteria getDetachCriteriaDefinitionByCategoryAndType(){
		
		log.debug("documentCategory: "+ documentCategory 
				+	" documentType: " + documentType
				+	" idFirma: " + idFirma
				+	" roles: " + Arrays.toString(roles));	
		
		DetachedCriteria criteria  = DetachedCriteria.forClass(AcceptDefinition.class);
		
	    // A definition with an empty or null category matches any category, so blank values in
	    // stored definitions act as wildcards; a blank filter value skips the restriction
	    // entirely.
	    if(!StringUtils.isBlank(documentCategory)) {
		    			
	    	Criterion emptyCategory = Restrictions.eq("documentCategory", "");
	    	Criterion sameCategoty = Restrictions.eq("documentCategory", documentCategory);
	    	Criterion nullCategoty = Restrictions.isNull("documentCategory");
	    	
	    	criteria.add(Restrictions.or(emptyCategory, sameCategoty, nullCategoty));
	    	
	    }
	    
	    if(!StringUtils.isBlank(documentType)) {
	    	
	    	Criterion emptyType = Restrictions.eq("documentType", "");
	    	Criterion sameType = Restrictions.eq("documentType", documentType);
	    	Criterion nullType = Restrictions.isNull("documentType");
	    	
	    	criteria.add(Restrictions.or(emptyType, sameType, nullType));
	    
	    }	    
	    
	    // The company id, unlike category and type, must match exactly and has no wildcard form.
	    if(!(StringUtils.isBlank(idFirma))){	    	
	    	
	    	Criterion sameidFirma = Restrictions.eq("idFirma", idFirma);
	    	criteria.add(sameidFirma);
	    	
	    }
	    	
    	// The roles are joined with OR, so a definition qualifies when its role equals any one of
    	// the given roles.
    	List<Criterion> roleCriteriaList = new ArrayList<Criterion>();
    	for(String role : roles) {
    		
    		Criterion roleCriteria = Restrictions.eq("role", role);
    		roleCriteriaList.add(roleCriteria);
    	}
    	
    	criteria.add(Restrictions.or(roleCriteriaList.toArray(new Criterion[roleCriteriaList.size()])));	    
    	       	
		return criteria;
		
	}
	
	private List<User> convertToUserList(List<AcceptDefinition> acceptDefinitions) {

		
		List<User> userList = new ArrayList<User>();
		 
		// Definitions whose user cannot be found are dropped, so the result may be shorter than
		// the definition list and can contain the same user more than once.
		for(AcceptDefinition acceptDefinition : acceptDefinitions) {
			
			User user = convertToUser(acceptDefinition);

			if(user != null) {				
				userList.add(user);				
			}
		}
		
		return userList;
	}	

	private User convertToUser( AcceptDefinition acceptDefinition ) {	   

		UserFinder uf = FinderFactory.getUserFinder();
		
		// The stored user name is lower-cased before the lookup.
		String userName = acceptDefinition.getUserName().toLowerCase();
		
		User user = uf.findByUserName(userName);
		
		if(null == user) {
			log.warn("Użytkownik o nazwie: " + userName + " nie występuje w systemie");
		}		
		
		return user;
	} 
	
	/**
	 * Returns the largest limit among the user's matching definitions. For example, limits 500 and
	 * -1 become 500 and Integer.MAX_VALUE, giving 2147483647.0. No match gives 0.0.
	 */
	public Double getUserLimitByUserName(String userName) {

		DetachedCriteria criteria  = getDetachCriteriaDefinitionByCategoryAndType();	
		
		criteria.add(Restrictions.eq("userName", userName));	

		List<AcceptDefinition> findUserAcceptDefinition = getAcceptDefinitions(criteria);						
		
		int bigestLimit = 0;
		
		for (AcceptDefinition acceptDefinition : findUserAcceptDefinition) {
			
			bigestLimit = (bigestLimit < acceptDefinition.getLimitAmout()) ? acceptDefinition.getLimitAmout() : bigestLimit;
		}
		
		return (double)bigestLimit;		
		
	}
	
		/**
		 * Any exception during the query is swallowed, leaving an empty list, so callers see no
		 * definitions instead of an error.
		 */
		private List<AcceptDefinition> getAcceptDefinitions(DetachedCriteria criteria) {

			Session session = null;
		
			List<AcceptDefinition> definitions = new ArrayList<AcceptDefinition>();
			
			try {
			
				session = HibernateUtil.getSessionFactory().openSession();
				
				log.debug(definitions.toString());		
				
				definitions = (List<AcceptDefinition>) criteria.getExecutableCriteria(session).list();
			
				log.debug("definition.size() " + definitions.size());
			
			} catch (Exception e) {
			
			} finally {
			
				if (session != null && session.isOpen()) {
					session.close();
				}		
			}	
			
			// Normalization runs on the loaded objects after the session is closed, so the
			// replaced limits are never written back here.
			setDefinitionNotLimitAmount(definitions);
			
			return definitions;
		
		}

		/**
		 * A limit of -1 means no limit, so it is replaced with the largest possible value.
		 */
		private void setDefinitionNotLimitAmount( List<AcceptDefinition> definitions ) {

			for (AcceptDefinition acceptDefinition : definitions) {

				Integer acceptDefinitionAmount = acceptDefinition.getLimitAmout();

				if (acceptDefinitionAmount == -1) {

					acceptDefinition.setLimitAmout(Integer.MAX_VALUE);
				}
			}

	}

	/**
	 * True as soon as one matching definition for the user has sendNotification equal to "TAK" in
	 * any case; with no such definition the result is false.
	 */
	public boolean checkSendEmail( String userName ) {
		
		boolean sendEmail = false;
		
		DetachedCriteria criteria = getDetachCriteriaDefinitionByCategoryAndType();	
		
		criteria.add(Restrictions.eq("userName", userName));
		
		List<AcceptDefinition> findUserAcceptDefinition = getAcceptDefinitions(criteria);
		
		for (AcceptDefinition acceptDefinition : findUserAcceptDefinition) {
			
			String sendNotification = acceptDefinition.getSendNotification();
			
			if(sendNotification != null && sendNotification.equalsIgnoreCase("TAK")) {
			
				sendEmail = true;
				break;
				
			}			
		}
		
		return sendEmail;
		
	}
	
}
