/*
 * A form validator for an array variable of NIPs, checked row by row. Each NIP is paired with the
 * date at the same index, or today's date. Blank entries can be dropped, and the service then
 * fills statuses for all remaining rows in one call. Each row is classified by the same rules as
 * the single-value validator. Rows then produce either row-level hard errors or one confirmation;
 * this class writes no process comments and uses no cache.
 */
package com.valdador.plugin.check_status_vat.validator;

import com.valdador.plugin.check_status_vat.categories.Categories;
import com.valdador.plugin.check_status_vat.schemas.StatusNIPTabDto;
import com.valdador.plugin.check_status_vat.schemas.ValidInfo;
import com.valdador.plugin.check_status_vat.schemas.ValidNipStatus;
import com.valdador.plugin.check_status_vat.service.CommentMsgService;
import com.valdador.plugin.check_status_vat.service.StatusService;
import com.valdador.pwfl.administration.user.UserInfo;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.component.annotation.Param;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.workflow.form.validator.ValidationContext;
import com.valdador.pwfl.workflow.form.validator.ValidatorDefinitionBuilder;
import com.valdador.pwfl.workflow.form.validator.annotation.Validator;
import com.valdador.pwfl.workflow.form.validator.error.ValidationErrors;
import com.valdador.pwfl.workflow.variable.Variable;

import java.util.LinkedList;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import org.apache.commons.lang3.StringUtils;
import org.joda.time.DateTime;
import org.joda.time.LocalDate;
import org.springframework.beans.factory.annotation.Autowired;

@Validator
public class StatusVatValidatorTab {

    /**
     * Used as the question appended to the generated confirmation text and as its title.
     */
    private static final String CONFIRMATION_QUESTION = "Czy faktura jest poprawna?";
    private static final String CONFIRMATION_TITLE = "Ostrzeżenie: Sprawdź fakture";

    @Autowired
    private CommentMsgService commentMsgService;

    @Autowired
    private StatusService statusService;

    @Define
    public void definition(ValidatorDefinitionBuilder builder) {
        // The date parameter is an array matched to the NIPs by index; where it is absent or
        // shorter, convertToListDto fills in today's date.
        builder.id("status-vat-validator-tab")
                .name("validator.status-vat-tab.name")
                .description("validator.status-vat-tab.desc")
                .category(Categories.NIPCHECKER)
                .parameter()
                .id("nip")
                .name("nip-checker.param.nip.name")
                .type(Types.VARIABLE)
                .create()
                .parameter()
                .id("date")
                .name("nip-checker.param.date.name")
                .description("nip-checker.param.date.desc")
                .type(Types.DATE_ARRAY)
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
                .id("skip-empty-value")
                .name("nip-checker.param.skip-empty-value.name")
                .type(Types.BOOLEAN)
                .defaultValue(false)
                .create();
    }

    public void validate(@Param("nip") final Variable nipVar,
                         @Param("nip-released-check") final Boolean isNipReleased,
                         @Param("nip-released-msg") final String msg,
                         @Param("nip-blocked-check") final Boolean isNipBlocked,
                         @Param("skip-empty-value") final Boolean skipEmptyValue,
                         @Param("date") final LocalDate[] date,
                         final ValidationErrors errors,
                         final UserInfo userInfo,
                         final ValidationContext validationContext) {

        final ValidInfo validInfo = new ValidInfo();

        validInfo.setIsArray(nipVar.isArray());

        // The value is cast to String[], so nip must hold an array variable. Rows are numbered
        // before filtering, so surviving rows keep their original positions: ["", "123"] with
        // skip-empty-value on leaves one row with index 1.
        final List<StatusNIPTabDto> statusesNipTab = this.convertToListDto((String[]) nipVar.getValue(), date)
                .stream()
                .filter(nip -> !skipEmptyValue || (skipEmptyValue && StringUtils.isNotBlank(nip.getNip())))
                .collect(Collectors.toList());

        // Statuses are filled into the DTOs, which are wrapped in ValidNipStatus only afterwards,
        // so each wrapper is built from a DTO that already has its status.
        this.statusService.fillStatuses(statusesNipTab);
        final List<ValidNipStatus> validNipStatuses = statusesNipTab.stream().map(statusNIpTabDto -> {
            final ValidNipStatus validNipStatus = new ValidNipStatus(statusNIpTabDto);
            // All rows share the one variable id; errorsAdd tells them apart by row.
            validNipStatus.setNipId(nipVar.getId());
            valid(isNipReleased, isNipBlocked, validNipStatus, validInfo);
            return validNipStatus;
        }).collect(Collectors.toList());

        // This replaces the list valid() appended to with the mapped list, which holds the same
        // objects in the same order.
        validInfo.setValidedData(validNipStatuses);
        this.errorsAdd(msg, errors, validInfo);
    }

    /**
     * The classification matches StatusVatValidator.valid. Because errorFlag only ever turns true,
     * one hard row makes the whole table report hard errors.
     */
    private void valid(Boolean isNipReleased, Boolean isNipBlocked, ValidNipStatus validNipStatus, ValidInfo validInfo) {
        Boolean errorFlag = validInfo.getErrorVar();
        validNipStatus.setConfirm(true);
        validNipStatus.setError(false);

        switch (validNipStatus.getStatusCode()) {
            case RELEASED: {
                if (isNipReleased) {
                    validNipStatus.setError(true);
                }
                break;
            }
            case UNREGISTERED: {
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

    private void errorsAdd(final String msg, final ValidationErrors errors, final ValidInfo validInfo) {
        final List<ValidNipStatus> errorNips = validInfo.getValidedData().stream()
                .filter(ValidNipStatus::isError).collect(Collectors.toList());

        if(errorNips.isEmpty()) {
            return;
        }

        final StringBuilder sb = new StringBuilder();

        sb.append(commentMsgService.createTabMessage(new LinkedList<>(errorNips)));
        // On the hard path, every error row, soft ones included, gets a row-level error, followed
        // by one summary message.
        if (validInfo.getErrorVar()) {
            for(ValidNipStatus validError: errorNips) {
                errors.add(validError.getStatus(), validError.getNipId(), validError.getRow());
            }
            errors.add(sb.toString());
        } else {
            sb.append("<br><br>").append(StatusVatValidatorTab.CONFIRMATION_QUESTION);
            // Only a null msg falls back to the generated text; an empty custom message is shown
            // as it is.
            errors.addConfirmation(msg != null ? msg : sb.toString(), StatusVatValidatorTab.CONFIRMATION_TITLE);
        }
    }

    private List<StatusNIPTabDto> convertToListDto(String[] nips, LocalDate[] date){
        final List<StatusNIPTabDto> statusNipTabDto = IntStream.range(0, nips.length)
                .mapToObj(index -> {
                    final StatusNIPTabDto obj = new StatusNIPTabDto();
                    obj.setNip(nips[index]);
                    // A missing date array, or one shorter than the NIP array, gives the extra
                    // rows today's date. For example, three NIPs and one date give rows 1 and 2
                    // the current day.
                    obj.setDate(date != null && date.length > index ? date[index] : DateTime.now().toLocalDate());
                    obj.setRow(index);
                    return obj;
                }).collect(Collectors.toList());

        return statusNipTabDto;
    }
}
