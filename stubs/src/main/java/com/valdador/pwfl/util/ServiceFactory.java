// Stands in for the workflow server's service factory: hands out the one instance of each host service.
package com.valdador.pwfl.util;

import com.valdador.pwfl.administration.configuration.SystemParameterService;
import com.valdador.pwfl.administration.structure.RoleService;
import com.valdador.pwfl.administration.structure.StructureService;
import com.valdador.pwfl.administration.substitution.SubstitutionService;
import com.valdador.pwfl.administration.user.UserService;
import com.valdador.pwfl.administration.user.UserSettingsService;
import com.valdador.pwfl.archive.ArchiveStorageService;
import com.valdador.pwfl.archive.DocumentClassIndex;
import com.valdador.pwfl.archive.DocumentClassService;
import com.valdador.pwfl.archive.DocumentService;
import com.valdador.pwfl.archive.DocumentTemplateService;
import com.valdador.pwfl.archive.FileService;
import com.valdador.pwfl.archive.LinkService;
import com.valdador.pwfl.database.sequence.SequenceService;
import com.valdador.pwfl.support.CustomService;
import com.valdador.pwfl.workflow.activity.ActivityDocumentService;
import com.valdador.pwfl.workflow.activity.ActivityService;
import com.valdador.pwfl.workflow.activity.transfer.TransferActivityService;
import com.valdador.pwfl.workflow.assignment.AssignmentService;
import com.valdador.pwfl.workflow.process.CommentService;
import com.valdador.pwfl.workflow.process.ProcessService;

import java.io.Serializable;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

public final class ServiceFactory {

	private static final Map<Class<?>, Object> SERVICES = new HashMap<>();

	private ServiceFactory() {
	}

	/** Makes the given object the host's instance of the type (e.g. a test's or the start's own). */
	public static synchronized <T> void register(Class<T> type, T service) {
		SERVICES.put(type, service);
	}

	/**
	 * The host's instance of the type: the registered one, or else one made on first use from the type itself when it
	 * is a concrete class, or from the class of the same name with "Impl" appended.
	 */
	public static synchronized <T> T lookup(Class<T> type) {
		Object service = SERVICES.get(type);
		if (service == null) {
			service = create(type);
			SERVICES.put(type, service);
		}
		return type.cast(service);
	}

	private static Object create(Class<?> type) {
		try {
			Class<?> implementation = type;
			if (type.isInterface() || Modifier.isAbstract(type.getModifiers())) {
				implementation = Class.forName(type.getName() + "Impl", true, type.getClassLoader());
			}
			return implementation.getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException("The host has no implementation of " + type.getName(), e);
		}
	}

	public static ProcessService getProcessService() {
		return lookup(ProcessService.class);
	}

	public static ActivityService getActivityService() {
		return lookup(ActivityService.class);
	}

	public static CommentService getCommentService() {
		return lookup(CommentService.class);
	}

	public static AssignmentService getAssignmentService() {
		return lookup(AssignmentService.class);
	}

	public static TransferActivityService getTransferActivityService() {
		return lookup(TransferActivityService.class);
	}

	public static ActivityDocumentService getActivityDocumentService() {
		return lookup(ActivityDocumentService.class);
	}

	public static DocumentClassService getDocumentClassService() {
		return lookup(DocumentClassService.class);
	}

	public static DocumentService getDocumentService() {
		return lookup(DocumentService.class);
	}

	public static com.valdador.pwfl.archive.DocumentClassActionService getDocumentClassActionService() {
		return lookup(com.valdador.pwfl.archive.DocumentClassActionService.class);
	}

	public static FileService getFileService() {
		return lookup(FileService.class);
	}

	public static LinkService getLinkService() {
		return lookup(LinkService.class);
	}

	public static ArchiveStorageService getArchiveStorageService() {
		return lookup(ArchiveStorageService.class);
	}

	public static UserService getUserService() {
		return lookup(UserService.class);
	}

	public static UserSettingsService getUserSettingsService() {
		return lookup(UserSettingsService.class);
	}

	public static RoleService getRoleService() {
		return lookup(RoleService.class);
	}

	public static StructureService getStructureService() {
		return lookup(StructureService.class);
	}

	public static SubstitutionService getSubstitutionService() {
		return lookup(SubstitutionService.class);
	}

	public static SystemParameterService getSystemParameterService() {
		return lookup(SystemParameterService.class);
	}

	public static SequenceService getSequenceService() {
		return lookup(SequenceService.class);
	}

	public static DocumentTemplateService getDocumentTemplateService() {
		return lookup(DocumentTemplateService.class);
	}

	/** The editing service of an entity type the host store keeps (document class indexes). */
	@SuppressWarnings("unchecked")
	public static <T, ID extends Serializable> CustomService<T, ID> getCustomService(Class<T> type, Class<ID> idType) {
		if (type == DocumentClassIndex.class) {
			return (CustomService<T, ID>) new DocumentClassIndexCustomService();
		}
		throw new IllegalArgumentException("The host has no custom service for " + type.getName());
	}
}
