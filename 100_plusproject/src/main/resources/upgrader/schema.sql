-- PlusProject: project types and their indexes, projects and tasks, teams, permissions on projects, types and tasks,
-- assignments of tasks, filters, history and attached documents. Ids come from sequences taken 50 at a time.
CREATE SEQUENCE IF NOT EXISTS pm_mpp_item_seq START WITH 1 INCREMENT BY 50;
CREATE SEQUENCE IF NOT EXISTS pm_mpp_project_type_seq START WITH 1 INCREMENT BY 50;
CREATE SEQUENCE IF NOT EXISTS pm_mpp_project_index_seq START WITH 1 INCREMENT BY 50;
CREATE SEQUENCE IF NOT EXISTS pm_mpp_team_seq START WITH 1 INCREMENT BY 50;
CREATE SEQUENCE IF NOT EXISTS pm_mpp_op_seq START WITH 1 INCREMENT BY 50;
CREATE SEQUENCE IF NOT EXISTS pm_mpp_document_seq START WITH 1 INCREMENT BY 50;
CREATE SEQUENCE IF NOT EXISTS pm_mpp_filter_seq START WITH 1 INCREMENT BY 50;
CREATE SEQUENCE IF NOT EXISTS pm_mpp_history_seq START WITH 1 INCREMENT BY 50;
CREATE SEQUENCE IF NOT EXISTS pm_mpp_process_def_seq START WITH 1 INCREMENT BY 50;
CREATE SEQUENCE IF NOT EXISTS pm_mpp_user_assignment_seq START WITH 1 INCREMENT BY 50;
CREATE SEQUENCE IF NOT EXISTS pm_mpp_team_assignment_seq START WITH 1 INCREMENT BY 50;
CREATE SEQUENCE IF NOT EXISTS acl_class_seq START WITH 1 INCREMENT BY 50;
CREATE SEQUENCE IF NOT EXISTS acl_oid_seq START WITH 1 INCREMENT BY 50;

