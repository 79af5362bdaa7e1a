/*
 * Drives Repository by hand. Source's suspendCoroutine stores its continuation in source, and
 * start runs a load in a coroutine whose completion fills got. Each test then resumes source and
 * checks got.
 */
package com.torsano.domain.repositories

import kotlin.coroutines.*
import kotlin.coroutines.intrinsics.*
import kotlin.test.*

class RepositoryTest {
    private lateinit var source: Continuation<List<*>>
    private var got: Result<Any?>? = null
    private val repository = Repository { suspendCoroutine { source = it } }

    private fun start(load: (Continuation<Any?>) -> Any?) {
        suspend { suspendCoroutineUninterceptedOrReturn(load) }.startCoroutine(Continuation(EmptyCoroutineContext) { got = it })
        // Completion must not have run yet, because source is still suspended.
        assertNull(got)
    }

    @Test
    fun loadList() {
        start { repository.loadList(listOf(1), it) }
        source.resume(listOf(2))
        assertEquals(listOf(1, 2), got?.getOrThrow())
    }

    @Test
    fun loadSet() {
        start { repository.loadSet(setOf(1, 2), it) }
        source.resume(listOf(2, 3))
        assertEquals(setOf(1, 2, 3), got?.getOrThrow())
    }

    @Test
    fun sourceFailureReachesCaller() {
        start { repository.loadSet(null, it) }
        // A failure from source reaches got as a failed result.
        source.resumeWithException(Error("x"))
        assertEquals("x", got?.exceptionOrNull()?.message)
    }
}
