CREATE SEQUENCE IF NOT EXISTS pm_modules_kcp_userinfo_seq start with 1 increment by 50;

CREATE SEQUENCE IF NOT EXISTS pm_modules_zst_asset_seq start with 1 increment by 50;

CREATE SEQUENCE IF NOT EXISTS pm_modules_zst_basesoftware_seq start with 1 increment by 50;

CREATE SEQUENCE IF NOT EXISTS pm_modules_zst_calibration_seq start with 1 increment by 50;

CREATE SEQUENCE IF NOT EXISTS pm_modules_zst_city_seq start with 1 increment by 50;

CREATE SEQUENCE IF NOT EXISTS pm_modules_zst_clothes_seq start with 1 increment by 50;

CREATE SEQUENCE IF NOT EXISTS pm_modules_zst_control_seq start with 1 increment by 50;

CREATE SEQUENCE IF NOT EXISTS pm_modules_zst_device_seq start with 1 increment by 50;

CREATE SEQUENCE IF NOT EXISTS pm_modules_zst_docstation_seq start with 1 increment by 50;

CREATE SEQUENCE IF NOT EXISTS pm_modules_zst_monitor_seq start with 1 increment by 50;

CREATE SEQUENCE IF NOT EXISTS pm_modules_zst_operator_seq start with 1 increment by 50;

CREATE SEQUENCE IF NOT EXISTS pm_modules_zst_option_seq start with 1 increment by 50;

CREATE SEQUENCE IF NOT EXISTS pm_modules_zst_phone_seq start with 1 increment by 50;

CREATE SEQUENCE IF NOT EXISTS pm_modules_zst_phonetype_seq start with 1 increment by 50;

CREATE SEQUENCE IF NOT EXISTS pm_modules_zst_plan_seq start with 1 increment by 50;

CREATE SEQUENCE IF NOT EXISTS pm_modules_zst_registeredasset_seq start with 1 increment by 50;

CREATE SEQUENCE IF NOT EXISTS pm_modules_zst_registeredclothes_seq start with 1 increment by 50;

CREATE SEQUENCE IF NOT EXISTS pm_modules_zst_registereddevice_seq start with 1 increment by 50;

CREATE SEQUENCE IF NOT EXISTS pm_modules_zst_registeredphone_seq start with 1 increment by 50;

CREATE SEQUENCE IF NOT EXISTS pm_modules_zst_registeredsim_seq start with 1 increment by 50;

CREATE SEQUENCE IF NOT EXISTS pm_modules_zst_restoredasset_seq start with 1 increment by 50;

CREATE SEQUENCE IF NOT EXISTS pm_modules_zst_restoredclothes_seq start with 1 increment by 50;

CREATE SEQUENCE IF NOT EXISTS pm_modules_zst_restoreddevice_seq start with 1 increment by 50;

CREATE SEQUENCE IF NOT EXISTS pm_modules_zst_restoredphone_seq start with 1 increment by 50;

CREATE SEQUENCE IF NOT EXISTS pm_modules_zst_sim_phone_seq start with 1 increment by 50;

CREATE SEQUENCE IF NOT EXISTS pm_modules_zst_sim_seq start with 1 increment by 50;

CREATE SEQUENCE IF NOT EXISTS pm_modules_zst_software_seq start with 1 increment by 50;

CREATE SEQUENCE IF NOT EXISTS pm_modules_zst_soldasset_seq start with 1 increment by 50;

CREATE SEQUENCE IF NOT EXISTS pm_modules_zst_soldclothes_seq start with 1 increment by 50;

CREATE SEQUENCE IF NOT EXISTS pm_modules_zst_solddevice_seq start with 1 increment by 50;

CREATE SEQUENCE IF NOT EXISTS pm_modules_zst_solddocstation_seq start with 1 increment by 50;

CREATE SEQUENCE IF NOT EXISTS pm_modules_zst_soldmonitor_seq start with 1 increment by 50;

CREATE SEQUENCE IF NOT EXISTS pm_modules_zst_soldphone_seq start with 1 increment by 50;

CREATE SEQUENCE IF NOT EXISTS pm_modules_zst_soldsoftware_seq start with 1 increment by 50;

CREATE SEQUENCE IF NOT EXISTS pm_modules_zst_transferedasset_seq start with 1 increment by 50;

CREATE SEQUENCE IF NOT EXISTS pm_modules_zst_transferedclothes_seq start with 1 increment by 50;

CREATE SEQUENCE IF NOT EXISTS pm_modules_zst_transfereddevice_seq start with 1 increment by 50;

CREATE SEQUENCE IF NOT EXISTS pm_modules_zst_transfereddocstation_seq start with 1 increment by 50;

CREATE SEQUENCE IF NOT EXISTS pm_modules_zst_transferedmonitor_seq start with 1 increment by 50;

CREATE SEQUENCE IF NOT EXISTS pm_modules_zst_transferedphone_seq start with 1 increment by 50;

CREATE SEQUENCE IF NOT EXISTS pm_modules_zst_transferedsim_seq start with 1 increment by 50;

CREATE SEQUENCE IF NOT EXISTS pm_modules_zst_transferedsoftware_seq start with 1 increment by 50;

CREATE SEQUENCE IF NOT EXISTS pm_modules_zst_user_seq start with 1 increment by 50;

CREATE SEQUENCE IF NOT EXISTS pm_modules_zst_userbu_seq start with 1 increment by 50;

CREATE SEQUENCE IF NOT EXISTS pm_modules_zst_userinfo_seq start with 1 increment by 50;

CREATE SEQUENCE IF NOT EXISTS pm_modules_zst_withdrawnasset_seq start with 1 increment by 50;

CREATE SEQUENCE IF NOT EXISTS pm_modules_zst_withdrawnclothes_seq start with 1 increment by 50;

CREATE SEQUENCE IF NOT EXISTS pm_modules_zst_withdrawndevice_seq start with 1 increment by 50;

CREATE SEQUENCE IF NOT EXISTS pm_modules_zst_withdrawndocstation_seq start with 1 increment by 50;

CREATE SEQUENCE IF NOT EXISTS pm_modules_zst_withdrawnmonitor_seq start with 1 increment by 50;

