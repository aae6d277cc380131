/*
 * Merges two LiveData sources into one MediatorLiveData. Whenever either source emits, combine
 * receives the latest value of both, with defaults standing in, and its result becomes the value.
 * Sources deliver only while the mediator has an active observer.
 */
package com.norvora.base.utils

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData

class CombinedLiveData<LiveDataSource1, LiveDataSource2, ResultLiveData>(
    source1: LiveData<LiveDataSource1>,
    source2: LiveData<LiveDataSource2>,
    defaultValue1: LiveDataSource1,
    defaultValue2: LiveDataSource2,
    private val combine: (LiveDataSource1, LiveDataSource2) -> ResultLiveData?
) :
    MediatorLiveData<ResultLiveData>() {

    /**
     * Null until the matching source emits; a source that emits null also falls back to its
     * default.
     */
    private var data1: LiveDataSource1? = null
    private var data2: LiveDataSource2? = null

    init {
        addSource(source1) {
            data1 = it
            value = combine(data1 ?: defaultValue1, data2 ?: defaultValue2)
        }
        addSource(source2) {
            data2 = it
            value = combine(data1 ?: defaultValue1, data2 ?: defaultValue2)
        }
    }
}
