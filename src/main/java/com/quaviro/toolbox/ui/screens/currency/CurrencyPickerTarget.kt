/*
 * Says which side of a currency conversion, source or target, a picker is choosing.
 */
package com.quaviro.toolbox.ui.screens.currency

internal enum class CurrencyPickerTarget { FROM, TO }
