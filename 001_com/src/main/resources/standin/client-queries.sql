-- Queries of the client's extensions, stored by name (several rows of one name: a query, then its count query).
CREATE TABLE IF NOT EXISTS pm_cust_queries (id bigint auto_increment primary key, processid varchar(255), name varchar(255) not null, query clob not null);
