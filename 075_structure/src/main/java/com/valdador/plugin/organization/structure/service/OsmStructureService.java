package com.valdador.plugin.organization.structure.service;

import com.valdador.pwfl.administration.structure.OrganizationalUnit;
import com.valdador.pwfl.administration.structure.Position;
import com.valdador.pwfl.administration.structure.exception.PositionAlreadyExistException;
import com.valdador.pwfl.administration.structure.exception.PositionNotFoundException;
import com.valdador.pwfl.util.exception.EmptyPropertyException;

import java.util.Map;
import java.util.Optional;

/**
 * Structure operations used by the import: finding or creating positions and organizational units,
 * and updating, deleting or detaching positions.
 */
public interface OsmStructureService {

    void updatePosition(Position position);

    /**
     * The implementation ignores a blank name and leaves the position unchanged.
     */
    void updatePositionName(String name, Position position);

    /**
     * Find or create position.
     *
     * @param name position name
     * @param symbol position symbol
     * @param positionNamesCount counters used to generate symbols for positions with the same name
     * @return position or Optional.empty() (If name and symbol field values are empty)
     * @throws EmptyPropertyException
     * @throws PositionAlreadyExistException
     * @throws PositionNotFoundException
     */
    Optional<Position> getPosition(String name, String symbol, Map<String, Long> positionNamesCount) throws EmptyPropertyException,
            PositionAlreadyExistException, PositionNotFoundException;

    /**
     * Deletes, one at a time, every position returned by the finder's available-positions query.
     */
    void deleteAvailablePositions();

    /**
     * Find or create organization unit. If it does not exist it will be created
     * automatically.
     *
     * @param ouName   organization unit name
     * @param ouSymbol organization unit symbol
     * @param higherOUName higher organization unit name
     * @param higherOUSymbol higher organization unit symbol
     * @return organization unit or Optional.empty() (If ouName and ouSymbol field values are empty)
     */
    Optional<OrganizationalUnit> getOU(String ouSymbol, String ouName, String higherOUSymbol, String higherOUName);

    void detachPositionFromUser(Long positionId);
}
