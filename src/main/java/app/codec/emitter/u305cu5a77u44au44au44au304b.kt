package app.codec.emitter

class u305cu5a77u44au44au44au304b : Flow<Any?> {
    /**
     * These lateinit fields throw UninitializedPropertyAccessException if read while unset.
     */
    lateinit var 婷ъ婷か婷婷: Array<Flow<*>>

    lateinit var 婷ぜ婷ъか婷婷かぜ: u305cu5a77u305cu44au44a.u5a77u304bu304bu305cu305cu44au304bu44au305c.u5a77u305cu5a77u44au304bu5a77u5a77u304bu305c.u305cu305cu304bu44au304bu305cu5a77

    /**
     * This collect touches neither field and emits nothing.
     */
    override suspend fun collect(collector: FlowCollector<Any?>) {
    }
}
