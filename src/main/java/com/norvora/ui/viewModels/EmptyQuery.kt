package com.norvora.ui.viewModels

/** We reserve this result for an empty search query. */
object EmptyQuery : SearchResult()
