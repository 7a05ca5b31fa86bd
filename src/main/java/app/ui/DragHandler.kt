package app.ui

/**
 * Drop handler of the topic grid, whose topics are only dragged from: nothing is dropped there.
 */
object DragHandler : (Int, String) -> Unit {
    override fun invoke(position: Int, tag: String) {}
}
