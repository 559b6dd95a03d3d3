/*
 * A workflow form validator that checks the VAT status of one NIP, taken either from a literal
 * parameter or from a form variable. validate looks the status up and hands it to valid(). valid()
 * marks the entry as an error or not and can raise the shared hard-error flag in ValidInfo.
 * addCommentAndErrors then decides whether to write a process comment, add hard validation errors,
 * or send a confirmation callback. A static Guava cache, shared by every instance, stores keys
 * built from process, activity, NIP and date for five minutes, so the same comment is not written
 * twice.
 */
package com.valdador.plugin.check_status_vat.validator;

import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;
import com.valdador.plugin.check_status_vat.categories.Categories;
import com.valdador.plugin.check_status_vat.enums.CommentType;
import com.valdador.plugin.check_status_vat.enums.NipInputMode;
import com.valdador.plugin.check_status_vat.schemas.MessageConfirm;
import com.valdador.plugin.check_status_vat.schemas.ValidInfo;
import com.valdador.plugin.check_status_vat.schemas.ValidNipStatus;
import com.valdador.plugin.check_status_vat.service.CommentMsgService;
import com.valdador.plugin.check_status_vat.service.StatusService;
import com.valdador.pwfl.administration.user.UserInfo;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.component.annotation.Param;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.workflow.form.component.annotation.ComponentsFormScript;
import com.valdador.pwfl.workflow.form.validator.ValidationContext;
import com.valdador.pwfl.workflow.form.validator.ValidatorDefinitionBuilder;
import com.valdador.pwfl.workflow.form.validator.annotation.Validator;
import com.valdador.pwfl.workflow.form.validator.annotation.ValidatorsScript;
import com.valdador.pwfl.workflow.form.validator.error.ValidationErrors;
import com.valdador.pwfl.workflow.variable.Variable;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.joda.time.LocalDate;
import org.springframework.beans.factory.annotation.Autowired;

@Validator
@ValidatorsScript("scripts/validators-callbacks/status-vat-validator-callback.js")
@ComponentsFormScript("scripts/dpwe/dpwe-check-nip-validator-form.js")
public class StatusVatValidator {

    /**
     * Appended after the error listing in the confirmation message built by buildMsgConfirm; the
     * constant below is that dialog's title.
     */
    private static final String CONFIRMATION_QUESTION = "Czy faktura jest poprawna?";
    private static final String CONFIRMATION_TITLE = "Ostrzeżenie: Sprawdź fakture";

      // Cache prevents duplicate comments for the same NIP value and process activity.
    private static final Cache<String, String> ADDED_COMMENTS_CACHE =
            CacheBuilder.newBuilder()
                    .maximumSize(10000)
                    .expireAfterWrite(5, TimeUnit.MINUTES)
                    .build();
    @Autowired
    private CommentMsgService commentMsgService;
    @Autowired
    private StatusService statusService;

    /**
     * nip and nip-value are both optional because nip-input-mode selects which one validate reads.
     * The comment-type default "UNSET" must name a CommentType constant, because validate
     * upper-cases the string and calls valueOf on it.
     */
    @Define
    public void definition(ValidatorDefinitionBuilder builder) {
        builder.id("status-vat-validator")
                .name("validator.status-vat.name")
                .description("validator.status-vat.desc")
                .category(Categories.NIPCHECKER)
                .parameter()
                .id("nip-input-mode")
                .name("nip-checker.param.nip-input-mode.name")
                .description("nip-checker.param.nip-input-mode.desc")
                .type(Types.STRING)
                .defaultValue(NipInputMode.VARIABLE.getValue())
                .create()
                .parameter()
                .id("nip")
                .name("nip-checker.param.nip-variable.name")
                .type(Types.VARIABLE)
                .optional()
                .create()
                .parameter()
                .id("nip-value")
                .name("nip-checker.param.nip-value.name")
                .type(Types.STRING)
                .optional()
                .create()
                .parameter()
                .id("date")
                .name("nip-checker.param.date.name")
                .description("nip-checker.param.date.desc")
                .type(Types.DATE)
                .optional()
                .create()
                .parameter()
                .id("nip-released-check")
                .name("nip-checker.param.nip-released-check.name")
                .type(Types.BOOLEAN)
                .defaultValue(true)
                .create()
                .parameter()
                .id("nip-released-msg")
                .name("nip-checker.param.nip-released-msg.name")
                .type(Types.STRING)
                .optional()
                .create()
                .parameter()
                .id("nip-blocked-check")
                .name("nip-checker.param.nip-blocked-check.name")
                .type(Types.BOOLEAN)
                .defaultValue(false)
                .create()
                .parameter()
                .id("on-off-comment")
                .name("nip-checker.param.on-off-comment.name")
                .type(Types.BOOLEAN)
                .defaultValue(true)
                .create()
                .parameter()
                .id("comment-type")
                .name("nip-checker.param.on-off-comment.name")
                .type(Types.STRING)
                .defaultValue("UNSET")
                .create();


    }

