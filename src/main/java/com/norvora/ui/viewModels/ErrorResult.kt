/*
 * Carries a Throwable as the SearchResult case for errors.
 */
package com.norvora.ui.viewModels

class ErrorResult(val e: Throwable) : SearchResult()
