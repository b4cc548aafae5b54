package app.codec.emitter

class ChainStageF : Node<Any?> {
    lateinit var children: Array<Node<*>>
    lateinit var next: u305cu5a77u305cu44au44a.u5a77u304bu304bu305cu305cu44au304bu44au305c.u5a77u305cu5a77u44au304bu5a77u5a77u304bu305c.u305cu44au305cu44au304bu305cu305cu305c_2

    override suspend fun process(emitter: Emitter): Any? {
        // Both fields must be set first; children finish in order before next is emitted.
        for (child in children) {
            child.process(emitter)
        }
        emitter.emit(next)
        return null
    }
}