    /**
     * A lookup is made only in VALUE mode or for a non-array variable; each lookup goes through
     * valid() exactly once before the reporting step.
     */
    public void validate(@Param("nip-input-mode") final String nipInputMode,
                         @Param("nip") final Variable nipVar,
                         @Param("nip-value") final String nipValueParam,
                         @Param("nip-released-check") final Boolean isNipReleased,
                         @Param("nip-released-msg") final String msg,
                         @Param("nip-blocked-check") final Boolean isNipBlocked,
                         @Param("on-off-comment") final Boolean isOnComment,
                         @Param("comment-type") final String commentTypeStr,
                         @Param("date") final LocalDate date,
                         final ValidationErrors errors,
                         final UserInfo userInfo,
                         final ValidationContext validationContext) {
        // valueOf throws IllegalArgumentException for a string that matches no constant, for
        // example "none" becomes "NONE". No fallback is applied.
        final CommentType commentType = CommentType.valueOf(commentTypeStr.toUpperCase());
        final NipInputMode inputMode = NipInputMode.fromValue(nipInputMode);
        final ValidInfo validInfo = new ValidInfo();
        final String nipValue;

        // A literal NIP gets no nipId, so addErrors later attaches no field-level error for it,
        // only the summary message.
        if (inputMode == NipInputMode.VALUE) {
            nipValue = nipValueParam;
            final ValidNipStatus validNipStatus = new ValidNipStatus(statusService.getOne(nipValue, date));
            valid(isNipReleased, isNipBlocked, validNipStatus, validInfo);
        } else {
            // Only a non-array variable is looked up here; for an array, nothing is added to
            // validInfo's data.
            validInfo.setIsArray(nipVar.isArray());
            nipValue = (String) nipVar.getValue();
            if (!nipVar.isArray()) {
                final ValidNipStatus validNipStatus = new ValidNipStatus(statusService.getOne(nipValue, date));
                // The variable id lets addErrors bind the status text to the form field holding
                // the NIP.
                validNipStatus.setNipId(nipVar.getId());
                valid(isNipReleased, isNipBlocked, validNipStatus, validInfo);
            }
        }

        addCommentAndErrors(msg, isOnComment, commentType, errors, userInfo, validationContext, validInfo, nipValue, date);
    }

