/*
 * A sealed class limits its direct subclasses to this module and package.
 */
package com.norvora.ui.viewModels

sealed class SearchResult
