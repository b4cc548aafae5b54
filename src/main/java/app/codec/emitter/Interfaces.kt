/*
 * Suspend contracts for the emitter package: a Stage drives an Emitter, and a Flow pushes values
 * into a FlowCollector.
 */
package app.codec.emitter

interface Emitter {
    suspend fun emit(value: Any?): Any?
}

interface Stage<T> {
    suspend fun process(emitter: Emitter): Any?
}

interface FlowCollector<T> {
    suspend fun emit(value: T)
}

interface Flow<T> {
    suspend fun collect(collector: FlowCollector<T>)
}
