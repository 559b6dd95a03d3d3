/*
 * Copies rows from six legacy tables into their new tables, with one pair of methods per entity
 * kind. Each shouldMigrate method returns true only while no Migration marker of that type exists.
 * The matching migrate method converts every old record with the entity's fromOld factory, saves
 * the results with periodic flushes, then writes the marker. The marker is written even when the
 * old table is empty, so the check reports false afterwards either way. The migrate methods do not
 * test the marker themselves, so callers must check first.
 */
package com.valdador.plugin.efaktura.service.migration;

import com.valdador.plugin.efaktura.dao.EfakturaEditableDao;
import com.valdador.plugin.efaktura.dao.attachment.AttachmentDao;
import com.valdador.plugin.efaktura.dao.editopdf.EdiToPdfDao;
import com.valdador.plugin.efaktura.dao.license.LicenseDao;
import com.valdador.plugin.efaktura.dao.migration.MigrationDao;
import com.valdador.plugin.efaktura.dao.report.ReportDao;
import com.valdador.plugin.efaktura.dao.seenmail.SeenMailDao;
import com.valdador.plugin.efaktura.dao.template.TemplateDao;
import com.valdador.plugin.efaktura.model.attachment.Attachment;
import com.valdador.plugin.efaktura.model.attachment.OldAttachment;
import com.valdador.plugin.efaktura.model.editopdf.EdiToPdf;
import com.valdador.plugin.efaktura.model.editopdf.OldEdiToPdf;
import com.valdador.plugin.efaktura.model.license.License;
import com.valdador.plugin.efaktura.model.license.OldLicense;
import com.valdador.plugin.efaktura.model.migration.Migration;
import com.valdador.plugin.efaktura.model.report.OldReport;
import com.valdador.plugin.efaktura.model.report.Report;
import com.valdador.plugin.efaktura.model.seenmail.OldSeenMail;
import com.valdador.plugin.efaktura.model.seenmail.SeenMail;
import com.valdador.plugin.efaktura.model.template.OldTemplate;
import com.valdador.plugin.efaktura.model.template.Template;
import com.valdador.plugin.efaktura.util.MigrationType;

import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Transfers records from old entity tables to new ones. Each migration
 * saves a Migration marker record so it is performed only once.
 * 
 */
@Service
public class MigrationService {
	
	/**
	 * Number of saves between flushes in saveInBatch.
	 */
	private static final Integer BATCH_SIZE = 20;

	@Autowired private MigrationDao migrationDao;
	@Autowired private AttachmentDao attachmentDao;
	@Autowired private EdiToPdfDao ediToPdfDao;
	@Autowired private LicenseDao licenseDao;
	@Autowired private ReportDao reportDao;
	@Autowired private SeenMailDao seenMailDao;
	@Autowired private TemplateDao templateDao;
	
	/**
	 * Invoked through the Spring proxy, each check and each migrate call is its own transaction,
	 * so a check and the later migrate are not atomic together.
	 */
	@Transactional
	public boolean shouldMigrateAttachments() {
		return shouldMigrate(MigrationType.ATTACHMENT);
	}
	
	/**
	 * Method migrates old attachment records to the new attachment table.
	 */
	@Transactional
	public void migrateAttachments() {
		// All old rows are loaded at once, and the converted list is built in memory before any
		// save.
		List<OldAttachment> oldAttachments = attachmentDao.findAllOldAttachments();
		if (CollectionUtils.isNotEmpty(oldAttachments)) {
			List<Attachment> attachments = oldAttachments.stream().map(Attachment::fromOldAttachment)
					.collect(Collectors.toList());
			saveInBatch(attachments, attachmentDao);
		}
		// Runs whether or not rows existed, in the same transaction as the saves, so a failed save
		// also rolls back the marker and the migration stays pending.
		saveMigration(MigrationType.ATTACHMENT);
	}
	
	@Transactional
	public boolean shouldMigrateEdiToPdfs() {
		return shouldMigrate(MigrationType.EDI_TO_PDF);
	}
	
