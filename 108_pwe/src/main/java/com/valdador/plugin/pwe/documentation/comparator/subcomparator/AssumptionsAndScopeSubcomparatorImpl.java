/*
 * Compares the assumptions-and-scope section of two process versions field by field and emits one
 * Difference per changed field, then diffs four team member lists. Plain text fields are compared
 * case-insensitively and reported with their raw values. The two description fields are first
 * rendered through SpecificationDescriptionPartBuilder, each against its own process, and then
 * reported. The numeric counts are compared by value, and the team lists yield one added or
 * deleted entry per member name. Differences appear in the order the fields are checked.
 */
package com.valdador.plugin.pwe.documentation.comparator.subcomparator;

import com.valdador.plugin.pwe.documentation.object.Difference;
import com.valdador.plugin.pwe.documentation.object.builder.DifferenceBuilder;
import com.valdador.plugin.pwe.documentation.object.builder.SpecificationDescriptionPartBuilder;
import com.valdador.plugin.pwe.documentation.specification.AssumptionsAndScopeSpecification;
import com.valdador.plugin.pwe.documentation.specification.TeamMemberSpecification;
import com.valdador.plugin.pwe.documentation.util.ComparatorUtils;
import com.valdador.plugin.pwe.util.translation.TranslationInfo;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.enhydra.shark.xpdl.elements.WorkflowProcess;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("assumptionsAndScopeSubcomparator")
public class AssumptionsAndScopeSubcomparatorImpl
		implements ProcessSpecificationSubcomparator<AssumptionsAndScopeSpecification> {

	/**
	 * Keys for single-field changes; each is reported with the base value followed by the compared
	 * value.
	 */
	private static final String CLIENT_NAME_MODIFIED = "pwe.documentation.changecard.modified.clientname";
	private static final String SYSTEM_LINK_MODIFIED = "pwe.documentation.changecard.modified.systemlink";
	private static final String GENERAL_PROCESS_DESCRIPTION_MODIFIED = "pwe.documentation.changecard.modified.generalprocessdescription";
	private static final String PROCESS_INITIATION_METHOD_MODIFIED = "pwe.documentation.changecard.modified.processinitiationmethod";
	private static final String EMAIL_NOTIFICATIONS_DESCRIPTION_MODIFIED = "pwe.documentation.changecard.modified.emailnotificationsdescription";
	private static final String PROCESSES_PER_MONTH_MODIFIED = "pwe.documentation.changecard.modified.processespermonth";
	private static final String USERS_IN_PROCESS_MODIFIED = "pwe.documentation.changecard.modified.usersinprocess";

	/**
	 * Added/deleted key pairs, one pair per team and side, passed together into
	 * compareTeamMembers.
	 */
	private static final String ANALYSIS_TEAM_COMPANY_SIDE_MEMBER_ADDED = "pwe.documentation.changecard.added.analysisteamcompanysidemember";
	private static final String ANALYSIS_TEAM_COMPANY_SIDE_MEMBER_DELETED = "pwe.documentation.changecard.deleted.analysisteamcompanysidemember";

	private static final String ANALYSIS_TEAM_CLIENT_SIDE_MEMBER_ADDED = "pwe.documentation.changecard.added.analysisteamclientsidemember";
	private static final String ANALYSIS_TEAM_CLIENT_SIDE_MEMBER_DELETED = "pwe.documentation.changecard.deleted.analysisteamclientsidemember";

	private static final String PROJECT_TEAM_COMPANY_SIDE_MEMBER_ADDED = "pwe.documentation.changecard.added.projectteamcompanysidemember";
	private static final String PROJECT_TEAM_COMPANY_SIDE_MEMBER_DELETED = "pwe.documentation.changecard.deleted.projectteamcompanysidemember";

	private static final String PROJECT_TEAM_CLIENT_SIDE_MEMBER_ADDED = "pwe.documentation.changecard.added.projectteamclientsidemember";
	private static final String PROJECT_TEAM_CLIENT_SIDE_MEMBER_DELETED = "pwe.documentation.changecard.deleted.projectteamclientsidemember";

	@Autowired
	private SpecificationDescriptionPartBuilder specificationDescriptionPartBuilder;
	@Autowired
	private DifferenceBuilder differenceBuilder;

	/**
	 * Both specifications are dereferenced without null checks, including their
	 * processes-per-month and users-in-process counts and their analysis and project teams, so all
	 * of these must be present. Text fields that are both null count as equal.
	 */
	@Override
	public List<Difference> compare(WorkflowProcess baseProcess, AssumptionsAndScopeSpecification base,
			WorkflowProcess comparedProcess, AssumptionsAndScopeSpecification compared, TranslationInfo translationInfo) {
		final List<Difference> differences = new ArrayList<Difference>();

		// The comparison ignores letter case, so a change only in case, such as "north" to
		// "North", is not reported.
		if (!StringUtils.equalsIgnoreCase(base.getClientName(), compared.getClientName())) {
			differences.add(differenceBuilder.build(CLIENT_NAME_MODIFIED, base.getClientName(), compared.getClientName()));
		}

		if (!StringUtils.equalsIgnoreCase(base.getSystemLink(), compared.getSystemLink())) {
			differences.add(differenceBuilder.build(SYSTEM_LINK_MODIFIED, base.getSystemLink(), compared.getSystemLink()));
		}

		// The raw texts decide whether a change exists. Only then are both sides rendered for the
		// report, each with its own process.
		if (!StringUtils.equalsIgnoreCase(base.getGeneralProcessDescription(),
				compared.getGeneralProcessDescription())) {
			String baseGeneralProcessDescription = buildGeneralProcessDescription(baseProcess, translationInfo, base);
			String comparedGeneralProcessDescription = buildGeneralProcessDescription(comparedProcess, translationInfo,
					compared);
			differences.add(differenceBuilder.build(GENERAL_PROCESS_DESCRIPTION_MODIFIED,
					baseGeneralProcessDescription, comparedGeneralProcessDescription));
		}

		// The initiation method is reported with its raw values, unlike the two description
		// fields.
		if (!StringUtils.equalsIgnoreCase(base.getProcessInitiationMethod(), compared.getProcessInitiationMethod())) {
			differences.add(differenceBuilder.build(PROCESS_INITIATION_METHOD_MODIFIED, base.getProcessInitiationMethod(),
					compared.getProcessInitiationMethod()));
		}

		if (!StringUtils.equalsIgnoreCase(base.getEmailNotificationsDescription(),
				compared.getEmailNotificationsDescription())) {
			String baseEmailNotificationsDescription = buildEmailNotificationsDescription(baseProcess, translationInfo,
					base);
			String comparedEmailNotificationsDescription = buildEmailNotificationsDescription(comparedProcess,
					translationInfo, compared);
			differences.add(differenceBuilder.build(EMAIL_NOTIFICATIONS_DESCRIPTION_MODIFIED,
					baseEmailNotificationsDescription, comparedEmailNotificationsDescription));
		}

		// Compares unboxed ints because != on two Integer objects tests identity, so two separate
		// Integer objects holding 200 could count as changed. With 120 in base and 150 in
		// compared, the difference carries 120 and 150.
		if (base.getProcessesPerMonth().intValue() != compared.getProcessesPerMonth().intValue()) {
			differences.add(differenceBuilder.build(PROCESSES_PER_MONTH_MODIFIED, base.getProcessesPerMonth(),
					compared.getProcessesPerMonth()));
		}

		if (base.getUsersInProcess().intValue() != compared.getUsersInProcess().intValue()) {
			differences.add(differenceBuilder.build(USERS_IN_PROCESS_MODIFIED, base.getUsersInProcess(),
					compared.getUsersInProcess()));
		}

		// The four team comparisons run in a fixed order: analysis team company side, analysis
		// client side, project company side, project client side.
		differences.addAll(compareTeamMembers(base.getAnalysisTeam().getCompanySideMembers(),
				compared.getAnalysisTeam().getCompanySideMembers(), ANALYSIS_TEAM_COMPANY_SIDE_MEMBER_ADDED,
				ANALYSIS_TEAM_COMPANY_SIDE_MEMBER_DELETED));

		differences.addAll(compareTeamMembers(base.getAnalysisTeam().getClientSideMembers(),
				compared.getAnalysisTeam().getClientSideMembers(), ANALYSIS_TEAM_CLIENT_SIDE_MEMBER_ADDED,
				ANALYSIS_TEAM_CLIENT_SIDE_MEMBER_DELETED));

		differences.addAll(compareTeamMembers(base.getProjectTeam().getCompanySideMembers(),
				compared.getProjectTeam().getCompanySideMembers(), PROJECT_TEAM_COMPANY_SIDE_MEMBER_ADDED,
				PROJECT_TEAM_COMPANY_SIDE_MEMBER_DELETED));

		differences.addAll(compareTeamMembers(base.getProjectTeam().getClientSideMembers(),
				compared.getProjectTeam().getClientSideMembers(), PROJECT_TEAM_CLIENT_SIDE_MEMBER_ADDED,
				PROJECT_TEAM_CLIENT_SIDE_MEMBER_DELETED));
		return differences;
	}

	/**
	 * Renders the general process description for the given process and translation settings; it
	 * is invoked only when the raw texts differ.
	 */
	private String buildGeneralProcessDescription(WorkflowProcess process, TranslationInfo translationInfo,
			AssumptionsAndScopeSpecification assumptionsAndScopeSpecification) {
		return specificationDescriptionPartBuilder.buildAsString(process, translationInfo,
				assumptionsAndScopeSpecification.getGeneralProcessDescription());
	}

	/**
	 * Renders the email notifications description the same way, only after a change has been
	 * detected.
	 */
	private String buildEmailNotificationsDescription(WorkflowProcess process, TranslationInfo translationInfo,
			AssumptionsAndScopeSpecification assumptionsAndScopeSpecification) {
		return specificationDescriptionPartBuilder.buildAsString(process, translationInfo,
				assumptionsAndScopeSpecification.getEmailNotificationsDescription());
	}

	/**
	 * Returns entries keyed by addedKey for members ComparatorUtils lists as added, followed by
	 * deletedKey entries for those it lists as deleted. Each entry carries only the member name,
	 * so the key alone tells which team and side changed. A null or empty result from either
	 * lookup adds nothing.
	 */
	private List<Difference> compareTeamMembers(List<TeamMemberSpecification> base,
			List<TeamMemberSpecification> compared, String addedKey, String deletedKey) {
		final List<Difference> differences = new ArrayList<Difference>();

		List<TeamMemberSpecification> added = ComparatorUtils.getAdded(base, compared);
		List<TeamMemberSpecification> deleted = ComparatorUtils.getDeleted(base, compared);

		if (CollectionUtils.isNotEmpty(added)) {
			for (TeamMemberSpecification member : added) {
				differences.add(differenceBuilder.build(addedKey, member.getName()));
			}
		}
		if (CollectionUtils.isNotEmpty(deleted)) {
			for (TeamMemberSpecification member : deleted) {
				differences.add(differenceBuilder.build(deletedKey, member.getName()));
			}
		}

		return differences;
	}

}
