-- The tables of the editor's earlier versions the migration reads; an installation that never had them gets them empty.
CREATE TABLE IF NOT EXISTS pm_pwe_javacode (qualifiedName VARCHAR(512) NOT NULL PRIMARY KEY, codeAuthor VARCHAR(255), sourceCode CLOB);
CREATE TABLE IF NOT EXISTS pm_pwe_jscode (functionName VARCHAR(255) NOT NULL PRIMARY KEY, codeAuthor VARCHAR(255), sourceCode CLOB);
CREATE TABLE IF NOT EXISTS pm_pwe_packagesinfo (packageId VARCHAR(255) NOT NULL, packageVersion VARCHAR(255) NOT NULL, packageInfo CLOB,
    PRIMARY KEY (packageId, packageVersion));
CREATE TABLE IF NOT EXISTS pm_pwe_recentfiles (userId VARCHAR(128) NOT NULL, filePath VARCHAR(1024) NOT NULL, fileName VARCHAR(255),
    location VARCHAR(255), timeOfOpen BIGINT NOT NULL, PRIMARY KEY (userId, filePath));
CREATE TABLE IF NOT EXISTS pm_pwe_userconfig (userId VARCHAR(128) NOT NULL PRIMARY KEY, advancedView BOOLEAN, showTooltips BOOLEAN,
    animationsOn BOOLEAN, exportJs BOOLEAN, autoSaveUnit INT NOT NULL, hoverColor VARCHAR(8), distinctionColor VARCHAR(8),
    documentationView BOOLEAN);
CREATE TABLE IF NOT EXISTS pm_pwe_simulationconfig (userId VARCHAR(128) NOT NULL PRIMARY KEY, speed DOUBLE NOT NULL, showForms BOOLEAN,
    formDisplayTime INT NOT NULL, distinctionColor VARCHAR(8), fitMap BOOLEAN, showSummary BOOLEAN, animationsOn BOOLEAN);
