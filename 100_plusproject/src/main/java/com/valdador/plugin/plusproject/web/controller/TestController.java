/*
 * Exposes GET endpoints that reset and seed the plugin's data for testing. The init endpoint wipes
 * all saved filters and recreates the standard quick filters. The clean endpoint deletes project
 * types, documents, history, tasks, projects, filters, teams and permissions, then calls init. The
 * generate endpoint calls clean and then builds a fixed set of project types, indexes, teams,
 * permissions, projects and tasks, where ids returned by each create call feed the later steps.
 * Other endpoints bulk-create users or projects, delegate to a separate data creator, or return
 * fixed strings and tree nodes, with all data held by the injected services.
 */
package com.valdador.plugin.plusproject.web.controller;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.valdador.plugin.plusproject.core.document.DocumentService;
import com.valdador.plugin.plusproject.core.filter.Filter;
import com.valdador.plugin.plusproject.core.filter.FilterService;
import com.valdador.plugin.plusproject.core.history.HistoryService;
import com.valdador.plugin.plusproject.core.index.IndexType;
import com.valdador.plugin.plusproject.core.index.IndexValue;
import com.valdador.plugin.plusproject.core.index.ProjectIndex;
import com.valdador.plugin.plusproject.core.project.Project;
import com.valdador.plugin.plusproject.core.project.ProjectDefinition;
import com.valdador.plugin.plusproject.core.project.ProjectService;
import com.valdador.plugin.plusproject.core.project.ProjectType;
import com.valdador.plugin.plusproject.core.project.ProjectTypeService;
import com.valdador.plugin.plusproject.core.project.UpdateProjectDefinition;
import com.valdador.plugin.plusproject.core.project.action.ProjectAction;
import com.valdador.plugin.plusproject.core.search.FilterOperator;
import com.valdador.plugin.plusproject.core.search.sql.SimpleSQLFilter;
import com.valdador.plugin.plusproject.core.security.Permission;
import com.valdador.plugin.plusproject.core.security.PermissionService;
import com.valdador.plugin.plusproject.core.task.TaskDefinition;
import com.valdador.plugin.plusproject.core.task.TaskService;
import com.valdador.plugin.plusproject.core.user.Team;
import com.valdador.plugin.plusproject.core.user.TeamService;
import com.valdador.pwfl.administration.user.User;
import com.valdador.pwfl.administration.user.UserService;
import com.valdador.pwfl.administration.user.exception.GroupNotFoundException;
import com.valdador.pwfl.administration.user.exception.UserAlreadyExistException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletResponse;

import org.joda.time.LocalDate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.support.MessageSourceAccessor;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
public class TestController {
	private static Logger log = LoggerFactory.getLogger(TestController.class);
	@Autowired
	private FilterService fs;
	@Autowired
	private MessageSourceAccessor msg;
	@Autowired
	private ProjectTypeService pts;
	@Autowired
	private ProjectService ps;
	@Autowired
	private UserService us;
	@Autowired
	private TaskService ts;
	@Autowired
	private TeamService teamService;
	@Autowired
	private PermissionService psr;
	@Autowired
	private DocumentService ds;
	@Autowired
	private HistoryService hs;
	@Autowired
	private PerformanceTestDataCreator dc;
	
