/*
 * Tests the emitter types in this package. The first test builds nested chain stages over a
 * Recorder and checks the order of emitted values. It also checks that a stage with no children
 * still emits next, and that an unset stage throws. The second test checks that each emitter
 * returns its argument, that the listed flows complete without emitting, and that the discard
 * collectors accept both null and an object.
 */
package app.codec.emitter

import app.codec.emitter.EmptyIntFlowB.Next.Targets as N
import kotlinx.coroutines.runBlocking
import org.junit.Assert.*
import org.junit.Test

class EmitterTest {
    /**
     * Records every value it receives. It returns a fixed string, and the null result of
     * outer.process shows that process doesn't pass that return value on.
     */
    private class Recorder : Emitter {
        val got = mutableListOf<Any?>()
        override suspend fun emit(value: Any?): Any? { got += value; return "ignored" }
    }

    @Test
    fun stagesFinishChildrenInOrderBeforeNext() = runBlocking {
        val inner = ChainStageB().apply { children = arrayOf(StageBeta(), LongStage()); next = N.TargetB() }
        val outer = ChainStageA().apply { children = arrayOf(inner, StageAlpha()); next = N.TargetA() }
        val rec = Recorder()
        assertNull(outer.process(rec))
        // Trace: StageBeta emits Unit, LongStage emits nothing, then inner emits its next.
        // StageAlpha then emits Unit, and outer emits its next last. So children run depth first
        // in array order, and each stage's next follows its children.
        assertEquals(listOf(Unit, inner.next, Unit, outer.next), rec.got)
        // No children: next is still emitted; LongStage never emits and gives null.
        val empty = ChainStageC().apply { children = emptyArray(); next = N.TargetC() }
        rec.got.clear()
        empty.process(rec)
        assertNull(LongStage().process(rec))
        assertEquals(listOf<Any?>(empty.next), rec.got)
        // Both fields must be set first.
        assertThrows(UninitializedPropertyAccessException::class.java) { runBlocking { ChainStageD().process(rec) } }
        // Ends the block with Unit so runBlocking returns Unit, which keeps the test method's
        // return type void as JUnit requires.
        Unit
    }

    @Test
    fun identityEmittersAndEmptyFlowsAndCollectors() = runBlocking {
        val v = Any()
        listOf(EmitterAlpha(), EmitterBeta(), EmitterGamma(), EmitterDelta(), EmitterEpsilon(), EmitterZeta(),
            EmitterEta(), EmitterTheta(), EmitterKappa(), EmitterLambda()).forEach {
            // The same instance comes back, and null stays null.
            assertSame(v, it.emit(v))
            assertNull(it.emit(null))
        }
        // fail returns Nothing, so it fits emit's return type, and any emission fails the test.
        val never = object : FlowCollector<Any?> { override suspend fun emit(value: Any?) = fail("emitted $value") }
        // Flows with unset lateinit fields collect too: collect reads neither field.
        listOf(ChainFlowA(), EmptyFlowA(), EmptyFlowB(),
            EmptyFlowC(), EmptyFlowD(), EmptyFlowE(), ChainFlowB(),
            EmptyFlowF(), EmptyFlowG(),
            EmptyFlowH(), ChainFlowC(), ChainFlowD(), ChainFlowE(),
            ChainFlowF()).forEach { it.collect(never) }
        val neverInt = object : FlowCollector<Int> { override suspend fun emit(value: Int) = fail("emitted $value") }
        // The Int flows need a collector typed FlowCollector<Int>.
        EmptyIntFlowB().collect(neverInt)
        EmptyIntFlowA().collect(neverInt)
        // This checks only that emit doesn't throw for null or an object. Nothing is asserted
        // about the results.
        listOf(DiscardCollectorA(), DiscardCollectorB(),
            DiscardCollectorC(), DiscardCollectorD(),
            DiscardCollectorE(), DiscardCollectorF(),
            DiscardCollectorG(), DiscardCollectorH(), DiscardCollectorI(),
            DiscardCollectorJ(), DiscardCollectorK(), DiscardCollectorL())
            .forEach { it.emit(null); it.emit(v) }
    }
}