    /**
     * There are three outcomes. With no error entries, only a comment may be written. With the
     * hard flag set, a comment may be written and validation errors are added. Otherwise a
     * confirmation callback is sent. CommentType.CONFIRM never writes the comment directly on the
     * first two paths.
     */
    private void addCommentAndErrors(String msg,
                                     Boolean isOnComment,
                                     CommentType commentType,
                                     ValidationErrors errors,
                                     UserInfo userInfo,
                                     ValidationContext validationContext,
                                     ValidInfo validInfo,
                                     String nipValue,
                                     LocalDate date) {
        String comment = buildComment(validInfo);
        List<ValidNipStatus> errorNips = selectErrorNips(validInfo);
        // The dedup key is built from the NIP value even in VARIABLE mode, so re-validating the
        // same NIP in the same activity and process within five minutes is treated as a repeat.
        String key = buildKey(validationContext, nipValue, date);

        if(errorNips.isEmpty()){
            // The key is remembered even when isStandardCommentOn is false and no comment was
            // written, so later calls within the window skip this step as well.
            if(commentType != CommentType.CONFIRM && shouldAddComment(key)){
                addStandardComment(isOnComment, commentType, userInfo, validationContext, comment);
                rememberComment(key, comment);
            }
            return;
        }

        // errorVar is true only after an INCORRECT status, or an UNREGISTERED status with the
        // blocked check off. Such entries block the form with errors instead of asking for
        // confirmation.
        if (validInfo.getErrorVar()) {
            if (commentType != CommentType.CONFIRM && shouldAddComment(key)) {
                addStandardComment(isOnComment, commentType, userInfo, validationContext, comment);
                rememberComment(key, comment);
            }
            addErrors(errors, errorNips);
        } else {
            // The comment text goes through the service's connection-unavailable method before it
            // is stored as the confirmation's commentMsg.
            MessageConfirm msgConfirm = buildMsgConfirm(msg, commentMsgService.commentWhenConnectionWithMFIsUnavailable(comment), errorNips);
            // If standard comments are on but the key is already cached, the CONFIRM branch below
            // is not reached because the type is not CONFIRM. The confirmation is then sent
            // without a comment and without the addComment flag.
            if (isStandardCommentOn(isOnComment, commentType) && shouldAddComment(key)) {
                addComment(comment, userInfo, validationContext);
                rememberComment(key, comment);
            } else if (commentType == CommentType.CONFIRM) {
                // With CONFIRM, no comment is written now; the flag on the confirmation leaves it
                // to the callback's handling.
                msgConfirm.setAddComment(true);
            }
            errors.invokeCallback(msgConfirm);
        }
    }

    /**
     * One field-level error is added per error entry that has a nipId, using the status text, and
     * then one summary message built from all error entries.
     */
    private void addErrors(ValidationErrors errors, List<ValidNipStatus> errorNips) {
        StringBuilder sb = new StringBuilder();
        sb.append(commentMsgService.createMessage(new LinkedList(errorNips)));
        for(ValidNipStatus validError: errorNips) {
            if(validError.getNipId() != null) {
                errors.add(validError.getStatus(), validError.getNipId());
            }
        }

        errors.add(sb.toString());
    }

    private void addStandardComment(Boolean isOnComment, CommentType commentType, UserInfo userInfo, ValidationContext validationContext, String comment) {
        if (isStandardCommentOn(isOnComment, commentType)) {

            addComment(comment, userInfo, validationContext);

        }
    }

    /**
     * The && binds before the ||, so this reads as (UNSET and switch on) or ALL. ALL ignores the
     * switch, CONFIRM and any other type yield false, and isOnComment is unboxed only when the
     * type is UNSET.
     */
    private boolean isStandardCommentOn(Boolean isOnComment, CommentType commentType) {
        return commentType == CommentType.UNSET && isOnComment || commentType == CommentType.ALL;
    }

    /**
     * A non-blank custom msg replaces the generated text completely. For example, msg "Check
     * supplier" hides both the error listing and the question.
     */
    private MessageConfirm buildMsgConfirm(String msg, String comment, List<ValidNipStatus> errorNips) {
        final MessageConfirm msgConfirm = new MessageConfirm();
        StringBuilder sb = new StringBuilder();

        sb.append(commentMsgService.createMessage(new LinkedList(errorNips)));
        sb.append("<br><br>").append(StatusVatValidator.CONFIRMATION_QUESTION);
        msgConfirm.setCommentMsg(comment);
        msgConfirm.setTitle(StatusVatValidator.CONFIRMATION_TITLE);
        msgConfirm.setMsg(StringUtils.isNotBlank(msg) ? msg : sb.toString());

        return msgConfirm;
    }

