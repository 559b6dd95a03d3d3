// Stand-in for the workflow server's component API: a function expression given as a parameter value, evaluated when called.
package com.valdador.pwfl.core.function;

import java.util.ArrayList;
import java.util.List;

import com.valdador.pwfl.core.type.Type;
import com.valdador.pwfl.core.type.Types;

/**
 * Expression forms: a literal ('text', "text", 12, 1.5, true, false) or a registered function applied to expressions,
 * e.g. Text.padLeft('7', '0', 3). Text that is neither is taken as a text literal.
 */
public class FunctionCall {

    private final String expression;
    private final java.util.function.Function<String, List<Function>> functions;

    /** @param functions finds the registered functions (overloads) of a name (null: only literals can be evaluated) */
    public FunctionCall(String expression, java.util.function.Function<String, List<Function>> functions) {
        this.expression = expression;
        this.functions = functions;
    }

    public String getExpression() {
        return expression;
    }

    /** Evaluates the expression; the result is of the function's return type (a literal's type for a literal). */
    @SuppressWarnings("unchecked")
    public <T> T call() {
        return (T) new Parser(expression).parseAll().evaluate();
    }

    public Type<?> getReturnType() {
        return new Parser(expression).parseAll().type();
    }

    @Override
    public String toString() {
        return expression;
    }

    private Function function(String name, Object[] arguments) {
        List<Function> overloads = functions == null ? null : functions.apply(name);
        if (overloads == null || overloads.isEmpty()) {
            throw new IllegalArgumentException("Unknown function: " + name);
        }
        // of the overloads that take the arguments, the one needing the fewest conversions wins
        Function best = null;
        int bestScore = -1;
        for (Function function : overloads) {
            int score = function.match(arguments);
            if (score > bestScore) {
                best = function;
                bestScore = score;
            }
        }
        if (best != null) {
            return best;
        }
        throw new IllegalArgumentException("No function " + name + " takes " + java.util.Arrays.toString(arguments));
    }

    private interface Node {
        Object evaluate();

        Type<?> type();
    }

    private final class Parser {
        private final String text;
        private int position;

        Parser(String text) {
            this.text = text.trim();
        }

        Node parseAll() {
            try {
                Node node = parse();
                skipSpaces();
                if (position == text.length()) {
                    return node;
                }
            } catch (IllegalStateException notAnExpression) {
                // falls through: plain text
            }
            Object literal = text;
            return literal(literal, Types.STRING);
        }

        private Node parse() {
            skipSpaces();
            if (position >= text.length()) {
                throw new IllegalStateException();
            }
            char first = text.charAt(position);
            if (first == '\'' || first == '"') {
                int end = text.indexOf(first, position + 1);
                if (end < 0) {
                    throw new IllegalStateException();
                }
                String value = text.substring(position + 1, end);
                position = end + 1;
                return literal(value, Types.STRING);
            }
            int start = position;
            while (position < text.length() && (Character.isLetterOrDigit(text.charAt(position)) || ".-_".indexOf(text.charAt(position)) >= 0)) {
                position++;
            }
            String word = text.substring(start, position);
            if (word.isEmpty()) {
                throw new IllegalStateException();
            }
            skipSpaces();
            if (position < text.length() && text.charAt(position) == '(') {
                position++;
                List<Node> arguments = new ArrayList<>();
                skipSpaces();
                if (position < text.length() && text.charAt(position) == ')') {
                    position++;
                } else {
                    while (true) {
                        arguments.add(parse());
                        skipSpaces();
                        if (position < text.length() && text.charAt(position) == ',') {
                            position++;
                        } else if (position < text.length() && text.charAt(position) == ')') {
                            position++;
                            break;
                        } else {
                            throw new IllegalStateException();
                        }
                    }
                }
                return call(word, arguments);
            }
            if (word.equals("true") || word.equals("false")) {
                return literal(Boolean.valueOf(word), Types.BOOLEAN);
            }
            if (word.matches("-?\\d+")) {
                return literal(Long.valueOf(word), Types.INTEGER);
            }
            if (word.matches("-?\\d+\\.\\d+")) {
                return literal(Double.valueOf(word), Types.FLOAT);
            }
            throw new IllegalStateException();
        }

        private void skipSpaces() {
            while (position < text.length() && Character.isWhitespace(text.charAt(position))) {
                position++;
            }
        }
    }

    private Node literal(Object value, Type<?> type) {
        return new Node() {
            public Object evaluate() {
                return value;
            }

            public Type<?> type() {
                return type;
            }
        };
    }

    private Node call(String name, List<Node> arguments) {
        return new Node() {
            public Object evaluate() {
                Object[] values = arguments.stream().map(Node::evaluate).toArray();
                return function(name, values).call(values);
            }

            public Type<?> type() {
                Object[] values = arguments.stream().map(Node::evaluate).toArray();
                return function(name, values).getReturnType();
            }
        };
    }
}
