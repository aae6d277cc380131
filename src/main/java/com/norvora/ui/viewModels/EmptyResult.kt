package com.norvora.ui.viewModels

/** We reserve this result for when no items are found. */
object EmptyResult : SearchResult()