	@RequestMapping(value = "/init", method = RequestMethod.GET)
	@ResponseBody
	public void init() throws JsonProcessingException {
		// Clears every filter first, so repeated calls do not pile up copies of the standard
		// filters.
		fs.deleteAll();
		Filter created = new Filter(msg.getMessage("created"));
		created.setStandard(true);
		created.setQuickFilter(true);
		// Project filter
		Map<String, String> f = new HashMap<String, String>();
		// Content holds a JSON map keyed by display field, while the SQL filter list below holds
		// the matching condition on the user id; both carry currentuser(), flagged as an
		// expression rather than a literal value.
		f.put("project_creator.lastname", "currentuser()");
		created.setContent(new ObjectMapper().writeValueAsString(f));
		SimpleSQLFilter s = new SimpleSQLFilter();
		s.setProperty("project_creator.userid");
		s.setValue("currentuser()");
		s.setExpressionFilter(true);
		// The SQL filters are serialized as a JSON array even though each filter here has a single
		// condition.
		created.setSqlFilters(new ObjectMapper().writeValueAsString(Arrays.asList(new SimpleSQLFilter[] { s })));
		// PROJECT
		fs.createFitler(created);
		// TASK
		created.setId(null);
		// The already saved project filter object is reused: its id is cleared just above and
		// project is set to false, so the second createFitler call gets a task-scoped filter with
		// no id that keeps the same name and standard flag.
		created.setProject(false);
		f.clear();
		f.put("task_creator.lastname", "currentuser()");
		created.setContent(new ObjectMapper().writeValueAsString(f));
		created.setQuickFilter(true);
		s = new SimpleSQLFilter();
		s.setProperty("task_creator.userid");
		s.setValue("currentuser()");
		s.setExpressionFilter(true);
		created.setSqlFilters(new ObjectMapper().writeValueAsString(Arrays.asList(new SimpleSQLFilter[] { s })));
		fs.createFitler(created);
		// Assigned-to-me exists only for tasks and matches on the executor's user id.
		Filter my = new Filter(msg.getMessage("assigned.to.me"));
		my.setStandard(true);
		my.setProject(false);
		f.clear();
		f.put("executor.lastname", "currentuser()");
		my.setContent(new ObjectMapper().writeValueAsString(f));
		my.setQuickFilter(true);
		s = new SimpleSQLFilter();
		s.setProperty("executor.userid");
		s.setValue("currentuser()");
		s.setExpressionFilter(true);
		my.setSqlFilters(new ObjectMapper().writeValueAsString(Arrays.asList(new SimpleSQLFilter[] { s })));
		fs.createFitler(my);
		Filter overdue = new Filter(msg.getMessage("overdue"));
		overdue.setStandard(true);
		// Content pairs an empty lower bound with now() as the upper bound, mirrored by the LE
		// operator below: a project counts as overdue when its planned end date is on or before
		// now().
		overdue.setContent("{\"project.plannedEndDate\":[null,\"now()\"]}");
		overdue.setQuickFilter(true);
		s = new SimpleSQLFilter();
		s.setProperty("project.plannedEndDate");
		s.setValue("now()");
		s.setOperator(FilterOperator.LE);
		s.setExpressionFilter(true);
		overdue.setSqlFilters(new ObjectMapper().writeValueAsString(Arrays.asList(new SimpleSQLFilter[] { s })));
		fs.createFitler(overdue);
		// A second overdue filter with the same message key, scoped to tasks and their planned end
		// date.
		overdue = new Filter(msg.getMessage("overdue"));
		overdue.setStandard(true);
		overdue.setProject(false);
		overdue.setContent("{\"task.plannedEndDate\":[null,\"now()\"]}");
		overdue.setQuickFilter(true);
		s = new SimpleSQLFilter();
		s.setProperty("task.plannedEndDate");
		s.setValue("now()");
		s.setOperator(FilterOperator.LE);
		s.setExpressionFilter(true);
		overdue.setSqlFilters(new ObjectMapper().writeValueAsString(Arrays.asList(new SimpleSQLFilter[] { s })));
		fs.createFitler(overdue);
		
		
	}
	
	@RequestMapping(value = "/clean", method = RequestMethod.GET)
	@ResponseBody
	public void cleans() throws JsonProcessingException {
		pts.deleteAll();
		ds.deleteAll();
		hs.deleteAll();
		ts.deleteAll();
		ps.deleteAll();
		fs.deleteAll();
		teamService.deleteAll();
		psr.deleteAll();
		// Re-creates the standard filters removed by fs.deleteAll above, so a cleaned store still
		// offers its quick filters.
		init();
	}
	
