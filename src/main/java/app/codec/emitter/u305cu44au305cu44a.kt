package app.codec.emitter

class u305cu44au305cu44a : Flow<Any?> {
    /**
     * These fields are lateinit, so reading one unset throws UninitializedPropertyAccessException.
     */
    lateinit var 婷ъ婷か婷婷: Array<Flow<*>>

    lateinit var 婷ぜ婷ъか婷婷かぜ: u305cu5a77u305cu44au44a.u5a77u304bu304bu305cu305cu44au304bu44au305c.u5a77u305cu5a77u44au304bu5a77u5a77u304bu305c.u305cu44au305cu44au304bu305cu305cu305c_2

    /**
     * Neither field is read here, so collection succeeds even if both are unassigned.
     */
    override suspend fun collect(collector: FlowCollector<Any?>) {
    }
}
