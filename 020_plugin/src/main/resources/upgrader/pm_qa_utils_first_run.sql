CREATE TABLE IF NOT EXISTS pm_qa_utils_first_run (completed_ts TIMESTAMP NOT NULL PRIMARY KEY);
