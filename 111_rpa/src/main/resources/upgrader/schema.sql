CREATE TABLE IF NOT EXISTS pm_rpa_configs (
	id VARCHAR(255) NOT NULL PRIMARY KEY,
	processDefId VARCHAR(255),
	activityDefId VARCHAR(255),
	acceptUserName VARCHAR(255),
	scriptId VARCHAR(255),
	successActionName VARCHAR(255),
	errorActionName VARCHAR(255),
	screenshotDocClassId VARCHAR(255)
);
CREATE TABLE IF NOT EXISTS pm_rpa_scripts (
	id VARCHAR(255) NOT NULL PRIMARY KEY,
	name VARCHAR(255),
	content CLOB
);
CREATE TABLE IF NOT EXISTS pm_rpa_workers_history (
	id BIGINT NOT NULL PRIMARY KEY,
	workerId VARCHAR(255),
	workerName VARCHAR(255),
	type INT,
	occuredAt TIMESTAMP
);
CREATE SEQUENCE IF NOT EXISTS pm_rpa_workers_history_seq START WITH 1 INCREMENT BY 50;
