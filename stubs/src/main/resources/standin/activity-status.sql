-- Stands in for the workflow server's table of the processing status of processes' activities (status_type '1': being processed).
CREATE TABLE IF NOT EXISTS pm_activity_status (
  process_id VARCHAR(255) NOT NULL,
  status_type VARCHAR(10)
);
