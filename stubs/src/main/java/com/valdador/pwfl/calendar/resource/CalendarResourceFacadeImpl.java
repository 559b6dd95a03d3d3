// Stands in for the workflow server's calendar resource facade: resources and shares kept in memory.
package com.valdador.pwfl.calendar.resource;

import com.valdador.pwfl.util.ServiceFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class CalendarResourceFacadeImpl implements CalendarResourceFacade {

	private final AtomicLong ids = new AtomicLong();
	private final Map<Long, CalendarResourceDto> resources = new ConcurrentHashMap<>();
	private final Map<Long, CalendarShare> shares = new ConcurrentHashMap<>();

	@Override
	public long createCalendarResource(String name, String description, Long resourceGroupId,
			CalendarResourceOverlappingEventsOptions overlapPolicy) {
		((CalendarResourceGroupFacadeImpl) ServiceFactory.lookup(CalendarResourceGroupFacade.class)).requireGroup(resourceGroupId);
		long id = ids.incrementAndGet();
		resources.put(id, new CalendarResourceDto(id, name, description, resourceGroupId, overlapPolicy));
		return id;
	}

	@Override
	public List<CalendarResourceDto> getAllResources() {
		return new ArrayList<>(resources.values());
	}

	@Override
	public Optional<CalendarResourceDto> getResource(long id) {
		return Optional.ofNullable(resources.get(id));
	}

	@Override
	public void deleteCalendarResource(Long id) {
		if (id == null || resources.remove(id) == null) {
			throw new IllegalArgumentException("No calendar resource " + id);
		}
		shares.values().removeIf(share -> share.targetId() == id);
	}

	@Override
	public long createCalendarResourceShareForUser(Long resourceId, String username) {
		requireResource(resourceId);
		long id = ids.incrementAndGet();
		shares.put(id, CalendarShare.forUser(id, resourceId, username));
		return id;
	}

	@Override
	public long createCalendarResourceShareForGroup(Long resourceId, String groupName) {
		requireResource(resourceId);
		long id = ids.incrementAndGet();
		shares.put(id, CalendarShare.forGroup(id, resourceId, groupName));
		return id;
	}

	@Override
	public void deleteCalendarResourceShare(Long shareId) {
		if (shares.remove(shareId) == null) {
			throw new IllegalArgumentException("No calendar resource share " + shareId);
		}
	}

	private void requireResource(Long id) {
		if (id == null || !resources.containsKey(id)) {
			throw new IllegalArgumentException("No calendar resource " + id);
		}
	}
}
