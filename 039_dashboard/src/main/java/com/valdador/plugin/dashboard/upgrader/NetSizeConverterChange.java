/*
 * Liquibase custom task that widens gadgets on each dashboard returned by DashboardService.getAll.
 * It fetches the service from DashboardSpringContext, so that context must already be set when the
 * task runs. For each dashboard it groups gadgets into rows by summing layout widths, then widens
 * the last one or two gadgets of each row. The Gadget objects are changed in place, and
 * updateDashboard then saves the same Dashboard that holds them.
 */
package com.valdador.plugin.dashboard.upgrader;

import com.valdador.plugin.dashboard.Dashboard;
import com.valdador.plugin.dashboard.DashboardService;
import com.valdador.plugin.dashboard.Gadget;
import com.valdador.plugin.dashboard.gadget.Layout;
import com.valdador.plugin.dashboard.internal.UserDashboard;
import com.valdador.plugin.dashboard.util.DashboardSpringContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import liquibase.change.custom.CustomTaskChange;
import liquibase.database.Database;
import liquibase.exception.ValidationErrors;
import liquibase.resource.ResourceAccessor;

public class NetSizeConverterChange implements CustomTaskChange {

	@Override
	public void execute(Database database) {
		// Liquibase creates custom task classes itself, so the service is looked up from the
		// static context instead of being injected.
		DashboardService dashboardService = DashboardSpringContext.getBean(DashboardService.class);
		List<UserDashboard> userDashboards = dashboardService.getAll();

		if (userDashboards.isEmpty()) {
			return;
		}
		for (UserDashboard userDashboard : userDashboards) {
			// Only the id of the UserDashboard is used; the Dashboard loaded by that id supplies
			// the gadgets that are edited and saved.
			Dashboard dashboard = dashboardService.getDashboard(userDashboard.getId());
			Gadget[] gadgets = dashboard.getGadgets();
			if (gadgets.length == 0) {
				continue;
			}

			Map<Integer, List<Gadget>> gadgetsByLineMap = createGadgetsByLine(gadgets);

			convertGadgetsByLine(gadgetsByLineMap);
			dashboardService.updateDashboard(dashboard);
		}
	}

	/**
	 * Walks the gadgets in array order, keeping a running width total. A gadget that brings the
	 * total to 8 or more closes the current row and belongs to it. For example, widths 4, 4, 3
	 * give row 0 = [4, 4], because 4 + 4 = 8, and row 1 = [3], stored because 3 is the last
	 * element. Gadgets with no layout or no width are skipped and do not advance gadgetIndex.
	 */
	private Map<Integer, List<Gadget>> createGadgetsByLine(Gadget[] gadgets) {
		Map<Integer, List<Gadget>> gadgetsByLineMap = new HashMap<>();
		List<Gadget> gadgetsLine = new ArrayList<>();
		int lineIndex = 0, lineTempWidth = 0, gadgetIndex = 0;
		for (Gadget gadget : gadgets) {
			Layout layout = gadget.getLayout();
			if (!Objects.isNull(layout) && !Objects.isNull(layout.getWidth())) {
				if (lineTempWidth + layout.getWidth() >= 8) {
					gadgetsLine.add(gadget);
					gadgetsByLineMap.put(lineIndex, gadgetsLine);
					lineIndex++;
					gadgetsLine = new ArrayList<>();
					lineTempWidth = 0;
				} else {
					gadgetsLine.add(gadget);
					lineTempWidth += gadget.getLayout().getWidth();
					// A partial row is stored only when the gadget just added is the last array
					// element; rows closed by the width threshold are stored in the branch above.
					if ((gadgets.length - 1) == gadgetIndex) {
						gadgetsByLineMap.put(lineIndex, gadgetsLine);
					}
				}
				gadgetIndex++;
			}
		}

		return gadgetsByLineMap;
	}

	/**
	 * Each row gains 4 columns. A lone gadget grows by 4. Otherwise the second-to-last gadget
	 * grows by 2, and the last one moves right by 2 and grows by 2. For example, widths 3 and 3 at
	 * x 0 and 3 become width 5 at x 0 and width 5 at x 5.
	 */
	private void convertGadgetsByLine(Map<Integer, List<Gadget>> gadgetsByLineMap) {
		for (Map.Entry<Integer, List<Gadget>> gadgetsByLine : gadgetsByLineMap.entrySet()) {
			List<Gadget> lineGadgets = gadgetsByLine.getValue();
			if (lineGadgets.size() == 1) {
				lineGadgets.get(0).getLayout().setWidth(lineGadgets.get(0).getLayout().getWidth() + 4);
			}
			if (lineGadgets.size() > 1) {
				lineGadgets.get(lineGadgets.size() - 2).getLayout()
						.setWidth(lineGadgets.get(lineGadgets.size() - 2).getLayout().getWidth() + 2);
				lineGadgets.get(lineGadgets.size() - 1).getLayout()
						.setPositionX(lineGadgets.get(lineGadgets.size() - 1).getLayout().getPositionX() + 2);
				lineGadgets.get(lineGadgets.size() - 1).getLayout()
						.setWidth(lineGadgets.get(lineGadgets.size() - 1).getLayout().getWidth() + 2);
			}
		}
	}

	/**
	 * None of these Liquibase callbacks does any work for this change.
	 */
	@Override
	public String getConfirmationMessage() {
		return null;
	}

	@Override
	public void setUp() {
	}

	@Override
	public void setFileOpener(ResourceAccessor resourceAccessor) {
	}

	@Override
	public ValidationErrors validate(Database database) {
		return null;
	}
}
