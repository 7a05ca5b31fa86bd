package tabs

import android.content.Intent
import android.os.Bundle

/**
 * A Custom Tab's launch: the VIEW intent and the options (start animations) to start it with.
 */
class CustomTabRequest(val intent: Intent, val options: Bundle?)
