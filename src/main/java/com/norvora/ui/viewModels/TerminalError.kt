/*
 * Defines TerminalError as a singleton SearchResult case with no fields.
 */
package com.norvora.ui.viewModels

object TerminalError : SearchResult()
