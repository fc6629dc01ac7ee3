/*
 * Key lambda that returns null for every item, so no explicit key is given.
 */
package com.quaviro.toolbox.ui.screens

private object ItemsDefaultKey : Function1<Any?, Any?> {
  override fun invoke(item: Any?): Any? {
    return null
  }
}
