-- Stands in for the functions of the database servers the parts were written for (PostgreSQL's sequence functions and to_date) and SQL Server's default schema dbo over the server's tables.
CREATE SCHEMA IF NOT EXISTS pg_catalog;
CREATE ALIAS IF NOT EXISTS pg_catalog.setval FOR 'com.valdador.pwfl.standin.VendorSql.setval';
CREATE ALIAS IF NOT EXISTS pg_get_serial_sequence FOR 'com.valdador.pwfl.standin.VendorSql.pgGetSerialSequence';
CREATE ALIAS IF NOT EXISTS TO_DATE FOR 'com.valdador.pwfl.standin.VendorSql.toDate';
CREATE SCHEMA IF NOT EXISTS dbo;
CREATE SYNONYM IF NOT EXISTS dbo.pm_positions FOR PUBLIC.pm_positions;
