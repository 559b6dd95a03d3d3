-- Stands in for the workflow server's table of stored data chooser queries: a named SQL query whose :name parameters take the chooser's criteria.
CREATE TABLE IF NOT EXISTS pm_datachooser_queries (
  name VARCHAR(255) PRIMARY KEY,
  query_text VARCHAR(10000) NOT NULL
);
