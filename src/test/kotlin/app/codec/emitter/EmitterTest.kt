package app.codec.emitter

import app.codec.emitter.u305cu5a77u305cu44au44a.u5a77u304bu304bu305cu305cu44au304bu44au305c.u5a77u305cu5a77u44au304bu5a77u5a77u304bu305c as N
import kotlinx.coroutines.runBlocking
import org.junit.Assert.*
import org.junit.Test

class EmitterTest {
    private class Recorder : Emitter {
        val got = mutableListOf<Any?>()
        override suspend fun emit(value: Any?): Any? { got += value; return "ignored" }
    }

    @Test
    fun stagesFinishChildrenInOrderBeforeNext() = runBlocking {
        val inner = ChainStageB().apply { children = arrayOf(StageBeta(), LongStage()); next = N.u44au305cu304bu44au44au44au5a77u304b() }
        val outer = ChainStageA().apply { children = arrayOf(inner, PhotoAdapter()); next = N.u305cu44au305cu44au304bu305cu305cu305c_2() }
        val rec = Recorder()
        assertNull(outer.process(rec))
        assertEquals(listOf(Unit, inner.next, Unit, outer.next), rec.got)
        // No children: next is still emitted; LongStage never emits and gives null.
        val empty = ChainStageC().apply { children = emptyArray(); next = N.u304bu5a77u44au304b() }
        rec.got.clear()
        empty.process(rec)
        assertNull(LongStage().process(rec))
        assertEquals(listOf<Any?>(empty.next), rec.got)
        // Both fields must be set first.
        assertThrows(UninitializedPropertyAccessException::class.java) { runBlocking { ChainStageD().process(rec) } }
        Unit
    }

    @Test
    fun identityEmittersAndEmptyFlowsAndCollectors() = runBlocking {
        val v = Any()
        listOf(EmitterAlpha(), EmitterBeta(), EmitterGamma(), EmitterDelta(), EmitterEpsilon(), EmitterZeta(),
            EmitterEta(), EmitterTheta(), EmitterKappa(), EmitterLambda()).forEach {
            assertSame(v, it.emit(v))
            assertNull(it.emit(null))
        }
        val never = object : FlowCollector<Any?> { override suspend fun emit(value: Any?) = fail("emitted $value") }
        // Flows with unset lateinit fields collect too: collect reads neither field.
        listOf(u305cu304bu5a77u5a77(), u305cu305cu304bu305cu305cu305cu304bu305c(), u305cu305cu305cu5a77u304bu44au44au305c(),
            u305cu305cu305cu5a77u305c(), u305cu305cu5a77u305cu44au304b(), u305cu44au305cu305c(), u305cu44au305cu44a(),
            u305cu44au305cu5a77u44au305cu5a77u44au5a77u5a77(), u305cu44au5a77u5a77u305cu44au5a77u44au304b(),
            u305cu5a77u44au305cu305cu5a77(), u305cu5a77u44au44a(), u305cu5a77u44au44au44au304b(), u44au304bu304bu305cu5a77(),
            u44au304bu305cu44au44au5a77u304bu5a77()).forEach { it.collect(never) }
        val neverInt = object : FlowCollector<Int> { override suspend fun emit(value: Int) = fail("emitted $value") }
        u305cu5a77u305cu44au44a().collect(neverInt)
        u305cu5a77u305cu304bu305c().collect(neverInt)
        listOf(u305cu304bu5a77u44au305cu5a77u5a77u5a77u305c(), u305cu305cu304bu44au304bu305cu5a77(),
            u305cu305cu305cu304bu304bu44au5a77u44au5a77u305c(), u305cu44au304bu304bu305cu304bu304bu305cu44a(),
            u305cu44au305cu44au304bu305cu305cu305c(), u305cu44au44au44au304bu5a77u44au44au304bu5a77(),
            u305cu44au44au44au44au304bu305cu5a77u5a77u44a(), u305cu44au44au44au5a77(), u305cu44au5a77u5a77u5a77(),
            u305cu5a77u304bu44au304bu5a77(), u305cu5a77u44au305cu305cu304bu305cu44au5a77(), u305cu5a77u5a77u304bu305cu5a77())
            .forEach { it.emit(null); it.emit(v) }
    }
}