	@RequestMapping(value = "/generate", method = RequestMethod.GET)
	@ResponseBody
	public void clean() throws JsonProcessingException {
		// Starts from emptied data plus the standard filters, so every id obtained below belongs
		// to a freshly created record.
		cleans();
		ProjectType pt1 = new ProjectType("Kontrakt", "KTR");
		// The returned instance is kept because it carries the id used later by addIndex and
		// addPermission.
		pt1 = pts.createProjectType(pt1);
		ProjectType pt2 = new ProjectType("Sprawa", "SPR");
		pt2 = pts.createProjectType(pt2);
		// The second type gets five generated integer indexes; the first type gets four hand-built
		// ones, one each of INTEGER, DATE, DOUBLE and TEXT.
		genIndexes(pt2);
		ProjectIndex integer = new ProjectIndex();
		integer.setName("Ilość");
		integer.setProjectType(pt1);
		integer.setSymbol("ilosc");
		integer.setType(IndexType.INTEGER);
		pts.addIndex(pt1.getId(), integer);
		ProjectIndex date = new ProjectIndex();
		date.setName("Data");
		date.setProjectType(pt1);
		date.setSymbol("data");
		date.setType(IndexType.DATE);
		pts.addIndex(pt1.getId(), date);
		ProjectIndex doub = new ProjectIndex();
		doub.setName("Kwota");
		doub.setProjectType(pt1);
		doub.setSymbol("kwota");
		doub.setType(IndexType.DOUBLE);
		pts.addIndex(pt1.getId(), doub);
		ProjectIndex txt = new ProjectIndex();
		txt.setName("Klient");
		txt.setProjectType(pt1);
		txt.setSymbol("klient");
		txt.setType(IndexType.TEXT);
		pts.addIndex(pt1.getId(), txt);
		
		Team team = new Team("Zespół1");
		team = teamService.createTeam(team);
		// Each team is seeded with one existing account looked up by user name, so the accounts
		// admin and demouser must already exist, since their object ids are read straight from the
		// lookup.
		teamService.addUsers(team.getId(), Arrays.asList(us.getUser("admin").getObjectId()));
		Team team2 = new Team("Zespół2");
		team2 = teamService.createTeam(team2);
		teamService.addUsers(team2.getId(), Arrays.asList(us.getUser("demouser").getObjectId()));
		createTeams();
		createProjectTypes(team);
		// The first team receives, on both main types, every permission that reports support for
		// ProjectType; the second team gets four explicit permissions on the second type only.
		for (Permission p : Permission.values()){
			if (p.supportType(ProjectType.class)){
				psr.addPermission(ProjectType.class, pt1.getId(), null, team.getId(), p);
				psr.addPermission(ProjectType.class, pt2.getId(), null, team.getId(), p);
			}
		}
		psr.addPermission(ProjectType.class, pt2.getId(), null, team2.getId(), Permission.READ);
		psr.addPermission(ProjectType.class, pt2.getId(), null, team2.getId(), Permission.EDIT);
		psr.addPermission(ProjectType.class, pt2.getId(), null, team2.getId(), Permission.CREATE);
		psr.addPermission(ProjectType.class, pt2.getId(), null, team2.getId(), Permission.ADMINISTRATION);
		// createProjectDefinition takes a project name and the creating user name; the type id is
		// set on the definition before createProject is called.
		ProjectDefinition pd = ps.createProjectDefinition("Project 1", "admin");
		pd.setTypeId(pt1.getId());
		Project p = ps.createProject(pd);
		pd = ps.createProjectDefinition("Project 2", "demouser");
		pd.setTypeId(pt1.getId());
		Project p2 = ps.createProject(pd);
		pd = ps.createProjectDefinition("Project 3", "demouser");
		pd.setTypeId(pt2.getId());
		Project p3 = ps.createProject(pd);
		// Grants admin EDIT directly on the two demouser projects, by user id with a null team.
		psr.addPermission(Project.class, p2.getId(), us.getUser("admin").getObjectId(), null, Permission.EDIT);
		psr.addPermission(Project.class, p3.getId(), us.getUser("admin").getObjectId(), null, Permission.EDIT);
		// Each update follows the same sequence: fetch an UpdateProjectDefinition by project id,
		// change fields on it, then pass it to updateProject.
		UpdateProjectDefinition upd = ps.updateProjectDefinition(p2.getId());
		upd.setDescription("abc");
		upd.setPlannedEndDate(new LocalDate(2015,1,10));
		// Sets the integer index with symbol ilosc, defined on the first type above and used by
		// this project, to 3.
		upd.setIndex(new IndexValue("ilosc", 3));
		
		ps.updateProject(upd);
		ps.execute(p2.getId(), ProjectAction.ACTIVATE);
		upd = ps.updateProjectDefinition(p.getId());
		// Project 1 is passed through updateProject without any field changes.
		ps.updateProject(upd);
		upd = ps.updateProjectDefinition(p3.getId());
		upd.setDescription("xyz");
		upd.setPlannedEndDate(new LocalDate(2015,1,20));
		ps.updateProject(upd);
		// Project 3 is activated and then closed, while Project 2 is only activated, so the seeded
		// projects end in different lifecycle states.
		ps.execute(p3.getId(), ProjectAction.ACTIVATE);
		ps.execute(p3.getId(), ProjectAction.CLOSE);
		// Two tasks are attached to Project 1 by setting its id as their parent project id.
		TaskDefinition td = ts.createTaskDefinition("Zadanie 1");
		td.setParentProjectId(p.getId());
		ts.createTask(td);
		td = ts.createTaskDefinition("Zadanie 2");
		td.setParentProjectId(p.getId());
		ts.createTask(td);
	}
	/**
	 * Creates one more team containing the admin account.
	 */
	private void createTeams(){
		Team team3 = new Team("Wszyscy");
		team3 = teamService.createTeam(team3);
		teamService.addUsers(team3.getId(), Arrays.asList(us.getUser("admin").getObjectId()));
		for (int i=0;i<20;i++){
		}
	}
	/**
	 * Adds INTEGER indexes named Index 0 to Index 4, with symbols IDX0 to IDX4, to the given type.
	 */
	private void genIndexes(ProjectType pt2){
		for (int i=0;i<5;i++){
			ProjectIndex integer = new ProjectIndex();
			integer.setName("Index " + i);
			integer.setProjectType(pt2);
			integer.setSymbol("IDX" + i);
			integer.setType(IndexType.INTEGER);
			pts.addIndex(pt2.getId(), integer);
			
		}
	}
	/**
	 * Creates thirty extra types, Typ 0 to Typ 29, each granting only READ and CREATE to the given
	 * team.
	 */
	private void createProjectTypes(Team team){
		for (int i=0;i<30;i++){
			ProjectType pt2 = new ProjectType("Typ " + i, "TYP" + i);
			pt2 = pts.createProjectType(pt2);
			psr.addPermission(ProjectType.class, pt2.getId(), null, team.getId(), Permission.READ);
			psr.addPermission(ProjectType.class, pt2.getId(), null, team.getId(), Permission.CREATE);
		}
	}
	
