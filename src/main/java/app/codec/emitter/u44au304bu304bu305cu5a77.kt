package app.codec.emitter

class u44au304bu304bu305cu5a77 : Flow<Any?> {
    /**
     * Both fields are lateinit, so a read before assignment throws
     * UninitializedPropertyAccessException.
     */
    lateinit var 婷ъ婷か婷婷: Array<Flow<*>>

    lateinit var 婷ぜ婷ъか婷婷かぜ: u305cu5a77u305cu44au44a.u5a77u304bu304bu305cu305cu44au304bu44au305c.u5a77u305cu5a77u44au304bu5a77u5a77u304bu305c.u305cu305cu304bu44au304bu305cu5a77

    /**
     * Collection emits no elements and reads neither field.
     */
    override suspend fun collect(collector: FlowCollector<Any?>) {
    }
}
