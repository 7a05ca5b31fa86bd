/*
 * Plain value holder for a topic. The icon defaults to the tag.
 */
package com.dallaza.firstapp.utils

class Topic(val tag: String, val label: String, val url: String, val icon: String = tag)