	@RequestMapping(value = "/generate/users", method = RequestMethod.GET)
	@ResponseBody
	public void genUsers() {
		// Creates accounts test100 to test499, 400 in total, each using its user name as first and
		// last name; an exception for one user is printed and the loop moves on to the next.
		for (int i=100;i<500;i++){
			try {
				User u = new User("test"+i,"test");
				u.setFirstName("test"+i);
				u.setLastName("test"+i);
				us.createUser(u, "SharkGroup");
			} catch (UserAlreadyExistException e) {
				e.printStackTrace();
			} catch (GroupNotFoundException e) {
				e.printStackTrace();
			}
		}
		
	}
	
	@RequestMapping(value = "/data", method = RequestMethod.GET)
	@ResponseBody
	public void data() throws JsonProcessingException {
		// Creates 100000 projects named Project 10000 to Project 109999, all by admin and with no
		// type id set.
		for (int i=0;i<100000;i++){
			ProjectDefinition pd = ps.createProjectDefinition("Project " + (i+10_000), "admin");
			ps.createProject(pd);
		}
		
	}
	@RequestMapping(value = "/testdata", method = RequestMethod.GET)
	@ResponseBody
	public void testdata() throws JsonProcessingException {
		// Delegates entirely to the injected test data creator.
		dc.createTestData();
		
	}
	
	/**
	 * The pattern matches /admin/welcome followed by further characters, and the response is
	 * always the same fixed string.
	 */
	@RequestMapping(value = "/admin/welcome**", method = RequestMethod.GET)
	@ResponseBody
	public String welcomePage(HttpServletResponse resp) {
		return "ASDASD";
	}
	
	@RequestMapping("/tree")
	@ResponseBody
    public List<Map<String, String>> tree(@RequestParam(required = false) String node) {
		log.debug("DASD");
		log.debug("x");
		List<Map<String, String>> tree = new ArrayList<Map<String, String>>();
		// Any node other than root expands to 998 children with ids 2 to 999, each followed by the
		// parent id, so node 7 gives ids 27 through 9997; root yields a single child with id 1.
		if (!node.equals("root")){
			for (int i=2;i<1000;i++){
				Map<String, String> m = new HashMap<String, String>();
				m.put("text", "xxx" + i);
				m.put("id", String.valueOf(i)+node);
				tree.add(m);
			}
		}else{
			Map<String, String> m = new HashMap<String, String>();
			m.put("text", "asdas");
			m.put("id", "1");
			tree.add(m);
		}
		
        return tree;
	}
}