CREATE SEQUENCE IF NOT EXISTS pm_modules_zst_withdrawnphone_seq start with 1 increment by 50;

CREATE SEQUENCE IF NOT EXISTS pm_modules_zst_withdrawnsim_seq start with 1 increment by 50;

CREATE SEQUENCE IF NOT EXISTS pm_modules_zst_withdrawnsoftware_seq start with 1 increment by 50;

CREATE TABLE IF NOT EXISTS pm_modules_kcp_userinfo (
  id bigint not null,
  level varchar(255),
  zone varchar(255),
  userid bigint,
  primary key (id)
  );

CREATE TABLE IF NOT EXISTS pm_modules_zst_asset (
  id bigint not null,
  state varchar(255),
  additionalEquipment varchar(255),
  buyDate timestamp,
  code varchar(255),
  comment varchar(255),
  details varchar(255),
  invoiceNumber varchar(255),
  licenseKey varchar(255),
  licenseName varchar(255),
  measurement boolean not null,
  measurementRegistration boolean not null,
  name varchar(255),
  newAsset boolean not null,
  nextCalibration timestamp,
  number varchar(255),
  price double not null,
  receiveDate timestamp,
  registrationDate timestamp,
  rupType varchar(255),
  serialNumber varchar(255),
  sub boolean default true,
  subUser varchar(255),
  supplierName varchar(255),
  tagNumber varchar(255),
  basesoftwareid bigint,
  calibrationuserid bigint,
  docstationid bigint,
  monitorid bigint,
  ownerid bigint,
  parentid bigint,
  responsibleuserid bigint,
  primary key (id)
  );

CREATE TABLE IF NOT EXISTS pm_modules_zst_basesoftware (
  id bigint not null,
  antyName varchar(255),
  hasAnty boolean not null,
  hasOffice boolean not null,
  officeVersion varchar(255),
  osKey varchar(255),
  osName varchar(255),
  primary key (id)
  );

CREATE TABLE IF NOT EXISTS pm_modules_zst_calibration (
  id bigint not null,
  filePath varchar(255),
  assetid bigint,
  primary key (id)
  );

CREATE TABLE IF NOT EXISTS pm_modules_zst_city (
  id bigint not null,
  code varchar(255),
  name varchar(255),
  number varchar(255),
  street varchar(255),
  symbol varchar(255),
  primary key (id)
  );

CREATE TABLE IF NOT EXISTS pm_modules_zst_clothes (
  id bigint not null,
  state varchar(255),
  address varchar(255),
  deliveryDate timestamp,
  importId integer,
  logo varchar(255),
  orderDate timestamp,
  orderNumber varchar(255),
  payer varchar(255),
  period integer,
  receiveDate timestamp,
  size varchar(255),
  subcontractor boolean not null,
  type varchar(255),
  ownerid bigint,
  primary key (id)
  );

CREATE TABLE IF NOT EXISTS pm_modules_zst_control (
  id bigint not null,
  filePath varchar(255),
  deviceid bigint,
  primary key (id)
  );

CREATE TABLE IF NOT EXISTS pm_modules_zst_device (
  id bigint not null,
  state varchar(255),
  additionalEquipment varchar(255),
  buyDate timestamp,
  code varchar(255),
  controlRequire boolean not null,
  count integer,
  invoiceNumber varchar(255),
  mainDevice boolean not null,
  name varchar(255),
  newDevice boolean not null,
  nextControl timestamp,
  number varchar(255),
  price double,
  produceDate timestamp,
  receiveDate timestamp,
  supplierName varchar(255),
  type varchar(255),
  ownerid bigint,
  primary key (id)
  );

CREATE TABLE IF NOT EXISTS pm_modules_zst_docstation (
  id bigint not null,
  state varchar(255),
  buyDate timestamp,
  invoiceNumber varchar(255),
  model varchar(255),
  number varchar(255),
  price double,
  supplierName varchar(255),
  primary key (id)
  );

CREATE TABLE IF NOT EXISTS pm_modules_zst_monitor (
  id bigint not null,
  state varchar(255),
  buyDate timestamp,
  invoiceNumber varchar(255),
  model varchar(255),
  number varchar(255),
  price double,
  supplierName varchar(255),
  primary key (id)
  );

CREATE TABLE IF NOT EXISTS pm_modules_zst_operator (
  id bigint not null,
  name varchar(255),
  primary key (id)
  );

CREATE TABLE IF NOT EXISTS pm_modules_zst_option (
  id bigint not null,
  name varchar(255),
  type varchar(255),
  primary key (id)
  );

CREATE TABLE IF NOT EXISTS pm_modules_zst_ordernumber (
  id bigint not null,
  primary key (id)
  );

CREATE TABLE IF NOT EXISTS pm_modules_zst_phone (
  id bigint not null,
  state varchar(255),
  additionalEquipment varchar(255),
  imei varchar(255),
  mainPhone boolean not null,
  newPhone boolean not null,
  receiveDate timestamp,
  phonetypeid bigint,
  primary key (id)
  );

CREATE TABLE IF NOT EXISTS pm_modules_zst_phonetype (
  id bigint not null,
  name varchar(255),
  primary key (id)
  );

CREATE TABLE IF NOT EXISTS pm_modules_zst_plan (
  id bigint not null,
  name varchar(255),
  operatorid bigint,
  primary key (id)
  );

CREATE TABLE IF NOT EXISTS pm_modules_zst_registeredasset (
  id bigint not null,
  date timestamp,
  processId varchar(255),
  firstownerid bigint,
  objectid bigint,
  registrationuserid bigint,
  primary key (id)
  );

CREATE TABLE IF NOT EXISTS pm_modules_zst_registeredclothes (
  id bigint not null,
  date timestamp,
  processId varchar(255),
  firstownerid bigint,
  objectid bigint,
  registrationuserid bigint,
  primary key (id)
  );

CREATE TABLE IF NOT EXISTS pm_modules_zst_registereddevice (
  id bigint not null,
  date timestamp,
  processId varchar(255),
  firstownerid bigint,
  objectid bigint,
  registrationuserid bigint,
  primary key (id)
  );

CREATE TABLE IF NOT EXISTS pm_modules_zst_registeredphone (
  id bigint not null,
  date timestamp,
  processId varchar(255),
  firstownerid bigint,
  objectid bigint,
  registrationuserid bigint,
  primary key (id)
  );

