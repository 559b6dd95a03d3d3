-- Stands in for the workflow server's table of stored variable values, one per activity, process and variable.
CREATE TABLE IF NOT EXISTS pm_variableset (
  activityid VARCHAR(255) NOT NULL,
  processid VARCHAR(255) NOT NULL,
  variableid VARCHAR(255) NOT NULL,
  variablevalue VARCHAR(10000),
  PRIMARY KEY (activityid, processid, variableid)
);
