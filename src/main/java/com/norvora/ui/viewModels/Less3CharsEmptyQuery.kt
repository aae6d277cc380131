package com.norvora.ui.viewModels

/**
 * Singleton SearchResult subtype that carries no data of its own.
 */
object Less3CharsEmptyQuery: SearchResult()