CREATE TABLE IF NOT EXISTS pm_modules_zst_registeredsim (
  id bigint not null,
  date timestamp,
  processId varchar(255),
  firstownerid bigint,
  objectid bigint,
  registrationuserid bigint,
  primary key (id)
  );

CREATE TABLE IF NOT EXISTS pm_modules_zst_restoredasset (
  id bigint not null,
  comment varchar(255),
  date timestamp,
  processId varchar(255),
  objectid bigint,
  ownerid bigint,
  restoreduserid bigint,
  primary key (id)
  );

CREATE TABLE IF NOT EXISTS pm_modules_zst_restoredclothes (
  id bigint not null,
  comment varchar(255),
  date timestamp,
  processId varchar(255),
  objectid bigint,
  ownerid bigint,
  restoreduserid bigint,
  primary key (id)
  );

CREATE TABLE IF NOT EXISTS pm_modules_zst_restoreddevice (
  id bigint not null,
  comment varchar(255),
  date timestamp,
  processId varchar(255),
  objectid bigint,
  ownerid bigint,
  restoreduserid bigint,
  primary key (id)
  );

CREATE TABLE IF NOT EXISTS pm_modules_zst_restoredphone (
  id bigint not null,
  comment varchar(255),
  date timestamp,
  processId varchar(255),
  objectid bigint,
  ownerid bigint,
  restoreduserid bigint,
  primary key (id)
  );

CREATE TABLE IF NOT EXISTS pm_modules_zst_sim (
  id bigint not null,
  state varchar(255),
  endDate timestamp,
  mainSim boolean not null,
  number varchar(255),
  pin varchar(255),
  puk varchar(255),
  receiveDate timestamp,
  operatorid bigint,
  planid bigint,
  primary key (id)
  );

CREATE TABLE IF NOT EXISTS pm_modules_zst_simphone (
  id bigint not null,
  active boolean not null,
  sub boolean default true,
  subUser varchar(255),
  ownerid bigint not null,
  phoneid bigint,
  simid bigint,
  primary key (id)
  );

CREATE TABLE IF NOT EXISTS pm_modules_zst_software (
  id bigint not null,
  state varchar(255),
  assetid bigint,
  primary key (id)
  );

CREATE TABLE IF NOT EXISTS pm_modules_zst_soldasset (
  id bigint not null,
  date timestamp,
  firstName varchar(255),
  lastName varchar(255),
  customerid bigint,
  objectid bigint,
  sellerid bigint,
  primary key (id)
  );

CREATE TABLE IF NOT EXISTS pm_modules_zst_soldclothes (
  id bigint not null,
  date timestamp,
  firstName varchar(255),
  lastName varchar(255),
  customerid bigint,
  objectid bigint,
  sellerid bigint,
  primary key (id)
  );

CREATE TABLE IF NOT EXISTS pm_modules_zst_solddevice (
  id bigint not null,
  date timestamp,
  firstName varchar(255),
  lastName varchar(255),
  customerid bigint,
  objectid bigint,
  sellerid bigint,
  primary key (id)
  );

CREATE TABLE IF NOT EXISTS pm_modules_zst_solddocstation (
  id bigint not null,
  date timestamp,
  firstName varchar(255),
  lastName varchar(255),
  customerid bigint,
  objectid bigint,
  sellerid bigint,
  primary key (id)
  );

CREATE TABLE IF NOT EXISTS pm_modules_zst_soldmonitor (
  id bigint not null,
  date timestamp,
  firstName varchar(255),
  lastName varchar(255),
  customerid bigint,
  objectid bigint,
  sellerid bigint,
  primary key (id)
  );

CREATE TABLE IF NOT EXISTS pm_modules_zst_soldphone (
  id bigint not null,
  date timestamp,
  firstName varchar(255),
  lastName varchar(255),
  customerid bigint,
  objectid bigint,
  sellerid bigint,
  primary key (id)
  );

CREATE TABLE IF NOT EXISTS pm_modules_zst_soldsoftware (
  id bigint not null,
  date timestamp,
  newassetid bigint,
  objectid bigint,
  previousassetid bigint,
  primary key (id)
  );

CREATE TABLE IF NOT EXISTS pm_modules_zst_transferedasset (
  id bigint not null,
  comment varchar(255),
  date timestamp,
  firstName varchar(255),
  lastName varchar(255),
  processId varchar(255),
  customerid bigint,
  objectid bigint,
  sellerid bigint,
  primary key (id)
  );

CREATE TABLE IF NOT EXISTS pm_modules_zst_transferedclothes (
  id bigint not null,
  comment varchar(255),
  date timestamp,
  firstName varchar(255),
  lastName varchar(255),
  processId varchar(255),
  customerid bigint,
  objectid bigint,
  sellerid bigint,
  primary key (id)
  );

CREATE TABLE IF NOT EXISTS pm_modules_zst_transfereddevice (
  id bigint not null,
  comment varchar(255),
  date timestamp,
  firstName varchar(255),
  lastName varchar(255),
  processId varchar(255),
  customerid bigint,
  objectid bigint,
  sellerid bigint,
  primary key (id)
  );

CREATE TABLE IF NOT EXISTS pm_modules_zst_transfereddocstation (
  id bigint not null,
  comment varchar(255),
  date timestamp,
  processId varchar(255),
  newassetid bigint,
  object_id bigint not null,
  previousassetid bigint,
  primary key (id)
  );

CREATE TABLE IF NOT EXISTS pm_modules_zst_transferedmonitor (
  id bigint not null,
  comment varchar(255),
  date timestamp,
  processId varchar(255),
  newassetid bigint,
  object_id bigint not null,
  previousassetid bigint,
  primary key (id)
  );

CREATE TABLE IF NOT EXISTS pm_modules_zst_transferedphone (
  id bigint not null,
  comment varchar(255),
  date timestamp,
  firstName varchar(255),
  lastName varchar(255),
  processId varchar(255),
  customerid bigint,
  objectid bigint,
  sellerid bigint,
  primary key (id)
  );