CREATE TABLE IF NOT EXISTS pm_mpp_project_type (
  id BIGINT PRIMARY KEY,
  name VARCHAR(255),
  symbol VARCHAR(255),
  projectMask VARCHAR(255),
  taskMask VARCHAR(255),
  className VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS pm_mpp_project_index (
  id BIGINT PRIMARY KEY,
  project_type BIGINT REFERENCES pm_mpp_project_type(id),
  name VARCHAR(255),
  symbol VARCHAR(255),
  type VARCHAR(255),
  format VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS pm_mpp_project (
  id BIGINT PRIMARY KEY,
  itemId VARCHAR(255),
  name VARCHAR(255),
  description VARCHAR(8000),
  linage VARCHAR(4000),
  leaf BOOLEAN NOT NULL,
  project BOOLEAN NOT NULL,
  branchId BIGINT,
  level INTEGER,
  creator BIGINT REFERENCES usertable(objectid),
  createDate DATE,
  activateDate DATE,
  plannedEndDate DATE,
  realEndDate DATE,
  effortExpression VARCHAR(255),
  effortDays INTEGER,
  units INTEGER,
  percentComplete INTEGER,
  state VARCHAR(255),
  parent BIGINT REFERENCES pm_mpp_project(id),
  project_type BIGINT REFERENCES pm_mpp_project_type(id) ON DELETE CASCADE,
  template BOOLEAN NOT NULL,
  templateName VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS pm_mpp_task (
  id BIGINT PRIMARY KEY,
  itemId VARCHAR(255),
  name VARCHAR(255),
  description VARCHAR(8000),
  linage VARCHAR(4000),
  leaf BOOLEAN NOT NULL,
  project BOOLEAN NOT NULL,
  branchId BIGINT,
  level INTEGER,
  creator BIGINT REFERENCES usertable(objectid),
  createDate DATE,
  activateDate DATE,
  plannedEndDate DATE,
  realEndDate DATE,
  effortExpression VARCHAR(255),
  effortDays INTEGER,
  units INTEGER,
  percentComplete INTEGER,
  state VARCHAR(255),
  executor BIGINT REFERENCES usertable(objectid),
  template BOOLEAN NOT NULL,
  first_project BIGINT REFERENCES pm_mpp_project(id),
  parent_task BIGINT REFERENCES pm_mpp_task(id),
  parent_project BIGINT REFERENCES pm_mpp_project(id),
  note VARCHAR(8000)
);

CREATE TABLE IF NOT EXISTS pm_mpp_process_def (
  id BIGINT PRIMARY KEY,
  process_defs BIGINT REFERENCES pm_mpp_task(id)
);

CREATE TABLE IF NOT EXISTS pm_mpp_team (
  id BIGINT PRIMARY KEY,
  name VARCHAR(255),
  description VARCHAR(1000),
  creator BIGINT REFERENCES usertable(objectid)
);

CREATE TABLE IF NOT EXISTS pm_mpp_team_user (
  team_id BIGINT NOT NULL REFERENCES pm_mpp_team(id) ON DELETE CASCADE,
  user_id BIGINT NOT NULL REFERENCES usertable(objectid) ON DELETE CASCADE,
  PRIMARY KEY (team_id, user_id)
);

CREATE TABLE IF NOT EXISTS pm_mpp_object_permission (
  id BIGINT PRIMARY KEY,
  user_id BIGINT REFERENCES usertable(objectid) ON DELETE CASCADE,
  team_id BIGINT REFERENCES pm_mpp_team(id) ON DELETE CASCADE,
  object_type VARCHAR(255) NOT NULL,
  object_id BIGINT NOT NULL,
  perm_read INTEGER NOT NULL,
  perm_create INTEGER NOT NULL,
  perm_edit INTEGER NOT NULL,
  perm_administration INTEGER NOT NULL,
  perm_comment INTEGER NOT NULL,
  perm_document_add INTEGER NOT NULL,
  perm_document_remove INTEGER NOT NULL,
  perm_document_read INTEGER NOT NULL,
  perm_execute INTEGER NOT NULL
);

CREATE TABLE IF NOT EXISTS pm_mpp_acl_class (
  id BIGINT PRIMARY KEY
);

CREATE TABLE IF NOT EXISTS pm_mpp_acl_oid (
  id BIGINT PRIMARY KEY,
  acl_class BIGINT REFERENCES pm_mpp_acl_class(id),
  template BOOLEAN NOT NULL,
  oid BIGINT
);

CREATE TABLE IF NOT EXISTS pm_mpp_user_assignment (
  id BIGINT PRIMARY KEY,
  task BIGINT REFERENCES pm_mpp_task(id),
  user_id BIGINT REFERENCES usertable(objectid) ON DELETE CASCADE
);

CREATE TABLE IF NOT EXISTS pm_mpp_team_assignment (
  id BIGINT PRIMARY KEY,
  task BIGINT REFERENCES pm_mpp_task(id),
  team_id BIGINT REFERENCES pm_mpp_team(id) ON DELETE CASCADE
);

CREATE TABLE IF NOT EXISTS pm_mpp_filter (
  id BIGINT PRIMARY KEY,
  name VARCHAR(255),
  content VARCHAR(8000),
  sqlFilters VARCHAR(8000),
  standard BOOLEAN NOT NULL,
  quickFilter BOOLEAN NOT NULL,
  project BOOLEAN NOT NULL,
  owner BIGINT REFERENCES usertable(objectid)
);

CREATE TABLE IF NOT EXISTS pm_mpp_history (
  id BIGINT PRIMARY KEY,
  project BIGINT REFERENCES pm_mpp_project(id) ON DELETE CASCADE,
  task BIGINT REFERENCES pm_mpp_task(id) ON DELETE CASCADE,
  user_id BIGINT REFERENCES usertable(objectid),
  date DATE,
  action VARCHAR(255),
  title VARCHAR(1000),
  details VARCHAR(8000)
);

-- file: the archived file (pm_files of the archive)
CREATE TABLE IF NOT EXISTS pm_mpp_document (
  id BIGINT PRIMARY KEY,
  project BIGINT REFERENCES pm_mpp_project(id) ON DELETE CASCADE,
  task BIGINT REFERENCES pm_mpp_task(id) ON DELETE CASCADE,
  file BIGINT NOT NULL,
  user_id BIGINT REFERENCES usertable(objectid) ON DELETE CASCADE
);
