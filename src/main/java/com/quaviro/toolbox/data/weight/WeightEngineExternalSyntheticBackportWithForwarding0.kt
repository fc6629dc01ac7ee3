/*
 * Declares an empty public class with no members or behavior.
 */
package com.quaviro.toolbox.data.weight

class WeightEngineExternalSyntheticBackportWithForwarding0