CREATE TABLE IF NOT EXISTS pm_modules_zst_transferedsim (
  id bigint not null,
  comment varchar(255),
  date timestamp,
  firstName varchar(255),
  lastName varchar(255),
  processId varchar(255),
  customerid bigint,
  objectid bigint,
  sellerid bigint,
  primary key (id)
  );

CREATE TABLE IF NOT EXISTS pm_modules_zst_transferedsoftware (
  id bigint not null,
  comment varchar(255),
  date timestamp,
  processId varchar(255),
  newassetid bigint,
  object_id bigint not null,
  previousassetid bigint,
  primary key (id)
  );

CREATE TABLE IF NOT EXISTS pm_modules_zst_userbu (
  id bigint not null,
  buId bigint,
  buName varchar(255),
  buSym varchar(255),
  userNumber varchar(255),
  userid bigint,
  primary key (id)
  );

CREATE TABLE IF NOT EXISTS pm_modules_zst_userinfo (
  id bigint not null,
  level varchar(255),
  cityid bigint,
  userid bigint,
  primary key (id)
  );

CREATE TABLE IF NOT EXISTS pm_modules_zst_withdrawnasset (
  id bigint not null,
  active boolean not null,
  comment varchar(255),
  date timestamp,
  processId varchar(255),
  lastownerid bigint,
  objectid bigint,
  withdrawinguserid bigint,
  primary key (id)
  );

CREATE TABLE IF NOT EXISTS pm_modules_zst_withdrawnclothes (
  id bigint not null,
  active boolean not null,
  comment varchar(255),
  date timestamp,
  processId varchar(255),
  lastownerid bigint,
  objectid bigint,
  withdrawinguserid bigint,
  primary key (id)
  );

CREATE TABLE IF NOT EXISTS pm_modules_zst_withdrawndevice (
  id bigint not null,
  active boolean not null,
  comment varchar(255),
  date timestamp,
  processId varchar(255),
  lastownerid bigint,
  objectid bigint,
  withdrawinguserid bigint,
  primary key (id)
  );

CREATE TABLE IF NOT EXISTS pm_modules_zst_withdrawndocstation (
  id bigint not null,
  date timestamp,
  assetid bigint,
  objectid bigint,
  withdrawinguserid bigint,
  primary key (id)
  );

CREATE TABLE IF NOT EXISTS pm_modules_zst_withdrawnmonitor (
  id bigint not null,
  date timestamp,
  assetid bigint,
  objectid bigint,
  withdrawinguserid bigint,
  primary key (id)
  );

CREATE TABLE IF NOT EXISTS pm_modules_zst_withdrawnphone (
  id bigint not null,
  active boolean not null,
  comment varchar(255),
  date timestamp,
  processId varchar(255),
  lastownerid bigint,
  objectid bigint,
  withdrawinguserid bigint,
  spid bigint,
  primary key (id)
  );

CREATE TABLE IF NOT EXISTS pm_modules_zst_withdrawnsim (
  id bigint not null,
  active boolean not null,
  comment varchar(255),
  date timestamp,
  processId varchar(255),
  lastownerid bigint,
  objectid bigint,
  withdrawinguserid bigint,
  primary key (id)
  );

CREATE TABLE IF NOT EXISTS pm_modules_zst_withdrawnsoftware (
  id bigint not null,
  date timestamp,
  assetid bigint,
  objectid bigint,
  withdrawinguserid bigint,
  primary key (id)
  );

ALTER TABLE pm_modules_zst_simphone ADD CONSTRAINT IF NOT EXISTS UK_21br539m8nsk3ml0tl840hfuu unique nulls distinct (phoneid);

ALTER TABLE pm_modules_zst_simphone ADD CONSTRAINT IF NOT EXISTS UK_s81csigemu14ps8215cg14hkc unique nulls distinct (simid);

ALTER TABLE pm_modules_kcp_userinfo ADD CONSTRAINT IF NOT EXISTS FK5vrrix3wyxs7ajlxll8pdw6av 
  foreign key (userid) 
  references usertable;

ALTER TABLE pm_modules_zst_asset ADD CONSTRAINT IF NOT EXISTS FKcfkq8ed6exwgtcjaynnun8v01 
  foreign key (basesoftwareid) 
  references pm_modules_zst_basesoftware;

ALTER TABLE pm_modules_zst_asset ADD CONSTRAINT IF NOT EXISTS FKr885rg98i96fiuqw5rbypm70v 
  foreign key (calibrationuserid) 
  references usertable;

ALTER TABLE pm_modules_zst_asset ADD CONSTRAINT IF NOT EXISTS FK3mm38od771omn2a4r4r43o7pt 
  foreign key (docstationid) 
  references pm_modules_zst_docstation;

ALTER TABLE pm_modules_zst_asset ADD CONSTRAINT IF NOT EXISTS FKcusd21i0yrd0ys4y7qq1xps1n 
  foreign key (monitorid) 
  references pm_modules_zst_monitor;

ALTER TABLE pm_modules_zst_asset ADD CONSTRAINT IF NOT EXISTS FKhlbf156bdlslsxyp9s5ykbd4u 
  foreign key (ownerid) 
  references usertable;

ALTER TABLE pm_modules_zst_asset ADD CONSTRAINT IF NOT EXISTS FKlixpiueichgygiovntf7prano 
  foreign key (parentid) 
  references pm_modules_zst_asset;

ALTER TABLE pm_modules_zst_asset ADD CONSTRAINT IF NOT EXISTS FK2xd1983iaweapd7qbi2vslw1 
  foreign key (responsibleuserid) 
  references usertable;

ALTER TABLE pm_modules_zst_calibration ADD CONSTRAINT IF NOT EXISTS FK2jt02tadl9jk9lbqt8a3tp9hm 
  foreign key (assetid) 
  references pm_modules_zst_asset;

ALTER TABLE pm_modules_zst_clothes ADD CONSTRAINT IF NOT EXISTS FK8aoars1d1gtu1eiwavjktifkx 
  foreign key (ownerid) 
  references usertable;

ALTER TABLE pm_modules_zst_control ADD CONSTRAINT IF NOT EXISTS FKlolwl0o4l6f6p0afn6x7en47c 
  foreign key (deviceid) 
  references pm_modules_zst_device;

ALTER TABLE pm_modules_zst_device ADD CONSTRAINT IF NOT EXISTS FKce5fyxk8oas4mlsxjs0q83sb0 
  foreign key (ownerid) 
  references usertable;

