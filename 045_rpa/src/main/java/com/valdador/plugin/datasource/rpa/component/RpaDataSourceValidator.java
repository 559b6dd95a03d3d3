/*
 * Rejects a data source declaration whose steps use try, catch and endCatch in broken blocks.
 * validate reads the values of the "command" parameter and skips all checks when no try/catch
 * command appears. It then requires equal counts of the three commands, and finally that they
 * appear in order as repeated try, catch, endCatch triples. Each failure throws
 * DataSourceValidateException with a translated message.
 */
package com.valdador.plugin.datasource.rpa.component;

import com.valdador.plugin.datasource.rpa.util.RpaUtil;
import com.valdador.pwfl.datasource.DataSourceValidateException;
import com.valdador.pwfl.datasource.DataSourceValidator;
import com.valdador.pwfl.datasource.dao.DataSourceDeclaration;
import com.valdador.pwfl.translation.Translator;
import com.valdador.pwfl.translation.Translators;
import com.valdador.pwfl.workflow.component.declaration.ParameterDeclaration;
import com.valdador.pwfl.workflow.component.declaration.ParameterValue;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import static com.valdador.plugin.datasource.rpa.Constants.CATCH_COMMAND;
import static com.valdador.plugin.datasource.rpa.Constants.END_CATCH_COMMAND;
import static com.valdador.plugin.datasource.rpa.Constants.TRY_COMMAND;
import static java.util.function.Function.identity;
import static java.util.stream.Collectors.counting;
import static java.util.stream.Collectors.groupingBy;

public class RpaDataSourceValidator implements DataSourceValidator {

    private final Translator translator = Translators.get(RpaDataSourceValidator.class);

    @Override
    public void validate(DataSourceDeclaration dataSourceDeclaration) {
        ParameterDeclaration commandParameterDeclaration = dataSourceDeclaration.getParameter("command");
        // The unchecked cast treats the command parameter's value as a list of ParameterValue, one
        // per step.
        List<ParameterValue> commands = (List<ParameterValue>) commandParameterDeclaration.getValue();

        if (!tryCatchCommandExists(commands)) {
            return;
        }

        // The count check runs first, so the triple walk below only sees lists whose three counts
        // already match.
        if (!checkIfTryCatchCommandsArePresentInSameNumber(commands)) {
            throw new DataSourceValidateException(
                    translator.getMessage("rpaDatasource.validator.tryCatchCommandsNotPresentInSameNumber"));
        }

        if (!checkIfTryCatchCommandsAreInAppropriateSequence(commands)) {
            throw new DataSourceValidateException(
                    translator.getMessage("rpaDatasource.validator.tryCatchCommandsNotInAppropriateSequence"));
        }
    }

    private boolean tryCatchCommandExists(List<ParameterValue> commands) {
        return commands.stream()
                .map(ParameterValue::getValue)
                .anyMatch(command -> RpaUtil.equalsTryCatchClauseCommand((String) command));
    }

    private boolean checkIfTryCatchCommandsArePresentInSameNumber(List<ParameterValue> commands) {
        // Example: [try, click, catch, endCatch] gives try=1, catch=1, endCatch=1 and passes,
        // while [try, catch] gives endCatch=0 and fails.
        Map<Object, Long> groupedByCommands = commands.stream()
                .map(ParameterValue::getValue)
                .collect(groupingBy(identity(), counting()));

        // a missing command counts as zero occurrences
        long tryCount = groupedByCommands.getOrDefault(TRY_COMMAND, 0L);
        return tryCount == groupedByCommands.getOrDefault(CATCH_COMMAND, 0L) &&
                tryCount == groupedByCommands.getOrDefault(END_CATCH_COMMAND, 0L);
    }

    private boolean checkIfTryCatchCommandsAreInAppropriateSequence(List<ParameterValue> commands) {
        List<Object> extractedTryCatchCommands = commands.stream()
                .map(ParameterValue::getValue)
                .filter(command -> RpaUtil.equalsTryCatchClauseCommand((String) command))
                .collect(Collectors.toCollection(LinkedList::new));

        // Example: [try, catch, endCatch, try, catch, endCatch] passes, while [try, try, catch,
        // catch, endCatch, endCatch] has equal counts but fails at index 1, which holds try rather
        // than catch, so nested blocks are rejected.
        for (int i = 0; i < extractedTryCatchCommands.size(); i += 3) {
            if (!extractedTryCatchCommands.get(i).equals(TRY_COMMAND) ||
                    !extractedTryCatchCommands.get(i + 1).equals(CATCH_COMMAND) ||
                    !extractedTryCatchCommands.get(i + 2).equals(END_CATCH_COMMAND)) {
                return false;
            }
        }
        return true;
    }
}
