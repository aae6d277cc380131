/*
 * Mutable data holder for two strings, both defaulting to empty.
 */
package com.norvora.base.utils

data class TestModel (var title:String= "" , var description:String= "")
