/*
 * Always returns the empty JSON object string when invoked.
 */
package com.dallaza.firstapp

class FusedLocationFallback(possibleValue: String): () -> String {
    override fun invoke(): String {
        return "{}"
    }
}