	/**
	 * Method migrates old EDI to PDF records to the new table.
	 */
	@Transactional
	public void migrateEdiToPdfs() {
		// EDI to PDF rows go through the same load, convert, batch-save and mark steps as
		// attachments.
		List<OldEdiToPdf> oldEdiToPdfs = ediToPdfDao.findAllOldEdiToPdfs();
		if (CollectionUtils.isNotEmpty(oldEdiToPdfs)) {
			List<EdiToPdf> ediToPdfs = oldEdiToPdfs.stream().map(EdiToPdf::fromOldEdiToPdf)
					.collect(Collectors.toList());
			saveInBatch(ediToPdfs, ediToPdfDao);
		}
		saveMigration(MigrationType.EDI_TO_PDF);
	}
	
	@Transactional
	public boolean shouldMigrateLicense() {
		return shouldMigrate(MigrationType.LICENSE);
	}

	/**
	 * Method migrates old license records to the new license table.
	 */
	@Transactional
	public void migrateLicense() {
		List<OldLicense> oldLicenses = licenseDao.findAllOldLicenses();
		if (CollectionUtils.isNotEmpty(oldLicenses)) {
			List<License> licenses = oldLicenses.stream().map(License::fromOldLicense)
					.collect(Collectors.toList());
			saveInBatch(licenses, licenseDao);
		}
		saveMigration(MigrationType.LICENSE);
	}
	
	@Transactional
	public boolean shouldMigrateReports() {
		return shouldMigrate(MigrationType.REPORT);
	}
	
	/**
	 * Method migrates old report records to the new report table.
	 */
	@Transactional
	public void migrateReports() {
		List<OldReport> oldReports = reportDao.findAllOldReports();
		if (CollectionUtils.isNotEmpty(oldReports)) {
			List<Report> reports = oldReports.stream().map(Report::fromOldReport)
					.collect(Collectors.toList());
			saveInBatch(reports, reportDao);
		}
		saveMigration(MigrationType.REPORT);
	}
	
	@Transactional
	public boolean shouldMigrateSeenMails() {
		return shouldMigrate(MigrationType.SEEN_MAIL);
	}
	
	/**
	 * Method migrates old seen mail records to the new seen mail table.
	 */
	@Transactional
	public void migrateSeenMails() {
		List<OldSeenMail> oldSeenMails = seenMailDao.findAllOldSeenMails();
		if (CollectionUtils.isNotEmpty(oldSeenMails)) {
			List<SeenMail> seenMails = oldSeenMails.stream().map(SeenMail::fromOldSeenMail)
					.collect(Collectors.toList());
			saveInBatch(seenMails, seenMailDao);
		}
		saveMigration(MigrationType.SEEN_MAIL);
	}
	
	@Transactional
	public boolean shouldMigrateTemplates() {
		return shouldMigrate(MigrationType.TEMPLATE);
	}
	
	/**
	 * Method migrates old template records to the new template table.
	 */
	@Transactional
	public void migrateTemplates() {
		List<OldTemplate> oldTemplates = templateDao.findAllOldTemplates();
		if (CollectionUtils.isNotEmpty(oldTemplates)) {
			List<Template> templates = oldTemplates.stream().map(Template::fromOldTemplate)
					.collect(Collectors.toList());
			saveInBatch(templates, templateDao);
		}
		saveMigration(MigrationType.TEMPLATE);
	}

	private boolean shouldMigrate(MigrationType migrationType) {
		// Only presence is checked; any marker of the given type counts as done.
		return !migrationDao.findByType(migrationType).isPresent();
	}
	
	private <T> void saveInBatch(List<T> entities, EfakturaEditableDao<T, Long> dao) {
		// counter starts at 1, so a flush follows the 20th, 40th and later saves. For example, 45
		// entities flush after saves 20 and 40, leaving the last 5 for the transaction commit.
		int counter = 1;
		for (T entity : entities) {
			dao.save(entity);
			if (counter % BATCH_SIZE == 0) {
				// Flush sends pending inserts to the database but does not clear the session, so
				// saved entities stay attached until the transaction ends.
				dao.flush();
			}
			counter++;
		}
	}
	
	private void saveMigration(MigrationType migrationType) {
		// The marker records only its migration type.
		Migration migration = new Migration();
		migration.setMigrationType(migrationType);
		migrationDao.save(migration);
	}
}