ALTER TABLE pm_modules_zst_phone ADD CONSTRAINT IF NOT EXISTS FKp4bdklf5rjhpnpax78r5kgnsx 
  foreign key (phonetypeid) 
  references pm_modules_zst_phonetype;

ALTER TABLE pm_modules_zst_plan ADD CONSTRAINT IF NOT EXISTS FK99glvycqtbwigurcfp877rrol 
  foreign key (operatorid) 
  references pm_modules_zst_operator;

ALTER TABLE pm_modules_zst_registeredasset ADD CONSTRAINT IF NOT EXISTS FKcfkrp5k08bxtgtoptqsdea259 
  foreign key (firstownerid) 
  references usertable;

ALTER TABLE pm_modules_zst_registeredasset ADD CONSTRAINT IF NOT EXISTS FKcdrnaye4wp20ii8ch1db08ubw 
  foreign key (objectid) 
  references pm_modules_zst_asset;

ALTER TABLE pm_modules_zst_registeredasset ADD CONSTRAINT IF NOT EXISTS FK6flffv8a1pj6mk4clo67psf2w 
  foreign key (registrationuserid) 
  references usertable;

ALTER TABLE pm_modules_zst_registeredclothes ADD CONSTRAINT IF NOT EXISTS FK41det53045ntbxx8eu5xs6dle 
  foreign key (firstownerid) 
  references usertable;

ALTER TABLE pm_modules_zst_registeredclothes ADD CONSTRAINT IF NOT EXISTS FKjppet8kgdath3oi65i24sfyrb 
  foreign key (objectid) 
  references pm_modules_zst_clothes;

ALTER TABLE pm_modules_zst_registeredclothes ADD CONSTRAINT IF NOT EXISTS FKt4834qwl7jrcuh257ju294qi3 
  foreign key (registrationuserid) 
  references usertable;

ALTER TABLE pm_modules_zst_registereddevice ADD CONSTRAINT IF NOT EXISTS FKmwr4go9hqaxw9hr9h1o3kaqgs 
  foreign key (firstownerid) 
  references usertable;

ALTER TABLE pm_modules_zst_registereddevice ADD CONSTRAINT IF NOT EXISTS FKbihxfbbq1xspg29mwyifx1af5 
  foreign key (objectid) 
  references pm_modules_zst_device;

ALTER TABLE pm_modules_zst_registereddevice ADD CONSTRAINT IF NOT EXISTS FKlf4760wr475j3u3mb03wpcwac 
  foreign key (registrationuserid) 
  references usertable;

ALTER TABLE pm_modules_zst_registeredphone ADD CONSTRAINT IF NOT EXISTS FKsyc6sqghujlb4isr8d4bifijh 
  foreign key (firstownerid) 
  references usertable;

ALTER TABLE pm_modules_zst_registeredphone ADD CONSTRAINT IF NOT EXISTS FKg4v1oq33d5cjqodi4v3mfm7ux 
  foreign key (objectid) 
  references pm_modules_zst_phone;

ALTER TABLE pm_modules_zst_registeredphone ADD CONSTRAINT IF NOT EXISTS FKg1xot0ydu80fepr94fh8a3d2s 
  foreign key (registrationuserid) 
  references usertable;

ALTER TABLE pm_modules_zst_registeredsim ADD CONSTRAINT IF NOT EXISTS FKbd2qjklo5ocjnqs9f9dkm9f11 
  foreign key (firstownerid) 
  references usertable;

ALTER TABLE pm_modules_zst_registeredsim ADD CONSTRAINT IF NOT EXISTS FKr339tnknjfa309k2dw90j4l2n 
  foreign key (objectid) 
  references pm_modules_zst_sim;

ALTER TABLE pm_modules_zst_registeredsim ADD CONSTRAINT IF NOT EXISTS FKfdoan66x6lb20e93rob2rnfr6 
  foreign key (registrationuserid) 
  references usertable;

ALTER TABLE pm_modules_zst_restoredasset ADD CONSTRAINT IF NOT EXISTS FK2k7yb8bbhpof5niq9mkeux94w 
  foreign key (objectid) 
  references pm_modules_zst_asset;

ALTER TABLE pm_modules_zst_restoredasset ADD CONSTRAINT IF NOT EXISTS FKo50r44alx2hoc034qhjauj9o5 
  foreign key (ownerid) 
  references usertable;

ALTER TABLE pm_modules_zst_restoredasset ADD CONSTRAINT IF NOT EXISTS FKr59k287j00dpbxoinu0g3t8rj 
  foreign key (restoreduserid) 
  references usertable;

ALTER TABLE pm_modules_zst_restoredclothes ADD CONSTRAINT IF NOT EXISTS FK8133tpjef8k5ayo558c3mq48u 
  foreign key (objectid) 
  references pm_modules_zst_clothes;

ALTER TABLE pm_modules_zst_restoredclothes ADD CONSTRAINT IF NOT EXISTS FKppympjhmqvbk9id0ggkemfcvw 
  foreign key (ownerid) 
  references usertable;

ALTER TABLE pm_modules_zst_restoredclothes ADD CONSTRAINT IF NOT EXISTS FK6k131rntp50h3r47lnace04y2 
  foreign key (restoreduserid) 
  references usertable;

ALTER TABLE pm_modules_zst_restoreddevice ADD CONSTRAINT IF NOT EXISTS FKnwikc1cjg7fxdv6j3gx1xpv6q 
  foreign key (objectid) 
  references pm_modules_zst_device;

ALTER TABLE pm_modules_zst_restoreddevice ADD CONSTRAINT IF NOT EXISTS FK78bi12yv24384cpq3ja5d37xt 
  foreign key (ownerid) 
  references usertable;

ALTER TABLE pm_modules_zst_restoreddevice ADD CONSTRAINT IF NOT EXISTS FKsxw2c3ohfoogs0qkxa2cchjek 
  foreign key (restoreduserid) 
  references usertable;

ALTER TABLE pm_modules_zst_restoredphone ADD CONSTRAINT IF NOT EXISTS FK2a6obpvj5ac7q4tfl56dnum5o 
  foreign key (objectid) 
  references pm_modules_zst_phone;

