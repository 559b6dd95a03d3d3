-- Stands in for the workflow server's further columns of saved search views: description, access level, source, saved values and result options.
ALTER TABLE pm_usersearchview ADD COLUMN IF NOT EXISTS viewdescr VARCHAR(255);
ALTER TABLE pm_usersearchview ADD COLUMN IF NOT EXISTS accesslevel VARCHAR(255);
ALTER TABLE pm_usersearchview ADD COLUMN IF NOT EXISTS source VARCHAR(255);
ALTER TABLE pm_usersearchview ADD COLUMN IF NOT EXISTS searchvalues VARCHAR(4000);
ALTER TABLE pm_usersearchview ADD COLUMN IF NOT EXISTS showformonresult VARCHAR(10);
ALTER TABLE pm_usersearchview ADD COLUMN IF NOT EXISTS acceptmanytasks VARCHAR(10);
ALTER TABLE pm_usersearchview ADD COLUMN IF NOT EXISTS showsearchresultonresult VARCHAR(10);
