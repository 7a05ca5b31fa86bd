package providers

import com.dallaza.firstapp.widget.WidgetProviderBase

/**
 * Adds nothing to WidgetProviderBase; a widget of its own in the launcher's list.
 */
class WidgetProviderMain : WidgetProviderBase()
