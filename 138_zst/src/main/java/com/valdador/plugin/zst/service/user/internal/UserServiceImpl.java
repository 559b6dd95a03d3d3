package com.valdador.plugin.zst.service.user.internal;

import com.valdador.plugin.zst.dao.user.UserDao;
import com.valdador.plugin.zst.model.user.User;
import com.valdador.plugin.zst.model.user.UserInfo;
import com.valdador.plugin.zst.service.internal.BaseServiceImpl;
import com.valdador.plugin.zst.service.user.UserInfoService;
import com.valdador.plugin.zst.service.user.UserService;
import com.valdador.plugin.zst.util.Filter;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.hibernate.criterion.CriteriaSpecification;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Restrictions;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class UserServiceImpl extends BaseServiceImpl<User, Long, UserDao> implements UserService {

	private static final Logger log = Logger.getLogger(UserServiceImpl.class);

	@Autowired
	private UserInfoService uis;
	
	@Autowired
	public void setDao(UserDao dao) {
		this.dao = dao;
	}
	
	@Override
	@Transactional
	public void syncUserInfo() {
		DetachedCriteria dc = DetachedCriteria.forClass(User.class);
		// A left join with an isNull check on userInfo.id selects only users without a UserInfo.
		// An inner join would exclude exactly those users.
		dc.createAlias("userInfo", "userInfo", CriteriaSpecification.LEFT_JOIN);
		dc.add(Restrictions.isNull("userInfo.id"));
		List<User> list = find(dc);
		for(User user : list) {
			UserInfo ui = new UserInfo();
			ui.setUser(user);
			// New records start at level "p", which filterRights limits to the user's own records.
			ui.setLevel("p");
			uis.save(ui);
		}
	}
	
	/**
	 * Metoda ma za  zadanie odfiltrowanie danych w zależności 
	 * od uprawnień zalogowanego już raz usera. Jeśli filnie będzie istniał, on usunie tylko elementy które niespełniają kryterium.
	 * jeśli filtr nie istnieje zostanie on stworzony.
	 * 
	 * @param filters
	 * @param object
	 * @return
	 */
	@Override
	@Transactional
	public List<Filter> filterRights(List<Filter> filters, String object, String userId){
		// If the caller passes a list, it is modified in place, and that same list is returned.
		if(filters == null)filters = new ArrayList<Filter>();;
		
		// obsługa relacji
		object = object.split("\\.")[0];
		
		// From here on, object holds only the first path segment, so "owner.name" becomes "owner".
		log.debug("zalogowany użytkownik: " + userId);
		// określamy poziom
		User user = getByField("userId", userId);
		String level = user.getUserInfo().getLevel();
		
		// A zone administrator gets the zone filter whatever their UserInfo level is.
		if(user.getKcpUserInfo() != null && user.getKcpUserInfo().getLevel().equals("ADMINISTRATOR STREFY")) {
			Filter f = new Filter();
			f.setType(String.class);
			f.setProperty("owner.kcpUserInfo.zone");
			List<String> zones = getZonesForUser(userId);
			// A zone administrator with no zones gets no added filter.
			if(zones.isEmpty()) return filters;
			
			f.setValue(zones);
			f.setMode("in");
			
			filters.add(f);
		}
		// jeśli zalogowany collection to pokazuj tylko te dokunenty, które są jemu/ jej (owner) przypisane
		else if(level.equals("p")) {
			log.debug("level: P");
			Filter f = new Filter();
			f.setMode("eq");
			f.setType(String.class);
			// For example, "owner.userId" when object was "owner.name".
			f.setProperty(object + ".userId");
			f.setValue(userId);
			filters.add(f);
		// w opozycji umiesczamy jeszcze managerów
		} else if(level.equals("ks") || level.equals("kiso")) {
			Filter f = new Filter();
			f.setMode("eq");
			f.setType(String.class);
			f.setProperty(object + ".userId");
			f.setValue(userId);
			filters.add(f);
		// poziom dyrektorów departamentu i BU widzą cały departament, BU	
		} else if(level.equals("a") || level.equals("bum")) {
			Filter f = new Filter();
			f.setType(String.class);
			f.setMode("eq");
			f.setProperty(object+".userBU.buSym");
			f.setValue(user.getUserBU().getBuSym());
			filters.add(f);
		}
			
		// Levels not listed above add no filter.
		return filters;
	}
	
	@Override
	@Transactional
	public void filterRights(DetachedCriteria dc,String object,String userId){
		User user = getByField("userId", userId);
		
		String level = user.getUserInfo().getLevel();
		// obsługa relacji
		if(object.contains(".")) {
			String first = object.split("\\.")[0];
			dc = dc.createAlias(first, first);
		}
		
		// jeśli użytkownik jest administratorem strefy, to pokazujemy wszystkie pokazujemy wszystkie jego strefy
		if(user.getKcpUserInfo() != null && user.getKcpUserInfo().getLevel().equals("ADMINISTRATOR STREFY")) {
			List<String> zones = getZonesForUser(userId);
			// With no zones, the criteria are left unrestricted.
			if(zones.isEmpty()) return;
			dc.add(Restrictions.in("owner.kcpUserInfo.zone", zones));
		} 
		// jeśli zalogowany collection to pokazuj tylko te dokunenty, które są jemu/ jej (owner) przypisane
		else if(level.equals("p")) {
			Filter f = new Filter();
			f.setType(String.class);
			f.setProperty(object);
			f.setValue(userId);
			
			dc.add(Restrictions.eq(object, userId));
		// w opozycji umiesczamy jeszcze managerów
		} else if(level.equals("ks")) {
			Filter f = new Filter();
			f.setType(String.class);
			f.setProperty(object);
			f.setValue(userId);
			
			dc.add(Restrictions.eq(object, userId));
		// poziom dyrektorów departamentu i BU widzą cały departament, BU	
		} else if(level.equals("a") || level.equals("bum")) {
			Filter f = new Filter();
			f.setType(String.class);
			f.setProperty("owner.userBU.buSym");
			f.setValue(user.getUserBU().getBuSym());
			// The nested association needs its own alias, and the restriction goes through that
			// alias.
			dc.createAlias("owner.userBU", "owner_userBU");
			dc.add(Restrictions.eq("owner_userBU.buSym", user.getUserBU().getBuSym()));
		}
	}

	@Transactional
	public List<String> getZonesForUser(String userId) {
		// apostrofy podwajamy, aby identyfikator nie zmienił zapytania SQL
		String safeUserId = userId == null ? null : userId.replace("'", "''");
		// Doubling apostrophes keeps the ID inside one SQL string literal, so O'Neil becomes
		// O''Neil. A null userId becomes the text null in the query.
		return this.dao.list("select z.name from pm_modules_kcp_zone_admins za join pm_modules_kcp_zone z on z.id=za.id where adminid='" + safeUserId + "'");
	}

	@Override
	@Transactional
	public User find(String firstName, String lastName) {
		 DetachedCriteria dc = DetachedCriteria.forClass(User.class);
		 dc.add(Restrictions.eq("firstName", firstName));
		 dc.add(Restrictions.eq("lastName", lastName));
		 List<User> users = find(dc);
		 if(users.isEmpty()) return null;
		 else if(users.size() == 1) return users.get(0);
		 else {
			 // Multiple matches are only logged at debug level, and the caller just sees null.
			 log.debug("W sysetmie istnije " + users.size() + " użytkowników o nazwie : " + firstName + " " + lastName);
			 return null;
		 }
	}



}