ALTER TABLE pm_modules_zst_restoredphone ADD CONSTRAINT IF NOT EXISTS FK6u9njxdmuh39x6usly2rm9bu6 
  foreign key (ownerid) 
  references usertable;

ALTER TABLE pm_modules_zst_restoredphone ADD CONSTRAINT IF NOT EXISTS FKbiqdrle0uymqclnfruhl3tp16 
  foreign key (restoreduserid) 
  references usertable;

ALTER TABLE pm_modules_zst_sim ADD CONSTRAINT IF NOT EXISTS FK2b460j2yw79oyw5sy7aaedx2v 
  foreign key (operatorid) 
  references pm_modules_zst_operator;

ALTER TABLE pm_modules_zst_sim ADD CONSTRAINT IF NOT EXISTS FK62t87om2aak8y4cadwidr5qao 
  foreign key (planid) 
  references pm_modules_zst_plan;

ALTER TABLE pm_modules_zst_simphone ADD CONSTRAINT IF NOT EXISTS FKigixgh97oq7ss1rsh9ddb9fdn 
  foreign key (ownerid) 
  references usertable;

ALTER TABLE pm_modules_zst_simphone ADD CONSTRAINT IF NOT EXISTS FK2vfqnldks6ogphhd9gly6k2s3 
  foreign key (phoneid) 
  references pm_modules_zst_phone;

ALTER TABLE pm_modules_zst_simphone ADD CONSTRAINT IF NOT EXISTS FK9bq4may38mdnw7ik8r3gjxyy1 
  foreign key (simid) 
  references pm_modules_zst_sim;

ALTER TABLE pm_modules_zst_software ADD CONSTRAINT IF NOT EXISTS FK15byxgapg8s462c0y46gt5qeb 
  foreign key (assetid) 
  references pm_modules_zst_asset;

ALTER TABLE pm_modules_zst_soldasset ADD CONSTRAINT IF NOT EXISTS FK8uyg6e45d95p8fgv7ou5hmbqg 
  foreign key (customerid) 
  references usertable;

ALTER TABLE pm_modules_zst_soldasset ADD CONSTRAINT IF NOT EXISTS FKaqwcj8lqp471m7fxtb72wbrkv 
  foreign key (objectid) 
  references pm_modules_zst_asset;

ALTER TABLE pm_modules_zst_soldasset ADD CONSTRAINT IF NOT EXISTS FKc1rrw8jv3axo6cxyh1ch08631 
  foreign key (sellerid) 
  references usertable;

ALTER TABLE pm_modules_zst_soldclothes ADD CONSTRAINT IF NOT EXISTS FKm426ytv5xo4pkxplv2on8on9r 
  foreign key (customerid) 
  references usertable;

ALTER TABLE pm_modules_zst_soldclothes ADD CONSTRAINT IF NOT EXISTS FKky0hto3jrwpbe50inw9um0w5u 
  foreign key (objectid) 
  references pm_modules_zst_clothes;

ALTER TABLE pm_modules_zst_soldclothes ADD CONSTRAINT IF NOT EXISTS FKi2xayyfnr9u3ymp779v4t6urw 
  foreign key (sellerid) 
  references usertable;

ALTER TABLE pm_modules_zst_solddevice ADD CONSTRAINT IF NOT EXISTS FKidodujxqfehj0wyw31vv1rjxj 
  foreign key (customerid) 
  references usertable;

ALTER TABLE pm_modules_zst_solddevice ADD CONSTRAINT IF NOT EXISTS FK90sf3uanyniuv4vqgiybtfavn 
  foreign key (objectid) 
  references pm_modules_zst_device;

ALTER TABLE pm_modules_zst_solddevice ADD CONSTRAINT IF NOT EXISTS FKs2tc34nsywhme1mjod8upml6r 
  foreign key (sellerid) 
  references usertable;

ALTER TABLE pm_modules_zst_solddocstation ADD CONSTRAINT IF NOT EXISTS FKhded86fmiflxv62l3sfbqiumu 
  foreign key (customerid) 
  references usertable;

ALTER TABLE pm_modules_zst_solddocstation ADD CONSTRAINT IF NOT EXISTS FKavcbj1k3lu0v0dmvakm0tsjrq 
  foreign key (objectid) 
  references pm_modules_zst_docstation;

ALTER TABLE pm_modules_zst_solddocstation ADD CONSTRAINT IF NOT EXISTS FKcq30yv3pc6xgpaeajo6n8ggq4 
  foreign key (sellerid) 
  references usertable;

ALTER TABLE pm_modules_zst_soldmonitor ADD CONSTRAINT IF NOT EXISTS FKkpai3sbkfk20r9frmkibcjmd2 
  foreign key (customerid) 
  references usertable;

ALTER TABLE pm_modules_zst_soldmonitor ADD CONSTRAINT IF NOT EXISTS FKsym7ji2kiasx5vn7xipy48l8d 
  foreign key (objectid) 
  references pm_modules_zst_monitor;

ALTER TABLE pm_modules_zst_soldmonitor ADD CONSTRAINT IF NOT EXISTS FKhm93jtdjn36r0y5b21eqiifbh 
  foreign key (sellerid) 
  references usertable;

ALTER TABLE pm_modules_zst_soldphone ADD CONSTRAINT IF NOT EXISTS FKjycvluvh0civ6xnfwd00i5d6o 
  foreign key (customerid) 
  references usertable;

ALTER TABLE pm_modules_zst_soldphone ADD CONSTRAINT IF NOT EXISTS FKe7a656pifrf7s7g0j0iqj2b1o 
  foreign key (objectid) 
  references pm_modules_zst_phone;

ALTER TABLE pm_modules_zst_soldphone ADD CONSTRAINT IF NOT EXISTS FK426j4g076a58s2j96rb9iuis1 
  foreign key (sellerid) 
  references usertable;

ALTER TABLE pm_modules_zst_soldsoftware ADD CONSTRAINT IF NOT EXISTS FKsb9784thjsd44jvxhpev0g5ek 
  foreign key (newassetid) 
  references pm_modules_zst_asset;

ALTER TABLE pm_modules_zst_soldsoftware ADD CONSTRAINT IF NOT EXISTS FK63j1lgg7i0ey03pfhvah5wly2 
  foreign key (objectid) 
  references pm_modules_zst_software;

