/*
 * Eight comparison kinds, from equality and ordering to set, unset, true and false checks.
 */
package app.judo.sdk.api.models

/**
 * code holds the JSON text form.
 */
enum class Predicate(val code: String) {
    EQUALS("equals"),
    DOES_NOT_EQUAL("doesNotEqual"),
    IS_GREATER_THAN("isGreaterThan"),
    IS_LESS_THAN("isLessThan"),
    IS_SET("isSet"),
    IS_NOT_SET("isNotSet"),
    IS_TRUE("isTrue"),
    IS_FALSE("isFalse"),
}
