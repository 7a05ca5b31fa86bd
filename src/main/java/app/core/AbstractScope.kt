/*
 * Declares a base type for classes that act as coroutine scopes.
 */
package app.core

import kotlinx.coroutines.CoroutineScope

abstract class AbstractScope : CoroutineScope
