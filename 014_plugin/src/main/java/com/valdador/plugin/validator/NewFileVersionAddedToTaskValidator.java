/*
 * Defines a form validator that fails a task unless the task's performer uploaded the newest file
 * of a document of a chosen class or, when enabled, the task carries a comment. The definition
 * registers four string parameters whose ids validate reads through @Param. validate starts with
 * an error flag set, clears it when either condition holds, and adds the configured message to the
 * errors if it is still set.
 */
package com.valdador.plugin.validator;

import com.valdador.plugin.categories.Categories;
import com.valdador.pwfl.archive.DocumentClass;
import com.valdador.pwfl.archive.DocumentClassService;
import com.valdador.pwfl.archive.DocumentFinder;
import com.valdador.pwfl.archive.WfDocument;
import com.valdador.pwfl.archive.WfFile;
import com.valdador.pwfl.component.Category;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.component.annotation.Param;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.translation.Translator;
import com.valdador.pwfl.util.FinderFactory;
import com.valdador.pwfl.util.ServiceFactory;
import com.valdador.pwfl.workflow.form.validator.ValidationContext;
import com.valdador.pwfl.workflow.form.validator.ValidatorDefinitionBuilder;
import com.valdador.pwfl.workflow.form.validator.annotation.Validator;
import com.valdador.pwfl.workflow.form.validator.error.ValidationErrors;
import com.valdador.pwfl.workflow.process.Comment;
import com.valdador.pwfl.workflow.process.CommentService;

import java.util.List;

@Validator
public class NewFileVersionAddedToTaskValidator {

	@Define
	public void definition(ValidatorDefinitionBuilder builder) {
		// These parameter ids must match the @Param names in validate, so renaming only one side
		// breaks the binding.
		builder.id("new-file-version-added-validator")
				.name("new-file-version-added-validator.name")
				.description("new-file-version-added-validator.desc")
				.category(new Category[]{Categories.CUSTOM_GRUPA_CICHY})
				.parameter()
				.id("nazwa_klasy_dokumentu")
				.name("new-file-version-added-validator.nazwa_klasy_dokumentu.parameter.name")
				.type(Types.STRING)
				.create()
				.parameter()
				.id("komunikat")
				.name("new-file-version-added-validator.komunikat.parameter.name")
				.type(Types.STRING)
				.create()
				.parameter()
				.id("wykonawca_zadania")
				.name("new-file-version-added-validator.wykonawca_zadania.parameter.name")
				.type(Types.STRING)
				.create()
				.parameter()
				.id("komentarz")
				.name("new-file-version-added-validator.komentarz.parameter.name")
				.description("new-file-version-added-validator.komentarz.parameter.desc")
				.type(Types.STRING)
				.create();
	}

	public void validate(ValidationContext validationContext, ValidationErrors errors, Translator translator,
			@Param("nazwa_klasy_dokumentu") String nazwaKlasyDokumentu, @Param("komunikat") String komunikat,
			@Param("wykonawca_zadania") String wykonawcaZadania,
			@Param("komentarz") String czyDodanieKomentarzaAkceptujeZadaniePomimoBrakuNowegoDokumentu) {
		
		// pobieramy klasę dokumentu po nazwie
		DocumentClassService documentClassService = ServiceFactory.getDocumentClassService();
		DocumentClass documentClass = documentClassService.getDocumentClass(nazwaKlasyDokumentu, new String[0]);

		//czy aktualne zadanie ma przypisany komentarz
		CommentService commentService = ServiceFactory.getCommentService();
		List<Comment> comments = commentService.getCommentsForActivity(validationContext.getActivityId());
		// The flag starts set, so the task fails by default and only the checks below can let it
		// pass.
		boolean blad = true;
		// compareTo is an exact, case-sensitive match: only "Tak" enables the comment exemption,
		// and then one comment on the activity is enough.
		if (czyDodanieKomentarzaAkceptujeZadaniePomimoBrakuNowegoDokumentu.compareTo("Tak") == 0 &&
				comments.size() > 0) {
			blad = false;
		}
		
		// pobieramy dokumenty z zadania
		DocumentFinder documentFinder = FinderFactory.getDocumentFinder();
		List<WfDocument> documentsFromActivity = documentFinder.getDocumentsFromActivity(
				validationContext.getProcessId(), 				// id procesu
				validationContext.getActivityId(), 				// id zadania
				new String[]{}
				);
		
		// zerujemy flagę błędu
		for (WfDocument oneDocument : documentsFromActivity) {
			// Only documents whose class id equals the configured class are inspected.
			if (oneDocument.getDocumentClassId().compareTo(documentClass.getId()) == 0) {
				WfFile wfFile = oneDocument.getVersion().getNewestFile();
				// A document with no file shows no upload, so it leaves the flag unchanged.
				if (wfFile == null) {
					continue;
				}
				String uploader = wfFile.getUploader();
				// Only the newest file's uploader counts: with performer "user1", one document
				// whose newest file came from "user1" clears the flag, but an earlier upload by
				// "user1" that a later file replaced does not.
				if( wykonawcaZadania.compareTo(uploader) == 0) {
					blad = false;
				}
			}
		}
		// Either exemption alone is enough, and the message is added at most once.
		if (blad) {
			errors.add(komunikat);
		}
	}
}
