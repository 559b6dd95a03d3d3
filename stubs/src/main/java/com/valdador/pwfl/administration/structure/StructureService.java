// Stands in for the workflow server's StructureService: creates and changes positions and organizational units in the host database.
package com.valdador.pwfl.administration.structure;

import com.valdador.pwfl.administration.structure.exception.OrganizationalUnitAlreadyExistException;
import com.valdador.pwfl.administration.structure.exception.PositionAlreadyExistException;
import com.valdador.pwfl.administration.structure.exception.PositionNotFoundException;
import com.valdador.pwfl.administration.user.User;
import com.valdador.pwfl.standin.HostDatabase;

public class StructureService {

	private final PositionFinder positionFinder = new PositionFinder();
	private final OrganizationalUnitFinder unitFinder = new OrganizationalUnitFinder();

	public Position getPosition(String symbol, String... fetch) {
		return positionFinder.findBySymbol(symbol);
	}

	public Position getPosition(Long id, String... fetch) {
		return positionFinder.get(id);
	}

	public OrganizationalUnit getOrganizationalUnit(String symbol) {
		return unitFinder.findBySymbol(symbol);
	}

	public OrganizationalUnit getOrganizationalUnit(Long id, String... fetch) {
		return unitFinder.get(id);
	}

	/** Puts the user on the position; a position has at most one user, so any other loses it. */
	public void addPositionToUser(String userName, Long positionId) {
		HostDatabase.inSession(session -> {
			User user = session.createQuery("from User u where u.userName = :userName", User.class)
					.setParameter("userName", userName).uniqueResult();
			Position position = session.get(Position.class, positionId);
			if (user == null || position == null) {
				throw new IllegalArgumentException("No user " + userName + " or no position with id " + positionId);
			}
			position.setUser(user);
			user.getPositions().add(position);
			return null;
		});
	}

	/** A new position needs a free symbol and, if it names one, an existing higher position. */
	public void validatePosition(Position position) throws PositionAlreadyExistException, PositionNotFoundException {
		if (positionFinder.findBySymbol(position.getSymbol()) != null) {
			throw new PositionAlreadyExistException("Position " + position.getSymbol() + " already exists");
		}
		Position higher = position.getHigherPosition();
		if (higher != null && (higher.getId() == null || positionFinder.get(higher.getId()) == null)) {
			throw new PositionNotFoundException("Position " + higher.getSymbol() + " not found");
		}
	}

	public void validateOrganizationalUnit(OrganizationalUnit unit) throws OrganizationalUnitAlreadyExistException {
		if (unitFinder.findBySymbol(unit.getSymbol()) != null) {
			throw new OrganizationalUnitAlreadyExistException("Organizational unit " + unit.getSymbol() + " already exists");
		}
	}

	public void createPosition(Position position) {
		HostDatabase.inSession(session -> session.save(position));
	}

	public void updatePosition(Position position) {
		HostDatabase.inSession(session -> session.merge(position));
	}

	public void deletePosition(Long id) {
		Position position = positionFinder.get(id);
		if (position != null) {
			delete(position);
		}
	}

	public void deletePosition(String symbol) {
		Position position = positionFinder.findBySymbol(symbol);
		if (position != null) {
			delete(position);
		}
	}

	/** The position stays, but no user holds it any more. */
	public void detachPositionFromUser(Long positionId) {
		HostDatabase.inSession(session -> {
			Position position = session.get(Position.class, positionId);
			if (position != null) {
				position.setUser(null);
			}
			return null;
		});
	}

	public void createOrganizationalUnit(OrganizationalUnit unit) {
		HostDatabase.inSession(session -> session.save(unit));
	}

	public void updateOrganizationalUnit(OrganizationalUnit unit) {
		HostDatabase.inSession(session -> session.merge(unit));
	}

	public void deleteOrganizationalUnit(Long id) {
		OrganizationalUnit unit = unitFinder.get(id);
		if (unit != null) {
			delete(unit);
		}
	}

	public void deleteOrganizationalUnit(String symbol) {
		OrganizationalUnit unit = unitFinder.findBySymbol(symbol);
		if (unit != null) {
			delete(unit);
		}
	}

	/** Deleting a position or unit first clears the references other positions and units hold to it. */
	private static void delete(Object entity) {
		HostDatabase.inSession(session -> {
			if (entity instanceof Position) {
				Position position = session.get(Position.class, ((Position) entity).getId());
				session.createQuery("update Position p set p.higherPosition = null where p.higherPosition = :p").setParameter("p", position).executeUpdate();
				session.createQuery("update OrganizationalUnit u set u.directorPosition = null where u.directorPosition = :p").setParameter("p", position).executeUpdate();
				position.getRoles().clear();
				session.delete(position);
			} else {
				OrganizationalUnit unit = session.get(OrganizationalUnit.class, ((OrganizationalUnit) entity).getId());
				session.createQuery("update Position p set p.organizationalUnit = null where p.organizationalUnit = :u").setParameter("u", unit).executeUpdate();
				session.createQuery("update OrganizationalUnit u set u.higherOrganizationalUnit = null where u.higherOrganizationalUnit = :u").setParameter("u", unit).executeUpdate();
				session.delete(unit);
			}
			return null;
		});
	}
}