ALTER TABLE pm_modules_zst_soldsoftware ADD CONSTRAINT IF NOT EXISTS FK685knq4yj2a9foev2gcaw8ncp 
  foreign key (previousassetid) 
  references pm_modules_zst_asset;

ALTER TABLE pm_modules_zst_transferedasset ADD CONSTRAINT IF NOT EXISTS FK9yyh9954ttt4beiqqo0eek4w3 
  foreign key (customerid) 
  references usertable;

ALTER TABLE pm_modules_zst_transferedasset ADD CONSTRAINT IF NOT EXISTS FKaf8b1ofak3v5o7ypxxsj81hbp 
  foreign key (objectid) 
  references pm_modules_zst_asset;

ALTER TABLE pm_modules_zst_transferedasset ADD CONSTRAINT IF NOT EXISTS FK1ad2vmp9cidrx79s3ihy7g1v 
  foreign key (sellerid) 
  references usertable;

ALTER TABLE pm_modules_zst_transferedclothes ADD CONSTRAINT IF NOT EXISTS FKsn4m51e35l2tsratnf4xek53x 
  foreign key (customerid) 
  references usertable;

ALTER TABLE pm_modules_zst_transferedclothes ADD CONSTRAINT IF NOT EXISTS FKf34cqykgf5b83310kax8uh8u4 
  foreign key (objectid) 
  references pm_modules_zst_clothes;

ALTER TABLE pm_modules_zst_transferedclothes ADD CONSTRAINT IF NOT EXISTS FK5xkrqdk9db76okn8cr7di1yod 
  foreign key (sellerid) 
  references usertable;

ALTER TABLE pm_modules_zst_transfereddevice ADD CONSTRAINT IF NOT EXISTS FKekwd0ew3qv3ihqqrew2nhkb7n 
  foreign key (customerid) 
  references usertable;

ALTER TABLE pm_modules_zst_transfereddevice ADD CONSTRAINT IF NOT EXISTS FKl5gdk8qfcybq8r9744inemhkl 
  foreign key (objectid) 
  references pm_modules_zst_device;

ALTER TABLE pm_modules_zst_transfereddevice ADD CONSTRAINT IF NOT EXISTS FK3ftjd1vfo382ioam81i8lvypd 
  foreign key (sellerid) 
  references usertable;

ALTER TABLE pm_modules_zst_transfereddocstation ADD CONSTRAINT IF NOT EXISTS FK1c64gvrbfnrgnrjfx7eed08y9 
  foreign key (newassetid) 
  references pm_modules_zst_asset;

ALTER TABLE pm_modules_zst_transfereddocstation ADD CONSTRAINT IF NOT EXISTS FK7d2kj7r8oq235r0vwacduemts 
  foreign key (object_id) 
  references pm_modules_zst_docstation;

ALTER TABLE pm_modules_zst_transfereddocstation ADD CONSTRAINT IF NOT EXISTS FK6xqff2ib67qgs83s6ohl18mxt 
  foreign key (previousassetid) 
  references pm_modules_zst_asset;

ALTER TABLE pm_modules_zst_transferedmonitor ADD CONSTRAINT IF NOT EXISTS FKsfuu3x1gntixofag043r4m4so 
  foreign key (newassetid) 
  references pm_modules_zst_asset;

ALTER TABLE pm_modules_zst_transferedmonitor ADD CONSTRAINT IF NOT EXISTS FKopumvdig3tnehc7ulff9alb9p 
  foreign key (object_id) 
  references pm_modules_zst_monitor;

ALTER TABLE pm_modules_zst_transferedmonitor ADD CONSTRAINT IF NOT EXISTS FKre5wbp4urml2rdk04mxcv3jlv 
  foreign key (previousassetid) 
  references pm_modules_zst_asset;

ALTER TABLE pm_modules_zst_transferedphone ADD CONSTRAINT IF NOT EXISTS FK43w2mi6k9i7stgmlrryxn4v4d 
  foreign key (customerid) 
  references usertable;

ALTER TABLE pm_modules_zst_transferedphone ADD CONSTRAINT IF NOT EXISTS FKbv76bo937j7ctv6hyhfyp1tpo 
  foreign key (objectid) 
  references pm_modules_zst_phone;

ALTER TABLE pm_modules_zst_transferedphone ADD CONSTRAINT IF NOT EXISTS FKhqd34p29q9ov2veemyb0wefkj 
  foreign key (sellerid) 
  references usertable;

ALTER TABLE pm_modules_zst_transferedsim ADD CONSTRAINT IF NOT EXISTS FKn7yvdl8bl13i27qffdd2o76gt 
  foreign key (customerid) 
  references usertable;

ALTER TABLE pm_modules_zst_transferedsim ADD CONSTRAINT IF NOT EXISTS FK8y3ajrphjcjk35qam2ae3r5jq 
  foreign key (objectid) 
  references pm_modules_zst_sim;

ALTER TABLE pm_modules_zst_transferedsim ADD CONSTRAINT IF NOT EXISTS FK29sw53muw8u7hr1l1agqnxlsw 
  foreign key (sellerid) 
  references usertable;

ALTER TABLE pm_modules_zst_transferedsoftware ADD CONSTRAINT IF NOT EXISTS FKkow6wjrmf1guide4a7n7ic7bh 
  foreign key (newassetid) 
  references pm_modules_zst_asset;

ALTER TABLE pm_modules_zst_transferedsoftware ADD CONSTRAINT IF NOT EXISTS FK68t8pm7mgw86oe8bap8e9mr1j 
  foreign key (object_id) 
  references pm_modules_zst_software;

ALTER TABLE pm_modules_zst_transferedsoftware ADD CONSTRAINT IF NOT EXISTS FK30p8g9rya5yu9ljbgd0qipgv6 
  foreign key (previousassetid) 
  references pm_modules_zst_asset;

ALTER TABLE pm_modules_zst_userbu ADD CONSTRAINT IF NOT EXISTS FKd8k6eg2a83gvlxi02sogmar3g 
  foreign key (userid) 
  references usertable;

ALTER TABLE pm_modules_zst_userinfo ADD CONSTRAINT IF NOT EXISTS FK3bgq78vjw7olk06c8dqpvqbwq 
  foreign key (cityid) 
  references pm_modules_zst_city;

