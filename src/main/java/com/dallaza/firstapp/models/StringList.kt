package com.dallaza.firstapp.models

/**
 * A JSON object holding a list of sites, as {"sites": [...]}.
 */
class StringList(val sites: List<String>?)