    /**
     * A missing UserInfo sends a null user name; activity and process ids always come from the
     * validation context.
     */
    private void addComment(String comment,UserInfo userInfo,ValidationContext validationContext) {
        this.commentMsgService.comment(comment,
                userInfo != null ? userInfo.getUserName() : null,
                validationContext.getActivityId(),
                validationContext.getProcessId());
    }

    /**
     * For a non-array input, only the first entry is used, so validedData must hold at least one
     * entry. It holds exactly one whenever validate called valid() once.
     */
    private String buildComment(ValidInfo validInfo) {
        List<ValidNipStatus> validInfos = validInfo.getValidedData();
        if (validInfo.getIsArray()) {
            return this.commentMsgService.createMessage(new LinkedList(validInfos));
        }

        return this.commentMsgService.createMessage(validInfos.get(0).getNip(), validInfos.get(0).getStatus());
    }

    /**
     * Each status is sorted into three outcomes. A non-error passes. A soft error keeps confirm
     * true and leaves errorVar unchanged, leading to a confirmation. A hard error sets errorVar
     * and leads to blocking errors. errorFlag starts from the current errorVar and is only ever
     * set to true, so one hard entry keeps the whole result hard.
     */
    private void valid(Boolean isNipReleased, Boolean isNipBlocked, ValidNipStatus validNipStatus, ValidInfo validInfo) {
        Boolean errorFlag = validInfo.getErrorVar();
        validNipStatus.setConfirm(true);
        validNipStatus.setError(false);

        switch (validNipStatus.getStatusCode()) {
            case RELEASED: {
                // A released NIP passes unless the released check is on; it is then only a soft
                // error, since confirm stays true.
                if (isNipReleased) {
                    validNipStatus.setError(true);
                }
                break;
            }
            case UNREGISTERED: {
                // An unregistered NIP is always an error. With the blocked check on it stays
                // confirmable. With the check off it becomes hard and raises errorFlag.
                validNipStatus.setConfirm(isNipBlocked);
                validNipStatus.setError(true);

                if (!isNipBlocked) {
                    errorFlag = true;
                }

                break;
            }
            case INCORRECT: {
                validNipStatus.setConfirm(false);
                validNipStatus.setError(true);
                errorFlag = true;
                break;
            }
            // Statuses from failed or inconclusive lookups are soft errors: the user is asked to
            // confirm rather than blocked.
            case UNKNOWN:
            case OUTSIDE_THE_EU:
            case NOT_FIGURED:
            case INACTIVE_VIES:
            case WEBSITE_IS_UNAVAILABLE:
                validNipStatus.setError(true);
                break;
            default:
                break;
        }

        validInfo.setErrorVar(errorFlag);
        validInfo.getValidedData().add(validNipStatus);
    }

    /**
     * The result includes both soft and hard errors; the split between them is carried only by
     * validInfo's errorVar.
     */
    private List<ValidNipStatus> selectErrorNips(ValidInfo validInfo) {
        return validInfo.getValidedData().stream()
                .filter(ValidNipStatus::isError)
                .collect(Collectors.toList());
    }

    /**
     * A missing date yields the text "null". For example, process 7, activity 3, NIP "123" and no
     * date give "7|3|123|null".
     */
    private String buildKey(ValidationContext validationContext, String nipValue, LocalDate date) {
        String dateString = date != null ? date.toString() : null;
        return String.format("%s|%s|%s|%s",
                validationContext.getProcessId(),
                validationContext.getActivityId(),
                nipValue,
                dateString);
    }

    /**
     * True when the key was never stored, or was stored more than five minutes ago and has expired
     * or been evicted by the 10000-entry limit.
     */
    private boolean shouldAddComment(String key) {
        return ADDED_COMMENTS_CACHE.getIfPresent(key) == null;
    }

    /**
     * Writing again resets the key's five-minute expiry.
     */
    private void rememberComment(String key, String comment) {
        ADDED_COMMENTS_CACHE.put(key, comment);
    }
}