ALTER TABLE pm_modules_zst_userinfo ADD CONSTRAINT IF NOT EXISTS FKswo5svmjkk2413iuef4bd6x3l 
  foreign key (userid) 
  references usertable;

ALTER TABLE pm_modules_zst_withdrawnasset ADD CONSTRAINT IF NOT EXISTS FKrch42mdwqc3i52562e9gjkrhb 
  foreign key (lastownerid) 
  references usertable;

ALTER TABLE pm_modules_zst_withdrawnasset ADD CONSTRAINT IF NOT EXISTS FKisn9tllal2nmjeyla0vpimnqu 
  foreign key (objectid) 
  references pm_modules_zst_asset;

ALTER TABLE pm_modules_zst_withdrawnasset ADD CONSTRAINT IF NOT EXISTS FK234ojyoy155kpjac7wq8u69yu 
  foreign key (withdrawinguserid) 
  references usertable;

ALTER TABLE pm_modules_zst_withdrawnclothes ADD CONSTRAINT IF NOT EXISTS FKah6cbjf44j7hwf56kkqrmoof2 
  foreign key (lastownerid) 
  references usertable;

ALTER TABLE pm_modules_zst_withdrawnclothes ADD CONSTRAINT IF NOT EXISTS FKjsprbctj98sxxhare2gqdx0ew 
  foreign key (objectid) 
  references pm_modules_zst_clothes;

ALTER TABLE pm_modules_zst_withdrawnclothes ADD CONSTRAINT IF NOT EXISTS FKroh1if7jy3ejxjw41kf4osw71 
  foreign key (withdrawinguserid) 
  references usertable;

ALTER TABLE pm_modules_zst_withdrawndevice ADD CONSTRAINT IF NOT EXISTS FKic40natn1kqd6dxoi3qbf2uc9 
  foreign key (lastownerid) 
  references usertable;

ALTER TABLE pm_modules_zst_withdrawndevice ADD CONSTRAINT IF NOT EXISTS FKkv3yeebv0yk8t9ru0mttfvsvw 
  foreign key (objectid) 
  references pm_modules_zst_device;

ALTER TABLE pm_modules_zst_withdrawndevice ADD CONSTRAINT IF NOT EXISTS FKirjg2nk6ln7u04p24pqlavyph 
  foreign key (withdrawinguserid) 
  references usertable;

ALTER TABLE pm_modules_zst_withdrawndocstation ADD CONSTRAINT IF NOT EXISTS FK7w9t3l47hoagwlilcc9s9aqfa 
  foreign key (assetid) 
  references pm_modules_zst_asset;

ALTER TABLE pm_modules_zst_withdrawndocstation ADD CONSTRAINT IF NOT EXISTS FK14fii9krxi76qd184iu1ywnig 
  foreign key (objectid) 
  references pm_modules_zst_docstation;

ALTER TABLE pm_modules_zst_withdrawndocstation ADD CONSTRAINT IF NOT EXISTS FKd6v0g62tc77ivcqrbq52ssfyx 
  foreign key (withdrawinguserid) 
  references usertable;

ALTER TABLE pm_modules_zst_withdrawnmonitor ADD CONSTRAINT IF NOT EXISTS FK4rriitkvbl80bymsau1qsos5w 
  foreign key (assetid) 
  references pm_modules_zst_asset;

ALTER TABLE pm_modules_zst_withdrawnmonitor ADD CONSTRAINT IF NOT EXISTS FKplkb93re8m2k4i6jkrgb36eu0 
  foreign key (objectid) 
  references pm_modules_zst_monitor;

ALTER TABLE pm_modules_zst_withdrawnmonitor ADD CONSTRAINT IF NOT EXISTS FKch4spj6jnf8ptjrhus2t52yfo 
  foreign key (withdrawinguserid) 
  references usertable;

ALTER TABLE pm_modules_zst_withdrawnphone ADD CONSTRAINT IF NOT EXISTS FK8spumk46ch027lnuahqj0cr30 
  foreign key (lastownerid) 
  references usertable;

ALTER TABLE pm_modules_zst_withdrawnphone ADD CONSTRAINT IF NOT EXISTS FKlqnl1pl7oq7g4gpksekntynxk 
  foreign key (objectid) 
  references pm_modules_zst_phone;

ALTER TABLE pm_modules_zst_withdrawnphone ADD CONSTRAINT IF NOT EXISTS FK3pjdoqahus22rilw9lfy7jbok 
  foreign key (withdrawinguserid) 
  references usertable;

ALTER TABLE pm_modules_zst_withdrawnphone ADD CONSTRAINT IF NOT EXISTS FKcb99evv2axvmpakuv7k249k0c 
  foreign key (spid) 
  references pm_modules_zst_simphone;

ALTER TABLE pm_modules_zst_withdrawnsim ADD CONSTRAINT IF NOT EXISTS FKb5dp00eew9wmow9qfni1x254i 
  foreign key (lastownerid) 
  references usertable;

ALTER TABLE pm_modules_zst_withdrawnsim ADD CONSTRAINT IF NOT EXISTS FK56le5l87ejhjyi12sh8pysl10 
  foreign key (objectid) 
  references pm_modules_zst_sim;

ALTER TABLE pm_modules_zst_withdrawnsim ADD CONSTRAINT IF NOT EXISTS FKk0b6do3ikggb37xaiq5gfcq5g 
  foreign key (withdrawinguserid) 
  references usertable;

ALTER TABLE pm_modules_zst_withdrawnsoftware ADD CONSTRAINT IF NOT EXISTS FKlmfyorgmcf7sq1cihmwyrgok9 
  foreign key (assetid) 
  references pm_modules_zst_asset;

ALTER TABLE pm_modules_zst_withdrawnsoftware ADD CONSTRAINT IF NOT EXISTS FKcd2l1seln9jlwie5agsx30dxe 
  foreign key (objectid) 
  references pm_modules_zst_software;

ALTER TABLE pm_modules_zst_withdrawnsoftware ADD CONSTRAINT IF NOT EXISTS FK7xcb5s7ewchs5j0qhxtw8amf7 
  foreign key (withdrawinguserid) 
  references usertable;
