/*
 * Double dispatch over the experience model: each node's accept calls the visit overload for its
 * own type, so one visitor can give a per-type result without casts or when branches.
 */
package app.judo.sdk.api.models

/**
 * Every visit falls back to [getDefault], so a visitor overrides only the node types it handles.
 */
interface Visitor<T> {
    /**
     * Result for every node type a visitor leaves alone; each implementation must supply it.
     */
    fun getDefault(): T
    fun visit(experience: Experience): T = getDefault()
    fun visit(screen: Screen): T = getDefault()
    fun visit(source: DataSource): T = getDefault()
    fun visit(collection: Collection): T = getDefault()
    fun visit(container: ScrollContainer): T = getDefault()
    fun visit(carousel: Carousel): T = getDefault()
    fun visit(stack: VStack): T = getDefault()
    fun visit(stack: HStack): T = getDefault()
    fun visit(stack: ZStack): T = getDefault()
    fun visit(text: Text): T = getDefault()
    fun visit(image: Image): T = getDefault()
    fun visit(icon: Icon): T = getDefault()
    fun visit(audio: Audio): T = getDefault()
    fun visit(video: Video): T = getDefault()
    fun visit(control: PageControl): T = getDefault()
    fun visit(rectangle: Rectangle): T = getDefault()
    fun visit(view: WebView): T = getDefault()
    fun visit(appBar: AppBar): T = getDefault()
    fun visit(menuItem: MenuItem): T = getDefault()
}
