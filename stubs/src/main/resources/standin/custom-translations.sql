-- Stands in for the workflow server's table of custom translations (I18NCustom): a text per key and language.
CREATE TABLE IF NOT EXISTS pm_custom_translations (
  translationkey VARCHAR(1000) NOT NULL,
  language VARCHAR(20) NOT NULL,
  translation VARCHAR(4000),
  PRIMARY KEY (translationkey, language)
);
