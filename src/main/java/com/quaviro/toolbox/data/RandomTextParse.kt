/*
 * Selects which reply fields RandomTextApi.extract reads for a tool.
 */
package com.quaviro.toolbox.data

enum class RandomTextParse {
    PLAIN,
    TEXT_FIELD,
    DATA_CONTENT,
    QA,
    SUPERPOWER,
}
