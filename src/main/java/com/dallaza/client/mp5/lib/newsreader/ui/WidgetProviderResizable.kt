/*
 * Subclass of WidgetProviderBase with no members, so all of its behavior is inherited.
 */
package com.dallaza.client.mp5.lib.newsreader.ui

import com.dallaza.firstapp.widget.WidgetProviderBase

class WidgetProviderResizable : WidgetProviderBase()
